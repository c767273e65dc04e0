package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.R;
import com.yz.rc.util.Logger;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpDeleteUser {

	private Context context;

	public HttpDeleteUser(Context context) {
		this.context = context;
	}

	/**
	 * Removes an authorised user: "1" done, "3" not in the list, "16" not the owner, "2" signed in
	 * elsewhere; null when the request fails.
	 */
	public String delete(String uid, String sn, String name, String token) throws Exception {

		String result = null;

		String httpUrl = context.getString(R.string.api_common_url)
				+ "del_user?" + "uid=" + uid + "&sn=" + sn + "&name="
				+ URLEncoder.encode(name, "utf-8").replaceAll("\\+", "%20");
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
