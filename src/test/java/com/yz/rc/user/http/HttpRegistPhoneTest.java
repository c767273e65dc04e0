/*
 * Tests HttpRegistPhone's phone sign-up and SMS-code confirmation. The method whose name starts
 * with signUp runs under the PlugService rule and reads the SMS code from the service's printed
 * lines. The other test serves a reply that has no uid or token from its own HttpServer on port
 * 8731 and expects verify to throw JSONException.
 */
package com.yz.rc.user.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.yz.rc.PlugService;

import java.net.InetSocketAddress;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRegistPhoneTest {

    /**
     * Created with the test instance and applied through the rule below; the sign-up test reads
     * its printed list directly.
     */
    private final PlugService service = new PlugService();

    /** The sign-up test talks to the plug service stand-in; the other answers on its port itself. */
    @Rule
    public final TestRule plug = (base, d) -> d.getMethodName().startsWith("signUp") ? service.apply(base, d) : base;

    @Test
    public void signUpStoresTheAccountAndTheSmsCodeConfirmsIt() throws Exception {
        HttpRegistPhone http = new HttpRegistPhone(RuntimeEnvironment.getApplication());
        // The first sign-up returns 1. A second one that reuses the name dave smith is refused
        // with 3 even though its phone number differs.
        assertEquals("1", http.regist("dave smith", "p+w d", "+8613800000009", "GMT+08:00", "push1").getResultCode());
        assertEquals("3", http.regist("dave smith", "other", "13800000010", "GMT+08:00", "push2").getResultCode());
        // A wrong code gives 4.
        assertEquals("4", http.verify("000000x", "+8613800000009").getResultCode());

        // Waits for the service's first printed line, then strips the fixed prefix from it to
        // leave the SMS code.
        PlugService.waitFor(5, () -> !service.printed.isEmpty());
        String code = service.printed.get(0).replace("SMS code for +8613800000009: ", "");
        UserResult confirmed = http.verify(code, "+8613800000009");
        assertEquals("1", confirmed.getResultCode());
        assertNotNull(confirmed.getUid());
        assertNotNull(confirmed.getToken());
    }

    @Test
    public void aConfirmationWithoutUidAndTokenIsAnError() throws Exception {
        // Answers every path with result 1 but no uid or token, so verify has to fail while
        // reading the reply.
        HttpServer server = HttpServer.create(new InetSocketAddress(8731), 0);
        server.createContext("/", x -> {
            byte[] body = "{\"result\":\"1\"}".getBytes("UTF-8");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        try {
            new HttpRegistPhone(RuntimeEnvironment.getApplication()).verify("123456", "13800000009");
            fail("confirmed without credentials");
        } catch (JSONException e) {
            // the missing uid reaches the caller
        } finally {
            // Stopping the server in finally frees port 8731 even when the test fails.
            server.stop(0);
        }
    }
}
