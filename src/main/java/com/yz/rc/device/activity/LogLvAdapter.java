package com.yz.rc.device.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** The plug's log; a Log holds nothing to show yet, so each row is blank. */
public class LogLvAdapter extends BaseAdapter {

	private List<Log> logList = new ArrayList<Log>();

	public void setLogList(List<Log> logList) {
		this.logList = logList;
	}

	public int getCount() {
		return logList.size();
	}

	public Object getItem(int position) {
		return logList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(parent.getContext());
	}
}
