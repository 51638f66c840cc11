// Stand-in of the host API: a PricingModel reference object.
package com.fennerix.openrisk.staticdata;

public class PricingModel extends ReferenceObject {

	public PricingModel(int id, String name) {
		super(id, name);
	}
}
