package com.yz.rc.device.activity;

import com.yz.rc.appstart.BaseActivity;

/**
 * The screen of one timer task, new or edited.
 */
public class SingleTimeActivity extends BaseActivity {
}
