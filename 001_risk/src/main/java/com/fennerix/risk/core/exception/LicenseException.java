package com.fennerix.risk.core.exception;

/**
 * 
 * Occurs if there is a license exception.
 * 
 */
public class LicenseException extends CoreException {
	private static final long serialVersionUID = -8006294934990199670L;

	public LicenseException() {
		super();
	}

	public LicenseException(String in_reason) {
		super(in_reason);
	}

}
