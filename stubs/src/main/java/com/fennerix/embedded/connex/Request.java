// Stand-in of the host API: a Connex request as a plug-in receives it.
package com.fennerix.embedded.connex;

public class Request {

	private final String requestId;

	public Request(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}
}
