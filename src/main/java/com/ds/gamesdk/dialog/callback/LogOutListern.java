package com.ds.gamesdk.dialog.callback;

/**
 * AccountDialog tells the user center that the account logged out, so the center closes too.
 */
public interface LogOutListern {
    void logOut();
}
