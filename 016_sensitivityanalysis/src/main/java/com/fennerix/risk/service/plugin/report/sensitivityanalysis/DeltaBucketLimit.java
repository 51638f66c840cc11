package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.Bucket;
import com.fennerix.risk.util.misc.Buckets;
import com.fennerix.risk.util.misc.ReportingDates;
import com.fennerix.risk.util.misc.SummaryGroups;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Delta Bucket Limit report: runs a simulation for parallel index delta and gamma, converts them
 * to the scenario currency, filters by index and tags each row with a maturity bucket and the
 * configured limits.
 */
public class DeltaBucketLimit extends ReportBase {

	private static final int XML_VERSION = 1;

	private Currency scenCcy;
	private double totalDeltaLimit, totalGammaLimit;
	private double bucketDeltaLimit, bucketGammaLimit;

	public DeltaBucketLimit() {
		super("DBL", "Delta Bucket Limit", XML_VERSION, new DeltaBucketLimitOutput());
	}

	public DeltaBucketLimit(String name, String label, int xmlVersion, OutputReportBase outputReport) {
		super(name, label, xmlVersion, outputReport);
	}

	public TableAdapter computeCfgResults(Configuration cfg) {
		ReportingDates reportingDates = new ReportingDates(cfg);
		List<Index> filterIndex = CfgUtilities.getIndexList(cfg);

		// Get the summary group to use
		SummaryGroups sumGroups = new SummaryGroups(cfg);
		// Only the first configured summary group is used; with none, the bucket label later
		// serves as the summary group.
		SummaryGroupBase sumGroup = sumGroups.isEmpty() ? null : sumGroups.get(0);

		// Get the currency to drive the run
		scenCcy = CfgUtilities.getCurrency(cfg);

		// Get the limits to use
		totalDeltaLimit = CfgUtilities.getFieldValueAsDouble(cfg, ConfigurationFieldType.USER_DEFINED, "Delta Limit (Total)");
		totalGammaLimit = CfgUtilities.getFieldValueAsDouble(cfg, ConfigurationFieldType.USER_DEFINED, "Gamma Limit (Total)");
		bucketDeltaLimit = CfgUtilities.getFieldValueAsDouble(cfg, ConfigurationFieldType.USER_DEFINED, "Delta Limit (Per Bucket)");
		bucketGammaLimit = CfgUtilities.getFieldValueAsDouble(cfg, ConfigurationFieldType.USER_DEFINED, "Gamma Limit (Per Bucket)");

		SimResults tResults = runSimulation(cfg);
		if (tResults == null) {
			logMessage("Simulation Failed", EnumLogLevel.FATAL);
			// On a failed simulation an empty table with the full output layout is returned, so
			// the output report still finds every column.
			return createOutputTable();
		}

		// Extract the results, applying any index filter and introducing
		// any new dimensions for the sum group
		updateStatus("Extracting Results", 50);
		// Only the first reval result of the simulation is read.
		TableAdapter tData = extractResults((RevalResults) tResults.getItem(0), filterIndex, sumGroup);

		// Map the maturity dates into buckets and return the result
		updateStatus("Bucketing Results", 90);
		// Passing true when there is no summary group makes bucketResults overwrite sum_group with
		// the bucket label.
		return bucketResults(tData, reportingDates, sumGroup == null);
	}

	/**
	 * Column layout must match the column list cloned at the end of extractResults plus the two
	 * bucket columns.
	 */
	private TableAdapter createOutputTable() {

		// Initial transaction delta/gamma values
		TableAdapter tData = new TableAdapter();
		tData.addColumn("deal_num", EnumColType.Int);
		tData.addColumn("idx_label", EnumColType.String);
		tData.addColumn("sum_group", EnumColType.String);
		tData.addColumn("delta", EnumColType.Double);
		tData.addColumn("gamma", EnumColType.Double);

		tData.addColumn("bucket_delta_limit", EnumColType.Double);
		tData.addColumn("bucket_gamma_limit", EnumColType.Double);
		tData.addColumn("total_delta_limit", EnumColType.Double);
		tData.addColumn("total_gamma_limit", EnumColType.Double);

		tData.addColumn("maturity_date", EnumColType.Int);
		tData.addColumn("maturity_date_str", EnumColType.String);

		tData.addColumn("bucket_label", EnumColType.String);
		tData.addColumn("bucket_order", EnumColType.Int);

		return tData;
	}

