package fusion.lm.means.callback;

/**
 * What the game hears from the fusion SDK. Every call arrives on the main thread; login and pay
 * answers are JSON texts.
 */
public interface FusionsdkListener {
    void initSuc(String msg);

    void initFailed(String msg);

    void onLoginSuc(String msg);

    void onLoginFailed(String msg);

    void onLogout(boolean needRelogin);

    void onPaySuc(String msg);

    void onPayFail(String msg);

    void onExit();
}
