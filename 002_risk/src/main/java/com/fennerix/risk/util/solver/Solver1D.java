package com.fennerix.risk.util.solver;

import com.fennerix.risk.util.solver.functor.Functor;

/**
 * One-dimensional solver that finds the X giving a target Y.
 */
public interface Solver1D
{
	/**
	 * Find the X which produces the target Y of the functor
	 * @param dTarget - the target Y for the functor
	 * @param dInitialX - the starting X
	 * @param dTolerance - the acceptable tolerance in the difference between the Y value and Target Y
	 * @param fFunctor - the functor
	 * @return the X value
	 */
	double solve(
	        double       dTarget,
	        double       dInitialX,
	        double       dTolerance,
	        Functor      fFunctor);
}
