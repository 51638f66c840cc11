/*
 * Works like BasicVolFunctor, but each evaluation can write either the main volatility's input
 * cell or the same cell on layer 1 of an adjustment volatility, chosen by bAdjust. Either way it
 * then recalculates the session volatilities and returns the summed "pv" of the MTM detail. The
 * one-argument evaluate, which the base-class derivative and any Functor caller use, always
 * changes the main volatility, so solving on the adjustment layer needs evaluate(x, true) with its
 * own derivative handling. Both volatility objects are changed in place by each call.
 */
package com.fennerix.risk.util.solver.functor;

import com.fennerix.openrisk.market.EnumVarianceInput;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.RevalSession;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.trading.Transactions;
import com.fennerix.risk.util.RiskConstants;

public class CompositeVolFunctor extends AbstractBaseFunctor
{
	private RevalSession revalSession;
	private ResultTypes  resultTypes;
	
	private Volatility vol, adjVol;
    
	private int        iRowId, 
					   iColId,
					   iTranId;
	
	/**
	 * tAdjVolData is null when no adjustment volatility is given, so any call with bAdjust true
	 * then throws NullPointerException.
	 */
	private Table tVolData, tAdjVolData;
	
	public CompositeVolFunctor(Volatility vol, Volatility adjVol, int iRowId, int iColId)
	{
	    final Transactions trans = RiskConstants.getTrading().createTransactions();
	    
	    this.revalSession = RiskConstants.getSimulation().createRevalSession(trans);
	    
	    this.iTranId = -1;
	    
		this.vol = vol;
		this.adjVol = adjVol;
	    
		this.iRowId= iRowId;
		this.iColId = iColId;
		
		tVolData = this.vol.getInputTable();
		
		// Only layer 1 of the adjustment volatility is read and written.
		tAdjVolData = (adjVol != null) ? this.adjVol.getLayer(1).getInputTable() : null;
	
		// Step size used by the inherited forward-difference derivative.
		deltaX = 0.001;
		
	    resultTypes = RiskConstants.getSimulation().createResultTypes();
	    resultTypes.add(EnumResultType.MtmDetail);
	}
	
	@Override
	public double evaluate(double dX)
	{
	    // The Functor entry point always targets the main volatility, never the adjustment layer.
	    return evaluate(dX, false);
	}

	public double evaluate(double dX, boolean bAdjust)
	{
	    // (1) Set Volatility
	    setVolatility(dX, bAdjust);
	    
	    // (2) Calc Volatilities
	    revalSession.calcVolatilities();
	    
	    // (3) Compute and return results
	    RevalResults rResults = revalSession.calcResults(resultTypes);
	    // Only one result table is read, and it is disposed together with the results below.
	    final ConstTable resultTable = rResults.getGeneralResultTable(EnumResultType.MtmDetail, 0, 0, 0);
	    
	    final double PV = resultTable.calcAsDouble(resultTable.getColumnId("pv"), EnumColumnOperation.Sum);
	    
	    resultTable.dispose();
	    rResults.dispose();
        
	    return PV;
	}
	
    /**
     * Set transaction
     * @param tran
     */
    public void setTransaction(Transaction tran)
    {
        // A previously added transaction is removed first, so the session prices one transaction
        // at a time; the first call finds iTranId at -1 and only adds.
        if(this.iTranId >= 0)
        {
            revalSession.removeTransaction(this.iTranId);
        }
        
        revalSession.addTransaction(tran);
        
        this.iTranId = tran.getTransactionId();
    }

	
	/**
	 * Set the input value on the volatility, or on the adjustment layer if bAdjust is set
	 * @param dCorr
	 */
	public void setVolatility(double dCorr, boolean bAdjust)
	{
	    // The same row and column positions are used on both tables, so the adjustment layer's
	    // input must share the main table's layout.
	    if (bAdjust)
	    {
	    	tAdjVolData.setDouble(iColId, iRowId, dCorr);
	    	adjVol.getLayer(1).setInputFromTable(tAdjVolData, EnumVarianceInput.Mid);
	    	// The whole adjustment volatility is recalculated, not just the layer.
	    	adjVol.calculate();
	    }
	    else
	    {
	    	tVolData.setDouble(iColId, iRowId, dCorr);
	    	vol.setInputFromTable(tVolData, EnumVarianceInput.Mid);
	    	vol.calculate();  
	    }
	}
	
	/**
     * Get Error Message
     * @return String
     */
    public String getErrorMessage(boolean bAdjust)
    {
        // The label and name follow bAdjust, but the row and column names always come from the
        // main volatility's table.
        return "*** " + (bAdjust ? "Recovery Factor" : "Correlation") + " cannot be computed for '" + (bAdjust ? adjVol.getName() : vol.getName()) + "', " + tVolData.getRowName(iRowId) + "/" + tVolData.getColumnName(iColId) + " ***";
    }

	/**
     * Get Info Message
     * @return String
     */
    public String getInfoMessage(boolean bAdjust)
    {
        return "*** Calculating " + (bAdjust ? "Recovery Factor" : "Correlation") + " for '" + (bAdjust ? adjVol.getName() : vol.getName()) + "', " + tVolData.getRowName(iRowId) + "/" + tVolData.getColumnName(iColId)+ " ***";
    }

    /**
     * Dispose
     */
    public void dispose()
    {
        tVolData.dispose();
        // The adjustment table exists only when an adjustment volatility was given.
        if (tAdjVolData != null)
        {
            tAdjVolData.dispose();
        }
        
        resultTypes.dispose();
        revalSession.dispose();
        // After this, evaluate and setTransaction throw NullPointerException.
        revalSession = null;
    }
}
