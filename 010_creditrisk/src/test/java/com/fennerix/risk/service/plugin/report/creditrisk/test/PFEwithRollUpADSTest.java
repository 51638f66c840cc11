/*
 * Checks that, after a one-time setup loads a PFE-with-roll-up report configuration and two output
 * tables, the analytic data store holds the expected cubes, data-grid caches, cached rows and
 * directory entities for that report. The static setUp runs first and fills inherited state
 * (schema, domain, the UNIQUE_ID and FILE_NAME values) that the tests then only read. Cube and
 * cache names are built from one acronym plus a cube name. The column constants below are shared
 * by the cube, cache and entity checks, so renaming a column means changing one constant here.
 */
package com.fennerix.risk.service.plugin.report.creditrisk.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fennerix.ads.cache.CacheManager;
import com.fennerix.ads.cache.datagridcache.IDataGridCache;
import com.fennerix.ads.cache.datagridcache.metadata.TYPES;
import com.fennerix.ads.filter.EqualsFilter;
import com.fennerix.directory.impl.Directory;
import com.fennerix.metadata.enums.DataType;
import com.fennerix.metadata.interfaces.directory.IDirectory;
import com.fennerix.metadata.interfaces.directory.IEntity;
import com.fennerix.metadata.interfaces.directory.IEntityType;
import com.fennerix.metadata.interfaces.directory.IPropertyDefinition;
import com.fennerix.metadata.interfaces.olap.ICube;
import com.fennerix.openrisk.application.Application;
import com.fennerix.risk.service.plugin.report.ADSOutputBase;
import com.fennerix.risk.service.plugin.report.creditrisk.PFEwithRollUpADS;
import com.fennerix.risk.service.plugin.report.test.ADSTestBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test ADS Cubes and Caches for PFE with Roll Up
 * For information on testing ADS Output see @link{ADSTestBase}
 */
public class PFEwithRollUpADSTest extends ADSTestBase {
    /**
     * Prefix of each data source and cache name looked up here: ACRONYM + "_" + SUMMARY_CUBE gives
     * "PFR_SummaryLevelDetails".
     */
    private static final String ACRONYM = "PFR";

    /**
     * Cube names looked up in the schema. The cache tests show the summary cube keyed by roll-up
     * level and netting pool, and the deal cube keyed by deal number.
     */
    private static final String SUMMARY_CUBE = "SummaryLevelDetails";
    private static final String DEAL_CUBE = "DealLevelDetails";

    /**
     * Column names as stored in the caches and entity properties. They differ from the display
     * titles further down, and each check pairs a title with its column.
     */
    private static final String ROLL_UP_COL = "RollUpLevel";
    private static final String NETTING_POOL_COL = "NettingPool";
    private static final String MAT_DATE_COL = "MaturityDate";
    /**
     * Second column handed to the maturity dimension check; both caches store it as a LONG key
     * field next to the string MaturityDate label.
     */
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
     * Display names for dimensions, levels and measures. GRP_DIMENSION is the one dimension given
     * two levels, roll-up level and then netting pool.
     */
    private static final String GRP_DIMENSION = "Roll-Up/Netting";
    private static final String DEAL_DIMENSION = "Deal";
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

    
    @BeforeClass
    public static void setUp() throws Exception {
        // The session is set before commonSetup so that the inherited setup runs with an attached
        // application session already in place.
        RiskConstants.setSession(Application.getInstance().attach());
        // The report instance is built with a null argument and passed to commonSetup along with
        // its name, the configuration file, and the small and large output tables.
        commonSetup(new PFEwithRollUpADS(null), "PFEwithRollUp", 
                "creditrisk/test/PFEwithRollUpConfig.xml", 
                "creditrisk/test/PFEwithRollUpOutputTableSmall.xml",
                "creditrisk/test/PFEwithRollUpOutputTableLarge.xml");
    }
    
