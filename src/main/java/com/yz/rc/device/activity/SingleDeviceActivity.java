/*
 * Shows one device's screen with three tabs (energy, tasks, settings) and runs each server request
 * on a thread pool through the single shared runnable, whose branch is picked by askFlag. The
 * worker never touches views: it posts integer codes to handler, which runs on the main thread,
 * dismisses the progress dialog and updates the list header or adapters. Callers must set askFlag,
 * and show a new dialog, before handing runnable to ThreadPoolUtils, because most handler codes
 * call dialog.dismiss(). Settings are loaded into setting, copied into setCommit by initSetData,
 * edited in place by the listeners from initSet, and sent back on save. The energy tab also
 * subscribes to a STOMP topic whose messages update currPower and the chart.
 */
package com.yz.rc.device.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.yz.rc.R;
import com.yz.rc.appstart.BaseActivity;
import com.yz.rc.common.data.DBManager;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.errhandler.OtherLoginHandler;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.http.HttpAddUser;
import com.yz.rc.device.http.HttpDeleteTask;
import com.yz.rc.device.http.HttpDeleteUser;
import com.yz.rc.device.http.HttpGetItemPower;
import com.yz.rc.device.http.HttpGetItemSet;
import com.yz.rc.device.http.HttpGetTask;
import com.yz.rc.device.http.HttpModifyItemSetting;
import com.yz.rc.device.ui.Chart;
import com.yz.rc.device.ui.PullToRefreshView;
import com.yz.rc.device.util.ConnectionUtility;
import com.yz.rc.task.activity.Task;
import com.yz.rc.task.activity.TaskLvAdapter;
import com.yz.rc.util.Logger;
import com.yz.rc.util.TimeZoneUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

import pk.aamir.stompj.MessageHandler;

/**
 * 单个设备名称
 * 
 * 
 */
public class SingleDeviceActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PopupWindow.OnDismissListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, MessageHandler {

	/**
	 * Progress dialog for the request in flight. A new one is created before each request, and the
	 * handler codes that end a request dismiss it.
	 */
	private CustomDialog dialog;

	private LinearLayout backLy;

	private LinearLayout ecostLy;

	private PullToRefreshView mPullToRefreshView;

	private TextView energyTv;

	private TextView saveTv;

	private ImageView energyBgIv;

	private TextView taskTv;

	private ImageView taskBgIv;

	private TextView setTv;

	private ImageView setBgIv;

	private ListView lv;

	/**
	 * Header list that holds every tab's controls. Each tab swaps in its own adapter.
	 */
	private MyHeadListView myLv;

	private LinearLayout shijianduanLy;

	private LinearLayout yanshiLy;

	private LinearLayout dingshiLy;

	private ImageView addIv;

	private View taskView;

	private PopupWindow logPop;

	private View logView;

	private ListView popLv;

	/**
	 * Picks the branch runnable runs: 1 power readings, 3 task list, 4 delete currTask, 5 fetch
	 * settings, 6 save setCommit, 7 add the typed user, 8 delete currName. It is read on the
	 * worker thread, so it must be set before the runnable is queued.
	 */
	private int askFlag = 1;

	private UserPreference userP;

	private DBManager dbManager;

	/**
	 * Active tab: 1 energy, 2 tasks, 3 settings. onClick sets it, and onRestart, onHeaderRefresh
	 * and the item listeners read it.
	 */
	private int tabFlag = 1;

	private String index = "1";

	private GraphicalView mChartView;

	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();;

	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

	/**
	 * The worker replaces this list on each askFlag 3 fetch. Handler code 6 removes currTask from
	 * it after a successful delete.
	 */
	private List<Task> taskList = null;

	private String id;

	private TaskLvAdapter taskAdapter;

	/**
	 * Filled by the askFlag 1 fetch. initChart reads the first entry for cost, power and date. The
	 * worker takes currPower from the last entry.
	 */
	private List<Power> powerList;

	/**
	 * Settings as last returned by the server. initSetData reads them into the views and into
	 * setCommit.
	 */
	private Setting setting;

	/**
	 * Pending settings edited by the switches, text watchers and time pickers. askFlag 6 sends
	 * them.
	 */
	private Setting setCommit = new Setting();

	private List<Log> logList;

	private LogLvAdapter logAp;

	/**
	 * User name picked by a long press in the settings list. askFlag 8 deletes it, and handler
	 * code 4 removes it locally.
	 */
	private String currName;

	private SettingLvAdapter setAdapter = null;

	/**
	 * Task picked by a long press or a click. askFlag 4 deletes it on the server, and handler code
	 * 6 removes it from taskList.
	 */
	private Task currTask;

	private SaveEnergyLvAdapter saveAdapter;

	private String isFirst = "1";

	/**
	 * Long-name time zone built from the preference in initView. It stays null when the preference
	 * is null or empty, and it is passed to the power request.
	 */
	private String timeZone;

	private String currUid;

	private ImageView addTaskIv;

	private EditText userEt;

	private View addUserView;

	private PopupWindow addUserpop;

	private Button okBtn;

	private PopupWindow pop;

	/**
	 * Formatted labels built in timeSetListener. Handler codes 10, 11 and 12 show them.
	 */
	private String guoshiTimeStr;

	private String beforeTaskStr;

	private String afterTaskStr;

	/**
	 * Set to "1", "2" or "3" before a time picker opens. It tells the shared timeSetListener which
	 * of the three fields to update.
	 */
	private String flag;

	private Log currLog;

	private ConnectionUtility connectionUtility;

	/**
	 * Latest power reading. The worker sets it from the last powerList entry, and onMessage sets
	 * it from each STOMP message.
	 */
	private double currPower;

	private Chart chart;

	// 根据 askFlag 在后台执行对应的请求

