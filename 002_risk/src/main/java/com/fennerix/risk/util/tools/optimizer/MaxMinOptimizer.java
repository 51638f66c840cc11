/*
 * Holds the settings, bounds, counters and results that the optimizers share, and leaves the
 * search itself to optimizeVariables in each subclass. Callers run optimize, which times the
 * subclass search and stores the elapsed seconds. Subclasses read settings through the getters,
 * call evaluate so that each objective call is counted, and report the iteration count, error and
 * solution type through the protected setters. quickSortByFunctor keeps a value array and its
 * points aligned by value. dispose releases the arrays and disposes the objective, so the instance
 * cannot be used afterward.
 */
package com.fennerix.risk.util.tools.optimizer;

import com.fennerix.openrisk.utility.Disposable;
import com.fennerix.risk.util.tools.objective.BaseObjective;

import java.text.DecimalFormat;
import java.util.Random;

public abstract class MaxMinOptimizer
    implements Optimizer, Disposable
{

    /**
     * Uses a new unseeded Random and leaves bounds and initial guess null until the setters are
     * called; the other defaults match the second constructor.
     */
    public MaxMinOptimizer(BaseObjective objective)
    {
        df = new DecimalFormat("#.0000000000");
        PERTURB = 0.01D;
        RESET_PERTURB = 0.0001D;
        MAX_ITER = 500;
        // 0xf4240 is one million, so with 500 maximum iterations the reset interval and reset
        // cut-off only come into play at iteration 0.
        RESET_ITER = 0xf4240;
        STOP_RESET_ITER = 0xf4240;
        TOLERR_ERROR = 1.0000000000000001E-10D;
        TOLERR_ALGO = 1.0000000000000001E-10D;
        showDebugInfo = false;
        functor = objective;
        random = new Random();
        iNumFunctorEvals = 0;
    }

    /**
     * Stores the given Random and arrays by reference, without copying them.
     */
    public MaxMinOptimizer(BaseObjective objective, Random rand, double dLBOUND[], double dUBOUND[], double dXINIT[])
    {
        df = new DecimalFormat("#.0000000000");
        PERTURB = 0.01D;
        RESET_PERTURB = 0.0001D;
        MAX_ITER = 500;
        RESET_ITER = 0xf4240;
        STOP_RESET_ITER = 0xf4240;
        TOLERR_ERROR = 1.0000000000000001E-10D;
        TOLERR_ALGO = 1.0000000000000001E-10D;
        showDebugInfo = false;
        functor = objective;
        random = rand;
        iNumFunctorEvals = 0;
        LBOUND = dLBOUND;
        UBOUND = dUBOUND;
        XINIT = dXINIT;
    }

    /**
     * Counts each call before passing it to the objective. The counter is zeroed only at
     * construction, so repeated optimize runs on one instance add to the same total.
     */
    protected final double evaluate(double dX[])
    {
        iNumFunctorEvals++;
        return functor.evaluate(dX);
    }

    @Override
    public final double[] optimize()
    {
        // Measures wall-clock milliseconds and converts them to seconds, so 1500 ms are stored as
        // 1.5.
        long lStartMillis = System.currentTimeMillis();
        double adXSoln[] = optimizeVariables();
        long lEndMillis = System.currentTimeMillis();
        double dTimeSecs = (lEndMillis - lStartMillis) / 1000.0D;
        setTimeElapsed(dTimeSecs);
        return adXSoln;
    }

    protected abstract double[] optimizeVariables();

    /**
     * Returns a uniform value in [0, 1) from the stored Random.
     */
    protected double getNextRandom()
    {
        return random.nextDouble();
    }

    public void setDebugInfo(boolean bShow)
    {
        showDebugInfo = bShow;
    }

    public void setPerturbation(double dPerturb)
    {
        PERTURB = dPerturb;
    }

    public void setResetPerturbation(double dPerturb)
    {
        RESET_PERTURB = dPerturb;
    }

    public void setMaxIterations(int nMaxIter)
    {
        MAX_ITER = nMaxIter;
    }

    public void setResetIterations(int nResetIter)
    {
        RESET_ITER = nResetIter;
    }

    public void setStopResetIterations(int nStopResetIter)
    {
        STOP_RESET_ITER = nStopResetIter;
    }

    public void setErrorTolerance(double dTolerance)
    {
        TOLERR_ERROR = dTolerance;
    }

    public void setAlgorithmTolerance(double dTolerance)
    {
        TOLERR_ALGO = dTolerance;
    }

    public void setInitialGuess(double dXInit[])
    {
        XINIT = dXInit;
    }

    public void setLowerBoundary(double dLBound[])
    {
        LBOUND = dLBound;
    }

    public void setUpperBoundary(double dUBound[])
    {
        UBOUND = dUBound;
    }

    protected void setNumberOfIterations(int nIters)
    {
        iNumIters = nIters;
    }

    protected void setOptimumError(double dOptError)
    {
        dOptErr = dOptError;
    }

    protected void setTimeElapsed(double dTimeElapsed)
    {
        this.dTimeElapsed = dTimeElapsed;
    }

    protected void setSolutionType(String sSolnType)
    {
        sSolutionType = sSolnType;
    }

    public double getErrorTolerance()
    {
        return TOLERR_ERROR;
    }

    public double getAlgorithmTolerance()
    {
        return TOLERR_ALGO;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it reach the optimizer.
     */
    public double[] getInitialGuess()
    {
        return XINIT;
    }

    public double[] getLowerBoundary()
    {
        return LBOUND;
    }

    public double getPerturbation()
    {
        return PERTURB;
    }

    public double getResetPerturbation()
    {
        return RESET_PERTURB;
    }

    public int getMaxIterations()
    {
        return MAX_ITER;
    }

    public int getResetIterations()
    {
        return RESET_ITER;
    }

    public int getStopResetIterations()
    {
        return STOP_RESET_ITER;
    }

    public int getNumberOfIterations()
    {
        return iNumIters;
    }

    public int getNumberOfFunctionCalls()
    {
        return iNumFunctorEvals;
    }

    /**
     * The variable count comes from the initial guess, so the guess must be set even when a
     * subclass starts from a random point.
     */
    public int getNumberOfVariables()
    {
        return XINIT.length;
    }

    public BaseObjective getObjectiveFunction()
    {
        return functor;
    }

    public double getOptimumError()
    {
        return dOptErr;
    }

    public double getTimeElapsed()
    {
        return dTimeElapsed;
    }

    public String getSolutionType()
    {
        return sSolutionType;
    }

    public double[] getUpperBoundary()
    {
        return UBOUND;
    }

    public boolean showDebugInfo()
    {
        return showDebugInfo;
    }

    /**
     * Clears the references and disposes the objective as well; afterward evaluate and
     * getNumberOfVariables can no longer work.
     */
    public void dispose()
    {
        LBOUND = null;
        UBOUND = null;
        XINIT = null;
        random = null;
        functor.dispose();
        functor = null;
    }

    // Sorts function values ascending (NaN treated as worst) and reorders the points alongside
    protected void quickSortByFunctor(double dArray[], double dPtArray[][])
    {
        // NaN values are replaced by positive infinity in the caller's array itself, so they sort
        // last and the array no longer holds NaN afterward.
        int iNumElements = dArray.length;
        for(int i = 0; i < iNumElements; i++)
            if(Double.isNaN(dArray[i]))
                dArray[i] = Double.POSITIVE_INFINITY;

        // Selection sort: position i takes the smallest remaining value. Every value is at most
        // positive infinity after the NaN pass, so iIndMin is always set, and the <= test picks
        // the last of equal values.
        for(int i = 0; i < iNumElements; i++)
        {
            int iIndMin = -1;
            double dSmallVal = Double.POSITIVE_INFINITY;
            for(int j = i; j < iNumElements; j++)
                if(dArray[j] <= dSmallVal)
                {
                    dSmallVal = dArray[j];
                    iIndMin = j;
                }

            double dValTmp = dArray[i];
            dArray[i] = dArray[iIndMin];
            dArray[iIndMin] = dValTmp;
            // Rows are swapped as copies, so after the call each row of dPtArray is a new array
            // and references held elsewhere to the old rows do not see the new order.
            double dValTmpArray[] = dPtArray[i].clone();
            dPtArray[i] = dPtArray[iIndMin].clone();
            dPtArray[iIndMin] = dValTmpArray.clone();
        }

    }

    /**
     * Ten-decimal format that subclasses use for debug output.
     */
    public DecimalFormat df;
    private double LBOUND[];
    private double UBOUND[];
    private double XINIT[];
    private BaseObjective functor;
    private Random random;
    /**
     * PERTURB is the step for the first simplex build; RESET_PERTURB is the step for later
     * rebuilds.
     */
    private double PERTURB;
    private double RESET_PERTURB;
    private int MAX_ITER;
    private int RESET_ITER;
    private int STOP_RESET_ITER;
    private double TOLERR_ERROR;
    private double TOLERR_ALGO;
    private String sSolutionType;
    private double dOptErr;
    private double dTimeElapsed;
    private int iNumFunctorEvals;
    private int iNumIters;
    private boolean showDebugInfo;
}
