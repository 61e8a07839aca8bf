package fusion.lm.communal.primary.listenercallbacks;

/**
 * Answer of a fusion server service a channel asked for (order status, login parameters): the
 * server's data, or "" when it gave none.
 */
public interface BaseListener {
    void onResult(String result);
}
