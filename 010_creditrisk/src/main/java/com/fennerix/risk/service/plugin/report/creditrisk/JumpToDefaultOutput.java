/*
 * Builds the jump-to-default report view from the table JumpToDefault produces. populateParamTable
 * records base currency, grouping and the two lowest recovery rates as text. asDataTree nests rows
 * as an optional group (rating or sector), then legal entity, then instrument type, then deal. It
 * opens a node each time a key differs from the previous row. Instrument-type nodes are not added
 * directly; each is folded into its entity with addSum when the next one starts, and once more
 * after the loop. adjustColTitles sets column titles and builds the three visibility lists before
 * any node is created.
 */
package com.fennerix.risk.service.plugin.report.creditrisk;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLentityGroup;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Output for a Jump To Default Report
 * @see OutputReportBase
 *
 */
public class JumpToDefaultOutput extends OutputReportBase {
	/**
	 * Group rows show only the label column.
	 */
	private List<Boolean> groupVisibility;
	/**
	 * Instrument-type rows, which also hide columns 9 and 10.
	 */
	private List<Boolean> insVisibility;
	/**
	 * Deal rows, derived from insVisibility.
	 */
	private List<Boolean> dealVisibility;

	/**
	 * Constructor, defines the parameter group
	 */
	public JumpToDefaultOutput(){
		super("JumpToDefault");
	}

	/**
	 * Create parameter report fields. Only text should be created.
	 */
	@Override
	protected void createParamTable(){
		super.createParamTable();
		tbl_params.addColumn("base_ccy", EnumColType.String);
		tbl_params.addColumn("group_by", EnumColType.String);
		tbl_params.addColumn("recovery_rate1", EnumColType.String);
		tbl_params.addColumn("recovery_rate2", EnumColType.String);
	}

