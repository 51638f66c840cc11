/*
 * Defines the analytics-store output for the PFE roll-up report: two data-grid caches and two
 * matching OLAP cubes, one for summary rows and one for deal rows. The same result table feeds
 * both caches through opposite filters on sum_grp_type == '~Deal', so summary and deal rows go to
 * separate caches. Cache fields and cube levels or measures share the column-name constants, and
 * those shared names are the only link between a cube and its cache here. getReportParameters
 * turns the saved configuration into header values for the two exposure columns and the roll-up
 * grouping.
 */
package com.fennerix.risk.service.plugin.report.creditrisk;

import com.fennerix.ads.cache.datagridcache.IDataGridCache;
import com.fennerix.ads.cache.datagridcache.metadata.Field;
import com.fennerix.ads.cache.datagridcache.metadata.IField;
import com.fennerix.ads.cache.datagridcache.metadata.TYPES;
import com.fennerix.metadata.enums.DataType;
import com.fennerix.metadata.interfaces.olap.ICube;
import com.fennerix.metadata.interfaces.olap.IDimension;
import com.fennerix.metadata.interfaces.olap.ISchema;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumRollUpNetting;
import com.fennerix.risk.common.enums.EnumRollUpNettingAdvanced;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.ADSOutputBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.RollUpNettingInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/************************************************************************************************************************
 * Class to define the ADS cache and cube for PFE With Roll-Up.
 *
 ***********************************************************************************************************************/
public class PFEwithRollUpADS extends ADSOutputBase {

    /**
     * SUMMARY and DEAL serve both as the cube names and as the suffix of the cache names, so a
     * change here renames the cube and its cache together.
     */
    private static final String SUMMARY = "SummaryLevelDetails";
    private static final String DEAL = "DealLevelDetails";
    /**
     * Each *_COL value is used as a cache field name and again as the column of a cube level or
     * measure; both uses must stay spelled the same.
     */
    private static final String ROLL_UP_COL = "RollUpLevel";
    private static final String NETTING_POOL_COL = "NettingPool";
    private static final String MAT_DATE_COL = "MaturityDate";
    private static final String JULIAN_DATE_COL = "JulianDate";
    private static final String BASE_MTM_COL = "BaseMTM";
    private static final String EXPOSURE_1_COL = "Exposure1";
    private static final String EXPOSURE_2_COL = "Exposure2";
    private static final String EE_COL = "EE";
    private static final String EPE_COL = "EPE";
    private static final String NEG_EE_COL = "NegativeEE";
    private static final String EFF_EE_COL = "EffectiveEE";
    private static final String EFF_EPE_COL = "EffectiveEPE";
    private static final String DEAL_NUM_COL = "DealNum";
    /**
     * Dimension names; DATE_DIMENSION is reused by both cubes.
     */
    private static final String GRP_DIMENSION = "Roll-Up/Netting";
    private static final String DATE_DIMENSION = "Maturity Date";
    private static final String DEAL_DIMENSION = "Deal";
    /**
     * The *_TITLE values are display captions for levels, measures and report parameters; none of
     * them is stored in a cache.
     */
    private static final String ROLL_UP_TITLE = "Roll-Up Level";
    private static final String NETTING_POOL_TITLE = "Netting Pool";
    private static final String MAT_DATE_TITLE = "Maturity Date";
    private static final String DEAL_NUM_TITLE = "Deal Num";
    private static final String BASE_MTM_TITLE = "Base MTM";
    private static final String EXPOSURE_1_TITLE = "Exposure 1";
    private static final String EXPOSURE_2_TITLE = "Exposure 2";
    private static final String EE_TITLE = "Expected Exposure";
    private static final String EPE_TITLE = "Expected Positive Exposure";
    private static final String NEG_EE_TITLE = "Negative Expected Exposure";
    private static final String EFF_EE_TITLE = "Effective EE";
    private static final String EFF_EPE_TITLE = "Effective EPE";

    /**
     * Constructor
     * @param logger used for logging from ADS calls
     */
    public PFEwithRollUpADS(Logger logger) {
        // PREFIX, used below to build the cache names, is inherited from ADSOutputBase rather than
        // set in this class.
        super("PFEwithRollUp", "PFR", logger);
    }

    /**
     * Define the cubes
     */
    @Override
    protected void addCubesToSchema (ISchema schema) throws Exception {
        // Summary cube is defined before the deal cube; each method returns without adding
        // anything if createCube gives null.
        createSummaryCube(schema);
        createDealCube(schema);
    }

