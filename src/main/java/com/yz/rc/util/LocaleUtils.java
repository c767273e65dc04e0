package com.yz.rc.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtils {

	/** The system's language code, such as "zh" or "en". */
	public static String getLanguageFromSystem() {
		return Resources.getSystem().getConfiguration().locale.getLanguage();
	}

	/** Sets the locale of the app's resources. */
	public static void changeConfigureLanguage(Context context, Locale locale) {
		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		res.updateConfiguration(conf, res.getDisplayMetrics());
	}

	/** The language the app's resources now use. */
	public static String getLanguageFromContext(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}
}
