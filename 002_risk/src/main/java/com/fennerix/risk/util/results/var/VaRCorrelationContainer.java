/*
 * Splits the VaR correlation matrix result into one table per pair of index categories.
 * populateData first groups the columns by the part of each column name before '|', in first-seen
 * order, and then walks the grid of category blocks using running row and column offsets.
 * createSubMatrix copies one block and returns null when its filter matches no row, so that block
 * gets no data point.
 */
package com.fennerix.risk.util.results.var;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.util.results.base.DataPt;
import com.fennerix.risk.util.results.base.ResultsContainerBase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class VaRCorrelationContainer extends ResultsContainerBase
{
	/**
	 * Constructor
	 * @param oReval - RevalResults object
	 * @param oBaseCurrency - The Base Currency
	 */
	public VaRCorrelationContainer(RevalResults oReval, Currency oBaseCurrency)
	{
		super(oReval, oBaseCurrency);
	}

	@Override
	protected void populateData(RevalResults oReval)
	{
		TableAdapter tResults = new TableAdapter(oReval.getResultsGen(EnumResultType.VaRCorrelationMatrix, 0, 0, 0));

		// The map holds each category's second-part names, but it has no order, so the list keeps
		// the first-seen order. The offset walk below assumes that every category's columns are
		// contiguous in that order.
		Hashtable<String, List<String>> htCorrelCategories = new Hashtable<String, List<String>>();
		List<String> lstCategoryNames = new ArrayList<String>();
		
		int nColCount = tResults.getColumnCount();
		for (int nColIdx = 0; nColIdx < nColCount; nColIdx++)
		{			
			String sColName = tResults.getColumnName(nColIdx);
			
			// A name without '|' gives -1 here, and substring(0, -1) throws
			// StringIndexOutOfBoundsException.
			int nMidPoint = sColName.indexOf((char)124);
			String sIdx1 = sColName.substring(0, nMidPoint);

			// When the name contains '@' at any position past the first, one extra character after
			// '|' is skipped.
			int nStringStartIdx = sColName.indexOf((char)64) > 0 ? (nMidPoint+2) : (nMidPoint+1);
			String sIdx2 = sColName.substring(nStringStartIdx, sColName.length());
			
			List<String> lstCategory2Details = htCorrelCategories.get(sIdx1);
			if (lstCategory2Details == null)
			{
				lstCategory2Details = new ArrayList<String>();
				htCorrelCategories.put(sIdx1, lstCategory2Details);
				lstCategoryNames.add(sIdx1);
			}
			
			lstCategory2Details.add(sIdx2);
		}
		
		int nStartRowIdx = 0;
		for (String idx1 : lstCategoryNames)
		{
			int nStartColIdx = 0;
			int nRowCount = htCorrelCategories.get(idx1).size();
			for (String idx2 : lstCategoryNames)
			{
				int nSubColCount = htCorrelCategories.get(idx2).size();
				
				// createSubMatrix takes its column bounds first, so the first category's span
				// picks columns and the second's picks rows. For example, with A|x, A|y, B|z the
				// pair (A,B) takes columns 0–1 and row 2.
				TableAdapter tSubMatrix = createSubMatrix(tResults, nStartRowIdx, nStartColIdx, nStartRowIdx+nRowCount-1, nStartColIdx+nSubColCount-1);
				if (tSubMatrix != null)
				{
					DataPt oPoint = new DataPt(new VaRCorrelationPivot(idx1, idx2));
				    oPoint.setValue(tSubMatrix);
					addData(oPoint);
				}

				nStartColIdx += nSubColCount;
			}

			nStartRowIdx += nRowCount;
		}
	}
	
	public TableAdapter createSubMatrix(TableAdapter tTable, int nStartColIdx, int nStartRowIdx, int nEndColIdx, int nEndRowIdx)
	{
		String sColumns = "";
		String sCheck = "";
		for (int nColIdx = nStartColIdx; nColIdx <= nEndColIdx; nColIdx++)
		{
			String sColName = tTable.getColumnName(nColIdx);
			sColumns += sColName + ",";
			// Builds a filter that matches rows where any of the chosen columns is non-zero.
			sCheck += "[" + sColName + "] != 0.0 or ";
		}
		
		// Strip out the final 'or'
		if (sColumns.endsWith(","))
		{
			sColumns = sColumns.substring(0, sColumns.length()-1);
			sCheck += sCheck.substring(0, sCheck.length()-3);
		}
			
		
		// The row range is inclusive, so a start of 2 and an end of 2 selects one row.
		int nRowCount = (nEndRowIdx-nStartRowIdx)+1;
		int[] anRows = new int[nRowCount];
		for (int nRowIdx = 0; nRowIdx < nRowCount; nRowIdx++)
		{
			anRows[nRowIdx] = nRowIdx+nStartRowIdx;
		}
		
		TableAdapter tResult = tTable.cloneData(sColumns, anRows);

		// Check if there is any data for some of the columns
		return tResult.findRowIds(sCheck).length > 0 ? tResult.cloneData() : null;
	}
}
