package com.ds.game.sdk;

import com.ds.game.sdk.verify.DsUser;

/**
 * What the game hears from the Ds SDK (DsSdk.initSDK). Init 1 is success; pay 10 success, 11 failure,
 * 33 cancel; logout 8; authentication 37.
 */
public interface DsSDKCallBack {

	void onInitResult(int state);

	void onLoginResult(DsUser user);

	void onPayResult(int code);

	void onLogoutResult(int code);

	void onAuthentication(int code, String msg);
}
