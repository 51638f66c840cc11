/*
 * Checks what VaRBreakdownADS produces from two sample VaR breakdown output files, one small and
 * one large: the cube schema, the data grid caches, the directory entity type and the stored
 * entities. A single static setup attaches the risk session and hands the adapter and both XML
 * files to the shared test base. The tests then read inherited state such as schema, domain, the
 * two data set IDs, the file names and the run date. Cube tests pin dimensions, hierarchies and
 * measure aggregators, and cache tests pin field names, types and flags. Data tests look up rows
 * by full key and compare every column exactly.
 */
package com.fennerix.risk.service.plugin.report.var.test;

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
import com.fennerix.risk.service.plugin.report.test.ADSTestBase;
import com.fennerix.risk.service.plugin.report.var.VaRBreakdownADS;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every data source and cache name checked below carries the VAR_ prefix followed by the cube
 * name, for example cube OverallVaR backed by VAR_OverallVaR.
 */
public class VaRBreakdownADSTest extends ADSTestBase {

    /**
     * Runs once before any test, so all tests share one loaded copy of both files.
     */
    @BeforeClass
    public static void setUp() throws Exception {
    	// The session is stored first so that it already exists when commonSetup runs on the next
    	// line.
    	RiskConstants.setSession(Application.getInstance().attach());
    	// The adapter is built with a null argument and registered under the report name
    	// VaRBreakdown. The later tests tell the two files apart by UNIQUE_ID_SMALL and
    	// UNIQUE_ID_LARGE, and by ConfigId 98765 and 12345 in testEntityProperties.
    	commonSetup(new VaRBreakdownADS(null), "VaRBreakdown", null, "var/test/VaRBreakdownOutputTableSmall.xml", "var/test/VaRBreakdownOutputTableLarge.xml");
    }

    /**
     * In every cube test the dimension count is one more than the dimensions checked by name. Here
     * 2 = Summary Group + 1.
     */
    @Test
    public void testCubeOverallVaR () {
		  ICube cube = schema.getCube("OverallVaR");
		  // The null check comes first, so a missing cube fails with its name instead of a
		  // NullPointerException on the next line.
		  Assert.assertNotNull("Cube not found: 'OverallVaR'", cube);		
		  Assert.assertEquals("VAR_OverallVaR", cube.getDataSourceName());		  
		  Assert.assertEquals(2, cube.getDimensions().size());
		  
	      super.testDataSetHierarchy(cube);
		  super.testReportParamsHierarchy(cube);

		  // Summary Group has two levels, listed top level first: SummaryGroup, then
		  // SummaryGroupValue. These are the same two columns that follow DataSetId in the
		  // VAR_OverallVaR cache key.
		  List<LevelInfo> levels = new ArrayList<LevelInfo>();
		  levels.add(new LevelInfo("Group Level", "SummaryGroup", DataType.String));
		  levels.add(new LevelInfo("Item Level", "SummaryGroupValue", DataType.String));
		  super.testDegenerateDimensionDefaultHierarchy(cube, "Summary Group", levels);		  
		  
		  // The count is exact and each of the six measures is checked below, so adding a measure
		  // means changing both. The four plain VaR measures roll up with MAX; component VaR and
		  // expected shortfall roll up with SUM.
		  Assert.assertEquals(6, cube.getMeasures().size());
		  super.testMeasure(cube, "Monte Carlo VaR", "MonteCarloVaR", DataType.Numeric, ADSOutputBase.Aggregator.MAX);
		  super.testMeasure(cube, "Parametric VaR", "ParametricVaR", DataType.Numeric, ADSOutputBase.Aggregator.MAX);
		  super.testMeasure(cube, "Component VaR", "ComponentVaR", DataType.Numeric, ADSOutputBase.Aggregator.SUM);
		  super.testMeasure(cube, "Expected ShortFall", "ExpectedShortFall", DataType.Numeric, ADSOutputBase.Aggregator.SUM);
		  super.testMeasure(cube, "Delta VaR", "DeltaVaR", DataType.Numeric, ADSOutputBase.Aggregator.MAX);
		  super.testMeasure(cube, "Vega VaR", "VegaVaR", DataType.Numeric, ADSOutputBase.Aggregator.MAX);  
    }

