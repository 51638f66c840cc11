/*
 * Configuration field that pairs a check box with a drop-down list, with an optional caption label
 * built from the requirement's extra info. addGUI must run before the other methods, because it
 * creates the check box, combo box and label that they use. Stored values are ids: setValue turns
 * the stored id into display text through RiskApi, and getValue turns the selected text back into
 * an id. Ticking the box shows the list and label, unticking hides them, and an unticked box reads
 * as an empty value.
 */
package com.fennerix.risk.common.ui.fields.basic;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Combo Box with an extra check box in front of it. The combo box is
 * displayed only when the checkbox is selected.
 */
public class ConditionalComboBox extends DisplayField {

	protected JCheckBox jCheckBox = null;
	protected JComboBox jComboBox = null;
	/**
	 * Created only when extra info is non-empty, so every use checks it for null.
	 */
	protected JLabel jLabel = null; // optional; used when there is extra info

	public ConditionalComboBox(ConfigurationRequirement configurationRequirement, DisplayGroup group) {
		super(configurationRequirement, group);
	}

	public void addGUI() {
		DisplayGroup group = getGroup();
		JPanel guiPanel = group.getGUIPanel();
		int yAxis = group.getYAxis();
		GridBagConstraints c = new GridBagConstraints();

		// add combo box
		List<String> comboBoxItems = initComboBoxList();
		jComboBox = new JComboBox(comboBoxItems.toArray());
		jComboBox.setToolTipText(getToolTipText());

		// check box
		jCheckBox = new JCheckBox(getName() + ((StringUtilities.isNullOrEmpty(getExtraInfo())) ? ": " : ""));
		jCheckBox.setOpaque(false);
		jCheckBox.setToolTipText(getToolTipText());
		// The check box text ends in ": " only when there is no extra info; otherwise the caption
		// label supplies the colon.
		jCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Keeps the list and the optional label visible exactly while the box is ticked,
				// then refresh lets the group lay out the panel again.
				jComboBox.setVisible(jCheckBox.isSelected());
				if (jLabel != null) {
				    jLabel.setVisible(jCheckBox.isSelected());
				}
				getGroup().refresh();
			}
		});
		c.gridx = 0;
		c.gridy = yAxis;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		guiPanel.add(jCheckBox, c);

		// With extra info, the check box keeps its row and the label opens a new row below it,
		// with the combo box beside the label. The field then takes two rows, so addOne is called
		// twice. Example: yAxis 4 puts the check box on row 4 and the label and list on row 5.
		if (!StringUtilities.isNullOrEmpty(getExtraInfo())) {
		    jLabel = new JLabel(getExtraInfo() + ":");
		    jLabel.setToolTipText(getToolTipText());
		    c.gridx = 0;
		    yAxis = yAxis + 1;
		    c.gridy = yAxis;
		    guiPanel.add(jLabel, c);
		    group.addOne();
		}

		c.gridx = 1;
		c.gridy = yAxis;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 0;
		guiPanel.add(jComboBox, c);
		group.addOne();

	}

	/**
	 * Selects the given text. A null value hides the list and label and clears the tick; any other
	 * value shows them and ticks the box, because the tick is copied from the list's visibility.
	 */
	public void setValue(String value) {
	    try {
            jComboBox.setSelectedItem(value);

            jComboBox.setVisible(value != null);
            if (jLabel != null) {
                jLabel.setVisible(value != null);
            }
            jCheckBox.setSelected(jComboBox.isVisible());
        } catch (Exception e) {
            // Any exception resets the field to its hidden, unticked state.
            jComboBox.setSelectedItem("");
            jComboBox.setVisible(false);
            if (jLabel != null) {
                jLabel.setVisible(false);
            }
            jCheckBox.setSelected(jComboBox.isVisible());
        }
    }

	public void setValue(List<ConfigurationFieldValue> cfvs) {
	    try {
	        // Only the first value item of the first field value is read. An empty or null list
	        // throws here and ends in the catch, which hides and unticks the field.
	        ConfigurationValueItem cvi = cfvs.get(0).getConfigurationValueItems().get(0);
	        if (!cvi.getValue().isEmpty()) {
	            // The stored value is an id, which RiskApi maps to the text shown in the list
	            // using the field type and extra info. A null result hides the field.
	            String result = RiskApi.getInstance().getFieldValueFromId(getType(), getExtraInfo(), cvi.getValue());
	            jComboBox.setSelectedItem(result);

	            jComboBox.setVisible(result != null);
	            if (jLabel != null) {
	                jLabel.setVisible(result != null);
	            }
	            jCheckBox.setSelected(jComboBox.isVisible());
	        } else {
	            // An empty id means the option is off.
	            jComboBox.setSelectedItem("");
	            jComboBox.setVisible(false);
	            if (jLabel != null) {
	                jLabel.setVisible(false);
	            }
	            jCheckBox.setSelected(jComboBox.isVisible());
	        }
	    } catch (Exception e) {
            jComboBox.setSelectedItem("");
            jComboBox.setVisible(false);
            if (jLabel != null) {
                jLabel.setVisible(false);
            }
            jCheckBox.setSelected(jComboBox.isVisible());
        }
	}

	/**
	 * Returns the value as a string.
	 *
	 * @return String
	 */
	public String getValueAsString() {
		if (jComboBox != null) {
			// An unticked box reports "" whatever item the list still holds.
			if (jCheckBox.isSelected()) {
				// Returns "" if the combo box has no selected item, for example when its list is
				// empty.
				Object selectedItem = jComboBox.getSelectedItem();
				return (selectedItem == null) ? "" : selectedItem.toString();
			} else {
				return "";
			}
		}
		return "";
	}

    /**
     * Returns the value as a ConfigurationFieldValue list.
     *
     * @return List<ConfigurationFieldValue>
     */
	public List<ConfigurationFieldValue> getValue() {
	    // Reverses setValue: the selected text, or "" when the box is unticked, is mapped back to
	    // an id by RiskApi and wrapped as a single value item with empty names.
	    String id = String.valueOf(RiskApi.getInstance().getFieldId(getType(), getExtraInfo(), getValueAsString()));

	    List<ConfigurationValueItem> cvis = new ArrayList<ConfigurationValueItem>();
	    cvis.add(new ConfigurationValueItem("", id));
	    List<ConfigurationFieldValue> cfvs = new ArrayList<ConfigurationFieldValue>();
	    cfvs.add(new ConfigurationFieldValue(cvis, ""));
	    return cfvs;
	}

	@Override
	public void verifyValue(DisplayFieldResults displayFieldResults, boolean breakOnFirstError) {
	}

	public void setEnabled(boolean enabled) {
		// Keeps the inherited enabled flag in step with the widgets. This needs addGUI to have run
		// first, because the widgets are null before it.
		this.enabled = enabled;
		jCheckBox.setEnabled(enabled);
		jComboBox.setEnabled(enabled);
		if (jLabel != null) {
			jLabel.setEnabled(enabled);
		}
	}
}
