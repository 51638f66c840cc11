/*
 * Holds one credit hedge's trade parameters as public fields and renders them as a one-row table.
 * asTable creates the columns, writes the row and attaches formatters, in that order. Column
 * formatters live in static fields; they are built on the first formatting call and reused for
 * every later table from any instance.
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
import com.fennerix.openrisk.trading.EnumInsType;
import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.risk.util.RiskConstants;

import java.util.Date;

public class CreditHedgeConfig implements TableConvertible {

	/**
	 * When true, createHedgeTemplates assigns temporary ids to the transaction built from this
	 * config.
	 */
	public boolean assignTempId = true;
	public int currencyId;
	public String referenceLabel;
	public String payReceive = "Receive";
	public Date startDate;
	public Date endDate;
	public int survivalCurveId;
	public int recoveryCurveId;
	public int discountCurveId;
	/**
	 * The spread in basis points, as computed in createHedgeTemplateConfig.
	 */
	public double cdsSpread;
	public double notional;
	public int rollCoventionId;
	public int yieldBasisId;
	/**
	 * createHedgeTemplates uses this instrument type and toolset to create the trade, and the type
	 * is also written to the table.
	 */
	public EnumInsType insType = EnumInsType.CashCds;
	public EnumToolset toolset = EnumToolset.CreditDerivatives;

	/**
	 * fmtColIdx serves as the flag that the formatters exist, because all six formatter fields are
	 * set in the same block.
	 */
	private static ColumnFormatterAsRef fmtColIdx = null, fmtColInsType, fmtColCcy, fmtColRollConv, fmtColYieldBasis;
	private static ColumnFormatterAsDouble fmtColDbl = null;

	/**
	 * Writes by position, so this order must match the column order in initializeTable; versusCol
	 * runs from 0 to 12 across the 13 columns.
	 */
	private void addDetails(Table versusTable) {
		int versusRow = versusTable.addRows(1);
		int versusCol = 0;
		
		versusTable.setString(versusCol++, versusRow, referenceLabel);
		versusTable.setInt(versusCol++, versusRow, insType.getValue());
		versusTable.setInt(versusCol++, versusRow, currencyId);
		versusTable.setInt(versusCol++, versusRow, survivalCurveId);
		versusTable.setInt(versusCol++, versusRow, recoveryCurveId);
		versusTable.setInt(versusCol++, versusRow, discountCurveId);
		versusTable.setDouble(versusCol++, versusRow, notional);
		versusTable.setDate(versusCol++, versusRow, startDate);
		versusTable.setDate(versusCol++, versusRow, endDate);
		versusTable.setString(versusCol++, versusRow, payReceive);
		versusTable.setDouble(versusCol++, versusRow, cdsSpread);
		versusTable.setInt(versusCol++, versusRow, rollCoventionId);
		versusTable.setInt(versusCol++, versusRow, yieldBasisId);
	}

	@Override
	public Table asTable() {

		Table versusTable = initializeTable();
		addDetails(versusTable);
		// Formatting looks columns up by name, so it runs after the table is built and filled.
		formatTable(versusTable);

		return versusTable;
	}

	private Table initializeTable() {

		Table versusTable = RiskConstants.getTable().createTable("Credit Hedge Config Details");
		versusTable.addColumn("referenceLabel", EnumColType.String);
		versusTable.addColumn("insType", EnumColType.Int);
		versusTable.addColumn("currencyId", EnumColType.Int);
		versusTable.addColumn("survivalCurveId", EnumColType.Int);
		versusTable.addColumn("recoveryCurveId", EnumColType.Int);
		versusTable.addColumn("discountCurveId", EnumColType.Int);
		versusTable.addColumn("notional", EnumColType.Double);
		versusTable.addColumn("startDate", EnumColType.Date);
		versusTable.addColumn("endDate", EnumColType.Date);
		versusTable.addColumn("payReceive", EnumColType.String);
		versusTable.addColumn("cdsSpread", EnumColType.Double);
		versusTable.addColumn("rollCoventionId", EnumColType.Int);
		versusTable.addColumn("yieldBasisId", EnumColType.Int);
		
		return versusTable;
	}

	private void formatTable(Table versusTable) {

		try {
			TableFormatter fmt = versusTable.getFormatter();

			if (fmtColIdx == null) {
				fmtColDbl = fmt.createColumnFormatterAsDouble(EnumFormatDouble.Notnl, 2, 2);
				fmtColIdx = fmt.createColumnFormatterAsRef(EnumReferenceTable.Index);
				fmtColInsType = fmt.createColumnFormatterAsRef(EnumReferenceTable.InsType);
				fmtColCcy = fmt.createColumnFormatterAsRef(EnumReferenceTable.Currency);
				fmtColRollConv = fmt.createColumnFormatterAsRef(EnumReferenceTable.RollConv);
				fmtColYieldBasis = fmt.createColumnFormatterAsRef(EnumReferenceTable.YieldBasis);
			}

		
			// The three curve id columns share the Index reference formatter, and notional and
			// spread share one double formatter.
			fmt.setColumnFormatter(versusTable.getColumnId("insType"), fmtColInsType);
			fmt.setColumnFormatter(versusTable.getColumnId("currencyId"), fmtColCcy);
			fmt.setColumnFormatter(versusTable.getColumnId("survivalCurveId"), fmtColIdx);
			fmt.setColumnFormatter(versusTable.getColumnId("recoveryCurveId"), fmtColIdx);
			fmt.setColumnFormatter(versusTable.getColumnId("discountCurveId"), fmtColIdx);
			fmt.setColumnFormatter(versusTable.getColumnId("notional"), fmtColDbl);
			fmt.setColumnFormatter(versusTable.getColumnId("cdsSpread"), fmtColDbl);
			fmt.setColumnFormatter(versusTable.getColumnId("rollCoventionId"), fmtColRollConv);
			fmt.setColumnFormatter(versusTable.getColumnId("yieldBasisId"), fmtColYieldBasis);
			// The table formatter is disposed after use, while the column formatters stay cached
			// in the static fields for the next table.
			fmt.dispose();
		} catch (Exception e) {
			// Any formatting error is printed and swallowed, so asTable still returns the filled
			// table, possibly without formatting.
			System.out.println("ERROR IN CHC...");
			e.printStackTrace();
		}
	}
}
