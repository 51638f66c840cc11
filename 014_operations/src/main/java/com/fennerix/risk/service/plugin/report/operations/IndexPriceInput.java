package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.market.EnumBmo;
import com.fennerix.openrisk.market.EnumGptField;
import com.fennerix.openrisk.market.GridPoints;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/* 
 *		Plugin to Generate/Obtain 'Historical' or 'Universal' Index 
 *          Price Information & Gridpoint Inputs (used to calculate Prices)
 *
 * 	This report can be used to visualize the Prices as the curve Elements
 *      that are used as Inputs to generate the Price ...
 * 
 */

public class IndexPriceInput extends ReportBase
{
	/**
	 * Version number handed to the base class by the default constructor; it travels with the
	 * report code "IPI".
	 */
	private static final int XML_VERSION = 3;
	/**
	 * Column positions of the output table, reassigned on every call to createOutputTable and read
	 * while filling rows.
	 */
	private int iColChartGroup;
	private int iColIndexId;
	private int iColIndexLabel;
	private int iColDataset;
	private int iColEndDate;
	private int iColGptLabel;
	private int iColInput;
	private int iColGroupNum;
	private int iColSortOrder;
	
	public IndexPriceInput()
	{
		super("IPI", "Index Price Input", XML_VERSION, new IndexPriceInputOutput());
	}
		
	public IndexPriceInput(String ioCode, String ioDescrLabel, int xmlVersion, OutputReportBase output)
	{
		super(ioCode, ioDescrLabel, xmlVersion, output);
	}

	@Override
	protected void modifyScenario(Configuration cfg, Scenario scn)
	{
		return;
	}

	@Override
	public TableAdapter computeCfgResults(Configuration cfg)
	{
// get the gpt table to check if indexes are present, if so get the results
		TableAdapter resultsTA;

		updateStatus("Extracting Configuration Settings", 5);
		// A null from gatherIndexPrices falls back to an empty table with the same columns, so the
		// screen still gets a known layout.
		if((resultsTA = gatherIndexPrices(cfg)) == null)
		{
// create an empty data set for output to screen
			resultsTA = createOutputTable();
		}
		else
		{
			updateStatus("Sorting Data Table", 90);
			// The sort key order matches the grouping built in gatherIndexPrices: chart group,
			// then index, then gridpoint position, then sort order.
			resultsTA.sortColumnsByName("chart_group,index_label,group_num,sort_order", true);
		}
		return resultsTA;
	}

