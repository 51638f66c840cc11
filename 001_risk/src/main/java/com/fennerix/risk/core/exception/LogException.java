package com.fennerix.risk.core.exception;

/**
 * 
 * Occurs if there are errors with log4j configuration.
 * 
 */
public class LogException extends CoreException {
	private static final long serialVersionUID = -8006292934990199670L;

	public LogException() {
		super();
	}

	public LogException(String in_reason) {
		super(in_reason);
	}

}