    /**
     * Supplies the base class with the hierarchies expected from the report parameters. There are
     * four, each with a single String level whose title is also the hierarchy name, for example
     * "Exposure 1" over column Exposure1. Exposure1 and Exposure2 are String levels here even
     * though the caches store columns of the same names as doubles.
     */
    @Override
    protected Collection<HierarchyInfo> testReportHierarchy() {
        final Collection<HierarchyInfo> hierarchies = new ArrayList<>();
        
        HierarchyInfo h1 = new HierarchyInfo(EXPOSURE_1_TITLE);
        h1.addLevel(new LevelInfo(EXPOSURE_1_TITLE, EXPOSURE_1_COL, DataType.String));
        hierarchies.add(h1);

        HierarchyInfo h2 = new HierarchyInfo(EXPOSURE_2_TITLE);
        h2.addLevel(new LevelInfo(EXPOSURE_2_TITLE, EXPOSURE_2_COL, DataType.String));
        hierarchies.add(h2);

        HierarchyInfo h3 = new HierarchyInfo(ROLL_UP_TITLE);
        h3.addLevel(new LevelInfo(ROLL_UP_TITLE, ROLL_UP_COL, DataType.String));
        hierarchies.add(h3);

        HierarchyInfo h4 = new HierarchyInfo(NETTING_POOL_TITLE);
        h4.addLevel(new LevelInfo(NETTING_POOL_TITLE, NETTING_POOL_COL, DataType.String));
        hierarchies.add(h4);

        return hierarchies;
    }
    
    /**
     * Verifies the summary cube's shape: data source PFR_SummaryLevelDetails, four dimensions, the
     * Roll-Up/Netting group dimension with its two levels, the maturity dimension paired with
     * JulianDate, and exactly eight numeric measures.
     */
    @Test
    public void testCubeSummaryDetails() {
        final ICube cube = schema.getCube(SUMMARY_CUBE);
        assertNotNull("Cube not found: '" + SUMMARY_CUBE + "'", cube);
        assertEquals(ACRONYM + "_" + SUMMARY_CUBE, cube.getDataSourceName());
        assertEquals(4, cube.getDimensions().size());

        testDataSetHierarchy(cube);

        // Any hierarchies in the config file?
        testReportParamsHierarchy(cube);

        // Any degenerate dimensions (no shared dims for PFE with RU)
        final List<LevelInfo> groupLevels = new ArrayList<>();
        // Levels are passed roll-up first and netting pool second, and the helper receives them in
        // that list order.
        groupLevels.add(new LevelInfo(ROLL_UP_TITLE, ROLL_UP_COL, DataType.String));
        groupLevels.add(new LevelInfo(NETTING_POOL_TITLE, NETTING_POOL_COL, DataType.String));
        testDegenerateDimensionDefaultHierarchy(cube, GRP_DIMENSION, groupLevels);

        // Maturity date
        testSortableDimension(cube, MAT_DATE_TITLE, MAT_DATE_TITLE, MAT_DATE_COL, JULIAN_DATE_COL, DataType.String);
        
        // 8 measures - all with MAX aggregation, except for NegativeEE
        assertEquals(8, cube.getMeasures().size());
        // NegativeEE is the only measure checked with MIN; the other seven use MAX. The NegativeEE
        // values in the data tests are large negatives, so the check requires the most negative
        // value to be kept when rows roll up.
        testMeasure(cube, BASE_MTM_TITLE, BASE_MTM_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX);
        testMeasure(cube, EXPOSURE_1_TITLE, EXPOSURE_1_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX);
        testMeasure(cube, EXPOSURE_2_TITLE, EXPOSURE_2_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX);
        testMeasure(cube, EE_TITLE, EE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX);
        testMeasure(cube, EPE_TITLE, EPE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX);
        testMeasure(cube, NEG_EE_TITLE, NEG_EE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MIN);
        testMeasure(cube, EFF_EE_TITLE, EFF_EE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX);
        testMeasure(cube, EFF_EPE_TITLE, EFF_EPE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX);
    }
    
    /**
     * Has the same maturity dimension and the same eight measures as the summary cube. The
     * two-level group dimension is replaced by a single-level Deal dimension typed Integer, while
     * the deal cache stores DealNum as a LONG.
     */
    @Test
    public void testCubeDealLevelDetails() {
        final ICube cube = schema.getCube(DEAL_CUBE);
        assertNotNull("Cube not found: '" + DEAL_CUBE + "'", cube);
        assertEquals(ACRONYM + "_" + DEAL_CUBE, cube.getDataSourceName());
        assertEquals(4, cube.getDimensions().size());

        testDataSetHierarchy(cube);

        // Any hierarchies in the config file?
        testReportParamsHierarchy(cube);

        // Any degenerate dimensions (no shared dims for PFE with RU)
        testDegenerateDimension(cube, DEAL_DIMENSION, DEAL_NUM_TITLE, DEAL_NUM_COL, DataType.Integer);

        // Maturity date
        testSortableDimension(cube, MAT_DATE_TITLE, MAT_DATE_TITLE, MAT_DATE_COL, JULIAN_DATE_COL, DataType.String);

        // 8 measures - all with MAX aggregation, except for NegativeEE
        assertEquals(8, cube.getMeasures().size());
        testMeasure(cube, BASE_MTM_TITLE, BASE_MTM_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX);
        testMeasure(cube, EXPOSURE_1_TITLE, EXPOSURE_1_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX);
        testMeasure(cube, EXPOSURE_2_TITLE, EXPOSURE_2_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX);
        testMeasure(cube, EE_TITLE, EE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX);
        testMeasure(cube, EPE_TITLE, EPE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX);
        testMeasure(cube, NEG_EE_TITLE, NEG_EE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MIN);
        testMeasure(cube, EFF_EE_TITLE, EFF_EE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX);
        testMeasure(cube, EFF_EPE_TITLE, EFF_EPE_COL, DataType.Numeric, ADSOutputBase.Aggregator.MAX);
    }
    
