package com.fennerix.risk.util.tools.objective;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.trading.EnumLegFieldId;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.ValidationSettings;

import org.apache.log4j.Logger;

/**
 * <p>
 * This class is used to validate the calibration solution for a swaption volatility cube.  
 * Features include:
 * <ul>
 * 		<li><b>Explore</b> solutions within a range surrounding the solution parameters for alpha and sigma</li>
 * 		<li><b>Shift Scenarios</b> examine volatility price sensitivities with respect the options involved in a calibration</li>
 * 		<li><b>Calibration Details</b> within the objective function</li>
 * </ul>
 * </p>
 * 
 * <p>In addition, this class reports information to a log file and exports the validation results table to a CSV file</p>
 *
 */
public class OptionSwaptionValidator {
	
	/** The swaption volatility cube objective instance */
	private OptionSwaptionObjective  obj;
	/**
	 * Holds the step sizes, step counts, the entire-area flag and the CSV output file name used
	 * when exploring around the solution.
	 */
	private ValidationSettings settings;
	private Logger logger;

	/**
	 * Solution in plain (non-log) units, with alpha at index 0 and sigma at index 1; the search
	 * grid and the shift scenarios are centred on these values.
	 */
	private double arrOpt[];
	/**
	 * Solution in the form the objective expects: the log of each entry when obj.bUseLog is set,
	 * otherwise the same array as arrOpt.
	 */
	private double arrLog[];
	
	/**
	 * Creates a new solution validator
	 * 
	 * @param obj The swaption volatility cube objective instance
	 * @param settings The settings used within the validation process
	 * @param arrOpt The optimized result from the calibration process
	 * @param logger An existing log4j logger used for logging information to a file
	 */
	public OptionSwaptionValidator(OptionSwaptionObjective obj, ValidationSettings settings, double arrOpt[], Logger logger) {
		this.obj = obj;
		this.arrOpt = arrOpt;
		//Create the log version of the solution
		if(obj.bUseLog) {
			// Every entry must be positive here, because Math.log of zero gives -Infinity and of a
			// negative value gives NaN.
			int iLen = arrOpt.length;
			arrLog = new double[iLen];
			
			for(int i = 0; i < iLen; i++) {
				arrLog[i] = Math.log(arrOpt[i]);
			}
		} else {
			// This is an alias rather than a copy, so a later change to arrOpt is also seen
			// through arrLog.
			arrLog = arrOpt;
		}
		this.settings = settings;
		this.logger = logger;
	}
	
