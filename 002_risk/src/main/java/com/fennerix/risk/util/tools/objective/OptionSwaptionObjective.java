package com.fennerix.risk.util.tools.objective;

import com.fennerix.risk.common.enums.EnumObjectiveFunction;
import com.fennerix.risk.common.util.PricingModelInfo;

import java.util.Random;

/**
 * Objective function for calibrating to a grid of cap/swaptions.
 */
public class OptionSwaptionObjective extends BaseObjective {

	private double[] arrLowerBound;
	private double[] arrUpperBound;
	private double[] arrInitValue;

	private PricingModelInfo modelInfo;
	/**
	 * Static, so all instances share one generator and the latest constructor reseeds it.
	 */
	private static Random rand;

	private EnumObjectiveFunction objFunc ;

	
	public OptionSwaptionObjective(PricingModelInfo controlModelInfo, PricingModelInfo modelInfo, String varianceName, TemplateInfo templateInfo, int seed, EnumObjectiveFunction objFunc) {
		this(controlModelInfo, modelInfo, varianceName, new TemplateInfo [] { templateInfo }, seed, objFunc );
	}
	/**
	 * Setup the objective kind of get the volatility substrate, upper and lower
	 * bounds to optimize around.
	 */
	public OptionSwaptionObjective(PricingModelInfo controlModelInfo, PricingModelInfo modelInfo, String varianceName, TemplateInfo[] templateInfo , int seed, EnumObjectiveFunction objFunc) { 
		
		super( controlModelInfo == null ? "" : controlModelInfo.getPricingModel(), modelInfo.getPricingModel(), varianceName, modelInfo.getLabels(), templateInfo);
		
		// Bounds must be set before the initial values below, since both depend on the log-scale
		// decision made here.
		setUpperLower(modelInfo.getLowerBounds(), modelInfo.getUpperBounds());
		this.modelInfo = modelInfo;
		this.objFunc = objFunc;
		
		// Save around for generating random numbers in the initializer
		rand = new Random();
		// A seed of zero or below leaves the generator unseeded, so random starts are not
		// repeatable.
		if (seed > 0) {
			rand.setSeed(seed);
		}

		switch (this.modelInfo.getInitializeOption()) {

		case RANDOM:
			this.arrInitValue = getRandomInputs();
			break;

		case USER_INPUT:
			this.arrInitValue = this.modelInfo.getInitialValues();

			// Initial values are put in the same scale as the bounds, so they must be positive
			// when log scaling is on.
			if (this.bUseLog) {
				for (int i = 0, length = this.arrInitValue.length; i < length; i++)
					this.arrInitValue[i] = Math.log(this.arrInitValue[i]);
			}
			break;

		case VOLATILITY:
			this.arrInitValue = getCurrentVolatilityInputs();
			if (this.bUseLog) {
				for (int i = 0, length = this.arrInitValue.length; i < length; i++)
					this.arrInitValue[i] = Math.log(this.arrInitValue[i]);
			}
			break;

		}

	}

	private void setUpperLower(double[] lowerBounds, double[] upperBounds) {

		for (double lower : lowerBounds) {
			// Any bound that is zero or negative has no finite log, which turns log scaling off
			// for every variable.
			double test = Math.log(lower);
			if (Double.isNaN(test) || Double.isInfinite(test)) {
				this.bUseLog = false;
				break;
			}
		}

		for (double upper : upperBounds) {
			double test = Math.log(upper);
			if (Double.isNaN(test) || Double.isInfinite(test)) {
				this.bUseLog = false;
				break;
			}
		}

		if (this.bUseLog) {
			// Adjust the bounds to be in log scale also
			int size = lowerBounds.length;

			this.arrLowerBound = new double[size];
			this.arrUpperBound = new double[size];

			for (int i = 0; i < size; i++) {
				// Bounds are stored as logs, e.g. bounds 0.01 and 1.0 become -4.6052 and 0.
				this.arrLowerBound[i] = Math.log(lowerBounds[i]);
				this.arrUpperBound[i] = Math.log(upperBounds[i]);
			}
		} else {
			this.arrLowerBound = lowerBounds;
			this.arrUpperBound = upperBounds;
		}
	}
	
	/**
	 * The driver for calculating the error for each tenor/expiration in the grid.
	 */
	public double evaluateFunctor(double[] x) {
		
		// Calculate a bound penalty...
		double errorSum = calcPenalty(x);
		
		// x has already been clamped in place by calcPenalty, so rules and pricing see values
		// within bounds.
		modelInfo.applyRules(x);
		setVolatilityInputs(x); // refresh vol surface
		
		// calculate calibration prices and add their error against the target pvs.
		for (TemplateInfo info : templateInfoList) {
			double [] targetPvs = info.getTargetPVs();
			double notionalAmt = info.getNotional();
			double[] tranPVs = calculateTranPVs(info.getCalibrationTransactions());

			for (int i = 0; i < tranPVs.length; i++) {
				// Calibration PVs are matched to target PVs by position, so both arrays come from
				// the same expiration order.
				errorSum += computeError( tranPVs[i], targetPvs[i], notionalAmt );
			}
		}

		return errorSum;
	}

	public double computeError( double calibPV, double targetPV, double notionalAmt )
	{
		double error = 0.0;

		switch ( objFunc )
		{
		case ABS_DIFF:
			// A failed calibration price counts as an error equal to the target PV.
			error = Math.abs(Double.isNaN(calibPV) ? targetPV : calibPV - targetPV);
			break;
		case ADJ_NOTNL:
			// Squared error relative to notional, e.g. PVs 1200 vs 1000 on 1,000,000 give 4e-8.
			error = Double.isNaN(calibPV) ? targetPV / notionalAmt : (calibPV - targetPV) / notionalAmt;
			error *= error;
			break;
		}

		return error;
	}

	/**
	 * Verify that the inputs are within the bounds, adjust to be within bounds if
	 * not and add a penalty to objective function.
	 */
	private double calcPenalty(double[] x) {
		// Any breach gives a flat 1e12 penalty, not one per variable, and x itself is changed for
		// the caller.
		double penalty = 0.0;

		for (int i = 0; i < x.length; i++) {
			if (x[i] < this.arrLowerBound[i]) {
				x[i] = this.arrLowerBound[i];
				penalty = 1.0e12;
			}
			if (x[i] > this.arrUpperBound[i]) {
				x[i] = this.arrUpperBound[i];
				penalty = 1.0e12;
			}
		}

		return penalty;
	}

	/**
	 * Generate a (uniform) random value of x between lower and upper bounds.
	 */
	public double[] getRandomInputs() {

		double[] x = new double[this.arrLowerBound.length];

		for (int i = 0, length = x.length; i < length; i++) {
			// Draws within bounds in the optimizer's scale, so with log bounds the draw is uniform
			// in log space.
			x[i] = this.arrLowerBound[i] + rand.nextDouble() * (this.arrUpperBound[i] - this.arrLowerBound[i]);
		}
		return x;
	}

	public Random getRandom() {
		return rand;
	}

	public double[] getLowerBound() {
		return arrLowerBound;
	}

	public double[] getUpperBound() {
		return arrUpperBound;
	}

	public double[] getInitialValues() {
		return arrInitValue;
	}

	public int getVariableCount() {
		return arrLowerBound.length;
	}
}
