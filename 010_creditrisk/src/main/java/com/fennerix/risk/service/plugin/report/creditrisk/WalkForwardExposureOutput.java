package com.fennerix.risk.service.plugin.report.creditrisk;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumCreditLiquidity;
import com.fennerix.risk.common.enums.EnumRollUpNetting;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.expmetric.ExposureMetricBase;
import com.fennerix.risk.service.plugin.extension.expmetric.ExposureMetricManager;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.RollUpNettingInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WalkForwardExposureOutput extends OutputReportBase {

    // Columns for type and item levels
	private List<String> typeTitles = null;
	private List<String> itemTitles = null;
	private List<Boolean> typeVisible = null;
	private List<Boolean> itemVisible = null;
	private List<DataColumnType> typeTypes = null;
	private List<DataColumnType> itemTypes = null;
	
	boolean bMax = true;  // max for credit risk, min otherwise
	boolean bShowDetails;  // indicates whether netting pool details are shown
	String sRiskType;      // credit/funding exposure
	private int iNumMetrics = 0;
	
	/* ======================================================================= */
    /*                              Constructors                               */
    /* ======================================================================= */

	public WalkForwardExposureOutput() {
		
		super("WalkForwardExposure");
	}
	
	@Override	
	protected void createParamTable() {
        super.createParamTable();

        // Add risk type and exposure metrics
        tbl_params.addColumn("risk_type", EnumColType.String);
        tbl_params.addColumn("exp_metric1", EnumColType.String);
        tbl_params.addColumn("exp_metric2", EnumColType.String);
        tbl_params.addColumn("exp_metric3", EnumColType.String);
        tbl_params.addColumn("exp_metric4", EnumColType.String);
        tbl_params.addColumn("exp_metric5", EnumColType.String);
        
        // Add roll-up and netting
        tbl_params.addColumn("roll_up_level", EnumColType.String);
        tbl_params.addColumn("netting_pool", EnumColType.String);
    }

	@Override	
	protected void populateParamTable(Configuration configuration) {
		
		super.populateParamTable(configuration);
		
        // Add risk type - credit/liquidity
        tbl_params.setString(tbl_params.getColumnIndex("risk_type"), 0,
        		CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.CREDIT_LIQUIDITY));
        
        // Add exposure metrics
		int i = 1;
 		for (ExposureMetricBase metric : CfgUtilities.extractExposureMetrics(configuration)) {
 			// Metric labels fill exp_metric1 upward. Only five columns exist, so a configuration
 			// returning more metrics would ask for a column that was never created.
 			tbl_params.setString(tbl_params.getColumnIndex("exp_metric" + i++), 0, metric.getLabel());
 		}
        		
        // Add roll-up and netting
        RollUpNettingInfo rollUpNettingInfo= CfgUtilities.getRollUpNettingInfo(configuration, 
        		ConfigurationFieldType.ROLL_UP_NETTING_BASIC);
        if (rollUpNettingInfo != null) {
            EnumRollUpNetting rollUpLevel= rollUpNettingInfo.getRollUpLevel();
            // Both columns stay unset when the configuration has no roll-up and netting info.
            tbl_params.setString(tbl_params.getColumnIndex("roll_up_level"), 0, rollUpLevel.getName());
            tbl_params.setString(tbl_params.getColumnIndex("netting_pool"), 0, rollUpNettingInfo.getNettingPoolName());
        }
	}
	
	@Override	// this version will be called to generate data tree report
	public void asDataTree(DataTreeNodeBase root, TableAdapter adapter) {
		
        // Sort table by Roll-up/Type, Item and date
        adapter.sortColumnsByName("sum_grp_type,sum_grp_item,mat_date", true);
        
		// Get column index of key columns
		int iColType = adapter.getColumnIndex("sum_grp_type");
		int iColItem = adapter.getColumnIndex("sum_grp_item");
		int iColDate = adapter.getColumnIndex("str_date");
		// Metric columns are read by offset from exp_metric1, so exp_metric1..N must be adjacent
		// and in order. With three metrics, columns iColMetric1, iColMetric1+1 and iColMetric1+2 are read.
		int iColMetric1 = adapter.getColumnIndex("exp_metric1");
		int iColCollateral = adapter.getColumnIndex("collateral");
		int iColRisk = adapter.getColumnIndex("risk");
		int iColAgreement = adapter.getColumnIndex("collateral_agreement");
		int iColIntThreshold = adapter.getColumnIndex("int_threshold");
		int iColExtThreshold = adapter.getColumnIndex("ext_threshold");
				
		// Adjust column titles for roll-up level
		adjustColumnTitles();
		
		DataTreeNodeBase olGroup = null, olItem = null;
		String type, item, lastType = "", lastItem = "";
		
		int iRow, iNumRows = adapter.getRowCount();
		for (iRow = 0; iRow < iNumRows; iRow++) {
			type = adapter.getString(iColType, iRow);
			item = adapter.getString(iColItem, iRow);
			
			if (bShowDetails) {
				// The null check forces a group node on the first row even when its type is an
				// empty string, which would otherwise equal the initial lastType.
				if (!type.equals(lastType) || olGroup == null) {   // new Roll-up or Type item, add to data tree.
					olGroup = tnFactory.createTreeNode(new String [] {type}, typeTitles, typeVisible, typeTypes);
					root.add(olGroup);
					lastType = type;
					// Resetting lastItem makes an item that shares a name with the last item of
					// the previous group still get a new node under the new group.
					lastItem = "";      // make sure we add the new item
				}
			}

			// Without details, items are compared across type boundaries, so two consecutive rows
			// with the same item but different types share one node.
			if (!item.equals(lastItem) || olItem == null) {// new Roll-up or Item added, add to data tree.
				olItem = tnFactory.createTreeNode(new String[] {item, 
						RiskConstants.formatDouble(0.0),  // dummy max/min values since they will be updated later
						adapter.getString(iColAgreement, iRow), 			// collateral agreement
						RiskConstants.formatDouble(adapter.getDouble(iColIntThreshold, iRow)),    // internal threshold
						RiskConstants.formatDouble(adapter.getDouble(iColExtThreshold, iRow))    // external threshold						
						},
						itemTitles, itemVisible, itemTypes);
				if (bShowDetails) {
					olGroup.add(olItem);
				} else {
					root.add(olItem);   // just add netting pools to the root
				}
				lastItem = item;
			}
			
			// Add exposure metrics, collateral and at-risk amount
            List<String> valArray= new ArrayList<>();
            valArray.add(adapter.getString(iColDate, iRow));       // date is a string
            for (int i = 0; i < iNumMetrics; i++ ) {
            	valArray.add(RiskConstants.formatDouble(adapter.getDouble(iColMetric1 + i, iRow))); 
            }
            valArray.add(RiskConstants.formatDouble(adapter.getDouble(iColCollateral, iRow))); 
            double d = adapter.getDouble(iColRisk, iRow);
            // The at-risk value is clamped to one side of zero: for credit a value of -5 becomes
            // 0, and otherwise +5 becomes 0.
            valArray.add(RiskConstants.formatDouble(bMax ? Math.max(0.0, d) : Math.min(0.0, d))); 
			
			DataTreeNodeBase olValues = tnFactory.createTreeNode(valArray.toArray(new String [0]));
			// For credit the item node keeps the maximum exposure, otherwise the minimum, matching
			// the clamping above.
			if (bMax) {
				olItem.addMax(olValues, sRiskType, false);
			} else {
				olItem.addMin(olValues, sRiskType, false);
			}
		}
		// Set after the nodes are built, so it affects only later readers of itemTitles.
		itemTitles.set(1,  "Maximum Exp");
	}

	// adjust column titles - for credit and funding exposure
	private void adjustColumnTitles() {
		
		Configuration config = getConfig();

		// Add exposure metrics to column titles
        if (!ExposureMetricManager.getInstance().isInitialized()) {
        	ExposureMetricManager.getInstance().initialize();        
        }
		for (ExposureMetricBase metric : CfgUtilities.extractExposureMetrics(config)) { 
			// Each metric appends a title, a type and a visibility flag, keeping the three factory
			// lists the same length and in column order.
			iNumMetrics++;
			String name = metric.getName();
            tnFactory.getColumnTitles().add(name);    // Just use the metric base name as title, no style
            tnFactory.getColumnTypes().add(DataColumnType.DOUBLE_0);
            tnFactory.getColumnVisibility().add(true);
		}

		// Add collateral to column titles
        tnFactory.getColumnTitles().add("Collateral");
        tnFactory.getColumnTypes().add(DataColumnType.DOUBLE_0);
        tnFactory.getColumnVisibility().add(true);
        
        // Add at-risk metric
        sRiskType = CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.CREDIT_LIQUIDITY);
        // Any risk type other than credit, such as funding or liquidity, switches the report to
        // minimums.
        bMax = sRiskType.equals(EnumCreditLiquidity.CREDIT.getName());
        sRiskType += " Risk";
        tnFactory.getColumnTitles().add(sRiskType);
        tnFactory.getColumnTypes().add(DataColumnType.DOUBLE_0);
        tnFactory.getColumnVisibility().add(true);

        // Add column title for roll-up and netting pool
        String sRollUpLevel = "Roll-Up Level";
        String sNettingPool = "Netting Pool";        
        RollUpNettingInfo rollUpNettingInfo= CfgUtilities.getRollUpNettingInfo(config, ConfigurationFieldType.ROLL_UP_NETTING_BASIC);
        // Without roll-up and netting info, the generic titles are kept.
        if (rollUpNettingInfo != null) {
            sRollUpLevel = rollUpNettingInfo.getRollUpLevel().getName();
            sNettingPool = rollUpNettingInfo.getNettingPoolName();
        }
        bShowDetails = CfgUtilities.getFieldValueAsBoolean(config, ConfigurationFieldType.USER_DEFINED_YES_NO, "Show Netting Pool Details");

        typeTitles = Arrays.asList(new String [] {sRollUpLevel});
        typeVisible = Arrays.asList(new Boolean [] {true});
        typeTypes = Arrays.asList( new DataColumnType [] {DataColumnType.STRING});

        // Position 1 is the max/min value column. asList returns a fixed-size list, so set works
        // here but add does not.
        itemTitles = Arrays.asList(new String [] {bShowDetails ? sNettingPool : sRollUpLevel, sRiskType, "Collateral Agreement", "Int Threshold", "Ext Threshold"});
        itemVisible = Arrays.asList(new Boolean [] {true, true, true, true, true});
        itemTypes = Arrays.asList( new DataColumnType [] {DataColumnType.STRING, DataColumnType.DOUBLE_0, DataColumnType.STRING, DataColumnType.DOUBLE_0, DataColumnType.DOUBLE_0});
	}
}
