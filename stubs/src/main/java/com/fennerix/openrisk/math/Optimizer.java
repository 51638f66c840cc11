// Stand-in of the host API: a minimiser of an objective function under bounds.
package com.fennerix.openrisk.math;

public interface Optimizer {

	/** The function minimised. */
	interface Objective {
		double calc(double[] args);
	}

	/** Lower and upper bounds of each variable, and the start point if any. */
	interface Constraints {
		double[] getLowerBounds();

		double[] getUpperBounds();

		double[] getInitialValues();
	}

	/** The point found and its value. */
	interface Solution {
		double[] getValues();

		double getObjectiveValue();

		/** The objective value at the point found. */
		double getOptimumError();

		int getIterationCount();

		/** How many times the objective was evaluated. */
		int getValuationsCount();
	}
}
