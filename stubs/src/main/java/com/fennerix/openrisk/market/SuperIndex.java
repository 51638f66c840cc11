// Stand-in of the host API: an index made of its child indexes; its price on a day is its own
// output at that day (the shape of the children is not rebuilt).
package com.fennerix.openrisk.market;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;

public class SuperIndex extends Index {

	protected SuperIndex(Market market, Map<String, Object> def) {
		super(market, def, EnumElementType.SuperIndex);
	}

	/** One row per day from start to end with the index's output that day. */
	public Table getShapedPricesTable(Date start, Date end) {
		Table t = market.newTable("Shaped prices " + getName());
		t.addColumn("date", EnumColType.Date);
		t.addColumn("price", EnumColType.Double);
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		while (!c.getTime().after(end)) {
			int r = t.getRowCount();
			t.addRows(1);
			t.setDate("date", r, c.getTime());
			t.setDouble("price", r, getOutput(c.getTime()));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return t;
	}
}
