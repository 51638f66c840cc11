/*
 * Builds a PV01 report bucketed by maturity, then totals it per summary group. computeCfgResults
 * stores the delta source and time bucket settings in fields before the simulation runs, because
 * modifyScenario switches on them to pick the delta result type. From the first revaluation
 * result, extractResults takes delta, gamma and FX, and computePV01 turns them into per-row PV01
 * in the scenario currency. computeBucketedResults spreads PV01 over the reporting date buckets,
 * and createOutputTable adds an overall total and one block of rows per grouping. Each
 * intermediate table is disposed once the next step has read it.
 */
package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumCurveShift;
import com.fennerix.risk.common.enums.EnumDeltaSource;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.common.enums.EnumTimeBucket;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.DateBucket;
import com.fennerix.risk.util.misc.ReportingDates;

import java.util.List;

public class PV01MaturityBucket extends ReportBase {
	
	/**
	 * Passed to the base class as the report's XML version.
	 */
	private static final int XML_VERSION = 1;
	
	/**
	 * Set only in computeCfgResults; modifyScenario and extractResults switch on both fields, so a
	 * switch reached before they are set throws NullPointerException.
	 */
	private EnumDeltaSource eDeltaSource;
	private EnumTimeBucket eTimeBucket;
	
	public PV01MaturityBucket() {
		super("PMB", "PV01 by Maturity Bucket", XML_VERSION, new PV01MaturityBucketOutput());
	}
	
	/**
	 * Lets a subclass supply its own name, description, version and output report while reusing
	 * this computation.
	 */
	public PV01MaturityBucket(String pName, String pDescription, int pXmlVersion, OutputReportBase pOutputReport) {
		super(pName, pDescription, pXmlVersion, pOutputReport);
	}

	@Override
	public TableAdapter computeCfgResults(Configuration pConfiguration) {
		updateStatus("Extract Configuration Settings", 20);
		
		// Get configuration settings
		this.eDeltaSource = EnumDeltaSource.retrieve(CfgUtilities.getFieldValueAsInteger(pConfiguration, ConfigurationFieldType.DELTA_SOURCE));
		this.eTimeBucket = EnumTimeBucket.retrieve(CfgUtilities.getFieldValueAsInteger(pConfiguration, ConfigurationFieldType.TIME_BUCKET));
		
		updateStatus("Running Simulation", 40);
		
		// Get Deal Results Object
		SimResults simResults = runSimulation(pConfiguration);
		// If simulation failed, return
		if (simResults == null) {
			logMessage("Simulation Failed", EnumLogLevel.FATAL);
			// Returns an empty table with the report's columns rather than null, so the caller
			// still gets the output layout.
			return createOutputTable();
		}
		
		// Get input information
		EnumCurveShift eShiftType = EnumCurveShift.retrieve(CfgUtilities.getFieldValueAsInteger(pConfiguration, ConfigurationFieldType.CURVE_SHIFT));
		ReportingDates rpDates = new ReportingDates(pConfiguration);
		
		// Missing reporting dates stop the report with an exception, unlike a failed simulation,
		// which still returns an empty table.
		if (rpDates == null || rpDates.isEmpty()) {
			logMessage("Reporting Dates not defined for " + pConfiguration.getName(), EnumLogLevel.FATAL);
			throw new RuntimeException("Reporting Dates not defined for " + pConfiguration.getName());
		}
		
		List<DateBucket> dateBuckets = rpDates.getDateBuckets();
		
		updateStatus("Gathering Bucketed Data", 60);
		// Get continuous measure
		RevalResults resultsRV = (RevalResults)simResults.get(0);
		TableAdapter adjPv01 = extractResults(resultsRV, eTimeBucket, eShiftType, CfgUtilities.getIndexList(pConfiguration), dateBuckets);
		
		// The summary group mapping is read before simResults is disposed, because resultsRV is
		// taken from simResults.
		TableAdapter mapTbl = new TableAdapter(resultsRV.getResultsGen(EnumUDSRType.SummaryGroupInfo.getValue(), 0, 0, 0));
		simResults.dispose();
		simResults = null;

		updateStatus("Expanding by Summary Group", 80);
		
		// Expands bucketed PV01 into one overall block plus one block per configured grouping.
		TableAdapter exposureTable = createOutputTable(mapTbl, adjPv01, CfgUtilities.getGroupHierarchy(pConfiguration));
		adjPv01.dispose();
		adjPv01 = null;
		mapTbl.dispose();
		mapTbl = null;
		updateStatus("Finalizing", 95);
		return exposureTable;
	}
	
