/*
 * Single-method contract: optimize returns the best variable vector found.
 */
package com.fennerix.risk.util.tools.optimizer;

public interface Optimizer
{

    public abstract double[] optimize();
}
