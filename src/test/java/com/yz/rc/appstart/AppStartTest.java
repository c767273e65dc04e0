/*
 * Robolectric tests of app start-up, run against the stubbed push and analytics SDKs. They check
 * that MyApplication hands its cached online settings to those SDKs, and that the splash Appstart
 * opens the guide, FirstActivity or WhichLogin depending on stored preferences. They also check
 * the push-tag device id and its retries, and the guide's start button. Preferences are written
 * before the splash is built, because the splash reads them when it starts. The SDK stubs keep
 * their settings in static fields, so setUp and onlineConfig reset the ones that are asserted.
 */
package com.yz.rc.appstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.yz.rc.R;
import com.yz.rc.application.MyApplication;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.first.viewpage.FirstActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The call counter is static, so it is reset here; the counts asserted below then cover
        // only this test's splashes.
        JPushInterface.calls = 0;
    }

    private void store(String key, String value) {
        // commit writes synchronously, so the value is already stored when the splash is built
        // next.
        app.getSharedPreferences(UserPreference.FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private void onlineConfig(String encrypt, String trace, String session) {
        app.getSharedPreferences(MobclickAgent.ONLINE_CONFIG, Context.MODE_PRIVATE).edit()
                .putString("isEncrypt", encrypt).putString("isOpenActivityDurationTrace", trace)
                .putString("sessionContinueMillis", session).commit();
        // Clears the kept SDK settings so that a value from an earlier call cannot pass the
        // asserts, then reruns onCreate so the application reads the new cache.
        AnalyticsConfig.encrypt = null;
        MobclickAgent.activityDurationTrack = null;
        MobclickAgent.sessionContinueMillis = null;
        app.onCreate();
    }

    /** Runs the splash for 3 s and returns the screen it opened, or null. */
    private Intent splash(boolean destroyFirst) {
        ActivityController<Appstart> controller = Robolectric.buildActivity(Appstart.class).setup();
        Activity activity = controller.get();
        if (destroyFirst) {
            // Destroying the activity before the clock moves checks that the splash's delayed
            // navigation does not fire afterwards.
            controller.pause().stop().destroy();
        }
        // Advances the main looper's clock by 3 s, which runs the splash's delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Gives the next started intent, or null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void applicationPassesItsSettingsToTheSdks() {
        assertTrue(app instanceof MyApplication);
        onlineConfig("true", "false", "30");
        assertEquals(app, JPushInterface.initContext);
        assertEquals(Boolean.FALSE, MobclickAgent.catchUncaughtExceptions);
        assertEquals(Boolean.TRUE, AnalyticsConfig.encrypt);
        assertEquals(Boolean.FALSE, MobclickAgent.activityDurationTrack);
        // The cached "30" is taken as seconds: the session setting arrives as 30000 ms.
        assertEquals(Long.valueOf(30000), MobclickAgent.sessionContinueMillis);

        // "yes" is not "true", so it gives FALSE, and a negative session length is not passed on
        // at all.
        onlineConfig("yes", "true", "-5");
        assertEquals(Boolean.FALSE, AnalyticsConfig.encrypt);
        assertEquals(Boolean.TRUE, MobclickAgent.activityDurationTrack);
        assertNull(MobclickAgent.sessionContinueMillis);

        // Missing keys leave the encrypt and trace settings unset.
        onlineConfig(null, null, null);
        assertNull(AnalyticsConfig.encrypt);
        assertNull(MobclickAgent.activityDurationTrack);
    }

    @Test
    public void firstUseOpensTheGuideAndTakesTheSystemLanguage() {
        assertEquals(GuideActivity.class.getName(), splash(false).getComponent().getClassName());
        // With nothing stored, the language comes from the system, and here it is expected to map
        // to ENGLISH.
        assertEquals(UserPreference.RecoLanguage.ENGLISH, UserPreference.initInstance(app).getLanguage());
    }

    @Test
    public void autoLoginOfTypeZeroOpensFirstActivity() {
        store("is_first_use", "0");
        store("auto_login_flag", "1");
        // login_type is written with putInt, unlike the string flags above.
        app.getSharedPreferences(UserPreference.FILE, Context.MODE_PRIVATE).edit().putInt("login_type", 0).commit();
        assertEquals(FirstActivity.class.getName(), splash(false).getComponent().getClassName());
    }

    @Test
    public void noAutoLoginOpensTheLoginChoice() {
        store("is_first_use", "0");
        // First use is over but auto_login_flag is absent, so the login choice opens.
        assertEquals(WhichLogin.class.getName(), splash(false).getComponent().getClassName());
    }

    @Test
    public void destroyedSplashOpensNothing() {
        assertNull(splash(true));
    }

    @Test
    public void pushTagDeviceIdIsMadeOnceAndReused() {
        splash(false);
        String id = UserPreference.initInstance(app).getDeviceId();
        // The first splash creates and stores a 32-character id.
        assertEquals(32, id.length());
        splash(false);
        assertEquals(id, UserPreference.initInstance(app).getDeviceId());
        assertTrue(JPushInterface.tags.contains(id));
        // Two splashes and two calls: the id is a valid tag, so it is accepted at once and nothing
        // is retried.
        assertEquals(2, JPushInterface.calls);
    }

    @Test
    public void failingPushTagIsRetriedTenCallsAtMost() {
        // The stub rejects tags that contain spaces, so each call fails; the count shows the
        // retries stop at ten within the 3 s.
        store("device_id", "not a valid tag");
        splash(false);
        assertEquals(10, JPushInterface.calls);
    }

    @Test
    public void guideStartButtonEndsFirstUseAndOpensTheLoginChoice() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.contentPager);
        // Moves the pager to page 3, where the start button is looked up, and idles so the page
        // change settles before the click.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        guide.getWindow().getDecorView().findViewById(R.id.start_ib).performClick();
        // "0" marks first use as done.
        assertEquals("0", UserPreference.initInstance(app).getIsFirstUse());
        assertEquals(WhichLogin.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
