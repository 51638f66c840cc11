package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the Delta Bucket Limit tree: index, then bucket, then summary group, then deal, with
 * delta and gamma summed upward.
 */
public class DeltaBucketLimitOutput extends OutputReportBase {

	private List<String> dealTitles;
	private List<Boolean> dealVisible;
	private List<DataColumnType> dealTypes;

	public DeltaBucketLimitOutput() {
		super("DeltaBucketLimit");

		dealTitles = null;
		dealVisible = null;
		dealTypes = null;
	}

	@Override
	protected void createParamTable() {
		super.createParamTable();

		tbl_params.addColumn("currency", EnumColType.String);
		// Stores the number of configured summary groups, not their names.
		tbl_params.addColumn("sum_groups", EnumColType.Int);
	}

	@Override
	protected void populateParamTable(Configuration cfg) {
		super.populateParamTable(cfg);

		{
			int iCol = tbl_params.getColumnIndex("currency");
			tbl_params.setString(iCol, 0, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CURRENCY));

			iCol = tbl_params.getColumnIndex("sum_groups");
			List<SummaryGroupBase> sumGroups = CfgUtilities.getGroupHierarchy(cfg);
			tbl_params.setInt(iCol, 0, sumGroups.size());
		}
	}

	@SuppressWarnings("unchecked")
	public void asDataTree(DataTreeNodeBase rootNode, TableAdapter tData) {
		// Use the first summary group for the node labels
		List<SummaryGroupBase> sumGroups = CfgUtilities.getGroupHierarchy(super.getConfig());
		// No summary group may be configured, which the computing side allows.
		SummaryGroupBase sumGroupBase = sumGroups.isEmpty() ? null : sumGroups.get(0);
		final String sumGroupLabel = sumGroupBase == null ? "" : sumGroupBase.getLabel();

		// Access the total limits
		final double totalDeltaLimit = tData.getDouble("total_delta_limit", 0);
		final double totalGammaLimit = tData.getDouble("total_gamma_limit", 0);
		final double bucketDeltaLimit = tData.getDouble("bucket_delta_limit", 0);
		final double bucketGammaLimit = tData.getDouble("bucket_gamma_limit", 0);

		// Start by grouping index/bucket/summary group/deal level data, to
		// summarise delta and gamma per deal
		TableAdapter tSum = tData.calcByGroup("idx_label, bucket_order, bucket_label, sum_group, deal_num, maturity_date_str", "delta, gamma");
		// Sorting on bucket_order groups rows by bucket date; the loop depends on each index,
		// bucket and summary group being contiguous.
		tSum.sortColumnsByName("idx_label, bucket_order, sum_group, deal_num", true);

		// Access offsets
		final int iDealNumCol = tSum.getColumnIndex("deal_num");
		final int iIdxLabelCol = tSum.getColumnIndex("idx_label");
		final int iSumGroupCol = tSum.getColumnIndex("sum_group");
		final int iDeltaCol = tSum.getColumnIndex("Sum delta");
		final int iGammaCol = tSum.getColumnIndex("Sum gamma");
		final int iBucketLabelCol = tSum.getColumnIndex("bucket_label");
		final int iMatDateStrCol = tSum.getColumnIndex("maturity_date_str");

		// Change the name of the column titles used when creating deal nodes
		adjustColTitles();

		String lastIdxLabel = "";
		String lastBucketLabel = "";
		String lastSumGroup = "";

		DataTreeNodeBase idxNode = null;
		DataTreeNodeBase bucketNode = null;
		DataTreeNodeBase sumGroupNode = null;

		final String[] sumCols = new String[] { "Delta", "Gamma" };

		for (int iRow = 0, iNumRows = tSum.getRowCount(); iRow < iNumRows; iRow++) {
			String idxLabel = tSum.getString(iIdxLabelCol, iRow);
			String bucketLabel = tSum.getString(iBucketLabelCol, iRow);
			String sumGroup = tSum.getString(iSumGroupCol, iRow);

			// New index
			if (!idxLabel.equals(lastIdxLabel) || idxNode == null) {
				// Check if the current summary group needs to be added to
				// the current bucket
				if (sumGroupNode != null) {
					bucketNode.addSum(sumGroupNode, sumCols);
					// Clearing these makes the bucket and summary group checks below open fresh
					// nodes for the new index.
					sumGroupNode = null;
				}

				// Now add the bucket node to the index
				if (bucketNode != null) {
					idxNode.addSum(bucketNode, sumCols);
					bucketNode = null;
				}

				// Index nodes start at zero delta and gamma, with the total limits beside them;
				// child sums fill in the values.
				String[] values = new String[] { idxLabel, RiskConstants.formatDouble(0), RiskConstants.formatDouble(totalDeltaLimit), RiskConstants.formatDouble(0), RiskConstants.formatDouble(totalGammaLimit) };
				idxNode = tnFactory.createIndexServiceNode("Index", RiskConstants.getIndexLabels().getId(idxLabel), values, "Index");
				rootNode.add(idxNode);

				lastIdxLabel = idxLabel;
			}

			// New bucket
			if (!bucketLabel.equals(lastBucketLabel) || bucketNode == null) {
				// Check if the current summary group needs to be added to
				// the current bucket
				if (sumGroupNode != null) {
					bucketNode.addSum(sumGroupNode, sumCols);
					sumGroupNode = null;
				}

				// Now add the bucket node to the index
				if (bucketNode != null) {
					// bucketNode is replaced just below, so it is not cleared here.
					idxNode.addSum(bucketNode, sumCols);
				}

				bucketNode = tnFactory.createTreeNode(
						new String[] { bucketLabel, RiskConstants.formatDouble(0), RiskConstants.formatDouble(bucketDeltaLimit), RiskConstants.formatDouble(0), RiskConstants.formatDouble(bucketGammaLimit) }, "Bucket");

				lastBucketLabel = bucketLabel;
			}

			// New summary group
			if (!sumGroup.equals(lastSumGroup) || sumGroupNode == null) {
				// Check if the current summary group needs to be added to
				// the current bucket
				if (sumGroupNode != null) {
					bucketNode.addSum(sumGroupNode, sumCols);
				}

				sumGroupNode = tnFactory.createTreeNode(
						new String[] {
										sumGroup,
										RiskConstants.formatDouble(0),
										RiskConstants.formatDouble(bucketDeltaLimit),
										RiskConstants.formatDouble(0),
										RiskConstants.formatDouble(bucketGammaLimit) },
						sumGroupLabel);

				lastSumGroup = sumGroup;
			}

			// Add deal
			int iDeal = tSum.getInt(iDealNumCol, iRow);

			String[] values = new String[] { Integer.toString(iDeal),
					// Delta
							RiskConstants.formatDouble(tSum.getDouble(iDeltaCol, iRow)),
					// Gamma
							RiskConstants.formatDouble(tSum.getDouble(iGammaCol, iRow)),
					// Date
							tSum.getString(iMatDateStrCol, iRow) };

			DataTreeNodeBase dealNode = tnFactory.createDealServiceNode("Deal Num", iDeal, values, "Deal Num", dealTitles, dealVisible, dealTypes);
			sumGroupNode.addSum(dealNode, sumCols);
		}

		// Wrap up
		if (sumGroupNode != null) {
			bucketNode.addSum(sumGroupNode, sumCols);
		}

		if (bucketNode != null) {
			idxNode.addSum(bucketNode, sumCols);
		}

	}

	private void adjustColTitles() {
		// Column titles for the deal nodes
		dealTitles = Arrays.asList("Deal Num", "Delta", "Gamma", "Maturity Date");
		dealVisible = Arrays.asList(true, true, true, true);
		dealTypes = Arrays.asList(DataColumnType.INT, DataColumnType.DOUBLE, DataColumnType.DOUBLE, DataColumnType.DATE);
	}

}