	/**
	 * Populate parameters from report configuration.
	 * Ensure all configuration parameters are converted to text.
	 * @param cfg report configuration
	 */
	@Override
	protected void populateParamTable(Configuration cfg){
		super.populateParamTable(cfg);
		String grpBy = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.LENTITY_GROUPING);
		List<Double> recoveryRates = CfgUtilities.getConfidenceLevels(cfg);
		// Sorted ascending, as in JumpToDefault, so recovery_rate1 holds the smallest configured
		// value.
		Collections.sort(recoveryRates);
		int j = recoveryRates.size();
		tbl_params.setString(tbl_params.getColumnIndex("base_ccy"),0,RiskConstants.getMarketObject().getBaseCurrency().getName());
		tbl_params.setString(tbl_params.getColumnIndex("group_by"),0,grpBy);
		// Rates are scaled by 100 before formatting, so 0.4 is formatted as 40.0. A missing rate
		// leaves the field as an empty string.
		tbl_params.setString(tbl_params.getColumnIndex("recovery_rate1"),0,j>0?RiskConstants.formatDouble(recoveryRates.get(0)*100):"");
		tbl_params.setString(tbl_params.getColumnIndex("recovery_rate2"),0,j>1?RiskConstants.formatDouble(recoveryRates.get(1)*100):"");
	}

	/**
	 * Read Jump To Default output and structure as datatree
	 */
	protected void asDataTree(DataTreeNodeBase dt, TableAdapter tbl) {
		// The four keys are the ones the loop groups on, in the same order, because the change
		// checks below only merge rows whose equal keys are adjacent.
		tbl.sortColumnsByName("group_by,lentity,ins_type,deal_num", true);
		int grpBy = tbl.getColumnIndex("group_by");
		int lent = tbl.getColumnIndex("lentity");
		int insType = tbl.getColumnIndex("ins_type");
		int deal = tbl.getColumnIndex("deal_num");
		int rating = tbl.getColumnIndex("lentity_rating");
		int sector = tbl.getColumnIndex("lentity_sector");
		int ccy = tbl.getColumnIndex("ccy");
		int mtm = tbl.getColumnIndex("mtm");
		int baseMtm = tbl.getColumnIndex("base_mtm");
		int rec1 = tbl.getColumnIndex("recovery1");
		int rec2 = tbl.getColumnIndex("recovery2");
		int market = tbl.getColumnIndex("market_recovery");
		int lim = tbl.getColumnIndex("limit");
		EnumLentityGroup eGrp = EnumLentityGroup.retrieve(CfgUtilities.getFieldValueAsInteger(getConfig(), ConfigurationFieldType.LENTITY_GROUPING));
		// With no grouping, entity nodes attach straight to the top node and group_by is never
		// used as a key.
		boolean useGrp = !eGrp.equals(EnumLentityGroup.NONE);
		adjustColTitles(eGrp);

		String prevGrp = "";
		String prevLent = "";
		String prevIns = "";
		DataTreeNodeBase sumGrp = null;
		DataTreeNodeBase sumLent = null;
		DataTreeNodeBase sumIns = null;
		DataTreeNodeBase tn;
		String strGrp, strLent, strIns;
		int j = tbl.getRowCount();
		for (int i=0; i<j; i++){
			// Extract values from row that need to be used for summing
			strGrp = tbl.getString(grpBy,i);
			strLent = tbl.getString(lent,i);
			strIns = tbl.getString(insType,i);

			// Create group summary node if required
			if (useGrp){
				// A new group closes the pending instrument node into its entity. Clearing sumLent
				// then forces a new entity node even if the entity name matches the last one from
				// the previous group.
				if (!strGrp.equals(prevGrp) || sumGrp==null){
					if (sumIns!=null && sumLent!=null){
						sumLent.addSum(sumIns);
						sumIns=null;
					}
					sumLent = null;
					sumGrp = tnFactory.createParentNode(strGrp, eGrp.getName(), null, groupVisibility);
					dt.add(sumGrp);
					prevGrp = strGrp;
				}
			}

			// Create lentity summary node if required
			if (!strLent.equals(prevLent) || sumLent==null){
				// Closing the pending instrument node and nulling sumIns forces a fresh instrument
				// node for the new entity, even when the type name repeats.
				if (sumIns!=null && sumLent!=null){
					sumLent.addSum(sumIns);
					sumIns=null;
				}
				sumLent = tnFactory.createParentNode(strLent, "Legal Entity");
				if (useGrp)
					sumGrp.add(sumLent);
				else
					dt.add(sumLent);
				prevLent = strLent;
			}

			// Create ins type summary node if required
			if (!strIns.equals(prevIns) || sumIns==null){
				// Within the same entity, a type change folds the finished instrument node into
				// the entity. If sumIns was already nulled above, nothing is added twice.
				if (sumIns!=null){
					sumLent.addSum(sumIns);
				}
				// Not attached to the tree here; it reaches its entity only through a later
				// addSum.
				sumIns = tnFactory.createParentNode(strIns, "Ins Type", null, insVisibility);
				prevIns = strIns;
			}

			double recVal1 = tbl.getDouble(rec1,i);
			double recVal2 = tbl.getDouble(rec2,i);
			double recMar = tbl.getDouble(market,i);
			// Takes the smallest of the three recovery values. For example, recovery1 -500,
			// recovery2 -200 and market -800 give -800, and with a limit of 1000 column 10 shows
			// 200.
			double maxDrop = Math.min(Math.min(recVal1, recVal2), recMar);
			double limDbl = tbl.getDouble(lim,i);
			int dealNum = tbl.getInt(deal, i);
			// Positions 1 and 2 hold sector and rating, which adjustColTitles may hide, and
			// positions 6 and 7 carry the recovery-rate titles.
			String[] dlData = new String[11];
			dlData[0] = Integer.toString(dealNum);
			dlData[1] = tbl.getString(sector, i);
			dlData[2] = tbl.getString(rating, i);
			dlData[3] = RiskConstants.formatDouble(tbl.getDouble(mtm,i));
			dlData[4] = tbl.getString(ccy, i);
			dlData[5] = RiskConstants.formatDouble(tbl.getDouble(baseMtm,i));
			dlData[6] = RiskConstants.formatDouble(recVal1);
			dlData[7] = RiskConstants.formatDouble(recVal2);
			dlData[8] = RiskConstants.formatDouble(recMar);
			dlData[9] = RiskConstants.formatDouble(limDbl);
			dlData[10] = RiskConstants.formatDouble(limDbl+maxDrop);
			tn = tnFactory.createDealServiceNode("Deal Num", dealNum, dlData, "Deal Num", null, dealVisibility, null);
			sumIns.addSum(tn);
		}

		// If totals not added for the last insType - because it didn't think it needed to
		if (sumIns!=null && sumLent!=null){
			sumLent.addSum(sumIns);
		}
	}

	/**
	 * Set recovery column titles and hide unused or grouping columns
	 * @param eGrp legal entity grouping
	 */
	private void adjustColTitles(EnumLentityGroup eGrp) {
		// Sorted the same way as in populateParamTable, so the column titles match the parameter
		// fields.
		List<Double> recoveryRates = CfgUtilities.getConfidenceLevels(getConfig());
		Collections.sort(recoveryRates);
		int j = recoveryRates.size();
		// For example, a lowest rate of 0.4 titles column 6 as formatDouble(40.0) followed by "%
		// Recovery". With no rates, the column is hidden instead.
		if (j>0){
			tnFactory.getColumnTitles().set(6, RiskConstants.formatDouble(recoveryRates.get(0)*100)+"% Recovery");
		}
		else{
			tnFactory.getColumnVisibility().set(6, false);
		}
		if (j>1){
			tnFactory.getColumnTitles().set(7, RiskConstants.formatDouble(recoveryRates.get(1)*100)+"% Recovery");
		}
		else{
			tnFactory.getColumnVisibility().set(7, false);
		}

		// Remove grouping column from view
		switch (eGrp) {
		case RATING:
			tnFactory.getColumnTitles().set(2, "group_by");
			tnFactory.getColumnVisibility().set(2, false);
			break;
		case SECTOR:
			tnFactory.getColumnTitles().set(1, "group_by");
			tnFactory.getColumnVisibility().set(1, false);
			break;
		default:
			break;
		}
		// Copied after the grouping changes, then every entry except index 0 is switched off.
		groupVisibility = new ArrayList<Boolean>(tnFactory.getColumnVisibility());
		for (int i=groupVisibility.size()-1; i>0; i--){
			groupVisibility.set(i, false);
		}

		insVisibility = new ArrayList<Boolean>(tnFactory.getColumnVisibility());
		insVisibility.set(9, false);
		insVisibility.set(10, false);
		// Starts from the instrument list, so 9 and 10 stay off. Sector and rating are hidden,
		// while MTM and currency are always shown on deal rows.
		dealVisibility = new ArrayList<Boolean>(insVisibility);
		dealVisibility.set(1, false);
		dealVisibility.set(2, false);
		dealVisibility.set(3, true);
		dealVisibility.set(4, true);
	}

}
