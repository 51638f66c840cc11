/*
 * Turns the rate trend table into report output: it adds the chart layout flags to the parameter
 * table and builds a display tree of index, grid point and dated price nodes. populateParamTable
 * repeats the rule in RateTrendReport that a single sequence always means one chart per sequence.
 * asDataTree sorts the rows and calls adjustColTitles to fill the title, visibility and type lists
 * it shares through fields. It then walks the rows once, opening a new node whenever the index or
 * grid point details change.
 */
package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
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
import java.util.Arrays;
import java.util.List;

public class RateTrendReportOutput extends OutputReportBase {
	/**
	 * Titles, visibility and types for the dated price leaves, filled by adjustColTitles before
	 * each tree build.
	 */
	private List <String> dateTitles = null;
	private List <Boolean> idxVisible;
	private List <Boolean> dateVisible = null;
	private List <DataColumnType> dateTypes = null;

	public RateTrendReportOutput() {
		super("RateTrendReport");
	}

	/* (non-Javadoc)
	 * @see com.fennerix.risk.service.plugin.report.OutputReportBase#createParamTable()
	 */
	@Override
	protected void createParamTable() {
		super.createParamTable();
		// Integer flags, 1 for true and 0 for false, set on row 0 by populateParamTable.
		tbl_params.addColumn("one_chart_per_seq", EnumColType.Int);
		tbl_params.addColumn("gridpts_as_row", EnumColType.Int);
	}

