/*
 * Stand-in for the Xiaomi game center SDK's MiCommplatform (not the real SDK). It records every
 * call and answers through the listener it is handed. Init answers at once. Login answers the
 * result a test set with setLoginResult (by default -12: the player closed the login page). Pay
 * answers -18004 (not paid, cancelled) unless a test set another code with setPayCode. Exit
 * answers 10001 (the player confirmed leaving) unless a test set another code with setExitCode.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiCommplatform {

    private static MiCommplatform instance;

    /** Every call: method name, then its arguments (contexts and listeners left out). */
    public final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());

    private int loginCode = -12;
    private MiAccountInfo loginAccount;
    private int payCode = -18004;
    private int exitCode = 10001;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        getInstance().calls.add(new Object[]{"Init", appInfo});
        listener.finishInitProcess(Collections.singletonList("miAccount"), 0);
    }

    public void onUserAgreed(Activity activity) {
        calls.add(new Object[]{"onUserAgreed"});
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        calls.add(new Object[]{"miLogin"});
        listener.finishLoginProcess(loginCode, loginAccount);
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
        calls.add(new Object[]{"submitRoleData", roleData});
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        calls.add(new Object[]{"miUniPay", buyInfo});
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        calls.add(new Object[]{"miAppExit"});
        listener.onExit(exitCode);
    }

    /** What the next logins answer: 0 with the account, or an error code with null. */
    public void setLoginResult(int code, MiAccountInfo account) {
        loginCode = code;
        loginAccount = account;
    }

    public void setPayCode(int code) {
        payCode = code;
    }

    public void setExitCode(int code) {
        exitCode = code;
    }

    /** The last call of that method, or null. */
    public Object[] last(String method) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i)[0].equals(method)) {
                    return calls.get(i);
                }
            }
        }
        return null;
    }
}
