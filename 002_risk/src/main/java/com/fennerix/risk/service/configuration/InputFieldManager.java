/*
 * Builds a registry that links each configuration field type to the ListField that supplies its UI
 * choices, and serves lookups from it. initialize fills the registry once. addField sends each
 * field to one of two stores: a Cacheable field goes into the shared CacheManager under the type's
 * string value, and any other field goes into a static map. getField checks the cache first and
 * then the map. The two-argument getField builds variants for each piece of extra information and
 * caches them under "value|extraInfo". initialize must run before lookups are expected to find
 * anything, and it empties the cache before it registers fields.
 */
package com.fennerix.risk.service.configuration;

import com.fennerix.openrisk.control.EnumServiceType;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.market.EnumBmo;
import com.fennerix.openrisk.market.EnumElementType;
import com.fennerix.openrisk.market.EnumGptField;
import com.fennerix.openrisk.simulation.EnumIndexType;
import com.fennerix.openrisk.simulation.EnumModification;
import com.fennerix.openrisk.simulation.EnumSimulationRunType;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.trading.EnumSettleType;
import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.openrisk.utility.EnumBase;
import com.fennerix.risk.common.enums.CalculationCcy;
import com.fennerix.risk.common.enums.CorrelationMatrixType;
import com.fennerix.risk.common.enums.DatasetType;
import com.fennerix.risk.common.enums.EnumComparisonType;
import com.fennerix.risk.common.enums.EnumCreditEventSim;
import com.fennerix.risk.common.enums.EnumCreditLiquidity;
import com.fennerix.risk.common.enums.EnumCumulativeResults;
import com.fennerix.risk.common.enums.EnumCurveShift;
import com.fennerix.risk.common.enums.EnumDealNetting;
import com.fennerix.risk.common.enums.EnumDeltaSource;
import com.fennerix.risk.common.enums.EnumDetailLevel;
import com.fennerix.risk.common.enums.EnumEndDateType;
import com.fennerix.risk.common.enums.EnumFrequency;
import com.fennerix.risk.common.enums.EnumLentityGroup;
import com.fennerix.risk.common.enums.EnumLimitGroup;
import com.fennerix.risk.common.enums.EnumMarketCreditSimulation;
import com.fennerix.risk.common.enums.EnumNettingType;
import com.fennerix.risk.common.enums.EnumNumDaysType;
import com.fennerix.risk.common.enums.EnumObjectiveFunction;
import com.fennerix.risk.common.enums.EnumPLXReportType;
import com.fennerix.risk.common.enums.EnumPositionRepresentation;
import com.fennerix.risk.common.enums.EnumPricingModel;
import com.fennerix.risk.common.enums.EnumRecoveryMethod;
import com.fennerix.risk.common.enums.EnumRollUpNettingAdvanced;
import com.fennerix.risk.common.enums.EnumRollUpNettingBasic;
import com.fennerix.risk.common.enums.EnumSignificanceLevel;
import com.fennerix.risk.common.enums.EnumStrikeMethod;
import com.fennerix.risk.common.enums.EnumTimeBucket;
import com.fennerix.risk.common.enums.EnumVaRInputSource;
import com.fennerix.risk.common.enums.EnumValueRepresentation;
import com.fennerix.risk.common.enums.EnumVolatilityCalcMethod;
import com.fennerix.risk.common.enums.EnumYesNo;
import com.fennerix.risk.common.enums.RiskLimitReportType;
import com.fennerix.risk.common.enums.RiskLimitType;
import com.fennerix.risk.common.enums.ShockMethod;
import com.fennerix.risk.common.enums.VaRDecompositionMethod;
import com.fennerix.risk.common.enums.VaRMethod;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.RuleSetType;
import com.fennerix.risk.service.cache.CacheManager;
import com.fennerix.risk.service.cache.Cacheable;
import com.fennerix.risk.service.configuration.field.BrokerListField;
import com.fennerix.risk.service.configuration.field.CorrelationListField;
import com.fennerix.risk.service.configuration.field.CreditGroupField;
import com.fennerix.risk.service.configuration.field.CriteriaListField;
import com.fennerix.risk.service.configuration.field.ExposureDefListField;
import com.fennerix.risk.service.configuration.field.ExposureMetricListField;
import com.fennerix.risk.service.configuration.field.HistoricalReturnsListField;
import com.fennerix.risk.service.configuration.field.ListField;
import com.fennerix.risk.service.configuration.field.MarketDataListField;
import com.fennerix.risk.service.configuration.field.ModificationListField;
import com.fennerix.risk.service.configuration.field.NameOnlyListField;
import com.fennerix.risk.service.configuration.field.QueryListField;
import com.fennerix.risk.service.configuration.field.RatingSourceListField;
import com.fennerix.risk.service.configuration.field.ReconciliationResultListTypesListField;
import com.fennerix.risk.service.configuration.field.ReferenceChoiceListField;
import com.fennerix.risk.service.configuration.field.RuleSetListField;
import com.fennerix.risk.service.configuration.field.ServiceEngineListField;
import com.fennerix.risk.service.configuration.field.SimDefListField;
import com.fennerix.risk.service.configuration.field.SummaryGroupListField;
import com.fennerix.risk.service.configuration.field.TimeSeriesAnalyzersListField;
import com.fennerix.risk.service.configuration.field.UserDefinedListField;
import com.fennerix.risk.service.configuration.field.VaRDefListField;
import com.fennerix.risk.service.configuration.field.VaRLimitTypes;
import com.fennerix.risk.service.configuration.field.VaRSumGroupsListField;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.netting.NettingManager;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton class that manages references to UI ListFields for the possible
 * BPM Configuration Inputs
 * 
 */
