/*
 * Builds the volatility calibration report in two stages. First it adds calibration fields to the
 * base parameter table: pricing model, calibration date, up to five parameter labels, error
 * precision, objective function and initial guess. Then asDataTree turns three sub-tables of the
 * report into tree nodes under the root, in a fixed order: parameter, solution, then calibration
 * details. Each sub-table is disposed as soon as its node is built. The solution node also reads
 * the configuration again, to pair each pricing model label with its fitted value.
 */
package com.fennerix.risk.service.plugin.report.calibration;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumObjectiveFunction;
import com.fennerix.risk.common.util.PricingModelInfo;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Coordinates output for a calibration.
 * 
 */
public class VolatilityCalibrationOutput extends OutputReportBase {
	public VolatilityCalibrationOutput() {
		// The report name goes to the base class, which owns the parameter table and the tree node
		// factory.
		super("VolatilityCalibration");
	}
	
	@Override
	protected void createParamTable() {
		// The base columns are created first and these are appended after them. Five parameter
		// name columns are reserved, and populateParamTable fills them in label order.
		super.createParamTable();
		tbl_params.addColumn("pricing_model", EnumColType.String);
		tbl_params.addColumn("calibration_date", EnumColType.String);
		tbl_params.addColumn("param_name1", EnumColType.String);
		tbl_params.addColumn("param_name2", EnumColType.String);
		tbl_params.addColumn("param_name3", EnumColType.String);
		tbl_params.addColumn("param_name4", EnumColType.String);
		tbl_params.addColumn("param_name5", EnumColType.String);
		tbl_params.addColumn("error_decimals", EnumColType.Int);
		tbl_params.addColumn("obj_func", EnumColType.String);
		tbl_params.addColumn("init_guess", EnumColType.String);
	}
	
	@Override
	protected void populateParamTable(final Configuration cfg) {
		// The base fields are filled first. Every value written here goes into row 0 of the
		// parameter table.
		super.populateParamTable(cfg);
		PricingModelInfo pmInfo = CfgUtilities.extractPricingModelInfo(cfg);
		
		// Set pricing model
		tbl_params.setString(tbl_params.getColumnIndex("pricing_model"), 0, pmInfo.getPricingModel());
		
		// Set calibration date
		Date calibDate = CfgUtilities.extractDatasetInfo(cfg, ConfigurationFieldType.CURVE_DATE).getClosingDate();
		// The calibration date is the closing date of the curve dataset, formatted with
		// RiskConstants.medDateFormat.
		tbl_params.setString(tbl_params.getColumnIndex("calibration_date"), 0, RiskConstants.medDateFormat.format(calibDate));
	
		// Set param names
		int paramCount = 1;
		// paramCount starts at 1 and is post-incremented, so the first label goes to param_name1
		// and the third to param_name3. Name columns past the label count are left unset.
		for(String label : pmInfo.getLabels()) {
			tbl_params.setString(tbl_params.getColumnIndex("param_name" + paramCount++), 0, label);
		}
		
		// Set objective function properties
		EnumObjectiveFunction objFunc = EnumObjectiveFunction.fromName(
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CALIBRATION_OBJECTIVE));
		// ABS_DIFF reports its error with 0 decimals, and every other objective uses 6.
		tbl_params.setInt(tbl_params.getColumnIndex("error_decimals"), 0, objFunc.equals(EnumObjectiveFunction.ABS_DIFF) ? 0 : 6);
		tbl_params.setString(tbl_params.getColumnIndex("obj_func"), 0, objFunc.getName());
		
