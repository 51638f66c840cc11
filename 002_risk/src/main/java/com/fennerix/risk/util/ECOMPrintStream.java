package com.fennerix.risk.util;

import java.io.PrintStream;

/**
 * Console stream installed while the ECOM session data is created: what is printed through it is
 * discarded, and the stream it replaced is kept so that it can be put back with getOut().
 */
public class ECOMPrintStream extends PrintStream {

	private PrintStream out = null;

	/**
	 * @param out the stream being replaced (normally System.out)
	 */
	public ECOMPrintStream(PrintStream out) {
		// Everything printed goes to a DummyOutputStream. The replaced stream is only held, never
		// written to.
		super(new DummyOutputStream());
		this.out = out;
	}

	/**
	 * @return the stream this one replaced
	 */
	public PrintStream getOut() {
		return out;
	}
}
