/*
 * Produces the PFE roll-up report: it fills a one-row parameter table from the saved
 * configuration, hands cube and cache building to PFEwithRollUpADS, and renders results as a
 * three-level tree. asDataTree sorts rows by group type, group item and maturity date, then nests
 * date nodes under item nodes under type nodes. adjustColumnTitles, called at the start of
 * asDataTree, sets the confidence-level column titles and builds the title, visibility and type
 * lists for the group nodes. The confidence-level fields are shared state, refreshed by
 * setConfLevels before the parameter table or the titles read them.
 */
package com.fennerix.risk.service.plugin.report.creditrisk;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumRollUpNetting;
import com.fennerix.risk.common.enums.EnumRollUpNettingAdvanced;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.ADSOutputBase;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.RollUpNettingInfo;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/*****************************************************************************************************************
 * Class to generate output for Potential Future Exposure (PFE) With Roll-Up.
 * 
 ****************************************************************************************************************/

public class PFEwithRollUpOutput extends OutputReportBase {
           
    /**
     * Confidence levels as text from the configuration; sConfLevel1 is empty when only one level
     * is configured.
     */
    private String sConfLevel0;
    private String sConfLevel1;
    /**
     * Title of the PFE column and the name handed to addMax; it stays "PFE" if no configuration is
     * available when the tree is built.
     */
    private String sPFECol ="PFE";

    /**
     * Title, visibility and type lists for the type and item nodes; null until adjustColumnTitles
     * runs.
     */
    private List<String> typeTitles = null;
    private List<String> itemTitles = null;
    private List<Boolean> typeVisible = null;
    private List<Boolean> itemVisible = null;
    private List<DataColumnType> typeTypes = null;
    private List<DataColumnType> itemTypes = null;

    /**
     * Constructor
     */
    public PFEwithRollUpOutput() {
        super("PFEwithRollUp");
    }

    @Override
	protected ADSOutputBase getADSOutput( Logger logger ) {
        // Supplies the ADS definition the base class uses to build this report's caches and cubes.
        return new PFEwithRollUpADS(logger);
    }
    
    /**
     * Initialise instance of table used to display column parameters
     */
    @Override
    protected void createParamTable() {
        // Base columns are added first; the nine columns below are all strings and are filled in
        // row 0 by populateParamTable.
        super.createParamTable();
        tbl_params.addColumn("var_method", EnumColType.String); 
        tbl_params.addColumn("var_def", EnumColType.String);
        tbl_params.addColumn("conf_level1", EnumColType.String);
        tbl_params.addColumn("conf_level2", EnumColType.String);
        tbl_params.addColumn("num_trials", EnumColType.String);
        tbl_params.addColumn("num_buckets", EnumColType.String);
        tbl_params.addColumn("roll_up_level", EnumColType.String);
        tbl_params.addColumn("netting_pool", EnumColType.String);
        tbl_params.addColumn("include_epe", EnumColType.String);
    }

    /**
     * Populate instance of table used to display column parameters
     * @param config
     *            saved configuration used to produce report
     */
    @Override
    protected void populateParamTable(Configuration config) {
        super.populateParamTable(config);
        // Must run before the conf_level columns are written, since those read the fields it sets.
        setConfLevels( config );
        tbl_params.setString(tbl_params.getColumnIndex("var_method"), 0, CfgUtilities.getFieldValueAsString(config,
                ConfigurationFieldType.DEAL_VALUATION_METHOD));
        tbl_params.setString(tbl_params.getColumnIndex("var_def"), 0,
                CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.VAR_DEF));

