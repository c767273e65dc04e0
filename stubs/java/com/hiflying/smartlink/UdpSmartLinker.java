// Stand-in for the vendor's smart-link SDK (no registry serves it), written here from its callers.
package com.hiflying.smartlink;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends "RC_LINK\n<ssid>\n<password>" once a second to port 8734 at the /24 broadcast address of
 * the phone's Wi-Fi IP and reads "RC_MAC:<mac>" answers: onLinked for each new MAC, then
 * onCompleted 3 s after the first answer, or onTimeOut when none came in 30 s. stop() ends a run
 * without a callback.
 */
public abstract class UdpSmartLinker implements ISmartLinker {

    static final int PORT = 8734;
    static final long TIMEOUT_MS = 30000;
    static final long MORE_PLUGS_MS = 3000;
    private static final String MAC_PREFIX = "RC_MAC:";

    private volatile OnSmartLinkListener listener;
    private volatile DatagramSocket socket;

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start(Context context, String password, String ssid) throws Exception {
        stop();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int ip = wifi.getConnectionInfo().getIpAddress();
        InetAddress to = InetAddress.getByName((ip & 0xff) + "." + (ip >> 8 & 0xff) + "."
                + (ip >> 16 & 0xff) + ".255");
        byte[] data = ("RC_LINK\n" + ssid + "\n" + password).getBytes("UTF-8");
        final DatagramPacket packet = new DatagramPacket(data, data.length, to, PORT);
        final DatagramSocket s = new DatagramSocket();
        s.setBroadcast(true);
        s.setSoTimeout(200);
        socket = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                link(s, packet);
            }
        }).start();
    }

    @Override
    public synchronized void stop() {
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }

    private void link(DatagramSocket s, DatagramPacket packet) {
        Set<String> macs = new HashSet<String>();
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        long nextSend = 0;
        byte[] buf = new byte[512];
        try {
            while (socket == s && System.currentTimeMillis() < deadline) {
                if (System.currentTimeMillis() >= nextSend) {
                    nextSend = System.currentTimeMillis() + 1000;
                    try {
                        s.send(packet);
                    } catch (IOException e) {
                        // no route yet: try again next second (a closed socket ends at receive)
                    }
                }
                DatagramPacket reply = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(reply);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String msg = new String(reply.getData(), 0, reply.getLength(), "UTF-8").trim();
                if (msg.startsWith(MAC_PREFIX) && macs.add(msg.substring(MAC_PREFIX.length()))) {
                    final SmartLinkedModule module = new SmartLinkedModule(msg.substring(MAC_PREFIX.length()));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            OnSmartLinkListener l = listener;
                            if (l != null) {
                                l.onLinked(module);
                            }
                        }
                    });
                    if (macs.size() == 1) {
                        deadline = Math.min(deadline, System.currentTimeMillis() + MORE_PLUGS_MS);
                    }
                }
            }
        } catch (IOException e) {
            // closed by stop()
        }
        synchronized (this) {
            if (socket != s) {
                return; // stopped
            }
            stop();
        }
        final boolean linked = !macs.isEmpty();
        post(new Runnable() {
            @Override
            public void run() {
                OnSmartLinkListener l = listener;
                if (l != null) {
                    if (linked) {
                        l.onCompleted();
                    } else {
                        l.onTimeOut();
                    }
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
