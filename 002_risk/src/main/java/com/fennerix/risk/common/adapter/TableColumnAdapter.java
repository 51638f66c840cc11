/*
 * Wraps one openrisk TableColumn and hands column-wide work to it: setting values in bulk,
 * searching, sorting, pulling out typed value arrays, aggregate calculations and disposal. When
 * the library returns a row, cell or table, it comes back wrapped in a new TableRowAdapter,
 * TableCellAdapter or TableAdapter. TableCells, arrays and scalars pass straight through.
 * Arguments that are adapters are unwrapped before delegation, so column data can be copied
 * between two adapters without exposing the library types.
 */
package com.fennerix.risk.common.adapter;

import com.fennerix.openrisk.table.ColumnFormatter;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.TableCells;
import com.fennerix.openrisk.table.TableColumn;

import java.util.Date;

public class TableColumnAdapter {
	private final transient TableColumn t;

	public TableColumnAdapter(TableColumn t) {
		this.t = t;
	}

	public TableColumn getTableColumn() {
		return t;
	}

	@Override
	public String toString() {
		return t.toString();
	}

	public void clearValues() {
		t.clearValues();
	}

	public void copyData(int idx) {
		t.copyData(idx);

	}

	/**
	 * The source adapter is unwrapped with getTableColumn so the library copies column to column
	 * directly.
	 */
	public void copyData(TableColumnAdapter arg) {
		t.copyData(arg.getTableColumn());

	}

	/**
	 * Each finder calls the library find overload that matches its parameter type. For example,
	 * findInt(5) reaches find(int), while findDouble(5) widens 5 to 5.0 and reaches find(double).
	 * The row found is wrapped in a new TableRowAdapter.
	 */
	public TableRowAdapter findDate(Date d) {
		return new TableRowAdapter(t.find(d));
	}

	public TableRowAdapter findDouble(double d) {
		return new TableRowAdapter(t.find(d));
	}

	public TableRowAdapter findInt(int i) {
		return new TableRowAdapter(t.find(i));
	}

	public TableRowAdapter findString(String value) {
		return new TableRowAdapter(t.find(value));
	}

	/**
	 * A cell can be fetched by position here or by name in the next overload. Either way, each
	 * call returns a new TableCellAdapter.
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

	public int getNumber() {
		return t.getNumber();
	}

	public String getName() {
		return t.getName();
	}

	public int getRowCount() {
		return t.getRowCount();
	}

	public EnumColType getType() {
		return t.getType();
	}

	public void setFormatter(ColumnFormatter colf) {
		t.setFormatter(colf);
	}

	public void setName(String n) {
		t.setName(n);
	}

	public void setValues(int _default) {
		t.setValues(_default);
	}

	public void setValues(int idx[]) {
		t.setValues(idx);

	}

	public void setValues(int[] idx, int[] val) {
	}

	public void setValues(int[] idx, int val) {
	}

	public void setValues(double value) {
		t.setValues(value);
	}

	/**
	 * The whole array goes to the column in one library call rather than cell by cell. The Date[]
	 * and String[] overloads below work the same way.
	 */
	public void setValues(double[] values) {
		t.setValues(values);
	}

	public void setValues(int[] idx, double[] val) {
	}

	public void setValues(int[] index, double value) {
	}

	public void setValues(Date value) {
		t.setValues(value);
	}

	public void setValues(Date[] values) {
		t.setValues(values);
	}

	public void setValues(int[] idx, Date[] val) {
	}

	public void setValues(int[] index, Date value) {
	}

	public void setValues(String value) {
		t.setValues(value);
	}

	public void setValues(String[] values) {
		t.setValues(values);
	}

	public void setValues(int[] idx, String[] val) {
	}

	public void setValues(int[] idx, String val) {
	}

	public void sort() {
		t.sort();
	}

	public void sortRange(int i, int j) {
	}

	public void sortStable() {
		t.sortStable();
	}

	public void sortStableRange(int i, int j) {
	}

	/**
	 * The four typed getters return the column's values as arrays of one type. getValues further
	 * down returns Object[] for callers that don't know the column type.
	 */
	public int[] getValuesAsInt() {
		return t.getValuesAsInt();
	}

	public double[] getValuesAsDouble() {
		return t.getValuesAsDouble();
	}

	public Date[] getValuesAsDate() {
		return t.getValuesAsDate();
	}

	public String[] getValuesAsString() {
		return t.getValuesAsString();
	}

	/**
	 * Aggregates come in four typed forms, plus calc, which returns Object. The adapter does no
	 * conversion itself, so the caller must pick the form that matches the column and operation.
	 */
	public int calcAsInt(EnumColumnOperation o) {
		return t.calcAsInt(o);
	}

	public double calcAsDouble(EnumColumnOperation o) {
		return t.calcAsDouble(o);
	}

	public Date calcAsDate(EnumColumnOperation o) {
		return t.calcAsDate(o);
	}

	public String calcAsString(EnumColumnOperation o) {
		return t.calcAsString(o);
	}

	public Object calc(EnumColumnOperation o) {
		return t.calc(o);
	}

	/**
	 * The distinct values come back from the library as a table, wrapped in a new TableAdapter.
	 */
	public TableAdapter getDistinctValues() {
		return new TableAdapter(t.getDistinctValues());
	}

	public Object[] getValues() {
		return t.getValues();

	}

	public Object[] getValues(int[] index) {
		return t.getValues(index);
	}

	/**
	 * Collection of the adapter disposes the wrapped column through dispose, even if dispose is
	 * never called directly.
	 */
	@Override
	public void finalize() {
		dispose();
	}
	
	public void dispose() {
		t.dispose();
	}

}
