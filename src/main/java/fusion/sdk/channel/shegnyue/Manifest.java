/*
 * Holds a single constant push-permission name in a nested permission class.
 */
package fusion.sdk.channel.shegnyue;

public final class Manifest {
    public static final class permission {
        //推送权限
        public static final String JPUSH_MESSAGE = "com.lmchannel.sdk.zhangkun.permission.JPUSH_MESSAGE";
    }
}
