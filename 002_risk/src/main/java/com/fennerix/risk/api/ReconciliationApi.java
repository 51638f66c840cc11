package com.fennerix.risk.api;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.risk.service.ReconciliationTemplate;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.plugin.extension.reconciliation.Reconcilable;
import com.fennerix.risk.service.plugin.extension.reconciliation.ReconciliationCfgManager;
import com.fennerix.risk.service.plugin.extension.reconciliation.ReconciliationManager;

import java.util.Collection;

/**
 * Singleton facade over the reconciliation managers, passing both to ExtensionApi so shared
 * extension behaviour uses the same instances.
 */
public class ReconciliationApi extends ExtensionApi {

   /**
    * Eagerly created when the class loads, so every caller of getInstance shares this one
    * instance.
    */
   private static ReconciliationApi reconApi = new ReconciliationApi();

   private ReconciliationApi() {
      // Both managers must already be obtainable when this class loads, because the constructor
      // runs during static initialisation.
      super(ReconciliationManager.getInstance(), ReconciliationCfgManager.getInstance());
   }

   /**
    * Get an instance of the ReconciliationApi
    * @return ReconciliationApi The ReconciliationApi instance.
    */
   public static ReconciliationApi getInstance() {
      return reconApi;
   }
   
   /**
    * Fetches the manager on each call instead of using the one passed to the superclass, so this
    * always reaches its current singleton.
    */
   public Reconcilable getReconciliation(String name) {
      return ReconciliationManager.getInstance().getReconciliation(name);
   }

    public ReconciliationTemplate getTemplate(EnumResultType resultType) {
	return ReconciliationManager.getInstance().getTemplate(resultType);
    }

    public Collection<EnumResultType> getResultTypes() {
	return ReconciliationManager.getInstance().getResultTypes();
    }

    /**
     * Only builds and returns the configuration; nothing in this method stores it.
     */
    public SavedConfiguration createConfiguration(EnumResultType resultType, String templateName, String configurationName) {
	    return ReconciliationCfgManager.getInstance().createConfiguration(resultType, templateName, configurationName);
    }

	/**
	 * @param scriptNum the script number
	 * @return <code>true</code> if the configuration exists, <code>false</code>
	 *         otherwise.
	 */
	public boolean hasConfiguration(int scriptNum) {
		return ReconciliationCfgManager.getInstance().hasConfiguration(scriptNum);
	}

	/**
	 * Replace a saved script configuration with a new saved script configuration.
	 * @param scriptNum the script number
	 * @param reconPluginConfiguration the new saved script configuration.
	 */
	public void replaceConfiguration(int scriptNum, final SavedConfiguration reconPluginConfiguration) {
	    ReconciliationCfgManager.getInstance().replaceConfiguration(scriptNum, reconPluginConfiguration);
	}

}
