/*
 * Runs a volatility calibration from a report configuration: it sets the market date to the
 * dataset's closing date and loads closing or universal data, then builds one objective function
 * from the configured calibration templates and minimizes it with a downhill simplex. Next it
 * optionally validates the fitted parameters, writes them into the target volatility's input
 * table, and saves closing or universal data as configured. The no-calibration return, a runtime
 * failure in the optimizer and the normal return each call restoreMarket, which puts the market
 * date and data back. Results come back as a one-column table of three nested tables: optimizer
 * statistics with parameters, calibrated details, and a footer with the initial parameters.
 */
package com.fennerix.risk.service.plugin.report.calibration;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.market.DataSet;
import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.math.DownhillSimplex;
import com.fennerix.openrisk.math.Optimizer;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumInitializeOption;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumObjectiveFunction;
import com.fennerix.risk.common.enums.EnumVolDataSaveOptions;
import com.fennerix.risk.common.util.CalibrationItem;
import com.fennerix.risk.common.util.PricingModelInfo;
import com.fennerix.risk.common.util.PricingModelParamDetails;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.misc.DatasetInfo;
import com.fennerix.risk.util.misc.ValidationSettings;
import com.fennerix.risk.util.misc.VolDataSaveInfo;
import com.fennerix.risk.util.tools.objective.OptionSwaptionObjective;
import com.fennerix.risk.util.tools.objective.OptionSwaptionValidator;
import com.fennerix.risk.util.tools.objective.TemplateInfo;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class VolatilityCalibration extends ReportBase {

	/**
	 * Passed to ReportBase as this report's version number.
	 */
	private static final int XML_VERSION = 3;
	
	/**
	 * Report for Volatility Calibration.
	 */
	public VolatilityCalibration() {
		super("VLC", "Volatility Calibration", XML_VERSION, new VolatilityCalibrationOutput());
	}

	public VolatilityCalibration(String reportCode, String description, int version, OutputReportBase outputReport) {
		super(reportCode, description, version, outputReport);
	}

	/**
	 * Runs the Report based on the Provided Configuration and returning the
	 * output as an adapter.
	 * 
	 * @param cfg
	 *            - Configuration options for this report.
	 * @return Adapted table which can be consumed.
	 */
	public TableAdapter computeCfgResults(Configuration cfg) {

		// Captured before the market date is overwritten below, so restoreMarket can put it back.
		Date currentDate = RiskConstants.getMarketObject().getCurrentDate();

		DatasetInfo datasetInfo = CfgUtilities.extractDatasetInfo(cfg, ConfigurationFieldType.CURVE_DATE);
		Date closingDate = datasetInfo.getClosingDate();
		EnumObjectiveFunction objFunction = EnumObjectiveFunction.fromName(CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CALIBRATION_OBJECTIVE));
		// The date is set before loading so the closing data is read for the closing date.
		RiskConstants.getMarketObject().setCurrentDate(closingDate);
		switch (datasetInfo.getType()) {
		case CLOSING:
			// Each element that fails to load is logged as a warning and the handler returns true.
			RiskConstants.getMarketObject().loadClose(closingDate, datasetInfo.getDataset(), new DataSet.FailureHandler() {
				public boolean handleFailure(Element element) {
					logMessage("Unable to Load Close for " + element.getElementTypeName() + " - " + element.getName(), EnumLogLevel.WARN);
					return true;
				}
			});
			break;
		case UNIVERSAL:
			RiskConstants.getMarketObject().loadUniversal();
			break;
		// Any other dataset type loads nothing, leaving the market data as it already is.
		default: // do nothing.
		}

		// Extract Report options.
		ValidationSettings            valSettings = CfgUtilities.extractValidationSettings(cfg);
		List<CalibrationItem>         calibList = CfgUtilities.getCalibrationList(cfg);
		PricingModelInfo              modelInfo = CfgUtilities.extractPricingModelInfo(cfg);
		PricingModelInfo       overrideModelInfo = CfgUtilities.extractOverridePricingModelInfo(cfg);
		// Simplex specific items:
		double           totalError              = CfgUtilities.getFieldValueAsDouble( cfg, ConfigurationFieldType.USER_DEFINED, "Epsilon (Total Error)"         );  
		                                           CfgUtilities.getFieldValueAsDouble( cfg, ConfigurationFieldType.USER_DEFINED, "Epsilon (Algorithm Convergence)"         );
		double           perturbation            = CfgUtilities.getFieldValueAsDouble( cfg, ConfigurationFieldType.USER_DEFINED, "Perturbation"                  );   
		double           resetPerturbation       = CfgUtilities.getFieldValueAsDouble( cfg, ConfigurationFieldType.USER_DEFINED, "Reset Perturbation"            );
		int              maxIter                 = CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.MAX_ITER                                      );
		int              resetIter               = CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.USER_DEFINED, "Reset Iterations"            );  
		int              resetStop               = CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.USER_DEFINED, "Stop Reset Iterations"       );  
		int              seed                    = CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.RANDOM_NUM_SEED                               );

		OptionSwaptionObjective fnObj = null;
		String arrTemplateLabels[], arrTemplateSecondaryLabels[];
		
		String volToUpdate  = "";
		updateStatus("Loop through Calibrations", 10);
		// Each item is handled in its own try, so a failing template is logged and skipped while
		// the others still feed the objective; if all fail, fnObj stays null.
		for (CalibrationItem cInfo : calibList) {
			try {
				int templateID = cInfo.getTemplateID();
				// Only the first template that gets this far sets the volatility name; later
				// templates reuse it.
				if (volToUpdate.isEmpty()) {
					logMessage("Extract Vol Info", EnumLogLevel.INFO);
					volToUpdate = RiskUtilities.getVolatility(RiskUtilities.getCurveFromTemplate(templateID),
							RiskUtilities.getInsTypeFromTemplate(templateID), modelInfo.getPricingModel());
				}
				List<String> rowLabels = cInfo.getCalibrationDetails();
				arrTemplateLabels 		   = new String[rowLabels.size()];
				arrTemplateSecondaryLabels = new String[rowLabels.size()];
				boolean isOption = cInfo.getToolset().equals(EnumToolset.Option);
				
				int idx = 0;
				logMessage("Loop Through Descriptions", EnumLogLevel.INFO);				
				for (String desc : rowLabels) {					
					if (!isOption) {
						// Swaption descriptions split on "X", so "1YX5Y" gives "1Y" and "5Y". A
						// description without "X" makes labels[1] throw, which the catch below
						// logs, dropping that template.
						String labels[] = desc.split("X");
						arrTemplateLabels[idx] 	            = labels[0];
						arrTemplateSecondaryLabels[idx++]   = labels[1]; // for Swaptions store forward labels separately.												
					} else {
						arrTemplateLabels[idx++] = desc;						
					}
				}
				//	Add Template Information to the Objective Function.
				logMessage("Add Template Info", EnumLogLevel.INFO);
				// Options carry the strike method, while swaptions carry the second label set.
				TemplateInfo tInfo = isOption ? new TemplateInfo(templateID, arrTemplateLabels, cInfo.getStrikeMethod()) : new TemplateInfo(templateID, arrTemplateLabels, arrTemplateSecondaryLabels);
				// Create or Add to Function.
				if (null == fnObj) {							
					// The first template creates the objective with the model info and seed; each
					// later one is appended to it.
					fnObj = new OptionSwaptionObjective(overrideModelInfo, modelInfo, volToUpdate, tInfo, seed, objFunction);
				} else {
					fnObj.addTemplateInfo(tInfo);
				}
			} catch (Exception e) {
				logMessage(e.getMessage(), EnumLogLevel.ERROR);				
			}
		}
		// No calibrations could be found at all.
		if (null == fnObj) {
			// Same three-row layout as a normal result, but the overall and footer tables are
			// empty and the details table is freshly created.
			restoreMarket(currentDate, datasetInfo);
			TableAdapter overall = new TableAdapter();
			overall.addColumn("crystal",  EnumColType.Table);			
			overall.setTable(0, overall.addRows(1), createOverallTable());
			overall.setTable(0, overall.addRows(1), OptionSwaptionValidator.createCalibratedDetailsTable());
			overall.setTable(0, overall.addRows(1), createFooterTable());
			return overall;
		}

		// Minimizing Objective Function
		DownhillSimplex opt = new DownhillSimplex();
				
		// Progress climbs 10, 20, 50, 65, 75, 85 as the calibration proceeds.
		updateStatus("Initialize Variables", 20);
		
		// Set Variables
		opt.setPerturbation(perturbation);
		opt.setResetPerturbation(resetPerturbation);
		opt.setErrorTolerance(totalError);
		opt.setMaxIterationCount(maxIter);
		opt.setResetIteration(resetIter);
		opt.setStopResets(resetStop);
		opt.setSeed(seed);
		
		// Do we want to randomly guess values?
		boolean useRandomGuess = modelInfo.getInitializeOption().equals(EnumInitializeOption.RANDOM);	
		// With random guesses the constraints hold only the bounds; otherwise the objective's
		// initial values are also passed as the starting point.
		opt.setUseRandomGuess(useRandomGuess);
		
		// Create Constraints
		Optimizer.Constraints constraints = useRandomGuess 
				               ? opt.createConstraints(fnObj.getLowerBound(), fnObj.getUpperBound())
				               : opt.createConstraints(fnObj.getLowerBound(), fnObj.getUpperBound(), fnObj.getInitialValues());

		updateStatus("Optimize Volatility", 50);					
		Optimizer.Solution soln;
		try {
			soln = opt.optimize(fnObj, constraints);
		} catch (RuntimeException e) {
			// The market is restored before the exception propagates so the caller sees the
			// original date and data.
			restoreMarket(currentDate, datasetInfo);
			throw e;
		}
		// Validate the solution
		double volParams[] = soln.getValues();
		// Built even without validation settings, because the details table below always comes
		// from the validator.
		OptionSwaptionValidator validator = new OptionSwaptionValidator(fnObj, valSettings, volParams, logger);
		
		if (valSettings != null) {
			// Validation runs only for models with one or two parameters; larger models get a
			// warning instead.
			if (volParams.length > 2) {
				logMessage("Validation not available for Pricing Models with more than 2 Parameters", EnumLogLevel.WARN);
			} else {
				updateStatus("Validate Solution", 65);
				validator.validateSolution();
			}
		}
		TableAdapter tblDetails = validator.getCalibratedVolDetails();

		VolDataSaveInfo saveOptions = CfgUtilities.extractVolDataSaveInfo(cfg, ConfigurationFieldType.VOLATILITY_DATA_SAVE_OPTIONS);
		EnumVolDataSaveOptions saveType = saveOptions.getType();
		// Nothing is written back when no volatility name was resolved or the save option is
		// DISPLAY_ONLY.
		if (volToUpdate != null && !volToUpdate.isEmpty() && !saveType.equals(EnumVolDataSaveOptions.DISPLAY_ONLY)) {
			Volatility vol = (Volatility) (Object) RiskConstants.getMarketObject().getVarianceData(volToUpdate);
			Table inputTable = vol.getLayer(0).getInputTable();			
			if (inputTable != null) {									
				String labels[]     = modelInfo.getLabels();
				int    paramCount = labels.length;
				// The model's labels index volParams by position: parameter p goes into column 0
				// of the input-table row named labels[p]. A label with no matching row is logged,
				// and the remaining parameters are still written.
				for (int p = 0; p < paramCount; p++) {
					try {						
						inputTable.setDouble(0, inputTable.getRowId(labels[p]), volParams[p]);
					} catch (Exception e) {
						logMessage("Invalid Row Label: '" + labels[p] + "' in Volatility: '" + volToUpdate + "'", EnumLogLevel.ERROR);						
					}
				}
				// The edited table is applied to the volatility before any save, so the saves hold
				// the fitted values.
				vol.setInputFromTable(inputTable);
				
				// Closing and universal saves are checked independently, so one save type may
				// trigger both.
				if (saveType.isClosing()) {
					updateStatus("Saving Closing Data", 75);
					try {   vol.saveClose(closingDate, saveOptions.getDataset());  } 
					catch (Exception e) { logMessage("Unable to Save Closing Data -- " + e.getMessage(), EnumLogLevel.ERROR); }
				}
				// This runs before restoreMarket, so the market date is still the closing date
				// here; the error message refers to that condition.
				if (saveType.isUniversal()) {
					updateStatus("Saving Universal Data", 85);
					try { vol.saveUniversal(); }
					catch (Exception e) { logMessage("Cannot save 'Universal' if the Market Manager Date is not set to Today!", EnumLogLevel.ERROR); }
				}
			}
		}
		
		restoreMarket(currentDate, datasetInfo);
		
		TableAdapter overall = createOverallTable();
		int row = overall.addRows(1);
		int col = 0;
		// Values are written by position and must follow createOverallTable's column order; time
		// and solution_type are skipped. With three parameters, param1 to param3 are filled and
		// param4 and param5 stay empty.
		overall.setDouble(col++, row, soln.getOptimumError()); 
		overall.setInt   (col++, row, soln.getIterationCount());
		overall.setInt   (col++, row, maxIter                 );
		overall.setDouble(col++, row, totalError              );
		overall.setInt   (col++, row, soln.getValuationsCount());
		col++; // time is left unset
		col++; // solution_type is left unset
		// Only five param columns exist, so parameters beyond the fifth are not written.
		for (int i = 0; i < Math.min(volParams.length, 5); i++) 
			overall.setDouble(col++, row, volParams[i]);
		
		TableAdapter footer = createFooterTable();
		// Initial values go through formatSolution before being printed, so they appear in the
		// same form as the solution.
		double initParams[] = fnObj.formatSolution(fnObj.getInitialValues());
		footer.setString(0, footer.addRows(1), buildParamsString(initParams, modelInfo));

		TableAdapter tblResults = new TableAdapter();
		tblResults.addColumn("crystal",  EnumColType.Table);			
		tblResults.setTable(0, tblResults.addRows(1), overall);
		tblResults.setTable(0, tblResults.addRows(1), tblDetails);
		tblResults.setTable(0, tblResults.addRows(1), footer);

		return tblResults; 
	}
		 
	/**
	 * Formats the initial parameters as "label = value" pairs.
	 * @param initVal
	 * @param modelInfo
	 * @return - formatted initial parameters.
	 */
	private String buildParamsString(double initVal[], PricingModelInfo modelInfo) {
		// Pairs each pricing-model detail with initVal by position, so initVal needs at least one
		// entry per detail.
		int idx = 0;
		String  sInitialParams = "";
		// Prints up to eight decimals and drops trailing zeros, so 0.25 prints as "0.25".
		DecimalFormat fmt = new DecimalFormat("#.########");
		for (PricingModelParamDetails detail : (List<PricingModelParamDetails>) (List) modelInfo.getPricingModelDetails()) {
			sInitialParams += (detail.getLabel() + " = " + fmt.format(initVal[idx++]) + " | ");
		}
		if (sInitialParams.isEmpty())
			throw new OpenRiskException("Initial parameters should not be empty!");
		// Removes the final three-character " | ": labels a and b with values 0.1 and 0.25 give "a
		// = 0.1 | b = 0.25".
		return sInitialParams.substring(0, sInitialParams.length() - 3);
	}
	
	/**
	 * Column order here is the positional order used when filling the overall row in
	 * computeCfgResults.
	 */
	private TableAdapter createOverallTable() {
		TableAdapter tbl = new TableAdapter();
		tbl.addColumn("opt_error",   EnumColType.Double);
		tbl.addColumn("num_iter",    EnumColType.Int   );
		tbl.addColumn("max_iter",    EnumColType.Int   );
		tbl.addColumn("tolerance",   EnumColType.Double);

		tbl.addColumn("num_func",    EnumColType.Int   );
		tbl.addColumn("time",        EnumColType.Double);
		
		tbl.addColumn("solution_type", EnumColType.String);
		// Room for up to 5 pricing model parameters.
		tbl.addColumn("param1",     EnumColType.Double);
		tbl.addColumn("param2",     EnumColType.Double);
		tbl.addColumn("param3",     EnumColType.Double);
		tbl.addColumn("param4",     EnumColType.Double);
		tbl.addColumn("param5",     EnumColType.Double);
		return tbl;
		
	}
	
	/**
	 * Resets the market date. When closing data was loaded, it reloads universal data to replace
	 * it; a reload failure is only logged as a warning.
	 */
	private void restoreMarket(Date currentDate, DatasetInfo datasetInfo) {
		RiskConstants.getMarketObject().setCurrentDate(currentDate);
		if (datasetInfo.getType().equals(DatasetInfo.EnumDatasetType.CLOSING)) {
			try {
				RiskConstants.getMarketObject().loadUniversal();
			} catch (Exception e) {
				logMessage("Unable to reload Universal Data -- " + e.getMessage(), EnumLogLevel.WARN);
			}
		}
	}

	/**
	 * Single string column holding the formatted initial parameters.
	 */
	private TableAdapter createFooterTable() {
		TableAdapter tbl = new TableAdapter();		
		tbl.addColumn("init_params",   EnumColType.String);
		return tbl;
	}		
	
	/**
	 * Leaves the scenario unchanged.
	 */
	protected void modifyScenario(Configuration configuration, Scenario scenario) {
		
	}
}
