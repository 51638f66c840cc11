/*
 * Lays out a labelled combo box with an icon button beside it on one row of the group's panel, the
 * button wired to the listener from getActionListener. The combo box holds the options from
 * initComboBoxList, and its selection is the field's value, read as a string and set by item.
 * addGUI must run before setValue or setEnabled, which use the combo box and the button it
 * creates.
 */
package com.fennerix.risk.common.ui.fields.basic;

import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationRequirement;

import java.awt.GridBagConstraints;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class ComboBoxPopupChooser extends PopupChooser 
{
	protected JComboBox jComboBox;
	
	/**
     * Constructor
     */
    public ComboBoxPopupChooser(Icon icon, ConfigurationRequirement configRequirement, DisplayGroup displayGrp) 
    {
    	super(icon, configRequirement, displayGrp);
    }

    /**
     * Add the appropriate GUI componenets
     */
    public void addGUI() 
    {
    	DisplayGroup displayGrp = getGroup();
        JPanel subPanel = displayGrp.getGUIPanel();
        int y = displayGrp.getYAxis();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Column 0 holds the label, column 1 holds the combo box, which takes all spare width, and
        // column 2 holds the button, which fills the row's height.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = y;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;

        JLabel label = new JLabel(getName() + ": ");
        label.setToolTipText(getToolTipText());
        subPanel.add(label, gridBagConstraints);

        // Init the ComboBox GUI fields with the list of available options
        jComboBox = new JComboBox(initComboBoxList().toArray());
        jComboBox.setToolTipText(getToolTipText());

        // Add JButton corresponding to this
        jButton = new JButton(icon);
        jButton.addActionListener(getActionListener());
        jButton.setToolTipText(getToolTipText());

        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        subPanel.add(jComboBox, gridBagConstraints);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 1.0;
        subPanel.add(jButton, gridBagConstraints);
        
        displayGrp.addOne();
    }

    /**
     * Set the value of the GUI combo box field
     *
     * @param value the value to set
     */
    public void setValue(String value)
    {
        // A value not among the options leaves the selection unchanged, since the combo box is not
        // made editable.
        jComboBox.setSelectedItem(value);
    }

	public String getValueAsString() 
	{
		// Returns an empty string before addGUI; after it, a null selection, as with no options,
		// yields null.
		if (jComboBox != null)
		{
			return (String) jComboBox.getSelectedItem();
		}
		else 
		{
			return "";
		}
	}

    /**
     * @see com.fennerix.risk.common.ui.fields.DisplayField#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled)
    {
    	this.enabled = enabled;
    	// The button and the combo box are always switched together, so the popup cannot be used
    	// while the box is disabled.
    	jButton.setEnabled(enabled);
        jComboBox.setEnabled(enabled);
    }
}