    /**
     * 3 dimensions = Index + Summary Group + 1.
     */
    @Test
    public void testCubeVaRByIndex () {
		  ICube cube = schema.getCube("VaRByIndex");
		  Assert.assertNotNull("Cube not found: 'VaRByIndex'", cube);		
		  Assert.assertEquals("VAR_VaRByIndex", cube.getDataSourceName());		  
		  Assert.assertEquals(3, cube.getDimensions().size());
		  
	      super.testDataSetHierarchy(cube);
		  super.testReportParamsHierarchy(cube);

		  // Index is a degenerate dimension with two alternative single-level hierarchies, one
		  // over the name and one over the ID. The ID level is typed Integer here, although the
		  // cache field IndexId is LONG.
		  Collection<HierarchyInfo> hierarchies = new ArrayList<HierarchyInfo>();
		  
		  HierarchyInfo hierarchy1 = new HierarchyInfo("Index Name");
		  hierarchy1.addLevel(new LevelInfo("Index Name", "IndexName", DataType.String));
		  hierarchies.add(hierarchy1);

		  HierarchyInfo hierarchy2 = new HierarchyInfo("Index ID");
		  hierarchy2.addLevel(new LevelInfo("Index ID", "IndexId", DataType.Integer));
		  hierarchies.add(hierarchy2);
		  
		  super.testDegenerateDimensionMultiHierarchy(cube, "Index", hierarchies);
		  
		  List<LevelInfo> levels = new ArrayList<LevelInfo>();
		  levels.add(new LevelInfo("Group Level", "SummaryGroup", DataType.String));
		  levels.add(new LevelInfo("Item Level", "SummaryGroupValue", DataType.String));

		  super.testDegenerateDimensionDefaultHierarchy(cube, "Summary Group", levels);		  
		  
		  // Only parametric and component VaR exist here. This matches the two unflagged fields in
		  // testCacheVaRByIndex.
		  Assert.assertEquals(2, cube.getMeasures().size());
		  super.testMeasure(cube, "Parametric VaR", "ParametricVaR", DataType.Numeric, ADSOutputBase.Aggregator.MAX);
		  super.testMeasure(cube, "Component VaR", "ComponentVaR", DataType.Numeric, ADSOutputBase.Aggregator.SUM);
    }
    
    /**
     * 2 dimensions = Transaction + 1. Unlike the index cubes there is no Summary Group dimension,
     * and the VAR_VaRByTransaction cache has no SummaryGroup columns either.
     */
    @Test
    public void testCubeVaRByTransaction () {
		  ICube cube = schema.getCube("VaRByTransaction");
		  Assert.assertNotNull("Cube not found: 'VaRByTransaction'", cube);		
		  Assert.assertEquals("VAR_VaRByTransaction", cube.getDataSourceName());		  
		  Assert.assertEquals(2, cube.getDimensions().size());
		  
	      super.testDataSetHierarchy(cube);
		  super.testReportParamsHierarchy(cube);

		  // The transaction can be viewed by reference or by ID through two separate hierarchies.
		  // The ID level is Integer here, while the cache field TranId is LONG.
		  Collection<HierarchyInfo> hierarchies = new ArrayList<HierarchyInfo>();
		  
		  HierarchyInfo hierarchy1 = new HierarchyInfo("Transaction Reference");
		  hierarchy1.addLevel(new LevelInfo("Transaction Reference", "TranRef", DataType.String));
		  hierarchies.add(hierarchy1);

		  HierarchyInfo hierarchy2 = new HierarchyInfo("Transaction ID");
		  hierarchy2.addLevel(new LevelInfo("Transaction ID", "TranId", DataType.Integer));
		  hierarchies.add(hierarchy2);
		  
		  super.testDegenerateDimensionMultiHierarchy(cube, "Transaction", hierarchies);
		  
		  Assert.assertEquals(2, cube.getMeasures().size());
		  super.testMeasure(cube, "Parametric VaR", "ParametricVaR", DataType.Numeric, ADSOutputBase.Aggregator.MAX);
		  super.testMeasure(cube, "Component VaR", "ComponentVaR", DataType.Numeric, ADSOutputBase.Aggregator.SUM);
    }

    /**
     * 3 dimensions = Statistic Type + Summary Group + 1. Each row carries one statistic for one
     * summary group item.
     */
    @Test
    public void testCubeVaRStatistics () {
		  ICube cube = schema.getCube("VaRStatistics");
		  Assert.assertNotNull("Cube not found: 'VaRStatistics'", cube);		
		  Assert.assertEquals("VAR_VaRStatistics", cube.getDataSourceName());		  
		  Assert.assertEquals(3, cube.getDimensions().size());
		  
	      super.testDataSetHierarchy(cube);
		  super.testReportParamsHierarchy(cube);
		  // The arguments are the dimension name, the level name, the source column and its type,
		  // which give a single-level dimension over StatisticType.
		  super.testDegenerateDimension(cube, "Statistic Type", "Statistic Type", "StatisticType", DataType.String);

		  List<LevelInfo> levels = new ArrayList<LevelInfo>();
		  levels.add(new LevelInfo("Group Level", "SummaryGroup", DataType.String));
		  levels.add(new LevelInfo("Item Level", "SummaryGroupValue", DataType.String));

		  super.testDegenerateDimensionDefaultHierarchy(cube, "Summary Group", levels);		  
		  
		  // The only measure is MonteCarloVaR. All statistics, including skew, kurtosis and the
		  // min/max MTM rows, share this one column.
		  Assert.assertEquals(1, cube.getMeasures().size());
		  super.testMeasure(cube, "Monte Carlo VaR", "MonteCarloVaR", DataType.Numeric, ADSOutputBase.Aggregator.MAX);
    }

