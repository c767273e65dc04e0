package com.yz.rc.user.http;

/**
 * The answer of a sign-up call: the result code, and the account's uid and token once confirmed.
 */
public class UserResult {

	private String resultCode;

	private String uid;

	private String token;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