		tbl_params.setString(tbl_params.getColumnIndex("init_guess"), 0, 
				pmInfo.getInitializeOption().getName());
		
	}

	/**
	 * Sub-tables are taken by position: 0 holds the solution, 1 the details and 2 the parameters.
	 * Each is disposed right after its node is built, so none may be read later in this method.
	 */
	protected void asDataTree(final DataTreeNodeBase root, final TableAdapter report) {
		
		// Sub-tables
		final TableAdapter tblSolution = report.getTable(0, 0);
		final TableAdapter tblDetails = report.getTable(0, 1);
		final TableAdapter tblParams = report.getTable(0, 2);
		
		// A single "Report Type" column describes all three parent nodes.
		final List<String> colNames = Arrays.asList("Report Type");
		final List<Boolean> colIncludes = Arrays.asList(true);
		final List<DataColumnType> colTypes = Arrays.asList(DataColumnType.STRING);
		
		// Create parameters details node
		logMessage("Generating Param Details Node", EnumLogLevel.INFO);
		DataTreeNodeBase paramNode = tnFactory.createParentNode("Parameter Details", 
				"Report Type", colNames, colIncludes, colTypes);
		paramNode.add(createParamNode(tblParams));
		root.add(paramNode);
		tblParams.dispose();
		
		// Create solution node
		logMessage("Generating Solution Details Node", EnumLogLevel.INFO);
		DataTreeNodeBase solutionNode = tnFactory.createParentNode("Solution Details", 
				"Report Type", colNames, colIncludes, colTypes);
		solutionNode.add(createSolutionNode(tblSolution));
		root.add(solutionNode);
		tblSolution.dispose();
		
		// Create details node
		logMessage("Generating Calibration Details Node", EnumLogLevel.INFO);
		DataTreeNodeBase detailsNode = tnFactory.createParentNode("Calibration Details", 
				"Report Type", colNames, colIncludes, colTypes);
		// Details rows are added directly as children of the parent, unlike the other two nodes,
		// which each get one child node.
		createDetailsNode(tblDetails, detailsNode);
		root.add(detailsNode);
		tblDetails.dispose();
		
	}
	
	private DataTreeNodeBase createParamNode(final TableAdapter tbl) {
		// Cell (0,0) holds pipe-separated name=value pairs. For example, "alpha=0.5|beta=1.2"
		// gives columns alpha and beta with values "0.5" and "1.2", both typed DOUBLE_6. Each
		// entry needs an '=' because parts[1] is read, and any text after a second '=' is ignored.
		final String[] params = tbl.getString(0, 0).split("\\|");
		int paramCount = 0;
		final String[] values = new String[params.length];
		final List<String> colNames = new ArrayList<String>();
		final List<Boolean> colIncludes = new ArrayList<Boolean>();
		final List<DataColumnType> colTypes = new ArrayList<DataColumnType>();
		
		for (final String param : params) {
			final String[] parts = param.split("=");
			colNames.add(parts[0]);
			colIncludes.add(true);
			colTypes.add(DataColumnType.DOUBLE_6);
			values[paramCount++] = parts[1];
		}
		
		return tnFactory.createTreeNode(values, colNames, colIncludes, colTypes);
	}
	
	private DataTreeNodeBase createSolutionNode(final TableAdapter tbl) {
		
		final List<String> colNames = new ArrayList<String>();
		final List<Boolean> colIncludes = new ArrayList<Boolean>();
		final List<DataColumnType> colTypes = new ArrayList<DataColumnType>();
		// The fitted parameters are read from consecutive columns starting at "param1", one per
		// pricing model label.
		final int colStartIdx = tbl.getColumnIndex("param1");
		
		try {
			PricingModelInfo pmInfo = CfgUtilities.extractPricingModelInfo(getConfig());
			// Seven summary fields follow the labels, so three labels give an array of ten values.
			final String[] values = new String[7 + pmInfo.getLabels().length];
			int curIdx = 0;
			int col = colStartIdx;
			for(String label : pmInfo.getLabels()) {
				logMessage("Label: " + label + " i = " + curIdx, EnumLogLevel.INFO);
				colNames.add(label);
				colIncludes.add(true);
				colTypes.add(DataColumnType.DOUBLE_8);
				// Label i is read from column param1 + i in row 0 and formatted as a double.
				values[curIdx++] = RiskConstants.formatDouble(tbl.getDouble(col++, 0));
			}
			
			colNames.addAll(Arrays.asList(
					"Error",
					"Iterations",
					"Max Iterations",
					"Tolerance",
					"Time",
					"Function Calls",
					"Solution Type"				
			));
			colIncludes.addAll(Arrays.asList(true, true, true, true, true, true, true));
			// The types line up by position with the seven names above. Time is STRING because its
			// value gets a " seconds" suffix.
			colTypes.addAll(Arrays.asList(
					DataColumnType.DOUBLE_0, 
					DataColumnType.INT, 
					DataColumnType.INT, 
					DataColumnType.DOUBLE_0, 
					DataColumnType.STRING,
					DataColumnType.INT, 
					DataColumnType.STRING));		
			values[curIdx++] = RiskConstants.formatDouble(tbl.getDouble(tbl.getColumnIndex("opt_error"), 0));
			values[curIdx++] = Integer.toString(tbl.getInt(tbl.getColumnIndex("num_iter"), 0));
			values[curIdx++] = Integer.toString(tbl.getInt(tbl.getColumnIndex("max_iter"), 0));
			values[curIdx++] = RiskConstants.formatDouble(tbl.getDouble(tbl.getColumnIndex("tolerance"), 0));
			values[curIdx++] = RiskConstants.formatDouble(tbl.getDouble(tbl.getColumnIndex("time"), 0)) + " seconds";
			values[curIdx++] = Integer.toString(tbl.getInt(tbl.getColumnIndex("num_func"), 0));
			values[curIdx++] = tbl.getString(tbl.getColumnIndex("solution_type"), 0);
			
			return tnFactory.createTreeNode(values, colNames, colIncludes, colTypes);
		} catch(Exception e) {
			this.logMessage(e.getMessage(), EnumLogLevel.ERROR);
			StackTraceElement[] els = e.getStackTrace();
			for(StackTraceElement el : els) {
				this.logMessage(el.toString(), EnumLogLevel.ERROR);
			}
			return null;
		}
	}
	
	private void createDetailsNode(final TableAdapter tbl, DataTreeNodeBase node) {
		// The columns are looked up by header name, and each row becomes one child node with
		// twelve values in this order. Deal Num is read as an int, the next five columns as text,
		// and the last six as doubles formatted with RiskConstants.formatDouble.
		final int colLevel1 = tbl.getColumnIndex("Deal Num");
		final int colLevel2 = tbl.getColumnIndex("Toolset");
		final int colLevel3 = tbl.getColumnIndex("Option Type");
		final int colLevel4 = tbl.getColumnIndex("Strike Method");
		final int colLevel5 = tbl.getColumnIndex("Expiration");
		final int colLevel6 = tbl.getColumnIndex("Maturity");
		final int colLevel7 = tbl.getColumnIndex("Notional");
		final int colLevel8 = tbl.getColumnIndex("Strike");
		final int colLevel9 = tbl.getColumnIndex("Market Vol");
		final int colLevel10 = tbl.getColumnIndex("Market PV");
		final int colLevel11 = tbl.getColumnIndex("Model PV");
		final int colLevel12 = tbl.getColumnIndex("Normalized Error");

		// A table with no rows leaves the details node without children.
		int rowCount = tbl.getRowCount();
		
		for(int i = 0; i < rowCount; i++) {
			// Only values are passed here. No column names, includes or types are given for the
			// child rows.
			node.add(tnFactory.createTreeNode(new String[] {
					Integer.toString(tbl.getInt(colLevel1, i)),
					tbl.getString(colLevel2, i),
					tbl.getString(colLevel3, i),
					tbl.getString(colLevel4, i),
					tbl.getString(colLevel5, i),
					tbl.getString(colLevel6, i),
					RiskConstants.formatDouble(tbl.getDouble(colLevel7, i)),
					RiskConstants.formatDouble(tbl.getDouble(colLevel8, i)),
					RiskConstants.formatDouble(tbl.getDouble(colLevel9, i)),
					RiskConstants.formatDouble(tbl.getDouble(colLevel10, i)),
					RiskConstants.formatDouble(tbl.getDouble(colLevel11, i)),
					RiskConstants.formatDouble(tbl.getDouble(colLevel12, i))
			}));
		}
	}
}
