/*
 * Treats a single volatility input cell as a function whose value is the summed PV of the
 * transaction in a private revaluation session. Each evaluate writes the cell, recalculates the
 * volatility and the session's volatilities, computes the MTM detail result, and sums its "pv"
 * column. The volatility object is changed in place, so after a solve it holds whatever value was
 * evaluated last. The derivative from the base class costs two full revaluations per call, using a
 * step of 0.001. dispose releases the session, so no further calls can be made after it.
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

public class BasicVolFunctor extends AbstractBaseFunctor
{
	private RevalSession revalSession;
	private ResultTypes  resultTypes;
	private Transactions transactions;
	
    private Volatility vol;
    
	/**
	 * iTranId is -1 until a transaction is added and is then the ID of the one transaction in the
	 * session.
	 */
	private int        iRowId, 
					   iColId,
					   iTranId;
	
    private Table tVolData;
	
	public BasicVolFunctor(Transaction tran, Volatility vol, int iRowId, int iColId)
	{
	    this(vol, iRowId, iColId);
	    
	    setTransaction(tran);
	}
	
	/**
	 * Without a transaction the session is empty until setTransaction is called.
	 */
	public BasicVolFunctor(Volatility vol, int iRowId, int iColId)
	{
	    final Transactions trans = RiskConstants.getTrading().createTransactions();
	    
	    this.revalSession = RiskConstants.getSimulation().createRevalSession(trans);
	    this.transactions = trans;
	    
	    this.iTranId = -1;
	    
		this.vol = vol;
	    
		this.iRowId= iRowId;
		this.iColId = iColId;
		
		// Fetched once and then edited on every evaluate call.
		tVolData = this.vol.getInputTable();
	
		deltaX = 0.001;
		
	    resultTypes = RiskConstants.getSimulation().createResultTypes();
	    // Only MtmDetail is requested, because evaluate reads the "pv" column from it alone.
	    resultTypes.add(EnumResultType.MtmDetail);
	}
	
	@Override
	public double evaluate(double dX)
	{
	    // (1) Set Volatility
	    setVolatility(dX);
	    
	    // (2) Calc Volatilities
	    revalSession.calcVolatilities();
	    
	    // (3) Compute and return results
	    RevalResults rResults = revalSession.calcResults(resultTypes);
	    final ConstTable resultTable = rResults.getGeneralResultTable(EnumResultType.MtmDetail, 0, 0, 0);
	    
	    // Summing covers every row, so a transaction whose MTM detail has several rows returns
	    // their total.
	    final double PV = resultTable.calcAsDouble(resultTable.getColumnId("pv"), EnumColumnOperation.Sum);
	    
	    // The result tables are released on every call, because each evaluate creates new ones.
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
        // Replaces the previous transaction so that the session prices only one at a time.
        if(this.iTranId >= 0)
        {
            revalSession.removeTransaction(this.iTranId);
        }
        
        revalSession.addTransaction(tran);
        
        this.iTranId = tran.getTransactionId();
    }

	
	/**
	 * Set the volatility input value
	 * @param dVol
	 */
	public void setVolatility(double dVol)
	{
        tVolData.setDouble(iColId, iRowId, dVol);
        // Reloading the input from the table and then recalculating is what makes the new cell
        // value visible to calcVolatilities.
        vol.setInputFromTable(tVolData, EnumVarianceInput.Mid);
        vol.calculate();  
	}
	
	/**
     * Get Error Message
     * @return String
     */
    public String getErrorMessage()
    {
        return "*** Correlation cannot be computed for '" + vol.getName() + "', " + tVolData.getRowName(iRowId) + "/" + tVolData.getColumnName(iColId) + " ***";
    }

	/**
     * Get Info Message
     * @return String
     */
    public String getInfoMessage()
    {
        return "*** Calculating Correlation for '" + vol.getName() + "', " + tVolData.getRowName(iRowId) + "/" + tVolData.getColumnName(iColId)+ " ***";
    }

    /**
     * Dispose
     */
    public void dispose()
    {
        tVolData.dispose();
        
        resultTypes.dispose();
        revalSession.dispose();
        transactions.dispose();
        
        // After this, evaluate and setTransaction throw NullPointerException.
        revalSession = null;
    }
}
