package com.yz.rc.device.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import com.yz.rc.R;

/**
 * A ListView whose position 0 is a label row, so item i of the adapter is at position i + 1.
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView header = new TextView(context);
		header.setText(R.string.wifi_list_header);
		header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		header.setPadding(16, 12, 16, 12);
		// Not selectable: a tap on it is not reported as an item click.
		addHeaderView(header, null, false);
	}
}
