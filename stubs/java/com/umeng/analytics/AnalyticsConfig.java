// Stand-in for the analytics SDK's AnalyticsConfig, written here from its callers; it keeps the
// setting so that a caller can read it back.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static Boolean encrypt;

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }
}
