package com.module.jpush.sdk;

/**
 * The game's side of the one-click phone login: token and login results, auth page events, and
 * the "other login" choice.
 */
public interface JGVerifyListener {

    /**
     * The verification SDK's code, message (the token on success) and operator, passed on
     * unchanged; 2002 when the SDK cannot be used.
     */
    void onResult(int code, String message, String operator);

    /**
     * An auth page event, as the SDK reports it.
     */
    void onEvent(int cmd, String msg);

    /**
     * true when the player closed the auth page to log in another way.
     */
    void onClicked(boolean isOtherLogin);
}