	Runnable runnable = new Runnable() {

		// Runs on a pool thread. Each branch calls one HTTP helper and turns its result into a
		// handler code: 25 shows a request error and 26 hands off to OtherLoginHandler.
		public void run() {
			try {
				if (askFlag == 1) {
					powerList = new HttpGetItemPower(getApplicationContext()).getPower(userP.getUserId(),
							userP.getUserToken(), userP.getCurrSn(), timeZone, "0");
					// A null list posts no message at all.
					if (powerList != null && !"".equals(powerList)) {
						if (powerList.size() > 0) {
							// An isErr of "1" on the first element marks the whole response as an
							// error.
							if ("1".equals(powerList.get(0).getIsErr())) {
								handler.sendEmptyMessage(25);
							} else {
								// Uses the last reading: with three entries it parses index 2. A
								// non-numeric value throws NumberFormatException, and the catch
								// below turns it into code 25.
								currPower = Double.parseDouble(powerList.get(powerList.size() - 1).getCurrPower());
								handler.sendEmptyMessage(23);
							}
						} else {
							// An empty list still reaches initChart through code 23.
							handler.sendEmptyMessage(23);

						}
					}
				} else if (askFlag == 3) {
					taskList = new HttpGetTask(getApplicationContext()).getTaskList(userP.getUserId(),
							userP.getCurrSn(), userP.getUserToken());
					if (taskList != null && !"".equals(taskList)) {
						if (taskList.size() > 0) {
							// Code 5 builds the list, and initList then leaves click listeners off
							// for error data. Code 25 then shows the error toast. Both codes
							// dismiss the dialog.
							if ("1".equals(taskList.get(0).getIsErrData())) {
								handler.sendEmptyMessage(5);
								handler.sendEmptyMessage(25);
							} else if ("2".equals(taskList.get(0).getIsErrData())) {
								handler.sendEmptyMessage(26);
							} else {
								handler.sendEmptyMessage(5);
							}
						} else {
							handler.sendEmptyMessage(5);
						}
					}
				} else if (askFlag == 4) {
					// Result codes: "1" success (code 6), "18" gives code 21, "2" gives code 26,
					// and anything else, including null or empty, gives code 7.
					String res = new HttpDeleteTask(getApplicationContext()).change(userP.getUserId(),
							userP.getCurrSn(), currTask.getTaskId(), userP.getUserToken());
					if (res == null || "".equals(res)) {
						handler.sendEmptyMessage(7);
					} else {
						if ("1".equals(res)) {
							// Message 6 removes the task from the shared list on the UI thread,
							// then refreshes the adapter.
							handler.sendEmptyMessage(6);
						} else if ("18".equals(res)) {
							handler.sendEmptyMessage(21);
						} else if ("2".equals(res)) {
							handler.sendEmptyMessage(26);
						} else {
							handler.sendEmptyMessage(7);
						}
					}
				} else if (askFlag == 5) {
					// A settings isErrData of "1" is a request error and "2" goes to
					// OtherLoginHandler. Otherwise code 8 fills the settings views.
					setting = new HttpGetItemSet(getApplicationContext()).getTaskList(userP.getUserId(),
							userP.getCurrSn(), userP.getUserToken());
					if (setting != null && !"".equals(setting)) {

						if ("1".equals(setting.getIsErrData())) {
							handler.sendEmptyMessage(25);
						} else if ("2".equals(setting.getIsErrData())) {
							handler.sendEmptyMessage(26);
						} else {
							handler.sendEmptyMessage(8);
						}
					}
				} else if (askFlag == 6) {
					// The int fields is_powerrang and power_protect_time are sent as strings,
					// built with + "".
					String res = new HttpModifyItemSetting(getApplicationContext()).modifySetting(userP.getUserId(),
							userP.getCurrSn(), setCommit, userP.getUserToken(),
							setCommit.getIs_powerrang() + "", setCommit.getPower_protect(), setCommit.getPower_peak(),
							setCommit.getPower_protect_time() + "");
					if (res == null || "".equals(res)) {
						handler.sendEmptyMessage(14);
					} else {
						if ("1".equals(res)) {
							// Code 13 shows success and then fetches the settings again with
							// askFlag 5.
							handler.sendEmptyMessage(13);
						} else if ("2".equals(res)) {
							handler.sendEmptyMessage(26);
						} else {
							handler.sendEmptyMessage(14);
						}
					}
				} else if (askFlag == 7) {
					// Reads the typed name from userEt on this worker thread. userEt keeps its
					// reference after onDismiss clears addUserView. Results "26", "27" and "16"
					// map to codes 19, 20 and 21.
					String res = new HttpAddUser(getApplicationContext()).addUser(userP.getUserId(), userP.getCurrSn(),
							userEt.getText().toString(), userP.getUserToken());
					if (res == null || "".equals(res)) {
						handler.sendEmptyMessage(14);
					} else {
						if ("1".equals(res)) {
							handler.sendEmptyMessage(13);
						} else if ("26".equals(res)) {
							handler.sendEmptyMessage(19);
						} else if ("27".equals(res)) {
							handler.sendEmptyMessage(20);
						} else if ("2".equals(res)) {
							handler.sendEmptyMessage(26);
						} else if ("16".equals(res)) {
							handler.sendEmptyMessage(21);
						} else {
							handler.sendEmptyMessage(14);
						}
					}
				} else if (askFlag == 8) {
					// Deletes currName. "1" leads to code 4, which removes the name locally.
					String res = new HttpDeleteUser(getApplicationContext()).delete(userP.getUserId(),
							userP.getCurrSn(), currName, userP.getUserToken());
					if (res == null || "".equals(res)) {
						handler.sendEmptyMessage(7);
					} else {
						if ("1".equals(res)) {
							// Message 4 removes the name from the settings' user list on the UI
							// thread, then refreshes the adapter bound to that list.
							handler.sendEmptyMessage(4);
						} else if ("2".equals(res)) {
							handler.sendEmptyMessage(26);
						} else {
							handler.sendEmptyMessage(7);
						}
					}
				} else if (askFlag == 9) {

				}
			} catch (Exception e) {
				// Any exception, including a NullPointerException or NumberFormatException from
				// any branch, is reported as code 25. The interrupt flag is then set on the pool
				// thread.
				handler.sendEmptyMessage(25);
				Thread.currentThread().interrupt();
			}
		}
	};

