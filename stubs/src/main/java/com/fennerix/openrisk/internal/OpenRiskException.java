// Stand-in of the host API: the host's error.
package com.fennerix.openrisk.internal;

public class OpenRiskException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public OpenRiskException(String message) {
		super(message);
	}

	public OpenRiskException(String message, Throwable cause) {
		super(message, cause);
	}
}
