/*
 * Tests SingleDeviceActivity under the PlugService rule: its energy, task and settings tabs, the
 * authorised users, and signing out on an unknown token. signIn writes the values a login and the
 * device list leave in the UserPreference file. open then builds the activity and takes its
 * MyHeadListView; for an online plug it waits until the cost text is filled, so each test starts
 * from loaded data. The other helpers click views, confirm the latest alert, wait for a toast, set
 * times through the TimePickerDialog, count list rows and read private fields by reflection.
 */
package com.yz.rc.device.activity;

import static com.yz.rc.PlugService.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yz.rc.PlugService;
import com.yz.rc.R;
import com.yz.rc.appstart.WhichLogin;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.http.HttpDeleteTask;
import com.yz.rc.device.http.HttpGetItemSet;

import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The plug screen, talking to the plug service stand-in as a signed-in user (alice) would. */
@RunWith(RobolectricTestRunner.class)
public class SingleDeviceActivityTest {

    /**
     * The serial of the plug that most tests open. The task, settings and user calls made straight
     * to the service use it too.
     */
    private static final String SN = "25000001";

    /**
     * The rule applies to every test in this class.
     */
    @Rule
    public PlugService service = new PlugService();

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<SingleDeviceActivity> controller;
    private SingleDeviceActivity activity;
    private MyHeadListView lv;

    /** What the login and the device list would have stored. */
    private void signIn(String token, String sn, String online, String firmware) {
        // Overwrites the same keys on each call, so a test can sign in again and then open a
        // second screen. A null firmware passed to putString removes the key, which is what
        // SharedPreferences.Editor does with a null value.
        app.getSharedPreferences(UserPreference.FILE, Context.MODE_PRIVATE).edit().putString("user_id", "1001")
                .putString("user_token", token).putString("curr_sn", sn).putString("is_online", online)
                .putString("curr_dev_fw_v", firmware).putString("currency_unit", "$")
                .putString("time_zone", "China Standard Time GMT+08:00").commit();
    }

    private void open() throws Exception {
        // Each call replaces controller, activity and lv, so the helpers after it act on the most
        // recently opened screen.
        controller = Robolectric.buildActivity(SingleDeviceActivity.class).setup();
        activity = controller.get();
        lv = (MyHeadListView) activity.findViewById(R.id.lv);
        // The wait applies only when is_online reads 1. An offline screen is checked as soon as
        // setup returns.
        if ("1".equals(UserPreference.initInstance(app).getIsonline())) {
            waitFor(10, () -> lv.getCostTv().getText().length() > 0);
        }
    }

