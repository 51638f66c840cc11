// Stand-in of the host API: how a column's values are shown (hidden or not, and the text of a value).
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.utility.Disposable;

public abstract class ColumnFormatter implements Disposable {

	private boolean hidden;

	ColumnFormatter() {
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	boolean isHidden() {
		return hidden;
	}

	/** The text a value of the column is shown as. */
	abstract String format(Object value);

	public void dispose() {
		// nothing is held
	}
}
