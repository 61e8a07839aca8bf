package com.ds.game.sdk;

import com.ds.game.sdk.verify.DsUser;

/**
 * MyDsSDK's listener: onResult carries a result code and its text, onAuthResult a login's user.
 */
public interface DsSDKListener {

	void onResult(int msgType, String extra);

	void onAuthResult(DsUser authResult);
}