    @Override
    public void createAndPopulateADSCache(TableAdapter data) throws Exception {
        // Both caches read the same table adapter through disjoint row filters; an exception while
        // building the summary cache means the deal cache is never built.
        createSummaryCache(data);
        createDealCache(data);
    }

    @Override
    protected List<ReportParameter> getReportParameters(final SavedConfiguration configuration) {
        List<ReportParameter> result = new ArrayList<ReportParameter>();

        // At least one confidence level is required, since index 0 is read without a size check; a
        // missing second level yields an empty Exposure 2 value. Example: levels "95" and "99"
        // give "95%" and "99%".
        List<String> confLevels = PFEwithRollUp.getConfLevelsAsString(configuration.getConfiguration());
        result.add(new ReportParameter(EXPOSURE_1_TITLE, EXPOSURE_1_COL, DataType.String, confLevels.get(0) + "%"));
        result.add(new ReportParameter(EXPOSURE_2_TITLE, EXPOSURE_2_COL, DataType.String,
                confLevels.size() > 1 ? confLevels.get(1) + "%" : ""));
        // Roll-up and netting values stay empty strings when the configuration has no
        // roll-up/netting entry.
        String sRollUpLevel = "";
        String sNettingPool = "";
        RollUpNettingInfo rollUpNettingInfo = 
        		CfgUtilities.getRollUpNettingInfo(configuration.getConfiguration(), ConfigurationFieldType.ROLL_UP_NETTING );
        if( rollUpNettingInfo != null  ) {
            EnumRollUpNetting rollUpLevel = rollUpNettingInfo.getRollUpLevel();
            sRollUpLevel = rollUpLevel.equals(EnumRollUpNettingAdvanced.NONE) ? "" : rollUpLevel.getName();
            sNettingPool = rollUpNettingInfo.getNettingPoolName();
        }
        result.add(new ReportParameter(ROLL_UP_TITLE, ROLL_UP_COL, DataType.String, sRollUpLevel));
        result.add(new ReportParameter(NETTING_POOL_TITLE, NETTING_POOL_COL, DataType.String, sNettingPool));
        return result;
    }

    /**
     * Create data cache for the report
     * @param data table with report data 
     * @throws Exception
     */
    private void createSummaryCache(TableAdapter data) throws Exception
    {
        // Cache name is PREFIX followed by "_SummaryLevelDetails"; the field order here must match
        // the order in which values are added to each row below.
        String cacheName = PREFIX + "_" + SUMMARY;
        // Fields flagged true are the Dataset ID, grouping and date columns; every numeric measure
        // is flagged false.
        IDataGridCache cache = createDataCache(cacheName,
                new IField[] {
                        new Field("DataSetId", TYPES.LONG, true),
                        new Field(ROLL_UP_COL, TYPES.STRING, true),
                        new Field(NETTING_POOL_COL, TYPES.STRING, true),
                        new Field(MAT_DATE_COL, TYPES.STRING, true),
                        new Field(JULIAN_DATE_COL, TYPES.LONG, true),
                        new Field(BASE_MTM_COL, TYPES.DOUBLE, false),
                        new Field(EXPOSURE_1_COL, TYPES.DOUBLE, false),
                        new Field(EXPOSURE_2_COL, TYPES.DOUBLE, false),
                        new Field(EE_COL, TYPES.DOUBLE, false),
                        new Field(EPE_COL, TYPES.DOUBLE, false),
                        new Field(NEG_EE_COL, TYPES.DOUBLE, false),
                        new Field(EFF_EE_COL, TYPES.DOUBLE, false),
                        new Field(EFF_EPE_COL, TYPES.DOUBLE, false)
                }
        );

        RiskConstants.logMessage(logger, "Populating Cache: " + cacheName, EnumLogLevel.DEBUG);
        // Only non-deal rows are read. The view's column order fixes the colNum positions:
        // sum_grp_type feeds RollUpLevel, sum_grp_item feeds NettingPool, str_date the text
        // maturity date and mat_date the Julian date.
        ConstTable table = data.createConstView("sum_grp_type,sum_grp_item,str_date,mat_date,base_mtm,exposure1,exposure2,ee,epe,neg_ee,eff_ee,eff_epe", "[sum_grp_type] != '~Deal'");
        List<List<Object>> objectLists = new ArrayList<List<Object>>();
        List<Object> objects;
        int colNum;
        // colNum restarts at 0 for every row and walks the view columns in step with the field
        // list, so adding a column means changing the view string, the field array and this
        // sequence together.
        for( int i=0; i<table.getRowCount(); i++ ) {
            colNum = 0;
            objects = new ArrayList<Object>();
            // Every row is stamped with iUniqueID, so all rows written by one run share one
            // DataSetId.
            objects.add(Long.valueOf(iUniqueID));  //Dataset ID
            objects.add(table.getString(colNum++,i));  //Roll-up Level
            objects.add(table.getString(colNum++,i));  //Netting Pool
            objects.add(table.getString(colNum++,i));  //Maturity Date
            objects.add(table.getInt(colNum++,i));  //Julian Date
            objects.add(table.getDouble(colNum++,i));  //Base MTM
            objects.add(table.getDouble(colNum++,i));  //Exposure 1
            objects.add(table.getDouble(colNum++,i));  //Exposure 2
            objects.add(table.getDouble(colNum++,i));  //Expected Exposure
            objects.add(table.getDouble(colNum++,i));  //Expected Positive Exposure
            objects.add(table.getDouble(colNum++,i));  //Negative Expected Exposure
            objects.add(table.getDouble(colNum++,i));  //Effective EE
            objects.add(table.getDouble(colNum++,i));  //Effective EPE
            
            // The batch is flushed before the current row is added: at i=10 the list holds rows
            // 0-9, at i=21 rows 10-20, so the first putAll gets 10 rows and later ones 11. With 25
            // rows, putAll receives 10, then 11, then the 4 left over for the final flush.
            if( (i%11) == 10 ) {
                cache.putAll(objectLists);
                objectLists.clear();
            }
            objectLists.add(objects);
        }
        // Sends the remainder; an empty view skips this and puts nothing into the cache.
        if (!objectLists.isEmpty()) {
            cache.putAll(objectLists);
            objectLists.clear();
        }
    }

