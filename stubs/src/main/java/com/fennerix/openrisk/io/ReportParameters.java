// Stand-in of the host API: the parameters of a report's data.
package com.fennerix.openrisk.io;

import java.util.ArrayList;
import java.util.List;

public class ReportParameters {

	private final List<ReportParameter> parameters = new ArrayList<ReportParameter>();

	ReportParameters() {
	}

	public void add(ReportParameter parameter) {
		parameters.add(parameter);
	}

	List<ReportParameter> list() {
		return parameters;
	}
}
