// Stand-in of the push-notification client (no network; records what it is asked to send): the manager of devices
// and of the (recorded, never opened) connection; each notification sent is kept in a list.
package javapns.back;

import javapns.data.Device;
import javapns.data.PayLoad;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushNotificationManager {

	private static final PushNotificationManager INSTANCE = new PushNotificationManager();

	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private final List<String[]> sent = new ArrayList<String[]>();
	private String host;
	private int port;
	private String certificatePath;
	private String keyStoreType;

	private PushNotificationManager() {
	}

	public static PushNotificationManager getInstance() {
		return INSTANCE;
	}

	public synchronized void addDevice(String id, String token) throws Exception {
		if (devices.containsKey(id)) {
			throw new Exception("Device " + id + " already exists");
		}
		devices.put(id, new Device(id, token));
	}

	public synchronized Device getDevice(String id) throws Exception {
		Device d = devices.get(id);
		if (d == null) {
			throw new Exception("Unknown device " + id);
		}
		return d;
	}

	/** Records the connection settings; no connection is opened. */
	public synchronized void initializeConnection(String host, int port, String certificatePath,
			String certificatePassword, String keyStoreType) throws Exception {
		// The password is dropped; the real client uses it to open the certificate keystore.
		this.host = host;
		this.port = port;
		this.certificatePath = certificatePath;
		this.keyStoreType = keyStoreType;
	}

	/** Records the notification (device token and payload text). */
	public synchronized void sendNotification(Device device, PayLoad payLoad) throws Exception {
		if (host == null) {
			throw new Exception("The connection is not initialized");
		}
		sent.add(new String[] { device.getToken(), payLoad.toString() });
	}

	/** The notifications recorded so far: each the device token and the payload text. */
	public synchronized List<String[]> getSentNotifications() {
		return new ArrayList<String[]>(sent);
	}

	public synchronized String getConnectionDescription() {
		return host == null ? null : host + ":" + port + " (" + keyStoreType + " " + certificatePath + ")";
	}
}