public class InputFieldManager {

	/**
	 * Created eagerly when the class loads. With the private constructor, this is the only
	 * instance, so the static fields below act as its state.
	 */
	private static final InputFieldManager fieldManager = new InputFieldManager();

	/**
	 * Holds only the fields that are not Cacheable. Cacheable fields never land here, so this map
	 * alone does not show everything that is registered.
	 */
	private static Map<ConfigurationFieldType, ListField> fields = new HashMap<ConfigurationFieldType, ListField>();

	
	
	/**
	 * Captured once when the class loads. The same cache holds Cacheable base fields under the
	 * type's value and derived fields under a "value|extraInfo" key.
	 */
	private static CacheManager cacheManager = CacheManager.getInstance();

	/**
	 * Set at the end of initialize, whether or not the registration block threw. Nothing shown
	 * sets it back to false, so initialize does its work at most once per class load.
	 */
	private static boolean initialized = false;

	private InputFieldManager() {
	}

	/**
	 * Returns the shared instance without initializing it. Callers must call initialize before
	 * getField can find registered fields.
	 */
	public static InputFieldManager getInstance() {
		return fieldManager;
	}

	/**
	 * Synchronizing on the single instance means that two threads calling this together run the
	 * registration block only once. The second thread sees the flag already set and returns.
	 */
	public synchronized void initialize() {

		// Later calls return here without clearing or registering anything again.
		if (initialized)
			return;

		// Both stores are emptied before registration. addField refuses a key that is already in
		// the map, so a leftover entry would otherwise win over the new one.
		clear();
		
		// Clearing the shared cache also drops any derived "value|extraInfo" entries made by
		// earlier two-argument lookups.
		cacheManager.clear();

		// Any exception that escapes a registration stops the rest of the list. Fields registered
		// before the failure stay, and those after it are missing, so getField returns null for
		// them.
		try {


			// This field is built from a pipe-delimited definition string. It is the same factory
			// the two-argument getField uses when a user-defined type has no base field.
			addField(ConfigurationFieldType.BANK_BALANCES, UserDefinedListField.getInstance("instruments|id_number|name|id_number > 1000000"));
			addField(ConfigurationFieldType.BROKERS, BrokerListField.getInstance());
			addField(ConfigurationFieldType.CALC_DIRECTION_METHOD, ReferenceChoiceListField.getInstance(EnumReferenceTable.Index));
			// The cast passes the enum's constants as an EnumBase array. Most choice lists below
			// are built this way rather than from a reference table.
			addField(ConfigurationFieldType.CALCULATION_CCY, ReferenceChoiceListField.getInstance((EnumBase[]) CalculationCcy.values()));
			addField(ConfigurationFieldType.CALIBRATION_CRITERIA, ReferenceChoiceListField.getInstance((EnumBase[]) EnumToolset.values()));
			addField(ConfigurationFieldType.CALIBRATION_OBJECTIVE, ReferenceChoiceListField.getInstance((EnumBase[]) EnumObjectiveFunction.values()));
			addField(ConfigurationFieldType.CALIBRATION_PRICING_MODEL, ReferenceChoiceListField.getInstance((EnumBase[]) EnumPricingModel.values()));
			addField(ConfigurationFieldType.CALIBRATION_STRIKE_METHOD, ReferenceChoiceListField.getInstance((EnumBase[]) EnumStrikeMethod.values()));
			
			// Reading volatility elements from the market object can throw OpenRiskException.
			// Catching it here means only CALIBRATION_VOL is skipped, and the registrations that
			// follow still run.
			try {
				addField(ConfigurationFieldType.CALIBRATION_VOL, ReferenceChoiceListField.getInstance(RiskConstants.getMarketObject().getElementChoices(EnumElementType.Volatility)));
			} catch (OpenRiskException e) {
				System.err.println(e.getMessage());
			}
			
			addField(ConfigurationFieldType.CASH_FLOW_TYPES, ReferenceChoiceListField.getInstance(EnumReferenceTable.CflowType));
			addField(ConfigurationFieldType.CLEAR_CACHE, ReferenceChoiceListField.getInstance((EnumBase[]) EnumYesNo.values()));
			// CLOSING_DATA_TYPES and CLOSING_DATA_TYPE are different keys, so both entries are
			// stored even though they come from the same factory call.
			addField(ConfigurationFieldType.CLOSING_DATA_TYPES, MarketDataListField.getInstance(false));
			addField(ConfigurationFieldType.CLOSING_DATA_TYPE, MarketDataListField.getInstance(false));
			addField(ConfigurationFieldType.COMP_VEGA_FOR_VOL_ADJUSTMENTS, ReferenceChoiceListField.getInstance((EnumBase[]) EnumYesNo.values()));
			addField(ConfigurationFieldType.COMPARISON_TYPE, ReferenceChoiceListField.getInstance((EnumBase[]) EnumComparisonType.values()));
			addField(ConfigurationFieldType.CONDITIONAL_QUERY, QueryListField.getInstance());
			addField(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, ReferenceChoiceListField.getInstance((EnumBase[]) CorrelationMatrixType.values()));
		
			// Correlation choices come from their own field class, not from an enum or a reference
			// table.
			addField(ConfigurationFieldType.CORRELATIONS, CorrelationListField.getInstance());
			
			addField(ConfigurationFieldType.CREDIT_SHOCKS, ReferenceChoiceListField.getInstance(EnumReferenceTable.Lentity));
			addField(ConfigurationFieldType.CUMULATIVE_RESULT_TYPE, ReferenceChoiceListField.getInstance((EnumBase[]) EnumCumulativeResults.values()));
			addField(ConfigurationFieldType.CURRENCY, ReferenceChoiceListField.getInstance(EnumReferenceTable.Currency));
			addField(ConfigurationFieldType.CURVE_DATE, MarketDataListField.getInstance(false));
			addField(ConfigurationFieldType.CURVE_SHIFT, ReferenceChoiceListField.getInstance((EnumBase[]) EnumCurveShift.values()));
			addField(ConfigurationFieldType.CURVE_SHOCKS, ReferenceChoiceListField.getInstance(EnumReferenceTable.Index));

			// CREDIT_ANNEX and CREDIT_MAPPING pass true here, while RATING_GROUP below passes
			// false to the same factory.
			addField(ConfigurationFieldType.CREDIT_ANNEX, CreditGroupField.getInstance(true));
			addField(ConfigurationFieldType.CREDIT_EVENT_SIMULATION, ReferenceChoiceListField.getInstance((EnumBase[]) EnumCreditEventSim.values()));
			addField(ConfigurationFieldType.CREDIT_LIQUIDITY, ReferenceChoiceListField.getInstance((EnumBase[]) EnumCreditLiquidity.values()));
			addField(ConfigurationFieldType.CREDIT_MAPPING, CreditGroupField.getInstance(true));
			addField(ConfigurationFieldType.CREDIT_RATING_SOURCE, RatingSourceListField.getInstance());
			addField(ConfigurationFieldType.CREDIT_RATING_SOURCES, RatingSourceListField.getInstance());
			
			addField(ConfigurationFieldType.DATASET_TYPE, ReferenceChoiceListField.getInstance((EnumBase[]) DatasetType.values()));
			addField(ConfigurationFieldType.DEAL_NETTING_METHOD, ReferenceChoiceListField.getInstance((EnumBase[]) EnumDealNetting.values()));
			addField(ConfigurationFieldType.DEAL_VALUATION_METHOD, ReferenceChoiceListField.getInstance(EnumReferenceTable.VarDealValuationMthds));
			addField(ConfigurationFieldType.DECOMPOSITION_METHOD, ReferenceChoiceListField.getInstance((EnumBase[]) VaRDecompositionMethod.values()));
			addField(ConfigurationFieldType.DEFAULT_PROBABILITIES, RatingSourceListField.getInstance());
			addField(ConfigurationFieldType.DELTA_SOURCE, ReferenceChoiceListField.getInstance((EnumBase[]) EnumDeltaSource.values()));
			// DETAIL_LEVEL, END_DATE_TYPE, NUM_DAYS_TYPE and a few others pass values() with no
			// cast, unlike most enum-backed fields.
			addField(ConfigurationFieldType.DETAIL_LEVEL, ReferenceChoiceListField.getInstance(EnumDetailLevel.values()));
			addField(ConfigurationFieldType.DISCOUNT_CURVE_MAPPINGS, ReferenceChoiceListField.getInstance((EnumBase[]) EnumYesNo.values()));
			addField(ConfigurationFieldType.DISCOUNT_PRICING_MODELS, ReferenceChoiceListField.getInstance((EnumBase[]) EnumYesNo.values()));
			
			addField(ConfigurationFieldType.END_DATE_TYPE, ReferenceChoiceListField.getInstance(EnumEndDateType.values()));
			addField(ConfigurationFieldType.EVENT_TYPES, ReferenceChoiceListField.getInstance(EnumReferenceTable.EventType));
			// EXPOSURE_DEF, EXPOSURE_DEFS and MONITOR_CREDIT_LIMIT all use the exposure-definition
			// list.
			addField(ConfigurationFieldType.EXPOSURE_DEF, ExposureDefListField.getInstance());
			addField(ConfigurationFieldType.EXPOSURE_DEFS, ExposureDefListField.getInstance());
			addField(ConfigurationFieldType.EXPOSURE_METRIC, ExposureMetricListField.getInstance());

			
			
			addField(ConfigurationFieldType.FREQUENCY, ReferenceChoiceListField.getInstance((EnumBase[]) EnumFrequency.values()));
			addField(ConfigurationFieldType.GRIDPOINT_FIELD_TYPE, ReferenceChoiceListField.getInstance((EnumBase[]) EnumGptField.values()));
			addField(ConfigurationFieldType.GRIDPOINT_TYPES, ReferenceChoiceListField.getInstance((EnumBase[]) EnumBmo.values()));
		
			// The grouping hierarchy draws its choices from summary groups.
			addField(ConfigurationFieldType.GROUPING_HIERARCHY, SummaryGroupListField.getInstance());
			
			// HIST_PERIODS and TIME_SERIES_ANALYZERS both use the time-series analyzer list.
			addField(ConfigurationFieldType.HIST_PERIODS, TimeSeriesAnalyzersListField.getInstance());
			
			addField(ConfigurationFieldType.HISTORICAL_SIM_DATASET, HistoricalReturnsListField.getInstance());
			
			addField(ConfigurationFieldType.INC_SIGMA_DRIFT, ReferenceChoiceListField.getInstance((EnumBase[]) EnumYesNo.values()));
			addField(ConfigurationFieldType.INCLUDE_FUTURES, ReferenceChoiceListField.getInstance((EnumBase[]) EnumYesNo.values()));
			// The same RuleSetListField factory is used with INDEX, TRADE and VOLATILITY rule-set
			// types. Each type gets its own entry.
			addField(ConfigurationFieldType.INDEX_RULE_SET, RuleSetListField.getInstance(RuleSetType.INDEX));
			addField(ConfigurationFieldType.INDEX_TYPE, ReferenceChoiceListField.getInstance((EnumBase[]) EnumIndexType.values()));
			addField(ConfigurationFieldType.INDEXES, ReferenceChoiceListField.getInstance(EnumReferenceTable.Index));

			addField(ConfigurationFieldType.LENTITY_GROUPING, ReferenceChoiceListField.getInstance((EnumBase[]) EnumLentityGroup.values()));
			addField(ConfigurationFieldType.LIMIT_GROUP, ReferenceChoiceListField.getInstance((EnumBase[]) EnumLimitGroup.values()));
			
			addField(ConfigurationFieldType.MARKET_CREDIT_SIMULATION, ReferenceChoiceListField.getInstance((EnumBase[]) EnumMarketCreditSimulation.values()));
			// Market data fields pass true, while the closing-data, curve-date and save-option
			// fields pass false.
			addField(ConfigurationFieldType.MARKET_DATA_TYPE, MarketDataListField.getInstance(true));
			addField(ConfigurationFieldType.MARKET_DATA_TYPES, MarketDataListField.getInstance(true));
			addField(ConfigurationFieldType.MODIFICATION_TYPE, ReferenceChoiceListField.getInstance((EnumBase[]) EnumModification.values()));
			addField(ConfigurationFieldType.MONITOR_CREDIT_LIMIT, ExposureDefListField.getInstance());
		
			// The netting choices are a snapshot of the plugin names NettingManager reports at
			// this moment. Because initialize runs only once, plugins added later do not appear in
			// this list.
			addField(ConfigurationFieldType.NETTING_TYPE, NameOnlyListField.getInstance(NettingManager.getInstance().getPluginNames()));
			addField(ConfigurationFieldType.NETTING_TYPE_BASIC, ReferenceChoiceListField.getInstance((EnumBase[]) EnumNettingType.values()));
			addField(ConfigurationFieldType.NUM_DAYS_TYPE, ReferenceChoiceListField.getInstance(EnumNumDaysType.values()));
			addField(ConfigurationFieldType.PARAMETRIC_VAR_METHOD, ReferenceChoiceListField.getInstance(EnumReferenceTable.VarMethod));
			addField(ConfigurationFieldType.PLX_REPORT_TYPE, ReferenceChoiceListField.getInstance((EnumBase[]) EnumPLXReportType.values()));
			addField(ConfigurationFieldType.PORTFOLIOS, ReferenceChoiceListField.getInstance(EnumReferenceTable.Portfolio));
			addField(ConfigurationFieldType.PORTFOLIO_COMPARISON, ReferenceChoiceListField.getInstance(EnumReferenceTable.Portfolio));
			addField(ConfigurationFieldType.POSITION_REPRESENTATION, ReferenceChoiceListField.getInstance((EnumBase[]) EnumPositionRepresentation.values()));
			// PRIOR_RUN_TYPE and RUN_TYPE take the extra true argument. The other enum-backed
			// fields here do not.
			addField(ConfigurationFieldType.PRIOR_RUN_TYPE, ReferenceChoiceListField.getInstance((EnumBase[]) EnumSimulationRunType.values(), true));
			
			addField(ConfigurationFieldType.QUERY, QueryListField.getInstance());
			addField(ConfigurationFieldType.QUERY_COMPARISON, QueryListField.getInstance());
			
			addField(ConfigurationFieldType.RATING_GROUP, CreditGroupField.getInstance(false));
			// REVAL_SERVICE and RISKPAK_SERVICE differ only in the service type they pass.
			addField(ConfigurationFieldType.REVAL_SERVICE, ServiceEngineListField.getInstance(EnumServiceType.RevalService));
			addField(ConfigurationFieldType.RECOVERY_METHOD, ReferenceChoiceListField.getInstance((EnumBase[]) EnumRecoveryMethod.values()));
			// RISK_ATTRIBUTES, RISK_FACTOR_SHOCKS, VAR_DEF and VAR_DEF_OPTIONAL all use the
			// VaR-definition list.
			addField(ConfigurationFieldType.RISK_ATTRIBUTES, VaRDefListField.getInstance());
			addField(ConfigurationFieldType.RISK_FACTOR_MOD_SOURCE, ReferenceChoiceListField.getInstance(EnumVaRInputSource.values()));
			addField(ConfigurationFieldType.RISK_FACTOR_SHOCKS, VaRDefListField.getInstance());
			addField(ConfigurationFieldType.RISK_LIMIT_REPORT_TYPE, ReferenceChoiceListField.getInstance((EnumBase[]) RiskLimitReportType.values()));
			addField(ConfigurationFieldType.RISK_TYPE, ReferenceChoiceListField.getInstance((EnumBase[]) RiskLimitType.values()));
			addField(ConfigurationFieldType.RISKPAK_SERVICE, ServiceEngineListField.getInstance(EnumServiceType.RiskpakService));
			addField(ConfigurationFieldType.ROLL_UP_NETTING, ReferenceChoiceListField.getInstance(EnumRollUpNettingAdvanced.values()));
			addField(ConfigurationFieldType.ROLL_UP_NETTING_BASIC, ReferenceChoiceListField.getInstance(EnumRollUpNettingBasic.values()));
			addField(ConfigurationFieldType.ROLL_MARKET_DATA, ReferenceChoiceListField.getInstance((EnumBase[]) EnumYesNo.values()));
			addField(ConfigurationFieldType.RUN_TYPE, ReferenceChoiceListField.getInstance((EnumBase[]) EnumSimulationRunType.values(), true));
			
			addField(ConfigurationFieldType.SCALE_VOLS, ReferenceChoiceListField.getInstance((EnumBase[]) EnumYesNo.values()));
			addField(ConfigurationFieldType.SECURITY_GROUP, ReferenceChoiceListField.getInstance(EnumReferenceTable.Groups));
			addField(ConfigurationFieldType.SETTLE_TYPES, ReferenceChoiceListField.getInstance((EnumBase[]) EnumSettleType.values()));
			addField(ConfigurationFieldType.SHOCK_METHOD, ReferenceChoiceListField.getInstance((EnumBase[]) ShockMethod.values()));
			
			addField(ConfigurationFieldType.SIGNIFICANCE_LEVEL, ReferenceChoiceListField.getInstance((EnumBase[]) EnumSignificanceLevel.values()));
			
			addField(ConfigurationFieldType.SIM_DEF, SimDefListField.getInstance());
			addField(ConfigurationFieldType.SIM_DEF_OPTIONAL, SimDefListField.getInstance());
			// The simulation run type comes from the RevalType reference table, not from
			// EnumSimulationRunType.
			addField(ConfigurationFieldType.SIM_RUN_TYPE, ReferenceChoiceListField.getInstance(EnumReferenceTable.RevalType));
			addField(ConfigurationFieldType.SUM_GROUPS, VaRSumGroupsListField.getInstance());
			addField(ConfigurationFieldType.TIME_BUCKET, ReferenceChoiceListField.getInstance((EnumBase[]) EnumTimeBucket.values()));
			
			addField(ConfigurationFieldType.TIME_SERIES_ANALYZERS, TimeSeriesAnalyzersListField.getInstance());

			// Trade grouping uses a criteria list for trade rule sets. It is separate from the
			// TRADE_RULE_SET entry on the next line.
			addField(ConfigurationFieldType.TRADE_GROUPING, CriteriaListField.getInstance(RuleSetType.TRADE));
			addField(ConfigurationFieldType.TRADE_RULE_SET, RuleSetListField.getInstance(RuleSetType.TRADE));
			
			addField(ConfigurationFieldType.UNIT, ReferenceChoiceListField.getInstance(EnumReferenceTable.IdxUnit));
			addField(ConfigurationFieldType.UNRECONCILED_RESULTS_ONLY, ReferenceChoiceListField.getInstance((EnumBase[]) EnumYesNo.values()));
			addField(ConfigurationFieldType.USE_SYSTEM_DATE, ReferenceChoiceListField.getInstance((EnumBase[]) EnumYesNo.values()));
			addField(ConfigurationFieldType.USE_VOLUMETRIC_INDEX, ReferenceChoiceListField.getInstance((EnumBase[]) EnumYesNo.values()));
			addField(ConfigurationFieldType.USER_DEFINED_YES_NO, ReferenceChoiceListField.getInstance((EnumBase[]) EnumYesNo.values()));
			
			addField(ConfigurationFieldType.USER_NAME, ReferenceChoiceListField.getInstance(EnumReferenceTable.Personnel));
			addField(ConfigurationFieldType.VALUE_REPRESENTATION, ReferenceChoiceListField.getInstance((EnumBase[]) EnumValueRepresentation.values()));
			addField(ConfigurationFieldType.VAR_DEF, VaRDefListField.getInstance());
			addField(ConfigurationFieldType.VAR_DEF_OPTIONAL, VaRDefListField.getInstance());
			addField(ConfigurationFieldType.VAR_LIMIT_TYPES, VaRLimitTypes.getInstance());
			addField(ConfigurationFieldType.VAR_METHOD, ReferenceChoiceListField.getInstance((EnumBase[])VaRMethod.values()));
			// VAR_TIME_PERIOD and VOLATILITY_CALC_TYPE are built from the same enum's values.
			addField(ConfigurationFieldType.VAR_TIME_PERIOD, ReferenceChoiceListField.getInstance( EnumVolatilityCalcMethod.values()));
		
			// Both registrations share this guard. If getElementChoices throws, VOLATILITIES and
			// VOLATILITY_MODIFICATION_VALUES are both skipped, and the registrations after the
			// block still run.
			try {		
				addField(ConfigurationFieldType.VOLATILITIES, ReferenceChoiceListField.getInstance(RiskConstants.getMarketObject().getElementChoices(EnumElementType.Volatility)));
				// Modification fields are built with new rather than a factory, one for each
				// element type: VOLATILITY here, CORRELATION and INDEX below.
				addField(ConfigurationFieldType.VOLATILITY_MODIFICATION_VALUES, new ModificationListField(ElementType.VOLATILITY));				
			} catch (OpenRiskException e) {
				System.err.println(e.getMessage());				
			}
		
			
			addField(ConfigurationFieldType.VOLATILITY_CALC_TYPE, ReferenceChoiceListField.getInstance(EnumVolatilityCalcMethod.values()));
			addField(ConfigurationFieldType.VOLATILITY_DATA_SAVE_OPTIONS, MarketDataListField.getInstance(false));
			addField(ConfigurationFieldType.VOLATILITY_RULE_SET, RuleSetListField.getInstance(RuleSetType.VOLATILITY));
			
	    	// Collects the string value of every ElementType, in declaration order, so the shock
	    	// element choices follow that enum.
	    	List<String> list = new ArrayList<String>();

			for (ElementType elementType: ElementType.values()) {
				list.add(elementType.value());
			}

			// The name list is built from the values collected just above, not from a reference
			// table.
			addField(ConfigurationFieldType.SHOCK_ELEMENT_TYPES, NameOnlyListField.getInstance(list));
			addField(ConfigurationFieldType.CORRELATION_MODIFICATION_VALUES, new ModificationListField(ElementType.CORRELATION));
			
			addField(ConfigurationFieldType.INDEX_MODIFICATION_VALUES, new ModificationListField(ElementType.INDEX));
			
			// Reconciliation result types are also constructed directly with new.
			addField(ConfigurationFieldType.RECONCILIATION_RESULT_TYPES, new ReconciliationResultListTypesListField());

		} catch (Exception e) {
			// A failure is only printed. Execution continues to the flag below, so initialization
			// counts as done even when part of the list is missing.
			e.printStackTrace();
		}

		initialized = true;
	}

