/*
 * Holds a process-wide list of push and login modules and fans each call out to them.
 * initApplication fills the list by reflection, but only when the manifest meta-data
 * "lm_module_collect_name" contains ".JGCollect"; the other methods then call every registered
 * module in list order. Until initApplication succeeds the list is empty, so init, login and
 * addTagsAndAlias do nothing.
 */
package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valtato.monitor.lmsdk.utils.ManifestUtil;

import java.util.ArrayList;

/**
 * 极光sdk管理类
 */
public class JGMannage {

    private static JGMannage instance;

    /**
     * Filled only by initApplication; the order is GamePush then PhoneLoginAuth when both load.
     */
    private ArrayList<InterfaceListener> listenerArrayList = new ArrayList<InterfaceListener>();

    private static final String TAG = "motitor_sdk";
    private static final String DEFAULT_PKG_NAME = "com.module.jpush.sdk";

    public static JGMannage getInstance() {
        if (instance == null) {
            synchronized (JGMannage.class) {
                instance = new JGMannage();
            }
        }
        return instance;
    }

    /**
     * Resolves a module name to an instance. A leading dot gets DEFAULT_PKG_NAME prefixed, so
     * ".GamePush" becomes "com.module.jpush.sdk.GamePush". Returns null for an empty name, or when
     * the class cannot be found or created through a public no-argument constructor.
     */
    private InterfaceListener newApplicationInstance(String instanceClassName) {
        if (instanceClassName == null || TextUtils.isEmpty(instanceClassName)) {
            return null;
        }

        String className = instanceClassName;
        if (instanceClassName.startsWith(".")) {
            className = DEFAULT_PKG_NAME + instanceClassName;
        }

        try {
            Class<?> moduleClass = Class.forName(className);
            return (InterfaceListener) moduleClass.newInstance();
        } catch (ClassNotFoundException e) {

        } catch (InstantiationException e) {

        } catch (IllegalAccessException e) {

        }
        return null;
    }

    public void addTagsAndAlias(Context context, String productId, String channelId) {
        for (InterfaceListener module : listenerArrayList) {
            module.addTagsAndAlias(context, productId, channelId);
        }
    }

    public void init(Context context, JGVerifyListener listener) {
        for (InterfaceListener module : listenerArrayList) {
            module.init(context, listener);
        }
    }

    public void initApplication(Application application) {
        // Clearing first keeps a repeated call from registering each module twice.
        listenerArrayList.clear();
        String collectName = ManifestUtil.getMetaString(application, "lm_module_collect_name");
        if (TextUtils.isEmpty(collectName)) {
            return;
        }

        if (!collectName.contains(".JGCollect")) {
            return;
        }

        String[] instances = new String[]{
                ".GamePush",
                ".PhoneLoginAuth"
        };
        for (String instanceName : instances) {
            Log.d(TAG, "add a monitor listener:" + instanceName);
            InterfaceListener module = newApplicationInstance(instanceName);
            if (module != null) {
                listenerArrayList.add(module);
            }
        }

        // Each module's application-level setup runs only after all modules have been loaded.
        for (InterfaceListener module : listenerArrayList) {
            module.initApplication(application);
        }
    }

    public void login(Context context, String agreementUrl , String policyUrl, JGVerifyListener listener) {
        for (InterfaceListener module : listenerArrayList) {
            module.login(context, agreementUrl , policyUrl, listener);
        }
    }

}
