/*
 * Gives functors a forward-difference derivative, (f(x+h) − f(x)) / h with h = deltaX, which costs
 * two evaluate calls. For example, with f(x) = x² at x = 1 and h = 0.0001 it gives 2.0001.
 * Subclasses must override evaluate, because the base version throws.
 */
package com.fennerix.risk.util.solver.functor;

public class AbstractBaseFunctor implements Functor
{
    /**
     * Step size h. Subclasses overwrite it in their constructors.
     */
    protected double deltaX = 0.0001;
	
	@Override
    public double derivative(double dX) 
	{
	    double dY = evaluate(dX);
	    double dXp = dX + deltaX;
	    double dYp = evaluate(dXp);
	    return (dYp-dY)/deltaX;
	}

	@Override
	public double evaluate(double dX) 
	{
	    throw new RuntimeException("Error: Functor evaluate method not implemented");
	}
	
	/**
     * Get deltaX value
     * @return double
     */
    public double getDeltaX()
    {
        return deltaX;
    }

    /**
     * Set deltaX value
     * @param dDeltaX - deltaX
     */
    public void setDeltaX(double dDeltaX)
    {
        this.deltaX = dDeltaX;
    }

}
