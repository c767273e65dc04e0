package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.R;
import com.yz.rc.task.activity.Task;
import com.yz.rc.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetTask {

	private Context context;

	public HttpGetTask(Context context) {
		this.context = context;
	}

	/**
	 * The plug's tasks; on a failure one task flagged "1" (request failed) or "2" (signed in
	 * elsewhere).
	 */
	public List<Task> getTaskList(String uid, String sn, String token) throws Exception {

		List<Task> list = new ArrayList<Task>();
		String res = null;

		String httpUrl = context.getString(R.string.api_common_url) + "get_task?" + "uid=" + uid + "&sn=" + sn;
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
					JSONArray ja = jo.getJSONArray("list");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject o = ja.getJSONObject(i);
						Task task = new Task();
						task.setType(o.getString("type"));
						task.setTaskName(o.getString("task_name"));
						task.setObject(o.getString("object"));
						task.setState(o.getString("state"));
						task.setTaskTime(o.getString("task_time"));
						task.setStartTime(o.getString("start_time"));
						task.setEndTime(o.getString("end_time"));
						task.setRepeatType(o.getString("repeat_type"));
						task.setMinutes(o.getString("minutes"));
						task.setRepeatDate(o.getString("repeat_date"));
						task.setTimeZone(o.getString("timezone"));
						task.setTimeZoneDesc(o.getString("timezone_desc"));
						task.setRepeatTime(o.getString("repeat_time"));
						task.setTaskId(o.getString("task_id"));
						task.setCreateTime(o.getString("create_time"));
						task.setInterval(o.getString("interval"));
						list.add(task);
					}
					return list;
				}
			}
		} catch (Exception e) {
		}
		Task err = new Task();
		err.setIsErrData("2".equals(res) ? "2" : "1");
		list.clear();
		list.add(err);
		return list;
	}
}
