/*
 * Minimises the objective by simulated annealing inside box bounds, relying on MaxMinOptimizer for
 * settings, call counting and bounds. Each iteration tries one random move per coordinate. It
 * always accepts improvements and, while the temperature stays above its floor, accepts worse
 * points with probability exp(-ΔF/T). The temperature decays every iteration; once it is below the
 * floor, the step range shrinks and the search periodically restarts from the best point. The
 * lowest value seen and its point are kept apart from the current point and returned at the end.
 */
package com.fennerix.risk.util.tools.optimizer;

import com.fennerix.risk.util.tools.objective.BaseObjective;

public class SimulatedAnnealing extends MaxMinOptimizer
{

    /**
     * Defaults are domain decay 0.99, temperature decay 0.95, start temperature 100, floor 0.01, a
     * random start, 2500 iterations and tolerances of 1e-12. Bounds and initial guess must still
     * be set, since the start point and every step read them.
     */
    public SimulatedAnnealing(BaseObjective objective)
    {
        super(objective);
        dDomainDecayRate = 0.98999999999999999D;
        dTempDecayRate = 0.94999999999999996D;
        dInitTemp = 100D;
        dFinalTemp = 0.01D;
        bRandomGuess = true;
        setMaxIterations(2500);
        setErrorTolerance(9.9999999999999995E-13D);
        setAlgorithmTolerance(9.9999999999999995E-13D);
    }

    /**
     * Same defaults, but one value sets both the error and the algorithm tolerance.
     */
    public SimulatedAnnealing(BaseObjective objective, int iNumOfIters, double dError)
    {
        super(objective);
        dDomainDecayRate = 0.98999999999999999D;
        dTempDecayRate = 0.94999999999999996D;
        dInitTemp = 100D;
        dFinalTemp = 0.01D;
        bRandomGuess = true;
        setMaxIterations(iNumOfIters);
        setErrorTolerance(dError);
        setAlgorithmTolerance(dError);
    }

    public SimulatedAnnealing(BaseObjective objective, double dDecayRate, double dTempDecayRate, double dInitTemp, double dFinalTemp, boolean useRandomGuess)
    {
        super(objective);
        this.dDomainDecayRate = dDecayRate;
        this.dTempDecayRate = dTempDecayRate;
        this.dInitTemp = dInitTemp;
        this.dFinalTemp = dFinalTemp;
        bRandomGuess = useRandomGuess;
        setMaxIterations(2500);
        setErrorTolerance(9.9999999999999995E-13D);
        setAlgorithmTolerance(9.9999999999999995E-13D);
    }

    public SimulatedAnnealing(BaseObjective objective, double dDecayRate, double dTempDecayRate, double dInitTemp, double dFinalTemp, boolean useRandomGuess, int iNumOfIters, 
            double dError)
    {
        super(objective);
        this.dDomainDecayRate = dDecayRate;
        this.dTempDecayRate = dTempDecayRate;
        this.dInitTemp = dInitTemp;
        this.dFinalTemp = dFinalTemp;
        bRandomGuess = useRandomGuess;
        setMaxIterations(iNumOfIters);
        setErrorTolerance(dError);
        setAlgorithmTolerance(dError);
    }

    /**
     * Also sets the bounds and initial guess, which are stored by reference.
     */
    public SimulatedAnnealing(BaseObjective objective, double dDecayRate, double dTempDecayRate, double dInitTemp, double dFinalTemp, boolean useRandomGuess, int iNumOfIters, 
            double dError, long iSeed, double dLBound[], double dUBound[], double dXInit[])
    {
        super(objective);
        this.dDomainDecayRate = dDecayRate;
        this.dTempDecayRate = dTempDecayRate;
        this.dInitTemp = dInitTemp;
        this.dFinalTemp = dFinalTemp;
        bRandomGuess = useRandomGuess;
        setMaxIterations(iNumOfIters);
        setErrorTolerance(dError);
        setAlgorithmTolerance(dError);
        setUpperBoundary(dUBound);
        setLowerBoundary(dLBound);
        setInitialGuess(dXInit);
    }

    public void setDomainDecayRate(double dDecayRate)
    {
        dDomainDecayRate = dDecayRate;
    }

    public void setFinalTemperature(double dFinalTemp)
    {
        this.dFinalTemp = dFinalTemp;
    }

    public void setInitTemperature(double dInitTemp)
    {
        this.dInitTemp = dInitTemp;
    }

    public void setTempDecayRate(double dTempDecayRate)
    {
        this.dTempDecayRate = dTempDecayRate;
    }

    public void setUseRandomGuess(boolean useRandomGuess)
    {
        bRandomGuess = useRandomGuess;
    }

