/*
 * Computes parametric VaR as the square root of the quadratic form of deltas with a correlation
 * matrix, scaled by a confidence factor. It also provides a per-index breakdown that slices a
 * delta table and appends one VaR row per slice, and a cross term between two delta vectors.
 */
package com.fennerix.risk.util.misc;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;

public class VaRFunctions {

	public static double calculateParametricVaR(TableAdapter dts, double[][] correlationMatrix, double confidence) {
		// Reads the deltas from the "gpt_delta" column.
		double[] deltaArr = dts.getColumnValuesAsDouble(dts.getColumnIndex("gpt_delta"));
		return calculateParametricVaR(deltaArr, correlationMatrix, confidence);
	}

	/**
	 * Uses only the lower triangle and diagonal, doubling off-diagonal terms, so the matrix is
	 * taken as symmetric. Non-finite deltas count as 0. For example, deltas [1,2] with
	 * off-diagonal 0.5 give 1 + (1+2)*2 = 7, so the result is sqrt(7)*confidence.
	 */
	public static double calculateParametricVaR(double[] deltaArr, double[][] correlationMatrix, double confidence) {
		int numDeltas = deltaArr.length;
		double varSq = 0, rowTerm = 0;
		
		for (int i = 0; i < numDeltas; ++i) {
			rowTerm = 0;
			for (int j = 0; j < i; j++) {
				double delta = deltaArr[j];
				delta = Double.isInfinite(delta) || Double.isNaN(delta) ? 0 : delta;
				rowTerm += 2 * delta * correlationMatrix[i][j];
			}
			double delta = deltaArr[i];
			delta = Double.isInfinite(delta) || Double.isNaN(delta) ? 0 : delta;
			rowTerm += delta * correlationMatrix[i][i];
			varSq += rowTerm * delta;
		}
		
		// result = square root of matrix product multiplied by confidence
		return Math.sqrt(varSq) * confidence;
	}
	
	/**
	 * Each distinct (index_id, vol_id) pair appends one row to varDts. When index_id is 0, the
	 * slice is taken by vol_id and that vol_id is written in the index_id column. Every slice's
	 * deltas index the same matrix from row and column 0.
	 */
	public static void calculateIndexVaR(TableAdapter deltaDts, double[][] correlationMatrix, double confidence, TableAdapter varDts) {
		// Calculate VaR per distinct index / vol
		TableAdapter volIndexRefTypeDts = deltaDts.getDistinctValues("index_id, vol_id");
		volIndexRefTypeDts.addColumn("VaR", EnumColType.Double);
		
		int col = varDts.getColumnIndex("index_id");
		int colVaR = varDts.getColumnIndex("VaR");
		int rowIndex;
		
		int max = volIndexRefTypeDts.getRowCount();
		for (int i = 0; i < max; ++i) {
			int index_id = volIndexRefTypeDts.getInt(0, i);
			TableAdapter dtsSlice;

			if (index_id == 0) {
				// Use vol_id
				index_id = volIndexRefTypeDts.getInt(1, i);
				dtsSlice = deltaDts.cloneData(deltaDts.findRowIds("[vol_id] == " + index_id));
			}
			else {	// Use index_id
				dtsSlice = deltaDts.cloneData(deltaDts.findRowIds("[index_id] == " + index_id));
			}
			
			rowIndex = varDts.addRows(1);
			varDts.setInt(col, rowIndex, index_id);

			double VaR = VaRFunctions.calculateParametricVaR(dtsSlice, correlationMatrix, confidence);
			varDts.setDouble(colVaR, rowIndex, VaR);

		}
		return;
	}

	/**
	 * Sums deltaI[i]*C[i][j]*deltaJ[j] and multiplies by confidence*|confidence|, which squares
	 * the factor but keeps its sign. A non-finite total returns 0, but individual deltas are not
	 * screened.
	 */
	public static double calculateParametricVaRianceTermIJ(double[] deltaIArr, double[] deltaJArr, double[][] correlationMatrix, double confidence)
			throws Exception {
		int numIDeltas = deltaIArr.length;
		int numJDeltas = deltaJArr.length;
		double varSq = 0, rowTerm = 0;
		
		for (int i = 0; i < numIDeltas; ++i) {
			rowTerm = 0;
			for (int j = 0; j < numJDeltas; j++) {
				rowTerm += deltaJArr[j] * correlationMatrix[i][j];
			}
			varSq += rowTerm * deltaIArr[i];
		}
		// result = matrix product multiplied by confidence and its absolute value
		varSq = varSq * confidence * Math.abs(confidence);
		varSq = Double.isInfinite(varSq) || Double.isNaN(varSq) ? 0 : varSq; 
		return varSq;
	}

}
