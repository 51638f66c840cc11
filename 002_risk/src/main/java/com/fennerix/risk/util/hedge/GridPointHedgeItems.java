/*
 * Merges the items of a list into one table: the first item creates and formats it, and each later
 * item appends its own row. This works because every item writes the same static column layout. An
 * empty list returns null.
 */
package com.fennerix.risk.util.hedge;

import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.table.TableConvertible;

import java.util.ArrayList;

public class GridPointHedgeItems extends ArrayList<GridPointHedgeItem> implements TableConvertible {
	private static final long serialVersionUID = 1L;

	@Override
	public Table asTable() {
		Table gptHedgeTable = null;
		for (GridPointHedgeItem gridPointHedgeItem : this) {
			if (gptHedgeTable == null) {
				gptHedgeTable = gridPointHedgeItem.asTable();
				gridPointHedgeItem.formatTable(gptHedgeTable);
			} else {
				gridPointHedgeItem.addHedgeDetails(gptHedgeTable);
			}
		}
		return gptHedgeTable;
	}
}
