/*
 * Prices template trades under a control model to get target PVs, then builds matching trades
 * under the calibration model so their PVs can be compared as volatility inputs change. Each added
 * TemplateInfo has its target trades built, priced once and stored, and then its calibration
 * trades built. A subclass's evaluateFunctor can call setVolatilityInputs to write candidate
 * values into the shared vol input table and rebuild the surface, then calculateTranPVs on the
 * calibration trades. The vol object, its input table and all templates are released together by
 * dispose.
 */
package com.fennerix.risk.util.tools.objective;

import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalSession;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.trading.EnumFixedFloat;
import com.fennerix.openrisk.trading.EnumLegFieldId;
import com.fennerix.openrisk.trading.EnumOptionFieldId;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.openrisk.trading.Leg;
import com.fennerix.openrisk.trading.Option;
import com.fennerix.openrisk.trading.Options;
import com.fennerix.openrisk.trading.Profiles;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.trading.Transactions;
import com.fennerix.openrisk.valuation.EnumPricingField;
import com.fennerix.openrisk.valuation.LegPricer;
import com.fennerix.openrisk.valuation.PricingField;
import com.fennerix.openrisk.valuation.ProfilePricer;
import com.fennerix.risk.common.enums.EnumStrikeMethod;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for objective functor
 */
public abstract class BaseObjective extends BaseArrayFunctor {
	protected String sControlModel;
	protected String sCalibrationModel; // this is used for calibration.
	protected List<TemplateInfo> templateInfoList = new ArrayList<>();
	protected Volatility vol;
	protected Table tVolData;
	protected String[] volLabels;
	protected boolean bUseLog = true;
	
	public BaseObjective(String sControlModel, String sCalibrationModel, String varianceName, String[] volLabels, TemplateInfo[] templateInfoList) {
		// Save around for use in pricing the swaptions later
		this.bUseLog = false;
		this.sControlModel = sControlModel;
		this.sCalibrationModel = sCalibrationModel;
		this.vol = (Volatility) RiskConstants.getMarketObject().getVarianceData(varianceName);
		// The layer-0 input table is kept and edited in place; setVolatilityInputs pushes it back
		// into vol.
		this.tVolData = vol.getLayer(0).getInputTable();
		this.volLabels = volLabels;

		for (TemplateInfo info : templateInfoList) {
			addTemplateInfo(info);		
		}
	}

	/**
	 * Constructor with just model that will be calibrated.
	 */
	public BaseObjective(String sCalibrationModel, String varianceName, String[] volLabels, TemplateInfo[] templateInfoList) {
		this("", sCalibrationModel, varianceName, volLabels, templateInfoList);
	}

	public void addTemplateInfo(TemplateInfo templateInfo) {
		// Pricing happens before the template joins the list, so a failure here leaves
		// templateInfoList unchanged.
		initializeCalibrationData(templateInfo);
		templateInfoList.add(templateInfo);
	}

	/**
	 *  Create transactions to be used to further calibration.
	 */
	private void initializeCalibrationData(TemplateInfo templateInfo){
		// Target PVs are priced under the control model against the surface as it is now, before
		// any calibration changes it.
		Transaction [] targetTransactions = createTemplates(sControlModel, templateInfo);
		templateInfo.setTargetTransactions( targetTransactions );	
		templateInfo.setTargetPVs(calculateTranPVs(targetTransactions));
		Transaction [] calibTransactions = createTemplates(sCalibrationModel, templateInfo);
		templateInfo.setCalibrationTransactions( calibTransactions );	
	}
	
	protected double[] getCurrentVolatilityInputs() {
	    int nVars = volLabels.length;
	    double [] currentVolInputs = new double [nVars];
	    
	    for (int i = 0; i < nVars; i++) {
	        // Reads column 0 of the row whose id matches each label, so the output order follows
	        // volLabels.
	        currentVolInputs[i] = tVolData.getDouble(0, tVolData.getRowId(volLabels[i]));
	    }
	    return currentVolInputs;
	}

