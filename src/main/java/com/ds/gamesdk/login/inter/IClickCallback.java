package com.ds.gamesdk.login.inter;

/**
 * Switches LoginControllDialog between its three views: each login / register view calls it from its links.
 */
public interface IClickCallback {

    void onClickRegister();

    void onClickPhoneLogin();

    void onClickAcountLogin();
}
