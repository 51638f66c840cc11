/*
 * Turns PV01 results into a tree of group nodes, optional item nodes, and one row per maturity
 * bucket, with a column for each index name. The table is sorted by group, item, bucket ID and
 * index, so the loop only has to spot where each of these changes. The four list fields hold the
 * row being built and its column layout. Each time the group or item changes, the pending row is
 * flushed and the layout is rebuilt from the index names seen in that group/item. The parameter
 * table gets four extra string columns, filled from the configuration.
 */
package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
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

public class PV01MaturityBucketOutput extends OutputReportBase {

	private List<String> listTitles = new ArrayList<>();
	private List<Boolean> listVisible = new ArrayList<>();
	private List<DataColumnType> listTypes = new ArrayList<>();
	List<String> listData = new ArrayList<>();

	public PV01MaturityBucketOutput() {
		super ("PV01MaturityBucket");
	}

	@Override
	protected void createParamTable() {
		super.createParamTable();
		
		tbl_params.addColumn("time_bucket", EnumColType.String);
		tbl_params.addColumn("delta_source", EnumColType.String);
		tbl_params.addColumn("curve_shift", EnumColType.String);
		tbl_params.addColumn("ccy", EnumColType.String);

	}

	@Override
	protected void populateParamTable(Configuration cfg) {
		super.populateParamTable(cfg);
		
		// All four parameters go into row 0, the single row the base class's parameter table is
		// expected to hold.
		int iRow = 0;
		tbl_params.setString(tbl_params.getColumnIndex("time_bucket"), iRow,
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.TIME_BUCKET));
		tbl_params.setString(tbl_params.getColumnIndex("delta_source"), iRow,
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.DELTA_SOURCE));
		tbl_params.setString(tbl_params.getColumnIndex("curve_shift"), iRow,
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CURVE_SHIFT));
		tbl_params.setString(tbl_params.getColumnIndex("ccy"), iRow,
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CURRENCY));
	}

	@Override
	protected void asDataTree(DataTreeNodeBase rootNode, TableAdapter results) {
		// Each column is looked up by name, so the results table must carry all six of these
		// columns.
		int iGroupCol = results.getColumnIndex("summary_group_name");
		int iItemCol = results.getColumnIndex("summary_item_name");
		int iIdCol = results.getColumnIndex("index_name");
		int iNumCol = results.getColumnIndex("bucket_id");
		int iLabelCol = results.getColumnIndex("bucket_name");
		int iDataCol = results.getColumnIndex("pv01");

		List<Boolean> listExpand = Arrays.asList(true, false, false);

		// Ensure table is sorted to make group iteration simpler
		results.sortColumns(new int[] { iGroupCol, iItemCol, iNumCol, iIdCol }, true);

		// Together these track the group and item of the previous row and the nodes now receiving
		// rows. A null strGroup or strItem makes the first row open a new group and a new item.
		String strGroup = null;
		String strItem = null;
		DataTreeNodeBase group = null;
		DataTreeNodeBase item = null;
		// A value of -1 marks "no current bucket", so the next row's bucket ID always counts as a
		// change.
		int iTestBucket = -1;

		int iRowCount = results.getRowCount();
		for (int iRow = 0; iRow < iRowCount; iRow++) {
			String strTestGroup = results.getString(iGroupCol, iRow);
			String strTestItem = results.getString(iItemCol, iRow);
			int iTestNum = results.getInt(iNumCol, iRow);

			// On a group change, the row still being built belongs to the previous group, so it is
			// attached before the new group node replaces it.
			if (strGroup == null || !strGroup.equals(strTestGroup) || group == null) {
				if (!listData.isEmpty()) {
					// Item nodes are created lazily, when the first row is flushed. An item with
					// an empty name therefore never gets a node of its own, and its rows hang
					// directly under the group.
					if (item == null) {
						// Level only has 1 iteration
						if (strItem.isEmpty()) {
							// No Parent so add direct to group
							item = group;
						} else {
							item = tnFactory.createParentNode(strItem, "Item", null, listExpand);
							group.add(item);
						}
					}
					item.add(tnFactory.createTreeNode(listData.toArray(new String[1]), strItem + "-Bucket ID", listTitles, listVisible, listTypes));
					resetLists();
					item = null;
				}
				// Clearing strItem forces the item-change branch below to run for this same row,
				// which rebuilds the column titles that resetLists just emptied.
				group = tnFactory.createParentNode(strTestGroup, "Group", null, listExpand);
				rootNode.add(group);
				strItem = null;

				iTestBucket = -1;
			}
			// When the item changes, the pending row is flushed and the column layout is rebuilt
			// for the new group/item pair.
			if (strItem == null || !strItem.equals(strTestItem)) {
				if (!listData.isEmpty()) {
					if (item == null) {
						// Level only has 1 iteration
						if (strItem.isEmpty()) {
							// No Parent so add direct to group
							item = group;
						} else {
							item = tnFactory.createParentNode(strItem, "Item", null, listExpand);
							group.add(item);
						}
					}
					item.add(tnFactory.createTreeNode(listData.toArray(new String[1]), strItem + "-Bucket ID", listTitles, listVisible, listTypes));
					resetLists();
					item = null;
				}

				iTestBucket = -1;

				// Backslashes are doubled before quotes are escaped, so the escaping backslash is
				// not doubled in turn and names containing quotes still match literally in the
				// filter.
				ConstTable test = results.createConstView("index_name", "[summary_group_name] == '" + strTestGroup.replace("\\", "\\\\").replace("'", "\\'") + "' AND [summary_item_name] == '" + strTestItem.replace("\\", "\\\\").replace("'", "\\'") + "'");
				populateColTitles(test);
			}

			// A new bucket ID within the same item flushes the finished row. Only listData is
			// cleared, so the column titles carry over to the next bucket.
			if (iTestBucket != iTestNum) {
				if (!listData.isEmpty()) {
					if (item == null) {
						// Level only has 1 iteration
						if (strItem.isEmpty()) {
							// No Parent so add direct to group
							item = group;
						} else {
							item = tnFactory.createParentNode(strItem, "Item", null, listExpand);
							group.add(item);
						}
					}
					item.add(tnFactory.createTreeNode(listData.toArray(new String[1]), strItem + "-Bucket ID", listTitles, listVisible, listTypes));
					listData.clear();
				}
			}

			// Example: with titles [Bucket ID, Bucket, IDX_A, IDX_B], the first row of bucket 3
			// "1Y" starts [3, 1Y, 0.0, 0.0]. Any index that has no row for this bucket keeps 0.0.
			if (listData.isEmpty()) {
				// Start a new bucket row: ID, label, then a zero value per index column
				listData.add(Integer.toString(results.getInt(iNumCol, iRow)));
				listData.add(results.getString(iLabelCol, iRow));
				while (listData.size() < listTitles.size())
					listData.add("0.0");
			}

			// The index name's position among the titles picks the cell to overwrite. The titles
			// came from the same group/item rows, so each index name is among them.
			int iDataIndex = listTitles.indexOf(results.getString(iIdCol, iRow));
			listData.set(iDataIndex, RiskConstants.formatDouble(results.getDouble(iDataCol, iRow)));
			iTestBucket = iTestNum;
			strItem = strTestItem;
			strGroup = strTestGroup;
		}
		// The last bucket row is still pending when the loop ends, so it is attached here in the
		// same way.
		if (!listData.isEmpty()) {
			if (item == null) {
				// Level only has 1 iteration
				if (strItem.isEmpty()) {
					// No Parent so add direct to group
					item = group;
				} else {
					item = tnFactory.createParentNode(strItem, "Item", null, listExpand);
					group.add(item);
				}
			}
			item.add(tnFactory.createTreeNode(listData.toArray(new String[1]), strItem + "-Bucket ID", listTitles, listVisible, listTypes));
		}
	}

	/**
	 * Builds the column layout: a hidden integer Bucket ID, a visible Bucket label, then one
	 * visible DOUBLE_0 column per distinct index name, in the order getDistinctValues returns
	 * them. It disposes both the distinct table and the view passed in, so callers must not use
	 * that view afterwards.
	 */
	private void populateColTitles(ConstTable firstTable) {

		Table titles = firstTable.getDistinctValues("index_name");

		resetLists();

		// Bucket ID and Bucket label precede the index columns
		listTitles.add("Bucket ID");
		listVisible.add(false);
		listTypes.add(DataColumnType.INT);
		listTitles.add("Bucket");
		listVisible.add(true);
		listTypes.add(DataColumnType.STRING);
		int iRowCount = titles.getRowCount();
		for (int iRow = 0; iRow < iRowCount; iRow++) {
			listTitles.add(titles.getString(0, iRow));
			listVisible.add(true);
			listTypes.add(DataColumnType.DOUBLE_0);
		}

		titles.dispose();
		firstTable.dispose();
	}
	
	/**
	 * The title, visibility and type lists are replaced rather than cleared, so tree nodes already
	 * given the old list objects are not touched by later additions. listData is only cleared,
	 * because it was copied into an array when it was used.
	 */
	private void resetLists() {
		listTitles = new ArrayList<String>();
		listVisible = new ArrayList<Boolean>();
		listTypes = new ArrayList<DataColumnType>();
		listData.clear();
	}

}
