/*
 * One reading as the server sends it, with power, cost and date kept as strings, the way
 * HttpGetItemPower fills them.
 */
package com.yz.rc.device.activity;

/** One power reading of a plug; isErr carries the request's error flag. */
public class Power {

	/**
	 * Null on readings parsed from a successful reply; only the single error entry sets it.
	 */
	private String isErr;
	private String currPower;
	private String currCost;
	private String date;

	public String getIsErr() {
		return isErr;
	}

	public void setIsErr(String isErr) {
		this.isErr = isErr;
	}

	public String getCurrPower() {
		return currPower;
	}

	public void setCurrPower(String currPower) {
		this.currPower = currPower;
	}

	public String getCurrCost() {
		return currCost;
	}

	public void setCurrCost(String currCost) {
		this.currCost = currCost;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
