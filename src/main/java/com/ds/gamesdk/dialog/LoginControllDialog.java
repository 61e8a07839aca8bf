/*
 * Hosts the login flow in one dialog whose container swaps among three child views: account login,
 * phone login and quick registration. Every child view gets the same callback, and each callback
 * method clears the container before adding the requested view, so one child is shown at a time.
 * The first view depends on saved login records: account login when any exist, registration
 * otherwise. onStart sizes the window from the screen's shorter side.
 */
package com.ds.gamesdk.dialog;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.gamesdk.login.LoginByAccountView;
import com.ds.gamesdk.login.LoginByPhoneNunView;
import com.ds.gamesdk.login.RegisterQuickView;
import com.ds.gamesdk.login.inter.IClickCallback;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.gamesdk.utils.LoginInfoUtils;
import de.greenrobot.event.EventBus;

public class LoginControllDialog extends BaseDialogFragment {


    private final String MSGLOGIN = "短信登录";
    private final String CDEOLOGIN = "手机登录";

    private LinearLayout mBaseChildView;

    private TextView tv_version_code;
    private TextView tv_title;
    private IClickCallback mIClickCallback;

    /**
     * In landscape the window is as wide as the screen height and 0.8 of it tall. In portrait it
     * is 0.88 by 0.76 of the screen width. For example, 1920x1080 landscape gives 1080x864, and
     * 1080x1920 portrait gives 950x820 after the int casts truncate.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (mDialog != null && mDialog.getWindow() != null) {
                if (dm.widthPixels > dm.heightPixels) {
                    mDialog.getWindow()
                            .setLayout(dm.heightPixels, (int) (dm.heightPixels * 0.8));
                } else {
                    mDialog.getWindow()
                            .setLayout((int) (dm.widthPixels * 0.88), (int) (dm.widthPixels * 0.76));
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }


    private void showAccountLoginView() {
        tv_title.setText("账号登陆");
        LoginByAccountView accountLoginView = new LoginByAccountView(mContext, mIClickCallback);
        mBaseChildView.addView(accountLoginView, getChildViewParams());
    }

    private void showPhoneLoginView() {
        tv_title.setText("手机登陆");
        LoginByPhoneNunView phoneLoginView = new LoginByPhoneNunView(mContext, mIClickCallback);
        mBaseChildView.addView(phoneLoginView, getChildViewParams());
    }

    private void showRegisterQuickView() {
        tv_title.setText("账号注册");
        RegisterQuickView registerQuickView = new RegisterQuickView(mContext, mIClickCallback);
        mBaseChildView.addView(registerQuickView, getChildViewParams());
    }

    /**
     * Each child fills the container's width and takes only the height it needs.
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Unregistering from the default EventBus happens here as well as in onDestroy, whichever of
     * the two runs first.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(LoginControllDialog.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(LoginControllDialog.this);
    }

    @Override
    public String getLayoutId() {

        return "ds_login_child";
    }

    @Override
    public void initView(View view) {

        mBaseChildView = (LinearLayout) view.findViewById(DsUtils.addRInfo("id", "ds_linearlayout_logincontrol"));
        tv_version_code = (TextView) view.findViewById(DsUtils.addRInfo("id", "ds_tv_version_code"));
        tv_title = (TextView) view.findViewById(DsUtils.addRInfo("id", "ds_tv_top_title"));

        if (tv_version_code != null) {
            tv_version_code.setText(DsBaseInfo.DsSdkVersion);
        }
        // The callback must be assigned before showLoginView runs, because each child view is
        // constructed with it.
        mIClickCallback = new IClickCallback() {
            @Override
            public void onClickRegister() {
                mBaseChildView.removeAllViews();
                showRegisterQuickView();
            }

            @Override
            public void onClickPhoneLogin() {

                mBaseChildView.removeAllViews();
                showPhoneLoginView();
            }

            @Override
            public void onClickAcountLogin() {
                mBaseChildView.removeAllViews();
                showAccountLoginView();

            }


        };
        showLoginView();

    }

    private void showLoginView() {
        if (LoginInfoUtils.getLoginInfoFormSDCard().size() > 0) {
            showAccountLoginView();
        } else {
            showRegisterQuickView();

        }
    }


    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before the cast. For example, 10dp
     * at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources()
                .getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);
    }


}
