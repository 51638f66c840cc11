/*
 * Gives JAXB and callers one place to create the generated data types of this package. Each
 * no-argument create method returns a fresh instance built with that type's default constructor
 * and keeps no reference to it. The @XmlRegistry marker lets a JAXB context built for the package
 * find the types through these methods' return types. The only method that takes an argument wraps
 * a fault value in a global element named by the static QName, which is the class's only state and
 * is immutable. No call order is needed, and any instance of the factory behaves the same as any
 * other.
 */
package com.fennerix.risk.service;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _RiskWebServicesFaultReason_QNAME = new QName("http://riskws.fennerix.com", "RiskWebServicesFaultReason");

    /**
     * Holds no instance state, so creating several factories costs nothing and each gives
     * identical results. A public no-argument constructor also lets frameworks create the registry
     * reflectively when they need an instance.
     */
    public ObjectFactory() {
    }

    /**
     * This method and each create method after it up to the fault element method follow one
     * pattern: a plain new with the type's no-argument constructor, no caching and no setup. Two
     * calls return two distinct objects, and the caller owns each one outright. The fields of the
     * result start at whatever that type's constructor leaves, so nothing is validated here.
     */
    public ReconciliationTemplate createReconciliationTemplate() {
        return new ReconciliationTemplate();
    }

    public DistributedException createDistributedException() {
        return new DistributedException();
    }

    public GroupFieldValue createGroupFieldValue() {
        return new GroupFieldValue();
    }

    public TimeSeriesData createTimeSeriesData() {
        return new TimeSeriesData();
    }

    public BooleanFieldValue createBooleanFieldValue() {
        return new BooleanFieldValue();
    }

    public RequestReconciliationCreateFieldConfigurationMetaData createRequestReconciliationCreateFieldConfigurationMetaData() {
        return new RequestReconciliationCreateFieldConfigurationMetaData();
    }

    public ExecutionJob createExecutionJob() {
        return new ExecutionJob();
    }

    public ConnexRequest createConnexRequest() {
        return new ConnexRequest();
    }

    /**
     * Returns the bare fault complex type. To marshal it under its declared element name, pass it
     * to createRiskWebServicesFaultReason, which wraps it with the shared QName instead of relying
     * on an annotation on the type itself.
     */
    public RiskWebServicesFaultType createRiskWebServicesFaultType() {
        return new RiskWebServicesFaultType();
    }

    public SavedSimQuery createSavedSimQuery() {
        return new SavedSimQuery();
    }

    /**
     * The result uses ObjectXmlValue's no-arg constructor, so values, className and listType all
     * start null. getValues() creates an empty ArrayList on its first call and returns that live
     * list for adding items. isSetValues() is false for both a null list and an empty one.
     * className and listType are declared as required XML attributes but are not filled in here,
     * so set them before marshalling; the three-argument constructor of that class does this in
     * one step.
     */
    public ObjectXmlValue createObjectXmlValue() {
        return new ObjectXmlValue();
    }

    public DistributedStandardResponse createDistributedStandardResponse() {
        return new DistributedStandardResponse();
    }

    public LightTreeNodeUserObjectPoint createLightTreeNodeUserObjectPoint() {
        return new LightTreeNodeUserObjectPoint();
    }

    public DefaultProbabilityInfo createDefaultProbabilityInfo() {
        return new DefaultProbabilityInfo();
    }

    public LoginMessage createLoginMessage() {
        return new LoginMessage();
    }

    public SavedDataFilter createSavedDataFilter() {
        return new SavedDataFilter();
    }

    public OutputInfo createOutputInfo() {
        return new OutputInfo();
    }

    public ExportableHedgeInstrument createExportableHedgeInstrument() {
        return new ExportableHedgeInstrument();
    }

    public ConfigurationFieldValue createConfigurationFieldValue() {
        return new ConfigurationFieldValue();
    }

    public LicenseWrapper createLicenseWrapper() {
        return new LicenseWrapper();
    }

    public ShockFieldConfiguration createShockFieldConfiguration() {
        return new ShockFieldConfiguration();
    }

    public RunSimConfig createRunSimConfig() {
        return new RunSimConfig();
    }

    public CounterpartyCorrelationInfo createCounterpartyCorrelationInfo() {
        return new CounterpartyCorrelationInfo();
    }

    public CustomHedgeInstrument createCustomHedgeInstrument() {
        return new CustomHedgeInstrument();
    }

    public VersionInformation createVersionInformation() {
        return new VersionInformation();
    }

    public CustomSummaryGroupMetaData createCustomSummaryGroupMetaData() {
        return new CustomSummaryGroupMetaData();
    }

    public RequestShockListMetaData createRequestShockListMetaData() {
        return new RequestShockListMetaData();
    }

    public ExternalFieldValue createExternalFieldValue() {
        return new ExternalFieldValue();
    }

    public ConfigurationField createConfigurationField() {
        return new ConfigurationField();
    }

    public NewConfigurationField createNewConfigurationField() {
        return new NewConfigurationField();
    }

    public ExtensionTemplate createExtensionTemplate() {
        return new ExtensionTemplate();
    }

    public DashboardLicenseInfo createDashboardLicenseInfo() {
        return new DashboardLicenseInfo();
    }

    public DataTable createDataTable() {
        return new DataTable();
    }

    public SavedDataInfo createSavedDataInfo() {
        return new SavedDataInfo();
    }

    public ProcessStatus createProcessStatus() {
        return new ProcessStatus();
    }

    public DataRowConfiguration createDataRowConfiguration() {
        return new DataRowConfiguration();
    }

    public EcomProperties createEcomProperties() {
        return new EcomProperties();
    }

    public IndexHedgeFieldValue createIndexHedgeFieldValue() {
        return new IndexHedgeFieldValue();
    }

    public ReportFile createReportFile() {
        return new ReportFile();
    }

    public ReportDataPoint createReportDataPoint() {
        return new ReportDataPoint();
    }

    /**
     * Like its neighbours, gives an empty object with no arguments; any field the XML form needs
     * has to be set by the caller after creation.
     */
    public NullXmlValue createNullXmlValue() {
        return new NullXmlValue();
    }

    public RequestReconciliationFieldConfigurationMetaData createRequestReconciliationFieldConfigurationMetaData() {
        return new RequestReconciliationFieldConfigurationMetaData();
    }

    public DateSequenceFieldValue createDateSequenceFieldValue() {
        return new DateSequenceFieldValue();
    }

    public DataTreeNodeCell createDataTreeNodeCell() {
        return new DataTreeNodeCell();
    }

    public RiskFactorFieldValue createRiskFactorFieldValue() {
        return new RiskFactorFieldValue();
    }

    public CustomRuleSet createCustomRuleSet() {
        return new CustomRuleSet();
    }

    public StringList createStringList() {
        return new StringList();
    }

    public SummaryGroupHierarchyFieldValue createSummaryGroupHierarchyFieldValue() {
        return new SummaryGroupHierarchyFieldValue();
    }

    public KeyValuePair createKeyValuePair() {
        return new KeyValuePair();
    }

    public SavedDataDate createSavedDataDate() {
        return new SavedDataDate();
    }

    public CustomCounterpartyCorrelation createCustomCounterpartyCorrelation() {
        return new CustomCounterpartyCorrelation();
    }

    public InputConfiguration createInputConfiguration() {
        return new InputConfiguration();
    }

    public ProcessInfo createProcessInfo() {
        return new ProcessInfo();
    }

    public ReportDataNode createReportDataNode() {
        return new ReportDataNode();
    }

    public DataTree createDataTree() {
        return new DataTree();
    }

    public Plugin createPlugin() {
        return new Plugin();
    }

    public ConnexResponse createConnexResponse() {
        return new ConnexResponse();
    }

    public DataTreeNode createDataTreeNode() {
        return new DataTreeNode();
    }

    public AuthenticatePayload createAuthenticatePayload() {
        return new AuthenticatePayload();
    }

    public ListProcessFieldData createListProcessFieldData() {
        return new ListProcessFieldData();
    }

    public ShockTemplate createShockTemplate() {
        return new ShockTemplate();
    }

    public Favorite createFavorite() {
        return new Favorite();
    }

    public ColorSchemaSettings createColorSchemaSettings() {
        return new ColorSchemaSettings();
    }

    public ShockScenario createShockScenario() {
        return new ShockScenario();
    }

    public ScenarioInfo createScenarioInfo() {
        return new ScenarioInfo();
    }

    public ShockFieldValue createShockFieldValue() {
        return new ShockFieldValue();
    }

    public WSTreeNode createWSTreeNode() {
        return new WSTreeNode();
    }

    public Workspace createWorkspace() {
        return new Workspace();
    }

    public TranMetaDataQuery createTranMetaDataQuery() {
        return new TranMetaDataQuery();
    }

    public SimResultFound createSimResultFound() {
        return new SimResultFound();
    }

    public ImportItem createImportItem() {
        return new ImportItem();
    }

    public TrendReportInfo createTrendReportInfo() {
        return new TrendReportInfo();
    }

    public RemoteDashboardWrapper createRemoteDashboardWrapper() {
        return new RemoteDashboardWrapper();
    }

    public MetaData createMetaData() {
        return new MetaData();
    }

    public ConnexErrorMessage createConnexErrorMessage() {
        return new ConnexErrorMessage();
    }

    public PartyMetaDataQuery createPartyMetaDataQuery() {
        return new PartyMetaDataQuery();
    }

    public DistributedRequestWrapper createDistributedRequestWrapper() {
        return new DistributedRequestWrapper();
    }

    public DashboardAppOptions createDashboardAppOptions() {
        return new DashboardAppOptions();
    }

    public ReportOutline createReportOutline() {
        return new ReportOutline();
    }

    public ConnexResponseWrapper createConnexResponseWrapper() {
        return new ConnexResponseWrapper();
    }

    public ReportDatasetMetadata createReportDatasetMetadata() {
        return new ReportDatasetMetadata();
    }

    public RiskAttributesFieldValue createRiskAttributesFieldValue() {
        return new RiskAttributesFieldValue();
    }

    /**
     * Because this line compiles with new, the type is concrete rather than abstract. A caller can
     * therefore get the base form directly, and it carries none of the fields a subclass may add.
     */
    public ConfigurationFieldValueBase createConfigurationFieldValueBase() {
        return new ConfigurationFieldValueBase();
    }

    /**
     * XmlValue is the superclass of ObjectXmlValue, and it is concrete, so it can be built on its
     * own. An instance made here is only the base type: it has no values list, className or
     * listType. For those, use createObjectXmlValue, whose result is still usable wherever an
     * XmlValue is expected.
     */
    public XmlValue createXmlValue() {
        return new XmlValue();
    }

    public TickerMetaDataQuery createTickerMetaDataQuery() {
        return new TickerMetaDataQuery();
    }

    public ShockConfiguration createShockConfiguration() {
        return new ShockConfiguration();
    }

    public SummaryGroupFieldConfiguration createSummaryGroupFieldConfiguration() {
        return new SummaryGroupFieldConfiguration();
    }

    public DistributedResponse createDistributedResponse() {
        return new DistributedResponse();
    }

    public WSTree createWSTree() {
        return new WSTree();
    }

    public HedgeFieldValue createHedgeFieldValue() {
        return new HedgeFieldValue();
    }

    public CustomExposureMetric createCustomExposureMetric() {
        return new CustomExposureMetric();
    }

    public RequestShockSaveFieldConfigurationMetaData createRequestShockSaveFieldConfigurationMetaData() {
        return new RequestShockSaveFieldConfigurationMetaData();
    }

    public DataObject createDataObject() {
        return new DataObject();
    }

    public FieldConfiguration createFieldConfiguration() {
        return new FieldConfiguration();
    }

    public SimResultTypes createSimResultTypes() {
        return new SimResultTypes();
    }

    public KeyValuePairFieldValue createKeyValuePairFieldValue() {
        return new KeyValuePairFieldValue();
    }

    public EnumProcessFieldData createEnumProcessFieldData() {
        return new EnumProcessFieldData();
    }

    public ExecutionStatus createExecutionStatus() {
        return new ExecutionStatus();
    }

    /**
     * Returns a request object with no fields set. Creating a response or error object here does
     * not link it to any request; pairing them is left to the caller.
     */
    public DistributedRequest createDistributedRequest() {
        return new DistributedRequest();
    }

    public ProcessScript createProcessScript() {
        return new ProcessScript();
    }

    public ReportDatasetInfo createReportDatasetInfo() {
        return new ReportDatasetInfo();
    }

    public CorrelationInfo createCorrelationInfo() {
        return new CorrelationInfo();
    }

    public DistributedErrorResponse createDistributedErrorResponse() {
        return new DistributedErrorResponse();
    }

    public ReportingDate createReportingDate() {
        return new ReportingDate();
    }

    public RemotePreferencesWrapper createRemotePreferencesWrapper() {
        return new RemotePreferencesWrapper();
    }

    public ConnexStandardResponse createConnexStandardResponse() {
        return new ConnexStandardResponse();
    }

    public Configuration createConfiguration() {
        return new Configuration();
    }

    public RiskFeatureItem createRiskFeatureItem() {
        return new RiskFeatureItem();
    }

    public Payload createPayload() {
        return new Payload();
    }

    /**
     * Each call gives a separate object, so one created value is never shared between two
     * containers unless the caller passes the same reference to both.
     */
    public PrimitiveXmlValue createPrimitiveXmlValue() {
        return new PrimitiveXmlValue();
    }

    public InsSideMetaDataQuery createInsSideMetaDataQuery() {
        return new InsSideMetaDataQuery();
    }

    public RemoteObject createRemoteObject() {
        return new RemoteObject();
    }

    public AdhocConfigurationDetails createAdhocConfigurationDetails() {
        return new AdhocConfigurationDetails();
    }

    public ConfigurationGroup createConfigurationGroup() {
        return new ConfigurationGroup();
    }

    public ConnexErrorResponse createConnexErrorResponse() {
        return new ConnexErrorResponse();
    }

    public LightTreeNodeUserObject createLightTreeNodeUserObject() {
        return new LightTreeNodeUserObject();
    }

    public DashboardAppData createDashboardAppData() {
        return new DashboardAppData();
    }

    public SecurityInfo createSecurityInfo() {
        return new SecurityInfo();
    }

    public ExportableSummaryGroup createExportableSummaryGroup() {
        return new ExportableSummaryGroup();
    }

    public RequestShockFieldConfigurationMetaData createRequestShockFieldConfigurationMetaData() {
        return new RequestShockFieldConfigurationMetaData();
    }

    public ColList createColList() {
        return new ColList();
    }

    public ScenarioProcessFieldMetaData createScenarioProcessFieldMetaData() {
        return new ScenarioProcessFieldMetaData();
    }

    public ScenarioTemplateFieldValue createScenarioTemplateFieldValue() {
        return new ScenarioTemplateFieldValue();
    }

    public License createLicense() {
        return new License();
    }

    public CounterpartyInfo createCounterpartyInfo() {
        return new CounterpartyInfo();
    }

    public LentityRatingInfo createLentityRatingInfo() {
        return new LentityRatingInfo();
    }

    public UserExecutionJobs createUserExecutionJobs() {
        return new UserExecutionJobs();
    }

    /**
     * Names that differ only in a middle word, such as Save, Create or List, map to separate types
     * with separate create methods here. None of these methods delegates to another.
     */
    public RequestReconciliationSaveFieldConfigurationMetaData createRequestReconciliationSaveFieldConfigurationMetaData() {
        return new RequestReconciliationSaveFieldConfigurationMetaData();
    }

    public PluginItem createPluginItem() {
        return new PluginItem();
    }

    public ReportDataset createReportDataset() {
        return new ReportDataset();
    }

    public ProcessFieldMetaData createProcessFieldMetaData() {
        return new ProcessFieldMetaData();
    }

    public ReconciliationFieldData createReconciliationFieldData() {
        return new ReconciliationFieldData();
    }

    public RiskProcessConfiguration createRiskProcessConfiguration() {
        return new RiskProcessConfiguration();
    }

    public CustomSummaryGroup createCustomSummaryGroup() {
        return new CustomSummaryGroup();
    }

    public GridpointsFieldValue createGridpointsFieldValue() {
        return new GridpointsFieldValue();
    }

    public CalibrationCriteriaFieldValue createCalibrationCriteriaFieldValue() {
        return new CalibrationCriteriaFieldValue();
    }

    public LightTreeNodeWrapper createLightTreeNodeWrapper() {
        return new LightTreeNodeWrapper();
    }

    public ExportableConfiguration createExportableConfiguration() {
        return new ExportableConfiguration();
    }

    public ConnexException createConnexException() {
        return new ConnexException();
    }

    public ScenConfigAndMod createScenConfigAndMod() {
        return new ScenConfigAndMod();
    }

    public ComparisonFieldValue createComparisonFieldValue() {
        return new ComparisonFieldValue();
    }

    public VoidXmlValue createVoidXmlValue() {
        return new VoidXmlValue();
    }

    public DashboardFilePermissions createDashboardFilePermissions() {
        return new DashboardFilePermissions();
    }

    public RemoteDashboard createRemoteDashboard() {
        return new RemoteDashboard();
    }

    public SimParams createSimParams() {
        return new SimParams();
    }

    public WSTable createWSTable() {
        return new WSTable();
    }

    public RemoteJobObject createRemoteJobObject() {
        return new RemoteJobObject();
    }

    public DashboardAppDataWrapper createDashboardAppDataWrapper() {
        return new DashboardAppDataWrapper();
    }

    public WSCol createWSCol() {
        return new WSCol();
    }

    public ExceptionXmlValue createExceptionXmlValue() {
        return new ExceptionXmlValue();
    }

    public LightFileSystemNode createLightFileSystemNode() {
        return new LightFileSystemNode();
    }

    public GlobalReportSettings createGlobalReportSettings() {
        return new GlobalReportSettings();
    }

    public ConfigurationTemplate createConfigurationTemplate() {
        return new ConfigurationTemplate();
    }

    /**
     * The factory does not build any tree or parent links. A node created here is standalone until
     * the caller attaches it to a structure.
     */
    public FileSystemNode createFileSystemNode() {
        return new FileSystemNode();
    }

    public Scen createScen() {
        return new Scen();
    }

    public RiskPluginFeatures createRiskPluginFeatures() {
        return new RiskPluginFeatures();
    }

    public LookupKeys createLookupKeys() {
        return new LookupKeys();
    }

    public RequestMetaData createRequestMetaData() {
        return new RequestMetaData();
    }

    public ProcessDataField createProcessDataField() {
        return new ProcessDataField();
    }

    public DistributedErrorMessage createDistributedErrorMessage() {
        return new DistributedErrorMessage();
    }

    public FileSystem createFileSystem() {
        return new FileSystem();
    }

    public IndexFilterChoices createIndexFilterChoices() {
        return new IndexFilterChoices();
    }

    public CustomSummaryGroupFieldData createCustomSummaryGroupFieldData() {
        return new CustomSummaryGroupFieldData();
    }

    public DistributedResponseWrapper createDistributedResponseWrapper() {
        return new DistributedResponseWrapper();
    }

    public InvokeMethodPayload createInvokeMethodPayload() {
        return new InvokeMethodPayload();
    }

    public WSCell createWSCell() {
        return new WSCell();
    }

    public ProcessDataFields createProcessDataFields() {
        return new ProcessDataFields();
    }

    public RiskPakNodeLite createRiskPakNodeLite() {
        return new RiskPakNodeLite();
    }

    public RequestShockCreateFieldConfigurationMetaData createRequestShockCreateFieldConfigurationMetaData() {
        return new RequestShockCreateFieldConfigurationMetaData();
    }

    public ScenarioProcessFieldData createScenarioProcessFieldData() {
        return new ScenarioProcessFieldData();
    }

    public ReconciliationConfiguration createReconciliationConfiguration() {
        return new ReconciliationConfiguration();
    }

    public WSRow createWSRow() {
        return new WSRow();
    }

    public ShockFieldData createShockFieldData() {
        return new ShockFieldData();
    }

    public ScenMapping createScenMapping() {
        return new ScenMapping();
    }

    public LightTreeNode createLightTreeNode() {
        return new LightTreeNode();
    }

    public RequestReconciliationListMetaData createRequestReconciliationListMetaData() {
        return new RequestReconciliationListMetaData();
    }

    public RatingsShockInfo createRatingsShockInfo() {
        return new RatingsShockInfo();
    }

    public EnumXmlValue createEnumXmlValue() {
        return new EnumXmlValue();
    }

    public DataRow createDataRow() {
        return new DataRow();
    }

    /**
     * Returns a new instance in its default state; the factory adds no defaults of its own beyond
     * what the type's constructor sets.
     */
    public RPConfigurationField createRPConfigurationField() {
        return new RPConfigurationField();
    }

    public ExportableExposureMetric createExportableExposureMetric() {
        return new ExportableExposureMetric();
    }

    public TranInfoMetaDataQuery createTranInfoMetaDataQuery() {
        return new TranInfoMetaDataQuery();
    }

    public Favorites createFavorites() {
        return new Favorites();
    }

    public SyncDetails createSyncDetails() {
        return new SyncDetails();
    }

    public DateConversion createDateConversion() {
        return new DateConversion();
    }

    public ReconciliationFieldValue createReconciliationFieldValue() {
        return new ReconciliationFieldValue();
    }

    public ConfigurationValueItem createConfigurationValueItem() {
        return new ConfigurationValueItem();
    }

    public DashboardUserInfo createDashboardUserInfo() {
        return new DashboardUserInfo();
    }

    public FilePermissions createFilePermissions() {
        return new FilePermissions();
    }

    public UserRequestMetaData createUserRequestMetaData() {
        return new UserRequestMetaData();
    }

    public OutOfSyncTemplateInfo createOutOfSyncTemplateInfo() {
        return new OutOfSyncTemplateInfo();
    }

    public TextFieldValue createTextFieldValue() {
        return new TextFieldValue();
    }

    public ConnexRequestWrapper createConnexRequestWrapper() {
        return new ConnexRequestWrapper();
    }

    public ReconciliationFieldConfiguration createReconciliationFieldConfiguration() {
        return new ReconciliationFieldConfiguration();
    }

    public CustomRule createCustomRule() {
        return new CustomRule();
    }

    public LicenseFeature createLicenseFeature() {
        return new LicenseFeature();
    }

    public LookupKeyRow createLookupKeyRow() {
        return new LookupKeyRow();
    }

    public SavedConfiguration createSavedConfiguration() {
        return new SavedConfiguration();
    }

    public RiskFeature createRiskFeature() {
        return new RiskFeature();
    }

    public RiskFactorFieldConfiguration createRiskFactorFieldConfiguration() {
        return new RiskFactorFieldConfiguration();
    }

    public RemotePreferences createRemotePreferences() {
        return new RemotePreferences();
    }

    /**
     * Last of the plain no-argument create methods. Adding a new generated type to the package
     * needs its own method in this style, or it will not be reached through this registry.
     */
    public ConfigurationRequirement createConfigurationRequirement() {
        return new ConfigurationRequirement();
    }

    /**
     * Declares a global element whose declared type is RiskWebServicesFaultType. JAXB records this
     * element name and type when it reads the registry, and uses them when it meets that element
     * while unmarshalling. The annotation values must stay equal to the namespace and local part
     * of the static QName used in the body below.
     */
    @XmlElementDecl(namespace = "http://riskws.fennerix.com", name = "RiskWebServicesFaultReason")
    public JAXBElement<RiskWebServicesFaultType> createRiskWebServicesFaultReason(RiskWebServicesFaultType value) {
        // Builds the element from the shared QName and the declared class, with a null scope,
        // which JAXBElement treats as a global, top-level declaration. The passed object is held
        // as it is, not copied, so later changes to it show up in the element. For example,
        // passing fault f gives an element whose getName() is the static QName, whose
        // getDeclaredType() is RiskWebServicesFaultType.class and whose getValue() is f itself.
        return new JAXBElement<RiskWebServicesFaultType>(_RiskWebServicesFaultReason_QNAME, RiskWebServicesFaultType.class, null, value);
    }

}