    @Test
    public void testCacheSummaryDetails() throws Exception {
        // The cache is found by the same name the cube tests expect as the cube's data source, so
        // a cube and its cache share one name.
        final IDataGridCache cache = CacheManager.findDataGridCache(ACRONYM + "_" + SUMMARY_CUBE);
        assertNotNull(cache);
        assertEquals(13, cache.getFieldNames().length);

        // Expects 13 fields: five with the flag true, followed by eight doubles with the flag
        // false. The five flagged fields are exactly the five values the data test uses as a row
        // key, with DataSetId first so that rows of both loaded data sets share one cache.
        testField(cache, "DataSetId", TYPES.LONG, true);
        testField(cache, ROLL_UP_COL, TYPES.STRING, true);
        testField(cache, NETTING_POOL_COL, TYPES.STRING, true);
        testField(cache, MAT_DATE_COL, TYPES.STRING, true);
        testField(cache, JULIAN_DATE_COL, TYPES.LONG, true);

        testField(cache, BASE_MTM_COL, TYPES.DOUBLE, false);
        testField(cache, EXPOSURE_1_COL, TYPES.DOUBLE, false);
        testField(cache, EXPOSURE_2_COL, TYPES.DOUBLE, false);
        testField(cache, EE_COL, TYPES.DOUBLE, false);
        testField(cache, EPE_COL, TYPES.DOUBLE, false);
        testField(cache, NEG_EE_COL, TYPES.DOUBLE, false);
        testField(cache, EFF_EE_COL, TYPES.DOUBLE, false);
        testField(cache, EFF_EPE_COL, TYPES.DOUBLE, false);
    }
    
    @Test
    public void testCacheDealLevelDetails() throws Exception {
        // Expects 12 fields: four flagged key fields (DataSetId, DealNum, MaturityDate,
        // JulianDate) plus the same eight doubles. DealNum takes the place of the summary cache's
        // two string keys.
        final IDataGridCache cache = CacheManager.findDataGridCache(ACRONYM + "_" + DEAL_CUBE);
        assertNotNull(cache);
        assertEquals(12, cache.getFieldNames().length);

        testField(cache, "DataSetId", TYPES.LONG, true);
        testField(cache, DEAL_NUM_COL, TYPES.LONG, true);
        testField(cache, MAT_DATE_COL, TYPES.STRING, true);
        testField(cache, JULIAN_DATE_COL, TYPES.LONG, true);

        testField(cache, BASE_MTM_COL, TYPES.DOUBLE, false);
        testField(cache, EXPOSURE_1_COL, TYPES.DOUBLE, false);
        testField(cache, EXPOSURE_2_COL, TYPES.DOUBLE, false);
        testField(cache, EE_COL, TYPES.DOUBLE, false);
        testField(cache, EPE_COL, TYPES.DOUBLE, false);
        testField(cache, NEG_EE_COL, TYPES.DOUBLE, false);
        testField(cache, EFF_EE_COL, TYPES.DOUBLE, false);
        testField(cache, EFF_EPE_COL, TYPES.DOUBLE, false);
    }
    
