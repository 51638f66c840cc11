/*
 * Counts every evaluation before delegating to evaluateFunctor; calc routes optimizer calls
 * through evaluate, so those calls are counted too.
 */
package com.fennerix.risk.util.tools.objective;

import com.fennerix.openrisk.math.Optimizer;

public abstract class BaseArrayFunctor implements ArrayFunctor, Optimizer.Objective {

	int iNumEvals = 0;

	protected abstract double evaluateFunctor(double[] parameters);

	public double evaluate(double[] parameters) {
		iNumEvals++;
		return evaluateFunctor(parameters);
	}
	
	public int getNumEvals(){
		return iNumEvals;
	}
	
	public double calc(double[] args) {
        return evaluate(args);
    }

}
