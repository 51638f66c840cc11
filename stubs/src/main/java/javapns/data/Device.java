// Stand-in of the push-notification client (no network; records what it is asked to send): a device: an id and its token.
package javapns.data;

public class Device {

	private final String id;
	private final String token;

	public Device(String id, String token) {
		this.id = id;
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}
}
