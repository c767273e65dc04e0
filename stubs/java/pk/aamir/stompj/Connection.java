// A stand-in for the STOMP client library pk.aamir.stompj, written here from its callers.
package pk.aamir.stompj;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A STOMP connection over TCP. Frames are "COMMAND\nheader:value\n...\n\nbody\0"; a reader
 * thread hands each MESSAGE frame to the handler of its destination.
 */
public class Connection {

	private final String host;
	private final int port;
	private final String user;
	private final String pass;
	private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<String, MessageHandler>();
	private Socket socket;
	private OutputStream out;
	private volatile boolean connected;
	private int subscriptions;

	public Connection(String host, int port, String user, String pass) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.pass = pass;
	}

	/** Opens the socket and logs in; fails unless the server answers CONNECTED. */
	public synchronized void connect() throws IOException {
		socket = new Socket(host, port);
		out = socket.getOutputStream();
		final InputStream in = new BufferedInputStream(socket.getInputStream());
		send("CONNECT\naccept-version:1.0,1.1,1.2\nhost:" + host + "\nlogin:" + user + "\npasscode:" + pass
				+ "\n\n");
		String reply = readFrame(in);
		if (reply == null || !reply.startsWith("CONNECTED")) {
			socket.close();
			throw new IOException("STOMP server refused: " + reply);
		}
		connected = true;
		Thread reader = new Thread("stompj-reader") {
			@Override
			public void run() {
				try {
					String frame;
					while ((frame = readFrame(in)) != null) {
						dispatch(frame);
					}
				} catch (IOException e) {
				}
				connected = false;
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	public boolean isConnected() {
		return connected;
	}

	public void addMessageHandler(String destination, MessageHandler handler) {
		handlers.put(destination, handler);
	}

	public synchronized void subscribe(String destination, boolean autoAck) throws IOException {
		send("SUBSCRIBE\ndestination:" + destination + "\nid:" + (++subscriptions) + "\nack:"
				+ (autoAck ? "auto" : "client") + "\n\n");
	}

	public synchronized void disconnect() {
		if (socket == null) {
			return;
		}
		try {
			if (connected) {
				send("DISCONNECT\n\n");
			}
		} catch (IOException e) {
		}
		try {
			socket.close();
		} catch (IOException e) {
		}
		connected = false;
	}

	private void send(String frame) throws IOException {
		out.write(frame.getBytes("UTF-8"));
		out.write(0);
		out.flush();
	}

	/** The next frame up to its NUL, skipping the newlines sent as heart-beats; null at the end. */
	private static String readFrame(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) == '\n' || b == '\r') {
		}
		for (; b > 0; b = in.read()) {
			buf.write(b);
		}
		return b < 0 ? null : buf.toString("UTF-8");
	}

	private void dispatch(String frame) {
		String text = frame.replace("\r\n", "\n");
		int end = text.indexOf("\n\n");
		String head = end < 0 ? text : text.substring(0, end);
		String body = end < 0 ? "" : text.substring(end + 2);
		String[] lines = head.split("\n");
		if (!"MESSAGE".equals(lines[0])) {
			return;
		}
		for (int i = 1; i < lines.length; i++) {
			if (lines[i].startsWith("destination:")) {
				MessageHandler handler = handlers.get(lines[i].substring("destination:".length()));
				if (handler != null) {
					try {
						handler.onMessage(new Message(body));
					} catch (RuntimeException e) {
						// one bad message must not stop the reader
					}
				}
				return;
			}
		}
	}
}
