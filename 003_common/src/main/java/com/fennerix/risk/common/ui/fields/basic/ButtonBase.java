/*
 * Base for fields whose value is a variable number of rows added with an Add button. addGUI
 * creates the button and a hidden warning label. The Add listener asks a subclass for a row's
 * components, addComponents stores and counts the row, and the remove listener drops the row and
 * lowers the count. After each change the Add button is enabled only while the count is below the
 * occurrence limit, the label shows once the count passes the warning limit, and refresh
 * re-applies the enabled state to every row. addGUI must run before rows are added or setEnabled
 * is called, since both use jButton.
 */
package com.fennerix.risk.common.ui.fields.basic;

import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationRequirement;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class ButtonBase extends DisplayField
{
	protected List<String> comboBoxList = null;
	protected int iMaxNum = -1;
	protected int iWarnNum = -1;
	protected String sWarnMsg;
	protected int iCount = 0;
	protected int iGridWidth = 1;
    protected JButton jButton = null;
    protected JLabel jWarnLabel = null;    
    /**
     * One list of components per row, in the order the rows were added; remove finds a row by a
     * button it contains.
     */
    protected List<List<JComponent>> components = new ArrayList<List<JComponent>>();

	/**
     * Constructor
     */
    public ButtonBase(ConfigurationRequirement configRequirement, DisplayGroup displayGrp)
    {
        super(configRequirement, displayGrp);
        iMaxNum = configRequirement.getOccurrences();
        // This is -1 when no maximum is set, and the warning label then never shows, because its
        // check needs a positive limit. Example: with a maximum of 5, the label shows when a sixth
        // row is added and hides again when one is removed.
        iWarnNum = (configRequirement.isSetMaxValue()) ? (int) configRequirement.getMaxValue() : -1;
        sWarnMsg = "   Warning: Only the first " + iWarnNum + " " + getName() + " will display in Crystal Output.";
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
        
        // Init the ComboBox combo_box with the list of available options
        comboBoxList = initComboBoxList();
        
        // Add Button
        jButton = new JButton("Add " + getName());
        jButton.addActionListener( getAddListener() );
        jButton.setToolTipText(getToolTipText());
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = y;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        // The Add button spans iGridWidth columns, and the warning label goes in the next column
        // of the same row.
        gridBagConstraints.gridwidth = iGridWidth;
        subPanel.add(jButton, gridBagConstraints);
        gridBagConstraints.gridx = iGridWidth;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        jWarnLabel = new JLabel(sWarnMsg);
        subPanel.add(jWarnLabel, gridBagConstraints);
        jWarnLabel.setVisible(false);
        displayGrp.addOne();
        refresh();
    }

	protected void addComponents(List<JComponent> compList) 
	{
		// A null or empty row is ignored, leaving the count and the button state unchanged.
		if(compList != null && !compList.isEmpty())
		{
	        components.add(compList);
	        iCount++;
	        jButton.setEnabled(iCount < iMaxNum);
	        if(jWarnLabel != null)
	        {
	        	jWarnLabel.setVisible((iWarnNum > 0) && (iCount > iWarnNum));
	        }
	        refresh();
		}
	}

	abstract protected AddActionListener getAddListener();
	
    /**
     * @return listener for removing functionality
     */
    protected RemoveActionListener getRemoveListener() 
    {
        return new RemoveActionListener();
    }
    protected class RemoveActionListener implements ActionListener 
    {
        public void actionPerformed(ActionEvent evt) 
        {
        	JButton clicked = (JButton) evt.getSource();
        	// The panel is taken from the clicked button's parent, so the remove button must sit
        	// directly in the row's panel.
        	JPanel subPanel = (JPanel) clicked.getParent();
        	remove(clicked, subPanel);
        	iCount--;
        	jButton.setEnabled(iCount < iMaxNum);
	        if(jWarnLabel != null)
	        {
	        	jWarnLabel.setVisible((iWarnNum > 0) && (iCount > iWarnNum));
	        }
        	refresh();
        }
    }
    
    protected void remove(JButton clicked, JPanel subPanel)
    {
        for(Iterator<List<JComponent>> iter = components.iterator(); iter.hasNext(); )
        {
        	List<JComponent> compList = iter.next();
        	if(compList.contains(clicked))
        	{
        		for(JComponent current : compList)
        		{
        			subPanel.remove(current);
        		}
        		components.remove(compList);
        		// Stop at the first match, because continuing the iterator after removing from
        		// components would throw ConcurrentModificationException.
        		break;
        	}
        }
    }
    
	abstract protected class AddActionListener implements ActionListener 
	{
        public void actionPerformed(ActionEvent evt) 
        {
        	addComponents(addEntry(evt));
        }
        
        protected abstract List<JComponent> addEntry(ActionEvent evt);
    }
    
    /**
     * Refresh the GUI when changes occur
     */
    public void refresh()
    {
        getGroup().refresh();
        // Passing the current state re-applies it to rows added since the last call, and to the
        // Add button's limit.
        setEnabled(enabled);
    }

    /**
     * Set the value of the GUI blank field
     *
     * @param value the value to set
     */
    public void setValue(String value)
    {
    }
        
    /**
     * Check the input entered into this field
     *
     * @param results the results of the check
     * @param showAllMsgs flag indicating whether to show all messages
     */
    public void verifyValue(DisplayFieldResults results, boolean showAllMsgs)
    {
    	if(isRequired() && (!isParamDefined()) )
    	{
    		results.addError("You Must Define at Least 1 " + getName());
    	}
    }

    @Override
    public void setEnabled(boolean enabled)
    {
    	this.enabled = enabled;
    	// Enabling turns the add button on only while below the count limit;
    	// disabling always turns it off.
    	jButton.setEnabled(enabled && iCount < iMaxNum);
    	for(List<JComponent> compList : components)
    	{
    		for(JComponent component : compList)
    		{
    			component.setEnabled(enabled);
    		}
    	}
    }
    
    public String getValueAsString()
    {
    	// Returns a fixed placeholder rather than the contents of the rows.
    	return "Complex...";
    }
}
