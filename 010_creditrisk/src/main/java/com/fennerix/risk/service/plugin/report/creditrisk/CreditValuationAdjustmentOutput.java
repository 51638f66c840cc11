/*
 * Formats credit valuation adjustment results for the report view. createParamTable adds four
 * parameter columns, and populateParamTable fills row 0 of them from the configuration.
 * show_reverse is 1 when the configured calculation-method list is non-empty. asDataTree walks the
 * result rows, opens a parent node each time sum_grp_item changes from the previous row, and hangs
 * one twelve-value leaf per row under it. adjustColVisibility runs first because it builds the
 * hidden list that every parent node is given.
 */
package com.fennerix.risk.service.plugin.report.creditrisk;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Output for credit adjusted value simulation
 * @see OutputReportBase
 *
 */
public class CreditValuationAdjustmentOutput extends OutputReportBase {
	/**
	 * Visibility list for the parent rows, rebuilt by adjustColVisibility on each asDataTree call.
	 */
	private List<Boolean> hidden;

	/**
	 * Constructor, defines the paramter group
	 */
	public CreditValuationAdjustmentOutput(){
		super("CreditValuationAdjustment");
	}

	/**
	 * Create parameter report fields. Only text should be created.
	 */
	@Override
	protected void createParamTable(){
		super.createParamTable();
		tbl_params.addColumn("var_def", EnumColType.String);
		tbl_params.addColumn("num_trials", EnumColType.String);
		tbl_params.addColumn("num_buckets", EnumColType.String);
		tbl_params.addColumn("show_reverse", EnumColType.Int);
	}

	/**
	 * Populate parameters from report configuration.
	 * Ensure all configuration parameters are converted to text.
	 * @param cfg report configuration
	 */
	@Override
	protected void populateParamTable(Configuration cfg){
		super.populateParamTable(cfg);
		tbl_params.setString(tbl_params.getColumnIndex("var_def"),0,CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.VAR_DEF));
		tbl_params.setString(tbl_params.getColumnIndex("num_trials"),0,CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.NUM_TRIALS));
		tbl_params.setString(tbl_params.getColumnIndex("num_buckets"),0,CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.NUM_BUCKETS));
		// Same rule as adjustColVisibility: any configured calculation method turns the reverse
		// columns on, whatever the values are.
		int showReverse=0;
		int[] vals = CfgUtilities.extractCalcMethod(cfg);
		if (vals.length > 0)
			showReverse=1;
		tbl_params.setInt(tbl_params.getColumnIndex("show_reverse"),0,showReverse);
	}

	/**
	 * Create data tree nodes for CVA results
	 * @param dt top data tree node
	 * @param tbl table of results
	 */
	protected void asDataTree(DataTreeNodeBase dt, TableAdapter tbl) {
		int sumGroup = tbl.getColumnIndex("sum_grp_item");
		int mat = tbl.getColumnIndex("mat_date");
		int str = tbl.getColumnIndex("str_date");
		int baseMtm= tbl.getColumnIndex("base_mtm");
		int exp = tbl.getColumnIndex("exposure");
		int pd = tbl.getColumnIndex("prob_default");
		int lgd = tbl.getColumnIndex("lgd");
		int cva = tbl.getColumnIndex("cva");
		int rexp = tbl.getColumnIndex("reverse_exposure");
		int rpd = tbl.getColumnIndex("reverse_prob_default");
		int rlgd = tbl.getColumnIndex("reverse_lgd");
		int rcva = tbl.getColumnIndex("reverse_cva");
		int tcva = tbl.getColumnIndex("total_cva");
		// Must come before the loop, because createParentNode receives hidden, which is only
		// assigned here.
		adjustColVisibility();
		String prevItem = "";
		DataTreeNodeBase sumNode = null;
		DataTreeNodeBase tn;
		String[] data;
		int j = tbl.getRowCount();
		for (int i=0; i<j; i++){
			String sumItem = tbl.getString(sumGroup, i);
			// Only adjacent rows with equal items share a parent. The null test forces a parent
			// for the first row even when its item is an empty string, which would otherwise match
			// the initial prevItem.
			if (!sumItem.equals(prevItem) || sumNode==null){
				sumNode = tnFactory.createParentNode(sumItem, "Ext Lentity", null, hidden, null);
				dt.add(sumNode);
				prevItem=sumItem;
			}
			// Twelve slots: start date, maturity, base MTM, the four forward values (exposure,
			// default probability, LGD, CVA), the four reverse ones in 7 to 10, then total CVA.
			data = new String[12];
			data[0] = tbl.getString(str, i);
			// The maturity column is read as an int and converted to text, unlike the start date,
			// which is read as a string.
			data[1] = Integer.toString(tbl.getInt(mat, i));
			data[2] = RiskConstants.formatDouble(tbl.getDouble(baseMtm, i));
			data[3] = RiskConstants.formatDouble(tbl.getDouble(exp, i));
			data[4] = RiskConstants.formatDouble(tbl.getDouble(pd, i));
			data[5] = RiskConstants.formatDouble(tbl.getDouble(lgd, i));
			data[6] = RiskConstants.formatDouble(tbl.getDouble(cva, i));
			data[7] = RiskConstants.formatDouble(tbl.getDouble(rexp, i));
			data[8] = RiskConstants.formatDouble(tbl.getDouble(rpd, i));
			data[9] = RiskConstants.formatDouble(tbl.getDouble(rlgd, i));
			data[10] = RiskConstants.formatDouble(tbl.getDouble(rcva, i));
			data[11] = RiskConstants.formatDouble(tbl.getDouble(tcva, i));
			tn = tnFactory.createTreeNode(data, "Scenario Date");
			sumNode.add(tn);

		}
	}

	/**
	 * Hide/show columns based on the view parameters
	 */
	private void adjustColVisibility() {
		int showReverse=0;
		int[] vals = CfgUtilities.extractCalcMethod(getConfig());
		if (vals.length > 0)
			showReverse=1;
		if (showReverse == 1){
			// Turns on entries 7 to 10 of the list the factory returns. These are the positions
			// asDataTree fills with the reverse values.
			List<Boolean> vis = tnFactory.getColumnVisibility();
			vis.set(7, true);
			vis.set(8, true);
			vis.set(9, true);
			vis.set(10, true);
		}
		// Copy of the visibility list in which every column after index 0 is switched off. For
		// example, [true, true, true] becomes [true, false, false], so parent rows show only their
		// label.
		hidden = new ArrayList<Boolean>(tnFactory.getColumnVisibility());
		int j = hidden.size();
		for (int i=1; i<j; i++){
			hidden.set(i, false);
		}
	}


}
