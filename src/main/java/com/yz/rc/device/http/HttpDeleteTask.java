package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.R;
import com.yz.rc.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpDeleteTask {

	private Context context;

	public HttpDeleteTask(Context context) {
		this.context = context;
	}

	/**
	 * Deletes a task: "1" done, "18" not the owner, "2" signed in elsewhere, "3" no such task; null
	 * when the request fails.
	 */
	public String change(String uid, String sn, String taskId, String token) throws Exception {

		String result = null;

		String httpUrl = context.getString(R.string.api_common_url)
				+ "del_task?" + "uid=" + uid + "&sn=" + sn + "&task_id=" + taskId;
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
