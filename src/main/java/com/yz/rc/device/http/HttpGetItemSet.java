/*
 * Fetches a plug's settings with a blocking HTTP GET to get_setting and copies each field of the
 * JSON reply into a Setting, shared user names included. On any failure it returns a fresh Setting
 * carrying only the flag in isErrData, so callers check that flag before reading the rest.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.R;
import com.yz.rc.device.activity.Setting;
import com.yz.rc.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetItemSet {

	private Context context;

	public HttpGetItemSet(Context context) {
		this.context = context;
	}

	/** The plug's settings, flagged "1" (request failed) or "2" (signed in elsewhere) on a failure. */
	public Setting getTaskList(String uid, String sn, String token) throws Exception {

		Setting setting = new Setting();
		String res = null;

		String httpUrl = context.getString(R.string.api_common_url) + "get_setting?" + "uid=" + uid + "&sn=" + sn;
		// the token is added after logging so it never reaches the log
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl + "&token=" + token);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = client.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				JSONObject jo = new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
				res = jo.getString("result");
				if ("1".equals(res)) {
					setting.setIsDelay(jo.getString("is_delay"));
					setting.setDelayTime(jo.getString("delay_time"));
					setting.setIsBefore(jo.getString("is_before"));
					setting.setBeforeTime(jo.getString("before_time"));
					setting.setIsAfter(jo.getString("is_after"));
					setting.setAfterTime(jo.getString("after_time"));
					setting.setIsPowerOff(jo.getString("is_poweroff"));
					setting.setIsOffLine(jo.getString("is_offline"));
					setting.setIsAdmin(jo.getString("is_admin"));
					// This value, like power_protect_time, arrives as a string and is parsed to
					// int. A non-numeric value throws NumberFormatException, which the catch turns
					// into the "1" flag.
					setting.setIs_powerrang(Integer.parseInt(jo.getString("is_powerrang")));
					setting.setPower_peak(jo.getString("power_peak"));
					setting.setPower_protect(jo.getString("power_protect"));
					setting.setPower_protect_time(Integer.parseInt(jo.getString("power_protect_time")));
					// Each array entry is read as a string and appended, in order, to the
					// Setting's own user list.
					JSONArray ja = jo.getJSONArray("users");
					for (int i = 0; i < ja.length(); i++) {
						setting.getUserName().add(ja.getString(i));
					}
					return setting;
				}
			}
		} catch (Exception e) {
		}
		// A new object discards fields and names filled before a failure. res is null unless the
		// result was read, so status 500 gives "1" and result "2" gives "2".
		setting = new Setting();
		setting.setIsErrData("2".equals(res) ? "2" : "1");
		return setting;
	}
}
