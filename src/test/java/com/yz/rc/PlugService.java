package com.yz.rc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * Starts the plug service stand-in as the README does (python3 stubs/plugservice/plugservice.py)
 * before a test, and stops it after.
 */
public class PlugService extends ExternalResource {

    private Process process;

    /** What the service printed after "plugservice ready" (the SMS codes). */
    public final List<String> printed = new CopyOnWriteArrayList<String>();

    @Override
    protected void before() throws IOException {
        process = new ProcessBuilder("python3", "stubs/plugservice/plugservice.py")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String first = out.readLine();
        if (!"plugservice ready".equals(first)) {
            throw new IllegalStateException("plugservice did not start: " + first);
        }
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    printed.add(line);
                }
            } catch (IOException e) {
                // the service stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    protected void after() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Plays the plug: sends one STOMP message, as the README's send command does. */
    public static void send(String destination, String body) throws Exception {
        new ProcessBuilder("python3", "stubs/plugservice/plugservice.py", "send", destination, body)
                .inheritIO().start().waitFor();
    }

    /** Runs the main looper (its clock too) until the condition holds, failing after the given seconds. */
    public static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + seconds + " s");
            }
            Thread.sleep(50);
        }
    }
}
