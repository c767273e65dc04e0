/*
 * A ListView that inflates sd_list_head once in its constructor and adds it as a header that
 * cannot be selected, so it scrolls above any adapter rows. The getters look up the header's views
 * by id each time they are called and cast each to the type the caller works with. Rows below the
 * header come from whatever adapter is set.
 */
package com.yz.rc.device.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yz.rc.R;

/**
 * The single plug page's list. Its header (list position 0) holds the energy part, the setting
 * part and the bottom part; the getters hand out the header's views.
 */
public class MyHeadListView extends ListView {

	/**
	 * The inflated header; every getter searches only inside it, never in the adapter rows.
	 */
	private View head;

	/**
	 * As a header, this view takes list position 0, so in item click callbacks adapter row n
	 * arrives as position n + 1.
	 */
	public MyHeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing the list as parent with attachToRoot false gives the header list layout params
		// without attaching it; addHeaderView attaches it. Because this runs in the constructor,
		// it comes before any setAdapter call, which older platforms require.
		head = LayoutInflater.from(context).inflate(R.layout.sd_list_head, this, false);
		// Not selectable: a tap on the header is not reported as an item click.
		addHeaderView(head, null, false);
	}

	public void setCurrencyUnit(String unit) {
		((TextView) head.findViewById(R.id.currency_tv)).setText(unit);
	}

	public LinearLayout getEcostLy() {
		// Each getter calls findViewById on the header when called. It returns null if the layout
		// lacks the id and throws ClassCastException if the view there is of another type.
		return (LinearLayout) head.findViewById(R.id.ecost_ly);
	}

	public TextView getEnergyTv() {
		return (TextView) head.findViewById(R.id.power_tv);
	}

	public TextView getDanweiTv() {
		return (TextView) head.findViewById(R.id.danwei_tv);
	}

	public TextView getDateTv() {
		return (TextView) head.findViewById(R.id.date_tv);
	}

	public TextView getCostTv() {
		return (TextView) head.findViewById(R.id.cost_tv);
	}

	public TextView getNodataTv() {
		return (TextView) head.findViewById(R.id.nodata_tv);
	}

	public TextView getOfflineTv() {
		return (TextView) head.findViewById(R.id.offline_tv);
	}

	public LinearLayout getBottomLy() {
		return (LinearLayout) head.findViewById(R.id.bottom_ly);
	}

	public LinearLayout getCharLy() {
		return (LinearLayout) head.findViewById(R.id.char_ly);
	}

	public LinearLayout getSkipLy() {
		return (LinearLayout) head.findViewById(R.id.skip_ly);
	}

	public LinearLayout getSetLy() {
		return (LinearLayout) head.findViewById(R.id.set_ly);
	}

	/**
	 * Typed as CompoundButton, so callers get isChecked and setOnCheckedChangeListener whatever
	 * checkable widget the layout places there.
	 */
	public CompoundButton getGuoshiSwitchView() {
		return (CompoundButton) head.findViewById(R.id.guoshi_switch);
	}

	public RelativeLayout getGuoshiRl() {
		return (RelativeLayout) head.findViewById(R.id.guoshi_rl);
	}

	public TextView getGuoshiTv() {
		return (TextView) head.findViewById(R.id.guoshi_tv);
	}

	public CompoundButton getBeforeTaskSwitchView() {
		return (CompoundButton) head.findViewById(R.id.beforetask_switch);
	}

	public RelativeLayout getBeforeTaskRl() {
		return (RelativeLayout) head.findViewById(R.id.beforetask_rl);
	}

	public TextView getBeforeTaskTv() {
		return (TextView) head.findViewById(R.id.beforetask_tv);
	}

	public CompoundButton getAfterTaskSwitchView() {
		return (CompoundButton) head.findViewById(R.id.aftertask_switch);
	}

	public RelativeLayout getAfterTaskRl() {
		return (RelativeLayout) head.findViewById(R.id.aftertask_rl);
	}

	public TextView getAfterTaskTv() {
		return (TextView) head.findViewById(R.id.aftertask_tv);
	}

	public RelativeLayout getOffPowerRl() {
		return (RelativeLayout) head.findViewById(R.id.off_power_rl);
	}

	public CompoundButton getPowerOffSwitchView() {
		return (CompoundButton) head.findViewById(R.id.poweroff_switch);
	}

	public CompoundButton getOfflineSwitchView() {
		return (CompoundButton) head.findViewById(R.id.offline_switch);
	}

	public RelativeLayout getYongdianTag() {
		return (RelativeLayout) head.findViewById(R.id.yongdian_tag);
	}

	public CheckBox getYongdian() {
		return (CheckBox) head.findViewById(R.id.yongdian);
	}

	public LinearLayout getLyYongdian() {
		return (LinearLayout) head.findViewById(R.id.ly_yongdian);
	}

	/**
	 * The EditText getters hand back the live input fields; their text is whatever the user typed,
	 * with no checking here.
	 */
	public EditText getLiduan() {
		return (EditText) head.findViewById(R.id.liduan);
	}

	public EditText getBaohu() {
		return (EditText) head.findViewById(R.id.baohu);
	}

	public TextView getTvYongdianTime() {
		return (TextView) head.findViewById(R.id.tv_yongdian_time);
	}

	public RelativeLayout getAuthRl() {
		return (RelativeLayout) head.findViewById(R.id.auth_rl);
	}

	public CompoundButton getAuthSwitchView() {
		return (CompoundButton) head.findViewById(R.id.auth_switch);
	}

	public RelativeLayout getSetAddRl() {
		return (RelativeLayout) head.findViewById(R.id.set_add_rl);
	}

	public ImageView getSetAddIv() {
		return (ImageView) head.findViewById(R.id.set_add_iv);
	}
}
