/*
 * Drives JVerification one-tap phone-number login. initApplication starts the verification SDK,
 * init checks the network and SIM environment and pre-fetches a token, and login builds a custom
 * authorization page and opens it. The listener and the two agreement URLs passed to login are
 * stored in fields, because the page configuration and the SDK callbacks read them after login
 * returns. Results, page events and clicks on the custom "other login" view all go to that stored
 * listener.
 */
package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.module.jpush.sdk.utils.ResourceUtil;

/**
 * 极光一键登录
 */
public class PhoneLoginAuth implements InterfaceListener {
    private static final String TAG = "motitor_sdk";
    /**
     * Replaced on every login call. Callbacks read it when they fire, so a pending callback from
     * an earlier login reports to the newest listener.
     */
    private JGVerifyListener listener;
    private boolean isClickLoginBtn;
    /**
     * Set by login before getPortraitConfig reads them as the two privacy link targets.
     */
    private String agreementUrl, policyUrl;

    @Override
    public void initApplication(Application application) {
        Log.d(TAG, "PhoneLoginAuth initApplication..");
        JVerificationInterface.setDebugMode(true);
        // Initialization finishes asynchronously; its result code is only logged, and init learns
        // the outcome later through isInitSuccess.
        JVerificationInterface.init(application, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                Log.d(TAG, "autoLoginInit code：" + code + ",result:" + result);
            }
        });
    }

    @Override
    public void init(Context context, JGVerifyListener verifyListener) {
        Log.d(TAG, "PhoneLoginAuth init getToken..");
        //检查验证环境，判断网络环境和SIM卡是否满足要求
        boolean verifyEnable = JVerificationInterface.checkVerifyEnable(context);
        //判断sdk是否已经初始化成功
        if (!verifyEnable || !JVerificationInterface.isInitSuccess()) {
            // A failed environment check and an unfinished SDK init are both reported as code
            // 2002; a null listener skips the report.
            if (verifyListener != null) {
                verifyListener.onResult(2002, "SDK初始化失败", "init failed");
            }
        } else {
            //设置超时时长
            JVerificationInterface.getToken(context, 3000, new VerifyListener() {
                @Override
                public void onResult(final int code, final String message, final String operator) {
                    // Every getToken outcome, success or failure, is forwarded unchanged, and the
                    // 3000 ms timeout bounds how long it takes to arrive.
                    if (verifyListener != null) {
                        verifyListener.onResult(code, message, operator);
                    }
                    Log.d(TAG, "getToken code=" + code + ", operator=" + operator);
                }
            });
        }
    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before
     * truncating: 26 dip at density 2.75 is 71.5, plus 0.5 gives 72.0, so 72; 80 dip at density
     * 1.5 gives 120.
     */
    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * Builds the portrait authorization page. It has a centered "other login" text view with a 200
     * dip top margin, a spinning loading image, the agreement links taken from the fields, and a
     * privacy checkbox that is pre-checked and hidden.
     */
    private JVerifyUIConfig getPortraitConfig(final Context ctx) {
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        TextView customView = new TextView(ctx);
        customView.setText("其他登录方式");
        customView.setTextSize(10);
        customView.setTextColor(0xff333333);
        customView.setGravity(Gravity.CENTER);
        customView.setBackgroundResource(ResourceUtil.getDrawableId(ctx, "jg_login_btn_bg"));

        RelativeLayout.LayoutParams lpCustomView = new RelativeLayout.LayoutParams(dip2px(ctx, 80), dip2px(ctx, 26));
        lpCustomView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        ImageView loadingView = new ImageView(ctx);
        loadingView.setImageResource(ResourceUtil.getDrawableId(ctx, "umcsdk_load_dot_white"));
        RelativeLayout.LayoutParams loadLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadLayoutParams);

        Animation rotateAnimation = AnimationUtils.loadAnimation(ctx, ResourceUtil.getAnimId(ctx,"umcsdk_anim_loading"));
        lpCustomView.setMargins(0, dip2px(ctx,200), 0, 0);
        customView.setLayoutParams(lpCustomView);

        //设置授权界面背景图
        builder.setAuthBGImgPath("jg_login_bg")
                .setLogoHidden(true)
                .setNumberColor(0xff333333)
                .setNumFieldOffsetY(40)
                .setNumberSize(26)

                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xffffffff)
                .setLogBtnOffsetY(100)
                .setLogBtnWidth(260)
                .setLogBtnHeight(40)
                .setLogBtnImgPath("jg_login_btn_normal")
                .setAppPrivacyOne("《网络服务协议》", agreementUrl)
                .setAppPrivacyTwo("《隐私政策》", policyUrl)
                .setAppPrivacyColor(0xff666666, 0xff0085D0)

                .setPrivacyState(true)
                .setPrivacyCheckboxHidden(true)
                .setPrivacyTextSize(10)
                .setPrivacyTextWidth(240)
                .setPrivacyWithBookTitleMark(true)
                .setPrivacyTopOffsetY(160)

                .setSloganHidden(true)
                .setDialogTheme(320, 240, 0, 0, false)
                .setLoadingView(loadingView, rotateAnimation)
                .enableHintToast(true, Toast.makeText(ctx, "checkbox未选中，自定义提示", Toast.LENGTH_SHORT))

                .addCustomView(customView, true, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        // Tapping the custom view closes the authorization page and then calls the
                        // stored listener's onClicked with true.
                        JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                            @Override
                            public void onResult(int code, String desc) {
                                Log.d(TAG, "[dismissLoginAuthActivity] code = " + code + " desc = " + desc);
                            }
                        });
                        if (listener != null) {
                            listener.onClicked(true);
                        }
                    }
                });

        return builder.build();
    }


    @Override
    public void addTagsAndAlias(Context context, String productId, String channelId) {

    }

    @Override
    public void login(Context context, String agreementUrl , String policyUrl, final JGVerifyListener listener) {
        Log.d(TAG, "PhoneLoginAuth loginAuth ..");
        // The fields must be set before getPortraitConfig runs, because it reads agreementUrl and
        // policyUrl and its click callback reads listener.
        this.listener = listener;
        this.agreementUrl = agreementUrl;
        this.policyUrl = policyUrl;
        //此接口需要在loginAuth接口前调用
        JVerificationInterface.setCustomUIWithConfig(getPortraitConfig(context));

        // The page closes itself when login completes and gives up after 6000 ms.
        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(true); //设置登录完成后是否自动关闭授权页
        settings.setTimeout(6 * 1000); //设置超时时间，单位毫秒
        //设置授权页事件监听
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d(TAG, "cmd:" + cmd + ",msg:" + msg);
                // Page events go to the field rather than to the final parameter, so a later login
                // call redirects them.
                if (PhoneLoginAuth.this.listener != null) {
                    PhoneLoginAuth.this.listener.onEvent(cmd, msg);
                }
            }
        });

        JVerificationInterface.loginAuth(context, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String token, String operator) {
                Log.d(TAG, "code=" + code + " ,operator=" + operator);
                // The token from one-tap login reaches the listener as onResult's second argument,
                // the same slot where init passes the message.
                if (PhoneLoginAuth.this.listener != null) {
                    PhoneLoginAuth.this.listener.onResult(code, token, operator);
                }
            }
        });
    }
}
