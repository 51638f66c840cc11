/*
 * Calibrates option volatility surfaces from CSV premium prices. The products come from the
 * user_mpv_configuration table. For each product, the code builds a strike table of premiums by
 * contract month, either from one shared input file or from one file per index. It loads the
 * product's volatility and index market data (closing or universal) and prices a transaction
 * template at each strike. A Newton-Raphson search then finds the volatility that reproduces each
 * premium, writes the results into the volatility's Mid input table and optionally saves it.
 * computeCfgResults is the only entry point: it sets the per-run fields that the later steps read,
 * moves the market date to the closing date when needed, and restores the date and loaded indices
 * afterwards.
 */
package com.fennerix.risk.service.plugin.report.mpv;

import com.fennerix.openrisk.calendar.SymbolicDate;
import com.fennerix.openrisk.market.DataSet;
import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.EnumVarianceDimension;
import com.fennerix.openrisk.market.EnumVarianceInput;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.VarianceDimension;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.market.VolatilityLayer;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.StaticTable;
import com.fennerix.openrisk.trading.EnumLegFieldId;
import com.fennerix.openrisk.trading.EnumOptionFieldId;
import com.fennerix.openrisk.trading.EnumProfileFieldId;
import com.fennerix.openrisk.trading.EnumTranStatus;
import com.fennerix.openrisk.trading.Leg;
import com.fennerix.openrisk.trading.Option;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.valuation.EnumPricingField;
import com.fennerix.openrisk.valuation.InstrumentPricer;
import com.fennerix.openrisk.valuation.LegPricer;
import com.fennerix.openrisk.valuation.PricingField;
import com.fennerix.openrisk.valuation.TransactionPricer;
import com.fennerix.openrisk.valuation.VariablePricingField;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumVolDataSaveOptions;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.DatasetInfo;
import com.fennerix.risk.util.misc.VolDataSaveInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MPVVolatilityCalibration extends ReportBase {
	/**
	 * Version number passed to ReportBase together with the report code, name and output object.
	 */
	static final int XML_VERSION = 1;

	/**
	 * Formats grid point dates as "dd-MMM-yyyy" for the "sDate" column of the grid point table and
	 * for log messages.
	 */
	private final SimpleDateFormat sdfVol = new SimpleDateFormat("dd-MMM-yyyy");
	/**
	 * Parses the strike table's "Date" strings (for example "Jun 2011") in getExpirationDate.
	 */
	private final SimpleDateFormat sdfXL = new SimpleDateFormat("MMM yyyy");
	/**
	 * Format of the strike table's "Date" column in single-file mode; processContractMonth parses
	 * it back so that it can rebuild the CSV contract month text.
	 */
	private final SimpleDateFormat sdfStrikeTbl = new SimpleDateFormat("MMM yyyy");

	// Program detects the format of the contract months in the input CSV file
	// from the Year / Month column values in record 1 and sets this SimpleDateFormat accordingly based on whether 
	// the format is: yy-MMM or MMM-yy (value in format yy must be numeric).
	private SimpleDateFormat sdfContractMonth;

	/**
	 * Six-decimal format used in debug output and to build the volatility input column name for a
	 * strike, so 0.7 becomes "0.700000" and -5 becomes "-5.000000"; columns named any other way
	 * are never updated.
	 */
	private final DecimalFormat dfStrikeFormat = new DecimalFormat("#0.000000");
	/**
	 * Four-decimal format for the implied volatility written to the CSV output table, after
	 * dividing by 100, so 43.1 is written as "0.4310".
	 */
	private final DecimalFormat dfICEFormat = new DecimalFormat("#0.0000");

	// Endur IV is transposed into Percentage (ie, 43.1 becomes 0.431)

	private Date dtOriginalMarketDate;

	/**
	 * Dataset type (CLOSING or UNIVERSAL), closing date and dataset read from the configuration;
	 * it decides how market elements are loaded, reverted and saved.
	 */
	private DatasetInfo datasetInfo;
	/**
	 * Symbolic date evaluated against a parsed contract month to get the expiration date when the
	 * transaction has a resets schedule.
	 */
	private SymbolicDate symLOM;
	/**
	 * Save option (display only, closing and/or universal) and target dataset used by
	 * storeVolatilitySurface.
	 */
	private VolDataSaveInfo volSaveInfo;

	/**
	 * Chosen per run; it selects the strike table builder, the first strike column used in
	 * processContractMonth and whether all contract months are processed.
	 */
	private boolean bSingleInputFileFormat;
	private boolean bDebugMessagesEnabled;
	/**
	 * Set for each product row before its strike table is built. When true, strikes are offsets
	 * added to the ATM price ("+5", "-5", "0"); when false, they are factors multiplied with it
	 * ("0.7", "1.3").
	 */
	private boolean bAdjByValue;

	/**
	 * Set when the single input file is loaded; the new column is inserted directly after the
	 * premium column.
	 */
	private int iColEndurIV;			// Column to hold Endur's Implied Volatility calculation
	private int iColStrikeColName;		// Column to hold Strike Column Header String

	/**
	 * Indices already loaded, together with their parents. loadElementData uses the list to load
	 * each index only once per run, revertMarket reloads universal data for each entry, and
	 * computeCfgResults disposes and empties it at the end.
	 */
	private List<Index> listLoadedIndex = new ArrayList<Index>();

	/**
	 * Number of completed Newton updates, written by NewtonRaphson and read only for the debug
	 * message in calculateRelativeVolatility.
	 */
	private int iNumIterations;

	/**
	 * Used for every closing load: when an element's closing data cannot be loaded, it logs a
	 * warning, loads the element's universal data instead and returns true.
	 */
	private DataSet.FailureHandler failureHandler = new DataSet.FailureHandler() {  
        public boolean handleFailure(Element element) {
        	logMessage("Unable to load Closing " + element.getElementTypeName() + " Data " +
        					"(" + datasetInfo.getDataset().getName() + ") " +
        					"for " + element.getName() + " on " + RiskConstants.formatDate(datasetInfo.getClosingDate()) + " - Loading Universal Data instead.", EnumLogLevel.WARN);
            element.loadUniversal();
            return true;
        }
    };
	
	/**
	 * Registers the report with code "MVC", its display name, XML_VERSION and a new output object.
	 */
	public MPVVolatilityCalibration() {
		super("MVC", "MPV Volatility Calibration", XML_VERSION, new MPVVolatilityCalibrationOutput());
	}

	/**
	 * Returns a one-row table whose "user_table" column holds the product rows that were
	 * processed. The calibration step adds a further table column for each product output, or one
	 * for the CSV output table. When a universal save is requested for a closing date other than
	 * the current market date, the table is returned before anything is loaded.
	 */
	public TableAdapter computeCfgResults(final Configuration cfg) {
		TableAdapter rptResultsTbl = new TableAdapter("MVC Output Table");
		rptResultsTbl.addColumn("user_table", EnumColType.Table);
		rptResultsTbl.addRows(1);	// single row for user table
		
		updateStatus("Extracting Configuration Parameters", 5);
		
		// Captured before the market date can be changed, so it can be restored afterwards and
		// compared against the closing date before a universal save.
		dtOriginalMarketDate = RiskConstants.getMarketObject().getCurrentDate();
		symLOM = RiskConstants.getCalendar().createSymbolicDate("1lom");

		datasetInfo = CfgUtilities.extractDatasetInfo(cfg, ConfigurationFieldType.CURVE_DATE);

		volSaveInfo = CfgUtilities.extractVolDataSaveInfo(cfg, ConfigurationFieldType.VOLATILITY_DATA_SAVE_OPTIONS);

		debugMessage("Endur Original Market Date => " + RiskConstants.formatDate(dtOriginalMarketDate));
		debugMessage("MVC Configured Market Date => " + RiskConstants.formatDate(datasetInfo.getClosingDate()));

		// Universal data can only be saved for the current market date, so this combination is
		// rejected before any market data is touched.
		if (!datasetInfo.getClosingDate().equals(dtOriginalMarketDate) && volSaveInfo.getType().equals(EnumVolDataSaveOptions.SAVE_UNIVERSAL)) {
			logMessage("Cannot Save Universal for a Date Other Than Today!", EnumLogLevel.ERROR);
			return rptResultsTbl;
		}

		bDebugMessagesEnabled = CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Debug Log Messages?");

		// Only a closing dataset moves the market's current date, so that pricing runs as of the
		// closing date.
		boolean bFlipMarket = datasetInfo.getType().equals(DatasetInfo.EnumDatasetType.CLOSING);
		if (bFlipMarket) {
			RiskConstants.getMarketObject().setCurrentDate(datasetInfo.getClosingDate());
		}

		bSingleInputFileFormat = CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Use Single Input File");

		TableAdapter rptUserTbl = null;
		// The finally block restores the market date and reloads universal data even when
		// calibration throws, so the market is not left at the closing date or with closing data
		// loaded.
		try {
			rptUserTbl = calibrateVolatilites(cfg, rptResultsTbl);
		} finally {

		if (bFlipMarket) {
			RiskConstants.getMarketObject().setCurrentDate(dtOriginalMarketDate);

			revertMarket();
		}
			
		// Each index is removed from the list before it is disposed, so the list is empty for the
		// next run.
		if (!listLoadedIndex.isEmpty())
			for (int i = listLoadedIndex.size() - 1; i >= 0; --i)
				listLoadedIndex.remove(i).dispose();
		}

		// A null user table means calibration stopped early; the results table is then returned
		// with its user_table cell unset.
		if (rptUserTbl != null)
			rptResultsTbl.setTable(0, 0, rptUserTbl); 

		return rptResultsTbl;
	}

	/**
	 * Works through the product rows in order. For each product it builds the strike table, loads
	 * the volatility and copies its Mid inputs and grid points, loads the transaction template and
	 * sets its projection index, loads the index data, solves the implied volatilities and stores
	 * the surface. A failure at any step logs a warning, disposes what that product already holds,
	 * reverts the volatility where it was loaded and moves on to the next row.
	 */
	private TableAdapter calibrateVolatilites(final Configuration cfg, TableAdapter rptResultsTbl) {
		// Calculates the implied volatilities of each selected product and stores them in the product's volatility.
		// In the single input file format the implied volatilities are also written to the "Endur IV" column
		// of a copy of the input table, which is added to the results table.
		
		final String sInputFilePath = getInputFilePath(cfg);
		// getInputFilePath has already logged the reason for a null path.
		if (sInputFilePath == null)
			return null;

		// The tolerance and maximum number of iterations are passed unchanged to every
		// Newton-Raphson search.
		final double dTolerance = CfgUtilities.getFieldValueAsDouble(cfg, ConfigurationFieldType.TOLERANCE);
		final int iMaxIteration = CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.MAX_ITER);

		// Get the selected Product(s) to be processed
		final String sProduct_Name = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.USER_DEFINED_PICKLIST_MULTI, "Product(s)");

		updateStatus("Load User Table/Input File(s)", 10);

		// One row per selected product; a null table means no configuration row matched.
		TableAdapter userTbl = getUserTable(sProduct_Name);
		if (userTbl == null)
			return null;

		String sProductName, sIndexName, sTemplateName;
		TableAdapter indexTbl, inputTbl;
		TableAdapter gptTbl, inputFileTbl = null, outputFileTbl = null;
		Transaction transTemplate;

		int numPeriods_Idx, productCode_Idx;
		int index_Idx, productName_Idx, productCode, templateName_Idx, relativeStrikes_Idx, relStrikeType_Idx, voldef_Idx, priceMultiplier_Idx;
		String sVolDef;
		Volatility voldef;
		VolatilityLayer layer;

		double priceMultiplier;

		// In single-file mode the CSV is loaded once for all products. Two columns are added to
		// it: the implied volatility column and a strike name column that later identifies each
		// row. The contract month format is detected from row 0, and the output table is created
		// from the table's structure.
		if (bSingleInputFileFormat) {
			inputFileTbl = loadInputTable(sInputFilePath);

            if (inputFileTbl == null || !inputFileTbl.isValid()) {
		    	logMessage("Invalid/Empty Input Table", EnumLogLevel.ERROR);		    	
		    	return null;
            }

            iColEndurIV = inputFileTbl.insertColumn("Endur IV", EnumColType.String, inputFileTbl.getColumnIndex("ICE Premium") + 1);		// Add column
            iColStrikeColName = inputFileTbl.addColumn("Strike ColName", EnumColType.String);

            sdfContractMonth = determineContractMonthSDF(inputFileTbl);
            if (sdfContractMonth == null)
            	return null;
            
            // Cloned after both columns are added, so rows copied into it later carry the implied
            // volatility and strike name columns.
            outputFileTbl = inputFileTbl.cloneStructure();
            outputFileTbl.setName("CSV Output File");
		}

		index_Idx = userTbl.getColumnIndex("index_1");
		productName_Idx = userTbl.getColumnIndex("product_name");
		productCode_Idx = userTbl.getColumnIndex("product_code");
		templateName_Idx = userTbl.getColumnIndex("template_name");
		relativeStrikes_Idx = userTbl.getColumnIndex("relative_strikes");
		relStrikeType_Idx = userTbl.getColumnIndex("relative_strike_type");
		voldef_Idx = userTbl.getColumnIndex("volatility_name");
		numPeriods_Idx = userTbl.getColumnIndex("num_periods");
		priceMultiplier_Idx = userTbl.getColumnIndex("price_multiplier");

		int numRows = userTbl.getRowCount();
		// Spreads 90 percentage points of progress across the rows; with 3 rows the step is 30 and
		// the rows report 10, 40 and 70. An empty table uses a divisor of 1 to avoid division by
		// zero.
		int iStepIncrement = 90 / ((numRows > 0) ? numRows : 1);
		int i = 0;

		while (i < numRows) {

			sIndexName = userTbl.getString(index_Idx, i);
			sProductName = userTbl.getString(productName_Idx, i);
			productCode = userTbl.getInt(productCode_Idx, i);
			priceMultiplier = userTbl.getDouble(priceMultiplier_Idx, i);

			updateStatus("Processing Index: '" + sIndexName + "' / Product: '" + sProductName + "' / Product Code: " + productCode, 10 + (i * iStepIncrement));
	
			// Compared without regard to case: any other text, including an empty one, selects
			// factor strikes.
			bAdjByValue = "value".equalsIgnoreCase(userTbl.getString(relStrikeType_Idx, i));
	
			inputTbl = null;
	
			if (bSingleInputFileFormat) {
				// Create a relative strike table from the input file with an "ATM Strike" column
				indexTbl = createIndexStrikeTable(inputFileTbl, outputFileTbl, sProductName, productCode, priceMultiplier);
			} else {
				// In per-index mode the file is the index name followed by ".csv" inside the
				// configured directory, and the strike list comes from the row's relative_strikes
				// value.
				indexTbl = createIndexStrikeTable(sInputFilePath + sIndexName + ".csv", userTbl.getString(relativeStrikes_Idx, i));
			}
	
			if (indexTbl != null) {
				debugMessage("Loading Volatility Inputs and Definitions for Index " + sIndexName);
				sVolDef = userTbl.getString(voldef_Idx, i);
	
				try {
					// An unknown name, or variance data that is not a Volatility, throws here and
					// skips the product.
					voldef = (Volatility) RiskConstants.getMarketObject().getVarianceData(sVolDef);
				} catch (Exception e1) {
			        logMessage("Invalid Volatility Found for Vol: " + sVolDef + " - Skipping Product: " + sProductName + " -- " + e1.getMessage(), EnumLogLevel.WARN);
			        indexTbl.dispose(); indexTbl = null;
			        ++i;
					continue;
				}

				logMessage("Loading Input Table for Volatility: '" + sVolDef + "'", EnumLogLevel.INFO);

				try {
			    	// Loads closing or universal data into the volatility before its layer is
			    	// read, so the input and grid point tables reflect the configured dataset.
			    	loadElementData(voldef);
			    	
		    		layer = voldef.getLayer(0);
		    		inputTbl = new TableAdapter(layer.getInputTable(EnumVarianceInput.Mid).cloneData());
		    		gptTbl = loadVolatilityGptTable(layer);
		
		    		// The layer is disposed only after both the input table and the grid point
		    		// table have been taken from it.
		    		layer.dispose();
		    		layer = null;
				} catch (Exception e1) {
			        logMessage("Unable to load Volatility Inputs for Vol: " + sVolDef + " - Skipping Product: " + sProductName + " -- " + e1.getMessage(), EnumLogLevel.WARN);
				    indexTbl.dispose(); indexTbl = null;
			        ++i;

			    	// Undoes the closing load of the volatility for the skipped product; with a
			    	// universal dataset this does nothing.
			    	revertElementData(voldef);

			    	continue;
				}
	
				sTemplateName = userTbl.getString(templateName_Idx, i);
				logMessage("Loading Transaction Template: '" + sTemplateName + "'", EnumLogLevel.INFO);
	
				try {
					transTemplate = RiskConstants.getTrading().retrieveTransactionByReference(sTemplateName, EnumTranStatus.Template);
				} catch (Exception ex) {
			        logMessage("Invalid Transacation Template: " + sTemplateName + " - Skipping Product: " + sProductName + " -- " + ex.getMessage(), EnumLogLevel.WARN);
			        
			        // Revert CSV element data
			    	revertElementData(voldef);
			    	voldef.dispose(); voldef = null;

			    	// Revert objects for product
			    	gptTbl.dispose(); gptTbl = null;
			    	inputTbl.dispose(); inputTbl = null;

			    	// Revert local objects
			        indexTbl.dispose(); indexTbl = null;
			        ++i;
	
					continue;
				}

				// Assign Projection Index before loading Element Data in the loadElementData method
				try {
					debugMessage("Assigning Projection Index to Transaction Template");
					// The projection index must be on leg 0 before pricing, because
					// getATMStrikePrice and the implied volatility search price that leg.
					transTemplate.getLeg(0).setValue(EnumLegFieldId.ProjectionIndex, sIndexName);

					// Loads the index and all its parents once per run; a lookup or load failure
					// lands in the catch below.
					loadElementData(RiskConstants.getMarketObject().getIndex(sIndexName));
				} catch (Exception e1) {
			        logMessage("Invalid Projection Index: '" + sIndexName + "' - Skipping Product: " + sProductName + " -- " + e1.getMessage(), EnumLogLevel.WARN);

			        // Revert CSV element data
			    	revertElementData(voldef);
			    	voldef.dispose(); voldef = null;

			    	// Revert objects for product
			    	transTemplate.dispose(); transTemplate = null;
			    	gptTbl.dispose(); gptTbl = null;
			    	inputTbl.dispose(); inputTbl = null;

			    	// Revert local objects
			        indexTbl.dispose(); indexTbl = null;
			        ++i;

					continue;
				}
		        
				// Add column to beginning of Volatility Input Table to hold Expiration Date string
		    	inputTbl.insertColumn("date", EnumColType.String, 0);
		    	// Fills the date column for each grid point row that matches a contract month and
		    	// writes the solved volatilities into the input table.
		    	processIndex(transTemplate, indexTbl, userTbl.getInt(numPeriods_Idx, i), dTolerance, iMaxIteration, sVolDef, inputTbl, gptTbl, productCode, priceMultiplier, outputFileTbl);

		    	// Dispose local objects after processing index
		    	indexTbl.dispose(); indexTbl = null;
				transTemplate.dispose(); transTemplate = null;
				voldef.dispose(); voldef = null;
				
		        // In per-index mode, the product's output keeps only the input table rows whose
		        // date column was filled, that is, the grid points matched by a contract month.
		        // The output is stored in a column named after the product.
		        if (!bSingleInputFileFormat) {
					logMessage("Creating Output Table for Volatility: '" + sVolDef + "'", EnumLogLevel.INFO);
					indexTbl = inputTbl.cloneData(inputTbl.getColumnNamesAsString(), "[date] != ''");
			    
			        if (indexTbl != null) {
						indexTbl.setName(sVolDef);
		
				        int outputCol = rptResultsTbl.addColumn(sProductName, EnumColType.Table);
				        rptResultsTbl.setTable(outputCol, 0, indexTbl);
	
		    	        indexTbl.dispose();
		    	        indexTbl = null;

			        }
		        }

		        // Dispose Grid Point Table
		        gptTbl.dispose();
		        gptTbl = null;

		        // Remove the Expiration Date Column from the Vol Table before
		        // setting the Volatility Table in Endur
		    	inputTbl.removeColumn(0); 
		    	storeVolatilitySurface(sVolDef, inputTbl);

		    	// Dispose Volatility Table
		    	inputTbl.dispose();
		    	inputTbl = null;
			}
	
			++i;

		}

		// In single-file mode the strike name column is needed only for row lookups, so it is
		// dropped before the output is published. The column holding the output is named after the
		// input file without its extension, so "prices.csv" becomes "prices".
		if (bSingleInputFileFormat) {
	        // Remove output CSV file column used by program
			outputFileTbl.removeColumn(iColStrikeColName);	
	
			String sOutputFileName = new File(sInputFilePath).getName();
	        int col = rptResultsTbl.addColumn(sOutputFileName.substring(0, sOutputFileName.lastIndexOf('.')), EnumColType.Table);
	        rptResultsTbl.setTable(col, 0, outputFileTbl);
	
	        // Dispose Input/Output Files
	        inputFileTbl.dispose(); inputFileTbl = null;
	        outputFileTbl.dispose(); outputFileTbl = null;
		}

		// Returned for the user_table column of the results table.
		return userTbl;
	}

	/**
	 * Reads bSingleInputFileFormat, so computeCfgResults must set that flag first. Returns the
	 * file path in single-file mode and the directory path otherwise; it returns null after
	 * logging a fatal message when the value is empty or does not exist.
	 */
	private String getInputFilePath(Configuration cfg) {
		String sPath;
		
		if (bSingleInputFileFormat) {
			sPath = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.FILE_PATH, "Single Premium Price Input File");
			if (sPath.equals("")) {
				logMessage("Must specify a valid File Name for 'Single Premium Price Input File' when 'Use Single Input File' is selected!", EnumLogLevel.FATAL);
				return null;
			} else if (!(new File(sPath)).exists()) {
				logMessage("Invalid File Name specified for 'Single Premium Price Input File' : " + sPath + "' does not exist!", EnumLogLevel.FATAL);
				return null;
			}
			return sPath;
		}
		
		sPath = CfgUtilities.getDirectoryPath(cfg, "Option Premium Price Source File Path");
		if (sPath.equals("")) {
			logMessage("Must specify a valid File Path for 'Option Premium Price Source File Path' when 'Use Single Input File' is NOT selected!", EnumLogLevel.FATAL);
			return null;
		} else if (!(new File(sPath)).exists()) {
			logMessage("Invalid Directory Path specified for 'Option Premium Price Source File Path' : " + sPath + "' does not exist!", EnumLogLevel.FATAL);
			return null;
		}
		
		// Index files are appended to this path, so a trailing slash is ensured.
		return (sPath.endsWith("/")) ? sPath : sPath + "/";
	}

	/**
	 * Imports the CSV without typed columns, names each column after its value in the first row
	 * and then drops that row. Returns null after logging when the import throws.
	 */
	private TableAdapter loadInputTable(String sInputFilePath) {
		TableAdapter table;

		try {
			table = new TableAdapter("CSV Single Input File");
			table.importCSV(sInputFilePath, false);

			int numCols = table.getColumnCount();
			
			// The first row holds the column names
			for (int i = 0; i < numCols; ++i) {
				// Every cell is read as a string, so the header row can supply the column names
				// directly.
				table.setColumnName(i, table.getString(i, 0));
			}

			table.removeRow(0);
		} catch (Exception e) {
	        logMessage("Cannot load CSV Input File: '" + sInputFilePath + "' - " + e.getMessage(), EnumLogLevel.ERROR);
	        table = null;
		}
		
		return table;
	}
	
	/**
	 * Only the first character of the first row's "Year / Month" value is checked. A digit selects
	 * "yy-MMM" (for example "24-Mar"), and a month initial selects "MMM-yy" (for example
	 * "Mar-24"). Anything else, an empty value or a missing column returns null, which stops the
	 * whole calibration.
	 */
	private SimpleDateFormat determineContractMonthSDF(TableAdapter inputTbl) {
		SimpleDateFormat sdf;
		
		int yearMonth_Idx = -1;

		if (inputTbl.isValidColumn("Year / Month")) {
			// The first value in the first row of the 'Year / Month' column determines the contract month format
			
			yearMonth_Idx = inputTbl.getColumnIndex("Year / Month");
			
			String sContractMonth = inputTbl.getString(yearMonth_Idx, 0);
			
	        if (sContractMonth == null || sContractMonth.isEmpty()) {
		    	logMessage("Invalid/Missing 'Year / Month' value in first row of CSV File - Unable to Determine Contract Month Format.", EnumLogLevel.ERROR);
	        	return null;
	        }
    		
	        // Upper-casing makes "mar-24" match the month initials as well.
	        sContractMonth = sContractMonth.substring(0, 1).toUpperCase();
    		
	        if ("1234567890".contains(sContractMonth))
	        	sdf = new SimpleDateFormat("yy-MMM");
	    	else if ("JFMASOND".contains(sContractMonth))
				sdf = new SimpleDateFormat("MMM-yy");
	        else {
		    	logMessage("Unrecognized Date Format in 'Year / Month' column in CSV File - Expecting either 'yy-MMM' or 'MMM-yy'", EnumLogLevel.ERROR);
	    		return null;
	        }
	    	
		} else {
	    	logMessage("Invalid/Missing 'Year / Month' column in CSV File", EnumLogLevel.ERROR);
	    	return null;
		}

		return sdf;
	}
	
	/**
	 * Converts a CSV contract month into the strike table format, so "Mar-24" becomes "Mar 2024"
	 * with the "MMM-yy" format. A value that cannot be parsed is logged and returns null, which is
	 * then stored as the row's date.
	 */
	private String parseContractMonth(String sDate) {
		try {
			return sdfStrikeTbl.format(sdfContractMonth.parse(sDate));
		} catch (Exception e) {
			logMessage("Cannot parse Contract Month Date String from input CSV File: '" + sDate + "' - " + e.getMessage(), EnumLogLevel.ERROR);
			return null;
		}
	}

	// Builds the strike table (Date, ATM Strike, ATM Call, ATM Put and one column per strike) of a product from
	// the single input CSV file and copies the product's rows of the input file to the CSV output table.
	private TableAdapter createIndexStrikeTable(TableAdapter inputTbl, TableAdapter csvOutputTbl, String sProductName, int productCode, double priceMultiplier) {
		int[] arrRowIDs;
		
		int[] arrContractMonthRowIDs;
		
		// Locate the rows in the input CSV file for the product code
		arrRowIDs = inputTbl.findRowIds("[Code] == '" + productCode + "'");
		
        if (arrRowIDs == null || arrRowIDs.length < 1) {
			logMessage("Product Data not found in CSV Input File for Product Name: '" + sProductName + "' / Product Code: '" + productCode + "'", EnumLogLevel.WARN);     
        	return null;
        }

		int yearMonth_Idx = inputTbl.getColumnIndex("Year / Month");
		int strike_Idx = inputTbl.getColumnIndex("Strike");
		int iceUnderlying_Idx = inputTbl.getColumnIndex("ICE Underlying");
		int icePremium_Idx = inputTbl.getColumnIndex("ICE Premium");

		double dStrikeLevel;
		String sContractMonth;
		String strikeRate;
		String sStrikeCol;
		String sValue;
		int iNewRowIndex;
		boolean bFirstPass = true;

		int strikeDate_Idx;
		
		// Create the table in which to store the strike premiums of the product
		TableAdapter atmStrikeTbl = new TableAdapter(sProductName);
		strikeDate_Idx = atmStrikeTbl.addColumn("Date", EnumColType.String);

		int atmStrike_Idx = atmStrikeTbl.addColumn("ATM Strike", EnumColType.Double);
		// The ATM call and put columns are named like the relative strike "0" (value mode) or 1.0
		// (factor mode) that they represent. The "+" on the call name keeps the two names
		// distinct, and preParse removes it before the number is read.
		int atmCall_Idx = atmStrikeTbl.addColumn((bAdjByValue) ? "+0" : ("+" + RiskConstants.formatDouble(1.0)), EnumColType.Double);		// to hold 1.0/"0" Strike ATM Call premium
		int atmPut_Idx = atmStrikeTbl.addColumn((bAdjByValue) ? "0" : RiskConstants.formatDouble(1.0), EnumColType.Double);		// to hold 1.0/"0" Strike ATM Put premium

		for (int idx : arrRowIDs) {
			sContractMonth = inputTbl.getString(yearMonth_Idx, idx);
			
			// Stop at the first row whose Strike column value is not Underlying
			if (!inputTbl.getString(strike_Idx, idx).equals("Underlying"))
				break;

			// Get row indices into the input CSV table for the current contract month.
			arrContractMonthRowIDs = inputTbl.findRowIds("[Year / Month] == '" + sContractMonth + "'", arrRowIDs);

			if (bFirstPass) {
				// Add a strike table column for each strike on the first pass. Do not add the Underlying or ATM call/put strikes.
				for (int i : arrContractMonthRowIDs) {
					strikeRate = inputTbl.getString(strike_Idx, i);

					if (!strikeRate.equals("Underlying") && !strikeRate.startsWith("ATM")) {
						atmStrikeTbl.addColumn(addColForStrike(strikeRate, priceMultiplier), EnumColType.Double);
					}
				}

				bFirstPass = false;
			}

			iNewRowIndex = atmStrikeTbl.addRows(1);			
			atmStrikeTbl.setString(strikeDate_Idx, iNewRowIndex, parseContractMonth(sContractMonth));	// contract month as 'MMM yyyy'

	        for (int i : arrContractMonthRowIDs) {
	        	strikeRate = inputTbl.getString(strike_Idx, i);

				if (strikeRate.equals("Underlying")) {
					sValue = inputTbl.getString(iceUnderlying_Idx, i);

					if (sValue.isEmpty()) {
						logMessage("Value not supplied in CSV Input File for 'ICE Underlying' for Contract Month: '" + sContractMonth + "' / Strike: " + strikeRate + "  -- Cannot set value for ATM Strike Price.", EnumLogLevel.WARN);
					} else {
						atmStrikeTbl.setDouble(atmStrike_Idx, iNewRowIndex, RiskConstants.parseDouble(sValue));
					}
				} else {
					sValue = inputTbl.getString(icePremium_Idx, i);

					if (sValue.isEmpty()) {
						debugMessage("Value not supplied for 'ICE Premium' for Contract Month: '" + sContractMonth + "' / Strike: " + strikeRate);
    				} else {
    					dStrikeLevel = RiskConstants.parseDouble(sValue) / priceMultiplier;

	    				if (strikeRate.equals("ATM CALL")) {
	    		        	// The strike name is written into the input table before its rows are
	    		        	// copied to the output table at the end, so the copies carry it for
	    		        	// updateOutputFileTable.
	    		        	inputTbl.setString(iColStrikeColName, i, (bAdjByValue) ? "+0" : "+1");
	    					atmStrikeTbl.setDouble(atmCall_Idx, iNewRowIndex, dStrikeLevel);
	    				} else if (strikeRate.equals("ATM PUT")) {
	    		        	inputTbl.setString(iColStrikeColName, i, (bAdjByValue) ? "0" : "1");
	    					atmStrikeTbl.setDouble(atmPut_Idx, iNewRowIndex, dStrikeLevel);
	    				} else {
							sStrikeCol = addColForStrike(strikeRate, priceMultiplier);
	    		        	inputTbl.setString(iColStrikeColName, i, sStrikeCol);
	    			        atmStrikeTbl.setDouble(atmStrikeTbl.getColumnIndex(sStrikeCol), iNewRowIndex, dStrikeLevel);
	    				}
	    			}

				}
	        }
		
		}

		// Copy the product's input CSV Table rows to the output table
		StaticTable tbNewTable = inputTbl.createView(inputTbl.getColumnNamesAsString(), arrRowIDs);
		csvOutputTbl.copyRowsFromTable(tbNewTable);

		return atmStrikeTbl;
	}

	// Returns the strike column name for a Strike value of the input CSV file, or null for a
	// value strike without a +/- sign.
	private String addColForStrike(String strikeRate, double priceMultiplier) {
		if (!bAdjByValue) {
			// Relative Strike Factor saved as percentage in header (ie., 70.00% = 0.7)
			return RiskConstants.formatDouble(RiskConstants.parseDouble(strikeRate.substring(0, strikeRate.indexOf("%"))) / 100.0);
		} else if (strikeRate.startsWith("+") || strikeRate.startsWith("-")) {
			// Relative Strike Factor saved as +/- value from ATM
			if (priceMultiplier != 1.0) {
	        	char cStrikeFlag = strikeRate.charAt(0);
	            double dStrikeLevel = RiskConstants.parseDouble(strikeRate.substring(1, strikeRate.indexOf(" "))) / priceMultiplier;

	            return cStrikeFlag + String.valueOf(dStrikeLevel);

			} else
				return strikeRate.substring(0, strikeRate.indexOf(" "));
			
		}
		
		return null;
	}

	/**
	 * Finds the output row by product code, the contract month in its original CSV format and the
	 * strike column name, and writes the volatility into the first match only, divided by 100 and
	 * formatted to four decimals. When no row matches, the value is dropped after a debug message.
	 */
	private void updateOutputFileTable(int productCode, String contractMonth, String strikeColName, double priceMultiplier, double impliedVol, TableAdapter csvFileTbl) {
		int[] arrRowID;
		
		arrRowID = csvFileTbl.findRowIds("[Code] == '" + productCode + "' and [Year / Month] == '" + contractMonth + "' and [Strike ColName] == '" + strikeColName + "'");
		
		if (arrRowID == null || arrRowID.length < 1) {
			debugMessage("Could not find cell in CSV Output File Table with Product Code: " + productCode + ", Contract Month: '" + contractMonth + "', Strike: " + strikeColName);
        	return;
        }
		
		csvFileTbl.setString(iColEndurIV, arrRowID[0], dfICEFormat.format(impliedVol/100));
	}
	
	/**
	 * Used when a per-index CSV has fewer columns than expected, while its header row is still row
	 * 0. Starting at column 2, it expects a CALL column and then a PUT column for each relative
	 * strike in list order. Where the header does not match, it inserts a column filled with "0",
	 * so the later positional copy lines up.
	 */
	private void fabricateMissingColumns(TableAdapter indexStrikesTbl, final String[] arrRelStrikes) {
		String sRelStrike;
		int idx;
		
		idx = 2;
		
		for (final String rs : arrRelStrikes) {
			sRelStrike = rs;

			if (sRelStrike.equals("0")) {
				addColIfMissing(indexStrikesTbl, idx, "CALL");
				++idx;

				addColIfMissing(indexStrikesTbl, idx, "PUT");
				++idx;
			} else {
				addColIfMissing(indexStrikesTbl, idx, sRelStrike, "CALL");
				++idx;

				addColIfMissing(indexStrikesTbl, idx, sRelStrike, "PUT");
				++idx;
			}
		}
	}

	/**
	 * A header matches when, upper-cased, it contains both the strike text and CALL or PUT. An
	 * inserted column takes position idx and shifts the existing one right, so the caller's next
	 * index lands on that shifted column.
	 */
	private void addColIfMissing(TableAdapter indexStrikesTbl, int idx, String sRelStrike, String CallOrPut) {
		String sColValue;

		if (idx >= indexStrikesTbl.getColumnCount()) {
			indexStrikesTbl.setColumnValues(indexStrikesTbl.addColumn(CallOrPut + sRelStrike, EnumColType.String), "0");
		} else {
			sColValue = indexStrikesTbl.getString(idx, 0).toUpperCase();

			if (!(sColValue.contains(sRelStrike) && sColValue.contains(CallOrPut)))
				indexStrikesTbl.setColumnValues(indexStrikesTbl.insertColumn(CallOrPut + sRelStrike, EnumColType.String, idx++), "0");
		}
	}

	/**
	 * Variant for the "0" strike: a header containing "0" or "ATM" together with CALL or PUT
	 * counts as the ATM column.
	 */
	private void addColIfMissing(TableAdapter indexStrikesTbl, int idx, String CallOrPut) {
		String sColValue;
		
		if (idx >= indexStrikesTbl.getColumnCount()) {
			indexStrikesTbl.setColumnValues(indexStrikesTbl.addColumn(CallOrPut + "ATM", EnumColType.String), "0");
		} else {
			sColValue = indexStrikesTbl.getString(idx, 0).toUpperCase();

			if (!((sColValue.contains("0") || sColValue.contains("ATM")) && sColValue.contains(CallOrPut)))
				indexStrikesTbl.setColumnValues(indexStrikesTbl.insertColumn(CallOrPut + "ATM", EnumColType.String, idx++), "0");		
		}
	}

	/**
	 * The copy works by column position, so the CSV columns must already be in the strike table's
	 * order. Double columns are parsed from the CSV text, String columns are copied, and any other
	 * column type is left empty.
	 */
	private void copyData(TableAdapter inputTbl, TableAdapter indexStrikesTbl) {
		// Drop the CSV header row, then copy the values into the strike table, parsing the Double columns

		inputTbl.removeRow(0);

		int row, nr;

		nr = inputTbl.getRowCount();
		
		indexStrikesTbl.addRows(nr);

		for (int c = 0, nc = indexStrikesTbl.getColumnCount(); c < nc; c++) {
			switch (indexStrikesTbl.getColumnType(c)) {
				case Double:
					for (row = 0; row < nr; ++row)
						indexStrikesTbl.setDouble(c, row, RiskConstants.parseDouble(inputTbl.getString(c, row)));
					break;
				case String:
					indexStrikesTbl.copyColumnData(inputTbl, c, c);
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Builds "Date", "ATM Strike", then the call and put columns. Put columns are inserted at the
	 * index just after the ATM put column, which is only set once "0" has been seen; before that
	 * it is -1. Worked example in factor mode with strikes "0,0.3": the columns are +1.0 (call),
	 * 1.0 (put), 0.7 and 1.3, at positions 2 to 5.
	 */
	private TableAdapter initializeIndexStrickeTable(final String[] arrRelStrikes) {
		// Creates the strike table with a Call (+) and a Put (-) column for each relative strike
		
		String sRelStrike;
		
		TableAdapter indexStrikesTbl = new TableAdapter("Index Strike Offset Prices");

		indexStrikesTbl.addColumn("Date", EnumColType.String);
		indexStrikesTbl.addColumn("ATM Strike", EnumColType.Double);

		int iInsertAtColIndex = -1;
		
		for (final String rs : arrRelStrikes) {
			sRelStrike = rs;

			if (sRelStrike.equals("0")) {
				indexStrikesTbl.addColumn((bAdjByValue) ? "+0" : ("+" + RiskConstants.formatDouble(1.0)), EnumColType.Double);
		        iInsertAtColIndex = indexStrikesTbl.addColumn((bAdjByValue) ? "0" : RiskConstants.formatDouble(1.0), EnumColType.Double) + 1;
			} else {
				indexStrikesTbl.addColumn((bAdjByValue) ? ("+" + sRelStrike) : RiskConstants.formatDouble(1.0 + RiskConstants.parseDouble(sRelStrike).doubleValue()), EnumColType.Double);
				indexStrikesTbl.insertColumn((bAdjByValue) ? ("-" + sRelStrike) : RiskConstants.formatDouble(1.0 - RiskConstants.parseDouble(sRelStrike).doubleValue()), EnumColType.Double, iInsertAtColIndex);
			}
		}
		
		return indexStrikesTbl;
	}

	// Builds the strike table of an index from the index's CSV file
	private TableAdapter createIndexStrikeTable(String sInputFilePath, String relativeStrikes_ColValue) {
		TableAdapter inputTbl, indexStrikesTbl;
		
		File f = new File(sInputFilePath);
		
		if (!f.exists()) {
	        logMessage("Index file: '" + sInputFilePath + "' does not exist. Skipping Product!", EnumLogLevel.WARN);
	        return null;
		}

		// Spaces are removed before splitting on commas, so "0, 5, 10" becomes "0", "5" and "10".
		String[] arrRelStrikes = relativeStrikes_ColValue.replaceAll(" ", "").split("\\,");
		indexStrikesTbl = initializeIndexStrickeTable(arrRelStrikes);

		inputTbl = new TableAdapter("CSV");
		inputTbl.importCSV(sInputFilePath, false);

		int n = inputTbl.getColumnCount();
		int m = indexStrikesTbl.getColumnCount();

		if (n > m) {
	        logMessage("Invalid CSV File: '" + sInputFilePath + "' - Number of columns [" + n + "] (relative strike offsets) exceeds expected [" + m + "]. Skipping Product!", EnumLogLevel.ERROR);
	        return null;
		}

		// Missing columns must be added before copyData, because copyData drops the header row
		// that fabricateMissingColumns reads.
		if (n < m) fabricateMissingColumns(inputTbl, arrRelStrikes);
		
		copyData(inputTbl, indexStrikesTbl);

		return indexStrikesTbl;
	}

	// Loads dependent Index and lowest level Element Data
    private void loadElementData(final Element element) {
        // For a CLOSING dataset, the closing-date data of the configured dataset is loaded, with
        // the failure handler falling back to universal data. For a UNIVERSAL dataset, universal
        // data is loaded and an exception is only logged. An index is loaded together with all its
        // parents once per run; other elements are loaded on every call. In the CLOSING branch an
        // exception propagates to the caller.
        switch (datasetInfo.getType()) {
        	case CLOSING:
                if (element instanceof Index) {
                	Index index = (Index)element;
                	if (listLoadedIndex.contains(index))
                		return;
                    
                	index.loadClose(datasetInfo.getClosingDate(), datasetInfo.getDataset(), failureHandler);

                    for (final Element parent : index.getAllParents())
                    	parent.loadClose(datasetInfo.getClosingDate(), datasetInfo.getDataset(), failureHandler);
                    
                    listLoadedIndex.add(index);
                } else element.loadClose(datasetInfo.getClosingDate(), datasetInfo.getDataset(), failureHandler);
                break;

        	case UNIVERSAL:
        		try {
	                if (element instanceof Index) {
	                	Index index = (Index)element;
	                	if (listLoadedIndex.contains(index))
	                		return;
	
	                	index.loadUniversal();
	                	
	                    for (final Element parent : index.getAllParents())
	                    	parent.loadUniversal();
	                    
	                    listLoadedIndex.add(index);
	                } else element.loadUniversal();
	                break;
        		} catch (Exception e) {
        			logMessage("Unable to load Universal " + element.getElementTypeName() + " Data for " + element.getName(), EnumLogLevel.WARN);
        			break;
        		}
	        	
            default:
            	break;
        }
    }

    /**
     * Reloading universal data undoes a closing load; after a universal load there is nothing to
     * undo.
     */
    private void revertElementData(final Element element) {
    	if (datasetInfo.getType().equals(DatasetInfo.EnumDatasetType.CLOSING)) {
    		element.loadUniversal();
    	}
    }

    /**
     * Called only after a closing run. A failure on one index or parent is logged, and the loop
     * carries on with the remaining elements.
     */
    private void revertMarket() {
    	for (Index index : listLoadedIndex) {
    		try {
	    		index.loadUniversal();
	
	    		for (Element parent : index.getAllParents()) {
	    			try {
	    				parent.loadUniversal();
	    			} catch (Exception e) {
	        			logMessage("Unable to Load Universal for " + parent.getName() + " - " + e.getMessage(), EnumLogLevel.WARN);
	        		}
	    		}
    		} catch (Exception e) {
    			logMessage("Unable to Load Universal for " + index.getName() + " - " + e.getMessage(), EnumLogLevel.WARN);
    		}
    	}
    }
 
	/**
	 * Returns the row dimension's grid point table with two added columns: "jDate" (Julian date of
	 * each DateTime) for matching expirations, and "sDate" (dd-MMM-yyyy text) for the input
	 * table's date column.
	 */
	private TableAdapter loadVolatilityGptTable(final VolatilityLayer layer) {
	    VarianceDimension rowDimension = layer.getDimension(EnumVarianceDimension.Row);
	    TableAdapter gptTbl = new TableAdapter(rowDimension.getGridPointTable(true).cloneData());

	    int gptDateTimeCol = gptTbl.getColumnIndex ("DateTime");
	    int gptJDateCol = gptTbl.addColumn ("jDate", EnumColType.Int);
	    int gptsDateCol = gptTbl.addColumn ("sDate", EnumColType.String);
	    
	    for (int row = 0, numEntries = gptTbl.getRowCount(); row < numEntries; ++row) {
		    Date varDateTimePoint = gptTbl.getDate (gptDateTimeCol, row);
		    gptTbl.setInt(gptJDateCol, row, RiskConstants.getCalendar().getJulianDate(varDateTimePoint));
		    gptTbl.setString(gptsDateCol, row, sdfVol.format(varDateTimePoint));
	    }

	    rowDimension.dispose(); rowDimension = null;

	    return gptTbl;
	}

	// Returns the Swap Rate of leg 0 of the transaction as the ATM Strike Price
	private double getATMStrikePrice(final Transaction transaction) {
		TransactionPricer transPricer;
		InstrumentPricer instPricer;
		LegPricer legPricer;
		PricingField swapRatePF;
		double atm_strike_price;

		// The pricers are requested fresh for each contract month, after processIndex has set the
		// leg's start date.
		transPricer = RiskConstants.getValuation().getPricer(transaction);
		instPricer = transPricer.getInstrumentPricer();
		legPricer = instPricer.getLegPricer(0);

		swapRatePF = legPricer.findPricingField(EnumPricingField.SwapRate);
		// Refreshing before the read makes the swap rate reflect the leg's current start date.
		swapRatePF.refresh();
		atm_strike_price = swapRatePF.getValueAsDouble();

		swapRatePF.dispose(); swapRatePF = null;
		legPricer.dispose(); legPricer = null;
		instPricer.dispose(); instPricer = null;
		transPricer.dispose(); transPricer = null;

		return atm_strike_price;
	}
	
	/**
	 * Loops over the strike table columns for one contract month. For each column it picks Put
	 * when the offset is below the ATM threshold and Call otherwise, and sets the strike. It then
	 * solves the volatility for premium × notional and writes the result into the input table and,
	 * in single-file mode, the CSV output. A single catch surrounds the loop, so an exception
	 * leaves the remaining strikes of this month unprocessed.
	 */
	private void processContractMonth(final Transaction transaction, final Leg leg, final double atm_strike_price, final double dTolerance, final int iMaxIteration,
			int vol_row, final int contractMonth_idx, final TableAdapter indexStrikesTbl, final TableAdapter inputTbl, final int productCode, final double priceMultiplier,
			final TableAdapter csvOutputTbl) {
		Double notional;
		double imp_vol;
		double relativeStrike;
		double strikeRate;
		double relativeStrikeLookUp;		
		double premium, relativeStrike_Premium, notional_Strike_Price;
		
		String relativeStrike_ColValue;

		notional = leg.getProfile(0).getValueAsDouble(EnumProfileFieldId.Notional);
		debugMessage("\tNotional = " + notional);

		// Offsets below this value are priced as Puts, the others as Calls
		relativeStrike = (bAdjByValue) ? 0.0 : 1.0;

		try {
			// Strike columns follow the "Date" and "ATM Strike" columns; index files start one column later
			int firstStrikeIndex = (bSingleInputFileFormat) ? 2 : 3;

			for (int relativeStrike_idx = firstStrikeIndex, msc = indexStrikesTbl.getColumnCount(); relativeStrike_idx < msc; relativeStrike_idx++) {
				// Locate the column name of the Relative Strike to be processed
				relativeStrike_ColValue = indexStrikesTbl.getColumnName(relativeStrike_idx);

				debugMessage("\tCalculating Volatility for Relative Strike Offset => " + relativeStrike_ColValue);
				relativeStrikeLookUp = RiskConstants.parseDouble(preParse(relativeStrike_ColValue));

				relativeStrike_Premium = indexStrikesTbl.getDouble(relativeStrike_idx, contractMonth_idx);
				debugMessage("\t  RelativeStrikePremium = " + dfStrikeFormat.format(relativeStrike_Premium));

				if (relativeStrikeLookUp < relativeStrike) 
				   leg.setValue(EnumLegFieldId.PutCall, "Put");
				else 
				   leg.setValue(EnumLegFieldId.PutCall, "Call");

				// Factor mode with ATM 80 and column "0.7" gives a strike of 56 and a Put. Value
				// mode with ATM 80 and "-5" gives 75 and a Put, while "+0" gives 80 and a Call. A
				// negative result, such as ATM 3 with "-5", is raised to a strike of 0.
				notional_Strike_Price = (bAdjByValue) ? atm_strike_price + relativeStrikeLookUp : atm_strike_price * relativeStrikeLookUp;
				
				if (notional_Strike_Price < 0)
					strikeRate = 0.0;
				else {
					strikeRate = notional_Strike_Price; 
				}

				debugMessage("\t  Setting Rate(Strike) to ATM Strike " + ((bAdjByValue) ? "+" : "*") + " Offset = " + dfStrikeFormat.format(strikeRate));
				leg.setValue(EnumLegFieldId.Rate, strikeRate);

				premium = (relativeStrike_Premium * notional);
				debugMessage("\t  PremiumValue = " + dfStrikeFormat.format(premium));

				// The quotient is the strike table premium itself, so premiums below 0.000001 get
				// a volatility of 0. With zero notional the quotient is NaN, the test fails and
				// the volatility is also 0.
				if (premium / notional >= 0.000001)
					imp_vol = calculateRelativeVolatility(transaction, premium, dTolerance, iMaxIteration);
				else
					imp_vol = 0.0;

				// A row index of -1 means no grid point matched this contract month, so the
				// volatility is calculated but not stored.
				if (vol_row > -1) updateVolMatrix(inputTbl, vol_row, dfStrikeFormat.format(relativeStrikeLookUp), imp_vol);

				if (bSingleInputFileFormat) {
					// Converts the strike table date back to the CSV's own contract month text,
					// for example "Mar 2024" back to "Mar-24", so the output row can be found.
					updateOutputFileTable(productCode, sdfContractMonth.format(sdfStrikeTbl.parse(indexStrikesTbl.getString(indexStrikesTbl.getColumnIndex("Date"), contractMonth_idx))),
										  relativeStrike_ColValue, priceMultiplier, imp_vol, csvOutputTbl);
				}
			}

		} catch (Exception e) {
			logMessage("Exception Raised in processContractMonth => " + e, EnumLogLevel.FATAL);
		}
		
	}

	/**
	 * "+5" becomes "5" and "+0" becomes "0", so parseDouble reads the offset; put columns such as
	 * "-5" keep their sign.
	 */
	private String preParse(String relativeStrike_ColValue) {
		if (relativeStrike_ColValue.startsWith("+"))
			return relativeStrike_ColValue.substring(1);		// remove + sign from beginning
		return relativeStrike_ColValue;							// leave - sign as is
	}

	/**
	 * Sets the volatility pricing field, reprices and returns the PV. When setting or refreshing
	 * throws, the exception is logged and whatever PV the field already holds is returned.
	 */
	private double getPvFromPricer(final VariablePricingField volatilityPF, final PricingField pvPF, double price) {
		try {
			volatilityPF.setValue(price);
			pvPF.refresh();
			return pvPF.getValueAsDouble();
		} catch (Exception e) {
			logMessage("Exception Raised in getPv => " + e, EnumLogLevel.FATAL);
		}
		
		return pvPF.getValueAsDouble();
	}

	/**
	 * Each iteration prices twice, at v and at v + dDelta, and estimates the slope as the
	 * difference divided by dDelta. The step -f(v)/slope is clamped to ±1. Example: f(30) = 0.5
	 * and f(30.01) = 0.51 give a slope of 1 and a step of -0.5, so the next guess is 29.5. With
	 * f(30) = 5 the step is clamped to -1, giving 29. When the step is within tolerance or the
	 * slope is 0, the current guess is returned, not the stepped one.
	 */
	private double NewtonRaphson (final VariablePricingField volatilityPF, final PricingField pvPF, double dTolerance, double dTargetPv, double dDelta, double dNewton_StartValue, int iMaxNoIterations) {
		// Postcondition : change in value <= tolerance, or the maximum number of iterations is reached
	
		double val_diff, dr_val_diff, dpv_dr;
		
		iNumIterations = 0;

		while (iNumIterations < iMaxNoIterations) {
			val_diff = getPvFromPricer(volatilityPF, pvPF, dNewton_StartValue) - dTargetPv;
			// value difference caused by a change of dDelta in the volatility
			dr_val_diff = getPvFromPricer(volatilityPF, pvPF, dNewton_StartValue + dDelta) - dTargetPv;
						
			dpv_dr = (dr_val_diff - val_diff) / dDelta;

			if (dpv_dr == 0) {
				debugMessage("   * Solution Found -- Delta Diff = " + dpv_dr);
				debugMessage("     Diff: " + val_diff + " | DiffDeltaX: " + dr_val_diff + " | DeltaX: " + dDelta);
				break;
			}
			
			// Limit the Newton step to +/-1.0
			double newton_update_increment = -val_diff / dpv_dr;
			
			if (newton_update_increment > 1.0) newton_update_increment = 1.0;
			if (newton_update_increment < -1.0) newton_update_increment = -1.0;
			
			// The pricing field is left set to the last value tried (v + dDelta), not to the
			// returned guess.
			double new_guess = dNewton_StartValue + newton_update_increment;

			// check if change in value is smaller or equal to tolerance
			if (Math.abs(new_guess - dNewton_StartValue) <= dTolerance) {
				debugMessage("   * Solution Found -- New Guess (" + Math.abs(new_guess - dNewton_StartValue) + ") within Tolerance (" + dTolerance + ")");
				debugMessage("     Prev Value: " + dNewton_StartValue + " | New Value: " + new_guess);
				break;
			}
			
			dNewton_StartValue = new_guess;	// update guess for next iteration
			iNumIterations++;
		}
		
		return dNewton_StartValue;
	}

	/**
	 * Only the leg pricer is returned and the caller disposes it; the transaction and instrument
	 * pricers are disposed here.
	 */
	private LegPricer getPricer(final Transaction transaction) {
		TransactionPricer transPricer;
		InstrumentPricer instPricer;
		LegPricer legPricer;
		
		transPricer = RiskConstants.getValuation().getPricer(transaction);
		instPricer = transPricer.getInstrumentPricer();
		legPricer = instPricer.getLegPricer(0);	// for the purposes of these calculations, we only need leg 0
		
		instPricer.dispose(); instPricer = null;
		transPricer.dispose(); transPricer = null;

		return legPricer;
	}
	
	/**
	 * The search runs in percentage points: a field value of 0.431 starts the search at 43.1. The
	 * callers divide the result by 100 before storing it. The target PV is the premium already
	 * multiplied by notional in processContractMonth.
	 */
	private double calculateRelativeVolatility (final Transaction transaction, double dTargetPv, double dTolerance, int iMaxIteration) {
		double dInitVol, 
			   dReturnVal;
		
		VariablePricingField volatilityPF;
		PricingField pvPF;
		LegPricer legPricer;
		
		legPricer = getPricer(transaction);

		volatilityPF = (VariablePricingField)legPricer.findPricingField(EnumPricingField.Volatility);
		pvPF = legPricer.findPricingField(EnumPricingField.Pv);

		dInitVol = volatilityPF.getValueAsDouble() * 100.0;	

		debugMessage("\t  Initial Vol = " + dfStrikeFormat.format(dInitVol));

		// Sets the field to the starting value before the search; the returned PV is not used.
		getPvFromPricer(volatilityPF, pvPF, dInitVol);

		// uses current vol as starting value		
		dReturnVal = NewtonRaphson(volatilityPF, pvPF, dTolerance, dTargetPv, 0.01, dInitVol, iMaxIteration);

		debugMessage("\t  Volatility = " + dfStrikeFormat.format(dReturnVal) + " (Number of Iterations in Approximation => " + iNumIterations + ")");

		volatilityPF.dispose(); volatilityPF = null;
		pvPF.dispose(); pvPF = null;
		legPricer.dispose(); legPricer = null;

		return dReturnVal;
	}

	/**
	 * Converts the percentage back to the input table's scale, so 43.1 is stored as 0.431, and
	 * only when a column has exactly the given strike name.
	 */
	private void updateVolMatrix(TableAdapter inputTbl, int vol_row_idx, String relativeStrike_ColValue, Double dImpliedVol) {
		if (inputTbl.isValidColumn(relativeStrike_ColValue)) {
			int strike_inputTblIdx = inputTbl.getColumnIndex(relativeStrike_ColValue);
			
			inputTbl.setDouble(strike_inputTblIdx, vol_row_idx, (dImpliedVol)/100.0 );
		} else
			debugMessage("Column name '" + relativeStrike_ColValue + "' not in Vol Input Table - Can't update vol matrix for this Strike Price");
			
	}
	
	/**
	 * Works row by row over every column. Leading zeros take the row's first non-zero value and
	 * trailing zeros its last, while interior zeros and all-zero rows stay as they are. Example:
	 * [0, 0, 0.3, 0, 0.4, 0] becomes [0.3, 0.3, 0.3, 0, 0.4, 0.4]. The string date column must
	 * already be removed, because every column is read as a double.
	 */
	private void proliferateNonZeroVols(final TableAdapter vTbl) {
		logMessage("Expanding Outlying Non-Zero Volatility Values", EnumLogLevel.INFO);

		double d, dd;
		int c, cc, nc, nr, r;

		nr = vTbl.getRowCount();
		nc = vTbl.getColumnCount();
		
		for (r = 0; r < nr; r++) {
			// Leading 0.0 vols take the first non-zero vol of the row
			for (c = 0; c < nc; c++) {
				if ((d = vTbl.getDouble(c, r)) != 0.0) {
					while (--c >= 0) {
						vTbl.setDouble(c, r, d);
					}
					break;
				}
			}

			// Trailing 0.0 vols take the last non-zero vol of the row
			for (cc = nc - 1; cc >= 0; cc--) {
				if ((dd = vTbl.getDouble(cc, r)) != 0.0) {
					while (++cc < nc) {
						vTbl.setDouble(cc, r, dd);
					}
					break;
				}
			}
		}
	}

	/**
	 * A failed universal save is logged as a warning and does not stop the run.
	 */
	private void saveUniversal(final Volatility voldef) {
		try {
			logMessage("Saving Universal Data for " + RiskConstants.formatDate(RiskConstants.getMarketObject().getCurrentDate()), EnumLogLevel.INFO);
			voldef.saveUniversal();
		} catch (Exception e) {
			logMessage("Cannot save 'Universal' - " + e.getMessage(), EnumLogLevel.WARN);
		}
	}

	/**
	 * Display-only runs write nothing into the volatility and only undo the closing load.
	 * Otherwise the zero-filled table becomes the Mid input of layer 0, and the closing and
	 * universal saves are checked independently. The universal save requires the closing date to
	 * equal the market date captured at the start. In every case the volatility is reverted to
	 * universal data for closing datasets afterwards.
	 */
	private void storeVolatilitySurface(final String sVolDef, TableAdapter inputTbl) {
		logMessage("Evaluating Store Options for Vol Surface for '" + sVolDef + "'", EnumLogLevel.INFO);

		if (volSaveInfo.getType().equals(EnumVolDataSaveOptions.DISPLAY_ONLY)) {
			Volatility voldef = (Volatility) RiskConstants.getMarketObject().getVarianceData(sVolDef);
			revertElementData(voldef);
			voldef.dispose();
			return;
		}
		
		proliferateNonZeroVols(inputTbl);	// Makes any leading or trailing 0.0 vol values take on first non-zero values encountered.

		Volatility voldef = (Volatility) RiskConstants.getMarketObject().getVarianceData(sVolDef);
		VolatilityLayer layer;
		
		layer = voldef.getLayer(0);
		layer.setInputFromTable(inputTbl.getTable(), EnumVarianceInput.Mid);	// Set values from table
		
		layer.dispose();
		layer = null;
		
		if (volSaveInfo.getType().isClosing()) {
			logMessage("Saving Closing Data (" + volSaveInfo.getDataset().getName() + ") " +
						"for " + RiskConstants.formatDate(datasetInfo.getClosingDate()), EnumLogLevel.INFO);
			
			voldef.saveClose(datasetInfo.getClosingDate(), volSaveInfo.getDataset());
		}
		
		if (volSaveInfo.getType().isUniversal()) {
            if (datasetInfo.getClosingDate().equals(dtOriginalMarketDate)) {
                updateStatus("Saving Universal Data", 85);
                saveUniversal(voldef);
            } else logMessage("Cannot Save Universal for a Date Other Than Today!", EnumLogLevel.ERROR);
        }

		revertElementData(voldef);
		voldef.dispose();
		voldef = null;
	}
	
	// Prices the transaction template for each contract month of the strike table, locates the
	// matching grid point of the volatility and calculates the implied volatilities of the strikes.
	private void processIndex (final Transaction transaction, TableAdapter indexTbl, int numPeriods, double dTolerance, int iMaxIteration,
			                   String sVolDef, TableAdapter inputTbl, TableAdapter gptTbl, int productCode, double priceMultiplier, TableAdapter csvOutputFileTbl) {
		Leg transactionLeg = transaction.getLeg(0);
		
		int vol_strike_table_cnt = indexTbl.getRowCount();
		int date_idx = indexTbl.getColumnIndex("Date");

		int vol_sdate_idx = gptTbl.getColumnIndex("sDate");		// Expiration date string for the Date column of the input table
		int vol_label_idx = gptTbl.getColumnIndex("Label");		// Grid point label, the row of the input table

		// First expiration date of Vol Def (FROM GRID POINT TABLE)
		int min_expiration_vol_julian_date = gptTbl.getInt(gptTbl.getColumnIndex("jDate"), 0);

		int period_expiration_date;
		double atm_strike_price;
		boolean bIsScheduleValid;
		String date_val;

		int tran_periods_cnt = Math.min(numPeriods, vol_strike_table_cnt);

		if (bSingleInputFileFormat)
			tran_periods_cnt = vol_strike_table_cnt;

		logMessage(tran_periods_cnt + " Contract Months will be processed.", EnumLogLevel.INFO);

		for (int vol_month = 0; vol_month < tran_periods_cnt; ++vol_month) {
			date_val = indexTbl.getString(date_idx, vol_month);

			// The contract month text becomes the leg's start date, and prepareForPricing is
			// called before the schedule check and pricing read it.
			transactionLeg.setValue(EnumLegFieldId.StartDate, date_val);
			
			transaction.prepareForPricing();
			
			bIsScheduleValid = resetsColumnExists(transaction);	// may not be a valid column based on if a float leg, fx, etc...

			period_expiration_date = getExpirationDate(bIsScheduleValid, transactionLeg, date_val);
			
			if (period_expiration_date < min_expiration_vol_julian_date) {
				logMessage("Contract Month " + date_val + " from Input CSV file for Vol " + sVolDef + " / Expiration Date " + sdfVol.format(RiskConstants.getCalendar().getDate(period_expiration_date)) +
						   " occurs before first Expiration Date " + sdfVol.format(RiskConstants.getCalendar().getDate(min_expiration_vol_julian_date)) + " in Active Grid Point Table.", EnumLogLevel.WARN);

				if (bSingleInputFileFormat) {
					logMessage("Implied Volatility will be calculated but cannot be stored in the Volatility Matrix for this Contract Month.", EnumLogLevel.WARN);
				} else {
	                continue;
				}

			}
			
			atm_strike_price = getATMStrikePrice(transaction);

			debugMessage("ATM Strike Price (" + date_val + ") = " + dfStrikeFormat.format(atm_strike_price));

			// Get the Vol Def row for the expiration date of this contract month (FROM GRID POINT TABLE)
			int[] arrVolRows = gptTbl.findRowIds("[jDate] == " + period_expiration_date);
			int vol_row_idx = -1;
			
			if (arrVolRows.length < 1) {
				logMessage("Expiration/GridPoint Label not found in Vol Def " + inputTbl.getName() + " for Expiration Date: " +
						   sdfVol.format(RiskConstants.getCalendar().getDate(period_expiration_date)) + " / jDate: " + period_expiration_date, EnumLogLevel.WARN);

				if (bSingleInputFileFormat) {
					logMessage("Implied Volatility will be calculated but cannot be stored in the Volatility Matrix for this Contract Month.", EnumLogLevel.WARN);
				} else {
					continue;
				}

			} else {
				final int jentry = arrVolRows[0];	// Get the first one
	
				// The grid point label identifies the input table row, and its date text fills
				// column 0. That non-empty date is what the per-index output filter at the caller
				// keeps.
				vol_row_idx = inputTbl.getRowIndex(gptTbl.getString(vol_label_idx, jentry));
				inputTbl.setString(0, vol_row_idx, gptTbl.getString(vol_sdate_idx, jentry));
			}

			processContractMonth(transaction, transactionLeg, atm_strike_price, dTolerance, iMaxIteration, vol_row_idx, vol_month, indexTbl, inputTbl, productCode, priceMultiplier, csvOutputFileTbl);
		}

		// Disposes the leg taken from the transaction; the transaction itself is disposed by the
		// caller.
		transactionLeg.dispose(); transactionLeg = null;
	}

	// Helper to retrieve the expiration date

	private int getExpirationDate(boolean bIsScheduleValid, Leg leg,  String strike_table_month) {
		int trade_expiration_date;
		Date dtContractMonth;
		
		if (bIsScheduleValid) {
			// Expiration is the last day of the contract month
			try {
				dtContractMonth = sdfXL.parse(strike_table_month);		// string date for the month
				trade_expiration_date = RiskConstants.getCalendar().getJulianDate(symLOM.evaluate(dtContractMonth, true));
			} catch (Exception e) {
				logMessage("Invalid Date Format in CSV file: '" + strike_table_month + "'; must be similar format to 'mmm YYYY' like 'Jun 2011' - " + e.getMessage(), EnumLogLevel.ERROR);
				trade_expiration_date = 0;
			}
		} else {
			trade_expiration_date = RiskConstants.getCalendar().getJulianDate(((Option)leg.getOptions().getItem(0)).getValueAsDate(EnumOptionFieldId.EndExerciseDate));
		}
		
		return trade_expiration_date;
	}

	/**
	 * Any exception while reading the model inputs is treated as no resets column, so
	 * getExpirationDate falls back to the option's end exercise date.
	 */
	private boolean resetsColumnExists(Transaction tran) {
		TableAdapter inputTbl;
		boolean bResetsColExists;

		try {
			// Get the model inputs table of the transaction
			inputTbl = new TableAdapter(tran.getModelInputs().asTable());
			
			bResetsColExists = inputTbl.isValidColumn("resets");
			
			inputTbl.dispose();
			inputTbl = null;
		} catch (Exception e) {
			bResetsColExists = false;
		}
		
		return bResetsColExists;
	}

	/**
	 * The multi-select value is turned into an IN list: single quotes are doubled and each comma
	 * becomes "','", so "A,B" becomes ('A','B'). An invalid result is logged as fatal and returned
	 * as null.
	 */
	private TableAdapter getUserTable(String sProductName) {
		String sSQL;
		TableAdapter table;
		
		logMessage("Loading Product Info From User Table", EnumLogLevel.INFO);

		sSQL = "SELECT template_name, index_1, product_name, product_code, relative_strikes, relative_strike_type, volatility_name, num_periods, price_multiplier FROM user_mpv_configuration "
			 + "WHERE product_name in ('" + sProductName.replace("'", "''").replaceAll(",", "','") + "')";

		table = new TableAdapter(RiskConstants.getIO().runSQL(sSQL));
		
		if (table == null || !table.isValid()) {
			logMessage("UserTable user_mpv_configuration does not exist, is empty, or no rows satisfy selection criteria.  Terminating!", EnumLogLevel.FATAL);
			table = null;
		} else
			table.setName("user_mpv_configuration");

		return table;		
	}

	/**
	 * Messages are logged at DEBUG level only when the configuration enables debug messages.
	 */
	private void debugMessage(final String message) {
		if (bDebugMessagesEnabled) {
			logMessage(message, EnumLogLevel.DEBUG);		
		}
	}

	/**
	 * Does nothing: this report leaves the scenario unchanged.
	 */
	@Override
	protected void modifyScenario(final Configuration cfg, final Scenario scenario) throws Exception {

	}

}
