package com.fennerix.risk.util.misc;

import JSci.maths.matrices.AbstractDoubleMatrix;
import JSci.maths.matrices.AbstractDoubleSquareMatrix;
import JSci.maths.matrices.DoubleMatrix;
import JSci.maths.matrices.DoubleSquareMatrix;
import JSci.maths.statistics.NormalDistribution;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.CorrelationInfo;
import com.fennerix.risk.service.CounterpartyInfo;
import com.fennerix.risk.service.CustomCounterpartyCorrelation;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Builds correlated uniform random draws for each counterparty and trial. The correlation is
 * either one shared value, given as a percentage, or a matrix of pairs.
 */
public class CounterpartyCorrelation {

	private NormalDistribution standardNormalDist;
	private Double dCorrelation;
	private List<CounterpartyInfo> ctpyInfoList;

	public CounterpartyCorrelation(double correlation) {
		standardNormalDist = new NormalDistribution();
		dCorrelation = null;
		ctpyInfoList = null;

		// The single value is stored as a percentage and is divided by 100 when it is used.
		this.dCorrelation = correlation;
	}

	public CounterpartyCorrelation(List<CounterpartyInfo> list) {
		standardNormalDist = new NormalDistribution();
		dCorrelation = null;
		ctpyInfoList = null;

		this.ctpyInfoList = list;

	}

	/**
	 * When the source sets both, the single value wins. When it sets neither, the object has no
	 * correlation.
	 */
	public CounterpartyCorrelation(CustomCounterpartyCorrelation jaxb) {
		standardNormalDist = new NormalDistribution();
		dCorrelation = null;
		ctpyInfoList = null;

		if (jaxb.isSetSingleValue()) {
			dCorrelation = jaxb.getSingleValue();
		} else if (jaxb.isSetCounterpartyInfo()) {
			ctpyInfoList = jaxb.getCounterpartyInfo();
		}

	}

	public CustomCounterpartyCorrelation asCustomCounterpartyCorrelation() {
		CustomCounterpartyCorrelation jaxb = new CustomCounterpartyCorrelation();

		if (dCorrelation != null) {
			jaxb.setUseMatrix(false);
			jaxb.setSingleValue(dCorrelation);

		} else {
			jaxb.setUseMatrix(true);
			if (ctpyInfoList != null) {
				jaxb.getCounterpartyInfo().addAll(ctpyInfoList);

			}

		}

		return jaxb;
	}

	/**
	 * Returns an array indexed [counterparty][trial], or null when the correlations cannot be
	 * loaded.
	 */
	public double[][] createProbabilityMatrix(List<Integer> ctpyIds,
			int numTrials, Random rand) {
		return createProbabilityMatrix(ctpyIds, numTrials, rand, false);
	}

	public double[][] createProbabilityMatrix(List<Integer> ctpyIds,
			int numTrials, Random rand, boolean isDebugging) {

		int numCounterparties = ctpyIds.size();

		// First, determine if we're using a single correlation value or a matrix
		if (dCorrelation != null) {
			return createProbabilityMatrix(numCounterparties, numTrials,
					dCorrelation / 100.0, rand);
		} else {

			// Build the Counterparty ID list for use in an SQL "in" statement
			String ctpyIdExpr = "(";
			for (int ctpyId : ctpyIds) {
				ctpyIdExpr += ctpyId + ",";
			}

			ctpyIdExpr = ctpyIdExpr.substring(0, ctpyIdExpr.length() - 1)
					+ ")";

			TableAdapter correlationTbl = null;

			// Obtain the correlations from the user table, if it exists
			try {
				// Load the table
				System.out.println("Load Counterparty Correlations");
				correlationTbl = new TableAdapter(RiskConstants.getIO()
						.runSQL(
								"SELECT * FROM USER_CreditCtpCorrelation WHERE ctp1 in "
										+ ctpyIdExpr + " AND ctp2 in "
										+ ctpyIdExpr));
				// and sort
				correlationTbl.sortColumns(new int[] { 0, 1 }, true);
			} catch (Exception ex) {
				System.out
						.println("Invalid/Empty User Table - USER_CreditCtpCorrelation must be "
								+ "in the following format:\n'ctp1' (Integer), 'ctp2' (Integer), "
								+ "'correlation' (Double)");
				return null;
			}

			// Sanity check that we got rows back, if not we quit!
			if (correlationTbl.isEmpty()) {
				System.out
						.println("Invalid/Empty User Table - USER_CreditCtpCorrelation must be "
								+ "in the following format:\n'ctp1' (Integer), 'ctp2' (Integer), "
								+ "'correlation' (Double)");

				System.out
						.println("SQL: SELECT * FROM USER_CreditCtpCorrelation WHERE ctp1 in "
								+ ctpyIdExpr + " AND ctp2 in " + ctpyIdExpr);
				return null;
			}

			// must have the upper triangle including the diagonal: n * (n + 1) / 2 rows
			if (correlationTbl.getRowCount() != numCounterparties
					/ 2.0
					* (numCounterparties + 1)) {
				System.out
						.println("*** ERROR: Invalid User Table Setup - USER_CreditCtpCorrelation is "
								+ "missing correlations between some of the "
								+ "following Counterparty IDs: " + ctpyIdExpr);
				return null;
			}

			// Now that we have the correlations, put them in a matrix
			try {
				DoubleSquareMatrix correlationMatrix = new DoubleSquareMatrix(
						numCounterparties);
				int tblIdx = 0;
				List<Integer> sortedIds = new ArrayList<Integer>(ctpyIds);
				Collections.sort(sortedIds);
				// Reads the rows in order into the upper triangle and mirrors each value, so the
				// matrix stays symmetric.
				for (int rowIdx = 0; rowIdx < numCounterparties; rowIdx++) {
					for (int colIdx = rowIdx; colIdx < numCounterparties; colIdx++) {
						double correlationVal = correlationTbl
								.getDouble(2, tblIdx++);
						int rowPos = ctpyIds.indexOf(sortedIds.get(rowIdx));
						int colPos = ctpyIds.indexOf(sortedIds.get(colIdx));
						correlationMatrix.setElement(colPos, rowPos,
								correlationVal);
						correlationMatrix.setElement(rowPos, colPos,
								correlationVal);
					}
				}

				// Override table values with any configured counterparty correlations
				if (ctpyInfoList != null) {
					for (CounterpartyInfo info : ctpyInfoList) {
						int lentityId = info.getLentityID();
						if (ctpyIds.contains(lentityId)) {
							int index1 = ctpyIds.indexOf(lentityId);
							for (CorrelationInfo corrInfo : info
									.getCorrelationInfo()) {
								int lentityId2 = corrInfo.getLentityID();
								if (ctpyIds.contains(lentityId2)) {
									int index2 = ctpyIds.indexOf(lentityId2);
									correlationMatrix.setElement(index1, index2,
											corrInfo.getCorrelation());
									correlationMatrix.setElement(index2, index1,
											corrInfo.getCorrelation());
								}
							}
						}
					}
				}

				if (isDebugging)
					System.out.println("Correlation Matrix:\n"
							+ correlationMatrix.toString());

				return createProbabilityMatrix(correlationMatrix,
						numCounterparties, numTrials, isDebugging);
			} catch (Exception ex) {
				System.out.println("Exception: " + ex.getLocalizedMessage());
			}
		}

		return null;
	}

