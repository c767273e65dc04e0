package com.yz.rc.config.activity;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.yz.rc.common.data.UserPreference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The phone's Wi-Fi, seen through WifiManager.
 */
public class WifiAdmin {

	private final WifiManager wifiManager;

	public WifiAdmin(Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/** The SSID as WifiInfo reports it: "\"Home\"" when named, "<unknown ssid>" when not connected. */
	public String getSSID() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null ? null : info.getSSID();
	}

	/** The phone's address, lowest byte first; 0 when not connected. */
	public int getIpAddress() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null ? 0 : info.getIpAddress();
	}

	/** type 3 is WPA/WPA2 with pwd as the key; any other type (1) is an open network. */
	public WifiConfiguration CreateWifiInfo(String ssid, String pwd, int type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (type == 3) {
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	/** Adds the network and joins it. */
	public void addNetwork(WifiConfiguration config) {
		int id = wifiManager.addNetwork(config);
		if (id != -1) {
			wifiManager.enableNetwork(id, true);
		}
	}

	/** The networks of the last scan, one bean per named SSID, with the password userP holds for it. */
	public List<WifiBean> getWifiList(UserPreference userP) {
		List<WifiBean> list = new ArrayList<WifiBean>();
		Set<String> seen = new HashSet<String>();
		List<ScanResult> results = wifiManager.getScanResults();
		for (ScanResult r : results == null ? new ArrayList<ScanResult>() : results) {
			if (r.SSID == null || r.SSID.isEmpty() || !seen.add(r.SSID)) {
				continue;
			}
			WifiBean bean = new WifiBean();
			bean.setSsid(r.SSID);
			bean.setIsOpen(String.valueOf(r.capabilities).matches(".*(WEP|WPA|PSK|EAP|SAE).*") ? "NO" : "YES");
			bean.setPwd(userP.getPwdByRouterSsid(r.SSID));
			bean.setIsHasPwd(bean.getPwd() == null || bean.getPwd().isEmpty() ? "0" : "1");
			list.add(bean);
		}
		return list;
	}
}
