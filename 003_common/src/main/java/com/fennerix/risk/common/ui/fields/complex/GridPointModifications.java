/*
 * Shows a table of the grid points of one index and lets the user set a shock method and shock
 * amount for each, converting between the table's grid point names and the ids used in stored
 * values. addGUI builds nothing; refreshGridPoints creates the table for an index and must run
 * before setValue, getValue, verifyValue, hasChanged or resetHasChanged, since they all use
 * gridPointTable and the stored idxName. Stored entries carry the grid point id as their name and
 * a single item whose key is the shock method code and whose value is the amount. Rows without a
 * shock method are left out of getValue.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.openrisk.simulation.EnumModificationIndex;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.ShockMethod;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.util.GridPointShockSetting;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

public class GridPointModifications extends DisplayField {
	/**
	 * Null until refreshGridPoints runs; each later call replaces it with a new table for the
	 * given index.
	 */
	protected GridPointTable gridPointTable = null;
	private JScrollPane gridPointScroll = null;
	/**
	 * Both labels are created only when the table is editable, so they stay null otherwise.
	 */
	private JLabel copyDownLabel = null;
	private JLabel stepDownLabel = null;

	protected String idxName;
	protected boolean bEditable;
	
	public GridPointModifications(ConfigurationRequirement req, 
			DisplayGroup group, boolean bEdit) {
		super(req, group);
		bEditable = bEdit;
	}

	@Override
	public void addGUI() {
	}

	public boolean hasChanged() {
		return gridPointTable.hasChanged();
	}

	public void resetHasChanged() {
		gridPointTable.resetHasChanged();
	}

	public void refreshGridPoints(String idxName, EnumModificationIndex idx) {
		DisplayGroup group = getGroup();		
		JPanel mainPanel = group.getGUIPanel();

		// A repeat call first takes the old table and label row off the panel, with one removeOne
		// per row, mirroring the addOne calls made when they were added below.
		if (gridPointTable != null) {
			// remove existing points from display and table, must be a different index
			group.removeOne();
			mainPanel.remove(gridPointScroll);
			if (copyDownLabel != null) {
				group.removeOne();
				mainPanel.remove(copyDownLabel);
				mainPanel.remove(stepDownLabel);
			}
		}

		this.idxName = idxName;

		Map<String, Double> gridVals = RiskApi.getInstance().getGridPointsValuesByDate(this.idxName, idx);
		// Rows come from the index's grid point values by date; shock columns are filled later by
		// one of the setValue methods.
		gridPointTable = new GridPointTable(gridVals);
		gridPointTable.setEditable( bEditable );
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(5, 0, 5, 0);
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		// The table spans three columns at row 0 of the panel.
		gc.gridwidth = 3;
		gridPointScroll = new JScrollPane(gridPointTable);
		mainPanel.add(gridPointScroll, gc);

		group.addOne();
		
		if(bEditable){
			gc.weightx = 0.0;
			gc.gridwidth = 1;
			// The key-hint labels go on the group's next free row, side by side in columns 0 and
			// 1.
			gc.gridy = group.getYAxis();
			gc.insets = new Insets(5, 0, 5, 15);
			copyDownLabel = new JLabel("F4 - Copy Down");
			mainPanel.add(copyDownLabel, gc);
			gc.gridx = 1;
			stepDownLabel = new JLabel("F5 - Step Down");
			mainPanel.add(stepDownLabel, gc);
			
			group.addOne();
		}
		
		// Refreshes the group layout and re-applies the stored enabled flag to the rebuilt
		// display.
		refresh();
	}

	public void refresh() {
		getGroup().refresh();
		setEnabled(this.enabled);
	}

	/*
	 * This method is not supported
	 */
	@Override
	public void setValue(String value) {
		//No Op
	}

	@Override
	public void setValue(List<ConfigurationFieldValue> value) {
		// ConfigurationFieldValue List of ConfigurationValueItem
		// [0] Key/Value = ShockMethod/Double
		// Name = Grid Point Id

		if (value != null && !value.isEmpty() && idxName != null && !idxName.isEmpty()) {
			Map<Integer, String> idMap = RiskApi.getInstance().getGridPointsByName(idxName);
			DefaultTableModel gridPointModel = (DefaultTableModel) gridPointTable.getModel();

			int numRow = gridPointModel.getRowCount();
			for (ConfigurationFieldValue entry : value) {
				// The entry name is a grid point id; idMap turns it into the name shown in the
				// table, and an id with no name matches no row, so that entry is ignored.
				String gptName = idMap.get(Integer.parseInt(entry.getName()));
				ConfigurationValueItem itm = entry.getConfigurationValueItems().get(0);
				// The first item's key is the shock method code and its value the amount as text;
				// a non-numeric key or value throws out of this method.
				ShockMethod shockMethod = ShockMethod.retrieve(Integer.parseInt(itm.getKey()));
				Double shockValue = Double.valueOf(itm.getValue());
				// A linear scan per entry; the first row whose name matches receives the shock,
				// and the loop stops there.
				for (int i = 0; i < numRow; i++) {
					if (((String)gridPointModel.getValueAt(i, GridPointTable.GPT_NAME_COL)).equals(gptName)) {
						gridPointModel.setValueAt(shockMethod, i, GridPointTable.SHOCK_TYPE_COL);
						gridPointModel.setValueAt(shockValue, i, GridPointTable.SHOCK_AMOUNT_COL);
						break;
					}
				}
			}
		}
	}

	public void setValue(GridPointShockSetting[] gridPoints) {
		// set copy of user grid point shocks
		DefaultTableModel gridPointModel = (DefaultTableModel) gridPointTable.getModel();
		int numRow = gridPointModel.getRowCount();
		// Same name matching as setValue(List), but the settings already carry names and
		// ShockMethod objects, so no id lookup is needed.
		for (GridPointShockSetting gpt : gridPoints) {
			for (int i = 0; i < numRow; i++) {
				if (((String)gridPointModel.getValueAt(i, GridPointTable.GPT_NAME_COL)).equals(gpt.getGptName())) {
					gridPointModel.setValueAt(gpt.getShockMethod(), i, GridPointTable.SHOCK_TYPE_COL);
					gridPointModel.setValueAt(gpt.getShockAmount(), i, GridPointTable.SHOCK_AMOUNT_COL);
					break;
				}
			}
		}
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> cfv = new ArrayList<>();
		try {
			Map<String, Integer> idMap = RiskApi.getInstance().getGridPointsById(idxName);
			DefaultTableModel gridPointModel = (DefaultTableModel) gridPointTable.getModel();
			int numRow = gridPointTable.getRowCount();
			for (int i = 0; i < numRow; i++) {
				String name = (String) gridPointModel.getValueAt(i, GridPointTable.GPT_NAME_COL);
				ShockMethod shockMethod = (ShockMethod) gridPointModel.getValueAt(i, GridPointTable.SHOCK_TYPE_COL);
	            Double shockValue = (Double) gridPointModel.getValueAt(i, GridPointTable.SHOCK_AMOUNT_COL);
	            // A name with no id throws on unboxing; the catch below ends the loop and the
	            // entries collected so far are returned.
	            int id = idMap.get(name);

	            //Only Add Shock If Shock Type Is Defined By The User
	            if(shockMethod != null){
	            	List<ConfigurationValueItem> list = new ArrayList<>();
	            	list.add(new ConfigurationValueItem(String.valueOf(shockMethod.getValue()), 
	            										String.valueOf(shockValue)));
	            	cfv.add(new ConfigurationFieldValue(list, String.valueOf(id)));
	            }
			}
		} catch (RuntimeException e) {
			System.out.println("GridPoint Modification Error: " + e.getLocalizedMessage());
		}
		
		return cfv;
	}

	@Override
	public void verifyValue(DisplayFieldResults dfResults, boolean showAll) {
		
		boolean foundAShock = false;
		boolean shockError = false;

		try {
			DefaultTableModel gridPointModel = (DefaultTableModel) gridPointTable.getModel();
			int numRow = gridPointTable.getRowCount();
			
			//Loop Through All GridPoints In The Table
			for (int i = 0; i < numRow; i++) {
				String name = (String) gridPointModel.getValueAt(i, GridPointTable.GPT_NAME_COL);
				ShockMethod shockMethod = (ShockMethod) gridPointModel.getValueAt(i, GridPointTable.SHOCK_TYPE_COL);
	            Double shockValue = (Double) gridPointModel.getValueAt(i, GridPointTable.SHOCK_AMOUNT_COL);

	            //Check For Proper User Inputs For Shocks
	            if(shockMethod == null){
	            	//A Shock Value Without A Shock Type Is An Error
	            	if(shockValue != null){
		            	dfResults.addError("GridPoint '" + name + "' is missing a valid Shock Method!");
		            	shockError = true;
	            	}
	            }else{
	            	//A Shock Type Must Include A Shock Value
	            	if(shockValue == null){
		            	dfResults.addError("GridPoint '" + name + "' is missing a valid Shock Amount!");
		            	shockError = true;
	            	}else{
	            		foundAShock = true;
	            	}
	            }
			}
		} catch (Exception e) {
			dfResults.addError(e.getLocalizedMessage());
			shockError = true;
		}
		
		//Don't Error On Shock If There Is Another Error
		if(!foundAShock && !shockError){
			dfResults.addError("Must Define at Least 1 Gridpoint Shock!");
		}
		
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		// Only the flag is stored here; refresh re-applies it after the table is rebuilt.
		this.enabled = isEnabled;
	}

	@Override
	public String getValueAsString() {
		// A fixed placeholder, since the value is a whole table and cannot be shown as one string.
		return "Complex...";
	}

}
