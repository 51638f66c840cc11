// Stand-in of the host API: a Portfolio reference object.
package com.fennerix.openrisk.staticdata;

public class Portfolio extends ReferenceObject {

	public Portfolio(int id, String name) {
		super(id, name);
	}
}
