/*
 * Stores report output in ADS and describes it for OLAP and directory browsing. Subclasses supply
 * the data caches and cubes, while this base class manages the per-run lookup row and the
 * directory entry. A run begins with the public createAndPopulateADSCache. It derives a dataset
 * id, builds the dataset and report parameter lists, saves one lookup row under the
 * PREFIX_DataSetDetails definition, calls the subclass hook to fill its caches through
 * createDataCache, and then files a directory entity. generateSchemaFile later builds cubes
 * through createCube, whose dimensions read the same parameter lists, so it depends on an earlier
 * run on the same object. The domain, dataset id, replace flag and cache info list are held on the
 * instance and link these steps, and the domain field is replaced by the object each save returns.
 */
package com.fennerix.risk.service.plugin.report;

import com.fennerix.ads.cache.CacheManager;
import com.fennerix.ads.cache.ForeignKey;
import com.fennerix.ads.cache.IForeignKey;
import com.fennerix.ads.cache.datagridcache.IDataGridCache;
import com.fennerix.ads.cache.datagridcache.metadata.IField;
import com.fennerix.ads.filter.EqualsFilter;
import com.fennerix.directory.impl.DirectoryUtils;
import com.fennerix.directory.impl.PropertyDefinition;
import com.fennerix.directory.impl.UriHelper;
import com.fennerix.lookupdata.impl.FieldDefinition;
import com.fennerix.metadata.common.impl.DomainManager;
import com.fennerix.metadata.enums.DataType;
import com.fennerix.metadata.interfaces.IDomain;
import com.fennerix.metadata.interfaces.IDomainManager;
import com.fennerix.metadata.interfaces.directory.CacheInfo;
import com.fennerix.metadata.interfaces.directory.IDataSetEntity;
import com.fennerix.metadata.interfaces.directory.IDataSetEntityType;
import com.fennerix.metadata.interfaces.directory.IDirectory;
import com.fennerix.metadata.interfaces.lookupdata.IFieldDefinition;
import com.fennerix.metadata.interfaces.lookupdata.ILookupDataDefinition;
import com.fennerix.metadata.interfaces.olap.ICube;
import com.fennerix.metadata.interfaces.olap.ICubeExportStatus;
import com.fennerix.metadata.interfaces.olap.IDimension;
import com.fennerix.metadata.interfaces.olap.IHierarchy;
import com.fennerix.metadata.interfaces.olap.ILevel;
import com.fennerix.metadata.interfaces.olap.ISchema;
import com.fennerix.metadata.mondrian.utils.MondrianUtils;
import com.fennerix.olap.metadata.impl.OLAPObjectFactory;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Subclasses must implement createAndPopulateADSCache(TableAdapter) and addCubesToSchema. The
 * other hooks return null by default, which callers treat as no extra parameters, fields or
 * values.
 */
public abstract class ADSOutputBase {
    protected static final int CACHE_SIZE = 10;

    protected static final String DOMAIN = "RiskPak";
    protected static final String LOOKUP_DATA = "DataSetDetails";
    /**
     * The schema file is written as SCHEMA_PATH plus the schema name plus ".xml".
     */
    private static final String SCHEMA_PATH = RiskConstants.getSystemSetting("AB_ADS_CONFIG_PATH") + "/olap/xmla/WEB-INF/schemas/";

    /**
     * Key column shared by the lookup row, the dataset foreign key of each data cache and both
     * dataset-side cube dimensions. Rows are also matched on it when old data is removed on a
     * rerun.
     */
    protected static final String DATASET_ID_COL = "DataSetId";
    private static final String CONFIG_ID_COL    = "ConfigId";
    private static final String REPORT_NAME_COL  = "ReportName";
    private static final String RUN_DATE_COL     = "RunDate";

    protected IDomain domain;
    protected final OLAPObjectFactory olapObjectFactory;

    protected String sLookupDataCache;

