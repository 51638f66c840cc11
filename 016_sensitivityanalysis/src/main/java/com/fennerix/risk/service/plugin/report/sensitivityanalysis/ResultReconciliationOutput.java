/*
 * Turns a flat table of reconciliation results into a summed tree for display, and fills the
 * report's parameter table. populateParamTable adds the reconciliation-specific parameters, a
 * tolerance and three group-name columns; asDataTree reads the template name from the
 * configuration and hands the table to one of five builders, one per template. Each builder sets
 * the shared column-layout fields through its adjust method, sorts the table by its hierarchy keys
 * from outermost to innermost, and walks the rows once as a control break: when a key differs from
 * the previous row, the open nodes below that level are summed into their parents and new ones are
 * opened. addChildNode does the summing and pushes any "False" reconcile flag upward, using the
 * flag positions in iIdxReconcile, which the adjust method must set before any node is built.
 * After the loop the nodes still open are closed innermost first.
 */
package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.ReconciliationConfiguration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.reconciliation.Reconcilable;
import com.fennerix.risk.service.plugin.extension.reconciliation.ReconciliationCfgManager;
import com.fennerix.risk.service.plugin.extension.reconciliation.ReconciliationManager;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Arrays;
import java.util.List;

/**
 * The column-layout fields below are instance state rewritten on every build, so one instance
 * builds one tree at a time; the layout of the last template built stays in the fields afterwards.
 */
public class ResultReconciliationOutput extends OutputReportBase {

	/**
	 * Fixed count of group_name columns added to the parameter table, matching the three group
	 * columns (group0 to group2) the tree builders read.
	 */
	protected static final int	iNumGroups	= 3;

	/**
	 * Positions of the reconcile flag columns inside a node's data list, not table column indexes.
	 * Each adjust method assigns it before any node is created. It is null until then, and
	 * resetReconcile and addChildNode iterate over it, so calling either earlier throws a
	 * NullPointerException.
	 */
	private int[]				iIdxReconcile			= null;

	/**
	 * Layout of the cost of carry aggregate nodes (group, currency, deal and side levels); the
	 * Titles, Visible and Types lists of one layout must keep the same length and order, since
	 * position i in each describes the same column.
	 */
	private List<String>		cccTitles;
	/**
	 * Layout of the cost of carry leaves, the aggregate columns followed by event source, sequence
	 * number and payment date.
	 */
	private List<String>		cccLegTitles			= null;

	private List<Boolean>		cccVisible;
	private List<Boolean>		cccLegVisible			= null;

	private List<DataColumnType>	cccTypes;
	private List<DataColumnType>	cccLegTypes				= null;

	/**
	 * Cross gamma layouts: cgTitles for aggregate and leaf nodes, cgGptTitles for the grid point
	 * pair nodes, which add label, sensitivity, shift and input columns after the same first nine
	 * columns.
	 */
	private List<String>		cgTitles;
	private List<String>		cgGptTitles				= null;

	private List<Boolean>		cgVisible;
	private List<Boolean>		cgGptVisible			= null;

	private List<DataColumnType>	cgTypes;
	private List<DataColumnType>	cgGptTypes				= null;

	/**
	 * Cross vega gamma layouts, with the same split between aggregate nodes and grid point pair
	 * nodes as cross gamma.
	 */
	private List<String>		cvgTitles;
	private List<String>		cvgGptTitles			= null;

	private List<Boolean>		cvgVisible;
	private List<Boolean>		cvgGptVisible			= null;

	private List<DataColumnType>	cvgTypes;
	private List<DataColumnType>	cvgGptTypes				= null;

	/**
	 * Delta layouts; both carry two reconcile flags, one for delta and one for gamma.
	 */
	private List<String>		deltaTitles;
	private List<String>		deltaGptTitles			= null;

	private List<Boolean>		deltaVisible;
	private List<Boolean>		deltaGptVisible			= null;

	private List<DataColumnType>	deltaTypes;
	private List<DataColumnType>	deltaGptTypes			= null;

	/**
	 * Vega layouts; the grid point layout ends with input and shift columns.
	 */
	private List<String>		vegaTitles;
	private List<String>		vegaGptTitles			= null;

	private List<Boolean>		vegaVisible;
	private List<Boolean>		vegaGptVisible			= null;

	private List<DataColumnType>	vegaTypes;
	private List<DataColumnType>	vegaGptTypes			= null;


	/**
	 * Only forwards the report id; the column layouts stay null until asDataTree runs one of the
	 * builders.
	 */
	public ResultReconciliationOutput(String reportId) {
		super(reportId);
	}



	/**
	 * Reads the reconciliation configuration id stored in the report configuration and returns the
	 * configuration held under that id. The cast throws ClassCastException if the stored object is
	 * not a ReconciliationConfiguration.
	 */
	private ReconciliationConfiguration getReconciliationCfg(Configuration cfg) {
		int iRecCfgId = ReconciliationCfgManager.getInstance().extractReconciliationConfigId(cfg);
		return (ReconciliationConfiguration) ReconciliationCfgManager.getInstance().getConfiguration(iRecCfgId).getConfiguration();
	}




	@Override
	protected void populateParamTable(Configuration cfg) {

		// The calls below write into tbl_params, so the table is created before the base class and
		// the reconciliation fill it.
		createParamTable();

		super.populateParamTable(cfg);

		ReconciliationConfiguration recCfg = getReconciliationCfg(cfg);
		// The reconciliation configuration's parent name selects the Reconcilable, which then
		// supplies the report name and can change the parameter table for its own needs.
		Reconcilable atom = ReconciliationManager.getInstance().getReconciliation(recCfg.getParentName());
		reportName = atom.getOutputReportName();
		atom.modifyOutputParams(tbl_params, recCfg);

		// The configured confidence level is stored in the parameters under the column name
		// "tolerance".
		String sConf = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CONF_LEVEL);

		//append additional columns
		int iColumn = tbl_params.addColumn("tolerance", EnumColType.String);
		// Appended values go into row 0 of the parameter table.
		tbl_params.setString(iColumn, 0, sConf);
		
