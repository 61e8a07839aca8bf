/*
 * Serves as the example game's only screen: a logging TextView, plus one public method per SDK
 * call that fills in a request and hands it to FusionCommonSdk. The SDK answers through the
 * FusionsdkListener methods, each of which writes one line to standard output and to the TextView,
 * where ExampleStart reads the results. Init starts in onCreate with the activity as both context
 * and listener. Activity lifecycle and permission events go on to FusionPlatformLifecycle after
 * the framework's own handling.
 */
package fusion.lm.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionPlatformLifecycle;
import fusion.lm.means.proxy.FusionUserExtraData;

/** The example game's entry activity: calls FusionCommonSdk and prints each answer. */
public class GameActivity extends Activity implements FusionsdkListener {

    /**
     * Created in onCreate; print appends to it, so callbacks must not arrive before then.
     */
    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log = new TextView(this);
        log.setText("example game\n");
        setContentView(log);
        FusionCommonSdk.getInstance().FusionInit(this, this);
    }

    public void login() {
        FusionCommonSdk.getInstance().FusionLogin(this);
    }

    public void pay(String cpOrderId) {
        FusionPayParams params = new FusionPayParams();
        params.setOrderId(cpOrderId);
        params.setProductId("gem_60");
        params.setProductName("gems");
        // The total of 600 is the unit price 600 times the count 1, so change these together.
        params.setPer_price(600);
        params.setBuyNum(1);
        params.setTotalPrice(600);
        params.setCallBackUrl("http://127.0.0.1/notify");
        params.setRoleId("r1");
        params.setRoleName("hero");
        params.setRoleLevel(10);
        params.setServerId("s1");
        params.setServerName("server 1");
        params.setExtension("example");
        FusionCommonSdk.getInstance().FusionPay(this, params);
    }

    public void submitRole(int dataType) {
        FusionUserExtraData data = new FusionUserExtraData();
        // The type comes from the caller, e.g. FusionUserExtraData.TYPE_CREATE_ROLE; the role
        // fields match the ones sent with pay.
        data.setDataType(dataType);
        data.setServerId("s1");
        data.setServerName("server 1");
        data.setRoleId("r1");
        data.setRoleName("hero");
        data.setRoleLevel(10);
        data.setPower("100");
        FusionCommonSdk.getInstance().FusionSubmitData(this, data);
    }

    public void logout() {
        FusionCommonSdk.getInstance().FusionLogout(this);
    }

    public void exit() {
        FusionCommonSdk.getInstance().FusionExit(this);
    }

    private void print(String line) {
        System.out.println("[game] " + line);
        log.append(line + "\n");
    }

    @Override public void initSuc(String msg) { print("initSuc " + msg); }
    @Override public void initFailed(String msg) { print("initFailed " + msg); }
    @Override public void onLoginSuc(String msg) { print("onLoginSuc " + msg); }
    @Override public void onLoginFailed(String msg) { print("onLoginFailed " + msg); }
    @Override public void onLogout(boolean needRelogin) { print("onLogout " + needRelogin); }
    @Override public void onPaySuc(String msg) { print("onPaySuc " + msg); }
    @Override public void onPayFail(String msg) { print("onPayFail " + msg); }
    @Override public void onExit() { print("onExit"); }

    /**
     * Each hook calls super first, then hands the activity to the fusion layer.
     */
    @Override protected void onResume() { super.onResume(); FusionPlatformLifecycle.getInstance().onResume(this); }
    @Override protected void onPause() { super.onPause(); FusionPlatformLifecycle.getInstance().onPause(this); }
    @Override protected void onDestroy() { super.onDestroy(); FusionPlatformLifecycle.getInstance().onDestroy(this); }
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FusionPlatformLifecycle.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