	/**
	 * Examines the area around the volatility cube solution in order to validate the calibration solution
	 */
	public void validateSolution() {
		//Get the step size for the alpha and sigma components
		double dAlphaStep = settings.getAlphaStepSize();
		double dSigmaStep = settings.getSigmaStepSize();
		double dAlphaMin;
		double dAlphaMax;
		double dSigmaMin;
		double dSigmaMax;
		
		//Check to see if we are looking at the entire area
		if(settings.isEntireArea()) {
			//Get the bounds
			double arrLower[] = obj.getLowerBound();
			double arrUpper[] = obj.getUpperBound();

			//Set the proper range value
			dAlphaMin = obj.bUseLog ? Math.exp(arrLower[0]) : arrLower[0];
			// In log mode the bounds are stored as logs, so exp turns them back into the plain
			// values that the grid walks through.
			dSigmaMin = obj.bUseLog ? Math.exp(arrLower[1]) : arrLower[1];
			dAlphaMax = obj.bUseLog ? Math.exp(arrUpper[0]) : arrUpper[0];
			dSigmaMax = obj.bUseLog ? Math.exp(arrUpper[1]) : arrUpper[1];
			
			//Add the step size to the *Max values so that the loop always evaluates the Max range value
			dAlphaMax += dAlphaStep;
			dSigmaMax += dSigmaStep;
		} else {
			int iNumAlpha = settings.getNumAlphaSteps();
			int iNumSigma = settings.getNumSigmaSteps();
			// For example, alpha 0.05 with 3 steps of 0.01 gives a minimum of 0.02 and a maximum
			// of 0.05 + 4 * 0.01 = 0.09, so the grid covers 0.02 to 0.08.
			dAlphaMin = arrOpt[0] - (iNumAlpha * dAlphaStep);
			
			//If the min is not positive, increment the alpha min until it is positive
			while(dAlphaMin <= 0) {
				dAlphaMin += dAlphaStep;
			}
			
			dSigmaMin = arrOpt[1] - (iNumSigma * dSigmaStep);
			
			//If the min is not positive, increment the sigma min until it is positive
			while(dSigmaMin <= 0) {
				dSigmaMin += dSigmaStep;
			}
			
			//Set the maximums to account for the number of steps and the entire step
			dAlphaMax = arrOpt[0] + ((iNumAlpha + 1) * dAlphaStep);
			dSigmaMax = arrOpt[1] + ((iNumSigma + 1) * dSigmaStep);
		}
		
		//Compute the results and export them to the output file
		TableAdapter tblResult = validateSolution(dAlphaStep, dAlphaMin, dAlphaMax, dSigmaStep, dSigmaMin, dSigmaMax);
		
		// A failed export is only logged, so the caller still returns normally.
		if(tblResult != null) {
			try {
				tblResult.exportCSV(settings.getOutputFilename(), true);
			} catch (Exception e) {
				RiskConstants.logMessage(logger, "Unable to Save Validation Results to '" + settings.getOutputFilename() + "' -- " + e.getMessage(), EnumLogLevel.ERROR);
			}
		}
	}
	
	
	/**
	 * Evaluates the area surrounding the solution to the volatility cube calibration problem
	 *  
	 * @param dAlphaStep The step in alpha used to examine area surrounding the calibration solution
	 * @param dAlphaMin The lower range for alpha used to examine area surrounding the calibration solution
	 * @param dAlphaMax The upper range for alpha used to examine area surrounding the calibration solution
	 * @param dSigmaStep The step in sigma used to examine area surrounding the calibration solution
	 * @param dSigmaMin The lower range for sigma used to examine area surrounding the calibration solution
	 * @param dSigmaMax The upper range for sigma used to examine area surrounding the calibration solution
	 * @return The solution results
	 */
	private TableAdapter validateSolution(double dAlphaStep, double dAlphaMin, double dAlphaMax,
			double dSigmaStep, double dSigmaMin, double dSigmaMax) {
		
		TableAdapter tblResult = new TableAdapter("Validation Results");
		tblResult.addColumn("alpha", EnumColType.Double);
		tblResult.addColumn("sigma", EnumColType.Double);
		tblResult.addColumn("error", EnumColType.Double);
		
		//Create the containers and variables
		double alpha;
		double sigma;
		int iRow;
		double arrParam[];
		
		//Iterate through the solution space
		for(alpha = dAlphaMin; alpha < dAlphaMax; alpha+=dAlphaStep) {
			RiskConstants.logMessage(logger, "Validating using Alpha: " + RiskConstants.formatDouble(alpha), EnumLogLevel.INFO);
			for(sigma = dSigmaMin; sigma < dSigmaMax; sigma+= dSigmaStep) {
				arrParam = new double[2];
				// The table records the plain values, while the objective receives their log form
				// in log mode.
				arrParam[0] = obj.bUseLog ? Math.log(alpha) : alpha;
				arrParam[1] = obj.bUseLog ? Math.log(sigma) : sigma;
				iRow = tblResult.addRows(1);
				
				tblResult.setDouble(0, iRow, alpha);
				tblResult.setDouble(1, iRow, sigma);
				// Each grid point evaluates the objective once, so the run time grows with the
				// number of alpha steps times the number of sigma steps.
				tblResult.setDouble(2, iRow, obj.evaluateFunctor(arrParam));				
			}
		}
		
		return tblResult;
	}
	