	/**
	 * Created during construction on the main thread, so handleMessage runs there. That lets the
	 * worker and STOMP threads update views only by posting codes.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				finish();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_login_error), 2000)
						.show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to6), 2000).show();
				break;
			// List.remove(Object) drops the first name equal to currName. The adapter is pointed
			// at the same list and refreshed.
			case 4:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to1), 2000).show();
				dialog.dismiss();
				setting.getUserName().remove(currName);
				setAdapter.setlist(setting.getUserName());
				setAdapter.notifyDataSetChanged();
				break;
			case 5:
				dialog.dismiss();
				initList();
				break;
			// Removes the first element equal to currTask and rebinds the adapter to the shrunken
			// list.
			case 6:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to1), 2000).show();
				dialog.dismiss();
				taskList.remove(currTask);
				taskAdapter.setlist(taskList);
				taskAdapter.notifyDataSetChanged();
				break;
			case 7:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to2), 2000).show();
				break;
			case 8:
				dialog.dismiss();
				initSetData();
				break;
			case 9:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to5), 2000).show();
				break;
			// Codes 10 to 12 copy the labels built in timeSetListener into the matching header
			// text views.
			case 10:
				myLv.getGuoshiTv().setText(guoshiTimeStr);
				break;
			case 11:
				myLv.getBeforeTaskTv().setText(beforeTaskStr);
				break;
			case 12:
				myLv.getAfterTaskTv().setText(afterTaskStr);
				break;
			// After a successful save or add-user, reloads settings so the views show the server
			// state. It needs its own dialog because the old one was just dismissed.
			case 13:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to10), 2000).show();
				askFlag = 5;
				dialog = new CustomDialog(SingleDeviceActivity.this, R.style.AskDialogStyle,
						CustomDialog.AlertType.DIALOG_LOADING);
				dialog.show();
				ThreadPoolUtils.execute(runnable);
				break;
			case 14:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to11), 2000).show();
				break;
			// Binds an empty settings adapter, which hides the authorized-user rows when the auth
			// switch is turned off.
			case 15:
				List<String> ls = new ArrayList<String>();
				SettingLvAdapter sa = new SettingLvAdapter(SingleDeviceActivity.this.getApplicationContext(), ls);
				myLv.setAdapter(sa);
				break;
			case 17:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to1), 2000).show();
				dialog.dismiss();
				logAp.setLogList(logList);
				logAp.notifyDataSetChanged();
				break;
			case 18:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to12), 2000).show();
				break;
			case 19:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to13), 2000).show();
				break;
			case 20:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to14), 2000).show();
				break;
			case 21:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to8), 2000).show();
				break;
			case 22:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to5), 2000).show();
				break;
			case 23:
				dialog.dismiss();
				initChart();
				break;
			// Posted by onMessage from the STOMP thread, so the header text is written on the main
			// thread.
			case 24:
				myLv.getEnergyTv().setText(currPower+"");
				break;
			case 25:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(),
						SingleDeviceActivity.this.getString(R.string.common_request_error), 2000).show();
				break;
			case 26:
				dialog.dismiss();
				new OtherLoginHandler(SingleDeviceActivity.this);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_device_page);
		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
	}

	/**
	 * On return from another activity, for example SingleTimeActivity after editing a task,
	 * reloads the task or settings tab. The energy tab is not reloaded.
	 */
	@Override
	protected void onRestart() {
		if (tabFlag == 2) {
			askFlag = 3;
		} else if (tabFlag == 3) {
			askFlag = 5;
		}
		if (tabFlag != 1) {
			dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
			dialog.show();
			ThreadPoolUtils.execute(runnable);
		}
		super.onRestart();
	}

	private void initView() {

		dbManager = new DBManager(this);
		userP = UserPreference.initInstance(this);
		String tz = userP.getTimeZone();
		// When formatting the stored zone throws, the zone falls back to "GMT+08:00".
		if (!"".equals(tz) && tz != null) {
			try {
				timeZone = TimeZoneUtils.formatTimeZoneAsLongName(tz);
			} catch (Exception e) {
				e.printStackTrace();
				timeZone = "GMT+08:00";
			}
		}
		index = userP.getDeviceInconIndex();
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		addTaskIv = (ImageView) super.findViewById(R.id.add_task_iv);
		addTaskIv.setOnClickListener(this);

		saveTv = (TextView) super.findViewById(R.id.save_tv);
		saveTv.setOnClickListener(this);

		energyTv = (TextView) super.findViewById(R.id.energy_tv);
		energyTv.setOnClickListener(this);
		taskTv = (TextView) super.findViewById(R.id.task_tv);
		taskTv.setOnClickListener(this);
		setTv = (TextView) super.findViewById(R.id.set_tv);
		setTv.setOnClickListener(this);

		energyBgIv = (ImageView) super.findViewById(R.id.energybg_iv);
		taskBgIv = (ImageView) super.findViewById(R.id.taskbg_iv);
		setBgIv = (ImageView) super.findViewById(R.id.setbg_iv);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		myLv = (MyHeadListView) super.findViewById(R.id.lv);
		checkWhatFwVer();
	}

