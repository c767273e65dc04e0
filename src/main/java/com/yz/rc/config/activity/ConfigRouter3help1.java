package com.yz.rc.config.activity;

import com.yz.rc.appstart.BaseActivity;

/** A Wi-Fi setup screen, only started by Intent. */
public class ConfigRouter3help1 extends BaseActivity {
}