	/*
	 * Helpers
	 */

	private TableAdapter extractResults(RevalResults tResults, List<Index> idxFilter, SummaryGroupBase sumGroup) {
		Map<Integer, Double> ccyMap;
		/*
		 * Extract the fx rates from the results
		 */
		{
			TableAdapter tFX = new TableAdapter(tResults.getResultsGen(EnumResultType.Fx, 0, 0, 0));
			// Maps currency id to FX rate; both the scenario currency and each index base currency
			// must be present, or the lookups below fail on unboxing null.
			ccyMap = populateCcyMap(tFX);
		}

		// Extract delta and gamma results for the portfolio
		TableAdapter tData = new TableAdapter(tResults.getResultsGen(EnumResultType.ParallelIndexDelta, 0, 0, 0));

		// Extract the summary information
		TableAdapter tSumInfo = new TableAdapter(tResults.getResultsGen(EnumUDSRType.SummaryGroupInfo.getValue(), 0, 0, 0));

		// Join the summary group values with the ParallelIndexDelta results
		{
			JoinSpecification spec = RiskConstants.getTable().createJoinSpecification("deal_num", "Deal Number");
			tData.addColumn("sum_group", EnumColType.String);
			tData.addColumn("maturity_date", EnumColType.Int);
			tData.addColumn("maturity_date_str", EnumColType.String);
			// Deals missing from the summary info keep default values in the three new columns.
			spec.fill(tData.getTable(), "maturity_date, maturity_date_str,sum_group", tSumInfo.getTable(),
					"Maturity Date ID, Maturity Date," + (sumGroup == null ? "Maturity Date" : sumGroup.getLabel()));
		}

		// Scale the results based on the fx rates to give results relative
		// to the selected scenario base currency

		// FX rate of the selected base ccy
		final double trgRate = ccyMap.get(scenCcy.getId()).doubleValue();
		final int iDeltaCol = tData.getColumnIndex("delta");
		final int iGammaCol = tData.getColumnIndex("gamma");
		final int iIdxLabelCol = tData.addColumn("idx_label", EnumColType.String);

		TableAdapter tIndicies = tData.getDistinctValues("index");
		for (int iRow = 0, iNumRows = tIndicies.getRowCount(); iRow < iNumRows; iRow++) {
			int indexId = tIndicies.getInt(0, iRow);
			// Row ids are taken once per index and used both for removal and for scaling.
			int[] filterRows = tData.findRowIds("[index] == " + indexId);

			Index index = RiskConstants.getMarketObject().getIndex(indexId);

			// Check if we are filtering the index
			if (!idxFilter.isEmpty() && !idxFilter.contains(index)) {
				// Remove all filtered rows from table
				for (int iFilt = filterRows.length - 1; iFilt >= 0; iFilt--) {
					tData.removeRow(filterRows[iFilt]);
				}
			} else {
				// Indicies ccy rate
				double ccyRate = ccyMap.get(index.getBaseCurrency().getId());

				// FX rate relative to the selected base ccy
				double relFxRate = trgRate / ccyRate;

				// Scale filtered rows
				tData.mathConstDouble(iDeltaCol, relFxRate, iDeltaCol, EnumMathOperation.Multiply, filterRows);
				tData.mathConstDouble(iGammaCol, relFxRate, iGammaCol, EnumMathOperation.Multiply, filterRows);

				// Set label for id
				tData.setColumnValues(iIdxLabelCol, filterRows, RiskConstants.getIndexLabels().getName(indexId));
			}
		}

		// Limits are copied onto every row because the output report reads them from row 0 only.
		tData.setColumnValues(tData.addColumn("bucket_delta_limit", EnumColType.Double), bucketDeltaLimit);
		tData.setColumnValues(tData.addColumn("bucket_gamma_limit", EnumColType.Double), bucketGammaLimit);
		tData.setColumnValues(tData.addColumn("total_delta_limit", EnumColType.Double), totalDeltaLimit);
		tData.setColumnValues(tData.addColumn("total_gamma_limit", EnumColType.Double), totalGammaLimit);

		// Trims the table to the columns the output needs, in the same order as createOutputTable.
		return tData.cloneData(
				"deal_num,idx_label,sum_group,delta,gamma,bucket_delta_limit,bucket_gamma_limit,total_delta_limit,total_gamma_limit,maturity_date,maturity_date_str");
	}

