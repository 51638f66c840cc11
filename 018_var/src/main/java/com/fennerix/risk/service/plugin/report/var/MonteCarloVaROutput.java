/*
 * Turns Monte Carlo VaR results into a display tree and records the run's VaR settings in a
 * one-row parameter table. createParamTable adds the VaR columns and populateParamTable fills row
 * 0 from the configuration. asDataTree reads two nested tables: a per-group summary at (0,0) and a
 * bucket frequency table at (0,1). Each summary row becomes a group node whose children are that
 * group's frequency buckets, and getResultRowCount reports the same summary row count.
 */
package com.fennerix.risk.service.plugin.report.var;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumVaRInputSource;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Arrays;
import java.util.List;

public class MonteCarloVaROutput extends OutputReportBase{
	/**
	 * Titles, visibility flags and types for the bucket child nodes; the three lists are
	 * index-aligned and stay null until adjustColTitles runs.
	 */
	private List<String> freqColTitles = null;
	private List<Boolean> freqColVisibility = null;
	private List<DataColumnType> freqColTypes = null;
	
	public MonteCarloVaROutput() {
		super("MonteCarloVaR");
	}
	
	@Override
	protected void createParamTable(){
		super.createParamTable();
		tbl_params.addColumn("var_def", EnumColType.String);
		tbl_params.addColumn("num_buckets", EnumColType.Int);
		tbl_params.addColumn("input_source", EnumColType.Int);
		tbl_params.addColumn("holding_period", EnumColType.String);
		tbl_params.addColumn("historical_dataset", EnumColType.String);
		tbl_params.addColumn("filename", EnumColType.String);	

	}
	@Override
	protected void populateParamTable(Configuration cfgConfiguration){
		super.populateParamTable(cfgConfiguration);
		tbl_params.setString(tbl_params.getColumnIndex("var_def"), 0, CfgUtilities.getFieldValueAsString(cfgConfiguration, ConfigurationFieldType.VAR_DEF));
		// The bucket count is read as a string and parsed, so a non-numeric value throws
		// NumberFormatException here.
		tbl_params.setInt(tbl_params.getColumnIndex("num_buckets"), 0, new Integer(CfgUtilities.getFieldValueAsString(cfgConfiguration, ConfigurationFieldType.NUM_BUCKETS)));

		EnumVaRInputSource eInputSource = EnumVaRInputSource.retrieve(CfgUtilities.getFieldValueAsInteger(cfgConfiguration, ConfigurationFieldType.RISK_FACTOR_MOD_SOURCE));
		tbl_params.setInt(tbl_params.getColumnIndex("input_source"), 0, eInputSource.getValue());
		
		// Only the column tied to the chosen input source is filled; the other two of filename,
		// historical_dataset and holding_period stay unset in row 0.
		switch(eInputSource){
			case FILE:
				tbl_params.setString(tbl_params.getColumnIndex("filename"), 0, CfgUtilities.getFieldValueAsString(cfgConfiguration, ConfigurationFieldType.MOD_SOURCE_FILE));
				break;
			case HISTORICAL_DATASET:
				tbl_params.setString(tbl_params.getColumnIndex("historical_dataset"), 0, CfgUtilities.getFieldValueAsString(cfgConfiguration, ConfigurationFieldType.HISTORICAL_SIM_DATASET));
				break;
			case RANDOM:
				tbl_params.setString(tbl_params.getColumnIndex("holding_period"), 0, CfgUtilities.getFieldValueAsString(cfgConfiguration, ConfigurationFieldType.HOLDING_PERIOD));
				break;
		}

	}

