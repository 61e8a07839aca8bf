/*
 * Bridges the module interface to JPush: init turns on debug logging and starts the push service,
 * getRegistrationID reads the device's push ID, and addTagsAndAlias labels the device with
 * product, channel and a stored "utma" value. Application setup and login do nothing here.
 */
package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.valtato.monitor.lmsdk.utils.SpUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 初始化极光推送
 */
public class GamePush implements InterfaceListener {
    private static final String TAG = "motitor_sdk";

    @Override
    public void initApplication(Application application) {
    }

    public String getRegistrationID(Context context){
        return JPushInterface.getRegistrationID(context);
    }

    @Override
    public void login(Context context, String agreementUrl , String policyUrl, JGVerifyListener listener) {

    }

    @Override
    public void addTagsAndAlias(Context context, String productId, String channelId) {
        Log.d(TAG, "GamePush addTagsAndAlias.." + productId + "," + channelId);
        try {
            Set<String> tags = new HashSet<>();
            // A non-empty stored "utma" becomes both a tag and the alias; when it is absent, only
            // the product and channel are tagged.
            String utma = SpUtils.getStringValue(context, "utma");
            if (!TextUtils.isEmpty(utma)){
                tags.add(utma);
                JPushInterface.setAlias(context,1,utma);
            }
            tags.add(productId);
            tags.add(channelId);
            // The set drops duplicates, so an equal productId and channelId yield one tag; any
            // exception here is printed and swallowed.
            JPushInterface.setTags(context, 0, tags);
            JPushInterface.setChannel(context, channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context, JGVerifyListener listener) {
        Log.d(TAG, "GamePush init..");
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
    }
}
