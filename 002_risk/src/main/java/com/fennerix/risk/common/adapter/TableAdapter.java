package com.fennerix.risk.common.adapter;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.io.EnumDirUserfile;
import com.fennerix.openrisk.io.File;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.table.StaticTable;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.table.TableColumns;
import com.fennerix.openrisk.table.TableFormatter;
import com.fennerix.openrisk.table.TableRows;
import com.fennerix.openrisk.utility.Numbers;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.DataRow;
import com.fennerix.risk.service.DataTable;
import com.fennerix.risk.util.RiskConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TableAdapter implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The field is transient, so a deserialized adapter has a null table. isNull reports that
	 * case. Use readObject and writeObject for the table's bytes instead.
	 */
	private transient final Table table;

	/**
	 * True when this adapter created its table and may dispose it on garbage collection.
	 */
	private transient boolean ownsTable;

	/**
	 * True once dispose has been called on this adapter.
	 */
	private transient boolean disposed;

	/**
	 * Value representing an Null (Blank) INT
	 */
	public static final int INT_BLANK = Numbers.INT_BLANK;
	/**
	 * Value representing an Null (Blank) DOUBLE
	 */
	public static final double DOUBLE_BLANK = Numbers.DOUBLE_BLANK;

	/**
	 * 
	 * @param table
	 */
	public TableAdapter(Table table) {
		this.table = table;
	}

	public TableAdapter() {
		this.table = RiskConstants.getSession().getTableFactory().createTable();
		this.ownsTable = true;
	}

	/**
	 * 
	 * @param name
	 */
	public TableAdapter(String name) {
		this.table = RiskConstants.getSession().getTableFactory()
				.createTable(name);
		this.ownsTable = true;
	}

	/**
	 * 
	 * @param inFile
	 */
	public TableAdapter(File inFile) {
		// An empty table is created first so the file's bytes are deserialized into it.
		this();
		writeObject(inFile);
	}

	public final String toString() {
		return this.table.toString();
	}

	public final void viewTable() {
		RiskConstants.getDebug().viewTable(this.table);
	}

	/**
	 * 
	 * @return boolean
	 */
	public final boolean isEmpty() {
		return this.table.getRowCount() < 1;
	}

	/**
	 * 
	 * @return boolean
	 */
	public final boolean isValid() {
		// Valid means a table is present and has at least one row.
		return !isNull() && !isEmpty(); 
	}

	/**
	 * 
	 * @param name
	 * @param colType
	 * @return int
	 */
	public final int addColumn(String name, EnumColType colType) {
		// Only the column number is kept. The wrapper is disposed right away so no column handle
		// is left open.
		TableColumnAdapter column = new TableColumnAdapter(table.addColumn(
				name, colType));
		final int colNumber = column.getNumber();
		column.dispose();
		return colNumber;
	}

	public final void addRow() {
		// The new row object is not returned, so it is disposed at once.
		table.addRow().dispose();
	}

	/**
	 * 
	 * @param numRows
	 * @return int
	 */
	public final int addRows(int numRows) {
		return table.addRows(numRows);
	}

	/**
	 * 
	 * @return String
	 */
	public final String asXMLString() {
		String tableName = table.getName();
		// The replacement pattern above is built from the table name, so a null or empty name is
		// first replaced with "NoName". This call renames the underlying table as well.
		if (StringUtilities.isNullOrEmpty(tableName)) {
			table.setName("NoName");
			tableName = table.getName();
		}
		// The table's XML wraps each row in its own element named after the table. Taking out
		// every closing-then-opening pair joins the rows under one element. This only matches when
		// the line break is a single "\n".
		return table.asXmlString().replaceAll(
				"</" + tableName + ">\n<" + tableName + ">", "");
	}

	/**
	 * 
	 * @return double[][]
	 */
	public final double[][] asMatrix() {
		final int rowCnt = table.getRowCount();
		final int colCnt = table.getColumnCount();
		// The result is indexed by column first: returnData[col][row]. A 3-row, 2-column table
		// gives a 2x3 array. asMatrixT gives the row-major [row][col] form.
		final double returnData[][] = new double[colCnt][rowCnt];
		for (int i = 0; i < rowCnt; i++) {
			for (int j = 0; j < colCnt; j++) {
				returnData[j][i] = table.getDouble(j, i);
			}
		}
		return returnData;
	}

	/**
	 * 
	 * @return double[][]
	 */
	public final double[][] asMatrixT() {
		final int rowCnt = table.getRowCount();
		final int colCnt = table.getColumnCount();
		final double returnData[][] = new double[rowCnt][colCnt];
		for (int i = 0; i < rowCnt; i++) {
			for (int j = 0; j < colCnt; j++) {
				returnData[i][j] = table.getDouble(j, i);
			}
		}
		return returnData;
	}

	public final void clear() {
		this.table.clear();
	}

	/**
	 * 
	 * @param columnId
	 */
	public final void clearColumnValues(int columnId) {
		this.table.clearColumnValues(columnId);
	}

	public final void clearData() {
		this.table.clearData();
	}

	/**
	 * 
	 * @return TableAdapter
	 */
	public final TableAdapter cloneData() {
		return owned(table.cloneData());
	}

	/**
	 * 
	 * @param rows
	 * @return TableAdapter
	 */
	public final TableAdapter cloneData(int[] rows) {
		return owned(table.cloneData(rows));
	}

	/**
	 * 
	 * @param viewSpec
	 * @return TableAdapter
	 */
	public final TableAdapter cloneData(String viewSpec) {
		// The view is cloned so the returned adapter owns its own data, not a view of this table.
		return owned(table.createView(viewSpec).cloneData());
	}

	/**
	 * 
	 * @param viewSpec
	 * @param rows
	 * @return TableAdapter
	 */
	public final TableAdapter cloneData(String viewSpec, int[] rows) {
		return owned(table.createView(viewSpec, rows)
				.cloneData());
	}

	/**
	 * 
	 * @param viewSpec
	 * @param rowFilter
	 * @return TableAdapter
	 */
	public final TableAdapter cloneData(String viewSpec, String rowFilter) {
		return owned(table.createView(viewSpec, rowFilter)
				.cloneData());
	}

	/**
	 * 
	 * @return TableAdapter
	 */
	public final TableAdapter cloneStructure() {
		return owned(table.cloneStructure());
	}

	/**
	 * 
	 * @param fromTable
	 * @param fromColumn
	 * @param toColumn
	 */
	public final void copyColumnData(ConstTable fromTable, int fromColumn,
			int toColumn) {
		table.copyColumnData(fromTable, fromColumn, toColumn);
	}

	public final TableFormatter getFormatter() {
		return table.getFormatter();
	}

	/**
	 * 
	 * @return boolean
	 */
	public final boolean hasFormatter() {
		return table.hasFormatter();
	}

	/**
	 * 
	 * @param columnId
	 * @return boolean
	 */
	public final boolean hasColumnFormatter(int columnId) {
		return table.hasColumnFormatter(columnId);
	}

	/**
	 * 
	 * @param populateString
	 */
	public final void fromXMLString(String populateString) {
		table.fillFromXmlString(populateString);
	}

	public final TableCellAdapter getCell(int ColumnID, int RowID) {
		return new TableCellAdapter(table.getCell(ColumnID, RowID));
	}

	/**
	 * 
	 * @param ColumnID
	 * @return TableColumnAdapter
	 */
	public final TableColumnAdapter getColumn(int ColumnID) {
		return new TableColumnAdapter(table.getColumn(ColumnID));
	}

	public final TableColumnAdapter getColumn(String ColumnID) {
		return new TableColumnAdapter(table.getColumn(ColumnID));
	}

	/**
	 * 
	 * @return int
	 */
	public final int getColumnCount() {
		return table.getColumnCount();
	}

	/**
	 * 
	 * @return TableColumns
	 */
	public final TableColumns getColumns() {
		return table.getColumns();
	}

	/**
	 * 
	 * @param columnId
	 * @return int[]
	 */
	public final int[] getColumnValuesAsInt(int columnId) {
		return table.getColumnValuesAsInt(columnId);
	}

	/**
	 * 
	 * @param columnId
	 * @param rows
	 * @return int[]
	 */
	public final int[] getColumnValuesAsInt(int columnId, int[] rows) {
		ConstTable filteredTableView;
		String columnName = table.getColumnName(columnId);
		filteredTableView = table.createConstView(columnName, rows);
		// The view holds only the named column, so index 0 is the requested column. Only the given
		// rows are included, in the order the rows array lists them.
		return filteredTableView.getColumnValuesAsInt(0);
	}

	/**
	 * 
	 * @param columnId
	 * @return Integer[]
	 */
	public final Integer[] getColumnValuesAsInteger(int columnId) {
		final int rowCount = this.getRowCount();
		int row = 0;
		Integer[] out = new Integer[rowCount];
		for (row = 0; row < rowCount; row++) {
			out[row] = this.table.getInt(columnId, row);
		}
		return out;
	}

	/**
	 * 
	 * @param columnId
	 * @param rows
	 * @return Integer[]
	 */
	public final Integer[] getColumnValuesAsInteger(int columnId, int rows[]) {
		int row = 0;
		Integer[] out = new Integer[rows.length];
		for (int r : rows) {
			out[row++] = this.table.getInt(columnId, r);
		}
		return out;
	}

	/**
	 * 
	 * @param columnId
	 * @return double[]
	 */
	public final double[] getColumnValuesAsDouble(int columnId) {
		return table.getColumnValuesAsDouble(columnId);
	}

	/**
	 * 
	 * @param columnId
	 * @param rows
	 * @return double[]
	 */
	public final double[] getColumnValuesAsDouble(int columnId, int[] rows) {
		ConstTable filteredTableView;
		String columnName = table.getColumnName(columnId);
		filteredTableView = table.createConstView(columnName, rows);
		return filteredTableView.getColumnValuesAsDouble(0);
	}

	/**
	 * 
	 * @param columnId
	 * @return Date[]
	 */
	public final Date[] getColumnValuesAsDate(int columnId) {
		return table.getColumnValuesAsDate(columnId);
	}

	/**
	 * 
	 * @param columnId
	 * @param rows
	 * @return Date[]
	 */
	public final Date[] getColumnValuesAsDate(int columnId, int[] rows) {
		ConstTable filteredTableView;
		String columnName = table.getColumnName(columnId);
		filteredTableView = table.createConstView(columnName, rows);
		return filteredTableView.getColumnValuesAsDate(0);
	}

	/**
	 * 
	 * @param columnId
	 * @return String[]
	 */
	public final String[] getColumnValuesAsString(int columnId) {
		return table.getColumnValuesAsString(columnId);
	}

	/**
	 * 
	 * @param columnId
	 * @param rows
	 * @return String[]
	 */
	public final String[] getColumnValuesAsString(int columnId, int[] rows) {
		ConstTable filteredTableView;
		String columnName = table.getColumnName(columnId);
		filteredTableView = table.createConstView(columnName, rows);
		return filteredTableView.getColumnValuesAsString(0);
	}

	/**
	 * 
	 * @param colID
	 * @return Table[]
	 */
	public final Table[] getColumnValuesAsTable(int colID) {
		return table.getColumnValuesAsTable(colID);
	}

	/**
	 * 
	 * @param colID
	 * @param rows
	 * @return Table[]
	 */
	public final Table[] getColumnValuesAsTable(int colID, int[] rows) {
		ConstTable filteredTableView;
		String columnName = table.getColumnName(colID);
		filteredTableView = table.createConstView(columnName, rows);
		return filteredTableView.getColumnValuesAsTable(0);
	}

	/**
	 * 
	 * @return String
	 */
	public final String getName() {
		return table.getName();
	}

	/**
	 * 
	 * @param RowID
	 * @return TableRowAdapter
	 */
	public final TableRowAdapter getRow(int RowID) {
		return new TableRowAdapter(table.getRow(RowID));
	}

	/**
	 * 
	 * @param RowID
	 * @return TableRowAdapter
	 */
	public final TableRowAdapter getRow(String RowID) {
		return new TableRowAdapter(table.getRow(RowID));
	}

	/**
	 * 
	 * @return int
	 */
	public final int getRowCount() {
		return table.getRowCount();
	}

	/**
	 * 
	 * @return TableRows
	 */
	public final TableRows getRows() {
		return table.getRows();
	}

	/**
	 * 
	 * @param colName
	 * @param colType
	 * @param colID
	 * @return int
	 */
	public final int insertColumn(String colName, EnumColType colType,
			int colID) {
		TableColumnAdapter column = new TableColumnAdapter(table.insertColumn(
				colName, colType, colID));
		final int colNumber = column.getNumber();
		column.dispose();
		return colNumber;
	}

	/**
	 * 
	 * @param rowID
	 */
	public final void insertRow(int rowID) {
		table.insertRow(rowID).dispose();
	}

	/**
	 * 
	 * @param ColumnID
	 * @param RowID
	 * @return boolean
	 */
	public final boolean isValidCellIndex(int ColumnID, int RowID) {
		return table.isValidCellId(ColumnID, RowID);
	}

	/**
	 * 
	 * @param colName1
	 * @param tableAdapter2
	 * @param colName2
	 * @param joinType
	 * @return TableAdapter
	 */
	public final TableAdapter join(String colName1, TableAdapter tableAdapter2,
			String colName2, EnumTableJoin joinType) {
		JoinSpecification joinSpec = RiskConstants.getTable()
				.createJoinSpecification(colName1, colName2, joinType);
		// The second table is joined as it is. The result is a new table wrapped in a new adapter.
		return owned(joinSpec.join(table, tableAdapter2.getTable()));
	}

	/**
	 * 
	 * @param joinSpecification
	 * @param tableAdapter2
	 * @return TableAdapter
	 */
	public final TableAdapter join(JoinSpecification joinSpecification,
			TableAdapter tableAdapter2) {
		return owned(joinSpecification.join(table,
				tableAdapter2.getTable()));
	}

	/**
	 * 
	 * @param colName1
	 * @param colName2
	 * @param tableAdapter2
	 * @return TableAdapter
	 */
	public final TableAdapter join(String colName1, String colName2,
			TableAdapter tableAdapter2) {
		JoinSpecification joinSpec = RiskConstants.getTable()
				.createJoinSpecification(colName1, colName2);
		return join(joinSpec, tableAdapter2);
	}

	/**
	 * 
	 * @param joinStr1
	 * @param colString1
	 * @param tableAdapter2
	 * @param joinString2
	 * @param colString2
	 * @param eType
	 * @return TableAdapter
	 */
	public final TableAdapter join(String joinStr1, String colString1,
			TableAdapter tableAdapter2, String joinString2, String colString2,
			EnumTableJoin eType) {
		JoinSpecification joinSpec = RiskConstants.getTable()
				.createJoinSpecification(joinStr1, joinString2, eType);
		// Each side is cut to its join column plus one value column before joining. So the result
		// holds only those columns, whatever else the tables contain.
		ConstTable ct = table.createConstView(joinStr1 + "," + colString1);
		ConstTable ct2 = tableAdapter2.getTable().createConstView(
				joinString2 + "," + colString2);
		return owned(joinSpec.join(ct, ct2));
	}

	/**
	 * 
	 * @param colID
	 */
	public final void removeColumn(int colID) {
		table.removeColumn(colID);
	}

	/**
	 * 
	 * @param colID
	 */
	public final void removeColumn(String colID) {
		table.removeColumn(colID);
	}

	/**
	 * 
	 * @param rowID
	 */
	public final void removeRow(int rowID) {
		table.removeRow(rowID);
	}

	/**
	 * 
	 * @param rowID
	 */
	public final void removeRow(String rowID) {
		table.removeRow(rowID);
	}

	/**
	 * 
	 * @param tableName
	 */
	public final void setName(String tableName) {
		table.setName(tableName);
	}

	/**
	 * 
	 * @param restriction
	 * @return int[]
	 */
	public final int[] findRowIds(String restriction) {
		return table.findRowIds(restriction);
	}

	/**
	 * * This will find row ids that meets the condition and within rows array.
	 * 
	 */
	public final int[] findRowIds(String restriction, int[] rows) {
		// Keeps the ids that match the restriction and also appear in rows. The output follows the
		// order of findRowIds, not the order of rows, and duplicates in rows do not repeat in the
		// output. The contains lookup makes the cost grow with matches times rows.length.
		List<Integer> ListRows = new ArrayList<Integer>();

		for (int r : rows) {
			ListRows.add(r);
		}

		List<Integer> filterRows = new ArrayList<Integer>();

		int tmpRows[] = table.findRowIds(restriction);

		for (int r : tmpRows) {
			if (ListRows.contains(r)) {
				filterRows.add(r);
			}
		}

		tmpRows = new int[filterRows.size()];

		int pos = 0;
		for (int f : filterRows) {
			tmpRows[pos++] = f;
		}

		return tmpRows;
	}

	/**
	 * 
	 * @param ColumnId
	 * @param date
	 * @param toRow
	 * @return int
	 */
	public final int find(int ColumnId, Date date, int toRow) {
		return table.find(ColumnId, date, toRow);
	}

	/**
	 * 
	 * @param ColumnId
	 * @param date
	 * @param toRow
	 * @return int
	 */
	public final int findSorted(int ColumnId, Date date, int toRow) {
		return table.findSorted(ColumnId, date, toRow);
	}

	/**
	 * 
	 * @param ColumnId
	 * @param value
	 * @param toRow
	 * @return int
	 */
	public final int find(int ColumnId, double value, int toRow) {
		return table.find(ColumnId, value, toRow);
	}

	/**
	 * 
	 * @param ColumnId
	 * @param value
	 * @param toRow
	 * @return int
	 */
	public final int findSorted(int ColumnId, double value, int toRow) {
		return table.findSorted(ColumnId, value, toRow);
	}

	/**
	 * 
	 * @param ColumnId
	 * @param value
	 * @param toRow
	 * @return int
	 */
	public final int find(int ColumnId, int value, int toRow) {
		return table.find(ColumnId, value, toRow);
	}

	/**
	 * 
	 * @param ColumnId
	 * @param value
	 * @param toRow
	 * @return int
	 */
	public final int findSorted(int ColumnId, int value, int toRow) {
		return table.findSorted(ColumnId, value, toRow);
	}

	/**
	 * 
	 * @param ColumnId
	 * @param value
	 * @param toRow
	 * @return int
	 */
	public final int find(int ColumnId, String value, int toRow) {
		return table.find(ColumnId, value, toRow);
	}

	/**
	 * 
	 * @param ColumnId
	 * @param value
	 * @param toRow
	 * @return int
	 */
	public final int findSorted(int ColumnId, String value, int toRow) {
		return table.findSorted(ColumnId, value, toRow);
	}

	/**
	 * 
	 * @param ColName
	 * @return int
	 */
	public final int getColumnIndex(String ColName) {
		return table.getColumnId(ColName);
	}

	/**
	 * 
	 * @param ColID
	 * @return String
	 */
	public final String getColumnName(int ColID) {
		return table.getColumnName(ColID);
	}

	/**
	 * 
	 * @return String[]
	 */
	public final String[] getColumnNames() {
		String[] out = null;
		final int numColumns = getColumnCount();
		out = new String[numColumns];
		for (int col = 0; col < numColumns; col++) {
			out[col] = getColumnName(col);
		}
		return out;
	}

	/**
	 * 
	 * @return String
	 */
	public final String getColumnNamesAsString() {
		return table.getColumnNames();
	}

	/**
	 * 
	 * @param colId
	 * @return EnumColType
	 */
	public final EnumColType getColumnType(int colId) {
		return table.getColumnType(colId);
	}

	/**
	 * 
	 * @param RowName
	 * @return int
	 */
	public final int getRowIndex(String RowName) {
		return table.getRowId(RowName);
	}

	/**
	 * Gets the name of RowId
	 * 
	 * @param rowId
	 * @return String
	 */
	public final String getRowName(int rowId) {
		return table.getRowName(rowId);
	}

	/**
	 * 
	 * @param colId
	 * @param rowId
	 * @return boolean
	 */
	public final boolean isValidCell(int colId, int rowId) {
		return table.isValidCell(colId, rowId);
	}

	/**
	 * 
	 * @param colId
	 * @return boolean
	 */
	public final boolean isValidColumn(int colId) {
		return table.isValidColumn(colId);
	}

	/**
	 * 
	 * @param colId
	 * @return boolean
	 */
	public final boolean isValidColumn(String colId) {
		return table.isValidColumn(colId);
	}

	/**
	 * 
	 * @param rowId
	 * @return boolean
	 */
	public final boolean isValidRow(int rowId) {
		return table.isValidRow(rowId);
	}

	/**
	 * 
	 * @param colId
	 * @param rowId
	 * @return Date
	 */
	public final Date getDate(int colId, int rowId) {
		return table.getDate(colId, rowId);
	}

	/**
	 * 
	 * @param colId
	 * @param rowId
	 * @return Date
	 */
	public final Date getDate(String colId, int rowId) {
		return table.getDate(colId, rowId);
	}

	/**
	 * 
	 * @param colId
	 * @param rowId
	 * @return double
	 */
	public final double getDouble(int colId, int rowId) {
		return table.getDouble(colId, rowId);
	}

	/**
	 * 
	 * @param colId
	 * @param rowId
	 * @return double
	 */
	public final double getDouble(String colId, int rowId) {
		return table.getDouble(colId, rowId);
	}

	/**
	 * 
	 * @param colId
	 * @param rowId
	 * @return int
	 */
	public final int getInt(int colId, int rowId) {
		return table.getInt(colId, rowId);
	}

	/**
	 * 
	 * @param colId
	 * @param rowId
	 * @return int
	 */
	public final int getInt(String colId, int rowId) {
		return table.getInt(colId, rowId);
	}

	/**
	 * 
	 * @param colId
	 * @param rowId
	 * @return long
	 */
	public long getLong(int colId, int rowId) {
		return table.getLong(colId, rowId);
	}

	/**
	 * 
	 * @param colId
	 * @param rowId
	 * @return long
	 */
	public long getLong(String colId, int rowId) {
		return table.getLong(colId, rowId);
	}

	/**
	 * 
	 * @param colId
	 * @param rowId
	 * @return String
	 */
	public final String getString(int colId, int rowId) {
		return table.getString(colId, rowId);
	}

	/**
	 * 
	 * @param colId
	 * @param rowId
	 * @return String
	 */
	public final String getString(String colId, int rowId) {
		return table.getString(colId, rowId);
	}

	/**
	 * 
	 * @param colId
	 * @param rowId
	 * @return TableAdapter
	 */
	public final TableAdapter getTable(int colId, int rowId) {
		return new TableAdapter(table.getTable(colId, rowId));
	}

	/**
	 * 
	 * @param colName
	 * @param rowId
	 * @return TableAdapter
	 */
	public final TableAdapter getTable(String colName, int rowId) {
		return new TableAdapter(table.getTable(colName, rowId));
	}

	/**
	 * 
	 * @param colId
	 * @param rowId
	 * @return Date
	 */
	public final Date asDate(int colId, int rowId) {
		return table.asDate(colId, rowId);
	}

	/**
	 * 
	 * @param columnIds
	 * @return int[]
	 */
	public final int[] getSortedRows(int[] columnIds) {
		// Column ids are turned into names because getSortedRowIds takes a comma-separated name
		// list.
		String colsStr = getColumnIndicesAsString(columnIds);
		return this.table.getSortedRowIds(colsStr);
	}

	/**
	 * 
	 * @param columnIds
	 * @param ascending
	 * @return int[]
	 */
	public final int[] getSortedRows(int[] columnIds, boolean[] ascending) {
		String colsStr = getColumnIndicesAsString(columnIds);
		return this.table.getSortedRowIds(colsStr, ascending);
	}

	/**
	 * 
	 * @param col
	 * @param row
	 * @param data
	 */
	public final void setDate(int col, int row, Date data) {
		table.setDate(col, row, data);
	}

	/**
	 * 
	 * @param col
	 * @param row
	 * @param data
	 */
	public final void setDouble(int col, int row, double data) {
		table.setDouble(col, row, data);
	}

	/**
	 * 
	 * @param col
	 * @param row
	 * @param data
	 */
	public final void setInt(int col, int row, int data) {
		table.setInt(col, row, data);
	}

	/**
	 * 
	 * @param col
	 * @param row
	 * @param data
	 */
	public final void setLong(int col, int row, long data) {
		table.setLong(col, row, data);
	}

	/**
	 * 
	 * @param col
	 * @param row
	 * @param data
	 */
	public final void setString(int col, int row, String data) {
		table.setString(col, row, data);
	}

	/**
	 * 
	 * @param col
	 * @param row
	 * @param data
	 */
	public final void setTable(int col, int row, TableAdapter data) {
		table.setTable(col, row, data.getTable());
	}

	/**
	 * 
	 * @param viewSpecs
	 * @return ConstTable
	 */
	public final ConstTable createConstView(String viewSpecs) {
		return table.createConstView(viewSpecs);
	}

	/**
	 * 
	 * @param viewSpecs
	 * @param rows
	 * @return ConstTable
	 */
	public final ConstTable createConstView(String viewSpecs, int[] rows) {
		return table.createConstView(viewSpecs, rows);
	}

	/**
	 * 
	 * @param viewSpecs
	 * @param rowFilter
	 * @return ConstTable
	 */
	public final ConstTable createConstView(String viewSpecs, String rowFilter) {
		return table.createConstView(viewSpecs, rowFilter);
	}

	/**
	 * 
	 * @param viewSpecs
	 * @return StaticTable
	 */
	public final StaticTable createView(String viewSpecs) {
		return table.createView(viewSpecs);
	}

	/**
	 * 
	 * @param viewSpecs
	 * @param rows
	 * @return StaticTable
	 */
	public final StaticTable createView(String viewSpecs, int[] rows) {
		return table.createView(viewSpecs, rows);
	}

	/**
	 * 
	 * @param viewSpecs
	 * @param rowFilter
	 * @return StaticTable
	 */
	public final StaticTable createView(String viewSpecs, String rowFilter) {
		return table.createView(viewSpecs, rowFilter);
	}

	public final void insertRows(int rowId, int numRows) {
		table.insertRows(rowId, numRows);
	}

	/**
	 * 
	 * @param tableAdapter
	 */
	public final void copyTo(TableAdapter tableAdapter) {
		table.copyTo(tableAdapter.getTable());
	}

	/**
	 * 
	 * @param fromColumn
	 * @param toColumn
	 */
	public final void copyColumnData(int fromColumn, int toColumn) {
		table.copyColumnData(fromColumn, toColumn);
	}

	public final void copyColumnData(int fromColumn, int toColumn, int rows[]) {
		// Only the source column type is checked, and only the listed rows are copied. Types not
		// in this switch are skipped without any error.
		final EnumColType colType = table.getColumnType(fromColumn);
		switch (colType) {
		case Date:
		case DateTime:
			for (int rowIdx : rows) {
				table.setDate(toColumn, rowIdx,
						table.getDate(fromColumn, rowIdx));
			}
			break;
		case Double:
			for (int rowIdx : rows) {
				table.setDouble(toColumn, rowIdx,
						table.getDouble(fromColumn, rowIdx));
			}
			break;
		case Int:
			for (int rowIdx : rows) {
				table.setInt(toColumn, rowIdx, table.getInt(fromColumn, rowIdx));
			}
			break;
		case String:
			for (int rowIdx : rows) {
				table.setString(toColumn, rowIdx,
						table.getString(fromColumn, rowIdx));
			}
			break;
		case Table:
			for (int rowIdx : rows) {
				table.setTable(toColumn, rowIdx,
						table.getTable(fromColumn, rowIdx));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @param fromTable
	 * @param fromColumn
	 * @param toColumn
	 */
	public final void copyColumnData(TableAdapter fromTable, int fromColumn,
			int toColumn) {
		table.copyColumnData(fromTable.getTable(), fromColumn, toColumn);
	}

	/**
	 * 
	 * @param fromRow
	 * @param toRow
	 */
	public final void copyRowData(int fromRow, int toRow) {
		table.copyRowData(fromRow, toRow);
	}

	/**
	 * 
	 * @param fromTable
	 * @param fromRow
	 * @param toRow
	 */
	public final void copyRowData(TableAdapter fromTable, int fromRow, int toRow) {
		table.copyRowData(fromTable.getTable(), fromRow, toRow);
	}

	/**
	 * 
	 * @param fromTable
	 */
	public final void copyRows(TableAdapter fromTable) {
		table.appendRows(fromTable.getTable());
	}

	/**
	 * 
	 * @param fromTable
	 */
	public final void copyRowsFromTable(final Table fromTable) {
		table.appendRows(fromTable);
	}

	/**
	 * 
	 * @param fromTable
	 */
	public final void copyRowsFromTable(final StaticTable fromTable) {
		// Any failure is rethrown as OpenRiskException with the original message appended.
		try {
			table.appendRows(fromTable);
		} catch (Exception e) {
			throw new OpenRiskException(
					"Unable to Copy Rows From Table - Please make sure you have Core DTS 71478 & 106944 \n"
							+ e.getLocalizedMessage());
		}

	}

	/**
	 * 
	 * @param fromTable
	 */
	public final void copyRowsFromTable(final ConstTable fromTable) {
		try {
			table.appendRows(fromTable);
		} catch (Exception e) {
			throw new OpenRiskException(
					"Unable to Copy Rows From Table - Please make sure you have Core DTS 71478 & 106944 \n"
							+ e.getLocalizedMessage());
		}
	}

	/**
	 * 
	 * @param fromTable
	 */
	public final void copyRowsByName(TableAdapter fromTable) {
		// A clone of this table's structure is filled column by column with values matched by
		// name, then appended. Source columns with no same-named column here are skipped. Columns
		// here with no match stay blank in the new rows.
		Table dummyTable = table.cloneStructure();
		int numRows = fromTable.getRowCount();
		dummyTable.addRows(numRows);

		int numCols = fromTable.getColumnCount();
		for (int j = 0; j < numCols; j++) {
			String colName = fromTable.getColumnName(j);
			if (dummyTable.isValidColumn(colName)) {
				int col = dummyTable.getColumnId(colName);
				// The whole source column is written at once. This fits because dummyTable was
				// given exactly fromTable's row count.
				dummyTable.setColumnValues(col,
						fromTable.getColumnValues(j));
			}
		}
		table.appendRows(dummyTable);
	}

	/**
	 * 
	 * @param columnName1
	 * @param columnName2
	 * @param referenceTable
	 */
	public final void fillColumn(String columnName1, String columnName2,
			EnumReferenceTable referenceTable) {
		int columnID1 = table.getColumnId(columnName1);
		int columnID2 = table.getColumnId(columnName2);
		fillColumn(columnID1, columnID2, referenceTable);
	}

	/**
	 * 
	 * @param columnID1
	 * @param columnID2
	 * @param referenceTable
	 */
	public final void fillColumn(int columnID1, int columnID2,
			EnumReferenceTable referenceTable) {
		ReferenceChoices referenceChoices = RiskConstants.getStaticData()
				.getReferenceChoices(referenceTable);
		fillColumn(columnID1, columnID2, referenceChoices);
	}

	/**
	 * 
	 * @param columnID1
	 * @param columnID2
	 * @param referenceChoices
	 */
	public final void fillColumn(int columnID1, int columnID2,
			ReferenceChoices referenceChoices) {
		// All fillColumn overloads pass true as the last argument. Callers cannot choose another
		// value.
		table.fillColumn(columnID1, columnID2, referenceChoices, true);
	}

	/**
	 * 
	 * @param columnName1
	 * @param columnName2
	 * @param referenceChoices
	 */
	public final void fillColumn(String columnName1, String columnName2,
			ReferenceChoices referenceChoices) {
		table.fillColumn(columnName1, columnName2, referenceChoices, true);
	}

	/**
	 * 
	 * @param columnId
	 * @param ascending
	 */
	public final void sortColumn(int columnId, boolean ascending) {
		table.sort(columnId, ascending);
	}

	/**
	 * 
	 * @param columnId
	 * @param ascending
	 */
	public final void sortColumnStable(int columnId, boolean ascending) {
		table.sortStable(columnId, ascending);
	}

	/**
	 * 
	 * @param columnId
	 * @param ascending
	 */
	public final void sortColumns(int[] columnId, boolean ascending) {
		// Sorts by a name list built from the ids. One ascending flag applies to every column.
		table.sort(getColumnIndicesAsString(columnId), ascending);
	}

	/**
	 * 
	 * @param columnId
	 * @param ascending
	 */
	public final void sortColumns(int[] columnId, boolean[] ascending) {
		table.sort(getColumnIndicesAsString(columnId), ascending);

	}

	/**
	 * 
	 * @param columnId
	 * @param ascending
	 */
	public final void sortColumnsStable(int[] columnId, boolean ascending) {
		table.sortStable(getColumnIndicesAsString(columnId), ascending);
	}

	/**
	 * 
	 * @param columnId
	 * @param ascending
	 */
	public final void sortColumnsStable(int[] columnId, boolean[] ascending) {
		table.sortStable(getColumnIndicesAsString(columnId), ascending);
	}

	/**
	 * 
	 * @param columnNames
	 * @param ascending
	 */
	public final void sortColumnsByName(String columnNames, boolean ascending) {
		table.sort(columnNames, ascending);
	}

	/**
	 * 
	 * @param columnNames
	 * @param ascending
	 */
	public final void sortColumnsByName(String columnNames, boolean[] ascending) {
		table.sort(columnNames, ascending);

	}

	/**
	 * 
	 * @param columnId
	 * @param colNames
	 */
	public final void setColumnName(int columnId, String colNames) {
		table.setColumnName(columnId, colNames);
	}

	/**
	 * 
	 * @param columnId
	 * @param value
	 */
	public final void setColumnValues(int columnId, int value) {
		table.setColumnValues(columnId, value);
	}

	/**
	 * 
	 * @param columnId
	 * @param rows
	 */
	public final void setColumnValues(int columnId, int[] rows) {
		table.setColumnValues(columnId, rows);
	}

	/**
	 * 
	 * @param columnId
	 * @param index
	 * @param vals
	 */
	public final void setColumnValues(int columnId, int[] index, int[] vals) {
		// index and vals are matched by position. If vals is shorter than index, an out-of-bounds
		// exception is thrown. Extra entries in vals are ignored.
		for (int i = 0; i < index.length; i++) {
			table.setInt(columnId, index[i], vals[i]);
		}
	}

	/**
	 * 
	 * @param columnId
	 * @param index
	 * @param vals
	 */
	public final void setColumnValues(int columnId, int[] index, int vals) {
		for (int i = 0; i < index.length; i++) {
			table.setInt(columnId, index[i], vals);
		}
	}

	/**
	 * 
	 * @param columnId
	 * @param value
	 */
	public final void setColumnValues(int columnId, double value) {
		table.setColumnValues(columnId, value);
	}

	/**
	 * 
	 * @param columnId
	 * @param value
	 */
	public final void setColumnValues(int columnId, double[] value) {
		table.setColumnValues(columnId, value);
	}

	/**
	 * 
	 * @param columnId
	 * @param index
	 * @param vals
	 */
	public final void setColumnValues(int columnId, int[] index, double[] vals) {
		for (int i = 0; i < index.length; i++) {
			table.setDouble(columnId, index[i], vals[i]);
		}
	}

	/**
	 * 
	 * @param columnId
	 * @param index
	 * @param vals
	 */
	public final void setColumnValues(int columnId, int[] index, double vals) {
		for (int i = 0; i < index.length; i++) {
			table.setDouble(columnId, index[i], vals);
		}
	}

	/**
	 * 
	 * @param columnId
	 * @param value
	 */
	public final void setColumnValues(int columnId, Date value) {
		table.setColumnValues(columnId, value);
	}

	/**
	 * 
	 * @param columnId
	 * @param value
	 */
	public final void setColumnValues(int columnId, Date[] value) {
		table.setColumnValues(columnId, value);
	}

	/**
	 * 
	 * @param columnId
	 * @param index
	 * @param vals
	 */
	public final void setColumnValues(int columnId, int[] index, Date[] vals) {
		for (int i = 0; i < index.length; i++) {
			table.setDate(columnId, index[i], vals[i]);
		}
	}

	/**
	 * 
	 * @param columnId
	 * @param index
	 * @param vals
	 */
	public final void setColumnValues(int columnId, int[] index, Date vals) {
		for (int i = 0; i < index.length; i++) {
			table.setDate(columnId, index[i], vals);
		}
	}

	/**
	 * 
	 * @param columnId
	 * @param value
	 */
	public final void setColumnValues(int columnId, String value) {
		table.setColumnValues(columnId, value);
	}

	/**
	 * 
	 * @param columnId
	 * @param value
	 */
	public final void setColumnValues(int columnId, String[] value) {
		table.setColumnValues(columnId, value);
	}

	/**
	 * 
	 * @param columnId
	 * @param index
	 * @param vals
	 */
	public final void setColumnValues(int columnId, int[] index, String[] vals) {
		for (int i = 0; i < index.length; i++) {
			table.setString(columnId, index[i], vals[i]);
		}
	}

	/**
	 * 
	 * @param columnId
	 * @param index
	 * @param vals
	 */
	public final void setColumnValues(int columnId, int[] index, String vals) {
		for (int i = 0; i < index.length; i++) {
			table.setString(columnId, index[i], vals);
		}
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @param rows
	 * @return int
	 */
	public final int calcAsInt(int columnID, EnumColumnOperation operation,
			int[] rows) {

		ConstTable filteredTableView;
		String columnName = table.getColumnName(columnID);
		filteredTableView = table.createConstView(columnName, rows);
		return filteredTableView.calcAsInt(0, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @return int
	 */
	public final int calcAsInt(int columnID, EnumColumnOperation operation) {
		return table.calcAsInt(columnID, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @param startRow
	 * @return int
	 */
	public final int calcAsInt(int columnID, EnumColumnOperation operation,
			int startRow) {
		// The one-column view is built from the column's name, so the source column always sits at
		// index 0 of the view, and calc uses index 0.
		return table.createConstView(table.getColumnName(columnID),
				getRowIndicesStartingAt(startRow)).calcAsInt(0, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @param startRow
	 * @param endRow
	 * @return int
	 */
	public final int calcAsInt(int columnID, EnumColumnOperation operation,
			int startRow, int endRow) {
		return table.createConstView(table.getColumnName(columnID),
				getRowIndicesRange(startRow, endRow)).calcAsInt(0, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @param rows
	 * @return double
	 */
	public final double calcAsDouble(int columnID, EnumColumnOperation operation, int[] rows) {
		ConstTable filteredTableView;
		String columnName = table.getColumnName(columnID);
		filteredTableView = table.createConstView(columnName, rows);
		return filteredTableView.calcAsDouble(0, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @return double
	 */
	public final double calcAsDouble(int columnID, EnumColumnOperation operation) {
		// An empty table returns 0.0 instead of calling the table calculation. No other calc
		// overload has this guard.
		return (this.table.getRowCount() > 0) ? table.calcAsDouble(columnID,
				operation) : 0.0;
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @param startRow
	 * @return double
	 */
	public final double calcAsDouble(int columnID, EnumColumnOperation operation, int startRow) {
		return table.createConstView(table.getColumnName(columnID), getRowIndicesStartingAt(startRow)).calcAsDouble(0, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @param startRow
	 * @param endRow
	 * @return double
	 */
	public final double calcAsDouble(int columnID,
			EnumColumnOperation operation, int startRow, int endRow) {
		return table.createConstView(table.getColumnName(columnID),
				getRowIndicesRange(startRow, endRow)).calcAsDouble(0,
				operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @param rows
	 * @return Date
	 */
	public final Date calcAsDate(int columnID, EnumColumnOperation operation,
			int[] rows) {
		return table.createConstView(table.getColumnName(columnID), rows)
				.calcAsDate(0, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @return Date
	 */
	public final Date calcAsDate(int columnID, EnumColumnOperation operation) {
		return table.calcAsDate(columnID, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @param startRow
	 * @return Date
	 */
	public final Date calcAsDate(int columnID, EnumColumnOperation operation,
			int startRow) {
		return table.createConstView(table.getColumnName(columnID),
				getRowIndicesStartingAt(startRow)).calcAsDate(0, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @param startRow
	 * @param endRow
	 * @return Date
	 */
	public final Date calcAsDate(int columnID, EnumColumnOperation operation,
			int startRow, int endRow) {
		return table.createConstView(table.getColumnName(columnID),
				getRowIndicesRange(startRow, endRow)).calcAsDate(0, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @param rows
	 * @return String
	 */
	public final String calcAsString(int columnID,
			EnumColumnOperation operation, int[] rows) {
		return table.createConstView(table.getColumnName(columnID), rows)
				.calcAsString(0, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @return String
	 */
	public final String calcAsString(int columnID, EnumColumnOperation operation) {
		return table.calcAsString(columnID, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @param startRow
	 * @return String
	 */
	public final String calcAsString(int columnID,
			EnumColumnOperation operation, int startRow) {
		return table.createConstView(table.getColumnName(columnID),
				getRowIndicesStartingAt(startRow)).calcAsString(0, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @param startRow
	 * @param endRow
	 * @return string
	 */
	public final String calcAsString(int columnID,
			EnumColumnOperation operation, int startRow, int endRow) {
		return table.createConstView(table.getColumnName(columnID),
				getRowIndicesRange(startRow, endRow)).calcAsString(0, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @param rows
	 * @return Object
	 */
	public final Object calc(int columnID, EnumColumnOperation operation,
			int[] rows) {

		return table.createConstView(table.getColumnName(columnID), rows).calc(
				0, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @return object
	 */
	public final Object calc(int columnID, EnumColumnOperation operation) {
		return table.calc(columnID, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @param startRow
	 * @return object
	 */
	public final Object calc(int columnID, EnumColumnOperation operation,
			int startRow) {
		return table.createConstView(table.getColumnName(columnID),
				getRowIndicesStartingAt(startRow)).calc(0, operation);
	}

	/**
	 * 
	 * @param columnID
	 * @param operation
	 * @param startRow
	 * @param endRow
	 * @return object
	 */
	public final Object calc(int columnID, EnumColumnOperation operation,
			int startRow, int endRow) {
		return table.createConstView(table.getColumnName(columnID),
				getRowIndicesRange(startRow, endRow)).calc(0, operation);
	}

	/**
	 * 
	 * @param sctColName
	 * @param calcColName
	 * @param operation
	 * @return TableAdapter
	 */
	public final TableAdapter calcByGroup(String sctColName,
			String calcColName, EnumColumnOperation operation) {
		return owned(table.calcByGroup(sctColName, calcColName,
				operation));
	}

	/**
	 * 
	 * @param sctColName
	 * @param calcColName
	 * @param operation
	 * @return TableAdapter
	 */
	public final TableAdapter calcByGroup(String sctColName,
			String calcColName, EnumColumnOperation[] operation) {
		return owned(table.calcByGroup(sctColName, calcColName,
				operation));
	}

	/**
	 * 
	 * @param sctColName
	 * @param calcColName
	 * @return TableAdapter
	 */
	public final TableAdapter calcByGroup(String sctColName, String calcColName) {
		return owned(table.calcByGroup(sctColName, calcColName));
	}

	/**
	 * 
	 * @param sctColName
	 * @param calcColName
	 * @param operations
	 * @return TableAdapter
	 */
	public final TableAdapter calcMultipleByGroup(String sctColName,
			String calcColName, EnumColumnOperation[] operations) {
		return owned(table.calcMultipleByGroup(sctColName,
				calcColName, operations));
	}

	/**
	 * 
	 * @param columns
	 * @return TableAdapter
	 */
	public final TableAdapter getDistinctValues(String columns) {
		return owned(table.getDistinctValues(columns));
	}

	/**
	 * 
	 * @param SctString
	 * @return int[]
	 */
	public final int[] getColumnIndices(String[] SctString) {
		// The names are joined with commas first, since getColumnIds takes a single string.
		return table.getColumnIds(getColumnIndicesAsString(SctString));

	}

	/**
	 * 
	 * @param SctString
	 * @return int[]
	 */
	public final int[] getColumnIndices(String SctString) {
		return table.getColumnIds(SctString);

	}

	/**
	 * 
	 * @return Object[][]
	 */
	public final Object[][] getValues() {
		return table.getValues();
	}

	/**
	 * 
	 * @param col
	 * @return Object[]
	 */
	public final Object[] getColumnValues(int col) {
		return table.getColumnValues(col);
	}

	/**
	 * 
	 * @param row
	 * @return Object[]
	 */
	public final Object[] getRowValues(int row) {
		return table.getRowValues(row);
	}

	/**
	 * 
	 * @return Object
	 */
	public final Object clone() {
		// This returns the raw cloned Table, not a TableAdapter. Callers that cast to TableAdapter
		// will fail.
		return table.cloneData();
	}

	/**
	 * Disposes the underlying Table
	 */
	public void dispose() {
		disposed = true;
		table.dispose();
	}

	/**
	 * Called by the Garbage Collection process
	 */
	public void finalize() {
		// Disposes the table when the garbage collector reclaims this adapter, but only a table
		// this adapter created and has not yet disposed. Tables passed to the Table constructor
		// are left to their owner.
		if (ownsTable && !disposed) {
			dispose();
		}
	}

	public final EnumDirUserfile getCategory() {
		return table.getCategory();
	}

	/**
	 * @return the table
	 */
	public final Table getTable() {
		return table;
	}

	/**
	 * 
	 * @return boolean
	 */
	public final boolean isNull() {
		return table == null;
	}

	// -- ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ --
	//
	// PRIVATE HELPER METHODS
	//
	// -- ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ --

	private String getColumnIndicesAsString(int[] columnIds) {
		// Builds a comma-separated list of column names, with no trailing comma. For example, ids
		// {0,2} on columns a,b,c give "a,c". An empty array gives "".
		String ColumnName = "";
		for (int index = 0; index < columnIds.length; index++) {
			ColumnName += table.getColumnName(columnIds[index])
					+ (index == columnIds.length - 1 ? "" : ",");
		}
		return ColumnName;
	}

	private String getColumnIndicesAsString(String[] SctString) {
		String ColumnName = "";
		for (int index = 0; index < SctString.length; index++) {
			// Joins the names with commas exactly as given. The names are not checked against the
			// table.
			ColumnName += SctString[index]
					+ (index == SctString.length - 1 ? "" : ",");
		}
		return ColumnName;
	}

	private static TableAdapter owned(Table table) {
		TableAdapter adapter = new TableAdapter(table);
		adapter.ownsTable = true;
		return adapter;
	}

	private int[] getRowIndicesStartingAt(int startRow) {
		// Row ids run from startRow to the last row. For 5 rows and startRow 2 the result is
		// {2,3,4}. If startRow is greater than the row count, the array size is negative and the
		// constructor throws NegativeArraySizeException.
		int[] out = new int[table.getRowCount() - startRow];
		for (int row = startRow; row < startRow + out.length; row++) {
			out[row - startRow] = row;
		}
		return out;
	}

	private int[] getRowIndicesRange(int startRow, int endRow) {
		// Both ends are inclusive. For startRow 1 and endRow 3 the result is {1,2,3}. If endRow
		// equals startRow - 1 the result is empty, and any smaller endRow makes the array size
		// negative.
		int[] out = new int[endRow - startRow + 1];
		for (int row = startRow; row < startRow + out.length; row++) {
			out[row - startRow] = row;
		}
		return out;
	}

	/**
	 * Returns the table's serialized bytes. writeObject(byte[]) loads bytes like these back into
	 * this table.
	 */
	public final byte[] readObject() {
		return this.table.serialize();
	}

	public final void writeObject(File inFile) {
		// Loads the file's contents into the current table.
		this.table.deserialize(inFile.retrieve());
	}

	public final void writeObject(byte[] inBytes) {
		this.table.deserialize(inBytes);
	}

	public void mathConstDouble(int idx, double dConst, int oIdx,
			EnumMathOperation eOper) {
		final int numRows = this.table.getRowCount();
		for (int row = 0; row < numRows; row++) {
			final double inD = this.table.getDouble(idx, row);
			// Output is written row by row, so oIdx may be the same as idx and the column is
			// updated in place.
			this.table.setDouble(oIdx, row, eOper.evaluate(inD, dConst));
		}
	}

	public void mathConstDouble(int idx, double dConst, int oIdx,
			EnumMathOperation eOper, int[] rows) {
		for (int row : rows) {
			final double inD = this.table.getDouble(idx, row);
			this.table.setDouble(oIdx, row, eOper.evaluate(inD, dConst));
		}
	}

	public void mathColumnDouble(int idx1, int idx2, int oIdx,
			EnumMathOperation eOper) {
		final int numRows = this.table.getRowCount();
		for (int row = 0; row < numRows; row++) {
			final double inD1 = this.table.getDouble(idx1, row);
			final double inD2 = this.table.getDouble(idx2, row);
			this.table.setDouble(oIdx, row, eOper.evaluate(inD1, inD2));
		}
	}

	public void mathColumnDouble(int idx1, int idx2, int oIdx,
			EnumMathOperation eOper, int[] rows) {
		for (int row : rows) {
			final double inD1 = this.table.getDouble(idx1, row);
			final double inD2 = this.table.getDouble(idx2, row);
			this.table.setDouble(oIdx, row, eOper.evaluate(inD1, inD2));
		}
	}

	public void mathConstInt(int idx, int iConst, int oIdx,
			EnumMathOperation eOper) {
		final EnumColType oColType = this.table.getColumnType(oIdx);
		final int numRows = this.table.getRowCount();
		for (int row = 0; row < numRows; row++) {
			switch (oColType) {
			case Double:
				// The input is always read as an int, whatever the output type. The output column
				// type decides between setDouble and setInt. Output columns of any other type are
				// left unchanged.
				final int dInD = this.table.getInt(idx, row);
				this.table.setDouble(oIdx, row, eOper.evaluate(dInD, iConst));
				break;
			case Int:
				final int iInD = this.table.getInt(idx, row);
				this.table.setInt(oIdx, row, eOper.evaluate(iInD, iConst));
				break;
			default:
			}
		}
	}

	public void mathConstInt(int idx, int iConst, int oIdx,
			EnumMathOperation eOper, int[] rows) {
		final EnumColType oColType = this.table.getColumnType(oIdx);
		for (int row : rows) {
			switch (oColType) {
			case Double:
				final int dInD = this.table.getInt(idx, row);
				this.table.setDouble(oIdx, row, eOper.evaluate(dInD, iConst));
				break;
			case Int:
				final int iInD = this.table.getInt(idx, row);
				this.table.setInt(oIdx, row, eOper.evaluate(iInD, iConst));
				break;
			default:
			}
		}
	}

	public void mathColumnInt(int idx1, int idx2, int oIdx,
			EnumMathOperation eOper) {
		final EnumColType oColType = this.table.getColumnType(oIdx);
		final int numRows = this.table.getRowCount();
		for (int row = 0; row < numRows; row++) {
			switch (oColType) {
			case Double:
				// Both inputs are read as ints for every output type. Only Double and Int output
				// columns are written; others are skipped.
				final int dInD1 = this.table.getInt(idx1, row);
				final int dInD2 = this.table.getInt(idx2, row);
				this.table.setDouble(oIdx, row, eOper.evaluate(dInD1, dInD2));
				break;
			case Int:
				final int iInD1 = this.table.getInt(idx1, row);
				final int iInD2 = this.table.getInt(idx2, row);
				this.table.setInt(oIdx, row, eOper.evaluate(iInD1, iInD2));
				break;
			default:
			}
		}
	}

	public void mathColumnInt(int idx1, int idx2, int oIdx,
			EnumMathOperation eOper, int[] rows) {
		final EnumColType oColType = this.table.getColumnType(oIdx);
		for (int row : rows) {
			switch (oColType) {
			case Double:
				final int dInD1 = this.table.getInt(idx1, row);
				final int dInD2 = this.table.getInt(idx2, row);
				this.table.setDouble(oIdx, row, eOper.evaluate(dInD1, dInD2));
				break;
			case Int:
				final int iInD1 = this.table.getInt(idx1, row);
				final int iInD2 = this.table.getInt(idx2, row);
				this.table.setInt(oIdx, row, eOper.evaluate(iInD1, iInD2));
				break;
			default:
			}
		}
	}

	/**
	 * Convert the Double Column from to Integer column
	 * 
	 * @param fromDoubleColumnID
	 * @param toIntegerColumnID
	 */
	public void convertDoubleColumnToInt(int fromDoubleColumnID,
			int toIntegerColumnID) {
		final int numRows = this.table.getRowCount();
		for (int row = 0; row < numRows; row++) {
			// A cast to int truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2. Values
			// outside the int range saturate at Integer.MIN_VALUE or MAX_VALUE.
			int iInD1 = (int) this.table.getDouble(fromDoubleColumnID, row);
			this.table.setInt(toIntegerColumnID, row, iInD1);
		}
	}

	/**
	 * Convert the Int Column from to String column
	 * 
	 * @param fromIntColumnID
	 * @param toStringColumnID
	 */
	public void convertIntColumnToString(int fromIntColumnID,
			int toStringColumnID) {
		final int numRows = this.table.getRowCount();
		for (int row = 0; row < numRows; row++) {
			String sInD1 = String.valueOf(this.table.getInt(fromIntColumnID,
					row));
			this.table.setString(toStringColumnID, row, sInD1);
		}
	}

	/**
	 * Convert from string to integer
	 * 
	 * @param fromStringColumnID
	 * @param toIntColumnID
	 */
	public void convertStringColumnToInt(int fromStringColumnID,
			int toIntColumnID) {
		final int numRows = this.table.getRowCount();
		for (int row = 0; row < numRows; row++) {
			// Throws NumberFormatException on any cell that does not parse, including empty
			// strings. Rows before that cell are already converted.
			int iInD1 = Integer.parseInt(this.table.getString(fromStringColumnID, row));
			this.table.setInt(toIntColumnID, row, iInD1);
		}
	}

	public DataTable asDataTable() {
		DataTable returnTable = new DataTable();
		returnTable.setName(table.getName());
		// Column names are copied first, in the order of their column ids. Row values that follow
		// use the same order.
		for (int j = 0; j < table.getColumnCount(); j++) {
			returnTable.getColumnNames().add(table.getColumnName(j));
		}

		for (int i = 0; i < table.getRowCount(); i++) {
			DataRow row = new DataRow();
			Object[] values = table.getRowValues(i);
			for (int k = 0; k < values.length; k++) {
				// Every cell is stored as its toString text; an empty cell (no table or date set)
				// as "".
				row.getValues().add(values[k] == null ? "" : values[k].toString());
			}
			returnTable.getRows().add(row);
		}

		return returnTable;
	}
	
	/**
	 * Export the table to a CSV file
	 * @param csvPathFileName: Csv path and file name
	 * @param csvBoolean: a boolean
	 */	
	public void exportCSV(String csvPathFileName, boolean csvBoolean) {
		// csvBoolean is passed through to exportCsv unchanged.
		table.exportCsv(csvPathFileName, csvBoolean);
	}
	
	/**
	 * Import the CSV file into the table
	 * @param csvPathFileName
	 * @param csvBoolean
	 */
	public void importCSV(String csvPathFileName, boolean csvBoolean) {
		table.importCsv(csvPathFileName, csvBoolean);
	}		
}
