// Stand-in of the host's network status messages: the source a status message comes from.
package COM.olf.net;

public class StatusMessageSource {

	private final String name;

	public StatusMessageSource(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
