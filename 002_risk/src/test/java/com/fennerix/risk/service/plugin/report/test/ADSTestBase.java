/*
 * Test base for a report plugin that fills its ADS lookup cache from XML fixtures, then checks the
 * OLAP schema it generates. The class-level hooks first set RiskConstants' private flag
 * bADSEnabled to true and afterwards restore its earlier value. In between, a subclass calls the
 * static commonSetup, which fills the lookup cache three times and checks its row counts each
 * time. It then generates the schema and stores the domain, schema and cache name in static
 * fields. The instance helpers compare cube dimensions, hierarchies, levels and measures against
 * expected HierarchyInfo and LevelInfo trees that tests build.
 */
package com.fennerix.risk.service.plugin.report.test;

import com.fennerix.ads.cache.CacheManager;
import com.fennerix.ads.cache.datagridcache.IDataGridCache;
import com.fennerix.ads.cache.datagridcache.metadata.IField;
import com.fennerix.ads.cache.datagridcache.metadata.TYPES;
import com.fennerix.metadata.enums.DataType;
import com.fennerix.metadata.interfaces.IDomain;
import com.fennerix.metadata.interfaces.olap.ICube;
import com.fennerix.metadata.interfaces.olap.IDimension;
import com.fennerix.metadata.interfaces.olap.IHierarchy;
import com.fennerix.metadata.interfaces.olap.ILevel;
import com.fennerix.metadata.interfaces.olap.IMeasure;
import com.fennerix.metadata.interfaces.olap.ISchema;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.plugin.report.ADSOutputBase;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskConstants;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;

public class ADSTestBase {
    /**
     * FileReader resolves this relative path against the JVM working directory, so tests must run
     * from the directory that contains 002_risk.
     */
    public static String FILE_LOCATION = "002_risk/src/test/resources/com/fennerix/risk/service/plugin/report";
    
    /**
     * Null until commonSetup runs; it is the schema named by commonSetup's schemaName, taken from
     * the plugin's domain.
     */
    protected static ISchema schema;
    
    /**
     * Both configs are filed under this directory path in every population call.
     */
    protected static final String DIR_PATH = "/RiskPak/My Test Directory/Subdir/Another Subdir";
    
    /**
     * Becomes the fileId of the config that commonSetup fills first and fills again.
     */
    protected static final int FILE_ID_LARGE = 12345;
    /**
     * Appending the current date makes the file name differ on each run, so lookup rows from an
     * earlier run are not matched as duplicates. The domain lives on between the test classes of
     * one run, so commonSetup also puts the schema name in it.
     */
    protected static String FILE_NAME_LARGE;
    /**
     * The hash of the id and name concatenated as a string, for example 12345 + "My File Name X…"
     * gives "12345My File Name X…".hashCode(), which may be negative.
     */
    protected static int UNIQUE_ID_LARGE;
    /**
     * The fileId of the second config, which must add one lookup row of its own.
     */
    protected static final int FILE_ID_SMALL = 98765;
    protected static String FILE_NAME_SMALL;
    protected static int UNIQUE_ID_SMALL;
    
    /**
     * These four column names are the expected data source names of the levels checked by
     * testDataSetHierarchy.
     */
    protected static final String DATASET_ID_COL = "DataSetId";
    protected static final String CONFIG_ID_COL = "ConfigId";
    protected static final String REPORT_NAME_COL = "ReportName";
    protected static final String RUN_DATE_COL = "RunDate";
    
    /**
     * The market's current date as the calendar displays it, set by commonSetup from the same date
     * passed to the cache.
     */
    protected static String RUN_DATE;
    
    /**
     * The lookup cache name, read from the plugin after its first population; it is the expected
     * source name of the non-degenerate dimensions checked here.
     */
    protected static String sLookupCache;
    
    protected static IDomain domain;
    
    /**
     * The flag's value before attachTestHome changed it, held boxed as Object so restoreADSEnabled
     * can write back exactly that value.
     */
    private static Object adsEnabledBefore;
    
