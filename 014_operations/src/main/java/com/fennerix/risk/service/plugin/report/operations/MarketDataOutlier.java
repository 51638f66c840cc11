/*
 * Compares market data prices for configured indices and volatilities between a day-1 and a day-2
 * dataset, each loaded from a universal or closing dataset or, for day 2, taken from the current
 * session, and keeps the gridpoints whose absolute percentage change passes the configured
 * threshold comparison. computeCfgResults reads the configuration into fields, then
 * gatherIndexPrices and gatherVolatilityPrices load each element's data for both days, build one
 * table per day holding a Day1 or Day2 price column, and hand the pair to computeDifferences,
 * which joins them and computes the differences. Loading a dataset changes the state of the
 * element and its parents, so current-session data is read before any load and the universal
 * dataset is reloaded whenever the last load was a closing one. createOutputTable also records
 * column positions in fields that computeDifferences reads, so it must run before any difference
 * is computed.
 */
package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.GridPoints;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.table.StaticTable;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumComparisonType;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.DatasetInfo;

import java.util.Date;
import java.util.List;

/**
 * Class for comparing market prices from one dataset to prices from another dataset for an index or volatility
 * and identifying mismatched prices
 */
public class MarketDataOutlier extends ReportBase {

	// report xml version
	private static final int XML_VERSION = 3;
	
	/*
	 * Column ids for populated columns amd computed columns in table
	 */
	private int iColDay1;		// id for first price column
	/**
	 * Each createOutputTable call resets these ids, and computeDifferences reuses them on its own
	 * joined table, so both tables must keep the same column order.
	 */
	private int iColDay2;		// id for second price column
	private int iColDiff;		// difference between prices on day 2 and day 1
	private int iColPct;		// percentage difference between prices
	private int iColAbsPct;		// absolute percentage difference
	/**
	 * Its comparator is placed between abs_diff_pct and dThreshold to build the row filter in
	 * computeDifferences.
	 */
	private EnumComparisonType comparison;	// parse report comparison selection
	
	/*
	 * extracted information about dataset parameters for datasets 1 and 2
	 */
	private DatasetInfo datasetInfo1;
	/**
	 * When its type is CURRENT_SESSION, no day-2 dataset is loaded and the session data read
	 * before the day-1 load is used instead.
	 */
	private DatasetInfo datasetInfo2;
	
	/**
	 * Read from the CONF_LEVEL field and compared against abs_diff_pct, in percent.
	 */
	private double dThreshold;	// Threshold Level value parsed from report config
	
	/*
	 * Join specification between day1 prices and day2 prices on the Id column
	 */
	private JoinSpecification joinSpec = RiskConstants.getTable().createJoinSpecification("Id", "Id", EnumTableJoin.FullOuter);
	
	/**
	 * No-Arg constructor
	 */
	public MarketDataOutlier ()  {
		// Uses the report code "MDO" and a MarketDataOutlierOutput for output.
		super("MDO", "Market Data Outlier", XML_VERSION, new MarketDataOutlierOutput());
	}


