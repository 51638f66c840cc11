/*
 * Finds and loads netting plug-ins and hands them out by name through one shared instance.
 * loadPlugins initializes licensing, registers this manager with ExtensionManager, then registers
 * each matching descriptor file in the plug-in directory with PluginManager and loads its
 * pluggables; getNetting later fetches one by name and casts it to Nettable.
 */
package com.fennerix.risk.service.plugin.extension.netting;

import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.PluginManager;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;

import java.io.File;
import java.io.FilenameFilter;

public class NettingManager extends ExtensionManager {
    
    // implement Singleton design pattern - start
    private static final NettingManager nettingManager = new NettingManager();
    
    public static NettingManager getInstance() {
        return nettingManager;
    }
    
    public NettingManager() {
        super(Nettable.class, null, null);
    }
    // implement Singleton design pattern - end

    @Override
    public void addApplicableFieldTypes() {}

    @Override
    public void initialize() {}

    @Override
    public boolean addExtension(Object object) {return false;}

    @Override
    public void saveExtensionConfigs(SavedConfiguration config) {}
    
    public Nettable getNetting(String pluginName) {
        // A plug-in of another type under this name makes the cast throw ClassCastException.
        return (Nettable)getPlugin(pluginName);
    }
    
    public void loadPlugins() {
        LicenseManager.getInstance().initialize();
        ExtensionManager.addExtensionManager(this);
        File[] nettingPluginFiles = getNettingPluginFiles();
        // listFiles returns null when the directory cannot be read, in which case nothing is
        // loaded.
        if (nettingPluginFiles != null) {
            for (File pluginFile : nettingPluginFiles) {
                String pluginName = PluginManager.getInstance().registerPlugin(pluginFile, false);
                PluginManager.getInstance().loadPluggables(pluginName);
            }
        }
    }
    
    private File[] getNettingPluginFiles() {
        File[] nettingPluginFiles = null;
        File pluginDir = PluginManager.getPluginDirectory();
        if (pluginDir != null) {
            FilenameFilter fileFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Only names starting with 'Netting' and ending in '.xml' or '.XML' pass;
                    // other case mixes such as '.Xml' do not.
                    if (name.startsWith("Netting") && (name.endsWith(".xml")||name.endsWith(".XML"))) {
                        return true;
                    }
                    return false;
                }
            };
            nettingPluginFiles = pluginDir.listFiles(fileFilter);
        }
        return nettingPluginFiles;
    }
}
