/*
 * Shows a user-center menu like UserCenterDialog with one extra red-packet entry, which opens a
 * web page for the current game role. initView binds the views and the gift reminder, onStart
 * fixes only the width and lets the height follow the content, and onClick dispatches and then
 * dismisses. The red-packet branch needs role parameters from DsConnectSDK and the session uid. If
 * the role is missing it shows a toast and returns with the menu still open; any exception shows a
 * different toast and the menu still closes.
 */
package com.ds.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.game.sdk.DsUserExtraData;
import com.ds.game.sdk.connect.DsConnectSDK;
import com.ds.gamesdk.activity.CommonWebActivity;
import com.ds.gamesdk.dialog.callback.LogOutListern;
import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.service.BaseService;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.statistics.util.ToastUtils;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.report.MyReportUtil;

@SuppressLint("ValidFragment")
public class UserCenterRedBagDialog extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout mAccountLayout;
    private LinearLayout mGiftbagLayout;
    private LinearLayout mCustomerLayout;
    private LinearLayout mHongbaoLayout;
    private TextView mVersionTv;
    private ImageView iv_close_dia;
    private ImageView ds_iv_gift_remind;

    @Override
    public String getLayoutId() {
        // This separate layout must also contain ds_center_hongbao, which initView looks up.
        return "ds_dialog_user_center_2";
    }

    @Override
    public void initView(View view) {
        mAccountLayout = (LinearLayout) view.findViewById(DsUtils.addRInfo("id", "ds_center_account"));
        mAccountLayout.setOnClickListener(this);
        ds_iv_gift_remind = (ImageView) view.findViewById(DsUtils.addRInfo("id", "ds_center_gift_remind"));
        mVersionTv = (TextView) view.findViewById(DsUtils.addRInfo("id", "ds_center_version"));
        mVersionTv.setText("" + DsBaseInfo.DsSdkVersion);
        mCustomerLayout = (LinearLayout) view.findViewById(DsUtils.addRInfo("id", "ds_center_customer"));
        mCustomerLayout.setOnClickListener(this);
        mHongbaoLayout = (LinearLayout) view.findViewById(DsUtils.addRInfo("id", "ds_center_hongbao"));
        mHongbaoLayout.setOnClickListener(this);
        mGiftbagLayout = (LinearLayout) view.findViewById(DsUtils.addRInfo("id", "ds_center_gift"));
        mGiftbagLayout.setOnClickListener(this);
        iv_close_dia = (ImageView) view.findViewById(DsUtils.addRInfo("id", "ds_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);

        // The gift reminder shows only when a session exists and its gift flag is set.
        if (DsBaseInfo.gSessionObj != null && DsBaseInfo.gSessionObj.isGiftflag()) {
            ds_iv_gift_remind.setVisibility(View.VISIBLE);
        } else {
            ds_iv_gift_remind.setVisibility(View.GONE);
        }
        MyReportUtil.getInstantce().ods_sdk_step_log(160);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizing is skipped while no dialog or window exists. The metrics have already been read.
        if (mDialog == null || mDialog.getWindow() == null) {
            return;
        }
        // The width follows the same rule as the plain menu: the screen height in landscape and
        // 0.8 of the width in portrait, for example 864 px on a 1080 px wide portrait screen. The
        // height is WRAP_CONTENT, so the extra row sets how tall the window is.
        if (dm.widthPixels > dm.heightPixels) {
            mDialog.getWindow().setLayout(dm.heightPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            mDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {

        // Identity comparisons decide the action, and the close icon matches nothing, so it only
        // reaches dismiss.
        if (v == mAccountLayout) {
            MyReportUtil.getInstantce().ods_sdk_step_log(190);
            AccountDialog dialog = new AccountDialog(new LogOutListern() {
                @Override
                public void logOut() {
                    dismiss();
                }
            });
            dialog.show(mContext.getFragmentManager(), "dsUserCenterDialog");
        } else if (mCustomerLayout == v) {
            MyReportUtil.getInstantce().ods_sdk_step_log(530);
            CustomerDialog dialog = new CustomerDialog();
            dialog.show(mContext.getFragmentManager(), "dsContactCustomerServicesDialog");
        } else if (mGiftbagLayout == v) {
            MyReportUtil.getInstantce().ods_sdk_step_log(400);
            GiftBagDialog dialog = new GiftBagDialog();
            dialog.show(mContext.getFragmentManager(), "dsGiftBagDialog");
        } else if (mHongbaoLayout == v) {
            // 红包页
            try {
                // A role is only available once the game has reported it. Without one, the toast
                // asks the player to enter the game first, and the early return skips the dismiss
                // at the end of this method.
                DsUserExtraData roleParams = DsConnectSDK.getInstance().getRoleParams();
                if (roleParams == null) {
                    ToastUtils.toastShow(mContext, "请先进入游戏");
                    return;
                }
                // For uid 42, server 3 and role 7, this appends ?uid=42&server_id=3&role_id=7 to
                // RED_BAG_URL. A null session makes getUid throw, and that exception lands in the
                // catch below.
                String redbagurl = BaseService.RED_BAG_URL + "?uid=" + DsBaseInfo.gSessionObj.getUid() +
                        "&server_id=" + roleParams.getServerID() +
                        "&role_id=" + roleParams.getRoleID();
                Log.i("redbagurl:" + redbagurl);
                // The page opens in CommonWebActivity, which receives the address under the "url"
                // extra.
                mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", redbagurl));
            } catch (Exception e) {
                // Any failure while building or launching the page shows this toast asking the
                // player to re-enter the game. Unlike the missing-role case, execution then
                // continues to dismiss.
                ToastUtils.toastShow(getActivity(), "角色信息参数有误，请重新进入游戏");
            }
        }
        // This is reached for every click except the missing-role return.
        dismiss();

    }
}
