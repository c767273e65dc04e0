package com.yz.rc.device.util;

import com.yz.rc.util.Logger;

import pk.aamir.stompj.Connection;
import pk.aamir.stompj.MessageHandler;

/**
 * One STOMP connection to the message server, opened on the first subscription.
 */
public class ConnectionUtility {

	private Connection connection;

	private boolean closed;

	/** clientId names this client; the server does not ask for it. */
	public ConnectionUtility(String host, int port, String user, String password, String clientId) {
		connection = new Connection(host, port, user, password);
	}

	/**
	 * Connects if needed, subscribes and hands each message sent to destination to handler. It
	 * blocks while connecting, so it runs off the UI thread.
	 */
	public synchronized void addMessageHandler(String destination, MessageHandler handler) {
		if (closed) {
			return;
		}
		try {
			if (!connection.isConnected()) {
				connection.connect();
			}
			connection.addMessageHandler(destination, handler);
			connection.subscribe(destination, true);
		} catch (Exception e) {
			Logger.d("stomp: " + e);
		}
	}

	/** Closes the connection on a background thread (it may be called on the UI thread). */
	public void shutdown() {
		new Thread() {
			@Override
			public void run() {
				synchronized (ConnectionUtility.this) {
					closed = true;
					connection.disconnect();
				}
			}
		}.start();
	}
}
