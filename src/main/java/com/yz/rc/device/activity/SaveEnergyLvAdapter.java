package com.yz.rc.device.activity;

import android.content.Context;

import java.util.List;

/** The energy-saving tips under the energy part: one line each, the way the user names show. */
public class SaveEnergyLvAdapter extends SettingLvAdapter {

	public SaveEnergyLvAdapter(Context context, List<String> list) {
		super(context, list);
	}
}
