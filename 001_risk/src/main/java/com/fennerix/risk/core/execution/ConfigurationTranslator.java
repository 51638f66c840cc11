/*
 * Converts risk-process configurations between two forms. In the stored form, each field is a
 * NewConfigurationField holding lists of keyed ConfigurationValueItem strings. In the editing
 * form, each field is an RPConfigurationField holding typed value objects. A static table built
 * once at class load maps every ConfigurationFieldType to a ConfigurationFieldDataType, and that
 * data type picks the pair of create and createOld helpers used in each direction. Loading first
 * rebuilds the stored field list against the template's requirements, filling gaps with defaults
 * or empty fields, then folds the risk factor source and its six companion fields into one nested
 * value before converting the rest. Saving reverses this and flattens the nested companions back
 * out as top-level fields.
 */
package com.fennerix.risk.core.execution;

import com.fennerix.openrisk.io.Directory;
import com.fennerix.risk.common.enums.EnumVaRInputSource;
import com.fennerix.risk.core.exception.SystemConfigurationException;
import com.fennerix.risk.core.properties.CoreProperties;
import com.fennerix.risk.service.BooleanFieldValue;
import com.fennerix.risk.service.CalibrationCriteriaFieldValue;
import com.fennerix.risk.service.ComparisonFieldValue;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldDataType;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationFieldValueBase;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationTemplate;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.DateSequenceFieldValue;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.ExternalFieldValue;
import com.fennerix.risk.service.GridpointsFieldValue;
import com.fennerix.risk.service.GroupFieldValue;
import com.fennerix.risk.service.HedgeFieldValue;
import com.fennerix.risk.service.IndexHedgeFieldValue;
import com.fennerix.risk.service.NewConfigurationField;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.RPConfigurationField;
import com.fennerix.risk.service.ReconciliationConfiguration;
import com.fennerix.risk.service.ReconciliationFieldConfiguration;
import com.fennerix.risk.service.ReconciliationFieldValue;
import com.fennerix.risk.service.RiskAttributesFieldValue;
import com.fennerix.risk.service.RiskFactorFieldConfiguration;
import com.fennerix.risk.service.RiskFactorFieldValue;
import com.fennerix.risk.service.RiskProcessConfiguration;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ScenarioTemplateFieldValue;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.ShockFieldConfiguration;
import com.fennerix.risk.service.ShockFieldValue;
import com.fennerix.risk.service.SummaryGroupHierarchyFieldValue;
import com.fennerix.risk.service.TextFieldValue;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.util.RiskUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the translation between RiskProcessConfiguration subclasses
 * and SavedConfiguration/ReconciliationConfiguration
 */
public class ConfigurationTranslator {


	/**
	 * Every static method reads this map, and only the private constructor fills it, which happens
	 * once when valueTranslator is initialised during class loading. convertField prints a console
	 * message and skips any field type absent from it. A NOT_IMPLEMENTED entry produces a field
	 * with an empty data list, because neither conversion switch has a case for it.
	 */
	private static Map<ConfigurationFieldType, ConfigurationFieldDataType> typeMappings = new HashMap<>();
	/**
	 * Holds the field types that validateConfig fills with a preset value instead of an empty
	 * field when a configuration lacks them. initDefaults puts only SCEN_TEMPLATE here.
	 */
	private static Map<ConfigurationFieldType, NewConfigurationField> defaultMappings = new HashMap<>();

	/**
	 * Creating this instance is what runs the constructor and fills both maps. It must stay
	 * declared after the two map fields: static initialisers run in source order, so moving it
	 * above them would have the constructor call put on a map that is still null.
	 */
	static ConfigurationTranslator valueTranslator = new ConfigurationTranslator();

	/**
	 * Private, so the only instance is valueTranslator. Its body populates static state, not
	 * instance state.
	 */
	private ConfigurationTranslator(){
		// Each group below assigns one data type to a set of field types. The data type, not the
		// field type, decides which create helper converts the values. For example, CONF_LEVEL
		// maps to TEXT_VALUE, so its stored values become TextFieldValue entries with isEnumerated
		// and isOptional both false.
		typeMappings.put( ConfigurationFieldType.COMPUTE_VAR_DETAILS, ConfigurationFieldDataType.BOOLEAN_VALUE);
		typeMappings.put( ConfigurationFieldType.SCALE_CORRELATIONS, ConfigurationFieldDataType.BOOLEAN_VALUE);
		typeMappings.put( ConfigurationFieldType.SHOW_PARAMETRIC_VAR, ConfigurationFieldDataType.BOOLEAN_VALUE);
		typeMappings.put( ConfigurationFieldType.SORT_ASCENDING, ConfigurationFieldDataType.BOOLEAN_VALUE);
		typeMappings.put( ConfigurationFieldType.USER_DEFINED_CHECKBOX, ConfigurationFieldDataType.BOOLEAN_VALUE);

		typeMappings.put( ConfigurationFieldType.CONF_LEVEL, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.CONF_LEVELS, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.CURVE_DATE, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.DIRECTORY_PATH, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.FILE_PATH, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.HOLDING_PERIOD, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.MAX_ITER, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.MOD_OUTPUT_FILE, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.MOD_SOURCE_FILE, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.NUM_BUCKETS, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.NUM_TRIALS, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.RANDOM_NUM_SEED, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.SAVE_SIM_DEF, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.SENSITIVITY_EPSILON, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.TOLERANCE, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.TOP_N, ConfigurationFieldDataType.TEXT_VALUE);
		typeMappings.put( ConfigurationFieldType.USER_DEFINED, ConfigurationFieldDataType.TEXT_VALUE);

		// ENUM_VALUE types take the text path too, but their TextFieldValue entries are marked
		// enumerated and not optional.
		typeMappings.put( ConfigurationFieldType.CALC_DIRECTION_METHOD, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CALCULATION_CCY, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CALIBRATION_PRICING_MODEL, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CALIBRATION_STRIKE_METHOD, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CLEAR_CACHE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CLOSING_DATA_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.COMP_VEGA_FOR_VOL_ADJUSTMENTS, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.COMPARISON_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CORRELATION_MATRIX_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CORRELATION_MODIFICATION_VALUES, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CREDIT_ANNEX, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CREDIT_EVENT_SIMULATION, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CREDIT_LIQUIDITY, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CREDIT_RATING_SOURCE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CUMULATIVE_RESULT_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CURRENCY, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.DATASET_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.DEAL_NETTING_METHOD, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.DEAL_VALUATION_METHOD, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.DECOMPOSITION_METHOD, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.DETAIL_LEVEL, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.DISCOUNT_CURVE_MAPPINGS, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.DISCOUNT_PRICING_MODELS, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.END_DATE_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.EXPOSURE_DEF, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.FREQUENCY, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.GRIDPOINT_FIELD_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.GRIDPOINT_TYPES, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.HISTORICAL_SIM_DATASET, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.INC_SIGMA_DRIFT, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.INCLUDE_FUTURES, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.INDEX_MODIFICATION_VALUES, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.INDEX_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.LENTITY_GROUPING, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.MARKET_CREDIT_SIMULATION, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.MARKET_DATA_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.MODIFICATION_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.NETTING_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.NUM_DAYS_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.PARAMETRIC_VAR_METHOD, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.PLX_REPORT_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.POSITION_REPRESENTATION, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.PRIOR_RUN_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.QUERY, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.RATING_GROUP, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.RECOVERY_METHOD, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.REVAL_SERVICE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.RISK_LIMIT_REPORT_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.RISK_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.ROLL_MARKET_DATA, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.RUN_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.SCALE_VOLS, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.SECURITY_GROUP, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.SHOCK_ELEMENT_TYPES, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.SHOCK_INSTANCE_TYPES, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.SHOCK_METHOD, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.SIM_DEF, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.SIM_RUN_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.TIME_SERIES_ANALYZERS, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.UNIT, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.UNRECONCILED_RESULTS_ONLY, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.USE_SYSTEM_DATE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.USE_VOLUMETRIC_INDEX, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.USER_DEFINED_PICKLIST_SINGLE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.USER_DEFINED_YES_NO, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.USER_NAME, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.VALUE_REPRESENTATION, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.VAR_DEF, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.VAR_METHOD, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.VOLATILITY_CALC_TYPE, ConfigurationFieldDataType.ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.VOLATILITY_MODIFICATION_VALUES, ConfigurationFieldDataType.ENUM_VALUE);

		// MULTI_ENUM_VALUE shares the text path with both flags false. It yields one
		// TextFieldValue per stored value entry, using only that entry's first item, so a
		// selection stored as three single-item entries gives three values.
		typeMappings.put( ConfigurationFieldType.BROKERS, ConfigurationFieldDataType.MULTI_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CASH_FLOW_TYPES, ConfigurationFieldDataType.MULTI_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CLOSING_DATA_TYPES, ConfigurationFieldDataType.MULTI_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CORRELATIONS, ConfigurationFieldDataType.MULTI_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CREDIT_RATING_SOURCES, ConfigurationFieldDataType.MULTI_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.EVENT_TYPES, ConfigurationFieldDataType.MULTI_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.EXPOSURE_DEFS, ConfigurationFieldDataType.MULTI_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.INDEXES, ConfigurationFieldDataType.MULTI_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.MARKET_DATA_TYPES, ConfigurationFieldDataType.MULTI_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.PORTFOLIOS, ConfigurationFieldDataType.MULTI_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.SETTLE_TYPES, ConfigurationFieldDataType.MULTI_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.SUM_GROUPS, ConfigurationFieldDataType.MULTI_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.USER_DEFINED_PICKLIST_MULTI, ConfigurationFieldDataType.MULTI_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.VAR_DEFS, ConfigurationFieldDataType.MULTI_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.VAR_LIMIT_TYPES, ConfigurationFieldDataType.MULTI_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.VOLATILITIES, ConfigurationFieldDataType.MULTI_ENUM_VALUE);

		// OPTIONAL_ENUM_VALUE sets both isEnumerated and isOptional on the resulting text values.
		typeMappings.put( ConfigurationFieldType.CONDITIONAL_QUERY, ConfigurationFieldDataType.OPTIONAL_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.CALIBRATION_VOL, ConfigurationFieldDataType.OPTIONAL_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.SIM_DEF_OPTIONAL, ConfigurationFieldDataType.OPTIONAL_ENUM_VALUE);
		typeMappings.put( ConfigurationFieldType.VAR_DEF_OPTIONAL, ConfigurationFieldDataType.OPTIONAL_ENUM_VALUE);

		// CURVE_SHOCKS values are merged by createShockField into a single ShockFieldValue,
		// whatever the number of stored entries.
		typeMappings.put( ConfigurationFieldType.CURVE_SHOCKS, ConfigurationFieldDataType.SHOCK_CONFIGURATION);

		// EXTERNAL_CONFIGURATION turns each stored item into its own ExternalFieldValue tagged
		// with the original field type. That tag is how INDEX_RULE_SET, VOLATILITY_RULE_SET and
		// HIST_PERIODS stay apart after sharing one data type.
		typeMappings.put( ConfigurationFieldType.INDEX_RULE_SET, ConfigurationFieldDataType.EXTERNAL_CONFIGURATION);
		typeMappings.put( ConfigurationFieldType.VOLATILITY_RULE_SET, ConfigurationFieldDataType.EXTERNAL_CONFIGURATION);

		typeMappings.put( ConfigurationFieldType.HIST_PERIODS, ConfigurationFieldDataType.EXTERNAL_CONFIGURATION);

		// RECONCILIATION_RESULT gathers every stored item value as an id on one
		// ReconciliationFieldValue.
		typeMappings.put( ConfigurationFieldType.RECONCILIATION_RESULT, ConfigurationFieldDataType.RECONCILIATION_CONFIGURATION);

		typeMappings.put( ConfigurationFieldType.INDEX_HEDGE, ConfigurationFieldDataType.INDEX_HEDGE_VALUE);

		// DATE_SEQ and DATE_SEQ_CATEGORIES hold start, end and increment groups. START_DATE and
		// END_DATE, as DATE_VALUE, hold a single date kept in the start slot of a
		// DateSequenceFieldValue.
		typeMappings.put( ConfigurationFieldType.DATE_SEQ, ConfigurationFieldDataType.DATE_SEQUENCES_VALUES);
		typeMappings.put( ConfigurationFieldType.DATE_SEQ_CATEGORIES, ConfigurationFieldDataType.DATE_SEQUENCES_VALUES);
		typeMappings.put( ConfigurationFieldType.START_DATE, ConfigurationFieldDataType.DATE_VALUE);
		typeMappings.put( ConfigurationFieldType.END_DATE, ConfigurationFieldDataType.DATE_VALUE);

		// Both comparison types read only the first stored entry, and every item value in it
		// becomes an element id.
		typeMappings.put( ConfigurationFieldType.PORTFOLIO_COMPARISON, ConfigurationFieldDataType.COMPARISON_VALUE);
		typeMappings.put( ConfigurationFieldType.QUERY_COMPARISON, ConfigurationFieldDataType.COMPARISON_VALUE);

		// SCEN_TEMPLATE is also the only type with a preset default, registered in initDefaults.
		typeMappings.put( ConfigurationFieldType.SCEN_TEMPLATE, ConfigurationFieldDataType.SCENARIO_TEMPLATE);

		typeMappings.put( ConfigurationFieldType.RISK_ATTRIBUTES, ConfigurationFieldDataType.RISK_ATTRIBUTES);

		typeMappings.put( ConfigurationFieldType.GRIDPOINTS, ConfigurationFieldDataType.GRIDPOINTS_VALUE);

		typeMappings.put( ConfigurationFieldType.GROUPING_HIERARCHY, ConfigurationFieldDataType.SUMMARY_GROUP_HIERARCHY);

		typeMappings.put( ConfigurationFieldType.CALIBRATION_CRITERIA, ConfigurationFieldDataType.CALIBRATION_CRITERIA_GROUPS);

		// RISK_FACTOR_MOD_SOURCE is the only type routed through the nested handling in
		// translateSpecialCases and translateOldSpecialCases.
		typeMappings.put( ConfigurationFieldType.RISK_FACTOR_MOD_SOURCE, ConfigurationFieldDataType.RISK_FACTOR);

		// NOT_IMPLEMENTED has no case in either conversion switch. These fields stay in the field
		// list with their name and type but carry no values in either direction.
		typeMappings.put( ConfigurationFieldType.STEP_SIZE, ConfigurationFieldDataType.NOT_IMPLEMENTED);
		typeMappings.put( ConfigurationFieldType.SCEN_NAME, ConfigurationFieldDataType.NOT_IMPLEMENTED);
		typeMappings.put( ConfigurationFieldType.SHOCK_VALUE, ConfigurationFieldDataType.NOT_IMPLEMENTED);

		typeMappings.put( ConfigurationFieldType.RECONCILIATION_RESULT_TYPES, ConfigurationFieldDataType.NOT_IMPLEMENTED);
		typeMappings.put( ConfigurationFieldType.TRANSACTIONS, ConfigurationFieldDataType.NOT_IMPLEMENTED);
		typeMappings.put( ConfigurationFieldType.COUNTERPARTY_CORRELATIONS, ConfigurationFieldDataType.NOT_IMPLEMENTED);
		typeMappings.put( ConfigurationFieldType.DEFAULT_PROBABILITIES, ConfigurationFieldDataType.NOT_IMPLEMENTED);
		typeMappings.put( ConfigurationFieldType.GRIDPOINT_MODIFICATIONS, ConfigurationFieldDataType.NOT_IMPLEMENTED);
		typeMappings.put( ConfigurationFieldType.GRIDPOINT_SEQ, ConfigurationFieldDataType.NOT_IMPLEMENTED);
		typeMappings.put( ConfigurationFieldType.GRIDPOINT_SETTINGS, ConfigurationFieldDataType.NOT_IMPLEMENTED);
		typeMappings.put( ConfigurationFieldType.RISK_FACTOR_SHOCKS, ConfigurationFieldDataType.NOT_IMPLEMENTED);
		typeMappings.put( ConfigurationFieldType.SHOCK_MAPPINGS, ConfigurationFieldDataType.NOT_IMPLEMENTED);
		typeMappings.put( ConfigurationFieldType.VALIDATION_SETTINGS, ConfigurationFieldDataType.NOT_IMPLEMENTED);
		typeMappings.put( ConfigurationFieldType.VOLATILITY_CALIBRATION_INFO, ConfigurationFieldDataType.NOT_IMPLEMENTED);
		typeMappings.put( ConfigurationFieldType.VOLATILITY_DATA_SAVE_OPTIONS, ConfigurationFieldDataType.NOT_IMPLEMENTED);

		//validate mapping exists for all field types
		for( ConfigurationFieldType type : ConfigurationFieldType.values() ){
			// Only reports gaps to standard output, and a configuration still loads. Later,
			// convertField prints its own message and drops fields of an unmapped type.
			if( ! typeMappings.containsKey(type) ){
				System.out.println("MISSING " + type.toString());
			}
		}

		// Runs after the type table is complete. Both maps are ready before any static method can
		// run, because all of this happens during class initialisation.
		initDefaults();
	}

