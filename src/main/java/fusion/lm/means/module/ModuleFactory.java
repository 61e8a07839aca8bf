package fusion.lm.means.module;

import android.content.Context;

import com.valtato.monitor.lmsdk.utils.ManifestUtil;

import fusion.lm.communal.utils.various.FLogger;

/**
 * Loads the channel module, the class named by the fusion_lm_module meta-data (e.g.
 * fusion.sdk.channel.weimiao.WeiMiao), and keeps it: every caller gets the same instance, its
 * module name being its class name. A module is loaded anew only when the meta-data names another
 * class.
 */
public class ModuleFactory {

    private static final String TAG = "fusion_lm_sdk";
    private static final ModuleFactory instance = new ModuleFactory();

    private CommonInterface channelModule;

    public static ModuleFactory getInstance() {
        return instance;
    }

    /** The channel module, or null when none is named or it can't be made. */
    public synchronized CommonInterface getChannelModule(Context context) {
        String name = ManifestUtil.getMetaString(context, "fusion_lm_module");
        if (channelModule != null && name.equals(channelModule.getModuleName())) {
            return channelModule;
        }
        try {
            CommonInterface module = (CommonInterface) Class.forName(name).newInstance();
            module.setModuleName(name);
            channelModule = module;
        } catch (Exception e) {
            FLogger.e(TAG, "channel module " + name + " not loaded: " + e);
        }
        return channelModule;
    }
}
