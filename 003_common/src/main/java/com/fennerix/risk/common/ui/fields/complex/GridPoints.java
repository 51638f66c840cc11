/*
 * Lets the user pick an index from a combo box and choose grid points for it in a chooser panel,
 * both laid out in the owning display group's grid. addGUI places the index row, and
 * refreshGridPoints swaps in a new chooser whenever the index changes or a stored value is loaded.
 * setValue maps stored grid point ids to names, and getValue turns the chooser's selected names
 * back into ids, so the two go through matching lookups keyed by the current index. curIndex is
 * shared state that the combo listener, the lookups and the saved value all depend on.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.dialogs.chooser.GridPointChooser;
import com.fennerix.risk.common.ui.dialogs.chooser.JChooser;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GridPoints extends DisplayField {

	protected String curIndex = "";
	protected JPanel chooserPanel = null;

	//Chooser
	protected JChooser gridPointChooser = null;

	protected JComboBox cbIndex;
	/**
	 * Grid row that holds the chooser panel, one below the index row; refreshGridPoints reuses it
	 * each time it rebuilds the chooser.
	 */
	protected int y = 0;
	
	public GridPoints(ConfigurationRequirement requirement, DisplayGroup group) {
		super(requirement, group);
	}
	
	public void addGUI() {
		DisplayGroup g = getGroup();
		JPanel guiPanel = g.getGUIPanel();
		JLabel tsLbl = new JLabel("Index: ");

		List<String> indexList = RiskApi.getInstance().getFieldValues(ConfigurationFieldType.INDEXES, getExtraInfo());
		cbIndex = new JComboBox(indexList.toArray());
		
		cbIndex.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser is rebuilt, with nothing selected, only when the choice really
				// differs from curIndex; setValue relies on this check.
				if(!cbIndex.getSelectedItem().equals(curIndex)) {
					curIndex = (String)cbIndex.getSelectedItem();
					refreshGridPoints(null);
				}
			}
		});
		this.curIndex = (String)cbIndex.getSelectedItem();

		//Grid bag layout constraints for the index row
		GridBagConstraints c = new GridBagConstraints();
		// The index row takes the group's current row, and y moves past it so the chooser lands on
		// the next row.
		y = g.getYAxis();
		c.gridx = 0;
		c.gridy = y++;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		
		//put index field in displayGroup
		guiPanel.add(tsLbl,c);
		c.gridx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		guiPanel.add(cbIndex,c);
		
		g.addOne();

		refreshGridPoints(null);
	}

	/**
	 * Removes any earlier chooser and calls removeOne to balance the addOne made when that chooser
	 * was added, then builds a new one for curIndex with the given selection (null means none) and
	 * adds it at row y.
	 */
	private void refreshGridPoints(List<String> selectedGridPoints)
	{
		
		DisplayGroup g = getGroup();
		JPanel guiPanel = g.getGUIPanel();
		if(chooserPanel != null)
		{
			g.removeOne();
			guiPanel.remove(chooserPanel);
		}
		
		Map<String, Date> gptMap = RiskApi.getInstance().getGridPointsByDate(curIndex);

		gridPointChooser = new GridPointChooser(null, "", gptMap, selectedGridPoints);
		chooserPanel = gridPointChooser.getChooserPanel();
		// The chooser is given a fixed 400 by 225 preferred and minimum size.
		chooserPanel.setPreferredSize(new Dimension(400, 225));
		chooserPanel.setMinimumSize(new Dimension(400, 225));
		chooserPanel.setOpaque(false);
		//Grid bag layout constraints for the chooser row
		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 0;
		c2.gridy = y;
		c2.anchor = GridBagConstraints.WEST;
		c2.fill = GridBagConstraints.HORIZONTAL;
		c2.insets = new Insets(5,0,5,0);
		c2.weightx = 1;
		c2.weighty = 0;
		c2.gridwidth = 2;
		g.addOne();
		guiPanel.add(chooserPanel,c2);
		
		refresh();
	}
	
	public void refresh() {
		DisplayGroup g = getGroup();
		g.refresh();
		// Reapplies the stored enabled state so a newly built chooser matches the index combo.
		setEnabled(enabled);
	}

	@Override
	public void setValue(String value) {//do nothing
	}

	@Override
	public void setValue(List<ConfigurationFieldValue> rulesetFieldValues) {
		//Set value on GUI
		if(rulesetFieldValues != null && !rulesetFieldValues.isEmpty()) {
			for(ConfigurationFieldValue rulesetConfigurationFieldValue : rulesetFieldValues) {
				// The stored name is an index id; an id with no matching index leaves the combo's
				// current choice in place and loads no grid points.
				curIndex = RiskApi.getInstance().getFieldValueFromId(ConfigurationFieldType.INDEXES, getExtraInfo(), rulesetConfigurationFieldValue.getName());
				if(curIndex == null) {
					curIndex = (String)cbIndex.getSelectedItem();
				}
				else {
					// curIndex is set before the combo is, so the combo's listener sees no change
					// and does not rebuild an empty chooser before the one below.
					cbIndex.setSelectedItem(curIndex);
					Map<Integer, String> gptMap = RiskApi.getInstance().getGridPointsByName(curIndex);
	
					List<ConfigurationValueItem> rulesetConfigurationValueItems = rulesetConfigurationFieldValue.getConfigurationValueItems();
					List<String> selectedGridPoints = new ArrayList<String>();
					for(ConfigurationValueItem item : rulesetConfigurationValueItems) {
						// Each item value is a grid point id, which is looked up by number to get
						// the name the chooser shows; a non-numeric value throws
						// NumberFormatException out of this method.
						selectedGridPoints.add(gptMap.get(Integer.parseInt(item.getValue())));
					}
					// Every accepted value rebuilds the chooser, so when there are several, the
					// last one decides the index and selection shown.
					refreshGridPoints(selectedGridPoints);
				}
			}
		}
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> result = new ArrayList<ConfigurationFieldValue>();

		try {
			Map<String, Integer> gptMap = RiskApi.getInstance().getGridPointsById(curIndex);
			List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();

			if(!gridPointChooser.getSelectedValuesAsString().isEmpty()) {
				// The chooser returns its selected names as one comma-joined string; each name is
				// mapped to its id, and a name missing from the map is stored as the text "null".
				for(String gridPointId : gridPointChooser.getSelectedValuesAsString().split(",")) {
					items.add(new ConfigurationValueItem("", String.valueOf(gptMap.get(gridPointId))));
				}
			}
			String indexId = RiskApi.getInstance().getFieldId(ConfigurationFieldType.INDEXES,getExtraInfo(), curIndex);
			// One field value is produced, named by the index id and holding one item per selected
			// grid point.
			result.add(new ConfigurationFieldValue(items, indexId));

		} catch (RuntimeException ex) {
			// Any runtime failure is printed and an empty list is returned, since the single add
			// happens last.
			ex.printStackTrace();
		}

		return result;
	}

	@Override
	public void verifyValue(DisplayFieldResults result, boolean onSave) {
		// An error is reported when the parameter is undefined or no grid point is selected.
		if(!isParamDefined() || gridPointChooser.getSelectedValuesAsString().isEmpty()) {
			result.addError("You Must Select at least 1 Gridpoint"); 
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		cbIndex.setEnabled(enabled);
		// Before addGUI has built a chooser, only the combo is changed.
		if(chooserPanel != null) {
			gridPointChooser.setEnabled(enabled);
			chooserPanel.setEnabled(enabled);
		}
	}

	@Override
	public String getValueAsString() {
		return "Complex...";
	}
}
