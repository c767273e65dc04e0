/*
 * Shows a list of strings, one per row, in the name_tv of sd_text_item; SaveEnergyLvAdapter reuses
 * it unchanged for tips.
 */
package com.yz.rc.device.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yz.rc.R;

import java.util.List;

/** The names of the users the plug is shared with. */
public class SettingLvAdapter extends BaseAdapter {

	private Context context;

	private List<String> list;

	public SettingLvAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only swaps the list reference: rows update after notifyDataSetChanged, and a null list makes
	 * getCount throw.
	 */
	public void setlist(List<String> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, with only its text replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sd_text_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name_tv)).setText(list.get(position));
		return convertView;
	}
}
