/*
 * Single-choice field drawn as a caption row above one row of radio buttons, one per item from
 * initComboBoxList, all held in a nested panel. A ButtonGroup keeps at most one button selected.
 * Stored values are ids: setValue maps the id to a label through RiskApi and selects the matching
 * button, and getValue maps the selected label back to an id. radioButtonList, filled in addGUI,
 * links the layout to the value methods.
 */
package com.fennerix.risk.common.ui.fields.basic;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Radio Buttons Field class.
 *
 * Used to display multiple radio buttons in a single row.  Each button has its
 * own text label.
 */
public class RadioButtons extends DisplayField {

	/**
	 * Buttons in display order; empty until addGUI runs.
	 */
	protected List<JRadioButton> radioButtonList;
	
	public RadioButtons(ConfigurationRequirement configurationRequirement, DisplayGroup group) {
		super(configurationRequirement, group);
		radioButtonList = new ArrayList<JRadioButton>();
	}

	public void addGUI() {
		DisplayGroup group = getGroup();
		JPanel guiPanel = group.getGUIPanel();
		int yAxis = group.getYAxis();
		GridBagConstraints c = null;
		
		// initilize the panel and gridbag layout for it
		JPanel radioButtonsPanel = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		// The caption spans ten columns of the nested panel at row 0, and the buttons below take
		// one column each in row 1.
		c.gridwidth = 10;
		c.weightx = 1;
		c.weighty = 0;

        JLabel label = new JLabel(getName() + ":");
        label.setToolTipText(getToolTipText());
        radioButtonsPanel.add(label, c);
		
		ButtonGroup bga = new ButtonGroup();
		int x = 0;
		// add first row of buttons
		c.gridwidth = 1;
		c.gridy = 1;
		List<String> radioButtonLabels = initComboBoxList();
		Iterator<String> it = radioButtonLabels.iterator();
		while (it.hasNext()) {
			JRadioButton button = new JRadioButton(it.next());
			button.setOpaque(false);
			button.setToolTipText(getToolTipText());
			bga.add(button);
			radioButtonList.add(button);
			// Columns follow list order. Example: three labels put their buttons in columns 0, 1
			// and 2.
			c.gridx = x++;
			radioButtonsPanel.add(button, c);
		}
		
        // The same constraints object is reset for the outer panel: the nested panel goes in
        // column 0 of the group's current row, spans ten columns and counts as one row.
        c.gridx = 0;
        c.gridy = yAxis;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 10;
        c.weighty = 0;
        c.gridwidth = 10;
        radioButtonsPanel.setOpaque(false);
        guiPanel.add(radioButtonsPanel, c);
        
		group.addOne();

	}

	
    public void setValue(String value) {
    }
	
    public void setValue(List<ConfigurationFieldValue> cfvs) {
        try {
            ConfigurationValueItem cvi = cfvs.get(0).getConfigurationValueItems().get(0);
            // The stored id is mapped to a button label using the field type and extra info.
            String found = RiskApi.getInstance().getFieldValueFromId(getType(), getExtraInfo(), cvi.getValue());

            for (JRadioButton rb : radioButtonList) {
                // A label with no matching button leaves the current selection unchanged.
                if (rb.getText().equals(found)) {
                    rb.setSelected(true);
                }
            }
        } catch (Exception e) {
            // Any failure, such as an empty value list, selects the first button instead.
            radioButtonList.get(0).setSelected(true);
        }
    }

    public List<ConfigurationFieldValue> getValue() {
        // Maps the selected label back to an id and wraps it as a single value item with empty
        // names.
        String id = String.valueOf(RiskApi.getInstance().getFieldId(getType(), getExtraInfo(), getValueAsString()));
        List<ConfigurationValueItem> cvis = new ArrayList<ConfigurationValueItem>();
        cvis.add(new ConfigurationValueItem("", id));
        List<ConfigurationFieldValue> cfvs = new ArrayList<ConfigurationFieldValue>();
        cfvs.add(new ConfigurationFieldValue(cvis, ""));
        return cfvs;
    }

	public void verifyValue(DisplayFieldResults displayFieldResults,
			boolean breakOnFirstError) {
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		for (JRadioButton rb : radioButtonList) {
			rb.setEnabled(enabled);
		}
	}

	public String getValueAsString() {
		// Returns the label of the first selected button, or "" when none is selected.
		for (JRadioButton rb : radioButtonList) {
			if(rb.isSelected()) {
				return rb.getText();
			}
		}
		return "";
	}
	
}