	/**
	 * Gets a table with a shift scenario report. The report generates NPV's for shifting the results of the Shift Scenario Study.
	 *  
	 * @param dAlpha The shift amount for alpha volatility
	 * @param dSigma The shift amount for sigma volatility
	 * @return A table with a shift scenario report
	 */
	public TableAdapter validateSolution(double dAlpha, double dSigma) {
		//Get the calibrated solution
		double alpha = arrOpt[0];
		double sigma = arrOpt[1];
		
		//Create the containers
		double arrParam[] = new double[2]; //Used to display the results
		double arrVol[] = new double[2]; //The volatility to submit to the objective function
		// The two nested loops give 3 x 3 = 9 scenarios. In log mode, a shift that takes alpha or
		// sigma to zero or below feeds an infinite or NaN log into the objective.
		double arrDelta[] = {0, 1, -1}; //Delta is used to create Flat, Up, and Down scenarios when shifting alpha and sigma
		String arrName[] = {"Flat", "Up", "Down"};
		TableAdapter tblRisk = null;
		TableAdapter tblScen;
		double a; //The individual shift scenario
		double s; //The individual shift scenario
		String sScen;
		
		for(int i = 0; i < arrDelta.length; i++) {
			for(int j = 0; j < arrDelta.length; j++) {
				a = alpha + (arrDelta[i] * dAlpha);
				s = sigma + (arrDelta[j] * dSigma);
				//Create the containers to display the results
				arrParam[0] = a;
				arrParam[1] = s;
				//Determine if we are using the log values
				arrVol[0] = obj.bUseLog ? Math.log(a) : a;
				arrVol[1] = obj.bUseLog ? Math.log(s) : s;
				sScen = "a = " + arrName[i] + ", sigma = " + arrName[j];
				
				// The first scenario's table becomes the combined report, and the rows of every
				// later scenario are appended to it.
				if(tblRisk == null) {
					tblRisk = this.calculateShiftScenario(arrParam, arrVol, sScen);
				} else {
					tblScen = calculateShiftScenario(arrParam, arrVol, sScen);
					tblRisk.copyRows(tblScen);
				}
			}
		}
		
		return tblRisk;
	}
	
	/**
	 * Creates a risk table based on generating price sensitivities for the option instruments involved in the calibration
	 * 
	 * @param arrParam The volatility parameters to be displayed in the report
	 * @param arrVol The volatility parameters submitted to the objective function
	 * @param sScen The shift scenario
	 * @return A table with a shift scenario report
	 */
	private TableAdapter calculateShiftScenario(double arrParam[], double arrVol[], String sScen) {
		//Calculate the NPV's using the objective function
		obj.setVolatilityInputs(arrVol);
		TableAdapter tblResult = computeCalibratedDetails();
		// Each column is inserted at position 0, so the final order is Scenario, Alpha, Sigma,
		// followed by the detail columns.
		tblResult.insertColumn("Sigma", EnumColType.Double, 0);
		tblResult.setColumnValues(0, arrParam[1]);
		tblResult.insertColumn("Alpha", EnumColType.Double, 0);
		tblResult.setColumnValues(0, arrParam[0]);
		tblResult.insertColumn("Scenario", EnumColType.String, 0);
		tblResult.setColumnValues(0, sScen);
		
		return tblResult;
	}
	
	/**
	 * Creates the details of the calibrated volatility cube
	 * 
	 * @return The details of the calibrated volatility cube
	 */
	public TableAdapter getCalibratedVolDetails() {
		//Submit the solution to the objective function
		obj.setVolatilityInputs(arrLog);
				
		return computeCalibratedDetails();
	}
	
	/**
	 * Creates a table template for the calibration details table
	 * 
	 * @return A table template for the calibration details table
	 */
	public static TableAdapter createCalibratedDetailsTable() {
		// The column order must match the order of the iCol++ setters in computeCalibratedDetails,
		// because the cells are written by position.
		TableAdapter tblResult = new TableAdapter("Calibration Details");
		tblResult.addColumn("Deal Num", EnumColType.Int);
		tblResult.addColumn("Toolset", EnumColType.String);
		tblResult.addColumn("Option Type", EnumColType.String);
		tblResult.addColumn("Strike Method", EnumColType.String);
		tblResult.addColumn("Expiration", EnumColType.String);
		tblResult.addColumn("Maturity", EnumColType.String);
		tblResult.addColumn("Notional", EnumColType.Double);
		tblResult.addColumn("Strike", EnumColType.Double);
		tblResult.addColumn("Market Vol", EnumColType.Double);
		tblResult.addColumn("Market PV", EnumColType.Double);
		tblResult.addColumn("Model PV", EnumColType.Double);
		tblResult.addColumn("Normalized Error", EnumColType.Double);
		tblResult.addColumn("Market Inputs", EnumColType.Table);
		tblResult.addColumn("Model Inputs", EnumColType.Table);
		
		return tblResult;
	}
	
