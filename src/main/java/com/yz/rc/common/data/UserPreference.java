/*
 * Keeps the app's settings as key/value pairs in one private SharedPreferences file, reached
 * through one shared instance that initInstance makes. Most values are strings: get returns null
 * for a key never stored, and set writes one. The login type is the only int. Router passwords are
 * stored per network under a key that pwdKey builds.
 */
package com.yz.rc.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.yz.rc.config.activity.WifiBean;

/**
 * The app's stored settings, kept in one SharedPreferences file. The values that the login,
 * device list and earlier setup screens store are read from the same file.
 */
public class UserPreference {

	public static final String FILE = "user_preference";

	public enum RecoLanguage {
		ENGLISH, CHINESE, SYSTEM
	}

	/**
	 * Static, so every caller shares one instance and its SharedPreferences.
	 */
	private static UserPreference instance;

	private final Context app;

	private final SharedPreferences sp;

	private UserPreference(Context app) {
		this.app = app;
		sp = app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/** The one instance of the running application. */
	public static synchronized UserPreference initInstance(Context context) {
		// Comparing application contexts lets calls from any screen of the same process get the
		// same instance; only a different application context builds a new one.
		if (instance == null || instance.app != context.getApplicationContext()) {
			instance = new UserPreference(context.getApplicationContext());
		}
		return instance;
	}

	private String get(String key) {
		return sp.getString(key, null);
	}

	private void set(String key, String value) {
		// apply changes the in-memory values at once, so a get right after sees the new value, and
		// it writes to disk in the background.
		sp.edit().putString(key, value).apply();
	}

	/** Router passwords are kept under the SSID without the quotes that WifiInfo puts round it. */
	private static String pwdKey(String ssid) {
		// "\"Home\"" with quotes and "Home" without both map to pwd_Home. A lone quote has length
		// 1, so it is kept and gives pwd_ followed by the quote.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return "pwd_" + ssid;
	}

	public String getUserName() {
		return get("user_name");
	}

	public String getIsFirstUse() {
		return get("is_first_use");
	}

	public void setIsFirstUse(String value) {
		set("is_first_use", value);
	}

	public String getAutoLoginFlag() {
		return get("auto_login_flag");
	}

	public void setAutoLoginFlag(String value) {
		set("auto_login_flag", value);
	}

	public int getLoginType() {
		// Stored as an int, unlike the other values; -1 means no login type was ever saved.
		return sp.getInt("login_type", -1);
	}

	public String getDeviceId() {
		return get("device_id");
	}

	public void setDeviceId(String value) {
		set("device_id", value);
	}

	public RecoLanguage getLanguage() {
		// Falls back to SYSTEM when nothing is stored; a stored value must be one of the enum
		// names, or valueOf throws.
		return RecoLanguage.valueOf(sp.getString("language", RecoLanguage.SYSTEM.name()));
	}

	public void setLanguage(RecoLanguage language) {
		set("language", language.name());
	}

	public String getPwdByRouterSsid(String ssid) {
		return get(pwdKey(ssid));
	}

	public void setPwdByRouterSsid(String ssid, String pwd) {
		set(pwdKey(ssid), pwd);
	}

	public void setPwdBySsid(WifiBean bean) {
		setPwdByRouterSsid(bean.getSsid(), bean.getPwd());
	}

	public void setIsFirstPageAgain(String value) {
		set("is_first_page_again", value);
	}

	public String getIsWhatReco() {
		return get("is_what_reco");
	}

	public String getAddSn() {
		return get("add_sn");
	}

	public String getConfigCount() {
		return get("config_count");
	}

	public void setConfigCount(String value) {
		set("config_count", value);
	}

	public String getUserId() {
		return get("user_id");
	}

	public String getUserToken() {
		return get("user_token");
	}

	public String getCurrSn() {
		return get("curr_sn");
	}

	public String getTimeZone() {
		return get("time_zone");
	}

	public String getDeviceInconIndex() {
		return get("device_icon_index");
	}

	public String getCurrDevFwV() {
		return get("curr_dev_fw_v");
	}

	public String getIsonline() {
		return get("is_online");
	}

	public String getCurrencyUnit() {
		return get("currency_unit");
	}

	public void setTaskFlag(String value) {
		set("task_flag", value);
	}
}
