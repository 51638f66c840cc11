/*
 * Minimises the objective with a Nelder–Mead simplex of n+1 points in n variables, taking its
 * settings, bounds and counters from MaxMinOptimizer. optimizeVariables builds the simplex around
 * the initial guess. Each iteration then reflects the worst point through the centroid of the
 * others and, depending on how the reflected value ranks, expands, accepts, contracts or shrinks
 * the whole simplex toward the best point. After every step quickSortByFunctor keeps values and
 * points sorted so that index 0 is the best and index n the worst. The run ends on a near-zero
 * best value, a flat simplex or the iteration limit, records its result details in the base class
 * and returns the best point through the objective's formatSolution.
 */
package com.fennerix.risk.util.tools.optimizer;

import com.fennerix.risk.util.tools.objective.BaseObjective;
import com.fennerix.risk.util.tools.objective.OptionSwaptionObjective;

public class DownhillSimplex extends MaxMinOptimizer
{

    /**
     * Takes the random source, bounds and starting point from the objective itself, so the
     * optimizer can run without further setters.
     */
    public DownhillSimplex(OptionSwaptionObjective objective)
    {
        super(objective, objective.getRandom(), objective.getLowerBound(), objective.getUpperBound(), objective.getInitialValues());
    }

    /**
     * Leaves bounds and initial guess null. setInitialGuess and setUpperBoundary must be called
     * before optimize, because the variable count comes from the guess and the simplex build reads
     * the upper bounds.
     */
    public DownhillSimplex(BaseObjective objective)
    {
        super(objective);
    }

    /**
     * Uses the given reflection, expansion, contraction and reduction coefficients instead of the
     * field defaults of 1, 2, 0.5 and 0.5.
     */
    public DownhillSimplex(BaseObjective objective, double dAlpha, double dGamma, double dRho, 
            double dSigma)
    {
        super(objective);
        this.dAlpha = dAlpha;
        this.dGamma = dGamma;
        this.dRho = dRho;
        this.dSigma = dSigma;
    }

    public void setAlpha(double dAlpha)
    {
        this.dAlpha = dAlpha;
    }

    public void setGamma(double dGamma)
    {
        this.dGamma = dGamma;
    }

    public void setRho(double dRho)
    {
        this.dRho = dRho;
    }

    public void setSigma(double dSigma)
    {
        this.dSigma = dSigma;
    }

