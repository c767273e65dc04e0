package com.yz.rc.config.activity;

/**
 * One Wi-Fi network of the list: isOpen "YES" for an open network, isHasPwd "0" when no
 * password is known for it.
 */
public class WifiBean {

	private String ssid;
	private String pwd;
	private String isOpen;
	private String isHasPwd;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}

	public String getIsHasPwd() {
		return isHasPwd;
	}

	public void setIsHasPwd(String isHasPwd) {
		this.isHasPwd = isHasPwd;
	}
}
