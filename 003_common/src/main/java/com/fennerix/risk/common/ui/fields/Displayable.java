/*
 * Maps each configuration field type to the display field class that renders it, and builds one
 * field per configuration requirement by reflection. The constructor fills the type-to-class table
 * once; getDisplayField then looks up the requirement's group by name, creating and remembering it
 * on first use, and calls the mapped class's (ConfigurationRequirement, DisplayGroup) constructor.
 * Groups are shared state: every field built by the same instance with the same group name
 * receives the same DisplayGroup object. getDisplayGroups exposes those groups afterwards, so it
 * is meaningful only after the fields have been requested.
 */
package com.fennerix.risk.common.ui.fields;

import com.fennerix.risk.common.ui.fields.advanced.ADSDirectoryChooserField;
import com.fennerix.risk.common.ui.fields.advanced.Comparison;
import com.fennerix.risk.common.ui.fields.advanced.DirectoryChooserField;
import com.fennerix.risk.common.ui.fields.advanced.FileChooserField;
import com.fennerix.risk.common.ui.fields.advanced.MarketDataMultiSelectList;
import com.fennerix.risk.common.ui.fields.advanced.MultiSelectExpMetric;
import com.fennerix.risk.common.ui.fields.advanced.MultiSelectHierarchy;
import com.fennerix.risk.common.ui.fields.advanced.MultiSelectList;
import com.fennerix.risk.common.ui.fields.advanced.MultipleTextFields;
import com.fennerix.risk.common.ui.fields.advanced.RatingsShockChooser;
import com.fennerix.risk.common.ui.fields.advanced.RiskFactorShocks;
import com.fennerix.risk.common.ui.fields.advanced.RiskTypes;
import com.fennerix.risk.common.ui.fields.advanced.ScenarioChooser;
import com.fennerix.risk.common.ui.fields.basic.CheckBox;
import com.fennerix.risk.common.ui.fields.basic.ComboBox;
import com.fennerix.risk.common.ui.fields.basic.ConditionalComboBox;
import com.fennerix.risk.common.ui.fields.basic.ConditionalDate;
import com.fennerix.risk.common.ui.fields.basic.ConditionalTextField;
import com.fennerix.risk.common.ui.fields.basic.RadioButtons;
import com.fennerix.risk.common.ui.fields.basic.RevalComboBox;
import com.fennerix.risk.common.ui.fields.basic.StartEndDate;
import com.fennerix.risk.common.ui.fields.basic.TextField;
import com.fennerix.risk.common.ui.fields.complex.BankBalances;
import com.fennerix.risk.common.ui.fields.complex.CalcMethod;
import com.fennerix.risk.common.ui.fields.complex.CalibrationCriteria;
import com.fennerix.risk.common.ui.fields.complex.ConditionalQry;
import com.fennerix.risk.common.ui.fields.complex.CounterpartyCorrelations;
import com.fennerix.risk.common.ui.fields.complex.CreditMapping;
import com.fennerix.risk.common.ui.fields.complex.CreditRatingShocks;
import com.fennerix.risk.common.ui.fields.complex.CurveShocks;
import com.fennerix.risk.common.ui.fields.complex.DateSequenceCategories;
import com.fennerix.risk.common.ui.fields.complex.DateSequences;
import com.fennerix.risk.common.ui.fields.complex.GridPointModifications;
import com.fennerix.risk.common.ui.fields.complex.GridPointSequences;
import com.fennerix.risk.common.ui.fields.complex.GridPoints;
import com.fennerix.risk.common.ui.fields.complex.Hedge;
import com.fennerix.risk.common.ui.fields.complex.HistoricalPeriods;
import com.fennerix.risk.common.ui.fields.complex.Qry;
import com.fennerix.risk.common.ui.fields.complex.RadioDates;
import com.fennerix.risk.common.ui.fields.complex.ReconciliationResult;
import com.fennerix.risk.common.ui.fields.complex.RollUpNetting;
import com.fennerix.risk.common.ui.fields.complex.RuleSets;
import com.fennerix.risk.common.ui.fields.complex.SaveDataOptions;
import com.fennerix.risk.common.ui.fields.complex.TreeView;
import com.fennerix.risk.common.ui.fields.complex.VaRDef;
import com.fennerix.risk.common.ui.fields.complex.VaRTimePeriod;
import com.fennerix.risk.common.ui.fields.complex.ValidationSettings;
import com.fennerix.risk.common.ui.fields.complex.VolatilityCalibrationCriteria;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationRequirement;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The mapping between a configuration requirement and a display field is a
 * field type class (contained within the field type constant) and the class
 * that implements a display field for the service configuration panel.
 */
