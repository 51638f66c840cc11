/*
 * Turns a PV target into a root-finding problem in log-volatility: evaluate maps x to exp(x)
 * before pricing and subtracts the target PV, so a solver aiming for zero finds the volatility
 * whose PV equals the target. The exponential keeps every trial volatility positive. For example,
 * x = ln(0.2) prices at a volatility of 0.2.
 */
package com.fennerix.risk.util.solver.functor;

import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.trading.Transaction;

public class FwdLnVolFunctor extends BasicVolFunctor
{
    private double dTargetPv;
    
    public FwdLnVolFunctor(Transaction tran, Volatility vol, int iRowId, int iColId, double dTargetPv)
    {
        super(tran, vol, iRowId, iColId);
        
        this.dTargetPv       = dTargetPv;
        
        // Overrides the 0.001 set by the superclass constructor, which has already run at this
        // point.
        deltaX = 0.0001;
    }
    
    @Override
    public double evaluate(double dX)
    {
        return super.evaluate(Math.exp(dX)) - dTargetPv;
    }

    /**
     * Get targetPv value
     * @return double
     */
    public double getTargetPv()
    {
        return dTargetPv;
    }

    /**
     * Set targetPv value
     * @param dTargetPv - targetPv
     */
    public void setTargetPv(double dTargetPv)
    {
        this.dTargetPv = dTargetPv;
    }
}
