package fusion.lm.communal.primary.listenercallbacks;

import java.util.Map;

/**
 * A channel's login state: a channel login (its parameters go to the fusion server to be verified),
 * a failed login, a logout.
 */
public interface loginStateListener {
    void onLoginSuc(Map<String, String> paramMap, IverifyListener listener);

    void onLoginFailed(String msg);

    void onLogout(boolean needRelogin);
}
