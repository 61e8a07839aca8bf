/*
 * Collects device, user, role and payment details into URL-style parameter strings and hands each
 * one to sendToServer on a background thread, with the address chosen by the event name.
 * Subclasses supply the agent, site and game ids and the network send itself. startToInit must run
 * first, because every event method returns without reporting until it sets isInit. The one
 * exception is a device action with id 1: it is remembered and sent as the first device action
 * once init runs. The user, role and pay info objects live in fields and are reused across calls,
 * so later reports carry values set by earlier ones.
 */
package com.ds.report;

import android.content.Context;
import android.util.Log;

import com.ds.report.baseinfo.DeviceBaseReportInfo;
import com.ds.report.baseinfo.PayReportInfo;
import com.ds.report.baseinfo.RoleReportInfo;
import com.ds.report.baseinfo.UserBaseReportInfo;
import com.ds.report.baseinfo.UserUpdateReportInfo;
import com.ds.report.statics.PayParams;
import com.ds.report.statics.UserExtraData;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ReportBuilder {

    /**
     * Static, so each startToInit call replaces the context seen by every instance, even though it
     * is assigned through this.
     */
    private static Context mContext = null;
    private ReportService mService;
    private int agentId;
    private int siteId;
    /*************************
     * Report Include Info *
     ************************/
    private DeviceBaseReportInfo mDeviceparams;
    private UserBaseReportInfo mUserInfo;
    // Update user info
    private UserUpdateReportInfo mUpdateInfo;
    // Pay report info
    private PayReportInfo mPayReportInfo;

    // game report info
    private RoleReportInfo mRoleReportInfo;

    /**
     * Set only by startToInit, and checked first by every report method.
     */
    private boolean isInit = false;
    private int gameId;
    /**
     * Set when device action 1 arrives before init, so that startToInit sends action 1 instead of
     * action 2.
     */
    private boolean isNeedToActive;

    /**
     * Static and shared by all instances; getHeartToken creates it and the heartbeat reports send
     * it.
     */
    public static String heartToken;

    /**
     * Called once in startToInit, which caches the result; later reports use that cached value.
     */
    protected abstract int getAgentId(Context context);

    protected abstract int getSiteId(Context context);

    protected abstract int getGameId(Context context);


    /**
     * Creates the service and builds the device and user info, then sends one device action log,
     * which itself triggers step log 10. Calling it again rebuilds all of this state and sends
     * both reports again.
     */
    public void startToInit(Context context, int channel_id, String oaid, String sdk_version) {
        Log.i(TAG, "begin to init tw report");
        this.mContext = context;
        this.agentId = this.getAgentId(context);
        this.siteId = this.getSiteId(context);
        this.gameId = this.getGameId(context);

        mService = new ReportService();
        isInit = true;

        /*********************
         * Init device info *
         ********************/

        mDeviceparams = new DeviceBaseReportInfo(this.mContext);
        mDeviceparams.oaid = oaid;
        mDeviceparams.moaid = MD5.getMD5String(oaid);
        mDeviceparams.sdk_version = sdk_version;

        /*********************
         * Init user info *
         ********************/
        mUserInfo = new UserBaseReportInfo();
        mUserInfo.setAgent_id(agentId);
        mUserInfo.setGame_id(gameId);
        mUserInfo.setSite_id(siteId);
        mUserInfo.setChannel_id(channel_id);

        // Action 1 is sent only if ods_device_action_log(1) was called before init; otherwise
        // action 2 is sent.
        if (isNeedToActive) {
            this.ods_device_action_log(1);
        } else {
            this.ods_device_action_log(2);
        }
    }


    /**
     * Before init, this only records a pending action 1, and any other id is dropped. After init,
     * it sends the device action report and then step report 10.
     */
    public void ods_device_action_log(int action_id) {
        if (!isInit) {
            if(action_id == 1){
                isNeedToActive = true;
            }
            return;
        }

        if (mUserInfo == null) {
            mUserInfo = new UserBaseReportInfo(agentId, siteId, 1);
            mUserInfo.setGame_id(gameId);
        }

        String params = "";
        params = mService.addParams(params, this.mDeviceparams);
        params = mService.addParams(params, this.mUserInfo);
        // Timestamps throughout are in whole seconds since the epoch.
        params += "&action_time=" + System.currentTimeMillis() / 1000;
        params += "&action_id=" + action_id;

        this.startToReport(params, "ods_device_action_log");

        this.ods_sdk_step_log(10);
    }


    /**
     * Creates the user info on first use, then overwrites uid and name in the shared object, so
     * every later report carries this user.
     */
    private void setUserBaseInfo(String uname, String uid) {
        if (mUserInfo == null) {
            mUserInfo = new UserBaseReportInfo(agentId, siteId, 1);
            mUserInfo.setGame_id(gameId);
        }
        mUserInfo.setUid(uid);
        mUserInfo.setUser_name(uname);
    }

    public void ods_uid_login_log(String uname, String uid) {
        if (!isInit) {
            return;
        }

        this.setUserBaseInfo(uname, uid);
        // The login time stays in mUserInfo, so later reports that add the user info also carry
        // it.
        this.mUserInfo.setLogin_time(System.currentTimeMillis() / 1000);

        String params = "";
        params = mService.addParams(params, this.mDeviceparams);
        params = mService.addParams(params, this.mUserInfo);
        this.startToReport(params, "ods_uid_login_log");

    }

    public void ods_uid_offline_log(String uname, String uid) {
        if (!isInit) {
            return;
        }

        this.setUserBaseInfo(uname, uid);
        String params = "";
        params = mService.addParams(params, this.mDeviceparams);
        params = mService.addParams(params, this.mUserInfo);
        params += "&logout_time=" + System.currentTimeMillis() / 1000;
        this.startToReport(params, "ods_uid_offline_log");

    }

    public void ods_uid_reg_log(String rtype, String uname, String uid) {
        if (!isInit) {
            return;
        }

        // Updates the shared user info, so the registration time also appears in later reports.
        if (mUserInfo == null) {
            mUserInfo = new UserBaseReportInfo(agentId, siteId, 1);
            mUserInfo.setGame_id(gameId);
        }
        mUserInfo.setUser_name(uname);
        mUserInfo.setUid(uid);
        mUserInfo.setReg_time(System.currentTimeMillis() / 1000);

        String params = "";
        params = mService.addParams(params, this.mDeviceparams);
        params = mService.addParams(params, this.mUserInfo);
        params += "&reg_type=" + rtype;
        mService.addParams(params, this.mUserInfo);
        this.startToReport(params, "ods_uid_reg_log");

    }

    /**
     * A new update object is built on each call. Its fields go between the device and user
     * parameters.
     */
    public void ods_user_info_log(String idCard, String trueName, String phoneNumber) {
        if (!isInit) {
            return;
        }

        String params = "";
        params = mService.addParams(params, this.mDeviceparams);
        mUpdateInfo = new UserUpdateReportInfo();
        mUpdateInfo.setId_card(idCard);
        mUpdateInfo.setTrue_name(trueName);
        mUpdateInfo.setPhone_number(phoneNumber);
        params = mService.addParams(params, this.mUpdateInfo);
        params = mService.addParams(params, this.mUserInfo);
        this.startToReport(params, "ods_user_info_log");
    }

    public void ods_game_behavior_log(UserExtraData extraData) {
        if (!isInit || extraData == null) {
            return;
        }
        // Any exception, such as a non-numeric role id, stops filling at that field. The report is
        // still sent with the fields set so far.
        try {
            mRoleReportInfo = new RoleReportInfo();
            mRoleReportInfo.setAction_id(extraData.getDataType());
            mRoleReportInfo.setServer_id(extraData.getServerID());
            mRoleReportInfo.setServer_name(extraData.getServerName());
            mRoleReportInfo.setRole_name(extraData.getRoleName());
            // Any gender other than this exact string, including an empty or null one, is reported as 2.
            mRoleReportInfo.setRole_sex("男".equals(extraData.getGender()) ? 1 : 2);
            // The cast drops any fractional part of the power value.
            mRoleReportInfo.setFight((int) extraData.getPower());
            mRoleReportInfo.setVip_level(extraData.getVip());
            mRoleReportInfo.setRole_create_time(extraData.getRoleCreateTime());
            mRoleReportInfo.setRole_career(extraData.getProfession());
            mRoleReportInfo.setAction_time(System.currentTimeMillis() / 1000);
            mRoleReportInfo.setRole_id(Integer.parseInt(extraData.getRoleID()));
            mRoleReportInfo.setRole_level(Integer.parseInt(extraData.getRoleLevel()));
            mRoleReportInfo.setRemain_currency(Integer.parseInt(extraData.getMoneyNum()));

        } catch (Exception e) {
        }

        // The action id comes first in this string, before the device parameters. It is read again
        // from extraData, so it is present even if filling stopped early.
        String params = "&action_id=" + extraData.getDataType();
        params = mService.addParams(params, this.mDeviceparams);
        params = mService.addParams(params, this.mRoleReportInfo);
        params = mService.addParams(params, this.mUserInfo);
        params += "&action_param={}&event_type=";
        this.startToReport(params, "ods_game_behavior_log");

    }

    /**
     * Sends with remark id 0.
     */
    public void ods_pay_order_log(int pay_way_id, int order_status_id, PayParams params) {
        this.ods_pay_order_log(pay_way_id, order_status_id, params, 0);
    }

    /**
     * Order details are captured only when no order is stored or the status is 11. Any other
     * status reuses the stored order and updates only its status, and its pay way unless
     * pay_way_id is -1. For example, status 11 for order A followed by another status still
     * reports order A's id and price.
     */
    public void ods_pay_order_log(int pay_way_id, int order_status_id, PayParams params, int remark_id) {
        if (!isInit) {
            return;
        }

        if (mPayReportInfo == null || order_status_id == 11) {
            mPayReportInfo = new PayReportInfo();
            mPayReportInfo.setCp_order_id(params.getExtension());
            mPayReportInfo.setOrder_id(params.getOrderID());
            mPayReportInfo.setPay_money((int) params.getPrice());
            mPayReportInfo.setProduct_name(params.getProductName());
            mPayReportInfo.setProduct_desc(params.getProductDesc());
            mPayReportInfo.setProduct_id(params.getProductId());
        }

        mPayReportInfo.setOrder_status_id(order_status_id);
        if (pay_way_id != -1)
            mPayReportInfo.setPay_way_id(pay_way_id);

        String reportParams = "";
        reportParams = mService.addParams(reportParams, this.mDeviceparams);
        reportParams = mService.addParams(reportParams, this.mUserInfo);
        // Role info is built from the pay params only if no behavior log has filled it yet. A
        // non-numeric vip or role id throws NumberFormatException to the caller, and nothing is
        // reported.
        if (mRoleReportInfo == null) {
            mRoleReportInfo = new RoleReportInfo();
            mRoleReportInfo.setServer_id(params.getServerId());
            mRoleReportInfo.setServer_name(params.getServerName());
            mRoleReportInfo.setVip_level(Integer.parseInt(params.getVip()));
            mRoleReportInfo.setRole_id(Integer.parseInt(params.getRoleId()));
            mRoleReportInfo.setRole_name(params.getRoleName());
            mRoleReportInfo.setRole_level(params.getRoleLevel());
        }
        reportParams = mService.addParams(reportParams, this.mRoleReportInfo);
        reportParams = mService.addParams(reportParams, this.mPayReportInfo);
        reportParams += "&remark_id=" + remark_id;
        this.startToReport(reportParams, "ods_pay_order_log");

    }

    /**
     * Starting takes a fresh token, cancels any running timer, and schedules a report after 1
     * second and then every 60 seconds. Stopping sends one final report that has an offline time
     * and then cancels the timer.
     */
    public void ods_sdk_heart_beat(boolean isStart) {
        if (!isInit) {
            return;
        }

        String params = "";
        params = mService.addParams(params, this.mDeviceparams);
        params = mService.addParams(params, this.mUserInfo);
        params += "&online_time=" + System.currentTimeMillis() / 1000;

        // online_time and the token are fixed here. Each timer tick adds only its own heart_time,
        // so every repeat carries the same online time.
        final String param = params + "&heart_token=" + this.getHeartToken(isStart);

        if (isStart) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            this.mTimer = new Timer();
            this.mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    String params = param + "&heart_time=" + System.currentTimeMillis() / 1000;
                    startToReport(params, "ods_sdk_heartbeat_log");
                }
            }, 1000, 60000);

        } else {
            params = param + "&offline_time=" + System.currentTimeMillis() / 1000;
            params += "&heart_time=" + System.currentTimeMillis() / 1000;
            this.startToReport(params, "ods_sdk_heartbeat_log");
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }

    }

    public void ods_sdk_step_log(int sdk_action_id) {
        if (!isInit) {
            return;
        }

        String params = "";
        params = mService.addParams(params, this.mDeviceparams);
        params = mService.addParams(params, this.mUserInfo);
        long sdk_action_time = System.currentTimeMillis() / 1000;
        long receive_time = System.currentTimeMillis() / 1000;
        params += "&sdk_action_time=" + sdk_action_time;
        // receive_time is always sent as 0.
        params += "&receive_time=" + 0;
        params += "&sdk_action_id=" + sdk_action_id;


        this.startToReport(params, "ods_sdk_step_log");

    }

    /**
     * A new token is made when starting or when none exists; otherwise the current one is reused,
     * so a stop report matches its start. The token joins the seconds with a random number from 0
     * to 99. For example, 1000 seconds and 42 give "100042".
     */
    public String getHeartToken(boolean isStart) {
        if (isStart || heartToken == null) {
            long seconds = System.currentTimeMillis() / 1000;
            int random = (int) (Math.random() * 100);
            heartToken = seconds + "" + random;
        }
        return heartToken;
    }


    /**
     * At most one timer is kept; each heartbeat start cancels and replaces it.
     */
    private Timer mTimer;

    // Starts a background thread that hands the report to sendToServer at the interface's address.
    private void startToReport(final String params, final String interface_name) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each report runs on its own thread, so reports can reach sendToServer in any
                // order.
                sendToServer(mService.getReportUrl(interface_name), params);
            }
        }).start();

    }


    public static final String TAG = "TwReportBuilder";

    /**
     * Runs on a worker or timer thread, never the caller's thread. This class ignores the returned
     * string.
     */
    public abstract String sendToServer(String adress, String params);

}
