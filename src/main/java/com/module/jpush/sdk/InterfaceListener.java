package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;

/**
 * One Jiguang module (push, one-click phone login). JGMannage loads them and forwards each call
 * to all of them in order.
 */
public interface InterfaceListener {

    void initApplication(Application application);

    void init(Context context, JGVerifyListener listener);

    void login(Context context, String agreementUrl, String policyUrl, JGVerifyListener listener);

    void addTagsAndAlias(Context context, String productId, String channelId);
}
