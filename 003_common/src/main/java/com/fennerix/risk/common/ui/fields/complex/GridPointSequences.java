/*
 * Holds a list of grid point sequences and converts them to and from stored
 * ConfigurationFieldValues, each entry keeping a curve, a comma-separated grid point list, a field
 * type, a point type, a closing data type and a decimal place count. Stored curves, grid points
 * and closing data types are ids, which setValue resolves to names through RiskApi and getValue
 * turns back into ids. Entries are added to the display by their toString text, and showDialog and
 * removeObject find list entries again by rebuilding a GridPointSequence from that text.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.openrisk.market.EnumBmo;
import com.fennerix.openrisk.market.EnumGptField;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.dialogs.wizards.GridPointSequenceWizard;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.advanced.DialogBase;
import com.fennerix.risk.common.util.GridPointSequence;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GridPointSequences extends DialogBase {

	/**
	 * Appended to by each setValue call and never cleared here, so loading twice keeps both sets.
	 */
	private List<GridPointSequence> gridPointSeqList;
	
	public GridPointSequences(ConfigurationRequirement req, DisplayGroup group) {
		super(req, group);
		gridPointSeqList = new ArrayList<>();
	}

	@Override
	public void setValue(List<ConfigurationFieldValue> value) {
		//<ConfigurationFieldValue>
		//	Key Value
		//	Curve Id
		//	GridPoint Id List ( CSV )
		//	Field Type
		//	Point Type
		//	Closing Data Type Id
		//	Decimal Places
		
		DisplayGroup group = getGroup();
		
		if (value != null && !value.isEmpty()) {
			
			for (ConfigurationFieldValue cfv : value) {
				String curve = "";
				String gpts = "";
				EnumGptField field = null;
				EnumBmo bmo = null;	
				int decimalPlaces = -1;
				// Used when no ClosingDataType item is present.
				String closingDataType = "Closing";	//Defaults to Closing Data Type
				
				
				boolean errorFound = false;	//If the Curve has been deleted in this case we won't let it be loaded in anymore
				for (ConfigurationValueItem cvi : cfv.getConfigurationValueItems()) {
					try {
						String key = cvi.getKey();
						// A curve id that no longer resolves to a name drops the whole entry.
						if (key.equals("Curve")){
							curve = RiskApi.getInstance().getFieldValueFromId(ConfigurationFieldType.INDEXES, "", cvi.getValue());
							if(curve == null){
								System.out.println("Warning - Index Id: " + cvi.getValue() + " is no longer valid");
								errorFound = true;
								break;
							}
						}else if (key.equals("GridPoints")){
							// Resolves against the curve read so far, so a Curve item must come
							// before GridPoints in the item list; otherwise the lookup uses the
							// initial empty name.
							Map<Integer, String> idMap = RiskApi.getInstance().getGridPointsByName(curve);
							String [] gridPointTokens = cvi.getValue().split(",");
							gpts = "";
							// Each id becomes its name with a leading comma; ids missing from the
							// curve are skipped silently, and non-numeric tokens are logged and
							// skipped. For example, tokens 4 and 7 with only 4 known give ",A"
							// when 4 maps to A, trimmed to "A" below.
							for (String gridPoint : gridPointTokens) {
								try{
									int gridPointId = Integer.parseInt(gridPoint);
									
									//Check If the GridPoint Is Still Valid
									if(idMap.containsKey(gridPointId)){
										gpts += "," + idMap.get(gridPointId);
									}
								}catch(Exception e){
									//One Possible Error Is that a previously defined GridPoint ID no longer exists
									System.out.println("Warning - GridPoint Id: " + gridPoint + " in curve: " + curve + " is no longer valid");
									System.out.println("Error Found - " + e.getMessage());
								}
							}
						}else if (key.equals("GridPointFieldType"))
							field = EnumGptField.retrieve(Integer.parseInt(cvi.getValue()));
						else if (key.equals("GridPointType"))
							bmo = EnumBmo.retrieve(Integer.parseInt(cvi.getValue()));
						else if (key.equals("ClosingDataType"))
							closingDataType = RiskApi.getInstance().getFieldValueFromId(ConfigurationFieldType.CLOSING_DATA_TYPE, "", cvi.getValue());
						else if (key.equals("DecimalPlaces"))
							decimalPlaces = Integer.parseInt(cvi.getValue());
						
					} catch (Exception e) {
						//Skip Loading This Grid Point Sequence
						System.out.println("Error Found - " + e.getMessage());
						// Any other failure, such as a non-numeric field type, drops this entry
						// and stops reading its items; later entries still load.
						errorFound = true;
						break;
					} 
				}
				
				if(!errorFound){
					// replaceFirst removes only the first comma, which is the leading one added
					// before the first name.
					GridPointSequence gps = new GridPointSequence(curve, gpts.replaceFirst(",", ""), field, bmo, closingDataType, decimalPlaces);
					gridPointSeqList.add(gps);
					addComponents(addNewEntry(group, gps.toString()));
				}
			}
		}
	}

	@Override
	protected void removeObject(String name) {
		// Relies on equality between the stored object and one rebuilt from its display text.
		gridPointSeqList.remove(new GridPointSequence(name));
	}
	
	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> ret = new ArrayList<>();
		
		for (GridPointSequence gps : gridPointSeqList) {
			List<ConfigurationValueItem> cvi = new ArrayList<>();
			
			cvi.add(new ConfigurationValueItem("Curve", RiskApi.getInstance().getFieldId(ConfigurationFieldType.INDEXES, "", gps.getCurve())));
			Map<String, Integer> idMap = RiskApi.getInstance().getGridPointsById(gps.getCurve());
			String [] gridPointNames = gps.getGridPoints().split(",");

			
            String gridPointList = "";
            for (String gridPointName : gridPointNames) {
                // Names are mapped back to ids through the current curve's map and rejoined with
                // commas, again trimming the leading comma.
                Integer id = idMap.get(gridPointName);
                gridPointList += "," + String.valueOf(id);
            }
            cvi.add(new ConfigurationValueItem("GridPoints", gridPointList.replaceFirst(",", "")));
            
			cvi.add(new ConfigurationValueItem("GridPointFieldType", String.valueOf(gps.getGptField().getValue())));
			cvi.add(new ConfigurationValueItem("GridPointType", String.valueOf(gps.getBMO().getValue())));
			cvi.add(new ConfigurationValueItem("ClosingDataType", RiskApi.getInstance().getFieldId(ConfigurationFieldType.CLOSING_DATA_TYPE, "", gps.getClosingDataType())));
			// Stays -1 when the stored entry had no DecimalPlaces item.
			cvi.add(new ConfigurationValueItem("DecimalPlaces", String.valueOf(gps.getDecimalPlaces())));
			
			ret.add(new ConfigurationFieldValue(cvi, ""));
		}
		
		return ret;
	}

	@Override
	public String showDialog(Component parent, String title, String name) {
		
		//Convert The Text Into An Object
		GridPointSequence gps = new GridPointSequence(name);
		
		//Show The GridPointWizard To Let User Alter Name
		GridPointSequence ret = GridPointSequenceWizard.showDialog(parent, "Grid Point Sequence Wizard", gps);
		
  	    // A null result means the wizard was cancelled, so the list is unchanged and the old name
  	    // is returned.
  	    if (ret != null) {
			//Remove The Original Version
			if (!name.isEmpty()) {
				// Only an existing entry is removed before the edited one is appended; the
				// returned text becomes the entry's new display name.
				gridPointSeqList.remove(gps);
			}
			//Add The Edited Version
  	    	gridPointSeqList.add(ret);
			return ret.toString();
  		}
		
		return name;
	}	

}
