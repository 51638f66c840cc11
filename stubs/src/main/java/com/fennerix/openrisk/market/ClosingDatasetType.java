// Stand-in of the host API: a closing dataset type (closing_dataset_type: id_number, name).
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.staticdata.ReferenceObject;

public class ClosingDatasetType extends ReferenceObject {

	private final boolean userDefined;

	public ClosingDatasetType(int id, String name, boolean userDefined) {
		super(id, name);
		this.userDefined = userDefined;
	}

	public ClosingDatasetType(int id, String name) {
		this(id, name, false);
	}

	public boolean isUserDefined() {
		return userDefined;
	}
}
