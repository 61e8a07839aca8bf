/*
 * Shows the SDK user-center menu as a dialog fragment. initView binds the account,
 * customer-service, gift-bag and close views by resource name and sets the gift reminder from the
 * session. onStart sizes the window from the screen metrics. onClick opens the chosen sub-dialog
 * and then dismisses this menu, and it reports a step code when the menu opens and on each menu
 * choice.
 */
package com.ds.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.gamesdk.dialog.callback.LogOutListern;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.report.MyReportUtil;

@SuppressLint("ValidFragment")
public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout mAccountLayout;
    private LinearLayout mGiftbagLayout;
    private LinearLayout mCustomerLayout;
    private TextView mVersionTv;
    private ImageView iv_close_dia;
    private ImageView ds_iv_gift_remind;

    @Override
    public String getLayoutId() {
        return "ds_dialog_user_center";
    }

    @Override
    public void initView(View view) {
        // Each view id is resolved from a type and a name through DsUtils.addRInfo, so the layout
        // named by getLayoutId must define every one of these ids.
        mAccountLayout = (LinearLayout) view.findViewById(DsUtils.addRInfo("id", "ds_center_account"));
        mAccountLayout.setOnClickListener(this);
        ds_iv_gift_remind = (ImageView) view.findViewById(DsUtils.addRInfo("id", "ds_center_gift_remind"));
        mVersionTv = (TextView) view.findViewById(DsUtils.addRInfo("id", "ds_center_version"));
        // Prepending "" makes the argument a string whatever the version's type, so
        // setText(CharSequence) is chosen rather than the int overload, which takes a resource id.
        mVersionTv.setText("" + DsBaseInfo.DsSdkVersion);
        mCustomerLayout = (LinearLayout) view.findViewById(DsUtils.addRInfo("id", "ds_center_customer"));
        mCustomerLayout.setOnClickListener(this);
        mGiftbagLayout = (LinearLayout) view.findViewById(DsUtils.addRInfo("id", "ds_center_gift"));
        mGiftbagLayout.setOnClickListener(this);
        iv_close_dia = (ImageView) view.findViewById(DsUtils.addRInfo("id", "ds_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);

        // The gift reminder is visible only when a session exists and its gift flag is set; with
        // no session it is hidden.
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
        // The metrics are read before this check, and sizing is skipped while the fragment has no
        // dialog or window.
        if (mDialog == null || mDialog.getWindow() == null) {
            return;
        }
        // In landscape the width is the screen height and the height is 0.48 of it, so 1920x1080
        // gives 1080x518. In portrait it is 0.8 by 0.48 of the width, so 1080x1920 gives 864x518.
        if (dm.widthPixels > dm.heightPixels) {
            mDialog.getWindow().setLayout(dm.heightPixels, (int) (dm.heightPixels * 0.48));
        } else {
            mDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * 0.48));
        }
    }

    @Override
    public void onClick(View v) {

        // Views are compared by identity, and the close icon matches no branch, so it only falls
        // through to dismiss.
        if (v == mAccountLayout) {
            MyReportUtil.getInstantce().ods_sdk_step_log(190);
            // The logout callback lets AccountDialog dismiss this menu.
            AccountDialog dialog = new AccountDialog(new LogOutListern() {
                @Override
                public void logOut() {
                    dismiss();
                }
            });
            // Sub-dialogs are shown on the host's fragment manager rather than as children of this
            // fragment, so the dismiss below does not remove them.
            dialog.show(mContext.getFragmentManager(), "dsUserCenterDialog");
        } else if (mCustomerLayout == v) {
            MyReportUtil.getInstantce().ods_sdk_step_log(530);
            CustomerDialog dialog = new CustomerDialog();
            dialog.show(mContext.getFragmentManager(), "dsContactCustomerServicesDialog");
        } else if (mGiftbagLayout == v) {
            MyReportUtil.getInstantce().ods_sdk_step_log(400);
            GiftBagDialog dialog = new GiftBagDialog();
            dialog.show(mContext.getFragmentManager(), "dsGiftBagDialog");
        }
        // This runs for every click, so the menu closes whether a sub-dialog was opened or the
        // close icon was tapped.
        dismiss();

    }
}