	private Map<Integer, Double> populateCcyMap(TableAdapter tFX) {
		Map<Integer, Double> ccyMap = new HashMap<Integer, Double>();

		final int iIdCol = tFX.getColumnIndex("id");
		final int iResultCol = tFX.getColumnIndex("result");

		for (int iRow = 0, iNumRows = tFX.getRowCount(); iRow < iNumRows; iRow++) {
			// A repeated currency id keeps the rate of its last row.
			ccyMap.put(tFX.getInt(iIdCol, iRow), tFX.getDouble(iResultCol, iRow));
		}
		return ccyMap;
	}

	/**
	 * Assigns each row the label and end date of the bucket its maturity date falls in; rows in no
	 * bucket keep default values.
	 */
	private TableAdapter bucketResults(TableAdapter tData, ReportingDates repDates, boolean addSumGroup) {
		Buckets buckets = new Buckets(repDates);

		// Access the summary group column and add the bucket columns
		final int iSumGroupCol = tData.getColumnIndex("sum_group");
		final int iBucketLabelCol = tData.addColumn("bucket_label", EnumColType.String);
		final int iBucketOrderCol = tData.addColumn("bucket_order", EnumColType.Int);

		// Categorise all results into buckets
		for (Iterator<Bucket> iter = buckets.iterator(); iter.hasNext();) {
			Bucket bucket = iter.next();
			// Find where the maturity date falls within the bucket
			int[] iRowIds = tData.findRowIds(bucket.getExpression("maturity_date"));
			tData.setColumnValues(iBucketLabelCol, iRowIds, bucket.getLabel());
			// The bucket end date serves as the sort order, so buckets list by date rather than by
			// label.
			tData.setColumnValues(iBucketOrderCol, iRowIds, bucket.getEndDate());

			if (addSumGroup)
				tData.setColumnValues(iSumGroupCol, iRowIds, bucket.getLabel());
		}

		return tData;
	}

	/*
	 * Override methods
	 */

	protected void modifyScenario(Configuration cfg, Scenario tScen) throws Exception {
		// Add any results preferences
		ResultTypes resultTypes = tScen.getResultTypes();
		// Clearing first ensures only the three result types below are computed.
		resultTypes.clear();
		addResultType(resultTypes, EnumResultType.ParallelIndexDelta);
		addResultType(resultTypes, EnumResultType.ParallelIndexOutputDelta);
		addResultType(resultTypes, EnumUDSRType.SummaryGroupInfo);

		// Omit deltas on index markets that are not required
		addResultCfg(tScen, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.TranGptDeltaOmitIndexMarkets,
				"Commodities,Currencies,Equities,Recovery,Spot Price,UOM");

		// Convert results to scenario base ccy
		addResultCfg(tScen, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.TranGptDeltaCurrency, "Scenario Base Currency");

		// Set the report currency to that requested
		tScen.setCurrency(scenCcy);
	}

}
