package com.yz.rc.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.yz.rc.appstart.BaseActivity;

/**
 * The main screen, which is the device page.
 */
public class MainActivity extends BaseActivity {

	private static MainActivity instance;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** Brings the main screen, the device page, back to the front. */
	public void goDevicePage() {
		startActivity(new Intent(this, MainActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}

	/** Dims the window while a pop-up is open. */
	public void changeBgBlack() {
		setAlpha(0.5f);
	}

	public void changeBgCommon() {
		setAlpha(1f);
	}

	private void setAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}
}
