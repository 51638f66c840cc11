/*
 * Builds the P&L explain report output from a table of tables: a deal-level P&L table and a
 * gridpoint table. generateOutput lets the base class produce the report and returns its title.
 * When a table view was requested, it formats each sub-table and runs a generated script that
 * groups, subtotals and shows it as a tree view. asDataTree builds two branches of a tree from the
 * same two tables: one by portfolio, toolset, instrument, deal, side and leg, the other by
 * portfolio, index, gridpoint, deal and side. Both walk sorted rows and close a node when its key
 * changes. The column-layout fields are filled by asDataTree and adjustColumns before the populate
 * methods read them, and getResultRowCount adds the row counts of the two sub-tables.
 */
package com.fennerix.risk.service.plugin.report.pnlanalysis;

import com.fennerix.openrisk.calendar.EnumDateFormat;
import com.fennerix.openrisk.calendar.EnumDateLocale;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.ColumnFormatterAsDateTime;
import com.fennerix.openrisk.table.ColumnFormatterAsDouble;
import com.fennerix.openrisk.table.ColumnFormatterAsInt;
import com.fennerix.openrisk.table.ColumnFormatterAsString;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumFormatDateTime;
import com.fennerix.openrisk.table.EnumFormatDouble;
import com.fennerix.openrisk.table.EnumFormatInt;
import com.fennerix.openrisk.table.EnumNumberBase;
import com.fennerix.openrisk.table.StaticTable;
import com.fennerix.openrisk.table.TableFormatter;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ProfitLossExplainedOutput extends OutputReportBase {

	/**
	 * Column titles shared by every node of the index branch, set by adjustColumns; its size fixes
	 * the length of each values array built in populateByIndexNode, so titles, visibility and
	 * types must keep the same count and order.
	 */
	private List<String> indexTitles;
	/**
	 * Stays null until asDataTree sets it, so the report-type root nodes can only be built after
	 * that call.
	 */
	private List<String> hiddenTitles = null;
	/**
	 * Visibility used by the index branch's parent nodes; Start Date and End Date are false here,
	 * so only leaf rows show dates.
	 */
	private List<Boolean> indexVisible;
	/**
	 * Visibility for index-branch leaf rows, every entry true, so leaves show the date columns
	 * that parent nodes hide.
	 */
	private List<Boolean> legVisible;
	private List<Boolean> hiddenVisible = null;
	/**
	 * Display types for the index columns, read position by position against indexTitles.
	 */
	private List<DataColumnType> indexTypes;
	private List<DataColumnType> hiddenTypes = null;

	/**
	 * Passes the report name to the base class; nothing else is set up until the output or tree
	 * methods run.
	 */
	public ProfitLossExplainedOutput() {
		super("ProfitLossExplained");
	}

	@Override
	protected void createParamTable()
	{
		// The base columns are created first, so eod_date is appended after them and
		// populateParamTable can look it up by name.
		super.createParamTable();
		tbl_params.addColumn("eod_date", EnumColType.String);
	}

	@Override
	protected void populateParamTable(final Configuration config)
	{
		super.populateParamTable(config);
		// Writes row 0 of eod_date with the date read from the configuration's START_DATE field,
		// with analysisDate also passed to the extractor, formatted by medDateFormat.
		tbl_params.setString(tbl_params.getColumnIndex("eod_date"), 0, RiskConstants.medDateFormat.format(CfgUtilities.extractDate(config, ConfigurationFieldType.START_DATE, analysisDate)));
	}

	@Override
	public  String generateOutput(TableAdapter tblPnlExplAn, Configuration config) {

		// remove reports whether TABLE_VIEW was present and takes it out of the configuration's
		// own list, so the base call below does not produce its own table view and this method
		// shows tree views in its place; the list stays changed after the call.
		boolean removeTableView = config.getOutput().getOutputTypes().remove(OutputType.TABLE_VIEW);
		// The title comes from the base output whatever happens to the tree views below.
		final String outputTitle = super.generateOutput(tblPnlExplAn, config);
		if (removeTableView) {
			try {
				// Column 0, row 1 of the input holds the nested results table that both sub-tables
				// come from.
				final TableAdapter tblResults = tblPnlExplAn.getTable(0, 1); // "Table Of Tables"

				// When the input has a column 1, the P&L table is the cell at column 1, row 0;
				// otherwise it is the first cell of the results table, which is also where
				// asDataTree reads it.
				TableAdapter tblPnl = (tblPnlExplAn.isValidColumn(1)) ? tblPnlExplAn.getTable(1, 0) : tblResults.getTable(0, 0);

				// The gridpoint table sits at column 0, row 1 of the results table.
				TableAdapter tblPnlGpt = tblResults.getTable(0, 1); 
				
				// Add the Details Columns only if they are there 
				boolean showHiddenTotals = tblPnl.isValidColumn("PNL_Details");
				
				// A single row whose first column holds 0 or less is treated as no data and
				// skipped; for example, one row with 0 shows nothing, while one row with 5 or any
				// table of two rows is displayed.
				if (tblPnl.getRowCount() > 1 || tblPnl.getInt(0, 0) > 0) {
					// Formatting is applied before the script runs, so the tree view shows these
					// titles, hidden key columns and number formats.
					formatOutputTable(tblPnl, config.getName(), showHiddenTotals);
				
					// A one-column, one-row wrapper holds tblPnl as a sub-table, so the script
					// reaches it through TABLE_GetTable(argt, 1, 1).
					TableAdapter tblOut = new TableAdapter();
					tblOut.addColumn("sub_table", EnumColType.Table);
					tblOut.setTable(0, tblOut.addRows(1), tblPnl);

					// The script regroups the table from portfolio down to profile_seq_num, with
					// group sums off for profile_seq_num and source_id. The detail columns get sum
					// flags only when showHiddenTotals is true, so the script names them only when
					// the table has PNL_Details. Subtotals are then taken from the innermost
					// grouped key outward, param_seq_num up to pfolio, followed by a grand total
					// and the tree view; profile_seq_num is grouped but has no GroupSum line.
					RiskConstants.getControl().runScriptText(""
							+ "void main() { \n"
							+ "     TablePtr tblPnl = TABLE_GetTable(argt, 1, 1); \n"
							+ " \n"
							+ "\t\tTABLE_ClearGroupBy(tblPnl); \n"
							+ " \n"
							+ "\t\tTABLE_AddGroupByN(tblPnl, \"pfolio\"); \n"
							+ "\t\tTABLE_AddGroupByN(tblPnl, \"toolset\"); \n"
							+ "\t\tTABLE_AddGroupByN(tblPnl, \"ins_type\"); \n"
							+ "\t\tTABLE_AddGroupByN(tblPnl, \"deal_num\"); \n"
							+ "\t\tTABLE_AddGroupByN(tblPnl, \"param_seq_num\"); \n"
							+ "\t\tTABLE_AddGroupByN(tblPnl, \"profile_seq_num\"); \n"
							+ " \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnl, \"profile_seq_num\",          FALSE);\n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnl, \"source_id\",                FALSE); \n"
							+ " \n"
							+ ((showHiddenTotals) ? ""
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnl, \"PNL_Details\",              TRUE); \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnl, \"Cost_of_Carry_Details\",    TRUE); \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnl, \"Delta_Gamma_Details\",      TRUE); \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnl, \"Vega_Vega_Gamma_Details\",  TRUE); \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnl, \"Amendment_Details\",        TRUE); \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnl, \"Historical_Cash_Details\",  TRUE); \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnl, \"Cancellation_Details\",     TRUE); \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnl, \"Reset_Details\",            TRUE); \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnl, \"Cross_Gamma_Details\",      TRUE); \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnl, \"Cross_Vega_Gamma_Details\", TRUE); \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnl, \"Impact_Option_Exercise_Details\", TRUE); \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnl, \"Impact_Volume_Change_Details\",   TRUE); \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnl, \"Spot_FX_Details\",                TRUE); \n"
							: "")
							+ " \n"
                    + "\t\tTABLE_SetColSumStatusN(tblPnl, \"base_mtm\",                TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"unrealized_pnl\",          TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"explained_pnl\",           TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"variance\",                TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"new_trade_pnl\",           TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"theta\",                   TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"impact_of_delta\",         TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"impact_of_gamma\",         TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"impact_of_vega\",          TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"impact_of_vega_gamma\",    TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"impact_of_amendments\",    TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"impact_of_cancellations\", TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"impact_of_resets\",        TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"impact_cross_gamma\",      TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"impact_cross_vega_gamma\", TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"impact_closeouts\",        TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"impact_exercise_options\", TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"impact_volume_change\",    TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"realized_from_closeouts\", TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"realized_from_margining\", TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"impact_spot_fx\",          TRUE); \n"
					+ ((showHiddenTotals) ? ""
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"PNL_Details\",                    TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"Cost_of_Carry_Details\",          TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"Delta_Gamma_Details\",            TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"Vega_Vega_Gamma_Details\",        TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"Amendment_Details\",              TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"Historical_Cash_Details\",        TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"Cancellation_Details\",           TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"Reset_Details\",                  TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"Cross_Gamma_Details\",            TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"Cross_Vega_Gamma_Details\",       TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"Impact_Option_Exercise_Details\", TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"Impact_Volume_Change_Details\",   TRUE); \n"
					+ "\t\tTABLE_SetColSumStatusN(tblPnl, \"Spot_FX_Details\",                TRUE); \n"
					: "")
					+ " \n"
					+ "\t\tTABLE_GroupBy(tblPnl); \n" 
					+ " \n"
					+ "\t\tTABLE_GroupSumN(tblPnl, \"param_seq_num\"); \n"
					+ "\t\tTABLE_GroupSumN(tblPnl, \"deal_num\"); \n"
					+ "\t\tTABLE_GroupSumN(tblPnl, \"ins_type\"); \n"
					+ "\t\tTABLE_GroupSumN(tblPnl, \"toolset\"); \n"
					+ "\t\tTABLE_GroupSumN(tblPnl, \"pfolio\"); \n"
					+ " \n"
					+ "\t\tTABLE_Sum(tblPnl); \n"
					+ "\t\tTABLE_ViewTreeViewTable(tblPnl); \n"
					+ "} \n", tblOut.getTable());
				
					// After display the wrapper is released and the formatter reset, so the titles
					// and hidden columns set for the view do not stay attached to tblPnl.
					tblOut.dispose(); tblOut = null;
					tblPnl.getFormatter().clearFormatter();
				}

				/**
				 * Show the Gridpoint Details Also
				 */
				if (tblPnlGpt.getRowCount() > 1 || !tblPnlGpt.getString(0, 0).isEmpty()) {
					// Reached only when the gridpoint table has more than one row or its first
					// string cell is non-empty, so a single blank row is skipped.
					formatGridPointTable(tblPnlGpt, config.getName() + " - Gridpoint Details");
				
					// Same wrapper pattern as for the P&L table: the gridpoint table is placed at
					// the one cell that the script reads as argt column 1, row 1.
					TableAdapter tblOut = new TableAdapter();
					tblOut.addColumn("sub_table", EnumColType.Table);
					tblOut.setTable(0, tblOut.addRows(1), tblPnlGpt);

					// Groups from internal_pfolio down to deal_pdc. gpt_date, input_current and
					// input_prior are grouping keys with no GroupSum line, and the date and input
					// columns have group sums off. Subtotals run from deal_pdc outward to
					// internal_pfolio before the grand total and the tree view.
					RiskConstants.getControl().runScriptText(""
							+ "void main() { \n"
							+ "\t\tTablePtr tblPnlGpt= TABLE_GetTable(argt, 1, 1); \n"
							+ "\t\tTABLE_ClearGroupBy(tblPnlGpt); \n"
							+ " \n"
							+ "\t\tTABLE_AddGroupByN(tblPnlGpt, \"internal_pfolio\"); \n"
							+ "\t\tTABLE_AddGroupByN(tblPnlGpt, \"index\"); \n"
							+ "\t\tTABLE_AddGroupByN(tblPnlGpt, \"gpt_date\"); \n"
							+ "\t\tTABLE_AddGroupByN(tblPnlGpt, \"input_current\"); \n"
							+ "\t\tTABLE_AddGroupByN(tblPnlGpt, \"input_prior\"); \n"
							+ "\t\tTABLE_AddGroupByN(tblPnlGpt, \"gpt_name\"); \n"
							+ "\t\tTABLE_AddGroupByN(tblPnlGpt, \"deal_num\"); \n"
							+ "\t\tTABLE_AddGroupByN(tblPnlGpt, \"deal_leg\"); \n"
							+ "\t\tTABLE_AddGroupByN(tblPnlGpt, \"deal_pdc\"); \n"
							+ " \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnlGpt, \"start_date\",    FALSE); \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnlGpt, \"end_date\",      FALSE); \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnlGpt, \"input_current\", FALSE); \n"
							+ "\t\tTABLE_SetColGroupSumStatusN(tblPnlGpt, \"input_prior\",   FALSE); \n"
							+ " \n"
							+ "\t\tTABLE_SetColSumStatusN(tblPnlGpt, \"impact_of_delta\",      TRUE); \n"
							+ "\t\tTABLE_SetColSumStatusN(tblPnlGpt, \"impact_of_gamma\",      TRUE); \n"
							+ "\t\tTABLE_SetColSumStatusN(tblPnlGpt, \"delta\",                TRUE); \n"
							+ "\t\tTABLE_SetColSumStatusN(tblPnlGpt, \"gamma\",                TRUE); \n"
							+ "\t\tTABLE_SetColSumStatusN(tblPnlGpt, \"impact_of_vega\",       TRUE); \n"
							+ "\t\tTABLE_SetColSumStatusN(tblPnlGpt, \"impact_of_vega_gamma\", TRUE); \n"
							+ "\t\tTABLE_SetColSumStatusN(tblPnlGpt, \"vega\",                 TRUE); \n"
							+ "\t\tTABLE_SetColSumStatusN(tblPnlGpt, \"vega_gamma\",           TRUE); \n"
							+ " \n"
							+ "\t\tTABLE_GroupBy(tblPnlGpt); \n"
							+ " \n"
							+ "\t\tTABLE_GroupSumN(tblPnlGpt, \"deal_pdc\"); \n"
							+ "\t\tTABLE_GroupSumN(tblPnlGpt, \"deal_leg\"); \n"
							+ "\t\tTABLE_GroupSumN(tblPnlGpt, \"deal_num\"); \n"
							+ "\t\tTABLE_GroupSumN(tblPnlGpt, \"gpt_name\"); \n"
							+ "\t\tTABLE_GroupSumN(tblPnlGpt, \"index\"); \n"
							+ "\t\tTABLE_GroupSumN(tblPnlGpt, \"internal_pfolio\"); \n"
							+ " \n"
							+ "\t\tTABLE_Sum(tblPnlGpt); \n"
							+ "     TABLE_ViewTreeViewTable(tblPnlGpt); \n"
							+ "} \n", tblOut.getTable());
					
					// Releases the wrapper and resets the gridpoint formatter, as is done for the
					// P&L table.
					tblOut.dispose(); tblOut = null;
					tblPnlGpt.getFormatter().clearFormatter();
				}
            	
			} catch (Exception e) {
				// Any failure in either tree view falls back to a plain view of the whole input
				// table after a warning; a failure in the P&L part also skips the gridpoint view.
				logMessage("Unable to View Tree Tables" + e.getMessage(), EnumLogLevel.WARN);
				tblPnlExplAn.viewTable();
			}
		}
		return outputTitle;
	}

	/**
	 * Prepares the P&L table for the tree view. It sets the title and the subtotal columns, gives
	 * each amount column a multi-line title, and hides the grouping keys deal_num, param_seq_num,
	 * currency_id, pfolio, toolset and ins_type. The detail-column titles are set only when
	 * hasDetails is true.
	 */
	private void formatOutputTable(final TableAdapter tblPnlExplAn, final String log_file_name, boolean hasDetails) {
		TableFormatter tblFormatter = tblPnlExplAn.getFormatter();

		tblFormatter.setTableTitle(log_file_name);
		tblFormatter.setSubTotalColumns(	  "unrealized_pnl"
				+ ",new_trade_pnl"
				+ ",impact_of_delta"
				+ ",impact_of_gamma"
				+ ",theta"
				+ ",impact_of_vega"
				+ ",impact_of_vega_gamma"
				+ ",impact_of_amendments"
				+ ",impact_of_cancellations"
				+ ",impact_of_resets"
				+ ",impact_spot_fx"
				+ ",impact_cross_gamma"
				+ ",impact_cross_vega_gamma"
				+ ",impact_closeouts"
				+ ",variance"
				+ ",explained_pnl"
				+ ",base_mtm"
				+ ",impact_exercise_options"
				+ ",impact_volume_change"
				+ ",realized_from_closeouts"
				+ ",realized_from_margining"
				+ ",PNL_Details");

		// --- Set Column Titles
		tblFormatter.setColumnTitle("unrealized_pnl", "DTD\nChange");
		tblFormatter.setColumnTitle("new_trade_pnl", "Base\nNew Trade Pnl");
		tblFormatter.setColumnTitle("impact_of_delta", "Base \n Impact of Delta");
		tblFormatter.setColumnTitle("impact_of_gamma", "Base \n Impact of Gamma");
		tblFormatter.setColumnTitle("theta", "Base \n Cost of Carry");
		tblFormatter.setColumnTitle("impact_of_vega", "Base \n Impact of Vega");
		tblFormatter.setColumnTitle("impact_of_vega_gamma", "Base \n Impact of\nVega Gamma");
		tblFormatter.setColumnTitle("impact_of_amendments", "Base \n Impact of\nAmendments");
		tblFormatter.setColumnTitle("impact_of_cancellations", "Base \n Impact of\nCancellations");
		tblFormatter.setColumnTitle("impact_of_resets", "Base \n Impact of\nResets");
		tblFormatter.setColumnTitle("impact_spot_fx", "Base \n Impact of\nSpot FX");
		tblFormatter.setColumnTitle("impact_cross_gamma", "Base \n Impact of\nCross Gamma");
		tblFormatter.setColumnTitle("impact_cross_vega_gamma", "Base \n Impact of\nCross Vega Gamma");
		tblFormatter.setColumnTitle("impact_closeouts", "Base \n Impact of\nCloseouts");
		tblFormatter.setColumnTitle("variance", "Unexplained\nChange");
		tblFormatter.setColumnTitle("explained_pnl", "Explained\nChange");
		tblFormatter.setColumnTitle("base_mtm", "Total\nMTM");
		tblFormatter.setColumnTitle("impact_exercise_options", "Base\n Impact of\n Option Exercise");
		tblFormatter.setColumnTitle("impact_volume_change", "Base \n Impact of \n Volume Change");
		tblFormatter.setColumnTitle("realized_from_closeouts", "Base Realized PNL\n Due to \n Closeouts");
		tblFormatter.setColumnTitle("realized_from_margining", "Base Realized PNL\n Due to \n Margining");
		tblFormatter.setColumnTitle("source_id", "Source");
		tblFormatter.setColumnTitle("profile_seq_num", "Profile\n#");
		if (hasDetails) {
    		tblFormatter.setColumnTitle("PNL_Details", "Pnl Details");
    		tblFormatter.setColumnTitle("Delta_Gamma_Details", "Delta/Gamma\nDetails");
    		tblFormatter.setColumnTitle("Vega_Vega_Gamma_Details", "Vega/Vega Gamma\nDetails");
    		tblFormatter.setColumnTitle("Cost_of_Carry_Details", "Cost of Carry\nDetails");
    		tblFormatter.setColumnTitle("Amendment_Details", "Amendment\nDetails");
    		tblFormatter.setColumnTitle("Historical_Cash_Details", "Historical Cash Change\nDetails");
    		tblFormatter.setColumnTitle("Cancellation_Details", "Cancellation\nDetails");
    		tblFormatter.setColumnTitle("Reset_Details", "Reset\nDetails");
    		tblFormatter.setColumnTitle("Spot_FX_Details", "Spot FX\nDetails");
    		tblFormatter.setColumnTitle("Cross_Gamma_Details", "Cross Gamma\nDetails");
    		tblFormatter.setColumnTitle("Cross_Vega_Gamma_Details", "Cross Vega Gamma\nDetails");
    		tblFormatter.setColumnTitle("Impact_Option_Exercise_Details", "Option Exercise\nDetails");
    		tblFormatter.setColumnTitle("Impact_Volume_Change_Details", "Volume Change\nDetails");
		}

		// Each formatter object here is shared by every column it is assigned to, so a change to
		// one of them affects all of those columns.
		ColumnFormatterAsInt fmtIntNonVisible = tblFormatter.createColumnFormatterAsInt(EnumFormatInt.Int, 20);
		ColumnFormatterAsString fmtStrNonVisible = tblFormatter.createColumnFormatterAsString();
		ColumnFormatterAsDouble fmtDblNonVisible = tblFormatter.createColumnFormatterAsDouble(EnumFormatDouble.NotnlAcct, 2, 20, EnumNumberBase.BaseNotnl);
		ColumnFormatterAsDateTime fmtDateNonVisible = tblFormatter.createColumnFormatterAsDateTime(EnumFormatDateTime.Date, EnumDateFormat.MdySlash, EnumDateLocale.Us);
		fmtIntNonVisible.setHidden(true);
		fmtStrNonVisible.setHidden(true);
		fmtDblNonVisible.setHidden(true);
		fmtDateNonVisible.setHidden(true);

		tblFormatter.setColumnFormatter("deal_num", fmtIntNonVisible);
		tblFormatter.setColumnFormatter("param_seq_num", fmtIntNonVisible);
		tblFormatter.setColumnFormatter("currency_id", fmtIntNonVisible);

		tblFormatter.setColumnFormatter("pfolio", fmtStrNonVisible);
		tblFormatter.setColumnFormatter("toolset", fmtStrNonVisible);
		tblFormatter.setColumnFormatter("ins_type", fmtStrNonVisible);

		// Format visible double columns, blanking zero values
		ColumnFormatterAsDouble fmtDouANotnl2 = tblFormatter.createColumnFormatterAsDouble(EnumFormatDouble.NotnlAcct, 2, 20, EnumNumberBase.BaseNotnl);
		fmtDouANotnl2.hideZeroes(true);

		// Every visible amount column uses this one two-decimal, width-20 formatter, so a zero
		// shows as a blank cell in each of them.
		tblFormatter.setColumnFormatter("unrealized_pnl", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("new_trade_pnl", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("impact_of_delta", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("impact_of_gamma", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("theta", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("impact_of_vega", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("impact_of_vega_gamma", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("impact_of_amendments", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("impact_of_cancellations", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("impact_of_resets", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("impact_spot_fx", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("impact_cross_gamma", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("impact_cross_vega_gamma", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("impact_closeouts", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("impact_closeouts", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("impact_exercise_options", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("impact_volume_change", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("realized_from_closeouts", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("realized_from_margining", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("variance", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("explained_pnl", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("base_mtm", fmtDouANotnl2);
		tblFormatter.setColumnFormatter("impact_exercise_options", fmtDouANotnl2);

		// source_id is shown through the CflowType reference table, so its integer ids appear as
		// reference names.
		tblFormatter.setColumnFormatter("source_id", tblFormatter.createColumnFormatterAsRef(EnumReferenceTable.CflowType));
	}

	/**
	 * Prepares the gridpoint table for the tree view. It sets the title, the subtotals on the
	 * eight sensitivity and impact columns, and the column titles. It hides the grouping keys
	 * deal_num, deal_leg, deal_pdc and gpt_date as integers, and internal_pfolio, index and
	 * gpt_name as strings.
	 */
	private void formatGridPointTable(final TableAdapter p_tblPnlReport, final String log_file_name) {

		TableFormatter tblFormatter = p_tblPnlReport.getFormatter();

		tblFormatter.setTableTitle(log_file_name);
		tblFormatter.setSubTotalColumns(     "impact_of_delta"
				+ ",impact_of_gamma"
				+ ",delta"
				+ ",gamma"
				+ ",impact_of_vega"
				+ ",impact_of_vega_gamma"
				+ ",vega"
				+ ",vega_gamma");

		// --- Set Column Titles
		tblFormatter.setColumnTitle("start_date", "Start\nDate");
		tblFormatter.setColumnTitle("end_date", "End\nDate");
		tblFormatter.setColumnTitle("impact_of_delta", "Impact\nof Delta");
		tblFormatter.setColumnTitle("impact_of_gamma", "Impact\nof Gamma");
		tblFormatter.setColumnTitle("delta", "Delta");
		tblFormatter.setColumnTitle("gamma", "Gamma");
		tblFormatter.setColumnTitle("impact_of_vega", "Impact\nof Vega");
		tblFormatter.setColumnTitle("impact_of_vega_gamma", "Impact of\nVega Gamma");
		tblFormatter.setColumnTitle("vega", "Vega");
		tblFormatter.setColumnTitle("vega_gamma", "Vega Gamma");
		tblFormatter.setColumnTitle("input_current","Today's\nGpt Value");
		tblFormatter.setColumnTitle("input_prior","Prior\nGpt Value");

		// gpt_date is hidden with an integer formatter, while the start and end dates below get a
		// date formatter.
		ColumnFormatterAsInt fmtIntNonVisible = tblFormatter.createColumnFormatterAsInt(EnumFormatInt.Int, 20);
		fmtIntNonVisible.setHidden(true);

		tblFormatter.setColumnFormatter("deal_num", fmtIntNonVisible);
		tblFormatter.setColumnFormatter("deal_leg", fmtIntNonVisible);
		tblFormatter.setColumnFormatter("deal_pdc", fmtIntNonVisible);
		tblFormatter.setColumnFormatter("gpt_date", fmtIntNonVisible);

		ColumnFormatterAsString fmtStrNonVisible = tblFormatter.createColumnFormatterAsString();
		fmtStrNonVisible.setHidden(true);

		tblFormatter.setColumnFormatter("internal_pfolio", fmtStrNonVisible);
		tblFormatter.setColumnFormatter("index", fmtStrNonVisible);
		tblFormatter.setColumnFormatter("gpt_name", fmtStrNonVisible);

		// Unlike the other formatters in this method, this one is not set hidden, so start_date
		// and end_date appear as month/day/year dates.
		ColumnFormatterAsDateTime fmtDateNonVisible = tblFormatter.createColumnFormatterAsDateTime(EnumFormatDateTime.Date, EnumDateFormat.MdySlash, EnumDateLocale.Us);
		tblFormatter.setColumnFormatter("start_date", fmtDateNonVisible);
		tblFormatter.setColumnFormatter("end_date", fmtDateNonVisible);

		// Format visible double columns, blanking zero values
		ColumnFormatterAsDouble fmtDou2Notnl = tblFormatter.createColumnFormatterAsDouble(EnumFormatDouble.NotnlAcct, 2, 20, EnumNumberBase.BaseNotnl);
		// The eight sensitivity and impact columns share this formatter, so zeros show as blank
		// cells in each of them.
		fmtDou2Notnl.hideZeroes(true);

		tblFormatter.setColumnFormatter("impact_of_delta", fmtDou2Notnl);
		tblFormatter.setColumnFormatter("impact_of_gamma", fmtDou2Notnl);
		tblFormatter.setColumnFormatter("delta", fmtDou2Notnl);
		tblFormatter.setColumnFormatter("gamma", fmtDou2Notnl);
		tblFormatter.setColumnFormatter("impact_of_vega", fmtDou2Notnl);
		tblFormatter.setColumnFormatter("impact_of_vega_gamma", fmtDou2Notnl);
		tblFormatter.setColumnFormatter("vega", fmtDou2Notnl);
		tblFormatter.setColumnFormatter("vega_gamma", fmtDou2Notnl);

		// The current and prior gridpoint inputs show six decimals in width 12 and keep their
		// zeros, since hideZeroes is not set on this formatter.
		ColumnFormatterAsDouble fmtDouCurrent = tblFormatter.createColumnFormatterAsDouble(EnumFormatDouble.Notnl, 6, 12, EnumNumberBase.BaseNotnl);
		tblFormatter.setColumnFormatter("input_current", fmtDouCurrent);
		tblFormatter.setColumnFormatter("input_prior", fmtDouCurrent);
	}	

	/**
	 * Reads both sub-tables from the results table at column 0, row 1: the portfolio table is at
	 * row 0 and the index table at row 1. The portfolio branch is added to root before the index
	 * branch.
	 */
	@Override
	public void asDataTree(DataTreeNodeBase root, TableAdapter report) {
		TableAdapter tablesTable = report.getTable(0, 1);
		TableAdapter pfolioTable = tablesTable.getTable(0, 0);
		TableAdapter indexTable = tablesTable.getTable(0, 1);

		// These must be set before either populate method runs, because both branch roots are
		// created with them: one visible string column titled Report Type.
		hiddenTitles = Arrays.asList("Report Type");
		hiddenVisible = Arrays.asList(true);
		hiddenTypes = Arrays.asList(DataColumnType.STRING);
		
		logMessage("Populate by Pfolio Node...", EnumLogLevel.DEBUG);
		populateByPfolioNode(root, pfolioTable);
		
		logMessage("Populate by Index Node...", EnumLogLevel.DEBUG);
		populateByIndexNode(root, indexTable);
	}

	/**
	 * Builds the portfolio branch. An empty table adds nothing to root. Otherwise one node is kept
	 * open per level, portfolio, toolset, instrument, deal, side and leg, and a node is attached
	 * to its parent only when a row's keys close it or the loop ends.
	 */
	private void populateByPfolioNode(DataTreeNodeBase root, TableAdapter pfolioTable) {
		if (pfolioTable.isEmpty())
			return;
		
		DataTreeNodeBase tn_pfolio_root = tnFactory.createParentNode("Toolset/Ins Type Details", "Report Type", hiddenTitles, hiddenVisible, hiddenTypes);
		root.add(tn_pfolio_root);

		// Sorting on every grouping key keeps rows with equal keys together; the change tests
		// below rely on this, and unsorted rows would split one group into several sibling nodes.
		pfolioTable.sortColumnsByName("pfolio, toolset, ins_type, deal_num, param_seq_num, profile_seq_num, source", true);
		
		// The view puts the seven key columns first, with source last among them, then the 21
		// amount columns; the loop below reads every column after source as an amount.
		StaticTable viewTbl = pfolioTable.createView(
				"pfolio,toolset,ins_type,deal_num,param_seq_num,profile_seq_num,source," +
				"base_mtm,unrealized_pnl,explained_pnl,variance,new_trade_pnl,theta,impact_of_delta," +
				"impact_of_gamma,impact_of_vega,impact_of_vega_gamma,impact_of_amendments," +
				"impact_of_cancellations,impact_of_resets,impact_cross_gamma,impact_cross_vega_gamma," +
				"impact_closeouts,impact_exercise_options,impact_volume_change,realized_from_closeouts," +
				"realized_from_margining,impact_spot_fx");
		int cols = viewTbl.getColumnCount();
		
		int pfIdx = viewTbl.getColumnId("pfolio");  
		int tsIdx = viewTbl.getColumnId("toolset");  
		int itIdx = viewTbl.getColumnId("ins_type");   
		int dnIdx = viewTbl.getColumnId("deal_num");
		int lnIdx = viewTbl.getColumnId("param_seq_num");      // add side index
		int gnIdx = viewTbl.getColumnId("profile_seq_num");    // add leg index
		int sourceIdx = viewTbl.getColumnId("source");  
		
		// Start values for the key trackers; the instrument, toolset and portfolio tests also fire
		// on a null node, so the first row always opens those three levels.
		String currPf = "";
		String currTool = "";
		String currIns = "";
		int currDeal = -1;
		int currSide = -1;
		int currLeg = -1;
		
		DataTreeNodeBase pf_node = null;
		DataTreeNodeBase tool_node = null;
		DataTreeNodeBase ins_node = null;
		DataTreeNodeBase deal_node = null;
		DataTreeNodeBase side_node = null;
		DataTreeNodeBase leg_node = null;
		
		int rows = viewTbl.getRowCount();
		for (int r = 0; r < rows; r++) {
			
			String rowPf = viewTbl.getString(pfIdx, r);
			String rowTool = viewTbl.getString(tsIdx, r);
			String rowIns = viewTbl.getString(itIdx, r);
			int rowDeal = viewTbl.getInt(dnIdx, r);
			int rowSide = viewTbl.getInt(lnIdx, r);
			int rowLeg = viewTbl.getInt(gnIdx, r);    // profile_seq_num
			
			// Evaluate current Leg node
			if (rowLeg != currLeg || rowSide != currSide || rowDeal != currDeal || !rowIns.equals(currIns) || !rowTool.equals(currTool) || !rowPf.equals(currPf) ) {
				if(leg_node != null){
					side_node.addSum(leg_node);
				}
				// The leg node is labelled with rowLeg, the key being checked.
				leg_node = tnFactory.createParentNode(Integer.toString(rowLeg), "Leg #");	
				currLeg = rowLeg;
			}
			
			// Evaluate current Side node
			if (rowSide != currSide || rowDeal != currDeal || !rowIns.equals(currIns) || !rowTool.equals(currTool) || !rowPf.equals(currPf) ) {
				if(side_node != null) {
					deal_node.addSum(side_node);
				}
				side_node = tnFactory.createParentNode(Integer.toString(rowSide), "Side #");	
				currSide = rowSide;    // Update the Side Value
			}
			
			// Evaluate current Deal node
			if (rowDeal != currDeal || !rowIns.equals(currIns) || !rowTool.equals(currTool) || !rowPf.equals(currPf)) {
				if (deal_node != null) {
					ins_node.addSum(deal_node);
				}
				// Deal nodes come from createDealServiceNode with the deal number both as the id
				// and as the single label value.
				deal_node = tnFactory.createDealServiceNode("Deal Num", rowDeal, new String[]{Integer.toString(rowDeal)}, "Deal Num");
				currDeal = rowDeal;
			}

			// Evaluate current Ins Type node
			if (!rowIns.equals(currIns) || !rowTool.equals(currTool) || !rowPf.equals(currPf) || ins_node == null) {
				if (ins_node != null) {
					tool_node.addSum(ins_node);
				}
				ins_node = tnFactory.createParentNode(rowIns, "Instrument Type");
				currIns = rowIns;
			}
			
			// Evaluate current Toolset node
			if (!rowTool.equals(currTool) || !rowPf.equals(currPf) || tool_node == null) {
				if (tool_node != null) {
					pf_node.addSum(tool_node);
				}
				tool_node = tnFactory.createParentNode(rowTool, "Toolset");
				currTool = rowTool;
			}
			
			// Evaluate current Pfolio node
			if (!rowPf.equals(currPf) || pf_node == null) {
				// A portfolio node is attached to the branch root as soon as it opens, unlike the
				// lower levels, so the end-of-loop flush never needs to add it.
				pf_node = tnFactory.createParentNode(rowPf, "Portfolio Details");
				tn_pfolio_root.add(pf_node);
				currPf = rowPf;
			}
			
			// Add the node to its parent
			int arrayIndx = 0;
			// Leaf values hold source first, then each amount as formatted by formatDouble: 1 + 21
			// = 22 entries, so tnFactory.getColumnCount() must be at least 22 or the array
			// overflows.
			String[] values = new String[tnFactory.getColumnCount()];
			values[arrayIndx++] = viewTbl.getString(sourceIdx, r);
			
			for (int c = sourceIdx + 1; c < cols; c++) {
				values[arrayIndx++] = RiskConstants.formatDouble(viewTbl.getDouble(c, r));
			}
			leg_node.addSum(tnFactory.createTreeNode(values, "Source"));
		}
		
		// Add final values outside of loop...
		if (leg_node != null) {
			side_node.addSum(leg_node);
		}

		if (side_node != null) {
			deal_node.addSum(side_node);
		}

		if (deal_node != null) {
			ins_node.addSum(deal_node);
		}

		if (ins_node != null) {
			tool_node.addSum(ins_node);
		}

		if (tool_node != null) {
			pf_node.addSum(tool_node);
		}
	}
	
	/**
	 * Defines the 13 index-branch columns. Group comes first, then the two dates, typed DATE and
	 * hidden on parent nodes, then ten numeric columns: the first eight are DOUBLE_0 and the two
	 * gridpoint values are DOUBLE_4. It runs on every call to populateByIndexNode and replaces the
	 * lists each time.
	 */
	private void adjustColumns() {
		indexTitles = Arrays.asList("Group", "Start Date", "End Date", "Impact of Delta", "Impact of Gamma",
				"Delta", "Gamma", "Impact of Vega", "Impact of Vega Gamma", "Vega", "Vega Gamma", "Today's Gpt Value", "Prior Gpt Value");
		indexVisible = Arrays.asList(true, false, false, true, true, true, true, true, true, true, true, true, true);
		indexTypes = Arrays.asList(DataColumnType.STRING, DataColumnType.DATE, DataColumnType.DATE, DataColumnType.DOUBLE_0, 
				DataColumnType.DOUBLE_0, DataColumnType.DOUBLE_0, DataColumnType.DOUBLE_0, DataColumnType.DOUBLE_0, DataColumnType.DOUBLE_0,
				DataColumnType.DOUBLE_0, DataColumnType.DOUBLE_0, DataColumnType.DOUBLE_4,  DataColumnType.DOUBLE_4);
		legVisible = Arrays.asList(true, true, true, true, true, 
				true, true, true, true, true, true, true, true);
	}

	/**
	 * Builds the index branch with the same open-node scheme as the portfolio branch, nesting
	 * portfolio, index, gridpoint name, deal and side, with one leaf per row. An empty table adds
	 * nothing to root.
	 */
	private void populateByIndexNode(DataTreeNodeBase root, TableAdapter indexTable) {
		if (indexTable.isEmpty())
			return;
		
		DataTreeNodeBase tn_index_root = tnFactory.createParentNode("Index/Gpt Details", "Report Type", hiddenTitles, hiddenVisible, hiddenTypes);
		root.add(tn_index_root);
		
		int iPfolio = indexTable.getColumnIndex("internal_pfolio");  
		int iIndex  = indexTable.getColumnIndex("index"); 
		int iGptName   = indexTable.getColumnIndex("gpt_name"); 
		int iDealNum= indexTable.getColumnIndex("deal_num");  
		int iSide   = indexTable.getColumnIndex("deal_leg");  
		int iLeg    = indexTable.getColumnIndex("deal_pdc");  
		int iStartDt= indexTable.getColumnIndex("start_date");    
		int iEndDt = indexTable.getColumnIndex("end_date"); 
		int iDelta = indexTable.getColumnIndex("impact_of_delta"); 
		int iP1 = indexTable.getColumnIndex("input_prior"); 
		
		// Sorting keeps rows that share keys together, so the change tests below open each node
		// once per run of equal keys.
		indexTable.sortColumnsByName("internal_pfolio, index, gpt_date, deal_num, deal_leg, deal_pdc", true);

		// The column lists must be filled before it_size is read, and before any node below is
		// created with them.
		adjustColumns();
		int it_size = indexTitles.size();
	
		String currPf = "";
		String currIndex = "";
		String currGptName = "";
		int currDeal = -1;
		int currSide = -1;
		
		DataTreeNodeBase pf_node = null;
		DataTreeNodeBase index_node = null;
		DataTreeNodeBase gptName_node = null;
		DataTreeNodeBase deal_node = null;
		DataTreeNodeBase side_node = null;
		
		int rows = indexTable.getRowCount();
		for (int r = 0; r < rows; r++) {
			String rowPf = indexTable.getString(iPfolio, r);
			String rowIndex = indexTable.getString(iIndex, r);
			String rowGptName = indexTable.getString(iGptName, r);
			int rowDeal = indexTable.getInt(iDealNum, r);
			int rowSide = indexTable.getInt(iSide, r);
			
			// Evaluate current Side node
			if (rowSide != currSide || rowDeal != currDeal || !rowGptName.equals(currGptName) || !rowIndex.equals(currIndex) || !rowPf.equals(currPf) ) {
				if(side_node != null) {
					deal_node.addSum(side_node);
				}
				// Side nodes are labelled with deal_leg and hold the leaves; deal_pdc is not a
				// tree level here and appears only as each leaf's first value.
				side_node = tnFactory.createParentNode(Integer.toString(rowSide), "Side", indexTitles, indexVisible, indexTypes);	
				currSide = rowSide;    // Update the Side Value
			}	
				
			// Evaluate current Deal node
			if (rowDeal != currDeal || !rowGptName.equals(currGptName) || !rowIndex.equals(currIndex) || !rowPf.equals(currPf)) {
				if (deal_node != null) {
					gptName_node.addSum(deal_node);
				}
				// Deal nodes carry a full-width value array with only the first entry, the deal
				// number, filled; the other 12 entries stay null.
				String[] dealProps = new String[it_size];
				dealProps[0] = Integer.toString(rowDeal);
				deal_node = tnFactory.createDealServiceNode("Deal Number", rowDeal, dealProps, "Deal Number", indexTitles, indexVisible, indexTypes);
				currDeal = rowDeal;
			}

			// Evaluate current Gpt node
			if ( !rowGptName.equals(currGptName) || !rowIndex.equals(currIndex) || !rowPf.equals(currPf)) {
				if (gptName_node != null) {
					index_node.addSum(gptName_node);
				}
				gptName_node = tnFactory.createParentNode(rowGptName, "Gpt Name", indexTitles, indexVisible, indexTypes);
				currGptName = rowGptName;
			}
			
			// Evaluate current Index node
			if (!rowIndex.equals(currIndex) || !rowPf.equals(currPf) ) {
				if (index_node != null) {
					pf_node.addSum(index_node);
				}
				index_node = tnFactory.createParentNode(rowIndex, "Index", indexTitles, indexVisible, indexTypes);
				currIndex = rowIndex;
			}
			
			// Evaluate current Pfolio node
			if (!rowPf.equals(currPf)) {
				// A portfolio node is attached to the branch root as soon as it opens, so only the
				// four inner levels are flushed after the loop.
				pf_node = tnFactory.createParentNode(rowPf, "Portfolio", indexTitles, indexVisible, indexTypes);
				tn_index_root.add(pf_node);
				currPf = rowPf;
			}
			
			// Add the node to its parent
			int arrayIndx = 0;
			String[] values = new String[it_size];
			
			// Leaf layout: deal_pdc, then the start and end dates converted from calendar
			// integers. A date the calendar cannot resolve becomes an empty string.
			values[arrayIndx++] = Integer.toString(indexTable.getInt(iLeg, r)); 
			Date startDate = RiskConstants.getCalendar().getDate(indexTable.getInt(iStartDt,r));
			values[arrayIndx++] = (startDate == null) ? "" : RiskConstants.medDateFormat.format(startDate);         
			Date endDate = RiskConstants.getCalendar().getDate(indexTable.getInt(iEndDt,r));
			values[arrayIndx++] = (endDate == null) ? "" : RiskConstants.medDateFormat.format(endDate);  
			
			// Copies every column from impact_of_delta through input_prior by index, so those ten
			// columns must sit together in that order to fill positions 3 to 12 of the 13-entry
			// array. More columns in that range would overflow the array, and fewer would leave
			// trailing entries null.
			for (int c = iDelta; c <= iP1; c++) {	         	
				values[arrayIndx++] = RiskConstants.formatDouble(indexTable.getDouble(c, r));
			}
			
			// Leaves use legVisible, so the start and end dates hidden on parent nodes are visible
			// on each leg row.
			side_node.addSum(tnFactory.createTreeNode(values, "Leg", indexTitles, legVisible, indexTypes));
		}	
		
		// Add final values outside of loop...
		if (side_node != null) {
			deal_node.addSum(side_node);
		}
		
		if (deal_node != null) {
			gptName_node.addSum(deal_node);
		}
		
		if (gptName_node != null) {
			index_node.addSum(gptName_node);
		}
		
		if (index_node != null) {
			pf_node.addSum(index_node);
		}
		logMessage("Completed Index Node!", EnumLogLevel.DEBUG);
	}		

    @Override
    protected int getResultRowCount(final TableAdapter tableOfTables) {
        // A null table of tables, or a results cell that is not valid, counts as 0 rows.
        if (tableOfTables != null) {
            final TableAdapter tblResults = tableOfTables.getTable(0, 1);
            if(tblResults.isValid()) {
                // Adds the rows of both sub-tables; for example, 120 portfolio rows and 45
                // gridpoint rows give 165.
                return tblResults.getTable(0, 0).getRowCount() + tblResults.getTable(0, 1).getRowCount();
            }
        }
        return 0;
    }
}