    /**
     * 4 dimensions = Index + Gridpoint + Summary Group + 1.
     */
    @Test
    public void testCubeVaRByIndexGridpoint () {
		  ICube cube = schema.getCube("VaRByIndexGridpoint");
		  Assert.assertNotNull("Cube not found: 'VaRByIndexGridpoint'", cube);		
		  Assert.assertEquals("VAR_VaRByIndexGridpoint", cube.getDataSourceName());		  
		  Assert.assertEquals(4, cube.getDimensions().size());
		  
	      super.testDataSetHierarchy(cube);
		  super.testReportParamsHierarchy(cube);

		  Collection<HierarchyInfo> hierarchies = new ArrayList<HierarchyInfo>();
		  
		  HierarchyInfo hierarchy1 = new HierarchyInfo("Index Name");
		  hierarchy1.addLevel(new LevelInfo("Index Name", "IndexName", DataType.String));
		  hierarchies.add(hierarchy1);

		  HierarchyInfo hierarchy2 = new HierarchyInfo("Index ID");
		  hierarchy2.addLevel(new LevelInfo("Index ID", "IndexId", DataType.Integer));
		  hierarchies.add(hierarchy2);
		  
		  super.testDegenerateDimensionMultiHierarchy(cube, "Index", hierarchies);
		  // Both the name column GptName and the ID column GptId are passed. In the large data,
		  // the IDs 10 to 13 follow Apr-12 to Jul-12 in month order, whereas sorting the names as
		  // text would give Apr, Jul, Jun, May.
		  super.testSortableDimension(cube, "Gridpoint", "Gridpoint Name", "GptName", "GptId", DataType.String);
		  
		  List<LevelInfo> levels = new ArrayList<LevelInfo>();
		  levels.add(new LevelInfo("Group Level", "SummaryGroup", DataType.String));
		  levels.add(new LevelInfo("Item Level", "SummaryGroupValue", DataType.String));

		  super.testDegenerateDimensionDefaultHierarchy(cube, "Summary Group", levels);		  
		  
		  Assert.assertEquals(2, cube.getMeasures().size());
		  super.testMeasure(cube, "Parametric VaR", "ParametricVaR", DataType.Numeric, ADSOutputBase.Aggregator.MAX);
		  super.testMeasure(cube, "Component VaR", "ComponentVaR", DataType.Numeric, ADSOutputBase.Aggregator.SUM);
    }
    
    /**
     * The field count equals the number of testField calls below, so every column is pinned. The
     * fields flagged true are DataSetId, SummaryGroup and SummaryGroupValue. These are exactly,
     * and in the same order, the values testDataOverallVaR uses as its lookup key; the false
     * fields are the measures that follow the key in each row.
     */
    @Test
    public void testCacheOverallVaR() throws Exception {
    	IDataGridCache cache = CacheManager.findDataGridCache("VAR_OverallVaR");
    	Assert.assertNotNull(cache);
    	Assert.assertEquals(9, cache.getFieldNames().length);
    	
    	// DataSetId is LONG in every cache, while the entity property of the same name is Integer.
    	// For that reason the data tests cast UNIQUE_ID_LARGE to long.
    	super.testField(cache, "DataSetId", TYPES.LONG, true);
    	super.testField(cache, "SummaryGroup", TYPES.STRING, true);
    	super.testField(cache, "SummaryGroupValue", TYPES.STRING, true);
    	// The measure columns are listed in the order their values appear after the key in a row:
    	// MonteCarlo, Parametric, Component, ExpectedShortFall, Delta, Vega.
    	super.testField(cache, "MonteCarloVaR", TYPES.DOUBLE, false);
    	super.testField(cache, "ParametricVaR", TYPES.DOUBLE, false);
    	super.testField(cache, "ComponentVaR", TYPES.DOUBLE, false);
    	super.testField(cache, "ExpectedShortFall", TYPES.DOUBLE, false);
    	super.testField(cache, "DeltaVaR", TYPES.DOUBLE, false);
    	super.testField(cache, "VegaVaR", TYPES.DOUBLE, false);
    }