	@Override
	protected void modifyScenario(Configuration pConfiguration, Scenario pScenario) throws Exception {
		ResultTypes resultTypes = pScenario.getResultTypes();
		// Clears any existing result types so the scenario computes only the ones added below.
		resultTypes.clear();
		
		// Add result types
		addResultType(resultTypes, EnumResultType.Fx);
		addResultType(resultTypes, EnumUDSRType.SummaryGroupInfo);
		// This choice must match extractResults: input delta uses ParallelIndexDelta by cashflow
		// or TranGptDeltaByLeg by gridpoint; output delta uses ParallelIndexOutputDelta or
		// OutputDelta. Any other combination adds no delta result type.
		switch (eDeltaSource) {
			case INPUT_DELTA :
				switch (eTimeBucket) {
					case BY_CASHFLOW :
						addResultType(resultTypes, EnumResultType.ParallelIndexDelta);
						break;
					case BY_INDEX_GRIDPOINT :
						addResultType(resultTypes, EnumResultType.TranGptDeltaByLeg);
						break;	
					default :
						break;
				}
				break;
			case OUTPUT_DELTA :
				switch (eTimeBucket) {
					case BY_CASHFLOW :
						addResultType(resultTypes, EnumResultType.ParallelIndexOutputDelta);
						break;
					case BY_INDEX_GRIDPOINT :
						addResultType(resultTypes, EnumResultType.OutputDelta);
						break;
					default :
						break;
				}
				break;
			default :
				break;
		}
		
		// Output Expanded Delta Results
		addResultCfg(pScenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.TranGptDeltaFullDisplay, "Expand all Delta Values");
		
		// PV01 values are later divided by FX rates from the "Scenario Currency" column, so this
		// currency is the one the report is expressed in.
		pScenario.setCurrency(CfgUtilities.getCurrency(pConfiguration));
	}
	
