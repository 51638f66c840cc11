/*
 * Builds a one-row report table for a single grid-point hedge: the target delta for a grid point,
 * the configured hedge instrument, and the ratio and notional of that instrument needed to offset
 * the delta. asTable creates the empty column layout and then fills one row. formatTable adds
 * titles and number formats. The column positions are static fields written by initializeTable and
 * shared by every instance, so addHedgeDetails and formatTable depend on asTable having run at
 * least once, and every table built here must use the same layout. setHedgeConfig and
 * setHedgeUnitDelta must be called before the row is filled.
 */
package com.fennerix.risk.util.hedge;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.ColumnFormatterAsDouble;
import com.fennerix.openrisk.table.ColumnFormatterAsRef;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumFormatDouble;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.table.TableConvertible;
import com.fennerix.openrisk.table.TableFormatter;
import com.fennerix.risk.common.adapter.TableAdapter;

public class GridPointHedgeItem implements TableConvertible {

	private int iIndexId;
	private int iGptId;
	private String sGptLabel;
	private double dTargetDelta;
	private CreditHedgeConfig hedgeConfig;
	private double dHedgeUnitDelta;
	/**
	 * Static column positions are overwritten each time any instance builds a table; they hold the
	 * same values each time because the columns are always added in the same order.
	 */
	private static int iColIndexId;
	private static int iColGptId;
	private static int iColGptLabel;
	private static int iColTargetDelta;
	private static int iColHedgeLabel;
	private static int iColHedgeUnitNotnl;
	private static int iColHedgeUnitDelta;
	private static int iColHedgeRatio;
	private static int iColHedgeNotnl;
	private static int iColHedgeDetails;

	public GridPointHedgeItem(int iIndexId, int iGptId, String sGptLabel,
			double dTargetDelta) {
		this.iIndexId = iIndexId;
		this.iGptId = iGptId;
		this.sGptLabel = sGptLabel;
		this.dTargetDelta = dTargetDelta;
	}

	public int getIndexId() {
		return iIndexId;
	}

	public int getGridPointId() {
		return iGptId;
	}

	public void setHedgeConfig(CreditHedgeConfig hedgeConfig) {
		this.hedgeConfig = hedgeConfig;
	}

	public CreditHedgeConfig getHedgeConfig() {
		return hedgeConfig;
	}

	public void setHedgeUnitDelta(double dHedgeUnitDelta) {
		this.dHedgeUnitDelta = dHedgeUnitDelta;
	}

	public Table asTable() {
		Table table = initializeTable();
		addHedgeDetails(table);
		return table;
	}

	/**
	 * Defines the ten columns on a temporary adapter, then keeps only a row-less copy of its
	 * structure and disposes of the adapter.
	 */
	private Table initializeTable() {
		// Initialize the TableAdapter
		TableAdapter adapter = new TableAdapter();

		// Add columns to the adapter
		// Target
		iColIndexId = adapter.addColumn("index_id", EnumColType.Int);
		iColGptId = adapter.addColumn("gpt_id", EnumColType.Int);
		iColGptLabel = adapter.addColumn("gpt_label", EnumColType.String);
		iColTargetDelta = adapter.addColumn("target_delta", EnumColType.Double);
		// Hedge
		iColHedgeLabel = adapter.addColumn("hedge_label", EnumColType.String);
		iColHedgeUnitNotnl = adapter.addColumn("hedge_unit_notional",
				EnumColType.Double);
		iColHedgeUnitDelta = adapter.addColumn("hedge_unit_delta",
				EnumColType.Double);
		iColHedgeRatio = adapter.addColumn("hedge_ratio", EnumColType.Double);
		iColHedgeNotnl = adapter.addColumn("hedge_notional", EnumColType.Double);
		// Details Table
		iColHedgeDetails = adapter.addColumn("hedge_details", EnumColType.Table);

		// and copy off of the table framework - no rows!
		Table dataTable = adapter.getTable().cloneData();
		adapter.dispose();
		adapter = null;

		return dataTable;
	}

