/*
 * Base for managers that each own one kind of plugin. Each keeps templates by type, plugin
 * instances by simple class name, and extensions by name, stored in one file-system directory. A
 * static registry drives initialize, reload and save across all managers. Class lookups return the
 * first registered manager whose plugin or exportable class is assignable from the argument. A
 * static map ties configuration field types to the manager that handles them. The import and
 * export helpers turn field values from extension names into file ids and back.
 */
package com.fennerix.risk.service.plugin.extension;

import com.fennerix.openrisk.io.Directory;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ExtensionTemplate;
import com.fennerix.risk.service.NewConfigurationField;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.plugin.Extensible;
import com.fennerix.risk.service.plugin.Pluggable;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.misc.ExportableInfo;
import com.fennerix.risk.util.misc.ImportableInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class ExtensionManager {
    /**
     * Matched with isAssignableFrom, so a manager also claims subclasses of this type.
     */
    protected Class<? extends com.fennerix.risk.service.plugin.Pluggable> pluginClass;
    protected Class<?> exportClass;
    protected Directory extensionDir;
    private static List<ExtensionManager> managerList = new ArrayList<>();
    protected Map<String, ExtensionTemplate> templates;
    protected Map<String, Pluggable> plugins;
    protected Map<String, Extensible> extensions;
    protected DirectoryPath dirPath;
    /**
     * Static and shared by all managers, and separate from the configuration manager's map of the
     * same name. getExtension(int) consults it.
     */
    protected static HashMap<Integer, Integer> replacementMap = new HashMap<>();
    /**
     * Shared by every manager; putting a field type again replaces the manager stored before.
     */
    protected static Map<ConfigurationFieldType, ExtensionManager> fieldTypes = new HashMap<>();

    public ExtensionManager(Class<? extends com.fennerix.risk.service.plugin.Pluggable> pluginClass, Class<?> exportableClass,
                            DirectoryPath directoryPath) {
        this.templates = new TreeMap<>();
        this.plugins = new HashMap<>();
        this.extensions = new HashMap<>();
        this.pluginClass = pluginClass;
        this.exportClass = exportableClass;
        this.dirPath = directoryPath;
        // The directory is resolved once here; removeExtension later uses its id.
        this.extensionDir = RiskFileSystem.getInstance().getDirectory(directoryPath, false);
        // Runs from the constructor, so a subclass override executes before that subclass's field
        // initialisers and constructor body.
        addApplicableFieldTypes();
    }

    public abstract void initialize();

    public void reload() {
        // Only plugins are cleared; templates and extensions stay. isInitialized reports false
        // until plugins are added again.
        this.plugins.clear();
    }

    public abstract void addApplicableFieldTypes();

    public abstract void saveExtensionConfigs(SavedConfiguration baseConfiguration);

    public Object getExportableObject(Object obj) {
        return null;
    }

    public boolean isInitialized() {
        // Judged by plugins alone, so a manager with templates or extensions but no plugins
        // reports false.
        return !this.plugins.isEmpty();
    }

    public ImportableInfo getImportableInfo(NewConfigurationField field) {

        ImportableInfo info = new ImportableInfo();

        // The output keeps each value's name and each item's key, mirroring the field's structure.
        // Example: "Daily" unconverted stays "Daily", and an extension named Daily with file id 12
        // turns it into "12".
        for (ConfigurationFieldValue value : field.getConfigurationValues()) {
            List<ConfigurationValueItem> items = new ArrayList<>();

            for (ConfigurationValueItem item : value.getConfigurationValueItems()) {
                String conValue = CfgUtilities.getUnConvertedValue(field.getFieldType(), field.getExtraInfo(), item.getValue());
                // An unchanged value is taken as an extension name and swapped for that
                // extension's file id; an unknown name leaves the value as it is.
                Extensible ext = this.getExtension(item.getValue());
                if (conValue.equals(item.getValue()) && ext != null)
                    conValue = String.valueOf(ext.getFileId());

                items.add(new ConfigurationValueItem(item.getKey(), conValue));
            }

            info.addConvertedValue(new ConfigurationFieldValue(items, value.getName()));
        }

        return info;
    }

    public ExportableInfo getExportableInfo(NewConfigurationField field) {

        ExportableInfo info = new ExportableInfo();

        for (ConfigurationFieldValue value : field.getConfigurationValues()) {
            List<ConfigurationValueItem> items = new ArrayList<>();

            for (ConfigurationValueItem item : value.getConfigurationValueItems()) {
                String conValue = CfgUtilities.getConvertedValue(field.getFieldType(), field.getExtraInfo(), item.getValue());

                // Item values must be integer strings; any other value makes Integer.parseInt
                // throw NumberFormatException.
                Extensible ext = this.getExtension(Integer.parseInt(item.getValue()));
                if (ext != null) {
                    // Each extension found is added to the export info. If the converted value is
                    // empty, the extension's name is used instead: value "12" converting to ""
                    // becomes "Daily" when extension 12 is named Daily.
                    info.addExtension(ext);

                    if (conValue.isEmpty())
                        conValue = ext.getName();
                }

                items.add(new ConfigurationValueItem(item.getKey(), conValue));
            }

            info.addConvertedValue(new ConfigurationFieldValue(items, value.getName()));
        }

        return info;
    }

    /**
     * Registration order decides the lookups below, where the first assignable manager wins.
     */
    public static void addExtensionManager(ExtensionManager extensionManager) {
        managerList.add(extensionManager);
    }

    public static void initializeManagers() {
        for (ExtensionManager manager : managerList) {
            manager.initialize();
        }
    }

    public static void reloadManagers() {
        for (ExtensionManager manager : managerList) {
            manager.reload();
        }
    }

    public static void saveExtensions(SavedConfiguration baseConfiguration) {
        for (ExtensionManager manager : managerList) {
            manager.saveExtensionConfigs(baseConfiguration);
        }
    }

    public static ExtensionManager getExtensionManager(com.fennerix.risk.service.plugin.Pluggable plugin) {
        for (ExtensionManager manager : managerList) {
            // Managers with no plugin class are skipped; the argument's runtime class is tested
            // against each one.
            if (manager.getPluginClass() != null && manager.getPluginClass().isAssignableFrom(plugin.getClass())) {
                return manager;
            }
        }

        return null;
    }

    public static ExtensionManager getExtensionManager(Class<?> exportableClass) {
        for (ExtensionManager manager : managerList) {
            // Same first-match rule, applied to exportable classes.
            if (manager.getExportableClass() != null && manager.getExportableClass().isAssignableFrom(exportableClass)) {
                return manager;
            }
        }

        return null;
    }

    public void addExportableField(ExtensionManager manager, ConfigurationFieldType fieldType) {
        // Stores the manager passed in, not necessarily this one, in the static map shared by all
        // managers.
        fieldTypes.put(fieldType, manager);
    }

    public boolean addTemplate(String type, ExtensionTemplate template) {
        // The first template registered for a type wins; duplicates return false.
        if (!this.templates.containsKey(type)) {
            this.templates.put(type, template);
            return true;
        }

        return false;
    }

    public ExtensionTemplate getTemplate(String type) {
        if (!this.templates.containsKey(type)) {
            return null;
        }

        return this.templates.get(type);
    }

    public boolean addPlugin(com.fennerix.risk.service.plugin.Pluggable plugin) {
        // Keyed by simple name, so plugins with the same simple name in different packages collide
        // and the second is rejected.
        String key = plugin.getClass().getSimpleName();

        if (!this.plugins.containsKey(key)) {
            this.plugins.put(key, plugin);
            return true;
        }

        return false;
    }

    public Pluggable getPlugin(String className) {

        // Under VERSION_2 the local map is ignored. Each call loads the factory class by name,
        // builds it with its no-argument constructor and invokes createPlugin reflectively. Any
        // failure is printed and null is returned.
        if (RiskUtilities.isCurrentVersion(RiskUtilities.VERSION_2)) {
            Pluggable pluggable = null;
            try {
                Class pluginFactoryClass = Class.forName("com.fennerix.risk.core.plugin.PluginFactory");
                Object pluginFactory = pluginFactoryClass.getConstructor().newInstance();
                pluggable = (Pluggable) pluginFactoryClass.getMethod("createPlugin", String.class).invoke(pluginFactory, className);
            } catch (Exception ex) {
                System.out.println("Could not create plugin. " + ex.getMessage());
            }
            return pluggable;
        }
        // Otherwise the plugin is looked up by simple class name among those added through
        // addPlugin.
        if (!this.plugins.containsKey(className)) {
            return null;
        }

        return this.plugins.get(className);
    }

    public boolean addExtension(Extensible extension) {

        // Keyed by extension name; a second extension with the same name is rejected with false.
        if (!this.extensions.containsKey(extension.getName())) {
            this.extensions.put(extension.getName(), extension);
            return true;
        }

        return false;
    }


    public abstract boolean addExtension(Object objectItem);

    public Extensible getExtension(String extensionName) {
        if (!this.extensions.containsKey(extensionName)) {
            return null;
        }

        return this.extensions.get(extensionName);
    }

    public Extensible getExtension(int fileId) {
        int key = fileId;

        // The replacement is applied once, then the search scans every extension for a matching
        // file id. HashMap order decides which one wins if several share that id.
        if (this.replacementMap.containsKey(fileId))
            key = replacementMap.get(fileId);

        for (Extensible ext : this.extensions.values()) {
            if (ext.getFileId() == key)
                return ext;
        }

        return null;
    }

    public Map<String, ExtensionTemplate> getTemplates() {
        // These accessors return live maps and views, not snapshots.
        return this.templates;
    }

    public Collection<String> getTemplateNames() {
        return this.templates.keySet();
    }

    public Collection<String> getPluginNames() {
        return this.plugins.keySet();
    }

    public Map<String, Extensible> getExtensions() {
        return this.extensions;
    }

    public Collection<Extensible> getExtensionList() {
        return this.extensions.values();
    }

    public Collection<String> getExtensionNames() {
        return this.extensions.keySet();
    }

    public boolean hasTemplate(String name) {
        return this.templates.containsKey(name);
    }

    public boolean hasExtension(String extensionName) {
        return this.extensions.containsKey(extensionName);
    }

    public static boolean isExportableField(ConfigurationFieldType configurationFieldType) {
        return fieldTypes.containsKey(configurationFieldType);
    }

    public static ExtensionManager getFieldManager(ConfigurationFieldType fieldType) {
        return fieldTypes.get(fieldType);
    }

    public Class<? extends com.fennerix.risk.service.plugin.Pluggable> getPluginClass() {
        return this.pluginClass;
    }

    public Class<?> getExportableClass() {
        return this.exportClass;
    }

    public DirectoryPath getDirectoryPath() {
        return this.dirPath;
    }

    public void removeExtension(String extensionName) {
        // An unknown name does nothing. Otherwise the extension's file is removed from the
        // directory resolved at construction.
        if (this.extensions.containsKey(extensionName)) {
            Extensible extension = this.extensions.remove(extensionName);
            RiskFileSystem.getInstance().remove(this.dirPath, extensionDir.getId(), extension.getFileId());
        }
    }
}
