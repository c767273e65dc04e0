package com.yz.rc.common.errhandler;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.yz.rc.R;
import com.yz.rc.appstart.WhichLogin;
import com.yz.rc.common.data.UserPreference;

/**
 * The account signed in on another phone: tells the user, clears the auto-login and goes back
 * to the login choice.
 */
public class OtherLoginHandler {

	public OtherLoginHandler(Activity activity) {
		Toast.makeText(activity, R.string.other_login, Toast.LENGTH_LONG).show();
		UserPreference.initInstance(activity).setAutoLoginFlag("0");
		Intent intent = new Intent(activity, WhichLogin.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
