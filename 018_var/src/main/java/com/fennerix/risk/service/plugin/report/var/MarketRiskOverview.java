package com.fennerix.risk.service.plugin.report.var;

import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.SummaryGroups;

/**
 * Computes the Market Risk Overview report: top N VaR by summary group, top N risk contribution by type,
 * top/bottom component or incremental VaR positions and top/bottom positions by MTM, combined into one table.
 */
public class MarketRiskOverview extends ReportBase {
    private static final int XML_VERSION = 1;

	private int topN;
	private SummaryGroups sumGroups;	// holds the list of summary groups via a hierarchical view
	private String cfgName;
	private TableAdapter tAggTable;		// aggregated results table

	public MarketRiskOverview() {
		super("MRO", "Market Risk Overview", XML_VERSION, new MarketRiskOverviewOutput());
	}

	/**
	 * Constructor for use by any derived classes
	 */
	public MarketRiskOverview(String reportCode, String reportName, int xmlVersion, OutputReportBase outputReport) {
		super(reportCode, reportName, xmlVersion, outputReport);
	}

	/**
	 * Create a table to hold the report output
	 */
	private TableAdapter createOutputTable() {
		TableAdapter result = new TableAdapter();
		result.addColumn("report_type", EnumColType.Int);
		result.addColumn("group_by", EnumColType.String);
		result.addColumn("id", EnumColType.String);
		result.addColumn("All", EnumColType.Double);
		result.addColumn("ESF", EnumColType.Double);
		result.addColumn("MCV", EnumColType.Double);
		result.addColumn("Component VaR", EnumColType.Double);
		result.addColumn("Incremental VaR", EnumColType.Double);
		result.addColumn("pvar", EnumColType.Double);
		result.addColumn("base_mtm", EnumColType.Double);
		result.addColumn("description", EnumColType.String);
		result.addColumn("overall", EnumColType.Double);
		return result;
	}

	@Override
	public TableAdapter computeCfgResults(Configuration cfg) {
		// TOP_N must parse as an integer; otherwise NumberFormatException escapes before any
		// status update.
		this.topN = Integer.parseInt(CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.TOP_N));
		this.sumGroups = CfgUtilities.getGroupHierarchy(cfg);
		this.tAggTable = createOutputTable();

		updateStatus("Computing VaR Results", 10);

		VaRbyRiskType varRiskType = computeVaRbyRiskTypeResults(cfg);

		// Run the Report locally so we calculate VaR by Risk Type before we have to extract our VaR breakdowns
		TableAdapter varRiskTypeTbl;
		try {
			// cfgName is set inside computeVaRbyRiskTypeResults, so that call must come before
			// compute.
			varRiskTypeTbl = varRiskType.compute(cfgName);
			getStatus().setSimulationWarnings(varRiskType.getStatus().getSimulationWarnings());	// extract any warnings
		} catch (Exception e) {
			logMessage("Error running report: " + e.getMessage(), EnumLogLevel.FATAL);
			e.printStackTrace();
			// Returning null rather than the empty aggregate table lets a failed VaR run be told
			// apart from one with no data.
			return null;
		}

		// Sorting puts rows in summary group order before the VaR details are taken from column 1,
		// row 0.
		varRiskTypeTbl.sortColumn(0, true);		// make sure we're sorted by Summary Group Id
		TableAdapter varAllTbl = varRiskTypeTbl.getTable(1, 0);		// peel off the minimum required VaR details for working on
		if (varAllTbl.isEmpty())
			return tAggTable;		// nothing to report (return the empty aggregate table)

		updateStatus("Calculate Overall VaR", 35);
		// The overall row must be found before the extract steps run, because its row id is passed
		// to extractVaRbyRiskType and its MCV becomes the "overall" value.
		int overallRowId = varAllTbl.find(0, "* Overall *", 0);
		double overallVaR = varAllTbl.getDouble(varAllTbl.getColumnIndex("MCV"), overallRowId);

		updateStatus("Extracting VaR Results by Summary Group", 40);
		extractVaRbySummaryGroup(varAllTbl);
		// The rename has to come after extractVaRbySummaryGroup, which still filters on
		// [TypeName], and before extractIncrementalVaR, which selects and filters on "id".
		varAllTbl.setColumnName(varAllTbl.getColumnIndex("TypeName"), "id");

		updateStatus("Extracting VaR Results by Risk Type", 55);
		extractVaRbyRiskType(varAllTbl, overallRowId);

