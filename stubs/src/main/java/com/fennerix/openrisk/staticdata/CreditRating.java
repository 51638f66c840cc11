// Stand-in of the host API: a party's credit rating from one rating source.
package com.fennerix.openrisk.staticdata;

public class CreditRating extends ReferenceObject {

	private final CreditRatingSource source;

	public CreditRating(int id, String name, CreditRatingSource source) {
		super(id, name);
		this.source = source;
	}

	public String getRatingName() {
		return getName();
	}

	public CreditRatingSource getSource() {
		return source;
	}
}
