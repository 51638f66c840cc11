package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.market.EnumBmo;
import com.fennerix.openrisk.market.EnumGptField;
import com.fennerix.openrisk.market.GridPoints;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ReportingDate;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.ReportingDates;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Extract the active grid point labels with their input prices
 * for all enabled Index Elements
 */
public class HistoricPriceInput extends ReportBase {
	/**
	 * Passed to the base as the compatible configuration XML version.
	 */
	private static final int XML_VERSION = 1;
	
	// table column order parameters - not listed but always found in this order:
	private int iColChartGroup;
	private int iColIndexId;
	private int iColIndexLabel;
	private int iColDataset;
	private int iColCloseDate;
	private int iColCloseDateJD;
	private int iColEndDate;
	private int iColGptLabel;
	private int iColInput;
	private int iColGroupNum;
	private int iColSortOrder;
	
	// Display format of the closing dates
	private static SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy");
	
	
	/**
	 * Constructs a parent report object for a Historic Price Input request.
	 */
	public HistoricPriceInput() {
		super("HPI", "Historic Price Input", XML_VERSION, new HistoricPriceInputOutput());
	}

	
	/**
	 * Constructs a parent report object for a Historic Price Input request
	 * when configuration and calculation parameters are known.
	 * 
	 * @param xmlCode - the XML code (file) used to present Report configuration screens
	 * @param guiName - the name that will appear on the Configuration tree node
	 * @param compatibleXmlVersion - the compatible configuration XML version
	 * @param oppsPlugin - the output plugin of the report
	 */
	public HistoricPriceInput(String xmlCode, String guiName, int compatibleXmlVersion,
								OutputReportBase oppsPlugin) {
		super(xmlCode, guiName, compatibleXmlVersion, oppsPlugin);
	}
	
