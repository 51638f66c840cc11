/*
 * Keeps the saved configurations for one directory type, keyed by file id, along with named
 * defaults and a list of keys changed since they were last written. A static registry of every
 * manager lets callers initialise, save, check for changes and clean up all of them, in
 * registration order. A new configuration gets a negative temporary id from a counter shared by
 * all managers. saveConfiguration then marshals it to XML, writes it through RiskFileSystem and
 * stores it again under the id that call returns.
 */
package com.fennerix.risk.service.plugin.extension;

import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class ExtensionCfgManager {

    /**
     * Counts down from -1, so the first new configuration gets -1, the next -2, and so on, across
     * all managers.
     */
    private static int dirtyConfigurationId = -1;
    private static List<ExtensionCfgManager> cfgManagerList = new ArrayList<>();

    protected Map<String, SavedConfiguration> defaults;
    protected Map<Integer, SavedConfiguration> cfgs;
    /**
     * Holds keys marked by updateConfiguration, each at most once. A key leaves the list when it
     * is saved under that key or when clearDirtyConfigs runs.
     */
    private List<Integer> dirtyConfigurations = new ArrayList<>();

    /**
     * Static, so one old-id-to-new-id map is shared by every manager. Nothing in this class fills
     * it.
     */
    protected static HashMap<Integer, Integer> replacementMap = new HashMap<>();
    protected DirectoryPath type;

    public ExtensionCfgManager(DirectoryPath type) {
        this.defaults = new TreeMap<>();
        this.cfgs = new TreeMap<>();
        this.type = type;
    }

    public abstract void initialize();

    public abstract SavedConfiguration copyConfiguration(SavedConfiguration oldSavedConfiguration, boolean forceUniqueName);

    public abstract void saveExtensionConfigs(SavedConfiguration scheduledTaskConfiguration);

    public abstract void cleanup();

    /**
     * Registration order is the order the static loops below use.
     */
    public static void addExtensionCfgManager(ExtensionCfgManager cfgManager) {
        cfgManagerList.add(cfgManager);
    }

    public static void initializeCfgManagers() {
        for (ExtensionCfgManager cfgManager : cfgManagerList) {
            cfgManager.initialize();
        }
    }

    public static void saveCfgManagers(SavedConfiguration scheduledTaskConfiguration) {
        for (ExtensionCfgManager cfgManager : cfgManagerList) {
            cfgManager.saveExtensionConfigs(scheduledTaskConfiguration);
        }
    }

    /**
     * Stops at the first manager that reports a change.
     */
    public static boolean hasExtensionChanged(Configuration configuration) {
        for (ExtensionCfgManager cfgManager : cfgManagerList) {
            if (cfgManager.hasChanged(configuration)) {
                return true;
            }
        }

        return false;
    }

    public static void cleanupCfgManagers() {
        for (ExtensionCfgManager cfgManager : cfgManagerList) {
            cfgManager.cleanup();
        }
    }

    public SavedConfiguration copyConfiguration(SavedConfiguration oldSavedConfiguration) {
        return copyConfiguration(oldSavedConfiguration, true);
    }

    /**
     * Trace: for base "Report" where "Report (Copy)" and "Report (Copy 2)" exist, it tries those
     * two and returns "Report (Copy 3)"; the name "(Copy 1)" is never produced.
     */
    public String getNextUniqueName(String base) {
        int cnt = 1;
        String name;
        boolean flag;

        do {
            flag = false;
            name = cnt == 1 ? String.format("%s (Copy)", base) : String.format("%s (Copy %d)", base, cnt);
            cnt++;

            // Each round scans every configuration without stopping early, so the cost is rounds
            // times configurations.
            for (SavedConfiguration config : getConfigurationList()) {
                if (config.getConfiguration().getName().equals(name)) {
                    flag = true;
                }
            }
        } while (flag != false);

        return name;
    }

    /**
     * The first default registered for a type wins; later ones are rejected with false.
     */
    public boolean addDefault(String type, SavedConfiguration defaultCfg) {
        if (!this.defaults.containsKey(type)) {
            this.defaults.put(type, defaultCfg);
            return true;
        }

        return false;
    }

    public SavedConfiguration getDefault(String type) {
        if (!this.defaults.containsKey(type)) {
            return null;
        }

        // Passes the stored default to the subclass's copyConfiguration with forceUniqueName false
        // and returns whatever that gives.
        return this.copyConfiguration(this.defaults.get(type), false);
    }

    synchronized protected int getNextUniqueId() {
        // Post-decrement returns the current value and then lowers the shared counter.
        return dirtyConfigurationId--;
    }

    public boolean addConfiguration(int fileID, SavedConfiguration cfg) {
        if (!this.cfgs.containsKey(fileID)) {
            this.cfgs.put(fileID, cfg);
            return true;
        }

        return false;
    }

    public SavedConfiguration getConfiguration(int fileID) {

        // The redirect is applied once and is not followed through chained entries.
        if (this.replacementMap.containsKey(fileID))
            fileID = replacementMap.get(fileID);

        if (!this.cfgs.containsKey(fileID))
            return null;

        return this.cfgs.get(fileID);
    }

    public SavedConfiguration getConfiguration(String name) {

        // Linear search in ascending id order, so negative temporary ids are checked first and the
        // first name match wins.
        for (SavedConfiguration cfg : cfgs.values()) {
            if (cfg.getConfiguration().getName().equals(name))
                return cfg;
        }

        return null;
    }

    public Map<Integer, SavedConfiguration> getConfigurations() {
        // Returns the live map, so changes made through it alter this manager's state.
        return this.cfgs;
    }

    public Collection<SavedConfiguration> getConfigurationList() {
        return this.cfgs.values();
    }

    public void updateConfiguration(int key, SavedConfiguration cfg) {

        // Marks the key as changed even if it was not stored before.
        if (!this.dirtyConfigurations.contains(key))
            this.dirtyConfigurations.add(key);

        this.cfgs.put(key, cfg);
    }

    public boolean hasConfiguration(int fileId) {

        return this.cfgs.containsKey(fileId);
    }

    public boolean hasChanged(int fileId) {
        return this.dirtyConfigurations.contains(fileId);
    }

    public abstract boolean hasChanged(Configuration configuration);

    public void clearDirtyConfigs() {
        this.dirtyConfigurations.clear();
    }

    public void removeConfiguration(int fileID) {

        // An unknown id does nothing. Otherwise the file is also removed from the file system,
        // using the configuration's own directory and file ids.
        if (this.cfgs.containsKey(fileID)) {
            SavedConfiguration cfg = this.cfgs.remove(fileID);
            RiskFileSystem.getInstance().remove(this.type, cfg.getDirectoryId(), cfg.getFileId());
        }
    }

    public int saveConfiguration(SavedConfiguration saveCfg) {

        // A configuration with no file id is new: it takes this type's directory and a temporary
        // negative id. One that has an id is updated and marked as changed. Both paths then write
        // through the key-based overload.
        if (!saveCfg.isSetFileId()) {
            saveCfg.setDirectoryId(RiskFileSystem.getInstance().getDirectoryId(this.type, false));
            saveCfg.setFileId(getNextUniqueId());
            this.addConfiguration(saveCfg.getFileId(), saveCfg);
        } else {
            this.updateConfiguration(saveCfg.getFileId(), saveCfg);
        }

        return saveConfiguration(saveCfg.getFileId());
    }

    public int saveConfiguration(int key) {
        int newKey = key;
        RiskFileSystem rfs = RiskFileSystem.getInstance();
        XMLUtilities utils = XMLUtilities.getInstance();
        // The entry is taken out first so that it can be put back under the id the file system
        // returns.
        SavedConfiguration saveCfg = this.cfgs.remove(newKey);

        if (saveCfg != null) {

            String xml = utils.marshall(saveCfg);
            XMLFile file = XMLFile.newInstance(saveCfg.getConfiguration().getName(), xml, saveCfg.getFileId(), saveCfg.getDirectoryId(), FileExtension.CONFIGURATION, 0);
            newKey = rfs.save(file.getDirectoryId(), file);

            // A -1 from save keeps the old id, and the entry is stored again under the old key.
            if (newKey != -1)
                saveCfg.setFileId(newKey);
        }

        // Example: a configuration at temporary id -3 that saves as 57 moves from key -3 to key
        // 57, and its fileId becomes 57.
        this.cfgs.put(newKey != -1 ? newKey : key, saveCfg);

        // Looks up the returned id, not the original key. indexOf plus remove(int) removes by
        // position, which avoids List.remove(Object) on the Integer.
        int index = this.dirtyConfigurations.indexOf(newKey);

        if (index > -1)
            this.dirtyConfigurations.remove(index);

        return newKey;
    }

    @Override
    public String toString() {
        return this.cfgs.toString();
    }
}