    protected final String PREFIX;
    /**
     * Dataset id of the current run, -1 until createAndPopulateADSCache sets it. It comes from
     * String.hashCode, so it always fits an int, which keeps the (int) casts below lossless.
     */
    protected long iUniqueID = -1;

    protected Logger logger;

    private final String SCHEMA_NAME;

    /* Dataset Variables and Methods */
    private boolean bReplace;
    /**
     * Set by createAndPopulateADSCache. The lookup definition, cube dimensions, entity type and
     * entity properties all iterate these lists, so they need that run first.
     */
    private List<ReportParameter> dataSetParams;
    private List<ReportParameter> reportParams;
    /**
     * Caches recorded with the DataSetId column, added only when the lookup definition or a data
     * cache is newly created. The list is copied onto the entity type when that type is first
     * built.
     */
    private List<CacheInfo> cacheInfoList;

    public ADSOutputBase(String schemaName, String prefix, Logger logger) {
        PREFIX = prefix;
        SCHEMA_NAME = schemaName;

        this.logger = logger; 

        OLAPObjectFactory objFactory = null;
        // When ADS is disabled or setup throws, domain and olapObjectFactory stay null. The
        // exception is only logged, so the object is still constructed.
        if (RiskConstants.isADSEnabled()) {
            try {
                objFactory = new OLAPObjectFactory();
                IDomainManager domainMgr = new DomainManager(); 
                // Reuses the RiskPak domain if it is already present, so all outputs share it;
                // otherwise it is created.
                domain = domainMgr.containsDomain(DOMAIN) ? domainMgr.getDomain(DOMAIN)
                        : domainMgr.newDomain(DOMAIN);
            } catch(Exception e) {
                RiskConstants.logMessage(this.logger, "ADS Functionality is not available... " + e.getMessage(), EnumLogLevel.ERROR);
                e.printStackTrace();
            }
        }

        // The local variable lets the final field be assigned exactly once, whether or not the try
        // block succeeded.
        olapObjectFactory = objFactory;

        cacheInfoList = new ArrayList<CacheInfo> ();
    }

    public IDomain getDomain() {
        return domain;
    }

    public String getLookupDataCacheName() {
        // Resolved lazily. The call may create the lookup definition as a side effect, which needs
        // dataSetParams and reportParams already set.
        if(sLookupDataCache==null)
            sLookupDataCache = getLookupDataDefinition().getLookupDataCacheName();

        return sLookupDataCache;
    }

    /* Dataset Methods */
    private String getLookupDataDefinitionName() {
        // Example: prefix "Risk" gives "Risk_DataSetDetails", so each prefix gets its own
        // definition.
        return PREFIX + "_" + LOOKUP_DATA;
    }

    //Get Lookup Data Definition Object
    @SuppressWarnings("unchecked")
    private ILookupDataDefinition getLookupDataDefinition() {
        ILookupDataDefinition lookupData = null;
        List<IFieldDefinition> fields = null;
        String sDataDefnName = getLookupDataDefinitionName();

        // The field list is built only when the definition is first created. Later runs reuse the
        // stored definition, so changed parameters or extra fields do not alter an existing one.
        if(!domain.containsLookupDataDefinition(sDataDefnName)) {
            /* create the dataset lookup data definition:  Definition */
            fields = new ArrayList<IFieldDefinition>();
            // Fields are ordered as dataset params, then report params, then subclass fields.
            // createAndPopulateADSCache supplies row values in the same order, so the two must
            // stay in step.
            for(ReportParameter param : dataSetParams)
                fields.add(new FieldDefinition(param.getCol(), param.getCol(), param.getType(), param.isKey()));

            for(ReportParameter param : reportParams)
                fields.add(new FieldDefinition(param.getCol(), param.getCol(), param.getType(), param.isKey()));

            List<IFieldDefinition> dataFieldDefn = getLookupDataFields();
            if (dataFieldDefn != null)
                fields.addAll(dataFieldDefn);

            domain = domain.saveLookupDataDefinition(sDataDefnName, fields);
            lookupData = domain.getLookupDataDefinition(sDataDefnName);
            sLookupDataCache = lookupData.getLookupDataCacheName();

            // The lookup cache is recorded with the extra true flag, unlike the data caches, which
            // createDataCache records without it.
            cacheInfoList.add(new CacheInfo(sLookupDataCache, DATASET_ID_COL, true));
        }
        else
            lookupData = domain.getLookupDataDefinition(sDataDefnName);

        return lookupData;
    }

