package com.yz.rc.local.activity;

/**
 * One plug that answered the scan.
 */
public class ScanBean {

    private String sn;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
