package com.fennerix.risk.service.plugin.configuration;

import static com.fennerix.risk.service.ConfigurationFieldType.*;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.io.EnumQueryType;
import com.fennerix.openrisk.io.Query;
import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.market.Correlation;
import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.EnumBmo;
import com.fennerix.openrisk.market.EnumGptField;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.TimeSeries;
import com.fennerix.openrisk.market.TimeSeriesAnalyzer;
import com.fennerix.openrisk.market.TimeSeriesAnalyzers;
import com.fennerix.openrisk.market.VaRDataSet;
import com.fennerix.openrisk.market.VaRDefinition;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.CreditRatingSource;
import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.Portfolio;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.trading.EnumLegFieldId;
import com.fennerix.openrisk.trading.EnumSettleType;
import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.trading.Transactions;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumInitializeOption;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumRollUpNetting;
import com.fennerix.risk.common.enums.EnumRollUpNettingAdvanced;
import com.fennerix.risk.common.enums.EnumRollUpNettingBasic;
import com.fennerix.risk.common.enums.EnumStrikeMethod;
import com.fennerix.risk.common.enums.EnumVaRTimePeriods;
import com.fennerix.risk.common.enums.EnumVolDataSaveOptions;
import com.fennerix.risk.common.enums.EnumVolatilityCalcMethod;
import com.fennerix.risk.common.enums.EnumYesNo;
import com.fennerix.risk.common.util.CalibrationItem;
import com.fennerix.risk.common.util.GptSettingMods;
import com.fennerix.risk.common.util.GridPointSequence;
import com.fennerix.risk.common.util.HedgeInstrument;
import com.fennerix.risk.common.util.IndexHedge;
import com.fennerix.risk.common.util.PricingModelInfo;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.common.util.VolatilityCalibrationInfo;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationField;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.CorrelationInfo;
import com.fennerix.risk.service.CounterpartyInfo;
import com.fennerix.risk.service.DefaultProbabilityInfo;
import com.fennerix.risk.service.ExecutionStatus;
import com.fennerix.risk.service.InputConfiguration;
import com.fennerix.risk.service.LentityRatingInfo;
import com.fennerix.risk.service.LightTreeNode;
import com.fennerix.risk.service.NewConfigurationField;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.ProcessInfo;
import com.fennerix.risk.service.RatingsShockInfo;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ScenarioInfo;
import com.fennerix.risk.service.SecurityInfo;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.ShockScenario;
import com.fennerix.risk.service.configuration.InputFieldManager;
import com.fennerix.risk.service.configuration.field.ListField;
import com.fennerix.risk.service.configuration.field.MarketDataListField;
import com.fennerix.risk.service.plugin.extension.expmetric.ExposureMetricBase;
import com.fennerix.risk.service.plugin.extension.expmetric.ExposureMetricManager;
import com.fennerix.risk.service.plugin.extension.hedge.HedgeBase;
import com.fennerix.risk.service.plugin.extension.hedge.HedgeManager;
import com.fennerix.risk.service.plugin.extension.riskfactor.RiskFactorCfgManager;
import com.fennerix.risk.service.plugin.extension.ruleset.RuleSet;
import com.fennerix.risk.service.plugin.extension.ruleset.RuleSetManager;
import com.fennerix.risk.service.plugin.extension.ruleset.market.MarketElementRuleSet;
import com.fennerix.risk.service.plugin.extension.ruleset.trading.TradingElementRuleSet;
import com.fennerix.risk.service.plugin.extension.shock.ShockCfgManager;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupManager;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.misc.CounterpartyCorrelation;
import com.fennerix.risk.util.misc.DatasetInfo;
import com.fennerix.risk.util.misc.RatingsShocks;
import com.fennerix.risk.util.misc.ReportingDates;
import com.fennerix.risk.util.misc.RollUpNettingInfo;
import com.fennerix.risk.util.misc.SummaryGroups;
import com.fennerix.risk.util.misc.TimeSeriesInfo;
import com.fennerix.risk.util.misc.ValidationSettings;
import com.fennerix.risk.util.misc.VolDataSaveInfo;
import com.fennerix.risk.util.risktype.RiskType;
import com.fennerix.risk.util.risktype.RiskTypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;

/**
 * Contains several static methods with no state, which are used to simplify the handling and processing of Input
 * Configuration settings.
 */
public class CfgUtilities {

	/**
	 * Creates a copy of the specified Configuration Object which has been wrapped inside a SavedConfiguration object.
	 * This copy is then added to the {@link ReportCfgManager} cache.
	 * 
	 * @param configuration
	 *            - The configuration object to be used as the source of the copy.
	 * @param name
	 *            - The name to assign to the new configuration copy.
	 * @param directoryId
	 *            - The directory id to assign to the new configuration copy.
	 * @param fileId
	 *            - The file id to assign to the new configuration copy.
	 * @return {@link SavedConfiguration} - The new SavedConfiguration object created.
	 */
	public static SavedConfiguration createSavedConfigurationCopy(final SavedConfiguration configuration, final String name, final int directoryId, final int fileId) {
		SavedConfiguration newConfiguration = new SavedConfiguration();
		newConfiguration.setDirectoryId(directoryId);
		newConfiguration.setFileId(fileId);
		newConfiguration.setConfiguration(createConfigurationCopy(configuration.getConfiguration(), name));
		// The copy is marked dirty only when the manager reports that it accepted it; a rejected
		// add leaves the dirty flag untouched but the new object is still returned.
		if (ReportCfgManager.getInstance().addConfiguration(fileId, newConfiguration)) {
			ReportCfgManager.getInstance().setDirty(fileId);
		}
		return newConfiguration;
	}

	/**
	 * Creates a copy of the specified Configuration Object which has been wrapped inside a SavedConfiguration object.
	 * This copy is then added to the {@link ReportCfgManager} cache. Note, this method also copies the name, directory
	 * & file ids of the source SavedConfiguration to the new copy.
	 * 
	 * @param configuration
	 *            - The configuration object to be used as the source of the copy.
	 * @return {@link SavedConfiguration} - The new SavedConfiguration object created.
	 */
	public static SavedConfiguration createSavedConfigurationCopy(final SavedConfiguration configuration) {
		// Passing a null name makes createConfigurationCopy keep the source configuration's name.
		return createSavedConfigurationCopy(configuration, null, configuration.getDirectoryId(), configuration.getFileId());
	}

	/**
	 * Creates a copy of the specified Configuration Object. The new configuration will use the same name as the source.
	 * 
	 * @param configuration
	 *            - The configuration object to be used as the source of the copy.
	 * @return {@link Configuration} - The new Configuration object created.
	 */
	public static Configuration createConfigurationCopy(final Configuration configuration) {
		return createConfigurationCopy(configuration, configuration.getName());
	}

	/**
	 * Creates a copy of the specified Configuration Object using the specified new name. This method will also create a
	 * copy of the output and process info objects inside the source configuration.
	 * 
	 * @param configuration
	 *            - The configuration object to be used as the source of the copy.
	 * @param name
	 *            - The name to assign to the new configuration copy.
	 * @return {@link Configuration} - The new Configuration object created.
	 */
	public static Configuration createConfigurationCopy(final Configuration configuration, final String name) {
		Configuration newConfiguration = new Configuration();
		// A null name falls back to the source name, so the one-argument overload and this one
		// agree.
		newConfiguration.setName(name == null ? configuration.getName() : name);
		newConfiguration.setParentName(configuration.getParentName());
		// Fields are deep copied through serialisation so edits to the copy never reach the
		// source; if serialisation fails deepClone returns null and addAll throws a
		// NullPointerException.
		newConfiguration.getConfigurationFields().addAll((List<? extends NewConfigurationField>) deepClone(configuration.getConfigurationFields()));
		newConfiguration.setOutput(createOutputCopy(configuration.getOutput()));
		newConfiguration.setProcessInfo(createProcessCopy(configuration.getProcessInfo()));
		return newConfiguration;
	}

	/**
	 * Creates a copy of the {@link OutputInfo} object. Note, you must differentiate between the primary Simulation
	 * output information and the auto data set information within the Output Tab.
	 * 
	 * @param output
	 *            - The output information to perform a copy of.
	 * @return {@link OutputInfo} - The new output information carrying a copy of the source information.
	 */
	public static OutputInfo createOutputCopy(final OutputInfo output) {
		OutputInfo newOutput = new OutputInfo();
		// A null source yields an empty OutputInfo rather than null, so callers can always set
		// fields on the result.
		if (output == null) {
			return newOutput;
		}
		newOutput.setFileName(output.getFileName());
		newOutput.setDirectoryPath(output.getDirectoryPath());
		// Optional flags are copied only when set on the source, so an unset flag stays unset on
		// the copy instead of becoming an explicit false.
		if (output.isSetIncludeReportType()) {
			newOutput.setIncludeReportType(output.isIncludeReportType());
		}
		if (output.isSetIncludeTimeStamp()) {
			newOutput.setIncludeTimeStamp(output.isIncludeTimeStamp());
		}
		if (output.isSetIncludeDateStamp()) {
			newOutput.setIncludeDateStamp(output.isIncludeDateStamp());
		}
		newOutput.setADSFileName(output.getADSFileName());
		newOutput.setADSDirectoryPath(output.getADSDirectoryPath());
		newOutput.setADSCluster(output.getADSCluster());
		if (output.isSetIncludeADSReportType()) {
			newOutput.setIncludeADSReportType(output.isIncludeADSReportType());
		}
		if (output.isSetIncludeADSTimeStamp()) {
			newOutput.setIncludeADSTimeStamp(output.isIncludeADSTimeStamp());
		}
		if (output.isSetIncludeADSDateStamp()) {
			newOutput.setIncludeADSDateStamp(output.isIncludeADSDateStamp());
		}
		// The raw List cast is needed because deepClone returns Collection<?>; the copied output
		// types are independent of the source.
		newOutput.getOutputTypes().addAll((List) deepClone(output.getOutputTypes()));
		if (output.isSetTemplatePath()) {
			newOutput.setTemplatePath(output.getTemplatePath());
		}
		if (output.isSetTemplateName()) {
			newOutput.setTemplateName(output.getTemplateName());
		}
		if (output.isSetPreviewPath()) {
			newOutput.setPreviewPath(output.getPreviewPath());
		}
		if (output.isSetPreviewName()) {
			newOutput.setPreviewName(output.getPreviewName());
		}
		if (output.isSetThousandsSep()) {
			newOutput.setThousandsSep(output.getThousandsSep());
		}
		if (output.isSetDecimalPoint()) {
			newOutput.setDecimalPoint(output.getDecimalPoint());
		}
		if (output.isSetSecurityInfo()) {
			// Security info is copied through createSecurityCopy so the two outputs never share
			// one SecurityInfo instance.
			newOutput.setSecurityInfo(createSecurityCopy(output.getSecurityInfo()));
		}
		if (output.isSetApplyDoubleFormat()) {
			newOutput.setApplyDoubleFormat(output.isApplyDoubleFormat());
		}
		if (output.isSetDoubleFormat()) {
			newOutput.setDoubleFormat(output.getDoubleFormat());
		}
		if (output.isSetDoublePrecision()) {
			newOutput.setDoublePrecision(output.getDoublePrecision());
		}
		if (output.isSetDoubleWidth()) {
			newOutput.setDoubleWidth(output.getDoubleWidth());
		}
		return newOutput;
	}

	/**
	 * Creates a copy of the {@link ProcessInfo} object.
	 * 
	 * @param processInfo
	 *            - The process information to perform a copy of.
	 * @return {@link ProcessInfo} - The new process information carrying a copy of the source information.
	 */
	public static ProcessInfo createProcessCopy(final ProcessInfo processInfo) {
		ProcessInfo newProcessInfo = new ProcessInfo();
		// A null source gives an empty ProcessInfo, matching createOutputCopy.
		if (processInfo == null) {
			return newProcessInfo;
		}
		if (processInfo.isSetPreProcess()) {
			newProcessInfo.setPreProcess(processInfo.getPreProcess());
		}
		if (processInfo.isSetPostProcess()) {
			newProcessInfo.setPostProcess(processInfo.getPostProcess());
		}
		return newProcessInfo;
	}

	/**
	 * Creates a copy of the {@link SecurityInfo} object.
	 * 
	 * @param securityInfo
	 *            - The security information to perform a copy of.
	 * @return {@link SecurityInfo} - The new security information carrying a copy of the source information, or
	 *         <i>null</i> if the source is <i>null</i>.
	 */
	public static SecurityInfo createSecurityCopy(final SecurityInfo securityInfo) {
		if (securityInfo == null) {
			return null;
		}
		return new SecurityInfo(securityInfo.getGroupPermissions(), securityInfo.getOwnerPermissions(), securityInfo.getPublicPermissions(),
				securityInfo.getSecurityGroupId());
	}

