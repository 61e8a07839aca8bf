/*
 * Adapts one distribution channel's SDK to the game's FusionsdkListener, running the shared init,
 * login, payment, data-report, logout and exit flows and leaving the channel-specific steps to the
 * abstract methods. Init runs in a fixed order: initModule fetches the URL settings on a pool
 * thread, requests READ_PHONE_STATE, and calls initChannel on the main thread. The channel's
 * success then leads to connectServer, the notice page, the update check and finally
 * globalListener.initSuc. Login goes through loginChannel and then loginVerify, which stores
 * user_id, sets hasLogin and starts the heartbeat. Pool threads hand UI work to the main-looper
 * handler through message codes. The flag fields and user_id are read and written by both pool
 * threads and the main thread.
 */
package fusion.lm.communal.primary;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import fusion.lm.communal.ReleaseSwitch;
import fusion.lm.communal.bean.BaseOrderId;
import fusion.lm.communal.bean.BaseResultInfo;
import fusion.lm.communal.bean.CheckRealNameInfo;
import fusion.lm.communal.bean.IOrder;
import fusion.lm.communal.bean.InitResult;
import fusion.lm.communal.bean.LogStatus;
import fusion.lm.communal.bean.ServerLoginResult;
import fusion.lm.communal.bean.UrlResult;
import fusion.lm.communal.element.FusionChaActivity;
import fusion.lm.communal.element.NoticeActivity;
import fusion.lm.communal.primary.listenercallbacks.BaseListener;
import fusion.lm.communal.primary.listenercallbacks.IverifyListener;
import fusion.lm.communal.primary.listenercallbacks.PageFinishListener;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.ui.NoticeDialog;
import fusion.lm.communal.ui.UpdateUIDialog;
import fusion.lm.communal.update.DownLoadService;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.CrashHandler;
import fusion.lm.communal.utils.MessageManager;
import fusion.lm.communal.utils.encode.Encryption;
import fusion.lm.communal.utils.encode.MD5Provider;
import fusion.lm.communal.utils.various.AppPermissionUtil;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.NetWorkUtils;
import fusion.lm.communal.utils.various.PhoneInfo;
import fusion.lm.communal.utils.various.ThreadManager;
import fusion.lm.communal.utils.various.UIUtil;
import fusion.lm.means.callback.ActivityCallback;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PolymerChannelSdk implements CommonInterface,ActivityCallback {

    /**
     * Heartbeat period in milliseconds (60 s), used both for the first delay in reportHeart and
     * for each repost inside heartRunnable.
     */
    private static long HEARTBEATINTERVAL = 60000;
    protected static String TAG = "fusion_lm_sdk";

    /**
     * Message codes for the main-looper handler; TYPE_CHA_PAY is also the request code passed to
     * startActivityForResult, so the FusionChaActivity result comes back with requestCode 200.
     */
    private static final int TYPE_CHECK_PACKAGE = 103;

    protected static final int TYPE_CHA_PAY = 200;
    private static final int TYPE_PAY_CHANNEL = 300;
    private static final int TYPE_SHOW_DOWNTIME_DIALOG = 100;
    private static final int TYPE_SHOW_INIT_DIALOG = 101;
    private static final int TYPE_SHOW_UPDATE_DIALOG = 102;


    /**
     * The game's callback, set in initModule; most callbacks to it are posted through UIUtil.runUI
     * rather than called on the worker thread that produced them.
     */
    protected FusionsdkListener globalListener;
    private String moduleName;

    private Activity activity;
    /**
     * Set to true only in connectServer after an init reply with code 0; pay, submitData and login
     * refuse to run while it is false.
     */
    private boolean hasInit = false;
    /**
     * Set to true only by loginVerify after the server accepts a login; cleared by logout, login
     * failure, exit confirmation and restriction.
     */
    private boolean hasLogin = false;
    /**
     * Server user id of the current session: null before any login, cleared to an empty string by
     * onLoginFailed and onLogout, and compared in loginVerify to drop a repeated login for the
     * same user.
     */
    private String user_id;
    private InitResult initResult;
    /**
     * Holds this object after initModule; it is the interface passed to every PolymerApiUtil
     * request, so requests made before initModule receive null.
     */
    private CommonInterface commonInterface;
    /**
     * Set by the restriction callback when type is 1; no shown code clears it, so every later
     * login() call is refused for this instance.
     */
    boolean hasLimit = false;

    /**
     * Filled by updateApkManage from the decrypted spread object; isUpdateApk decides whether
     * notifyInitSuc shows the update dialog or reports initSuc.
     */
    private String updateUrlStr = "";
    private String updateType = "";
    private boolean isUpdateApk = false;

    private UpdateUIDialog mUpDialog;

    /**
     * Runs on the MessageManager handler: it checks the account status and then reposts itself, so
     * one removeCallbacks call on this instance stops the whole chain.
     */
    private Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            checkAccountStatus();
            MessageManager.getInstance().getHandler().postDelayed(heartRunnable,HEARTBEATINTERVAL);
        }
    };



    /**
     * Posts the map with the channel name and version, parses the reply as LogStatus and discards
     * it; the request runs on the caller's thread.
     */
    protected void uploadMonitorLog(Map<String, String> map){
        Log.e("fusion_lm_sdk","uploadMonitorLog");
        String url = new String(Base64.decode(new String(new char[]{}),Base64.DEFAULT));
       PolymerApiUtil.postNafCommonApi(getChannelName(),getChannelVersion(),url,map,LogStatus.class);
    }

    /**
     * 渠道初始化失败调用 在UI线程
     */
    protected final void channelInitFail(String msg) {
        // A null or empty message becomes "", so initFailed is never given null from here.
        if (TextUtils.isEmpty(msg)) msg = "";
        // Calls the listener directly when already on the main looper; from any other thread the
        // call is posted through UIUtil.runUI with the stored activity.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (null != globalListener) globalListener.initFailed(msg);
        } else {
            final String msg2 = msg;
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    if (null != globalListener) globalListener.initFailed(msg2);
                }
            });
        }
    };

    /**
     * 渠道初始化成功调用
     */
    protected final void channelInitSuccess(Map<String, String> map) {
        // The map is ignored; this takes the same path as listener.initSuc, going straight to the
        // server init request.
        connectServer();
    }

    /**
     * 渠道登录成功调用
     */
    protected final void channelLoginSuccess(Map<String, String> map) {
        FLogger.i(TAG,"渠道登录成功,开始验证...");
    }

    /**
     * 渠道登录失败调用
     */
    protected final void channelLoginFail() {
    }

    /**
     * 渠道支付成功调用
     */
    protected final void channelPaySuccess() {

    }

    /**
     * 渠道支付失败调用
     */
    protected final void channelPayFail() {

    }

    @Override
    public void setModuleName(String name) {
        this.moduleName = name;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    /**
     * Reads the API base from PolymerUrls, which is filled by init(json) inside getUrlRresult.
     */
    protected final String getBaseUrl(){
        return PolymerUrls.getInstance().getBaseUrl(PolymerUrls.TYPE_API).toString();
    }

    /**
     * Subclass hook that checkStatisticsSDK calls on a pool thread with the server's equal_date
     * value.
     */
    public void initStatisticsSdkType(int type){
    }

    @Deprecated
    protected Map<String, String> getChannelInitSpecialParam() {
        return null;
    }

    /**
     * The returned map is serialized with Gson and sent as one field of the make_order request in
     * pay.
     */
    protected Map<String, String> getChannelOrderSpecialParam(FusionPayParams params) {
        return null;
    }

    /**
     * Receives the raw settings JSON just before PolymerUrls.init parses it, so a subclass sees
     * the same configuration the base class will use.
     */
    protected void onSetUrl(String urlConfig) {
    }

    /**
     * The make_order reply is parsed into this class; a subclass can return its own IOrder type to
     * carry extra order fields.
     */
    protected Class<? extends IOrder> getOrderClass() {
        return BaseOrderId.class;
    }

    @Override
    public void uploadAccountTimes(Activity activity, long time) {
    }

    @Override
    public String getGamePackageId() {
        return PolymerParams.getInstance().getFusionPackageId();
    }


    /**
     * Both the granted and the denied branch continue to goChannelInit, so refusing
     * READ_PHONE_STATE is only logged and never stops init.
     */
    private void getPermission(final Future<UrlResult> getUrlFuture){
        AppPermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE},false, new AppPermissionUtil.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                goChannelInit(getUrlFuture);
            }

            @Override
            public void onPermissionDenied() {
                goChannelInit(getUrlFuture);
                FLogger.e(TAG," permission deny of  android.permission.READ_PHONE_STATE");
            }
        });
    }

    /**
     * Each call submits a new get_setting request to the pool and returns its Future; an exception
     * inside call surfaces as ExecutionException from get().
     */
    private Future<UrlResult> getUrlRresult(){
        return ThreadManager.getInstance().getThreadPool().submit(new Callable<UrlResult>() {
            @Override
            public UrlResult call() throws Exception {
                Map<String, String> map = new HashMap<>(2);
                // Outside online release builds the request carries is_test=1.
                if (!ReleaseSwitch.ON_LINE){
                    map.put("is_test", "1");
                }
                String host = new String(Base64.decode(new String(new char[]{}),Base64.DEFAULT));
                UrlResult urlResult = PolymerApiUtil.postNafCommonApi(commonInterface, PolymerUrls.getInstance().getUrl(host, "api_url", "get_setting"), map, UrlResult.class);
                String json = urlResult.buildJson();
                // onSetUrl runs before PolymerUrls.init, and the crash log report runs only after
                // the URLs are configured.
                onSetUrl(json);
                PolymerUrls.getInstance().init(json);
                CrashHandler.getInstance().tryReportLog(getChannelName(),getChannelVersion());
                return urlResult;
            }
        });
    }

    /**
     * Waits on the future on a pool thread so the main thread is not blocked, then runs
     * initChannel on the main thread with the shared init listener; a null result or a failed or
     * interrupted wait reports init failure.
     */
    private void goChannelInit(final Future<UrlResult> futureTask){
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        UrlResult urlResult = futureTask.get();
                        if (urlResult != null) {
                            UIUtil.runUI(activity, new Runnable() {
                                @Override
                                public void run() {
                                    initChannel(activity, listener);
                                }
                            });
                        }else {
                            channelInitFail("");
                        }
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        channelInitFail("");
                    } catch (InterruptedException e) {
                        channelInitFail("");
                        e.printStackTrace();
                    }
                }
            });
    }

    @Override
    public void checkRealNameInfo(Activity activity, CheckRealNameInfo checkRealNameInfo) {
    }

    @Override
    public void onGetRealNameInfo(Activity activity, RealNameCallback realNameCallback) {

    }

    /**
     * Must be the first call: it stores the listener, activity and commonInterface that every
     * later request and UI post uses.
     */
    @Override
    public void initModule(Activity activity, FusionsdkListener sdkListener) {
            FLogger.d(TAG,"");
            globalListener = sdkListener;
            this.commonInterface = this;
            this.activity = activity;
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                try {
                    // get() blocks this pool thread until the settings request ends; calling get()
                    // again on the same future returns the same result and does not send the
                    // request again.
                    Future<UrlResult> getUrlFuture = getUrlRresult();
                    FLogger.d("fusion_lm_sdk", "UrlResult getUrlFuture==" + getUrlFuture.get().buildJson());
                    // Retries once on an empty object: if the first reply is "{}" and the second
                    // is not, init continues; if both are "{}", init fails.
                    if (getUrlFuture.get().buildJson().equals("{}")) {
                        getUrlFuture = getUrlRresult();
                    }
                    if (getUrlFuture != null && !getUrlFuture.get().buildJson().equals("{}")) {
                        final Future<UrlResult> urlFuture = getUrlFuture;
                        UIUtil.runUI(activity, new Runnable() {
                            @Override
                            public void run() {
                                getPermission(urlFuture);
                            }
                        });
                    } else {
                        channelInitFail("");
                    }

                } catch (Exception e) {
                    FLogger.e(TAG, " init error... " + e.getMessage());
                    UIUtil.toastShortOnMain(activity, "" + e.getMessage());
                    e.printStackTrace();
                    channelInitFail(e.getMessage());
                }
                }
            });


    }

    /**
     * Given to initChannel; failure is reported to the game with a prefixed message, and success
     * continues to connectServer.
     */
    private initListener listener = new initListener() {

        @Override
        public void initFailed(String msg) {
            FLogger.d(TAG,""+msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.initFailed("渠道初始化失败:" + msg);
                }
            });
        }

        @Override
        public void initSuc(Map<String, String> paramMap) {
            FLogger.d(TAG,""+((paramMap != null) ?paramMap.toString():"null"));
            connectServer();
        }
    };

    /**
     * Given to loginChannel; a channel login success is verified against the server before the
     * game hears of it.
     */
    private loginStateListener iloginStateListener = new loginStateListener() {

        @Override
        public void onLoginSuc(Map<String, String> paramMap, IverifyListener ilistener) {
            FLogger.i(TAG,"渠道登录成功,开始验证...");
            loginVerify(paramMap,ilistener);
        }

        @Override
        public void onLoginFailed(final String msg) {
            hasLogin = false;

            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onLoginFailed(msg);
                }
            });

            // Clearing user_id stops the duplicate check in loginVerify from skipping the next
            // login of the same user.
            user_id = "";

        }

        @Override
        public void onLogout(boolean needRelogin) {
            hasLogin = false;
            FLogger.d(TAG,""+needRelogin);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onLogout(needRelogin);
                }
            });
            // The heartbeat is stopped on logout so account checks no longer run for a user who
            // has left.
            removeHeart();
            user_id = "";

        }
    };

    /**
     * Runs on the main looper so pool threads in pay, notifyInitSuc and notifyLoginSuc can hand
     * dialogs, activities and channel pay calls to the UI thread by message code.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_SHOW_DOWNTIME_DIALOG:
                    String downtimeMsg = (String) msg.obj;
                    // An empty downtime message falls back to a default text.
                    if (TextUtils.isEmpty(downtimeMsg)) {
                        downtimeMsg = "服务器停机中...";
                    }
                    new NoticeDialog(activity, "", downtimeMsg, "", null).show(NoticeDialog.TYPE_NORMAL);
                    break;
                case TYPE_CHA_PAY:
                    // obj is the three-element array built in pay: the pay URL, the order id from
                    // getFusionOrder, and the game's order id.
                    String[] chapay = (String[]) msg.obj;
                    // The static setters give FusionChaActivity the game listener and the request
                    // interface before it is started.
                    FusionChaActivity.setINafsdkListener(globalListener);
                    FusionChaActivity.setICommonInterface(commonInterface);
                    try {
                        Intent chaIntent = new Intent(activity, FusionChaActivity.class);
                        chaIntent.putExtra("url", chapay[0]);
                        chaIntent.putExtra("", chapay[1]);
                        chaIntent.putExtra("", chapay[2]);
                        activity.startActivityForResult(chaIntent, TYPE_CHA_PAY);

                    } catch (Exception e) {

                        FLogger.Ex(TAG, e);
                    }
                    break;
                case TYPE_PAY_CHANNEL:
                    FusionPayParams payParams = (FusionPayParams) msg.obj;
                    // The listener keeps the game's order id so that pay success and failure are
                    // reported together with it.
                    payListener ipayListener = new MyPayListener(payParams.getOrderId());
                    payChannel(activity, payParams, ipayListener);
                    break;
                case TYPE_SHOW_INIT_DIALOG:

                    InitResult.InitNotice notice = initResult.getInit_notice();
                    String title = notice.getTitle();
                    String content = notice.getContent();
                    // The notice dialog shows only when both title and content are non-empty;
                    // banned accounts get the warning style, others the normal style.
                    if (title!=null&& !TextUtils.isEmpty(title)) {
                        if (content!=null && !TextUtils.isEmpty(content)) {
                            int showType = NoticeDialog.TYPE_WARNING;
                            if (!initResult.isBan()) {
                                showType = NoticeDialog.TYPE_NORMAL;
                            }
                            new NoticeDialog(activity, title, content, "", null).show(showType);
                        }
                    }
                    break;
                case TYPE_SHOW_UPDATE_DIALOG:
                    String updateUrl = (String) msg.obj;
                    // An empty update string shows no dialog.
                    if (TextUtils.isEmpty(updateUrl)) return;
                    FLogger.e("lm_base_sdk" + updateUrl);
                    mUpDialog = new UpdateUIDialog(activity, updateUrl);
                    mUpDialog.show();
                    break;
                case TYPE_CHECK_PACKAGE:
                    // Sent 2 s after each login success; the controller reports restrictions to
                    // subControllerlistener.
                    SubPackageController subPackageController = new SubPackageController(subControllerlistener);
                    subPackageController.check(activity, getChannelName(), getChannelVersion());
                    break;
                default:
                    break;
            }
        }

    };

    SubPackageController.Listener subControllerlistener = new SubPackageController.Listener() {
        @Override
        public void onRestrict(int type, String ret) {

            // Type 1 blocks further logins and reports a logout without relogin to the game; type
            // 2 ends the process at once; other types are ignored.
            if (type == 1) {
                if (TextUtils.isEmpty(ret)) {
                    UIUtil.toastShortOnMain(activity, "游戏异常，请咨询开发商...");
                } else {
                    UIUtil.toastShortOnMain(activity, ret);
                }
                hasLimit = true;
                hasLogin = false;
                if (null != globalListener) {
                    globalListener.onLogout(false);
                }
            } else if (type == 2) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    };

    /**
     * 向服务器请求初始化结果, 成功后处理公告
     */
    protected void connectServer() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!NetWorkUtils.isNetworkAvailable(activity)) {
                    UIUtil.toastShortOnMain(activity, "检测到无网络...");
                    channelInitFail("");
                    return;
                }
                int i = 0;
                while (i < 3) {
                    String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_API, "init", "");
                    initResult = PolymerApiUtil.postNafCommonApi(commonInterface, url, getChannelInitSpecialParam(), InitResult.class);
                    if (initResult == null) {
                        channelInitFail("");
                        return;
                    } else if (initResult.getData()==null) {
                        channelInitFail("");
                        return;
                    } else if (initResult.getData().getD()==null){
                        channelInitFail("");
                        return;
                    }

                    // A malformed d payload is only logged; the loop still goes on to check the
                    // code.
                    try {
                        JSONObject jo = new JSONObject(initResult.getData().getD());
                        if (jo.has("tf_planid")) PolymerParams.getInstance().setTf_planId(jo.getString("tf_planid"));
                        if (jo.has("")) PolymerParams.getInstance().setTf_pfname(jo.getString(""));
                        if (jo.has("package_id")) PolymerParams.getInstance().setNaf_package_id(jo.getString("package_id"));
                        if (jo.has("pay_url")) PolymerUrls.PAY_URL = jo.getString("pay_url");

                        if (jo.has("is_register")){
                            int isRegister = jo.getInt("is_register");
                            FLogger.v(TAG, isRegister+"-->   0:不是初始化；1:是首次初始化");
                            // is_register equal to 1 marks a first install and triggers the
                            // statistics check.
                            if (isRegister == 1){
                                checkStatisticsSDK();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (initResult.getCode() == 0) break;
                    FLogger.e(TAG, "" + (i + 1) + "");
                    i++;
                }

                // Reached with a non-zero code only after all three attempts failed.
                if (initResult.getCode() != 0) {
                    FLogger.v(TAG, "initResult.getCode() :" + initResult.getCode());
                    UIUtil.toastShortOnMain(activity, "");
                    FLogger.i(TAG, "");
                    channelInitFail("");
                    return;
                }

                FLogger.d(TAG, "initResult:" + initResult);

                // hasInit is set before the notice and update steps, so login is allowed before
                // the game has received initSuc.
                hasInit = true;
                if (initResult.getInit_notice() == null) {
                    FLogger.v(TAG, "没有配置公告 init_notice == null");
                    notifyInitSuc();
                } else {
                    // When a notice is configured, the game's init success is delayed until the
                    // notice page reports it has finished.
                    NoticeActivity.startAnnouncementActivity(activity, initResult.getInit_notice().getNotice_cfg(), initResult.getInit_notice().getType_id(), new PageFinishListener() {
                        @Override
                        public void pageFinish() {
                            notifyInitSuc();
                        }
                    });
                }
            }
        });
    }


    /**
     * Posts initFailed to the main thread, passing "" for an empty message, and does nothing while
     * no listener is set.
     */
    private void notifyInitFail(final String msg) {
        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                if (null != globalListener) {
                    if (TextUtils.isEmpty(msg)) {
                        globalListener.initFailed("");
                    } else {
                        globalListener.initFailed(msg);
                    }
                }
            }
        });
    }


    /**
     * Posts spread/index on the calling thread. The decrypt key is built from the MD5 of the sign
     * key written twice, passed with the current time to getEncKey, with the last 13 characters
     * removed. The method returns the spread object's JSON and stores its link and type. Any
     * exception clears isUpdateApk and returns "".
     */
    private String updateApkManage(){
        Map<String,String> datamap = new HashMap<>();
        Log.e("fusion_sdk","updateApkManage");
        String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_API, "spread", "index");
        String json = PolymerApiUtil.postNafDataApi(commonInterface,url,datamap);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A reply without data leaves isUpdateApk unchanged, which is false unless an earlier
            // call set it.
            if(jsonObject.has("data")){
                isUpdateApk = true;

                JSONObject dataObject = jsonObject.getJSONObject("data");
                String encrypted = dataObject.getString("");
                String signkey = dataObject.getString("");
                String md5SignKey = MD5Provider.md5string(signkey);
                String encKey = md5SignKey+md5SignKey;


                String key = PolymerApiUtil.getEncKey(encKey,System.currentTimeMillis()+"");
                String decryptKey = key.substring(0, key.length() - 13);

                String decrypt = Encryption.decrypt(encrypted, decryptKey);
                FLogger.e("fusion_lm_sdk",decrypt);
                JSONObject jsonObject1 = new JSONObject(decrypt);
                JSONObject jsonObjectUrl = jsonObject1.getJSONObject("spread");
                updateUrlStr = jsonObjectUrl.getString("link");
                updateType = jsonObjectUrl.getString("type");
                return jsonObjectUrl.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isUpdateApk = false;
        }

        return "";
    }

    /**
     * Does network work through updateApkManage. When an update is flagged, only the update dialog
     * is shown and the game's initSuc is not called on this path.
     */
    private void notifyInitSuc() {
        FLogger.i(TAG,"回调cp  sdk初始化成功");

        String updateUrl = updateApkManage();

            if (isUpdateApk) {
                FLogger.e(TAG,"");
                Message message = new Message();
                message.what = TYPE_SHOW_UPDATE_DIALOG;
                // obj is the whole spread JSON string returned by updateApkManage, not only its
                // link.
                message.obj = updateUrl;
                handler.sendMessage(message);
            }else {
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        globalListener.initSuc("");
                    }
                });
            }
    }

    @Override
    public void exit(Activity activity) {
        // Shared by the channel's exit UI and the fallback dialog; only a confirm clears hasLogin
        // and calls onExit on the main thread.
        dialogListener listener = new dialogListener() {

            @Override
            public void clickConfirm() {
                hasLogin = false;
                FLogger.d(TAG,"");
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        globalListener.onExit();
                    }
                });
            }

            @Override
            public void clickCancel() {
                FLogger.d(TAG,"点击了取消退出");
            }

            @Override
            public void onDismiss() {
                FLogger.d(TAG,"退出对话框消失");
            }
        };

        // The base exit dialog is shown when init has not finished or when exitChannel returns
        // false; a true return means the channel shows its own exit UI with this listener.
        if (!hasInit || !exitChannel(activity, listener)) {
            FLogger.d(TAG,"exitNormal");
            new NoticeDialog(activity, "", "", "",listener).show(NoticeDialog.TYPE_EXIT);

        }
    }

    /**
     * 子类重载 退出
     */
    protected abstract boolean exitChannel(Activity activity, dialogListener listener);

    /**
     * Needs both init and login; the order request runs on a pool thread and the result is
     * dispatched through the handler to the main thread.
     */
    @Override
    public final void pay(final Activity activity, final FusionPayParams fusionPayparams) {
        if (!hasInit) {
            UIUtil.toastShortOnMain(activity, "");
            FLogger.d(TAG,"");
            return;
        }
        if (!hasLogin) {
            UIUtil.toastShortOnMain(activity, "");
            FLogger.d(TAG,"");
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> datamap = new HashMap<String, String>();

                // Subclass-specific order data travels as one Gson-serialized field alongside the
                // standard role and amount fields.
                datamap.put("", GsonUtil.GsonToString(getChannelOrderSpecialParam(fusionPayparams)));
                datamap.put("user_id", user_id);
                datamap.put("server_id", fusionPayparams.getServerId());
                datamap.put("server_name", fusionPayparams.getServerName());
                datamap.put("role_id", fusionPayparams.getRoleId());
                datamap.put("role_name", fusionPayparams.getRoleName());
                datamap.put("role_level", fusionPayparams.getRoleLevel() + "");
                datamap.put("amount", fusionPayparams.getTotalPrice() + "");
                datamap.put("notify_url", fusionPayparams.getCallBackUrl());
                datamap.put("callback_info", fusionPayparams.getExtension());
                datamap.put("cp_product_id", fusionPayparams.getProductId());
                String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_API, "pay", "make_order");

                Class<? extends IOrder> clazz = getOrderClass();
                IOrder order = PolymerApiUtil.postNafCommonApi(commonInterface, url, datamap, clazz);

                // A non-zero order code only shows a toast with the code; the game's pay listener
                // receives no callback.
                if (order.getCode() != 0) {
                    FLogger.e(TAG,""+order.getCode());
                    UIUtil.toastShortOnMain(activity, "" + order.getCode());
                    return;
                }

                FLogger.i(TAG,"order:" + order);
                // The order is attached before get_url runs, which reads an order id from
                // params.getFusionOrder().
                fusionPayparams.setNafOrder(order);
                String paymentOrderUrl = get_url(fusionPayparams);
                fusionPayparams.setH5PayUrl(paymentOrderUrl);

                Message msg = new Message();
                // isChapy sends the order to the FusionChaActivity web flow; otherwise the
                // subclass's payChannel handles it with a MyPayListener. The second get_url call
                // builds a new URL with fresh timestamps.
                if (order.isChapy()) {
                    String chapay_url = get_url(fusionPayparams);
                    FLogger.i(TAG,"Chapay_url:" + chapay_url);
                    String[] strs = new String[]{chapay_url, fusionPayparams.getFusionOrder().getOrder_id(), fusionPayparams.getOrderId()};
                    msg.what = TYPE_CHA_PAY;
                    msg.obj = strs;
                } else {
                    msg.what = TYPE_PAY_CHANNEL;
                    msg.obj = fusionPayparams;
                }
                handler.sendMessage(msg);

            }
        });
    }


    protected abstract void payChannel(final Activity activity, FusionPayParams params, payListener ipayListener);

    /**
     * Builds the H5 pay URL. The parameter map gets an MD5 sign and is serialized to JSON, then
     * encrypted with a key derived from the current Unix seconds. The result is the pay base URL,
     * then the ciphertext, then those seconds, so the receiver can derive the same key.
     */
    public String get_url(FusionPayParams params) {
        Map<String, String> infoMap = PolymerApiUtil.getHeadInfo(this);
        infoMap.put("uid", getUser_id());
        infoMap.put("server_id", params.getServerId());
        infoMap.put("server_name", params.getServerName());
        infoMap.put("role_id", params.getRoleId());
        infoMap.put("user_name", params.getRoleName());
        infoMap.put("", params.getTotalPrice() + "");
        infoMap.put("callback_info", params.getFusionOrder().getOrder_id());
        infoMap.put("app_package", PolymerParams.getInstance().getFusionGameName());
        infoMap.put("app_name", PolymerParams.getInstance().getFusionGameName());
        infoMap.put("device", PhoneInfo.getInstance(FusionCommonSdk.getInstance().getContext()).deviceInfo);
        infoMap.put("platform", getChannelVersion());
        infoMap.put("system_language", PhoneInfo.getInstance(FusionCommonSdk.getInstance().getContext()).lang);
        infoMap.put("timestamp", System.currentTimeMillis() + "");
        infoMap.put("sdk", "android");
        infoMap.put("", params.getOrderId());
        infoMap.put("game_id", PolymerParams.getInstance().getFusionPfGameId());
        infoMap.put("is_majia", "0");
        infoMap.put("notify_url", PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_API, "notify", "daqian"));

        // The signed string is uid, server_id, server_name, role_id, callback_info, notify_url and
        // the millisecond timestamp, in that order, followed by the platform key; the receiving
        // side must join them in the same order.
        String infoStr = infoMap.get("uid") + infoMap.get("server_id") +
                infoMap.get("server_name") + infoMap.get("role_id") + infoMap.get("callback_info") +
                infoMap.get("notify_url") + infoMap.get("timestamp") + PolymerParams.getInstance().getNafPfKey();
        String sign = MD5Provider.md5string(infoStr);
        infoMap.put("sign", sign);
        String jsonInfo = GsonUtil.GsonToString(infoMap);

        FLogger.d("fusion_lm_sdk",""+jsonInfo);
        // The key timestamp is in seconds and is separate from the millisecond timestamp inside
        // the signed map.
        String timestamp = System.currentTimeMillis() / 1000 + "";
       String tmp_key = MD5Provider.md5string(timestamp);
        tmp_key = tmp_key + tmp_key;
        tmp_key = tmp_key + tmp_key + tmp_key + tmp_key;
        String ENC_KEY = new String();
        // Takes every fifth character from index 0 until 16 are collected. With a 32-character
        // digest repeated eight times, that picks digest positions 0, 5, 10, 15, 20, 25, 30, 3, 8,
        // 13, 18, 23, 28, 1, 6, 11.
        for (int i = 0; i <= tmp_key.length() - 1; i += 5) {
            if (ENC_KEY.length() < 16) {
                ENC_KEY = ENC_KEY + tmp_key.charAt(i);
            } else {
                break;
            }
        }
        String encryptStr = "";
            encryptStr = Encryption.encrypt(jsonInfo,ENC_KEY);
            return new StringBuffer().append(PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_PAY, "", "")).append("" + encryptStr).append("" + timestamp).toString();

    }


    /**
     * Reports channel pay results to the game on the main thread as a JSON object carrying the
     * order id kept from pay.
     */
    private class MyPayListener implements payListener {
        private String orderId;

        public MyPayListener(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onPaySuc(final String msg) {
            FLogger.w(TAG,""+msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onPaySuc(getRmsg(msg));
                }
            });
        }

        /**
         * A JSON error while building is only logged, and whatever was added up to then is
         * returned.
         */
        protected String getRmsg(String msg) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", orderId);
                jsonObject.put("", msg);
            } catch (Exception e) {
                FLogger.Ex(TAG, e);
            }
            return jsonObject.toString();
        }

        @Override
        public void onPayFail(final String msg) {
            FLogger.w(TAG, ""+msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onPayFail(getRmsg(msg));
                }
            });
        }
    }

    /**
     * The checks run in a fixed order: no init reply, then a banned account, then init not
     * finished, then already logged in, then restricted. Only when all pass is loginChannel
     * called.
     */
    @Override
    public void login(Activity activity) {

        Log.d(TAG,"调起登录接口");
        if (initResult == null) {
            UIUtil.toastShortOnMain(activity, "");
            return;
        }

        // A banned account does not log in; this runs the whole server init again, including the
        // notice step.
        if (initResult.isBan()) {
            FLogger.i(TAG,"");
            connectServer();
            return;
        }

        if (!hasInit) {
            FLogger.e(TAG,"未初始化成功...");
            UIUtil.toastShortOnMain(activity, "");
            return;
        }
        if (hasLogin) {
            UIUtil.toastShortOnMain(activity, "已处于登录状态,请先登出...");
            return;
        }
        if (hasLimit) {
            UIUtil.toastShortOnMain(activity, "无法执行登录操作");
            return;
        }

        loginChannel(activity, iloginStateListener);


    }

    protected abstract void loginChannel(Activity activity, loginStateListener listener);

    protected abstract void initChannel(Activity activity, initListener listener);


    /**
     * An empty or null parameter map stops here with no callback to the game. Otherwise the
     * channel parameters go to user/login as one JSON field, and the reply is checked on a pool
     * thread.
     */
    private void loginVerify(final Map<String, String> params, final IverifyListener listener) {

        if (params == null || params.isEmpty()) {
            FLogger.e(TAG,"参数为空,停止验证");
            return;
        }

        String dataJson = GsonUtil.GsonToString(params);
        final Map<String, String> datamap = new HashMap<String, String>();
        datamap.put("data", dataJson);

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_API, "user", "login");
                ServerLoginResult loginResult = PolymerApiUtil.postNafCommonApi(commonInterface, url, datamap, ServerLoginResult.class);
                FLogger.d(TAG,""+url);
                FLogger.d(TAG,""+loginResult);
                if (loginResult.getCode() != 0) {
                    if (loginResult.getMsg() != null) {
                        UIUtil.toastShortOnMain(activity, loginResult.getMsg());
                    } else {
                        UIUtil.toastShortOnMain(activity, "");
                    }

                    FLogger.i(TAG,"");
                    UIUtil.runUI(activity, new Runnable() {
                        @Override
                        public void run() {
                            globalListener.onLoginFailed("");
                        }
                    });
                    return;
                }

                // A success code without a user id is still treated as a login failure.
                if (TextUtils.isEmpty(loginResult.getUser_id())) {
                    FLogger.i(TAG,"");
                    UIUtil.runUI(activity, new Runnable() {
                        @Override
                        public void run() {
                            globalListener.onLoginFailed("");
                        }
                    });
                    return;
                }


                String userId = loginResult.getUser_id();
                // Drops a repeated verification: if the channel reports user 123 twice, the second
                // call finds user_id already equal to 123 and returns without a second onLoginSuc.
                if (userId.equals(user_id)) {
                    FLogger.d(TAG,"cur_userid is equals userid");
                    return;
                }

                // Age, real-name and visitor flags come from the channel's parameters and default
                // to "0" when the channel did not supply them.
                String ageStr = "0";
                if (params.containsKey("age")) {
                    ageStr = params.get("age");
                }

                String realNameStatus = "0";
                if (params.containsKey("realNameStatus")) {
                    realNameStatus = params.get("realNameStatus");
                }

                String isVisitors = "0";
                if (params.containsKey("isVisitors")) {
                    isVisitors = params.get("isVisitors");
                }

                loginResult.setAge(ageStr);
                loginResult.setAdultStatus(realNameStatus);
                loginResult.setIsVisitors(isVisitors);

                // user_id and hasLogin are set only after every check has passed, right before the
                // success callback.
                user_id = userId;
                hasLogin = true;
                notifyLoginSuc(loginResult, listener);
            }
        });

    }


    /**
     * Runs on the pool thread from loginVerify. It builds the game's login result, starts the
     * heartbeat, posts onLoginSuc to the main thread and schedules the package check 2 s later.
     */
    private void notifyLoginSuc(ServerLoginResult loginRet, IverifyListener listener) {


        Map<String, String> retmap = new HashMap<String, String>();
        retmap.put("userId", user_id);
        retmap.put("new_sign", loginRet.getNew_sign());

        retmap.put("channelId", getChannelId() + "");
        String channelName = loginRet.getF_channel();
        // The server's f_channel overrides the local channel name when present; if the names
        // differ, the version becomes 1.0. Example: f_channel x and local name y give
        // channelVersion 1.0.
        if (TextUtils.isEmpty(channelName)) {
            channelName = getChannelName();
        }
        String channelVersion = getChannelVersion();


        if (!channelName.equals(getChannelName())) {
            channelVersion = "1.0";
        }


        retmap.put("channelName", channelName);
        retmap.put("channelVersion", channelVersion);
        retmap.put("packageId", PolymerParams.getInstance().getFusionPackageId());
        retmap.put("timestamp", loginRet.getTimestamp());
        retmap.put("guid", loginRet.getGuid());

        retmap.put("", loginRet.getCp_ext());
        retmap.put("age", loginRet.getAge());
        retmap.put("realNameStatus", loginRet.getAdultStatus());
        retmap.put("isVisitors", loginRet.getIsVisitors());

        Map<String, String> map = null;
        if (listener != null) {
            map = listener.onVerifySuccess(loginRet);
        }
        // Entries from the verify listener are added last, so they replace base entries with the
        // same key.
        if (listener != null && map != null) {
            retmap.putAll(map);
        }
        String retMsg = GsonUtil.GsonToString(retmap);
        FLogger.w(TAG,""+retMsg);

        reportHeart();
        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                globalListener.onLoginSuc(retMsg);
            }
        });
        handler.sendEmptyMessageDelayed(TYPE_CHECK_PACKAGE, 2000);

    }

    /**
     * Does nothing before init. Create-role, enter-game and level-up events are also sent to the
     * server; every event type reaches submitChannelData.
     */
    @Override
    public void submitData(Activity activity, FusionUserExtraData params) {

        if (!hasInit) {
            FLogger.e(TAG,"has not init ");
            return;
        }

        final int dataType = params.getDataType();
        if (dataType == FusionUserExtraData.TYPE_CREATE_ROLE
                || dataType == FusionUserExtraData.TYPE_ENTER_GAME
                || dataType == FusionUserExtraData.TYPE_LEVEL_UP) {

            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    DataDispatcher.sendData2(commonInterface, params, user_id, dataType);
                    // Creating a role also sends a level-up record for the same data.
                    if (dataType == FusionUserExtraData.TYPE_CREATE_ROLE) {
                        DataDispatcher.sendData2(commonInterface, params, user_id, FusionUserExtraData.TYPE_LEVEL_UP);
                    }
                }
            });
        }
        FLogger.i(TAG,"start submitChannelData!" + dataType);
        submitChannelData(activity, params);
    }


    /**
     * @description 子类必须实现的抽象方法, 由 submitData 调用
     */

    protected abstract void submitChannelData(Activity activity, FusionUserExtraData params);


    protected abstract void logoutChannel(Activity activity, boolean relogin);

    protected abstract void onCreate(Application application);

    /**
     * Ignored unless logged in; stops the heartbeat after calling the channel. user_id is not
     * cleared here, since the listener's onLogout does that.
     */
    @Override
    public void logout(Activity activity, boolean relogin) {
        if (!hasLogin) {
            FLogger.e(TAG,"");
            return;
        }
        hasLogin = false;
        FLogger.i(TAG,"");
        logoutChannel(activity, relogin);
        removeHeart();
    }

    /**
     * Queries the order through channel_order_query and reports the d payload, or "" when it is
     * missing, to the listener on the pool thread rather than the main thread.
     */
    protected void checkOrderStatus(final String orderId, final BaseListener listener) {

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("order_id", orderId);
                params.put("game_id", PolymerParams.getInstance().getFusionGameId());
                params.put("pf_game_id", PolymerParams.getInstance().getFusionPfGameId());
                params.put("package_id", getGamePackageId());
                params.put("channel", getChannelName());
                String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_API, "order", "channel_order_query");
                LogStatus logStatus = PolymerApiUtil.postNafCommonApi(commonInterface, url, params, LogStatus.class);
                if (listener != null) {
                    if (logStatus == null || logStatus.getData() == null
                            || logStatus.getData().getD() == null) {
                        listener.onResult("");
                        return;
                    }
                    listener.onResult(logStatus.getData().getD());
                }
            }
        });


    }

    /**
     * Sends the given map as one JSON field to channel_loginParams; a missing or empty d is
     * reported as "", and the listener is called on the pool thread.
     */
    protected void getLoginParams(final HashMap<String, String> datamap, final BaseListener baseListener) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String dataJson = GsonUtil.GsonToString(datamap);
                Map<String, String> params = new HashMap<>();
                params.put("data", dataJson);
                String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_API, "user", "channel_loginParams");
                BaseResultInfo info = PolymerApiUtil.postNafCommonApi(commonInterface, url, params, BaseResultInfo.class);
                if (baseListener != null) {
                    if (info == null || info.getData() == null
                            || TextUtils.isEmpty(info.getData().getD())) {
                        baseListener.onResult("");
                        return;
                    }
                    baseListener.onResult(info.getData().getD());
                }
            }
        });
    }

    /**
     * Called after a first-install init; reads equal_date from the check/active reply and passes
     * it to initStatisticsSdkType.
     */
    protected void checkStatisticsSDK(){
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_API, "check","active");
                LogStatus logStatus = PolymerApiUtil.postNafCommonApi(commonInterface, url, params, LogStatus.class);
                if (logStatus == null || logStatus.getData() == null
                        || logStatus.getData().getD() == null) {
                    return;
                }

                try {
                    String result = logStatus.getData().getD();
                    JSONObject object = new JSONObject(result);
                    if (object.has("equal_date")){
                        int equal_date = object.getInt("equal_date");
                        FLogger.v("fusion_lm_sdk","openUpData:"+equal_date);

                        initStatisticsSdkType(equal_date);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }



    /**
     * Heartbeat body on a pool thread. It posts the current user id to user/forbids and decrypts
     * the reply with the same key scheme as updateApkManage. Code 1001 logs the user out from this
     * thread, and only JSONException is caught.
     */
    private void checkAccountStatus(){
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id",getUser_id());
                Log.e("fusion_sdk","checkAccountStatus");
                String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_API, "user","forbids");
                String json = PolymerApiUtil.postNafDataApi(commonInterface,url,params);
                if (TextUtils.isEmpty(json)) return;

                try {
                    JSONObject object = new JSONObject(json);
                    if (object.has("data")){
                        JSONObject data = object.getJSONObject("data");
                        String encrypted = data.getString("");
                        String key = data.getString("");
                        String md5Key = MD5Provider.md5string(key);

                        {
                            String encKey = md5Key + md5Key;
                            String encKey2 = PolymerApiUtil.getEncKey(encKey, System.currentTimeMillis() + "");
                            String decryptKey = encKey2.substring(0, encKey2.length() - 13);
                            String decrypt = Encryption.decrypt(encrypted, decryptKey);
                            Log.e("fusion_sdk", decrypt);

                            JSONObject jsonObject = new JSONObject(decrypt);
                            int code = jsonObject.getInt("code");
                            if (code == 1001){
                                logout(activity,false);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    public String getUser_id() {
        return user_id;
    }

    /**
     * Cancels any pending heartbeat post; a check already running is not interrupted.
     */
    public void removeHeart() {
        if (heartRunnable != null) {
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
        }
    }

    /**
     * 上报心跳
     */
    public void reportHeart() {
        // Removing first keeps a single chain even when login succeeds several times; the first
        // account check runs 60 s after login.
        if ( heartRunnable != null) {
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
            MessageManager.getInstance().getHandler().postDelayed(heartRunnable, HEARTBEATINTERVAL);
        }
    }

    /**
     * Dismisses the update dialog, stops DownLoadService and cancels the heartbeat; any exception
     * while stopping is only printed.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (mUpDialog != null) {
            mUpDialog.dismiss();
            mUpDialog = null;
        }
        FLogger.d(TAG,"onDestroy=======");
        try {
            Intent intent = new Intent(activity, DownLoadService.class);
            activity.stopService(intent);
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
