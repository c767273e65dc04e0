package com.yz.rc.device.activity;

import com.yz.rc.appstart.BaseActivity;

/**
 * The energy cost screen.
 */
public class EnergyCostActivity extends BaseActivity {
}
