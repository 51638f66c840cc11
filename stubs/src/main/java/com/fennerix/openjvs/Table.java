// Stand-in of the host API: a table of the older OpenJVS API; TableFactory.toOpenJvs/fromOpenJvs
// keep the data behind it.
package com.fennerix.openjvs;

import com.fennerix.openrisk.utility.Disposable;

public class Table implements Disposable {

	/** The data behind it is dropped with it: nothing to free. */
	public void dispose() {
	}
}
