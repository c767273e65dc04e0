// A stand-in for the STOMP client library pk.aamir.stompj, written here from its callers.
package pk.aamir.stompj;

/** A MESSAGE frame received from the server. */
public class Message {

	private final String content;

	Message(String content) {
		this.content = content;
	}

	public String getContentAsString() {
		return content;
	}
}
