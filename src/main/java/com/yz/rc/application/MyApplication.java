/*
 * Sets up three services when the application process starts, in a fixed order: crash reporting,
 * then analytics tuned by online config parameters, then push messaging. Crash reports are tagged
 * with the user name held in the shared UserPreference instance.
 */
package com.yz.rc.application;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.yz.rc.common.data.UserPreference;

public class MyApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        //——————————————BUGLY——————————————————————
        Context context = getApplicationContext();

        boolean debug = false;

        // 初始化Bugly

        String appId = "YOUR_BUGLY_APP_ID";

        // Channel and version go into the strategy, which is passed to initCrashReport so reports
        // carry these labels.
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
        userStrategy.setAppChannel("office");
        userStrategy.setAppVersion("Reco 1.2.8");

        CrashReport.initCrashReport(context, appId, debug, userStrategy);


        UserPreference mUserPreference = UserPreference.initInstance(this.getApplicationContext());

        // The user id is set after initCrashReport, so it attaches to the initialised reporter.
        CrashReport.setUserId(mUserPreference.getUserName());

        //——————————————UMENG——————————————————————
        boolean isDebug = false;
        // The three parameters are read before updateOnlineConfig is called; a null result leaves
        // that setting at its default below.
        String isActivityTraceStr = MobclickAgent.getConfigParams(context, "isOpenActivityDurationTrace");
        String durStr = MobclickAgent.getConfigParams(context, "sessionContinueMillis");
        String isEncrypt = MobclickAgent.getConfigParams(context, "isEncrypt");
        MobclickAgent.updateOnlineConfig(context);

        MobclickAgent.setDebugMode(isDebug);
        if (isEncrypt != null) {
            AnalyticsConfig.enableEncrypt(isEncrypt.equals("true"));
        }

        // Umeng crash capture is turned off, leaving uncaught exceptions to the Bugly reporter set
        // up above.
        MobclickAgent.setCatchUncaughtExceptions(false);


        if (isActivityTraceStr != null) {
            MobclickAgent.openActivityDurationTrack(isActivityTraceStr.equals("true"));
        }
        // Only an all-digit string is parsed, and it is taken as seconds; for example "30" gives
        // 30 * 1000 = 30000 ms.
        if (durStr != null && durStr.matches("[\\d]+")) {
            int duration = Integer.parseInt(durStr);
            MobclickAgent.setSessionContinueMillis(duration * 1000);
        }
        //———————————————————JPUSH————————————————————————
        boolean isDebug2 = false;

        JPushInterface.setDebugMode(isDebug2);
        JPushInterface.init(this);
    }
}
