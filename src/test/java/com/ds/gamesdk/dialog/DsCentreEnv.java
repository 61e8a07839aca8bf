package com.ds.gamesdk.dialog;

import android.view.View;

import com.ds.game.sdk.DsUserExtraData;
import com.ds.game.sdk.connect.DsConnectSDK;
import com.ds.gamesdk.DsGame;
import com.ds.gamesdk.DsSdk;
import com.ds.gamesdk.floatView.FloatView;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.DsUtils;

import java.util.Map;

import testsupport.TestEnv;

/** A started game with a new account logged in as the SDK does and no role entered yet. */
public class DsCentreEnv extends DsGame {

    public final Map<String, String> account;

    public DsCentreEnv() {
        if (DsConnectSDK.getInstance().getRoleParams() != null) {
            // a role left by an earlier test: the game logs out first, which forgets it
            DsSdk.getInstance().logout(activity);
            TestEnv.waitFor(() -> DsConnectSDK.getInstance().getRoleParams() == null, 5000);
        }
        account = account("dsc" + System.nanoTime() % 100000000, "abc123");
        loggedIn(account.get("uname"), "abc123");
        DsBaseInfo.gCustomer = null;
    }

    /** The game enters a role (data type 2); without a role id the plain centre opens, with ids the red-bag one. */
    public void enterRole(String serverId, String roleId) {
        DsUserExtraData role = new DsUserExtraData();
        role.setDataType(2);
        role.setServerID(serverId);
        role.setRoleID(roleId);
        DsSdk.getInstance().submitExtendData(activity, role);
        TestEnv.waitFor(() -> FloatView.getInstance().isShowing(), 2000);
    }

    public View ball() {
        return FloatView.getInstance().getContentView().findViewById(id("ds_img_floatwindows"));
    }

    public String session() {
        return DsBaseInfo.gSessionObj.getSessionid();
    }

    public static int id(String name) {
        return DsUtils.addRInfo("id", name);
    }
}
