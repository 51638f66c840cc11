// Stand-in of the host API: a notify message received on a subject.
package com.fennerix.openrisk.control;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.utility.Event;

public class NotifyEvent extends Event {

	private final EnumMessageDataType dataType;
	private final Object value;

	public NotifyEvent(EnumMessageDataType dataType, Object value) {
		this.dataType = dataType;
		this.value = value;
	}

	public EnumMessageDataType getDataType() {
		return dataType;
	}

	public Table getValueAsTable() {
		if (!(value instanceof Table)) {
			throw new OpenRiskException("The message holds no table");
		}
		return (Table) value;
	}
}