	private TableAdapter extractResults(RevalResults pResultsRV, EnumTimeBucket pTimeBucket, EnumCurveShift pCurveShift, List<Index> pIndexList, List<DateBucket> pDateBucket) {
		TableAdapter adjS01Tbl = null;
		
		String dateColumn = "";
		// Get Delta results
		TableAdapter deltaTable = null;
		
		// Get FX Results
		logMessage("Extracting FX Results", EnumLogLevel.INFO);
		// Holds the conversion rate of each currency id; computePV01 joins it by ccy.
		TableAdapter fxTable = new TableAdapter(pResultsRV.getResultsForType(EnumResultType.Fx).cloneData());
		
		logMessage("Extracting Delta/Gamma Results", EnumLogLevel.INFO);
		
		// Create table combining indexes and their gridpoints
		switch (pTimeBucket) {
			case BY_CASHFLOW :
				// dateColumn names the date that drives bucketing; if no case matches it stays
				// empty and adjS01Tbl stays null.
				dateColumn = "payment_date";
				EnumResultType eDeltaResultType = eDeltaSource.equals(EnumDeltaSource.INPUT_DELTA) ? EnumResultType.ParallelIndexDelta : EnumResultType.ParallelIndexOutputDelta;
				deltaTable = new TableAdapter(pResultsRV.getResultsGen(eDeltaResultType, 0, 0, 0));
				// The column list is the set of columns kept from the delta table; computePV01
				// adds ccy, ccy_conv and pv01.
				adjS01Tbl = computePV01(deltaTable, fxTable, pIndexList, pCurveShift, "index, deal_num, payment_date, delta, gamma");
				deltaTable.dispose();
				deltaTable = null;
				
				break;
			case BY_INDEX_GRIDPOINT :
				dateColumn = "date";
				switch (eDeltaSource) {
					case INPUT_DELTA :
						deltaTable = new TableAdapter(pResultsRV.getResultsGen(EnumResultType.TranGptDeltaByLeg, 0, 0, 0));
						adjS01Tbl = computePV01(deltaTable, fxTable, pIndexList, pCurveShift, "index, deal_num, gpt_id, delta, gamma");
						deltaTable.dispose();
						deltaTable = null;
						
						// Now we'll get the gridpoint information
						adjS01Tbl.addColumn("date", EnumColType.Int);
						JoinSpecification joinSpec = RiskConstants.getTable().createJoinSpecification("index, gpt_id", "index, id");
						TableAdapter indexTable = adjS01Tbl.getDistinctValues("index");
						int rowCount = indexTable.getRowCount();
						// IndexRates is fetched per index, and each gridpoint table is tagged with
						// its index so the join only fills rows of that index.
						for (int row = 0; row < rowCount; row++) {
							int idxId = indexTable.getInt(0, row);
							TableAdapter gptTable = new TableAdapter(pResultsRV.getResultsGen(EnumResultType.IndexRates, 0, idxId, 0));
							int indexColumn = gptTable.addColumn("index", EnumColType.Int);
							gptTable.setColumnValues(indexColumn, idxId);
							
							joinSpec.fill(adjS01Tbl.getTable(), "date", gptTable.getTable(), "end_date");
							gptTable.dispose();
							gptTable = null;
						}
						indexTable.dispose();
						indexTable = null;
						
						break;
					case OUTPUT_DELTA :
						deltaTable = new TableAdapter(pResultsRV.getResultsGen(EnumResultType.OutputDelta, 0, 0, 0));
						adjS01Tbl = computePV01(deltaTable, fxTable, pIndexList, pCurveShift, "index, deal_num, date, delta, gamma");
						deltaTable.dispose();
						deltaTable = null;
						
						break;
					default :
						break;
				}
				break;
			default :
				break;
		}
		
		// Sums PV01 per index, deal and date, then spreads it over the reporting buckets.
		TableAdapter s01Tbl = computeBucketedResults(adjS01Tbl, pDateBucket, dateColumn);
		
		adjS01Tbl.dispose();
		adjS01Tbl = null;
		fxTable.dispose();
		fxTable = null;
		
		return s01Tbl;
	}
	
