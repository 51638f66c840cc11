/*
 * Lays out one grid row in the group's panel: a label, this field's combo box stretched across the
 * spare width, and a View button that passes the selected entry to the risk API's VaR definition
 * viewer. addGUI must run before setEnabled, because it creates the button that setEnabled
 * toggles.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.basic.ComboBox;
import com.fennerix.risk.service.ConfigurationRequirement;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VaRDef extends ComboBox {
	JButton viewButton;

	public VaRDef(ConfigurationRequirement requirement, DisplayGroup group) {
		super( requirement, group);
		
		
	}

	@Override
	public void addGUI() {
		DisplayGroup group = getGroup();
		JPanel panel = group.getGUIPanel();
		
		int yAxis = group.getYAxis();
		
		GridBagConstraints constraint = new GridBagConstraints();

		//Create Label - Var Def
		constraint.gridx = 0;
		constraint.gridy = yAxis;
		constraint.anchor = GridBagConstraints.WEST;
		constraint.fill = GridBagConstraints.NONE;

		JLabel label = new JLabel(getName()+":  ");
		label.setToolTipText(getToolTipText());
		panel.add(label ,constraint);	

		// Selecting index 0 needs the list from initComboBoxList to hold at least one entry, since
		// JComboBox throws IllegalArgumentException for an empty list here.
		comboBox = new JComboBox(initComboBoxList().toArray());
		comboBox.setToolTipText(getToolTipText());
		comboBox.setSelectedIndex(0);
		label.setLabelFor(comboBox);

		constraint.gridx = 1;
		constraint.anchor = GridBagConstraints.WEST;
		constraint.weightx = 1;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		panel.add(comboBox, constraint);

		viewButton = new JButton("View");
		viewButton.setToolTipText(getToolTipText());
		// The selection is read when the button is clicked, not when the row is built, so the
		// viewer gets the current choice.
		viewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				RiskApi.getInstance().launchVaRDefViewer((String) comboBox.getSelectedItem());
			}
		});

		constraint.gridx = 2;

		constraint.fill = GridBagConstraints.NONE;
		constraint.weightx = 0;
		panel.add(viewButton, constraint);
		// Called once after all three components share the same row; VaRTimePeriod reads getYAxis
		// again after each addOne to place its next row.
		group.addOne();
	}


	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		viewButton.setEnabled(enabled);	
	}

}
