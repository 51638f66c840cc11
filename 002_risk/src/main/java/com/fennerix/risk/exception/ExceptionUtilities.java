package com.fennerix.risk.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for reporting exceptions.
 */
public class ExceptionUtilities {

	/**
	 * @param t the exception
	 * @return its stack trace as printed by printStackTrace, as text
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		// The trace includes the causes, as printStackTrace prints them.
		t.printStackTrace(printWriter);
		// Flushed before reading, so all printed text is in the StringWriter.
		printWriter.flush();
		return stringWriter.toString();
	}
}