    /**
     * Create data cache for the report
     * @param data table with report data 
     * @throws Exception
     */
    private void createDealCache(TableAdapter data) throws Exception
    {
        // The deal cache mirrors the summary cache but replaces the two grouping fields with a
        // single DealNum key.
        String cacheName = PREFIX + "_" + DEAL;
        IDataGridCache cache = createDataCache(cacheName,
                new IField[] {
                        new Field("DataSetId", TYPES.LONG, true),
                        new Field(DEAL_NUM_COL, TYPES.LONG, true),
                        new Field(MAT_DATE_COL, TYPES.STRING, true),
                        new Field(JULIAN_DATE_COL, TYPES.LONG, true),
                        new Field(BASE_MTM_COL, TYPES.DOUBLE, false),
                        new Field(EXPOSURE_1_COL, TYPES.DOUBLE, false),
                        new Field(EXPOSURE_2_COL, TYPES.DOUBLE, false),
                        new Field(EE_COL, TYPES.DOUBLE, false),
                        new Field(EPE_COL, TYPES.DOUBLE, false),
                        new Field(NEG_EE_COL, TYPES.DOUBLE, false),
                        new Field(EFF_EE_COL, TYPES.DOUBLE, false),
                        new Field(EFF_EPE_COL, TYPES.DOUBLE, false)
                }
        );

        RiskConstants.logMessage(logger, "Populating Cache: " + cacheName, EnumLogLevel.DEBUG);
        // Get rows where sum_grp_type is set to ~Deal
        ConstTable table = data.createConstView("sum_grp_item,str_date,mat_date,base_mtm,exposure1,exposure2,ee,epe,neg_ee,eff_ee,eff_epe", "[sum_grp_type] == '~Deal'");
        List<List<Object>> objectLists = new ArrayList<List<Object>>();
        List<Object> objects;
        int colNum;
        // This view starts at sum_grp_item, so colNum 0 is the deal number here rather than the
        // roll-up level as in the summary cache.
        for( int i=0; i<table.getRowCount(); i++ ) {
            colNum = 0;
            objects = new ArrayList<Object>();
            objects.add(Long.valueOf(iUniqueID));  //Dataset ID
            // For deal rows sum_grp_item holds the deal number as text; Integer.parseInt throws
            // NumberFormatException on a non-numeric value, which ends the whole cache load.
            objects.add(Integer.parseInt(table.getString(colNum++,i)));  //Deal Num
            objects.add(table.getString(colNum++,i));  //Maturity Date
            objects.add(table.getInt(colNum++,i));  //Julian Date
            objects.add(table.getDouble(colNum++,i));  //Base MTM
            objects.add(table.getDouble(colNum++,i));  //Exposure 1
            objects.add(table.getDouble(colNum++,i));  //Exposure 2
            objects.add(table.getDouble(colNum++,i));  //Expected Exposure
            objects.add(table.getDouble(colNum++,i));  //Expected Positive Exposure
            objects.add(table.getDouble(colNum++,i));  //Negative Expected Exposure
            objects.add(table.getDouble(colNum++,i));  //Effective EE
            objects.add(table.getDouble(colNum++,i));  //Effective EPE
            
            // Same batching as the summary cache: 10 rows in the first putAll, then 11 per call,
            // with the remainder flushed after the loop.
            if( (i%11) == 10 ) {
                cache.putAll(objectLists);
                objectLists.clear();
            }
            objectLists.add(objects);
        }
        if (!objectLists.isEmpty()) {
            cache.putAll(objectLists);
            objectLists.clear();
        }
    }

