/*
 * Fans out game events to monitor plug-ins loaded at runtime. collectInit reads a comma-separated
 * class list from the lm_module_collect_name meta-data, instantiates each class by reflection,
 * keeps those that load and calls initMonitor on each. Every later collect and lifecycle call
 * loops over that list, so before collectInit they do nothing. collectLogin also stores the role
 * id that collectLeval passes on as the account, and a separate single callback receives raw maps
 * through setMapData.
 */
package com.valtato.monitor.lmsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valtato.monitor.lmsdk.utils.ManifestUtil;

import java.util.ArrayList;
import java.util.Map;

public class MonitorManage {

    private static final String DEFAULT_PKG_NAME = "com.valtato.monitor.lmsdk";

    private static final String TAG = "motitor_sdk";

    private static volatile MonitorManage instance;

    /**
     * Set by collectLogin and passed to collectLeval listeners; it is null until the first login.
     */
    private String account = null;

    /**
     * Filled only by collectInit, in the order the meta-data lists the classes, and every event
     * reaches the listeners in that order.
     */
    private ArrayList<MonitorListener> listenerArrayList;
    private uploadMonitorLogListener monitorLogListener;

    private MonitorManage() {
        listenerArrayList = new ArrayList<MonitorListener>();
    }

    public static MonitorManage getInstance() {
        if (instance == null) {
            synchronized (MonitorManage.class) {
                if (instance == null)
                    instance = new MonitorManage();
            }
        }
        return instance;
    }

    /**
     * Names starting with "." are resolved against DEFAULT_PKG_NAME, so ".Foo" becomes
     * "com.valtato.monitor.lmsdk.Foo". The class needs an accessible no-arg constructor. A missing
     * class or a failed instantiation returns null.
     */
    private MonitorListener newApplicationInstance(String className) {
        if (className == null || TextUtils.isEmpty(className)) {
            return null;
        }
        if (className.startsWith(".")) {
            className = DEFAULT_PKG_NAME + className;
        }
        try {
            Class<?> listenerClass = Class.forName(className);
            return (MonitorListener) listenerClass.newInstance();
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        return null;
    }
    /**
     * Replaces rather than adds: only the last listener passed here receives setMapData calls.
     */
    public void addMonitorListener(uploadMonitorLogListener listener) {
        monitorLogListener = listener;
    }
    public void collectInit(Application application, String appId, String appKey) {
        // Clearing first means a repeated collectInit rebuilds the list instead of duplicating
        // listeners; the old ones get no further calls.
        listenerArrayList.clear();
        String entryClass = ManifestUtil.getMetaString(application, "lm_module_collect_name");
        if (TextUtils.isEmpty(entryClass)) {
            return;
        }
        // Empty entries are skipped, so "a.B,,.C" loads a.B and com.valtato.monitor.lmsdk.C.
        // Spaces are not trimmed, so " .C" is looked up exactly as written and fails to load.
        String[] entryPointNames = entryClass.split(",");
        if (entryPointNames.length == 0) {
            return;
        }

        for (String entryPointName : entryPointNames) {
            if (TextUtils.isEmpty(entryPointName)) {
                continue;
            }
            Log.d(TAG,"add a monitor listener:"+entryPointName);

            // A class that fails to load yields null and is dropped with no error beyond the debug
            // log above.
            MonitorListener listener = newApplicationInstance(entryPointName);
            if (listener != null) {
                listenerArrayList.add(listener);
            }
        }

        // initMonitor runs only after every class has been loaded, so all listeners are in the
        // list before any of them initializes.
        for (MonitorListener monitorListener : listenerArrayList) {
            Log.d(TAG,"load class:"+monitorListener.getClass());
            monitorListener.initMonitor(application,appId,appKey);
        }
    }


    public void collectLogin(String serverId, String roleId) {
        // Saved before forwarding so that later collectLeval calls report this role id as the
        // account.
        account = roleId;
        for (MonitorListener monitorListener : listenerArrayList) {
            monitorListener.collectLogin(serverId,roleId);
        }
    }

    public void collectLeval(Context context, int level,String roleName, String servarid, String serverName, String roleid,
            int money, long createTime) {
        for (MonitorListener monitorListener : listenerArrayList) {
            // The account argument comes from the last collectLogin, not from this call's
            // parameters.
            monitorListener.collectLeval(context,level,account,roleName,servarid,serverName,roleid,money,createTime);
        }
    }

    public void collectRegister(String serverId, String roleId) {
        for (MonitorListener monitorListener : listenerArrayList) {
            monitorListener.collectRegister(serverId,roleId);
        }
    }

    public void collectPay(Context context, String orderId, String payAccount, String accountType, int level,
            String partyName, String servername, String subject, float money, boolean isSuccess) {
        for (MonitorListener monitorListener : listenerArrayList) {
            monitorListener.collectPay(context,orderId,payAccount,accountType,level,partyName,servername,subject,money,isSuccess);
        }
    }

    public void collectOrderId(Context context, String orderId, String gameId, String partId, float money ) {
        for (MonitorListener monitorListener : listenerArrayList) {
            monitorListener.collectOrderId(context, orderId,gameId, partId,money);
        }
    }
    /**
     * 打开退出页面时调用(现有游戏的退出页面在打开时调用)
     * @param context {@link Context}
     */
    public void onExit(Context context) {
        for (MonitorListener monitorListener : listenerArrayList) {
            monitorListener.onExit(context);
        }
    }


    /**
     * 应用启动时调用 一般在首页面呈现
     * @param context {@link Context}
     */
    public void onLaunchApp(Context context) {
        for (MonitorListener monitorListener : listenerArrayList) {
            monitorListener.onLaunchApp(context);
        }
    }

    /**
     * 在Activity的onPause方法中调用,或在Fragment的onPause方法中调用
     * @param context {@link Context}
     */
    public void onPause(Context context) {
        for (MonitorListener monitorListener : listenerArrayList) {
            monitorListener.onPause(context);
        }
    }

    /**
     * 在Activity的onResume方法中调用或在Fragment的onResume方法中调用
     * @param context {@link Context}
     */
    public void onResume(Context context) {
        for (MonitorListener monitorListener : listenerArrayList) {
            monitorListener.onResume(context);
        }
    }

    public void setMapData(Map<String,String> data){
        // Dropped when addMonitorListener has not been called.
        if (monitorLogListener != null) {
            monitorLogListener.uploadData(data);
        }
    }
    /**
     * Callback for setMapData, held apart from the MonitorListener list.
     */
    public interface uploadMonitorLogListener{
        void uploadData(Map<String,String> hashMap);
    }
}
