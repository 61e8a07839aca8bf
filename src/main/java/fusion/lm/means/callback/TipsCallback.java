package fusion.lm.means.callback;

/**
 * TipsUIDialog's listener: told when the user confirms.
 */
public interface TipsCallback {

    void onComfirm();
}
