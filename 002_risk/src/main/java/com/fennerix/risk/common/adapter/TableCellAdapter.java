/*
 * Wraps one openrisk TableCell and forwards each read, write and disposal to it, so callers can
 * handle cells through adapter types. Going up to the owning table gives back a new TableAdapter.
 * Setters that take adapters unwrap them with getTableCell or getTable before passing them on to
 * the library cell.
 */
package com.fennerix.risk.common.adapter;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.TableCell;

import java.util.Date;

public class TableCellAdapter {
	private final transient TableCell t;

	public TableCellAdapter(TableCell t) {
		super();
		this.t = t;
	}

	public TableCell getTableCell() {
		return t;
	}
	
	@Override
	public String toString() {
		return t.toString();
	}

	public int getColumnIndex() {
		return t.getColumnId();
	}

	public Date asDate() {
		return t.asDate();
	}

	public Date getDate() {
		return t.getDate();
	}

	public double getDouble() {
		return t.getDouble();
	}

	public int getInt() {
		return t.getInt();
	}

	public int getRowIndex() {
		return t.getRowId();
	}

	public String getString() {
		return t.getString();
	}

	/**
	 * Each call builds a fresh TableAdapter, so two calls return different adapter objects and
	 * comparing them by identity tells nothing.
	 */
	public TableAdapter getTable() {
		return new TableAdapter(t.getTable());
	}

	/**
	 * The argument is unwrapped to its TableCell, so one adapter's cell can be assigned from
	 * another's.
	 */
	public void set(TableCellAdapter adapter) {
		t.set(adapter.getTableCell());
	}

	public EnumColType getType() {
		return t.getType();
	}

	public void setDate(Date d) {
		t.setDate(d);
	}

	public void setDouble(double value) {
		t.setDouble(value);
	}

	public void setInt(int value) {
		t.setInt(value);
	}

	public void setString(String value) {
		t.setString(value);

	}

	public void setTable(TableAdapter adapter) {
		t.setTable(adapter.getTable());
	}

	/**
	 * Finalization goes through dispose, so the wrapped cell is released when the adapter is
	 * collected even if dispose is never called directly.
	 */
	@Override
	public void finalize() {
		dispose();
	}
	
	public void dispose() {
		t.dispose();
	}

}
