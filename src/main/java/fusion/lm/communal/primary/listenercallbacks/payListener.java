package fusion.lm.communal.primary.listenercallbacks;

/**
 * A channel's answer to payChannel.
 */
public interface payListener {
    void onPaySuc(String msg);

    void onPayFail(String msg);
}