    /**
     * Define SummaryLevelDetails cube in schema
     * @param schema ADS schema object
     * @throws Exception
     */
    private void createSummaryCube(ISchema schema) throws Exception
    {
        // createCube may return null, in which case no dimensions or measures are added.
        ICube cube = createCube(schema, SUMMARY);
        if (cube == null) return;

        // Roll-up level is added before netting pool, making it the upper level of this degenerate
        // dimension.
        IDimension grpDimension = olapObjectFactory.createDegenerateDimension(GRP_DIMENSION);
        grpDimension.addLevel( olapObjectFactory.createLevel(ROLL_UP_TITLE, ROLL_UP_COL, DataType.String) );
        grpDimension.addLevel( olapObjectFactory.createLevel(NETTING_POOL_TITLE, NETTING_POOL_COL, DataType.String) );
        cube.addDimension(grpDimension);

        IDimension matDateDimension = olapObjectFactory.createDegenerateDimension(DATE_DIMENSION);
        // createSortableLevel receives both the text maturity date and the Julian date column,
        // which the cache stores next to it in numeric form.
        matDateDimension.addLevel( createSortableLevel(MAT_DATE_TITLE, MAT_DATE_COL, JULIAN_DATE_COL, DataType.String) );
        cube.addDimension(matDateDimension);

        // Every measure aggregates with MAX except Negative EE, which uses MIN, so rolling up
        // keeps the largest exposures and the most negative expected exposure.
        cube.addMeasure(olapObjectFactory.createMeasure(BASE_MTM_TITLE, BASE_MTM_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(EXPOSURE_1_TITLE, EXPOSURE_1_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(EXPOSURE_2_TITLE, EXPOSURE_2_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(EE_TITLE, EE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(EPE_TITLE, EPE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(NEG_EE_TITLE, NEG_EE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MIN.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(EFF_EE_TITLE, EFF_EE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(EFF_EPE_TITLE, EFF_EPE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX.getValue()));
    }

    /**
     * Define DealLevelDetails cube in schema
     * @param schema ADS schema object
     * @throws Exception
     */
    private void createDealCube(ISchema schema) throws Exception
    {
        ICube cube = createCube(schema, DEAL);
        if (cube == null) return;

        //Create a degenerate dimension for Deal
        IDimension dealDimension = olapObjectFactory.createDegenerateDimension(DEAL_DIMENSION);
        // Deal numbers are declared as Integer, in line with the parseInt in createDealCache.
        dealDimension.addLevel( olapObjectFactory.createLevel(DEAL_NUM_TITLE, DEAL_NUM_COL, DataType.Integer) );
        cube.addDimension(dealDimension);

        IDimension matDateDimension = olapObjectFactory.createDegenerateDimension(DATE_DIMENSION);
        matDateDimension.addLevel( createSortableLevel(MAT_DATE_TITLE, MAT_DATE_COL, JULIAN_DATE_COL, DataType.String) );
        cube.addDimension(matDateDimension);
        
        // Measures match the summary cube exactly, including MIN for Negative EE.
        cube.addMeasure(olapObjectFactory.createMeasure(BASE_MTM_TITLE, BASE_MTM_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(EXPOSURE_1_TITLE, EXPOSURE_1_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(EXPOSURE_2_TITLE, EXPOSURE_2_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(EE_TITLE, EE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(EPE_TITLE, EPE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(NEG_EE_TITLE, NEG_EE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MIN.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(EFF_EE_TITLE, EFF_EE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX.getValue()));
        cube.addMeasure(olapObjectFactory.createMeasure(EFF_EPE_TITLE, EFF_EPE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX.getValue()));
    }
}
