package com.fennerix.risk.util.solver.functor;

/**
 * An interface that provide methods for a typical one-dimensional solver functor
 * 
 */
public interface Functor
{
	/**
	 * Evaluate the functor at the supplied x value
	 * @param dX - the x value
	 * @return the y value
	 */
    double evaluate(double dX);
    
	/**
	 * Evaluate the functor's derivative at the supplied x value
	 * @param dX - the x value
	 * @return the derivative
	 */
    double derivative(double dX);
}
