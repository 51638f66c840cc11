package com.fennerix.risk.util.solver;

import com.fennerix.risk.util.solver.functor.Functor;

/**
 * Newton-Raphson solver that uses the functor's derivative and stops once the Y value is within
 * tolerance of the target.
 */
public class NewtonRaphson implements Solver1D
{
	private int iMaxIters = 100;
    private double dLastX, dLastY;
    
    /**
     * Checks whether the target lies between the Y values at the two ends; when they are
     * decreasing, both are negated first.
     */
    public boolean checkSolve(double dTarget, double dLowerX, double dUpperX, Functor fFunctor)
    {
        double dLowerY = fFunctor.evaluate(dLowerX);
        double dUpperY = fFunctor.evaluate(dUpperX);
        
        // Check if facing wrong way
        if (dLowerY > dUpperY)
        {
            dLowerY *= -1.0;
            dUpperY *= -1.0;
            dTarget *= -1.0;
        }
        
        boolean bInRange = (dLowerY <= dTarget && dTarget <= dUpperY);
        
        return bInRange;
    }
    
    /**
     * Find the X which produces the target Y of the functor, starting from the initial X.
     * Throws a RuntimeException if the maximum number of iterations is reached without converging.
     * @param dTarget - the target Y for the functor
     * @param dInitialX - the starting X
     * @param dTolerance - the acceptable tolerance in the difference between the Y value and Target Y
     * @param fFunctor - the functor
     * @return the X value
     */
    @Override
    public double solve(
            double       dTarget,
            double       dInitialX,
            double       dTolerance,
            Functor      fFunctor)
	{
		double dY = fFunctor.evaluate(dInitialX);
		double dX = dInitialX;
        int iCount = 1;
        
        // If the initial X already meets the tolerance, it is returned without calling the
        // derivative.
        while (Math.abs(dY-dTarget) > dTolerance)
        {
            // Newton step: for example, Y 8, target 10 and slope 4 move X by +0.5.
            dX += (dTarget-dY)/fFunctor.derivative(dX);
            dY = fFunctor.evaluate(dX);
            iCount++;
            
            // The initial evaluation counts as one, so at most iMaxIters-1 steps are taken.
            if (iCount > this.iMaxIters)
			{
                // The last point is kept for getLastX and getLastY before throwing.
                this.dLastX = dX;
                this.dLastY = dY;
                throw new RuntimeException("Solver reached maximum number of iterations (" + this.iMaxIters + ") without converging.");
			}
        }
        
        return dX;
	}

    public double getLastX()
    {
        return this.dLastX;
    }
    
    public double getLastY()
    {
        return this.dLastY;
    }
    
	/**
     * Get the max iterations value
     * @return int
     */
    public int getMaxIterations() 
	{
	    return this.iMaxIters;
	}

	/**
     * Set the max iterations value
     * @param iMaxIters - max iterations value
     */
    public void setMaxIterations(int iMaxIters) 
	{
	    this.iMaxIters = iMaxIters;
	}
}