public class Displayable {
    /**
     * Table from field type to the DisplayField subclass that renders it, filled in the
     * constructor and only read afterwards. Any class placed here needs a public constructor
     * taking exactly (ConfigurationRequirement, DisplayGroup), because getDisplayField finds it by
     * reflection. A class that lacks one still compiles but fails at run time, and the field comes
     * back as null.
     */
    Map<ConfigurationFieldType, Class<? extends DisplayField>> fieldClasses;
    /**
     * Groups keyed by group name and shared by all fields this instance creates. A LinkedHashMap
     * keeps insertion order, so groups come back in the order their names were first requested.
     * For example, requests for groups "A", "B", "A" yield the order A, B.
     */
    Map<String, DisplayGroup> displayGroups = new LinkedHashMap<String, DisplayGroup>();

    /**
     * Create a new displayable mapping to display fields and group configuration
     * requirements.
     */
    public Displayable() {

        // Holds one entry per field type; a second put for the same type would silently replace
        // the first. A type with no entry here makes getDisplayField return null rather than fail
        // at compile time, so each new ConfigurationFieldType needs a line below.
        fieldClasses = new HashMap<ConfigurationFieldType, Class<? extends DisplayField>>();
        fieldClasses.put(ConfigurationFieldType.ADS_DIRECTORY_PATH, ADSDirectoryChooserField.class);
        fieldClasses.put(ConfigurationFieldType.BANK_BALANCES, BankBalances.class);
        // Many list-style types share MultiSelectList. Each call still builds a separate instance,
        // and the constructor receives only the requirement and the group, so whatever differs
        // between these types has to come from the requirement object.
        fieldClasses.put(ConfigurationFieldType.BROKERS, MultiSelectList.class);
        fieldClasses.put(ConfigurationFieldType.CALC_DIRECTION_METHOD, CalcMethod.class);
        fieldClasses.put(ConfigurationFieldType.CALCULATION_CCY, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.CALIBRATION_CRITERIA, CalibrationCriteria.class);
        fieldClasses.put(ConfigurationFieldType.CALIBRATION_OBJECTIVE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.CALIBRATION_PRICING_MODEL, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.CALIBRATION_STRIKE_METHOD, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.CALIBRATION_VOL, ConditionalComboBox.class);
        fieldClasses.put(ConfigurationFieldType.CASH_FLOW_TYPES, MultiSelectList.class);
        fieldClasses.put(ConfigurationFieldType.CLEAR_CACHE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.CLOSING_DATA_TYPES, MultiSelectList.class);
        fieldClasses.put(ConfigurationFieldType.COMPUTE_VAR_DETAILS, CheckBox.class);
        fieldClasses.put(ConfigurationFieldType.COMP_VEGA_FOR_VOL_ADJUSTMENTS, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.COMPARISON_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.CONDITIONAL_DATE, ConditionalDate.class);
        fieldClasses.put(ConfigurationFieldType.CONDITIONAL_QUERY, ConditionalQry.class);
        fieldClasses.put(ConfigurationFieldType.CONF_LEVEL, TextField.class);
        fieldClasses.put(ConfigurationFieldType.CONF_LEVELS, MultipleTextFields.class);
        fieldClasses.put(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.CORRELATIONS, MultiSelectList.class);
        fieldClasses.put(ConfigurationFieldType.COUNTERPARTY_CORRELATIONS, CounterpartyCorrelations.class);
        fieldClasses.put(ConfigurationFieldType.CUMULATIVE_RESULT_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.CURRENCY, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.CURVE_DATE, RadioDates.class);
        fieldClasses.put(ConfigurationFieldType.CURVE_SHIFT, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.CURVE_SHOCKS, CurveShocks.class);
        fieldClasses.put(ConfigurationFieldType.CREDIT_SHOCKS, CreditRatingShocks.class);
        fieldClasses.put(ConfigurationFieldType.CREDIT_ANNEX, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.CREDIT_EVENT_SIMULATION, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.CREDIT_LIQUIDITY, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.CREDIT_MAPPING, CreditMapping.class);
        fieldClasses.put(ConfigurationFieldType.CREDIT_RATING_SOURCE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.CREDIT_RATING_SOURCES, MultiSelectList.class);
        fieldClasses.put(ConfigurationFieldType.DATASET_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.DATE_SEQ, DateSequences.class);
        fieldClasses.put(ConfigurationFieldType.DATE_SEQ_CATEGORIES, DateSequenceCategories.class);
        fieldClasses.put(ConfigurationFieldType.DEAL_NETTING_METHOD, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.DEAL_VALUATION_METHOD, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.DECOMPOSITION_METHOD, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.DEFAULT_PROBABILITIES, RatingsShockChooser.class);
        fieldClasses.put(ConfigurationFieldType.DELTA_SOURCE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.DETAIL_LEVEL, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.DIRECTORY_PATH, DirectoryChooserField.class);
        fieldClasses.put(ConfigurationFieldType.DISCOUNT_CURVE_MAPPINGS, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.DISCOUNT_PRICING_MODELS, ComboBox.class);
        // Start and end dates both use StartEndDate. Each requirement gets its own instance, built
        // from its own requirement and group.
        fieldClasses.put(ConfigurationFieldType.END_DATE, StartEndDate.class);
        fieldClasses.put(ConfigurationFieldType.END_DATE_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.EVENT_TYPES, MultiSelectList.class);
        fieldClasses.put(ConfigurationFieldType.EXPOSURE_DEF, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.EXPOSURE_DEFS, MultiSelectList.class);
        fieldClasses.put(ConfigurationFieldType.EXPOSURE_METRIC, MultiSelectExpMetric.class);
        fieldClasses.put(ConfigurationFieldType.EXTRACT_FILE, ConditionalComboBox.class);
        fieldClasses.put(ConfigurationFieldType.FILE_PATH, FileChooserField.class);
        fieldClasses.put(ConfigurationFieldType.FREQUENCY, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.GRIDPOINT_FIELD_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.GRIDPOINT_MODIFICATIONS, GridPointModifications.class);
        fieldClasses.put(ConfigurationFieldType.GRIDPOINT_SEQ, GridPointSequences.class);
        fieldClasses.put(ConfigurationFieldType.GRIDPOINT_TYPES, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.GRIDPOINTS, GridPoints.class);
        fieldClasses.put(ConfigurationFieldType.GROUPING_HIERARCHY, MultiSelectHierarchy.class);
        fieldClasses.put(ConfigurationFieldType.HIST_PERIODS, HistoricalPeriods.class);
        fieldClasses.put(ConfigurationFieldType.HISTORICAL_SIM_DATASET, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.HOLDING_PERIOD, TextField.class);
        fieldClasses.put(ConfigurationFieldType.INC_SIGMA_DRIFT, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.INCLUDE_FUTURES, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.INDEX_HEDGE, Hedge.class);
        fieldClasses.put(ConfigurationFieldType.INDEX_RULE_SET, RuleSets.class);
        fieldClasses.put(ConfigurationFieldType.INDEX_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.INDEXES, MultiSelectList.class);
        fieldClasses.put(ConfigurationFieldType.LENTITY_GROUPING, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.LIMIT_GROUP, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.MARKET_CREDIT_SIMULATION, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.MARKET_DATA_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.MARKET_DATA_TYPES, MarketDataMultiSelectList.class);
        fieldClasses.put(ConfigurationFieldType.MAX_ITER, TextField.class);
        fieldClasses.put(ConfigurationFieldType.MOD_OUTPUT_FILE, FileChooserField.class);
        fieldClasses.put(ConfigurationFieldType.MOD_SOURCE_FILE, FileChooserField.class);
        fieldClasses.put(ConfigurationFieldType.MODIFICATION_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.MONITOR_CREDIT_LIMIT, ConditionalComboBox.class);
        fieldClasses.put(ConfigurationFieldType.NETTING_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.NETTING_TYPE_BASIC, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.NUM_BUCKETS, TextField.class);
        fieldClasses.put(ConfigurationFieldType.NUM_DAYS_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.NUM_TRIALS, TextField.class);
        fieldClasses.put(ConfigurationFieldType.PARAMETRIC_VAR_METHOD, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.PLX_REPORT_TYPE, ComboBox.class);
        // Comparison is already imported, so the fully qualified name here and for
        // QUERY_COMPARISON names that same class. Both comparison types map to it.
        fieldClasses.put(ConfigurationFieldType.PORTFOLIO_COMPARISON, com.fennerix.risk.common.ui.fields.advanced.Comparison.class);
        fieldClasses.put(ConfigurationFieldType.PORTFOLIOS, MultiSelectList.class);
        fieldClasses.put(ConfigurationFieldType.POSITION_REPRESENTATION, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.PRIOR_RUN_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.QUERY, Qry.class);
        fieldClasses.put(ConfigurationFieldType.QUERY_COMPARISON, com.fennerix.risk.common.ui.fields.advanced.Comparison.class);
        fieldClasses.put(ConfigurationFieldType.RANDOM_NUM_SEED, TextField.class);
        fieldClasses.put(ConfigurationFieldType.RATING_GROUP, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.RECONCILIATION_RESULT, ReconciliationResult.class);
        fieldClasses.put(ConfigurationFieldType.RECOVERY_METHOD, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.REVAL_SERVICE, RevalComboBox.class);
        fieldClasses.put(ConfigurationFieldType.RISK_ATTRIBUTES, RiskTypes.class);
        fieldClasses.put(ConfigurationFieldType.RISK_FACTOR_MOD_SOURCE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.RISK_FACTOR_SHOCKS, RiskFactorShocks.class);
        fieldClasses.put(ConfigurationFieldType.RISK_LIMIT_REPORT_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.RISK_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.RISKPAK_SERVICE, RevalComboBox.class);
        fieldClasses.put(ConfigurationFieldType.ROLL_MARKET_DATA, ComboBox.class);
        // The basic and full roll-up netting types share one class, as do the two netting type
        // combo entries above.
        fieldClasses.put(ConfigurationFieldType.ROLL_UP_NETTING, RollUpNetting.class);
        fieldClasses.put(ConfigurationFieldType.ROLL_UP_NETTING_BASIC, RollUpNetting.class);
        fieldClasses.put(ConfigurationFieldType.RUN_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.SAVE_SIM_DEF, ConditionalTextField.class);
        fieldClasses.put(ConfigurationFieldType.SAVED_REPORT_CONFIG, TreeView.class);
        fieldClasses.put(ConfigurationFieldType.SCALE_CORRELATIONS, CheckBox.class);
        fieldClasses.put(ConfigurationFieldType.SCALE_VOLS, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.SCEN_TEMPLATE, ScenarioChooser.class);
        fieldClasses.put(ConfigurationFieldType.SENSITIVITY_EPSILON, TextField.class);
        fieldClasses.put(ConfigurationFieldType.SETTLE_TYPES, MultiSelectList.class);
        fieldClasses.put(ConfigurationFieldType.SHOCK_METHOD, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.SHOW_PARAMETRIC_VAR, CheckBox.class);
        fieldClasses.put(ConfigurationFieldType.SIGNIFICANCE_LEVEL, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.SIM_DEF, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.SIM_DEF_OPTIONAL, ConditionalComboBox.class);
        fieldClasses.put(ConfigurationFieldType.SIM_RUN_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.SORT_ASCENDING, CheckBox.class);
        fieldClasses.put(ConfigurationFieldType.START_DATE, StartEndDate.class);
        fieldClasses.put(ConfigurationFieldType.SUM_GROUPS, MultiSelectList.class);
        fieldClasses.put(ConfigurationFieldType.TIME_BUCKET, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.TIME_SERIES_ANALYZERS, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.TRADE_GROUPING, MultiSelectHierarchy.class);
        fieldClasses.put(ConfigurationFieldType.TRADE_RULE_SET, RuleSets.class);
        fieldClasses.put(ConfigurationFieldType.TOLERANCE, TextField.class);
        fieldClasses.put(ConfigurationFieldType.TOP_N, TextField.class);
        fieldClasses.put(ConfigurationFieldType.UNIT, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.UNRECONCILED_RESULTS_ONLY, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.USE_SYSTEM_DATE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.USE_VOLUMETRIC_INDEX, ComboBox.class);
        // The user-defined types map onto the basic widgets: text, check box, single and multi
        // picklists, and a yes/no combo box.
        fieldClasses.put(ConfigurationFieldType.USER_DEFINED, TextField.class);
        fieldClasses.put(ConfigurationFieldType.USER_DEFINED_CHECKBOX, CheckBox.class);
        fieldClasses.put(ConfigurationFieldType.USER_DEFINED_PICKLIST_SINGLE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.USER_DEFINED_PICKLIST_MULTI, MultiSelectList.class);
        fieldClasses.put(ConfigurationFieldType.USER_DEFINED_YES_NO, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.VALIDATION_SETTINGS, ValidationSettings.class);
        fieldClasses.put(ConfigurationFieldType.VALUE_REPRESENTATION, RadioButtons.class);
        fieldClasses.put(ConfigurationFieldType.VAR_DEF, VaRDef.class);
        fieldClasses.put(ConfigurationFieldType.VAR_DEFS, ConditionalComboBox.class);
        fieldClasses.put(ConfigurationFieldType.VAR_DEF_OPTIONAL, ConditionalComboBox.class);
        fieldClasses.put(ConfigurationFieldType.VAR_LIMIT_TYPES, MultiSelectList.class);
        fieldClasses.put(ConfigurationFieldType.VAR_METHOD, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.VAR_TIME_PERIOD, VaRTimePeriod.class);
        fieldClasses.put(ConfigurationFieldType.VOLATILITIES, MultiSelectList.class);
        fieldClasses.put(ConfigurationFieldType.VOLATILITY_CALC_TYPE, ComboBox.class);
        fieldClasses.put(ConfigurationFieldType.VOLATILITY_CALIBRATION_INFO, VolatilityCalibrationCriteria.class);
        fieldClasses.put(ConfigurationFieldType.VOLATILITY_DATA_SAVE_OPTIONS, SaveDataOptions.class);
        fieldClasses.put(ConfigurationFieldType.VOLATILITY_RULE_SET, RuleSets.class);
    }