        tbl_params.setString(tbl_params.getColumnIndex("conf_level1"), 0, sConfLevel0);
        tbl_params.setString(tbl_params.getColumnIndex("conf_level2"), 0, sConfLevel1);
        tbl_params.setString(tbl_params.getColumnIndex("num_trials"), 0,
                CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.NUM_TRIALS));
        tbl_params.setString(tbl_params.getColumnIndex("num_buckets"), 0,
                CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.NUM_BUCKETS));

        // include_epe is read from the user-defined checkbox titled "Compute EE/EPE".
        tbl_params.setString(tbl_params.getColumnIndex("include_epe"), 0,
                CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Compute EE/EPE", false));
        RollUpNettingInfo rollUpNettingInfo = CfgUtilities.getRollUpNettingInfo( config, ConfigurationFieldType.ROLL_UP_NETTING );
        // Without roll-up/netting info, the roll_up_level and netting_pool columns are left unset.
        if( rollUpNettingInfo != null  ) {
            EnumRollUpNetting rollUpLevel = rollUpNettingInfo.getRollUpLevel();
            tbl_params.setString(tbl_params.getColumnIndex("roll_up_level"), 0, rollUpLevel.equals(EnumRollUpNettingAdvanced.NONE) ? "" : rollUpLevel.getName());
            tbl_params.setString(tbl_params.getColumnIndex("netting_pool"), 0, rollUpNettingInfo.getNettingPoolName());
        }
    }

    /**
     * This converts the ConstTable data into a hierarchical array of column
     * values. The data is shown to the user in the form of a tree of summary
     * record and its related deals. This is the default representation and may
     * be overridden for any other output representation. The structure of the
     * tree is described by DataColumnTypes which may also be overridden. The
     * behaviour of the tree when displayed to the user is otherwise entirely
     * up the implementation. For example: some nodes may be expandable/collapsible,
     * some nodes may be visually distinguished (style) from other nodes.
     */
    @Override
    public void asDataTree(DataTreeNodeBase rootNode, TableAdapter results) {
        // Make sure the results are sorted by: Summary Group Name, Summary Group Value, Maturity Date
        results.sortColumnsByName("sum_grp_type,sum_grp_item,mat_date", true);

        // Column indexes are looked up once; the date column shown to users is str_date, while
        // sorting uses mat_date.
        int colSumGrpType = results.getColumnIndex("sum_grp_type");
        int colSumGrpItem = results.getColumnIndex("sum_grp_item");
        int colMatDate = results.getColumnIndex("str_date");
        int colBaseMTM = results.getColumnIndex("base_mtm");
        int colExposure1 = results.getColumnIndex("exposure1");
        int colExposure2 = results.getColumnIndex("exposure2");
        int colExpectedExposure = results.getColumnIndex("ee");
        int colEPE = results.getColumnIndex("epe");
        
        // Must run before the loop, because it fills typeTitles and the other lists passed to each
        // group node.
        adjustColumnTitles();
        DataTreeNodeBase summaryRow = null;
        DataTreeNodeBase dealRow = null;
        String summaryGroupType = "";
        String summaryGroupItem = "";

        for( int row=0; row<results.getRowCount(); row++ ) {
            String groupType = results.getString(colSumGrpType, row);
            String groupItem = results.getString(colSumGrpItem, row);
            // A new type node starts whenever sum_grp_type changes; the null check covers a first
            // row whose type is the empty string. Resetting summaryGroupItem forces a fresh item
            // node even if the next item name repeats the last one under the previous type.
            if( !groupType.equals(summaryGroupType) || summaryRow == null ) {
                summaryRow = tnFactory.createTreeNode(
                        new String[] { groupType }, typeTitles, typeVisible, typeTypes );
                rootNode.add(summaryRow);
                summaryGroupType = groupType;
                summaryGroupItem = "";
            }
            if( !groupItem.equals(summaryGroupItem) || dealRow == null ) {
                // Item nodes hold a formatted 0.0 in the column titled sPFECol, the same name
                // handed to addMax below, plus the EPE of the first row in the item.
                dealRow = tnFactory.createTreeNode(
                        new String[] { groupItem, RiskConstants.formatDouble(0.0), RiskConstants.formatDouble(results.getDouble(colEPE, row)) },
                        itemTitles, itemVisible, itemTypes );
                summaryRow.add(dealRow);
                summaryGroupItem = groupItem;
            }
            double baseMTM = results.getDouble(colBaseMTM, row);
            // Exposures and EE go through calculateValues to become non-negative figures; base MTM
            // is shown unchanged.
            double posExposure1 = calculateValues(baseMTM,results.getDouble(colExposure1, row));
            double posExposure2 = calculateValues(baseMTM,results.getDouble(colExposure2, row));
            double posExpectedExposure = calculateValues(baseMTM,results.getDouble(colExpectedExposure, row));
            // Each date node holds the text date, base MTM, both adjusted exposures and the
            // adjusted EE, in that order.
            dealRow.addMax(
                    tnFactory.createTreeNode(new String[] { results.getString(colMatDate, row), RiskConstants.formatDouble(baseMTM),
                            RiskConstants.formatDouble(posExposure1), RiskConstants.formatDouble(posExposure2), RiskConstants.formatDouble(posExpectedExposure)}),
                    sPFECol, false );
        }

        // set works on the fixed-size list returned by Arrays.asList. adjustColumnTitles always
        // runs first, so itemTitles is non-null even when there are no rows.
        itemTitles.set( 1, "Maximum PFE" );
    }

    /**
     * Change the column headings in the output depending on configuration used
     */
    private void adjustColumnTitles() {
        Configuration config = getConfig();
        // With no configuration, the confidence-level titles keep their current values.
        if( config != null ) {
            setConfLevels( config );
            sPFECol = appendText( sConfLevel0 );
            List<String> titles = tnFactory.getColumnTitles();
            // Example: levels "95" and "99" give titles "PFE (95%)" and "PFE (99%)"; positions 2
            // and 3 match where asDataTree puts exposure 1 and exposure 2 in each date node.
            titles.set(2, sPFECol );
            titles.set(3, appendText(sConfLevel1) );
            List<Boolean> visible = tnFactory.getColumnVisibility();
            // The second exposure column is hidden when only one confidence level exists.
            if( sConfLevel1.isEmpty() )
                visible.set(3, false );
        }
        // Defaults used when no roll-up/netting info is found.
        String sGroupType = "Roll-Up Level";
        String sGroupItem = "Netting Pool";
        RollUpNettingInfo rollUpNettingInfo = CfgUtilities.getRollUpNettingInfo( config, ConfigurationFieldType.ROLL_UP_NETTING );
        if( rollUpNettingInfo != null  ) {
            EnumRollUpNetting rollUpLevel = rollUpNettingInfo.getRollUpLevel();
            if( rollUpLevel.equals(EnumRollUpNettingAdvanced.NONE) ) {
                sGroupType = "Summary Group";
                sGroupItem = "Group Item";
            }
            else {
                sGroupType = rollUpLevel.getName();
                sGroupItem = rollUpNettingInfo.getNettingPoolName();
            }
        }
        typeTitles =  Arrays.asList(sGroupType);
        typeVisible = Arrays.asList(true);
        typeTypes =  Arrays.asList(DataColumnType.STRING);
        // The middle item title is sPFECol as set above; asDataTree replaces it with "Maximum PFE"
        // after building the tree.
        itemTitles = Arrays.asList(sGroupItem, sPFECol, "EPE");
        itemVisible = Arrays.asList(true,true,true);
        itemTypes = Arrays.asList(DataColumnType.STRING, DataColumnType.DOUBLE_0, DataColumnType.DOUBLE_0);
    }

    private String appendText( String sConfLevel ) {
        return "PFE (" + sConfLevel + "%)";
    }

    private double calculateValues( double dBase, double dTrade )
    {
        // Returns |base - trade| + base, floored at 0. Example: base 100 with trade 130 or 70
        // gives 130; base -50 with trade -80 gives -20, which is floored to 0.
        return (Math.max(Math.abs(dBase - dTrade) + dBase, 0.0));
    }
    
    private void setConfLevels(Configuration config )
    {
        List<String> confLevels = PFEwithRollUp.getConfLevelsAsString( config );
        // At least one level is required, as index 0 is read without a size check.
        this.sConfLevel0 = confLevels.get(0);
        this.sConfLevel1 = confLevels.size() > 1 ? confLevels.get(1) : "";
    }
}