    /**
     * Hook for extra per-report parameters. A null result is replaced by an empty list.
     */
    protected List<ReportParameter> getReportParameters(SavedConfiguration config) {
        return null;
    }

    /**
     * Hook for extra lookup fields, appended after the parameter fields; null adds none.
     */
    protected List<IFieldDefinition> getLookupDataFields() {
        return null;
    }

    /**
     * Hook for the values of the fields from getLookupDataFields, in the same order; null adds
     * none.
     */
    protected List<Object> getLookupDataValues(SavedConfiguration config) {
        return null;
    }

    public void createAndPopulateADSCache(SavedConfiguration config, Date runDate, String sOutputFilename, String sDirectory, TableAdapter tableAdapter) throws Exception {
        // Example: file id 12 and file "out.csv" hash the string "12out.csv". Rerunning the same
        // configuration to the same file gives the same id, so its earlier data is replaced.
        iUniqueID = (config.getFileId() + sOutputFilename).hashCode();
        String sCategory = "RiskPak Report Info";
        // Rebuilt on each run with exactly four entries. Only the DataSet ID entry is marked as
        // key; it carries iUniqueID as an int and becomes the key field of the lookup definition.
        dataSetParams = new ArrayList<ReportParameter>();

        /* Configure the dataset parameters  */
        dataSetParams.add(new ReportParameter("DataSet ID", DATASET_ID_COL, DataType.Integer, (int) iUniqueID, "Unique Identifier for Dataset in ADS", sCategory, true));
        dataSetParams.add(new ReportParameter("Config ID", CONFIG_ID_COL, DataType.Integer, config.getFileId(), "RiskPak Report Configuration ID", sCategory));
        dataSetParams.add(new ReportParameter("Report Name", REPORT_NAME_COL, DataType.String, config.getConfiguration().getName(), "RiskPak Report Configuration Name", sCategory));
        // The run date is stored as display text, which is why it is typed as String.
        dataSetParams.add(new ReportParameter("Run Date", RUN_DATE_COL, DataType.String, RiskConstants.getCalendar().getDateDisplayString(runDate), "Date that this data was originally generated on in RiskPak", sCategory));
        reportParams = getReportParameters(config);
        if (reportParams == null) {
            reportParams = new ArrayList<ReportParameter>();
        }

        List<Object> keyValues = new ArrayList<Object>();
        // For now the list holds only the dataset id, used to test whether a row with this id was
        // saved before.
        keyValues.add(iUniqueID); 
        try {
            // An existing row sets bReplace, so createDataCache clears the old rows for this id. A
            // failed lookup is treated as no prior row.
            if(domain.getLookupDataInstance(getLookupDataDefinitionName(), keyValues) != null)
                bReplace = true;
            else
                bReplace = false;
        } catch (Exception e) {
            bReplace = false;
        }

        // The same list is reused for the full row, so the key-only probe value is cleared first.
        keyValues.clear();

        for (ReportParameter param : dataSetParams) 
            keyValues.add(param.getValue());

        for (ReportParameter param : reportParams) 
            keyValues.add(param.getValue());

        List<Object> otherValues = getLookupDataValues(config);
        if (otherValues != null)
            keyValues.addAll(otherValues);

        // On a first run, this call is what creates the lookup definition, now that both parameter
        // lists are set.
        domain.saveLookupDataInstance(getLookupDataDefinition(), keyValues);

        // Create and populate the ADS cache for this configuration
        createAndPopulateADSCache(tableAdapter);

        //Create Directory space for this file
        createAndPopulateDirectory(sDirectory, sOutputFilename);
    }