    @SuppressWarnings({  "unchecked", "rawtypes" })
    @Test
    public void testDataSummaryDetails() throws Exception {
        // A row lookup takes the five key values in the order of the flagged fields above. It
        // returns the key values followed by eight measures, which is why each expected array is
        // the key list with the measure values appended.
        final IDataGridCache cache = CacheManager.findDataGridCache(ACRONYM + "_" + SUMMARY_CUBE);

        // Sizes
        assertEquals(12,  cache.get(new EqualsFilter("DataSetId", UNIQUE_ID_SMALL)).size());
        // The small count of 12 equals the keys sampled below: two roll-up levels, each with a "*
        // Overall *" pool and one named pool, times three maturities (2 x 2 x 3 = 12). The large
        // data set is only counted.
        assertEquals(104, cache.get(new EqualsFilter("DataSetId", UNIQUE_ID_LARGE)).size());
        
        // Sample rows
        final List<Object> keys = new ArrayList<>();
        // One keys list is reused for every lookup: index 0 DataSetId, 1 RollUpLevel, 2
        // NettingPool, 3 MaturityDate, 4 JulianDate. Each step overwrites only some positions, so
        // the set calls must also restore any position left over from the previous block.
        keys.add(Long.valueOf(UNIQUE_ID_SMALL));
        keys.add("Harbor Crest Bank");
        // For both roll-up levels sampled, the rows keyed by "* Overall *" expect the same
        // measures as the rows keyed by the named netting pool.
        keys.add("* Overall *");
        keys.add("0m");
        keys.add(Long.valueOf(41878L));

        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-186754657.82, -186754657.82, -186754657.82, 0.0, 0.0, -186754657.82, 0.0, 0.0}),
                cache.get(keys).toArray());

        // The maturity label and its JulianDate value change together, because both are part of
        // the key. For example, "1m" goes with 41909.
        keys.set(3, "1m");
        keys.set(4, 41909L);
        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-187769566.26, -186100196.103264, -185645710.174656  , 0.0, 0.0, -187769566.26, 0.0, 0.0}),
                cache.get(keys).toArray());

        keys.set(3, "2m");
        keys.set(4, 41939L);
        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-188796577.24, -186471716.028568, -185916268.816291  , 0.0, 0.0, -188796577.24, 0.0, 0.0}),
                cache.get(keys).toArray());
        
        // Changing the netting pool also resets maturity and JulianDate to the 0m pair, since
        // indexes 3 and 4 still hold the 2m values.
        keys.set(2, "HARBOR CREST BANK - LE");
        keys.set(3, "0m");
        keys.set(4, 41878L);

        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-186754657.82, -186754657.82, -186754657.82, 0.0, 0.0, -186754657.82, 0.0, 0.0}),
                cache.get(keys).toArray());

        keys.set(3, "1m");
        keys.set(4, 41909L);
        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-187769566.26, -186100196.103264, -185645710.174656  , 0.0, 0.0, -187769566.26, 0.0, 0.0}),
                cache.get(keys).toArray());

        keys.set(3, "2m");
        keys.set(4, 41939L);
        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-188796577.24, -186471716.028568, -185916268.816291  , 0.0, 0.0, -188796577.24, 0.0, 0.0}),
                cache.get(keys).toArray());

        // Now check rows for the external party
        
        keys.set(1, "EXTERNAL_SAMPLE");
        // Switching the roll-up level to EXTERNAL_SAMPLE also needs the pool set back to "*
        // Overall *" and the maturity back to 0m, because indexes 2 to 4 still hold the last
        // Harbor Crest key values.
        keys.set(2, "* Overall *");
        keys.set(3, "0m");
        keys.set(4, 41878L);

        // Unlike the Harbor Crest rows, this roll-up expects non-zero values in the fifth and
        // eighth measure positions at 0m.
        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-3400414.53, -3400414.53, -3400414.53, 0.0, 190821.093366, -3400414.53, 0.0, 192617.699255}),
                cache.get(keys).toArray());

        keys.set(3, "1m");
        keys.set(4, 41909L);
        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-3418893.91, -1601014.643749, -1168230.655287, 0.0, 0.0, -3418893.91, 0.0, 0.0}),
                cache.get(keys).toArray());

        keys.set(3, "2m");
        keys.set(4, 41939L);
        // In this row the expected sixth value, -3437602.593179, equals the first, -3437593.64,
        // minus the fourth and seventh value, 8.953179.
        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-3437593.64, -821624.505226, -192221.613595, 8.953179, 0.0, -3437602.593179, 8.953179, 0.0}),
                cache.get(keys).toArray());
        
        keys.set(2, "EXTERNAL_LEGAL_ENTITY");
        keys.set(3, "0m");
        keys.set(4, 41878L);

        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-3400414.53, -3400414.53, -3400414.53, 0.0, 190821.093366, -3400414.53, 0.0, 192617.699255}),
                cache.get(keys).toArray());

        keys.set(3, "1m");
        keys.set(4, 41909L);
        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-3418893.91, -1601014.643749, -1168230.655287, 0.0, 0.0, -3418893.91, 0.0, 0.0}),
                cache.get(keys).toArray());

        keys.set(3, "2m");
        keys.set(4, 41939L);
        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-3437593.64, -821624.505226, -192221.613595, 8.953179, 0.0, -3437602.593179, 8.953179, 0.0}),
                cache.get(keys).toArray());
        
    }

    @SuppressWarnings({  "unchecked", "rawtypes" })
    @Test
    public void testDataDealLevelDetails() throws Exception {
        // Deal-level rows use a four-part key: DataSetId, DealNum, MaturityDate and JulianDate, in
        // the order of the flagged fields in the deal cache test.
        final IDataGridCache cache = CacheManager.findDataGridCache(ACRONYM + "_" + DEAL_CUBE);

        // Sizes
        assertEquals(6,  cache.get(new EqualsFilter("DataSetId", UNIQUE_ID_SMALL)).size());
        // The small count of 6 equals the keys sampled below: two deals times three maturities (2
        // x 3 = 6).
        assertEquals(182, cache.get(new EqualsFilter("DataSetId", UNIQUE_ID_LARGE)).size());

        // Sample rows
        final List<Object> keys = new ArrayList<>();
        // The expected rows for deal 30028 repeat the EXTERNAL_SAMPLE summary values, and those
        // for deal 31072 repeat the Harbor Crest values, so the expected numbers in the two data
        // tests have to stay in step.
        keys.add(Long.valueOf(UNIQUE_ID_SMALL));
        keys.add(Long.valueOf(30028L));
        keys.add("0m");
        keys.add(Long.valueOf(41878L));

        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-3400414.53, -3400414.53, -3400414.53, 0.0, 190821.093366, -3400414.53, 0.0, 192617.699255}),
                cache.get(keys).toArray());

        keys.set(2, "1m");
        keys.set(3, 41909L);
        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-3418893.91, -1601014.643749, -1168230.655287, 0.0, 0.0, -3418893.91, 0.0, 0.0}),
                cache.get(keys).toArray());

        keys.set(2, "2m");
        keys.set(3, 41939L);
        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-3437593.64, -821624.505226, -192221.613595, 8.953179, 0.0, -3437602.593179, 8.953179, 0.0}),
                cache.get(keys).toArray());

        // Changing the deal number also resets maturity and JulianDate to the 0m pair, since
        // indexes 2 and 3 still hold the 2m values.
        keys.set(1, 31072L);
        keys.set(2, "0m");
        keys.set(3, 41878L);
        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-186754657.82, -186754657.82, -186754657.82, 0.0, 0.0, -186754657.82, 0.0, 0.0}),
                cache.get(keys).toArray());

        keys.set(2, "1m");
        keys.set(3, 41909L);
        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-187769566.26, -186100196.103264, -185645710.174656 , 0.0, 0.0, -187769566.26, 0.0, 0.0}),
                cache.get(keys).toArray());

        keys.set(2, "2m");
        keys.set(3, 41939L);
        Assert.assertArrayEquals(ArrayUtils.addAll(keys.toArray(), new Object[]{-188796577.24, -186471716.028568, -185916268.816291 , 0.0, 0.0, -188796577.24, 0.0, 0.0}),
                cache.get(keys).toArray());
    }
    
    @Test
    public void testEntityType() throws Exception {
        // Unknown entity types are not found
        assertNull(domain.getEntityType("MyUnknownEntityTypeThatNoOneCouldPossiblyHaveAddedEvenIfTheyWantedTo"));

        // The entity type is looked up under the schema's own name. The lookup above, by a name
        // that cannot exist, must return null rather than throw.
        final IEntityType entityType = domain.getEntityType(schema.getName());
        assertNotNull("Entity Type Not Found: " + schema.getName(), entityType);

        // 14 properties defined
        assertEquals(14, entityType.getPropertyDefinitions().size());
        
        IPropertyDefinition property = entityType.getPropertyDefinition("DataSetId");
        // DataSetId and ConfigId are Integer properties on the entity, while the caches type
        // DataSetId as LONG.
        assertEquals(DataType.Integer, property.getDataType());
        assertFalse(property.isMultiValued());
        
        property = entityType.getPropertyDefinition("ConfigId");
        assertEquals(DataType.Integer, property.getDataType());
        assertFalse(property.isMultiValued());

        property = entityType.getPropertyDefinition("ReportName");
        assertEquals(DataType.String, property.getDataType());
        assertFalse(property.isMultiValued());

        property = entityType.getPropertyDefinition("RunDate");
        assertEquals(DataType.String, property.getDataType());
        assertFalse(property.isMultiValued());

        property = entityType.getPropertyDefinition(EXPOSURE_1_COL);
        // On the entity, Exposure1 and Exposure2 are strings holding labels such as "95.0%", not
        // the numeric measures that share these column names in the caches.
        assertEquals(DataType.String, property.getDataType());
        assertFalse(property.isMultiValued());

        property = entityType.getPropertyDefinition(EXPOSURE_2_COL);
        assertEquals(DataType.String, property.getDataType());
        assertFalse(property.isMultiValued());

        property = entityType.getPropertyDefinition(ROLL_UP_COL);
        assertEquals(DataType.String, property.getDataType());
        assertFalse(property.isMultiValued());

        property = entityType.getPropertyDefinition(NETTING_POOL_COL);
        assertEquals(DataType.String, property.getDataType());
        assertFalse(property.isMultiValued());
    }

    @Test
    public void testEntityProperties() throws Exception {
        // Check directory exists
        IDirectory dir = domain.getDirectory("/RiskPak/My Test Directory/Subdir/Another Subdir");
        // Entities are expected directly under this directory, with the formatted output file name
        // as the last path segment. The path is repeated literally in each lookup.
        assertNotNull("Directory Not Found: " + "/RiskPak/My Test Directory/Subdir/Another Subdir", dir);
        assertEquals("RiskPak", dir.getDomainName());
        assertEquals(Directory.DirectoryEntityType, dir.getEntityType());

        // Find Entity for Key Properties
        IEntity entity = domain.getEntity("/RiskPak/My Test Directory/Subdir/Another Subdir" + "/" + RiskConstants.formatFileName(FILE_NAME_LARGE));
        // For the large data set's entity, DataSetId must equal UNIQUE_ID_LARGE and ConfigId must
        // be 12345. Report name, run date and the four string properties carry the same values as
        // on the small data set's entity.
        assertNotNull("Unable to find Entity: " + RiskConstants.formatFileName(FILE_NAME_LARGE) + 
                " in " + "/RiskPak/My Test Directory/Subdir/Another Subdir", entity);
        assertEquals(schema.getName(), entity.getEntityTypeName());
        assertEquals(UNIQUE_ID_LARGE, entity.getPropertyValue("DataSetId"));
        assertEquals(Integer.valueOf(12345), entity.getPropertyValue("ConfigId"));
        assertEquals("PFR: Test Case 8", entity.getPropertyValue("ReportName"));
        assertEquals(RUN_DATE, entity.getPropertyValue("RunDate"));
        assertEquals("95.0%", entity.getPropertyValue(EXPOSURE_1_COL));
        assertEquals("99.0%", entity.getPropertyValue(EXPOSURE_2_COL));
        assertEquals("External Party Group", entity.getPropertyValue(ROLL_UP_COL));
        assertEquals("External Legal Entity", entity.getPropertyValue(NETTING_POOL_COL));

        // Find Entity for Key Properties
        entity = domain.getEntity("/RiskPak/My Test Directory/Subdir/Another Subdir" + "/" + RiskConstants.formatFileName(FILE_NAME_SMALL));
        // The small data set's entity differs from the large one only in DataSetId and ConfigId
        // (98765 instead of 12345).
        assertNotNull("Unable to find Entity: " + RiskConstants.formatFileName(FILE_NAME_SMALL) + 
                        " in " + "/RiskPak/My Test Directory/Subdir/Another Subdir", entity);
        assertEquals(schema.getName(), entity.getEntityTypeName());
        assertEquals(UNIQUE_ID_SMALL, entity.getPropertyValue("DataSetId"));
        assertEquals(Integer.valueOf(98765), entity.getPropertyValue("ConfigId"));
        assertEquals("PFR: Test Case 8", entity.getPropertyValue("ReportName"));
        assertEquals(RUN_DATE, entity.getPropertyValue("RunDate"));
        assertEquals("95.0%", entity.getPropertyValue(EXPOSURE_1_COL));
        assertEquals("99.0%", entity.getPropertyValue(EXPOSURE_2_COL));
        assertEquals("External Party Group", entity.getPropertyValue(ROLL_UP_COL));
        assertEquals("External Legal Entity", entity.getPropertyValue(NETTING_POOL_COL));
    }

}
