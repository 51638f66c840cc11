package com.fennerix.risk.service.plugin.report.liquiditygapanalysis;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceSheetBasisOutput extends OutputReportBase {
	
	public BalanceSheetBasisOutput() {
		super("BalanceSheetBasis");
	}
	
	@Override
	protected void createParamTable() {
		
		super.createParamTable();
		
		tbl_params.addColumn("currency", EnumColType.String);
	}
	
	@Override
	protected void populateParamTable(Configuration cfg) {
		
		super.populateParamTable(cfg);
		
		tbl_params.setString(tbl_params.getColumnIndex("currency"), 0,  
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CURRENCY));
	}
	
	/**
	 * Builds a tree in four levels: overall, asset/liability, tenor, and then one row per
	 * currency, with one value column per reporting date.
	 */
	protected void asDataTree(DataTreeNodeBase root, TableAdapter tOutput) {
		
		List<String> listColNames = tnFactory.getColumnTitles();
		List<Boolean> listColVisible = tnFactory.getColumnVisibility();
		List<DataColumnType> listColTypes = tnFactory.getColumnTypes();

		// find the distinct dates in order to display and attribute the results
		TableAdapter bucketTable = tOutput.getDistinctValues("bucket,bucket_id");
		// Date columns are sorted by bucket_id, the Julian date, so they run in time order rather
		// than by label.
		bucketTable.sortColumn(1, true);
		int numBucketRows = bucketTable.getRowCount();
		// output column of each date, keyed by bucket_id
		Map<Integer, Integer> dateColumns = new HashMap<Integer, Integer>();
		int firstDateCol = listColNames.size();
		
		for (int ii = 0; ii < numBucketRows; ii++) {
			
			dateColumns.put(bucketTable.getInt(1, ii), firstDateCol + ii);
			listColNames.add(bucketTable.getString(0, ii));
			listColVisible.add(true);
			listColTypes.add(DataColumnType.DOUBLE);
		}
		
		// column titles of the tenor summary rows
		List<String> listSummaryColNames = new ArrayList<String>(listColNames);
		// The first two columns of a summary row show the tenor name and id, or the currency name
		// and id, in place of the base titles.
		listSummaryColNames.set(0, "Tenor");
		listSummaryColNames.set(1, "Tenor ID");
		
		// column titles of the currency summary rows
		List<String> listCurSummaryColNames = new ArrayList<String>(listColNames);
		listCurSummaryColNames.set(0, "Currency");
		listCurSummaryColNames.set(1, "Currency ID");

		// indexes of columns in source table
		int iAssetLiab = tOutput.getColumnIndex("asset_liability");
		int iTenor = tOutput.getColumnIndex("tenor");
		int iTenorId = tOutput.getColumnIndex("tenor_id");
		int iCurrencyName = tOutput.getColumnIndex("currency");
		int iCurrencyId = tOutput.getColumnIndex("currency_id");
		int ibucket_group = tOutput.getColumnIndex("bucket_group");
		int iBucketId = tOutput.getColumnIndex("bucket_id");
		int iBalance = tOutput.getColumnIndex("balance");
		
		// prepare output buckets
		int numCols = listColNames.size();
		// values of the previous row, used to detect group changes
		String 	assetLiability = "", tenor = "", currency = "";
		
		DataTreeNodeBase tenorSummaryNode = null, assetLiabilityNode = null;
		
		// create new row for display
		String[] newRow = new String[numCols];
		
		// overall total
		DataTreeNodeBase overallSummaryNode = tnFactory.createParentNode("* Overall *", "Overall");
		root.add(overallSummaryNode);
		
		// sort by set of buckets (rows)
		tOutput.sortColumnsByName("asset_liability,tenor_id,currency_id,bucket_id", true);
		
		int numSourceRows = tOutput.getRowCount();
		
		for (int ii = 0; ii < numSourceRows; ii++) {
			
			String rowAssetLiability = tOutput.getString(iAssetLiab, ii);
			String rowTenor = tOutput.getString(iTenor, ii);
			String rowCurrency = tOutput.getString(iCurrencyName, ii);
			
			// On an empty table the loop never runs and only the overall node is added.
			if (	!rowAssetLiability.equals(assetLiability) || !rowTenor.equals(tenor) ||	!rowCurrency.equals(currency)){
				
				// for every currency we create a summary row
				if (tenorSummaryNode != null) {
					
					newRow[0] = currency;																	// Name
					// Row ii-1 is the last row of the group that just ended, so its currency id
					// belongs to the row being closed.
					newRow[1] = Integer.toString(tOutput.getInt(iCurrencyId, ii - 1));						// ID
					tenorSummaryNode.addSum(tnFactory.createTreeNode(newRow, listCurSummaryColNames, null, null));
					// reset
					newRow = new String[numCols];
				}
				
				// for every tenor we create a summary row
				if (	!rowAssetLiability.equals(assetLiability)
						|| !rowTenor.equals(tenor)) {
							
					if (tenorSummaryNode != null) {
						assetLiabilityNode.addSum(tenorSummaryNode);
					}
					newRow[0] = rowTenor;															// Name
					newRow[1] = Integer.toString(tOutput.getInt(iTenorId, ii));						// ID
					tenorSummaryNode = tnFactory.createTreeNode(newRow, listSummaryColNames, null, null);
					// reset
					newRow = new String[numCols];				
				}
				
				// create row summary node
				if (	!rowAssetLiability.equals(assetLiability)) {
					
					// add sums to the parent node
					if (assetLiabilityNode != null)
						overallSummaryNode.addSum(assetLiabilityNode);
					
					assetLiabilityNode = tnFactory.createParentNode(rowAssetLiability, 	// name
							"Asset/Liability" );															// type
				}

				// keep for next row test
				currency = rowCurrency;
				tenor = rowTenor;
				assetLiability = rowAssetLiability;
			}
			
			// The slot is the column built for this row's bucket_id, after the name and id
			// slots. Dates with no balance stay null.
			newRow[dateColumns.get(tOutput.getInt(iBucketId, ii))] = RiskConstants.formatDouble(tOutput.getDouble(iBalance, ii));	
		}
		
		// Add final row node
		if (tenorSummaryNode != null) {
			newRow[0] = currency;																		//Name
			newRow[1] = Integer.toString(tOutput.getInt(iCurrencyId,
					tOutput.getRowCount()-1));															// ID
			tenorSummaryNode.addSum(tnFactory.createTreeNode(newRow, listCurSummaryColNames, null, null));
			assetLiabilityNode.addSum(tenorSummaryNode);
			overallSummaryNode.addSum(assetLiabilityNode);
		}
	}
}
