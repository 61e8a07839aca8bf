/*
 * Routes the game's SDK calls to the channel module. Each public method asks ModuleFactory for the
 * module, which is reused while the fusion_lm_module meta-data names the same class, and hands the
 * call over. FusionInit must come first, because it stores the context and the listener that the
 * pay refusal path writes to.
 */
package fusion.lm.means.proxy;

import android.app.Activity;
import android.content.Context;

import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.ModuleFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fusion SDK as the game calls it: init, login, pay, role data, logout and exit, each handed to
 * the channel module that ModuleFactory loads. Answers reach the FusionsdkListener given to
 * FusionInit.
 */
public class FusionCommonSdk {

    private static final String TAG = "fusion_lm_sdk";
    /**
     * volatile, together with the double check in getInstance, keeps it to one instance even when
     * threads race on the first call.
     */
    private static volatile FusionCommonSdk instance;

    private Context context;
    private FusionsdkListener listener;

    private FusionCommonSdk() {
    }

    public static FusionCommonSdk getInstance() {
        if (instance == null) {
            synchronized (FusionCommonSdk.class) {
                if (instance == null) {
                    instance = new FusionCommonSdk();
                }
            }
        }
        return instance;
    }

    /** The application context, known from FusionInit on. */
    public Context getContext() {
        return context;
    }

    public void FusionInit(Activity activity, FusionsdkListener listener) {
        this.context = activity.getApplicationContext();
        this.listener = listener;
        CommonInterface module = module(activity);
        // Without a module the game hears initFailed and initModule is never reached. With a
        // module, the module answers through this same listener.
        if (module == null) {
            listener.initFailed("渠道sdk对接实例化失败");
            return;
        }
        module.initModule(activity, listener);
    }

    public void FusionLogin(Activity activity) {
        CommonInterface module = module(activity);
        if (module != null) module.login(activity);
    }

    /** Refuses, through onPayFail, parameters that FusionPayParams.verify rejects. */
    public void FusionPay(Activity activity, FusionPayParams params) {
        CommonInterface module = module(activity);
        // A missing module ends the pay call silently: the game gets no onPayFail, only the log
        // line written by module().
        if (module == null) return;
        if (!params.verify()) {
            FLogger.e(TAG, "pay params refused: " + params);
            JSONObject jo = new JSONObject();
            try {
                // org.json drops a key that is put with a null value, so a null orderId gives
                // "{}", while order "o1" gives {"orderId":"o1"}.
                jo.put("orderId", params.getOrderId());
            } catch (JSONException e) {
                FLogger.Ex(TAG, e);
            }
            listener.onPayFail(jo.toString());
            return;
        }
        module.pay(activity, params);
    }

    public void FusionSubmitData(Activity activity, FusionUserExtraData data) {
        CommonInterface module = module(activity);
        if (module != null) module.submitData(activity, data);
    }

    public void FusionLogout(Activity activity) {
        CommonInterface module = module(activity);
        // relogin is false on every logout made through this entry point.
        if (module != null) module.logout(activity, false);
    }

    public void FusionExit(Activity activity) {
        CommonInterface module = module(activity);
        if (module != null) module.exit(activity);
    }

    private CommonInterface module(Activity activity) {
        // Reads the meta-data again on every call; the module is rebuilt only when the named class
        // changes.
        CommonInterface module = ModuleFactory.getInstance().getChannelModule(activity);
        if (module == null) FLogger.e(TAG, "no channel module");
        return module;
    }
}
