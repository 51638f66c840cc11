/*
 * Pivots the flat stress-test table into a data tree: one node per row scenario holding the row
 * name, the value representation, the base value, then one value per column scenario expressed
 * against that base. The parameter table also records the value representation and result type
 * from the configuration. asDataTree sorts by row id and then column id so that each row's cells
 * arrive together and in the same order as the column titles added for them.
 */
package com.fennerix.risk.service.plugin.report.stresstest;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumValueRepresentation;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.List;

public class StressTestMatrixOutput extends OutputReportBase {
	public StressTestMatrixOutput() {
		super("StressTestMatrix");
	}

	@Override
	protected void createParamTable() {
	    super.createParamTable();

		// Added after the base columns so populateParamTable can find them by name.
		tbl_params.addColumn("calc_type", EnumColType.String);
		tbl_params.addColumn("result_type", EnumColType.String);
	}

	@Override
	protected void populateParamTable(final Configuration cfg) {
	    super.populateParamTable(cfg);
		// Both values are written into row 0 of the parameter table as the configuration's string
		// field values.
		tbl_params.setString(tbl_params.getColumnIndex("calc_type"), 0, 
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.VALUE_REPRESENTATION));
		tbl_params.setString(tbl_params.getColumnIndex("result_type"), 0, 
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CUMULATIVE_RESULT_TYPE));
	}

	@Override
	public void asDataTree(final DataTreeNodeBase rootNode, final TableAdapter tableToConvert) {
		Configuration cfg = getConfig();

		String calcTypeStr = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.VALUE_REPRESENTATION);
		EnumValueRepresentation calcType = EnumValueRepresentation.fromName(calcTypeStr);

		String valueType = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CUMULATIVE_RESULT_TYPE);

		// Sort the result table by rows/cols IDs so we can get the rows in
		// to the output table in the correct order
		tableToConvert.sortColumnsByName("row_scen_id, col_scen_id", true);

		// Determine how many columns we will need in the pivot table i.e. how many
		// distinct values are in column 'col_scen_id'
		TableAdapter tCols = tableToConvert.getDistinctValues("col_scen_id, col_scen_name");
		// Sorted by id so the column titles line up with the cells, which arrive sorted by
		// col_scen_id within each row.
		tCols.sortColumnsByName("col_scen_id", true);

		int nColumns = tCols.getRowCount();

		List<String> columnTitles = tnFactory.getColumnTitles();
		List<Boolean> columnVisibility = tnFactory.getColumnVisibility();
		List<DataColumnType> columnTypes = tnFactory.getColumnTypes();

		// Title index 2 heads the base value cell, so it is relabelled with the result type name.
		columnTitles.set(2, valueType);
		for (int col = 0; col < nColumns; col++) {
			// Column 1 of tCols is col_scen_name; each distinct column scenario adds one visible
			// two-decimal column.
			columnTitles.add(tCols.getString(1, col));
			columnVisibility.add(true);
			columnTypes.add(DataColumnType.DOUBLE_2);
		}

		tCols.dispose();
		tCols = null;

		////////////////////////////////////////////////////////////////////////////////
		// Populate Data Tree...
		////////////////////////////////////////////////////////////////////////////////

		int iCol_RowId  = tableToConvert.getColumnIndex("row_scen_id");
		int iCol_RowName  = tableToConvert.getColumnIndex("row_scen_name");
		int iCol_ScenValue = tableToConvert.getColumnIndex("scen_value");
		int iCol_BaseValue 	= tableToConvert.getColumnIndex("base_value");

		// Each node array is sized to the full title list, so a row missing some columns leaves
		// trailing null cells.
		int iMax = columnTitles.size();
		int iRow = 0, iCol = 0;
		int iRowIdCurr = -1, iRowIdLast = -1;

		double baseValue = 0.0;
		double value = 0.0;

		// Row Node
		String[] sa = null;

		int iCount = tableToConvert.getRowCount();
		for (iRow = 0; iRow < iCount; iRow++) {
			// A change of row id closes the previous node; the first row only starts one because
			// sa is still null.
			iRowIdCurr = tableToConvert.getInt(iCol_RowId, iRow);

			// New Row?
			if (iRowIdCurr != iRowIdLast) {
				// Create a row node
				if (sa != null)
					rootNode.add(tnFactory.createTreeNode(sa));

				iRowIdLast = iRowIdCurr;

				iCol = 0;

				// Read from the first row of each group; extractResults writes the same base value
				// into every row.
				baseValue = tableToConvert.getDouble(iCol_BaseValue, iRow);

				sa = new String[iMax];
				sa[iCol++] = tableToConvert.getString(iCol_RowName, iRow);
				sa[iCol++] = calcTypeStr;				// Value representation
				sa[iCol++] = RiskConstants.formatDouble(baseValue);
			}

			// Calc Value
			value = tableToConvert.getDouble(iCol_ScenValue, iRow);

			// With base 200 and value 250: ACTUAL 250, DIFF 50, PERCENT 125, PERCENT_DIFF 25; any
			// other representation shows 0.
			switch (calcType) {
			case ACTUAL:
				break;

			case DIFF:
				value = value - baseValue;
				break;

			case PERCENT:
				value = value / baseValue * 100;
				break;

			case PERCENT_DIFF:
				value = (value - baseValue) / baseValue * 100;
				break;

			default:
				value = 0.0;
				break;
			}

			// Add Node
			sa[iCol++] = RiskConstants.formatDouble(value);
		}

		// Adds the last row's node after the loop; an empty table adds no nodes.
		if (sa != null)
			rootNode.add(tnFactory.createTreeNode(sa));
	}
}
