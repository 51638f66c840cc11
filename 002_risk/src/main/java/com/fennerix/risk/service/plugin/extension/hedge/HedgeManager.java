/*
 * Keeps the registry of hedge instruments, which are stored as XML files in the extension
 * directory and registered under names kept unique by appending a counter. initialize clears and
 * reloads the registry. Public add, copy and update save the instrument file, while imported
 * instruments are registered unsaved with file id -1 until saveExtensionConfigs rewrites them.
 * getImportableInfo and getExportableInfo translate index hedge configuration values between
 * names, used in exports, and ids, used in saved configurations. Exporting also collects each
 * referenced hedge.
 */
package com.fennerix.risk.service.plugin.extension.hedge;

import com.fennerix.openrisk.market.GridPoint;
import com.fennerix.openrisk.market.GridPoints;
import com.fennerix.openrisk.market.Index;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.CustomHedgeInstrument;
import com.fennerix.risk.service.ExportableHedgeInstrument;
import com.fennerix.risk.service.NewConfigurationField;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.service.plugin.Extensible;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.misc.ExportableInfo;
import com.fennerix.risk.util.misc.ImportableInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HedgeManager extends ExtensionManager {

	private static final HedgeManager hedgeManager = new HedgeManager(); 
	
	public static HedgeManager getInstance() {
		return hedgeManager;
	}
	
	public HedgeManager() {
		super(null, ExportableHedgeInstrument.class,DirectoryPath.HEDGE);
	}

	@Override
	public void addApplicableFieldTypes() {
		addExportableField(this,ConfigurationFieldType.INDEX_HEDGE);
	}

	@Override
	public boolean addExtension(Object object) {
		// Always returns true, because a name clash is resolved by renaming rather than rejecting;
		// no file is saved.
		addHedgeInstrument(new HedgeBase((ExportableHedgeInstrument)object).asCustomHedge(),false);
		return true;
	}

	@Override
	public ImportableInfo getImportableInfo(NewConfigurationField ncf) {
		
		ImportableInfo ii = new ImportableInfo();
		
		for(ConfigurationFieldValue cfv:(List<ConfigurationFieldValue>)(List)ncf.getConfigurationValues()) {
			Index index = null;
			GridPoints gridPoints = null;
			
			// Validate the index and extract the grid points
			try {
				// An unknown index or a lookup error leaves index null. The field value is then
				// keyed by an empty string and keeps only its HedgeId items.
				index = RiskConstants.getMarketObject().getIndex(cfv.getName());
				if(index != null) {
					gridPoints = index.getGridPoints();
				}
			} catch(Exception e) {}
			
			List<ConfigurationValueItem> configs = new ArrayList<>();
			for(ConfigurationValueItem cvi:(List<ConfigurationValueItem>)(List)cfv.getConfigurationValueItems()) {
				String configKey = cvi.getKey();
				// HedgeId items map a hedge name to its file id, and every other key names a grid
				// point of the index that is mapped to its id. Items whose hedge or grid point is
				// not found are dropped.
				if(configKey.equals("HedgeId")) {
					Extensible e = getExtension(cvi.getValue());
					if(e != null) {
						configs.add(new ConfigurationValueItem(configKey,String.valueOf(e.getFileId())));
					}
				} else if (gridPoints != null) {
					GridPoint gridPoint = gridPoints.getGridPoint(cvi.getValue());
					if(gridPoint != null) {
						configs.add(new ConfigurationValueItem(configKey, String.valueOf(gridPoint.getId())));
					}
				}
			}
			ii.addConvertedValue(new ConfigurationFieldValue(configs,(index == null) ? "" : String.valueOf(index.getId())));
		}

		return ii;
	}
	
	@Override
	public ExportableInfo getExportableInfo(NewConfigurationField ncf) {
		
		ExportableInfo ei = new ExportableInfo();
		
		for(ConfigurationFieldValue cfv:(List<ConfigurationFieldValue>)(List)ncf.getConfigurationValues()) {
			// Look up the index and extract its grid points
			Index index = RiskConstants.getMarketObject().getIndex(Integer.parseInt(cfv.getName()));
			GridPoints gridPoints = index.getGridPoints();
			
			List<ConfigurationValueItem> configs = new ArrayList<>();
			for(ConfigurationValueItem cvi:(List<ConfigurationValueItem>)(List)cfv.getConfigurationValueItems()) {
				String configKey = cvi.getKey();
				if(configKey.equals("HedgeId")) {
					Extensible e = getExtension(Integer.parseInt(cvi.getValue()));
					if(e != null) {
						// The referenced hedge is added to the export so its definition goes out
						// with the configuration.
						ei.addExtension(e);
						configs.add(new ConfigurationValueItem(configKey,e.getName()));
					}
				} else  {
					GridPoint gridPoint = gridPoints.getGridPoint(Integer.parseInt(cvi.getValue()));
					if(gridPoint != null) {
						configs.add(new ConfigurationValueItem(configKey, gridPoint.getName()));
					}
				}
			}
			ei.addConvertedValue(new ConfigurationFieldValue(configs,index.getName()));
		}
		
		return ei;
	}

	@Override
	public void saveExtensionConfigs(SavedConfiguration modifiedConfig) {
		
		try {
			List<ConfigurationFieldValue> configFieldValues = (List<ConfigurationFieldValue>)(List)CfgUtilities.getConfigurationFieldValues(modifiedConfig.getConfiguration(),ConfigurationFieldType.INDEX_HEDGE);
			if (configFieldValues == null || configFieldValues.isEmpty()) {
				return;
			}
			
			for(ConfigurationFieldValue configFieldValue:configFieldValues) {
				for(ConfigurationValueItem cvi:(List<ConfigurationValueItem>)(List)configFieldValue.getConfigurationValueItems()) {
					if(cvi.getKey().equals("HedgeId")) {
						// A negative id marks an imported hedge that has no file yet.
						// replacementMap keeps one replacement per id, so a hedge referenced from
						// several fields is rewritten only once.
						int iId = Integer.parseInt(cvi.getValue());
						if(iId < 0) {
							// A new hedge instrument has been added to the configuration
							// So the existing config field values must be updated in the saved configuration.
							if(!replacementMap.containsKey(iId)) {
								HedgeBase hedgeBase = getHedgeInstrument(iId);
								// Updating the hedge under its own name rewrites its file and
								// re-registers it; the map records the file id the updated
								// instrument reports.
								replacementMap.put(iId, updateHedgeInstrument(hedgeBase.getName(),hedgeBase.asCustomHedge()).getFileId());
							}
							cvi.setValue(String.valueOf(replacementMap.get(iId)));
						}
						// We're done processing.
						break;
					}
				}
			}
		} catch(Exception e) {}
	}
	
	@Override
	public void initialize() {
		// Load up the Hedge Instruments
		extensions.clear();
		// Stored instruments are registered with bNewlyAdded false, so no file is rewritten.
		for(CustomHedgeInstrument che:RiskUtilities.getCustomHedgeInstruments()) {
			addHedgeInstrument(che,false);
		}
	}

	public CustomHedgeInstrument addHedgeInstrument(CustomHedgeInstrument cH) {
		return addHedgeInstrument(cH,true);
	}
	
	/**
	 * Renames the given object in place until the name is free. If "Swap" and "Swap1" exist, the
	 * loop tries "Swap", then "Swap1", then "Swap2", which is used; the counter is appended to the
	 * original name each time rather than stacking. Only new instruments are saved, and they take
	 * the returned file id unless the save returns -1.
	 */
	private CustomHedgeInstrument addHedgeInstrument(CustomHedgeInstrument cH, boolean bNewlyAdded) {
		CustomHedgeInstrument chi = null;
		int instrNo = 1;
		String sName = cH.getName();
		// Make the name unique by appending a counter
		while(extensions.containsKey(sName)) {
			sName = cH.getName() + instrNo++;
		}
		cH.setName(sName);
		
		if(bNewlyAdded) {
			int iRet = RiskFileSystem.getInstance().save(extensionDir, XMLFile.newInstance(cH.getName(), 
																						   XMLUtilities.getInstance().marshall(cH),
																						   cH.getFileId(),
																						   extensionDir.getId(),
																						   FileExtension.HEDGE_INS,0));
			if(iRet != -1) {
				cH.setFileId(iRet);
			}
		}
		chi = cH;
		addExtension(new HedgeBase(chi));
		return chi;
	}

	public CustomHedgeInstrument copyHedgeInstrument(CustomHedgeInstrument cH) {
		// The copy starts with file id -1 and the name plus " (Copy)", then is made unique as in
		// addHedgeInstrument, so an existing "Swap (Copy)" turns the copy into "Swap (Copy)1".
		return addHedgeInstrument(new CustomHedgeInstrument(Integer.valueOf(cH.getDealNum()),
										  			 		cH.getEndDate(),
										  			 		-1,
										  			 		cH.getInsNum(),
										  			 		cH.getName() + " (Copy)",
										  			 		cH.getStartDate(),
										  			 		cH.getToolset()),true);
	}
	
	public CustomHedgeInstrument updateHedgeInstrument(String currentHedgeName, CustomHedgeInstrument cH) {
		
		// The old entry is removed first so that keeping the same name does not add a counter
		// suffix. The new version takes the old file id and is saved under it.
		Extensible cHb = extensions.remove(currentHedgeName);
		CustomHedgeInstrument chi = null;
		
		int instrNo = 1;
		String sName = cH.getName();
		while(extensions.containsKey(sName)) {
			sName = cH.getName() + instrNo++;
		}
		cH.setName(sName);
		cH.setFileId(cHb.getFileId());
		// Overwrite the corresponding file
		RiskFileSystem.getInstance().save(extensionDir, XMLFile.newInstance(cH.getName(), 
																		   XMLUtilities.getInstance().marshall(cH),
																		   cH.getFileId(),
																		   extensionDir.getId(),
																		   FileExtension.HEDGE_INS,0));
		chi = cH;
		addExtension(new HedgeBase(chi));
		return chi;
	}
	
	public Collection<CustomHedgeInstrument> getHedgeInstruments() {
		
		// Each entry is converted to a new CustomHedgeInstrument, so changes to the returned
		// objects do not reach the registry.
		List<CustomHedgeInstrument> customHedgeInstruments = new ArrayList<>();
		
		for(Extensible e : this.extensions.values()) {
			customHedgeInstruments.add(((HedgeBase)e).asCustomHedge());
		}
				
		return customHedgeInstruments;
	}
	
	/**
	 * Returns null when no instrument has this id.
	 */
	public HedgeBase getHedgeInstrument(int iId) {
		Extensible ret = getExtension(iId);
		return (ret == null) ? null : (HedgeBase)ret;
	}
	
	public HedgeBase getHedgeInstrument(String name) {
		Extensible ret = getExtension(name);
		return (ret == null) ? null : (HedgeBase)ret;
	}

}