	/**
	 * Routes the field by its runtime type. A Cacheable field is stored in the cache under
	 * key.value(), and the result comes from addCacheable. Any other field goes into the map only
	 * if the key is absent, so the first registration wins and a duplicate returns false. The
	 * method is public, so callers may register extra fields after initialize.
	 */
	public boolean addField(ConfigurationFieldType key, ListField newField) {
		if (newField instanceof Cacheable) {
			return cacheManager.addCacheable(key.value(), (Cacheable)newField);
		} else {
			if (!fields.containsKey(key)) {
				fields.put(key, newField);
				return true;
			} else {
				return false;
			}
		}
	}

	
	/**
	 * Looks in the cache under the type's string value first, then in the map, and returns null if
	 * neither holds the type. An object cached under that key that is not a ListField is ignored,
	 * and the lookup falls through to the map.
	 */
	public ListField getField(ConfigurationFieldType field) {
		Cacheable obj = cacheManager.getCachedObject(field.value());
		
		if (obj != null && obj instanceof ListField) {
			return (ListField)obj;
		} else if (!fields.containsKey(field)) {
			return null;
		}
		
		return fields.get(field);
	}
	
	/**
	 * Returns the base field, or a variant of it for the given extra information. A user-defined
	 * type may have no base field; its variant is then built purely from extraInfo.
	 */
	public ListField getField(ConfigurationFieldType desiredType, String extraInfo) {
		
		ListField field = getField(desiredType);
		
		// With no base field, only user-defined types go on past this point. Any other type with a
		// missing field yields null at once.
		if (field == null && !CfgUtilities.isUserDefined(desiredType) )
			return null;
		// No extra information
		if (extraInfo == null || extraInfo.isEmpty()) {
			// With no extra information, the base field is returned as it is. A user-defined type
			// with no base field cannot build anything, so it logs a message and returns null.
			if (field != null)
				return field;
			else {
				if (CfgUtilities.isUserDefined(desiredType)) {
					System.out.println("Invalid/Empty Extra Info - Required for USER_DEFINED Picklist Fields");
				}
				return null;
			}
		}
		// extra information not null
		
		Cacheable obj = cacheManager.getCachedObject(desiredType.value() + "|" + extraInfo);
		// Derived fields are cached under the type value, a pipe, and extraInfo. For example,
		// value "V" with extraInfo "x" gives "V|x". Later calls with the same pair reuse the
		// cached instance instead of building a new one.
		if (obj != null && obj instanceof ListField) {
			return (ListField) obj;
		} 
		
		try {
			ListField inputField = null;
	
			// By the check at the top, field can be null here only for a user-defined type. In
			// that case extraInfo is treated as a full definition. Otherwise the base field builds
			// its own variant from extraInfo.
			if (field == null) {
				inputField = UserDefinedListField.getInstance(extraInfo);
			} else {
				inputField = field.createNewInstance(extraInfo);
			}
			
			// The new field must be Cacheable. If it is not, the cast throws, the catch below
			// returns null, and nothing is cached. The result of addCacheable is ignored, and the
			// new instance is returned either way.
			cacheManager.addCacheable(desiredType.value() + "|" + extraInfo, (Cacheable) inputField);
			
			return inputField;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
	}
	
	/**
	 * Empties only the map. The cache is cleared separately in initialize.
	 */
	private void clear() {
		fields.clear();
	}
	
	/**
	 * Shows only the map entries, so Cacheable fields and derived variants held in the cache do
	 * not appear.
	 */
	public String toString() {
		return fields.toString();
	}

	/**
	 * Read without synchronization. It reports whether initialize has reached its end, even if
	 * some registrations failed along the way.
	 */
	public static boolean isInitialized() {
		return initialized;
	}
	
}
