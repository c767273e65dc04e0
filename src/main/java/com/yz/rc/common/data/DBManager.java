package com.yz.rc.common.data;

import android.content.Context;

/** The app's local database access (nothing of it is used on this screen yet). */
public class DBManager {

	private Context context;

	public DBManager(Context context) {
		this.context = context;
	}
}