	/**
	 * Hides the settings block. For firmware "rp100" it shows a no-data text and removes the
	 * bottom views. Otherwise it starts the power fetch when online (askFlag still holds its
	 * initial 1) or shows the offline text. Only the non-rp100 path wires the skip layout.
	 */
	private void checkWhatFwVer() {
		myLv.getSetLy().setVisibility(View.GONE);
		if ("rp100".equals(userP.getCurrDevFwV())) {
			myLv.getNodataTv().setVisibility(View.VISIBLE);
			myLv.getBottomLy().removeAllViews();
			myLv.getOffPowerRl().setVisibility(View.GONE);
		} else {
			if ("1".equals(userP.getIsonline())) {
				dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
				dialog.show();
				ThreadPoolUtils.execute(runnable);
			} else {
				myLv.getOfflineTv().setVisibility(View.VISIBLE);
				myLv.getBottomLy().removeAllViews();
			}
			myLv.getSkipLy().setOnClickListener(this);
		}

		List<String> list = new ArrayList<String>();
		saveAdapter = new SaveEnergyLvAdapter(this, list);
		myLv.setAdapter(saveAdapter);

	}

	/**
	 * Opens a STOMP connection and subscribes on a separate thread, so no network work runs on the
	 * main thread. It then builds the line chart from the shared dataset and renderer, seeded with
	 * currPower, and fills the header from powerList.
	 */
	private void initChart() {
		
		// 创建连接
		connectionUtility = new ConnectionUtility(getString(R.string.stomp_host),
				61613, getString(R.string.stomp_login), getString(R.string.stomp_password), "singleDevice_mq");
		// 开始连接

		new Thread() {
			@Override
			public void run() {
				
		        // Topic name is "/topic/T_DEVPW_" plus the current device serial. Messages arrive
		        // in onMessage.
		        connectionUtility.addMessageHandler("/topic/T_DEVPW_"+userP.getCurrSn(), SingleDeviceActivity.this);
				super.run();
			}
		}.start();

		mChartView = ChartFactory.getLineChartView(getApplicationContext(), mDataset, mRenderer);
		
		chart = new Chart(mDataset, mRenderer, mChartView,currPower);
		chart.setPowerChart();

		// The chart view is added to the header's chart layout.
		myLv.getCharLy().addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		List<String> list = new ArrayList<String>();
		saveAdapter = new SaveEnergyLvAdapter(this, list);
		myLv.setAdapter(saveAdapter);

		// A cost of "0", or no readings yet, shows as "0.00". Other values are rounded half-up to
		// two places, then printed as a double, so "1.235" shows 1.24 and "1.5" shows 1.5.
		if (!powerList.isEmpty() && !powerList.get(0).getCurrCost().equals("0")) {
			BigDecimal bi = new BigDecimal(powerList.get(0).getCurrCost());
			double bdstr = bi.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			myLv.getCostTv().setText(bdstr + "");
		} else {
			myLv.getCostTv().setText("0.00");
		}
		
		// The header is filled from the first entry of powerList, when there is one.
		if (!powerList.isEmpty()) {
			myLv.getEnergyTv().setText(powerList.get(0).getCurrPower());
			myLv.getDanweiTv().setText("W");
			myLv.getDateTv().setText(powerList.get(0).getDate());
		}

		// Passes the currency unit stored in the user preference to the header.
		String cu = userP.getCurrencyUnit();
		myLv.setCurrencyUnit(cu);

	}

	/**
	 * Binds the freshly fetched taskList. Click and long-click listeners are attached only when
	 * the first item is not error data. An empty list gets a transparent selector so taps show no
	 * highlight.
	 */
	private void initList() {
		taskAdapter = new TaskLvAdapter(SingleDeviceActivity.this, taskList, 1);
		myLv.setAdapter(taskAdapter);
		if (taskList.size() > 0) {
			if (!"1".equals(taskList.get(0).getIsErrData())) {
				myLv.setOnItemClickListener(this);
				myLv.setOnItemLongClickListener(this);
			}
		} else {
			myLv.setSelector(R.color.transparent);
		}

	}

