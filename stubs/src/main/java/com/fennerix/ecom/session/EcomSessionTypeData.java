// Stand-in of the host's in-process messaging (ecom): the transport settings of one side of a session.
package com.fennerix.ecom.session;

public class EcomSessionTypeData {

	private final String transport;
	private final String service;
	private final String network;
	private final String daemon;

	public EcomSessionTypeData(String transport, String service, String network, String daemon) {
		this.transport = transport;
		this.service = service;
		this.network = network;
		this.daemon = daemon;
	}

	public String getTransport() {
		return transport;
	}

	public String getService() {
		return service;
	}

	public String getNetwork() {
		return network;
	}

	public String getDaemon() {
		return daemon;
	}
}
