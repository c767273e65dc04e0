/*
 * Fetches a plug's power readings with a blocking HTTP GET to get_power and turns the JSON reply
 * into Power objects. Success and failure share one return type: either a list of readings,
 * possibly empty, or a list holding a single Power whose isErr is set.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.R;
import com.yz.rc.device.activity.Power;
import com.yz.rc.util.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetItemPower {

	private Context context;

	public HttpGetItemPower(Context context) {
		this.context = context;
	}

	/**
	 * The plug's readings; on a failure one reading flagged "1" (request failed) or "2" (signed in
	 * elsewhere).
	 */
	public List<Power> getPower(String uid, String token, String sn, String timezone, String type)
			throws Exception {

		List<Power> list = new ArrayList<Power>();
		String res = null;

		// A null timezone becomes an empty parameter; any other value is URL-encoded, so
		// "Asia/Shanghai" is sent as Asia%2FShanghai.
		String httpUrl = context.getString(R.string.api_common_url) + "get_power?" + "uid=" + uid + "&sn=" + sn
				+ "&timezone=" + (timezone == null ? "" : URLEncoder.encode(timezone, "utf-8")) + "&type=" + type;
		// the token is added after logging so it never reaches the log
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl + "&token=" + token);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = client.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				JSONObject jo = new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
				res = jo.getString("result");
				// An empty list array returns an empty list, not an error entry.
				if ("1".equals(res)) {
					JSONArray ja = jo.getJSONArray("list");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject o = ja.getJSONObject(i);
						Power power = new Power();
						power.setCurrPower(o.getString("power"));
						power.setCurrCost(o.getString("cost"));
						power.setDate(o.getString("date"));
						list.add(power);
					}
					return list;
				}
			}
		} catch (Exception e) {
		}
		// Reached on a non-200 status, a result other than "1", or any exception, including a
		// missing key in one reading. res stays null unless the result was read, so status 500
		// gives "1" and result "2" gives "2".
		Power err = new Power();
		err.setIsErr("2".equals(res) ? "2" : "1");
		// Drops readings added before a parsing failure, so the error entry stands alone.
		list.clear();
		list.add(err);
		return list;
	}
}