	/**
	 * Creates the details of the calibrated volatility cube
	 * 
	 * @return The details of the calibrated volatility cube
	 */
	private TableAdapter computeCalibratedDetails() {
		TableAdapter tblResult = createCalibratedDetailsTable();
		
		//Calculate the results
		Transaction arrTargetTran[];
		Transaction arrCalibTran[];
		double arrTargetPv[];
		double arrCalibPv[];
		int iRow;
		int iCol;
		String arrExp[];
		String arrMat[];
		TableAdapter tblModel;
		
		double dVol;
		boolean bIsOpt;
		
		TableAdapter[] arrTblTargetMkt;
		TableAdapter[] arrTblCalibMkt;
		
		for(TemplateInfo templateInfo : obj.templateInfoList) {
			arrTargetTran = templateInfo.getTargetTransactions();
			arrTargetPv = templateInfo.getTargetPVs();
			
			arrTblTargetMkt = getTranModelInputs(arrTargetTran);
			
			arrCalibTran = templateInfo.getCalibrationTransactions();
			// Only the calibration side is repriced under the current volatility inputs; the
			// target PVs are the values stored in the template.
			arrCalibPv = obj.calculateTranPVs(arrCalibTran);
			
			arrTblCalibMkt = getTranModelInputs(arrCalibTran);
			
			arrExp = templateInfo.getExpirations();
			arrMat = templateInfo.getMaturities();
			
			bIsOpt = templateInfo.isOption();
			
			// This assumes the target PV, target transaction, calibration PV, expiration and
			// input-table arrays are all indexed alike and are at least as long as arrTargetPv.
			for(int j = 0; j < arrTargetPv.length; j++) {
				iRow = tblResult.addRows(1);
				iCol = 0;
				
				tblModel = arrTblTargetMkt[j];
				
				tblResult.setInt(iCol++, iRow, templateInfo.getTemplateId());
				tblResult.setString(iCol++, iRow, arrTargetTran[j].getDisplayString(EnumTransactionFieldId.Toolset));
				tblResult.setString(iCol++, iRow, arrTargetTran[j].getLeg(0).getDisplayString(EnumLegFieldId.PutCall));
				tblResult.setString(iCol++, iRow, templateInfo.getStrikeMethod().name());
				tblResult.setString(iCol++, iRow, arrExp[j]);
				// Option templates have no maturities (arrMat is null), so an empty string is
				// written instead of indexing into it.
				tblResult.setString(iCol++, iRow, bIsOpt ? "" : arrMat[j]);
				tblResult.setDouble(iCol++, iRow, templateInfo.getNotional());
				// The fixed leg rate is scaled by 100, for example 0.035 becomes a strike of 3.5.
				tblResult.setDouble(iCol++, iRow, obj.getFixedLeg(arrTargetTran[j]).getValueAsDouble(EnumLegFieldId.Rate) * 100);
				
				// If the pricing details have no Vol entry, the row shows a market vol of 0 and a
				// warning is logged.
				dVol = 0;
				try { 
					dVol = tblModel.getTable("Price Details", 0).getDouble("Vol", 0);
				}catch(Exception e) {
					RiskConstants.logMessage(logger, "Unable to Extract 'Vol' from Price Details", EnumLogLevel.WARN);
				}
				tblResult.setDouble(iCol++, iRow, dVol);
				tblResult.setDouble(iCol++, iRow, arrTargetPv[j]);
				tblResult.setDouble(iCol++, iRow, arrCalibPv[j]);
				tblResult.setDouble(iCol++, iRow, obj.computeError(arrCalibPv[j], arrTargetPv[j], templateInfo.getNotional()));
				tblResult.setTable(iCol++, iRow, tblModel);
				tblResult.setTable(iCol++, iRow, arrTblCalibMkt[j]);
			}
			
			//Dispose the model input tables of the instruments
			for(int j = arrTargetTran.length - 1; j >= 0; j--) {
				arrTblTargetMkt[j].dispose();
				arrTblTargetMkt[j] = null;
				arrTblCalibMkt[j].dispose();
				arrTblCalibMkt[j] = null;
			}
			
			arrCalibTran = null;
			arrTblTargetMkt = null;
			arrTblCalibMkt = null;
		}
		
		return tblResult;
	}
	
	/**
	 * Gets the model inputs from the pricing details from each of the transactions involved in the swaption volatility cube calibration
	 * 
	 * @param arrTran The transactions involved in the calibration
	 * @return The model inputs from the pricing details from each of the transactions involved in the swaption volatility cube calibration
	 */
	private TableAdapter[] getTranModelInputs(Transaction[] arrTran) {
		TableAdapter[] arrTbl = new TableAdapter[arrTran.length];
		
		for(int i = 0; i < arrTbl.length; i++) {
			// One input table is built per transaction from its pricing details; the caller is
			// responsible for disposing it.
			arrTbl[i] = new TableAdapter(arrTran[i].getPricingDetails().asTable());
		}
		
		return arrTbl;
	}
}
