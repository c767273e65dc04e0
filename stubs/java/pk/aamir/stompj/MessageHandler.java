// A stand-in for the STOMP client library pk.aamir.stompj, written here from its callers.
package pk.aamir.stompj;

/** Receives the messages of one subscribed destination, on the connection's reader thread. */
public interface MessageHandler {

	void onMessage(Message message);
}