    /**
     * Runs before the subclasses' setUp: attaches to the test home, whose session their own
     * attach then hands back.
     */
    @BeforeClass
    public static void attachTestHome() throws Exception {
        TestHome.session();
        // getDeclaredField finds only fields declared in RiskConstants itself, and setAccessible
        // is needed to read and write the non-public field.
        Field adsEnabled = RiskConstants.class.getDeclaredField("bADSEnabled");
        adsEnabled.setAccessible(true);
        // Read before the overwrite below, or the restore would only write back TRUE.
        adsEnabledBefore = adsEnabled.get(null);
        // The test begins behind the ADS licence check, as a licensed host would answer it.
        adsEnabled.set(null, Boolean.TRUE);
    }
    
    /** The other tests of the run see the licence check's own answer again. */
    @AfterClass
    public static void restoreADSEnabled() throws Exception {
        // The Field is looked up again because attachTestHome keeps only the value, not the Field.
        Field adsEnabled = RiskConstants.class.getDeclaredField("bADSEnabled");
        adsEnabled.setAccessible(true);
        adsEnabled.set(null, adsEnabledBefore);
    }
    
    /**
     * Must run after attachTestHome, from the subclass's static setup. configFileName may be null
     * to use a default config, and both table files must exist under FILE_LOCATION.
     */
    protected static void commonSetup(ADSOutputBase pluginInstance, String schemaName, String configFileName, String tableFileName, String serverTableFileName) throws Exception {
        // Date.toString has one-second resolution, so this name differs only between calls made in
        // different seconds.
        FILE_NAME_LARGE = "My File Name " + schemaName + new Date();
        UNIQUE_ID_LARGE = (FILE_ID_LARGE + FILE_NAME_LARGE).hashCode();
        FILE_NAME_SMALL = "My Other File Name " + schemaName + new Date();
        UNIQUE_ID_SMALL = (FILE_ID_SMALL + FILE_NAME_SMALL).hashCode();
        Date runDate = RiskConstants.getMarketObject().getCurrentDate();
        RUN_DATE = RiskConstants.getCalendar().getDateDisplayString(runDate);
        // The two configs come from the same file and differ only in fileId.
        SavedConfiguration savedConfig = createSavedConfig(FILE_ID_LARGE, configFileName);
        SavedConfiguration otherSavedConfig = createSavedConfig(FILE_ID_SMALL, configFileName);
        TableAdapter table = createOutputTable(tableFileName);
        TableAdapter serverTable = createOutputTable(serverTableFileName);
        pluginInstance.createAndPopulateADSCache(savedConfig, runDate, FILE_NAME_LARGE, DIR_PATH, table);
        
        sLookupCache = pluginInstance.getLookupDataCacheName();
        
        // The cache must exist by this name once the first population has run, or the setup fails
        // here.
        IDataGridCache cache = CacheManager.findDataGridCache(sLookupCache);
        Assert.assertNotNull(cache);
        // The baseline is taken after the first population, because the cache may already hold
        // rows from earlier test classes of the run.
        int rowCount = cache.actualRows();
        pluginInstance.createAndPopulateADSCache(otherSavedConfig, runDate, FILE_NAME_SMALL, DIR_PATH, table);
        // The pre-increment makes rowCount the new expected count: with 5 rows before, a second
        // config and file name must give 6.
        Assert.assertEquals(++rowCount, cache.actualRows());
        // run again to check for duplicate records
        pluginInstance.createAndPopulateADSCache(savedConfig, runDate, FILE_NAME_LARGE, DIR_PATH, serverTable);
        // Repeating the first config and file name with a different table must leave the count
        // unchanged, for example still 6.
        Assert.assertEquals(rowCount, cache.actualRows());
        
        // Runs after all three populations, so the domain read next reflects the filled cache.
        pluginInstance.generateSchemaFile();
        
        domain = pluginInstance.getDomain();
        Assert.assertNotNull("Domain not found: 'RiskPak'", domain);
        schema = domain.getSchema(schemaName);
        Assert.assertNotNull("Schema not found: '" + schemaName + "'", schema);
    }
    