	/**
	 * Creates a copy of a collection object using Object Stream serialisation.
	 * 
	 * @param toClone
	 *            - The list to copy.
	 * @return Collection - The copy, or <i>null</i> if the copy failed.
	 */
	public static Collection<?> deepClone(List<? extends Serializable> toClone) {
		Collection<?> obj = null;
		try {

			// Write the object out to a byte array

			ByteArrayOutputStream bos = new ByteArrayOutputStream(100);
			// Every element of the list must be Serializable at run time; otherwise writeObject
			// throws and the method returns null.
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(toClone);
			// The bytes are taken before close; ObjectOutputStream writes through to the
			// ByteArrayOutputStream as each object is written, so the array is already complete.
			byte[] bytes = bos.toByteArray();
			out.close();

			// Make an input stream from the byte array and read
			// a copy of the object back in.
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			ObjectInputStream in = new ObjectInputStream(bis);
			obj = (Collection<?>) in.readObject();
			in.close();
		} catch (IOException e) {
			// Failures are only printed, so callers must be ready for a null result.
			e.printStackTrace();
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
		return obj;
	}

	/**
	 * Creates a copy of a serializable object using Object Stream serialisation.
	 * 
	 * @param toClone
	 *            - The object to copy.
	 * @return Serializable - The copy, or <i>null</i> if the copy failed.
	 */
	public static Serializable deepClone(Serializable toClone) {
		ByteArrayOutputStream bos = null;
		ObjectOutputStream out = null;
		ByteArrayInputStream bis = null;
		ObjectInputStream in = null;
		Serializable obj = null;

		try {

			// Write the object out to a byte array
			bos = new ByteArrayOutputStream(100);
			out = new ObjectOutputStream(bos);
			out.writeObject(toClone);
			byte[] bytes = bos.toByteArray();

			// Make an input stream from the byte array and read
			// a copy of the object back in.
			bis = new ByteArrayInputStream(bytes);
			in = new ObjectInputStream(bis);
			// Both the written and read objects go through the same JVM, so ClassNotFoundException
			// can only arise from class loader differences.
			obj = (Serializable) in.readObject();
			in.close();
			out.close();
		} catch (IOException e) {
			// On an exception the streams are not closed; they only wrap byte arrays, so nothing
			// external is held.
			e.printStackTrace();
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
		return obj;
	}

	/**
	 * Creates a new {@link ExecutionStatus} object based on the source status information.
	 * 
	 * @param status
	 *            - The execution status information to perform a copy of.
	 * @return {@link ExecutionStatus} - A copy of the source execution status information.
	 */
	public static ExecutionStatus createProcessExecutionStatusCopy(final ExecutionStatus status) {
		ExecutionStatus execStatus = new ExecutionStatus();
		execStatus.setParentName(status.getParentName());
		execStatus.setConfigurationName(status.getConfigurationName());
		execStatus.setMessage(status.getMessage());
		execStatus.setPercentComplete(status.getPercentComplete());
		execStatus.setSimulationWarnings(status.getSimulationWarnings());
		execStatus.setStatus(status.getStatus());
		// The tree node is shared with the source, not copied; use createLightTreeNodeCopy when an
		// independent tree is needed.
		execStatus.setLightRootTreeNode(status.getLightRootTreeNode());
		return execStatus;
	}

	/**
	 * Creates a copy of the specified {@link LightTreeNode}, including its user object and a copy of all its child
	 * nodes.
	 * 
	 * @param lightNode
	 *            - The node to copy.
	 * @return {@link LightTreeNode} - The new tree node created.
	 */
	public static LightTreeNode createLightTreeNodeCopy(final LightTreeNode lightNode) {
		LightTreeNode newNode = new LightTreeNode();
		newNode.setNodeId(lightNode.getNodeId());
		newNode.setUserObject(lightNode.getUserObject());
		// Recursion copies the whole subtree; the user object itself is shared between source and
		// copy.
		for (LightTreeNode child : lightNode.getChildNodes()) {
			newNode.getChildNodes().add(createLightTreeNodeCopy(child));
		}
		return newNode;
	}

	/**
	 * Gets the first value of the first field of the specified type.
	 * 
	 * @param config
	 *            - The input configuration to extract the value from.
	 * @param fieldType
	 *            - The type of field to look for.
	 * @return String - The first value, or <i>null</i> if the field is not found or has no values.
	 */
	@Deprecated
	public static String getFieldValues(final InputConfiguration config, final ConfigurationFieldType fieldType) {
		for (ConfigurationField nextField : config.getConfigurationFields()) {
			// Only the first field of the matching type is examined; later fields of the same type
			// are ignored even if the first has no values.
			if (nextField.getFieldType().equals(fieldType)) {
				if (nextField.isSetConfigurationValues()) {
					return nextField.getConfigurationValues().get(0);
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Gets the field value as a String, converted into its user friendly label. If there are multiple values for this
	 * field type, then the returned string will be a comma separated list. If a single field value contains several
	 * items then these are separated by the '|' character.
	 * <p>
	 * Please use either {@link #getFieldValueAsBoolean(Configuration, ConfigurationFieldType)} or
	 * {@link #getFieldValueAsBoolean(Configuration, ConfigurationFieldType, String)} when determining the Boolean
	 * value of a field's value.
	 *
	 * @param configuration
	 *            - The input configuration to extract the value from.
	 * @param fieldType
	 *            - The type of field to look for.
	 * @return String
	 * @see #getConvertedValue(ConfigurationFieldType, String, String)
	 * @see #getFieldValueAsString(Configuration, ConfigurationFieldType, String, boolean)
	 */
	public static String getFieldValueAsString(final Configuration configuration, final ConfigurationFieldType fieldType) {
		return getFieldValueAsString(configuration, fieldType, "");
	}

	/**
	 * Gets the field value as a String. If there are multiple values for this field type, then the returned string
	 * will be a comma separated list. If a single field value contains several items then these are separated by the
	 * '|' character.
	 * <p>
	 * Please use either {@link #getFieldValueAsBoolean(Configuration, ConfigurationFieldType)} or
	 * {@link #getFieldValueAsBoolean(Configuration, ConfigurationFieldType, String)} when determining the Boolean value
	 * of a field's value.
	 *
	 * @param configuration
	 *            - The input configuration to extract the value from.
	 * @param fieldType
	 *            - The type of field to look for.
	 * @param convertValue
	 *            (boolean) - Indicates if you want to translate the internal id into the more user friendly label
	 *            commonly shown in the UI. Use <i>true</i> to convert the value (Default), else <i>false</i>
	 * @return String
	 * @see #getConvertedValue(ConfigurationFieldType, String, String)
	 * @see #getFieldValueAsString(Configuration, ConfigurationFieldType, String, boolean)
	 */
	public static String getFieldValueAsString(final Configuration configuration, final ConfigurationFieldType fieldType, final boolean convertValue) {
		return getFieldValueAsString(configuration, fieldType, "", convertValue);
	}

	/**
	 * Gets the field value as a String, converted into its user friendly label. If there are multiple values for this
	 * field type, then the returned string will be a comma separated list. If a single field value contains several
	 * items then these are separated by the '|' character.
	 * <p>
	 * Please use either {@link #getFieldValueAsBoolean(Configuration, ConfigurationFieldType)} or
	 * {@link #getFieldValueAsBoolean(Configuration, ConfigurationFieldType, String)} when determining the Boolean value
	 * of a field's value.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the value from.
	 * @param fieldType
	 *            - The type of field to look for.
	 * @param fieldName
	 *            - The name of the field.
	 * @return String
	 * @see #getConvertedValue(ConfigurationFieldType, String, String)
	 * @see #getFieldValueAsString(Configuration, ConfigurationFieldType, String, boolean)
	 */
	public static String getFieldValueAsString(final Configuration configuration, final ConfigurationFieldType fieldType, final String fieldName) {
		return getFieldValueAsString(configuration, fieldType, fieldName, true);
	}

	/**
	 * Gets the field value as a Double.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the value from.
	 * @param fieldType
	 *            - The type of field to look for.
	 * @return double
	 */
	public static double getFieldValueAsDouble(final Configuration configuration, final ConfigurationFieldType fieldType) {
		return getFieldValueAsDouble(configuration, fieldType, "");
	}

	/**
	 * Gets the field value as a Double.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the value from.
	 * @param fieldType
	 *            - The type of field to look for.
	 * @param fieldName
	 *            - The name of the field.
	 * @return double
	 */
	public static double getFieldValueAsDouble(final Configuration configuration, final ConfigurationFieldType fieldType, final String fieldName) {
		String value = getFieldValueAsString(configuration, fieldType, fieldName, false);
		return RiskConstants.parseDouble(value);
	}

	/**
	 * Gets the field value as an Integer.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the value from.
	 * @param fieldType
	 *            - The type of field to look for.
	 * @return int
	 */
	public static int getFieldValueAsInteger(final Configuration configuration, final ConfigurationFieldType fieldType) {
		return getFieldValueAsInteger(configuration, fieldType, "");
	}

	/**
	 * Gets the field value as an Integer.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the value from.
	 * @param fieldType
	 *            - The type of field to look for.
	 * @param fieldName
	 *            - The name of the field.
	 * @return int
	 */
	public static int getFieldValueAsInteger(final Configuration configuration, final ConfigurationFieldType fieldType, final String fieldName) {
		String value = getFieldValueAsString(configuration, fieldType, fieldName, false);
		// A missing field yields "", so Integer.parseInt throws NumberFormatException; several
		// callers rely on that exception to fall back to name lookup.
		return Integer.parseInt(value);
	}

	/**
	 * Gets the field's internal value as a Boolean. The value is <i>true</i> only when it is an integer equal to
	 * {@link EnumYesNo#YES}; empty or invalid values give <i>false</i>.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the value from.
	 * @param fieldType
	 *            - The type of field to look for.
	 * @return boolean
	 * @see #getFieldValueAsString(Configuration, ConfigurationFieldType, String, boolean)
	 */
	public static boolean getFieldValueAsBoolean(final Configuration configuration, final ConfigurationFieldType fieldType) {
		return getFieldValueAsBoolean(configuration, fieldType, "");
	}

	/**
	 * Gets the field's internal value as a Boolean. The value is <i>true</i> only when it is an integer equal to
	 * {@link EnumYesNo#YES}; empty or invalid values give <i>false</i>.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the value from.
	 * @param fieldType
	 *            - The type of field to look for.
	 * @param fieldName
	 *            - The name of the field.
	 * @return boolean
	 * @see #getFieldValueAsString(Configuration, ConfigurationFieldType, String, boolean)
	 */
	public static boolean getFieldValueAsBoolean(final Configuration configuration, final ConfigurationFieldType fieldType, final String fieldName) {
		String value = getFieldValueAsString(configuration, fieldType, fieldName, false);
		// A missing field gives "" here, which counts as false without logging.
		if (value.isEmpty()) {
			return false;
		}
		try {
			// Only the exact integer for YES is true; any other integer, such as the NO value, is
			// false.
			return Integer.parseInt(value) == EnumYesNo.YES.getValue();
		} catch (Exception e) {
			System.out.println("Invalid Boolean Value '" + value + "' for Configuration Field: " + fieldType + (fieldName.isEmpty() ? "" : " '" + fieldName + "'"));
			return false;
		}
	}

	/**
	 * Gets the field value as a String. If there are multiple values for this field type, then the returned string
	 * will be a comma separated list. If a single field value contains several items then these are separated by the
	 * '|' character.
	 * <p>
	 * Please use either {@link #getFieldValueAsBoolean(Configuration, ConfigurationFieldType)} or
	 * {@link #getFieldValueAsBoolean(Configuration, ConfigurationFieldType, String)} when determining the Boolean value
	 * of a field's value.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the value from.
	 * @param fieldType
	 *            - The type of field to look for.
	 * @param fieldName
	 *            - The name of the field.
	 * @param convertValue
	 *            (boolean) - Indicates if you want to translate the internal id into the more user friendly label
	 *            commonly shown in the UI. Use <i>true</i> to convert the value (Default), else <i>false</i>
	 * @return String
	 * @see #getConvertedValue(ConfigurationFieldType, String, String)
	 */
	public static String getFieldValueAsString(final Configuration configuration, final ConfigurationFieldType fieldType, final String fieldName,
			final boolean convertValue) {
		// Returns "" rather than null for a missing field or one with no values, so callers may
		// call isEmpty or split directly.
		NewConfigurationField field = getConfigurationField(configuration, fieldType, fieldName);
		if (field == null) {
			return "";
		}
		List<ConfigurationFieldValue> fieldValues = field.getConfigurationValues();
		if (fieldValues == null || fieldValues.isEmpty()) {
			return "";
		}
		String list = "";
		for (ConfigurationFieldValue nextFieldValue : fieldValues) {
			List<ConfigurationValueItem> valueItems = nextFieldValue.getConfigurationValueItems();
			// Values with no items are skipped and add no empty entry to the comma list.
			if (valueItems.isEmpty()) {
				continue;
			}
			if (valueItems.size() > 1) {
				String subList = "";
				for (ConfigurationValueItem valueItem : valueItems) {
					// Each item gets a leading '|', and the first one is stripped below; e.g.
					// items A,B give "|A|B" then "A|B".
					subList += "|" + (convertValue ? getConvertedValue(fieldType, field.getExtraInfo(), valueItem.getValue()) : valueItem.getValue());
				}
				list += "," + subList.replaceFirst("\\|", "");
			} else {
				list += "," + (convertValue ? getConvertedValue(fieldType, field.getExtraInfo(), valueItems.get(0).getValue()) : valueItems.get(0).getValue());
			}
		}
		// Each value is prefixed with ',' and only the first comma is removed; e.g. values X and
		// "A|B" give ",X,A|B" then "X,A|B".
		return list.replaceFirst(",", "");
	}

	/**
	 * Returns the user friendly label of the internal value held against the specified field.
	 * 
	 * @param fieldType
	 *            - The type of field which the value is being extracted from.
	 * @param value
	 *            - The internal value of the field.
	 * @return String - The label, or the value itself if the field has no list of values.
	 */
	public static String getConvertedValue(final ConfigurationFieldType fieldType, final String value) {
		ListField input = InputFieldManager.getInstance().getField(fieldType);
		return input == null ? value : input.getValue(value);
	}

	/**
	 * Returns the user friendly label of the internal value held against the specified field.
	 * 
	 * @param fieldType
	 *            - The type of field which the value is being extracted from.
	 * @param fieldName
	 *            - The name of the field.
	 * @param value
	 *            - The internal value of the field.
	 * @return String - The label, or the value itself if the field has no list of values.
	 */
	public static String getConvertedValue(final ConfigurationFieldType fieldType, final String fieldName, final String value) {
		ListField input = InputFieldManager.getInstance().getField(fieldType, fieldName);
		return input == null ? value : input.getValue(value);
	}

	/**
	 * Returns the internal id of the specified user friendly label of the field.
	 * 
	 * @param fieldType
	 *            - The type of field which the value is being extracted from.
	 * @param fieldName
	 *            - The name of the field.
	 * @param value
	 *            - The label of the field value.
	 * @return String - The internal id, or the value itself if no id is found.
	 */
	public static String getUnConvertedValue(final ConfigurationFieldType fieldType, final String fieldName, final String value) {
		ListField input = InputFieldManager.getInstance().getField(fieldType, fieldName);
		if (input == null) {
			return value;
		}
		String unValue = input.getId(value);
		// An empty id from the list means the label was not found, so the label itself is returned
		// unchanged.
		return unValue.isEmpty() ? value : unValue;
	}

	/**
	 * Gets the names of all the values associated with the specified {@link ConfigurationFieldType}. Typically, there
	 * will only be one value in the list, but sometimes a specific field may have more than one entry in the UI.
	 * 
	 * @param configuration
	 *            - The configuration to retrieve the field type values from
	 * @param fieldType
	 *            - The type of field to be looked for.
	 * @return List
	 */
	public static List<String> getConfigFieldValueNames(final Configuration configuration, final ConfigurationFieldType fieldType) {
		List<String> fieldNames = new ArrayList<>();
		for (ConfigurationFieldValue fieldValue : getConfigurationFieldValues(configuration, fieldType)) {
			fieldNames.add(fieldValue.getName());
		}
		return fieldNames;
	}

	/**
	 * Gets all the {@link ConfigurationFieldValue} values associated with the specified {@link ConfigurationFieldType}.
	 * 
	 * @param configuration
	 *            - The configuration to retrieve the field type values from.
	 * @param fieldType
	 *            - The type of field to be looked for.
	 * @return List
	 */
	public static List<ConfigurationFieldValue> getConfigurationFieldValues(final Configuration configuration, final ConfigurationFieldType fieldType) {
		return getConfigurationFieldValues(configuration, fieldType, "");
	}

	/**
	 * Gets all the {@link ConfigurationFieldValue} values associated with the specified {@link ConfigurationFieldType}.
	 * 
	 * @param configuration
	 *            - The configuration to retrieve the field type values from.
	 * @param fieldType
	 *            - The type of field to be looked for.
	 * @param fieldName
	 *            - The name of the field.
	 * @return List
	 */
	public static List<ConfigurationFieldValue> getConfigurationFieldValues(final Configuration configuration, final ConfigurationFieldType fieldType, final String fieldName) {
		NewConfigurationField field = getConfigurationField(configuration, fieldType, fieldName);
		if (field == null) {
			return new ArrayList<>();
		}
		// The returned list is the field's own list, so changes made by the caller alter the
		// configuration.
		return field.getConfigurationValues();
	}

	/**
	 * Indicates if the specified {@link ConfigurationFieldType} is a user defined type or not.
	 * 
	 * @param fieldType
	 *            - The field type to validate.
	 * @return boolean
	 */
	public static boolean isUserDefined(final ConfigurationFieldType fieldType) {
		switch (fieldType) {
		case USER_DEFINED:
		case USER_DEFINED_YES_NO:
		case USER_DEFINED_CHECKBOX:
		case USER_DEFINED_PICKLIST_MULTI:
		case USER_DEFINED_PICKLIST_SINGLE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Returns the {@link NewConfigurationField} which matches the specified {@link ConfigurationFieldType} plus it's
	 * user defined field name (if applicable). Invalid fields found along the way are removed from the configuration.
	 * 
	 * @param configuration
	 *            - The configuration to retrieve the field type values from.
	 * @param fieldType
	 *            - The type of field to be looked for.
	 * @param fieldName
	 *            - The name of the field.
	 * @return NewConfigurationField - The matching field, or <i>null</i> if none is found.
	 */
	public static NewConfigurationField getConfigurationField(final Configuration configuration, final ConfigurationFieldType fieldType, final String fieldName) {

		// Make double sure the field name is specified if looking for a user defined field.
		if (isUserDefined(fieldType) && (fieldName == null || fieldName.isEmpty())) {
			// User defined types can appear many times, told apart only by name, so a lookup
			// without a name would be ambiguous.
			throw new OpenRiskException("ERROR - You must define a FieldName when using the ConfigurationFieldType '" + fieldType + "'");
		}

		List<NewConfigurationField> fields = configuration.getConfigurationFields();
		for (int i = 0; i < fields.size(); i++) {
			NewConfigurationField field = fields.get(i);
			if (field == null || field.getFieldType() == null) {
				// Null fields or fields with no type are removed during the lookup; i is
				// decremented so the element shifted into slot i is not skipped.
				configuration.getConfigurationFields().remove(i--);
			} else {
				if (field.getFieldType().equals(fieldType)) {
					// An empty requested name or an unnamed stored field matches the first field
					// of the type, so a plain lookup never fails because a name is stored.
					if (fieldName == null || fieldName.isEmpty() || field.getFieldName() == null || field.getFieldName().isEmpty()) {
						return field;
					}
					if (field.getFieldName().equals(fieldName)) {
						return field;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Sets the values of the selected {@link ConfigurationFieldType}.
	 * 
	 * @param configuration
	 *            - The input configuration to add/replace the value into.
	 * @param fieldType
	 *            - The field to modify / add.
	 * @param value
	 *            - The {@link ConfigurationFieldValue} list to be set.
	 * @return boolean - <i>true</i> if the configuration has changed.
	 * @throws OpenRiskException
	 */
	public static boolean setFieldValue(final Configuration configuration, final ConfigurationFieldType fieldType, final List<ConfigurationFieldValue> value) {
		return setFieldValue(configuration, fieldType, "", "", value);
	}

	/**
	 * Sets the value of the selected {@link ConfigurationFieldType}, i.e. the internal Id of the single
	 * {@link ConfigurationValueItem}.
	 * 
	 * @param configuration
	 *            - The input configuration to add/replace the value into.
	 * @param fieldType
	 *            - The field to modify / add.
	 * @param fieldName
	 *            - The name of the field.
	 * @param extraInfo
	 *            - The {@link NewConfigurationField} extra information to be set.
	 * @param value
	 *            - The {@link ConfigurationValueItem} to be set.
	 * @return boolean - <i>true</i> if the configuration has changed.
	 * @throws OpenRiskException
	 */
	public static boolean setFieldValue(final Configuration configuration, final ConfigurationFieldType fieldType, final String fieldName, final String extraInfo,
			final String value) {
		List<ConfigurationValueItem> valueItems = new ArrayList<>();
		valueItems.add(new ConfigurationValueItem("", value));
		List<ConfigurationFieldValue> fieldValues = new ArrayList<>();
		fieldValues.add(new ConfigurationFieldValue(valueItems, ""));
		return setFieldValue(configuration, fieldType, fieldName, extraInfo, fieldValues);
	}

	/**
	 * Sets the value of the selected {@link ConfigurationFieldType}. The meaning of the selected field values may vary
	 * from field to field.
	 * 
	 * @param configuration
	 *            - The input configuration to add/replace the value into.
	 * @param fieldType
	 *            - The field to modify / add.
	 * @param fieldName
	 *            - The name of the field.
	 * @param extraInfo
	 *            - The {@link NewConfigurationField} extra information to be set.
	 * @param value
	 *            - The {@link ConfigurationFieldValue} list to be set.
	 * @return boolean - <i>true</i> if the configuration has changed.
	 * @throws OpenRiskException
	 */
	public static boolean setFieldValue(final Configuration configuration, final ConfigurationFieldType fieldType, final String fieldName, final String extraInfo,
			final List<ConfigurationFieldValue> value) {
		boolean found = false;
		boolean hasChanged = false;

		// Make double sure the field name is specified if looking for a user defined field.
		if (isUserDefined(fieldType) && (fieldName == null || fieldName.isEmpty())) {
			throw new OpenRiskException("ERROR - You must define a FieldName when using the ConfigurationFieldType '" + fieldType + "'");
		}

		// Update the matching field if it is already set...
		for (NewConfigurationField nextField : configuration.getConfigurationFields()) {
			if (nextField.getFieldType().equals(fieldType)) {
				// fieldName must not be null here; unlike getConfigurationField a null name throws
				// a NullPointerException for non user defined types.
				if (fieldName.isEmpty() || nextField.getFieldName() == null || nextField.getFieldName().isEmpty()) {
					found = true;
				} else {
					if (nextField.getFieldName().equals(fieldName)) {
						found = true;
					} else {
						// A named field with a different name is skipped and the search continues
						// for the exact name.
						continue;
					}
				}
				List<ConfigurationFieldValue> existingValues = nextField.getConfigurationValues();
				// Values are replaced only when they differ, so an identical set reports no change
				// and the list is not touched.
				hasChanged = !compareConfigurationFieldValues(value, existingValues);
				if (hasChanged) {
					// The existing list is cleared and refilled in place rather than replaced, so
					// references held elsewhere see the new values.
					existingValues.clear();
					existingValues.addAll(value);
				}
				// A null or empty extraInfo clears any existing extra info, which counts as a
				// change.
				if (extraInfo == null || extraInfo.isEmpty()) {
					if (nextField.isSetExtraInfo() && !nextField.getExtraInfo().isEmpty()) {
						nextField.setExtraInfo(null);
						hasChanged = true;
					}
				} else {
					if (!nextField.isSetExtraInfo() || !nextField.getExtraInfo().equals(extraInfo)) {
						nextField.setExtraInfo(extraInfo);
						hasChanged = true;
					}
				}
				// Only the first matching field is updated; duplicates of the same type later in
				// the list are left unchanged.
				break;
			}
		}
		if (!found) {
			// With no match, a new field is appended holding the caller's list itself, not a copy.
			hasChanged = true;
			NewConfigurationField newField = new NewConfigurationField(value, extraInfo, fieldName, fieldType);
			configuration.getConfigurationFields().add(newField);
		}
		return hasChanged;
	}

	/**
	 * Returns <i>true</i> if the specified field values are considered to be equal.
	 * 
	 * @param currentFields
	 * @param existingValues
	 * @return boolean
	 */
	private static boolean compareConfigurationFieldValues(final List<ConfigurationFieldValue> currentFields, final List<ConfigurationFieldValue> existingValues) {
		int limit = currentFields.size();
		// Lists are compared in order; the same values in a different order count as a change.
		if (existingValues.size() != limit) {
			return false;
		}
		for (int x = 0; x < limit; x++) {
			ConfigurationFieldValue currValue = currentFields.get(x);
			ConfigurationFieldValue existValue = existingValues.get(x);
			if (!currValue.getName().equals(existValue.getName())) {
				return false;
			} else if (!compareConfigurationValueItems(currentFields.get(x).getConfigurationValueItems(), existingValues.get(x).getConfigurationValueItems())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns <i>true</i> if the specified {@link ConfigurationValueItem} sets are considered to be equal.
	 * 
	 * @param currentValues
	 * @param existingValues
	 * @return boolean
	 */
	private static boolean compareConfigurationValueItems(final List<ConfigurationValueItem> currentValues, final List<ConfigurationValueItem> existingValues) {
		// Two null item lists are equal; exactly one null is unequal.
		if (currentValues == null) {
			return existingValues == null;
		} else if (existingValues == null) {
			return false;
		}
		int limit = currentValues.size();
		if (existingValues.size() != limit) {
			return false;
		}
		for (int x = 0; x < limit; x++) {
			ConfigurationValueItem currValueItem = currentValues.get(x);
			ConfigurationValueItem existValueItem = existingValues.get(x);
			if (!currValueItem.getKey().equals(existValueItem.getKey())) {
				return false;
			} else if (!currValueItem.getValue().equals(existValueItem.getValue())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Converts the field value into a Date. The value may hold a Julian date, a formatted date or a symbolic date,
	 * which is evaluated relative to the specified default date.
	 * <p>
	 * <strong>Caution:</strong> Be sure you REALLY understand the situations where you may get a Date value back that
	 * contains some likely time information! Methods to be aware of should include
	 * {@link RiskUtilities#createSymbolicDate(String, Date)} &amp; {@link RiskUtilities#convertJulianDate(int)}.
	 * 
	 * @param fieldValue
	 *            - The String representation of the required date.
	 * @param defaultDate
	 *            - The date a symbolic date is evaluated against.
	 * @return Date - The Date object based on the field value passed in, or <i>null</i> if it cannot be converted.
	 */
	public static Date extractDate(final String fieldValue, final Date defaultDate) {
		// A null fieldValue throws here; the configuration overloads never pass null because
		// missing fields give "".
		if (fieldValue.isEmpty()) {
			return null;
		}
		Date date = null;
		try {
			// We have a JD
			date = RiskUtilities.convertJulianDate(Integer.parseInt(fieldValue));
		} catch (NumberFormatException nfe) {
			// We have either a full date the date picked or possibly a symbolic date
			try {
				// The project's medium date format is tried before the JVM default locale's medium
				// format, so the project format wins where both would parse.
				date = RiskConstants.medDateFormat.parse(fieldValue);
			} catch (ParseException pe) {
				try {
					date = DateFormat.getDateInstance(DateFormat.MEDIUM).parse(fieldValue);
				} catch (ParseException pei) {
					try {
						// A symbolic date that cannot be evaluated leaves date null instead of
						// throwing.
						date = RiskUtilities.createSymbolicDate(fieldValue, defaultDate);
					} catch (RuntimeException re) {
					}
				}
			}
		}

		return date;
	}

	/**
	 * Extracts the user field value of the associated {@link ConfigurationFieldType} and converts into a valid Date object.
	 * <p>
	 * <strong>Caution:</strong> Be sure you REALLY understand the situations where you may get a Date value back that
	 * contains some likely time information! Methods to be aware of should include
	 * {@link RiskUtilities#createSymbolicDate(String, Date)} & {@link RiskUtilities#convertJulianDate(int)}.
	 * 
	 * @param configuration
	 *            - The {@link Configuration} object.
	 * @param fieldType
	 *            - THe associated {@link ConfigurationFieldType} to extract data from.
	 * @param defaultDate
	 *            - The date a symbolic date is evaluated against.
	 * @return Date - The Date object extracted from the Input Configuration.
	 */
	public static Date extractDate(final Configuration configuration, final ConfigurationFieldType fieldType, final Date defaultDate) {
		return extractDate(getFieldValueAsString(configuration, fieldType), defaultDate);
	}

	/**
	 * Extracts the user field value of the associated {@link ConfigurationFieldType} and converts into a valid Date
	 * object.
	 * <p>
	 * <strong>Caution:</strong> Be sure you REALLY understand the situations where you may get a Date value back that
	 * contains some likely time information! Methods to be aware of should include
	 * {@link RiskUtilities#createSymbolicDate(String, Date)} & {@link RiskUtilities#convertJulianDate(int)}.
	 * 
	 * @param configuration
	 *            - The {@link Configuration} object.
	 * @param fieldType
	 *            - THe associated {@link ConfigurationFieldType} to extract data from.
	 * @return Date - The Date object extracted from the Input Configuration.
	 */
	public static Date extractDate(final Configuration configuration, final ConfigurationFieldType fieldType) {
		return extractDate(configuration, fieldType, null);
	}

	/**
	 * Extracts the {@link DatasetInfo} object from the field value, the field value should be a String of one of the
	 * following...
	 * <ul>
	 * <li>Empty or "Universal" = Universal Dataset</li>
	 * <li>"Current Session" = Current Session</li>
	 * <li>A String holding a valid date value</li>
	 * </ul>
	 * 
	 * @param configuration
	 *            - The configuration holding the field value.
	 * @param fieldType
	 *            - The associated {@link ConfigurationFieldType} to extract data from.
	 * @return DatasetInfo
	 * @see #extractDatasetInfo(Configuration, ConfigurationFieldType, String)
	 */
	public static DatasetInfo extractDatasetInfo(final Configuration configuration, final ConfigurationFieldType fieldType) {
		return extractDatasetInfo(configuration, fieldType, "");
	}

	/**
	 * Extracts the {@link VolDataSaveInfo} object from the field value. The first item holds the
	 * {@link EnumVolDataSaveOptions} id and an optional second item holds the closing dataset type id.
	 * 
	 * @param configuration
	 *            - The configuration holding the field value.
	 * @param fieldType
	 *            - The associated {@link ConfigurationFieldType} to extract data from.
	 * @return VolDataSaveInfo
	 * @see #extractVolDataSaveInfo(Configuration, ConfigurationFieldType, String)
	 */
	public static VolDataSaveInfo extractVolDataSaveInfo(final Configuration configuration, final ConfigurationFieldType fieldType) {
		return extractVolDataSaveInfo(configuration, fieldType, "");
	}

	/**
	 * Extracts the {@link VolDataSaveInfo} object from the field value. The first item holds the
	 * {@link EnumVolDataSaveOptions} id and an optional second item holds the closing dataset type id.
	 * 
	 * @param configuration
	 *            - The configuration holding the field value.
	 * @param fieldType
	 *            - The associated {@link ConfigurationFieldType} to extract data from.
	 * @param fieldName
	 *            - The name of the field.
	 * @return VolDataSaveInfo
	 */
	public static VolDataSaveInfo extractVolDataSaveInfo(final Configuration configuration, final ConfigurationFieldType fieldType, final String fieldName) {
		// Only the first value is read; a missing field gives an empty list and get(0) throws
		// IndexOutOfBoundsException.
		List<ConfigurationValueItem> valueItems = getConfigurationFieldValues(configuration, fieldType, fieldName).get(0).getConfigurationValueItems();
		EnumVolDataSaveOptions volDataSaveOptions = EnumVolDataSaveOptions.retrieve(Integer.parseInt(valueItems.get(0).getValue()));
		ClosingDatasetType closingDatasetType = null;
		if (valueItems.size() > 1) {
			String closingDatasetId = valueItems.get(1).getValue();
			closingDatasetType = (ClosingDatasetType) (Object) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.ClosingDatasetType, Integer.parseInt(closingDatasetId));
		}
		return new VolDataSaveInfo(volDataSaveOptions, closingDatasetType);
	}

	/**
	 * Returns the closing dataset types whose ids are held in the first item of each value of the specified field.
	 * 
	 * @param configuration
	 *            - The configuration holding the field value.
	 * @param fieldType
	 *            - The associated {@link ConfigurationFieldType} to extract data from.
	 * @param fieldName
	 *            - The name of the field.
	 * @return {@link List} &lt; {@link ClosingDatasetType} &gt;
	 */
	public static List<ClosingDatasetType> getClosingDatasets(final Configuration configuration, final ConfigurationFieldType fieldType, final String fieldName) {
		List<ConfigurationFieldValue> fields = getConfigurationFieldValues(configuration, fieldType, fieldName);
		List<ClosingDatasetType> closingDatasets = new ArrayList<>();
		for (ConfigurationFieldValue fieldValue : fields) {
			List<ConfigurationValueItem> valueItems = fieldValue.getConfigurationValueItems();
			// Each value must have at least one item holding an integer id, or this throws.
			String closingDatasetId = valueItems.get(0).getValue();
			closingDatasets.add((ClosingDatasetType) (Object) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.ClosingDatasetType, Integer.parseInt(closingDatasetId)));
		}
		return closingDatasets;
	}

	/**
	 * Extracts the {@link DatasetInfo} object from the field value, the field value should be a String of one of the
	 * following...
	 * <ul>
	 * <li>Empty or "Universal" = Universal Dataset</li>
	 * <li>"Current Session" = Current Session</li>
	 * <li>A String holding a valid date value</li>
	 * </ul>
	 * 
	 * @param configuration
	 *            - The configuration holding the field value.
	 * @param fieldType
	 *            - The associated {@link ConfigurationFieldType} to extract data from.
	 * @param fieldName
	 *            - The name of the field.
	 * @return DatasetInfo
	 */
	public static DatasetInfo extractDatasetInfo(final Configuration configuration, final ConfigurationFieldType fieldType, final String fieldName) {
		List<ConfigurationValueItem> valueItems = getConfigurationFieldValues(configuration, fieldType, fieldName).get(0).getConfigurationValueItems();
		String selected = valueItems.get(0).getValue();
		// An empty selection and "Universal" both mean the universal dataset; these literals must
		// match the stored values exactly.
		if (selected.isEmpty() || selected.equals("Universal")) {
			return new DatasetInfo(DatasetInfo.EnumDatasetType.UNIVERSAL);
		}
		if (selected.equals("Current Session")) {
			return new DatasetInfo(DatasetInfo.EnumDatasetType.CURRENT_SESSION);
		}

		ClosingDatasetType closingDatasetType = null;
		if (valueItems.size() > 1) {
			String closingDatasetId = valueItems.get(1).getValue();
			closingDatasetType = (ClosingDatasetType) (Object) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.ClosingDatasetType, Integer.parseInt(closingDatasetId));
		}
		// Any other selection is parsed as a date with no reference date, so a symbolic date
		// relative to today may come back null.
		return new DatasetInfo(extractDate(selected, null), closingDatasetType);
	}

	/**
	 * Returns the scaling factor used by the Holding Period field. The field can either be a number of days or a
	 * symbolic date, in which case the number of good business days between the current date and the symbolic date is
	 * used. The result is the square root of the number of days.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the Input Scaling value from.
	 * @return double
	 */
	public static double getInputScalingFactor(final Configuration configuration) {
		String holdPeriod = getFieldValueAsString(configuration, HOLDING_PERIOD);
		return getInputScalingFactor(holdPeriod);

	}

	/**
	 * Returns the scaling factor used by the Holding Period field. The field can either be a number of days or a
	 * symbolic date, in which case the number of good business days between the current date and the symbolic date is
	 * used. The result is the square root of the number of days.
	 * 
	 * @param holdPeriod
	 *            - The holding period value to be converted.
	 * @return double
	 */
	public static double getInputScalingFactor(final String holdPeriod) {
		try {
			int holdingPeriod = Integer.parseInt(holdPeriod);
			// Whole day counts use the square-root-of-time rule; e.g. 10 days gives sqrt(10) ≈
			// 3.162. Zero or negative days give 0.0.
			return holdingPeriod > 0 ? Math.sqrt(holdingPeriod) : 0.0;
		} catch (Exception e) {
			// A value ending in letters, such as "2w", is evaluated as a symbolic date and the
			// good business days up to it are used.
			if (holdPeriod.matches(".*[a-zA-Z]+")) {
				final int numGoodBusinessDays = RiskUtilities.getNumGoodBusinessDays(RiskConstants.getMarketObject().getCurrentDate(), RiskConstants.getCalendar()
						.createSymbolicDate(holdPeriod).evaluate());
				return numGoodBusinessDays > 0 ? Math.sqrt(numGoodBusinessDays) : 0.0;
			} else {
				try {
					// Fractional day counts such as "2.5" are accepted and give sqrt(2.5) ≈ 1.581.
					double holdingPeriod = Double.parseDouble(holdPeriod);
					return holdingPeriod > 0 ? Math.sqrt(holdingPeriod) : 0.0;
				} catch (Exception pe) {
					System.out.println("Invalid Holding Period Format: " + holdPeriod);
					return 0.0;
				}
			}
		}
	}

	/**
	 * Gets the Query associated with the field value, note that a {@link Configuration} object can only have one query
	 * configured. However, this method handles both static query ids as well as dynamic query strings.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the query from.
	 * @return {@link QueryResult}
	 */
	public static QueryResult getQuery(final Configuration configuration) {
		int queryId;
		try {
			// A non-numeric value makes parsing fail, so the string is treated as a named query
			// instead.
			queryId = getFieldValueAsInteger(configuration, QUERY);
		} catch (Exception e) {
			return RiskConstants.getIO().getQueries().getQuery(getFieldValueAsString(configuration, QUERY)).execute();
		}
		try {
			// If the id cannot be run as a saved query, it is resolved through RiskConstants with
			// the query type held in the field's extra info, defaulting to Transaction.
			return RiskConstants.getIO().getQueries().getQuery(queryId).execute();
		} catch (Exception e) {
			NewConfigurationField queryField = getConfigurationField(configuration, QUERY, "");
			EnumQueryType queryType = EnumQueryType.Transaction;
			if (queryField.isSetExtraInfo()) {
				// extraInfo must name an EnumQueryType constant exactly, or valueOf throws
				// IllegalArgumentException.
				queryType = EnumQueryType.valueOf(queryField.getExtraInfo());
			}
			return RiskConstants.getQueryResult(queryId, queryType);
		}
	}

	/**
	 * Gets the Conditional Query associated with the field value. This method handles both static query ids as well as
	 * dynamic query strings.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the conditional query from.
	 * @return {@link QueryResult} - The result, or <i>null</i> if no conditional query is set.
	 */
	public static QueryResult getConditionalQuery(final Configuration configuration) {
		String conditionalQuery = getFieldValueAsString(configuration, CONDITIONAL_QUERY);
		// The literal "null" is treated as unset, as it can be stored as text.
		if (conditionalQuery == null || conditionalQuery.equals("null") || conditionalQuery.equals("")) {
			return null;
		}
		int queryId;
		try {
			queryId = Integer.parseInt(conditionalQuery);
		} catch (Exception e) {
			return RiskConstants.getIO().getQueries().getQuery(conditionalQuery).execute();
		}
		try {
			return RiskConstants.getIO().getQueries().getQuery(queryId).execute();
		} catch (Exception e) {
			NewConfigurationField queryField = getConfigurationField(configuration, CONDITIONAL_QUERY, "");
			EnumQueryType queryType = EnumQueryType.Transaction;
			if (queryField.isSetExtraInfo()) {
				queryType = EnumQueryType.valueOf(queryField.getExtraInfo());
			}
			return RiskConstants.getQueryResult(queryId, queryType);
		}
	}

	/**
	 * Indicates whether the configuration object has the Query field defined.
	 * 
	 * @param configuration
	 *            - The input configuration used to determine if a specific query has been selected.
	 * @return boolean (<i>true</i> if a query has been specified in the configuration)
	 */
	public static boolean hasQuery(final Configuration configuration) {
		List<ConfigurationFieldValue> queryField = getConfigurationFieldValues(configuration, QUERY);
		return queryField == null || queryField.isEmpty() ? false : true;
	}

	/**
	 * Indicates whether the configuration object has the Extract File field defined.
	 * 
	 * @param configuration
	 *            - The input configuration used to determine if an extract file has been selected.
	 * @return boolean (<i>true</i> if an extract file has been specified in the configuration)
	 */
	public static boolean hasExtractFile(final Configuration configuration) {
		List<ConfigurationFieldValue> extractFileField = getConfigurationFieldValues(configuration, EXTRACT_FILE);
		return extractFileField == null || extractFileField.isEmpty() ? false : true;
	}

	/**
	 * Indicates whether the configuration object has the Transactions field defined.
	 * 
	 * @param configuration
	 *            - The input configuration used to determine if transactions have been selected.
	 * @return boolean (<i>true</i> if transactions have been specified in the configuration)
	 */
	public static boolean hasTransactions(final Configuration configuration) {
		List<ConfigurationFieldValue> tranField = getConfigurationFieldValues(configuration, TRANSACTIONS);
		return tranField == null || tranField.isEmpty() ? false : true;
	}

	/**
	 * Reads in a Base64 String and converts it into an array of bytes. The source string should be added to the value
	 * item of the configuration field with the field type {@link ConfigurationFieldType#TRANSACTIONS}.
	 * 
	 * @param configuration
	 *            - The input configuration used to extract the selected transactions.
	 * @return {@link Transactions}
	 */
	public static Transactions getTransactions(final Configuration configuration) {
		List<ConfigurationFieldValue> tranFields = getConfigurationFieldValues(configuration, TRANSACTIONS);
		ConfigurationFieldValue fieldValue = tranFields.get(0);
		List<ConfigurationValueItem> valueItems = fieldValue.getConfigurationValueItems();
		String base64Tran = valueItems.get(0).getValue();
		byte[] data = DatatypeConverter.parseBase64Binary(base64Tran);
		return RiskConstants.getTrading().createTransactionsFromByteArray(data);
	}

	/**
	 * Returns <i>true</i> if the first value of the Query field is named "TRUE", which marks the query as dynamic.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the query from.
	 * @return boolean - <i>true</i> if the underlying query is dynamic, else <i>false</i>
	 */
	public static boolean isDynamicQuery(final Configuration configuration) {
		try {
			List<ConfigurationFieldValue> queryVals = getConfigurationFieldValues(configuration, QUERY);
			// Any failure, including an empty value list, counts as not dynamic.
			return queryVals.get(0).getName().equals("TRUE");
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the {@link Query} object associated with the configuration object.
	 * <p>
	 * If the field value is not a query id then the Query object bearing the query string name is returned.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the query from.
	 * @return {@link Query}
	 */
	public static Query getQueryObject(final Configuration configuration) {
		int queryId;
		try {
			queryId = getFieldValueAsInteger(configuration, QUERY);
		} catch (Exception e) {
			return RiskConstants.getTrading().getQuery(getFieldValueAsString(configuration, QUERY));
		}
		try {
			return RiskConstants.getTrading().getQuery(queryId);
		} catch (Exception e) {
			System.out.println("Invalid Query ID: " + queryId);
		}
		return null;
	}

	/**
	 * Returns a List of {@link Portfolio} objects selected by the user.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the selected portfolios from.
	 * @return {@link List} &lt; {@link Portfolio} &gt;
	 */
	public static List<Portfolio> getPortfolioList(final Configuration configuration) {
		List<Portfolio> portfolios = new ArrayList<>();
		String portList = getFieldValueAsString(configuration, PORTFOLIOS);
		// An empty field gives [""] after split, so a single lookup with an empty name is made.
		String[] split = portList.split(",");
		for (String nextPort : split) {
			portfolios.add((Portfolio) (Object) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.Portfolio, nextPort));
		}
		return portfolios;
	}

	/**
	 * Returns a List of {@link CreditRatingSource credit rating source} objects selected by the user.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the selected credit rating sources from.
	 * @return {@link List} &lt; {@link CreditRatingSource} &gt;
	 */
	public static List<CreditRatingSource> getCreditRatingSourceList(final Configuration configuration) {
		List<CreditRatingSource> creditRatingSources = new ArrayList<>();
		String sourcesList = getFieldValueAsString(configuration, CREDIT_RATING_SOURCES);
		if (sourcesList == null || sourcesList.equals("")) {
			return creditRatingSources;
		}
		String[] split = sourcesList.split(",");
		for (String nextRatingSource : split) {
			CreditRatingSource source = null;
			try {
				// A source that cannot be found is added as null, so the list keeps one entry per
				// stored value and may hold nulls.
				source = (CreditRatingSource) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.CreditRatingSource, nextRatingSource);
			} catch (Exception e) {
			}
			creditRatingSources.add(source);
		}
		return creditRatingSources;
	}

	/**
	 * Returns a List of {@link EnumSettleType settle type} values selected by the user.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the selected filters from.
	 * @return {@link List} &lt; {@link EnumSettleType} &gt;
	 */
	public static List<EnumSettleType> getSettleTypes(final Configuration configuration) {
		String setVals = getFieldValueAsString(configuration, SETTLE_TYPES);
		String[] split = setVals.split(",");
		List<EnumSettleType> settleTypes = new ArrayList<>();
		for (String nextSett : split) {
			if (nextSett.isEmpty()) {
				continue;
			}
			// valueOf throws IllegalArgumentException for an unknown name rather than returning
			// null, so the null check never filters anything.
			EnumSettleType settleType = EnumSettleType.valueOf(nextSett);
			if (settleType != null) {
				settleTypes.add(settleType);
			}
		}
		return settleTypes;
	}

	/**
	 * Returns the summary group hierarchy of the specified input configuration.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the summary groups from.
	 * @return {@link SummaryGroups}
	 */
	public static SummaryGroups getGroupHierarchy(final Configuration configuration) {
		return new SummaryGroups(configuration);
	}

	/**
	 * Determines whether any value has been stored against the specified {@link ConfigurationFieldType field}.
	 * 
	 * @param configuration
	 *            - The input configuration to check.
	 * @param fieldType
	 *            - The specified field type to validate.
	 * @return boolean
	 */
	public static boolean isFieldDefined(final Configuration configuration, final ConfigurationFieldType fieldType) {
		List<ConfigurationFieldValue> fieldValues = getConfigurationFieldValues(configuration, fieldType);
		if (fieldValues == null || fieldValues.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns <i>true</i> if the Grouping Field input field has a selected hierarchy value which does not match "Flat", else <i>false</i>
	 * 
	 * @param configuration
	 *            - The input configuration to validate if input is valid.
	 * @return boolean
	 */
	public static boolean isGroupHierarchy(final Configuration configuration) {
		return isGroupHierarchy(configuration, ConfigurationFieldType.GROUPING_HIERARCHY);
	}

	/**
	 * Returns <i>true</i> if the specified field type has a selected hierarchy value which does not match "Flat", else <i>false</i>
	 * 
	 * @param configuration
	 *            - The input configuration containing the hierarchy to validate.
	 * @param fieldType
	 *            - The field which will be searched for.
	 * @return boolean
	 */
	public static boolean isGroupHierarchy(final Configuration configuration, final ConfigurationFieldType fieldType) {
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, fieldType);

		if (fieldValue == null || fieldValue.isEmpty()) {
			return false;
		}

		ConfigurationFieldValue hierarchy = fieldValue.get(0);
		if (hierarchy.getConfigurationValueItems().isEmpty()) {
			return false;
		}

		String selectedGroup = hierarchy.getName();
		// Any name other than exactly "Flat", including an empty or null one, counts as a
		// hierarchy, but only when the value has at least one item.
		if (selectedGroup == null || selectedGroup.isEmpty() || !selectedGroup.equals("Flat")) {
			return true;
		}

		return false;
	}

	/**
	 * Returns an object containing basic and advanced roll up and netting information to be used when consolidating
	 * exposure metrics.
	 * 
	 * @param configuration
	 *            - The input configuration containing the hierarchy to extract.
	 * @param fieldType
	 *            - The field type which will be used to identify the correct field value. Either use
	 *            ConfigurationFieldType.ROLL_UP_NETTING_BASIC OR ConfigurationFieldType.ROLL_UP_NETTING_ADVANCED
	 * @return RollUpNettingInfo - The information, or <i>null</i> if no roll-up is set.
	 */
	public static RollUpNettingInfo getRollUpNettingInfo(final Configuration configuration, final ConfigurationFieldType fieldType) {
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, fieldType);
		// Any field type other than ROLL_UP_NETTING_BASIC is read with the advanced enumeration.
		boolean isBasic = fieldType.equals(ConfigurationFieldType.ROLL_UP_NETTING_BASIC)? true: false;
		EnumRollUpNetting rollUpNetting = null;
		String nettingName = "";
		int nettingId = -1;
		if (fieldValue != null && !fieldValue.isEmpty()) {
			List<ConfigurationValueItem> fieldItems = fieldValue.get(0).getConfigurationValueItems();
			for (ConfigurationValueItem nextItem : fieldItems) {
				if (nextItem.getKey().equals("Roll-Up")) {
					rollUpNetting = (isBasic) ? EnumRollUpNettingBasic.retrieve(Integer.parseInt(nextItem.getValue())) : EnumRollUpNettingAdvanced.retrieve(Integer.parseInt(nextItem.getValue()));
				} else if (nextItem.getKey().equals("Netting")) {
					nettingId = Integer.parseInt(nextItem.getValue());
					nettingName = RiskConstants.getStaticData().getName(EnumReferenceTable.VarSummaryGroup, nettingId);
				}
			}
		}
		// A netting item without a Roll-Up item still yields null.
		return rollUpNetting != null ? new RollUpNettingInfo(rollUpNetting, nettingName, nettingId) : null;
	}

	/**
	 * Extracts the confidence level percentage from the user interface input and converts into a double to be returned.
	 * 
	 * @param configuration
	 *            - The input configuration containing the field value to extract.
	 * @return - double - e.g. 95% would be 0.95
	 */
	public static double getConfidenceLevel(final Configuration configuration) {
		// The field holds a percentage; e.g. "95" gives 0.95.
		return RiskConstants.parseDouble(getFieldValueAsString(configuration, CONF_LEVEL)) / 100.0;
	}

	/**
	 * Extracts the confidence level percentages from the user interface input and converts into a list of doubles to be
	 * returned.
	 * 
	 * @param configuration
	 * @return {@link List} &lt; {@link Double} &gt; A list of confidence percentages. e.g. 95% would appear as 0.95
	 */
	public static List<Double> getConfidenceLevels(final Configuration configuration) {
		List<Double> confValues = new ArrayList<>();
		// Values are read unconverted so the raw numbers are split; e.g. "95,99" gives [0.95,
		// 0.99].
		String confLevels = getFieldValueAsString(configuration, CONF_LEVELS, false);
		if (confLevels.isEmpty()) {
			return confValues;
		}
		String[] split = confLevels.split(",");
		for (String nextLevel : split) {
			confValues.add(RiskConstants.parseDouble(nextLevel) / 100.0);
		}
		return confValues;
	}

	/**
	 * Returns the {@link VaRDefinition} selected in the VaR Definition input field.
	 * 
	 * @param configuration
	 *            - The input configuration from which to extract the VaR Definition.
	 * @return {@link VaRDefinition}
	 */
	public static VaRDefinition getVaRDefinition(final Configuration configuration) {
		return RiskConstants.getMarket().retrieveVaRDefinition(getFieldValueAsString(configuration, VAR_DEF));
	}

	/**
	 * Returns the optional {@link VaRDefinition}.
	 * 
	 * @param configuration
	 *            - The input configuration from which to extract the optional VaR Definition.
	 * @return {@link VaRDefinition} - The definition, or <i>null</i> if none is set.
	 */
	public static VaRDefinition getOptionalVaRDefinition(final Configuration configuration) {
		String varDef = getFieldValueAsString(configuration, VAR_DEF_OPTIONAL);
		if (varDef.isEmpty()) {
			return null;
		}
		return RiskConstants.getMarket().retrieveVaRDefinition(varDef);
	}

	/**
	 * Returns the {@link VaRDefinition} used by the Risk Factor section.
	 * 
	 * @param configuration
	 *            - The input configuration from which to extract the risk factor VaR Definition.
	 * @return {@link VaRDefinition}
	 */
	public static VaRDefinition getRiskFactorVaRDefinition(final Configuration configuration) {
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, RISK_FACTOR_SHOCKS);
		for (ConfigurationFieldValue nextValue : fieldValue) {
			// Only the value named "VaRDef" is used, and its first item must hold an integer id.
			if (nextValue.getName().equals("VaRDef")) {
				return RiskConstants.getMarket().retrieveVaRDefinition(Integer.parseInt(nextValue.getConfigurationValueItems().get(0).getValue()));
			}
		}
		return null;
	}

	/**
	 * Returns the grid point sequence list for the associated curve shock scenario.
	 * 
	 * @param configuration
	 *            - The input configuration from which to extract the grid point sequences.
	 * @param fieldType
	 *            - The associated {@link ConfigurationFieldType} to extract data from.
	 * @param fieldName
	 *            - The name of the field.
	 * @return {@link List} &lt; {@link GridPointSequence} &gt;
	 */
	public static List<GridPointSequence> extractGridPointSequence(final Configuration configuration, final ConfigurationFieldType fieldType, final String fieldName) {
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, fieldType, fieldName);
		List<GridPointSequence> grids = new ArrayList<>();
		for (ConfigurationFieldValue nextFieldValue : fieldValue) {
			int index = 0;
			String indName = "";
			EnumBmo curveType = null;
			// The default closing type is looked up on each value, before any ClosingDataType item
			// can override it.
			int close = Integer.parseInt(MarketDataListField.getInstance(false).getId("Closing"));
			List<Integer> gridPts = new ArrayList<Integer>();
			EnumGptField gptFieldType = null;
			int decimals = -1;
			boolean doNotUse = false;
			for (ConfigurationValueItem nextItem : nextFieldValue.getConfigurationValueItems()) {
				try {
					String key = nextItem.getKey();
					if (key.equals("Curve")) {
						String indText = nextItem.getValue();
						try {
							index = Integer.parseInt(indText);
							indName = RiskConstants.getIndexLabels().getName(index);
						} catch (NumberFormatException ex) {
							System.out.println("Warning - Index Id: " + indText + " a is not valid integer");
							System.out.println("Error Found - " + ex.getMessage());
							doNotUse = true;
							// An unreadable curve id drops the whole sequence; items after it are
							// not read.
							break;
						} catch (Exception ex) {
							System.out.println("Warning - Index Id: " + indText + " is no longer valid");
							System.out.println("Error Found - " + ex.getMessage());
							doNotUse = true;
							break;
						}
					} else if (key.equals("GridPoints")) {
						String gptList = nextItem.getValue();
						String[] gpts = gptList.split(",");
						for (String nextGpt : gpts) {
							try {
								// Bad grid point ids are logged and skipped without dropping the
								// sequence.
								gridPts.add(new Integer(nextGpt));
							} catch (Exception ex) {
								System.out.println("Warning - GridPoint Id: " + nextGpt + " in curve: " + getConvertedValue(ConfigurationFieldType.INDEXES, "", String.valueOf(index))
										+ " is no longer valid");
								System.out.println("Error Found - " + ex.getMessage());
							}
						}
					} else if (key.equals("GridPointFieldType")) {
						gptFieldType = EnumGptField.retrieve(Integer.parseInt(nextItem.getValue()));
					} else if (key.equals("GridPointType")) {
						curveType = EnumBmo.retrieve(Integer.parseInt(nextItem.getValue()));
					} else if (key.equals("DecimalPlaces")) {
						try {
							decimals = Integer.parseInt(nextItem.getValue());
						} catch (Exception ex) {
							// An invalid value keeps the default number of decimal places
						}
					} else if (key.equals("ClosingDataType")) {
						close = Integer.parseInt(nextItem.getValue());
					}
				} catch (Exception ex) {
					System.out.println("Error Found - " + ex.getMessage());
					doNotUse = true;
					break;
				}
			}
			// Any other failure to parse an item drops the sequence, so one bad item loses all its
			// grid points.
			if (!doNotUse) {
				grids.add(new GridPointSequence(index, indName, gridPts, gptFieldType, curveType, close, decimals));
			}
		}
		return grids;
	}

	/**
	 * Returns <b>all</b> the risk factor input configurations for the specified input configuration.
	 * 
	 * @param configuration
	 * @return List
	 */
	public static List<Configuration> getRiskFactors(final Configuration configuration) {
		List<Configuration> riskFactors = new ArrayList<>();
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, RISK_FACTOR_SHOCKS);
		for (ConfigurationFieldValue nextValue : fieldValue) {
			if (nextValue.getName().equals("RiskFactors")) {
				for (ConfigurationValueItem nextItem : nextValue.getConfigurationValueItems()) {
					SavedConfiguration riskFactorConfig = RiskFactorCfgManager.getInstance().getConfiguration(Integer.parseInt(nextItem.getValue()));
					if (riskFactorConfig != null) {
						riskFactors.add(riskFactorConfig.getConfiguration());
					}
				}
			}
		}
		return riskFactors;
	}

	/**
	 * Extracts the risk types selected by the user via Input tab. This method also establishes element classifications
	 * which can be used to filter the data.
	 * 
	 * @param configuration
	 *            - The input configuration from which to extract the risk type information.
	 * @return {@link RiskTypes}
	 */
	public static RiskTypes extractRiskTypes(final Configuration configuration) {
		RiskTypes riskTypes = new RiskTypes();
		int varDefId = -1;
		VaRDefinition varDefinition = null;
		RiskType overallRiskType = new RiskType("All");
		String varDefName = "";

		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, RISK_ATTRIBUTES);
		if (fieldValue != null && !fieldValue.isEmpty()) {
			for (ConfigurationFieldValue nextValue : fieldValue) {
				// Determine VaR Definition which should be the first element in the list
				if (nextValue.getName().equals("VaR Definition") && nextValue.getConfigurationValueItems().get(0).getKey().equals("VaRDef")) {
					varDefId = Integer.parseInt(nextValue.getConfigurationValueItems().get(0).getValue());
					varDefinition = RiskConstants.getMarket().retrieveVaRDefinition(varDefId);
					riskTypes.setVaRDefinition(varDefinition);
					varDefName = varDefinition.getName();
					ReferenceChoices indexChoices = RiskConstants.getStaticData().createReferenceChoices();
					ReferenceChoices volChoices = RiskConstants.getStaticData().createReferenceChoices();
					for (VaRDataSet nextSet : varDefinition.getIndexDataSets()) {
						Index index = (Index) nextSet.getElement();
						indexChoices.add(index.getId(), index.getName());
						overallRiskType.addIndex(index.getName());
					}
					for (VaRDataSet nextSet : varDefinition.getVolatilityDataSets()) {
						Volatility volatility = (Volatility) nextSet.getElement();
						volChoices.add(volatility.getId(), volatility.getName());
						overallRiskType.addIndex(volatility.getName());
					}
					riskTypes.add(overallRiskType);
					riskTypes.setOverallRiskType(overallRiskType);
				} else {
					RiskType riskType = new RiskType(nextValue.getName());
					for (ConfigurationValueItem nextItem : nextValue.getConfigurationValueItems()) {
						int filterRuleSet = Integer.parseInt(nextItem.getValue());
						RuleSet ruleSet = RuleSetManager.getInstance().getRuleSet(filterRuleSet);
						if (ruleSet != null) {
							// Every rule set referenced here is cast to MarketElementRuleSet, so a
							// rule set of another kind throws ClassCastException.
							MarketElementRuleSet marketRuleSet = (MarketElementRuleSet) ruleSet;
							marketRuleSet.setVaRDefinition(varDefName);
							switch (ruleSet.getRuleSetType()) {
							case INDEX: {
								for (Element nextElement : marketRuleSet.getFilteredResults()) {
									riskType.addIndex(nextElement.getName());
								}
								break;
							}
							case VOLATILITY: {
								for (Element nextElement : ((MarketElementRuleSet) ruleSet).getFilteredResults()) {
									riskType.addIndex(nextElement.getName());
								}
								break;
							}
							default:
								break;
							}
						}
					}
					riskTypes.add(riskType);
				}
			}
		}
		// RiskTypes is sorted after adding, so the overall "All" type may not stay first.
		Collections.sort(riskTypes);
		return riskTypes;
	}

	/**
	 * Returns the {@link Currency} object associated with Currency input field.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the Currency reference from.
	 * @return {@link Currency}
	 */
	public static Currency getCurrency(final Configuration configuration) {
		return (Currency) (Object) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.Currency, getFieldValueAsString(configuration, CURRENCY));
	}

	/**
	 * Returns a list of transaction filter rule sets selected on the current configuration.
	 * 
	 * @param configuration
	 *            - The input configuration to extract the rule sets from.
	 * @return {@link List} &lt; {@link TradingElementRuleSet} &gt;
	 */
	public static List<TradingElementRuleSet> getFilterRuleSets(final Configuration configuration) {
		List<TradingElementRuleSet> ruleSets = new ArrayList<>();
		String splitString = getFieldValueAsString(configuration, TRADE_RULE_SET);
		RiskConstants.logMessage(null, "SplitString: " + splitString, EnumLogLevel.INFO);
		if (splitString == null || splitString.isEmpty() || splitString.equals("null")) {
			return ruleSets;
		}
		String[] split = splitString.split(",");
		for (String nextName : split) {
			RiskConstants.logMessage(null, "RS Name: " + nextName, EnumLogLevel.INFO);
			// Every name must resolve to a TradingElementRuleSet; an unknown name adds null.
			ruleSets.add((TradingElementRuleSet) RuleSetManager.getInstance().getRuleSet(nextName));
		}
		return ruleSets;
	}

	/**
	 * Same as {@link #getIndexList(Configuration, String)} with no VaR definition, so all elements of the rule sets
	 * are gathered.
	 * 
	 * @param configuration
	 *            - The input configuration containing the index selection to extract.
	 * @return {@link List} &lt; {@link Index} &gt;
	 */
	public static List<Index> getIndexList(final Configuration configuration) {
		return getIndexList(configuration, "");
	}

	/**
	 * Extracts a list of Indices which the user has selected via the user interface. There are two ways to select
	 * Indices, via input fields INDEX_RULE_SET or INDEXES. The INDEX_RULE_SET triggers the logic which allows the
	 * retrieval of a consolidated list of Index objects, while selecting Indices using the INDEXES input field only
	 * extracts those explicitly selected.
	 * 
	 * @param configuration
	 *            - The input configuration containing the index selection to extract.
	 * @param varDefName
	 *            - Optional VaR definition name to be used during Rule Set processing - if empty will gather all
	 *            elements regardless of their association to the VaR Scenario being run.
	 * @return {@link List} &lt; {@link Index} &gt;
	 */
	public static List<Index> getIndexList(final Configuration configuration, final String varDefName) {
		List<Index> indices = new ArrayList<>();
		String ruleSetList = getFieldValueAsString(configuration, INDEX_RULE_SET);
		// A rule set selection takes priority; explicit INDEXES are read only when no rule set is
		// chosen.
		if (ruleSetList != null && !ruleSetList.isEmpty() && !ruleSetList.equals("null")) {
			String[] split = ruleSetList.split(",");
			for (String nextRs : split) {
				MarketElementRuleSet ruleSet = (MarketElementRuleSet) RuleSetManager.getInstance().getRuleSet(nextRs);
				// The VaR definition is set on the shared rule set instance from the manager, so
				// it stays set for later users of that rule set.
				if (!varDefName.isEmpty()) {
					ruleSet.setVaRDefinition(varDefName);
				}
				for (Element nextElement : ruleSet.getFilteredResults()) {
					indices.add((Index) nextElement);
				}
			}
		} else {
			String indexList = getFieldValueAsString(configuration, INDEXES);
			if (indexList != null && !indexList.isEmpty() && !indexList.equals("null")) {
				String[] split = indexList.split(",");
				for (String nextIndex : split) {
					try {
						// Indexes that cannot be found are skipped silently.
						indices.add(RiskConstants.getMarketObject().getIndex(nextIndex));
					} catch (Exception e) {
					}
				}
			}
		}
		return indices;
	}

	/**
	 * Same as {@link #getVolatilityList(Configuration, String)} with no VaR definition, so all elements of the rule
	 * sets are gathered.
	 * 
	 * @param configuration
	 *            - The input configuration containing the volatility selection to extract.
	 * @return {@link List} &lt; {@link Volatility} &gt;
	 */
	public static List<Volatility> getVolatilityList(final Configuration configuration) {
		return getVolatilityList(configuration, "");
	}

	/**
	 * Extracts a list of Volatilities which the user has selected via the user interface. There are two ways to select
	 * Volatilities, via input fields VOLATILITY_RULE_SET or VOLATILITIES. The VOLATILITY_RULE_SET triggers the logic
	 * which allows the retrieval of a consolidated list of Volatility objects, while selecting Volatilities using the
	 * VOLATILITIES input field only extracts those explicitly selected.
	 * 
	 * @param configuration
	 *            - The input configuration containing the Volatility selection to extract.
	 * @param varDefName
	 *            - Optional VaR definition name to be used during Rule Set processing - if empty will gather all
	 *            elements regardless of their association to the VaR Scenario being run.
	 * @return {@link List} &lt; {@link Volatility} &gt;
	 */
	public static List<Volatility> getVolatilityList(final Configuration configuration, final String varDefName) {
		List<Volatility> volatilities = new ArrayList<>();

		String ruleSetList = getFieldValueAsString(configuration, VOLATILITY_RULE_SET);
		if (ruleSetList != null && !ruleSetList.isEmpty() && !ruleSetList.equals("null")) {
			String[] split = ruleSetList.split(",");
			for (String nextRs : split) {
				MarketElementRuleSet ruleSet = (MarketElementRuleSet) RuleSetManager.getInstance().getRuleSet(nextRs);
				// As with indexes, this changes the shared rule set instance held by the manager.
				if (!varDefName.isEmpty()) {
					ruleSet.setVaRDefinition(varDefName);
				}
				for (Element nextElement : ruleSet.getFilteredResults()) {
					volatilities.add((Volatility) nextElement);
				}
			}
		} else {
			String volatilityList = getFieldValueAsString(configuration, VOLATILITIES);
			if (volatilityList != null && !volatilityList.isEmpty() && !volatilityList.equals("null")) {
				String[] split = volatilityList.split(",");
				for (String nextVol : split) {
					try {
						volatilities.add((Volatility) RiskConstants.getMarketObject().getVarianceData(nextVol));
					} catch (Exception e) {
					}
				}
			}
		}
		return volatilities;
	}

	/**
	 * Returns a list of Correlations selected in the Correlation input field.
	 * 
	 * @param configuration
	 *            - The input configuration containing the Correlation selection to extract.
	 * @return {@link List} &lt; {@link Correlation} &gt;
	 */
	public static List<Correlation> getCorrelationList(final Configuration configuration) {
		List<Correlation> correlations = new ArrayList<>();
		String correlationList = getFieldValueAsString(configuration, CORRELATIONS);
		// An empty field gives one lookup with an empty name.
		String[] split = correlationList.split(",");
		for (String nextCorr : split) {
			correlations.add((Correlation) RiskConstants.getMarketObject().getVarianceData(nextCorr));
		}
		return correlations;
	}

	/**
	 * Returns a list of {@link CalibrationItem} objects, which represent the calibration settings selected by the user.
	 * 
	 * @param configuration
	 *            - The input configuration containing the Calibration settings to extract.
	 * @return {@link List} &lt; {@link CalibrationItem} &gt;
	 */
	public static List<CalibrationItem> getCalibrationList(final Configuration configuration) {
		List<CalibrationItem> calibrationItems = new ArrayList<>();
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, CALIBRATION_CRITERIA);
		if (fieldValue == null || fieldValue.isEmpty()) {
			// No calibration options configured so return an empty list.
			return calibrationItems;
		}
		for (ConfigurationFieldValue nextValue : fieldValue) {
			// Only values with an empty name are calibration items; named values hold other
			// settings read by the pricing model methods.
			if (!nextValue.getName().isEmpty()) {
				continue;
			}
			List<ConfigurationValueItem> fieldItems = nextValue.getConfigurationValueItems();
			EnumToolset toolset = null;
			String queryLabel = "";
			int template = -1;
			int strikeMethod = -1;

			List<String> filterDetails = new ArrayList<>();
			for (ConfigurationValueItem nextItem : fieldItems) {
				try {
					String key = nextItem.getKey();
					if (key.equals("Details")) {
						String filterId = nextItem.getValue();
						filterDetails.add(filterId);
					} else if (key.equals("Toolset")) {
						toolset = EnumToolset.retrieve(Integer.parseInt(nextItem.getValue()));
					} else if (key.equals("Template")) {
						template = Integer.parseInt(nextItem.getValue());
					} else if (key.equals("StrikeMethod")) {
						strikeMethod = Integer.parseInt(nextItem.getValue());
					} else if (key.equals("Query")) {
						queryLabel = getConvertedValue(QUERY, "", nextItem.getValue());
					}
				} catch (Exception e) {
				}
			}
			// A toolset and template are required; without either the item is skipped. A missing
			// strike method defaults to BE.
			if (toolset == null || template == -1) {
				continue;
			}

			CalibrationItem calibrationItem = new CalibrationItem(queryLabel, toolset, template, strikeMethod == -1 ? EnumStrikeMethod.BE : EnumStrikeMethod.retrieve(strikeMethod));
			for (String nextDetail : filterDetails) {
				calibrationItem.addCalibrationDetail(nextDetail);
			}
			calibrationItems.add(calibrationItem);
		}
		return calibrationItems;
	}

	/**
	 * Returns the index hedges selected by the user in the Index Hedge input field, one per index id.
	 * <p>
	 * Note: several field values may refer to the same index, in which case their hedge instruments are all added to
	 * the same {@link IndexHedge}.
	 * 
	 * @param configuration
	 *            - The input configuration containing the Index Hedge field to be extracted.
	 * @return {@link Collection} &lt; {@link IndexHedge} &gt;
	 */
	public static Collection<IndexHedge> getIndexHedges(final Configuration configuration) {
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, INDEX_HEDGE);
		Map<Integer, IndexHedge> hedgeMap = new HashMap<>();
		if (fieldValue == null || fieldValue.isEmpty()) {
			// No index hedges configured so return an empty list.
			return hedgeMap.values();
		}
		for (ConfigurationFieldValue nextValue : fieldValue) {
			// The value name must be an integer index id, or this throws.
			int indexId = Integer.parseInt(nextValue.getName());
			int hedgeId = -1;
			List<Integer> elementIds = new ArrayList<>();
			List<ConfigurationValueItem> fieldItems = nextValue.getConfigurationValueItems();
			for (ConfigurationValueItem nextItem : fieldItems) {
				try {
					String key = nextItem.getKey();
					if (key.equals("HedgeId")) {
						hedgeId = Integer.parseInt(nextItem.getValue());
					} else if (key.equals("GptId")) {
						elementIds.add(Integer.parseInt(nextItem.getValue()));
					}
				} catch (Exception e) {
				}
			}
			if (hedgeId == -1 || elementIds.isEmpty()) {
				continue;
			}
			HedgeBase hedge = HedgeManager.getInstance().getHedgeInstrument(hedgeId);
			if (hedge == null) {
				continue;
			}
			// Values for the same index id are merged into one IndexHedge; the map gives one entry
			// per index.
			if (!hedgeMap.containsKey(indexId)) {
				hedgeMap.put(indexId, new IndexHedge(indexId, getConvertedValue(INDEXES, "", nextValue.getName())));
			}
			IndexHedge indexHedge = hedgeMap.get(indexId);
			indexHedge.addHedgeInstrument(new HedgeInstrument(hedge.asCustomHedge(), elementIds));
		}
		// The result is a HashMap values view, so the order of index hedges is not defined.
		return hedgeMap.values();
	}

	/**
	 * Returns the shock scenarios selected by the user for the Curve Shock Scenarios input. Note each entry in the list
	 * may bear one or more configurations depending on the shock scenario being created.
	 * 
	 * @param configuration
	 *            - The input configuration containing the Curve Shock Scenario selection to extract.
	 * @return {@link List} &lt; {@link ShockScenario} &gt;
	 */
	public static List<ShockScenario> getShockScenarios(final Configuration configuration) {
		return getShockScenarios(configuration, "");
	}

	/**
	 * Returns the shock scenarios selected by the user for the Curve Shock Scenarios input. Note each entry in the list
	 * may bear one or more configurations depending on the shock scenario being created.
	 * 
	 * @param configuration
	 *            - The input configuration containing the Curve Shock Scenario selection to extract.
	 * @param fieldName
	 *            - The name of the field.
	 * @return {@link List} &lt; {@link ShockScenario} &gt;
	 */
	public static List<ShockScenario> getShockScenarios(final Configuration configuration, final String fieldName) {
		List<ShockScenario> scenarios = new ArrayList<>();

		NewConfigurationField shockField = getConfigurationField(configuration, CURVE_SHOCKS, fieldName);
		if (shockField == null) {
			return scenarios;
		}
		List<ConfigurationFieldValue> fieldValue = shockField.getConfigurationValues();
		if (fieldValue == null || fieldValue.isEmpty()) {
			return scenarios;
		}
		for (ConfigurationFieldValue nextValue : fieldValue) {
			String perturbation = nextValue.getName();
			if (perturbation.equals("Base")) {
				// First add the base-case perturbation only one should exist for the configuration
				scenarios.add(new ShockScenario(null, null, false, perturbation));
			} else if (perturbation.startsWith("SAVED_SCENARIO")) {
				// We have a saved scenario shock
				String scenarioName = perturbation.replaceFirst("SAVED_SCENARIO\\|", "");
				List<ConfigurationValueItem> scenerioElements = nextValue.getConfigurationValueItems();
				int simId = -1, scenId = -1;
				for (ConfigurationValueItem scenarioItem : scenerioElements) {
					try {
						String key = scenarioItem.getKey();
						if (key.equals("SIM")) {
							simId = Integer.parseInt(scenarioItem.getValue());
						} else if (key.equals("SCENARIO")) {
							scenId = Integer.parseInt(scenarioItem.getValue());
						}
					} catch (Exception e) {
					}
				}
				ScenarioInfo scenarioInfo = RiskUtilities.getScenarioInfo(simId, scenId);
				// A saved scenario that cannot be found is dropped from the list.
				if (scenarioInfo != null) {
					if (scenarioName.isEmpty()) {
						scenarioName = scenarioInfo.getSimulationName() + "|" + scenarioInfo.getScenarioName();
					}
					scenarios.add(new ShockScenario(null, scenarioInfo, false, scenarioName));
				}
			} else {
				// We have a multi-perturbation shock scenario
				List<SavedConfiguration> subScenarios = new ArrayList<>();
				// We have shock config's to add together
				Collection<ConfigurationValueItem> perSubList = nextValue.getConfigurationValueItems();
				for (ConfigurationValueItem nextItem : perSubList) {
					try {
						int id = Integer.parseInt(nextItem.getValue());
						SavedConfiguration nextConfig = ShockCfgManager.getInstance().getConfiguration(id);
						if (nextConfig != null) {
							subScenarios.add(nextConfig);
						}
					} catch (Exception e) {
					}
				}
				// A perturbation whose shock configurations all fail to load is dropped.
				if (!subScenarios.isEmpty()) {
					scenarios.add(new ShockScenario(subScenarios, null, true, perturbation));
				}
			}
		}
		return scenarios;
	}

	/**
	 * Returns the shock scenario names selected by the user for the Curve Shock Scenarios input.
	 * 
	 * @param configuration
	 *            - The input configuration containing the Curve Shock Scenario names to extract.
	 * @return {@link List} &lt; {@link String} &gt;
	 */
	public static List<String> getShockScenariosNames(final Configuration configuration) {
		return getShockScenariosNames(configuration, "");
	}

	/**
	 * Returns the shock scenario names selected by the user for the Curve Shock Scenarios input.
	 * 
	 * @param configuration
	 *            - The input configuration containing the Curve Shock Scenario names to extract.
	 * @param fieldName
	 *            - The name of the field.
	 * @return {@link List} &lt; {@link String} &gt;
	 */
	public static List<String> getShockScenariosNames(final Configuration configuration, final String fieldName) {
		List<String> names = new ArrayList<>();

		NewConfigurationField shockField = getConfigurationField(configuration, CURVE_SHOCKS, fieldName);
		if (shockField == null) {
			return names;
		}
		List<ConfigurationFieldValue> fieldValue = shockField.getConfigurationValues();
		if (fieldValue == null || fieldValue.isEmpty()) {
			return names;
		}
		for (ConfigurationFieldValue nextValue : fieldValue) {
			String perturbation = nextValue.getName();
			if (perturbation.equals("Base")) {
				// First add the base-case perturbation only one should exist for the configuration
				names.add(perturbation);
			} else if (perturbation.startsWith("SAVED_SCENARIO")) {
				// We have a saved scenario shock
				String scenarioName = perturbation.replaceFirst("SAVED_SCENARIO\\|", "");
				if (!scenarioName.isEmpty()) {
					names.add(scenarioName);
				} else {
					List<ConfigurationValueItem> scenerioElements = nextValue.getConfigurationValueItems();
					int simId = -1, scenId = -1;
					for (ConfigurationValueItem scenarioItem : scenerioElements) {
						try {
							String key = scenarioItem.getKey();
							if (key.equals("SIM")) {
								simId = Integer.parseInt(scenarioItem.getValue());
							} else if (key.equals("SCENARIO")) {
								scenId = Integer.parseInt(scenarioItem.getValue());
							}
						} catch (Exception e) {
						}
					}
					ScenarioInfo scenarioInfo = RiskUtilities.getScenarioInfo(simId, scenId);
					if (scenarioInfo != null) {
						names.add(scenarioInfo.getSimulationName() + "|" + scenarioInfo.getScenarioName());
					}
				}
			} else {
				// We have a multi-perturbation shock scenario
				names.add(perturbation);
			}
		}
		return names;
	}

	/**
	 * Returns the curve shock scenario configurations attached to the input configuration.
	 * 
	 * @param configuration
	 *            - The input configuration containing the Curve Shock Scenario selection to extract.
	 * @return {@link List} &lt; {@link ShockConfiguration} &gt;
	 */
	public static List<ShockConfiguration> getShockConfigurations(final Configuration configuration) {
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, CURVE_SHOCKS);
		List<ShockConfiguration> configs = new ArrayList<>();
		for (ConfigurationFieldValue nextValue : fieldValue) {
			List<ConfigurationValueItem> fieldItems = nextValue.getConfigurationValueItems();
			for (ConfigurationValueItem nextItem : fieldItems) {
				int configId = Integer.parseInt(nextItem.getValue());
				// Every item must hold an id known to ShockCfgManager, unlike getShockScenarios
				// which skips unknown ids; a missing id throws here.
				configs.add((ShockConfiguration) ShockCfgManager.getInstance().getConfiguration(configId).getConfiguration());
			}
		}
		return configs;
	}

	/**
	 * Returns the scenario selected using the {@link ConfigurationFieldType#SCEN_TEMPLATE} field type, if none is set
	 * or it cannot be retrieved then a new scenario is created using the passed in name.
	 * 
	 * @param configuration
	 *            - The input configuration containing the scenario to extract.
	 * @param defaultName
	 *            - The name to give to the scenario, unless empty.
	 * @return {@link Scenario}
	 */
	public static Scenario getScenario(final Configuration configuration, final String defaultName) {
		try {
			List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, SCEN_TEMPLATE);
			if (fieldValue != null && !fieldValue.isEmpty()) {
				ConfigurationFieldValue templateValue = fieldValue.get(0);
				// The value name holds the simulation id and its first item the scenario id.
				int simId = Integer.parseInt(templateValue.getName());
				int scenId = Integer.parseInt(templateValue.getConfigurationValueItems().get(0).getValue());
				Simulation simulation = RiskConstants.getSimulation().retrieveSimulation(simId);
				Scenario scenario = simulation.getScenario(scenId);
				// The retrieved scenario is renamed in place when a name is given.
				if (!defaultName.isEmpty()) {
					scenario.setName(defaultName);
				}
				return scenario;
			}
		} catch (Exception e) {
		}
		// Any failure to find the template falls back to a new scenario with the given name.
		return RiskConstants.getSimulation().createScenario(defaultName);
	}

	/**
	 * Returns the name of the simulation and scenario saved against the passed in configuration.
	 * 
	 * @param configuration
	 *            - The input configuration containing the scenario template to extract.
	 * @return {@link String} - "simulation|scenario", or an empty string if not available.
	 */
	public static String getSimDefName(final Configuration configuration) {
		try {
			List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, SCEN_TEMPLATE);
			if (fieldValue == null || fieldValue.isEmpty()) {
				return "";
			}
			ConfigurationFieldValue templateValue = fieldValue.get(0);
			int simId = Integer.parseInt(templateValue.getName());
			int scenId = Integer.parseInt(templateValue.getConfigurationValueItems().get(0).getValue());
			Simulation simulation = RiskConstants.getSimulation().retrieveSimulation(simId);
			Scenario scenario = simulation.getScenario(scenId);
			return simulation.getName() + "|" + scenario.getName();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Creates a sorted {@link List} of {@link TimeSeriesInfo} objects from the {@link TimeSeriesAnalyzer} ids specified
	 * within the Historical Periods field. Analyzers which cannot be found are skipped.
	 * 
	 * @param configuration
	 *            - The input configuration containing the historical periods to extract.
	 * @return {@link List} &lt; {@link TimeSeriesInfo} &gt;
	 */
	public static List<TimeSeriesInfo> extractHistPeriods(final Configuration configuration) {
		String tsaCollection = getFieldValueAsString(configuration, HIST_PERIODS, false);
		if (StringUtilities.isNullOrEmpty(tsaCollection)) {
			return new ArrayList<>();
		}
		List<TimeSeriesInfo> timeSeries = new ArrayList<>();
		TimeSeriesAnalyzers tsas = RiskConstants.getMarket().getTimeSeriesAnalyzers();
		String[] tsaIds = tsaCollection.split(",");
		for (String nextAnalyzer : tsaIds) {
			try {
				TimeSeriesAnalyzer analyzer = tsas.findAnalyzer(Integer.parseInt(nextAnalyzer));
				TimeSeries series = analyzer.getTimeSeries();
				timeSeries.add(new TimeSeriesInfo(analyzer, series));
			} catch (Exception e) {
				System.out.println("Error with TSA: " + nextAnalyzer);
				e.printStackTrace();
			}
		}
		// Analyzers that fail are logged and skipped before sorting.
		Collections.sort(timeSeries);
		return timeSeries;
	}

	/**
	 * Adds the group by summary group values of the passed in transactions to the metricsTable object. The passed in
	 * transaction column of the metrics table is used to join the group values.
	 * 
	 * @param configuration
	 * @param transactions
	 * @param metricsTable
	 * @param tranColumn
	 */
	public static void addGroupByColumns(final Configuration configuration, final Transactions transactions, final TableAdapter metricsTable, final int tranColumn) {
		String hierarchies = getFieldValueAsString(configuration, ConfigurationFieldType.GROUPING_HIERARCHY);
		List<SummaryGroupBase> summaryGroups = new ArrayList<>();
		List<EnumTransactionFieldId> tranGroupBys = new ArrayList<>();

		List<String> tranInfoGroups = new ArrayList<>();

		// An empty hierarchy gives one lookup with an empty name, which adds nothing if no such
		// group exists.
		String[] split = hierarchies.split(",");
		for (String nextValue : split) {
			SummaryGroupBase summaryGroup = SummaryGroupManager.getInstance().getSummaryGroup(nextValue);
			if (summaryGroup != null) {
				summaryGroups.add(summaryGroup);
				if (summaryGroup.isTranInfoField()) {
					tranInfoGroups.add(summaryGroup.getTranFieldName());
				} else {
					tranGroupBys.add(summaryGroup.getTranFieldId());
				}
			}
		}

		// Get all the specified columns
		TableAdapter tranInfoTable = new TableAdapter(transactions.asTable(tranGroupBys.toArray(new EnumTransactionFieldId[0])));
		// The tran info columns are appended after the requested columns, so writing starts at
		// this index.
		int tranInfoStartCol = tranInfoTable.getColumnCount();

		// Add the tran info columns
		for (String nextGroup : tranInfoGroups) {
			tranInfoTable.addColumn(nextGroup, EnumColType.String);
		}
		if (!tranInfoGroups.isEmpty()) {
			Iterator<Transaction> itr = transactions.iterator();
			while (itr.hasNext()) {
				Transaction nextTran = itr.next();
				int col = tranInfoStartCol;
				// Column 0 holds the deal tracking id and is used to find each transaction's row.
				int row = tranInfoTable.find(0, nextTran.getDealTrackingId(), 0);

				for (String nextGroup : tranInfoGroups) {
					try {
						tranInfoTable.setString(col++, row, nextTran.getField(nextGroup).getValueAsString());
					} catch (Exception e) {
						// A failing field read writes "N/A" but still advances the column, so
						// later groups stay aligned.
						tranInfoTable.setString(col++, row, "N/A");
					}
				}
			}
		}

		// These are the user requested summary groups to join by
		int i = 0;
		String groupNames = "";
		for (SummaryGroupBase nextGroup : summaryGroups) {
			if (nextGroup.isTranInfoField()) {
				// Tran info columns are renamed to groupN in place; other groups get a new string
				// column derived from the transaction field.
				tranInfoTable.setColumnName(tranInfoTable.getColumnIndex(nextGroup.getTranFieldName()), "group" + i);
			} else {
				if (nextGroup.getRefTable() != null) {
					int outputCol = tranInfoTable.addColumn("group" + i, EnumColType.String);
					tranInfoTable.fillColumn(tranInfoTable.getColumnIndex(nextGroup.getTranFieldName()), outputCol, nextGroup.getRefTable());
				} else {
					int outputCol = tranInfoTable.addColumn("group" + i, EnumColType.String);
					tranInfoTable.convertIntColumnToString(tranInfoTable.getColumnIndex(nextGroup.getTranFieldName()), outputCol);
				}
			}
			metricsTable.addColumn("group" + i, EnumColType.String);
			groupNames += "group" + i + ",";
			i++;
		}
		// The trailing comma is removed; with no summary groups groupNames is empty and substring
		// throws StringIndexOutOfBoundsException.
		groupNames = groupNames.substring(0, groupNames.length() - 1);
		// The metrics table's transaction column is joined to column 0 of the group table, copying
		// groupN columns by matching name.
		RiskConstants.getTable().createJoinSpecification(metricsTable.getColumnName(tranColumn), tranInfoTable.getColumnName(0))
				.fill(metricsTable.getTable(), groupNames, tranInfoTable.getTable(), groupNames);
	}

	/**
	 * Extracts the counterparty correlation settings, either a single correlation value or a matrix of correlations
	 * between legal entities.
	 * 
	 * @param configuration
	 * @return CounterpartyCorrelation
	 */
	public static CounterpartyCorrelation extractCounterpartyCorrelations(final Configuration configuration) {
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, COUNTERPARTY_CORRELATIONS);
		ConfigurationFieldValue correl = fieldValue.get(0);
		// A "Single Value" first entry gives one correlation for all pairs.
		if (correl.getName().equals("Single Value")) {
			return new CounterpartyCorrelation(RiskConstants.parseDouble(correl.getConfigurationValueItems().get(0).getValue()));
		}
		List<CounterpartyInfo> counterparties = new ArrayList<>();
		// An empty name or "Matrix" in the first entry gives an empty matrix.
		if (correl.getName().isEmpty() || correl.getName().equals("Matrix")) {
			return new CounterpartyCorrelation(counterparties);
		}
		for (ConfigurationFieldValue nextValue : fieldValue) {
			// Otherwise every value name is a legal entity id and each item key is the other
			// entity id, with the correlation as its value.
			int lentityId = Integer.parseInt(nextValue.getName());
			String lentityName = RiskConstants.getStaticData().getName(EnumReferenceTable.Lentity, lentityId);
			List<CorrelationInfo> correlationInfos = new ArrayList<>();
			for (ConfigurationValueItem nextItem : nextValue.getConfigurationValueItems()) {
				int lentityId2 = Integer.parseInt(nextItem.getKey());
				String lentityName2 = RiskConstants.getStaticData().getName(EnumReferenceTable.Lentity, lentityId2);
				correlationInfos.add(new CorrelationInfo(RiskConstants.parseDouble(nextItem.getValue()), lentityId2, lentityName2));
			}
			counterparties.add(new CounterpartyInfo(correlationInfos, lentityId, lentityName));
		}
		return new CounterpartyCorrelation(counterparties);
	}

	/**
	 * Extracts the ratings shock settings: the rating info, followed by its default probabilities, spreads and legal
	 * entity ratings.
	 * 
	 * @param configuration
	 * @return RatingsShocks - The settings, or <i>null</i> if the field is not set.
	 */
	public static RatingsShocks extractRatingsShocks(final Configuration configuration) {
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, DEFAULT_PROBABILITIES);
		if (fieldValue == null || fieldValue.isEmpty()) {
			return null;
		}
		RatingsShockInfo ratingsShockInfo = null;
		for (ConfigurationFieldValue nextValue : fieldValue) {
			if (nextValue == null || !nextValue.isSetConfigurationValueItems()) {
				continue;
			}
			String ratingReference = nextValue.getName();
			if (ratingReference.equals("Rating Info")) {
				// "Rating Info" must come before the other entries; otherwise ratingsShockInfo is
				// still null and the later branches throw.
				int id = Integer.parseInt(nextValue.getConfigurationValueItems().get(0).getValue());
				ratingsShockInfo = RiskUtilities.getRatingsShockInfo(id);
			} else if (ratingReference.equals("Default Probabilities")) {
				List<DefaultProbabilityInfo> ratingValues = ratingsShockInfo.getDefaultProbabilityInfo();
				for (ConfigurationValueItem nextItem : nextValue.getConfigurationValueItems()) {
					// Empty default probabilities are skipped so the values loaded with the rating
					// info stay in place.
					if (nextItem.getValue().isEmpty()) {
						continue;
					}
					int ratingID = Integer.parseInt(nextItem.getKey());
					for (DefaultProbabilityInfo probabilityInfo : ratingValues) {
						// Only the first matching rating id is updated; ids not in the loaded info
						// are ignored.
						if (probabilityInfo.getRatingID() == ratingID) {
							probabilityInfo.setDefaultProbability(RiskConstants.parseDouble(nextItem.getValue()));
							break;
						}
					}
				}
			} else if (ratingReference.equals("Spreads")) {
				List<DefaultProbabilityInfo> ratingValues = ratingsShockInfo.getDefaultProbabilityInfo();
				for (ConfigurationValueItem nextItem : nextValue.getConfigurationValueItems()) {
					int ratingID = Integer.parseInt(nextItem.getKey());
					for (DefaultProbabilityInfo probabilityInfo : ratingValues) {
						if (probabilityInfo.getRatingID() == ratingID) {
							probabilityInfo.setSpread(RiskConstants.parseDouble(nextItem.getValue()));
							break;
						}
					}
				}
			} else if (ratingReference.equals("Lentity Ratings")) {
				List<LentityRatingInfo> lentityRatings = ratingsShockInfo.getLentityRatingInfo();
				for (ConfigurationValueItem nextItem : nextValue.getConfigurationValueItems()) {
					int lentityId = Integer.parseInt(nextItem.getKey());
					int ratingId = Integer.parseInt(nextItem.getValue());
					lentityRatings.add(new LentityRatingInfo(lentityId, "", ratingId, ""));
				}
			}
		}
		return new RatingsShocks(ratingsShockInfo);
	}

	/**
	 * Returns the override pricing model information to be used in the 'calibration' of transactions.
	 * 
	 * @param configuration
	 * @return PricingModelInfo
	 */
	public static PricingModelInfo extractOverridePricingModelInfo(final Configuration configuration) {
		PricingModelInfo pricingModelInfo = null;

		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, CALIBRATION_CRITERIA);
		if (fieldValue == null || fieldValue.isEmpty()) {
			return pricingModelInfo;
		}
		for (ConfigurationFieldValue nextValue : fieldValue) {
			if (nextValue.getName().equals("Override Pricing Model")) {
				for (ConfigurationValueItem nextItem : nextValue.getConfigurationValueItems()) {
					if (nextItem.getKey().equals("Pricing Model")) {
						try {
							// An id that does not parse leaves the model null, and the loop stops
							// at the first "Pricing Model" item either way.
							pricingModelInfo = new PricingModelInfo(Integer.parseInt(nextItem.getValue()));
						} catch (Exception e) {
						}
						break;
					}
				}
			}
		}
		return pricingModelInfo;
	}

	/**
	 * Returns pricing model information to be used in the 'calibration' of transactions.
	 * 
	 * @param configuration
	 * @return PricingModelInfo
	 */
	public static PricingModelInfo extractPricingModelInfo(final Configuration configuration) {
		PricingModelInfo pricingModelInfo = null;

		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, CALIBRATION_CRITERIA);
		if (fieldValue == null || fieldValue.isEmpty()) {
			return pricingModelInfo;
		}
		for (ConfigurationFieldValue nextValue : fieldValue) {
			String fieldName = nextValue.getName();
			if (fieldName.equals("Pricing Model Info")) {
				for (ConfigurationValueItem nextItem : nextValue.getConfigurationValueItems()) {
					if (nextItem.getKey().equals("Pricing Model")) {
						try {
							pricingModelInfo = new PricingModelInfo(Integer.parseInt(nextItem.getValue()));
						} catch (Exception e) {
						}
						break;
					}
				}
			} else if (fieldName.equals("Initial Guess Option")) {
				EnumInitializeOption initializeOption = null;
				for (ConfigurationValueItem nextItem : nextValue.getConfigurationValueItems()) {
					try {
						if (!nextItem.getKey().equals("Initial Guess")) {
							continue;
						}
						initializeOption = EnumInitializeOption.retrieve(Integer.parseInt(nextItem.getValue()));
					} catch (Exception e) {
						continue;
					}
					break;
				}
				// Settings for initial guess and parameter details apply only if the pricing model
				// info value came earlier in the list.
				if (pricingModelInfo != null && initializeOption != null) {
					pricingModelInfo.setInitializeOption(initializeOption);
				}
			} else if (fieldName.equals("Pricing Model Details")) {
				String name = "", label = "";
				double minVal = 0.0, maxVal = 0.0;
				Double initVal = null;
				for (ConfigurationValueItem nextItem : nextValue.getConfigurationValueItems()) {
					try {
						String key = nextItem.getKey();
						if (key.equals("Param (Name)")) {
							name = nextItem.getValue();
						} else if (key.equals("Param (Label)")) {
							label = nextItem.getValue();
						} else if (key.equals("Param (Min)")) {
							minVal = RiskConstants.parseDouble(nextItem.getValue());
						} else if (key.equals("Param (Max)")) {
							maxVal = RiskConstants.parseDouble(nextItem.getValue());
						} else if (key.equals("Param (Init)")) {
							initVal = RiskConstants.parseDouble(nextItem.getValue());
						}
					} catch (Exception e) {
					}
				}
				if (pricingModelInfo != null) {
					pricingModelInfo.addPricingModelDetails(name, label, minVal, maxVal, initVal);
				}
			}
		}
		return pricingModelInfo;
	}

	/**
	 * Returns volatility calibration info.
	 * 
	 * @param configuration
	 * @return VolatilityCalibrationInfo - The info, or <i>null</i> if any of the required ids is missing.
	 */
	public static VolatilityCalibrationInfo extractVolatilityCalibrationInfo(final Configuration configuration) {
		VolatilityCalibrationInfo calibrationInfo = null;

		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, VOLATILITY_CALIBRATION_INFO);
		if (fieldValue == null || fieldValue.isEmpty()) {
			return calibrationInfo;
		}

		ConfigurationFieldValue calibrationValue = fieldValue.get(0);
		int queryId = -1, volFlatId = -1, volFwdId = -1, modelFwdId = -1, modelFlatId = -1, tempId = -1;

		for (ConfigurationValueItem nextValue : calibrationValue.getConfigurationValueItems()) {
			try {
				String key = nextValue.getKey();
				if (key.equals("Query")) {
					queryId = Integer.parseInt(nextValue.getValue());
				} else if (key.equals("Template")) {
					tempId = Integer.parseInt(nextValue.getValue());
				} else if (key.equals("Vol Flat")) {
					volFlatId = Integer.parseInt(nextValue.getValue());
				} else if (key.equals("Vol Fwd")) {
					volFwdId = Integer.parseInt(nextValue.getValue());
				} else if (key.equals("Model Flat")) {
					modelFlatId = Integer.parseInt(nextValue.getValue());
				} else if (key.equals("Model Fwd")) {
					modelFwdId = Integer.parseInt(nextValue.getValue());
				}
			} catch (Exception e) {
			}
		}
		// All six ids are required; any missing or unparseable one gives null.
		if (queryId == -1 || tempId == -1 || volFlatId == -1 || volFwdId == -1 || modelFlatId == -1 || modelFwdId == -1) {
			return calibrationInfo;
		}
		return RiskUtilities.createVolatilityCalibrationInfo(queryId, tempId, volFlatId, modelFlatId, volFwdId, modelFwdId);
	}

	/**
	 * Returns the selected closing dataset type to be used during the market cache load, or <i>null</i> if the
	 * selected id is negative.
	 * 
	 * @param configuration
	 * @return ClosingDatasetType
	 */
	public static ClosingDatasetType getClosingDataset(final Configuration configuration) {
		int mdid = getFieldValueAsInteger(configuration, ConfigurationFieldType.MARKET_DATA_TYPE);
		// A negative id means no closing dataset; a missing field throws NumberFormatException.
		if (mdid < 0) {
			return null;
		}
		return (ClosingDatasetType) (Object) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.ClosingDatasetType, mdid);
	}

	/**
	 * Returns a list of gridpoint setting modifications, each using a separate tab to be applied against a specific
	 * list of elements.
	 * 
	 * @param configuration
	 * @return {@link List} &lt; {@link GptSettingMods} &gt;
	 */
	public static List<GptSettingMods> extractGridPointSettings(final Configuration configuration) {
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, ConfigurationFieldType.GRIDPOINT_SETTINGS);
		List<GptSettingMods> settings = new ArrayList<>();

		for (ConfigurationFieldValue nextValue : fieldValue) {
			String tabName = nextValue.getName();
			Configuration fakeConfig = new Configuration();
			for (ConfigurationValueItem nextItem : nextValue.getConfigurationValueItems()) {

				String key = nextItem.getKey();
				ConfigurationFieldType type;
				String field;
				// A key "TYPE|name" addresses a named field; a plain key is a field type with no
				// name. Unknown types throw IllegalArgumentException.
				if (key.contains("|")) {
					String[] split = key.split("\\|");
					type = ConfigurationFieldType.valueOf(split[0]);
					field = split[1];
				} else {
					type = ConfigurationFieldType.valueOf(key);
					field = "";
				}

				List<ConfigurationFieldValue> configurationValues = new ArrayList<>();
				List<ConfigurationValueItem> values = new ArrayList<>();
				values.add(new ConfigurationValueItem("", nextItem.getValue()));
				configurationValues.add(new ConfigurationFieldValue(values, ""));
				// Each setting goes into a throwaway Configuration so the usual getters can read
				// the tab's values.
				setFieldValue(fakeConfig, type, field, "", configurationValues);
			}
			settings.add(new GptSettingMods(tabName, fakeConfig));
		}
		return settings;
	}

	/**
	 * Returns a list of pairs of integers, each holding a left and right hand side id.
	 * 
	 * @param configuration
	 * @param fieldType
	 * @return {@link List} &lt; Integer[] &gt;
	 */
	public static List<Integer[]> extractComparisonPairs(final Configuration configuration, final ConfigurationFieldType fieldType) {
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, fieldType);
		List<Integer[]> comparisons = new ArrayList<>();

		for (ConfigurationFieldValue nextValue : fieldValue) {
			int leftId = -1;
			int rightId = -1;
			for (ConfigurationValueItem nextItem : nextValue.getConfigurationValueItems()) {
				String key = nextItem.getKey();
				if (key.equals("left")) {
					leftId = Integer.parseInt(nextItem.getValue());
				} else if (key.equals("right")) {
					rightId = Integer.parseInt(nextItem.getValue());
				}
			}
			// A missing left or right id stays -1 in the pair.
			comparisons.add(new Integer[] { leftId, rightId });
		}
		return comparisons;
	}

	/**
	 * Returns the directory path field value transformed with the replacement of any macro variables.
	 * 
	 * @param configuration
	 * @param fieldName
	 *            - The name of the field.
	 * @return String
	 */
	public static String getDirectoryPath(final Configuration configuration, final String fieldName) {
		String path = getFieldValueAsString(configuration, ConfigurationFieldType.DIRECTORY_PATH, fieldName);
		return RiskUtilities.replaceVariablesInPath(path);
	}

	/**
	 * Returns a {@link ValidationSettings} object which holds the configuration used when validating risk calculations.
	 * 
	 * @param configuration
	 * @return ValidationSettings - The settings, or <i>null</i> if validation is not enabled.
	 */
	public static ValidationSettings extractValidationSettings(final Configuration configuration) {
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, ConfigurationFieldType.VALIDATION_SETTINGS);
		if (fieldValue == null || fieldValue.isEmpty()) {
			return null;
		}
		for (ConfigurationFieldValue nextValue : fieldValue) {
			String enabled = nextValue.getName();
			if (enabled.equals("true")) {
				ValidationSettings settings = new ValidationSettings();
				for (ConfigurationValueItem nextItem : nextValue.getConfigurationValueItems()) {
					String key = nextItem.getKey();
					if (key.equals("Save Area")) {
						settings.setEntireArea(nextItem.getValue().equals("1"));
					} else if (key.equals("Alpha Step Size")) {
						settings.setAlphaStepSize(RiskConstants.parseDouble(nextItem.getValue()));
					} else if (key.equals("Alpha Num Steps")) {
						settings.setNumAlphaSteps(Integer.parseInt(nextItem.getValue()));
					} else if (key.equals("Sigma Step Size")) {
						settings.setSigmaStepSize(RiskConstants.parseDouble(nextItem.getValue()));
					} else if (key.equals("Sigma Num Steps")) {
						settings.setNumSigmaSteps(Integer.parseInt(nextItem.getValue()));
					} else if (key.equals("Output Filename")) {
						settings.setOutputFilename(nextItem.getValue());
					}
				}
				return settings;
			}
		}
		return null;
	}

	/**
	 * Returns an integer array of method ids.
	 * <p>
	 * If the user has selected Bilateral, then a length two array of the survival &amp; recovery method ids is
	 * returned, else a zero length array is returned.
	 * 
	 * @param configuration
	 * @return int[]
	 */
	public static int[] extractCalcMethod(final Configuration configuration) {
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, ConfigurationFieldType.CALC_DIRECTION_METHOD);
		Boolean bilateral = false;
		int survival = -1;
		int recovery = -1;
		try {
			for (ConfigurationValueItem nextItem : fieldValue.get(0).getConfigurationValueItems()) {
				if (nextItem.getKey().equals("Bilateral")) {
					bilateral = Boolean.parseBoolean(nextItem.getValue());
				} else if (nextItem.getKey().equals("Survival")) {
					// The Survival item fills the first element and the Recovery item the second.
					survival = Integer.parseInt(nextItem.getValue());
				} else if (nextItem.getKey().equals("Recovery")) {
					recovery = Integer.parseInt(nextItem.getValue());
				}
			}
		} catch (Exception e) {
		}
		// Any parse failure leaves bilateral as read so far; when false an empty array is
		// returned.
		return bilateral ? new int[] { survival, recovery } : new int[] {};
	}

	/**
	 * Returns an array whose first element indicates if annex is selected. If it is, the array has length 2 and holds
	 * the converted credit mapping of the survival value; otherwise it has length 3 and holds the Survival and Recovery
	 * Credit Rating Sources.
	 * 
	 * @param configuration
	 * @return Object[]
	 */
	public static Object[] extractCreditAnnex(final Configuration configuration) {
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, ConfigurationFieldType.CREDIT_MAPPING);
		Boolean annex = false;
		String survive = "";
		String recoverySource = "";
		try {
			for (ConfigurationValueItem nextItem : fieldValue.get(0).getConfigurationValueItems()) {
				if (nextItem.getKey().equals("Annex")) {
					annex = Boolean.parseBoolean(nextItem.getValue());
				} else if (nextItem.getKey().equals("Survival")) {
					survive = nextItem.getValue();
				} else if (nextItem.getKey().equals("Recovery")) {
					recoverySource = nextItem.getValue();
				}
			}
		} catch (Exception e) {
		}
		if (annex) {
			// With annex the Survival value is converted through the credit mapping list;
			// otherwise both values are converted as credit rating sources.
			return new Object[] { Boolean.valueOf(true), getConvertedValue(CREDIT_MAPPING, survive) };
		}
		return new Object[] { Boolean.valueOf(false), getConvertedValue(CREDIT_RATING_SOURCE, survive), getConvertedValue(CREDIT_RATING_SOURCE, recoverySource) };
	}

