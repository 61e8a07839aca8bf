package fusion.lm.communal.primary.listenercallbacks;

import java.util.Map;

/**
 * A channel's answer to initChannel.
 */
public interface initListener {
    void initSuc(Map<String, String> paramMap);

    void initFailed(String msg);
}