	/**
	 * Registers the preset fields that validateConfig copies into configurations lacking them. The
	 * scenario template default is one value entry holding a single item. createScenarioTemplate
	 * reads the entry name as the simulation id and the first item value as the scenario id, so a
	 * filled-in default converts the same way a stored field does.
	 */
	private void initDefaults(){
		//add in default values for some fields

		//Scenario Template default, so config can be run without a configured value
		NewConfigurationField defaultField = new NewConfigurationField();
		defaultField.setFieldType( ConfigurationFieldType.SCEN_TEMPLATE );
		List<ConfigurationValueItem> items = new ArrayList<>();
		items.add( new ConfigurationValueItem("", "") );
		// Wraps the one-item list in a single value entry. validateConfig later places this same
		// entry object into each copy it makes.
		defaultField.getConfigurationValues().add( new ConfigurationFieldValue( items, "") );

		// The map holds this one instance. validateConfig adds a copy of it to every
		// configuration that lacks the field and sets the copy's name there.
		defaultMappings.put( ConfigurationFieldType.SCEN_TEMPLATE, defaultField );
	}


	/**
	 * Create RiskProcessConfiguration based on some older configuration files
	 * @param savedConfiguration SavedConfiguration
	 * @return RiskProcessConfiguration
	 */
	public static RiskProcessConfiguration createRiskProcessConfiguration( SavedConfiguration savedConfiguration, List<ConfigurationRequirement> requirements ){
		// Starts empty and copies only what is set. A null savedConfiguration, or one with no
		// inner configuration, yields a blank RiskProcessConfiguration instead of an exception.
		RiskProcessConfiguration config = new RiskProcessConfiguration();

		if( savedConfiguration != null ){
			// Ids are copied only when set, so createSavedConfiguration later sees the same isSet
			// state when it writes them back.
			if( savedConfiguration.isSetFileId()){
				config.setId(savedConfiguration.getFileId());
			}

			if( savedConfiguration.isSetDirectoryId() ){
				config.setFolderId( savedConfiguration.getDirectoryId() );

				// The folder name is looked up in the risk file system by id. When no directory is
				// found, the id is still kept and the name stays unset.
				Directory folder = RiskFileSystem.getInstance().getDirectory( savedConfiguration.getDirectoryId() );
				if( folder != null ){
					config.setFolderName( folder.getName() );
				}
			}

			if( savedConfiguration.isSetConfiguration() ){
				Configuration oldConfig = savedConfiguration.getConfiguration();

				// Must run before the fields are converted. It rewrites oldConfig's field list in
				// requirement order, drops stored fields that no requirement asks for, and adds
				// default or empty fields for unmet requirements, so every required field reaches
				// getRPConfigFields. It changes the SavedConfiguration passed in, not a copy.
				validateConfig(oldConfig, requirements);

				if( oldConfig.isSetOutput() ){
					// Output types are appended in their stored order.
					config.getOutputTypes().addAll( oldConfig.getOutput().getOutputTypes() );
				}

				if( oldConfig.isSetParentName() ){
					// The stored parent name becomes the process type, which
					// createSavedConfiguration writes back as the parent name.
					config.setProcessType( oldConfig.getParentName() );
				}

				if( oldConfig.isSetName() ){
					config.setName( oldConfig.getName() );
				}

				if( oldConfig.isSetConfigurationFields() ){
					// The same requirements list decides both the names and the categories of the
					// converted fields. getRPConfigFields returns an empty list when it is null.
					config.getFields().addAll( getRPConfigFields(oldConfig.getConfigurationFields(), requirements) );
				}
			}
		}
		return config;
	}

	/**
	 * Create SavedConfiguration based on a RiskProcessConfiguration
	 * @param config RiskProcessConfiguration
	 * @return SavedConfiguration
	 */
	public static SavedConfiguration createSavedConfiguration( RiskProcessConfiguration config ){
		// Writes ids, process type, name and fields back into the stored form. A null config gives
		// an empty SavedConfiguration.
		SavedConfiguration savedConfig = new SavedConfiguration();

		if( config != null ){
			if(config.isSetId() ){
				savedConfig.setFileId( config.getId() );
			}

			if(config.isSetFolderId() ){
				savedConfig.setDirectoryId( config.getFolderId() );
			}

			// A fresh inner Configuration is built each time, so the stored result holds only what
			// config carries now.
			Configuration oldConfig = new Configuration();

			if( config.isSetProcessType() ){
				oldConfig.setParentName( config.getProcessType() );
			}

			if( config.isSetName() ){
				oldConfig.setName( config.getName() );
			}
			// Attached before the fields are added. Because the same object is filled afterwards,
			// the saved configuration sees the fields either way.
			savedConfig.setConfiguration(oldConfig);

			if( config.isSetFields() ){
				// getOldConfigFields first appends the risk factor's nested sub-fields to the list
				// it receives, then converts every entry into a stored field.
				oldConfig.getConfigurationFields().addAll( getOldConfigFields( config.getFields()) );
			}
		}
		return savedConfig;
	}

	/**
	 * Create reconciliation configuration field based on previous reconciliation configuration
	 * @param findConfig ReconciliationConfiguration
	 * @return ReconciliationFieldConfiguration
	 */
	public static ReconciliationFieldConfiguration createReconciliationFieldConfiguration( ReconciliationConfiguration findConfig, List<ConfigurationRequirement> requirements, List<Integer> availableTypes ){
		// The result type and the offered result types are copied even when the configuration has
		// no fields. availableTypes may be null and is otherwise copied in list order.
		ReconciliationFieldConfiguration config = new ReconciliationFieldConfiguration();

		if( findConfig != null ){
			if( findConfig.isSetResultType() ){
				config.setResultType(findConfig.getResultType());
			}

			if( availableTypes != null ){
				for( Integer type : availableTypes){
					config.getAvailableResultTypes().add( type);
				}
			}

			if( findConfig.isSetParentName() ){
				config.setProcessType(findConfig.getParentName());
			}

			if( findConfig.isSetName() ){
				config.setName( findConfig.getName() );
			}

			if( findConfig.isSetConfigurationFields() ){

				//validate settings
				validate(findConfig, requirements);

				// validate rebuilds findConfig's field list against the requirements before
				// conversion, as happens for saved configurations. It does nothing unless a parent
				// name is set, so without one the stored fields are converted as found.
				config.getFields().addAll( getRPConfigFields(findConfig.getConfigurationFields(), requirements) );
			}
		}

		return config;
	}

