// Stand-in of the host API: thrown when the host's licence server refuses a licensed feature.
package com.fennerix.openrisk.application;

import com.fennerix.openrisk.internal.OpenRiskException;

public class LicenseException extends OpenRiskException {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}
}
