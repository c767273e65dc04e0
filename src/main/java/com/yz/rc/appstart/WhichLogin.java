package com.yz.rc.appstart;

/**
 * The login choice.
 */
public class WhichLogin extends BaseActivity {
}
