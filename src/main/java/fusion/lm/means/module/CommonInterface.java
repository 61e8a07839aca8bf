/*
 * Defines what a channel module must provide to the fusion layer: its identity, then init, login,
 * pay, role data, logout, exit and real-name calls, each tied to the calling activity.
 */
package fusion.lm.means.module;

import android.app.Activity;

import fusion.lm.communal.bean.CheckRealNameInfo;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

/**
 * A channel module: what the fusion layer asks of the channel that ModuleFactory loaded.
 */
public interface CommonInterface {
    /**
     * ModuleFactory sets this to the module's class name, and later compares getModuleName with
     * the meta-data to decide whether to reuse the instance.
     */
    void setModuleName(String name);

    String getModuleName();

    int getChannelId();

    String getChannelName();

    String getChannelVersion();

    String getGamePackageId();

    void initModule(Activity activity, FusionsdkListener listener);

    void login(Activity activity);

    void logout(Activity activity, boolean relogin);

    void pay(Activity activity, FusionPayParams params);

    void submitData(Activity activity, FusionUserExtraData params);

    void exit(Activity activity);

    void uploadAccountTimes(Activity activity, long time);

    void checkRealNameInfo(Activity activity, CheckRealNameInfo checkRealNameInfo);

    void onGetRealNameInfo(Activity activity, RealNameCallback realNameCallback);
}