		updateStatus("Extracting Component/Incremental VaR Results", 70);
		extractIncrementalVaR(varAllTbl, CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.COMPUTE_VAR_DETAILS));

		updateStatus("Calculating Top/Bottom MTM Positions", 85);
		calculateMTMPositions(varRiskType.getBaseMTMs());

		// Now inject the overall VaR value into every row of the aggregated results
		this.tAggTable.setColumnValues(this.tAggTable.getColumnIndex("overall"), overallVaR);

		return this.tAggTable;
	}

	private VaRbyRiskType computeVaRbyRiskTypeResults(Configuration thisCfg) {
		VaRbyRiskType varRiskType = new VaRbyRiskType();
		// The status object is shared, so progress from the nested report appears in this report's
		// status.
		varRiskType.setStatus(getStatus());			// add the details to the current status so updates cascade as required

		// Create the configuration to run the Report locally
		Configuration cfg = varRiskType.addCfg();
		// Stored in a field because computeCfgResults needs the name to run the nested report.
		cfgName = cfg.getName();	// save for later reference when running the report

		// Source our configuration fields from our defined configuration for each similar configuration item added above
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.QUERY, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.QUERY));
		// TRANSACTIONS is copied only when present; every other field listed here is always
		// copied.
		if (CfgUtilities.hasTransactions(thisCfg))
			CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.TRANSACTIONS, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.TRANSACTIONS));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.SAVE_SIM_DEF, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.SAVE_SIM_DEF));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.REVAL_SERVICE, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.REVAL_SERVICE));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.MARKET_DATA_TYPE, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.MARKET_DATA_TYPE));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.SCEN_TEMPLATE, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.SCEN_TEMPLATE));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.GROUPING_HIERARCHY, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.GROUPING_HIERARCHY));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.CONF_LEVEL, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.CONF_LEVEL));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.NUM_TRIALS, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.NUM_TRIALS));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.NUM_BUCKETS, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.NUM_BUCKETS));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.HOLDING_PERIOD, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.HOLDING_PERIOD));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.RANDOM_NUM_SEED, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.RANDOM_NUM_SEED));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.DEAL_VALUATION_METHOD, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.DEAL_VALUATION_METHOD));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.INC_SIGMA_DRIFT, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.INC_SIGMA_DRIFT));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.CORRELATION_MATRIX_TYPE, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.CORRELATION_MATRIX_TYPE));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.COMPUTE_VAR_DETAILS, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.COMPUTE_VAR_DETAILS));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.RISK_ATTRIBUTES, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.RISK_ATTRIBUTES));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.CURRENCY, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.CURRENCY));
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.TOP_N, CfgUtilities.getConfigurationFieldValues(thisCfg, ConfigurationFieldType.TOP_N));
		return varRiskType;
	}

	private void extractVaRbySummaryGroup(TableAdapter varAllTbl) {

		// Peel off the rows at the SummaryGroup level (i.e. TypeName = '*')
		int rowIds[] = varAllTbl.findRowIds("[SummaryGroup] != '* Overall *' and [TypeName] == '*'");
		TableAdapter refTbl = varAllTbl.cloneData(rowIds);
		int refCol = refTbl.getColumnIndex("SummaryGroup");
		int overallCol = refTbl.getColumnIndex("All");
		int componentCol = refTbl.getColumnIndex("MCV");
		int esfCol = refTbl.getColumnIndex("ESF");
		int baseMTMCol = refTbl.getColumnIndex("BaseMTM");
		TableAdapter tPost = new TableAdapter();
		int reportTypeIdx = tPost.addColumn("report_type", EnumColType.Int);
		int groupByIdx = tPost.addColumn("group_by", EnumColType.String);
		int idxId = tPost.addColumn("id", EnumColType.String);
		int overallIdx = tPost.addColumn("All", EnumColType.Double);
		int componentIdx = tPost.addColumn("MCV", EnumColType.Double);
		int esfIdx = tPost.addColumn("ESF", EnumColType.Double);
		int baseMTMIdx = tPost.addColumn("base_mtm", EnumColType.Double);
		if (sumGroups.isHierarchy()) {
			// Handle for hierarchical summary groups
			TableAdapter tPost1 = tPost.cloneStructure();
			TableAdapter tPost2 = tPost.cloneStructure();
			int numRows = refTbl.getRowCount();
			for (int row = 0; row < numRows; row++) {
				String summaryGroup = refTbl.getString(refCol, row);
				// The number of comma-separated parts gives the hierarchy depth: 1 goes to tPost,
				// 2 to tPost1 and 3 to tPost2. Deeper groups fall through the switch and are not
				// reported.
				String[] compareGroup = summaryGroup.split(",");	// check the number of sub-groups
				switch (compareGroup.length) {
				case 1:
					int newRow = tPost.addRows(1);	// this row is for the top-level of the hierarchical groups
					tPost.setString(idxId, newRow, summaryGroup);
					tPost.setDouble(overallIdx, newRow, refTbl.getDouble(overallCol, row));
					tPost.setDouble(componentIdx, newRow, refTbl.getDouble(componentCol, row));
					tPost.setDouble(esfIdx, newRow, refTbl.getDouble(esfCol, row));
					tPost.setDouble(baseMTMIdx, newRow, refTbl.getDouble(baseMTMCol, row));
					break;
				case 2:
					newRow = tPost1.addRows(1);		// this row is for the second-level of the hierarchical groups
					tPost1.setString(idxId, newRow, summaryGroup);
					tPost1.setDouble(overallIdx, newRow, refTbl.getDouble(overallCol, row));
					tPost1.setDouble(componentIdx, newRow, refTbl.getDouble(componentCol, row));
					tPost1.setDouble(esfIdx, newRow, refTbl.getDouble(esfCol, row));
					tPost1.setDouble(baseMTMIdx, newRow, refTbl.getDouble(baseMTMCol, row));
					break;
				case 3:
					newRow = tPost2.addRows(1);		// this row is for the third-level of the hierarchical groups
					tPost2.setString(idxId, newRow, summaryGroup);
					tPost2.setDouble(overallIdx, newRow, refTbl.getDouble(overallCol, row));
					tPost2.setDouble(componentIdx, newRow, refTbl.getDouble(componentCol, row));
					tPost2.setDouble(esfIdx, newRow, refTbl.getDouble(esfCol, row));
					tPost2.setDouble(baseMTMIdx, newRow, refTbl.getDouble(baseMTMCol, row));
					break;
				}
			}

			// Extract the top-level of the hierarchical summary groups first
			if (tPost.isValid()) {
				String groupName = sumGroups.get(0).getLabel();
				tPost.setColumnValues(reportTypeIdx, 1);
				tPost.setColumnValues(groupByIdx, groupName);
				tPost.setName("Top N VaR by " + refTbl);
				tPost.sortColumnsByName("All", false);
				int i;
				// Counting down from the last row keeps the indexes of rows not yet removed
				// unchanged; after the descending sort on "All" only the first topN rows remain.
				for (i = tPost.getRowCount() - 1; i >= topN; i--) {	// remove non-required rows from table
					tPost.removeRow(i);
				}
				tAggTable.copyRowsByName(tPost);
			}

			// Extract the second-level of the hierarchical summary groups second
			if (tPost1.isValid()) {
				// The second level needs at least two summary groups configured, because
				// sumGroups.get(1) is read here.
				String groupName = sumGroups.get(0).getLabel() + " / " + sumGroups.get(1).getLabel();
				tPost1.setColumnValues(reportTypeIdx, 1);
				tPost1.setColumnValues(groupByIdx, groupName);
				tPost1.setName("Top N VaR by " + refTbl);
				tPost1.sortColumnsByName("All", false);
				int i;
				for (i = tPost1.getRowCount() - 1; i >= topN; i--) {	// remove non-required rows from table
					tPost1.removeRow(i);
				}
				tAggTable.copyRowsByName(tPost1);
			}

			// Extract the third-level of the hierarchical summary groups last
			if (tPost2.isValid()) {
				// The third level reads sumGroups.get(2), so at least three summary groups must be
				// configured.
				String groupName = sumGroups.get(0).getLabel() + " / " + sumGroups.get(1).getLabel() + " / " + sumGroups.get(2).getLabel();
				tPost2.setColumnValues(reportTypeIdx, 1);
				tPost2.setColumnValues(groupByIdx, groupName);
				tPost2.setName("Top N VaR by " + refTbl);
				tPost2.sortColumnsByName("All", false);
				int i;
				for (i = tPost2.getRowCount() - 1; i >= topN; i--) {	// remove non-required rows from table
					tPost2.removeRow(i);
				}
				tAggTable.copyRowsByName(tPost2);
			}
		} else {
			// Handle for un-hierarchical summary groups
			int numRows = refTbl.getRowCount();
			for (int row = 0; row < numRows; row++) {
				String sumGroup = refTbl.getString(refCol, row);
				// Non-hierarchical group values take the form "name: id"; a value without ": "
				// makes summaryGroup[1] throw ArrayIndexOutOfBoundsException.
				String[] summaryGroup = sumGroup.split(": ");	// need to split this value back into summary group name and id value
				int newRow = tPost.addRows(1);
				tPost.setInt(reportTypeIdx, newRow, 1);
				tPost.setString(groupByIdx, newRow, summaryGroup[0]);
				tPost.setString(idxId, newRow, summaryGroup[1]);
				tPost.setDouble(overallIdx, newRow, refTbl.getDouble(overallCol, row));
				tPost.setDouble(componentIdx, newRow, refTbl.getDouble(componentCol, row));
				tPost.setDouble(esfIdx, newRow, refTbl.getDouble(esfCol, row));
				tPost.setDouble(baseMTMIdx, newRow, refTbl.getDouble(baseMTMCol, row));
			}

			// Extract the top N Summary Groups for each of the configured Summary Group types used
			for (SummaryGroupBase group : sumGroups) {		// look for each type of Summary Group used for splitting the VaR by
				// Single quotes in the label are escaped with a backslash so the label can sit
				// inside the quoted find expression.
				TableAdapter refTbl1 = tPost.cloneData(tPost.findRowIds("[group_by] == '" + group.getLabel().replaceAll("'", "\\\\'") + "'"));
				refTbl1.setName("Top N VaR by " + group.getLabel());
				refTbl1.sortColumnsByName("All", false);
				int i;
				for (i = refTbl1.getRowCount() - 1; i >= topN; i--) {	// remove non-required rows from table
					refTbl1.removeRow(i);
				}
				tAggTable.copyRowsByName(refTbl1);
			}
		}
	}

	private void extractVaRbyRiskType(TableAdapter varAllTbl, int riskTypeRowId) {
		TableAdapter refTbl = new TableAdapter();
		refTbl.setName("Top N Risk Contribution by Type");
		int reportTypeIdx = refTbl.addColumn("report_type", EnumColType.Int);
		int idxId = refTbl.addColumn("id", EnumColType.String);
		int idxVaR = refTbl.addColumn("pvar", EnumColType.Double);

		// Risk type columns are taken to start just after "All" and run until the first column
		// named "Column..." or "ESF". Inserting another column between them would add it as a risk
		// type.
		for (int col = varAllTbl.getColumnIndex("All") + 1; col < varAllTbl.getColumnCount(); col++) {
			String colname = varAllTbl.getColumnName(col);
			// Stops at the first non-risk-type column instead of skipping it, so any risk type
			// columns after that point are ignored.
			if (colname.startsWith("Column") || colname.equals("ESF"))
				break;		// assume no more columns of actual risk types/groupings
			int newRow = refTbl.addRows(1);
			refTbl.setString(idxId, newRow, colname);
			// Values are read from the row passed in, which is the "* Overall *" row, so each pvar
			// is that risk type's contribution to overall VaR.
			refTbl.setDouble(idxVaR, newRow, varAllTbl.getDouble(col, riskTypeRowId));
		}
		refTbl.sortColumn(idxVaR, false);	// order by grouping VaR
		int i;
		// The counter is re-read from the row count after every removal, so the loop ends once at
		// most topN rows remain; with topN 0 every row is removed.
		for (i = refTbl.getRowCount() - 1; i >= topN; i = refTbl.getRowCount() - 1) {	// remove non-required rows from table
			refTbl.removeRow(i);
		}
		refTbl.setColumnValues(reportTypeIdx, 2);
		tAggTable.copyRowsByName(refTbl);
	}

	private void extractIncrementalVaR(TableAdapter varAllTbl, boolean computeIncVaR) {
		// Strip out unwanted rows and columns
		TableAdapter refTbl = varAllTbl.cloneData("id, All, ESF, MCV, Component VaR, Incremental VaR", "[id] != '*'" + (computeIncVaR ? " and [Incremental VaR] != " + RiskConstants.getDoubleNullAsString() : "")
				 + (!sumGroups.isHierarchy() ? " and [SummaryGroup] <= '" + sumGroups.get(0).getLabel().replaceAll("'", "\\\\'") + "::'" : ""));

		// Add in the group_by column
		int groupByIdx = refTbl.addColumn("group_by", EnumColType.String);
		// Ranking uses Incremental VaR when details are computed, otherwise Component VaR.
		refTbl.sortColumnsByName(computeIncVaR ? "Incremental VaR" : "Component VaR", false);

		// Remove unwanted top/bottom rows
		while (refTbl.getRowCount() > topN * 2) refTbl.removeRow(topN);
		int idx;
		for (idx = refTbl.getRowCount() - 1; idx >= 0; idx--) {
			// Rows before index topN came from the high end of the descending sort and are
			// labelled "top"; the rest are the retained low end and are labelled "bottom".
			refTbl.setString(groupByIdx, idx, idx < topN ? "top" : "bottom");
		}

		// Add in the report type and the transaction descriptions
		int reportTypeIdx = refTbl.addColumn("report_type", EnumColType.Int);
		refTbl.setColumnValues(reportTypeIdx, 3);
		int descrIdx = refTbl.addColumn("description", EnumColType.String);
		int idIdx = refTbl.getColumnIndex("id");
		for (idx = 0; idx < refTbl.getRowCount(); idx++) {
			try {
				String omId = refTbl.getString(idIdx, idx);
				// The id column can hold extra text after the transaction id; only the part before
				// the first space is parsed as the deal number.
				omId = omId.split(" ")[0];		// keep only the leading transaction id
				// A non-numeric id throws here; the catch below logs it and leaves that row's id
				// and description unchanged.
				int tranId = new Integer(omId);
				Transaction tran = RiskConstants.getTrading().retrieveTransaction(tranId);
				// Unique transactions are described by their reference string and others by their
				// ticker; when this is empty no leading comma is added.
				String descr = tran.getField(tran.isUnique() ? EnumTransactionFieldId.ReferenceString : EnumTransactionFieldId.Ticker).getValueAsString();
				descr += (descr.isEmpty() ? "" : ",") + tran.getField(EnumTransactionFieldId.InstrumentType).getValueAsString();
				descr += "/" + tran.getField(EnumTransactionFieldId.Toolset).getValueAsString();
				descr += "," + tran.getField(EnumTransactionFieldId.MaturityDate).getValueAsString();
				try {	// BuySell field may not be available for every instrument
					descr += "," + tran.getField(EnumTransactionFieldId.BuySell).getValueAsString();
				} catch (Exception ex) {}
				descr += "," + tran.getField(EnumTransactionFieldId.Position).getValueAsString();
				refTbl.setString(idIdx, idx, omId);
				refTbl.setString(descrIdx, idx, descr);
			} catch (Exception e) {
				logMessage(e.getMessage(), EnumLogLevel.ERROR);
				e.printStackTrace();
			}
		}
		tAggTable.copyRowsByName(refTbl);
	}

	private void calculateMTMPositions(TableAdapter basePositionsTbl) {
		basePositionsTbl.sortColumn(1, false);		// Base MTM
		while (basePositionsTbl.getRowCount() > topN * 2) basePositionsTbl.removeRow(topN);	// remove unwanted top/bottom rows

		TableAdapter refTbl = new TableAdapter("Top/Bottom N positions by MTM");
		int reportTypeIdx = refTbl.addColumn("report_type", EnumColType.Int);
		int groupByIdx = refTbl.addColumn("group_by", EnumColType.String);
		int idxId = refTbl.addColumn("id", EnumColType.String);
		int idxMTM = refTbl.addColumn("base_mtm", EnumColType.Double);
		int descrIdx = refTbl.addColumn("description", EnumColType.String);
		int numRows = basePositionsTbl.getRowCount();
		refTbl.addRows(numRows);
		refTbl.setColumnValues(reportTypeIdx, 4);
		for (int row = 0; row < numRows; row++) {
			int dealNum = basePositionsTbl.getInt(0, row);
			// A zero deal number is skipped, but its row was already added above, so the output
			// keeps a row with report_type 4 and no id or description.
			if (dealNum == 0) continue;	// we have a null dealnum value
			Transaction tran = RiskConstants.getTrading().retrieveTransaction(dealNum);
			String descr = tran.getField(tran.isUnique() ? EnumTransactionFieldId.ReferenceString : EnumTransactionFieldId.Ticker).getValueAsString();
			descr += (descr.isEmpty() ? "" : ",") + tran.getField(EnumTransactionFieldId.InstrumentType).getValueAsString();
			descr += "/" + tran.getField(EnumTransactionFieldId.Toolset).getValueAsString();
			descr += "," + tran.getField(EnumTransactionFieldId.MaturityDate).getValueAsString();
			try {	// BuySell field may not be available for every instrument
				descr += "," + tran.getField(EnumTransactionFieldId.BuySell).getValueAsString();
			} catch (Exception e) {}
			descr += "," + tran.getField(EnumTransactionFieldId.Position).getValueAsString();
			refTbl.setString(idxId, row, "" + dealNum);
			refTbl.setDouble(idxMTM, row, basePositionsTbl.getDouble(1, row));
			refTbl.setString(descrIdx, row, descr);
			// The top/bottom label follows from position in the trimmed, descending table, so it
			// depends on the sort and trim above running first.
			refTbl.setString(groupByIdx, row, row < topN ? "top" : "bottom");
		}
		tAggTable.copyRowsByName(refTbl);
	}

	@Override
	protected void modifyScenario(Configuration cfg, Scenario scenario) {
		// Nothing to do here
	}
}