	protected void setVolatilityInputs(double[] x) {
		// Only x.length labels are written, so x must be no longer than volLabels, and entry i
		// maps to volLabels[i].
		final int length = x.length;

		for (int i = 0; i < length; i++) {
			tVolData.setDouble(0, tVolData.getRowId(volLabels[i]),
					this.bUseLog ? Math.exp(x[i]) : x[i]);
		}

		// Both steps are needed: without calculate, later pricing would not see the new inputs.
		vol.setInputFromTable(tVolData);
		vol.calculate();
	}

	public double[] formatSolution(double[] x) {
	    double [] solution = new double[x.length];
	    for (int i = 0; i < solution.length; i++) {
	        // Maps optimizer-space values back to volatility values; in log mode, x = 0.0 gives
	        // 1.0.
	        solution[i] = this.bUseLog ? Math.exp(x[i]) : x[i];
	    }
	    
	    return solution;
	}
	
	/**
	 * Create a vector of transactions based on the information in the template.
	 * This impl fixes up the expiration date, maturity date and strike.
	 */
	protected Transaction [] createTemplates(String sModel, TemplateInfo templateInfo) {
		String[] expirationDates = templateInfo.getExpirations();
		String[] maturities = templateInfo.getMaturities();
		boolean isOption = templateInfo.isOption();

		Transaction [] targetTransactions = new Transaction[expirationDates.length];
		int i = 0;
		for (String expirationDate : expirationDates) {
			// A fresh copy of the template is retrieved for each expiration, so each output trade
			// can be edited independently.
			Transaction tran = RiskConstants.getTrading().retrieveTransaction(templateInfo.getTemplateId());
			tran.setValue(EnumTransactionFieldId.SettleDate, "2d");
			Leg leg = tran.getLeg(0);

			// Non-option trades pair the i-th expiration with maturities[i], so maturities needs
			// at least as many entries as expirationDates; option trades use the expiration as the
			// maturity date.
			if (!isOption) {
				leg.setValue(EnumLegFieldId.ExpirationDate, expirationDate);
				leg.setValue(EnumLegFieldId.MaturityDate, maturities[i]);
			} else {
				leg.setValue(EnumLegFieldId.MaturityDate, expirationDate);
			}
			// An empty model string, as passed by the four-argument constructor, keeps the
			// template's own pricing model.
			if (!sModel.isEmpty()) {
			    tran.setValue(EnumTransactionFieldId.PricingModel, sModel);
			}

			targetTransactions[i++] = tran;
		}

		// Strikes are set only after all dates and the model are in place, because both branches
		// price the finished trades.
		if (isOption) {
			setOptionStrikes(targetTransactions, templateInfo.getStrikeMethod());
		} else {
			setStrikesAsBreakevenResult(targetTransactions);
		}

		return targetTransactions;
	}