	/**
	 * Returns a new table holding the given columns plus ccy, ccy_conv and pv01. With an empty
	 * index list every row is kept; otherwise only rows whose index is in the list are kept. When
	 * the list is not empty, flag and ccy columns are also added to pDeltaTable itself.
	 */
	private TableAdapter computePV01(TableAdapter pDeltaTable, TableAdapter pFxTable, List<Index> pIndexes, EnumCurveShift pCurveShift, String pDistinctColumns) {
		TableAdapter adjS01Tbl = null;
		// Without selected indexes, keep all rows and look up index currencies from the database
		if (pIndexes.isEmpty()) {
			// With no index selection, each index's currency comes from idx_def rows with
			// db_status 1, joined on index to index_id.
			adjS01Tbl = pDeltaTable.cloneData(pDistinctColumns);
			
			adjS01Tbl.addColumn("ccy", EnumColType.Int);
			
			Table idxTbl = RiskConstants.getIO().runSQL("SELECT index_id, currency FROM idx_def WHERE db_status = 1");
			
			JoinSpecification joinSpec = RiskConstants.getTable().createJoinSpecification("index", "index_id");
			joinSpec.fill(adjS01Tbl.getTable(), "ccy", idxTbl, "currency");
			idxTbl.dispose();
			idxTbl = null;
		} else {
			// One row per distinct index; flag marks membership in the selected list and ccy takes
			// the index's base currency from the market object.
			TableAdapter indexFilter = pDeltaTable.getDistinctValues("index");
			int flagCol = indexFilter.addColumn("flag", EnumColType.Int);
			int ccyCol = indexFilter.addColumn("ccy", EnumColType.Int);
			int rowCount = indexFilter.getRowCount();
			for (int row = 0; row < rowCount; row++) {
				Index index = RiskConstants.getMarketObject().getIndex(indexFilter.getInt(0, row));
				// Index membership is tested with List.contains, so it relies on the Index
				// objects' equals.
				indexFilter.setInt(flagCol, row, pIndexes.contains(index) ? 1: 0);
				indexFilter.setInt(ccyCol, row, index.getBaseCurrency().getId());
			}
			
			// Add selection flag and base currency of each index
			JoinSpecification joinSpec = RiskConstants.getTable().createJoinSpecification("index", "index");
			// The flag and currency are joined back onto every delta row so the clone below can
			// filter on [flag] == 1.
			pDeltaTable.addColumn("flag", EnumColType.Int);
			pDeltaTable.addColumn("ccy", EnumColType.Int);
			joinSpec.fill(pDeltaTable.getTable(), "flag,ccy", indexFilter.getTable(), "flag,ccy");
			indexFilter.dispose();
			indexFilter = null;
			
			// Keep only rows of the selected indexes
			adjS01Tbl = pDeltaTable.cloneData(pDistinctColumns + ",ccy", "[flag] == 1");
		}
		
		// Get the FX conversion rate of each currency
		int ccyConvCol = adjS01Tbl.addColumn("ccy_conv", EnumColType.Double);
		// Each row's conversion rate is looked up by matching ccy to the FX table's id.
		JoinSpecification ccyJoinSpec = RiskConstants.getTable().createJoinSpecification("ccy", "id");
		ccyJoinSpec.fill(adjS01Tbl.getTable(), "ccy_conv", pFxTable.getTable(), "Scenario Currency");
		
		// pv01 is filled only by the curve shift cases below.
		int pv01Col = adjS01Tbl.addColumn("pv01", EnumColType.Double);
		int deltaCol = adjS01Tbl.getColumnIndex("delta");
		int gammaCol = adjS01Tbl.getColumnIndex("gamma");
		
		switch (pCurveShift) {
			case BUMP_CENTER :
				// If operation is S01, just assign delta/fx where result is stored
				adjS01Tbl.mathColumnDouble(deltaCol, ccyConvCol, pv01Col, EnumMathOperation.Divide);
				break;
			case BUMP_DOWN :
			case BUMP_UP :
				int rowCount = adjS01Tbl.getRowCount();
				for (int row = 0; row < rowCount; row++) {
					double delta = adjS01Tbl.getDouble(deltaCol, row);
					// A down bump flips delta's sign but keeps half gamma positive: delta 100,
					// gamma 4, rate 2 gives (100 + 2) / 2 = 51 up and (-100 + 2) / 2 = -49 down.
					delta *= pCurveShift.equals(EnumCurveShift.BUMP_DOWN) ? -1.0 : 1.0;
					double gamma = adjS01Tbl.getDouble(gammaCol, row);
					double fx = adjS01Tbl.getDouble(ccyConvCol, row);
					
					adjS01Tbl.setDouble(pv01Col, row, (delta + 0.5 * gamma) / fx);
				}
				break;
			// Other shift types leave pv01 unset.
			default :
				break;
		} 
		
		return adjS01Tbl;
	}
	
	/**
	 * The column positions 0 to 4 here are the fixed indexes that computeBucketedResults writes
	 * with setInt, setString and setDouble.
	 */
	private TableAdapter createBucketTable() {
		TableAdapter s01Table = new TableAdapter();
		s01Table.addColumn("index", EnumColType.Int);
		s01Table.addColumn("deal_num", EnumColType.Int);
		s01Table.addColumn("bucket_date", EnumColType.Int);
		s01Table.addColumn("bucket_name", EnumColType.String);
		s01Table.addColumn("pv01", EnumColType.Double);
		
		return s01Table;
	}
	
