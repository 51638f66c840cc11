package com.fennerix.risk.util.tools.objective;

import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.utility.Disposable;
import com.fennerix.risk.common.enums.EnumStrikeMethod;
import com.fennerix.risk.util.RiskUtilities;

/**
 * <p>
 * This class stores all the information used to represent target and calibration options contained within a template
 * that are used within the objective function
 * </p>
 *
 */
public class TemplateInfo implements Disposable {
	/** @var The template / deal number */
	private int iTemplateId;
	/** @var The notional for the instruments in the trade */
	private double dNotional;
	/** @var The expirations in the trade */
	private String[] arrExp;
	/** @var The maturities in the trade */
	private String[] arrMat;
	/** @var Option Instruments also contain strike methods */
	private EnumStrikeMethod eStrikeMethod;
	/** @var Denotes if the details are for options or swaps */
	private boolean bIsOption;
	/** @var The target NPV's from the template */
	private double[] arrTargetPvs;
	/** @var The target transactions from the template */
	private Transaction[] arrTargetTransactions;
	/** @var The calibration transactions from the template */
	private Transaction[] arrCalibrationTransactions;
	
	/**
	 * <p>Creates a new Option Template Container using a collection of expiration dates and strike methods</p>
	 * 
	 * @param iTemplateId The template / deal number
	 * @param arrExp The expirations in the trade
	 * @param eStrikeMethod The strike method
	 */
	public TemplateInfo(int iTemplateId, String[] arrExp, EnumStrikeMethod eStrikeMethod) {
		// The expiration and maturity arrays are stored as references, without being copied.
		this.iTemplateId = iTemplateId;
		this.eStrikeMethod = eStrikeMethod;
		this.arrExp = arrExp;
		this.arrMat = null;
		
		//Compute / Store the notional associated with the template
		this.dNotional = RiskUtilities.getNotionalFromTemplate(iTemplateId);
		
		this.bIsOption = true;
	}
	
	/**
	 * <p>Creates a new Swap Template Container using a collection of expiration and maturity dates</p>
	 * 
	 * @param iTemplateId The template / deal number
	 * @param arrExp The expirations in the trade
	 * @param arrMat The maturities in the trade
	 */
	public TemplateInfo(int iTemplateId, String[] arrExp, String[] arrMat) {
		this.iTemplateId = iTemplateId;
		// Swap templates are always given the BE strike method.
		this.eStrikeMethod = EnumStrikeMethod.BE;
		this.arrExp = arrExp;
		this.arrMat = arrMat;
		
		//Compute / Store the notional associated with the template
		this.dNotional = RiskUtilities.getNotionalFromTemplate(iTemplateId);
		
		this.bIsOption = false;
	}
	
	/**
	 * Gets the template / deal number
	 * @return The template / deal number
	 */
	public int getTemplateId() {return this.iTemplateId;}
	
	/**
	 * Gets the notional for the instruments in the trade
	 * @return The notional for the instruments in the trade
	 */
	public double getNotional() {return this.dNotional;}

	/**
	 * Gets the expirations in the trade
	 * @return The expirations in the trade
	 */
	public String[] getExpirations() {return this.arrExp;}

	/**
	 * Gets the maturities in the trade
	 * @return The maturities in the trade
	 */
	public String[] getMaturities() {return this.arrMat;}
	
	/**
	 * Gets the strike method in the trade
	 * @return The strike method in the trade
	 */
	public EnumStrikeMethod getStrikeMethod() {return this.eStrikeMethod;}
	
	/**
	 * Returns true if the information is used to hold options
	 * 
	 * @return True if the information is used to hold options
	 */
	public boolean isOption() {return this.bIsOption;}
	
	/**
	 * Gets the target NPV's from the template
	 * @return The target NPV's
	 */
	public double[] getTargetPVs() {return this.arrTargetPvs;}
	
	/**
	 * <p>Sets the target NPV's from the template</p>
	 * 
	 * @param arrPv The target NPV's from the template
	 */
	public void setTargetPVs(double[] arrPv) {this.arrTargetPvs = arrPv;}
	
	/**
	 * Gets the target transactions for the template
	 * @return The target transactions for the template
	 */
	public Transaction[] getTargetTransactions() {return this.arrTargetTransactions;}
	
	/**
	 * <p>Sets the target transactions for the template</p>
	 * 
	 * @param arrTran The target transactions for the template
	 */
	public void setTargetTransactions(Transaction arrTran[]) {this.arrTargetTransactions = arrTran;}
	
	/**
	 * Gets the calibration transactions for the template
	 * @return The calibration transactions for the template
	 */
	public Transaction[] getCalibrationTransactions() {return this.arrCalibrationTransactions;}
	
	/**
	 * <p>Sets the calibration transactions for the template</p>
	 * 
	 * @param arrTran Sets the calibration transactions for the template
	 */
	public void setCalibrationTransactions(Transaction arrTran[]) {this.arrCalibrationTransactions = arrTran;}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Throws if the PVs or transactions have not been set yet, or after dispose; the arrays
		// print as references rather than their contents.
		return "Deal Num: " + iTemplateId + 
			   " Notional: " + dNotional +
			   " Expirations: " + arrExp + 
			   " Maturities: " + arrMat +
			   " Num Target Pvs: " + arrTargetPvs.length +
			   " Num Target Tran: " + arrTargetTransactions.length +
			   " Num Calibration Tran: " + arrCalibrationTransactions.length;
	}

	/**
	 * Cleans up all of the containers
	 */
	@Override
	public void dispose() {
		//Dispose of all of the transactions
		for(int i = arrTargetTransactions.length - 1; i >= 0; i--) {
			arrTargetTransactions[i].dispose();
			arrTargetTransactions[i] = null;
		}
		
		for(int i = arrCalibrationTransactions.length - 1; i >= 0; i--) {
			arrCalibrationTransactions[i].dispose();
			arrCalibrationTransactions[i] = null;
		}
		
		arrTargetTransactions = null;
		arrCalibrationTransactions = null;
		arrTargetPvs = null;
		arrExp = null;
		arrMat = null;	
	}
}