    //Implemented by concrete subclasses to create and fill their data caches
    protected abstract void createAndPopulateADSCache(TableAdapter tableAdapter) throws Exception;

    protected abstract void addCubesToSchema(ISchema schema) throws Exception;

    /**
     * Needs createAndPopulateADSCache to have run on this object, because createCube adds
     * dimensions built from its parameter lists.
     */
    public void generateSchemaFile() throws Exception {
        ISchema schema = domain.containsSchema(SCHEMA_NAME) ? domain.getSchema(SCHEMA_NAME) 
                : domain.createSchema(SCHEMA_NAME);
        addCubesToSchema(schema);
        // The schema is saved into the domain before export, and the returned domain replaces the
        // field.
        domain = domain.saveSchema(schema);
        
        RiskConstants.logMessage(logger, "Saving Schema '" + SCHEMA_PATH + schema.getName() + ".xml'", EnumLogLevel.INFO);
        // Per-cube results come back in the returned map and are logged below at INFO level, with
        // a failed cube showing its error message.
        Map<String, ICubeExportStatus> exportStatusses = MondrianUtils.exportSchema(schema, SCHEMA_PATH + schema.getName() + ".xml", true).getCubeExportStatuses();

        for (Map.Entry<String, ICubeExportStatus> entry : exportStatusses.entrySet()) {
            ICubeExportStatus exportStatus = entry.getValue();
            RiskConstants.logMessage(logger, "Status of " + entry.getKey() + ": " + (exportStatus.wasExportSuccessful() ? "Success!" : exportStatus.getErrorMessage()), EnumLogLevel.INFO);
        }
    }

    /****************************************************************************
     * Class with constructors to update the structure of the directory entities
     *****************************************************************************/
    protected class ReportParameter {
        private String    title;
        private String    col;
        private DataType  type;
        private Object    value;
        private boolean   key;
        private String    description;
        private String    category;

        /**
         * The shorter constructors chain to the full one, defaulting description and category to
         * empty strings and key to false.
         */
        public ReportParameter(String title, String col, DataType type, Object value) {
            this(title, col, type, value, false);
        }

        public ReportParameter(String title, String col, DataType type, Object value, boolean key) {
            this(title, col, type, value, "", "", key);
        }

        public ReportParameter(String title, String col, DataType type, Object value, String description, String category) {
            this(title, col, type, value, description, category, false);
        }

        public ReportParameter(String title, String col, DataType type, Object value, String description, String category, boolean key) {
            this.title       = title;
            this.col         = col;
            this.type        = type;
            this.value       = value;
            this.description = description;
            this.category    = category;
            this.key         = key;
        }

        public String   getTitle()       { return this.title; }
        public String   getCol()         { return this.col; }
        public DataType getType()        { return this.type; }
        public Object   getValue()       { return this.value; }
        public boolean  isKey()          { return key; }
        public String   getDescription() { return description; }
        public String   getCategory()    { return category; }

        /**
         * The directory property is named after the column, not the title. The title is used only
         * for cube hierarchies and levels.
         */
        public PropertyDefinition asPropertyDefinition() {
            return new PropertyDefinition(col, type, description, category);
        }
    }

    /**
     * Maps each aggregator to its lowercase name; for example, SUM gives "sum".
     */
    public enum Aggregator {
        SUM("sum"), 
        MAX("max"), 
        MIN("min");

        private String sValue;

        private Aggregator(String sValue) {
            this.sValue = sValue;
        }

        public String getValue() {
            return sValue;
        }
    }

    /**
     * Links the given cache's DataSetId to the lookup cache's DataSetId. Resolving the lookup
     * cache name may create the definition.
     */
    protected IForeignKey createDataSetKey(String cacheName) throws Exception {
        return new ForeignKey(cacheName, DATASET_ID_COL, getLookupDataCacheName(),
                DATASET_ID_COL);
    }

