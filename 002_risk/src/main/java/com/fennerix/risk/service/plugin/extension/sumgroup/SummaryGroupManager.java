/*
 * Keeps the registry of summary groups, keyed by label in the inherited extensions map. Built-in
 * enum groups and stored custom groups are loaded at initialization. It adds, renames and removes
 * custom groups, and writes each change to the summary-group directory as XML. It refreshes the
 * grouping-hierarchy cache after each persisted change. Imported groups are registered with
 * temporary negative ids and are written to disk only when a saved configuration refers to them,
 * at which point the configuration is rewritten to point at the real file id.
 */
package com.fennerix.risk.service.plugin.extension.sumgroup;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.risk.common.enums.EnumSummaryGroup;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.SummaryGroup;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.CustomSummaryGroup;
import com.fennerix.risk.service.ExportableSummaryGroup;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.cache.CacheManager;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.service.plugin.Extensible;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;
import com.fennerix.risk.util.RiskUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SummaryGroupManager extends ExtensionManager {
	private static final Logger LOGGER = Logger.getLogger(SummaryGroupManager.class.getName());

	/**
	 * Single shared instance. The constructor is still public, but the custom-group map is static
	 * and is shared by every instance.
	 */
	private static final SummaryGroupManager sumGroupManager = new SummaryGroupManager();

	/**
	 * Custom groups by label, sorted because it is a TreeMap. It stays null until initialize runs.
	 */
	private static Map<String, CustomSummaryGroup> customGroups;

	public static SummaryGroupManager getInstance() {
		return sumGroupManager;
	}

	public SummaryGroupManager() {
		super(null, ExportableSummaryGroup.class, DirectoryPath.SUMMARY_GROUPS);
	}

	@Override
	public void addApplicableFieldTypes() {
		addExportableField(this, ConfigurationFieldType.GROUPING_HIERARCHY);
	}

	@Override
	public boolean addExtension(Object exportable) {
		// Imported groups get a negative temporary id and are not written to a file here. That
		// happens later in saveExtensionConfigs.
		SummaryGroupBase customGroup = new SummaryGroupBase((ExportableSummaryGroup) exportable);
		return addCustomSummaryGroup(customGroup.asCustomSummaryGroup(), false);
	}
	
	@Override
	public void saveExtensionConfigs(SavedConfiguration cfg) {
		// For each grouping field whose first item holds a negative id, save the imported group it
		// points to once. The first item is then rewritten to the real file id, and replacementMap
		// makes a group used by several fields save only once. A field that fails is logged and
		// skipped, and the remaining fields are still processed.
		try {
			List<ConfigurationFieldValue> groupingFields = CfgUtilities.getConfigurationFieldValues(cfg.getConfiguration(), ConfigurationFieldType.GROUPING_HIERARCHY);
			if (groupingFields == null || groupingFields.isEmpty()) {
				return;
			}
			for (ConfigurationFieldValue value : groupingFields) {
				try {
					List<ConfigurationValueItem> items = value.getConfigurationValueItems();
					if (items.isEmpty()) {
						continue;
					}
					Integer id = Integer.parseInt(items.get(0).getValue());
					if (id >= 0) {
						continue;
					}
					if (!replacementMap.containsKey(id)) {
						SummaryGroupBase customGroup = (SummaryGroupBase) getExtension(id);
						// Renaming a group to its own label removes and re-adds it, which writes
						// its file and gives it a real file id.
						boolean updated = updateCustomSummaryGroup(customGroup.getLabel(), customGroup.getLabel(), customGroup.getTranFieldId(), customGroup.getRefTable(), customGroup.getTranFieldName());
						if (updated) {
							replacementMap.put(id, getExtension(customGroup.getLabel()).getFileId());
						}
					}
					items.get(0).setValue(String.valueOf(replacementMap.get(id)));
				} catch (NumberFormatException e) {
					// A group chosen by its label, not by a temporary id, has nothing to save.
				} catch (Exception e) {
					LOGGER.log(Level.WARNING, "Could not save the summary group of a grouping field", e);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Could not save summary groups for the configuration", e);
		}
	}

	@Override
	public void initialize() {
		// Enum groups are registered first. A stored custom group whose label matches a built-in
		// one is then rejected by the duplicate check.
		customGroups = new TreeMap<>();
		for (EnumSummaryGroup enumGroup : EnumSummaryGroup.values()) {
			addExtension(new SummaryGroupBase(enumGroup));
		}
		for (CustomSummaryGroup customGroup : RiskUtilities.getCustomSummaryGroups()) {
			addCustomSummaryGroup(customGroup, false);
		}
	}

	public boolean addCustomSummaryGroup(String label, EnumTransactionFieldId tranField, EnumReferenceTable refTable,
			String tranInfoName) {
		// -1 as the file id marks a group that has no file yet, so the save creates one.
		return addCustomSummaryGroup(new CustomSummaryGroup(-1, label,
				refTable != null ? refTable.getValue() : -1, tranField.getValue(), tranInfoName), true);
	}

	public boolean addCustomSummaryGroup(CustomSummaryGroup customGroup) {
		return addCustomSummaryGroup(customGroup, true);
	}

	private boolean addCustomSummaryGroup(CustomSummaryGroup customGroup, boolean updateFile) {
		// Labels are unique: a duplicate changes nothing and returns false.
		if (!extensions.containsKey(customGroup.getLabel())) {
			if (updateFile) {
				int fileId = RiskFileSystem.getInstance().save(extensionDir,
						XMLFile.newInstance(customGroup.getLabel(), XMLUtilities.getInstance().marshall(customGroup),
								customGroup.getFileId(), extensionDir.getId(), FileExtension.SUMMARY_GROUP, 0));
				// A save result of -1 leaves the group's previous file id in place.
				if (fileId != -1) {
					customGroup.setFileId(fileId);
				}
			}
			addExtension(new SummaryGroupBase(customGroup));
			customGroups.put(customGroup.getLabel(), customGroup);
			// The cache is refreshed only when a file was written, so bulk loading during
			// initialize does not trigger refreshes.
			if (updateFile) {
				CacheManager.getInstance().refresh(ConfigurationFieldType.GROUPING_HIERARCHY.value());
			}
			return true;
		}
		return false;
	}

	public boolean updateCustomSummaryGroup(String oldLabel, String newLabel, EnumTransactionFieldId tranField,
			EnumReferenceTable refTable, String tranInfoName) {
		// The old entry is removed before the conflict check, so keeping the same label is not
		// treated as a clash. On a clash it is put back and nothing is saved.
		SummaryGroupBase oldGroup = (SummaryGroupBase) extensions.remove(oldLabel);
		if (extensions.containsKey(newLabel)) {
			extensions.put(oldLabel, oldGroup);
			return false;
		}
		CustomSummaryGroup customGroup = customGroups.remove(oldLabel);
		customGroup.setLabel(newLabel);
		customGroup.setTranFieldEnumId(tranField.getValue());
		customGroup.setTranInfoName(tranInfoName);
		customGroup.setRefTableEnumId(refTable != null ? refTable.getValue() : -1);
		// The returned file id replaces the old one, so a later save targets the same file.
		customGroup.setFileId(RiskFileSystem.getInstance().save(extensionDir,
				XMLFile.newInstance(customGroup.getLabel(), XMLUtilities.getInstance().marshall(customGroup),
						customGroup.getFileId(), extensionDir.getId(), FileExtension.SUMMARY_GROUP, 0)));
		addExtension(new SummaryGroupBase(customGroup));
		customGroups.put(customGroup.getLabel(), customGroup);
		CacheManager.getInstance().refresh(ConfigurationFieldType.GROUPING_HIERARCHY.value());
		return true;
	}

	public boolean updateCustomSummaryGroup(String oldLabel, CustomSummaryGroup customGroup) {
		return updateCustomSummaryGroup(oldLabel, customGroup.getLabel(),
				EnumTransactionFieldId.retrieve(customGroup.getTranFieldEnumId()),
				customGroup.getRefTableEnumId() == -1 ? null : EnumReferenceTable.retrieve(
						customGroup.getRefTableEnumId()),
				customGroup.getTranInfoName());
	}

	@Override
	public void removeExtension(String extnName) {
		// Also drops the label from the custom-group map and refreshes the cache, so grouping
		// choices stop offering the group.
		super.removeExtension(extnName);
		customGroups.remove(extnName);
		CacheManager.getInstance().refresh(ConfigurationFieldType.GROUPING_HIERARCHY.value());
	}

	/**
	 * Builds fresh SummaryGroup values in the iteration order of the extensions map.
	 */
	public Collection<SummaryGroup> getSummaryGroups() {
		List<SummaryGroup> summaryGroups = new ArrayList<>();
		for (Extensible extension : extensions.values()) {
			SummaryGroupBase customGroup = (SummaryGroupBase) extension;
			summaryGroups.add(customGroup.asSummaryGroup());
		}
		return summaryGroups;
	}

	public SummaryGroupBase getSummaryGroup(int id) {
		Extensible extension = getExtension(id);
		if (extension == null) {
			return null;
		}
		return (SummaryGroupBase) extension;
	}

	public SummaryGroupBase getSummaryGroup(String label) {
		Extensible extension = getExtension(label);
		if (extension == null) {
			return null;
		}
		return (SummaryGroupBase) extension;
	}
}
