/*
 * Walks the phone through sending its Wi-Fi name and password to a device, then waits to confirm
 * that the device joined. On Connect it starts a smart linker with the password and the SSID
 * label's text. A background thread then moves a round progress bar one step per second, posting
 * tips, starting a UDP broadcast scan halfway and ending the wait at step 45. The string flag
 * isSuccess is shared by the scan, the linker callbacks and the handler; it becomes "1" when
 * either confirms the device, and message 7 shows the success or unknown-result panel. A list of
 * nearby networks also lets the user join one directly, with worker threads reporting back through
 * the same handler codes.
 */
package com.yz.rc.config.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v3.SnifferSmartLinker;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.yz.rc.R;
import com.yz.rc.appstart.BaseActivity;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.device.ui.MyListView;
import com.yz.rc.local.activity.GetBroadcastAddr;
import com.yz.rc.local.activity.ScanBean;
import com.yz.rc.local.activity.ScanUdpthread;
import com.yz.rc.ui.RoundProgressBar;
import com.yz.rc.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ConfigRouter3 extends BaseActivity implements  OnSmartLinkListener, View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

	private Button connectBtn;
	
	/**
	 * Held so the linker callbacks can reach the activity as a Context without naming the outer
	 * class.
	 */
	private ConfigRouter3 me = this;
	private TextView ssidEt;
	private TextView tv3;
	private EditText pwdEt;
	private CheckBox showPwd;
	private RadioGroup deviceCountGroup;
	private TextView ssidTv1;
	
	private WifiAdmin wifiAdmin;
	private UserPreference userP = null;
	private LinearLayout lySuccess;
	private LinearLayout lyProgress;
	private LinearLayout lyUnknowResult;
	private LinearLayout ly2;
	private ScrollView scrollView3;
	private TextView connectingTv;
	private ImageView ivtips;
	private LinearLayout lyBack;
	/**
	 * Never read in the shown code.
	 */
	private String isFirst = "1";
	private ProgressBar progressBar;
	private ImageView iv;
	private TextView s1Tv;
	private TextView ssidTv;
	private MyListView lv;
	private List<WifiBean> wifiList;
	private WifiLvAdapter adapter;
	private WifiBean selectWifiBean;
	private View inputPwdView;
	private PopupWindow popupWindowBottomPasswordInput;
	private PopupWindow popupWindowBottomHanderInput;
	private EditText bottomPopNetMsgPwdEt;
	private TextView bottomPopNetMsgSsid;
	private TextView wsp1Tv;
	private TextView wsp2Tv;
	private TextView wsp3Tv;
	private EditText pwdEt1;
	private String sn;
	private ScanUdpthread scanUdp;
	private String remoteIp;
	private List<ScanBean> scanList = new ArrayList<ScanBean>();
	/**
	 * "1" once the device is confirmed by the broadcast scan or onCompleted, otherwise "0";
	 * message 7 reads it to pick the result panel.
	 */
	private String isSuccess = "0";
	private ImageView ivProgress;
	/**
	 * Steps of the round progress bar, advanced once a second by configDialog's thread; it is a
	 * field, so the count carries over between runs.
	 */
	private int progress=0;
	private TextView tvTips;
	private RoundProgressBar mRoundProgressBar;
	/**
	 * Product choice read from UserPreference in initView; handler case 7 compares it with "0".
	 */
	private String isWhatReco;

	private CustomDialog dialog;

	/**
	 * Intent extra that picks the linker: 7 selects the multicast linker, and any other value,
	 * including the default 3, selects the sniffer linker.
	 */
	public static final String EXTRA_SMARTLINK_VERSION = "EXTRA_SMARTLINK_VERSION";
	protected ISmartLinker mSmartLinker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		visibleOnScreen();
		initSmartLink();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears only messages already queued; worker threads still running can post new ones
		// after this.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onDestroy() {
		// A link still running stops with the screen and no longer calls it back.
		mSmartLinker.setOnSmartLinkListener(null);
		mSmartLinker.stop();
		super.onDestroy();
	}

	private void initSmartLink() {
		// With no extra present, getIntExtra returns 3, so the sniffer linker is used.
		if (getIntent().getIntExtra(EXTRA_SMARTLINK_VERSION, 3) == 7) {
			mSmartLinker = MulticastSmartLinker.getInstance();
		} else {
			mSmartLinker = SnifferSmartLinker.getInstance();
		}
	}

	/**
	 * Rereads the current SSID and repeats initView's label setup; here the tip is also
	 * recoloured, and userP is null-checked before a saved password is looked up.
	 */
	private void visibleOnScreen() {
		System.out.println("visible--MainConfig");
		wifiAdmin = new WifiAdmin(getApplicationContext());

		String ssid = wifiAdmin.getSSID();
		// Null, empty, "<unknown ssid>" and "0x" are all treated as not connected, because the
		// platform may report these when no SSID is available.
		if (ssid != null && !"".equals(ssid)&&!"<unknown ssid>".equals(ssid)&&!"0x".equals(ssid)) {
			ssidTv1.setText(ssid);
			ssidTv1.setTextColor(this.getResources().getColor(R.color.black));
			if (userP != null) {
				String pwd = userP.getPwdByRouterSsid(ssid);
				if (pwd != null && !"".equals(pwd)) {
					pwdEt.setText(pwd);
				}
			}

		} else {

			ssidTv1.setText(getString(R.string.configroute3_tip1));
			ssidTv1.setTextColor(this.getResources().getColor(R.color.common_bg));
			ssidTv1.setOnClickListener(this);
			SpannableStringBuilder style = new SpannableStringBuilder(ssidTv1
					.getText().toString());
			// Underlines characters 0 to 10 of the tip, so the tip string must be at least 10
			// characters long or setSpan throws.
			style.setSpan(new UnderlineSpan(), 0, 10,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssidTv1.setText(style);

			ssidTv1.setMovementMethod(LinkMovementMethod.getInstance());

		}
	}

	private void initView() {
		this.setContentView(R.layout.config_router3_page);
		connectBtn = (Button) this.findViewById(R.id.connect);
		connectBtn.setOnClickListener(this);
		ssidEt = (TextView) this.findViewById(R.id.ssid);
		tv3 = (TextView)findViewById(R.id.tv3);
		pwdEt = (EditText) this.findViewById(R.id.pwd);

		// The watcher enables Connect only while a password is typed and the label shows a real
		// SSID.
		pwdEt.addTextChangedListener(new AddTextChanged());
		showPwd = (CheckBox) this.findViewById(R.id.showPwd);

		deviceCountGroup = (RadioGroup) this
				.findViewById(R.id.deviceCountGroup);
		deviceCountGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

					}
				});

		ssidTv1 = (TextView) super.findViewById(R.id.ssid1);
		wifiAdmin = new WifiAdmin(getApplicationContext());

		userP = UserPreference.initInstance(this.getApplicationContext());
		// Written on every visit to this screen.
		userP.setIsFirstPageAgain("0");

		lySuccess = (LinearLayout) this.findViewById(R.id.ly_success_result);
		lyProgress = (LinearLayout) super.findViewById(R.id.ly_progress);
		lyUnknowResult = (LinearLayout) super
				.findViewById(R.id.ly_unknow_result);
		ly2 = (LinearLayout) super.findViewById(R.id.ly_2);
		scrollView3 = (ScrollView) super.findViewById(R.id.scroll_3);
		connectingTv = (TextView) super.findViewById(R.id.connecting_tv);
		ivtips = (ImageView) super.findViewById(R.id.iv_tips);
		// Values "0" to "6" each pick a product tip picture; any other value keeps the layout's
		// default image.
		if ("0".equals(UserPreference.initInstance(getApplicationContext())
				.getIsWhatReco())) {
			ivtips.setImageResource(R.drawable.bg_rp200_configroute3);
		} else if ("1".equals(UserPreference.initInstance(
				getApplicationContext()).getIsWhatReco())) {
			ivtips.setImageResource(R.drawable.bg_16a_configroute3);
		} else if ("2".equals(UserPreference.initInstance(
				getApplicationContext()).getIsWhatReco())) {
			ivtips.setImageResource(R.drawable.bg_eu_configroute3);
		} else if ("3".equals(UserPreference.initInstance(
				getApplicationContext()).getIsWhatReco())) {
			ivtips.setImageResource(R.drawable.bg_uk_configroute3);
		} else if ("4".equals(UserPreference.initInstance(
				getApplicationContext()).getIsWhatReco())) {
			ivtips.setImageResource(R.drawable.bg_au_configroute3);
		} else if ("5".equals(UserPreference.initInstance(
				getApplicationContext()).getIsWhatReco())) {
			ivtips.setImageResource(R.drawable.bg_us_configroute3);
		} else if ("6".equals(UserPreference.initInstance(
				getApplicationContext()).getIsWhatReco())) {
			ivtips.setImageResource(R.drawable.bg_cn10a_configroute3);
		}
		progressBar = (ProgressBar) super.findViewById(R.id.progressbar);
		iv = (ImageView) super.findViewById(R.id.iv);

		isWhatReco = UserPreference.initInstance(getApplicationContext())
				.getIsWhatReco();

		String ssid = wifiAdmin.getSSID();
		System.out.println("ssid=" + ssid);

		// On success, the label holds the SSID that Connect later sends, and a password saved
		// earlier for that SSID is filled in, so Connect can be enabled without typing.
		if (ssid != null && !"".equals(ssid)&&!"<unknown ssid>".equals(ssid)&&!"0x".equals(ssid)) {
			ssidTv1.setText(ssid);
			ssidTv1.setTextColor(this.getResources().getColor(R.color.black));
			String pwd = userP.getPwdByRouterSsid(ssid);
			if (pwd != null && !"".equals(pwd)) {
				pwdEt.setText(pwd);
			}
		} else {
			ssidTv1.setText(getString(R.string.configroute3_tip1));
			// Tapping the tip opens the system settings through onClick, so the user can join a
			// network first.
			ssidTv1.setOnClickListener(this);
			SpannableStringBuilder style = new SpannableStringBuilder(ssidTv1
					.getText().toString());
			style.setSpan(new UnderlineSpan(), 0, 10,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssidTv1.setText(style);

			ssidTv1.setMovementMethod(LinkMovementMethod.getInstance());

		}

		lyBack = (LinearLayout) this.findViewById(R.id.back_ly);
		lyBack.setOnClickListener(this);

		lyProgress = (LinearLayout) this.findViewById(R.id.ly_progress);
		lyProgress = (LinearLayout) this.findViewById(R.id.ly_progress);
		tvTips = (TextView) this.findViewById(R.id.tv_tips);
		ivProgress = (ImageView) this.findViewById(R.id.iv1);

		mRoundProgressBar=(RoundProgressBar) this.findViewById(R.id.roundProgressBar);
		lv = (MyListView) findViewById(R.id.wifi_lv);
		// Built from the current scan together with userP, which supplies saved passwords;
		// onItemClick indexes this list.
		wifiList = wifiAdmin.getWifiList(userP);
		adapter = new WifiLvAdapter(this, wifiList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	protected void onShowWifiNotConnectedMsg() {
	}

	protected void onShowDeviceConfigSuccessMsg(final String mac) {

	}

	/**
	 * Swaps the input panel for the progress panel, then counts progress from its current value up
	 * to 46, sleeping 1 s per step.
	 */
	private void configDialog() {

		ly2.setVisibility(View.GONE);
		scrollView3.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Starting from 0, the first step runs at once, step 10 arrives after about 9 s,
				// step 25 after 24 s and step 45 after 44 s; one more step takes it to 46 before
				// the loop ends.
				while (progress <= 45) {
					progress = progress+1;
					System.out.println(progress);
					mRoundProgressBar.setProgress(progress);
					
					// Step 10 shows tip3 and step 20 shows tip2; handler case 6 writes the text
					// into tvTips.
					if (progress == 10 || progress == 20) {
						Message m = new Message();
						if (progress == 20) {
							m.obj = getString(R.string.configroute3_tip2);
						} else {
							m.obj = getString(R.string.configroute3_tip3);
						}
						m.what = 6;
						handler.sendMessage(m);

					}

					// Ends the wait even when nothing confirmed success; case 7 then shows the
					// unknown-result panel unless isSuccess is already "1".
					if (progress == 45) {
						handler.sendEmptyMessage(7);
					}
					// Starts the broadcast scan partway through, giving the device time to join
					// the network before it is looked for.
					if (progress == 25) {
						ThreadPoolUtils.execute(scanRun);
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Shown by handler case 5 when isSuccess is "0": the positive button moves MainActivity to its
	 * device page, and the negative button only closes.
	 */
	private void endDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ConfigRouter3.this);
		builder.setTitle(ConfigRouter3.this.getResources().getString(
				R.string.notice));
		builder.setMessage(getResources().getString(
				R.string.config_method_2_end));
		builder.setPositiveButton(
				getResources().getString(R.string.config_method_2_end_1),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						MainActivity.getInstance().goDevicePage();

					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.config_method_2_end_2),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	// Joins the selected network with the entered password (or as open network) and reports the result
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				// A typed password uses CreateWifiInfo type 3 with that password; an empty field
				// uses type 1 with a placeholder password.
				if (bottomPopNetMsgPwdEt.getText().toString() != null
						&& !"".equals(bottomPopNetMsgPwdEt.getText().toString())) {
					selectWifiBean.setPwd(bottomPopNetMsgPwdEt.getText().toString());
					System.out.println("\u59dd\u3086\u6902\u93c8\u590a\u7611\u942e\ufffd="
							+ selectWifiBean.getSsid());
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(
							selectWifiBean.getSsid(),
							selectWifiBean.getPwd(), 3));
				} else {
					System.out.println("\u59dd\u3086\u6902\u93c3\u72b2\u7611\u942e\ufffd");
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(
							selectWifiBean.getSsid(), "XXX", 1));
				}
				// Waits 15 s for the join, then makes a new WifiAdmin so the check reads fresh
				// connection state.
				Thread.sleep(15000);
				System.out.println("15\u7ec9\ufffd");
				wifiAdmin = new WifiAdmin(getApplicationContext());
				if (wifiAdmin.getSSID() != null
						&& !"".equals(wifiAdmin.getSSID())
						&& !"0".equals("" + wifiAdmin.getIpAddress())) {
					System.out.println("ssid=" + wifiAdmin.getSSID());
					// Strips surrounding quotes: a reported SSID of "Home" in quotes splits into
					// an empty string and Home, so ssids[1] is compared; without quotes the split
					// has one part and the whole SSID is compared.
					String[] ssids = wifiAdmin.getSSID().split("\"");
					if (ssids.length > 1) {
						String str = ssids[1];
						if (str.equals(selectWifiBean.getSsid())) {
							// The password is saved for this SSID only after the phone is
							// confirmed on the chosen network.
							userP.setPwdBySsid(selectWifiBean);
							handler.sendEmptyMessage(1);
						}
					} else {
						if (wifiAdmin.getSSID().equals(
								selectWifiBean.getSsid())) {
							userP.setPwdBySsid(selectWifiBean);
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} else {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				// Any failure, including an interrupted sleep, only sets the interrupt flag; no
				// result code is posted.
				Thread.currentThread().interrupt();
			}
		}
	};

	/**
	 * Built on the main thread as a field initializer, so every case below runs on the UI thread
	 * and may touch views posted from worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Code 1: the join was confirmed, so the spinner is replaced with the done image.
			case 1:

				progressBar.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);

				break;
			// Code 2: the join failed or timed out, so the spinner is hidden and a failure text is
			// shown.
			case 2:

				progressBar.setVisibility(View.GONE);
				connectingTv.setText(getResources().getString(
						R.string.config_method_3_tv_1));
				break;
			// Code 3: a join started; the spinner shows next to the chosen SSID.
			case 3:
				iv.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				connectingTv.setText(selectWifiBean.getSsid());
				break;

			case 4:

				// Case 4 dismisses the CustomDialog field, saves the typed password under the SSID
				// label's text and moves MainActivity to its device page.
				dialog.dismiss();
				Toast.makeText(ConfigRouter3.this.getApplicationContext(),
						getString(R.string.configroute3_tip4), 2000).show();
				userP.setPwdByRouterSsid(ssidTv1.getText().toString(),
						pwdEt.getText().toString());
				MainActivity.getInstance().goDevicePage();
				break;

			case 5:
				dialog.dismiss();
				// Shows the end dialog only when no success was recorded; otherwise it resets the
				// flag to "0" for the next run.
				if ("0".equals(isSuccess)) {
					endDialog();
				} else {
					isSuccess = "0";
				}
				break;

			case 6:
				tvTips.setText((String) msg.obj);
				break;

			// Final result, which can arrive several times: from step 45, from each matching scan
			// entry, from onCompleted and from onTimeOut.
			case 7:
				if ("0".equals(isWhatReco)) {
					tv3.setText(getString(R.string.configroute3_tip5));
				}
				ivProgress.setImageResource(R.drawable.config_progress5);
				lyProgress.setVisibility(View.GONE);
				if ("1".equals(isSuccess)) {
					lySuccess.setVisibility(View.VISIBLE);
					lyUnknowResult.setVisibility(View.GONE);
				} else {
					lyUnknowResult.setVisibility(View.VISIBLE);
					// "2" is written by reConfig, so a second run with no confirmed result also
					// offers manual setup through errorTwiceDialog.
					if ("2".equals(UserPreference.initInstance(
							getApplicationContext()).getConfigCount())) {
						errorTwiceDialog();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	Runnable scanRun = new Runnable() {

		@Override
		public void run() {
			try {

				WifiManager wifi_service = (WifiManager) getSystemService(WIFI_SERVICE);
				WifiInfo wifiinfo = wifi_service.getConnectionInfo();
				int ipAddress = wifiinfo.getIpAddress();
				// The platform gives the IPv4 address as an int with the first octet in the lowest
				// byte; for example, 0x0501A8C0 becomes 192.168.1.5.
				String local_ipString = (ipAddress & 0xff) + "."
						+ ((ipAddress >> 8) & 0xff) + "."
						+ ((ipAddress >> 16) & 0xff) + "."
						+ (ipAddress >> 24 & 0xff);
				GetBroadcastAddr gba = new GetBroadcastAddr(local_ipString);
				remoteIp = gba.getBroadCast();
				if (!"0.0.0.255".equals(remoteIp)) {
					scanList = new ArrayList<ScanBean>();
					scanUdp = new ScanUdpthread(scanList, remoteIp);
					scanUdp.ConnectSocket();
					scanUdp.sendDataScan();
					// The list handed to ScanUdpthread is read after this 3 s window, before the
					// socket is closed.
					Thread.sleep(3000);

					System.out.println("XXXXXX" + scanList.size());

					scanUdp.DisConnectSocket();
				} else {
					scanList = new ArrayList<ScanBean>();
					Thread.sleep(2000);
				}

				if (scanList.size() > 0) {
					String addSn = userP.getAddSn();
					for (int i = 0; i < scanList.size(); i++) {
						String save = scanList.get(i).getSn();
						// Each entry whose serial equals the serial stored by userP.getAddSn()
						// sets success and posts message 7, once per matching entry.
						if (addSn.equals(save)) {
							isSuccess = "1";
							handler.sendEmptyMessage(7);
							Logger.d("add sn" + addSn + " save" + save);
						}
					}
				}
			} catch (Exception e) {
				Thread.currentThread().interrupt();
				scanUdp.DisConnectSocket();
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are shifted down by one before indexing both the adapter highlight and
		// wifiList; for example, a tap at position 3 selects entry 2.
		adapter.setCurrentPosition(position - 1);
		adapter.notifyDataSetInvalidated();
		selectWifiBean = wifiList.get(position - 1);
		if ("\u93b5\u5b2a\u59e9\u6748\u64b3\u53c6...".equals(selectWifiBean.getSsid())||"Enter Manually...".equals(selectWifiBean.getSsid())) {
			// Manual-entry item: nothing to join here

		} else if ("YES".equals(selectWifiBean.getIsOpen())||selectWifiBean.getIsOpen()==null) {
			wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(
					selectWifiBean.getSsid(), "XXX", 1));

			handler.sendEmptyMessage(3);
			new Thread() {

				public void run() {
					if (wifiList.size() > 0) {
						try {
							// Waits 25 s, then counts any connected SSID with a non-zero IP
							// address as success; the SSID name is not compared here.
							Thread.sleep(25000);
							wifiAdmin = new WifiAdmin(getApplicationContext());

							if (wifiAdmin.getSSID() != null
									&& !"".equals(wifiAdmin.getSSID())
									&& !"0".equals(""
											+ wifiAdmin.getIpAddress())) {

								handler.sendEmptyMessage(1);

							} else {

								handler.sendEmptyMessage(2);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					super.run();
				}


			}.start();
		} else {
			// "0" means no password is stored yet, so the popup asks for one; runnable then joins
			// after the OK tap.
			if ("0".equals(selectWifiBean.getIsHasPwd())) {

					showPasswordPop();

			} else {
				// Otherwise the password already held in selectWifiBean is used straight away, and
				// the spinner is shown directly on this thread before the worker starts.
				progressBar.setVisibility(View.VISIBLE);
				iv.setVisibility(View.GONE);
				connectingTv.setText(selectWifiBean.getSsid());
				new Thread() {

					public void run() {
						System.out.println("\u5bb8\u8e6d\u7e5a\u701b\u6a3a\u7611\u942e\ufffd="
								+ selectWifiBean.getSsid());
						wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(
								selectWifiBean.getSsid(),
								selectWifiBean.getPwd(), 3));

						try {
							// Waits 8 s, less than the 15 s used after typing a password, then
							// checks the SSID the same way runnable does.
							Thread.sleep(8000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						wifiAdmin = new WifiAdmin(getApplicationContext());
						if (wifiAdmin.getSSID() != null
								&& !"".equals(wifiAdmin.getSSID())
								&& !"0".equals("" + wifiAdmin.getIpAddress())) {

							String[] ssids = wifiAdmin.getSSID()
									.split("\"");
							if (ssids.length > 1) {
								String str = ssids[1];
								if (str.equals(selectWifiBean.getSsid())) {
									userP.setPwdBySsid(selectWifiBean);
									handler.sendEmptyMessage(1);
								}
							} else {
								if (wifiAdmin.getSSID().equals(
										selectWifiBean.getSsid())) {
									userP.setPwdBySsid(selectWifiBean);
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}

							}
						} else {
							handler.sendEmptyMessage(2);
						}
						super.run();
					}


				}.start();

			}
		}

	}
	
	
	/**
	 * Shows a bottom popup that asks for the selected network's password; its OK button goes to
	 * onClick, which starts runnable.
	 */
	private void showPasswordPop() {
		sn = null;
		LayoutInflater layoutIn = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup view is inflated once and reused, but a new PopupWindow is built on each call;
		// the password field is looked up again each time.
		if (inputPwdView == null) {
			inputPwdView = layoutIn.inflate(R.layout.config_pop_input_net_msg,
					null);
			bottomPopNetMsgSsid = (TextView) inputPwdView
					.findViewById(R.id.config_page_net_msg_ssid_tv);
			
		}
		bottomPopNetMsgSsid.setText(selectWifiBean.getSsid());
		bottomPopNetMsgPwdEt = (EditText) inputPwdView
				.findViewById(R.id.config_page_net_msg_pwd_et);
		Button btn = (Button) inputPwdView
				.findViewById(R.id.config_page_net_msg_ok_btn);
		btn.setOnClickListener(this);
		// The true flag makes the popup focusable, so the password field can take keyboard input.
		popupWindowBottomPasswordInput = new PopupWindow(inputPwdView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindowBottomPasswordInput
				.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindowBottomPasswordInput
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindowBottomPasswordInput
				.setAnimationStyle(com.yz.rc.R.style.popuStyle);
		popupWindowBottomPasswordInput.setBackgroundDrawable(new BitmapDrawable());
		popupWindowBottomPasswordInput
				.showAtLocation(findViewById(com.yz.rc.R.id.config_page_layout), Gravity.BOTTOM,
						0, 0);
		// Darkens MainActivity's background while the popup is open; onDismiss restores it.
		MainActivity.getInstance().changeBgBlack();
		popupWindowBottomPasswordInput.setOnDismissListener(this);
		
		wifiAdmin = new WifiAdmin(getApplicationContext());
		if (wifiAdmin.getSSID()!=null) {
			// Splitting the SSID on underscores sets sn: AP_12345 gives 12345, Home_Net gives the
			// whole SSID, and an SSID with no underscore is used whole. A null SSID leaves sn
			// null.
			if (wifiAdmin.getSSID().split("_").length>1) {
				if (wifiAdmin.getSSID().split("_")[0].equals("AP")) {
					System.out.println("\u93c4\u7589P\u7eeb\u8bf2\u7037\u9428\u5246sid");
					sn = wifiAdmin.getSSID().split("_")[1];
				}else {
					sn = wifiAdmin.getSSID();
					
				}
			}else {
				System.out.println("\u6d93\u5d86\u69f8AP\u7eeb\u8bf2\u7037\u9428\u5246sid");
				sn = wifiAdmin.getSSID();
			}
		} 
		System.out.println("\u8930\u64b3\u58a0ssid\u6d93\ufffd:"+sn+"///"+wifiAdmin.getSSID());
	
	}

	
	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ssid1) {
			// SDK is the release level as a string; above 10 the general settings page opens,
			// otherwise the wireless settings page.
			if( Integer.valueOf(android.os.Build.VERSION.SDK) >10) {
				startActivity(new Intent(("android.settings.SETTINGS")));
			}else {
				startActivity(new Intent(("android.settings.WIRELESS_SETTINGS")));
			}
		}else if (v.getId() == R.id.back_ly) {
			// Going back returns to ConfigRouter0 and finishes this screen; the transition
			// animation is applied only above SDK level 5.
			startActivity(new Intent(this.getApplicationContext(),
					ConfigRouter0.class));
			this.finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		} else if (v.getId() == R.id.connect){
			try {
				// Registered again on every tap, because onDestroy clears the listener.
				mSmartLinker.setOnSmartLinkListener(this);
				// The SSID is read from the label, not from the system. Connect is enabled only
				// while the label holds an SSID, not the not-connected tip.
				mSmartLinker.start(getApplicationContext(),
						pwdEt.getText().toString().trim(), ssidTv1.getText()
								.toString().trim());
				// Runs only if start returns normally; an exception from start is printed, and the
				// progress panel is not shown.
				configDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.config_page_net_msg_ok_btn) {
			// Dismissing the popup fires onDismiss, which restores the background before the join
			// runs on the thread pool.
			popupWindowBottomPasswordInput.dismiss();
			ThreadPoolUtils.execute(runnable);
		}

	}

	@Override
	public void onDismiss() {
		MainActivity.getInstance().changeBgCommon();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this.getApplicationContext(),
					ConfigRouter0.class));
			this.finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}

		}

		// Returns false for every key, so none is reported as consumed, the back key included.
		return false;
	}

	/**
	 * Only onTextChanged does work; the other two callbacks are empty.
	 */
	class AddTextChanged implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Connect stays disabled while the password is empty or the phone is not on Wi-Fi.
			if (pwdEt.getText().length() > 0
					&& !getString(R.string.configroute3_tip1).equals(ssidTv1.getText().toString())) {
				connectBtn.setEnabled(true);

			} else {
				connectBtn.setEnabled(false);

			}
		}

	}

	/**
	 * Builds a notice dialog with an OK button that closes it and a cancel button whose handler
	 * does nothing.
	 */
	private void dialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(ConfigRouter3.this);
		builder.setTitle(ConfigRouter3.this.getResources().getString(
				R.string.notice));
		builder.setMessage(getResources()
				.getString(R.string.device_del_content));
		builder.setPositiveButton(
				getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	
	public void reConfig (View view) {
		// Marks this as the second attempt, which handler case 7 reads on the next unknown result,
		// then restarts at ConfigRouter1 and finishes this screen.
		UserPreference.initInstance(getApplicationContext()).setConfigCount("2");
		startActivity(new Intent(getApplicationContext(), ConfigRouter1.class));
		finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		}
	}
	
	
	/**
	 * This and the help screens below are opened without finishing this one, so pressing back
	 * returns here.
	 */
	public void handConfig (View view) {
		startActivity(new Intent(getApplicationContext(), ConfigHand1.class));
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	
	
	public void one (View view) {
		startActivity(new Intent(getApplicationContext(), ConfigRouter3help1.class));
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	
	public void two (View view) {
		startActivity(new Intent(getApplicationContext(), ConfigRouter3help2.class));
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	
	public void three (View view) {
		startActivity(new Intent(getApplicationContext(), ConfigRouter3help3.class));
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	
	
	public void help (View view) {
		startActivity(new Intent(getApplicationContext(), ConfigRouter2help.class));
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	
	/**
	 * Opens MainActivity and finishes this screen.
	 */
	public void success (View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
		finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	
	private void errorTwiceDialog() {
		// Handler case 7 can arrive after finish(); showing a dialog on a finishing activity can
		// fail, so nothing is built then.
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ConfigRouter3.this);
			builder.setTitle(getString(R.string.common_attatoin));
			builder.setMessage(getString(R.string.config_route3_error_twice_tip));
			builder.setPositiveButton(
					getResources().getString(R.string.iknow),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			builder.setNegativeButton(
					getString(R.string.config_router3_page_tip9),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens manual setup without closing this screen or the dialog.
							startActivity(new Intent(getApplicationContext(), ConfigHand1.class));
							
							if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
								overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
							}
						}
					});
			if (!isFinishing()) {
				builder.show();
			}
		}
	}

	@Override
	public void onCompleted() {
		isSuccess = "1";
		handler.sendEmptyMessage(7);
	}

	@Override
	public void onLinked(SmartLinkedModule module) {
		// Shows the linked module's MAC address, then switches the tip text to tip2 through
		// message 6.
		Toast.makeText(me, String.format(me.getString(R.string.tip_device_config_success), module.getMac()), Toast.LENGTH_SHORT).show();

		Message message = handler.obtainMessage();
		message.obj = me.getString(R.string.configroute3_tip2);
		message.what = 6;
		handler.sendMessage(message);
	}

	@Override
	public void onTimeOut() {
		// A success that the scan or onCompleted already confirmed stays.
		if (!"1".equals(isSuccess)) {
			isSuccess = "0";
		}
		handler.sendEmptyMessage(7);
	}
}
