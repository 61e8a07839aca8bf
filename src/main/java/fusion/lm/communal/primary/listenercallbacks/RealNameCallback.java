package fusion.lm.communal.primary.listenercallbacks;

/**
 * Handed to a channel that reports the player's real-name information (CommonInterface.onGetRealNameInfo).
 * No channel of this project reports it, so it carries no calls.
 */
public interface RealNameCallback {
}
