package com.yz.rc.user.http;

import android.content.Context;

import com.yz.rc.R;
import com.yz.rc.util.LocaleUtils;
import com.yz.rc.util.Logger;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRegistPhone {

	private Context context;

	public HttpRegistPhone(Context context) {
		this.context = context;
	}

	public UserResult regist(String username, String password, String phone,
			String timezone, String push_sn)  throws Exception {

		UserResult result = null;

		String encodedPassword = URLEncoder.encode(password, "utf-8")
				.replaceAll("\\+", "%20");

		String httpUrl = context.getString(R.string.api_common_url)
				+ "reg1.6?" + "name="
				+ URLEncoder.encode(username, "utf-8").replaceAll("\\+", "%20")
				+ "&password=" + encodedPassword + "&mobile="
				+ URLEncoder.encode(phone, "utf-8").replaceAll("\\+", "%20") + "&timezone="
				+ URLEncoder.encode(timezone, "utf-8").replaceAll("\\+", "%20") + "&push_sn="
				+ URLEncoder.encode(push_sn, "utf-8").replaceAll("\\+", "%20") + "&lan="
				+ LocaleUtils.getLanguageFromContext(context);

		// the password is masked so it never reaches the log
		Logger.d(httpUrl.replace("&password=" + encodedPassword, "&password=***"));
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient client = new DefaultHttpClient();
		String strResult = null;
		try {
			HttpResponse httpResponse = client.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				result = new UserResult();
				strResult = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				JSONObject jo = new JSONObject(strResult);
				result.setResultCode(jo.getString("result"));
				if ("1".equals(jo.getString("result"))) {

				}
			}
		} catch (Exception e) {
			// the cause reaches the caller, as the throws clause says
			throw e;
		}
		return result;
	}
	
	public UserResult verify(String sms_check, String phone)  throws Exception {
		
		UserResult result = null;
		
		String httpUrl = context.getString(R.string.api_common_url)
				+ "sms_reg_confirm?"+"sms_check="+URLEncoder.encode(sms_check, "utf-8").replaceAll("\\+", "%20")
				+"&mobile="+URLEncoder.encode(phone, "utf-8").replaceAll("\\+", "%20");
		System.out.println(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient client = new DefaultHttpClient();
		String strResult = null;
		try {
			HttpResponse httpResponse = client.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				result = new UserResult();
				strResult = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				JSONObject jo = new JSONObject(strResult);
				result.setResultCode(jo.getString("result"));
				if ("1".equals(jo.getString("result"))) {
					result.setUid(jo.getString("uid"));
					result.setToken(jo.getString("token"));
				}
			}
		} catch (Exception e) {
			// the cause reaches the caller, as the throws clause says
			throw e;
		}
		return result;
	}
}
