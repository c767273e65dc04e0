/*
 * Tests the ConfigRouter3 screen: its Wi-Fi name and password fields, the connect flow to a
 * success or unknown result, the scan check against the stored serial, its navigation buttons and
 * its network list. Before each test, setUp puts the shadow WifiManager on a network named Home,
 * stores an add_sn serial in the UserPreference file and sets up MainActivity. start builds each
 * screen with a smartlink version extra and records it in screens, so tearDown can finish every
 * one of them. Tests marked @Plug run inside a PlugService rule and the rest run without it.
 * Shared helpers read the next started activity, check visibility, tap buttons found by label
 * anywhere in the view tree and find enabled configured networks.
 */
package com.yz.rc.config.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hiflying.smartlink.v3.SnifferSmartLinker;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.yz.rc.PlugService;
import com.yz.rc.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.device.ui.MyListView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ConfigRouter3Test {

    /** The test needs the plug service stand-in. */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Plug {
    }

    @Rule
    public final TestRule plug = (base, d) -> d.getAnnotation(Plug.class) == null ? base : new PlugService().apply(base, d);

    private Application app;
    private WifiManager wifi;
    /**
     * Holds every screen built by start, so tearDown can finish each one. A screen built directly
     * with Robolectric.buildActivity is not in this list.
     */
    private final List<ConfigRouter3> screens = new ArrayList<ConfigRouter3>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Every test begins on a connected Wi-Fi named Home with a loopback address; a test that
        // needs no Wi-Fi replaces the connection info afterwards.
        join("Home");
        // This is the serial the scan check compares against.
        // scanSucceedsOnlyForThePlugWithTheAddSn changes it to force a mismatch and then puts it
        // back.
        store("add_sn", "25000001");
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The screens' timer threads outlive the test: a finishing screen shows them no dialog. */
    @After
    public void tearDown() {
        for (ConfigRouter3 a : screens) {
            a.finish();
        }
    }

    /**
     * Sets the shadow WifiManager's connection info to a new WifiInfo with this SSID and address
     * 127.0.0.1. Calling it again replaces the current network, as the network-list test does to
     * move the phone onto Guest.
     */
    private void join(String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * Writes the value with commit, so it is in the UserPreference file before the screen under
     * test reads it.
     */
    private void store(String key, String value) {
        app.getSharedPreferences(UserPreference.FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * The version goes into the intent extra and chooses the smartlinker. The tests pass 3 and 7
     * and assert a SnifferSmartLinker and a MulticastSmartLinker for them.
     */
    private ConfigRouter3 start(int version) {
        ConfigRouter3 a = Robolectric.buildActivity(ConfigRouter3.class, new Intent(app, ConfigRouter3.class)
                .putExtra(ConfigRouter3.EXTRA_SMARTLINK_VERSION, version)).setup().get();
        screens.add(a);
        return a;
    }

    /**
     * Runs the tasks queued on the main looper, so results the screen posted from other threads
     * are applied before the assertions that follow.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next activity start recorded by the application shadow. It names the start by
     * class when the intent has a component and by action otherwise; the Wi-Fi settings tip starts
     * by action only.
     */
    private String next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        return i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(ConfigRouter3 a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the button with this label (the result layouts' buttons have no id). */
    private static void tap(ConfigRouter3 a, int label) {
        assertTrue(tap(a.getWindow().getDecorView(), a.getString(label)));
    }

    /**
     * Searches the view tree depth first and clicks the first Button whose text equals the label,
     * then stops. It returns what performClick returned, so the caller's assertion also fails when
     * the button has no click listener. A view that is not a ViewGroup ends its branch at once,
     * because the loop condition checks instanceof before asking for a child count.
     */
    private static boolean tap(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Configured SSIDs are kept in double quotes, so the search compares against the quoted name.
     * A network that is configured but not enabled gives null, the same as one that is absent.
     */
    private WifiConfiguration configured(String ssid) {
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if (c.SSID.equals("\"" + ssid + "\"") && shadowOf(wifi).isNetworkEnabled(c.networkId)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void screenShowsThePhonesWifiItsSavedPasswordAndThePlugModelsTips() {
        // The password is stored under pwd_ plus the SSID, so the screen can fill it in for the
        // joined network Home.
        store("pwd_Home", "home-pass");
        // An is_what_reco value of 3 selects the bg_uk_configroute3 tips image asserted below.
        store("is_what_reco", "3");
        ConfigRouter3 a = start(3);
        EditText pwd = (EditText) a.findViewById(R.id.pwd);
        assertEquals("\"Home\"", ((TextView) a.findViewById(R.id.ssid1)).getText().toString());
        assertEquals("home-pass", pwd.getText().toString());
        assertEquals(R.drawable.bg_uk_configroute3,
                shadowOf(((ImageView) a.findViewById(R.id.iv_tips)).getDrawable()).getCreatedFromResId());
        assertTrue(a.findViewById(R.id.connect).isEnabled());
        // Clearing the field disables connect, so the button follows the password text as it
        // changes and not only its value at start.
        pwd.setText("");
        assertFalse(a.findViewById(R.id.connect).isEnabled());
    }

    @Test
    public void withoutWifiTheTipOpensTheSettingsAndNoModelKeepsTheLayoutImage() {
        // A WifiInfo with no SSID set leaves the phone off Wi-Fi. The SSID view then shows tip1,
        // connect stays disabled, and with no is_what_reco stored the tips image stays
        // wifi_placeholder.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        ConfigRouter3 a = start(3);
        TextView ssid = (TextView) a.findViewById(R.id.ssid1);
        assertEquals(a.getString(R.string.configroute3_tip1), ssid.getText().toString());
        assertFalse(a.findViewById(R.id.connect).isEnabled());
        assertEquals(R.drawable.wifi_placeholder,
                shadowOf(((ImageView) a.findViewById(R.id.iv_tips)).getDrawable()).getCreatedFromResId());
        ssid.performClick();
        assertEquals("android.settings.SETTINGS", next());
    }

    @Plug
    @Test
    public void connectLinksThePlugAndShowsSuccess() throws Exception {
        store("pwd_Home", "home-pass");
        store("is_what_reco", "0");
        ConfigRouter3 a = start(3);
        assertTrue(a.mSmartLinker instanceof SnifferSmartLinker);
        a.findViewById(R.id.connect).performClick();
        // Right after connect, the form area ly_2 hides and the progress area scroll_3 shows,
        // before any result arrives.
        assertFalse(shown(a, R.id.ly_2));
        assertTrue(shown(a, R.id.scroll_3));
        // Waits for the success layout. Then it checks the toast naming the linked plug's address,
        // both tip texts, and that the unknown result stays hidden.
        PlugService.waitFor(10, () -> shown(a, R.id.ly_success_result));
        assertEquals("Plug AC:CF:23:00:00:01 is linked", ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.configroute3_tip2), ((TextView) a.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals(a.getString(R.string.configroute3_tip5), ((TextView) a.findViewById(R.id.tv3)).getText().toString());
        assertFalse(shown(a, R.id.ly_unknow_result));
    }

    @Test
    public void noPlugTimesOutToTheUnknownResultAndAfterRetryWarnsOfRepeatedFailure() throws Exception {
        store("pwd_Home", "home-pass");
        ConfigRouter3 a = start(3);
        a.findViewById(R.id.connect).performClick();
        // This test has no @Plug, so nothing answers the link. The screen falls back to the
        // unknown result once its timeout passes, which is why this wait has a longer bound than
        // the others.
        PlugService.waitFor(40, () -> shown(a, R.id.ly_unknow_result));
        assertFalse(shown(a, R.id.ly_success_result));
        // A first failure shows no warning dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Retry raises the stored config count to 2, returns to ConfigRouter1 and finishes this
        // screen.
        tap(a, R.string.config_router3_retry);
        assertEquals("2", UserPreference.initInstance(app).getConfigCount());
        assertEquals(ConfigRouter1.class.getName(), next());
        assertTrue(a.isFinishing());

        // A second screen, built with version 7, reads the count of 2. Its forced timeout shows
        // the unknown result together with the repeated-failure dialog.
        ConfigRouter3 b = start(7);
        assertTrue(b.mSmartLinker instanceof MulticastSmartLinker);
        // onTimeOut is called directly instead of waiting out the timer, and idle then applies
        // what it posted.
        b.onTimeOut();
        idle();
        assertTrue(shown(b, R.id.ly_unknow_result));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(b.getString(R.string.config_route3_error_twice_tip), shadowOf(d).getMessage().toString());
    }

    @Plug
    @Test
    public void scanSucceedsOnlyForThePlugWithTheAddSn() {
        ConfigRouter3 a = start(3);
        // add_sn is changed after the screen has started. Running scanRun by hand then finds no
        // plug with that serial, so both result layouts stay hidden.
        store("add_sn", "25000099");
        a.scanRun.run();
        idle();
        assertFalse(shown(a, R.id.ly_success_result));
        assertFalse(shown(a, R.id.ly_unknow_result));

        // a time-out shown before the scan finds the plug gives way to success, and one after it leaves success
        a.onTimeOut();
        idle();
        assertTrue(shown(a, R.id.ly_unknow_result));
        // Restoring the serial from setUp lets the next scan find the plug.
        store("add_sn", "25000001");
        a.scanRun.run();
        idle();
        assertTrue(shown(a, R.id.ly_success_result));
        assertFalse(shown(a, R.id.ly_unknow_result));
        a.onTimeOut();
        idle();
        assertTrue(shown(a, R.id.ly_success_result));
        assertFalse(shown(a, R.id.ly_unknow_result));
    }

    @Plug
    @Test
    public void leavingTheScreenStopsTheLink() throws Exception {
        store("pwd_Home", "home-pass");
        // The screen is built without start, so it has no version extra and tearDown does not
        // finish it; the controller takes it through destroy instead.
        ActivityController<ConfigRouter3> c = Robolectric.buildActivity(ConfigRouter3.class).setup();
        c.get().findViewById(R.id.connect).performClick();
        // Back is pressed right after connect, and the lifecycle then runs to destroy while the
        // link may still be in progress.
        c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        c.pause().stop().destroy();
        // Drains the main looper for about three seconds, sleeping 50 ms between passes, so a link
        // result still under way would have had time to post its toast.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
        }
        assertNull(ShadowToast.getTextOfLatestToast()); // no plug was told the network
    }

    @Test
    public void buttonsOpenTheirScreens() {
        ConfigRouter3 a = start(3);
        // labels and opened are parallel arrays: tapping labels[i] must start opened[i], which is
        // checked one pair at a time.
        int[] labels = {R.string.config_router3_page_tip9, R.string.config_router3_help1, R.string.config_router3_help2,
                R.string.config_router3_help3, R.string.config_router3_help};
        Class<?>[] opened = {ConfigHand1.class, ConfigRouter3help1.class, ConfigRouter3help2.class,
                ConfigRouter3help3.class, ConfigRouter2help.class};
        for (int i = 0; i < labels.length; i++) {
            tap(a, labels[i]);
            assertEquals(opened[i].getName(), next());
        }
        tap(a, R.string.config_router3_done);
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(a.isFinishing());

        ConfigRouter3 b = start(3);
        // The back_ly view and the hardware back key both return to ConfigRouter0.
        b.findViewById(R.id.back_ly).performClick();
        assertEquals(ConfigRouter0.class.getName(), next());
        assertTrue(b.isFinishing());
        start(3).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ConfigRouter0.class.getName(), next());
    }

    @Test
    public void networkListJoinsTheChosenNetwork() throws Exception {
        store("pwd_Office", "office-pass");
        // There are five scan results: Cafe twice, one with no name, and Office and Guest secured
        // with WPA2. scan builds each BSSID from the SSID length, so the two Cafe entries share
        // ac:cf:23:00:00:04.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Cafe", "[ESS]"), scan("Office", "[WPA2-PSK-CCMP][ESS]"),
                scan("Cafe", "[ESS]"), scan("", "[ESS]"), scan("Guest", "[WPA2-PSK-CCMP][ESS]")));
        ConfigRouter3 a = start(3);
        MyListView lv = (MyListView) a.findViewById(R.id.wifi_lv);
        assertEquals(4, lv.getAdapter().getCount()); // the header, Cafe once, Office, Guest; no unnamed one
        assertEquals("Guest", ((WifiBean) lv.getItemAtPosition(3)).getSsid());

        // Position 1 is Cafe, which is open ([ESS] only). Joining it configures key management
        // NONE, and the screen shows the progress bar with Cafe's name.
        shadowOf(lv).performItemClick(1);
        assertTrue(configured("Cafe").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        idle();
        assertTrue(shown(a, R.id.progressbar));
        assertEquals("Cafe", ((TextView) a.findViewById(R.id.connecting_tv)).getText().toString());

        // Office has a password saved under pwd_Office, so a tap joins it without asking. The
        // stored preSharedKey wraps that password in double quotes.
        ConfigRouter3 b = start(3);
        shadowOf((MyListView) b.findViewById(R.id.wifi_lv)).performItemClick(2);
        PlugService.waitFor(5, () -> shadowOf(wifi).isNetworkEnabled(1)); // ids follow the joins: Cafe 0, Office 1
        assertEquals("\"office-pass\"", configured("Office").preSharedKey);

        // Guest is secured and has no saved password, so the tap opens a popup that asks for one.
        ConfigRouter3 c = start(3);
        shadowOf((MyListView) c.findViewById(R.id.wifi_lv)).performItemClick(3);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View v = pop.getContentView();
        assertEquals("Guest", ((TextView) v.findViewById(R.id.config_page_net_msg_ssid_tv)).getText().toString());
        ((EditText) v.findViewById(R.id.config_page_net_msg_pwd_et)).setText("guest-pass");
        v.findViewById(R.id.config_page_net_msg_ok_btn).performClick();
        assertFalse(pop.isShowing());
        PlugService.waitFor(5, () -> shadowOf(wifi).isNetworkEnabled(2));
        assertEquals("\"guest-pass\"", configured("Guest").preSharedKey);
        // The typed password is not saved while the join is still pending. It is stored under
        // Guest only after the phone is on Guest and the screen shows iv.
        assertNull(UserPreference.initInstance(app).getPwdByRouterSsid("Guest"));
        join("Guest");
        PlugService.waitFor(20, () -> shown(c, R.id.iv));
        assertEquals("guest-pass", UserPreference.initInstance(app).getPwdByRouterSsid("Guest"));
    }

    /**
     * Builds a shadow ScanResult at -50 dBm on 2412 MHz whose BSSID ends in the SSID's length.
     * Guest, for example, gives ac:cf:23:00:00:05, so results with equal names get equal BSSIDs.
     */
    private static ScanResult scan(String ssid, String capabilities) {
        return ShadowScanResult.newInstance(ssid, "ac:cf:23:00:00:0" + ssid.length(), capabilities, -50, 2412);
    }
}
