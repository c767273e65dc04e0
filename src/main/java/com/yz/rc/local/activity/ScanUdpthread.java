package com.yz.rc.local.activity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

/**
 * The plug scan on UDP: sends "RC_SCAN" to remoteIp:8733 and adds one ScanBean to the list for
 * each "RC_SN:<sn>" answer, until DisConnectSocket().
 */
public class ScanUdpthread {

    private static final int PORT = 8733;
    private static final String SN_PREFIX = "RC_SN:";

    private final List<ScanBean> list;
    private final String remoteIp;
    private DatagramSocket socket;
    private Thread receiver;

    public ScanUdpthread(List<ScanBean> list, String remoteIp) {
        this.list = list;
        this.remoteIp = remoteIp;
    }

    public void ConnectSocket() throws IOException {
        final DatagramSocket s = new DatagramSocket();
        s.setBroadcast(true);
        socket = s;
        receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[512];
                try {
                    while (true) {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        s.receive(p);
                        String msg = new String(p.getData(), 0, p.getLength(), "UTF-8").trim();
                        if (msg.startsWith(SN_PREFIX)) {
                            ScanBean bean = new ScanBean();
                            bean.setSn(msg.substring(SN_PREFIX.length()));
                            synchronized (list) {
                                list.add(bean);
                            }
                        }
                    }
                } catch (IOException e) {
                    // the socket was closed: the scan is over
                }
            }
        });
        receiver.start();
    }

    public void sendDataScan() throws IOException {
        byte[] data = "RC_SCAN".getBytes("UTF-8");
        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(remoteIp), PORT));
    }

    /** Closes the socket and waits for the receiver, so the list holds every answer once this returns. */
    public void DisConnectSocket() {
        if (socket != null) {
            socket.close();
        }
        if (receiver != null) {
            try {
                receiver.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
