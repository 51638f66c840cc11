// Stand-in of the host API: thrown when an enumeration has no constant for a value. Unchecked, as the
// project's callers of retrieve(int) (ReportBase, MonteCarloVaROutput) don't catch it.
package com.fennerix.openrisk.utility;

import com.fennerix.openrisk.internal.OpenRiskException;

public class EnumException extends OpenRiskException {

	private static final long serialVersionUID = 1L;

	public EnumException(int value, String enumName) {
		super("No constant " + value + " in " + enumName);
	}
}