	/**
	 * Buckets are visited in list order, and each bucket's split depends on the end of the bucket
	 * before it.
	 */
	private TableAdapter computeBucketedResults(TableAdapter pDealTable, List<DateBucket> pDateBucket, String pDateColumn) {
		// Sum PV01 by index, deal and date
		TableAdapter dealGroup = pDealTable.calcByGroup("index, deal_num, " + pDateColumn, "pv01");
		
		int indexCol = dealGroup.getColumnIndex("index");
		int dealCol = dealGroup.getColumnIndex("deal_num");
		int dateCol = dealGroup.getColumnIndex(pDateColumn);
		// calcByGroup names the summed column "Sum pv01", so this lookup depends on that prefix.
		int sumColumn = dealGroup.getColumnIndex("Sum " + "pv01");
		
		TableAdapter s01Bucket = this.createBucketTable();
		// A negative value marks the first bucket; afterwards it holds the previous bucket's end
		// date and name.
		int bktEndDate = -1;
		String bktEndName = "";
		for (DateBucket dateBkt : pDateBucket) {
			logMessage("Bucket Start Date: " + dateBkt.getJulianStart(), EnumLogLevel.DEBUG);
			logMessage("Bucket End Date: " + dateBkt.getJulianEnd(), EnumLogLevel.DEBUG);

			// On the first bucket only, rows dated before its start go to one "< start" bucket
			// dated a day before that start.
			if (bktEndDate < 0) {
				bktEndDate = dateBkt.getJulianStart();
				bktEndName = dateBkt.getSymbolicStart();


				// Get all the values from the first reporting date to the start of the first period
				int[] firstPeriodRows = dealGroup.findRowIds("[" + pDateColumn + "] < " + dateBkt.getJulianStart());
				for (int row : firstPeriodRows) {
					int idxId = dealGroup.getInt(indexCol, row);
					int deal_num = dealGroup.getInt(dealCol, row);
					double sumpv01 = dealGroup.getDouble(sumColumn, row);
					
					int newRow = s01Bucket.addRows(1);
					s01Bucket.setInt(0, newRow, idxId);
					s01Bucket.setInt(1, newRow, deal_num);
					s01Bucket.setInt(2, newRow, bktEndDate - 1);
					s01Bucket.setString(3, newRow, "< " + bktEndName);
					s01Bucket.setDouble(4, newRow, sumpv01);
				}
			}

			// Which rows belong to a bucket is decided by the DateBucket's own filter on the date
			// column.
			int[] rows = dealGroup.findRowIds(dateBkt.getFilterString(pDateColumn));

			// In a bool bucket, a row dated exactly on the start is booked at the start; every
			// other matching row is booked at the end under a "> end" name.
			if (dateBkt.getBool()) { // For bool dates, we won't have rows that break across bucket boundary
				for (int row : rows) {
					int idxId = dealGroup.getInt(indexCol, row);
					int deal_num = dealGroup.getInt(dealCol, row);
					int curDate = dealGroup.getInt(dateCol, row);
					double sumpv01 = dealGroup.getDouble(sumColumn, row);
					
					boolean isStart = curDate == dateBkt.getJulianStart();
					int newRow = s01Bucket.addRows(1);
					s01Bucket.setInt(0, newRow, idxId);
					s01Bucket.setInt(1, newRow, deal_num);
					s01Bucket.setInt(2, newRow, isStart ? dateBkt.getJulianStart() : dateBkt.getJulianEnd());
					s01Bucket.setString(3, newRow, isStart ? dateBkt.getSymbolicStart() : "> " + dateBkt.getSymbolicEnd());
					s01Bucket.setDouble(4, newRow, sumpv01);
				}
			} else { // For date buckets, we will have rows that break across bucket boundary. Need to split them up
				// The row's PV01 is split linearly between the previous boundary and this bucket's
				// end. With start 100, end 130 and date 110, the start share is 20 / 30, so a PV01
				// of 90 gives 60 to the boundary row and 30 to the end row.
				for (int row : rows) {
					// Get Current PV01
					int idxId = dealGroup.getInt(indexCol, row);
					int dealNum = dealGroup.getInt(dealCol, row);
					int curDate = dealGroup.getInt(dateCol, row);
					double sumpv01 = dealGroup.getDouble(sumColumn, row);
					
					// Calculate the ratio in each bucket
					double timeFromEnd = dateBkt.getJulianEnd() - curDate;
					double bucketSize = dateBkt.getJulianEnd() - dateBkt.getJulianStart();
					// A zero-width bucket would divide by zero, so it puts the whole amount on the
					// start row.
					double startBktRatio = bucketSize == 0.0 ? 1.0 : timeFromEnd / bucketSize;
					double endBktRatio = 1.0 - startBktRatio;

					// Add Start Bucket
					int newRow = s01Bucket.addRows(1);	
					s01Bucket.setInt(0, newRow, idxId);
					s01Bucket.setInt(1, newRow, dealNum);
					// For the first bucket the boundary is this bucket's start; for later buckets
					// it is the previous bucket's end.
					s01Bucket.setInt(2, newRow, bktEndDate);
					s01Bucket.setString(3, newRow, bktEndName);
					s01Bucket.setDouble(4, newRow, sumpv01 * startBktRatio);
					
					// Add End Bucket
					newRow = s01Bucket.addRows(1);
					s01Bucket.setInt(0, newRow, idxId);
					s01Bucket.setInt(1, newRow, dealNum);
					s01Bucket.setInt(2, newRow, dateBkt.getJulianEnd());
					s01Bucket.setString(3, newRow, dateBkt.getSymbolicEnd());
					s01Bucket.setDouble(4, newRow, sumpv01 * endBktRatio);
				}
			}

			// Carries this bucket's end forward as the next bucket's starting boundary.
			bktEndDate = dateBkt.getJulianEnd();
			bktEndName = dateBkt.getSymbolicEnd();
		}

		return s01Bucket;
	}
	
