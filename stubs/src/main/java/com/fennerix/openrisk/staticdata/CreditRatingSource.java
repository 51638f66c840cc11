// Stand-in of the host API: a CreditRatingSource reference object.
package com.fennerix.openrisk.staticdata;

public class CreditRatingSource extends ReferenceObject {

	public CreditRatingSource(int id, String name) {
		super(id, name);
	}
}
