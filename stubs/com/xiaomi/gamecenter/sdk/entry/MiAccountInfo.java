/*
 * Stand-in for the Xiaomi game center SDK's MiAccountInfo (not the real SDK): the signed-in
 * Xiaomi account.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String uid, sessionId, nikename;

    public MiAccountInfo(String uid, String sessionId, String nikename) {
        this.uid = uid;
        this.sessionId = sessionId;
        this.nikename = nikename;
    }

    public String getUid() { return uid; }
    public String getSessionId() { return sessionId; }
    public String getNikename() { return nikename; }
}
