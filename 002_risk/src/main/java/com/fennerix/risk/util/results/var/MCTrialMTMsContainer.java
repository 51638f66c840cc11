/*
 * Builds one data point per deal from the Monte Carlo VaR trial MTM result, each holding that
 * deal's trial MTMs less its base MTM. populateData reads the trial table column by column, parses
 * a deal number from each column name, and looks that deal up in a base MTM table grouped by deal
 * number. The base table is kept in a field so that getBaseMTMs can return it afterwards.
 */
package com.fennerix.risk.util.results.var;

import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.util.results.base.DataPt;
import com.fennerix.risk.util.results.base.ResultsContainerBase;

import java.util.ArrayList;
import java.util.List;

public class MCTrialMTMsContainer extends ResultsContainerBase
{
	/**
	 * Assigned only in populateData, so it is null if read before population has run.
	 */
	private TableAdapter m_tBaseMTMs;
	
	public MCTrialMTMsContainer(RevalResults oReval, Currency oBaseCurrency)
	{
		super(oReval, oBaseCurrency);
	}
	
	@Override
	protected void populateData(RevalResults oReval)
	{
		// Get the MC MTM Trial information
		TableAdapter tMCTrialMTMs = new TableAdapter(oReval.getResultsGen(EnumResultType.MonteCarloVaRTrialsMtms, 0, 0, 0));
		
		// Get the base MTM information
		m_tBaseMTMs = new TableAdapter(oReval.getResultsForClass(EnumResultClass.Tran).calcByGroup("deal_num", "" + EnumResultType.BaseMtm.getValue()));
		
		DataPt oPoint = null;
		double dValue = 0;
		
		// Skip the first two columns
		int nRowCount = tMCTrialMTMs.getRowCount();
		int nColCount = tMCTrialMTMs.getColumnCount();
		for (int nColIdx = 2; nColIdx < nColCount; nColIdx++)
		{
			String sColName = tMCTrialMTMs.getColumnName(nColIdx);
			// The deal number is the text after the first character with code 10; when there is
			// none, indexOf gives -1 and the whole name is used, and text that is not an integer
			// makes parseInt throw NumberFormatException.
			String sDealNum = sColName.substring(sColName.indexOf((char)10)+1, sColName.length());
			
			int nDealNum = Integer.parseInt(sDealNum);
		    
			List<Double> dVector = new ArrayList<Double>();
			
			MCTrialMTMsPivot oPivot = new MCTrialMTMsPivot(nDealNum);
		    oPoint = new DataPt(oPivot);
			addData(oPoint);
			
			int nRow = m_tBaseMTMs.find(0, nDealNum, 0);
			// A negative row is taken as no base MTM, so the trials stay unadjusted; for example,
			// a trial of 105.0 against a base of 100.0 stores 5.0.
			dValue = (nRow >= 0) ? m_tBaseMTMs.getDouble(1, nRow) : 0.0;
			
			for (int nRowIdx = 0; nRowIdx < nRowCount; nRowIdx++)
			{
				dVector.add(tMCTrialMTMs.getDouble(nColIdx, nRowIdx) - dValue);
			}
			
	    	if (oPoint != null) oPoint.setValue(dVector);
		}
	}
	
	public TableAdapter getBaseMTMs() 
	{
		return m_tBaseMTMs;
	}
}