	/**
	 * One-factor model: each draw is sqrt(rho)·Z plus sqrt(1 - rho)·e, so any two counterparties
	 * have correlation rho. A rho outside 0 to 1 gives NaN.
	 */
	private double[][] createProbabilityMatrix(int numCounterparties,
			int numTrials, double correlation, Random rand) {

		// We create our probability matrix from the perspective of the
		// counterparty
		double[][] probArray = new double[numCounterparties][numTrials];

		double sqrtOneMinusCorr = Math.sqrt(1
				- correlation);

		double systematicRandomVal;
		double independentRandomVal;
		for (int trialIdx = 0; trialIdx < numTrials; trialIdx++) {
			// The systematic random value is determined for each trial
			systematicRandomVal = standardNormalDist.inverse(rand
					.nextDouble())
					* Math.sqrt(correlation);

			// The independent random number is determined for each counterparty
			for (int ctpyIdx = 0; ctpyIdx < numCounterparties; ctpyIdx++) {
				independentRandomVal = standardNormalDist.inverse(rand
						.nextDouble())
						* sqrtOneMinusCorr;
				probArray[ctpyIdx][trialIdx] = standardNormalDist
						.cumulative(systematicRandomVal + independentRandomVal);
			}
		}

		return probArray;
	}

	/**
	 * Multiplying independent normals by the transpose of the Cholesky factor gives normals with
	 * the target correlation. The decomposition requires a positive definite matrix.
	 */
	private double[][] createProbabilityMatrix(DoubleSquareMatrix correlation,
			int numCounterparties, int numTrials, boolean isDebugging) {

		// Decompose the correlation matrix
		AbstractDoubleSquareMatrix decomposedCorrelation = correlation
				.choleskyDecompose()[0];

		if (isDebugging) {
			// View the decomposed correlation
			System.out.println("Decomposed Matrix:\n"
					+ decomposedCorrelation.toString());
		}

		DoubleMatrix normalProbMatrix = new DoubleMatrix(numTrials,
				numCounterparties);

		// Fill it with random values from the inverse normal function
		for (int trialIdx = 0; trialIdx < numTrials; trialIdx++) {
			for (int ctpyIdx = 0; ctpyIdx < numCounterparties; ctpyIdx++) {
				// This draws from Math.random, not from the seeded Random, so runs that use the
				// matrix cannot be repeated.
				normalProbMatrix.setElement(trialIdx, ctpyIdx,
						standardNormalDist.inverse(Math.random()));
			}
		}

		if (isDebugging) {
			// Inspect the normal probability matrix
			System.out.println("Random Matrix:\n"
					+ normalProbMatrix.toString());
		}
		AbstractDoubleMatrix tempMatrix = normalProbMatrix
				.multiply((AbstractDoubleMatrix) decomposedCorrelation.transpose());

		if (isDebugging) {
			// Inspect the correlated product matrix
			System.out.println("Temp Matrix:\n" + tempMatrix.toString());
		}

		double[][] probArray = new double[numCounterparties][numTrials];
		// Map the correlated values to probabilities via the normal cumulative function
		for (int trialIdx = 0; trialIdx < numTrials; trialIdx++) {
			for (int ctpyIdx = 0; ctpyIdx < numCounterparties; ctpyIdx++) {

				// The value is negated before the CDF is applied. Because the standard normal is
				// symmetric, the spread of the probabilities is the same as without it.
				double negTempVal = (-1) * tempMatrix.getElement(trialIdx,
						ctpyIdx);
				probArray[ctpyIdx][trialIdx] = standardNormalDist
						.cumulative(negTempVal);
			}
		}

		return probArray;

	}

}