	/**
	 * Confirms a task delete before starting askFlag 4. Inside onClick the parameter named dialog
	 * hides the field, so the progress dialog is reached through SingleDeviceActivity.this.dialog.
	 */
	private void deleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.notice));
		builder.setMessage(getResources().getString(R.string.task_del_content));
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				askFlag = 4;
				dialog.dismiss();
				SingleDeviceActivity.this.dialog = new CustomDialog(SingleDeviceActivity.this, R.style.AskDialogStyle,
						CustomDialog.AlertType.DIALOG_DELETE);
				SingleDeviceActivity.this.dialog.show();
				ThreadPoolUtils.execute(runnable);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});
		builder.show();
	}

	/**
	 * Same flow as deleteDialog, but it deletes currName with askFlag 8.
	 */
	private void deleteUserDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.notice));
		builder.setMessage(getResources().getString(R.string.single_device_setting_del_user));
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				askFlag = 8;
				SingleDeviceActivity.this.dialog = new CustomDialog(SingleDeviceActivity.this, R.style.AskDialogStyle,
						CustomDialog.AlertType.DIALOG_DELETE);
				SingleDeviceActivity.this.dialog.show();
				ThreadPoolUtils.execute(runnable);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});
		builder.show();
	}

	/**
	 * Builds the add-user view and popup only when they are null. onDismiss clears both, so each
	 * opening starts with an empty field. The window is dimmed to alpha 0.5 while the popup shows,
	 * and onDismiss restores it to 1.
	 */
	private void showAddUserPop() {
		LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (addUserView == null) {
			addUserView = layoutIn.inflate(R.layout.sd_add_user_pop, null);
			userEt = (EditText) addUserView.findViewById(R.id.et);
			userEt.setFocusable(true);
			userEt.setFocusableInTouchMode(true);
			userEt.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) userEt.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(userEt, 0);
			okBtn = (Button) addUserView.findViewById(R.id.btn);
			okBtn.setOnClickListener(this);
		}

		if (addUserpop == null) {
			addUserpop = new PopupWindow(addUserView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			addUserpop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			addUserpop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			addUserpop.setAnimationStyle(R.style.popuStyle);
			addUserpop.setBackgroundDrawable(new BitmapDrawable());
		}
		addUserpop.showAtLocation(findViewById(R.id.content), Gravity.BOTTOM, 0, 0);
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		addUserpop.setOnDismissListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			// Build.VERSION.SDK is a string, so it is parsed here. The transition runs only above
			// level 5.
			int sdkVersion = Integer.valueOf(Build.VERSION.SDK);// 5以上才有过渡效果
			if (sdkVersion > 5)
				SingleDeviceActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			break;
		case R.id.task_tv:
			tabFlag = 2;
			addTaskIv.setVisibility(View.VISIBLE);
			saveTv.setVisibility(View.INVISIBLE);
			energyTv.setTextColor(this.getResources().getColor(R.color.text_co));
			taskTv.setTextColor(this.getResources().getColor(R.color.common_bg));
			setTv.setTextColor(this.getResources().getColor(R.color.text_co));
			energyBgIv.setVisibility(View.INVISIBLE);
			taskBgIv.setVisibility(View.VISIBLE);
			setBgIv.setVisibility(View.INVISIBLE);
			myLv.getSetLy().setVisibility(View.GONE);
			myLv.getEcostLy().setVisibility(View.GONE);
			// The task list is emptied, or created, and bound before the fetch, so rows from an
			// earlier load don't show while loading.
			if (taskList != null) {
				taskList.clear();
			} else {
				taskList = new ArrayList<Task>();
			}
			taskAdapter = new TaskLvAdapter(this, taskList, 1);
			myLv.setAdapter(taskAdapter);
			askFlag = 3;
			dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
			dialog.show();
			ThreadPoolUtils.execute(runnable);
			break;
		// Confirm button of the add-user popup. It hides the keyboard, dismisses the popup, which
		// triggers onDismiss, then sends the typed name with askFlag 7.
		case R.id.btn:
			InputMethodManager localInputMethodManager = (InputMethodManager) this.getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			localInputMethodManager.hideSoftInputFromWindow(this.userEt.getWindowToken(), 0);
			addUserpop.dismiss();
			askFlag = 7;
			dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
			dialog.show();
			ThreadPoolUtils.execute(runnable);
			break;
		case R.id.save_tv:
			askFlag = 6;
			// 电器保护
			if (setCommit.getIs_powerrang() == 1) {
				if (setCommit.getPower_peak().equals("") || setCommit.getPower_peak().equals("0")
						|| setCommit.getPower_protect().equals("") || setCommit.getPower_protect().equals("0")) {
					Toast.makeText(getApplicationContext(), R.string.electr_protect_5, Toast.LENGTH_SHORT).show();
					break;
				}
				// Integer.parseInt throws on non-numeric text, and nothing here catches it.
				if (Integer.parseInt(setCommit.getPower_peak()) <= Integer.parseInt(setCommit.getPower_protect())) {
					Toast.makeText(getApplicationContext(), R.string.electr_protect_6, Toast.LENGTH_SHORT).show();
					break;
				}
				if (Integer.parseInt(setCommit.getPower_peak()) > getCurLiduanPower()) {
					Toast.makeText(getApplicationContext(), R.string.electr_protect_7, Toast.LENGTH_SHORT).show();
					break;
				}
				if (setCommit.getPower_protect_time() == 0) {
					Toast.makeText(getApplicationContext(), R.string.electr_protect_8, Toast.LENGTH_SHORT).show();
					break;
				}
			}
			dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
			dialog.show();
			ThreadPoolUtils.execute(runnable);
			break;
		case R.id.skip_ly:
			startActivity(new Intent(getApplicationContext(), EnergyCostActivity.class));
			finish();
			if (Integer.valueOf(Build.VERSION.SDK) > 5)
				SingleDeviceActivity.this.overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			break;
		// Switching to energy only changes the UI and binds an empty adapter. No request is made.
		case R.id.energy_tv:
			tabFlag = 1;
			addTaskIv.setVisibility(View.INVISIBLE);
			saveTv.setVisibility(View.INVISIBLE);
			energyTv.setTextColor(this.getResources().getColor(R.color.common_bg));
			taskTv.setTextColor(this.getResources().getColor(R.color.text_co));
			setTv.setTextColor(this.getResources().getColor(R.color.text_co));
			energyBgIv.setVisibility(View.VISIBLE);
			taskBgIv.setVisibility(View.INVISIBLE);
			setBgIv.setVisibility(View.INVISIBLE);
			myLv.getSetLy().setVisibility(View.GONE);
			myLv.getEcostLy().setVisibility(View.VISIBLE);
			List<String> list = new ArrayList<String>();
			saveAdapter = new SaveEnergyLvAdapter(this, list);
			myLv.setAdapter(saveAdapter);
			break;
		case R.id.guoshi_rl:
			flag = "1";
			// Stored delays are minutes, so 95 opens the picker at 1:35.
			new TimePickerDialog(this, timeSetListener, Integer.parseInt(setting.getDelayTime()) / 60,
					Integer.parseInt(setting.getDelayTime()) % 60, true).show();
			break;
		case R.id.guoshi_tv:
			flag = "1";
			new TimePickerDialog(this, timeSetListener, Integer.parseInt(setting.getDelayTime()) / 60,
					Integer.parseInt(setting.getDelayTime()) % 60, true).show();
			break;
		case R.id.beforetask_rl:
			flag = "2";
			new TimePickerDialog(this, timeSetListener, Integer.parseInt(setting.getBeforeTime()) / 60,
					Integer.parseInt(setting.getBeforeTime()) % 60, true).show();
			break;
		case R.id.aftertask_rl:
			flag = "3";
			new TimePickerDialog(this, timeSetListener, Integer.parseInt(setting.getAfterTime()) / 60,
					Integer.parseInt(setting.getAfterTime()) % 60, true).show();
			break;
		case R.id.set_add_iv:
			isFirst = "0";
			showAddUserPop();
			break;
		// Stores task flag "1" before opening SingleTimeActivity. A row click stores "0".
		case R.id.add_task_iv:
			userP.setTaskFlag("1");
			startActivity(new Intent(getApplicationContext(), SingleTimeActivity.class));
			if (Integer.valueOf(Build.VERSION.SDK) > 5)
				SingleDeviceActivity.this.overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			break;
		case R.id.set_tv:
			tabFlag = 3;
			addTaskIv.setVisibility(View.INVISIBLE);
			saveTv.setVisibility(View.VISIBLE);
			energyTv.setTextColor(this.getResources().getColor(R.color.text_co));
			taskTv.setTextColor(this.getResources().getColor(R.color.text_co));
			setTv.setTextColor(this.getResources().getColor(R.color.common_bg));
			energyBgIv.setVisibility(View.INVISIBLE);
			taskBgIv.setVisibility(View.INVISIBLE);
			setBgIv.setVisibility(View.VISIBLE);
			myLv.getSetLy().setVisibility(View.VISIBLE);
			myLv.getEcostLy().setVisibility(View.GONE);
			// The user-name list is cleared in place, so the new setAdapter and the later fetch
			// result share one list.
			if (setting != null) {
				setting.getUserName().clear();
			} else {
				setting = new Setting();
			}
			setAdapter = new SettingLvAdapter(getApplicationContext(), setting.getUserName());
			myLv.setAdapter(setAdapter);
			askFlag = 5;
			initSet();
			break;
		}
	}

	/**
	 * Wires each settings control so it writes straight into setCommit and shows or hides its
	 * detail row. It then starts the askFlag 5 fetch that the caller selected.
	 */
	private void initSet() {
		myLv.getGuoshiRl().setOnClickListener(this);
		myLv.getGuoshiSwitchView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setCommit.setIsDelay("1");
					myLv.getGuoshiRl().setVisibility(View.VISIBLE);
				} else {
					setCommit.setIsDelay("0");
					myLv.getGuoshiRl().setVisibility(View.GONE);
				}
			}
		});
		myLv.getBeforeTaskRl().setOnClickListener(this);
		myLv.getBeforeTaskSwitchView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setCommit.setIsBefore("1");
					myLv.getBeforeTaskRl().setVisibility(View.VISIBLE);
				} else {
					setCommit.setIsBefore("0");
					myLv.getBeforeTaskRl().setVisibility(View.GONE);
				}
			}
		});

		myLv.getAfterTaskRl().setOnClickListener(this);
		myLv.getAfterTaskSwitchView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setCommit.setIsAfter("1");
					myLv.getAfterTaskRl().setVisibility(View.VISIBLE);
				} else {
					setCommit.setIsAfter("0");
					myLv.getAfterTaskRl().setVisibility(View.GONE);
				}
			}
		});

		myLv.getPowerOffSwitchView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 打开断电后继续执行任务的功能
				if (isChecked) {
					setCommit.setIsPowerOff("1");
				} else {
					setCommit.setIsPowerOff("0");
				}
			}
		});

		myLv.getOfflineSwitchView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setCommit.setIsOffLine("1");
				} else {
					setCommit.setIsOffLine("0");
				}
			}
		});

		myLv.getAuthSwitchView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 打开授权设备功能
				if (isChecked) {
					myLv.getSetAddRl().setVisibility(View.VISIBLE);
					myLv.setAdapter(setAdapter);
				} else {
					myLv.getSetAddRl().setVisibility(View.GONE);
					handler.sendEmptyMessage(15);
				}
			}
		});

		// Seeds the picker from the pending time, or from the server time when the pending one is
		// 0. 90 minutes opens at 1:30. The chosen time is stored back as hour * 60 + minute.
		myLv.getTvYongdianTime().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int hour = 0, minute = 0;
				if (setCommit.getPower_protect_time() == 0) {
					if (setting != null) {
						hour = setting.getPower_protect_time() / 60;
						minute = setting.getPower_protect_time() % 60;
					}
				} else {
					hour = setCommit.getPower_protect_time() / 60;
					minute = setCommit.getPower_protect_time() % 60;
				}
				TimePickerDialog tpd = new TimePickerDialog(SingleDeviceActivity.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker timePicker, int hour, int minute) {
								yongdianHour = hour;
								yongdianMin = minute;
								setCommit.setPower_protect_time(hour * 60 + minute);
								myLv.getTvYongdianTime().setText(
										String.format(getString(R.string.electr_protect_9), hour, minute));
							}
						}, hour, minute, true);
				tpd.show();
			}
		});

		myLv.getLiduan().addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Empty text is stored as "0", which the save check rejects.
			public void afterTextChanged(Editable s) {
				if (s.toString().equals("")) {
					setCommit.setPower_peak("0");
				} else {
					setCommit.setPower_peak(s.toString());
				}
			}
		});

		myLv.getBaohu().addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				if (s.toString().equals("")) {
					setCommit.setPower_protect("0");
				} else {
					setCommit.setPower_protect(s.toString());
				}
			}
		});

		// Uses a click listener, so it reacts only to user taps and not to setChecked in
		// initSetData. That method sets is_powerrang itself.
		myLv.getYongdian().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myLv.getYongdian().isChecked()) {
					myLv.getLyYongdian().setVisibility(View.VISIBLE);
					setCommit.setIs_powerrang(1);
				} else {
					setCommit.setIs_powerrang(0);
					myLv.getLyYongdian().setVisibility(View.GONE);
				}
			}
		});

		myLv.getSetAddIv().setOnClickListener(this);

		dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
		dialog.show();
		ThreadPoolUtils.execute(runnable);
	}

	/**
	 * Hours and minutes of the protection time, derived in initSetData and updated by the picker.
	 */
	private int yongdianHour;
	private int yongdianMin = 0;

	/**
	 * Copies each server value into setCommit and sets the matching switch and row. For each flag
	 * only "0" counts as off, and any other value, including null, counts as on.
	 */
	private void initSetData() {
		if ("0".equals(setting.getIsDelay())) {
			setCommit.setIsDelay("0");
			myLv.getGuoshiSwitchView().setChecked(false);
			myLv.getGuoshiRl().setVisibility(View.GONE);
		} else {
			setCommit.setIsDelay("1");
			myLv.getGuoshiRl().setVisibility(View.VISIBLE);
			myLv.getGuoshiSwitchView().setChecked(true);
		}
		// The delay is shown as hours and minutes of a minute count: "125" shows 2 and 5.
		myLv.getGuoshiTv().setText(
				String.format(getString(R.string.single_device_setting_tv_1),
						Integer.parseInt(setting.getDelayTime()) / 60, Integer.parseInt(setting.getDelayTime()) % 60));
		setCommit.setDelayTime(setting.getDelayTime());

		if ("0".equals(setting.getIsBefore())) {
			setCommit.setIsBefore("0");
			myLv.getBeforeTaskSwitchView().setChecked(false);
			myLv.getBeforeTaskRl().setVisibility(View.GONE);
		} else {
			setCommit.setIsBefore("1");
			myLv.getBeforeTaskSwitchView().setChecked(true);
			myLv.getBeforeTaskRl().setVisibility(View.VISIBLE);
		}
		myLv.getBeforeTaskTv().setText(
				String.format(getString(R.string.setting_tip1), Integer.parseInt(setting.getBeforeTime()) / 60,
						Integer.parseInt(setting.getBeforeTime()) % 60));
		setCommit.setBeforeTime(setting.getBeforeTime());

		if ("0".equals(setting.getIsAfter())) {
			setCommit.setIsAfter("0");
			myLv.getAfterTaskSwitchView().setChecked(false);
			myLv.getAfterTaskRl().setVisibility(View.GONE);
		} else {
			setCommit.setIsAfter("1");
			myLv.getAfterTaskSwitchView().setChecked(true);
			myLv.getAfterTaskRl().setVisibility(View.VISIBLE);
		}
		myLv.getAfterTaskTv().setText(
				String.format(getString(R.string.setting_tip1), Integer.parseInt(setting.getAfterTime()) / 60,
						Integer.parseInt(setting.getAfterTime()) % 60));
		setCommit.setAfterTime(setting.getAfterTime());

		if ("0".equals(setting.getIsPowerOff())) {
			setCommit.setIsPowerOff("0");
			myLv.getPowerOffSwitchView().setChecked(false);
		} else {
			setCommit.setIsPowerOff("1");
			myLv.getPowerOffSwitchView().setChecked(true);
		}

		if ("0".equals(setting.getIsOffLine())) {
			setCommit.setIsOffLine("0");
			myLv.getOfflineSwitchView().setChecked(false);
		} else {
			setCommit.setIsOffLine("1");
			myLv.getOfflineSwitchView().setChecked(true);
		}

		// Only admins see the auth row and the user list and get long-press deletion. For other
		// users the name list is cleared.
		if ("1".equals(setting.getIsAdmin())) {
			myLv.getAuthRl().setVisibility(View.VISIBLE);
			myLv.getSetAddRl().setVisibility(View.VISIBLE);
			myLv.getAuthSwitchView().setChecked(true);
			setAdapter = new SettingLvAdapter(getApplicationContext(), setting.getUserName());
			myLv.setAdapter(setAdapter);
			myLv.setOnItemLongClickListener(this);
		} else {
			setting.getUserName().clear();
			setAdapter = new SettingLvAdapter(getApplicationContext(), setting.getUserName());
			myLv.setAdapter(setAdapter);
		}

		// The protection row and its tag show only for admins. is_powerrang 1 also opens the
		// detail block.
		if ("1".equals(setting.getIsAdmin()) && setting.getIs_powerrang() == 1) {
			myLv.getLyYongdian().setVisibility(View.VISIBLE);
			myLv.getYongdian().setChecked(true);
			myLv.getYongdianTag().setVisibility(View.VISIBLE);
			setCommit.setIs_powerrang(1);
		} else if ("1".equals(setting.getIsAdmin()) && setting.getIs_powerrang() == 0) {
			setCommit.setIs_powerrang(0);
			myLv.getYongdian().setChecked(false);
			myLv.getYongdianTag().setVisibility(View.VISIBLE);
			myLv.getLyYongdian().setVisibility(View.GONE);
		} else {
			myLv.getYongdianTag().setVisibility(View.GONE);
			myLv.getLyYongdian().setVisibility(View.GONE);
		}

		// An empty or zero peak shows the serial's limit, for example 2200.
		if (setting.getPower_peak().equals("") || setting.getPower_peak().equals("0")) {
			myLv.getLiduan().setText(getCurLiduanPower() + "");
		} else {
			myLv.getLiduan().setText(setting.getPower_peak());
		}

		if (setting.getPower_protect().equals("") || setting.getPower_protect().equals("0")) {
			// An empty or zero protect value defaults to 90% of the limit with no decimals: 2200
			// gives 1980 and 3500 gives 3150.
			DecimalFormat fmat = new DecimalFormat("#");
			myLv.getBaohu().setText(fmat.format(getCurLiduanPower() * 0.9));
		} else {
			myLv.getBaohu().setText(setting.getPower_protect());
		}

		// A stored time of 0 becomes 0 h 1 min, so the pending value sent on save is 1 minute
		// rather than 0.
		if (setting.getPower_protect_time() != 0) {
			yongdianHour = setting.getPower_protect_time() / 60;
			yongdianMin = setting.getPower_protect_time() % 60;
		} else {
			yongdianHour = 0;
			yongdianMin = 1;
		}

		setCommit.setPower_protect_time(yongdianHour * 60 + yongdianMin);
		myLv.getTvYongdianTime().setText(String.format(getString(R.string.electr_protect_9), yongdianHour, yongdianMin));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			int sdkVersion = Integer.valueOf(Build.VERSION.SDK);// 5以上才有过渡效果
			if (sdkVersion > 5)
				SingleDeviceActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		}
		return false;
	}

	/**
	 * After a one-second delay it closes the refresh header. It refetches the task list or
	 * settings without a progress dialog. On the energy tab it only resets askFlag to 1.
	 */
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				if (tabFlag == 1) {
					askFlag = 1;
				} else if (tabFlag == 2) {
					askFlag = 3;
					ThreadPoolUtils.execute(runnable);
				} else if (tabFlag == 3) {
					askFlag = 5;
					ThreadPoolUtils.execute(runnable);
				}
			}
		}, 1000);
	}

	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	/**
	 * Shared by the three delay pickers. It stores the chosen time as minutes, so 2:05 is "125",
	 * builds the label and posts code 10, 11 or 12.
	 */
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dateAndTime.set(Calendar.MINUTE, minute);
			if ("1".equals(flag)) {
				guoshiTimeStr = String.format(getString(R.string.single_device_setting_tv_1), hourOfDay, minute);
				setCommit.setDelayTime(String.valueOf(hourOfDay * 60 + minute));
				handler.sendEmptyMessage(10);
			} else if ("2".equals(flag)) {
				beforeTaskStr = String.format(getString(R.string.setting_tip1), hourOfDay, minute);
				setCommit.setBeforeTime(String.valueOf(hourOfDay * 60 + minute));
				handler.sendEmptyMessage(11);
			} else if ("3".equals(flag)) {
				afterTaskStr = String.format(getString(R.string.setting_tip1), hourOfDay, minute);
				setCommit.setAfterTime(String.valueOf(hourOfDay * 60 + minute));
				handler.sendEmptyMessage(12);
			}
		}
	};

	/**
	 * Restores full window alpha after the add-user popup closes. It drops the view and popup so
	 * the next opening rebuilds them.
	 */
	public void onDismiss() {
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
		if (addUserView != null) {
			addUserView = null;
			addUserpop = null;
		}
	}

	/**
	 * Maps the row as position minus one, so position 1 is the first element. Any tab other than
	 * tasks goes to the user-name branch. Returning true consumes the press, so no item click
	 * follows.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (tabFlag == 2) {
			if (taskList == null || taskList.size() == 0) {
			} else {
				currTask = taskList.get(position - 1);
				deleteDialog();
			}
		} else {
			if (setting != null) {
				currName = setting.getUserName().get(position - 1);
				deleteUserDialog();
			}
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Closes the STOMP connection opened in initChart.
		if (connectionUtility != null) {
			connectionUtility.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Opens SingleTimeActivity for the tapped task with its fields packed as sixteen strings.
	 * Their order is the only thing that identifies each field in the "currTask" extra.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (tabFlag == 2 && taskList.size() > 0) {
			if (!"1".equals(taskList.get(0).getIsErrData())) {
				userP.setTaskFlag("0");
				currTask = taskList.get(position - 1);

				Intent intent = new Intent(getApplicationContext(), SingleTimeActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				list.add(currTask.getType());
				list.add(currTask.getTaskName());
				list.add(currTask.getObject());
				list.add(currTask.getState());
				list.add(currTask.getTaskTime());
				list.add(currTask.getStartTime());
				list.add(currTask.getEndTime());
				list.add(currTask.getRepeatType());
				list.add(currTask.getMinutes());
				list.add(currTask.getRepeatDate());
				list.add(currTask.getTimeZone());
				list.add(currTask.getTimeZoneDesc());
				list.add(currTask.getRepeatTime());
				list.add(currTask.getTaskId());
				list.add(currTask.getCreateTime());
				list.add(currTask.getInterval());
				intent.putStringArrayListExtra("currTask", list);
				startActivity(intent);
				int sdkVersion = Integer.valueOf(Build.VERSION.SDK);// 5以上才有过渡效果
				if (sdkVersion > 5)
					SingleDeviceActivity.this.overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
		}

	}

	/**
	 * Parses the message body as JSON and reads "power", so {"power":"12.5"} sets currPower to
	 * 12.5. A non-numeric value is caught as NumberFormatException.
	 */
	@Override
	public void onMessage(pk.aamir.stompj.Message message) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(message.getContentAsString());
			Logger.d(jo.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			String power = jo.getString("power");
			currPower = Double.parseDouble(power);
			handler.sendEmptyMessage(24);
			
			chart.setCurrPower(Double.parseDouble(power));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps the numeric device serial to a power limit by ranges of ten million. For example,
	 * 25000000 gives 3500, 75000000 gives 3000 and 95000000 gives 1800. Negative serials and those
	 * above 99999999 also give 1800. A serial that isn't a decimal int makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	private int getCurLiduanPower() {
		int curliduanPower = 2200;
		long _sn = Integer.parseInt(userP.getCurrSn());

		if ((_sn >= 0 && _sn <= 9999999) || (_sn >= 10000000 && _sn <= 19999999)) {
			curliduanPower = 2200;
		} else if (_sn >= 20000000 && _sn <= 29999999) {
			curliduanPower = 3500;
		} else if (_sn >= 30000000 && _sn <= 39999999) {
			curliduanPower = 3500;
		} else if ((_sn >= 40000000 && _sn <= 49999999) || (_sn >= 50000000 && _sn <= 59999999)
				|| (_sn >= 60000000 && _sn <= 69999999)) {
			curliduanPower = 2200;
		} else if (_sn >= 70000000 && _sn <= 79999999) {
			curliduanPower = 3000;
		} else if (_sn >= 80000000 && _sn <= 89999999) {
			curliduanPower = 2200;
		} else if (_sn >= 90000000 && _sn <= 99999999) {
			curliduanPower = 1800;
		} else {
			curliduanPower = 1800;
		}

		return curliduanPower;
	}
}
