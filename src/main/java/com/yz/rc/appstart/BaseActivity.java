package com.yz.rc.appstart;

import android.app.Activity;
import android.view.View;

/**
 * Base of every screen of the app.
 */
public class BaseActivity extends Activity {

	/**
	 * Returns a plain View, as the screens were written against: the generic form of newer
	 * platforms makes a call such as showAtLocation(findViewById(id), ...) ambiguous.
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
}
