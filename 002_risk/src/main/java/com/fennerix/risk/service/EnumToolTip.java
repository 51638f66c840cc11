package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>
 * Java class for EnumToolTip.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="EnumToolTip">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CONFIG_APPLY_CSA_ADJUSTMENT"/>
 *     &lt;enumeration value="CONFIG_ADJUST_EXPOSURE_TO_EXPECTED"/>
 *     &lt;enumeration value="CONFIG_APPLY_TEMPLATE_TO_BASE"/>
 *     &lt;enumeration value="CONFIG_BANK_BALANCES"/>
 *     &lt;enumeration value="CONFIG_BROKERS"/>
 *     &lt;enumeration value="CONFIG_CALC_DIRECTION_METHOD"/>
 *     &lt;enumeration value="CONFIG_CALCULATION_CCY"/>
 *     &lt;enumeration value="CONFIG_CALIBRATION_CRITERIA"/>
 *     &lt;enumeration value="CONFIG_CALIBRATION_CRITERIA_INDEX"/>
 *     &lt;enumeration value="CONFIG_CALIBRATION_CRITERIA_VOLATILITY"/>
 *     &lt;enumeration value="CONFIG_CALIBRATION_CRITERIA_PRICING_MODEL"/>
 *     &lt;enumeration value="CONFIG_CALIBRATION_CRITERIA_INIT_GUESS"/>
 *     &lt;enumeration value="CONFIG_CALIBRATION_CRITERIA_LABEL"/>
 *     &lt;enumeration value="CONFIG_CALIBRATION_CRITERIA_MIN"/>
 *     &lt;enumeration value="CONFIG_CALIBRATION_CRITERIA_MAX"/>
 *     &lt;enumeration value="CONFIG_CALIBRATION_CRITERIA_INIT"/>
 *     &lt;enumeration value="CONFIG_CALIBRATION_CRITERIA_OVERRIDE"/>
 *     &lt;enumeration value="CONFIG_CALIBRATION_OBJECTIVE"/>
 *     &lt;enumeration value="CONFIG_CALIBRATION_PRICING_MODEL"/>
 *     &lt;enumeration value="CONFIG_CALIBRATION_STRIKE_METHOD"/>
 *     &lt;enumeration value="CONFIG_CALIBRATION_VOL"/>
 *     &lt;enumeration value="CONFIG_CASH_FLOW_TYPES"/>
 *     &lt;enumeration value="CONFIG_CLEAR_CACHE"/>
 *     &lt;enumeration value="CONFIG_CLOSEOUT_PERIOD"/>
 *     &lt;enumeration value="CONFIG_CLOSING_DATA_TYPE"/>
 *     &lt;enumeration value="CONFIG_CLOSING_DATA_TYPES"/>
 *     &lt;enumeration value="CONFIG_COMP_VEGA_FOR_VOL_ADJUSTMENTS"/>
 *     &lt;enumeration value="CONFIG_COMPARISON_TYPE"/>
 *     &lt;enumeration value="CONFIG_COMPUTE_EXP_SHORTFALL"/>
 *     &lt;enumeration value="CONFIG_COMPUTE_INCR_VAR"/>
 *     &lt;enumeration value="CONFIG_COMPUTE_VAR_DETAILS"/>
 *     &lt;enumeration value="CONFIG_COMPUTE_VEGA_DETAILS"/>
 *     &lt;enumeration value="CONFIG_COMPUTE_EE_EPE"/>
 *     &lt;enumeration value="CONFIG_CONDITIONAL_QUERY"/>
 *     &lt;enumeration value="CONFIG_CONF_LEVEL"/>
 *     &lt;enumeration value="CONFIG_CONF_LEVELS"/>
 *     &lt;enumeration value="CONFIG_CORRELATION_MATRIX_TYPE"/>
 *     &lt;enumeration value="CONFIG_CORRELATIONS"/>
 *     &lt;enumeration value="CONFIG_COUNTERPARTY_CORRELATIONS"/>
 *     &lt;enumeration value="CONFIG_CREDIT_ANNEX"/>
 *     &lt;enumeration value="CONFIG_CREDIT_EVENT_SIMULATION"/>
 *     &lt;enumeration value="CONFIG_CREDIT_LIQUIDITY"/>
 *     &lt;enumeration value="CONFIG_CREDIT_MAPPING"/>
 *     &lt;enumeration value="CONFIG_CREDIT_RATING_SOURCE"/>
 *     &lt;enumeration value="CONFIG_CREDIT_RATING_SOURCES"/>
 *     &lt;enumeration value="CONFIG_CREDIT_SHOCKS"/>
 *     &lt;enumeration value="CONFIG_CUMULATIVE_RESULT_TYPE"/>
 *     &lt;enumeration value="CONFIG_CURRENCY"/>
 *     &lt;enumeration value="CONFIG_CURVE_DATE"/>
 *     &lt;enumeration value="CONFIG_CURVE_SHIFT"/>
 *     &lt;enumeration value="CONFIG_CURVE_SHOCKS"/>
 *     &lt;enumeration value="CONFIG_DATASET_TYPE"/>
 *     &lt;enumeration value="CONFIG_DATE_SEQ"/>
 *     &lt;enumeration value="CONFIG_DATE_SEQ_CATEGORIES"/>
 *     &lt;enumeration value="CONFIG_DEAL_NETTING_METHOD"/>
 *     &lt;enumeration value="CONFIG_DEAL_VALUATION_METHOD"/>
 *     &lt;enumeration value="CONFIG_DEBUG"/>
 *     &lt;enumeration value="CONFIG_DECIMAL_PLACES"/>
 *     &lt;enumeration value="CONFIG_DECOMPOSITION_METHOD"/>
 *     &lt;enumeration value="CONFIG_DEFAULT_PROBABILITIES"/>
 *     &lt;enumeration value="CONFIG_DELTA_LIMIT_BUCKET"/>
 *     &lt;enumeration value="CONFIG_DELTA_LIMIT_TOTAL"/>
 *     &lt;enumeration value="CONFIG_DELTA_SHIFT"/>
 *     &lt;enumeration value="CONFIG_DELTA_SOURCE"/>
 *     &lt;enumeration value="CONFIG_DETAIL_LEVEL"/>
 *     &lt;enumeration value="CONFIG_DIRECTORY_PATH"/>
 *     &lt;enumeration value="CONFIG_DISCOUNT_CURVE_MAPPINGS"/>
 *     &lt;enumeration value="CONFIG_DISCOUNT_PRICING_MODELS"/>
 *     &lt;enumeration value="CONFIG_END_DATE"/>
 *     &lt;enumeration value="CONFIG_END_DATE_TYPE"/>
 *     &lt;enumeration value="CONFIG_EPSILON_CONVERGENCE"/>
 *     &lt;enumeration value="CONFIG_EPSILON_ERROR"/>
 *     &lt;enumeration value="CONFIG_EVENT_TYPES"/>
 *     &lt;enumeration value="CONFIG_ERROR_TOLERANCE"/>
 *     &lt;enumeration value="CONFIG_EXPECTED_RECOVERY_RATE"/>
 *     &lt;enumeration value="CONFIG_EXPOSURE_DEF"/>
 *     &lt;enumeration value="CONFIG_EXPOSURE_DEFS"/>
 *     &lt;enumeration value="CONFIG_EXPOSURE_METRIC"/>
 *     &lt;enumeration value="CONFIG_EXT_RECOVERY_RATING"/>
 *     &lt;enumeration value="CONFIG_EXT_SURVIVAL_RATING"/>
 *     &lt;enumeration value="CONFIG_FILE_PATH"/>
 *     &lt;enumeration value="CONFIG_FREQUENCY"/>
 *     &lt;enumeration value="CONFIG_GAMMA_LIMIT_BUCKET"/>
 *     &lt;enumeration value="CONFIG_GAMMA_LIMIT_TOTAL"/>
 *     &lt;enumeration value="CONFIG_GRIDPOINT_FIELD_TYPE"/>
 *     &lt;enumeration value="CONFIG_GRIDPOINT_MODIFICATIONS"/>
 *     &lt;enumeration value="CONFIG_GRIDPOINT_SETTINGS"/>
 *     &lt;enumeration value="CONFIG_GRIDPOINT_SEQ"/>
 *     &lt;enumeration value="CONFIG_GRIDPOINT_TYPES"/>
 *     &lt;enumeration value="CONFIG_GRIDPOINTS"/>
 *     &lt;enumeration value="CONFIG_GRIDPOINTS_AS_ROW"/>
 *     &lt;enumeration value="CONFIG_GROUPING_HIERARCHY"/>
 *     &lt;enumeration value="CONFIG_HIST_PERIODS"/>
 *     &lt;enumeration value="CONFIG_HISTORICAL_SIM_DATASET"/>
 *     &lt;enumeration value="CONFIG_HOLDING_PERIOD"/>
 *     &lt;enumeration value="CONFIG_INC_SIGMA_DRIFT"/>
 *     &lt;enumeration value="CONFIG_INCLUDE_CURRENCY_BREAKDOWN"/>
 *     &lt;enumeration value="CONFIG_INCLUDE_DEAL_LEVEL_PFE"/>
 *     &lt;enumeration value="CONFIG_INCLUDE_DRILLDOWN_TABLES"/>
 *     &lt;enumeration value="CONFIG_INCLUDE_FUTURES"/>
 *     &lt;enumeration value="CONFIG_INCLUDE_ZERO_LOSSES"/>
 *     &lt;enumeration value="CONFIG_INDEX_HEDGE"/>
 *     &lt;enumeration value="CONFIG_INDEX_RULE_SET"/>
 *     &lt;enumeration value="CONFIG_INDEX_TYPE"/>
 *     &lt;enumeration value="CONFIG_INDEXES"/>
 *     &lt;enumeration value="CONFIG_INT_RECOVERY_CURVE"/>
 *     &lt;enumeration value="CONFIG_INT_SURVIVAL_CURVE"/>
 *     &lt;enumeration value="CONFIG_LENTITY_GROUPING"/>
 *     &lt;enumeration value="CONFIG_LIMIT_GROUP"/>
 *     &lt;enumeration value="CONFIG_MARKET_CREDIT_SIMULATION"/>
 *     &lt;enumeration value="CONFIG_MARKET_DATA_TYPE"/>
 *     &lt;enumeration value="CONFIG_MARKET_DATA_TYPES"/>
 *     &lt;enumeration value="CONFIG_MAX_ITER"/>
 *     &lt;enumeration value="CONFIG_MAX_ITER_NR"/>
 *     &lt;enumeration value="CONFIG_MAX_ITER_GS"/>
 *     &lt;enumeration value="CONFIG_MAX_THRESHOLD"/>
 *     &lt;enumeration value="CONFIG_MIN_THRESHOLD"/>
 *     &lt;enumeration value="CONFIG_MOD_OUTPUT_FILE"/>
 *     &lt;enumeration value="CONFIG_MOD_SOURCE_FILE"/>
 *     &lt;enumeration value="CONFIG_MODEL_CLOSEOUT"/>
 *     &lt;enumeration value="CONFIG_MODIFICATION_TYPE"/>
 *     &lt;enumeration value="CONFIG_NETTING_POOL"/>
 *     &lt;enumeration value="CONFIG_NETTING_TYPE"/>
 *     &lt;enumeration value="CONFIG_NETTING_TYPE_BASIC"/>
 *     &lt;enumeration value="CONFIG_NO_CALC_BEYOND_MATURITY"/>
 *     &lt;enumeration value="CONFIG_NUM_BUCKETS"/>
 *     &lt;enumeration value="CONFIG_NUM_DAYS_TYPE"/>
 *     &lt;enumeration value="CONFIG_NUM_TRIALS"/>
 *     &lt;enumeration value="CONFIG_PARAMETRIC_VAR_METHOD"/>
 *     &lt;enumeration value="CONFIG_PERFORM_STATS_TESTING"/>
 *     &lt;enumeration value="CONFIG_PERTURBATION"/>
 *     &lt;enumeration value="CONFIG_PLOT_CONNECTED_POINTS"/>
 *     &lt;enumeration value="CONFIG_PLOT_DATE_SEPARATELY"/>
 *     &lt;enumeration value="CONFIG_PLOT_GRIDPOINTS_SEPARATELY"/>
 *     &lt;enumeration value="CONFIG_PLOT_HORIZONTAL_AXIS_DATE"/>
 *     &lt;enumeration value="CONFIG_PLOT_INDEX_SEPARATELY"/>
 *     &lt;enumeration value="CONFIG_PLOT_MARKET_DATA_SEPARATELY"/>
 *     &lt;enumeration value="CONFIG_PLX_REPORT_TYPE"/>
 *     &lt;enumeration value="CONFIG_PORTFOLIO_COMPARISON"/>
 *     &lt;enumeration value="CONFIG_PORTFOLIOS"/>
 *     &lt;enumeration value="CONFIG_POSITION_REPRESENTATION"/>
 *     &lt;enumeration value="CONFIG_PRIOR_RUN_TYPE"/>
 *     &lt;enumeration value="CONFIG_PRODUCTS"/>
 *     &lt;enumeration value="CONFIG_QUERY"/>
 *     &lt;enumeration value="CONFIG_QUERY_COMPARISON"/>
 *     &lt;enumeration value="CONFIG_RANDOM_NUM_SEED"/>
 *     &lt;enumeration value="CONFIG_RATING_GROUP"/>
 *     &lt;enumeration value="CONFIG_RECONCILIATION_RESULT"/>
 *     &lt;enumeration value="CONFIG_RECOVERY_METHOD"/>
 *     &lt;enumeration value="CONFIG_RED_ZONE_LEVEL"/>
 *     &lt;enumeration value="CONFIG_RESET_ITERATIONS"/>
 *     &lt;enumeration value="CONFIG_RESET_PERTURBATION"/>
 *     &lt;enumeration value="CONFIG_REVAL_SERVICE"/>
 *     &lt;enumeration value="CONFIG_RISK_ATTRIBUTES"/>
 *     &lt;enumeration value="CONFIG_RISK_FACTOR_MOD_SOURCE"/>
 *     &lt;enumeration value="CONFIG_RISK_FACTOR_SHOCKS"/>
 *     &lt;enumeration value="CONFIG_RISK_LIMIT_REPORT_TYPE"/>
 *     &lt;enumeration value="CONFIG_RISK_TYPE"/>
 *     &lt;enumeration value="CONFIG_ROLL_MARKET_DATA"/>
 *     &lt;enumeration value="CONFIG_ROLL_UP_NETTING"/>
 *     &lt;enumeration value="CONFIG_ROLL_UP_NETTING_BASIC"/>
 *     &lt;enumeration value="CONFIG_RUN_TYPE"/>
 *     &lt;enumeration value="CONFIG_SAVE_SIM_DEF"/>
 *     &lt;enumeration value="CONFIG_SCALE_CORRELATIONS"/>
 *     &lt;enumeration value="CONFIG_SCALE_VOLS"/>
 *     &lt;enumeration value="CONFIG_SCEN_NAME"/>
 *     &lt;enumeration value="CONFIG_SCEN_TEMPLATE"/>
 *     &lt;enumeration value="CONFIG_SECURITY_GROUP"/>
 *     &lt;enumeration value="CONFIG_SENSITIVITY_EPSILON"/>
 *     &lt;enumeration value="CONFIG_SETTLE_TYPES"/>
 *     &lt;enumeration value="CONFIG_SHOCK_MAPPINGS"/>
 *     &lt;enumeration value="CONFIG_SHOCK_METHOD"/>
 *     &lt;enumeration value="CONFIG_SHOCK_VALUE"/>
 *     &lt;enumeration value="CONFIG_SHOW_NETTING_POOL_DETAILS"/>
 *     &lt;enumeration value="CONFIG_SHOW_PARAMETRIC_VAR"/>
 *     &lt;enumeration value="CONFIG_SIGNIFICANCE_LEVEL"/>
 *     &lt;enumeration value="CONFIG_SIM_DEF"/>
 *     &lt;enumeration value="CONFIG_SIM_DEF_OPTIONAL"/>
 *     &lt;enumeration value="CONFIG_SIM_RUN_TYPE"/>
 *     &lt;enumeration value="CONFIG_SORT_ASCENDING"/>
 *     &lt;enumeration value="CONFIG_START_DATE"/>
 *     &lt;enumeration value="CONFIG_STD_DEV_RECOVERY"/>
 *     &lt;enumeration value="CONFIG_STEP_SIZE"/>
 *     &lt;enumeration value="CONFIG_STOP_RESET_ITERATIONS"/>
 *     &lt;enumeration value="CONFIG_SUM_GROUPS"/>
 *     &lt;enumeration value="CONFIG_TIME_BUCKET"/>
 *     &lt;enumeration value="CONFIG_TIME_SERIES_ANALYZERS"/>
 *     &lt;enumeration value="CONFIG_TOLERANCE"/>
 *     &lt;enumeration value="CONFIG_TOP_N"/>
 *     &lt;enumeration value="CONFIG_TRANSACTIONS"/>
 *     &lt;enumeration value="CONFIG_UNIT"/>
 *     &lt;enumeration value="CONFIG_UNRECONCILED_RESULTS_ONLY"/>
 *     &lt;enumeration value="CONFIG_USE_SINGLE_INPUT_FILE"/>
 *     &lt;enumeration value="CONFIG_USE_SYSTEM_DATE"/>
 *     &lt;enumeration value="CONFIG_USE_VOLUMETRIC_INDEX"/>
 *     &lt;enumeration value="CONFIG_USER_NAME"/>
 *     &lt;enumeration value="CONFIG_VALIDATION_SETTINGS"/>
 *     &lt;enumeration value="CONFIG_VALIDATION_SAVE_AREA"/>
 *     &lt;enumeration value="CONFIG_VALIDATION_SAVE_REGION"/>
 *     &lt;enumeration value="CONFIG_VALIDATION_ALPHA_STEP_SIZE"/>
 *     &lt;enumeration value="CONFIG_VALIDATION_SIGMA_STEP_SIZE"/>
 *     &lt;enumeration value="CONFIG_VALIDATION_NUM_ALPHA_STEPS"/>
 *     &lt;enumeration value="CONFIG_VALIDATION_NUM_SIGMA_STEPS"/>
 *     &lt;enumeration value="CONFIG_VALIDATION_OUTPUT_FILE"/>
 *     &lt;enumeration value="CONFIG_VALUE_REPRESENTATION"/>
 *     &lt;enumeration value="CONFIG_VAR_DEF"/>
 *     &lt;enumeration value="CONFIG_VAR_DEFS"/>
 *     &lt;enumeration value="CONFIG_VAR_DEF_OPTIONAL"/>
 *     &lt;enumeration value="CONFIG_VAR_LIMIT_TYPES"/>
 *     &lt;enumeration value="CONFIG_VAR_METHOD"/>
 *     &lt;enumeration value="CONFIG_VAR_TIME_PERIOD"/>
 *     &lt;enumeration value="CONFIG_VEGA_GAMMA_LIMIT_BUCKET"/>
 *     &lt;enumeration value="CONFIG_VEGA_GAMMA_LIMIT_TOTAL"/>
 *     &lt;enumeration value="CONFIG_VEGA_LIMIT_BUCKET"/>
 *     &lt;enumeration value="CONFIG_VEGA_LIMIT_TOTAL"/>
 *     &lt;enumeration value="CONFIG_VOL_CALIB_QUERY"/>
 *     &lt;enumeration value="CONFIG_VOL_CALIB_TEMPLATE"/>
 *     &lt;enumeration value="CONFIG_VOL_CALIB_CURVE"/>
 *     &lt;enumeration value="CONFIG_VOL_CALIB_FLAT_VOL"/>
 *     &lt;enumeration value="CONFIG_VOL_CALIB_FORWARD_VOL"/>
 *     &lt;enumeration value="CONFIG_VOL_CALIB_PRICING_MODEL"/>
 *     &lt;enumeration value="CONFIG_VOLATILITIES"/>
 *     &lt;enumeration value="CONFIG_VOLATILITY_CALC_METHOD"/>
 *     &lt;enumeration value="CONFIG_VOLATILITY_CALC_TYPE"/>
 *     &lt;enumeration value="CONFIG_VOLATILITY_CALIBRATION_INFO"/>
 *     &lt;enumeration value="CONFIG_VOLATILITY_DATA_SAVE_OPTIONS"/>
 *     &lt;enumeration value="CONFIG_VOLATILITY_RULE_SET"/>
 *     &lt;enumeration value="CONFIG_YELLOW_ZONE_LEVEL"/>
 *     &lt;enumeration value="CONFIG_SHOCK_ELEMENT_TYPES"/>
 *     &lt;enumeration value="CONFIG_SHOCK_INSTANCE_TYPES"/>
 *     &lt;enumeration value="CONFIG_RECONCILIATION_RESULT_TYPES"/>
 *     &lt;enumeration value="CONFIG_INDEX_MODIFICATION_VALUES"/>
 *     &lt;enumeration value="CONFIG_VOLATILITY_MODIFICATION_VALUES"/>
 *     &lt;enumeration value="CONFIG_CORRELATION_MODIFICATION_VALUES"/>
 *     &lt;enumeration value="GROUP_REPORT_TREE"/>
 *     &lt;enumeration value="GROUP_REMOVE"/>
 *     &lt;enumeration value="GROUP_RUN_REPORTS_SEQUENTIALLY"/>
 *     &lt;enumeration value="GROUP_USE_REPORT_SPECIFIC_SETTINGS"/>
 *     &lt;enumeration value="GROUP_TREND_GENERATE"/>
 *     &lt;enumeration value="GROUP_TREND_START_DATE"/>
 *     &lt;enumeration value="GROUP_TREND_END_DATE"/>
 *     &lt;enumeration value="OUTPUT_TYPE_ADS"/>
 *     &lt;enumeration value="OUTPUT_TYPE_CSV"/>
 *     &lt;enumeration value="OUTPUT_TYPE_DOC"/>
 *     &lt;enumeration value="OUTPUT_TYPE_HTML"/>
 *     &lt;enumeration value="OUTPUT_TYPE_PDF"/>
 *     &lt;enumeration value="OUTPUT_TYPE_XLS"/>
 *     &lt;enumeration value="OUTPUT_TYPE_RPT"/>
 *     &lt;enumeration value="OUTPUT_TYPE_RTF"/>
 *     &lt;enumeration value="OUTPUT_TYPE_TSV"/>
 *     &lt;enumeration value="OUTPUT_TYPE_DATA"/>
 *     &lt;enumeration value="OUTPUT_TYPE_PRINT"/>
 *     &lt;enumeration value="OUTPUT_TYPE_TABLE"/>
 *     &lt;enumeration value="OUTPUT_TYPE_VIEW"/>
 *     &lt;enumeration value="OUTPUT_ADV_GLOBAL"/>
 *     &lt;enumeration value="OUTPUT_ADV_SAVED_DIR_PATH"/>
 *     &lt;enumeration value="OUTPUT_ADV_SAVED_FILE_NAME"/>
 *     &lt;enumeration value="OUTPUT_ADV_SAVED_PREPEND_TYPE"/>
 *     &lt;enumeration value="OUTPUT_ADV_SAVED_APPEND_DATE"/>
 *     &lt;enumeration value="OUTPUT_ADV_SAVED_APPEND_TIME"/>
 *     &lt;enumeration value="OUTPUT_ADV_ADS_DIR_PATH"/>
 *     &lt;enumeration value="OUTPUT_ADV_ADS_FILE_NAME"/>
 *     &lt;enumeration value="OUTPUT_ADV_ADS_CLUSTER"/>
 *     &lt;enumeration value="OUTPUT_ADV_CRYSTAL_DIR"/>
 *     &lt;enumeration value="OUTPUT_ADV_CRYSTAL_NAME"/>
 *     &lt;enumeration value="OUTPUT_ADV_PREVIEW_DIR"/>
 *     &lt;enumeration value="OUTPUT_ADV_PREVIEW_NAME"/>
 *     &lt;enumeration value="OUTPUT_ADV_LOCALE_THOUSANDS_SEP"/>
 *     &lt;enumeration value="OUTPUT_ADV_LOCALE_DECIMAL_POINT"/>
 *     &lt;enumeration value="OUTPUT_ADV_LOCALE_APPLY_FORMAT"/>
 *     &lt;enumeration value="OUTPUT_ADV_LOCALE_DECIMAL_FORMAT"/>
 *     &lt;enumeration value="OUTPUT_ADV_LOCALE_DECIMAL_PRECISION"/>
 *     &lt;enumeration value="OUTPUT_ADV_LOCALE_DECIMAL_WIDTH"/>
 *     &lt;enumeration value="OUTPUT_ADV_LOCALE_DATE_FORMAT"/>
 *     &lt;enumeration value="OUTPUT_ADV_PERMISSION_SYSTEM_DEFAULT"/>
 *     &lt;enumeration value="OUTPUT_ADV_PERMISSION_OWNER"/>
 *     &lt;enumeration value="OUTPUT_ADV_PERMISSION_SECURITY_GROUP"/>
 *     &lt;enumeration value="OUTPUT_ADV_PERMISSION_PUBLIC"/>
 *     &lt;enumeration value="OUTPUT_ADV_PERMISSION_READ"/>
 *     &lt;enumeration value="OUTPUT_ADV_PERMISSION_WRITE"/>
 *     &lt;enumeration value="OUTPUT_ADV_PERMISSION_EXECUTE"/>
 *     &lt;enumeration value="OUTPUT_ADV_PRE_PROCESS"/>
 *     &lt;enumeration value="OUTPUT_ADV_POST_PROCESS"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_SYSTEM_DEFAULT"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_RISKPAK_SERVICE"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_TOOLTIP_FILE"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_TOOLTIP_SHOW"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_TOOLTIP_PREPEND_NAME"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_SAVED_DIR_PATH"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_SAVED_PREPEND_TYPE"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_SAVED_APPEND_DATE"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_SAVED_APPEND_TIME"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_ADS_DIR_PATH"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_ADS_CLUSTER"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_ADS_PREPEND_TYPE"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_ADS_APPEND_DATE"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_ADS_APPEND_TIME"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_CRYSTAL_DIR"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_PREVIEW_DIR"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_LOCALE_SYSTEM_DEFAULT"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_LOCALE_THOUSANDS_SEP"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_LOCALE_DECIMAL_POINT"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_LOCALE_APPLY_FORMAT"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_LOCALE_DECIMAL_FORMAT"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_LOCALE_DECIMAL_PRECISION"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_LOCALE_DECIMAL_WIDTH"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_RESTORE_DEFAULTS"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_SAVE"/>
 *     &lt;enumeration value="GLOBAL_SETTINGS_CANCEL"/>
 *     &lt;enumeration value="TOOLBAR_BACK"/>
 *     &lt;enumeration value="TOOLBAR_FORWARD"/>
 *     &lt;enumeration value="TOOLBAR_RUN"/>
 *     &lt;enumeration value="TOOLBAR_WORKSPACE_MANAGER"/>
 *     &lt;enumeration value="TOOLBAR_NEW_WORKSPACE"/>
 *     &lt;enumeration value="TOOLBAR_OPEN_PROJECT"/>
 *     &lt;enumeration value="TOOLBAR_NEW_PROJECT"/>
 *     &lt;enumeration value="TOOLBAR_NEW_DIRECTORY"/>
 *     &lt;enumeration value="TOOLBAR_NEW_CONFIG"/>
 *     &lt;enumeration value="TOOLBAR_NEW_GROUP"/>
 *     &lt;enumeration value="TOOLBAR_CUT"/>
 *     &lt;enumeration value="TOOLBAR_COPY"/>
 *     &lt;enumeration value="TOOLBAR_PASTE"/>
 *     &lt;enumeration value="TOOLBAR_SAVE"/>
 *     &lt;enumeration value="TOOLBAR_SAVE_ALL"/>
 *     &lt;enumeration value="TOOLBAR_REFRESH"/>
 *     &lt;enumeration value="TOOLBAR_PREVIEW"/>
 *     &lt;enumeration value="TOOLBAR_FIND"/>
 *     &lt;enumeration value="TOOLBAR_FILTER"/>
 *     &lt;enumeration value="TOOLBAR_FILTER_CLEAR"/>
 *     &lt;enumeration value="TOOLBAR_HIGHLIGHT"/>
 *     &lt;enumeration value="TOOLBAR_HIGHLIGHT_CLEAR"/>
 *     &lt;enumeration value="TOOLBAR_SETTINGS"/>
 *     &lt;enumeration value="TOOLBAR_AFE_LAUNCHER"/>
 *     &lt;enumeration value="TOOLBAR_DEBUG"/>
 *     &lt;enumeration value="TOOLBAR_RISKPAK_SERVICE"/>
 *     &lt;enumeration value="WARN_EXPIRATION"/>
 *     &lt;enumeration value="WARN_DECOMMISSION"/>
 *     &lt;enumeration value="WARN_OUT_OF_SYNC"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum EnumToolTip
{

	CONFIG_APPLY_CSA_ADJUSTMENT, CONFIG_ADJUST_EXPOSURE_TO_EXPECTED, CONFIG_APPLY_TEMPLATE_TO_BASE, CONFIG_BANK_BALANCES, CONFIG_BROKERS, CONFIG_CALC_DIRECTION_METHOD, CONFIG_CALCULATION_CCY, CONFIG_CALIBRATION_CRITERIA, CONFIG_CALIBRATION_CRITERIA_INDEX, CONFIG_CALIBRATION_CRITERIA_VOLATILITY, CONFIG_CALIBRATION_CRITERIA_PRICING_MODEL, CONFIG_CALIBRATION_CRITERIA_INIT_GUESS, CONFIG_CALIBRATION_CRITERIA_LABEL, CONFIG_CALIBRATION_CRITERIA_MIN, CONFIG_CALIBRATION_CRITERIA_MAX, CONFIG_CALIBRATION_CRITERIA_INIT, CONFIG_CALIBRATION_CRITERIA_OVERRIDE, CONFIG_CALIBRATION_OBJECTIVE, CONFIG_CALIBRATION_PRICING_MODEL, CONFIG_CALIBRATION_STRIKE_METHOD, CONFIG_CALIBRATION_VOL, CONFIG_CASH_FLOW_TYPES, CONFIG_CLEAR_CACHE, CONFIG_CLOSEOUT_PERIOD, CONFIG_CLOSING_DATA_TYPE, CONFIG_CLOSING_DATA_TYPES, CONFIG_COMP_VEGA_FOR_VOL_ADJUSTMENTS, CONFIG_COMPARISON_TYPE, CONFIG_COMPUTE_EXP_SHORTFALL, CONFIG_COMPUTE_INCR_VAR, CONFIG_COMPUTE_VAR_DETAILS, CONFIG_COMPUTE_VEGA_DETAILS, CONFIG_COMPUTE_EE_EPE, CONFIG_CONDITIONAL_QUERY, CONFIG_CONF_LEVEL, CONFIG_CONF_LEVELS, CONFIG_CORRELATION_MATRIX_TYPE, CONFIG_CORRELATIONS, CONFIG_COUNTERPARTY_CORRELATIONS, CONFIG_CREDIT_ANNEX, CONFIG_CREDIT_EVENT_SIMULATION, CONFIG_CREDIT_LIQUIDITY, CONFIG_CREDIT_MAPPING, CONFIG_CREDIT_RATING_SOURCE, CONFIG_CREDIT_RATING_SOURCES, CONFIG_CREDIT_SHOCKS, CONFIG_CUMULATIVE_RESULT_TYPE, CONFIG_CURRENCY, CONFIG_CURVE_DATE, CONFIG_CURVE_SHIFT, CONFIG_CURVE_SHOCKS, CONFIG_DATASET_TYPE, CONFIG_DATE_SEQ, CONFIG_DATE_SEQ_CATEGORIES, CONFIG_DEAL_NETTING_METHOD, CONFIG_DEAL_VALUATION_METHOD, CONFIG_DEBUG, CONFIG_DECIMAL_PLACES, CONFIG_DECOMPOSITION_METHOD, CONFIG_DEFAULT_PROBABILITIES, CONFIG_DELTA_LIMIT_BUCKET, CONFIG_DELTA_LIMIT_TOTAL, CONFIG_DELTA_SHIFT, CONFIG_DELTA_SOURCE, CONFIG_DETAIL_LEVEL, CONFIG_DIRECTORY_PATH, CONFIG_DISCOUNT_CURVE_MAPPINGS, CONFIG_DISCOUNT_PRICING_MODELS, CONFIG_END_DATE, CONFIG_END_DATE_TYPE, CONFIG_EPSILON_CONVERGENCE, CONFIG_EPSILON_ERROR, CONFIG_EVENT_TYPES, CONFIG_ERROR_TOLERANCE, CONFIG_EXPECTED_RECOVERY_RATE, CONFIG_EXPOSURE_DEF, CONFIG_EXPOSURE_DEFS, CONFIG_EXPOSURE_METRIC, CONFIG_EXT_RECOVERY_RATING, CONFIG_EXT_SURVIVAL_RATING, CONFIG_FILE_PATH, CONFIG_FREQUENCY, CONFIG_GAMMA_LIMIT_BUCKET, CONFIG_GAMMA_LIMIT_TOTAL, CONFIG_GRIDPOINT_FIELD_TYPE, CONFIG_GRIDPOINT_MODIFICATIONS, CONFIG_GRIDPOINT_SETTINGS, CONFIG_GRIDPOINT_SEQ, CONFIG_GRIDPOINT_TYPES, CONFIG_GRIDPOINTS, CONFIG_GRIDPOINTS_AS_ROW, CONFIG_GROUPING_HIERARCHY, CONFIG_HIST_PERIODS, CONFIG_HISTORICAL_SIM_DATASET, CONFIG_HOLDING_PERIOD, CONFIG_INC_SIGMA_DRIFT, CONFIG_INCLUDE_CURRENCY_BREAKDOWN, CONFIG_INCLUDE_DEAL_LEVEL_PFE, CONFIG_INCLUDE_DRILLDOWN_TABLES, CONFIG_INCLUDE_FUTURES, CONFIG_INCLUDE_ZERO_LOSSES, CONFIG_INDEX_HEDGE, CONFIG_INDEX_RULE_SET, CONFIG_INDEX_TYPE, CONFIG_INDEXES, CONFIG_INT_RECOVERY_CURVE, CONFIG_INT_SURVIVAL_CURVE, CONFIG_LENTITY_GROUPING, CONFIG_LIMIT_GROUP, CONFIG_MARKET_CREDIT_SIMULATION, CONFIG_MARKET_DATA_TYPE, CONFIG_MARKET_DATA_TYPES, CONFIG_MAX_ITER, CONFIG_MAX_ITER_NR, CONFIG_MAX_ITER_GS, CONFIG_MAX_THRESHOLD, CONFIG_MIN_THRESHOLD, CONFIG_MOD_OUTPUT_FILE, CONFIG_MOD_SOURCE_FILE, CONFIG_MODEL_CLOSEOUT, CONFIG_MODIFICATION_TYPE, CONFIG_NETTING_POOL, CONFIG_NETTING_TYPE, CONFIG_NETTING_TYPE_BASIC, CONFIG_NO_CALC_BEYOND_MATURITY, CONFIG_NUM_BUCKETS, CONFIG_NUM_DAYS_TYPE, CONFIG_NUM_TRIALS, CONFIG_PARAMETRIC_VAR_METHOD, CONFIG_PERFORM_STATS_TESTING, CONFIG_PERTURBATION, CONFIG_PLOT_CONNECTED_POINTS, CONFIG_PLOT_DATE_SEPARATELY, CONFIG_PLOT_GRIDPOINTS_SEPARATELY, CONFIG_PLOT_HORIZONTAL_AXIS_DATE, CONFIG_PLOT_INDEX_SEPARATELY, CONFIG_PLOT_MARKET_DATA_SEPARATELY, CONFIG_PLX_REPORT_TYPE, CONFIG_PORTFOLIO_COMPARISON, CONFIG_PORTFOLIOS, CONFIG_POSITION_REPRESENTATION, CONFIG_PRIOR_RUN_TYPE, CONFIG_PRODUCTS, CONFIG_QUERY, CONFIG_QUERY_COMPARISON, CONFIG_RANDOM_NUM_SEED, CONFIG_RATING_GROUP, CONFIG_RECONCILIATION_RESULT, CONFIG_RECOVERY_METHOD, CONFIG_RED_ZONE_LEVEL, CONFIG_RESET_ITERATIONS, CONFIG_RESET_PERTURBATION, CONFIG_REVAL_SERVICE, CONFIG_RISK_ATTRIBUTES, CONFIG_RISK_FACTOR_MOD_SOURCE, CONFIG_RISK_FACTOR_SHOCKS, CONFIG_RISK_LIMIT_REPORT_TYPE, CONFIG_RISK_TYPE, CONFIG_ROLL_MARKET_DATA, CONFIG_ROLL_UP_NETTING, CONFIG_ROLL_UP_NETTING_BASIC, CONFIG_RUN_TYPE, CONFIG_SAVE_SIM_DEF, CONFIG_SCALE_CORRELATIONS, CONFIG_SCALE_VOLS, CONFIG_SCEN_NAME, CONFIG_SCEN_TEMPLATE, CONFIG_SECURITY_GROUP, CONFIG_SENSITIVITY_EPSILON, CONFIG_SETTLE_TYPES, CONFIG_SHOCK_MAPPINGS, CONFIG_SHOCK_METHOD, CONFIG_SHOCK_VALUE, CONFIG_SHOW_NETTING_POOL_DETAILS, CONFIG_SHOW_PARAMETRIC_VAR, CONFIG_SIGNIFICANCE_LEVEL, CONFIG_SIM_DEF, CONFIG_SIM_DEF_OPTIONAL, CONFIG_SIM_RUN_TYPE, CONFIG_SORT_ASCENDING, CONFIG_START_DATE, CONFIG_STD_DEV_RECOVERY, CONFIG_STEP_SIZE, CONFIG_STOP_RESET_ITERATIONS, CONFIG_SUM_GROUPS, CONFIG_TIME_BUCKET, CONFIG_TIME_SERIES_ANALYZERS, CONFIG_TOLERANCE, CONFIG_TOP_N, CONFIG_TRANSACTIONS, CONFIG_UNIT, CONFIG_UNRECONCILED_RESULTS_ONLY, CONFIG_USE_SINGLE_INPUT_FILE, CONFIG_USE_SYSTEM_DATE, CONFIG_USE_VOLUMETRIC_INDEX, CONFIG_USER_NAME, CONFIG_VALIDATION_SETTINGS, CONFIG_VALIDATION_SAVE_AREA, CONFIG_VALIDATION_SAVE_REGION, CONFIG_VALIDATION_ALPHA_STEP_SIZE, CONFIG_VALIDATION_SIGMA_STEP_SIZE, CONFIG_VALIDATION_NUM_ALPHA_STEPS, CONFIG_VALIDATION_NUM_SIGMA_STEPS, CONFIG_VALIDATION_OUTPUT_FILE, CONFIG_VALUE_REPRESENTATION, CONFIG_VAR_DEF, CONFIG_VAR_DEFS, CONFIG_VAR_DEF_OPTIONAL, CONFIG_VAR_LIMIT_TYPES, CONFIG_VAR_METHOD, CONFIG_VAR_TIME_PERIOD, CONFIG_VEGA_GAMMA_LIMIT_BUCKET, CONFIG_VEGA_GAMMA_LIMIT_TOTAL, CONFIG_VEGA_LIMIT_BUCKET, CONFIG_VEGA_LIMIT_TOTAL, CONFIG_VOL_CALIB_QUERY, CONFIG_VOL_CALIB_TEMPLATE, CONFIG_VOL_CALIB_CURVE, CONFIG_VOL_CALIB_FLAT_VOL, CONFIG_VOL_CALIB_FORWARD_VOL, CONFIG_VOL_CALIB_PRICING_MODEL, CONFIG_VOLATILITIES, CONFIG_VOLATILITY_CALC_METHOD, CONFIG_VOLATILITY_CALC_TYPE, CONFIG_VOLATILITY_CALIBRATION_INFO, CONFIG_VOLATILITY_DATA_SAVE_OPTIONS, CONFIG_VOLATILITY_RULE_SET, CONFIG_YELLOW_ZONE_LEVEL, CONFIG_SHOCK_ELEMENT_TYPES, CONFIG_SHOCK_INSTANCE_TYPES, CONFIG_RECONCILIATION_RESULT_TYPES, CONFIG_INDEX_MODIFICATION_VALUES, CONFIG_VOLATILITY_MODIFICATION_VALUES, CONFIG_CORRELATION_MODIFICATION_VALUES, GROUP_REPORT_TREE, GROUP_REMOVE, GROUP_RUN_REPORTS_SEQUENTIALLY, GROUP_USE_REPORT_SPECIFIC_SETTINGS, GROUP_TREND_GENERATE, GROUP_TREND_START_DATE, GROUP_TREND_END_DATE, OUTPUT_TYPE_ADS, OUTPUT_TYPE_CSV, OUTPUT_TYPE_DOC, OUTPUT_TYPE_HTML, OUTPUT_TYPE_PDF, OUTPUT_TYPE_XLS, OUTPUT_TYPE_RPT, OUTPUT_TYPE_RTF, OUTPUT_TYPE_TSV, OUTPUT_TYPE_DATA, OUTPUT_TYPE_PRINT, OUTPUT_TYPE_TABLE, OUTPUT_TYPE_VIEW, OUTPUT_ADV_GLOBAL, OUTPUT_ADV_SAVED_DIR_PATH, OUTPUT_ADV_SAVED_FILE_NAME, OUTPUT_ADV_SAVED_PREPEND_TYPE, OUTPUT_ADV_SAVED_APPEND_DATE, OUTPUT_ADV_SAVED_APPEND_TIME, OUTPUT_ADV_ADS_DIR_PATH, OUTPUT_ADV_ADS_FILE_NAME, OUTPUT_ADV_ADS_CLUSTER, OUTPUT_ADV_CRYSTAL_DIR, OUTPUT_ADV_CRYSTAL_NAME, OUTPUT_ADV_PREVIEW_DIR, OUTPUT_ADV_PREVIEW_NAME, OUTPUT_ADV_LOCALE_THOUSANDS_SEP, OUTPUT_ADV_LOCALE_DECIMAL_POINT, OUTPUT_ADV_LOCALE_APPLY_FORMAT, OUTPUT_ADV_LOCALE_DECIMAL_FORMAT, OUTPUT_ADV_LOCALE_DECIMAL_PRECISION, OUTPUT_ADV_LOCALE_DECIMAL_WIDTH, OUTPUT_ADV_LOCALE_DATE_FORMAT, OUTPUT_ADV_PERMISSION_SYSTEM_DEFAULT, OUTPUT_ADV_PERMISSION_OWNER, OUTPUT_ADV_PERMISSION_SECURITY_GROUP, OUTPUT_ADV_PERMISSION_PUBLIC, OUTPUT_ADV_PERMISSION_READ, OUTPUT_ADV_PERMISSION_WRITE, OUTPUT_ADV_PERMISSION_EXECUTE, OUTPUT_ADV_PRE_PROCESS, OUTPUT_ADV_POST_PROCESS, GLOBAL_SETTINGS_SYSTEM_DEFAULT, GLOBAL_SETTINGS_RISKPAK_SERVICE, GLOBAL_SETTINGS_TOOLTIP_FILE, GLOBAL_SETTINGS_TOOLTIP_SHOW, GLOBAL_SETTINGS_TOOLTIP_PREPEND_NAME, GLOBAL_SETTINGS_SAVED_DIR_PATH, GLOBAL_SETTINGS_SAVED_PREPEND_TYPE, GLOBAL_SETTINGS_SAVED_APPEND_DATE, GLOBAL_SETTINGS_SAVED_APPEND_TIME, GLOBAL_SETTINGS_ADS_DIR_PATH, GLOBAL_SETTINGS_ADS_CLUSTER, GLOBAL_SETTINGS_ADS_PREPEND_TYPE, GLOBAL_SETTINGS_ADS_APPEND_DATE, GLOBAL_SETTINGS_ADS_APPEND_TIME, GLOBAL_SETTINGS_CRYSTAL_DIR, GLOBAL_SETTINGS_PREVIEW_DIR, GLOBAL_SETTINGS_LOCALE_SYSTEM_DEFAULT, GLOBAL_SETTINGS_LOCALE_THOUSANDS_SEP, GLOBAL_SETTINGS_LOCALE_DECIMAL_POINT, GLOBAL_SETTINGS_LOCALE_APPLY_FORMAT, GLOBAL_SETTINGS_LOCALE_DECIMAL_FORMAT, GLOBAL_SETTINGS_LOCALE_DECIMAL_PRECISION, GLOBAL_SETTINGS_LOCALE_DECIMAL_WIDTH, GLOBAL_SETTINGS_RESTORE_DEFAULTS, GLOBAL_SETTINGS_SAVE, GLOBAL_SETTINGS_CANCEL, TOOLBAR_BACK, TOOLBAR_FORWARD, TOOLBAR_RUN, TOOLBAR_WORKSPACE_MANAGER, TOOLBAR_NEW_WORKSPACE, TOOLBAR_OPEN_PROJECT, TOOLBAR_NEW_PROJECT, TOOLBAR_NEW_DIRECTORY, TOOLBAR_NEW_CONFIG, TOOLBAR_NEW_GROUP, TOOLBAR_CUT, TOOLBAR_COPY, TOOLBAR_PASTE, TOOLBAR_SAVE, TOOLBAR_SAVE_ALL, TOOLBAR_REFRESH, TOOLBAR_PREVIEW, TOOLBAR_FIND, TOOLBAR_FILTER, TOOLBAR_FILTER_CLEAR, TOOLBAR_HIGHLIGHT, TOOLBAR_HIGHLIGHT_CLEAR, TOOLBAR_SETTINGS, TOOLBAR_AFE_LAUNCHER, TOOLBAR_DEBUG, TOOLBAR_RISKPAK_SERVICE, WARN_EXPIRATION, WARN_DECOMMISSION, WARN_OUT_OF_SYNC;

	/**
	 * Returns the constant's own name, so value() and fromValue() round-trip exactly for every
	 * constant.
	 */
	public String value()
	{
		return name();
	}

	/**
	 * Delegates to Enum.valueOf, so the match is exact and case-sensitive, with no trimming. An
	 * unknown string throws IllegalArgumentException, and null throws NullPointerException;
	 * neither returns null.
	 */
	public static EnumToolTip fromValue(final String v)
	{
		return valueOf(v);
	}

}