	/**
	 * Set the strike of option to be breakeven or time series; other methods leave it unchanged.
	 */
	private void setOptionStrikes(Transaction[] tranArray, EnumStrikeMethod strikeMethod) {
		switch (strikeMethod) {
		
		case TS:
			for (Transaction tran : tranArray) {
				Leg fixedLeg = getFixedLeg(tran);
				if (fixedLeg == null) continue;
				
				// Set the strike of each option from the rate of its profile
				LegPricer lPricer = RiskConstants.getValuation().getPricer(tran).getInstrumentPricer().getLegPricers().get(fixedLeg.getLegNumber());
				Profiles prof = fixedLeg.getProfiles();
				Options options = fixedLeg.getOptions();
				List<ProfilePricer> profPricers = lPricer.getProfilePricers();
				int numProfs = prof.getCount();
				for (int j = 0; j < numProfs; j++) {
					ProfilePricer profPricer = profPricers.get(j);
					PricingField pTSRate = profPricer.findPricingField(EnumPricingField.Rate);
					Option option = options.get(j);
					// Option j takes the forward rate of profile j, scaled by 100, so a rate of
					// 0.025 gives a strike of 2.5. The number of profile pricers and options must
					// be at least prof.getCount().
					option.setValue(EnumOptionFieldId.Strike, pTSRate.getValueAsDouble() * 100.0);
				}
			}
			break;
			
		case BE:
			for (Transaction tran : tranArray) {
				double termFRARate = 0.0;
				Leg fixedLeg = getFixedLeg(tran);
				if (fixedLeg == null) continue;
				
				LegPricer lPricer = RiskConstants.getValuation().getPricer(tran).getInstrumentPricer().getLegPricers().get(fixedLeg.getLegNumber());				
				Profiles prof = fixedLeg.getProfiles();
				int numProfs = prof.getCount();
				// Averages the rate over all profile pricers but divides by the leg's profile
				// count. For example, rates of 0.02 and 0.03 over two profiles give 0.025, and the
				// strike becomes 2.5.
				for (ProfilePricer profPricer : lPricer.getProfilePricers()) {
					PricingField pTSRate = profPricer.findPricingField(EnumPricingField.Rate);
					termFRARate += pTSRate.getValueAsDouble();
				}
				termFRARate /= numProfs;
				fixedLeg.setValue(EnumLegFieldId.Strike, termFRARate * 100);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Set the fixed rate of each transaction to its breakeven rate.
	 */
	protected void setStrikesAsBreakevenResult(Transaction[] tranArray) {
		// One reval session is reused. Each trade is added, priced and removed before the next
		// one, so every breakeven rate comes from that trade alone.
		Transactions trans = RiskConstants.getTrading().createTransactions();
		RevalSession revalSession = RiskConstants.getSimulation().createRevalSession(trans);
		ResultTypes resultTypes = RiskConstants.getSimulation().createResultTypes();

		resultTypes.add(EnumResultType.BreakEvenRate);
		for (Transaction tran : tranArray) {
			int tranId = tran.getTransactionId();

			revalSession.addTransaction(tran);
			double termFRARateBE = revalSession.calcResults(resultTypes).getResultAsDouble(tranId, EnumResultType.BreakEvenRate, 0);
			revalSession.removeTransaction(tranId);

			Leg fixedLeg = getFixedLeg(tran);

			if (fixedLeg != null) {
				// Trades with no fixed leg keep their rate. The breakeven rate is scaled by 100,
				// so 0.0315 becomes 3.15.
				fixedLeg.setValue(EnumLegFieldId.Rate, termFRARateBE * 100.0);
			}
		}

		revalSession.dispose();
	}

	/**
	 * Fetch the fixed leg from the transaction.
	 */
	protected Leg getFixedLeg(Transaction tran) {
		Leg fixedLeg = null;
		// A single-leg trade returns leg 0 without checking its fixed/float flag. Otherwise the
		// first leg flagged FixedRate is returned, legs whose flag cannot be read are skipped, and
		// null comes back when none matches.
		if (tran.getLegCount() == 1) {
			fixedLeg = tran.getLeg(0);
		} else {
			for (Leg leg : tran.getLegs()) {
				try {
					if (leg.getValueAsInt(EnumLegFieldId.FixFloat) == EnumFixedFloat.FixedRate.getValue()) {
						fixedLeg = leg;
						break;
					}
				} catch (Exception e) {
				}
			}
		}
		return fixedLeg;
	}

	/**
	 * Calculate the pvs for an array of transactions.
	 */
	protected double[] calculateTranPVs(Transaction[] trans) {
		double[] pvArray = new double[trans.length];

		Transactions transactions = RiskConstants.getTrading().createTransactions();
		ResultTypes resultTypes = RiskConstants.getSimulation().createResultTypes();
		resultTypes.add(EnumResultType.MtmDetail);
		RevalSession revalSession = RiskConstants.getSimulation().createRevalSession(transactions);
		int i = 0;
		for (Transaction tran : trans) {
			int tranId = tran.getTransactionId();
			revalSession.addTransaction(tran);
			// Each trade's PV is the sum of the "pv" column of its own MtmDetail result. pvArray
			// keeps the input order, which is what matches calibration PVs to target PVs by index.
			ConstTable tblDetails = revalSession.calcResults(resultTypes).getResultsGen(EnumResultType.MtmDetail, 0, 0, 0);
			int pvCol = tblDetails.getColumnId("pv");
			pvArray[i++] = tblDetails.calcAsDouble(pvCol, EnumColumnOperation.Sum);
			revalSession.removeTransaction(tranId);			
		}
		revalSession.dispose();

		return pvArray;
	}

	public void dispose() {
		// Releases the shared vol input table, the surface and every template's resources. The
		// object should not be evaluated after this.
		tVolData.dispose();
		vol.dispose();
		for (TemplateInfo templateInfo : templateInfoList) {
			templateInfo.dispose();
		}
	}

}
