/*
 * Stand-in for the Jiguang push SDK's JPushInterface (not the real SDK). It records every call;
 * init registers the device and, like the SDK, answers through the app's JPushMessageReceiver
 * (the one declared in the manifest) with onRegister and onConnected; setTags and setAlias answer
 * through onTagOperatorResult and onAliasOperatorResult with their sequence.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class JPushInterface {

    /** Every call: method name, then its arguments (the context left out). */
    public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());

    private static String registrationId = "";

    public static void setDebugMode(boolean debug) {
        calls.add(new Object[]{"setDebugMode", debug});
    }

    public static void init(Context context) {
        calls.add(new Object[]{"init"});
        registrationId = "rid" + Integer.toHexString(context.getPackageName().hashCode());
        Bundle b = new Bundle();
        b.putString("registration_id", registrationId);
        deliver(context, JPushMessageReceiver.KIND_REGISTER, b);
        b = new Bundle();
        b.putBoolean("connected", true);
        deliver(context, JPushMessageReceiver.KIND_CONNECTED, b);
    }

    /** "" until init has registered the device. */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        calls.add(new Object[]{"setAlias", sequence, alias});
        Bundle b = new Bundle();
        b.putInt("sequence", sequence);
        b.putString("alias", alias);
        deliver(context, JPushMessageReceiver.KIND_ALIAS, b);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        calls.add(new Object[]{"setTags", sequence, tags});
        Bundle b = new Bundle();
        b.putInt("sequence", sequence);
        b.putStringArrayList("tags", new ArrayList<>(tags));
        deliver(context, JPushMessageReceiver.KIND_TAG, b);
    }

    public static void setChannel(Context context, String channel) {
        calls.add(new Object[]{"setChannel", channel});
    }

    /** The last call of that method, or null. */
    public static Object[] last(String method) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i)[0].equals(method)) {
                    return calls.get(i);
                }
            }
        }
        return null;
    }

    /** Sends one message to the app's receiver, as the SDK's service does. */
    public static void deliver(Context context, String kind, Bundle extras) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        intent.putExtra(JPushMessageReceiver.KIND, kind);
        context.sendBroadcast(intent);
    }
}
