package com.yz.rc.task.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yz.rc.R;

import java.util.List;

/** The plug's tasks: each row shows the task's name and time. */
public class TaskLvAdapter extends BaseAdapter {

	private Context context;

	private List<Task> list;

	/** type: which screen lists the tasks (1 is the single plug page); the rows are the same. */
	public TaskLvAdapter(Context context, List<Task> list, int type) {
		this.context = context;
		this.list = list;
	}

	public void setlist(List<Task> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.task_lv_item, parent, false);
		}
		Task task = list.get(position);
		((TextView) convertView.findViewById(R.id.name_tv)).setText(task.getTaskName());
		((TextView) convertView.findViewById(R.id.time_tv)).setText(task.getTaskTime());
		return convertView;
	}
}
