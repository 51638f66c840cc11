/*
 * Checked exception that carries only a message and sits outside the RiskProcessException
 * hierarchy.
 */
package com.fennerix.risk.service.exception;

public class SystemException extends Exception {
	
	private static final long serialVersionUID = 8400739546179654938L;
	
	public SystemException(String message) {
		super(message);
	}

}
