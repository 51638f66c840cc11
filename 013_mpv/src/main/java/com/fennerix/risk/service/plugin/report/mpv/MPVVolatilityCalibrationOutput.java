/*
 * Writes a volatility calibration result held as a single-row table in which each column holds a
 * nested table: column 0 is the user table and each other column is a named detail table. When the
 * CSV output type is configured, generateOutput exports these nested tables to CSV files and then
 * passes the remaining output types to the base class. asDataTree instead builds one parent node
 * per column, including column 0, and fills each node through populateOutputNode.
 */
package com.fennerix.risk.service.plugin.report.mpv;

import com.fennerix.openrisk.table.EnumColType;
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

public class MPVVolatilityCalibrationOutput extends OutputReportBase {

	public MPVVolatilityCalibrationOutput() {
		super("");
	}

	@Override
	public String generateOutput(TableAdapter ditRes, Configuration configuration) {
		logMessage("Preparing Output tables", EnumLogLevel.INFO);
		OutputInfo outDef = configuration.getOutput();
		if(outDef.getOutputTypes().contains(OutputType.EXCEL_CSV)){
			// EXCEL_CSV is removed before the export begins. It is therefore gone from the output
			// types even if the export throws, and the base class call below does not find it
			// there.
			outDef.getOutputTypes().remove(OutputType.EXCEL_CSV);
			try {
				final String dir = getReportDir(outDef);
				final String type = getReportType(outDef, false);
				final String strategyName = getFileName(configuration.getName(),outDef, false);
				final String dateStamp = getDateStamp(outDef, false);
				final String fileDate = getTimeStamp(outDef, false);
				
				// Row 0, column 0 holds the user table. It is exported only when it is present and
				// valid.
				final TableAdapter overviewTable = ditRes.getTable(0, 0);
				if(overviewTable != null && overviewTable.isValid()){
					final String detailsFileName = addFileExt(OutputMapType.SaveCSV, type + strategyName + "_UserTable" + dateStamp + fileDate);
					logMessage("Creating User Table Output File (filtered by selected products): '" + dir + detailsFileName + "'", EnumLogLevel.INFO);
					overviewTable.exportCSV(dir + "/" + detailsFileName, true);
				}
				
				final int totalNodes = ditRes.getColumnCount();
				// The loop starts at 1 because column 0 was exported above. Each file name uses
				// the column name, so a column named Surface gives type + strategy + "_Surface" +
				// date + time plus the CSV extension. Null or invalid tables are skipped and
				// produce no file.
				for (int columnNum = 1; columnNum < totalNodes; columnNum++){
					final TableAdapter child = ditRes.getTable(columnNum, 0);
					if (child != null && child.isValid()){
						final String detailsFileName = addFileExt(OutputMapType.SaveCSV, type + strategyName + "_" + ditRes.getColumnName(columnNum) + dateStamp + fileDate);
						logMessage("Creating CSV Output File: '" + dir + detailsFileName + "'", EnumLogLevel.INFO);
						child.exportCSV(dir + "/" + detailsFileName, true);
					}
				}
			} catch (Exception e) {
				// Any exception stops the remaining exports and is logged at FATAL and printed.
				// Processing still continues to the base class call.
				logMessage("Exception Raised in generateOutput => " + e, EnumLogLevel.FATAL);
				e.printStackTrace();
			}
		}
		return super.generateOutput(ditRes, configuration);
	}
	
	@Override
	protected void asDataTree(DataTreeNodeBase root, TableAdapter ditRes) {
		final int totalNodes = ditRes.getColumnCount();
		
		for(int columnNum = 0; columnNum < totalNodes; columnNum++ ){
			DataTreeNodeBase node = tnFactory.createParentNode(ditRes.getColumnName(columnNum), "Calibration Details");
			populateOutputNode(ditRes.getTable(columnNum, 0), node);
			root.add(node);
		}
	}
	
	/**
	 * Only String, Int and Double columns become tree columns, typed STRING, INT and DOUBLE_6. Any
	 * other column type is logged as a warning during the first row and left out. The header lists
	 * are built during the first row only and shared by all row nodes. A table with no rows adds
	 * no children.
	 */
	private void populateOutputNode(final TableAdapter otputTable, DataTreeNodeBase product)
	{
		List<String> colNames = new ArrayList<String>();
		List<Boolean> editableFlags = new ArrayList<Boolean>();
		List<DataColumnType> types = new ArrayList<DataColumnType>();
		boolean firstPass = true;
		
		final int colNum = otputTable.getColumnCount();
		final int rowNum = otputTable.getRowCount();
		
		for(int row = 0; row < rowNum; row++)
		{
			String[] tableRow = new String[colNum];
			// colIndx advances only when a cell is written, which keeps values aligned with
			// colNames when columns are skipped. For example, columns of type String, Date and
			// Double give headers [a, c] and a row [s, d, null], because the array is sized to all
			// columns.
			int colIndx = 0;
			for(int col = 0; col < colNum; col++)
			{
				EnumColType colType = otputTable.getColumnType(col);
				if(firstPass) {
					switch (colType) {
						case String: {
							colNames.add(otputTable.getColumnName(col));
							editableFlags.add(true);
							types.add(DataColumnType.STRING);
						}
						break;
						case Int: {
							colNames.add(otputTable.getColumnName(col));
							editableFlags.add(true);
							types.add(DataColumnType.INT);
							
						}
						break;
						case Double: {
							colNames.add(otputTable.getColumnName(col));
							editableFlags.add(true);
							types.add(DataColumnType.DOUBLE_6);
						}
						break;
						default: {
							logMessage("Skipping Column: " + otputTable.getColumnName(col) + " -- Type: " + colType,
								EnumLogLevel.WARN);
						}
						
					}
				}
				switch (colType) {
					case String: {
						tableRow[colIndx++] = otputTable.getString(col, row);
					}
					break;
					case Int: {
						// Int cells are stored as their decimal text, while Double cells go
						// through RiskConstants.formatDouble as in the price-publishing tree.
						tableRow[colIndx++] = Integer.toString(otputTable.getInt(col, row));
						
					}
					break;
					case Double: {
						tableRow[colIndx++] = RiskConstants.formatDouble(otputTable.getDouble(col, row));
					}
					default: {}
					
				}
			}
			product.add(tnFactory.createTreeNode(tableRow, colNames, editableFlags, types));
			firstPass = false;
		}
	}
}