    /**
     * Returns a config whose fileId is always overwritten by fileId. A null file name yields an
     * empty config whose constituent is named "Report_Name".
     */
    protected static SavedConfiguration createSavedConfig(int fileId, String configFileName) throws IOException {
        SavedConfiguration config;
        if (configFileName != null) {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(FILE_LOCATION + "/" + configFileName));
            String line;
            // readLine drops line terminators, so lines are joined with no separator, and any text
            // broken across lines loses the break.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            config = (SavedConfiguration) XMLUtilities.getInstance().unmarshall(sb.toString(), SavedConfiguration.class);
        } else {
            config = new SavedConfiguration();
            Configuration constituent = new Configuration();
            constituent.setName("Report_Name");
            config.setConfiguration(constituent);
        }
        config.setFileId(fileId);
        return config;
    }
    
    /**
     * No null case here: a null name makes the path end in "/null", and FileReader then throws
     * FileNotFoundException.
     */
    protected static TableAdapter createOutputTable(String tableFileName) throws IOException {
        TableAdapter table = new TableAdapter();
        
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new FileReader(FILE_LOCATION + "/" + tableFileName));
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        br.close();
        table.fromXMLString(sb.toString());
        
        return table;
    }
    
    /**
     * With the default empty testReportHierarchy, this asserts that the cube has no "Report
     * Parameters" dimension.
     */
    protected void testReportParamsHierarchy(ICube cube) {
        String dimensionName = "Report Parameters";
        testDimensionMultiHierarchy(cube, dimensionName, sLookupCache, testReportHierarchy());
    }
    
    /**
     * Performs the same checks as testDegenerateDimension and also requires the level's "mondrian"
     * nameColumn property to equal nameColumn.
     */
    protected void testSortableDimension(ICube cube, String dimensionName, String levelName, String nameColumn, String dataSourceName, DataType dataType) {
        IDimension dimension = cube.getDimension(dimensionName);
        Assert.assertNotNull("Dimension not found: '" + dimensionName + "'", dimension);
        Assert.assertTrue(dimension.isDegenerateDimension());
        Assert.assertEquals(1L, dimension.getHierarchies().size());
        
        IHierarchy hierarchy = dimension.getHierarchy("(default)");
        Assert.assertNotNull("Hierarchy not found: '(default)'", hierarchy);
        Assert.assertEquals(1L, hierarchy.getLevels().size());
        
        ILevel level = hierarchy.getLevel(levelName);
        Assert.assertNotNull("Level not found: '" + levelName + "'", level);
        Assert.assertEquals(nameColumn, level.getProperty("mondrian", "nameColumn").getValue());
        Assert.assertEquals(dataSourceName, level.getDataSourceName());
        Assert.assertEquals(dataType, level.getDataType());
    }
    
    /**
     * Requires a degenerate dimension with exactly one hierarchy, "(default)", whose single level
     * has the given source column and type.
     */
    protected void testDegenerateDimension(ICube cube, String dimensionName, String levelName, String dataSourceName, DataType dataType) {
        IDimension dimension = cube.getDimension(dimensionName);
        Assert.assertNotNull("Dimension not found: '" + dimensionName + "'", dimension);
        Assert.assertTrue(dimension.isDegenerateDimension());
        Assert.assertEquals(1L, dimension.getHierarchies().size());
        
        IHierarchy hierarchy = dimension.getHierarchy("(default)");
        Assert.assertNotNull("Hierarchy not found: '(default)'", hierarchy);
        Assert.assertEquals(1L, hierarchy.getLevels().size());
        
        ILevel level = hierarchy.getLevel(levelName);
        Assert.assertNotNull("Level not found: '" + levelName + "'", level);
        Assert.assertEquals(dataSourceName, level.getDataSourceName());
        Assert.assertEquals(dataType, level.getDataType());
    }
    
    protected void testDegenerateDimensionDefaultHierarchy(ICube cube, String dimensionName, Collection<LevelInfo> levels) {
        IDimension dimension = cube.getDimension(dimensionName);
        Assert.assertNotNull("Dimension not found: '" + dimensionName + "'", dimension);
        Assert.assertTrue(dimension.isDegenerateDimension());
        Assert.assertEquals(1L, dimension.getHierarchies().size());
        
        IHierarchy hierarchy = dimension.getHierarchy("(default)");
        Assert.assertNotNull("Hierarchy not found: '(default)'", hierarchy);
        // With equal counts and every expected name found below, the hierarchy has no unexpected
        // levels, provided the expected names are distinct.
        Assert.assertEquals(levels.size(), hierarchy.getLevels().size());
        
        for (LevelInfo levelInfo : levels) {
            ILevel level = hierarchy.getLevel(levelInfo.levelName);
            Assert.assertNotNull("Level not found: '" + levelInfo.levelName + "'", level);
            Assert.assertEquals(levelInfo.colName, level.getDataSourceName());
            Assert.assertEquals(levelInfo.dataType, level.getDataType());
        }
    }
    
    /**
     * An empty hierarchies collection means the dimension must be absent. Otherwise it must be
     * non-degenerate, sourced from sourceName, and have exactly the expected hierarchies and
     * levels.
     */
    protected void testDimensionMultiHierarchy(ICube cube, String dimensionName, String sourceName, Collection<HierarchyInfo> hierarchies) {
        IDimension dimension = cube.getDimension(dimensionName);
        if (hierarchies.isEmpty()) {
            Assert.assertNull("Dimension found: '" + dimensionName + "'", dimension);
        } else {
            Assert.assertNotNull("Dimension not found: '" + dimensionName + "'", dimension);
            Assert.assertFalse(dimension.isDegenerateDimension());
            Assert.assertTrue(dimension.hasSourceInfo());
            Assert.assertEquals(sourceName, dimension.getSourceInfo().getSourceName());
            Assert.assertEquals(hierarchies.size(), dimension.getHierarchies().size());
            
            for (HierarchyInfo hierarchyInfo : hierarchies) {
                IHierarchy hierarchy = dimension.getHierarchy(hierarchyInfo.name);
                Assert.assertNotNull("Hierarchy not found: '" + hierarchyInfo.name + "'", hierarchy);
                Assert.assertEquals(hierarchyInfo.levels.size(), hierarchy.getLevels().size());
                
                for (LevelInfo levelInfo : hierarchyInfo.levels) {
                    ILevel level = hierarchy.getLevel(levelInfo.levelName);
                    Assert.assertNotNull("Level not found: '" + levelInfo.levelName + "'", level);
                    Assert.assertEquals(levelInfo.colName, level.getDataSourceName());
                    Assert.assertEquals(levelInfo.dataType, level.getDataType());
                }
            }
        }
    }
    
    /**
     * Performs the same hierarchy and level checks as testDimensionMultiHierarchy, for a
     * degenerate dimension, with no source info check and no absent case.
     */
    protected void testDegenerateDimensionMultiHierarchy(ICube cube, String dimensionName, Collection<HierarchyInfo> hierarchies) {
        IDimension dimension = cube.getDimension(dimensionName);
        Assert.assertNotNull("Dimension not found: '" + dimensionName + "'", dimension);
        Assert.assertTrue(dimension.isDegenerateDimension());
        Assert.assertEquals(hierarchies.size(), dimension.getHierarchies().size());
        
        for (HierarchyInfo hierarchyInfo : hierarchies) {
            IHierarchy hierarchy = dimension.getHierarchy(hierarchyInfo.name);
            Assert.assertNotNull("Hierarchy not found: '" + hierarchyInfo.name + "'", hierarchy);
            Assert.assertEquals(hierarchyInfo.levels.size(), hierarchy.getLevels().size());
            
            for (LevelInfo levelInfo : hierarchyInfo.levels) {
                ILevel level = hierarchy.getLevel(levelInfo.levelName);
                Assert.assertNotNull("Level not found: '" + levelInfo.levelName + "'", level);
                Assert.assertEquals(levelInfo.colName, level.getDataSourceName());
                Assert.assertEquals(levelInfo.dataType, level.getDataType());
            }
        }
    }
    
    protected void testMeasure(ICube cube, String measureName, String dataSourceName, DataType dataType, ADSOutputBase.Aggregator aggregator) {
        IMeasure measure = cube.getMeasure(measureName);
        Assert.assertNotNull("Measure not found: '" + measureName + "'", measure);
        
        Assert.assertEquals(dataType, measure.getDataType());
        Assert.assertEquals(dataSourceName, measure.getDataSourceName());
        // The aggregator enum is compared through its string value, since the measure reports only
        // a name.
        Assert.assertEquals(aggregator.getValue(), measure.getAggregatorName());
    }
    
    /**
     * Expects "Data Set" to have four single-level hierarchies, each named like its level: two
     * Integer ids and two Strings, with the run date held as a String.
     */
    protected void testDataSetHierarchy(ICube cube) {
        Collection<HierarchyInfo> hierarchyColl = new ArrayList<HierarchyInfo>();
        
        HierarchyInfo hierarchy = new HierarchyInfo("DataSet ID");
        hierarchy.addLevel(new LevelInfo("DataSet ID", DATASET_ID_COL, DataType.Integer));
        hierarchyColl.add(hierarchy);
        
        hierarchy = new HierarchyInfo("Config ID");
        hierarchy.addLevel(new LevelInfo("Config ID", CONFIG_ID_COL, DataType.Integer));
        hierarchyColl.add(hierarchy);
        
        hierarchy = new HierarchyInfo("Report Name");
        hierarchy.addLevel(new LevelInfo("Report Name", REPORT_NAME_COL, DataType.String));
        hierarchyColl.add(hierarchy);
        
        hierarchy = new HierarchyInfo("Run Date");
        hierarchy.addLevel(new LevelInfo("Run Date", RUN_DATE_COL, DataType.String));
        hierarchyColl.add(hierarchy);
        
        testDimensionMultiHierarchy(cube, "Data Set", sLookupCache, hierarchyColl);
    }
    
    /**
     * An override returning a non-empty collection makes the Report Parameters dimension required,
     * with exactly those hierarchies.
     */
    protected Collection<HierarchyInfo> testReportHierarchy() {
        // no report hierarchies by default; subclasses supply their own
        return new ArrayList<HierarchyInfo>();
    }
    
    protected void testField(IDataGridCache cache, String fieldName, TYPES fieldType, boolean isDataKey) throws Exception {
        IField field = cache.getField(fieldName);
        Assert.assertNotNull(field);
        Assert.assertEquals(fieldType, field.getFieldType());
        // isPartofDataKey must match exactly, so passing false also asserts that the field is
        // outside the data key.
        Assert.assertEquals(isDataKey, field.isPartofDataKey()); 
    }
    
    /**
     * An inner class, so it can only be created from a test instance, as the instance helpers do.
     * Levels are matched by name, so the order in which they are added is not checked.
     */
    protected class HierarchyInfo {
        String name;
        Collection<LevelInfo> levels;
        
        public HierarchyInfo(String hierarchyName) {
            name = hierarchyName;
            levels = new ArrayList<LevelInfo>();
        }
        
        public void addLevel(LevelInfo level) {
            levels.add(level);
        }
    }
    
    /**
     * colName is the level's expected data source name, and dataType its expected type.
     */
    protected class LevelInfo {
        String levelName;
        String colName;
        DataType dataType;
        
        public LevelInfo(String levelName, String colName, DataType dataType) {
            this.levelName = levelName;
            this.colName = colName;
            this.dataType = dataType;
        }
    }
}
