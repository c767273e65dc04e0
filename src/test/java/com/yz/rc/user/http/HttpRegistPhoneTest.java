package com.yz.rc.user.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.yz.rc.PlugService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRegistPhoneTest {

    @Rule
    public PlugService service = new PlugService();

    @Test
    public void signUpStoresTheAccountAndTheSmsCodeConfirmsIt() throws Exception {
        HttpRegistPhone http = new HttpRegistPhone(RuntimeEnvironment.getApplication());
        assertEquals("1", http.regist("dave smith", "p+w d", "13800000009", "GMT+08:00", "push1").getResultCode());
        assertEquals("3", http.regist("dave smith", "other", "13800000010", "GMT+08:00", "push2").getResultCode());
        assertEquals("4", http.verify("000000x", "13800000009").getResultCode());

        PlugService.waitFor(5, () -> !service.printed.isEmpty());
        String code = service.printed.get(0).replace("SMS code for 13800000009: ", "");
        UserResult confirmed = http.verify(code, "13800000009");
        assertEquals("1", confirmed.getResultCode());
        assertNotNull(confirmed.getUid());
        assertNotNull(confirmed.getToken());
    }
}
