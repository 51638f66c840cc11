// Stand-in of the host's in-process messaging (ecom): its exception.
package com.fennerix.ecom.error;

public class EcomException extends Exception {

	private static final long serialVersionUID = 1L;

	public EcomException(String message) {
		super(message);
	}
}
