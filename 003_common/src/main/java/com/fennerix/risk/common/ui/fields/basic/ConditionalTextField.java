/*
 * Text field from TextField that is shown only while a check box in front of it is ticked; an
 * unticked box reads as an empty value. addGUI replaces the inherited text field with a new one
 * and puts the check box and text field side by side on a single row. Loading a non-empty value
 * shows the text and ticks the box.
 */
package com.fennerix.risk.common.ui.fields.basic;

import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationRequirement;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Text Field with an extra check box in front of it. The Text Field is
 * displayed only when the checkbox is selected.
 * ConditionalDate class doesn't extend ConditionalTextField because it doesn't
 * use a TextField as a base.
 */
public class ConditionalTextField extends TextField {

	protected JCheckBox jCheckBox = null;

	public ConditionalTextField(ConfigurationRequirement configurationRequirement, DisplayGroup group) {
		super(configurationRequirement, group);
	}

	public void addGUI() {
		DisplayGroup group = getGroup();
		JPanel guiPanel = group.getGUIPanel();
		int yAxis = group.getYAxis();
		GridBagConstraints c = new GridBagConstraints();

		// text field
		jTextField = new JTextField();
		// A new JTextField is empty, so the field starts hidden.
		jTextField.setVisible(jTextField.getText().length() != 0);
		jTextField.setToolTipText(getToolTipText());

		// check box
		jCheckBox = new JCheckBox(getName() + ": ");
		jCheckBox.setOpaque(false);
		jCheckBox.setToolTipText(getToolTipText());
		jCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Refresh lets the group lay out the panel again after the text field appears or
				// disappears.
				jTextField.setVisible(jCheckBox.isSelected());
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

		c.gridx = 1;
		c.gridy = yAxis;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 0;
		guiPanel.add(jTextField, c);
		group.addOne();

	}

	public void setValue(String value) {
		super.setValue(value);
		// The tick copies visibility, so empty text hides the field and clears the tick.
		jTextField.setVisible(!value.isEmpty());
		jCheckBox.setSelected(jTextField.isVisible());
	}

	public String getValueAsString() {
		if (jTextField != null) {
			if (jCheckBox.isSelected()) {
				// Text left in a hidden field is ignored while the box is unticked.
				return jTextField.getText();
			} else {
				return "";
			}
		}
		return "";
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		jTextField.setEnabled(enabled);
		jCheckBox.setEnabled(enabled);
	}
}