	/**
	 * Appends one row, so several items can share a single table; hedgeConfig is dereferenced
	 * outside the try block, so a null config throws a NullPointerException before the details
	 * column is set.
	 */
	public void addHedgeDetails(Table dataTable) {

		int iRow = dataTable.addRows(1);

		dataTable.setInt(iColIndexId, iRow, iIndexId);
		dataTable.setInt(iColGptId, iRow, iGptId);
		dataTable.setString(iColGptLabel, iRow, sGptLabel);
		dataTable.setDouble(iColTargetDelta, iRow, dTargetDelta);

		dataTable.setString(iColHedgeLabel, iRow, hedgeConfig.referenceLabel);
		dataTable.setDouble(iColHedgeUnitNotnl, iRow, hedgeConfig.notional);
		dataTable.setDouble(iColHedgeUnitDelta, iRow, dHedgeUnitDelta);
		// Ratio of hedge units needed to cancel the target delta, e.g. target 500 and unit delta
		// -25 give -500 / -25 = 20; a zero unit delta yields an infinite or NaN double rather than
		// an exception.
		dataTable.setDouble(iColHedgeRatio, iRow, -dTargetDelta
				/ dHedgeUnitDelta);
		// Equal to the ratio times the unit notional, e.g. 1,000,000 * 500 / -25 negated gives
		// 20,000,000.
		dataTable.setDouble(iColHedgeNotnl, iRow, -hedgeConfig.notional
				* dTargetDelta / dHedgeUnitDelta);

		Table hedgeTable = null;
		// A failure while building or attaching the nested details table is printed and ignored,
		// so the row stays with the details cell unset.
		try {
			hedgeTable = hedgeConfig.asTable();
			dataTable.setTable(iColHedgeDetails, iRow, hedgeTable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only titles and formats are changed, not data; any exception is printed and swallowed,
	 * leaving the formatting partly applied.
	 */
	public void formatTable(Table dataTable) {
		try {
			TableFormatter formatter = dataTable.getFormatter();

			ColumnFormatterAsRef indexFormatter = formatter
					.createColumnFormatterAsRef(EnumReferenceTable.Index);

			ColumnFormatterAsDouble doubleFormatter = formatter
					.createColumnFormatterAsDouble(EnumFormatDouble.Notnl, 2,
							2);

			// Set column titles
			formatter.setColumnTitle(iColIndexId, "\n\nIndex");
			formatter.setColumnTitle(iColGptId, "\nGpt\nId");
			formatter.setColumnTitle(iColGptLabel, "\nGpt\nLabel");
			formatter.setColumnTitle(iColTargetDelta, "\nTarget\nDelta");
			formatter.setColumnTitle(iColHedgeLabel, "\nHedge\nLabel");
			formatter.setColumnTitle(iColHedgeUnitNotnl,
					"\nHedge\nUnit Notnl");
			formatter.setColumnTitle(iColHedgeUnitDelta,
					"\nHedge\nUnit Delta");
			formatter.setColumnTitle(iColHedgeRatio, "\nHedge\nRatio");
			formatter.setColumnTitle(iColHedgeNotnl, "\nHedge\nNotnl");
			formatter.setColumnTitle(iColHedgeDetails, "\nHedge\nDetails");

			// Assign formatters
			formatter.setColumnFormatter(iColIndexId, indexFormatter);

			formatter.setColumnFormatter(iColTargetDelta, doubleFormatter);
			formatter.setColumnFormatter(iColHedgeUnitNotnl,
					doubleFormatter);
			formatter.setColumnFormatter(iColHedgeUnitDelta, doubleFormatter);
			formatter.setColumnFormatter(iColHedgeRatio, doubleFormatter);
			formatter.setColumnFormatter(iColHedgeNotnl, doubleFormatter);

			// The formatters are released once they have been assigned to their columns.
			doubleFormatter.dispose();
			doubleFormatter = null;

			indexFormatter.dispose();
			indexFormatter = null;

			formatter.dispose();
			formatter = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