	/**
	 * Sort and return the data
	 */
	public TableAdapter computeCfgResults(Configuration cfg) {
		updateStatus("Extracting Configuration Settings", 5);
		TableAdapter outputData = gatherHistoricPrices(cfg);
		// An empty but fully structured table is returned so the output side always finds its
		// columns.
		if (outputData == null)
			outputData = createOutputTable();
		else {
			updateStatus("Sorting Data Table", 90);
			// Group number is the grid point row order within one index, date and dataset, so sort
			// order then places datasets and dates inside a chart group.
			outputData.sortColumnsByName("chart_group,index_label,group_num,sort_order", true);
		}
		return outputData;
	}
	
	
	/**
	 * Creates the output table format for the lightweight data returned to
	 *  the client
	 * @return the data adapter or core of the table to be returned
	 */
	private TableAdapter createOutputTable() {
		TableAdapter data = new TableAdapter();
		
		iColChartGroup = data.addColumn("chart_group", EnumColType.Int);
		iColIndexId = data.addColumn("index_id", EnumColType.Int);
		iColIndexLabel = data.addColumn("index_label", EnumColType.String);
		iColDataset = data.addColumn("closing_dataset_type", EnumColType.String);
		iColCloseDate = data.addColumn("close_date", EnumColType.String);
		iColCloseDateJD = data.addColumn("close_date_jd", EnumColType.Int);
		iColEndDate = data.addColumn("end_date", EnumColType.Int);
		iColGptLabel = data.addColumn("gpt_label", EnumColType.String);
		iColInput = data.addColumn("input", EnumColType.Double);
		iColGroupNum = data.addColumn("group_num", EnumColType.Int);
		iColSortOrder = data.addColumn("sort_order", EnumColType.Int);

		return data;
	}

	
	/**
	 * Collects the grid point inputs of every index for each reporting date
	 *  and closing dataset.
	 * @param  configuration
	 * @return the lightweight data request table
	 */
	private TableAdapter gatherHistoricPrices(Configuration configuration) {
		List<Index> indexList = CfgUtilities.getIndexList(configuration);
		Collections.sort(indexList, new Comparator<Index>(){  
			@Override
			public int compare(Index ab1, Index ab2) {
				return RiskConstants.getIndexLabels().getName(ab1.getId()).compareTo(
						RiskConstants.getIndexLabels().getName(ab2.getId()));
		}});
		final boolean plotIndices = CfgUtilities.getFieldValueAsBoolean(configuration, 
				ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot Each 'Index' Separately");
		EnumGptField field = EnumGptField.retrieve(CfgUtilities.getFieldValueAsInteger(
				configuration, ConfigurationFieldType.GRIDPOINT_FIELD_TYPE));
		EnumBmo bmo = EnumBmo.valueOf(CfgUtilities.getFieldValueAsString(
				configuration, ConfigurationFieldType.GRIDPOINT_TYPES));
		TableAdapter historicPrices = createOutputTable();

		ReportingDates dateSet = new ReportingDates(configuration);
		final boolean plotDates = CfgUtilities.getFieldValueAsBoolean(configuration, 
				ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot Each 'Date' Separately");
		List<ClosingDatasetType> markets = CfgUtilities.getClosingDatasets(configuration, 
				ConfigurationFieldType.CLOSING_DATA_TYPES, "Market Data");
		int marketCount = markets.size();
		final boolean plotMarkets = CfgUtilities.getFieldValueAsBoolean(configuration, 
				ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot Each 'Market Data' Type Separately");
		int savGroup = -1;
		int savSort = -1;

		// set up a predefined set of columns to join with the generic-column source table
		JoinSpecification joinSpec = RiskConstants.getTable().createJoinSpecification("Id", "Id");

		// begin processing an index at a time, creating retrieval adaptors
		double progress = 10.0;
		// Spreads 80 progress points over the indexes between the 10 start and the 90 sorting
		// step, e.g. 4 indexes advance 20 each; with no indexes this divides by zero, giving an
		// infinite double that is only added, never used as a row count.
		double progSteps = 80.0/indexList.size();
		int iGroup = 0;
		int iSort = 0;
		int iIndex = 0;
		for (Index index : indexList) {
			int indexId = index.getId();
			final String indexName = RiskConstants.getIndexLabels().getName(indexId);
			updateStatus("Gathering Index Gridpoint Prices for: " + indexName, (int)progress);
			progress += progSteps;
			Date cobDate = null;
			int cobDateJD;
			String cobDateLabel;
			for (Iterator<ReportingDate> iter = dateSet.iterator(); iter.hasNext(); ) {
				ReportingDate rd = iter.next();
				cobDate = rd.getDate();
				cobDateJD = RiskConstants.getCalendar().getJulianDate(cobDate);
				cobDateLabel = sdf.format(cobDate);
				// With dates plotted separately but not indexes, each index gets its own block of
				// sort slots, one per market; e.g. index 2 with 3 markets starts at slot 6. The
				// opposite case does the same for chart groups.
				if (plotDates && !plotIndices) {
					iSort = iIndex * marketCount;
				} else if (!plotDates && plotIndices) {
					iGroup = iIndex * marketCount;
				}
				for (ClosingDatasetType market : markets) {
					String marketLabel = market.getName();
					TableAdapter gptTable;
					try {
						index.loadClose(cobDate, market);
					} catch (Exception e) {
						logMessage(e.getMessage() + " - Please Verify that this Element has been saved for this day", EnumLogLevel.WARN);
						// A failed load still uses up the group or sort slot it would have taken,
						// so later series keep their numbers across dates and indexes.
						if (plotMarkets && (!plotDates || !plotIndices)) {
							savGroup = iGroup; iGroup++;
						} else if (!plotMarkets && (plotDates || plotIndices)) {
							iSort++;
						}
						continue;
					}
					GridPoints gridPoints;
					try {
						gridPoints = index.getActiveGridPoints();
						gptTable = new TableAdapter(gridPoints.getInputTable(true, field, bmo));
					} catch (Throwable t) {
						logMessage("Prices not found for Index: " + index.getName() + "\n" +
										t.getMessage(), EnumLogLevel.WARN);
						if (plotMarkets && (!plotDates || !plotIndices)) {
							savGroup = iGroup; iGroup++;
						} else if (!plotMarkets && (plotDates || plotIndices)) {
							iSort++;
						}
						continue;
					}
					// now compose a useable table with the joined end date and close
					TableAdapter adapter = new TableAdapter(gridPoints.asTable());
					int colEndDate = adapter.getColumnIndex("End Date");
					int colLabel = adapter.getColumnIndex("Label");
					int colInput = adapter.addColumn("input", EnumColType.Double);
					int rowCount = adapter.getRowCount();
					// The input values are taken from the last column of the grid point input
					// table, joined onto the grid point rows by Id.
					String sourceCol = gptTable.getColumnName(gptTable.getColumnCount()-1);
					joinSpec.fill(adapter.getTable(), "input", gptTable.getTable(), sourceCol);
					// Sorting by end date happens after the join so each input stays with its own
					// grid point row.
					adapter.sortColumn(colEndDate, true);
					gridPoints.dispose();
					gptTable.dispose();
					// Remembers the last slot that received data so the advance below can tell
					// whether a new group or sort slot has been used.
					savGroup = iGroup;
					savSort = iSort;
					// build the output rows for this index, date and dataset
					TableAdapter groupData = historicPrices.cloneStructure();
					groupData.addRows(rowCount);
					for (int i = 0; i < rowCount; i++) {
						groupData.setInt(iColChartGroup, i, iGroup);
						groupData.setInt(iColIndexId, i, indexId);
						groupData.setString(iColIndexLabel, i, indexName);
						groupData.setString(iColDataset, i, marketLabel);
						groupData.setString(iColCloseDate, i, cobDateLabel);
						groupData.setInt(iColCloseDateJD, i, cobDateJD);
						Date endDate = adapter.getDate(colEndDate, i);
						groupData.setInt(iColEndDate, i, RiskConstants.getCalendar().getJulianDate(endDate));
						groupData.setString(iColGptLabel, i, adapter.getString(colLabel, i));
						groupData.setDouble(iColInput, i, adapter.getDouble(colInput, i));
						groupData.setInt(iColGroupNum, i, i);
						groupData.setInt(iColSortOrder, i, iSort);
					}
					historicPrices.copyRows(groupData);
					groupData.dispose();
					adapter.dispose();
					// Each market either becomes its own chart group or a further series within
					// the current group.
					if (plotMarkets) {
						iGroup++;
					} else {
						iSort++;
					}
				}
				if (plotDates) {
					// Move to a new group only when the current one already holds data, so an
					// empty slot is reused instead of being skipped.
					if (savGroup >= iGroup) iGroup++;
					iSort = 0;
				} else {
					if (plotIndices) {
						// Without separate dates, each date restarts at the index's group so all
						// dates for an index share one chart.
						iGroup = iIndex;
					} else {
						iGroup = 0;
					}
					if (savSort >= iSort) iSort++;
				}
			}
			iIndex++;
			if (plotIndices) {
				if (savGroup >= iGroup) iGroup++;
				iSort = 0;
			} else {
				iGroup = 0;
				if (savSort >= iSort) iSort++;
			}
			// Restores the index to its universal state after loading historic closes; a failure
			// is only logged.
			try {
				index.loadUniversal();
			} catch (Exception e) {
				logMessage("Unable to Load Universal for Index " + index.getName() + " - " + e.getMessage(), EnumLogLevel.WARN);
			}
		}
		return historicPrices;
	}

	
	/**
	 * The scenario is not modified by this report
	 */
	protected void modifyScenario(Configuration cfg, Scenario scenario) {
	}

}