	/**
	 * Subclass Constructor
	 * @param reportCode - report code
	 * @param reportName - report name
	 * @param xmlVersion	 - xml version
	 * @param outputReportBase - output report base
	 */
	public MarketDataOutlier(String reportCode, String reportName,
			int xmlVersion, OutputReportBase outputReportBase) {
		// Lets a subclass supply its own code, name, XML version and output while reusing the
		// comparison logic.
		super(reportCode, reportName, xmlVersion, outputReportBase);
	}
	
	
	/** {@inheritDoc} */
	@Override
	public TableAdapter computeCfgResults(Configuration cfg) {
		// Must run first: every later step reads the fields that extractCfgValues sets.
		updateStatus("Extracting Config Values", 10);
		extractCfgValues(cfg);
		
		// Decides whether the gather methods capture session data before loading day 1 instead of
		// loading a second dataset.
		boolean bCurrentDay = datasetInfo2.getType().equals(DatasetInfo.EnumDatasetType.CURRENT_SESSION);
		
		updateStatus("Gathering Index Prices", 25);
		List<Index> lIdxList = CfgUtilities.getIndexList(cfg);
		TableAdapter indexPrices = gatherIndexPrices(lIdxList, bCurrentDay);
		
		updateStatus("Gathering Volatility Prices", 50);
		List<Volatility> lVols = CfgUtilities.getVolatilityList(cfg);
		TableAdapter volPrices = gatherVolatilityPrices(lVols, bCurrentDay);
		
		// Checked only after both gather calls; with empty lists they return empty tables at once,
		// so no loading is done before the fatal message.
		if (lIdxList.isEmpty() && lVols.isEmpty ()) {
			logMessage("At least one of Index or Volatility Rulesets must be defined.", EnumLogLevel.FATAL);
			return createOutputTable ();
		} else {
			// This call also resets the column id fields, which is harmless because every table it
			// builds has the same layout.
			TableAdapter outputTable = createOutputTable ();
			
			if (!indexPrices.isEmpty()) {
				outputTable.copyRows(indexPrices);
			}
			if (!volPrices.isEmpty()) {
				outputTable.copyRows(volPrices);
			}
			
			updateStatus("Sorting Data Table", 75);
			// Rows are ordered by type, name, id and then by the Julian day column, so each
			// element's gridpoints come out in date order.
			if (!outputTable.isEmpty())
				outputTable.sortColumnsByName("idx_vol_type,idx_vol_name,idx_vol_id,jd_date", true);
			
			return outputTable;
		}
	}

	/**
	 * Create Output Table schema
	 * @return TableAdapter
	 */
	private TableAdapter createOutputTable ()  {
		TableAdapter output = new TableAdapter();
		output.addColumn("idx_vol_id", EnumColType.Int);
		output.addColumn("idx_vol_type", EnumColType.String);
		output.addColumn("idx_vol_name", EnumColType.String);
		output.addColumn("gpt_label", EnumColType.String);
		output.addColumn("gpt_date", EnumColType.String);
		output.addColumn("jd_date", EnumColType.Int);
		iColDay1 = output.addColumn("day1_price", EnumColType.Double);
		iColDay2 = output.addColumn("day2_price", EnumColType.Double);
		iColDiff = output.addColumn("diff", EnumColType.Double);
		iColPct = output.addColumn("diff_percent", EnumColType.Double);
		iColAbsPct = output.addColumn("abs_diff_percent", EnumColType.Double);
		
		return output;
	}
	
