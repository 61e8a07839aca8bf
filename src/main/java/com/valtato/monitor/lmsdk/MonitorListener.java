package com.valtato.monitor.lmsdk;

import android.app.Application;
import android.content.Context;

/**
 * One monitor (collect) channel. MonitorManage loads the classes named in lm_module_collect_name
 * and calls every loaded one in the order the names are listed.
 */
public interface MonitorListener {

    void initMonitor(Application application, String appId, String appKey);

    void collectLogin(String serverId, String roleId);

    /**
     * account is the role id that the last collectLogin kept, or null before any login.
     */
    void collectLeval(Context context, int level, String account, String roleName, String servarid, String serverName,
            String roleid, int money, long createTime);

    void collectRegister(String serverId, String roleId);

    void collectPay(Context context, String orderId, String payAccount, String accountType, int level,
            String partyName, String servername, String subject, float money, boolean isSuccess);

    void collectOrderId(Context context, String orderId, String gameId, String partId, float money);

    void onExit(Context context);

    void onLaunchApp(Context context);

    void onPause(Context context);

    void onResume(Context context);
}
