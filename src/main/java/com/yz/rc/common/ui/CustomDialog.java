/*
 * Builds a waiting dialog in code: a row with a spinner and then a text, shown with the theme the
 * caller passes.
 */
package com.yz.rc.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yz.rc.R;

/**
 * A small waiting dialog: a spinner and "loading..." or "deleting...".
 */
public class CustomDialog extends Dialog {

	public enum AlertType {
		DIALOG_LOADING, DIALOG_DELETE
	}

	public CustomDialog(Context context, int theme, AlertType type) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(32, 32, 32, 32);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		// Only DIALOG_DELETE shows the deleting text; DIALOG_LOADING and a null type show loading.
		text.setText(type == AlertType.DIALOG_DELETE ? R.string.deleting : R.string.loading);
		layout.addView(text);
		setContentView(layout);
	}
}
