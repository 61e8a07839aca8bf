package fusion.lm.communal.primary.listenercallbacks;

/**
 * The choice made in a fusion dialog (exit confirmation, notices).
 */
public interface dialogListener {
    void clickConfirm();

    void clickCancel();

    void onDismiss();
}
