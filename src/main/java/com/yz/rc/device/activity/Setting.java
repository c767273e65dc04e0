/*
 * A plug's settings as HttpGetItemSet parses them from the get_setting reply: flags and values
 * kept as the server's strings, two numbers parsed to int, and the list of user names.
 */
package com.yz.rc.device.activity;

import java.util.ArrayList;
import java.util.List;

/** A plug's settings; times are in minutes. isErrData carries the request's error flag. */
public class Setting {

	/**
	 * Null on a setting parsed successfully. It is "1" or "2" only on the fresh Setting returned
	 * on failure, whose other fields stay null or 0.
	 */
	private String isErrData;
	private String isDelay;
	private String delayTime;
	private String isBefore;
	private String beforeTime;
	private String isAfter;
	private String afterTime;
	private String isPowerOff;
	private String isOffLine;
	private String isAdmin;
	/**
	 * Filled through Integer.parseInt, so these int fields read 0 until set, and a non-numeric
	 * server value never reaches them.
	 */
	private int is_powerrang;
	private String power_peak;
	private String power_protect;
	private int power_protect_time;
	/**
	 * Starts empty and has no setter: getUserName hands out this live list, and HttpGetItemSet
	 * fills it by adding each name.
	 */
	private List<String> userName = new ArrayList<String>();

	public String getIsErrData() {
		return isErrData;
	}

	public void setIsErrData(String isErrData) {
		this.isErrData = isErrData;
	}

	public String getIsDelay() {
		return isDelay;
	}

	public void setIsDelay(String isDelay) {
		this.isDelay = isDelay;
	}

	public String getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime;
	}

	public String getIsBefore() {
		return isBefore;
	}

	public void setIsBefore(String isBefore) {
		this.isBefore = isBefore;
	}

	public String getBeforeTime() {
		return beforeTime;
	}

	public void setBeforeTime(String beforeTime) {
		this.beforeTime = beforeTime;
	}

	public String getIsAfter() {
		return isAfter;
	}

	public void setIsAfter(String isAfter) {
		this.isAfter = isAfter;
	}

	public String getAfterTime() {
		return afterTime;
	}

	public void setAfterTime(String afterTime) {
		this.afterTime = afterTime;
	}

	public String getIsPowerOff() {
		return isPowerOff;
	}

	public void setIsPowerOff(String isPowerOff) {
		this.isPowerOff = isPowerOff;
	}

	public String getIsOffLine() {
		return isOffLine;
	}

	public void setIsOffLine(String isOffLine) {
		this.isOffLine = isOffLine;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public int getIs_powerrang() {
		return is_powerrang;
	}

	public void setIs_powerrang(int is_powerrang) {
		this.is_powerrang = is_powerrang;
	}

	public String getPower_peak() {
		return power_peak;
	}

	public void setPower_peak(String power_peak) {
		this.power_peak = power_peak;
	}

	public String getPower_protect() {
		return power_protect;
	}

	public void setPower_protect(String power_protect) {
		this.power_protect = power_protect;
	}

	public int getPower_protect_time() {
		return power_protect_time;
	}

	public void setPower_protect_time(int power_protect_time) {
		this.power_protect_time = power_protect_time;
	}

	/**
	 * Changes made through the returned list change this Setting.
	 */
	public List<String> getUserName() {
		return userName;
	}
}
