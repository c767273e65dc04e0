package com.yz.rc.device.activity;

/** A log entry of a plug (nothing of it is read yet). */
public class Log {
}
