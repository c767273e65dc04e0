package com.yz.rc.local.activity;

/**
 * The /24 broadcast address of an IPv4 address: "192.168.1.7" gives "192.168.1.255".
 */
public class GetBroadcastAddr {

    private final String ip;

    public GetBroadcastAddr(String ip) {
        this.ip = ip;
    }

    public String getBroadCast() {
        return ip.substring(0, ip.lastIndexOf('.') + 1) + "255";
    }
}
