/*
 * Wraps one openrisk TableRow and forwards copying, cell lookup, naming, reading values and
 * disposal to it. Cells are returned in new TableCellAdapter objects, and a row adapter passed to
 * copyData is unwrapped first.
 */
package com.fennerix.risk.common.adapter;

import com.fennerix.openrisk.table.TableCells;
import com.fennerix.openrisk.table.TableRow;

public class TableRowAdapter {
	private final transient TableRow t;

	@Override
	public String toString() {
		return t.toString();
	}

	public TableRowAdapter(TableRow t) {
		super();
		this.t = t;
	}

	public TableRow getTableRow() {
		return t;
	}

	public void copyData(int index) {
		t.copyData(index);

	}

	public void copyData(TableRowAdapter adapter) {
		t.copyData(adapter.getTableRow());

	}

	/**
	 * Cells can be looked up by position or by name. Each lookup returns a new TableCellAdapter.
	 */
	public TableCellAdapter getCell(int index) {
		return new TableCellAdapter(t.getCell(index));
	}

	public TableCellAdapter getCell(String name) {
		return new TableCellAdapter(t.getCell(name));
	}

	public TableCells getCells() {
		return t.getCells();
	}

	public String getName() {
		return t.getName();
	}

	public int getNumber() {
		return t.getNumber();
	}

	public void setName(String name) {
		t.setName(name);
	}

	public Object[] getValues() {
		return t.getValues();
	}

	/**
	 * Finalization routes through dispose, so the wrapped row is released when the adapter is
	 * collected.
	 */
	@Override
	public void finalize() {
		dispose();
	}
	
	public void dispose() {
		t.dispose();
	}

}
