// Stand-in of the host API: the session's Connex gateway (XML requests to service queues). A queue
// is served by the service that a process of this JVM registers for it, as the host's service
// engine runs one: a request's XML is handed to that service and its answer returned. A request to
// a queue that no service serves throws.
package com.fennerix.openrisk.connex;

import COM.olf.net.OrStatusHandler;
import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;

public class ConnexFactory {

	private static final Map<String, UnaryOperator<String>> SERVICES = new ConcurrentHashMap<String, UnaryOperator<String>>();

	private final Session session;

	public ConnexFactory(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	/** Serves the queue with the service: each request's XML in, the reply's XML out. */
	public void serveQueue(String queueName, UnaryOperator<String> service) {
		SERVICES.put(queueName, service);
	}

	/** Sends the request to the queue's service and returns its reply. */
	public String sendRequest(String queueName, String xml, OrStatusHandler statusHandler) {
		UnaryOperator<String> service = queueName == null ? null : SERVICES.get(queueName);
		if (service == null) {
			throw new OpenRiskException("No Connex service serves the queue " + queueName);
		}
		return service.apply(xml);
	}
}
