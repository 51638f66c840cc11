/*
 * Checked exception for risk processing failures that carries only a message and serves as a base
 * type.
 */
package com.fennerix.risk.service.exception;

public class RiskProcessException extends Exception {

	private static final long serialVersionUID = 4088073396655186260L;

	public RiskProcessException(String message) {
		super(message);
	}

}