	/**
	 * Create reconciliation configuration to persist field configuration
	 * @param config ReconciliationFieldConfiguration
	 * @return ReconciliationConfiguration
	 */
	public static ReconciliationConfiguration createReconciliationConfiguration( ReconciliationFieldConfiguration config ){
		return new ReconciliationConfiguration();
	}

	/**
	 * Create shock configuration field based on previous shock configuration
	 *
	 * @param findConfig ShockConfiguration
	 * @return ShockFieldConfiguration
	 */
	public static ShockFieldConfiguration createShockFieldConfiguration( ShockConfiguration findConfig, List<ConfigurationRequirement> requirements, List<ElementType> availableTypes ){
		// Builds the editing form of a shock configuration. The field requirements are extended
		// according to the element type before the fields are validated and converted.
		ShockFieldConfiguration config = new ShockFieldConfiguration();

		if( findConfig != null ){
			if( findConfig.isSetElementType() ){
				// The shock type is kept as the enum's toString text, the same conversion applied
				// to each entry of availableShockTypes below.
				config.setShockType(findConfig.getElementType().toString() );
			}

			if( availableTypes != null ){
				for( ElementType type : availableTypes){
					config.getAvailableShockTypes().add( type.toString() );
				}
			}

			if( findConfig.isSetParentName() ){
				config.setProcessType(findConfig.getParentName());
			}
			if( findConfig.isSetName() ){
				config.setName( findConfig.getName() );
			}
			if( !findConfig.isSetConfigurationFields() ){
				//initialize the field list
				findConfig.getConfigurationFields();
			}

			// Each handled element type appends two requirements to the caller's requirements
			// list: a selection field and a modification field in one shared group. The caller
			// sees them after the call, and validate then adds empty fields for them when the
			// stored configuration lacks them.
			if( findConfig.getElementType() != null && findConfig.getConfigurationFields() != null ){
				switch( findConfig.getElementType() ){
					case INDEX:
						ConfigurationRequirement indexReq = new ConfigurationRequirement();
						indexReq.setFieldName( "Indexes" );
						indexReq.setFieldType( ConfigurationFieldType.INDEXES );
						indexReq.setGroupName( "Index Properties" );
						requirements.add( indexReq );

						ConfigurationRequirement indexReq2 = new ConfigurationRequirement();
						indexReq2.setFieldName( "Index Modification" );
						indexReq2.setFieldType( ConfigurationFieldType.INDEX_MODIFICATION_VALUES );
						indexReq2.setGroupName( "Index Properties" );
						requirements.add( indexReq2 );

						break;
					case CORRELATION:
						ConfigurationRequirement corrReq = new ConfigurationRequirement();
						corrReq.setFieldName( "Correlations" );
						corrReq.setFieldType( ConfigurationFieldType.CORRELATIONS );
						corrReq.setGroupName( "Correlation Properties" );
						requirements.add( corrReq );

						ConfigurationRequirement corrReq2 = new ConfigurationRequirement();
						corrReq2.setFieldName( "Correlation Modification" );
						corrReq2.setFieldType( ConfigurationFieldType.CORRELATION_MODIFICATION_VALUES );
						corrReq2.setGroupName( "Correlation Properties" );
						requirements.add( corrReq2 );

						break;
					case VOLATILITY:
						ConfigurationRequirement volReq = new ConfigurationRequirement();
						volReq.setFieldName( "Volatilities" );
						volReq.setFieldType( ConfigurationFieldType.VOLATILITIES );
						volReq.setGroupName( "Volatility Properties" );
						requirements.add( volReq );

						ConfigurationRequirement volReq2 = new ConfigurationRequirement();
						volReq2.setFieldName( "Volatility Modification" );
						volReq2.setFieldType( ConfigurationFieldType.VOLATILITY_MODIFICATION_VALUES );
						volReq2.setGroupName( "Volatility Properties" );
						requirements.add( volReq2 );
						break;
					// Other element types keep only the requirements passed in.
					default:
						break;
				}

			//validate settings
			validate(findConfig, requirements);

			// Unlike the reconciliation path, validation and conversion happen only when an
			// element type is set. With none, the result has its type lists but no fields.
			config.getFields().addAll( getRPConfigFields(findConfig.getConfigurationFields(), requirements) );
			}

		}

		return config;
	}

	/**
	 * Create shock configuration to persist field configuration
	 * @param config ShockFieldConfiguration
	 * @return ShockConfiguration
	 */
	public static ShockConfiguration createShockConfiguration( ShockFieldConfiguration config ){
		return new ShockConfiguration();
	}

	/**
	 * The output starts with the risk factor field, if there is one, because translateSpecialCases
	 * writes it directly. The remaining fields follow in their stored order. An empty or null
	 * field list, or null requirements, gives an empty list.
	 */
	private static List<RPConfigurationField> getRPConfigFields( List<NewConfigurationField> fields, List<ConfigurationRequirement> requirements){
		List<RPConfigurationField> configFields = new ArrayList<>();
		if( fields != null && fields.size() > 0 && requirements != null ) {
			//perform any necessary translation of special case fields
			translateSpecialCases(fields, requirements, configFields);

			// By now translateSpecialCases has removed the risk factor field and its companion
			// fields from this list, so they are not converted a second time as top-level fields.
			// That removal changes the caller's list.
			for (NewConfigurationField field : fields) {
				convertField(field, requirements, configFields);
			}
		}
		return configFields;
	}

	/**
	 * Mirrors getRPConfigFields. No requirements are needed, because each RPConfigurationField
	 * already carries its name, field type and data type.
	 */
	private static List<NewConfigurationField> getOldConfigFields( List<RPConfigurationField> fields ){
		List<NewConfigurationField> configFields = new ArrayList<>();
		if( fields != null && fields.size() > 0 ){
			// First appends the risk factor's nested sub-fields to this same list, so the loop
			// below writes them as ordinary stored fields next to the risk factor field. Without
			// this step, the nested values would not reach the stored configuration.
			translateOldSpecialCases( fields );

			for (RPConfigurationField field : fields) {
				convertOldField(field, configFields);
			}
		}
		return configFields;
	}

