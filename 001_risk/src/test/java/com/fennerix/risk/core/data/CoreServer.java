package com.fennerix.risk.core.data;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fennerix.risk.core.RiskServer;
import com.fennerix.ecom.data.EcomDataString;
import com.fennerix.ecom.data.EcomMessage;
import com.fennerix.ecom.factory.EcomFactory;
import com.fennerix.ecom.session.EcomSessionData;
import com.fennerix.ecom.session.EcomSessionTypeData;
import com.fennerix.risk.external.adapter.DataAdapterFactory;
import com.fennerix.risk.external.util.DataAdapterUtil;
import com.fennerix.risk.service.InvokeMethodPayload;
import com.fennerix.risk.service.ListType;
import com.fennerix.risk.service.ObjectXmlValue;
import com.fennerix.risk.service.PrimitiveType;
import com.fennerix.risk.service.RemoteObject;
import com.fennerix.risk.service.XmlValue;
import com.fennerix.risk.test.TestHome;

/**
 * The "Risk2" server core as its client reaches it, for the tests: the server properties in the
 * test home (local adapter), the adapter the factory makes from them, payloads for the accessors,
 * and a client listening on the messaging stand-in for what a request sends back.
 */
final class CoreServer {

	/**
	 * Created once per JVM and shared by every test. Only adapter() sets it, under the class lock.
	 */
	private static DataAdapter adapter;

	private CoreServer() {
	}

	/** The adapter named by the server properties, attached behind the licence check. */
	static synchronized DataAdapter adapter() throws Exception {
		// Only the first call writes the properties and attaches; later calls return the same
		// adapter without rereading the file.
		if (adapter == null) {
			Path home = TestHome.folder();
			Path properties = home.resolve("risk.server.properties");
			// The writer is closed before the path is published below, so the file is complete
			// before anything reads it.
			try (Writer out = Files.newBufferedWriter(properties)) {
				out.write("data.adapter=LOCAL\n");
				out.write("ecom.riskpak.subject=//riskpak_channel/\n");
				out.write("ecom.riskpak.session=riskpak_service\n");
				out.write("data.adapter.CONNEX.transport=ECOM_IPC\n");
				out.write("data.adapter.CONNEX.ecom.daemon=local\n");
				out.write("data.adapter.CONNEX.queue.name=Default\n");
				// tempDir() gives forward slashes, because a backslash in a properties file starts
				// an escape sequence.
				out.write("risk.report.tempdir=" + tempDir() + "\n");
			}
			// This must be set before attach and before the adapter is created, which come after
			// it here.
			System.setProperty("risk.server.properties.path", properties.toString());
			TestHome.attach();
			adapter = DataAdapterFactory.getInstance().createDataAdapter(DataAdapterUtil.getDataAdapterType());
		}
		return adapter;
	}

	/** The folder the server writes its reports to. */
	static String tempDir() throws IOException {
		// createDirectories does nothing when the folder exists, so repeated calls return the same
		// path. Backslashes become slashes, e.g. C:\home\risk2 becomes C:/home/risk2.
		return Files.createDirectories(TestHome.folder().resolve("risk2")).toString().replace('\\', '/');
	}

	/**
	 * Arrays.asList is fixed-size, so the arguments are copied into a growable list. The logger
	 * flag is TRUE or null, never FALSE.
	 */
	static InvokeMethodPayload payload(String className, String method, XmlValue returnValue, boolean useLogger, XmlValue... args) {
		return new InvokeMethodPayload(className, method, returnValue, new ArrayList<XmlValue>(Arrays.asList(args)),
				useLogger ? Boolean.TRUE : null);
	}

	/** Requests the method through the adapter; with a uid the request logs to that listener. */
	static XmlValue request(String uid, String className, String method, XmlValue returnValue, XmlValue... args) throws Exception {
		// With no uid the request carries no logger flag and no listener. With a uid it has both.
		// No user metadata is passed.
		return adapter().requestData(payload(className, method, returnValue, uid != null, args), null, uid == null ? null : RiskServer.listener(uid));
	}


	static XmlValue string(Object value) {
		return DispatcherObjectUtilities.createPrimitiveValue(PrimitiveType.STRING, value);
	}

	static XmlValue integer(int value) {
		return DispatcherObjectUtilities.createPrimitiveValue(PrimitiveType.INT, value);
	}