		String sSelectedGroups = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.GROUPING_HIERARCHY);
		// The selected grouping is a comma-separated list, one name per tree level.
		String[] sGroups = sSelectedGroups.split(",");
		// Always adds exactly three columns and pads missing names with an empty string:
		// "Portfolio,Trader" gives group_name1 "Portfolio", group_name2 "Trader" and group_name3
		// "". A fourth name or more is not written.
		for (int i = 0; i < iNumGroups; i++) {
			int iX = tbl_params.addColumn("group_name" + (i + 1), EnumColType.String);
			tbl_params.setString(iX, 0, (i < sGroups.length) ? sGroups[i] : "");
		}

	}




	/**
	 * The builder is chosen by the Template item of the first RECONCILIATION_RESULT field; get(0)
	 * throws if that field list is empty.
	 */
	@Override
	public void asDataTree(DataTreeNodeBase root, TableAdapter tbl_dtNodeData) {

		// Stays empty when no Template item is found, which falls through to the exception at the
		// end.
		String sXSensType	= "";

		Configuration cfg	= getConfig();		
		
		List<ConfigurationFieldValue> resultFields = CfgUtilities.getConfigurationFieldValues(cfg, ConfigurationFieldType.RECONCILIATION_RESULT);
		
		// The double cast through List<?> only changes the static type; an element that is not a
		// ConfigurationValueItem throws ClassCastException inside the loop. If several items carry
		// the key Template, the last one wins.
		for(ConfigurationValueItem item: (List<ConfigurationValueItem>) (List<?>) resultFields.get(0).getConfigurationValueItems())
			if(item.getKey().equals("Template"))
				sXSensType = item.getValue();
		
		// The number of names becomes the depth of the group levels (iLevel in each builder) and
		// each name becomes the type label of its level's nodes.
		String sSelectedGroups = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.GROUPING_HIERARCHY);
		String[] sGroups = sSelectedGroups.split(",");

		// Logs which template was found before dispatching, so a failing build can be matched to
		// its template in the log.
		logMessage("*** Report Type: " + sXSensType + " ***", EnumLogLevel.INFO);
		
		// Names are compared exactly and case-sensitively; any other value, including an empty
		// one, raises the exception below.
		if (sXSensType.equals("CostOfCarry")) {
			getCostOfCarryDataset(root, tbl_dtNodeData, sGroups);
		}
		else
		if (sXSensType.equals("CrossGamma")) {
			getCrossGammaDataset(root, tbl_dtNodeData, sGroups);
		}
		else
		if (sXSensType.equals("CrossVegaGamma")) {
			getCrossVegaGammaDataset(root, tbl_dtNodeData, sGroups);
		}
		else
		if (sXSensType.equals("Delta")) {
			getDeltaDataset(root, tbl_dtNodeData, sGroups);
		}
		else
		if (sXSensType.equals("Vega")) {
			getVegaDataset(root, tbl_dtNodeData, sGroups);
		}
		else
			throw new RuntimeException("Missing Reconcilation Temple Info - Please Regenerate Saved Data for this Report.");
	}




	//**************************************************************************************************************************
	// initialize and handle common columns to all reports
	//************************************************************************************************************************** 


	private void resetReconcile(DataTreeNodeBase node) {
		// Marks every flag column of a freshly opened aggregate node "True", so it reads as
		// reconciled until a child with "False" is added. Grid point nodes made with
		// createTreeNode get their "True" values in the value array instead.
		for (int iIdx : iIdxReconcile)
			node.getData().get(iIdx).setValue("True");
	}



	// sums the child into the parent and propagates a failed reconciliation upwards
	private void addChildNode(DataTreeNodeBase parent, DataTreeNodeBase child) {
		// Summing happens first, then the flags are corrected, so whatever addSum does to the flag
		// strings is overwritten where the child failed.
		parent.addSum(child);
		// Only the exact string "False" propagates, and the loop only ever turns a flag to
		// "False", never back, so once any child fails its ancestors stay "False" as the sums roll
		// up.
		for (int iIdx : iIdxReconcile)
			if (child.getData().get(iIdx).getValue().equals("False"))
				parent.getData().get(iIdx).setValue("False");
	}

	



	//**************************************************************************************************************************
	// COST OF CARRY
	//************************************************************************************************************************** 


	private void adjustCostOfCarryColumns() {
		// Position 6 is "Reconcile" in both cost of carry layouts (0 Group, 1 Mtm(T), 2 Mtm(T+1),
		// 3 Cost of Carry, 4 Computed, 5 Difference).
		iIdxReconcile		= new int[] { 6 };
		// Mtm columns use two decimals, the carry amounts four.
		cccTitles			= Arrays.asList("Group", "Mtm(T)", "Mtm(T+1)", "Cost of Carry", "Computed Cost of Carry", "Difference", "Reconcile");
		cccVisible			= Arrays.asList(true, true, true, true, true, true, true);
		cccTypes			= Arrays.asList(DataColumnType.STRING, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.STRING);

		cccLegTitles		= Arrays.asList("Deal Leg", "Mtm(T)", "Mtm(T+1)", "Cost of Carry", "Computed Cost of Carry", "Difference", "Reconcile", "Event Source", "Ins Seq Num", "PaymentDate");
		cccLegVisible		= Arrays.asList(true, true, true, true, true, true, true, true, true, true);
		cccLegTypes			= Arrays.asList(DataColumnType.STRING, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.STRING, DataColumnType.STRING, DataColumnType.INT, DataColumnType.DATE);
	}



	/**
	 * Builds Currency, then up to three group levels, then Deal Num, then Deal Side, with one leaf
	 * per row labelled by its deal_pdc value. parent1 holds the open currency node, parent2 to
	 * parent4 the group levels, parent5 the deal number and child the deal side.
	 */
	private void getCostOfCarryDataset(DataTreeNodeBase root, TableAdapter tbl_dtNodeData, String[] sGroups) {

		// look up column indexes
		int iIdxGroup0			= tbl_dtNodeData.getColumnIndex("group0");
		int iIdxGroup1			= tbl_dtNodeData.getColumnIndex("group1");
		int iIdxGroup2			= tbl_dtNodeData.getColumnIndex("group2");
		int iIdxDealNum			= tbl_dtNodeData.getColumnIndex("deal_num");
		int iIdxDealLeg			= tbl_dtNodeData.getColumnIndex("deal_leg");
		int iIdxDealPdc			= tbl_dtNodeData.getColumnIndex("deal_pdc");
		int iIdxPaymentDate		= tbl_dtNodeData.getColumnIndex("spayment_date");
		int iIdxCurrency		= tbl_dtNodeData.getColumnIndex("currency");
		int iIdxEventSource		= tbl_dtNodeData.getColumnIndex("sevent_source");
		int iIdxInsSeqNum		= tbl_dtNodeData.getColumnIndex("ins_seq_num");
		int iIdxCostOfCarry		= tbl_dtNodeData.getColumnIndex("cost_of_carry");
		int iIdxMtmT			= tbl_dtNodeData.getColumnIndex("mtm(T)");
		int iIdxMtmT1			= tbl_dtNodeData.getColumnIndex("mtm(T+1)");
		int iIdxCccComputed		= tbl_dtNodeData.getColumnIndex("computed_cost_of_carry");
		int iIdxCccDiff			= tbl_dtNodeData.getColumnIndex("difference");
		// This local is a table column index and hides the field of the same name inside this
		// method; the field still holds the node flag positions used by addChildNode.
		int iIdxReconcile		= tbl_dtNodeData.getColumnIndex("reconcile");
		// Number of group levels in use; it decides which node a Deal Num node is summed into.
		int iLevel				= sGroups.length;

		// sort data
		int[] iSortCols			= { iIdxCurrency, iIdxGroup0, iIdxGroup1, iIdxGroup2, iIdxDealNum, iIdxDealLeg, iIdxDealPdc, iIdxEventSource, iIdxInsSeqNum };
		// The sort must follow the hierarchy from outer to inner key so that rows with equal keys
		// are contiguous; otherwise a key seen again later would open a second node for the same
		// value. The trailing pdc, event source and sequence keys only order the leaves.
		tbl_dtNodeData.sortColumns(iSortCols, true);

		// Adjust Columns
		adjustCostOfCarryColumns();

		// Fill Array with reportData
		String sPrevCurrency		= "";
		String sPrevGroup0			= "";
		String sPrevGroup1			= "";
		String sPrevGroup2			= "";
		// The first row opens every level as long as its keys differ from these starting values
		// ("" for names, -1 for ids).
		int iPrevDealNum		= -1;
		int iPrevDealLeg		= -1;

		// Each variable holds the node currently open at its depth, or null before its level first
		// opens.
		DataTreeNodeBase parent1		= null;
		DataTreeNodeBase parent2		= null;
		DataTreeNodeBase parent3		= null;
		DataTreeNodeBase parent4		= null;
		DataTreeNodeBase parent5		= null;
		DataTreeNodeBase child			= null;


		// For each row the level checks run from innermost to outermost, so a closing node is
		// summed into its parent before that parent is itself closed; then the row's leaf is added
		// to the current Deal Side node.
		int iNumRows = tbl_dtNodeData.getRowCount();
		for (int iRow = 0; iRow < iNumRows; iRow++) {
			String sCurrency	= tbl_dtNodeData.getString(iIdxCurrency, iRow);
			String sGroup0		= tbl_dtNodeData.getString(iIdxGroup0, iRow);
			String sGroup1		= tbl_dtNodeData.getString(iIdxGroup1, iRow);
			String sGroup2		= tbl_dtNodeData.getString(iIdxGroup2, iRow);
			int dealNum		= tbl_dtNodeData.getInt(iIdxDealNum, iRow);
			int deal_leg_id	= tbl_dtNodeData.getInt(iIdxDealLeg, iRow);

			// Each flag compares with the key of the previous node opened at that level; the
			// previous values are updated only inside the block that opens that level.
			boolean bNewCurrency	= !sCurrency.equals(sPrevCurrency);
			boolean bNewGroup0		= !sGroup0.equals(sPrevGroup0);
			boolean bNewGroup1		= !sGroup1.equals(sPrevGroup1);
			boolean bNewGroup2		= !sGroup2.equals(sPrevGroup2);
			boolean bNewDealNum		= dealNum != iPrevDealNum;
			boolean bNewDealLeg		= deal_leg_id != iPrevDealLeg;


			//Deal Side
			if (bNewDealLeg || bNewDealNum || bNewGroup2 || bNewGroup1 || bNewGroup0 || bNewCurrency) {
				// Null only on the first row, when there is no side node to close yet.
				if (child != null) {
					addChildNode(parent5, child);
				}
				// The Deal Side node is labelled with the leg id.
				child 				= tnFactory.createParentNode(Integer.toString(deal_leg_id), "Deal Side", cccTitles, cccVisible, cccTypes);
				resetReconcile(child);
				// The previous leg is tracked here, but the deal number is tracked in the next
				// block, so a new deal with the same leg id still opens a new side because
				// bNewDealNum is in the condition.
				iPrevDealLeg			= deal_leg_id;
			}

			//Deal Num
			if (bNewDealNum || bNewGroup2 || bNewGroup1 || bNewGroup0 || bNewCurrency) {
				if (parent5 != null) {
					// The deal goes under the innermost open level: no groups puts it under the
					// currency node (parent1), one group under group0 (parent2), two under group1
					// (parent3), three under group2 (parent4).
					switch (iLevel) {
					case 0:		addChildNode(parent1, parent5);				break;
					case 1:		addChildNode(parent2, parent5);				break;
					case 2:		addChildNode(parent3, parent5);				break;
					case 3:		addChildNode(parent4, parent5);				break;
					default:	break;
					}
				}
				// Opened after the old deal has been closed, so the new node starts with no
				// children.
				parent5 		= tnFactory.createParentNode(Integer.toString(dealNum), "Deal Num", cccTitles, cccVisible, cccTypes);
				resetReconcile(parent5);
				iPrevDealNum			= dealNum;
			}

			//Group2
			if ((bNewGroup2 || bNewGroup1 || bNewGroup0 || bNewCurrency) && iLevel == 3) {
				if (parent4 != null) {
					addChildNode(parent3, parent4);
				}
				parent4 = tnFactory.createParentNode(sGroup2, sGroups[2], cccTitles, cccVisible, cccTypes);
				resetReconcile(parent4);
				sPrevGroup2				= sGroup2;
			}

			//Group1
			if ((bNewGroup1 || bNewGroup0 || bNewCurrency) && iLevel >= 2) {
				if (parent3 != null) {
					addChildNode(parent2, parent3);
				}
				parent3 		= tnFactory.createParentNode(sGroup1, sGroups[1], cccTitles, cccVisible, cccTypes);
				resetReconcile(parent3);
				sPrevGroup1				= sGroup1;
			}

			//Group0
			if ((bNewGroup0 || bNewCurrency) && iLevel >= 1) {
				if (parent2 != null) {
					addChildNode(parent1, parent2);
				}
				parent2 		= tnFactory.createParentNode(sGroup0, sGroups[0], cccTitles, cccVisible, cccTypes);
				resetReconcile(parent2);
				sPrevGroup0				= sGroup0;
			}

			//Currency
			if (bNewCurrency) {
				// Currency nodes have no closing step: each one is added to root as soon as it
				// opens and receives its sums afterwards, and root itself is never summed into.
				parent1 = tnFactory.createParentNode(sCurrency, "Currency", cccTitles, cccVisible, cccTypes);
				resetReconcile(parent1);
				// This happens after the inner levels were opened, but the currency node gets its
				// children only as those levels close.
				root.add(parent1);
				sPrevCurrency					= sCurrency;
			}

			// leaf
			addChildNode(child, tnFactory.createTreeNode(
					new String[] {
							Integer.toString(tbl_dtNodeData.getInt(iIdxDealPdc, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmT, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmT1, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxCostOfCarry, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxCccComputed, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxCccDiff, iRow)),
							tbl_dtNodeData.getString(iIdxReconcile, iRow),
							tbl_dtNodeData.getString(iIdxEventSource, iRow),
							Integer.toString(tbl_dtNodeData.getInt(iIdxInsSeqNum, iRow)),
							tbl_dtNodeData.getString(iIdxPaymentDate, iRow) },
					cccLegTitles,
					cccLegVisible,
					cccLegTypes));
		}

		// Closes the chain still open after the last row, innermost first, in the same order as
		// inside the loop. On an empty table every node is null and nothing is added to root.
		if (child != null) {
			addChildNode(parent5, child);
		}
		// Same routing by group count as inside the loop.
		if (parent5 != null) {
			switch (iLevel) {
			case 0:		addChildNode(parent1, parent5);				break;
			case 1:		addChildNode(parent2, parent5);				break;
			case 2:		addChildNode(parent3, parent5);				break;
			case 3:		addChildNode(parent4, parent5);				break;
			default:	break;
			}
		}
		// Each step passes the already summed level upward, so parent1 ends with the totals of its
		// last group.
		if (parent4 != null) {
			addChildNode(parent3, parent4);
		}
		if (parent3 != null) {
			addChildNode(parent2, parent3);
		}
		if (parent2 != null) {
			addChildNode(parent1, parent2);
		}
	}





	//**************************************************************************************************************************
	// CROSS GAMMA
	//************************************************************************************************************************** 


	private void adjustCrossGammaColumns() {
		// Position 8 is "Reconcile" in both cross gamma layouts, after the group label, four Mtm
		// columns, the gamma, its computed value and the difference.
		iIdxReconcile		= new int[] { 8 };
		cgTitles			= Arrays.asList("Group", "Mtm(+,+)", "Mtm(-,+)", "Mtm(+,-)", "Mtm(-,-)", "Cross Gamma", "Computed Cross Gamma", "Difference", "Reconcile");
		cgVisible			= Arrays.asList(true, true, true, true, true, true, true, true, true);
		cgTypes				= Arrays.asList(DataColumnType.STRING, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.STRING);

		// The first nine columns line up with cgTitles, so a grid point node can be summed into an
		// Index Pair node position by position; the extra ten columns describe the two grid
		// points.
		cgGptTitles			= Arrays.asList("Gpt Pair", "Mtm(+,+)", "Mtm(-,+)", "Mtm(+,-)", "Mtm(-,-)", "Cross Gamma", "Computed Cross Gamma", "Difference", "Reconcile", "Gpt Label 1", "Gpt Label 2", "Sensitivity 1", "Sensitivity 2", "Delta Shift 1", "Delta Shift 2", "Gpt Input 1", "Gpt Input 2", "Gpt Eff Input 1", "Gpt Eff Input 2");
		cgGptVisible		= Arrays.asList(true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true);
		cgGptTypes			= Arrays.asList(DataColumnType.STRING, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.STRING, DataColumnType.STRING, DataColumnType.STRING, DataColumnType.STRING, DataColumnType.STRING, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4);
	}


	/**
	 * Builds up to three group levels, then Index Pair, Gpt Pair, Deal Num and Deal Side, with one
	 * leaf per row labelled by deal_pdc. parent1 to parent3 are the groups, parent4 the index
	 * pair, parent5 the grid point pair, parent6 the deal and child the side.
	 */
	private void getCrossGammaDataset(DataTreeNodeBase root, TableAdapter tbl_dtNodeData, String[] sGroups) {

		// look up column indexes
		int iIdxIndexInput1		= tbl_dtNodeData.getColumnIndex("index_input1");
		int iIdxIndexInput2		= tbl_dtNodeData.getColumnIndex("index_input2");
		int iIdxIndex1			= tbl_dtNodeData.getColumnIndex("index1");
		int iIdxIndex2			= tbl_dtNodeData.getColumnIndex("index2");
		int iIdxDealNum			= tbl_dtNodeData.getColumnIndex("deal_num");
		int iIdxDealLeg			= tbl_dtNodeData.getColumnIndex("deal_leg");
		int iIdxDealPdc			= tbl_dtNodeData.getColumnIndex("deal_pdc");
		int iIdxGpt1			= tbl_dtNodeData.getColumnIndex("gpt_id1");
		int iIdxGpt2			= tbl_dtNodeData.getColumnIndex("gpt_id2");
		int iIdxGpt1Label		= tbl_dtNodeData.getColumnIndex("gpt_label1");
		int iIdxGpt2Label		= tbl_dtNodeData.getColumnIndex("gpt_label2");
		int iIdxShift1			= tbl_dtNodeData.getColumnIndex("delta_shift1");
		int iIdxShift2			= tbl_dtNodeData.getColumnIndex("delta_shift2");
		int iIdxSens1			= tbl_dtNodeData.getColumnIndex("sensitivity1");
		int iIdxSens2			= tbl_dtNodeData.getColumnIndex("sensitivity2");
		int iIdxInput1			= tbl_dtNodeData.getColumnIndex("gpt_input1");
		int iIdxInput2			= tbl_dtNodeData.getColumnIndex("gpt_input2");
		int iIdxEffInput1		= tbl_dtNodeData.getColumnIndex("gpt_eff_input1");
		int iIdxEffInput2		= tbl_dtNodeData.getColumnIndex("gpt_eff_input2");
		int iIdxMtmUpUp			= tbl_dtNodeData.getColumnIndex("mtm(up_up)");
		int iIdxMtmDownUp		= tbl_dtNodeData.getColumnIndex("mtm(down_up)");
		int iIdxMtmUpDown		= tbl_dtNodeData.getColumnIndex("mtm(up_down)");
		int iIdxMtmDownDown		= tbl_dtNodeData.getColumnIndex("mtm(down_down)");
		int iIdxCrossGamma		= tbl_dtNodeData.getColumnIndex("cross_gamma");
		int iIdxCgComputed		= tbl_dtNodeData.getColumnIndex("computed_cross_gamma");
		int iIdxCgDiff			= tbl_dtNodeData.getColumnIndex("difference");
		// Table column index; it hides the field of the same name, which addChildNode and
		// resetReconcile still use.
		int iIdxReconcile		= tbl_dtNodeData.getColumnIndex("reconcile");

		int iIdxGroup0			= tbl_dtNodeData.getColumnIndex("group0");
		int iIdxGroup1			= tbl_dtNodeData.getColumnIndex("group1");
		int iIdxGroup2			= tbl_dtNodeData.getColumnIndex("group2");
		// With no groups, Index Pair nodes are the top level and go straight to root.
		int iLevel				= sGroups.length;

		// sort data
		int[] iSortCols			= { iIdxGroup0, iIdxGroup1, iIdxGroup2, iIdxIndexInput1, iIdxIndex1, iIdxIndexInput2, iIdxIndex2, iIdxGpt1, iIdxGpt2, iIdxDealNum, iIdxDealLeg, iIdxDealPdc };
		// Each index is sorted by its input label first and then by its id, matching the key order
		// of the levels below.
		tbl_dtNodeData.sortColumns(iSortCols, true);

		// Adjust Columns
		adjustCrossGammaColumns();

		// Fill Array with reportData
		String sPrevGroup0		= "";
		String sPrevGroup1		= "";
		String sPrevGroup2		= "";
		// Starting ids of -1 make the first row open every level.
		int iPrevIndex1			= -1;
		int iPrevIndex2			= -1;
		int iPrevGpt1			= -1;
		int iPrevGpt2			= -1;
		int iPrevDealNum		= -1;
		int iPrevDealLeg		= -1;

		// Cached display values of the current grid point pair and index pair, kept across rows so
		// that only the side that changed is re-read.
		String sPrevIndex1		= "";
		String sPrevIndex2		= "";
		String sPrevGpt1Label	= "";
		String sPrevGpt2Label	= "";
		String sPrevSens1		= "";
		String sPrevSens2		= "";
		String sPrevShift1		= "";
		String sPrevShift2		= "";
		String sPrevInput1		= "";
		String sPrevInput2		= "";
		String sPrevEffInput1	= "";
		String sPrevEffInput2	= "";

		// One variable per open level, from the outermost group (parent1) to the deal side
		// (child).
		DataTreeNodeBase parent1		= null;
		DataTreeNodeBase parent2		= null;
		DataTreeNodeBase parent3		= null;
		DataTreeNodeBase parent4		= null;
		DataTreeNodeBase parent5		= null;
		DataTreeNodeBase parent6		= null;
		DataTreeNodeBase child			= null;

		int iNumRows = tbl_dtNodeData.getRowCount();
		// Same control-break walk as cost of carry, with no currency level and with the grid point
		// and index levels between the groups and the deals.
		for (int iRow = 0; iRow < iNumRows; iRow++) {

			String sGroup0		= tbl_dtNodeData.getString(iIdxGroup0, iRow);
			String sGroup1		= tbl_dtNodeData.getString(iIdxGroup1, iRow);
			String sGroup2		= tbl_dtNodeData.getString(iIdxGroup2, iRow);
			int iIndex1			= tbl_dtNodeData.getInt(iIdxIndex1, iRow);
			int iIndex2			= tbl_dtNodeData.getInt(iIdxIndex2, iRow);
			int iGpt1			= tbl_dtNodeData.getInt(iIdxGpt1, iRow);
			int iGpt2			= tbl_dtNodeData.getInt(iIdxGpt2, iRow);
			int iDealNum		= tbl_dtNodeData.getInt(iIdxDealNum, iRow);
			int iDealLeg		= tbl_dtNodeData.getInt(iIdxDealLeg, iRow);

			boolean bNewGroup0		= !sGroup0.equals(sPrevGroup0);
			boolean bNewGroup1		= !sGroup1.equals(sPrevGroup1);
			boolean bNewGroup2		= !sGroup2.equals(sPrevGroup2);
			boolean bNewIndex1		= iIndex1 != iPrevIndex1;
			boolean bNewIndex2		= iIndex2 != iPrevIndex2;
			// A grid point also counts as new when its index changed, so the same gpt id under a
			// new index still opens a new pair node and re-reads its labels.
			boolean bNewGpt1		= iGpt1 != iPrevGpt1 || bNewIndex1;
			boolean bNewGpt2		= iGpt2 != iPrevGpt2 || bNewIndex2;
			boolean bNewDealNum		= iDealNum != iPrevDealNum;
			boolean bNewDealLeg		= iDealLeg != iPrevDealLeg;


			//Deal Side
			if (bNewDealLeg || bNewDealNum || bNewGpt2 || bNewGpt1 || bNewIndex2 || bNewIndex1 || bNewGroup2 || bNewGroup1 || bNewGroup0) {
				if (child != null) {
					addChildNode(parent6, child);
				}
				// The leg id is the node label.
				child = tnFactory.createParentNode(Integer.toString(iDealLeg), "Deal Side", cgTitles, cgVisible, cgTypes);
				resetReconcile(child);
				iPrevDealLeg = iDealLeg;
			}

			//Deal Num
			if (bNewDealNum || bNewGpt2 || bNewGpt1 || bNewIndex2 || bNewIndex1 || bNewGroup2 || bNewGroup1 || bNewGroup0) {
				// The finished deal is summed into the current grid point pair node.
				if (parent6 != null) {
					addChildNode(parent5, parent6);
				}
				// iPrevDealNum is updated only here, after the old deal was closed.
				parent6 = tnFactory.createParentNode(Integer.toString(iDealNum), "Deal Num", cgTitles, cgVisible, cgTypes);
				resetReconcile(parent6);
				iPrevDealNum = iDealNum;
			}

			//Gpts
			if (bNewGpt2 || bNewGpt1 || bNewIndex2 || bNewIndex1 || bNewGroup2 || bNewGroup1 || bNewGroup0) {
				// The finished pair node is summed into its index pair node.
				if (parent5 != null) {
					addChildNode(parent4, parent5);
				}

				// Labels and inputs of a grid point are read only when its id or its index changed.
				// When only the other point or a group changed, the previous row's values for this
				// point are reused.
				if (bNewGpt2) {
					sPrevGpt2Label		= tbl_dtNodeData.getString(iIdxGpt2Label, iRow);
					sPrevSens2			= tbl_dtNodeData.getString(iIdxSens2, iRow);
					sPrevShift2			= RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxShift2, iRow));
					sPrevInput2			= RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxInput2, iRow));
					sPrevEffInput2		= RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxEffInput2, iRow));
				}
				// Example: when only gpt2 changes, only the second label, sensitivity, shift and
				// inputs are re-read, and the first values carry over from the earlier row.
				if (bNewGpt1) {
					sPrevGpt1Label		= tbl_dtNodeData.getString(iIdxGpt1Label, iRow);
					sPrevSens1			= tbl_dtNodeData.getString(iIdxSens1, iRow);
					sPrevShift1			= RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxShift1, iRow));
					sPrevInput1			= RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxInput1, iRow));
					sPrevEffInput1		= RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxEffInput1, iRow));
				}

				// Built with createTreeNode, so resetReconcile is not called; "True" is placed
				// directly in the flag column at position 8 and the label is "label1 | label2".
				parent5 = tnFactory.createTreeNode(
						new String[] {
								sPrevGpt1Label + " | " + sPrevGpt2Label,
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"True",
								sPrevGpt1Label,
								sPrevGpt2Label,
								sPrevSens1,
								sPrevSens2,
								sPrevShift1,
								sPrevShift2,
								sPrevInput1,
								sPrevInput2,
								sPrevEffInput1,
								sPrevEffInput2
						},
						cgGptTitles,
						cgGptVisible,
						cgGptTypes
						);
				// Updated only when a pair node opens, which is the only time the ids are compared
				// against them again.
				iPrevGpt1 = iGpt1;
				iPrevGpt2 = iGpt2;
			}

			//Index Pair
			if (bNewIndex2 || bNewIndex1 || bNewGroup2 || bNewGroup1 || bNewGroup0) {
				// Routing of a finished index pair by group count: root for none, else the
				// innermost open group node.
				if (parent4 != null) {
					switch (iLevel) {
					case 0:		root.add(parent4);					break;
					case 1:		addChildNode(parent1, parent4);		break;
					case 2:		addChildNode(parent2, parent4);		break;
					case 3:		addChildNode(parent3, parent4);		break;
					default:	break;
					}
				}

				// Only the changed side's label is re-read; the other side keeps its cached label.
				if (bNewIndex2) {
					sPrevIndex2	= tbl_dtNodeData.getString(iIdxIndexInput2, iRow);
					iPrevGpt2	= iGpt2;
				}
				if (bNewIndex1) {
					sPrevIndex1	= tbl_dtNodeData.getString(iIdxIndexInput1, iRow);
					iPrevGpt1	= iGpt1;
				}

				// The pair label joins both index labels with " | ".
				parent4 = tnFactory.createParentNode(sPrevIndex1 + " | " + sPrevIndex2, "Index Pair", cgTitles, cgVisible, cgTypes);
				resetReconcile(parent4);
				// The ids, not the labels, decide when the next index pair opens.
				iPrevIndex1 = iIndex1;
				iPrevIndex2 = iIndex2;
			}

			//Group2
			if ((bNewGroup2 || bNewGroup1 || bNewGroup0) && iLevel == 3) {
				// Group2 closes into group1 and opens only when three groups are selected.
				if (parent3 != null) {
					addChildNode(parent2, parent3);
				}
				parent3 = tnFactory.createParentNode(sGroup2, sGroups[2], cgTitles, cgVisible, cgTypes);
				resetReconcile(parent3);
				sPrevGroup2 = sGroup2;
			}

			//Group1
			if ((bNewGroup1 || bNewGroup0) && iLevel >= 2) {
				// Group1 closes into group0 and needs at least two groups.
				if(parent2 != null) {
					addChildNode(parent1, parent2);
				}
				parent2 = tnFactory.createParentNode(sGroup1, sGroups[1], cgTitles, cgVisible, cgTypes);
				resetReconcile(parent2);
				sPrevGroup1 = sGroup1;
			}

			//Group0
			if (bNewGroup0 && iLevel >= 1) {
				// The outermost level: added to root when opened and never closed.
				parent1 = tnFactory.createParentNode(sGroup0, sGroups[0], cgTitles, cgVisible, cgTypes);
				resetReconcile(parent1);
				root.add(parent1);
				sPrevGroup0	= sGroup0;
			}

			// leaf
			addChildNode(child, tnFactory.createTreeNode(
					new String[] {
							Integer.toString(tbl_dtNodeData.getInt(iIdxDealPdc, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmUpUp, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmDownUp, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmUpDown, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmDownDown, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxCrossGamma, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxCgComputed, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxCgDiff, iRow)),
							tbl_dtNodeData.getString(iIdxReconcile, iRow) },
					"Deal Leg",
					cgTitles,
					cgVisible,
					cgTypes));
		}

		// Closes the nodes still open after the last row, innermost first; with an empty table all
		// are null and root stays unchanged.
		if (child != null) {
			addChildNode(parent6, child);
		}
		// The last deal is summed into its pair node before the pair is summed into the index
		// pair.
		if (parent6	!= null) {
			addChildNode(parent5, parent6);
		}
		if (parent5	!= null) {
			addChildNode(parent4, parent5);
		}
		// The last index pair is routed by group count, the same way as in the loop.
		if (parent4 != null) {
			switch (iLevel) {
			case 0:		root.add(parent4);					break;
			case 1:		addChildNode(parent1, parent4);		break;
			case 2:		addChildNode(parent2, parent4);		break;
			case 3:		addChildNode(parent3, parent4);		break;
			default:	break;
			}
		}
		if (parent3 != null) {
			addChildNode(parent2, parent3);
		}
		if (parent2 != null) {
			addChildNode(parent1, parent2);
		}
	}






	//**************************************************************************************************************************
	// CROSS VEGA GAMMA
	//************************************************************************************************************************** 


	private void adjustCrossVegaGammaColumns() {
		// Position 8 is "Reconcile" in both cross vega gamma layouts.
		iIdxReconcile		= new int[] { 8 };
		cvgTitles			= Arrays.asList("Group", "Mtm(+,+)", "Mtm(-,+)", "Mtm(+,-)", "Mtm(-,-)", "Cross Vega Gamma", "Computed Cross Vega Gamma", "Difference", "Reconcile");
		cvgVisible			= Arrays.asList(true, true, true, true, true, true, true, true, true);
		cvgTypes			= Arrays.asList(DataColumnType.STRING, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.STRING);

		// The first nine columns line up with cvgTitles; the rest show the two point labels, one
		// shift and one input.
		cvgGptTitles		= Arrays.asList("Gpt Pair", "Mtm(+,+)", "Mtm(-,+)", "Mtm(+,-)", "Mtm(-,-)", "Cross Gamma", "Computed Cross Gamma", "Difference", "Reconcile", "Gpt Label 1", "Gpt Label 2", "Vega Shift", "Gpt Input");
		cvgGptVisible		= Arrays.asList(true, true, true, true, true, true, true, true, true, true, true, true, true);
		cvgGptTypes			= Arrays.asList(DataColumnType.STRING, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.STRING, DataColumnType.STRING, DataColumnType.STRING, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4);
	}


	/**
	 * Builds up to three group levels, then Vol Pair, the vol1 grid point pair, the vol2 grid
	 * point pair, Deal Num and Deal Side, with one leaf per row. parent1 to parent3 are the
	 * groups, parent4 the vol pair, parent5 and parent6 the two grid point pairs, parent7 the deal
	 * and child the side.
	 */
	private void getCrossVegaGammaDataset(DataTreeNodeBase root, TableAdapter tbl_dtNodeData, String[] sGroups) {

		// look up column indexes
		int iIdxVol1Lbl			= tbl_dtNodeData.getColumnIndex("vol1_lbl");
		int iIdxVol2Lbl			= tbl_dtNodeData.getColumnIndex("vol2_lbl");
		int iIdxVol1			= tbl_dtNodeData.getColumnIndex("vol1");
		int iIdxVol2			= tbl_dtNodeData.getColumnIndex("vol2");
		int iIdxDealNum			= tbl_dtNodeData.getColumnIndex("deal_num");
		int iIdxDealLeg			= tbl_dtNodeData.getColumnIndex("deal_leg");
		int iIdxDealPdc			= tbl_dtNodeData.getColumnIndex("deal_pdc");
		int iIdxVol1Gpt1		= tbl_dtNodeData.getColumnIndex("vol1_gpt1");
		int iIdxVol1Gpt2		= tbl_dtNodeData.getColumnIndex("vol1_gpt2");
		int iIdxVol1Gpt1Lbl		= tbl_dtNodeData.getColumnIndex("vol1_gpt1_lbl");
		int iIdxVol1Gpt2Lbl		= tbl_dtNodeData.getColumnIndex("vol1_gpt2_lbl");
		int iIdxVol2Gpt1		= tbl_dtNodeData.getColumnIndex("vol2_gpt1");
		int iIdxVol2Gpt2		= tbl_dtNodeData.getColumnIndex("vol2_gpt2");
		int iIdxVol2Gpt1Lbl		= tbl_dtNodeData.getColumnIndex("vol2_gpt1_lbl");
		int iIdxVol2Gpt2Lbl		= tbl_dtNodeData.getColumnIndex("vol2_gpt2_lbl");
		int iIdxShift1			= tbl_dtNodeData.getColumnIndex("vega_shift1");
		int iIdxShift2			= tbl_dtNodeData.getColumnIndex("vega_shift2");
		// These columns are read as numbers and shown in the grid point nodes' last column.
		int iIdxSens1			= tbl_dtNodeData.getColumnIndex("input1");
		int iIdxSens2			= tbl_dtNodeData.getColumnIndex("input2");
		int iIdxMtmUpUp			= tbl_dtNodeData.getColumnIndex("mtm(up_up)");
		int iIdxMtmDownUp		= tbl_dtNodeData.getColumnIndex("mtm(down_up)");
		int iIdxMtmUpDown		= tbl_dtNodeData.getColumnIndex("mtm(up_down)");
		int iIdxMtmDownDown		= tbl_dtNodeData.getColumnIndex("mtm(down_down)");
		// Column names differ from cross gamma ("diff" here), though the leaf layout is the same.
		int iIdxCrossGamma		= tbl_dtNodeData.getColumnIndex("cross_vega_gamma");
		int iIdxCgComputed		= tbl_dtNodeData.getColumnIndex("computed_cross_vega_gamma");
		int iIdxCgDiff			= tbl_dtNodeData.getColumnIndex("diff");
		int iIdxReconcile		= tbl_dtNodeData.getColumnIndex("reconcile");

		int iIdxGroup0			= tbl_dtNodeData.getColumnIndex("group0");
		int iIdxGroup1			= tbl_dtNodeData.getColumnIndex("group1");
		int iIdxGroup2			= tbl_dtNodeData.getColumnIndex("group2");
		// With no groups, Vol Pair nodes go straight to root.
		int iLevel				= sGroups.length;

		// sort data
		int[] iSortCols			= { iIdxGroup0, iIdxGroup1, iIdxGroup2, iIdxVol1Lbl, iIdxVol1, iIdxVol2Lbl, iIdxVol2, iIdxVol1Gpt1, iIdxVol1Gpt2, iIdxVol2Gpt1, iIdxVol2Gpt2, iIdxDealNum, iIdxDealLeg, iIdxDealPdc };
		// Each volatility is sorted by label and then id, and both grid point pairs come before
		// the deals, matching the nesting of the levels.
		tbl_dtNodeData.sortColumns(iSortCols, true);

		// Adjust Columns
		adjustCrossVegaGammaColumns();

		// Fill Array with reportData
		String sPrevGroup0		= "";
		String sPrevGroup1		= "";
		String sPrevGroup2		= "";
		// Starting values of -1 open every level on the first row.
		int iPrevVol1			= -1;
		int iPrevVol2			= -1;
		int iPrevVol1Gpt1		= -1;
		int iPrevVol1Gpt2		= -1;
		int iPrevVol2Gpt1		= -1;
		int iPrevVol2Gpt2		= -1;
		int iPrevDealNum		= -1;
		int iPrevDealLeg		= -1;

		// Cached labels, shifts and inputs for each side, re-read only when that side changes.
		String sPrevVol1		= "";
		String sPrevVol2		= "";
		String sPrevVol1Gpt1	= "";
		String sPrevVol1Gpt2	= "";
		String sPrevVol2Gpt1	= "";
		String sPrevVol2Gpt2	= "";
		String sPrevShift1		= "";
		String sPrevShift2		= "";
		String sPrevSens1		= "";
		String sPrevSens2		= "";

		// One variable per open level, outermost first.
		DataTreeNodeBase parent1		= null;
		DataTreeNodeBase parent2		= null;
		DataTreeNodeBase parent3		= null;
		DataTreeNodeBase parent4		= null;
		DataTreeNodeBase parent5		= null;
		DataTreeNodeBase parent6		= null;
		DataTreeNodeBase parent7		= null;
		DataTreeNodeBase child			= null;

		int iNumRows = tbl_dtNodeData.getRowCount();
		// Same control-break walk as cross gamma, with two nested grid point pair levels.
		for (int iRow = 0; iRow < iNumRows; iRow++) {

			String sGroup0		= tbl_dtNodeData.getString(iIdxGroup0, iRow);
			String sGroup1		= tbl_dtNodeData.getString(iIdxGroup1, iRow);
			String sGroup2		= tbl_dtNodeData.getString(iIdxGroup2, iRow);
			int iVol1			= tbl_dtNodeData.getInt(iIdxVol1, iRow);
			int iVol2			= tbl_dtNodeData.getInt(iIdxVol2, iRow);
			int iVol1Gpt1		= tbl_dtNodeData.getInt(iIdxVol1Gpt1, iRow);
			int iVol1Gpt2		= tbl_dtNodeData.getInt(iIdxVol1Gpt2, iRow);
			int iVol2Gpt1		= tbl_dtNodeData.getInt(iIdxVol2Gpt1, iRow);
			int iVol2Gpt2		= tbl_dtNodeData.getInt(iIdxVol2Gpt2, iRow);
			int iDealNum		= tbl_dtNodeData.getInt(iIdxDealNum, iRow);
			int iDealLeg		= tbl_dtNodeData.getInt(iIdxDealLeg, iRow);

			boolean bNewGroup0		= !sGroup0.equals(sPrevGroup0);
			boolean bNewGroup1		= !sGroup1.equals(sPrevGroup1);
			boolean bNewGroup2		= !sGroup2.equals(sPrevGroup2);
			boolean bNewVol1		= iVol1 != iPrevVol1;
			boolean bNewVol2		= iVol2 != iPrevVol2;
			// A pair is new when either of its two ids changed or its volatility changed.
			boolean bNewVol1Gpts	= iVol1Gpt1 != iPrevVol1Gpt1  || iVol1Gpt2 != iPrevVol1Gpt2 || bNewVol1;
			// The vol2 pair is checked against its own previous ids, so a change in vol1's pair
			// alone leaves this flag false.
			boolean bNewVol2Gpts	= iVol2Gpt1 != iPrevVol2Gpt1  || iVol2Gpt2 != iPrevVol2Gpt2 || bNewVol2;
			boolean bNewDealNum		= iDealNum != iPrevDealNum;
			boolean bNewDealLeg		= iDealLeg != iPrevDealLeg;

			//Deal Side
			if (bNewDealLeg || bNewDealNum || bNewVol2Gpts || bNewVol1Gpts || bNewVol2 || bNewVol1 || bNewGroup2 || bNewGroup1 || bNewGroup0) {
				// The finished side is summed into the current deal node.
				if (child != null) {
					addChildNode(parent7, child);
				}
				child = tnFactory.createParentNode(Integer.toString(iDealLeg), "Deal Side", cvgTitles, cvgVisible, cvgTypes);
				resetReconcile(child);
				iPrevDealLeg = iDealLeg;
			}

			//Deal Num
			if (bNewDealNum || bNewVol2Gpts || bNewVol1Gpts || bNewVol2 || bNewVol1 || bNewGroup2 || bNewGroup1 || bNewGroup0) {
				// The finished deal is summed into the vol2 grid point node.
				if (parent7 != null) {
					addChildNode(parent6, parent7);
				}
				// iPrevDealNum is updated only when a deal node opens.
				parent7 = tnFactory.createParentNode(Integer.toString(iDealNum), "Deal Num", cvgTitles, cvgVisible, cvgTypes);
				resetReconcile(parent7);
				iPrevDealNum = iDealNum;
			}

			//Vol2 Gpts
			if (bNewVol2Gpts || bNewVol1Gpts || bNewVol2 || bNewVol1 || bNewGroup2 || bNewGroup1 || bNewGroup0) {
				// The vol2 node sits inside the vol1 node, so it also reopens when only the vol1
				// pair changes.
				if (parent6 != null) {
					addChildNode(parent5, parent6);
				}

				// When only vol1 or a group changed, the previous vol2 labels, shift and input are
				// reused for the new node.
				if (bNewVol2Gpts) {
					// Re-read only when the vol2 pair itself changed.
					sPrevVol2Gpt1	= tbl_dtNodeData.getString(iIdxVol2Gpt1Lbl, iRow);
					sPrevVol2Gpt2	= tbl_dtNodeData.getString(iIdxVol2Gpt2Lbl, iRow);
					sPrevShift2		= RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxShift2, iRow));
					sPrevSens2		= RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxSens2, iRow));
				}

				parent6 = tnFactory.createTreeNode(
						new String[] {
								sPrevVol2Gpt1 + " | " + sPrevVol2Gpt2,
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"True",
								sPrevVol2Gpt1,
								sPrevVol2Gpt2,
								sPrevShift2,
								sPrevSens2
								},
						cvgGptTitles,
						cvgGptVisible,
						cvgGptTypes);

				// Tracked here so the next row's bNewVol2Gpts compares against the pair just
				// opened.
				iPrevVol2Gpt1	= iVol2Gpt1;
				iPrevVol2Gpt2	= iVol2Gpt2;
			}

			//Vol1 Gpts
			if (bNewVol1Gpts || bNewVol2 || bNewVol1 || bNewGroup2 || bNewGroup1 || bNewGroup0) {
				// The vol1 node is closed into the Vol Pair node. Its condition leaves out
				// bNewVol2Gpts, so a change in the vol2 pair alone keeps the same vol1 node open.
				if (parent5 != null) {
					addChildNode(parent4, parent5);
				}

				// Same reuse rule as for vol2: values are only re-read when the vol1 point pair or
				// vol1 itself changed.
				if (bNewVol1Gpts) {
					// Example: when only the vol2 pair changed this block does not run; when vol1
					// changed these are re-read from the current row.
					sPrevVol1Gpt1	= tbl_dtNodeData.getString(iIdxVol1Gpt1Lbl, iRow);
					sPrevVol1Gpt2	= tbl_dtNodeData.getString(iIdxVol1Gpt2Lbl, iRow);
					sPrevShift1		= RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxShift1, iRow));
					sPrevSens1		= RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxSens1, iRow));
				}

				// Created with createTreeNode, with "True" put straight into the flag column at
				// position 8.
				parent5 = tnFactory.createTreeNode(
						new String[] {
								sPrevVol1Gpt1 + " | " + sPrevVol1Gpt2,
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"True",
								sPrevVol1Gpt1,
								sPrevVol1Gpt2,
								sPrevShift1,
								sPrevSens1
								},
						cvgGptTitles,
						cvgGptVisible,
						cvgGptTypes);

				// Tracked only when a vol1 node opens.
				iPrevVol1Gpt1	= iVol1Gpt1;
				iPrevVol1Gpt2	= iVol1Gpt2;
			}

			//Vol Pair
			if (bNewVol2 || bNewVol1 || bNewGroup2 || bNewGroup1 || bNewGroup0) {
				// Routing of a finished vol pair by group count: root for none, else the innermost
				// open group node.
				if (parent4 != null) {
					switch (iLevel) {
					case 0:		root.add(parent4);					break;
					case 1:		addChildNode(parent1, parent4);		break;
					case 2:		addChildNode(parent2, parent4);		break;
					case 3:		addChildNode(parent3, parent4);		break;
					default:	break;
					}
				}

				// Only the label of a changed volatility is re-read; for example if only vol2
				// changes, the new label is the old vol1 label, " | ", and the new vol2 label.
				if (bNewVol2) {
					sPrevVol2 = tbl_dtNodeData.getString(iIdxVol2Lbl, iRow);
				}
				// The ids decide the break; the labels only name the node.
				if (bNewVol1) {
					sPrevVol1 = tbl_dtNodeData.getString(iIdxVol1Lbl, iRow);
				}
				// The node label joins the two volatility labels with " | ".
				parent4 = tnFactory.createParentNode(sPrevVol1 + " | " + sPrevVol2, "Vol Pair", cvgTitles, cvgVisible, cvgTypes);
				resetReconcile(parent4);
				iPrevVol1 = iVol1;
				iPrevVol2 = iVol2;
			}

			//Group2
			if ((bNewGroup2 || bNewGroup1 || bNewGroup0) && iLevel == 3) {
				// Group2 closes into group1 and opens only when three groups are selected.
				if (parent3 != null) {
					addChildNode(parent2, parent3);
				}
				parent3 = tnFactory.createParentNode(sGroup2, sGroups[2], cvgTitles, cvgVisible, cvgTypes);
				resetReconcile(parent3);
				sPrevGroup2 = sGroup2;
			}

			//Group1
			if ((bNewGroup1 || bNewGroup0) && iLevel >= 2) {
				// Needs at least two groups.
				if (parent2 != null) {
					addChildNode(parent1, parent2);
				}
				parent2 = tnFactory.createParentNode(sGroup1, sGroups[1], cvgTitles, cvgVisible, cvgTypes);
				resetReconcile(parent2);
				sPrevGroup1 = sGroup1;
			}

			//Group0
			if (bNewGroup0 && iLevel >= 1) {
				// Outermost level, added to root when it opens and never closed.
				parent1 = tnFactory.createParentNode(sGroup0, sGroups[0], cvgTitles, cvgVisible, cvgTypes);
				resetReconcile(parent1);
				root.add(parent1);
				sPrevGroup0	= sGroup0;
			}

			// leaf
			addChildNode(child, tnFactory.createTreeNode(
					new String[] {
							Integer.toString(tbl_dtNodeData.getInt(iIdxDealPdc, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmUpUp, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmDownUp, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmUpDown, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmDownDown, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxCrossGamma, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxCgComputed, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxCgDiff, iRow)),
							tbl_dtNodeData.getString(iIdxReconcile, iRow) },
							"Deal Leg",
							cvgTitles,
							cvgVisible,
							cvgTypes));
		}

		// Closes the open chain after the last row, innermost first, ending with the group levels;
		// nothing happens for an empty table.
		if (child != null) {
			addChildNode(parent7, child);
		}
		if (parent7 != null) {
			addChildNode(parent6, parent7);
		}
		if (parent6 != null) {
			addChildNode(parent5, parent6);
		}
		if (parent5 != null) {
			addChildNode(parent4, parent5);
		}
		if (parent4 != null) {
			switch (iLevel) {
			case 0:		root.add(parent4);					break;
			case 1:		addChildNode(parent1, parent4);		break;
			case 2:		addChildNode(parent2, parent4);		break;
			case 3:		addChildNode(parent3, parent4);		break;
			default:	break;
			}
		}
		if (parent3 != null) {
			addChildNode(parent2, parent3);
		}
		if (parent2 != null) {
			addChildNode(parent1, parent2);
		}
	}







	//**************************************************************************************************************************
	// DELTA
	//************************************************************************************************************************** 


	private void adjustDeltaColumns() {
		// Positions 10 and 11 are "Reconcile Delta" and "Reconcile Gamma" in both delta layouts,
		// so a failure in either is pushed up on its own.
		iIdxReconcile		= new int[] { 10, 11 };
		deltaTitles			= Arrays.asList("Group", "Mtm", "Mtm(+)", "Mtm(-)", "Delta", "Computed Delta", "Diff Delta", "Gamma", "Computed Gamma", "Diff Gamma", "Reconcile Delta", "Reconcile Gamma");
		deltaVisible		= Arrays.asList(true, true, true, true, true, true, true, true, true, true, true, true);
		deltaTypes			= Arrays.asList(DataColumnType.STRING, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.STRING, DataColumnType.STRING);

		// The first twelve columns line up with deltaTitles; the grid point node adds sensitivity,
		// shift and two inputs.
		deltaGptTitles		= Arrays.asList("Gpt Label", "Mtm", "Mtm(+)", "Mtm(-)", "Delta", "Computed Delta", "Diff Delta", "Gamma", "Computed Gamma", "Diff Gamma", "Reconcile Delta", "Reconcile Gamma", "Sensitivity", "Delta Shift", "Gpt Input", "Gpt Eff Input");
		deltaGptVisible		= Arrays.asList(true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true);
		deltaGptTypes		= Arrays.asList(DataColumnType.STRING, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.STRING, DataColumnType.STRING, DataColumnType.STRING, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4);
	}



	/**
	 * Builds up to three group levels and then Index, with Gpt, Deal Num and Deal Side levels that
	 * appear only when the data has them. parent1 to parent3 are the groups, parent4 the index,
	 * parent5 the grid point, parent6 the deal and parent7 the side.
	 */
	private void getDeltaDataset(DataTreeNodeBase root, TableAdapter tbl_dtNodeData, String[] sGroups) {

		// Decides where finished Index nodes go: root for none, else the innermost open group
		// node.
		int iLevel 					= sGroups.length;

		// look up column indexes
		int iIdxGroup0 				= tbl_dtNodeData.getColumnIndex("group0");
		int iIdxGroup1 				= tbl_dtNodeData.getColumnIndex("group1");
		int iIdxGroup2 				= tbl_dtNodeData.getColumnIndex("group2");
		int iIdxIdxInput 			= tbl_dtNodeData.getColumnIndex("index_input");
		int iIdxIdx					= tbl_dtNodeData.getColumnIndex("index");
		int iIdxDealNum				= tbl_dtNodeData.getColumnIndex("deal_num");
		int iIdxDealLeg 			= tbl_dtNodeData.getColumnIndex("deal_leg");
		int iIdxDealPdc 			= tbl_dtNodeData.getColumnIndex("deal_pdc");
		int iIdxGptId 				= tbl_dtNodeData.getColumnIndex("gpt_id");
		int iIdxGptLabel 			= tbl_dtNodeData.getColumnIndex("gpt_label");
		int iIdxGptShift 			= tbl_dtNodeData.getColumnIndex("delta_shift");
		int iIdxGptSens 			= tbl_dtNodeData.getColumnIndex("sensitivity");
		int iIdxGptInput 			= tbl_dtNodeData.getColumnIndex("gpt_input");
		int iIdxGptEffInput			= tbl_dtNodeData.getColumnIndex("gpt_eff_input");
		int iIdxMtmDelta			= tbl_dtNodeData.getColumnIndex("delta");
		int iIdxMtmGamma	 		= tbl_dtNodeData.getColumnIndex("gamma");
		int iIdxMtm	 				= tbl_dtNodeData.getColumnIndex("mtm");
		int iIdxMtmP 				= tbl_dtNodeData.getColumnIndex("mtm+");
		int iIdxMtmM 				= tbl_dtNodeData.getColumnIndex("mtm-");
		int iIdxDeltaComputed 		= tbl_dtNodeData.getColumnIndex("computed_delta");
		int iIdxGammaComputed 		= tbl_dtNodeData.getColumnIndex("computed_gamma");
		int iIdxDeltaDiff 			= tbl_dtNodeData.getColumnIndex("diff_delta");
		int iIdxGammaDiff 			= tbl_dtNodeData.getColumnIndex("diff_gamma");
		int iIdxReconcileDelta 		= tbl_dtNodeData.getColumnIndex("reconcile_delta");
		int iIdxReconcileGamma 		= tbl_dtNodeData.getColumnIndex("reconcile_gamma");

		// optional levels are only shown when the data holds them
		boolean bGpt				= (tbl_dtNodeData.calcAsDouble(iIdxGptId, EnumColumnOperation.Sum) > 0);
		// Without legs the Deal Num and Deal Side levels are both left out and leaves hang off the
		// grid point or index node.
		boolean bDealLeg			= (tbl_dtNodeData.calcAsDouble(iIdxDealLeg, EnumColumnOperation.Sum) > 0);
		// With legs but no pdc values, Deal Side nodes are not created and the leaves show the leg
		// instead.
		boolean bPdc				= (tbl_dtNodeData.calcAsDouble(iIdxDealPdc, EnumColumnOperation.Sum) > 0);

		//Adjust Columns
		adjustDeltaColumns();

		// sort data
		int[] iSortCols = new int[] { iIdxGroup0, iIdxGroup1, iIdxGroup2, iIdxIdxInput, iIdxIdx, iIdxGptId, iIdxDealNum, iIdxDealLeg, iIdxDealPdc };
		// Key order follows the nesting: groups, index label then id, grid point, deal, leg, pdc.
		tbl_dtNodeData.sortColumns(iSortCols, true);

		String sPrevGroup0 = "";
		String sPrevGroup1 = "";
		String sPrevGroup2 = "";

		// -1 doubles as the value used for a missing level, see below.
		int iPrevIdx = -1;
		int iPrevGpt = -1;
		int iPrevDealNum = -1;
		int iPrevDealLeg = -1;

		// One variable per possible level; those of left-out levels stay null.
		DataTreeNodeBase parent1 = null;
		DataTreeNodeBase parent2 = null;
		DataTreeNodeBase parent3 = null;
		DataTreeNodeBase parent4 = null;
		DataTreeNodeBase parent5 = null;
		DataTreeNodeBase parent6 = null;
		DataTreeNodeBase parent7 = null;

		int iNumRows = tbl_dtNodeData.getRowCount();
		for (int iRow=0; iRow < iNumRows; iRow++) {

			String sGroup0	= tbl_dtNodeData.getString(iIdxGroup0, iRow);
			String sGroup1	= tbl_dtNodeData.getString(iIdxGroup1, iRow);
			String sGroup2	= tbl_dtNodeData.getString(iIdxGroup2, iRow);
			int iIdx		= tbl_dtNodeData.getInt(iIdxIdx, iRow);
			// A missing level reads -1 on every row, the same as its starting previous value, so
			// its change flag is never set. The same holds for iDealLeg below.
			int iGpt		= bGpt      ? tbl_dtNodeData.getInt(iIdxGptId, iRow) 	: -1;
			int iDealNum	= tbl_dtNodeData.getInt(iIdxDealNum, iRow);
			int iDealLeg	= bDealLeg  ? tbl_dtNodeData.getInt(iIdxDealLeg, iRow) 	: -1;

			boolean bNewGroup0	= !sGroup0.equals(sPrevGroup0);
			boolean bNewGroup1	= !sGroup1.equals(sPrevGroup1);
			boolean bNewGroup2	= !sGroup2.equals(sPrevGroup2);
			boolean bNewIdx		= iIdx != iPrevIdx;
			// With bGpt false this is false on every row.
			boolean bNewGpt		= iGpt != iPrevGpt;
			boolean bNewNum		= iDealNum != iPrevDealNum;
			boolean bNewLeg		= iDealLeg != iPrevDealLeg;

			//Deal Side
			if (bDealLeg && (bNewLeg || bNewNum || bNewGpt || bNewIdx || bNewGroup2 || bNewGroup1 || bNewGroup0)) {
				// The finished side node, if any, is summed into its deal node.
				if (parent7 != null) {
					addChildNode(parent6, parent7);
				}
				// With legs but no pdc, parent7 stays null; iPrevDealLeg is still updated below.
				if (bPdc) {
					parent7 = tnFactory.createParentNode(Integer.toString(iDealLeg), "Deal Side", deltaTitles, deltaVisible, deltaTypes);
					resetReconcile(parent7);
				}
				// Updated even when no node opens, so the flag compares against the last leg seen.
				iPrevDealLeg = iDealLeg;
			}

			//Deal Num
			if (bNewNum || bNewGpt || bNewIdx || bNewGroup2 || bNewGroup1 || bNewGroup0) {
				// Without legs parent6 is never created, so this stays null and nothing is closed
				// here.
				if (parent6 != null) {
					// A deal goes under its grid point when that level exists, else straight under
					// the index.
					addChildNode(bGpt ? parent5 : parent4, parent6);
				}
				// The block still runs without legs so that iPrevDealNum is kept current.
				if (bDealLeg) {
					parent6 = tnFactory.createParentNode(Integer.toString(iDealNum), "Deal Num", deltaTitles, deltaVisible, deltaTypes);
					resetReconcile(parent6);
				}
				iPrevDealNum = iDealNum;
			}

			//Gpt
			if (bGpt && (bNewGpt || bNewIdx || bNewGroup2 || bNewGroup1 || bNewGroup0)) {
				// The finished grid point node is summed into its index node.
				if (parent5 != null) {
					addChildNode(parent4, parent5);
				}
				// Flags at positions 10 and 11 start as "True"; the label, sensitivity, shift and
				// inputs come from the row that opens the node.
				parent5 = tnFactory.createTreeNode(
						new String[] {
								tbl_dtNodeData.getString(iIdxGptLabel, iRow),
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"True",
								"True",
								tbl_dtNodeData.getString(iIdxGptSens, iRow),
								RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxGptShift, iRow)),
								RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxGptInput, iRow)),
								RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxGptEffInput, iRow))
								},
						deltaGptTitles,
						deltaGptVisible,
						deltaGptTypes);
				// Tracked only when a grid point node opens, so with bGpt false it stays -1.
				iPrevGpt = iGpt;
			}

			//Index
			if (bNewIdx || bNewGroup2 || bNewGroup1 || bNewGroup0) {
				// The finished index is summed into the innermost open group, or added to root
				// when no groups are selected.
				if (parent4 != null) {
					switch (iLevel) {
					case 0:		root.add(parent4);					break;
					case 1:		addChildNode(parent1, parent4);		break;
					case 2:		addChildNode(parent2, parent4);		break;
					case 3:		addChildNode(parent3, parent4);		break;
					default:	break;
					}
				}
				// Labelled by index_input but broken on the index id.
				parent4 = tnFactory.createParentNode(tbl_dtNodeData.getString(iIdxIdxInput, iRow), "Index", deltaTitles, deltaVisible, deltaTypes);
				resetReconcile(parent4);
				iPrevIdx = iIdx;
			}

			//Group2
			if ((bNewGroup2 || bNewGroup1 || bNewGroup0) && iLevel == 3) {
				// Group2 closes into group1 and opens only with three groups.
				if (parent3 != null) {
					addChildNode(parent2, parent3);
				}
				parent3 = tnFactory.createParentNode(sGroup2, sGroups[2], deltaTitles, deltaVisible, deltaTypes);
				resetReconcile(parent3);
				sPrevGroup2 = sGroup2;
			}

			//Group1
			if ((bNewGroup1 || bNewGroup0) && iLevel >= 2) {
				// Needs at least two groups.
				if (parent2 != null) {
					addChildNode(parent1, parent2);
				}
				parent2 = tnFactory.createParentNode(sGroup1, sGroups[1], deltaTitles, deltaVisible, deltaTypes);
				resetReconcile(parent2);
				sPrevGroup1 = sGroup1;
			}

			//Group0
			if (bNewGroup0 && iLevel >= 1) {
				// Outermost level, added to root when opened and never closed.
				parent1 = tnFactory.createParentNode(sGroup0, sGroups[0], deltaTitles, deltaVisible, deltaTypes);
				resetReconcile(parent1);
				root.add(parent1);
				sPrevGroup0 = sGroup0;
			}

			// The leaf is named after the finest level that exists: pdc, else leg, else deal
			// number.
			String sNode = "";
			String sNodeType = "";
			// Example: bPdc true with bDealLeg false gives a "Deal Leg" leaf named by its pdc,
			// which the routing below places under the grid point or index node.
			if (bPdc) {
				sNode = Integer.toString(tbl_dtNodeData.getInt(iIdxDealPdc, iRow));
				sNodeType = "Deal Leg";
			}
			else if (bDealLeg) {
				sNode = Integer.toString(tbl_dtNodeData.getInt(iIdxDealLeg, iRow));
				sNodeType = "Deal Side";
			}
			else {
				sNode = Integer.toString(tbl_dtNodeData.getInt(iIdxDealNum, iRow));
				sNodeType = "Deal Num";
			}
			// One leaf per row carrying the row's values and both reconcile flags.
			DataTreeNodeBase child = tnFactory.createTreeNode(
					new String[] {
							sNode,
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtm, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmP, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmM, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmDelta, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxDeltaComputed, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxDeltaDiff, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmGamma, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxGammaComputed, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxGammaDiff, iRow)),
							tbl_dtNodeData.getString(iIdxReconcileDelta, iRow),
							tbl_dtNodeData.getString(iIdxReconcileGamma, iRow)
							},
							sNodeType,
							deltaTitles,
							deltaVisible,
							deltaTypes);
			// Routes the leaf to the innermost level that was built: side when both legs and pdc
			// exist, deal when only legs exist, otherwise grid point or index.
			if (bPdc && bDealLeg) {
				addChildNode(parent7, child);
			}
			else if (bDealLeg) {
				addChildNode(parent6, child);
			}
			else if (bGpt) {
				// With no legs but grid points, the leaf goes under the grid point node.
				addChildNode(parent5, child);
			}
			else {
				// With neither legs nor grid points, the leaf goes straight under its index.
				addChildNode(parent4, child);
			}
		}	

		// Closes the open chain after the last row, innermost first, using the same routing as
		// inside the loop.
		if (parent7 != null) {
			addChildNode(parent6, parent7);
		}
		if (parent6	!= null) {
			// Only non-null when legs exist; goes under the grid point or the index as in the
			// loop.
			addChildNode(bGpt ? parent5 : parent4, parent6);
		}
		if (parent5	!= null) {
			addChildNode(parent4, parent5);
		}
		if (parent4 != null) {
			switch (iLevel) {
			case 0:		root.add(parent4);					break;
			case 1:		addChildNode(parent1, parent4);		break;
			case 2:		addChildNode(parent2, parent4);		break;
			case 3:		addChildNode(parent3, parent4);		break;
			default:	break;
			}
		}
		if (parent3 != null) {
			addChildNode(parent2, parent3);
		}
		if (parent2 != null) {
			addChildNode(parent1, parent2);
		}
	}






	//**************************************************************************************************************************
	// VEGA
	//************************************************************************************************************************** 


	private void adjustVegaColumns() {
		// Positions 10 and 11 hold the vega and gamma reconcile flags in both vega layouts.
		iIdxReconcile		= new int[] { 10, 11 };
		vegaTitles			= Arrays.asList("Group", "Mtm", "Mtm(+)", "Mtm(-)", "Vega", "Computed Vega", "Diff Vega", "Gamma", "Computed Gamma", "Diff Gamma", "Reconcile Vega", "Reconcile Gamma");
		vegaVisible			= Arrays.asList(true, true, true, true, true, true, true, true, true, true, true, true);
		vegaTypes			= Arrays.asList(DataColumnType.STRING, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.STRING, DataColumnType.STRING);

		// The first twelve columns line up with vegaTitles for summing; the grid point node adds
		// input and shift.
		vegaGptTitles		= Arrays.asList("Gpt Label", "Mtm", "Mtm(+)", "Mtm(-)", "Vega", "Computed Vega", "Diff Vega", "Gamma", "Computed Gamma", "Diff Gamma", "Reconcile Delta", "Reconcile Gamma", "Input", "Vega Shift");
		vegaGptVisible		= Arrays.asList(true, true, true, true, true, true, true, true, true, true, true, true, true, true);
		vegaGptTypes		= Arrays.asList(DataColumnType.STRING, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_2, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4, DataColumnType.STRING, DataColumnType.STRING, DataColumnType.DOUBLE_4, DataColumnType.DOUBLE_4);
	}



	/**
	 * Builds Currency, up to three group levels, Volatility and Dimension, then optional Gpts,
	 * Deal Num and Deal Side levels, with one leaf per row. parent1 is the currency, parent2 to
	 * parent4 the groups, parent5 the volatility, parent6 the dimension, parent7 the grid points,
	 * parent8 the deal and parent9 the side.
	 */
	private void getVegaDataset(DataTreeNodeBase root, TableAdapter tbl_dtNodeData, String[] sGroups) {

		int iLevel 					= sGroups.length;

		// look up column indexes
		int iIdxGroup0 				= tbl_dtNodeData.getColumnIndex("group0");
		int iIdxGroup1 				= tbl_dtNodeData.getColumnIndex("group1");
		int iIdxGroup2 				= tbl_dtNodeData.getColumnIndex("group2");
		int iIdxCurrency			= tbl_dtNodeData.getColumnIndex("currency");
		int iIdxVolInput 			= tbl_dtNodeData.getColumnIndex("vol_input");
		int iIdxVol					= tbl_dtNodeData.getColumnIndex("vol");
		// The dimension id is both the break key and the label of its node.
		int iIdxDimension			= tbl_dtNodeData.getColumnIndex("dimension_id");
		int iIdxDealNum				= tbl_dtNodeData.getColumnIndex("deal_num");
		int iIdxDealLeg 			= tbl_dtNodeData.getColumnIndex("deal_leg");
		int iIdxDealPdc 			= tbl_dtNodeData.getColumnIndex("deal_pdc");
		int iIdxGpt1 				= tbl_dtNodeData.getColumnIndex("gpt_id1");
		int iIdxGpt1Label 			= tbl_dtNodeData.getColumnIndex("gpt_lbl1");
		int iIdxGpt1Name 			= tbl_dtNodeData.getColumnIndex("gpt_name1");
		int iIdxGpt2 				= tbl_dtNodeData.getColumnIndex("gpt_id2");
		int iIdxGpt2Label 			= tbl_dtNodeData.getColumnIndex("gpt_lbl2");
		int iIdxGpt2Name 			= tbl_dtNodeData.getColumnIndex("gpt_name2");
		int iIdxGptInputShift 		= tbl_dtNodeData.getColumnIndex("vega_shift");
		int iIdxGptInput 			= tbl_dtNodeData.getColumnIndex("input");
		int iIdxMtmVega				= tbl_dtNodeData.getColumnIndex("vega");
		int iIdxMtmGamma	 		= tbl_dtNodeData.getColumnIndex("gamma");
		int iIdxMtm	 				= tbl_dtNodeData.getColumnIndex("mtm");
		int iIdxMtmP 				= tbl_dtNodeData.getColumnIndex("mtm+");
		int iIdxMtmM 				= tbl_dtNodeData.getColumnIndex("mtm-");
		int iIdxVegaComputed 		= tbl_dtNodeData.getColumnIndex("computed_vega");
		int iIdxGammaComputed 		= tbl_dtNodeData.getColumnIndex("computed_gamma");
		int iIdxVegaDiff 			= tbl_dtNodeData.getColumnIndex("diff_vega");
		int iIdxGammaDiff			= tbl_dtNodeData.getColumnIndex("diff_gamma");
		int iIdxReconcileVega 		= tbl_dtNodeData.getColumnIndex("reconcile_vega");
		int iIdxReconcileGamma 		= tbl_dtNodeData.getColumnIndex("reconcile_gamma");

		// optional levels are only shown when the data holds them
		boolean bGpt				= (tbl_dtNodeData.calcAsDouble(iIdxGpt1, EnumColumnOperation.Sum) > 0);
		boolean bDealLeg			= (tbl_dtNodeData.calcAsDouble(iIdxDealLeg, EnumColumnOperation.Sum) > 0);
		boolean bPdc				= (tbl_dtNodeData.calcAsDouble(iIdxDealPdc, EnumColumnOperation.Sum) > 0);

		//Adjust Columns
		adjustVegaColumns();

		// sort data
		int[] iSortCols = new int[] { iIdxCurrency, iIdxGroup0, iIdxGroup1, iIdxGroup2, iIdxVolInput, iIdxVol, iIdxDimension, iIdxGpt1, iIdxGpt2, iIdxDealNum, iIdxDealLeg, iIdxDealPdc };
		// Currency is the first sort key because it is the outermost level; the volatility is
		// sorted by label then id.
		tbl_dtNodeData.sortColumns(iSortCols, true);

		String sPrevCurrency = "";
		String sPrevGroup0 = "";
		String sPrevGroup1 = "";
		String sPrevGroup2 = "";

		// -1 starting values open every level on the first row and match the value used for a
		// missing level.
		int iPrevDimension		= -1;
		int iPrevVol			= -1;
		int iPrevGpt1 			= -1;
		int iPrevGpt2 			= -1;
		int iPrevDealNum 		= -1;
		int iPrevDealLeg 		= -1;

		// One variable per possible level; those of left-out levels stay null.
		DataTreeNodeBase parent1 	= null;
		DataTreeNodeBase parent2 	= null;
		DataTreeNodeBase parent3 	= null;
		DataTreeNodeBase parent4 	= null;
		DataTreeNodeBase parent5 	= null;
		DataTreeNodeBase parent6 	= null;
		DataTreeNodeBase parent7 	= null;
		DataTreeNodeBase parent8 	= null;
		DataTreeNodeBase parent9 	= null;

		int iNumRows = tbl_dtNodeData.getRowCount();
		for (int iRow=0; iRow < iNumRows; iRow++) {

			String sCurrency	= tbl_dtNodeData.getString(iIdxCurrency, iRow);
			String sGroup0		= tbl_dtNodeData.getString(iIdxGroup0, iRow);
			String sGroup1		= tbl_dtNodeData.getString(iIdxGroup1, iRow);
			String sGroup2		= tbl_dtNodeData.getString(iIdxGroup2, iRow);
			int iVol			= tbl_dtNodeData.getInt(iIdxVol, iRow);
			int iDimension		= tbl_dtNodeData.getInt(iIdxDimension, iRow);
			// A missing level reads -1, equal to its starting previous value, so it never triggers
			// a break.
			int iGpt1			= bGpt      ? tbl_dtNodeData.getInt(iIdxGpt1, iRow) 	: -1;
			int iGpt2			= bGpt      ? tbl_dtNodeData.getInt(iIdxGpt2, iRow) 	: -1;
			int iDealNum		= tbl_dtNodeData.getInt(iIdxDealNum, iRow);
			int iDealLeg		= bDealLeg  ? tbl_dtNodeData.getInt(iIdxDealLeg, iRow) 	: -1;

			boolean bNewCurrency	= !sCurrency.equals(sPrevCurrency);
			boolean bNewGroup0		= !sGroup0.equals(sPrevGroup0);
			boolean bNewGroup1		= !sGroup1.equals(sPrevGroup1);
			boolean bNewGroup2		= !sGroup2.equals(sPrevGroup2);
			boolean bNewVol			= iVol != iPrevVol;
			boolean bNewDim			= iDimension != iPrevDimension;
			// The pair is new when either id changed.
			boolean bNewGpt			= iGpt1 != iPrevGpt1 || iGpt2 != iPrevGpt2;
			boolean bNewNum			= iDealNum != iPrevDealNum;
			boolean bNewLeg			= iDealLeg != iPrevDealLeg;

			//Deal Side
			if (bDealLeg && (bNewLeg || bNewNum || bNewGpt || bNewDim || bNewVol || bNewGroup2 || bNewGroup1 || bNewGroup0 || bNewCurrency)) {
				// The finished side node, if any, is summed into its deal.
				if (parent9 != null) {
					addChildNode(parent8, parent9);
				}
				// With legs but no pdc, parent9 stays null and leaves go under the deal node.
				if (bPdc) {
					parent9 = tnFactory.createParentNode(Integer.toString(iDealLeg), "Deal Side", vegaTitles, vegaVisible, vegaTypes);
					resetReconcile(parent9);
				}
				iPrevDealLeg = iDealLeg;
			}

			//Deal Num
			if (bNewNum || bNewGpt || bNewDim || bNewVol || bNewGroup2 || bNewGroup1 || bNewGroup0 || bNewCurrency) {
				// Runs even without legs to keep iPrevDealNum current; parent8 stays null in that
				// case.
				if (parent8 != null) {
					// Without grid points, deals go under the dimension node (parent6).
					addChildNode(bGpt ? parent7 : parent6, parent8);
				}
				if (bDealLeg) {
					parent8 = tnFactory.createParentNode(Integer.toString(iDealNum), "Deal Num", vegaTitles, vegaVisible, vegaTypes);
					resetReconcile(parent8);
				}
				iPrevDealNum = iDealNum;
			}

			//Gpts
			if (bGpt && (bNewGpt || bNewDim || bNewVol || bNewGroup2 || bNewGroup1 || bNewGroup0 || bNewCurrency)) {
				// The finished grid point pair is summed into its dimension node.
				if (parent7 != null) {
					addChildNode(parent6, parent7);
				}
				// An empty label falls back to the grid point name, separately for each point of
				// the pair.
				String sGptLabel1 = tbl_dtNodeData.getString(iIdxGpt1Label, iRow);
				if (sGptLabel1.isEmpty()) {
					sGptLabel1 = tbl_dtNodeData.getString(iIdxGpt1Name, iRow);
				}		
				String sGptLabel2 = tbl_dtNodeData.getString(iIdxGpt2Label, iRow);
				if (sGptLabel2.isEmpty()) {
					sGptLabel2 = tbl_dtNodeData.getString(iIdxGpt2Name, iRow);
				}
				// Flags at positions 10 and 11 start as "True"; the label joins both point labels
				// with " | ".
				parent7 = tnFactory.createTreeNode(
						new String[] {
								sGptLabel1 + " | " + sGptLabel2,
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"",
								"True",
								"True",
								RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxGptInput, iRow)),
								RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxGptInputShift, iRow))
								},
								vegaGptTitles,
								vegaGptVisible,
								vegaGptTypes);
				// Tracked only when a pair node opens.
				iPrevGpt1 = iGpt1;
				iPrevGpt2 = iGpt2;
			}

			//Dimension
			if (bNewDim || bNewVol || bNewGroup2 || bNewGroup1 || bNewGroup0 || bNewCurrency) {
				// The finished dimension is summed into its volatility node.
				if (parent6 != null) {
					addChildNode(parent5, parent6);
				}
				// Labelled with the numeric dimension id.
				parent6 = tnFactory.createParentNode(Integer.toString(iDimension), "Dimension", vegaTitles, vegaVisible, vegaTypes);
				resetReconcile(parent6);
				iPrevDimension = iDimension;
			}

			//Volatility
			if (bNewVol || bNewGroup2 || bNewGroup1 || bNewGroup0 || bNewCurrency) {
				// The finished volatility goes under the innermost open level: currency for no
				// groups, else the last group node.
				if (parent5 != null) {
					switch (iLevel) {
					case 0:		addChildNode(parent1, parent5);		break;
					case 1:		addChildNode(parent2, parent5);		break;
					case 2:		addChildNode(parent3, parent5);		break;
					case 3:		addChildNode(parent4, parent5);		break;
					default:	break;
					}
				}
				// Labelled by vol_input but broken on the vol id.
				parent5 = tnFactory.createParentNode(tbl_dtNodeData.getString(iIdxVolInput, iRow), "Volatility", vegaTitles, vegaVisible, vegaTypes);
				resetReconcile(parent5);
				iPrevVol = iVol;
			}

			//Group2
			if ((bNewGroup2 || bNewGroup1 || bNewGroup0 || bNewCurrency) && iLevel == 3) {
				// Group2 closes into group1 and opens only with three groups.
				if (parent4 != null) {
					addChildNode(parent3, parent4);
				}
				parent4 = tnFactory.createParentNode(sGroup2, sGroups[2], vegaTitles, vegaVisible, vegaTypes);
				resetReconcile(parent4);
				sPrevGroup2 = sGroup2;
			}

			//Group1
			if ((bNewGroup1 || bNewGroup0 || bNewCurrency) && iLevel >= 2) {
				// Needs at least two groups.
				if (parent3 != null) {
					addChildNode(parent2, parent3);
				}
				parent3 = tnFactory.createParentNode(sGroup1, sGroups[1], vegaTitles, vegaVisible, vegaTypes);
				resetReconcile(parent3);
				sPrevGroup1 = sGroup1;
			}

			//Group0
			if ((bNewGroup0 || bNewCurrency) && iLevel >= 1) {
				// Group0 closes into the currency node and needs at least one group.
				if (parent2 != null) {
					addChildNode(parent1, parent2);
				}
				parent2 = tnFactory.createParentNode(sGroup0, sGroups[0], vegaTitles, vegaVisible, vegaTypes);
				resetReconcile(parent2);
				sPrevGroup0 = sGroup0;
			}

			//Currency
			if (bNewCurrency) {
				// Currency nodes have no closing step; each is added to root when it opens and
				// receives sums as the levels below close.
				parent1 = tnFactory.createParentNode(sCurrency, "Currency", vegaTitles, vegaVisible, vegaTypes);
				resetReconcile(parent1);
				// Root receives the node itself, never a sum.
				root.add(parent1);
				sPrevCurrency = sCurrency;
			}

			// The leaf is named after the finest level present: pdc, else leg, else deal number.
			String sNode = "";
			String sNodeType = "";
			// Example: bPdc true with bDealLeg false gives a "Deal Leg" leaf under the grid point
			// node, or under the dimension when there are no grid points.
			if (bPdc) {
				sNode = Integer.toString(tbl_dtNodeData.getInt(iIdxDealPdc, iRow));
				sNodeType = "Deal Leg";
			}
			else if (bDealLeg) {
				sNode = Integer.toString(tbl_dtNodeData.getInt(iIdxDealLeg, iRow));
				sNodeType = "Deal Side";
			}
			else {
				sNode = Integer.toString(tbl_dtNodeData.getInt(iIdxDealNum, iRow));
				sNodeType = "Deal Num";
			}
			// One leaf per row with the row's values and both reconcile flags.
			DataTreeNodeBase child = tnFactory.createTreeNode(
					new String[] {
							sNode,
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtm, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmP, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmM, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmVega, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxVegaComputed, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxVegaDiff, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxMtmGamma, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxGammaComputed, iRow)),
							RiskConstants.formatDouble(tbl_dtNodeData.getDouble(iIdxGammaDiff, iRow)),
							tbl_dtNodeData.getString(iIdxReconcileVega, iRow),
							tbl_dtNodeData.getString(iIdxReconcileGamma, iRow)
							},
							sNodeType,
							vegaTitles,
							vegaVisible,
							vegaTypes);
			// Routes the leaf to the innermost level built: side, else deal, else grid point pair,
			// else dimension.
			if (bPdc && bDealLeg) {
				addChildNode(parent9, child);
			}
			else if (bDealLeg) {
				addChildNode(parent8, child);
			}
			else if (bGpt) {
				addChildNode(parent7, child);
			}
			else {
				// With neither legs nor grid points the leaf hangs directly off its dimension
				// node.
				addChildNode(parent6, child);
			}
		}	

		// Closes the open chain after the last row, innermost first, ending at the currency node
		// already held by root.
		if (parent9 != null) {
			addChildNode(parent8, parent9);
		}
		if (parent8	!= null) {
			// Only non-null when legs exist; the deal goes under the grid point pair or the
			// dimension as in the loop.
			addChildNode(bGpt ? parent7 : parent6, parent8);
		}
		if (parent7	!= null) {
			addChildNode(parent6, parent7);
		}
		if (parent6 != null) {
			addChildNode(parent5, parent6);
		}
		// Same routing of the last volatility as inside the loop.
		if (parent5 != null) {
			switch (iLevel) {
			case 0:		addChildNode(parent1, parent5);		break;
			case 1:		addChildNode(parent2, parent5);		break;
			case 2:		addChildNode(parent3, parent5);		break;
			case 3:		addChildNode(parent4, parent5);		break;
			default:	break;
			}
		}
		if (parent4 != null) {
			addChildNode(parent3, parent4);
		}
		if (parent3 != null) {
			addChildNode(parent2, parent3);
		}
		if (parent2 != null) {
			addChildNode(parent1, parent2);
		}
	}

}
