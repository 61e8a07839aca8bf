/*
 * Stand-in for the Xiaomi game center SDK's MiBuyInfo (not the real SDK): one purchase request.
 */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

public class MiBuyInfo {
    public String cpOrderId, cpUserInfo, purchaseName;
    public int amount;
    public Bundle extraInfo;

    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public void setCpUserInfo(String cpUserInfo) { this.cpUserInfo = cpUserInfo; }
    public void setAmount(int amount) { this.amount = amount; }
    public void setPurchaseName(String purchaseName) { this.purchaseName = purchaseName; }
    public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }
}
