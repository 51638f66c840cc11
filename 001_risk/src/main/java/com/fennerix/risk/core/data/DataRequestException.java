/*
 * Checked exception with a message-only constructor and a message-plus-cause constructor, so
 * callers must catch or declare it.
 */
package com.fennerix.risk.core.data;

public class DataRequestException extends Exception {


	/**
	 * generated serialVersionUID : 8947937039613598370
	 */
	private static final long serialVersionUID = 8947937039613598370L;

	public DataRequestException(String string) {
		super(string);
	}

	public DataRequestException(String string, Throwable e) {
		super(string, e);
	}

}