    protected IDataGridCache createDataCache(String sCacheName, IField[] fields) throws Exception {
        // With no foreign key list, no dataset key is attached to a new cache.
        return createDataCache(sCacheName, fields, null);
    }

    protected IDataGridCache createDataCache(String sCacheName, IField[] fields, List<IForeignKey> foreignKeys) throws Exception {
        IDataGridCache dataGridCache = null;
        RiskConstants.logMessage(logger, "Creating Cache: " + sCacheName, EnumLogLevel.INFO);
        // An existing cache is reused as it is. The fields and keys passed in only shape a cache
        // created here.
        dataGridCache = CacheManager.findDataGridCache(sCacheName);
        if (dataGridCache == null) {
            if(foreignKeys != null) {
                // The dataset key is appended to the caller's own list unless an equal key is
                // already there, so the caller's list is changed.
                IForeignKey fk = createDataSetKey(sCacheName);

                if(!foreignKeys.contains(fk))
                    foreignKeys.add(fk);

                dataGridCache = CacheManager.createDataGridCache(sCacheName, fields, foreignKeys.toArray(new IForeignKey[0]));
            } else 
                dataGridCache = CacheManager.createDataGridCache(sCacheName, fields);

            // Only new caches are recorded, so a cache found already existing is not added to the
            // list given to a new entity type.
            cacheInfoList.add( new CacheInfo(sCacheName, DATASET_ID_COL));
        }

        // Applies to reused and new caches alike: on a rerun, rows with this dataset id are
        // removed before the subclass writes fresh rows.
        if(bReplace)
            dataGridCache.remove(new EqualsFilter(DATASET_ID_COL, iUniqueID));

        return dataGridCache;
    }

    protected ILevel createSortableLevel(String sCaption, String sNameCol, String sSortCol, DataType dataType) {
        // The level's key is the sort column, while Mondrian's nameColumn property makes members
        // display the name column. For example, a month number sorts the members while the month
        // name is shown.
        ILevel level = olapObjectFactory.createLevel(sCaption, sSortCol, dataType);
        level.addProperty(olapObjectFactory.createProperty("mondrian", "nameColumn", "String", sNameCol));
        return level;
    }

    protected IDimension createBasicDegenDimension(String sName, String sCache, DataType type) throws Exception {
        IDimension dimension = olapObjectFactory
                .createDegenerateDimension(sName);
        // A degenerate dimension with one level, which takes the dimension's name and reads the
        // column passed as sCache.
        ILevel level = olapObjectFactory.createLevel(sName, sCache, type);
        dimension.addLevel(level);
        return dimension;
    }

    protected ICube createCube(ISchema schema, String sCubeName) throws Exception  {
    	// Remove any prior version of the cube
    	if (schema.getCube(sCubeName) != null) {
    	    schema.removeCube(sCubeName);
    	}
        // The second argument is PREFIX, an underscore and the cube name; for example, "Risk" and
        // "Totals" give "Risk_Totals".
        ICube cube = schema.createCube(sCubeName, PREFIX + "_" + sCubeName);
        addDataSetDimension(cube);
        return cube;
    }

