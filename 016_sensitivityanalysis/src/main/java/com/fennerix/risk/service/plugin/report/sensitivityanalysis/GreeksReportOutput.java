/*
 * Turns a pair of greeks result tables, delta rows and vega rows, into a tree of Market, Index and
 * Instrument nodes with one leaf per gridpoint label, plus a Vega Details branch under each index
 * grouped by volatility and then instrument. asDataTree joins and sorts the tables so rows sharing
 * keys are adjacent, then walks them once, holding the last seen keys and the open node at each
 * level. A node goes to its parent only when its key changes or the walk ends.
 */
package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Arrays;
import java.util.List;

public class GreeksReportOutput extends OutputReportBase {

	public GreeksReportOutput() {
		super("GreeksReport");
	}

	@Override
	public void asDataTree(DataTreeNodeBase dtFolderRoot, TableAdapter table) {
		TableAdapter delta = table.getTable(0, 0);
		TableAdapter vega = table.getTable(0, 1);
		// Gives each vega row its own position as a value (row 5 gets 5); as the last sort key
		// this keeps the original vega order among rows that tie on every other key.
		int iColSortOrd = vega.addColumn("sort", EnumColType.Int);
		for (int row = vega.getRowCount() - 1; row >= 0; row--) {
			vega.setInt(iColSortOrd, row, row);
		}
		TableAdapter joined = delta.join("index_id, ins_type", vega, "index_id, ins_type", EnumTableJoin.Inner);
		// The delta/vega column sorts ascending, so within an index the delta rows come before
		// the vega rows and the vega details node is built last.
		joined.sortColumnsByName("market,index_name,delta/vega,vol_name,ins_name,sort", new boolean[] {true, true, true, true, true, true});

		int pos_market = joined.getColumnIndex("market");
		int pos_idx_name = joined.getColumnIndex("index_name");
		int pos_ins_name = joined.getColumnIndex("ins_name");
		int pos_gpt_lbl = joined.getColumnIndex("gpt_label");
		int pos_vol_name = joined.getColumnIndex("vol_name");
		int pos_delta = joined.getColumnIndex("delta");
		int pos_gamma = joined.getColumnIndex("gamma");
		int pos_theta = joined.getColumnIndex("theta");
		int pos_vega = joined.getColumnIndex("vega");
		int pos_vega_gamma = joined.getColumnIndex("vega_gamma");
		int pos_delta_vega = joined.getColumnIndex("delta/vega");
		// Position of the Theta column among the factory's titles; theta-only rows write into this
		// cell of the instrument node.
		int iColTheta = tnFactory.getColumnTitles().indexOf("Theta");
		// Six flags each, one per leaf cell: A for market nodes, B for delta instruments and their
		// leaves, vega for everything under Vega Details.
		List<Boolean> isEditable_A = Arrays.asList(new Boolean[] {true, false, false, false, false, false});
		List<Boolean> isEditable_B = Arrays.asList(new Boolean[] {true, true, true, true, false, false});
		List<Boolean> isEditable_vega = Arrays.asList(new Boolean[] {true, false, false, false, true, true});

		// Keys of the previous row; each level compares against these to decide when to close its
		// open node and start a new one.
		String strMarket = "", strIndex = "", strVolName = "", str_ins_name = "";
		DataTreeNodeBase dtn_market = null, dtn_ins_name = null, dtn_index = null, dtn_vega_hier = null, dtn_vol_name = null;
		boolean isVega = false;
		for (int row = 0, rows = joined.getRowCount(); row < rows; row++) {
			String value_market = joined.getString(pos_market, row);
			String value_idx_name = joined.getString(pos_idx_name, row);
			String value_ins_name = joined.getString(pos_ins_name, row);
			String value_delta_vega = joined.getString(pos_delta_vega, row);
			// Only the exact string Vega selects the vega branch; any other value is handled as
			// delta.
			boolean nowVega = value_delta_vega.equals("Vega");
			if (nowVega) {  //Vega
				// First vega row after delta rows: the open delta instrument belongs to the index,
				// so it is closed there before the vega nodes start.
				if (!isVega) {
					//Changed from delta to vega, add existing sums
					if (dtn_ins_name != null && dtn_index != null)
						dtn_index.addSum(dtn_ins_name);
					str_ins_name = "";
					dtn_ins_name = null;
				}
				if (dtn_vega_hier == null) {
					dtn_vega_hier = tnFactory.createParentNode("Vega Details", "Vega Details", null, isEditable_vega);
				}
				String value_vol_name = joined.getString(pos_vol_name, row);
				if (!value_ins_name.equals(str_ins_name) || !value_vol_name.equals(strVolName)) {
					//Changed instrument or vol
					if (dtn_ins_name != null && dtn_vol_name != null)
						dtn_vol_name.addSum(dtn_ins_name);
					dtn_ins_name = tnFactory.createParentNode(value_ins_name, "Instrument Type", null, isEditable_vega);
					str_ins_name = value_ins_name;
				}
				// Runs after the instrument check, so the previous instrument was already added to
				// the old volatility before that volatility is closed into Vega Details.
				if (!value_vol_name.equals(strVolName)) {
					if (dtn_vol_name != null)
						dtn_vega_hier.addSum(dtn_vol_name);
					dtn_vol_name = tnFactory.createParentNode(value_vol_name, "Volatility", null, isEditable_vega);
					strVolName = value_vol_name;
				}
			} else {  //Delta
				if (isVega) {
					//Change back from vega - add existing sums
					if (dtn_ins_name != null && dtn_vol_name != null)
						dtn_vol_name.addSum(dtn_ins_name);
					dtn_ins_name = null;
					str_ins_name = "";
					if (dtn_vol_name != null && dtn_vega_hier != null)
						dtn_vega_hier.addSum(dtn_vol_name);
					dtn_vol_name = null;
					strVolName = "";
					if (dtn_vega_hier != null && dtn_index != null)
						dtn_index.addSum(dtn_vega_hier);
					dtn_vega_hier = null;
				}
				//New instrument node when the instrument, index or market changed
				if (!value_ins_name.equals(str_ins_name) || !value_idx_name.equals(strIndex) || !value_market.equals(strMarket)) {
					if (dtn_ins_name != null && dtn_index != null)
						dtn_index.addSum(dtn_ins_name);
					dtn_ins_name = tnFactory.createParentNode(value_ins_name, "Instrument Type", null, isEditable_B);
					str_ins_name = value_ins_name;
				}
			}
			//Index change requires vega hier recreation
			if (!value_idx_name.equals(strIndex) || !value_market.equals(strMarket)) {
				// Runs after the instrument step, so the old instrument is already in the old
				// index before dtn_index is replaced; a market change also counts, so a repeated
				// index name in a new market still gets a fresh node.
				if (dtn_index != null && dtn_market != null) {
					dtn_market.add(dtn_index);
					dtn_vega_hier = null;
				}
				dtn_index = tnFactory.createParentNode(value_idx_name, "Index");
				strIndex = value_idx_name;
			}
			//Market change
			if (!value_market.equals(strMarket)) {
				// Checked after the index step so the closing index went to the old market first;
				// market nodes join the root at once, index nodes only when closed.
				dtn_market = tnFactory.createParentNode(value_market, "Market", null, isEditable_A);
				dtFolderRoot.add(dtn_market);
				strMarket = value_market;
			}
			String value_gpt_label = joined.getString(pos_gpt_lbl, row);

			if (dtn_ins_name != null) {
				// A row without a gridpoint label carries only theta, written onto the instrument
				// node instead of making a leaf.
				if (value_gpt_label == null || value_gpt_label.length() < 1) {
					String value_theta = RiskConstants.formatDouble(joined.getDouble(pos_theta, row));
					dtn_ins_name.getData().get(iColTheta).setValue(value_theta);
				} else {
					String[] cellValues = {
							value_gpt_label,
							RiskConstants.formatDouble(joined.getDouble(pos_delta, row)),
							RiskConstants.formatDouble(joined.getDouble(pos_gamma, row)),
							RiskConstants.formatDouble(joined.getDouble(pos_theta, row)),
							RiskConstants.formatDouble(joined.getDouble(pos_vega, row)),
							RiskConstants.formatDouble(joined.getDouble(pos_vega_gamma, row))
					};
					DataTreeNodeBase tn = tnFactory.createTreeNode(cellValues, "Gpt Label", null, nowVega ? isEditable_vega : isEditable_B, null); 
					dtn_ins_name.addSum(tn);
				}
			}
			isVega = nowVega;
		}
		// Closes the open nodes after the last row in the same order as the transitions, ending
		// with the index into its market.
		if (isVega) {
			if (dtn_ins_name != null && dtn_vol_name != null)
				dtn_vol_name.addSum(dtn_ins_name);
			dtn_ins_name = null;
			if (dtn_vol_name != null && dtn_vega_hier != null)
				dtn_vega_hier.addSum(dtn_vol_name);
		}
		if (dtn_vega_hier != null && dtn_index != null)
			dtn_index.addSum(dtn_vega_hier);
		if (dtn_ins_name != null && dtn_index != null)
			dtn_index.addSum(dtn_ins_name);
		if (dtn_index != null && dtn_market != null)
			dtn_market.add(dtn_index);
	}

	/**
	 * Counts rows of the vega subtable at (0, 1); returns 0 when the results or that subtable are
	 * null.
	 */
	protected int getResultRowCount(TableAdapter results) {
		if (results != null && results.getTable(0, 1) != null)
			return results.getTable(0, 1).getRowCount();
		return 0;
	}

}
