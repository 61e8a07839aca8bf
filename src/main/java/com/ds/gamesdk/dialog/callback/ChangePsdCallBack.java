package com.ds.gamesdk.dialog.callback;

/**
 * Told by SetPsdDialog once the server has reset the password.
 */
public interface ChangePsdCallBack {

    void changePsdSucceed();
}
