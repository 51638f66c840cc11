// Stand-in of the host API: the session's Connex gateway (XML requests to service queues). The
// stand-in serves no Connex queue.
package com.fennerix.openrisk.connex;

import COM.olf.net.OrStatusHandler;
import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;

public class ConnexFactory {

	private final Session session;

	public ConnexFactory(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	/** Sends the request to the queue and returns the reply; no queue is served by the stand-in. */
	public String sendRequest(String queueName, String xml, OrStatusHandler statusHandler) {
		throw new OpenRiskException("No Connex service serves the queue " + queueName);
	}
}