	static XmlValue bool(boolean value) {
		return DispatcherObjectUtilities.createPrimitiveValue(PrimitiveType.BOOLEAN, value);
	}

	static XmlValue number(double value) {
		return DispatcherObjectUtilities.createPrimitiveValue(PrimitiveType.DOUBLE, value);
	}

	static XmlValue returns(PrimitiveType type) {
		return DispatcherObjectUtilities.createPrimitiveValue(type);
	}

	static XmlValue returnsList(PrimitiveType type) {
		return DispatcherObjectUtilities.createPrimitiveValue(ListType.LIST, type);
	}

	static XmlValue returns(Class<? extends RemoteObject> type) {
		return DispatcherObjectUtilities.createObjectValue(type.getName());
	}

	/**
	 * The runtime class names the object type, so a subclass goes under its own name. The value
	 * must not be null.
	 */
	static XmlValue object(RemoteObject value) {
		ObjectXmlValue xmlValue = DispatcherObjectUtilities.createObjectValue(value.getClass().getName());
		xmlValue.getValues().add(value);
		return xmlValue;
	}

	/**
	 * getDeclaringClass rather than getClass, so a constant with its own body still names its enum
	 * type.
	 */
	static XmlValue constant(Enum<?> value) {
		return DispatcherObjectUtilities.createEnumValue(value.getDeclaringClass().getName(), value);
	}

	static Object value(XmlValue xmlValue) {
		return DispatcherObjectUtilities.getObjectValue(xmlValue);
	}

	/** A client of the messaging stand-in that keeps what the server sends for one request id. */
	static final class Client {

		private final EcomFactory factory;
		/**
		 * These are copy-on-write lists because the dispatcher thread adds to them while await
		 * iterates over them.
		 */
		private final List<Map<String, Object>> status = new CopyOnWriteArrayList<Map<String, Object>>();
		private final List<Map<String, Object>> messages = new CopyOnWriteArrayList<Map<String, Object>>();
		private final List<Map<String, Object>> data = new CopyOnWriteArrayList<Map<String, Object>>();

		Client(String uid) throws Exception {
			factory = new EcomFactory(new EcomSessionData(new EcomSessionTypeData("ECOM_IPC", "", "", "local"), null));
			factory.attach();
			// The subjects end in the uid, so a client hears only the requests sent with that
			// request id.
			String server = "localhost.OPENRISK." + uid;
			listen("risk2.status." + server, status);
			listen("risk2.message." + server, messages);
			listen("risk2.data." + server, data);
			// A daemon thread, so a client that is never closed does not keep the JVM alive.
			Thread dispatcher = new Thread(factory::dispatch, "client " + uid);
			dispatcher.setDaemon(true);
			dispatcher.start();
		}

		private void listen(String subject, List<Map<String, Object>> into) throws Exception {
			factory.createEcomListener(subject, EcomMessage.EXTERNAL_MSG, (message, passthru) -> into.add(((EcomMessage) message).getFields()), null);
		}

		/** Waits until a message of the list holds the field with the value (a few seconds at most). */
		Map<String, Object> await(String kind, String field, String value) throws InterruptedException {
			// Any kind other than "status" or "data" reads the message list.
			List<Map<String, Object>> list = kind.equals("status") ? status : kind.equals("data") ? data : messages;
			// 100 polls of 50 ms gives about five seconds. A null value matches any value of the
			// field. Values are compared as text.
			for (int i = 0; i < 100; i++) {
				for (Map<String, Object> fields : list) {
					if (fields.containsKey(field) && (value == null || value.equals(String.valueOf(fields.get(field))))) {
						return fields;
					}
				}
				Thread.sleep(50);
			}
			throw new AssertionError("No " + kind + " message with " + field + "=" + value + " in " + list);
		}

		/**
		 * This is the live list. Later messages appear in it.
		 */
		List<Map<String, Object>> status() {
			return status;
		}

		/** Sends a string on the subject, as the host's console does on its print topic. */
		void send(String subject, String text) throws Exception {
			factory.createEcomSender().sendMessage(new EcomDataString(subject, text));
		}

		void close() throws IOException {
			try {
				factory.detach();
			} catch (Exception e) {
				// Wraps the detach failure so close fits the IOException signature.
				throw new IOException(e);
			}
		}
	}
}
