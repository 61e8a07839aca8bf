/*
 * Subclass of GameSdk that passes channel id and name through to the superclass and builds the
 * payment notify URL from the base URL.
 */
package fusion.sdk.channel.lm;

import cn.lm.sdk.GameSdk;

public class Lm extends GameSdk {

    @Override
    public int getChannelId() {
        return super.getChannelId();
    }

    @Override
    public String getChannelName() {
        return super.getChannelName();
    }

    public String getNotifyUrl() {
        // The fixed file name is appended with no separator, so getBaseUrl() must already end with
        // a slash.
        return getBaseUrl() + "daqian_notify.php";
    }
}