    private void openOnline() throws Exception {
        signIn("tok-alice", SN, "1", null);
        open();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void waitForToast(int string) throws Exception {
        // Waits until the latest toast has this resource's text, so an earlier toast with other
        // text does not end the wait.
        waitFor(10, () -> activity.getString(string).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void confirm() {
        // Presses the positive button of the most recent alert dialog, such as the delete
        // confirmation shown after a long press.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Object field(String name) throws Exception {
        // Reads a private field by name. The tests use it for the chart dataset mDataset and the
        // popup view addUserView, and a missing name throws NoSuchFieldException.
        java.lang.reflect.Field field = SingleDeviceActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    /** Opens a time picker, sets the time and presses OK. */
    private void pickTime(View opener, int hour, int minute) {
        opener.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private int rows() {
        // The adapter holds one item more than the tab's rows, so subtracting one gives 0 for an
        // empty tab.
        return lv.getAdapter().getCount() - 1;
    }

    @Test
    public void energyTabShowsTheServiceReadingsAndTheLivePower() throws Exception {
        openOnline();
        assertEquals("1.24", text(lv.getCostTv()));
        assertEquals("12.5", text(lv.getEnergyTv()));
        assertEquals("2026-12-17 10:00", text(lv.getDateTv()));
        // The first series of the chart carries the service's power reading as its first point.
        XYSeries series = ((XYMultipleSeriesDataset) field("mDataset")).getSeriesAt(0);
        assertEquals(23.4, series.getY(0), 0);

        // The power message is sent again on every poll, so one sent before the screen is ready is
        // not the only chance. A failed send ends the wait with an AssertionError.
        waitFor(10, () -> {
            try {
                PlugService.send("/topic/T_DEVPW_" + SN, "{\"power\":\"31.5\"}");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return "31.5".equals(text(lv.getEnergyTv()));
        });
        // The live value is also appended to the chart as its last point.
        assertEquals(31.5, series.getY(series.getItemCount() - 1), 0);

        click(R.id.skip_ly);
        assertEquals(EnergyCostActivity.class.getName(), nextStarted().getComponent().getClassName());

        // a plug with no readings yet still gets its chart
        signIn("tok-alice", "25000002", "1", null);
        open();
        assertEquals("0.00", text(lv.getCostTv()));
        assertEquals(0, ((XYMultipleSeriesDataset) field("mDataset")).getSeriesAt(0).getY(0), 0);
    }

    @Test
    public void offlineAndRp100PlugsShowTheirViews() throws Exception {
        signIn("tok-alice", SN, "0", null);
        open();
        assertEquals(View.VISIBLE, lv.getOfflineTv().getVisibility());
        // An offline plug leaves the bottom layout with no children.
        assertEquals(0, lv.getBottomLy().getChildCount());

        // Firmware rp100 turns the offline screen into the no-data view and hides the off-power
        // row.
        signIn("tok-alice", SN, "0", "rp100");
        open();
        assertEquals(View.VISIBLE, lv.getNodataTv().getVisibility());
        assertEquals(View.GONE, lv.getOffPowerRl().getVisibility());
    }

    @Test
    public void taskTabListsOpensAddsAndDeletesTasks() throws Exception {
        openOnline();
        click(R.id.task_tv);
        waitFor(10, () -> rows() == 2);

        // Position 1 is the first task, because item 0 is not a row. Its fields travel as a
        // 16-item string list in which index 1 is the name and index 13 is the id 501, the id
        // deleted below.
        lv.performItemClick(null, 1, 0);
        List<String> fields = nextStarted().getStringArrayListExtra("currTask");
        assertEquals(16, fields.size());
        assertEquals("Morning on", fields.get(1));
        assertEquals("501", fields.get(13));

        click(R.id.add_task_iv);
        Intent add = nextStarted();
        assertEquals(SingleTimeActivity.class.getName(), add.getComponent().getClassName());
        // Adding starts SingleTimeActivity with no currTask; that absence is what separates adding
        // from editing.
        assertNull(add.getStringArrayListExtra("currTask"));

        // A long press on the first task asks for confirmation, then deletes the task on the
        // service and shows to1.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
        confirm();
        waitForToast(R.string.to1);
        assertEquals(1, rows());
        // the service no longer has it: deleting it again finds no such task
        assertEquals("3", new HttpDeleteTask(app).change("1001", SN, "501", "tok-alice"));

        // on the settings tab a tap on a user row opens no task
        click(R.id.set_tv);
        waitFor(10, () -> rows() == 1);
        lv.performItemClick(null, 1, 0);
        assertNull(nextStarted());
    }

    @Test
    public void pullDownAndComingBackReloadTheTab() throws Exception {
        openOnline();
        click(R.id.task_tv);
        waitFor(10, () -> rows() == 2);
        // Deletes task 502 directly on the service, so only a reload of the tab can bring the row
        // count down to 1.
        new HttpDeleteTask(app).change("1001", SN, "502", "tok-alice");
        View refresh = activity.findViewById(R.id.refresh);
        // The header whose visibility is checked below is the refresh layout's first child.
        View header = ((ViewGroup) refresh).getChildAt(0);
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // the first move past the slop is taken from the list; the header shows only where a release refreshes
        int[] ys = {10, 10 + slop * 2, 10 + slop * 2, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 50, ys[i], 0));
            // The header must still be hidden after the second move, which stays at the same
            // place, and must be visible after the long drag to 400.
            if (i == 2 || i == 3) {
                assertEquals(i == 3 ? View.VISIBLE : View.GONE, header.getVisibility());
            }
        }
        waitFor(10, () -> rows() == 1);

        new HttpDeleteTask(app).change("1001", SN, "501", "tok-alice");
        // Running pause, stop, restart, start and resume reloads the tab, which picks up the
        // deletion of 501 and leaves no rows.
        controller.pause().stop().restart().start().resume();
        waitFor(10, () -> rows() == 0);
    }

    @Test
    public void settingsTabShowsChangesAndSavesTheSettings() throws Exception {
        openOnline();
        click(R.id.set_tv);
        waitFor(10, () -> rows() == 1);
        // Times show in hours and minutes. Picking 1:05 below is saved as 65, so the delay is kept
        // in minutes and 2 h 15 min stands for 135.
        assertEquals("Turn off after 2 h 15 min", text(lv.getGuoshiTv()));
        assertTrue(lv.getGuoshiSwitchView().isChecked());
        assertFalse(lv.getBeforeTaskSwitchView().isChecked());
        assertEquals("3000", text(lv.getLiduan()));
        assertEquals("2500", text(lv.getBaohu()));
        assertEquals("1 h 30 min", text(lv.getTvYongdianTime()));

        lv.getBeforeTaskSwitchView().setChecked(true);
        pickTime(lv.getGuoshiRl(), 1, 5);
        assertEquals("Turn off after 1 h 5 min", text(lv.getGuoshiTv()));
        lv.getLiduan().setText("3200");

        // Each pair of peak and protection values is refused with its own message: a zero peak, a
        // peak equal to the protection value, and a peak of 3600 against 2500.
        String[][] refused = {{"0", "2500"}, {"2500", "2500"}, {"3600", "2500"}};
        int[] messages = {R.string.electr_protect_5, R.string.electr_protect_6, R.string.electr_protect_7};
        for (int i = 0; i < refused.length; i++) {
            lv.getLiduan().setText(refused[i][0]);
            lv.getBaohu().setText(refused[i][1]);
            click(R.id.save_tv);
            assertEquals(activity.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        lv.getLiduan().setText("3200");
        // A protection time of 0:00 is refused with electr_protect_8, while 0:45 is accepted and
        // saved as 45.
        pickTime(lv.getTvYongdianTime(), 0, 0);
        click(R.id.save_tv);
        assertEquals(activity.getString(R.string.electr_protect_8), ShadowToast.getTextOfLatestToast());

        pickTime(lv.getTvYongdianTime(), 0, 45);
        click(R.id.save_tv);
        waitForToast(R.string.to10);
        // The settings are read back straight from the service, which shows the save reached it
        // and did not only change the screen.
        Setting saved = new HttpGetItemSet(app).getTaskList("1001", SN, "tok-alice");
        assertEquals("1", saved.getIsBefore());
        assertEquals("65", saved.getDelayTime());
        assertEquals("3200", saved.getPower_peak());
        assertEquals(45, saved.getPower_protect_time());
        // After saving, the tab reloads and shows the saved peak with its single row.
        waitFor(10, () -> "3200".equals(text(lv.getLiduan())) && rows() == 1);
    }

    @Test
    public void authorisedUsersAreAddedAndRemovedOnTheService() throws Exception {
        openOnline();
        click(R.id.set_tv);
        waitFor(10, () -> rows() == 1);
        // Each name is typed into the add-user popup and must raise its own toast. Afterwards the
        // service lists bob and carol but not nobody.
        String[] names = {"nobody", "bob", "carol"};
        int[] messages = {R.string.to13, R.string.to14, R.string.to10};
        for (int i = 0; i < names.length; i++) {
            click(R.id.set_add_iv);
            // The popup is reached through the activity's addUserView field and not through the
            // window's views.
            View pop = (View) field("addUserView");
            ((EditText) pop.findViewById(R.id.et)).setText(names[i]);
            pop.findViewById(R.id.btn).performClick();
            waitForToast(messages[i]);
        }
        waitFor(10, () -> rows() == 2);
        assertEquals("[bob, carol]", new HttpGetItemSet(app).getTaskList("1001", SN, "tok-alice").getUserName().toString());

        // Long-pressing position 1 removes bob, the first user row, and leaves only carol on the
        // service.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
        confirm();
        waitForToast(R.string.to1);
        assertEquals(1, rows());
        assertEquals("[carol]", new HttpGetItemSet(app).getTaskList("1001", SN, "tok-alice").getUserName().toString());
    }

    @Test
    public void anUnknownTokenSignsOutAndARequestErrorIsShown() throws Exception {
        signIn("tok-alice", "99999999", "0", null);
        open();
        click(R.id.task_tv);
        waitForToast(R.string.common_request_error);

        signIn("stale-token", SN, "0", null);
        // auto_login_flag is set to 1 beforehand, so its reset to 0 by the sign-out can be seen.
        app.getSharedPreferences(UserPreference.FILE, Context.MODE_PRIVATE).edit().putString("auto_login_flag", "1").commit();
        open();
        click(R.id.set_tv);
        // The stale token makes the settings request sign out: the screen finishes and starts
        // WhichLogin with FLAG_ACTIVITY_CLEAR_TASK.
        waitFor(10, () -> activity.isFinishing());
        Intent intent = nextStarted();
        assertEquals(WhichLogin.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("0", UserPreference.initInstance(app).getAutoLoginFlag());
        assertEquals(activity.getString(R.string.other_login), ShadowToast.getTextOfLatestToast());
    }
}