    /**
     * 7 = 5 flagged fields + 2 measures. The flagged ones match the five-part key used in
     * testDataVaRByIndex.
     */
    @Test
    public void testCacheVaRByIndex() throws Exception {
    	IDataGridCache cache = CacheManager.findDataGridCache("VAR_VaRByIndex");
    	Assert.assertNotNull(cache);
    	Assert.assertEquals(7, cache.getFieldNames().length);
    	
    	super.testField(cache, "DataSetId", TYPES.LONG, true);
    	super.testField(cache, "IndexId", TYPES.LONG, true);
    	super.testField(cache, "IndexName", TYPES.STRING, true);
    	super.testField(cache, "SummaryGroup", TYPES.STRING, true);
    	super.testField(cache, "SummaryGroupValue", TYPES.STRING, true);
    	super.testField(cache, "ParametricVaR", TYPES.DOUBLE, false);
    	super.testField(cache, "ComponentVaR", TYPES.DOUBLE, false);
    }

    /**
     * 9 = 7 flagged fields + 2 measures. GptId and GptName sit between the index fields and the
     * summary group, which are key positions 3 and 4 in testDataVaRByIndexGridpoint.
     */
    @Test
    public void testCacheVaRByIndexGridpoint() throws Exception {
    	IDataGridCache cache = CacheManager.findDataGridCache("VAR_VaRByIndexGridpoint");
    	Assert.assertNotNull(cache);
    	Assert.assertEquals(9, cache.getFieldNames().length);
    	
    	super.testField(cache, "DataSetId", TYPES.LONG, true);
    	super.testField(cache, "IndexId", TYPES.LONG, true);
    	super.testField(cache, "IndexName", TYPES.STRING, true);
	    super.testField(cache, "GptId", TYPES.LONG, true);
    	super.testField(cache, "GptName", TYPES.STRING, true);
    	super.testField(cache, "SummaryGroup", TYPES.STRING, true);
    	super.testField(cache, "SummaryGroupValue", TYPES.STRING, true);
    	super.testField(cache, "ParametricVaR", TYPES.DOUBLE, false);
    	super.testField(cache, "ComponentVaR", TYPES.DOUBLE, false);
    }

    /**
     * 5 = 3 flagged fields + 2 measures, with no summary group columns.
     */
    @Test
    public void testCacheVaRByTransaction() throws Exception {
    	IDataGridCache cache = CacheManager.findDataGridCache("VAR_VaRByTransaction");
    	Assert.assertNotNull(cache);
    	Assert.assertEquals(5, cache.getFieldNames().length);
    	
    	super.testField(cache, "DataSetId", TYPES.LONG, true);
    	super.testField(cache, "TranId", TYPES.LONG, true);
    	super.testField(cache, "TranRef", TYPES.STRING, true);
    	super.testField(cache, "ParametricVaR", TYPES.DOUBLE, false);
    	super.testField(cache, "ComponentVaR", TYPES.DOUBLE, false);
    }

    /**
     * 5 = 4 flagged fields + 1 measure. StatisticType comes right after DataSetId, as in the
     * testDataVaRStatistics key.
     */
    @Test
    public void testCacheVaRStatistics() throws Exception {
    	IDataGridCache cache = CacheManager.findDataGridCache("VAR_VaRStatistics");
    	Assert.assertNotNull(cache);
    	Assert.assertEquals(5, cache.getFieldNames().length);
    	
    	super.testField(cache, "DataSetId", TYPES.LONG, true);
    	super.testField(cache, "StatisticType", TYPES.STRING, true);
    	super.testField(cache, "SummaryGroup", TYPES.STRING, true);
    	super.testField(cache, "SummaryGroupValue", TYPES.STRING, true);
    	super.testField(cache, "MonteCarloVaR", TYPES.DOUBLE, false);
    }

