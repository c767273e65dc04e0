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
import org.json.JSONObject;

public class HttpModifyItemSetting {

	private Context context;

	public HttpModifyItemSetting(Context context) {
		this.context = context;
	}

	/**
	 * Stores the settings: "1" done, "16" not the owner, "2" signed in elsewhere; null when the
	 * request fails.
	 */
	public String modifySetting(String uid, String sn, Setting setting, String token,
			String isPowerrang, String protect, String peak, String protectTime) throws Exception {

		String result = null;

		String httpUrl = context.getString(R.string.api_common_url)
				+ "modify_setting?" + "uid=" + uid + "&sn=" + sn + "&is_delay=" + setting.getIsDelay()
				+ "&delay_time=" + setting.getDelayTime() + "&is_before=" + setting.getIsBefore() + "&before_time="
				+ setting.getBeforeTime() + "&is_after=" + setting.getIsAfter() + "&after_time="
				+ setting.getAfterTime() + "&is_poweroff=" + setting.getIsPowerOff() + "&is_offline="
				+ setting.getIsOffLine() + "&is_powerrang=" + isPowerrang + "&power_protect=" + protect
				+ "&power_peak=" + peak + "&power_protect_time=" + protectTime;
		// the token is added after logging so it never reaches the log
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl + "&token=" + token);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = client.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				JSONObject jo = new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
				result = jo.getString("result");
			}
		} catch (Exception e) {
		}
		return result;
	}
}
