// Stand-in for the push SDK's JPushInterface, written here from its callers: no registry serves the
// SDK, and its push service cannot be reached from here. It keeps the settings it is given, and answers
// setAliasAndTags as the service checks tags: 0 when every tag is valid, 6005 when one is not.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {

    /** What the app passed, kept so that a caller can read it back. */
    public static boolean debugMode;
    public static Context initContext;
    public static Set<String> tags;
    public static int calls;

    /** A tag is 1 to 40 bytes of letters, digits and _!@#$&*+=.| */
    private static final Pattern TAG = Pattern.compile("[A-Za-z0-9_!@#$&*+=.|]{1,40}");

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initContext = context;
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tagSet, TagAliasCallback callback) {
        calls++;
        int code = 0;
        for (String tag : tagSet) {
            if (tag == null || !TAG.matcher(tag).matches()) {
                code = 6005;
            }
        }
        if (code == 0) {
            tags = tagSet;
        }
        callback.gotResult(code, alias, tagSet);
    }
}
