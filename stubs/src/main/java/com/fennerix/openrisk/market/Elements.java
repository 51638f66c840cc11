// Stand-in of the host API: a list of market elements that loads its members' data together.
package com.fennerix.openrisk.market;

import java.util.ArrayList;
import java.util.Date;

public class Elements extends ArrayList<Element> {

	private static final long serialVersionUID = 1L;

	public void loadUniversal() {
		for (Element e : this) {
			e.loadUniversal();
		}
	}

	public void loadClose(Date date, ClosingDatasetType type, DataSet.FailureHandler handler) {
		for (Element e : this) {
			e.loadClose(date, type, handler);
		}
	}
}
