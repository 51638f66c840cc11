/*
 * Turns a table of rating-to-rating transition probabilities into a square matrix, optionally
 * rescaling each row to a shocked default probability. It then raises the matrix to a horizon and
 * builds per-rating lookup buckets. calculateProbMatrix must run first, because it fills the
 * matrix and the rating and default arrays that addRatingBuckets reads. After that,
 * getRatingBucket maps a value in [0,1] to an end rating, and getDefaultProbability returns a
 * row's summed default probability.
 */
package com.fennerix.risk.util.misc;

import JSci.maths.matrices.AbstractDoubleMatrix;
import JSci.maths.matrices.DoubleSquareMatrix;

import com.fennerix.risk.common.adapter.TableAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransitionMatrix {

	/**
	 * Holds the single-period matrix raised to the default horizon, not the single-period matrix
	 * itself.
	 */
	private AbstractDoubleMatrix matrix;
	/**
	 * Keyed by start rating; each list splits [0,1] into consecutive intervals, one per end
	 * rating.
	 */
	private Map<String, List<RatingBucket>> bucketMap;
	private Map<String, Double> defaultMap;
	/**
	 * Both arrays are filled from the first sorted start rating only and are index-aligned with
	 * the matrix columns.
	 */
	private String[] ratingsArr;
	private boolean[] defaultArr;

	private boolean bDebug;
	
	/**
	 * Rounds bucket bounds to at most six decimal places.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#.######");

	public TransitionMatrix() {
		this(false);
	}

	public TransitionMatrix(boolean bDebug) {
		bucketMap = new HashMap<String, List<RatingBucket>>();
		defaultMap = new HashMap<String, Double>();
		this.bDebug = bDebug;
	}
	
	/**
	 * Expects n*n rows with columns begin rating, end rating, probability and a default flag (1
	 * means default). For example, 16 rows gives 4 ratings, while 15 rows gives (int)sqrt = 3, and
	 * 9 != 15 throws.
	 */
	public void calculateProbMatrix(TableAdapter transitionsDts, int iDefaultHorizon, RatingsShocks runWithShocks) throws Exception {
		int numRows = transitionsDts.getRowCount();
		
		int numRatings = (int)Math.sqrt((double)numRows);
		if (numRatings * numRatings != numRows)
			throw new Exception("ERROR: Invalid Transition Matrix - Not Square");
		
		DoubleSquareMatrix probMatrix = new DoubleSquareMatrix(numRatings);
		int row = 0, col = 0;
		double dEndProb = 0, dDefaultProb = 0;
		String sCurrRating = "";
		boolean bDefault;
		ratingsArr = new String[numRatings];	// Used for adding rating buckets
		defaultArr = new boolean[numRatings];	// Ditto
		
		// Loop through the transition matrix and fill the double matrix
		transitionsDts.sortColumnsByName("begin_rating,end_rating", true);
		// Sorting groups each begin rating's rows together in the same end-rating order, which the
		// row-break logic and column alignment rely on.
		if (bDebug) transitionsDts.viewTable();
		
		for (int i = 0; i < numRows; i++) {
			String sStartRating = transitionsDts.getString(0, i);
			dEndProb = transitionsDts.getDouble(2, i);
			bDefault = (transitionsDts.getInt(3, i) == 1); 
			if (i == 0)
				sCurrRating = sStartRating;	// Set the first 'currRating'
			
			// Do a row-break?
			if (!sCurrRating.equalsIgnoreCase(sStartRating)) {
				// With shocks, default columns are rescaled to sum to the shocked probability and
				// the others to one minus it. For example, a default sum of 0.02 shocked to 0.04
				// doubles the default cells and multiplies the others by 0.96/0.98.
				double dTransitionProbabilityOfDefault = runWithShocks == null ? dDefaultProb : runWithShocks.getProbabilityOfDefault(sCurrRating);
				if (dDefaultProb != dTransitionProbabilityOfDefault) {
					for (int j = 0; j < numRatings; j++) {
						// Scale this row's probabilities by the difference, if any
						double probability = probMatrix.getElement(row, j);
						// Are we adjusting a default probability or a non-default one?
						// Hint: If the row's default probabilities sum to zero (or to one for the non-default ones),
						// the value is set to zero instead of dividing by zero
						if (defaultArr[j]) {
							probMatrix.setElement(row, j, (dDefaultProb == 0) ? 0 : (dTransitionProbabilityOfDefault * probability / dDefaultProb));
						}
						else {
							probMatrix.setElement(row, j, (dDefaultProb == 1) ? 0 : ((1 - dTransitionProbabilityOfDefault) * probability / (1 - dDefaultProb)));
						}
					}
				}

				row++;
				col = 0;
				dDefaultProb = 0;
				sCurrRating = sStartRating;
			}

			// End-rating names and flags come from the first row alone, so every begin rating must
			// list the same end ratings.
			if (row == 0) {
				ratingsArr[col] = transitionsDts.getString(1, i);	// Used for adding rating buckets
				defaultArr[col] = bDefault;
			}

			if (bDefault)
				dDefaultProb += dEndProb;
			probMatrix.setElement(row, col++, dEndProb);
		}
		
		// Handle final row-break
		double dTransitionProbabilityOfDefault = runWithShocks == null ? dDefaultProb : runWithShocks.getProbabilityOfDefault(sCurrRating);
		if (dDefaultProb != dTransitionProbabilityOfDefault) {
			for (int j = 0; j < numRatings; j++) {
				// Scale this row's probabilities by the difference, if any
				double probability = probMatrix.getElement(row, j);
				// Are we adjusting a default probability or a non-default one?
				// Hint: If the row's default probabilities sum to zero (or to one for the non-default ones),
				// the value is set to zero instead of dividing by zero
				if (defaultArr[j]) {
					probMatrix.setElement(row, j, (dDefaultProb == 0) ? 0 : (dTransitionProbabilityOfDefault * probability / dDefaultProb));
				}
				else {
					probMatrix.setElement(row, j, (dDefaultProb == 1) ? 0 : ((1 - dTransitionProbabilityOfDefault) * probability / (1 - dDefaultProb)));
				}
			}
		}
		
		// Raise the probability matrix to its default horizon
		if (bDebug) System.out.println("Pre-Horizon Matrix: " + probMatrix.toString());
		// Multiplies iDefaultHorizon-1 times: a horizon of 3 gives P^3, and a horizon of 0 or 1
		// leaves P unchanged.
		int iPower = 1;
		matrix = probMatrix;
		while (iPower++ < iDefaultHorizon)
			matrix = matrix.multiply(probMatrix);

		if (bDebug) System.out.println("Horizon Matrix: " + matrix.toString());
		addRatingBuckets();
		return;	
	}
	
	/**
	 * For each start row, lays the row's probabilities end to end as [start, start+p) intervals.
	 * It also sums the probabilities of the default columns into defaultMap.
	 */
	public void addRatingBuckets() {
		int rows = matrix.rows();
		
		for (int i = 0; i < rows; i++) {
			List<RatingBucket> bucketList = new ArrayList<RatingBucket>();
			String startName = ratingsArr[i], endName;
			double startVal = 0, endVal;
			Double defaultProb = 0.0;
			
			for (int j = 0; j < rows; j++) {
				endName = ratingsArr[j];	// E.g. 'AAA'
				endVal = matrix.getElement(i, j);
				boolean bDefault = defaultArr[j];
				
				// Detect rows whose probabilities do not sum to one
				if (j == rows - 1) {
					// If the row's cumulative total falls short of 1 by more than 1e-6, the last
					// bucket is stretched to end at 1. For example, with startVal 0.9 and endVal
					// 0.09, probLeft is 0.01, so the last bucket becomes [0.9, 1.0]. A row summing
					// above 1 is not adjusted.
					double probLeft = 1 - (startVal + endVal);
					if (probLeft > (0.000001)) {
						System.out.println("ERROR: Rating " + startName + " does not sum to 1.0");
						endVal = 1 - startVal;
					}
				}
				
				if (bDefault)
					defaultProb += endVal;
				
				if (bDebug) System.out.println("Rating Bucket: '" + startName + "' --> '" + endName + "' Start:" + startVal + " / End: " + (startVal + endVal) + " / " + bDefault);
				bucketList.add(new RatingBucket(endName, startVal, startVal + endVal, bDefault));
				startVal += endVal;
			}
			defaultMap.put(startName, defaultProb);
			bucketMap.put(startName, bucketList);
		}
	}

	public Double getDefaultProbability(String ratingName) {
		// An unknown rating yields 0 rather than null.
		return defaultMap.containsKey(ratingName) ? defaultMap.get(ratingName) : 0.;
	}
	
	/**
	 * Sorts the stored list in place by end bound, then start bound, and walks from the middle
	 * element toward the bucket containing testValue. It prints a message and returns null for an
	 * unknown start rating.
	 */
	public RatingBucket getRatingBucket(String startName, double testValue) {
		if (bucketMap.containsKey(startName)) {
			List<RatingBucket> bucketList = bucketMap.get(startName);
			Collections.sort(bucketList);
			return searchBucketList(bucketList, bucketList.size()/2, testValue);
		}
		else {
			System.out.println("Rating Not Found: " + startName);
		}
		
		return null;
	}

	/**
	 * Moves one position per recursive call, so a lookup can recurse up to about half the list's
	 * length.
	 */
	private RatingBucket searchBucketList(List<RatingBucket> bucketList, int index, double testValue) {
		RatingBucket bucket = bucketList.get(index);
		int compare = bucket.searchBucket(testValue);
		switch (compare) {
		case -1:
			return searchBucketList(bucketList, index-1, testValue);
		case 1:
			return searchBucketList(bucketList, index+1, testValue);
		case 0:
			return bucket;
		default:
			return null;
		}
	}
	
	/**
	 * A non-static inner class, so each bucket uses the enclosing matrix's decimalFormat.
	 */
	public class RatingBucket implements Comparable<RatingBucket> {
		// inner class
		
		private String sRating;
		private double dStart;
		private double dEnd;
		private boolean bDefault;
	
		public RatingBucket(String sRating, double start, double end, boolean bDefault) {
			this.sRating = sRating;
			try {
				// Formatting and then parsing rounds the bound; if parsing throws, the bound stays
				// 0.0.
				dStart = decimalFormat.parse(decimalFormat.format(start)).doubleValue();
			} catch (Exception e) {
			}
			try {
				dEnd = decimalFormat.parse(decimalFormat.format(end)).doubleValue();
			} catch (Exception e) {
			}
			this.bDefault = bDefault;
		}

		public String getRating() {
			return sRating;
		}
		
		public boolean isDefault() {
			return bDefault;
		}
		
		// Return '-1', '0' or '1'
		public int searchBucket(double testValue) {
			int iReturn = 0;
			if (testValue <= dStart)
				iReturn = -1;
			else if (testValue > dEnd)
				iReturn = 1;
			return iReturn;
		}
		
		/**
		 * Never returns 0: when both bounds are equal it returns 1.
		 */
		public int compareTo(RatingBucket other) {
			int iReturn = 0;
			if (dEnd == other.dEnd) {
				iReturn = (dStart < other.dStart) ? -1 : 1;
			}
			else {
				iReturn = (dEnd < other.dEnd) ? -1 : 1;
			}		
			return iReturn;
		}
		
		public String toString() {
			StringBuilder ret = new StringBuilder("New Rating: " + sRating + "(" + bDefault + ") ");
			ret.append("Start: ");
			ret.append(dStart);
			ret.append(" End: ");
			ret.append(dEnd);
			return ret.toString();
		}
		
	}	

}