	/**
	 * Special handling for risk factor modification source for old configurations
	 * Pull selected configuration data and treat it as part of risk factor modification source
	 * @param fields
	 */
	private static void translateOldSpecialCases( List<RPConfigurationField> fields ){

		// The probe for indexOf is an RPConfigurationField with only the RISK_FACTOR data type
		// set. The match therefore depends on how RPConfigurationField defines equality, and the
		// first matching field is used.
		RPConfigurationField theField = new RPConfigurationField();
		theField.setFieldType( ConfigurationFieldDataType.RISK_FACTOR);

		//pull out the risk factor field
		int index = fields.indexOf( theField );
		if( index != -1 ){
			RPConfigurationField field = fields.get( index );
			// Only a field holding exactly one value is expanded. Anything else leaves the list
			// unchanged.
			if( field != null && field.getConfigurationFieldData() != null && field.getConfigurationFieldData().size() == 1){
				ConfigurationFieldValueBase fieldData = field.getConfigurationFieldData().get( 0);
				if( fieldData instanceof RiskFactorFieldValue) {
					RiskFactorFieldValue riskFactor = (RiskFactorFieldValue) fieldData;
					if( riskFactor.getRiskFactorConfigurations() != null){
						//handle each of the configuration types
						for( RiskFactorFieldConfiguration fieldConfig : riskFactor.getRiskFactorConfigurations() ){
							if( fieldConfig.getConfigurationFields() != null ){
								for( RPConfigurationField subField : fieldConfig.getConfigurationFields() ){
									fields.add( subField );
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Special handling for risk factor modification source from new configurations
	 * Pull selected configurations that are part of risk factor modification source into RiskFactorFieldValue
	 * @param fields
	 * @param requirements
	 * @param output
	 */
	private static void translateSpecialCases( List<NewConfigurationField> fields, List<ConfigurationRequirement> requirements, List<RPConfigurationField> output ){
		//Note that requirements may be for fields with multiple entries (date sequences, for example)
		//we assume only 1 field entry for each type
		NewConfigurationField theField = new NewConfigurationField();
		// The probe is matched through NewConfigurationField equality with only the field type
		// set. The first field of that type is taken, in line with the one-entry assumption above.
		theField.setFieldType( ConfigurationFieldType.RISK_FACTOR_MOD_SOURCE );

		int index = fields.indexOf( theField );
		//handle Risk Factor type for special handling of sub components
		if( index != -1 ){
			// Removing the field keeps the main loop in getRPConfigFields from converting it
			// again. From here on, theField refers to the stored field, not the probe.
			theField = fields.remove(index);


			// Collects the converted companion fields in a fixed order that createRiskFactorField
			// reads by position: index 0 is the file, 1 the historical dataset, and 2 to 5 the
			// random-simulation settings.
			List<RPConfigurationField> preFields = new ArrayList<>();
			//pull out fields for mod source file
			moveConfigField( fields, ConfigurationFieldType.MOD_SOURCE_FILE, preFields, requirements );
			// The order of these calls is the positional contract with createRiskFactorField.
			// Reordering them would attach fields to the wrong input source.
			moveConfigField( fields, ConfigurationFieldType.HISTORICAL_SIM_DATASET, preFields, requirements );
			moveConfigField( fields, ConfigurationFieldType.HOLDING_PERIOD, preFields,  requirements );
			moveConfigField( fields, ConfigurationFieldType.RANDOM_NUM_SEED, preFields,  requirements );
			moveConfigField( fields, ConfigurationFieldType.NUM_TRIALS, preFields, requirements );
			moveConfigField( fields, ConfigurationFieldType.INC_SIGMA_DRIFT, preFields, requirements );

			//process the basic fields
			convertField( theField, requirements, output, preFields );
		}
	}

	/**
	 * Removes the first field of the given type and converts it into output instead of the main
	 * list. A field absent from the list, or one whose requirement is not found, adds nothing.
	 * That shortens output and shifts the positions of the entries that follow.
	 */
	private static void moveConfigField( List<NewConfigurationField> fields, ConfigurationFieldType type, List<RPConfigurationField> output, List<ConfigurationRequirement> requirements ){
		NewConfigurationField theField = new NewConfigurationField();
		theField.setFieldType( type);

		//pull out the field of the given type
		int theIndex = fields.indexOf(theField );
		if( theIndex != -1 ){
			NewConfigurationField field = fields.remove(theIndex);
			convertField( field, requirements, output );
		}
	}


	/**
	 * Process a field, output to list of RPConfigurationField
	 * @param field NewConfigurationField
	 * @param requirements requirements for config file
	 * @param output destination list
	 */
	private static void convertField( NewConfigurationField field, List<ConfigurationRequirement> requirements, List<RPConfigurationField> output ){
		// Passing null makes the four-argument form use the two-argument
		// convertOldConfigurationField.
		convertField( field, requirements, output, null );
	}

	/**
	 * Process a field, possibly including sub configurations such as for risk factor
	 * @param field NewConfigurationField
	 * @param requirements requirements for config file
	 * @param output destination list
	 * @param subFields list of sub configuration fields
	 */
	private static void convertField( NewConfigurationField field, List<ConfigurationRequirement> requirements, List<RPConfigurationField> output, List<RPConfigurationField> subFields ){
		// A field without a type set is skipped without any message.
		if( field != null && field.isSetFieldType() ) {
			if( typeMappings.containsKey( field.getFieldType()) ){
				ConfigurationFieldDataType type = typeMappings.get(field.getFieldType());

				RPConfigurationField output_field = new RPConfigurationField();

				//get field name and group(category) from configuration requirements
				ConfigurationRequirement req = getConfigRequirement(field, requirements);
				//skip fields that aren't defined in the current configuration
				if( req != null ) {
					// getConfigRequirement returns an empty requirement when nothing matches, so
					// it is the name check below that drops fields the current template does not
					// define. For example, a stored TOP_N field with no TOP_N requirement gets a
					// null name and is left out of output.
					output_field.setName(req.getFieldName());
					if( output_field.getName() != null ) {
						output_field.setType(field.getFieldType());
						output_field.setCategory(req.getGroupName());
						// subFields is non-null only for the risk factor field. Only the
						// RISK_FACTOR case of the switch reads it.
						if( subFields != null ){
							output_field.getConfigurationFieldData().addAll( convertOldConfigurationField( type, field, subFields) );
						}else {
							output_field.getConfigurationFieldData().addAll(convertOldConfigurationField(type, field));
						}
						// The data type is copied so the save path can pick the matching createOld
						// helper without consulting typeMappings.
						output_field.setFieldType( type);
						// Extra info passes through unchanged, and convertOldField writes it back.
						output_field.setExtraInfo(field.getExtraInfo());
						// The count of converted value objects. A MULTI_ENUM field stored as three
						// single-item entries gives 3, and a field whose values produced nothing
						// gives 0.
						output_field.setFieldValueCount( output_field.getConfigurationFieldData().size() );
						output.add(output_field);
					}
				}
			}else{
				// Reached for field types absent from typeMappings. The field is dropped from
				// output.
				System.out.println("Translator not configured for " + field.getFieldType().toString() );
			}
		}
	}

	/**
	 * A field without a name, or with a name but no field type, is not written at all.
	 * convertNewConfigurationField switches on the data type, so that must be set as well.
	 */
	private static void convertOldField( RPConfigurationField old, List<NewConfigurationField> output ) {
		if( old != null && output != null ) {
			NewConfigurationField field = new NewConfigurationField();
			if( old.isSetName() ){
				field.setFieldName( old.getName() );
				if( old.isSetType() ){
					field.setFieldType( old.getType() );
					field.setExtraInfo( old.getExtraInfo() );
					field.getConfigurationValues().addAll( convertNewConfigurationField( old) );
					output.add(field);
				}
			}
		}
	}

	/**
	 * Returns the first requirement whose field type equals the field's and whose name equals the
	 * field's name. A field without a name matches the first requirement of its type. For example,
	 * with two DATE_SEQ requirements named A and B, a DATE_SEQ field named B matches the second,
	 * and an unnamed one matches A.
	 */
	private static ConfigurationRequirement getConfigRequirement( NewConfigurationField field, List<ConfigurationRequirement> requirements ){
		if( field != null && requirements != null ) {
			for (ConfigurationRequirement req : requirements) {
				String name = field.getFieldName();
				//make sure type of field from configuration matches requirement type and (if present) name matches requirement name
				if (req.getFieldType().equals(field.getFieldType()) && (name == null || name.equals(req.getFieldName()))) {
					return req;
				}
			}
		}
		//field is not defined for current configuration, return a requirement without a name so it gets ignored
		return new ConfigurationRequirement();
	}

	/**
	 * Dispatches on the data type stored in the field, choosing the createOld helper that turns
	 * typed values back into keyed item lists. The four enum and text types share one writer
	 * because only the value string is stored. Their enumerated and optional flags are rebuilt
	 * from typeMappings on the next load.
	 */
	private static List<ConfigurationFieldValue> convertNewConfigurationField( RPConfigurationField rpConfigurationField ){
		List<ConfigurationFieldValue> output = new ArrayList<>();

		switch(rpConfigurationField.getFieldType()){
			case RISK_FACTOR:
				output.addAll( createOldRiskFactorField(rpConfigurationField) );
				break;
			case BOOLEAN_VALUE:
				output.addAll( createOldBooleanValue(rpConfigurationField) );
				break;
			case DATE_VALUE:
				output.addAll( createOldDateSequenceValue(rpConfigurationField) );
				break;
			case DATE_SEQUENCES_VALUES:
				output.addAll( createOldDateSequenceGroup(rpConfigurationField) );
				break;
			case ENUM_VALUE:
			case OPTIONAL_ENUM_VALUE:
			case MULTI_ENUM_VALUE:
			case TEXT_VALUE:
				output.addAll( createOldTextValue(rpConfigurationField) );
				break;
			case COMPARISON_VALUE:
				output.addAll( createOldComparisonField(rpConfigurationField) );
				break;
			case CALIBRATION_CRITERIA_GROUPS:
				output.addAll( createOldCalibrationCriteriaGroup(rpConfigurationField) );
				break;
			case SCENARIO_TEMPLATE:
				// The scenario template writer returns a single entry, not a list, so it is added
				// directly.
				output.add( createOldScenarioTemplate(rpConfigurationField) );
				break;
			case SHOCK_CONFIGURATION:
				output.addAll( createOldShockField(rpConfigurationField) );
				break;
			case EXTERNAL_CONFIGURATION:
				output.addAll( createOldExternalField(rpConfigurationField) );
				break;
			case INDEX_HEDGE_VALUE:
				output.addAll( createOldHedgeField(rpConfigurationField) );
				break;
			case RISK_ATTRIBUTES:
				output.addAll( createOldRiskAttributes(rpConfigurationField) );
				break;
			case SUMMARY_GROUP_HIERARCHY:
				output.addAll( createOldGroupHierarchy(rpConfigurationField) );
				break;
			case GRIDPOINTS_VALUE:
				output.addAll( createOldGridpointsField(rpConfigurationField) );
				break;
			case RECONCILIATION_CONFIGURATION:
				output.addAll( createOldReconciliationField(rpConfigurationField) );
				break;
			// NOT_IMPLEMENTED and any other unlisted data type produce a stored field with no
			// values.
			default:
				break;
		}


		return output;
	}

	private static List<ConfigurationFieldValueBase> convertOldConfigurationField( ConfigurationFieldDataType type, NewConfigurationField field){
		return convertOldConfigurationField(type, field, null);
	}

	/**
	 * Convert a NewConfigurationField into the field values of an RPConfigurationField
	 * @param type ConfigurationFieldDataType
	 * @param field NewConfigurationField
	 * @param subfields List<RPConfigurationField>
	 * @return List<ConfigurationFieldValueBase>
	 */
	private static List<ConfigurationFieldValueBase> convertOldConfigurationField( ConfigurationFieldDataType type, NewConfigurationField field, List<RPConfigurationField> subfields){
		List<ConfigurationFieldValueBase> output = new ArrayList<>();

		// RISK_FACTOR is the only case that uses subfields; every other helper reads just the
		// stored field.
		switch(type){
			case RISK_FACTOR:
				output.addAll( createRiskFactorField(field, subfields) );
				break;
			case BOOLEAN_VALUE:
				output.addAll( createBooleanValue(field) );
				break;
			case DATE_VALUE:
				output.addAll( createDateSequenceValue(field) );
				break;
			case DATE_SEQUENCES_VALUES:
				output.addAll( createDateSequenceGroup(field) );
				break;
			case MULTI_ENUM_VALUE:
				//fall through
			case OPTIONAL_ENUM_VALUE:
			case ENUM_VALUE:
			case TEXT_VALUE:
				//optional enums are enumerated as well
				output.addAll( createTextValue(field, type == ConfigurationFieldDataType.ENUM_VALUE || type == ConfigurationFieldDataType.OPTIONAL_ENUM_VALUE, type == ConfigurationFieldDataType.OPTIONAL_ENUM_VALUE ) );
				break;
			case COMPARISON_VALUE:
				output.addAll( createComparisonField(field) );
				break;
			case CALIBRATION_CRITERIA_GROUPS:
				output.addAll( createCalibrationCriteriaGroup(field) );
				break;
			case SCENARIO_TEMPLATE:
				// createScenarioTemplate returns one value, never a list, so it is added on its
				// own.
				output.add( createScenarioTemplate(field) );
				break;
			case SHOCK_CONFIGURATION:
				output.addAll( createShockField(field) );
				break;
			case EXTERNAL_CONFIGURATION:
				output.addAll( createExternalField(field) );
				break;
			case INDEX_HEDGE_VALUE:
				output.addAll( createHedgeField(field) );
				break;
			case RISK_ATTRIBUTES:
				output.addAll( createRiskAttributes(field) );
				break;
			case SUMMARY_GROUP_HIERARCHY:
				output.addAll( createGroupHierarchy(field) );
				break;
			case GRIDPOINTS_VALUE:
				output.addAll( createGridpointsField(field) );
				break;
			case RECONCILIATION_CONFIGURATION:
				output.addAll( createReconciliationField(field) );
				break;
			// NOT_IMPLEMENTED lands here and leaves the field with no value objects.
			default:
				break;
		}
		return output;
	}

	/**
	 * Validate config will create default values for required fields not present in configuration
	 * @param config
	 * @param requirements
	 */
	public static void validate( ReconciliationConfiguration config, List<ConfigurationRequirement> requirements){
		// ReconciliationConfiguration is passed to validateConfig, which takes a Configuration, so
		// it is a Configuration subtype and gets the same rebuild. Nothing happens without a
		// parent name or a field list.
		if (config != null) {
			if (config.getParentName() != null) {
				if (config.getConfigurationFields() != null) {
					validateConfig(config, requirements);
				}
			}
		}
	}

	/**
	 * Validate config will create default values for required fields not present in configuration
	 * @param config
	 * @param requirements
	 */
	public static void validate( ShockConfiguration config, List<ConfigurationRequirement> requirements){
		// Same as the reconciliation overload, but it also skips a null requirements list, since
		// validateConfig loops over it.
		if (config != null) {
			if (config.getParentName() != null) {
				if (config.getConfigurationFields() != null) {
					if( requirements != null ) {
						validateConfig(config, requirements);
					}
				}
			}
		}
	}

	/**
	 * Validate configuration, setting the output filename and fixing any missing required fields from configuration requirements
	 * @param config
	 * @param fileName
	 * @throws SystemConfigurationException
	 */
	public static void validate(Configuration config, String fileName ) throws SystemConfigurationException {
		// Requirements come from the template named by the parent name. The output settings are
		// overwritten even when no template is found.
		if (config != null) {
			if (config.getParentName() != null) {
				if (config.getConfigurationFields() != null) {
					//get requirements for configuration type
					ConfigurationTemplate template = RiskUtilities.getConfigurationTemplate(config.getParentName());
					// Without a template, the fields are left as stored.
					if (template != null) {
						List<ConfigurationRequirement> requirements = template.getConfigurationRequirements();
						validateConfig(config, requirements);
					}
					// An output block is created when absent, so fixOutputInfo always has one to
					// fill.
					if (config.getOutput() == null) {
						config.setOutput(new OutputInfo());
					}
					fixOutputInfo(config.getOutput(), fileName );
				}
			}
		}
	}

	/**
	 * Forces output to a single named file. It clears previous output types and turns off date and
	 * time stamps. It replaces the directory only when the risk.report.tempdir property has a
	 * non-empty value; otherwise the stored directory path stays.
	 */
	private static void fixOutputInfo(OutputInfo output, String fileName ) throws SystemConfigurationException {
		//clear out any previous values
		output.getOutputTypes().clear();
		//if risk.report.tempdir set, override output path to store in a temp folder
		String directoryPath = CoreProperties.getInstance().getValue("risk.report.tempdir");
		if (directoryPath != null && ! directoryPath.isEmpty()) {
			output.setDirectoryPath(directoryPath);
		}
		output.setFileName(fileName);
		output.setIncludeDateStamp(false);
		output.setIncludeTimeStamp(false);
	}

	/**
	 * Validate configuration, assumes template has been verified to exist and configuration fields are non-null
	 * @param config Configuration to validate
	 * @param requirements Requirements of configuration template that configuration is based on
	 */
	public static void validateConfig( Configuration config, List<ConfigurationRequirement> requirements ){
		//validate config fields
		//create list so we don't change autofill settings
		List<NewConfigurationField> fields = new ArrayList<>();
		// Builds the new field list in requirement order, one entry per requirement. A requirement
		// that is already configured keeps its stored field object, and an unmet one gets a
		// default copy or an empty field. Stored fields that no requirement asks for are not
		// added, so the refill below removes them.
		for (ConfigurationRequirement fieldReq : requirements ){
			// The lookup is by the requirement's type and name, against the configuration's
			// current field list.
			NewConfigurationField field = CfgUtilities.getConfigurationField(config, fieldReq.getFieldType(), fieldReq.getFieldName());
			if( field == null ){
				//if the requirement isn't configured, add a field with a default or empty value

				//check for fields needing default values
				if( defaultMappings.containsKey( fieldReq.getFieldType()) ){
					//add default field
					NewConfigurationField defaultField = defaultMappings.get( fieldReq.getFieldType());
					// Each configuration gets its own copy, so the shared default keeps no name.
					NewConfigurationField newField = new NewConfigurationField();
					newField.setFieldType( defaultField.getFieldType() );
					// The value entries added here are the same objects held by the shared
					// default, so they must be treated as read-only in every configuration that
					// receives them.
					newField.getConfigurationValues().addAll( defaultField.getConfigurationValues() );
					// The name comes from the requirement, so getConfigRequirement can later match
					// this field to it by name.
					newField.setFieldName( fieldReq.getFieldName() );
					fields.add( newField );
				}else{
					//otherwise add the field with empty value
					NewConfigurationField newField = new NewConfigurationField();
					newField.setFieldType( fieldReq.getFieldType() );
					// This field has no values. On conversion, most data types then yield no value
					// objects, but the risk factor, reconciliation, shock and scenario template
					// converters still return one empty value object.
					newField.setExtraInfo( fieldReq.getExtraInfo());
					newField.setFieldName( fieldReq.getFieldName());
					fields.add( newField);
				}
			}else{
				fields.add( field);
			}
		}

		//replace any fields with older values with the list with required fields and defaults
		config.getConfigurationFields().clear();
		config.getConfigurationFields().addAll(fields);
	}


	/**
	 * Produces one GroupFieldValue per stored entry, tagged with the DATE_SEQUENCES_VALUES data
	 * type, and inside it one CalibrationCriteriaFieldValue per item. Each item sets only the
	 * property its key names, and any other key still adds a criteria value with nothing set. For
	 * example, items Toolset=T1 and Instrument=I1 give a group holding two criteria values, the
	 * first with only a toolset id and the second with only an instrument id.
	 */
	private static List<GroupFieldValue> createCalibrationCriteriaGroup( NewConfigurationField field){
		List<GroupFieldValue> values = new ArrayList<>();

		if( field != null ){
			List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
			if( fieldValues != null && fieldValues.size() > 0 ){
				for( ConfigurationFieldValue value : fieldValues ){
					GroupFieldValue groupValue = new GroupFieldValue();
					groupValue.setFieldType( ConfigurationFieldDataType.DATE_SEQUENCES_VALUES);
					List<ConfigurationValueItem> items = value.getConfigurationValueItems();
					if( items != null &&  items.size() > 0 ){
						for( ConfigurationValueItem item : items ){
							CalibrationCriteriaFieldValue calibValue = new CalibrationCriteriaFieldValue();
							if( item.getKey().equals("Toolset") ){
								calibValue.setToolsetId( item.getValue() );
							}else if( item.getKey().equals( "Instrument")){
								calibValue.setInstrumentId( item.getValue() );
							}else if( item.getKey().equals( "Details") ){
								calibValue.setTimeToExpiration( item.getValue() );
							}
							groupValue.getConfigurationFieldData().add( calibValue );
						}
					}
					// The count of criteria values in the group, which equals the entry's item
					// count.
					groupValue.setFieldValueCount( groupValue.getConfigurationFieldData().size() );
					values.add( groupValue );
				}
			}
		}

		return values;
	}

	/** convert from old configuration to new value **/
	private static List<ConfigurationFieldValue> createOldCalibrationCriteriaGroup(RPConfigurationField field){

		// Writes one stored entry per group. For each criteria value it adds one item per set
		// property, in the order Toolset, Details, Instrument. A group loaded from known keys
		// returns with the same item count, while criteria values created from other keys produce
		// no item here.
		List<ConfigurationFieldValue> configFieldValues = new ArrayList<>();

		if( field != null && field.getConfigurationFieldData() != null ){
			for( ConfigurationFieldValueBase fieldValueBase : field.getConfigurationFieldData() ){
				if( fieldValueBase instanceof GroupFieldValue ){
					//create a configuration field value entry for each group (and items for each property of its criteria)
					GroupFieldValue groupValue = (GroupFieldValue) fieldValueBase;
					ConfigurationFieldValue configFieldValue = new ConfigurationFieldValue();
					if( groupValue != null && groupValue.getConfigurationFieldData() != null ){
						//create entry for each sub field
						for( ConfigurationFieldValueBase calibFieldValueBase : groupValue.getConfigurationFieldData() ) {
							if (calibFieldValueBase instanceof CalibrationCriteriaFieldValue) {
								CalibrationCriteriaFieldValue calibFieldValue = (CalibrationCriteriaFieldValue) calibFieldValueBase;
								//add each property of sub fields, skipping any that aren't set
								if( calibFieldValue.isSetToolsetId() ){
									ConfigurationValueItem item = new ConfigurationValueItem();
									item.setKey( "Toolset");
									item.setValue( calibFieldValue.getToolsetId() );
									configFieldValue.getConfigurationValueItems().add( item );
								}
								if( calibFieldValue.isSetTimeToExpiration() ){
									ConfigurationValueItem item = new ConfigurationValueItem();
									item.setKey( "Details" );
									item.setValue( calibFieldValue.getTimeToExpiration() );
									configFieldValue.getConfigurationValueItems().add( item );
								}
								if( calibFieldValue.isSetInstrumentId() ){
									ConfigurationValueItem item = new ConfigurationValueItem();
									item.setKey( "Instrument" );
									item.setValue( calibFieldValue.getInstrumentId() );
									configFieldValue.getConfigurationValueItems().add( item );
								}
							}
						}
					}
					// Added even when no criteria produced items, so the number of stored entries
					// matches the number of groups.
					configFieldValues.add( configFieldValue );
				}
			}
		}
		return configFieldValues;
	}

	/**
	 * Turns each stored entry into one DateSequenceFieldValue named after the entry. Items are
	 * found by key and removed from the entry's item list as they are consumed, in the order
	 * Symbolic, Start, End, Increment. Items with other keys are ignored.
	 */
	private static List<DateSequenceFieldValue> createDateSequenceGroup( NewConfigurationField field){
		List<DateSequenceFieldValue> values = new ArrayList<>();
		if( field != null ){
			List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
			if( fieldValues != null && fieldValues.size() > 0 ){
				for( ConfigurationFieldValue fieldValue : fieldValues ){
					DateSequenceFieldValue dateValue = new DateSequenceFieldValue();
					dateValue.setName( fieldValue.getName() );
					List<ConfigurationValueItem> items = fieldValue.getConfigurationValueItems();
					if( items != null && items.size() > 0 ) {
						//remove "symbolic" item first, which isn't a date value
						int index = items.indexOf( new ConfigurationValueItem("Symbolic", null ) );
						if( index != -1 ){
							try {
								// Boolean.parseBoolean gives true only for the text true in any
								// letter case. Any other text sets the flag to false.
								dateValue.setUseSymbolicLabels( Boolean.parseBoolean(items.remove( index).getValue()) );
							}catch(Exception e){
								//simply ignore, default value already set
							}
						}

						// Stored dates use the pattern MMM dd, yyyy, with the month abbreviation
						// read in the default locale. The editing form uses MM/dd/yyyy.
						SimpleDateFormat oldFormat = new SimpleDateFormat("MMM dd, yyyy");
						SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");

						index = items.indexOf( new ConfigurationValueItem("Start", null ) );
						if( index != -1 ) {
							// A Start value that parses with the stored pattern is rewritten to
							// the numeric pattern and marked non-symbolic. One that does not
							// parse, such as a label word, is kept verbatim and marked symbolic.
							String value = items.remove(index).getValue();
							boolean symbolic = false;
							//try to parse date in old format
							try{
								Date date = oldFormat.parse( value );
								value = newFormat.format( date );
							}catch(ParseException e){
								//if this fails, treat the value as a symbolic label
								symbolic = true;
							}
							dateValue.setStartDate( value );
							dateValue.setIsStartDateSymbolic( symbolic );
						}
						index = items.indexOf( new ConfigurationValueItem("End", null ) );
						if( index != -1 ) {
							// End follows the same rule as Start, with its own symbolic flag.
							String value = items.remove(index).getValue();
							boolean symbolic = false;
							//try to parse date in old format
							try{
								Date date = oldFormat.parse( value );
								value = newFormat.format( date );
							}catch(ParseException e){
								//if this fails, treat the value as a symbolic label
								symbolic = true;
							}
							dateValue.setEndDate( value );
							dateValue.setIsEndDateSymbolic( symbolic );
						}
						index = items.indexOf( new ConfigurationValueItem("Increment", null ) );
						if( index != -1 ) {
							// Increment is copied as text, without parsing.
							String value = items.remove(index).getValue();
							dateValue.setIncrement( value );
						}
					}
					// Added even when the entry has no items, giving a sequence with only a name.
					values.add( dateValue );
				}
			}
		}
		return values;
	}

	/** convert from old configuration to new value **/
	private static List<ConfigurationFieldValue> createOldDateSequenceGroup(RPConfigurationField field){
		// Here the variable newFormat holds the stored month-abbreviation pattern and oldFormat
		// the numeric one, the reverse of the names in createDateSequenceGroup.
		List<ConfigurationFieldValue> configFieldValues = new ArrayList<>();

		if( field != null && field.getConfigurationFieldData() != null ){
			for( ConfigurationFieldValueBase fieldValueBase : field.getConfigurationFieldData() ){
				if( fieldValueBase instanceof DateSequenceFieldValue ){
					//create a configuration field value entry for each sequence and add dates as configuration value items
					DateSequenceFieldValue seqValue = (DateSequenceFieldValue) fieldValueBase;
					ConfigurationFieldValue configFieldValue = new ConfigurationFieldValue();
					if( seqValue.isSetName() ){
						configFieldValue.setName( seqValue.getName() );
					}

					SimpleDateFormat newFormat = new SimpleDateFormat("MMM dd, yyyy");
					SimpleDateFormat oldFormat = new SimpleDateFormat("MM/dd/yyyy");

					// A symbolic start is written as is. A dated one is parsed from the numeric
					// pattern and reformatted, and if that parse fails the item keeps its Start
					// key but gets no value.
					if( seqValue.isSetStartDate() ){
						ConfigurationValueItem item = new ConfigurationValueItem();
						//if the dates are symbolic, store the name as is
						if( seqValue.isIsStartDateSymbolic() ){
							item.setKey( "Start");
							item.setValue( seqValue.getStartDate() );
						}else{
							//otherwise reformat the date
							item.setKey( "Start");
							try {
								item.setValue(newFormat.format( oldFormat.parse( seqValue.getStartDate())));
							} catch (ParseException e) {
								//leave the value empty
							}
						}
						configFieldValue.getConfigurationValueItems().add( item );
					}
					if( seqValue.isSetEndDate() ){
						ConfigurationValueItem item = new ConfigurationValueItem();
						if( seqValue.isIsEndDateSymbolic() ){
							item.setKey( "End");
							item.setValue( seqValue.getEndDate() );
						}else{
							item.setKey( "End");
							try {
								// End is written by the same rule as Start, using its own symbolic
								// flag.
								item.setValue(newFormat.format( oldFormat.parse( seqValue.getEndDate())));
							} catch (ParseException e) {
								//leave the value empty
							}
						}
						configFieldValue.getConfigurationValueItems().add( item );
					}
					if( seqValue.isSetIncrement() ){
						ConfigurationValueItem item = new ConfigurationValueItem();
						item.setKey( "Increment" );
						item.setValue( seqValue.getIncrement() );
						configFieldValue.getConfigurationValueItems().add( item );
					}
					//add symbolic setting last
					ConfigurationValueItem item = new ConfigurationValueItem();
					item.setKey( "Symbolic");
					// Written as the literal text true or false, which createDateSequenceGroup
					// reads back with Boolean.parseBoolean.
					if( seqValue.isUseSymbolicLabels() ){
						item.setValue("true" );
					}else{
						item.setValue("false" );
					}
					configFieldValue.getConfigurationValueItems().add( item );
					// One stored entry per sequence: Start, End and Increment items, each only
					// when set, followed by Symbolic.
					configFieldValues.add( configFieldValue );
				}
			}
		}
		return configFieldValues;
	}

	/**
	 * Single dates reuse DateSequenceFieldValue and keep the date in the start slot. Only an entry
	 * with exactly one item is parsed; an entry with zero or several items yields a value carrying
	 * just the entry name.
	 */
	private static List<DateSequenceFieldValue> createDateSequenceValue( NewConfigurationField field){
		List<DateSequenceFieldValue> values = new ArrayList<>();
		if( field != null ){
			List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
			if( fieldValues != null && fieldValues.size() > 0 ){
				for( ConfigurationFieldValue fieldValue : fieldValues ){
					DateSequenceFieldValue dateValue = new DateSequenceFieldValue();
					dateValue.setName( fieldValue.getName() );
					List<ConfigurationValueItem> items = fieldValue.getConfigurationValueItems();
					if( items != null && items.size() == 1 ) {
						String date = items.get(0).getValue();

						SimpleDateFormat oldFormat = new SimpleDateFormat("MMM dd, yyyy");
						SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");

						//try to parse date in old format
						boolean symbolic  = false;
						// Same rule as sequence starts: a parsable stored date becomes the numeric
						// pattern, and anything else is kept as a symbolic label.
						try{
							Date newDate = oldFormat.parse( date );
							date = newFormat.format( newDate );
						}catch(ParseException e){
							//if this fails, treat the value as a symbolic label
							symbolic = true;
						}
						dateValue.setStartDate( date );
						dateValue.setIsStartDateSymbolic( symbolic);
					}
					values.add( dateValue );
				}
			}
		}
		return values;
	}

	/** convert from old configuration to new value **/
	private static List<ConfigurationFieldValue> createOldDateSequenceValue(RPConfigurationField field){
		// Writes one entry per date value with exactly one key-less item, which is the shape
		// createDateSequenceValue requires to read it back. The item has no value when no start
		// date is set or the numeric date cannot be parsed.
		List<ConfigurationFieldValue> configFieldValues = new ArrayList<>();

		if( field != null && field.getConfigurationFieldData() != null ) {
			for( ConfigurationFieldValueBase fieldValueBase : field.getConfigurationFieldData()) {
				if (fieldValueBase instanceof DateSequenceFieldValue) {
					//create a configuration value item for the value
					DateSequenceFieldValue seqValue = (DateSequenceFieldValue) fieldValueBase;
					ConfigurationFieldValue configFieldValue = new ConfigurationFieldValue();
					if (seqValue.isSetName()) {
						configFieldValue.setName(seqValue.getName());
					}
					//always create configuration item
					ConfigurationValueItem item = new ConfigurationValueItem();
					if (seqValue.isSetStartDate()) {
						//if date is symbolic name, pass through
						if (seqValue.isIsStartDateSymbolic()) {
							item.setValue(seqValue.getStartDate());
						} else {
							//format old format
							SimpleDateFormat newFormat = new SimpleDateFormat("MMM dd, yyyy");
							SimpleDateFormat oldFormat = new SimpleDateFormat("MM/dd/yyyy");
							try {
								item.setValue(newFormat.format( oldFormat.parse( seqValue.getStartDate())));
							} catch (ParseException e) {
								//leave the value empty
							}
						}
					}
					configFieldValue.getConfigurationValueItems().add(item);

					configFieldValues.add(configFieldValue);
				}
			}
		}
		return configFieldValues;
	}

	/**
	 * Always returns exactly one RiskFactorFieldValue, even for a null field, so the risk factor
	 * field is never empty in the editing form. The first item of the first entry is the selected
	 * category id.
	 */
	private static List<RiskFactorFieldValue> createRiskFactorField( NewConfigurationField field, List<RPConfigurationField> subFields){
		List<RiskFactorFieldValue> values = new ArrayList<>();
		RiskFactorFieldValue riskFactor = new RiskFactorFieldValue();
		values.add(riskFactor);

		if( field != null ){
			List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
			if( fieldValues != null && fieldValues.size() > 0 ) {
				ConfigurationFieldValue fieldValue = fieldValues.get(0);
				List<ConfigurationValueItem> items = fieldValue.getConfigurationValueItems();
				if( items != null && items.size() > 0 ){
					ConfigurationValueItem item = items.get(0);
					// The id is kept as text. The display name is looked up in EnumVaRInputSource
					// after parsing the id as an integer.
					riskFactor.setSelectedCategoryId( item.getValue() );
					//name stays empty if the input source can't be resolved
					riskFactor.setSelectedName( "" );
					// Any exception from parsing or from the lookup is caught, and the name set
					// just above remains.
					try {
						EnumVaRInputSource inputSource = EnumVaRInputSource.retrieve(Integer.parseInt(item.getValue()));
						riskFactor.setSelectedName( inputSource.getName() );
					}catch(Exception e){
						//fall back and default name to be empty string
					}
				}
			}
			// The nested configurations are built only when all six companions were found and
			// converted. For example, if the template has no NUM_TRIALS requirement,
			// moveConfigField adds nothing for it and subFields holds five entries. The risk
			// factor then carries a selected category but no nested fields.
			if( subFields != null && subFields.size() == 6 ){
				RiskFactorFieldConfiguration fileConfig = new RiskFactorFieldConfiguration();
				// Category ids are the enum values turned into text by string concatenation, the
				// same form as the selected category id.
				fileConfig.setCategoryId( EnumVaRInputSource.FILE.getValue() + "" );
				fileConfig.setName( EnumVaRInputSource.FILE.getName() );

				RiskFactorFieldConfiguration historicalConfig = new RiskFactorFieldConfiguration();
				historicalConfig.setCategoryId( EnumVaRInputSource.HISTORICAL_DATASET.getValue() + "" );
				historicalConfig.setName(  EnumVaRInputSource.HISTORICAL_DATASET.getName() );

				RiskFactorFieldConfiguration randomConfig = new RiskFactorFieldConfiguration();
				randomConfig.setCategoryId( EnumVaRInputSource.RANDOM.getValue() + "" );
				randomConfig.setName(  EnumVaRInputSource.RANDOM.getName() );

				// Added in the order random, file, historical. translateOldSpecialCases flattens
				// them back in this same order.
				riskFactor.getRiskFactorConfigurations().add( randomConfig );
				riskFactor.getRiskFactorConfigurations().add( fileConfig );
				riskFactor.getRiskFactorConfigurations().add( historicalConfig );

				// Positions follow the order of the moveConfigField calls in
				// translateSpecialCases: 0 is the mod source file, 1 the historical dataset, and 2
				// to 5 the holding period, random seed, number of trials and sigma drift.
				fileConfig.getConfigurationFields().add( subFields.get(0) );
				historicalConfig.getConfigurationFields().add( subFields.get(1));
				randomConfig.getConfigurationFields().add( subFields.get(2));
				randomConfig.getConfigurationFields().add( subFields.get(3));
				randomConfig.getConfigurationFields().add( subFields.get(4));
				randomConfig.getConfigurationFields().add( subFields.get(5));
			}

		}
		return values;
	}

	/** convert from old configuration to new value **/
	private static List<ConfigurationFieldValue> createOldRiskFactorField(RPConfigurationField field){
		// Stores only the selected category id, as one key-less item. The nested fields are
		// written separately, because translateOldSpecialCases has already appended them to the
		// field list. A field without exactly one value writes nothing.
		List<ConfigurationFieldValue> configFieldValues = new ArrayList<>();

		if( field != null && field.getConfigurationFieldData() != null && field.getConfigurationFieldData().size() == 1) {
			ConfigurationFieldValueBase fieldValueBase = field.getConfigurationFieldData().get( 0 );
			if (fieldValueBase instanceof RiskFactorFieldValue) {
				RiskFactorFieldValue riskValue = (RiskFactorFieldValue) fieldValueBase;
				ConfigurationFieldValue fieldValue = new ConfigurationFieldValue();
				ConfigurationValueItem item = new ConfigurationValueItem();
				if( riskValue.isSetSelectedCategoryId() ){
					item.setValue( riskValue.getSelectedCategoryId() );
				}
				fieldValue.getConfigurationValueItems().add( item );
				configFieldValues.add( fieldValue);
			}
		}
		return configFieldValues;
	}

	/**
	 * Reads only the first entry and turns every item value into an element id, ignoring keys. A
	 * field with no entries yields an empty list, while an entry with no items yields one
	 * comparison with no ids.
	 */
	private static List<ComparisonFieldValue> createComparisonField( NewConfigurationField field){
		List<ComparisonFieldValue> values = new ArrayList<>();
		if( field != null ){
			List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
			if( fieldValues != null && fieldValues.size() > 0 ) {
				ConfigurationFieldValue fieldValue = fieldValues.get(0);
				ComparisonFieldValue compareValue = new ComparisonFieldValue();
				List<ConfigurationValueItem> items = fieldValue.getConfigurationValueItems();
				if( items != null && items.size() > 0 ){
					for( ConfigurationValueItem item : items ){
						compareValue.getElementIds().add(item.getValue());
					}
				}
				values.add( compareValue );
			}
		}
		return values;
	}

	/** convert from old configuration to new value **/
	private static List<ConfigurationFieldValue> createOldComparisonField(RPConfigurationField field){
		List<ConfigurationFieldValue> configFieldValues = new ArrayList<>();

		// Writes back only when the field holds exactly one value, producing one entry with a
		// key-less item per element id.
		if( field != null && field.getConfigurationFieldData() != null && field.getConfigurationFieldData().size() == 1){
			ConfigurationFieldValueBase fieldValueBase = field.getConfigurationFieldData().get( 0 );
			if( fieldValueBase instanceof ComparisonFieldValue ){
				ComparisonFieldValue compareFieldValue = ( ComparisonFieldValue) fieldValueBase;
				ConfigurationFieldValue configFieldValue = new ConfigurationFieldValue();
				if( compareFieldValue.isSetElementIds() ) {
					for( String uniqueId : compareFieldValue.getElementIds() ){
						ConfigurationValueItem item = new ConfigurationValueItem();
						item.setValue( uniqueId);
						configFieldValue.getConfigurationValueItems().add( item );
					}
				}
				configFieldValues.add( configFieldValue );
			}
		}
		return configFieldValues;
	}

	/**
	 * Reads only the first entry: its name becomes the index id, and each item value becomes a
	 * gridpoint id.
	 */
	private static List<GridpointsFieldValue> createGridpointsField( NewConfigurationField field){
		List<GridpointsFieldValue> values = new ArrayList<>();
		if( field != null ){
			List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
			if( fieldValues != null && fieldValues.size() > 0 ) {
				ConfigurationFieldValue fieldValue = fieldValues.get(0);
				GridpointsFieldValue gridpointsValue = new GridpointsFieldValue();
				gridpointsValue.setIndexId( fieldValue.getName() );
				List<ConfigurationValueItem> items = fieldValue.getConfigurationValueItems();
				if( items != null && items.size() > 0 ){
					for( ConfigurationValueItem item : items ){
						gridpointsValue.getGridpointIds().add(item.getValue());
					}
				}
				values.add( gridpointsValue );
			}
		}
		return values;
	}

	/** convert from old configuration to new value **/
	private static List<ConfigurationFieldValue> createOldGridpointsField(RPConfigurationField field){
		List<ConfigurationFieldValue> configFieldValues = new ArrayList<>();

		// Needs exactly one value. The index id goes back into the entry name, which is where
		// createGridpointsField reads it.
		if( field != null && field.getConfigurationFieldData() != null && field.getConfigurationFieldData().size() == 1){
			ConfigurationFieldValueBase fieldValueBase = field.getConfigurationFieldData().get( 0 );
			if( fieldValueBase instanceof GridpointsFieldValue ){
				GridpointsFieldValue gridpointFieldValue = (GridpointsFieldValue) fieldValueBase;
				ConfigurationFieldValue configFieldValue = new ConfigurationFieldValue();
				if( gridpointFieldValue.isSetIndexId() ) {
					configFieldValue.setName( gridpointFieldValue.getIndexId() );
				}
				if( gridpointFieldValue.isSetGridpointIds() ) {
					for( String uniqueId : gridpointFieldValue.getGridpointIds() ){
						ConfigurationValueItem item = new ConfigurationValueItem();
						item.setValue( uniqueId);
						configFieldValue.getConfigurationValueItems().add( item );
					}
				}
				configFieldValues.add( configFieldValue );
			}
		}
		return configFieldValues;
	}

	/**
	 * Always returns one ReconciliationFieldValue and merges the item values of every entry into
	 * its id list. For example, two stored entries with two items each give one value with four
	 * ids.
	 */
	private static List<ReconciliationFieldValue> createReconciliationField( NewConfigurationField field){
		List<ReconciliationFieldValue> values = new ArrayList<>();
		ReconciliationFieldValue reconciliationValue = new ReconciliationFieldValue();
		values.add(reconciliationValue);

		if( field != null ){
			List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
			if( fieldValues != null && fieldValues.size() > 0 ) {
				for( ConfigurationFieldValue fieldValue : fieldValues ) {
					List<ConfigurationValueItem> items = fieldValue.getConfigurationValueItems();
					if (items != null && items.size() > 0) {
						for( ConfigurationValueItem item : items){
							reconciliationValue.getReconciliationConfigurationIds().add( item.getValue());
						}
					}
				}
			}
		}
		return values;
	}

	/** convert from old configuration to new value **/
	private static List<ConfigurationFieldValue> createOldReconciliationField(RPConfigurationField field){
		// Each ReconciliationFieldValue becomes one entry whose key-less items are its ids, so the
		// single value built on load comes back as a single entry.
		List<ConfigurationFieldValue> configFieldValues = new ArrayList<>();

		if( field != null && field.getConfigurationFieldData() != null ) {
			for( ConfigurationFieldValueBase fieldValueBase : field.getConfigurationFieldData()) {
				if (fieldValueBase instanceof ReconciliationFieldValue) {
					ReconciliationFieldValue reconValue = (ReconciliationFieldValue) fieldValueBase;
					ConfigurationFieldValue configFieldValue = new ConfigurationFieldValue();
					for (String uniqueId : reconValue.getReconciliationConfigurationIds()) {
						ConfigurationValueItem item = new ConfigurationValueItem();
						item.setValue( uniqueId);
						configFieldValue.getConfigurationValueItems().add( item );
					}
					configFieldValues.add(configFieldValue);
				}
			}
		}
		return configFieldValues;
	}

	/**
	 * Always returns one value and merges the ids of all entries into it. The scenario name is
	 * overwritten for each entry, so the last entry's name is the one kept.
	 */
	private static List<ShockFieldValue> createShockField( NewConfigurationField field){
		List<ShockFieldValue> values = new ArrayList<>();
		ShockFieldValue shockFieldValue = new ShockFieldValue();
		values.add(shockFieldValue);

		if( field != null ){
			List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
			if( fieldValues != null && fieldValues.size() > 0 ) {
				for( ConfigurationFieldValue fieldValue : fieldValues ) {
					shockFieldValue.setShockScenarioName( fieldValue.getName());
					List<ConfigurationValueItem> items = fieldValue.getConfigurationValueItems();
					if (items != null && items.size() > 0) {
						for( ConfigurationValueItem item : items){
							shockFieldValue.getShockConfigurationIds().add(item.getValue());
						}
					}
				}
			}
		}
		return values;
	}

	/** convert from old configuration to new value **/
	private static List<ConfigurationFieldValue> createOldShockField(RPConfigurationField field){
		// One entry per shock value, named by its scenario name when set, with a key-less item per
		// configuration id.
		List<ConfigurationFieldValue> configFieldValues = new ArrayList<>();

		if( field != null && field.getConfigurationFieldData() != null ) {
			for( ConfigurationFieldValueBase fieldValueBase : field.getConfigurationFieldData()) {
				if (fieldValueBase instanceof ShockFieldValue) {
					ShockFieldValue shockValue = (ShockFieldValue) fieldValueBase;
					ConfigurationFieldValue configFieldValue = new ConfigurationFieldValue();
					if( shockValue.isSetShockScenarioName() ){
						configFieldValue.setName( shockValue.getShockScenarioName() );
					}
					for (String uniqueId : shockValue.getShockConfigurationIds() ) {
						ConfigurationValueItem item = new ConfigurationValueItem();
						item.setValue( uniqueId);
						configFieldValue.getConfigurationValueItems().add( item );
					}
					configFieldValues.add(configFieldValue);
				}
			}
		}
		return configFieldValues;
	}

	/**
	 * Produces one ExternalFieldValue per item, not per entry. Each carries its entry's name, the
	 * item value as configuration id, and the field type that tells the external kinds apart. For
	 * example, an entry named R with items x and y gives two values, both named R.
	 */
	private static List<ExternalFieldValue> createExternalField( NewConfigurationField field){
		List<ExternalFieldValue> values = new ArrayList<>();
		if( field != null ){
			List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
			if( fieldValues != null && fieldValues.size() > 0 ) {
				for( ConfigurationFieldValue fieldValue : fieldValues ){
					List<ConfigurationValueItem> items = fieldValue.getConfigurationValueItems();
					if( items != null && items.size() > 0 ){
						for( ConfigurationValueItem item : items ){
							ExternalFieldValue externalFieldValue = new ExternalFieldValue();
							externalFieldValue.setName( fieldValue.getName());
							externalFieldValue.setType( field.getFieldType());
							externalFieldValue.setConfigurationId(item.getValue());
							values.add( externalFieldValue );
						}
					}
				}
			}
		}
		return values;
	}

	/** convert from old configuration to new value **/
	private static List<ConfigurationFieldValue> createOldExternalField(RPConfigurationField field){
		// Writes one entry with a single item per external value. The entry R with two items from
		// the createExternalField example therefore comes back as two entries named R with one
		// item each, and createExternalField reads both shapes to the same values.
		List<ConfigurationFieldValue> configFieldValues = new ArrayList<>();

		if( field != null && field.getConfigurationFieldData() != null ) {
			for( ConfigurationFieldValueBase fieldValueBase : field.getConfigurationFieldData()) {
				if (fieldValueBase instanceof ExternalFieldValue) {
					ExternalFieldValue externalValue = (ExternalFieldValue) fieldValueBase;
					ConfigurationFieldValue configFieldValue = new ConfigurationFieldValue();
					if( externalValue.isSetName() ){
						configFieldValue.setName( externalValue.getName() );
					}
					ConfigurationValueItem item = new ConfigurationValueItem();
					if( externalValue.isSetConfigurationId() ){
						item.setValue( externalValue.getConfigurationId() );
					}
					configFieldValue.getConfigurationValueItems().add( item );

					configFieldValues.add(configFieldValue);
				}
			}
		}
		return configFieldValues;
	}

	/**
	 * Groups stored entries by index. Each entry with items becomes one HedgeFieldValue under the
	 * IndexHedgeFieldValue for its entry name, found with indexOf on a fresh value holding only
	 * that index id. Entries that match an existing index value add further hedges to it. Items
	 * set the hedge id with key HedgeId and add gridpoint ids with key GptId; other keys, and
	 * items with a null key or value, are skipped.
	 */
	private static List<IndexHedgeFieldValue> createHedgeField( NewConfigurationField field){
		List<IndexHedgeFieldValue> values = new ArrayList<>();

		if( field != null ){
			List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
			if( fieldValues != null && fieldValues.size() > 0 ) {
				for( ConfigurationFieldValue fieldValue : fieldValues ){
					List<ConfigurationValueItem> items = fieldValue.getConfigurationValueItems();
					if( items != null && items.size() > 0 ){
						IndexHedgeFieldValue hedgeFieldValue = new IndexHedgeFieldValue();
						hedgeFieldValue.setIndexId( fieldValue.getName() );
						//add to list if necessary
						int index = values.indexOf( hedgeFieldValue );
						if( index == -1 ){
							values.add( hedgeFieldValue );
						}else{
							hedgeFieldValue = values.get( index );
						}
						// A new hedge is attached before its items are read, so an entry whose
						// items match neither key still adds an empty hedge.
						HedgeFieldValue hedgeValue = new HedgeFieldValue();
						hedgeFieldValue.getHedges().add( hedgeValue );
						for( ConfigurationValueItem item : items ){
							if( item.getKey() != null && item.getValue() != null ) {
								if (item.getKey().equals("HedgeId")) {
									hedgeValue.setHedgeId(item.getValue());
								} else if (item.getKey().equals("GptId")) {
									hedgeValue.getGridPointIds().add(item.getValue());
								}
							}
						}
					}
				}
			}
		}
		return values;
	}

	/** convert from old configuration to new value **/
	private static List<ConfigurationFieldValue> createOldHedgeField(RPConfigurationField field){
		// Flattens three levels, index then hedge then ids, into one stored entry per hedge named
		// by the index id. Each entry has a HedgeId item first, then one GptId item per gridpoint,
		// which is the shape createHedgeField regroups on load.
		List<ConfigurationFieldValue> configFieldValues = new ArrayList<>();

		if( field != null && field.getConfigurationFieldData() != null ) {
			for( ConfigurationFieldValueBase fieldValueBase : field.getConfigurationFieldData()) {
				//hedges have 3 levels of depth in fields
				if( fieldValueBase instanceof IndexHedgeFieldValue ) {
					IndexHedgeFieldValue hedgeFieldValue = (IndexHedgeFieldValue) fieldValueBase;
					if(hedgeFieldValue.getHedges() != null ) {
						for (HedgeFieldValue hedgeValue : hedgeFieldValue.getHedges()) {
							//add a new ConfigurationFieldValue for each hedge
							ConfigurationFieldValue configFieldValue = new ConfigurationFieldValue();
							if( hedgeFieldValue.isSetIndexId() ){
								configFieldValue.setName( hedgeFieldValue.getIndexId() );
							}
							if( hedgeValue.isSetHedgeId() ){
								ConfigurationValueItem item = new ConfigurationValueItem();
								item.setKey("HedgeId");
								item.setValue( hedgeValue.getHedgeId() );
								configFieldValue.getConfigurationValueItems().add( item );
							}
							if( hedgeValue.isSetGridPointIds() ){
								for( String gptId : hedgeValue.getGridPointIds() ){
									ConfigurationValueItem item = new ConfigurationValueItem();
									item.setKey("GptId");
									item.setValue( gptId );
									configFieldValue.getConfigurationValueItems().add( item );
								}
							}
							configFieldValues.add(configFieldValue);
						}
					}
				}
			}
		}
		return configFieldValues;
	}

	/**
	 * Returns a single value, never null. The first entry's name is the simulation id, and its
	 * first item value is the scenario id. The two labels are fixed display text, not read from
	 * the stored field and not written back.
	 */
	private static ScenarioTemplateFieldValue createScenarioTemplate( NewConfigurationField field ){
		ScenarioTemplateFieldValue scenarioTemplateFieldValue = new ScenarioTemplateFieldValue();

		if( field != null ){
			List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
			if( fieldValues != null && fieldValues.size() > 0 ) {
				ConfigurationFieldValue fieldValue = fieldValues.get(0);
				scenarioTemplateFieldValue.setSimulationId( fieldValue.getName() );
				//set name as simulation to be more user-friendly
				scenarioTemplateFieldValue.setSimulationLabel( "Simulation" );

				List<ConfigurationValueItem> items = fieldValue.getConfigurationValueItems();
				if( items != null && items.size() > 0 ){
					//only 1 entry is expected, so we will just take the first value
					ConfigurationValueItem item = items.get(0);
					scenarioTemplateFieldValue.setScenarioId( item.getValue() );
					scenarioTemplateFieldValue.setScenarioLabel( "Scenario" );
				}
			}
		}
		return scenarioTemplateFieldValue;
	}

	/** convert from old configuration to new value **/
	private static ConfigurationFieldValue createOldScenarioTemplate(RPConfigurationField field){
		ConfigurationFieldValue configFieldValue = new ConfigurationFieldValue();

		// Needs exactly one value; otherwise the returned entry has no name and no items.
		if( field != null && field.getConfigurationFieldData().size() == 1){
			ConfigurationFieldValueBase fieldValueBase = field.getConfigurationFieldData().get( 0 );
			if( fieldValueBase instanceof ScenarioTemplateFieldValue ){
				ScenarioTemplateFieldValue scenarioTemplateFieldValue = ( ScenarioTemplateFieldValue) fieldValueBase;
				if( scenarioTemplateFieldValue.isSetSimulationId() ) {
					configFieldValue.setName( scenarioTemplateFieldValue.getSimulationId() );
				}
				ConfigurationValueItem item = new ConfigurationValueItem();
				if( scenarioTemplateFieldValue.isSetScenarioId() ) {
					item.setValue( scenarioTemplateFieldValue.getScenarioId() );
				}
				configFieldValue.getConfigurationValueItems().add( item );
			}
		}
		return configFieldValue;
	}

	/**
	 * Only the first item of the first entry is read. Exactly 0 gives true and any other text
	 * gives false. A field with no entries or no items gives no value at all.
	 */
	private static List<BooleanFieldValue> createBooleanValue( NewConfigurationField field ){
		List<BooleanFieldValue> values = new ArrayList<>();

		if( field != null ){
			List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
			if( fieldValues != null && fieldValues.size() > 0 ) {
				ConfigurationFieldValue fieldValue = fieldValues.get(0);
				List<ConfigurationValueItem> items = fieldValue.getConfigurationValueItems();
				if( items != null && items.size() > 0 ){
					ConfigurationValueItem item = items.get(0);
					BooleanFieldValue booleanFieldValue = new BooleanFieldValue();
					//a value of "0" means checked
					boolean booleanValue = false;
					if( item.getValue().equals("0") ){
						booleanValue = true;
					}
					booleanFieldValue.setValue( booleanValue );
					values.add( booleanFieldValue );
				}
			}
		}
		return values;
	}

	/** convert from old configuration to new value **/
	private static List<ConfigurationFieldValue> createOldBooleanValue( RPConfigurationField field ){
		// Always returns one entry for a non-null field, but it has the 0 or 1 item only when the
		// field holds exactly one boolean. A field loaded with no value is therefore saved as an
		// entry with no items.
		List<ConfigurationFieldValue> configFieldValues = new ArrayList<>();
		if( field != null ){
			ConfigurationFieldValue configFieldValue = new ConfigurationFieldValue();

			if( field.getConfigurationFieldData() != null && field.getConfigurationFieldData().size() == 1 ) {
				ConfigurationFieldValueBase fieldValueBase = field.getConfigurationFieldData().get( 0 );
				if (fieldValueBase instanceof BooleanFieldValue) {
					BooleanFieldValue booleanValue = (BooleanFieldValue) fieldValueBase;
					ConfigurationValueItem item = new ConfigurationValueItem();
					//translate value back to 0 (true) or 1 (false)
					if (booleanValue.isValue()) {
						item.setValue("0");
					} else {
						item.setValue("1");
					}
					configFieldValue.getConfigurationValueItems().add(item);
				}
			}
			//always add entry, even if result has no underlying data
			configFieldValues.add( configFieldValue );
		}
		return configFieldValues;
	}

	/**
	 * Produces one value per entry that has items, taking the first item's value as the group id.
	 */
	private static List<SummaryGroupHierarchyFieldValue> createGroupHierarchy( NewConfigurationField field ){
		List<SummaryGroupHierarchyFieldValue> values = new ArrayList<>();

		if( field != null ){
			List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
			if( fieldValues != null && fieldValues.size() > 0 ) {
				//list of ConfigurationFieldValue has 1 field per entry
				for (ConfigurationFieldValue fieldValue : fieldValues) {
					List<ConfigurationValueItem> items = fieldValue.getConfigurationValueItems();
					if (items != null && items.size() > 0) {
						ConfigurationValueItem item = items.get(0 );
						SummaryGroupHierarchyFieldValue groupHierarchyFieldValue = new SummaryGroupHierarchyFieldValue();
						groupHierarchyFieldValue.setGroupId( item.getValue());
						boolean isHierarchal = false;
						// Only the exact entry name Hierarchy means hierarchical, and any other
						// name means flat.
						if( fieldValue.getName().equals("Hierarchy") ){
							isHierarchal = true;
						}
						groupHierarchyFieldValue.setIsHierarchal( isHierarchal );
						values.add(groupHierarchyFieldValue);
					}
				}
			}
		}
		return values;
	}

	/** convert from old configuration to new value **/
	private static List<ConfigurationFieldValue> createOldGroupHierarchy( RPConfigurationField field ){
		// Writes the mode back as the entry name Hierarchy or Flat, the only two names that
		// createGroupHierarchy tells apart.
		List<ConfigurationFieldValue> configFieldValues = new ArrayList<>();
		if( field != null ){
			if( field.getConfigurationFieldData() != null ) {
				for( ConfigurationFieldValueBase fieldValueBase : field.getConfigurationFieldData() ) {
					if (fieldValueBase instanceof SummaryGroupHierarchyFieldValue ) {
						SummaryGroupHierarchyFieldValue groupHierarchyValue = (SummaryGroupHierarchyFieldValue) fieldValueBase;
						ConfigurationFieldValue configFieldValue = new ConfigurationFieldValue();
						//For group/hierarchy we store a flag for values of Flat/Hierarchy
						if( groupHierarchyValue.isIsHierarchal() ){
							configFieldValue.setName("Hierarchy");
						}else{
							configFieldValue.setName("Flat");
						}

						ConfigurationValueItem item = new ConfigurationValueItem();
						if (groupHierarchyValue.isSetGroupId() ) {
							item.setValue(groupHierarchyValue.getGroupId());
						}
						configFieldValue.getConfigurationValueItems().add(item);
						configFieldValues.add(configFieldValue);
					}
				}
			}
		}
		return configFieldValues;
	}

	/**
	 * Each entry with items gives one value: the first item's value is the id, its key is the
	 * attribute type, and the entry name is the display name. Later items in an entry are ignored.
	 */
	private static List<RiskAttributesFieldValue> createRiskAttributes( NewConfigurationField field ){
		List<RiskAttributesFieldValue> values = new ArrayList<>();

		if( field != null ){
			List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
			if( fieldValues != null && fieldValues.size() > 0 ) {
				//list of ConfigurationFieldValue has 1 field per entry
				for (ConfigurationFieldValue fieldValue : fieldValues) {
					List<ConfigurationValueItem> items = fieldValue.getConfigurationValueItems();
					if (items != null && items.size() > 0) {
						ConfigurationValueItem item = items.get(0 );
						RiskAttributesFieldValue riskAttributesFieldValue = new RiskAttributesFieldValue();
						riskAttributesFieldValue.setId( item.getValue());
						riskAttributesFieldValue.setType( item.getKey() );
						riskAttributesFieldValue.setName( fieldValue.getName() );
						values.add(riskAttributesFieldValue);
					}
				}
			}
		}
		return values;
	}

	/** convert from old configuration to new value **/
	private static List<ConfigurationFieldValue> createOldRiskAttributes( RPConfigurationField field ){
		// Writes each attribute as one entry with one item, so it matches the first-item reading
		// of createRiskAttributes.
		List<ConfigurationFieldValue> configFieldValues = new ArrayList<>();
		if( field != null ){
			if( field.getConfigurationFieldData() != null ) {
				for( ConfigurationFieldValueBase fieldValueBase : field.getConfigurationFieldData() ) {
					if (fieldValueBase instanceof RiskAttributesFieldValue ) {
						RiskAttributesFieldValue riskAttributesValue = (RiskAttributesFieldValue) fieldValueBase;
						ConfigurationFieldValue configFieldValue = new ConfigurationFieldValue();
						if( riskAttributesValue.isSetName() ){
							configFieldValue.setName(riskAttributesValue.getName() );
						}

						//the attribute type is stored as the item key
						ConfigurationValueItem item = new ConfigurationValueItem();
						if( riskAttributesValue.isSetId() ){
							item.setValue( riskAttributesValue.getId() );
						}
						if( riskAttributesValue.isSetType() ){
							item.setKey( riskAttributesValue.getType() );
						}

						configFieldValue.getConfigurationValueItems().add(item);
						configFieldValues.add(configFieldValue);
					}
				}
			}
		}
		return configFieldValues;
	}

	/**
	 * Produces one TextFieldValue per entry that has items, using only that entry's first item
	 * value; entries without items are skipped. The flags come from the caller and describe the
	 * data type, not the stored text.
	 */
	private static List<TextFieldValue> createTextValue( NewConfigurationField field, boolean isEnum, boolean isOptional ){
		List<TextFieldValue> values = new ArrayList<>();

		if( field != null ){
			List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
			if( fieldValues != null && fieldValues.size() > 0 ) {
				//list of ConfigurationFieldValue has 1 field per entry
				for (ConfigurationFieldValue fieldValue : fieldValues) {
					List<ConfigurationValueItem> items = fieldValue.getConfigurationValueItems();
					if (items != null && items.size() > 0) {
						ConfigurationValueItem item = items.get(0 );
						TextFieldValue textFieldValue = new TextFieldValue();
						textFieldValue.setValue( item.getValue() );
						textFieldValue.setIsEnumerated( isEnum );
						textFieldValue.setIsOptional( isOptional );
						values.add(textFieldValue);
					}
				}
			}
		}

		return values;
	}

	private static List<ConfigurationFieldValue> createOldTextValue( RPConfigurationField field ){
		// Writes each text value as its own entry with one key-less item. The enumerated and
		// optional flags are not stored, because convertOldConfigurationField derives them again
		// from the data type on load.
		List<ConfigurationFieldValue> configFieldValues = new ArrayList<>();

		if( field != null ){
			if( field.getConfigurationFieldData() != null ) {
				for( ConfigurationFieldValueBase fieldValueBase : field.getConfigurationFieldData() ) {
					if (fieldValueBase instanceof TextFieldValue ) {
						TextFieldValue textValue = (TextFieldValue) fieldValueBase;
						ConfigurationFieldValue configFieldValue = new ConfigurationFieldValue();

						ConfigurationValueItem item = new ConfigurationValueItem();
						item.setValue( textValue.getValue() );
						configFieldValue.getConfigurationValueItems().add(item);
						configFieldValues.add(configFieldValue);
					}
				}
			}
		}
		return configFieldValues;
	}
}