	/* (non-Javadoc)
	 * @see com.fennerix.risk.service.plugin.report.OutputReportBase#populateParamTable(com.fennerix.risk.service.Configuration)
	 */
	@Override
	protected void populateParamTable(Configuration oCfg) {
		super.populateParamTable(oCfg);

		// Counts configured sequences so that exactly one forces one_chart_per_seq to 1, matching
		// how RateTrendReport picks the chart layout.
		boolean bSingleSeq = (CfgUtilities.getConfigurationFieldValues(oCfg,
				ConfigurationFieldType.GRIDPOINT_SEQ, "Index GridPoint(s)").size() == 1);

		boolean bOneChartPerSeq = CfgUtilities.getFieldValueAsBoolean(oCfg,
				ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot each Grid Point Sequence separately");
		tbl_params.setInt(tbl_params.getColumnIndex("one_chart_per_seq"), 0, (bOneChartPerSeq || bSingleSeq) ? 1 : 0);

		boolean bGridPtsAsRow = CfgUtilities.getFieldValueAsBoolean(oCfg,
				ConfigurationFieldType.USER_DEFINED_CHECKBOX, "GridPoints as Row");
		tbl_params.setInt(tbl_params.getColumnIndex("gridpts_as_row"), 0, (bGridPtsAsRow) ? 1 : 0);

	}

	public void asDataTree(DataTreeNodeBase oRootTN, TableAdapter adapData) {
		final int iIdx = adapData.getColumnIndex("index");
		final int iInputType = adapData.getColumnIndex("input_type");
		final int iGptType = adapData.getColumnIndex("gpt_type");
		final int iCloseDataSetType = adapData.getColumnIndex("closing_data_type");
		final int iCloseDate = adapData.getColumnIndex("close_date");
		final int iCloseDateJd = adapData.getColumnIndex("close_date_jd");

		final int iGptID = adapData.getColumnIndex("gpt_id");
		final int iGptLabel = adapData.getColumnIndex("gpt_label");
		final int iGptDateJd = adapData.getColumnIndex("gpt_date_jd");

		final int iPriceCol = adapData.getColumnIndex("price");

		// Orders rows by index, input details, grid point end date, then close date; the change
		// checks in the loop depend on this order to open each node once.
		final int[] arrSort = {iIdx, iInputType, iGptType, iCloseDataSetType, iGptDateJd, iCloseDateJd };
		adapData.sortColumns(arrSort, true);

		// Must run before the loop, because it fills the lists passed to every node.
		adjustColTitles();

		String sPrevIdx = "";
		String sPrevGpt = "";
		String sPrevInputType = "";
		String sPrevxGpt = "";
		String sPrevCloseDataSet = "";

		DataTreeNodeBase oIdxTN = null;
		DataTreeNodeBase oGridPtTN = null;
		String[] sOthers;

		final int iRows = adapData.getRowCount();
		for (int iLoop = 0; iLoop < iRows; iLoop++) {
			final String sIdx = adapData.getString(iIdx, iLoop);
			final String sGridPt = adapData.getString(iGptLabel, iLoop);
			final String sInputType = adapData.getString(iInputType, iLoop);
			final String sGptType = adapData.getString(iGptType, iLoop);
			final String sCloseDataSetType = adapData.getString(iCloseDataSetType, iLoop);
			if (!sIdx.equals(sPrevIdx)) {
				int iId = 0;
				// A failed id lookup is ignored and the index node is built with id 0.
				try {
					iId = RiskConstants.getStaticData().getId(EnumReferenceTable.Index, sIdx);
				} catch (Exception exp) {
				}
				oIdxTN = tnFactory.createIndexServiceNode("Index", iId, new String[] {sIdx}, "Index",
						null, idxVisible, null);
				oRootTN.add(oIdxTN);
				// Clearing the previous label forces a new grid point node under each new index,
				// even if the label repeats.
				sPrevGpt = "";
			}
			// A new grid point node starts when the label, input type, gpt type or dataset type
			// differs from the previous row.
			if (!sGridPt.equals(sPrevGpt) || !sInputType.equals(sPrevInputType) || !sGptType.equals(sPrevxGpt) || !sCloseDataSetType.equals(sPrevCloseDataSet)) {
				final int iGptDateOnlyId = adapData.getInt(iGptDateJd, iLoop);
				// Grid point node fields: label, id, input type, gpt type, dataset type, end date
				// for display and its Julian day.
				sOthers = new String[] { sGridPt, Integer.toString(adapData.getInt(iGptID,  iLoop)),
						sInputType, sGptType, sCloseDataSetType, 
						RiskConstants.getCalendar().getDateDisplayString(RiskConstants.getCalendar().getDate(iGptDateOnlyId)),
						Integer.toString(iGptDateOnlyId)
				};
				oGridPtTN = tnFactory.createTreeNode(sOthers, "Gpt Label");
				oIdxTN.add(oGridPtTN);
			}

			// One leaf per row: close date, its Julian day and the formatted price.
			sOthers = new String[] { adapData.getString(iCloseDate,  iLoop), Integer.toString(adapData.getInt(iCloseDateJd,  iLoop)),
					RiskConstants.formatDouble(adapData.getDouble(iPriceCol, iLoop))
			};

			oGridPtTN.add(tnFactory.createTreeNode(sOthers, dateTitles, dateVisible, dateTypes));

			sPrevCloseDataSet = sCloseDataSetType;
			sPrevxGpt = sGptType;
			sPrevInputType = sInputType;
			sPrevGpt = sGridPt;
			sPrevIdx = sIdx;
		}
	}

	private void adjustColTitles() {
		// Works on a copy so that hiding columns here leaves the factory's list unchanged.
		idxVisible = new ArrayList<Boolean>(tnFactory.getColumnVisibility());

		int iSize = idxVisible.size();

		// Starts at 1, so only the first index column stays visible.
		for (int iLoop = 1; iLoop < iSize; iLoop++) {
			idxVisible.set(iLoop, false);
		}

		final int iDecimalPlaces = CfgUtilities.getFieldValueAsInteger(getConfig(), ConfigurationFieldType.USER_DEFINED,
				"Decimal Places");

		dateTitles = Arrays.asList("End Date", "End Date JD", "Price");
		dateVisible = Arrays.asList(true, false, true);
		// The price type is built from the report-wide Decimal Places, so 4 gives DOUBLE_4; the
		// per-row decimals column is not used here.
		dateTypes = Arrays.asList(DataColumnType.STRING, DataColumnType.INT, DataColumnType.fromValue("DOUBLE_" + iDecimalPlaces));
	}
}