	/**
	 * parse out configuration fields into member variables
	 * @param cfg - configuration
	 */
	private void extractCfgValues(Configuration cfg)  {
		// The comparison name is read as a string and mapped to its enum constant.
		comparison = EnumComparisonType.fromName(CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.COMPARISON_TYPE));
		// Both days come from the same CURVE_DATE field type and are told apart only by the "Day
		// 1" and "Day 2" labels.
		datasetInfo1 = CfgUtilities.extractDatasetInfo(cfg, ConfigurationFieldType.CURVE_DATE, "Day 1");
		datasetInfo2 = CfgUtilities.extractDatasetInfo(cfg, ConfigurationFieldType.CURVE_DATE, "Day 2");
		dThreshold = CfgUtilities.getFieldValueAsDouble(cfg, ConfigurationFieldType.CONF_LEVEL);
	}
	
	/**
	 * Recursively loads Close dataset for index and all parents
	 * @param idx - index
	 * @param date - date
	 * @param close - closing dataset type
	 */
	private void loadClose (Index idx, Date date, ClosingDatasetType close)  {
		// Parents are loaded before the index itself, depth first; each parent is cast to Index,
		// so a parent of another type throws a ClassCastException to the caller.
		for (Element parent : idx.getDirectParents()) {
			loadClose ((Index)parent, date, close);
		}
		idx.loadClose(date, close);
	}
	
	/**
	 * Recursively loads universal dataset for index and all parents
	 * @param index - Index
	 */
	private void loadUniversal (Index index)  {
		// The two steps are guarded separately, so a failure while walking the parents stops the
		// remaining parents but the index's own universal load is still attempted.
		try {
			for (Element parent : index.getDirectParents()) {
				loadUniversal ((Index)parent);
			}
		} catch (Exception e) {
			logMessage("Unable to Load Direct Parents for: " + index.getName(), EnumLogLevel.WARN);
		}
		try {
			index.loadUniversal();
		} catch (Exception e) {
			logMessage("Unable to Load Universal Prices for: " + index.getLabel (), EnumLogLevel.WARN);
		}
	}
	
	/**
	 * Recursively loads Close dataset for volatility and all parents
	 * @param vol - volatility
	 * @param date - date
	 * @param close - closing dataset type
	 */
	private void loadClose (Volatility vol, Date date, ClosingDatasetType close)  {
		// Same order as the Index overload: parents first, then this volatility, with each parent
		// cast to Volatility.
		for (Element parent : vol.getParents()) {
			loadClose ((Volatility)parent, date, close);
		}
		vol.loadClose(date, close);
	}

	/**
	 * Recursively loads universal dataset for volatility and all parents
	 * @param vol  - Volatility
	 */
	private void loadUniversal (Volatility vol) {
		// As with indices, a parent failure is logged as a warning and this volatility's own load
		// still runs.
		try {
			for (Element parent : vol.getParents()) {
				loadUniversal((Volatility)parent);
			}
		} catch (Exception e) {
			logMessage("Unable to Load Parents for: " + vol.getName(), EnumLogLevel.WARN);
		}
		try {
			vol.loadUniversal();
		} catch (Exception e) {
			logMessage("Unable to Load Universal Prices for: " + vol.getName(), EnumLogLevel.WARN);
		}
	}

	/**
	 * gather and compare index prices for day1 and day2
	 * @param lIdxList - list of indices
	 * @param bCurrentDay - does day 2 dataset use current day
	 * @return TableAdapter containing computed differences between indices
	 */
	private TableAdapter gatherIndexPrices(List<Index> lIdxList, boolean bCurrentDay)   {
		TableAdapter indexPrices = createOutputTable ();
		if (lIdxList.isEmpty())
			return indexPrices;
		else {

			// Joins on "End Date"; extractGptInfo uses it to fill the date columns of each
			// gridpoint row.
			JoinSpecification js = RiskConstants.getTable().createJoinSpecification("End Date", "End Date");

			for (Index index : lIdxList) {
				// Set to false only after a closing dataset loads; a false value at the end of the
				// loop body triggers a universal reload.
				boolean bReloadUniversal = true;
				// Gridpoint columns carried into each day's joined table; End Date is appended for
				// some element types below.
				String cols = "Id,Name,date,Label,date_str,gpt_date";
				String idxLabel = RiskConstants.getIndexLabels().getName(index.getId());
				TableAdapter output = null;
				TableAdapter dayGpt = null;
				TableAdapter currentGpt = null;
				logMessage("Loading Index: " + idxLabel, EnumLogLevel.INFO);
				
				// Session gridpoints and output are read before the day-1 load replaces the loaded
				// data; an index whose gridpoints cannot be read is skipped.
				if (bCurrentDay) {
					currentGpt = extractGptInfo (index, js);
					if (currentGpt == null) {
						continue;
					} 
					output = new TableAdapter(index.getOutputTable());
				}
				
				switch (datasetInfo1.getType()) {
					case UNIVERSAL:
						loadUniversal (index);
						bReloadUniversal = true;
						break;
					case CLOSING:
						// On a failed closing load the index is returned to its universal data and
						// skipped entirely.
						try {
							loadClose(index, datasetInfo1.getClosingDate(), datasetInfo1.getDataset());
							bReloadUniversal = false;
						} catch (Exception e) {
							logMessage(e.getMessage(), EnumLogLevel.ERROR);
							loadUniversal(index);
							continue;
						}
				}
				
				dayGpt = extractGptInfo(index, js);
				
				// Without valid gridpoints there is nothing to join prices to, so the index is
				// skipped.
				if (dayGpt == null || !dayGpt.isValid()) {
					logMessage("Invalid GridPoint Table - " + idxLabel, EnumLogLevel.WARN);
					continue;
				}
				
				TableAdapter dayOutput = new TableAdapter(index.getOutputTable());
				
				if (!dayOutput.isValid()) {
					logMessage("Invalid Output Table - " + idxLabel, EnumLogLevel.WARN);
					continue;
				}
				
				String joinCol = "";
				
				// Forward Rate is preferred over Mid as the day-1 price; if neither exists, only
				// an error is logged and the join below has no Day1 column to view.
				if (dayOutput.isValidColumn("Forward Rate")) {
					dayOutput.setColumnName(dayOutput.getColumnIndex("Forward Rate"), "Day1");
				} else if (dayOutput.isValidColumn("Mid")){
					dayOutput.setColumnName(dayOutput.getColumnIndex("Mid"), "Day1");
				} else {
					logMessage("Missing 'Forward Rate' or 'Mid' Column in Output Table for Index: " + idxLabel + " (" + index.getElementTypeName() + ")", EnumLogLevel.ERROR);
				}
				
				JoinSpecification jsTmp = js;
				
				// join gridpoints table and output table based upon date
				// different columns will be joined depending upon index type
				switch (index.getElementType()) {
					case ForwardCurve:
					case YieldCurve:
						joinCol = "Date";
						if (dayOutput.getColumnType(dayOutput.getColumnIndex(joinCol)).equals(EnumColType.DateTime)) {
							jsTmp = RiskConstants.getTable().createJoinSpecification("End Date", joinCol, EnumTableJoin.Inner);
							cols += ",End Date";
						} else {
							jsTmp = RiskConstants.getTable().createJoinSpecification("date", joinCol, EnumTableJoin.Inner);
						}
						break;
					case PriceLookup:
						joinCol = "Name";
						jsTmp = RiskConstants.getTable().createJoinSpecification("Name", joinCol, EnumTableJoin.Inner);
						break;
					case SuperIndex:
						cols += ",End Date";
						joinCol = "End Date";
						jsTmp = RiskConstants.getTable().createJoinSpecification(joinCol, joinCol, EnumTableJoin.Inner);
						break;
					default:
						// Inside the loop this continue skips the whole index, so element types
						// other than the four listed produce no rows.
						continue;
				}
				
				TableAdapter day1Index;
				try {
					// The inner join keeps only gridpoints that have a day-1 price.
					day1Index = new TableAdapter (jsTmp.join(dayGpt.createConstView(cols),
							dayOutput.createConstView(joinCol + ",Day1")));
				} catch (Exception e) {
					dayGpt.dispose();
					logMessage(e.getMessage(), EnumLogLevel.ERROR);
					continue;
				}
				dayGpt.dispose();
				
				// When day 2 is the current session its data was read at the top of the loop, so
				// only the other case loads a second dataset here.
				if (!bCurrentDay) {
					switch (datasetInfo2.getType()) {
						case UNIVERSAL:
							loadUniversal (index);
							bReloadUniversal = true;
							break;
						case CLOSING:
							try {
								loadClose (index, datasetInfo2.getClosingDate(), datasetInfo2.getDataset());
								bReloadUniversal = false;
							} catch (Exception e) {
								logMessage(e.getMessage(), EnumLogLevel.ERROR);
								loadUniversal(index);
								day1Index.dispose();
								continue;
							}
					}
					
					// A null here skips the index with no message.
					currentGpt = extractGptInfo(index, js);
					
					if (currentGpt == null) {
						continue;
					} 
					output = new TableAdapter(index.getOutputTable());
				} 
				
				// Unlike day 1, a missing Forward Rate column is assumed to mean Mid exists, with
				// no check.
				if (output.isValidColumn("Forward Rate")) {
					output.setColumnName(output.getColumnIndex("Forward Rate"), "Day2");
				} else {
					output.setColumnName(output.getColumnIndex("Mid"), "Day2");
				}
				
				// Day 2 reuses the day-1 join specification and column list, so both tables share
				// the same columns except for the price column.
				TableAdapter day2Index = new TableAdapter(jsTmp.join(currentGpt.createConstView(cols),
						output.createConstView(joinCol + ",Day2")));
				currentGpt.dispose();

				StaticTable temp = computeDifferences(day1Index, day2Index, idxLabel, "Index", index.getId());
				indexPrices.copyRowsFromTable(temp);
				day1Index.dispose();
				day2Index.dispose();
				temp.dispose();
				// Returns the index to its universal data when the last dataset loaded was a
				// closing one, for example day 1 closing with day 2 the current session.
				if (!bReloadUniversal) {
					loadUniversal(index);
				}
			}
			return indexPrices;
		}
	}

	/**
	 * Load all volatility prices for day 1 and day2 and identify differences
	 * @param vols - list of volatilities
	 * @param day2Current - day2 uses current session dataset
	 * @return TableAdapter with calculated differences
	 */
	private TableAdapter gatherVolatilityPrices (List<Volatility> vols, boolean day2Current)  {
		TableAdapter volPrices = createOutputTable ();
		TableAdapter output, currentGpt;
		if (vols.isEmpty())
			return volPrices;
		else {
			for (Volatility vol : vols) {
				boolean bReloadUniversal = true;

				logMessage("Loading Volatility: " + vol.getName(), EnumLogLevel.INFO);
				
				output = null;
				currentGpt = null;
				
				// Session gridpoints and display output are captured before any dataset load; the
				// gridpoints are requested again first so they reflect the current state.
				if (day2Current) {
					reloadGptInfo (vol);
					currentGpt = extractGptInfo (vol);
					if (currentGpt == null) {
						continue;
					} 
					output = new TableAdapter (vol.getOutputDisplayTable());
				}
				
				switch (datasetInfo1.getType()) {
					case UNIVERSAL:
						loadUniversal(vol);
						bReloadUniversal = true;
						break;
					case CLOSING:
						try {
							loadClose(vol, datasetInfo1.getClosingDate(), datasetInfo1.getDataset());
							bReloadUniversal = false;
						} catch (Exception e) {
							logMessage(e.getMessage(), EnumLogLevel.ERROR);
							loadUniversal(vol);
							continue;
						}
				}
				
				// Called before each extract, right after the dataset has changed.
				reloadGptInfo (vol);
				TableAdapter dayGpt = extractGptInfo(vol);
				
				if (dayGpt == null) {
					continue;
				}

				TableAdapter dayOutput;
				try {
					dayOutput = new TableAdapter(vol.getOutputDisplayTable());
				} catch (Exception e) {
					logMessage("Unable to load Output Display Table for Vol: " + vol.getName(), EnumLogLevel.ERROR);
					dayGpt.dispose();
					continue;
				}
				
				int colId;
				
				// If the gridpoint table has no date_str column, one is filled from the display
				// table's first column when that table has more than one column, otherwise from
				// the gridpoint Date column; this copies row by row, so both tables must list
				// gridpoints in the same order.
				if (!dayGpt.isValidColumn("date_str")) {
					if (dayOutput.getColumnCount() > 1) {
						colId = dayGpt.addColumn("date_str", EnumColType.String);
						dayGpt.copyColumnData(dayOutput, 0, colId);
					} else {
						colId = dayGpt.addColumn("date_str", EnumColType.String);
						dayGpt.copyColumnData(dayGpt.getColumnIndex("Date"), colId);
					}
				}

				
				// The day-1 price is taken from the last column of the display table.
				colId = dayOutput.getColumnCount() - 1;
				
				int colIdDestination = dayGpt.addColumn("Day1", EnumColType.Double);
				
				dayGpt.copyColumnData(dayOutput, colId, colIdDestination);

				dayOutput.dispose();

				if (!day2Current) {
					switch (datasetInfo2.getType()) {
						case UNIVERSAL:
							loadUniversal(vol);
							bReloadUniversal = true;
							break;
						case CLOSING:
							try {
								loadClose(vol, datasetInfo2.getClosingDate(), datasetInfo2.getDataset());
								bReloadUniversal = false;
							} catch (Exception e) {
								logMessage(e.getMessage(), EnumLogLevel.ERROR);
								loadUniversal(vol);
								dayGpt.dispose();
								continue;
							}
						}

					reloadGptInfo (vol);

					currentGpt = extractGptInfo(vol);
					if (currentGpt == null) {
						continue;
					}
					
					output = new TableAdapter(vol.getOutputDisplayTable());
				}

				// Same date_str fallback as for day 1, applied to the day-2 gridpoints.
				if (!currentGpt.isValidColumn("date_str")) {
					if (output.getColumnCount() > 1) {
						colId = currentGpt.addColumn("date_str", EnumColType.String);
						currentGpt.copyColumnData(output, 0, colId);
					} else {
						colId = currentGpt.addColumn("date_str", EnumColType.String);
						currentGpt.copyColumnData(currentGpt.getColumnIndex("Date"), colId);
					}
				}

				// The day-2 price likewise comes from the last display column, copied row by row
				// into a new Day2 column.
				currentGpt.copyColumnData(output, output.getColumnCount() - 1, currentGpt.addColumn("Day2", EnumColType.Double));
				output.dispose();
				StaticTable volDiffs = computeDifferences(dayGpt, currentGpt, vol.getName(), "Volatility", vol.getId());
				volPrices.copyRowsFromTable(volDiffs);
				dayGpt.dispose();
				currentGpt.dispose();
				volDiffs.dispose();
				// Restores universal data when the last load was a closing dataset, as for
				// indices.
				if (!bReloadUniversal) {
					loadUniversal(vol);
				}
			}
			return volPrices;
		}
	}
	
	/**
	 * join gridpoints and dates to create data table
	 * @param idx - index
	 * @param js - join specification between gridpoints and end dates
	 * @return table with gridpoints and dates
	 */
	private TableAdapter extractGptInfo (Index idx, JoinSpecification js)  {
		// Gridpoint rows can share an End Date, so the date conversions are done once per distinct
		// date and then filled back into every row through js.
		GridPoints gpts = idx.getActiveGridPoints();
		TableAdapter ta = new TableAdapter(gpts.asTable());
		
		TableAdapter tmp = ta.getDistinctValues("End Date");
		
		int dateCol = tmp.addColumn("date", EnumColType.Date);
		int strCol = tmp.addColumn("date_str", EnumColType.String);
		int jdCol = tmp.addColumn("gpt_date", EnumColType.Int);
		
		// Column 0 of the distinct table holds the End Date values; each date is stored as a Date,
		// a medium-format string and a Julian day number.
		for (int i = tmp.getRowCount()-1; i >= 0; i--) {
			Date date = tmp.getDate(0, i);
			tmp.setDate(dateCol, i, date);
			tmp.setString(strCol, i, RiskConstants.medDateFormat.format(date));
			tmp.setInt(jdCol, i, RiskConstants.getCalendar().getJulianDate(date));
		}
		
		ta.addColumn("date", EnumColType.Date);
		ta.addColumn("date_str", EnumColType.String);
		ta.addColumn("gpt_date", EnumColType.Int);
		
		// Fills the three new columns in every gridpoint row from the distinct-date row whose End
		// Date matches.
		js.fill(ta.getTable(), "date,date_str,gpt_date", tmp.getTable(), "date,date_str,gpt_date");
		
		return ta;
	}
	
	/**
	 * reconstruct volatility gridpoints
	 * @param vol volatility
	 */
	private void reloadGptInfo (Volatility vol)  {
		// Requests the gridpoint table with the false flag and disposes the result at once; the
		// table itself is never read here.
		vol.getLayer().getDimension().getGridPointTable(false).dispose(); 
	}
	
	/**
	 * extract gridpoint data for volatility
	 * @param vol  - volatility
	 * @return table with date and gridpoints, or null if gridpoints cannot be loaded
	 */
	private TableAdapter extractGptInfo (Volatility vol)  {
		try {
			// Works on a clone of the gridpoint table, so the added columns do not touch the
			// dimension's own table.
			TableAdapter ret = new TableAdapter(vol.getLayer().getDimension().getGridPointTable(true).cloneData());
			if (!ret.isValidColumn("gpt_date")) {
				ret.addColumn("gpt_date", EnumColType.Int);
			}
			
			// Julian days are filled only when a DateTime column exists; otherwise gpt_date is
			// left as added.
			if (ret.isValidColumn("DateTime")) {
				int dateCol = ret.getColumnIndex("DateTime");
				int jdCol = ret.getColumnIndex("gpt_date");
				for (int i=ret.getRowCount()-1; i >= 0; i--) {
					Date dt = ret.getDate(dateCol, i);
					ret.setInt(jdCol, i, RiskConstants.getCalendar().getJulianDate(dt));
				}
			}
			return ret;
		} catch (Exception e) {
			logMessage("Unable to load Gridpoints for " + vol.getName(), EnumLogLevel.WARN);
			// A null return makes both callers skip this volatility.
			return null;
		}
	}

	/**
	 * calculate differences between datasets
	 * @param day1 table
	 * @param day2 table
	 * @param label - label
	 * @param type - type
	 * @param id - id
	 * @return table with differences and report columns populated
	 */
	private StaticTable computeDifferences (TableAdapter day1, TableAdapter day2, String label, String type, int id)  {

		// The join is full outer on Id, so a gridpoint present on only one day still yields a row,
		// with the other day's price absent; right-hand columns get a "right_" prefix.
		TableAdapter outDiff = new TableAdapter(joinSpec.join(day1.createConstView("Id, Label, date_str, gpt_date, Day1"),
				day2.createConstView("Id, Label, date_str, gpt_date, Day2")));
		// Rows with a left gpt_date of 0 are treated as gridpoints found only on day 2; their
		// label and date values are copied over from the right-hand columns.
		int rightUnmatched[] = outDiff.findRowIds("[gpt_date] == 0");
		int rightLabelId = outDiff.getColumnIndex("right_Label");
		int rightDateStr = outDiff.getColumnIndex("right_date_str");
		int rightGptDate = outDiff.getColumnIndex("right_gpt_date");
		
		outDiff.setColumnValues(outDiff.getColumnIndex("Label"), rightUnmatched, outDiff.getColumnValuesAsString(rightLabelId, rightUnmatched));
		outDiff.setColumnValues(outDiff.getColumnIndex("date_str"), rightUnmatched, outDiff.getColumnValuesAsString(rightDateStr, rightUnmatched));
		outDiff.setColumnValues(outDiff.getColumnIndex("gpt_date"), rightUnmatched, outDiff.getColumnValuesAsInt(rightGptDate, rightUnmatched));
		
		// After these removals and the three inserts at position 0, the columns run idx_vol_id,
		// idx_vol_type, idx_vol_name, Label, date_str, gpt_date, Day1, Day2, diff, diff_pct,
		// abs_diff_pct, matching createOutputTable column for column, which is why iColDay1 and
		// the other id fields work here.
		outDiff.removeColumn(rightGptDate);
		outDiff.removeColumn(rightDateStr);
		outDiff.removeColumn(rightLabelId);
		outDiff.removeColumn(outDiff.getColumnIndex("right_Id"));
		outDiff.removeColumn(outDiff.getColumnIndex("Id"));
		
		int colId = outDiff.insertColumn("idx_vol_name", EnumColType.String, 0);
		outDiff.setColumnValues(colId, label);
		colId = outDiff.insertColumn("idx_vol_type", EnumColType.String, 0);
		outDiff.setColumnValues(colId, type);
		colId = outDiff.insertColumn("idx_vol_id", EnumColType.Int, 0);
		outDiff.setColumnValues(colId, id);

		outDiff.addColumn("diff", EnumColType.Double);
		outDiff.addColumn("diff_pct", EnumColType.Double);
		outDiff.addColumn("abs_diff_pct", EnumColType.Double);

		int size = outDiff.getRowCount();
		double pt1;
		double pt2;
		double avg;
		double dDiff;
		double dPctDiff;
		
		for (int i=0; i < size; i++) {
			pt1 = outDiff.getDouble(iColDay1, i);
			pt2 = outDiff.getDouble(iColDay2, i);
			dDiff = pt2 - pt1;
			// Equal prices give 0 percent, which also avoids dividing by zero when both prices are
			// 0.
			if (dDiff == 0.0D) {
				dPctDiff = 0.0D;
			} else {
				// The base is the absolute day-1 price, or the absolute day-2 price when day 1 is
				// 0: day 1 2.0 and day 2 2.5 give a diff of 0.5 and 25 percent; day 1 0 and day 2
				// 4 give a diff of 4 and 100 percent.
				avg = (pt1 == 0.0D) ? Math.abs(pt2) : Math.abs(pt1);
				dPctDiff = (dDiff / avg) * 100.0D;
			}
			outDiff.setDouble(iColDiff, i, dDiff);
			outDiff.setDouble(iColPct, i, dPctDiff);
			outDiff.setDouble(iColAbsPct, i, Math.abs(dPctDiff));
		}

		// Keeps every column but only rows that pass the threshold test; if the comparator were
		// ">" with a threshold of 5, a row at 25 percent would be kept and one at 3 percent
		// dropped.
		return outDiff.createView(outDiff.getColumnNamesAsString(), "[abs_diff_pct] " + comparison.getComparator() + " " + RiskConstants.formatDouble(dThreshold));
	}

	/**
	 * The report applies no scenario changes, so this override does nothing.
	 */
	@Override
	protected void modifyScenario(Configuration cfg, Scenario scenario) {
	}

}
