package fusion.lm.means.callback;

/**
 * The answer of a channel's welcome (splash) step to SplashScreenActivity.
 */
public interface ICommonCallBack {

    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