    /**
     * Takes a configuration requirement object and creates a display field from it,
     * ie. a DisplayField object that will appear on a panel.
     * 
     * @param requirement defines the data required to initialize a display field.
     * @return a field instance to interact with the user, or null if it could not be created.
     */
    public DisplayField getDisplayField(ConfigurationRequirement requirement) {
        // Catches every Exception, so each failure below ends in a null return instead of
        // propagating. An unmapped type makes get return null and the chained call throw
        // NullPointerException. A class with no matching public constructor throws
        // NoSuchMethodException. A constructor that itself throws surfaces as
        // InvocationTargetException.
        try {
            // The group is resolved before the field is built, so a group created here stays in
            // displayGroups even if the reflective construction below fails. A null group name is
            // accepted as a map key by LinkedHashMap. All requirements with a null name then share
            // the entry keyed by null.
            String groupName = requirement.getGroupName();
            DisplayGroup group;
            // The first requirement naming a group, say "Dates", creates and stores a new
            // DisplayGroup. Later requirements naming "Dates" get that same object, which is how
            // fields end up grouped together.
            if (displayGroups.containsKey(groupName)) {
                group = displayGroups.get(groupName);
            } else {
                group = new DisplayGroup(groupName);
                displayGroups.put(groupName, group);
            }
            // getConstructor matches only a public constructor whose parameter types are exactly
            // ConfigurationRequirement and DisplayGroup, in that order. For example, a requirement
            // of type CURRENCY resolves to ComboBox.class and runs new ComboBox(requirement,
            // group). The new instance is returned typed as DisplayField, as the map's value type
            // guarantees.
            return fieldClasses.get(requirement.getFieldType())
                    .getConstructor(new Class[] { ConfigurationRequirement.class, DisplayGroup.class })
                    .newInstance(new Object[] { requirement, group });
        } catch (Exception e) {
            // The failure is reported only on standard error with a stack trace. Callers learn of
            // it solely through the null return below, so they must check for null before adding
            // the field to a panel.
            System.err.println(requirement.getFieldType() + " has encountered an error ...");
            e.printStackTrace();
        }
        // Reached only when the try block threw; the successful path returns from inside it.
        return null;
    }

    /** Retrieves all display groups, in the order they were created. */
	public Collection<DisplayGroup> getDisplayGroups() {
		// Returns the map's live values view rather than a copy, so groups created by later
		// getDisplayField calls appear in it. It follows the map's insertion order, giving
		// first-request order for groups.
		return displayGroups.values();
	}

}
