/*
 * Shows WifiBean entries as single-choice rows from the platform layout, with the row at
 * currentPosition checked.
 */
package com.yz.rc.config.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * The Wi-Fi list: one row per network showing its SSID, the chosen row checked.
 */
public class WifiLvAdapter extends BaseAdapter {

	private final Context context;
	private final List<WifiBean> list;
	/**
	 * -1 checks no row. setCurrentPosition only stores the value, so the screen changes after
	 * notifyDataSetChanged or the next getView.
	 */
	private int currentPosition = -1;

	public WifiLvAdapter(Context context, List<WifiBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(
						android.R.layout.simple_list_item_single_choice, parent, false));
		row.setText(list.get(position).getSsid());
		// Set on every call, since a recycled row would otherwise keep the checked state of the
		// row it showed before.
		row.setChecked(position == currentPosition);
		return row;
	}
}
