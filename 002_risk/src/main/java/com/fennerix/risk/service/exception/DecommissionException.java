/*
 * Checked exception, a RiskProcessException subtype, that carries only a message.
 */
package com.fennerix.risk.service.exception;

public class DecommissionException extends RiskProcessException {

	private static final long serialVersionUID = 4088073396655186260L;

	public DecommissionException(String message) {
		super(message);
	}

}