    /**
     * Returns the formatted best point. It returns null only when the maximum iteration count is
     * zero or less, because with at least one iteration the stop test on the last allowed
     * iteration returns from inside the loop.
     */
    @Override
    protected double[] optimizeVariables()
    {
        boolean bShowDebug = showDebugInfo();
        int nIter = 0;
        int iNumOfVariables = getNumberOfVariables();
        int nMaxIter = getMaxIterations();
        int iNumOfSimplexPts = iNumOfVariables + 1;
        double adRefl[] = new double[iNumOfVariables];
        double adExp[] = new double[iNumOfVariables];
        double adConc[] = new double[iNumOfVariables];
        double adCent[] = new double[iNumOfVariables];
        // adF[i] holds the objective value of row i of adX, and both arrays are reordered together
        // so this pairing holds throughout.
        double adF[] = new double[iNumOfVariables + 1];
        double adX[][] = new double[iNumOfVariables + 1][iNumOfVariables];
        // Cloned so the simplex steps never write into the caller's initial-guess array.
        adX[0] = getInitialGuess().clone();
        while(nIter < nMaxIter) 
        {
            // Rebuild the simplex around the current best point
            if(nIter % getResetIterations() == 0 && nIter < getStopResetIterations())
            {
                // The reset interval must be nonzero or the modulo throws. With the default
                // interval and stop count of 0xf4240 (one million) and 500 iterations, the rebuild
                // happens only at iteration 0. Vertex i differs from the best point only in
                // coordinate i-1.
                for(int i = 1; i < iNumOfSimplexPts; i++)
                {
                    for(int n = 0; n < iNumOfVariables; n++)
                        if(n == i - 1)
                        {
                            // The first build steps by the perturbation (default 0.01) and later
                            // rebuilds by the reset perturbation (default 0.0001). If the step
                            // passes the upper bound, the vertex steps down instead: a best value
                            // of 0.995 with bound 1 and step 0.01 gives 1.005, so 0.985 is used.
                            double dx = adX[0][n] + (nIter != 0 ? getResetPerturbation() : getPerturbation());
                            if(dx > getUpperBoundary()[n])
                                dx = adX[0][n] - (nIter != 0 ? getResetPerturbation() : getPerturbation());
                            adX[i][n] = dx;
                        } else
                        {
                            adX[i][n] = adX[0][n];
                        }

                }

                // Every vertex, the best one included, is re-evaluated, and each call adds to the
                // function-call total.
                for(int i = 0; i < iNumOfSimplexPts; i++)
                {
                    adF[i] = evaluate(adX[i]);
                    if(bShowDebug)
                    {
                        System.out.print("i = " + i);
                        System.out.print(", f = " + df.format(adF[i]));
                        // Debug lines show at most the first 10 coordinates of a point.
                        int numOfPolyPts = Math.min(10, adX[i].length);
                        for(int n = 0; n < numOfPolyPts; n++)
                            System.out.print(", x" + n + " = " + df.format(adX[i][n]));

                        System.out.println();
                    }
                }

                // After this sort adF[0] is the lowest value and the last entry the highest, which
                // the centroid and reflection below rely on.
                quickSortByFunctor(adF, adX);
            }
            // Centroid of all points except the worst one
            for(int i = 0; i < iNumOfVariables; i++)
            {
                // Averages rows 0 to n-1. For example, with n = 2, points (0,0) and (2,0) and
                // worst point (1,3), the centroid is (1,0).
                double dCentroid = 0.0D;
                for(int k = 0; k < iNumOfVariables; k++)
                    dCentroid += adX[k][i];

                adCent[i] = dCentroid / (double)iNumOfVariables;
            }

            if(bShowDebug)
            {
                System.out.print("CENTROID");
                for(int i = 0; i < iNumOfVariables; i++)
                    System.out.print(", " + df.format(adCent[i]));

                System.out.print("\nREFLECTION");
            }
            for(int i = 0; i < iNumOfVariables; i++)
            {
                // Mirrors the worst point through the centroid. With alpha 1 the example gives
                // (1,0) + ((1,0) - (1,3)) = (1,-3).
                adRefl[i] = adCent[i] + dAlpha * (adCent[i] - adX[iNumOfSimplexPts - 1][i]);
                if(bShowDebug)
                    System.out.print(", " + df.format(adRefl[i]));
            }

            double dFR = evaluate(adRefl);
            if(bShowDebug)
                System.out.println("\nfr = " + df.format(dFR));
            // A reflected value better than the current best triggers an expansion further along
            // the same line.
            if(dFR < adF[0])
            {
                if(bShowDebug)
                    System.out.print("EXPANSION");
                for(int i = 0; i < iNumOfVariables; i++)
                {
                    // Expansion is measured from the centroid, not from the reflected point. With
                    // gamma 2 the example gives (1,0) + 2((1,0) - (1,3)) = (1,-6), and the worst
                    // point then takes whichever of expansion and reflection scored lower.
                    adExp[i] = adCent[i] + dGamma * (adCent[i] - adX[iNumOfSimplexPts - 1][i]);
                    if(bShowDebug)
                        System.out.print(", " + df.format(adExp[i]));
                }

                double dFE = evaluate(adExp);
                if(bShowDebug)
                    System.out.println("\nfe = " + df.format(dFE));
                if(dFE < dFR)
                {
                    adX[iNumOfSimplexPts - 1] = adExp.clone();
                    adF[iNumOfSimplexPts - 1] = dFE;
                } else
                {
                    adX[iNumOfSimplexPts - 1] = adRefl.clone();
                    adF[iNumOfSimplexPts - 1] = dFR;
                }
            } else
            if(dFR < adF[iNumOfVariables - 1])
            {
                // Here the reflected value lies between the best and the second-worst (index n-1),
                // so the reflection replaces the worst point outright.
                adX[iNumOfSimplexPts - 1] = adRefl.clone();
                adF[iNumOfSimplexPts - 1] = dFR;
            } else
            {
                // The reflected value is no better than the second-worst. If it still beats the
                // worst, it replaces it first, so the contraction below starts from the better of
                // the two and moves toward the centroid.
                if(dFR < adF[iNumOfSimplexPts - 1])
                {
                    adX[iNumOfSimplexPts - 1] = adRefl.clone();
                    adF[iNumOfSimplexPts - 1] = dFR;
                }
                if(bShowDebug)
                    System.out.print("CONTRACTION");
                for(int i = 0; i < iNumOfVariables; i++)
                {
                    // With rho 0.5 the contraction point lies halfway from the worst point to the
                    // centroid; in the example (1,3) gives (1,1.5).
                    adConc[i] = adX[iNumOfSimplexPts - 1][i] + dRho * (adCent[i] - adX[iNumOfSimplexPts - 1][i]);
                    if(bShowDebug)
                        System.out.print(", " + df.format(adConc[i]));
                }

                double dFC = evaluate(adConc);
                if(bShowDebug)
                    System.out.println("\nfc = " + df.format(dFC));
                if(dFC < adF[iNumOfSimplexPts - 1])
                {
                    adX[iNumOfSimplexPts - 1] = adConc.clone();
                    adF[iNumOfSimplexPts - 1] = dFC;
                } else
                {
                    if(bShowDebug)
                        System.out.print("REDUCTION");
                    // Reduction moves every vertex except the best toward adX[0] by the factor
                    // sigma and re-evaluates it. With 0.5, the point (2,0) becomes (1,0) when the
                    // best is (0,0).
                    for(int i = 1; i < iNumOfSimplexPts; i++)
                    {
                        if(bShowDebug)
                            System.out.print("i = " + i);
                        for(int n = 0; n < iNumOfVariables; n++)
                        {
                            adX[i][n] = adX[0][n] + dSigma * (adX[i][n] - adX[0][n]);
                            if(bShowDebug)
                                System.out.print(", x" + n + " = " + df.format(adX[i][n]));
                        }

                        adF[i] = evaluate(adX[i]);
                        if(bShowDebug)
                            System.out.println(", f = " + df.format(adF[i]));
                    }

                }
            }
            if(bShowDebug)
            {
                System.out.println("*** PRE Sort ***");
                for(int i = 0; i < iNumOfSimplexPts; i++)
                {
                    System.out.print("i = " + i + ", f = " + df.format(adF[i]));
                    int numOfPolyPts = Math.min(10, adX[i].length);
                    for(int n = 0; n < numOfPolyPts; n++)
                        System.out.print(", x" + n + " = " + df.format(adX[i][n]));

                    System.out.println();
                }

            }
            // Re-sorting after whichever branch ran restores best-first order for the stop test
            // and the next iteration.
            quickSortByFunctor(adF, adX);
            if(bShowDebug)
            {
                System.out.println("*** POST Sort ***");
                for(int i = 0; i < iNumOfSimplexPts; i++)
                {
                    System.out.print("i = " + i + ", f = " + df.format(adF[i]));
                    int numOfPolyPts = Math.min(10, adX[i].length);
                    for(int n = 0; n < numOfPolyPts; n++)
                        System.out.print(", x" + n + " = " + df.format(adX[i][n]));

                    System.out.println();
                }

            }
            if(bShowDebug)
            {
                System.out.print("ITERATION = " + nIter);
                System.out.println(", ERROR = " + df.format(adF[0]));
                System.out.println("ERROR TOLERANCE = " + df.format(getErrorTolerance()));
                System.out.println("ALGORITHM TOLERANCE = " + df.format(getAlgorithmTolerance()));
                System.out.println("BEST POINT = " + df.format(adF[0]));
                System.out.println("WORST POINT = " + df.format(adF[iNumOfVariables - 1]));
                System.out.println("Diff = " + df.format(Math.abs(adF[0] - adF[iNumOfVariables - 1])));
                System.out.println("================================================================================");
            }
            // Stops on a near-zero best value, on the last allowed iteration, or when best and
            // worst values are within the algorithm tolerance.
            if(Math.abs(adF[0]) < getErrorTolerance() || nIter >= nMaxIter - 1 || Math.abs(adF[0] - adF[iNumOfSimplexPts - 1]) < getAlgorithmTolerance())
            {
                // Picks the row with the lowest value, keeping the earliest one on ties.
                int iBestFuncIndex = 0;
                for(int i = 1; i < adF.length; i++)
                    if(adF[i] < adF[iBestFuncIndex])
                        iBestFuncIndex = i;

                if(bShowDebug)
                {
                    System.out.println("SOLUTION FOUND IN " + nIter + " ITERATIONS");
                    System.out.println("USING ** " + getNumberOfFunctionCalls() + " ** NUMBER OF OBJECTIVE FUNCTION EVALUATIONS");
                    for(int n = 0; n < iNumOfVariables; n++)
                        System.out.println("XSOLN = " + df.format(adX[iBestFuncIndex][n]));

                }
                String sSolutionType = "";
                // The iteration limit is checked first, so a run that reaches it gets that label
                // even when its best value is also within tolerance.
                if(nIter >= nMaxIter - 1)
                    sSolutionType = "Max Iters Reached";
                else
                if(Math.abs(adF[iBestFuncIndex]) < getErrorTolerance())
                    sSolutionType = "Within Tolerance";
                else
                    sSolutionType = "Simplex Converged";
                setSolutionType(sSolutionType);
                // nIter is zero-based, so one is added to report the number of iterations actually
                // run.
                setNumberOfIterations(nIter + 1);
                // The optimum error is stored as an absolute value.
                setOptimumError(Math.abs(adF[iBestFuncIndex]));
                if(bShowDebug)
                {
                    double dXSoln[] = getObjectiveFunction().formatSolution(adX[iBestFuncIndex]);
                    for(int n = 0; n < iNumOfVariables; n++)
                        System.out.println("XSOLN = " + df.format(dXSoln[n]));

                }
                // The returned point goes through the objective's formatSolution rather than being
                // the raw simplex vertex.
                return getObjectiveFunction().formatSolution(adX[iBestFuncIndex]);
            }
            nIter++;
        }
        return null;
    }

    /**
     * Default coefficients are reflection 1, contraction 0.5, expansion 2 and reduction 0.5; the
     * four-value constructor and the setters replace them.
     */
    protected double dAlpha = 1.0D;
    protected double dRho = 0.5D;
    protected double dGamma = 2.0D;
    protected double dSigma = 0.5D;
}
