// Stand-in of the host's in-process messaging (ecom): the settings of a session (local and external side).
package com.fennerix.ecom.session;

public class EcomSessionData {

	private final EcomSessionTypeData local;
	private final EcomSessionTypeData external;
	private String sessionName;

	public EcomSessionData(EcomSessionTypeData local, EcomSessionTypeData external) {
		this.local = local;
		this.external = external;
	}

	public EcomSessionTypeData getLocal() {
		return local;
	}

	public EcomSessionTypeData getExternal() {
		return external;
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}
}
