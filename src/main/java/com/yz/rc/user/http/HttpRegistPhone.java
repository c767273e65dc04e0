/*
 * Registers an account by phone and confirms it with an SMS code. Each method builds a GET URL on
 * the base address from the string resources, sends it with a fresh DefaultHttpClient, and reads
 * the JSON "result" field into a UserResult. Every value put in a URL goes through encode. Both
 * methods return null when the status is not 200, and a body that is not JSON, or that has no
 * "result", throws out to the caller.
 */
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

		// Encoded once and kept, so that the exact same text can be found and replaced when the
		// URL is logged below.
		String encodedPassword = encode(password);

		String httpUrl = context.getString(R.string.api_common_url)
				+ "reg1.6?" + "name="
				+ encode(username)
				+ "&password=" + encodedPassword + "&mobile="
				+ encode(phone) + "&timezone="
				+ encode(timezone) + "&push_sn="
				+ encode(push_sn) + "&lan="
				+ LocaleUtils.getLanguageFromContext(context);

		// the password is masked so it never reaches the log
		Logger.d(httpUrl.replace("&password=" + encodedPassword, "&password=***"));
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient client = new DefaultHttpClient();
		String strResult = null;
		// The call blocks until the server answers, so these methods must not run on a thread that
		// cannot wait for the network.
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
		return result;
	}
	
	/**
	 * Sends the code from the SMS together with the phone number. Only a "1" result fills uid and
	 * token; any other code returns a UserResult that holds just that code.
	 */
	public UserResult verify(String sms_check, String phone)  throws Exception {
		
		UserResult result = null;
		
		String httpUrl = context.getString(R.string.api_common_url)
				+ "sms_reg_confirm?"+"sms_check="+encode(sms_check)
				+"&mobile="+encode(phone);
		System.out.println(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient client = new DefaultHttpClient();
		String strResult = null;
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
		return result;
	}

	/** A query value, with a space as %20. */
	private static String encode(String value) throws Exception {
		// URLEncoder uses form encoding, where a space becomes '+', while a literal plus is
		// already "%2B". For example, "a b+c" encodes to "a+b%2Bc", and the replace turns it into
		// "a%20b%2Bc".
		return URLEncoder.encode(value, "utf-8").replaceAll("\\+", "%20");
	}
}
