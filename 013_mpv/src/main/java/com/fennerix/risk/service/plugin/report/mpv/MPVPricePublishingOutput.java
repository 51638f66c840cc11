/*
 * Writes a price-publishing result that holds one row per product, each with a product name and a
 * nested product table, either as one CSV file per product or as a data tree with a parent node
 * per product. generateOutput handles the CSV output type itself, removes that type from the
 * configured output types, and then hands the remaining types to the base class. asDataTree builds
 * the tree by passing each product's nested table to populateProductNode.
 */
package com.fennerix.risk.service.plugin.report.mpv;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.OutputMapType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.List;

public class MPVPricePublishingOutput extends OutputReportBase {

	public MPVPricePublishingOutput() {
		super("MPVPricePublishing");
	}

	@Override
	public String generateOutput(TableAdapter ditRes, Configuration configuration) {
		logMessage("Preparing Output tables...", EnumLogLevel.INFO);
		OutputInfo outDef = configuration.getOutput();
		
		// CSV export happens here. EXCEL_CSV is removed after the try block, so it leaves the
		// output types even if an export throws, and the super.generateOutput call below no longer
		// finds it there.
		if(outDef.getOutputTypes().contains(OutputType.EXCEL_CSV)){
			try {
				final int totalRows = ditRes.getRowCount();
				final int prodNameCol = ditRes.getColumnIndex("Product Name");
				final int prodTableCol = ditRes.getColumnIndex("Product Table");
				
				final String dir = getReportDir(outDef);
				final String name = getReportType(outDef, false);
				final String strategyName = getFileName(configuration.getName(),outDef, false);
				final String datetime = getDateStamp(outDef, false);
				final String fileDate = getTimeStamp(outDef, false);
				
				logMessage("Generating CSV Files in the Directory:" + dir, EnumLogLevel.INFO);
				
				for(int rowNum = 0; rowNum < totalRows; rowNum++ ){
					TableAdapter prodData = ditRes.getTable(prodTableCol, rowNum);
					final String productName = ditRes.getString(prodNameCol, rowNum);
					// The file name joins the report type, the strategy name, an underscore, the
					// product name, the date stamp and the time stamp, and addFileExt adds the CSV
					// extension. For example, product X gives type + strategy + "_X" + date +
					// time.
					final String cvsFileName = addFileExt(OutputMapType.SaveCSV, name + strategyName + "_" + productName + datetime + fileDate); 
					logMessage("Generating CSV File: " + cvsFileName, EnumLogLevel.INFO);
					
					prodData.exportCSV(dir + "/" +cvsFileName, true);
					// Each nested table is disposed of right after its export. An exception stops
					// the remaining products and is only logged.
					prodData.dispose();
					prodData = null;
				}
			} catch (Exception e) {
				logMessage("Exception raised in generateOutput:" + e.getMessage(), EnumLogLevel.ERROR);
			}
			outDef.getOutputTypes().remove(OutputType.EXCEL_CSV);
		}
		return super.generateOutput(ditRes, configuration);
	}

	@Override
	protected void asDataTree(DataTreeNodeBase root, TableAdapter ditRes) {
		final int prodNameCol = ditRes.getColumnIndex("Product Name");
		final int prodTableCol = ditRes.getColumnIndex("Product Table");
		final int totalRows = ditRes.getRowCount();
		for(int rowNum = 0; rowNum < totalRows; rowNum++ ){
			final String productName = ditRes.getString(prodNameCol, rowNum);
			DataTreeNodeBase leaf = tnFactory.createParentNode(productName, "Product Name");
			TableAdapter prodData = ditRes.getTable(prodTableCol, rowNum);
			populateProductNode(prodData, leaf);
			root.add(leaf);
		}
	}
	
	/**
	 * Column headers, editable flags and types are collected only while the first row is read, and
	 * the same lists are passed to every row node. Column 0 is a STRING and every other column is
	 * DOUBLE_6, read as a double and then formatted. A table with no rows adds no child nodes.
	 */
	private void populateProductNode(final TableAdapter prodTable, DataTreeNodeBase productNode) {
		List<String> names = new ArrayList<String>();
		List<Boolean> editables = new ArrayList<Boolean>();
		List<DataColumnType> types = new ArrayList<DataColumnType>();
		boolean firstRow = true;
		
		final int totalColumns = prodTable.getColumnCount();
		final int totalRows = prodTable.getRowCount();
		
		for(int rowNum = 0; rowNum < totalRows; rowNum++) {
			String[] row = new String[totalColumns];
			for(int columnNum = 0; columnNum < totalColumns; columnNum++) {
				if(firstRow) {
					names.add(prodTable.getColumnName(columnNum));
					editables.add(true);
					types.add(columnNum == 0 ? DataColumnType.STRING : DataColumnType.DOUBLE_6);
				}
				if(columnNum == 0){
					row[columnNum] = prodTable.getString(columnNum, rowNum);
				} else {
					row[columnNum] = RiskConstants.formatDouble(prodTable.getDouble(columnNum, rowNum));	
				}
			}
			productNode.add(
					tnFactory.createTreeNode(row, names, editables, types));
			firstRow = false;
		}
	}
}
