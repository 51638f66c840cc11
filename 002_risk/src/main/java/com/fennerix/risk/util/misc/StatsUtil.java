package com.fennerix.risk.util.misc;

import JSci.maths.statistics.NormalDistribution;

/**
 * Statistics used by the reports.
 */
public class StatsUtil {

	private static final NormalDistribution standardNormalDist = new NormalDistribution();

	/**
	 * Inverse of the standard normal cumulative distribution.
	 *
	 * @param probability the probability, strictly between 0 and 1 (e.g. a confidence level of 0.95)
	 * @param lowerTail true: the x with P(X &lt;= x) = probability (0.95 gives 1.645);
	 *        false: the x with P(X &gt; x) = probability (0.95 gives -1.645)
	 * @return the quantile of the standard normal distribution
	 */
	public static double getInvCDF(double probability, boolean lowerTail) {
		// For the upper tail the quantile of 1 - p is taken: 0.95 becomes 0.05, giving -1.645.
		double p = lowerTail ? probability : 1.0 - probability;
		return standardNormalDist.inverse(p);
	}
}
