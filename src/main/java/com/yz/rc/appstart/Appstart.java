/*
 * Shows a splash layout, then after three seconds picks the next screen from stored preferences:
 * the guide on first use, the main screen for a remembered login, or login choice otherwise. The
 * app language is applied before the layout is set, so the layout loads with the chosen locale. In
 * parallel it registers a device-id tag with JPush, retrying on failure.
 */
package com.yz.rc.appstart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.yz.rc.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.first.viewpage.FirstActivity;
import com.yz.rc.jpush.DeviceId;
import com.yz.rc.util.LocaleUtils;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class Appstart extends BaseActivity {

    /**
     * Holds the delayed navigation task so onDestroy can cancel it.
     */
    private Handler mHandler = null;

    private UserPreference mUserPreference = null;

    /**
     * Counts tag registration attempts, first included, and caps the retries.
     */
    private int setjpushCount = 0; //jpush 设置tag的尝试次数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserPreference = UserPreference.initInstance(this.getApplicationContext());

        initAppLanguage();

        setContentView(R.layout.appstart);

        mHandler = new Handler();

        // Runs once after 3000 ms; the intent chosen here is started and the splash is finished.
        mHandler.postDelayed(new Runnable() {

            Intent intent = null;

            @Override
            public void run() {
                // Any value other than "0", null included, counts as first use and opens the
                // guide.
                if (!"0".equals(UserPreference.initInstance(getApplicationContext()).getIsFirstUse())) {
                    intent = new Intent(Appstart.this, GuideActivity.class);
                } else {
                    // Auto-login is on only when the flag is exactly "1".
                    if (!"1".equals(mUserPreference.getAutoLoginFlag())) {
                        intent = new Intent(Appstart.this, WhichLogin.class);
                    } else {
                        // Login type 0 goes straight to FirstActivity; types 1, 2 and -1 all
                        // return to WhichLogin.
                        if (mUserPreference.getLoginType() == 0) {
                            intent = new Intent(Appstart.this, FirstActivity.class);
                        } else if (mUserPreference.getLoginType() == 1 || mUserPreference.getLoginType() == 2) {
                            intent = new Intent(Appstart.this, WhichLogin.class);
                        } else if (mUserPreference.getLoginType() == -1) {
                            intent = new Intent(Appstart.this, WhichLogin.class);
                        }
                    }
                }
                Appstart.this.startActivity(intent);
                Appstart.this.finish();
            }
        }, 3000);
        // Tag registration starts at once and runs alongside the three-second delay.
        setjpushTag();
    }

    /**
     * Each call raises the count first, so failures lead to at most 10 calls in all: the tenth
     * failure sees 10 < 10 false and stops.
     */
    private void setjpushTag() {
        setjpushCount++;

        UserPreference userP = UserPreference.initInstance(this);

        String deviceId;
        // A stored non-empty id is reused; otherwise a new 32-character id is made and saved, so
        // later launches register the same tag.
        if (!"".equals(userP.getDeviceId()) && userP.getDeviceId() != null) {
            deviceId = userP.getDeviceId();
        } else {
            deviceId = new DeviceId().getRandomString(32);
            userP.setDeviceId(deviceId);
        }

        Set<String> tagSet = new LinkedHashSet<String>();

        tagSet.add(deviceId);

        // The alias is passed as null and the tag set holds only the device id.
        JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                // A response code other than 0 is treated as failure and triggers another attempt.
                if (responseCode != 0) {
                    if (setjpushCount < 10) {

                        setjpushTag();
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            // Clears the pending navigation task so it cannot start an activity after the splash
            // is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * On first use the language follows the system: "zh" picks Simplified Chinese, anything else
     * English, and the choice is saved. On later launches the saved language is reapplied.
     */
    private void initAppLanguage() {
        if (!"0".equals(UserPreference.initInstance(getApplicationContext()).getIsFirstUse())) {
            if (LocaleUtils.getLanguageFromSystem().equals("zh")) {

                LocaleUtils.changeConfigureLanguage(this.getApplicationContext(), Locale.SIMPLIFIED_CHINESE);
                UserPreference.initInstance(this.getApplicationContext()).setLanguage(UserPreference.RecoLanguage.CHINESE);

            } else {
                LocaleUtils.changeConfigureLanguage(this.getApplicationContext(), Locale.ENGLISH);
                UserPreference.initInstance(this.getApplicationContext()).setLanguage(UserPreference.RecoLanguage.ENGLISH);
            }
        } else {
            switch (UserPreference.initInstance(getApplicationContext()).getLanguage()) {
                case ENGLISH:
                    LocaleUtils.changeConfigureLanguage(getApplicationContext(), Locale.ENGLISH);
                    break;

                case CHINESE:
                    LocaleUtils.changeConfigureLanguage(getApplicationContext(), Locale.SIMPLIFIED_CHINESE);
                    break;

                // Any other stored value leaves the configuration as it is.
                default:
                    break;
            }
        }
    }
}
