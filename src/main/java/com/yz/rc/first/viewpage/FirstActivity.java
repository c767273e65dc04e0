package com.yz.rc.first.viewpage;

import com.yz.rc.appstart.BaseActivity;

/**
 * The screen opened after auto-login.
 */
public class FirstActivity extends BaseActivity {
}
