// Stand-in of the host API: a market data set (closing or universal data).
package com.fennerix.openrisk.market;

public class DataSet {

	/** Decides whether a failure to load an element's data stops the load (throws) or not (true). */
	public interface FailureHandler {
		boolean handleFailure(Element element);
	}
}