    /**
     * Each lookup passes the full key as a list. The expected row is the key followed by the
     * measure values in the cache's field order, joined by ArrayUtils.addAll.
     */
    @Test
    public void testDataOverallVaR() throws Exception {
    	IDataGridCache cache = CacheManager.findDataGridCache("VAR_OverallVaR");

        // The large data set has 3 rows, and all three are compared below, so an extra or missing
        // summary group item fails here.
        Assert.assertEquals(1, cache.get(new EqualsFilter("DataSetId", UNIQUE_ID_SMALL)).size());
        Assert.assertEquals(3, cache.get(new EqualsFilter("DataSetId", UNIQUE_ID_LARGE)).size());
        
        // One list is reused for every lookup and changed in place with set. Index 0 always holds
        // the data set ID.
        List<Object> key = new ArrayList<Object>();
        // The cast to long is required. assertArrayEquals compares elements with equals, and an
        // Integer never equals a Long, so both the lookup and the comparison need a long to match
        // the LONG key field.
        key.add((long) UNIQUE_ID_LARGE);
    	key.add("== Overall ==");
        key.add("Overall VaR");
        // The doubles are compared with Double.equals, with no tolerance, so the literals must
        // match the parsed values exactly. The first value, 222663.674547, is also the VaR at 95%
        // conf row of the overall group in testDataVaRStatistics.
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {222663.674547, 262262.893918, 262262.893918, 288404.555957, 262262.893918, 262.893918}), cache.get(key).toArray());
        // Only the two summary group positions change. This row's parametric and component values,
        // 3919.573294 and 61.316364, reappear in VaRByIndex and for transaction 32355.
        key.set(1, "External Legal Entity");
        key.set(2, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {3170.923011, 3919.573294, 61.316364, 5216.496461, 3919.573294, 39.573294}), cache.get(key).toArray());
        // This row's Monte Carlo value 386.150199 equals the ENGY-SWAP VaR at 95% conf statistic.
        key.set(1, "Ins Type");
        key.set(2, "ENGY-SWAP");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {386.150199, 404.927756, 3.362728, 521.328435, 404.927756, 40.927756}), cache.get(key).toArray());
   }
    
    /**
     * The key has five parts: data set, IndexId, IndexName, SummaryGroup, SummaryGroupValue. Only
     * positions 3 and 4 change below.
     */
    @Test
    public void testDataVaRByIndex() throws Exception {
    	IDataGridCache cache = CacheManager.findDataGridCache("VAR_VaRByIndex");

        Assert.assertEquals(1, cache.get(new EqualsFilter("DataSetId", UNIQUE_ID_SMALL)).size());
        Assert.assertEquals(3, cache.get(new EqualsFilter("DataSetId", UNIQUE_ID_LARGE)).size());
        
        List<Object> key = new ArrayList<Object>();
        key.add((long) UNIQUE_ID_LARGE);  
        // IndexId is a LONG cache field, so the literal must be a long; 1020876 as an int would
        // not match.
        key.add(1020876L);
        key.add("Natural Gas NYMEX");
    	key.add("== Overall ==");
        key.add("VaR By Index");
        // For the overall group, parametric and component VaR are both 262262.893918. The same
        // parametric value appears in the overall row of VAR_OverallVaR.
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {262262.893918, 262262.893918}), cache.get(key).toArray());
        key.set(3, "External Legal Entity");
        key.set(4, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {3919.573294, 61.316364}), cache.get(key).toArray());
        key.set(3, "Ins Type");
        key.set(4, "ENGY-SWAP");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {404.927756, 3.362728}), cache.get(key).toArray());
   }

    /**
     * The large set has 9 rows: Apr 2, May 3, Jun 2 and Jul 2. All nine are compared below.
     */
    @Test
    public void testDataVaRByIndexGridpoint() throws Exception {
    	IDataGridCache cache = CacheManager.findDataGridCache("VAR_VaRByIndexGridpoint");

        Assert.assertEquals(1, cache.get(new EqualsFilter("DataSetId", UNIQUE_ID_SMALL)).size());
        Assert.assertEquals(9, cache.get(new EqualsFilter("DataSetId", UNIQUE_ID_LARGE)).size());
        
        List<Object> key = new ArrayList<Object>();
        key.add((long) UNIQUE_ID_LARGE);  
        key.add(1020876L);
        key.add("Natural Gas NYMEX");
        // Positions 3 and 4 hold GptId and GptName, and 5 and 6 hold the summary group. GptId is a
        // long literal because the field is LONG.
        key.add(10L);
        key.add("Apr-12/fwd");
    	key.add("== Overall ==");
        key.add("VaR By Index Gridpoint");
        // The Apr-12 values, 285.547480 and 0.310899, equal those of transaction 31839 in
        // testDataVaRByTransaction.
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {285.547480, 0.310899}), cache.get(key).toArray());
        key.set(5, "Ins Type");
        key.set(6, "ENGY-SWAP");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {285.547480, 0.310899}), cache.get(key).toArray());

        // When moving to a new gridpoint, positions 5 and 6 are set back to the overall group
        // before the other groups are checked.
        key.set(3, 11L);
        key.set(4, "May-12/fwd");
    	key.set(5, "== Overall ==");
        key.set(6, "VaR By Index Gridpoint");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {2787.767764, 29.633049}), cache.get(key).toArray());
        key.set(5, "Ins Type");
        key.set(6, "ENGY-SWAP");
        // This component value, 3.051828, plus the Apr-12 ENGY-SWAP 0.310899 gives 3.362727. That
        // matches the Ins Type component VaR in OverallVaR, 3.362728, to the last printed digit.
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {287.104726, 3.051828}), cache.get(key).toArray());
        key.set(5, "External Legal Entity");
        key.set(6, "EXTERNAL_LEGAL_ENTITY");
        // The External Legal Entity components across May, Jun and Jul are 26.581220 + 34.583580 +
        // 0.151563 = 61.316363. That is the component value 61.316364 of the same group in
        // OverallVaR, to the last printed digit.
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {2500.663037, 26.581220}), cache.get(key).toArray());
        
        key.set(3, 12L);
        key.set(4, "Jun-12/fwd");
    	key.set(5, "== Overall ==");
        key.set(6, "VaR By Index Gridpoint");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {3011.642374, 34.583580}), cache.get(key).toArray());
        key.set(5, "External Legal Entity");
        key.set(6, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {3011.642374, 34.583580}), cache.get(key).toArray());

        
        key.set(3, 13L);
        key.set(4, "Jul-12/fwd");
    	key.set(5, "== Overall ==");
        key.set(6, "VaR By Index Gridpoint");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {199.372488, 0.151563}), cache.get(key).toArray());
        key.set(5, "External Legal Entity");
        key.set(6, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {199.372488, 0.151563}), cache.get(key).toArray());
   }
    
    /**
     * The key has three parts: data set, TranId, TranRef. Only TranId changes below, and all four
     * large rows are compared.
     */
    @Test
    public void testDataVaRByTransaction() throws Exception {
    	IDataGridCache cache = CacheManager.findDataGridCache("VAR_VaRByTransaction");

        Assert.assertEquals(1, cache.get(new EqualsFilter("DataSetId", UNIQUE_ID_SMALL)).size());
        Assert.assertEquals(4, cache.get(new EqualsFilter("DataSetId", UNIQUE_ID_LARGE)).size());
        
        List<Object> key = new ArrayList<Object>();
        key.add((long) UNIQUE_ID_LARGE);  
        // TranId is a LONG field, hence the long literal.
        key.add(31839L);
        key.add("");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {285.547480, 0.310899}), cache.get(key).toArray());
        key.set(1, 32432L);
        // These values equal the May-12 ENGY-SWAP gridpoint row.
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {287.104726, 3.051828}), cache.get(key).toArray());
        key.set(1, 32355L);
        // These values equal the External Legal Entity row of VaRByIndex.
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {3919.573294, 61.316364}), cache.get(key).toArray());
        key.set(1, 32913L);
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {65557.638095, 65549.553707}), cache.get(key).toArray());
   }

    /**
     * The small set has 12 rows, for 12 statistic types times 1 summary group. The large set has
     * 36, for 12 types times 3 groups. All 36 large rows are compared below.
     */
    @Test
    public void testDataVaRStatistics() throws Exception {
    	IDataGridCache cache = CacheManager.findDataGridCache("VAR_VaRStatistics");

        Assert.assertEquals(12, cache.get(new EqualsFilter("DataSetId", UNIQUE_ID_SMALL)).size());
        Assert.assertEquals(36, cache.get(new EqualsFilter("DataSetId", UNIQUE_ID_LARGE)).size());
        
        // Position 1 is the statistic type and positions 2 and 3 the summary group. After each
        // change of statistic type, the group is reset to the overall one first.
        List<Object> key = new ArrayList<Object>();
        key.add((long) UNIQUE_ID_LARGE);  
        key.add("VaR at 99% conf");
    	key.add("== Overall ==");
        key.add("Monte Carlo VaR");
        // The confidence-level values fall as the level drops: 368584.025117 at 99%, 274588.217598
        // at 98%, 222663.674547 at 95%, 179319.498992 at 90%.
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {368584.025117}), cache.get(key).toArray());
        key.set(2, "External Legal Entity");
        key.set(3, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {8387.772242}), cache.get(key).toArray());
        key.set(2, "Ins Type");
        key.set(3, "ENGY-SWAP");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {691.508428}), cache.get(key).toArray());

        key.set(1, "VaR at 98% conf");
    	key.set(2, "== Overall ==");
        key.set(3, "Monte Carlo VaR");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {274588.217598}), cache.get(key).toArray());
        key.set(2, "External Legal Entity");
        key.set(3, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {4770.922100}), cache.get(key).toArray());
        key.set(2, "Ins Type");
        key.set(3, "ENGY-SWAP");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {490.384682}), cache.get(key).toArray());

        key.set(1, "VaR at 95% conf");
    	key.set(2, "== Overall ==");
        key.set(3, "Monte Carlo VaR");
        // All three 95% rows equal the MonteCarloVaR column of the matching groups in
        // testDataOverallVaR.
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {222663.674547}), cache.get(key).toArray());
        key.set(2, "External Legal Entity");
        key.set(3, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {3170.923011}), cache.get(key).toArray());
        key.set(2, "Ins Type");
        key.set(3, "ENGY-SWAP");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {386.150199}), cache.get(key).toArray());

        key.set(1, "VaR at 90% conf");
    	key.set(2, "== Overall ==");
        key.set(3, "Monte Carlo VaR");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {179319.498992}), cache.get(key).toArray());
        key.set(2, "External Legal Entity");
        key.set(3, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {2747.383937}), cache.get(key).toArray());
        key.set(2, "Ins Type");
        key.set(3, "ENGY-SWAP");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {324.790468}), cache.get(key).toArray());

        key.set(1, "VaR Skew");
    	key.set(2, "== Overall ==");
        key.set(3, "Monte Carlo VaR");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {-0.023572}), cache.get(key).toArray());
        key.set(2, "External Legal Entity");
        key.set(3, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {-0.465012}), cache.get(key).toArray());
        key.set(2, "Ins Type");
        key.set(3, "ENGY-SWAP");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {-0.002569}), cache.get(key).toArray());

        key.set(1, "VaR Kurtosis");
    	key.set(2, "== Overall ==");
        key.set(3, "Monte Carlo VaR");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {-0.209512}), cache.get(key).toArray());
        key.set(2, "External Legal Entity");
        key.set(3, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {1.025312}), cache.get(key).toArray());
        key.set(2, "Ins Type");
        key.set(3, "ENGY-SWAP");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {-0.115891}), cache.get(key).toArray());

        key.set(1, "Median VaR");
    	key.set(2, "== Overall ==");
        key.set(3, "Monte Carlo VaR");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {13868.977032}), cache.get(key).toArray());
        key.set(2, "External Legal Entity");
        key.set(3, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {481.933498}), cache.get(key).toArray());
        key.set(2, "Ins Type");
        key.set(3, "ENGY-SWAP");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {-14.437920}), cache.get(key).toArray());

        key.set(1, "Mode VaR");
    	key.set(2, "== Overall ==");
        key.set(3, "Monte Carlo VaR");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {1406.138378}), cache.get(key).toArray());
        key.set(2, "External Legal Entity");
        key.set(3, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {276.851141}), cache.get(key).toArray());
        key.set(2, "Ins Type");
        key.set(3, "ENGY-SWAP");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {-15.404589}), cache.get(key).toArray());

        key.set(1, "Mean VaR");
    	key.set(2, "== Overall ==");
        key.set(3, "Monte Carlo VaR");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {16506.200980}), cache.get(key).toArray());
        key.set(2, "External Legal Entity");
        key.set(3, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {139.277835}), cache.get(key).toArray());
        key.set(2, "Ins Type");
        key.set(3, "ENGY-SWAP");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {-20.815544}), cache.get(key).toArray());

        key.set(1, "Std Dev VaR");
    	key.set(2, "== Overall ==");
        key.set(3, "Monte Carlo VaR");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {145147.205520}), cache.get(key).toArray());
        key.set(2, "External Legal Entity");
        key.set(3, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {2267.592879}), cache.get(key).toArray());
        key.set(2, "Ins Type");
        key.set(3, "ENGY-SWAP");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {238.903273}), cache.get(key).toArray());

        key.set(1, "Max MTM VaR (Profit)");
    	key.set(2, "== Overall ==");
        key.set(3, "Monte Carlo VaR");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {371396.301874}), cache.get(key).toArray());
        key.set(2, "External Legal Entity");
        key.set(3, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {5587.426764}), cache.get(key).toArray());
        key.set(2, "Ins Type");
        key.set(3, "ENGY-SWAP");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {608.691262}), cache.get(key).toArray());

        key.set(1, "Min MTM VaR (Loss)");
    	key.set(2, "== Overall ==");
        key.set(3, "Monte Carlo VaR");
        // Min MTM VaR (Loss) is the negative of the VaR at 99% conf value in each of the three
        // groups, for example -368584.025117 against 368584.025117.
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {-368584.025117}), cache.get(key).toArray());
        key.set(2, "External Legal Entity");
        key.set(3, "EXTERNAL_LEGAL_ENTITY");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {-8387.772242}), cache.get(key).toArray());
        key.set(2, "Ins Type");
        key.set(3, "ENGY-SWAP");
        Assert.assertArrayEquals(ArrayUtils.addAll(key.toArray(), new Object[] {-691.508428}), cache.get(key).toArray());

   }
    
    /**
     * The entity type is looked up by the schema name. It must report 10 property definitions, of
     * which only four are checked, so the other six can change without failing this test.
     */
    @Test 
	public void testEntityType() throws Exception {
    	// An unknown type name must yield null rather than throw, so callers can test for absence.
    	Assert.assertNull(domain.getEntityType("MyUnknownEntityTypeThatNoOneCouldPossiblyHaveAddedEvenIfTheyWantedTo"));
    	IEntityType entityType = domain.getEntityType(schema.getName());
    	Assert.assertNotNull("Entity Type Not Found: " + schema.getName(), entityType);
    	Assert.assertEquals(10, entityType.getPropertyDefinitions().size());
    	IPropertyDefinition propDef = entityType.getPropertyDefinition("DataSetId");
    	// DataSetId is Integer here but LONG in the caches. Both types must be kept in step with
    	// their own assertions.
    	Assert.assertEquals(DataType.Integer, propDef.getDataType());
    	Assert.assertFalse(propDef.isMultiValued());   	
    	propDef = entityType.getPropertyDefinition("ConfigId");
    	Assert.assertEquals(DataType.Integer, propDef.getDataType());
    	Assert.assertFalse(propDef.isMultiValued());   	
    	propDef = entityType.getPropertyDefinition("ReportName");
    	Assert.assertEquals(DataType.String, propDef.getDataType());
    	Assert.assertFalse(propDef.isMultiValued());   	
    	propDef = entityType.getPropertyDefinition("RunDate");
    	Assert.assertEquals(DataType.String, propDef.getDataType());
    	Assert.assertFalse(propDef.isMultiValued());   	
    }

    /**
     * Both loaded files must appear as entities in the same nested directory, one per file. They
     * share the report name and run date but differ in DataSetId and ConfigId.
     */
    @Test 
	public void testEntityProperties() throws Exception {		

	  	IDirectory dir = domain.getDirectory("/RiskPak/My Test Directory/Subdir/Another Subdir");
    	Assert.assertNotNull( "Directory Not Found: /RiskPak/My Test Directory/Subdir/Another Subdir", dir);
    	Assert.assertEquals("RiskPak", dir.getDomainName());
    	// The path must resolve to a directory entity, not a data set entity.
    	Assert.assertEquals(Directory.DirectoryEntityType, dir.getEntityType());

    	// The entity name is the formatted file name, not FILE_NAME_LARGE itself, so any change to
    	// formatFileName changes these paths.
    	IEntity entity = domain.getEntity("/RiskPak/My Test Directory/Subdir/Another Subdir/" + RiskConstants.formatFileName(FILE_NAME_LARGE));
    	Assert.assertNotNull( "Unable to find Entity: " + RiskConstants.formatFileName(FILE_NAME_LARGE) 
    						+ " in " + "/RiskPak/My Test Directory/Subdir/Another Subdir", entity);
    	Assert.assertEquals(schema.getName(), entity.getEntityTypeName());
    	// The property holds an Integer, so the expected value is boxed with Integer.valueOf. A
    	// Long would not be equal.
    	Assert.assertEquals(Integer.valueOf(UNIQUE_ID_LARGE), entity.getPropertyValue("DataSetId"));
    	// ConfigId 12345 marks the large file and 98765 the small one. Swapping the two input
    	// files fails these lines.
    	Assert.assertEquals(Integer.valueOf(12345), entity.getPropertyValue("ConfigId"));
    	Assert.assertEquals("Report_Name", entity.getPropertyValue("ReportName"));
    	Assert.assertEquals(RUN_DATE, entity.getPropertyValue("RunDate"));

    	entity = domain.getEntity("/RiskPak/My Test Directory/Subdir/Another Subdir/" + RiskConstants.formatFileName(FILE_NAME_SMALL));
    	Assert.assertNotNull( "Unable to find Entity: " + RiskConstants.formatFileName(FILE_NAME_SMALL) 
    						+ " in " + "/RiskPak/My Test Directory/Subdir/Another Subdir", entity);
    	Assert.assertEquals(schema.getName(), entity.getEntityTypeName());
    	// The same checks repeat for the small file, whose ID and ConfigId differ from the large
    	// one.
    	Assert.assertEquals(Integer.valueOf(UNIQUE_ID_SMALL), entity.getPropertyValue("DataSetId"));
    	Assert.assertEquals(Integer.valueOf(98765), entity.getPropertyValue("ConfigId"));
    	Assert.assertEquals("Report_Name", entity.getPropertyValue("ReportName"));
    	Assert.assertEquals(RUN_DATE, entity.getPropertyValue("RunDate"));
    }  

}
