/*
 * Stand-in for the Xiaomi game center SDK's OnInitProcessListener (not the real SDK).
 */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> loginMethod, int gameConfig);

    void onMiSplashEnd();
}