	@Override
	public void asDataTree(DataTreeNodeBase rootNode, TableAdapter dataTable) {
		TableAdapter dtOutput = dataTable.getTable(0, 0);
		TableAdapter dtFreq = dataTable.getTable(0, 1);

		int iNameCol = dtOutput.getColumnIndex("summary_group_name");
		int iLabelCol = dtOutput.getColumnIndex("summary_item_name");
		int iVaR90Col = dtOutput.getColumnIndex("var_90");
		int iVaR95Col = dtOutput.getColumnIndex("var_95");
		int iVaR98Col = dtOutput.getColumnIndex("var_98");
		int iVaR99Col = dtOutput.getColumnIndex("var_99");
		int iMinCol = dtOutput.getColumnIndex("min_mtm");
		int iMaxCol = dtOutput.getColumnIndex("max_mtm");
		int iStdDevCol = dtOutput.getColumnIndex("std_dev_var");
		int iMeanCol = dtOutput.getColumnIndex("mean_var");
		int iMedCol = dtOutput.getColumnIndex("median_var");
		int iModeCol = dtOutput.getColumnIndex("mode_var");
		int iKurtosisCol = dtOutput.getColumnIndex("var_kurtosis");
		int iSkewCol = dtOutput.getColumnIndex("var_skew");
		int iKeyCol = dtOutput.getColumnIndex("crystal_key");
		
		int iItemCount = dtOutput.getRowCount();
		// Sums the frequency column (column 1) over every bucket of every group, then applies
		// integer division by the number of summary rows. For example, 1000 over 3 rows gives 333,
		// and that same figure is shown on every group node.
		int avgFreqCount = dtFreq.calcAsInt(1, EnumColumnOperation.Sum)/iItemCount;
		
		// Must run before addFrequencyBuckets, which passes these lists to every child node.
		adjustColTitles();
		
		for(int row = 0; row < iItemCount; row++){
			// The 14 values must stay in this order: item label, VaR at 90/95/98/99, average
			// bucket frequency, then min, max, standard deviation, mean, median, mode, kurtosis
			// and skew. The group name is the node's second argument.
			DataTreeNodeBase groupNode = tnFactory.createTreeNode(new String[]{
					dtOutput.getString(iLabelCol, row),
					RiskConstants.formatDouble(dtOutput.getDouble(iVaR90Col, row)),
					RiskConstants.formatDouble(dtOutput.getDouble(iVaR95Col, row)),
					RiskConstants.formatDouble(dtOutput.getDouble(iVaR98Col, row)),
					RiskConstants.formatDouble(dtOutput.getDouble(iVaR99Col, row)),
					Integer.toString(avgFreqCount),
					RiskConstants.formatDouble(dtOutput.getDouble(iMinCol, row)),
					RiskConstants.formatDouble(dtOutput.getDouble(iMaxCol, row)),
					RiskConstants.formatDouble(dtOutput.getDouble(iStdDevCol, row)),
					RiskConstants.formatDouble(dtOutput.getDouble(iMeanCol, row)),
					RiskConstants.formatDouble(dtOutput.getDouble(iMedCol, row)),
					RiskConstants.formatDouble(dtOutput.getDouble(iModeCol, row)),
					RiskConstants.formatDouble(dtOutput.getDouble(iKurtosisCol, row)),
					RiskConstants.formatDouble(dtOutput.getDouble(iSkewCol, row))}
			, dtOutput.getString(iNameCol, row));
			
			addFrequencyBuckets(dtFreq, dtOutput.getInt(iKeyCol, row), groupNode);
			
			rootNode.add(groupNode);
		}
	}
	private void addFrequencyBuckets(TableAdapter dtFreq, int key, DataTreeNodeBase groupNode) {
		int[] rowIds = dtFreq.findRowIds("[crystal_key] == "+key);
		// Held as a double so the later ratio is a floating-point division rather than integer
		// division.
		double counts = dtFreq.calcAsInt(1, EnumColumnOperation.Sum, rowIds);
		int runningFreq = 0;
		
		// If no rows carry this crystal_key, nothing is added and the group node has no children.
		for(int i = 0; i < rowIds.length; i++){
			// Column 1 holds the bucket's frequency and column 0 its bucket value.
			int freq = dtFreq.getInt(1, rowIds[i]);
			runningFreq += freq;
			
			// A bucket is marked as tail while the cumulative frequency, taken in the order
			// findRowIds returns the rows, is at most 5% of the group total. For example, a total
			// of 200 and frequencies 4, 6, 5 give ratios 0.02, 0.05 and 0.075, so True, True,
			// False.
			boolean bTail = runningFreq/counts <= .05;
			
			groupNode.add(tnFactory.createTreeNode(new String[]{
					RiskConstants.formatDouble(dtFreq.getDouble(0, rowIds[i])),
					Integer.toString(freq),
					bTail ? "True" : "False"}, freqColTitles, freqColVisibility, freqColTypes));
		}
		
	}
	private void adjustColTitles(){
		freqColTitles = Arrays.asList(new String[]{
				"Bucket",
				"Frequency",
				"Tail"
		});
		freqColVisibility = Arrays.asList(new Boolean[]{true,true,true});
		freqColTypes = Arrays.asList(new DataColumnType[]{
				DataColumnType.DOUBLE_6,
				DataColumnType.INT,
				DataColumnType.STRING
		});
	}
	@Override
	protected int getResultRowCount(TableAdapter sumGroupsTable) {
		// Returns 0 when the results or their nested summary table are missing; otherwise the
		// summary row count, which is how many group nodes asDataTree builds.
		if(sumGroupsTable == null || sumGroupsTable.getTable(0, 0) == null){
			return 0;
		}
		return sumGroupsTable.getTable(0, 0).getRowCount();
	}
}