	/**
	 * Returns the VaR time period settings. The first element is the {@link EnumVaRTimePeriods} value. For
	 * {@link EnumVaRTimePeriods#VAR_TO_EXPIRY} it is followed by the {@link EnumVolatilityCalcMethod} and a Boolean
	 * flag; otherwise it is followed by the time period as a string.
	 * 
	 * @param configuration
	 * @return Object[] - The settings, or <i>null</i> if they cannot be extracted.
	 */
	public static Object[] extractVaRTimePeriod(final Configuration configuration) {
		try {
			List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, ConfigurationFieldType.VAR_TIME_PERIOD);
			List<ConfigurationValueItem> values = fieldValue.get(0).getConfigurationValueItems();
			EnumVaRTimePeriods timePeriodAsEnum = EnumVaRTimePeriods.retrieve(Integer.parseInt(values.get(0).getValue()));
			if (timePeriodAsEnum.equals(EnumVaRTimePeriods.VAR_TO_EXPIRY)) {
				EnumVolatilityCalcMethod calcType = EnumVolatilityCalcMethod.retrieve(Integer.parseInt(values.get(1).getValue()));
				// Expiry settings need three items; other periods need two. A missing item is
				// caught and yields null.
				return new Object[] { timePeriodAsEnum, calcType, Boolean.parseBoolean(values.get(2).getValue()) };
			}
			return new Object[] { timePeriodAsEnum, values.get(1).getValue() };
		} catch (Exception e) {
			RiskConstants.logMessage(null, "Unable to Extract 'VaR Time Period' Settings... " + e.getMessage(), EnumLogLevel.WARN);
		}
		return null;
	}

	/**
	 * Returns the Exposure Metrics selected in the Exposure Metric input field.
	 * 
	 * @param configuration
	 * @return List
	 */
	public static List<ExposureMetricBase> extractExposureMetrics(final Configuration configuration) {
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, ConfigurationFieldType.EXPOSURE_METRIC);
		List<ExposureMetricBase> metrics = new ArrayList<>();
		for (ConfigurationFieldValue nextValue : fieldValue) {
			List<ConfigurationValueItem> fieldItems = nextValue.getConfigurationValueItems();
			// Each value's first item must hold an integer metric id; an unknown id adds whatever
			// the manager returns.
			int metricId = Integer.parseInt(fieldItems.get(0).getValue());
			metrics.add(ExposureMetricManager.getInstance().getExposureMetric(metricId));
		}
		return metrics;
	}

	/**
	 * Extracts a map of Lentity key + number of levels to shock lookups.
	 * 
	 * @param configuration
	 * @return Map
	 */
	public static Map<Integer, Integer> extractCreditRatingShocks(final Configuration configuration) {
		List<ConfigurationFieldValue> fieldValue = getConfigurationFieldValues(configuration, ConfigurationFieldType.CREDIT_SHOCKS);
		Map<Integer, Integer> creditRatings = new HashMap<>();
		for (ConfigurationFieldValue nextValue : fieldValue) {
			int levels = -1;
			List<Integer> lentityIds = new ArrayList<>();
			for (ConfigurationValueItem nextItem : nextValue.getConfigurationValueItems()) {
				if (nextItem.getKey().equals("Lentity")) {
					lentityIds.add(Integer.parseInt(nextItem.getValue()));
				} else if (nextItem.getKey().equals("Levels")) {
					levels = Integer.parseInt(nextItem.getValue());
				}
			}
			for (Integer nextId : lentityIds) {
				// Entities listed again in a later value take that value's levels; a value with no
				// Levels item maps its entities to -1.
				creditRatings.put(nextId, levels);
			}
		}
		return creditRatings;
	}

	/**
	 * Returns the reporting dates of the configuration. If calculation beyond deal maturity is disabled, the reporting
	 * dates are limited to one month after the latest leg 0 maturity date of the selected transactions.
	 * 
	 * @param configuration
	 * @param logger
	 * @return ReportingDates
	 */
	public static ReportingDates getReportingDates(final Configuration configuration, final Logger logger) {
		// This user defined checkbox name must match the stored field name exactly.
		boolean checkMaturity = CfgUtilities.getFieldValueAsBoolean(configuration, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "No Calculation Beyond Deal Maturity");
		if (checkMaturity) {
			Transactions ttrans = null;
			if (CfgUtilities.hasTransactions(configuration)) {
				ttrans = CfgUtilities.getTransactions(configuration);
			} else {
				ttrans = RiskConstants.getTrading().retrieveTransactions(CfgUtilities.getQuery(configuration));
			}
			Date maturity = null;
			for (Transaction nextTran : ttrans) {
				try {
					Date matDate = nextTran.getLeg(0).getValueAsDate(EnumLegFieldId.MaturityDate);
					// Each maturity is extended by one month and the latest such date is kept.
					Date maxDate = RiskUtilities.createSymbolicDate("1m", matDate);
					if (maturity == null || maturity.before(maxDate)) {
						maturity = maxDate;
					}
				} catch (Exception e) {
					RiskConstants.logMessage(logger, "Unable to Extract Maturity Date from Transaction: " + nextTran.getDealTrackingId() + " -- " + e.getLocalizedMessage(), EnumLogLevel.WARN);
				}
			}
			// The transactions are disposed here, including those built from the stored byte
			// array.
			ttrans.dispose();
			return new ReportingDates(configuration, maturity);
		}
		return new ReportingDates(configuration);
	}
}