    /****************************************************************************
     * Creates the dimensions used in the cube
     ****************************************************************************/
    private void addDataSetDimension(ICube cube) throws Exception {
        /* create the dimension */
        IDimension dsDimension = olapObjectFactory.createDimension("Data Set",
                getLookupDataCacheName(), DATASET_ID_COL);

        /* create the dimension hierarchies */
        for(ReportParameter param : dataSetParams) {
            // Each of the four dataset parameters becomes a one-level hierarchy, titled by the
            // parameter and reading its column in the lookup cache.
            IHierarchy hierarchy = olapObjectFactory.createHierarchy(param.getTitle());
            ILevel level = olapObjectFactory.createLevel(param.getTitle(), param.getCol(), param.getType());
            hierarchy.addLevel(level);
            dsDimension.addHierarchy(hierarchy);
        }

        // Both dimensions join the cube to the lookup cache on DataSetId.
        cube.addDimension(dsDimension, DATASET_ID_COL);

        // Skipped when the subclass supplies no report parameters, leaving only the Data Set
        // dimension from this method.
        if(!reportParams.isEmpty()) {
            IDimension RPDimension = olapObjectFactory.createDimension("Report Parameters",
                    getLookupDataCacheName(), DATASET_ID_COL);
            /* create the dimension hierarchies */
            for(ReportParameter param : reportParams) {
                IHierarchy hierarchy = olapObjectFactory.createHierarchy(param.getTitle());
                ILevel level = olapObjectFactory.createLevel(param.getTitle(), param.getCol(), param.getType());
                hierarchy.addLevel(level);
                RPDimension.addHierarchy(hierarchy);
            }

            cube.addDimension(RPDimension, DATASET_ID_COL);
        }
    }

    private IDataSetEntityType createEntityTypeDefinition() {
        Collection<PropertyDefinition>  propertyDefinitions = new ArrayList<PropertyDefinition>();
        for (ReportParameter param : dataSetParams) 
            propertyDefinitions.add(param.asPropertyDefinition());

        for (ReportParameter param : reportParams) 
            propertyDefinitions.add(param.asPropertyDefinition());

        // Named after the schema, so outputs using the same schema name share this entity type.
        IDataSetEntityType entityType = domain.newDataSetEntityType(SCHEMA_NAME, propertyDefinitions); // This is the schema name
        // Only caches recorded so far in this object go onto the type. The directory step runs
        // after the subclass caches are made, so those caches are included.
        entityType.setCacheInfo(cacheInfoList);

        return entityType;
    }

    private void setEntityProperties(IDataSetEntity entity) {
        // The same id as the lookup row and the cache rows, which links the directory entry to its
        // data.
        entity.setDataSetId((int) iUniqueID);

        for (ReportParameter param : dataSetParams) 
            entity.setPropertyValue(param.getCol(), param.getValue());

        for (ReportParameter param : reportParams) 
            entity.setPropertyValue(param.getCol(), param.getValue());
    }

    private void createAndPopulateDirectory(String sDirectory, String sOutputFileName) throws Exception {
        /* Create entity type to use for entity */
        IDataSetEntityType entityType = null;

        // The entity type is built only once per schema name; later runs reuse the stored type and
        // its cache list.
        if(!domain.containsEntityType(SCHEMA_NAME)) {
            entityType = createEntityTypeDefinition();
            domain = domain.saveEntityType(entityType);
        } else {
            entityType = DirectoryUtils.asDataSetEntityType(domain.getEntityType(SCHEMA_NAME)); // This is the schema name
        }

        // The name is formatted before use, so the stored name may differ from the file name
        // passed in.
        sOutputFileName = RiskConstants.formatFileName(sOutputFileName);
        RiskConstants.logMessage(logger, "Adding Entity '" + sOutputFileName + "' to " + sDirectory, EnumLogLevel.INFO);

        /* Create the desired filename if it doesn't already exists */
        IDataSetEntity entity = null;
        String fileDefinition = UriHelper.concatenateDns(sDirectory, sOutputFileName);
        // An existing entity is updated in place, so a rerun to the same path refreshes its
        // properties instead of adding a second entity.
        if(domain.containsEntity(fileDefinition)) {
            entity = DirectoryUtils.asDataSetEntity(domain.getEntity(fileDefinition));
            // A directory already at this path is refused with an exception rather than
            // overwritten.
            if (entity instanceof IDirectory)
                throw new Exception ("Filename '" + fileDefinition + " already exists as a Directory.");
        } else {                       
            entity = domain.newDatasetEntity(entityType, sOutputFileName);
        }

        /* Set the desired properties */
        setEntityProperties(entity);

        /*  Save the entity into the directory */
        domain = domain.saveEntityToDirectory(sDirectory, entity);
    }
}
