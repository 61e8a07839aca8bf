package fusion.lm.communal.primary.listenercallbacks;

import fusion.lm.communal.bean.ServerLoginResult;

import java.util.Map;

/**
 * Handed with a channel's login: once the fusion server has verified the login, the channel may
 * add its own entries to the login answer the game gets.
 */
public interface IverifyListener {
    Map<String, String> onVerifySuccess(ServerLoginResult result);
}