	/**
	 * Defines the report's output columns; the failed-simulation path returns it empty.
	 */
	private TableAdapter createOutputTable() {
		TableAdapter resultTable = new TableAdapter();
		resultTable.addColumn("summary_group_name", EnumColType.String);
		resultTable.addColumn("summary_item_name", EnumColType.String);
		resultTable.addColumn("index_name", EnumColType.String);
		resultTable.addColumn("bucket_id", EnumColType.Int);
		resultTable.addColumn("bucket_name", EnumColType.String);
		resultTable.addColumn("pv01", EnumColType.Double);
		
		return resultTable;
	}
	
	/**
	 * Each grouping reuses the same two group columns on pPV01Tbl, overwriting them before each
	 * summary, so blocks are produced one after another.
	 */
	private TableAdapter createOutputTable(TableAdapter pSumGrpMap, TableAdapter pPV01Tbl, List<SummaryGroupBase> pGroupings) {
		TableAdapter s01Exposure = createOutputTable();
		
		// Deals are matched to their summary group items by deal_num against the map's "Deal
		// Number".
		JoinSpecification joinSpec = RiskConstants.getTable().createJoinSpecification("deal_num", "Deal Number");

		// Create Hackish tables to store the S01 by record and grouping
		int grpNameCol = pPV01Tbl.addColumn("sum_group_name", EnumColType.String);
		pPV01Tbl.addColumn("sum_group_item", EnumColType.String);
		
		// Adds index_name by looking up each index id in the index reference table.
		pPV01Tbl.fillColumn(pPV01Tbl.getColumnIndex("index"), pPV01Tbl.addColumn("index_name", EnumColType.String), EnumReferenceTable.Index);
		
		// First, do the Total column
		pPV01Tbl.setColumnValues(grpNameCol, "*** Overall ***");
		
		TableAdapter sumPV01Tbl = pPV01Tbl.calcByGroup("sum_group_name,sum_group_item,index_name,bucket_date,bucket_name", "pv01", EnumColumnOperation.Sum);
		s01Exposure.copyRows(sumPV01Tbl);
		sumPV01Tbl.dispose();
		sumPV01Tbl = null;

		for (SummaryGroupBase grouping : pGroupings) {
			// Each grouping labels the rows and takes its item from the map column named by that
			// label.
			pPV01Tbl.setColumnValues(grpNameCol, grouping.getLabel());
			joinSpec.fill(pPV01Tbl.getTable(), "sum_group_item", pSumGrpMap.getTable(), grouping.getLabel());
			sumPV01Tbl = pPV01Tbl.calcByGroup("sum_group_name,sum_group_item,index_name,bucket_date,bucket_name", "pv01", EnumColumnOperation.Sum);

			s01Exposure.copyRows(sumPV01Tbl);
			sumPV01Tbl.dispose();
			sumPV01Tbl = null;
		}
		
		// Holds the overall rows first, then each grouping's rows in list order.
		return s01Exposure;
	}
	
}