    @Override
    public double[] optimizeVariables()
    {
        int iNumOfVariables = getNumberOfVariables();
        int iMaxIter = getMaxIterations();
        double dTemperature = dInitTemp;
        double dTempMin = dFinalTemp;
        boolean bShowDebug = showDebugInfo();
        if(bShowDebug)
            System.out.println("\nSTARTING OPTIMIZER WITH NEW RANDOM GUESS\n");
        double dValTbol[] = new double[iNumOfVariables];
        double dValTemp[] = new double[iNumOfVariables];
        double dValBest[] = new double[iNumOfVariables];
        // dDir is the identity matrix, so trial move i changes only coordinate i.
        double dDir[][] = new double[iNumOfVariables][iNumOfVariables];
        // A random start draws each coordinate uniformly between its bounds; the initial guess is
        // still needed for the variable count.
        if(bRandomGuess)
            for(int i = 0; i < iNumOfVariables; i++)
                dValTemp[i] = getLowerBoundary()[i] + (getUpperBoundary()[i] - getLowerBoundary()[i]) * getNextRandom();

        else
            for(int i = 0; i < iNumOfVariables; i++)
                dValTemp[i] = getInitialGuess()[i];

        if(bShowDebug)
        {
            System.out.print("\ninitial guess\n");
            for(int i = 0; i < iNumOfVariables; i++)
                System.out.println("x = " + df.format(dValTemp[i]));

        }
        for(int i = 0; i < iNumOfVariables; i++)
        {
            for(int j = 0; j < iNumOfVariables; j++)
                dDir[i][j] = i != j ? 0.0D : 1.0D;

        }

        dValBest = dValTemp.clone();
        double fBolt = evaluate(dValTemp);
        double fBol = fBolt;
        double fBest = fBolt;
        if(bShowDebug)
            System.out.println("initial objective  = " + df.format(fBolt));
        // dTBol scales the step range; at 1 a single step can span the whole bound width.
        double dTBol = 1.0D;
        int nDecay = 0;
        int nAccept = 0;
        if(bShowDebug)
        {
            System.out.print("  \n");
            System.out.print("iter  ncall  idiv   temp        domain         obj        objminl      objmin\n");
        }
        for(int nIter = 0; nIter < iMaxIter; nIter++)
        {
            for(int i = 0; i < iNumOfVariables; i++)
            {
                // Draw trial points along direction i until one lies inside the bounds
                boolean bFlag;
                // The current point must lie inside the bounds. Coordinates other than i are
                // copied unchanged, so one already outside would make every trial fail the check.
                do
                {
                    for(int j = 0; j < iNumOfVariables; j++)
                    {
                        // The step is uniform within ±dTBol times the bound width. With bounds 0
                        // to 10, x = 3 and dTBol 1, steps fall in (-10, 10), and a trial lands
                        // inside with probability 10/20 = 0.5.
                        double dStep = dTBol * (-1D + 2D * getNextRandom()) * (getUpperBoundary()[j] - getLowerBoundary()[j]);
                        dValTbol[j] = dValTemp[j] + dDir[i][j] * dStep;
                    }

                    bFlag = false;
                    for(int j = 0; j < iNumOfVariables; j++)
                    {
                        if(dValTbol[j] > getUpperBoundary()[j])
                            bFlag = true;
                        if(dValTbol[j] < getLowerBoundary()[j])
                            bFlag = true;
                    }

                } while(bFlag);
                fBolt = evaluate(dValTbol);
                double dRand = getNextRandom();
                // The best value ever seen is tracked apart from the current point, so uphill
                // moves never lose it.
                if(fBolt < fBest)
                {
                    fBest = fBolt;
                    dValBest = dValTbol.clone();
                }
                double dDeltaF = fBolt - fBol;
                // Improvements always replace the current point. A worse trial passes the
                // Metropolis test only above the temperature floor: ΔF = 5 at T = 100 gives
                // exp(-0.05) ≈ 0.951, so about 95% of such moves are accepted. nAccept counts only
                // these uphill acceptances.
                if(fBolt < fBol)
                {
                    fBol = fBolt;
                    dValTemp = dValTbol.clone();
                } else
                if(dTemperature > dTempMin && Math.exp(-dDeltaF / dTemperature) > dRand)
                {
                    fBol = fBolt;
                    dValTemp = dValTbol.clone();
                    nAccept++;
                }
                if(bShowDebug)
                {
                    System.out.print(nIter);
                    System.out.print(getNumberOfFunctionCalls());
                    System.out.print(nAccept);
                    System.out.print(df.format(dTemperature));
                    System.out.print(df.format(dTBol));
                    System.out.print(df.format(fBolt));
                    System.out.print(df.format(fBol));
                    System.out.println(df.format(fBest));
                }
            }

            // Starting from 100 with decay 0.95, the temperature is 100·0.95^k after k iterations
            // and first drops below 0.01 after 180 of them (ln(10^-4)/ln(0.95) ≈ 179.6). From then
            // on only improvements are accepted, and the step scale shrinks by the domain decay
            // each iteration.
            dTemperature *= dTempDecayRate;
            if(dTemperature < dTempMin)
                dTBol *= dDomainDecayRate;
            nDecay++;
            // Once cold, periodically restart from the best point found so far
            if(dTemperature < dTempMin && nDecay > 99)
            {
                // nDecay counts every iteration, so with the defaults the first restart comes at
                // the 180th iteration, when it first gets cold, and later ones every 100
                // iterations. Each re-evaluation counts as one more objective call.
                dValTemp = dValBest.clone();
                fBolt = evaluate(dValTemp);
                nDecay = 0;
            }
            if(bShowDebug && Math.abs(fBolt) < getErrorTolerance())
            {
                System.out.printf("SOLUTION CONVERGED IN %d ITERATIONS\n", nIter);
                break;
            }
        }

        if(bShowDebug)
            System.out.println("    optimum solution");
        // The result is the lowest value seen, stored as it is rather than as an absolute value,
        // together with the point that produced it.
        double dError = fBest;
        if(bShowDebug)
        {
            System.out.println("Error = " + df.format(dError));
            for(int i = 0; i < iNumOfVariables; i++)
            {
                System.out.print("n = " + i);
                System.out.println(", " + df.format(dValBest[i]));
            }

        }
        setOptimumError(dError);
        return dValBest;
    }

    protected double dDomainDecayRate;
    protected double dTempDecayRate;
    protected double dInitTemp;
    protected double dFinalTemp;
    protected boolean bRandomGuess;
}
