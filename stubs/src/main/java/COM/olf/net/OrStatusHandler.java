// Stand-in of the host's network status messages: receives the status messages of a connection.
package COM.olf.net;

import java.io.Serializable;

public interface OrStatusHandler extends Serializable {

	void onData(String message, String details, StatusMessageSource source, Object context);
}