	private TableAdapter createOutputTable()
	{
		TableAdapter resultsTA = new TableAdapter();

		iColChartGroup = resultsTA.addColumn("chart_group", EnumColType.Int);
		iColIndexId = resultsTA.addColumn("index_id", EnumColType.Int);
		iColIndexLabel = resultsTA.addColumn("index_label", EnumColType.String);
		iColDataset = resultsTA.addColumn("closing_dataset_type", EnumColType.String); // contains NON-Numeric ID NAME Value
		iColEndDate = resultsTA.addColumn("end_date", EnumColType.Int);
		iColGptLabel = resultsTA.addColumn("gpt_label", EnumColType.String);
		iColInput = resultsTA.addColumn("input", EnumColType.Double);
		iColGroupNum = resultsTA.addColumn("group_num", EnumColType.Int);
		iColSortOrder = resultsTA.addColumn("sort_order", EnumColType.Int);

		return resultsTA;
	}

private TableAdapter gatherIndexPrices(Configuration cfg)

{
	// Indexes are sorted by display label so the chart groups and sort orders are handed out in
	// alphabetical order.
	List<Index> lstIdx = CfgUtilities.getIndexList(cfg);

	Collections.sort(lstIdx,
// anonymous class to allow sorting by Index Name
			new Comparator<Index>()
			{
				public int compare(final Index idxX, final Index idxY)
				{
					return RiskConstants.getIndexLabels().getName(idxX.getId()).compareTo(RiskConstants.getIndexLabels().getName(idxY.getId()));
				}
			});
	
	// get plot separate preference & field and type info from Config Screen
	boolean blPlotSeparate = CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot Each 'Index' Separately");
	// The gridpoint field setting is stored as a numeric id in a string, so a non-numeric value
	// ends in NumberFormatException.
	EnumGptField gptField = EnumGptField.retrieve(Integer.parseInt(CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.GRIDPOINT_FIELD_TYPE, false)));
	// The gridpoint type string must match an EnumBmo constant name exactly, or valueOf throws
	// IllegalArgumentException.
	EnumBmo gptType = EnumBmo.valueOf(CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.GRIDPOINT_TYPES));
	
	// Market data types arrive as one comma-separated string; each entry is "Current Session",
	// "Universal" or "Closing - " followed by a dataset name.
	String[] asMarketDataTypes = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.MARKET_DATA_TYPES).split(",");
	boolean blLastIndex;
	boolean blPlotDatasetType = CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot Each 'Market Data' Type Separately");
	
	
	// Setup Output Table for extracting Gridpoints
	TableAdapter tblOutp = createOutputTable();
	
	// Use the Session & JoinSpecification object to join the Gridpoints AND Inputs together (on id)	
	JoinSpecification jsGpt = RiskConstants.getTable().createJoinSpecification("Id", "Id");

	int iIdx;
	int iDs;
	int iRow;
	int iChartGroup = 0;
	// Holds the index id, not a count; it fills both index_id and the label lookup.
	int iGroup; // Will correspond to the Index_Id being used on this current cycle
	// The prior values record the group and sort order last written with real rows, so the end of
	// each index knows whether a new group or order was already started.
	int iPriorGroup = -1;
	int iSortOrder = 0;
	int iPriorSortOrder = -1;
	int iColLineEndDate;
	int iColLineLabel;
	int iColLineInput;
	int iLineRows;

	// used to visualize Gridpoint Elements and their Indicative Prices
	TableAdapter taInput;
	TableAdapter taOutputLine;
	GridPoints gp;

	Index idxThis; // Represents the Index for this CURRENT CYCLE/Iteration

	double dPctComplete = 10.0;
	// Spreads 80 percent of the progress bar across the indexes, e.g. 4 indexes give 20 each,
	// starting at 10 and ending at 90. An empty index list divides by zero, which for a double
	// gives Infinity and not an exception.
	double dPctAdd = 80.0 / lstIdx.size(); // Increment for the Gathering of Index Gridpoints/Inputs

	for (iIdx = 0; iIdx < lstIdx.size(); iIdx++)
	{
		idxThis = lstIdx.get(iIdx);
		iGroup = idxThis.getId();
		updateStatus("Gathering Index Gridpoint Prices for: " + RiskConstants.getIndexLabels().getName(iGroup), (int)dPctComplete);
		dPctComplete += dPctAdd;
				
// check for each 'marketdatatype' selected/assigned (for this 'Index', or 'Element' for that matter)
		blLastIndex = true;
		
		for (iDs = 0; iDs < asMarketDataTypes.length; iDs++)
		{
			String sMarketDataType = asMarketDataTypes[iDs];
// check if current session, then switch from the default 'closing' session
			if (!sMarketDataType.equals("Current Session"))
			{
				if (sMarketDataType.equals("Universal"))
				{
					idxThis.loadUniversal();
					blLastIndex = true;
				}
				else
				{
					blLastIndex = false;
					
					// a 'Closing' Dataset has been requested ...
					// convert DataSet Type to a Proper centralized DataSet Name
					// and load this 'Closing Dataset' into the 'Index' to 'Override'/Replace default 'Closing' prices
					sMarketDataType = sMarketDataType.replaceFirst("Closing - ", "");
					// A closing dataset that is missing or was not saved for the current date is
					// logged and skipped, not treated as fatal.
					try
					{
						idxThis.loadClose(
								RiskConstants.getMarketObject().getCurrentDate(),
								(ClosingDatasetType) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.ClosingDatasetType, sMarketDataType));
					}
					catch (Exception ioExcpt)
					{
						logMessage(ioExcpt.getMessage() + " - Please Verify that this Element has been saved for this day", EnumLogLevel.WARN);
						// Keep the Charting Groups/Sort Order advancing even if we have 'no prices'
						if (blPlotDatasetType && !blPlotSeparate)
						{
							iPriorGroup = iChartGroup++;
						}
						else if (!blPlotDatasetType && blPlotSeparate)
						{
							iSortOrder++;
						}
// continue if this Dataset is 'invalid' or NOT been loaded into the Database (for the 'Current' MarketDate)
						continue;
					}
				}			
			}
			
							

			gp = null;

			try
			{
// get gridpoint object and its input table
				gp = idxThis.getActiveGridPoints(); // This will return the currently loaded Prices/Elements for this Index
				// The input table carries the gridpoint ids, and its last column holds the values
				// joined into "input" below.
				taInput = new TableAdapter(gp.getInputTable(true, gptField, gptType)); // This will return all the 'Inputs' for this Index
				if(taInput.isValid() == false)
				{
					throw new Exception("Invalid/Empty Gridpoint Input Table");
				}
			}
			catch (Throwable ioExcpt)
			{
				logMessage("Prices not found for Index: " + RiskConstants.getIndexLabels().getName(iGroup) + " -- " +  ioExcpt.getMessage(), EnumLogLevel.WARN);
				// Keep the Charting Groups/Sort Order advancing even if NO 'valid' tables were found
				if (blPlotDatasetType && !blPlotSeparate)
				{
					iPriorGroup = iChartGroup++;
				}
				else if (!blPlotDatasetType && blPlotSeparate)
				{
					iSortOrder++;
				}
// continue if this index does NOT have any 'valid' tables
				continue;
			}	
			
			// If we completed the above steps for this Index ... then it had valid gridpoint data ... continue here
			taOutputLine = new TableAdapter(gp.asTable());

			iColLineEndDate = taOutputLine.getColumnIndex("End Date");
			iColLineLabel = taOutputLine.getColumnIndex("Label");
			iColLineInput = taOutputLine.addColumn("input", EnumColType.Double);
			
			iLineRows = taOutputLine.getRowCount();
					
			// Copies the last input column into "input" on matching Id, so each gridpoint row gets
			// its input value.
			jsGpt.fill
			(
				taOutputLine.getTable(),
				"input",
				taInput.getTable(),
				taInput.getColumnName(taInput.getColumnCount() - 1)
			);
	
			// order the gridpoints by their end date
			taOutputLine.sortColumn(iColLineEndDate, true);
	
			// Native resources are released once the line table holds everything it needs.
			gp.dispose();
			gp = null;
			taInput.dispose();
			taInput = null;
			
			iPriorGroup = iChartGroup;
			iPriorSortOrder = iSortOrder;
			
			TableAdapter taFinalLine = tblOutp.cloneStructure();
	
			// Rows are filled in a separate table with the same structure and then appended, so
			// tblOutp only ever gets complete rows.
			taFinalLine.addRows(iLineRows);
	
			// fill the cloned rows w/ proper data, BEFORE adding them to the existing table
			for (iRow = 0; iRow < iLineRows; iRow++)
			{
				taFinalLine.setInt(iColChartGroup, iRow, iChartGroup);
				taFinalLine.setInt(iColIndexId, iRow, iGroup);
				taFinalLine.setString(iColIndexLabel, iRow, RiskConstants.getIndexLabels().getName(iGroup));
				taFinalLine.setString(iColDataset, iRow, sMarketDataType);			
				taFinalLine.setInt(iColEndDate, iRow, RiskConstants.getCalendar().getJulianDate(taOutputLine.getDate(iColLineEndDate, iRow)));
				taFinalLine.setString(iColGptLabel, iRow, taOutputLine.getString(iColLineLabel, iRow));
				taFinalLine.setDouble(iColInput, iRow, taOutputLine.getDouble(iColLineInput, iRow));
				// group_num is the position of the gridpoint after sorting by end date, which
				// keeps each line drawn in date order.
				taFinalLine.setInt(iColGroupNum, iRow, iRow);
				taFinalLine.setInt(iColSortOrder, iRow, iSortOrder);
			}

			tblOutp.copyRows(taFinalLine);
			
			taFinalLine.dispose();
			taFinalLine = null;
			taOutputLine.dispose();
			taOutputLine = null;
		
		// When datasets are plotted separately each one gets its own chart group; otherwise each
		// one gets its own sort order in the same chart.
		if (blPlotDatasetType)
		{
// each 'marketdatatype' gets its own chart group
			iChartGroup++;
		}
		else
		{
			iSortOrder++;
		}
		}


		if (blPlotSeparate)
		{
// start a new chart group for the next index unless one was already started
			if (iPriorGroup >= iChartGroup)
			{
				iChartGroup++;
			}
			iSortOrder = 0;
		}
		else
		{
			// With indexes combined, every index draws into chart group 0 and is told apart by
			// sort order instead.
			iChartGroup = 0;
			if (iPriorSortOrder >= iSortOrder)
			{
				iSortOrder++;
			}
		}
		
		// Puts the index back to universal prices after a closing dataset was loaded, so later use
		// of the index does not see the closing data.
		if (!blLastIndex)
		{
			idxThis.loadUniversal();
		}
		
	}

	// and return this table ...
	return tblOutp;
}
}
