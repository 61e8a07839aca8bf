package fusion.lm.communal.primary.listenercallbacks;

/**
 * Told when a fusion page (the notice) is closed.
 */
public interface PageFinishListener {
    void pageFinish();
}
