// Stand-in for the analytics SDK's MobclickAgent, written here from its callers: no registry serves the
// SDK with these members, and its service cannot be reached from here. Online parameters are answered
// from those cached on the phone by earlier updates (the SharedPreferences file ONLINE_CONFIG); the
// settings the app passes are kept so that a caller can read them back.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static final String ONLINE_CONFIG = "umeng_online_config";

    public static boolean debugMode;
    public static Boolean catchUncaughtExceptions;
    public static Boolean activityDurationTrack;
    public static Long sessionContinueMillis;

    /** The cached online parameter, or null for a key never received. */
    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE).getString(key, null);
    }

    /** Asks the service for new parameters; there is no service to ask here, so the cache stays. */
    public static void updateOnlineConfig(Context context) {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }
}
