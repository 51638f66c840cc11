/*
 * Lets the user build an ordered list of values, one row per value with up, down, text and remove
 * controls. Four parallel lists hold, at the same index, the value, its text field and its up and
 * down buttons, and a row is found by looking up its text in sortedList. Moving a value swaps only
 * the texts of two fields, so the components keep their grid rows and only the strings change
 * places. After adds, removes and enabling, the first up button and the last down button are kept
 * disabled so no move runs past either end.
 */
package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.service.ConfigurationRequirement;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class SortOrderDialog extends DialogBase 
{
	/**
	 * Values in display order; index i matches entry i of each of the three component lists below.
	 */
	protected List<String> sortedList;
	protected List<JTextField> sortedTxtList;
	protected List<JButton> sortedUpList;
	protected List<JButton> sortedDownList;
	
	public SortOrderDialog(ConfigurationRequirement configRequirement, DisplayGroup displayGrp) 
	{
		super(configRequirement, displayGrp);
		// The Add button spans three columns, which puts the warning label at column 3.
		iGridWidth = 3;
		sortedList = new ArrayList<String>();
		sortedTxtList = new ArrayList<JTextField>();
		sortedUpList = new ArrayList<JButton>();
		sortedDownList = new ArrayList<JButton>();
	}
	
	protected void remove(JButton clicked, JPanel subPanel)
	{
        List<JComponent> compList;
        for(Iterator<List<JComponent>> iter = components.iterator(); iter.hasNext(); )
        {
        	compList = iter.next();
        	if(compList.contains(clicked))
        	{
        		for(JComponent current : compList)
        		{
        			// Remove from appropriate sorted lists
        			if( current instanceof JTextField)
        			{
	        			String text = ((JTextField) current).getText();
	        			removeObject(text);
	        			
	        			// One index taken from the text is applied to all four lists together, so
	        			// they stay aligned with each other.
	        			int index = sortedList.indexOf(text);
	        			sortedList.remove(index);
	        			sortedTxtList.remove(index);
	        			sortedUpList.remove(index);
	        			sortedDownList.remove(index);
	        			// The rows now at either end may have been middle rows, so their outer
	        			// buttons are turned off again; this is skipped on an empty list, where
	        			// get(0) would fail.
	        			if(sortedList.size() != 0)
						{
	        				sortedUpList.get(0).setEnabled(false);
							sortedDownList.get(sortedDownList.size() - 1).setEnabled(false);
						}
        			}

        			subPanel.remove(current);
        		}
        		
        		// Stop after the matched row, because continuing the iterator after removing from
        		// components would throw ConcurrentModificationException.
        		components.remove(compList);
        		break;
        	}
        }
	}

	@Override
	protected List<JComponent> addNewEntry(final DisplayGroup displayGrp, final String newValue) 
	{
        final JPanel subPanel = displayGrp.getGUIPanel();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        
        List<JComponent> compList = new ArrayList<JComponent>();
        
        final JButton jbRemove = new JButton("X");
        jbRemove.addActionListener(getRemoveListener());
        jbRemove.setToolTipText(getToolTipText());

        final JTextField jTxtField = new JTextField();
        jTxtField.setText(newValue);
        jTxtField.setEditable(false);
        jTxtField.setMaximumSize(new Dimension(100, jTxtField.getPreferredSize().height));
        jTxtField.setToolTipText(getToolTipText());
        jTxtField.addMouseListener(new MouseAdapter()
		{
			/**
			 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
			 */
			public void mouseClicked(MouseEvent evt)  
			{
				if(evt.getClickCount() >= 2 && enabled)
				{
					JTextField clickedComp = (JTextField) evt.getSource();
					// The index is read before the dialog so the entry can be replaced after the
					// text changes; a null or empty answer instead removes the row by clicking its
					// own remove button.
					int index = sortedList.indexOf(clickedComp.getText());
					String newValue = showDialog(displayGrp.getGUIPanel(), getName(), clickedComp.getText());
					if(newValue != null && newValue.length() >= 1)
					{
						clickedComp.setText(newValue);
						sortedList.set(index, newValue);
					}
					else
					{
						jbRemove.doClick();
					}
				}
			}
		});
			
        JButton jbUp = new JButton(IconManager.getIcon(IconEnum.UP_BLACK_16));
        // This is only the initial state, taken from the row count before this row is added;
        // setEnabled(true) re-applies the end-button rule.
        jbUp.setEnabled(sortedList.size() > 1);
        jbUp.setPreferredSize(new Dimension(25, 25));
        jbUp.setToolTipText(getToolTipText());
        jbUp.addActionListener( new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				String currentVal = jTxtField.getText();
				int index = sortedList.indexOf(currentVal);
				// This relies on the first row's up button being disabled, since index 0 would
				// give -1. Example: with values [A, B, C], up on B gives index 1 and swapIndex 0,
				// so field 1 shows A, field 0 shows B, and sortedList becomes [B, A, C].
				int swapIndex = index - 1;
				String otherVal = sortedList.get(swapIndex);
				
				JTextField otherComp = sortedTxtList.get(index);
				otherComp.setText(otherVal);
				sortedList.set(index, otherVal);
				
				otherComp = sortedTxtList.get(swapIndex);
				otherComp.setText(currentVal);
				sortedList.set(swapIndex, currentVal);
			}
        });            
        
        JButton jbDown = new JButton(IconManager.getIcon(IconEnum.DOWN_BLACK_16));
        // A new row is always the last, so its down button starts off, while the previous last row
        // gets its down button turned back on below.
        jbDown.setEnabled(false);
        jbDown.setPreferredSize(new Dimension(25, 25));
        jbDown.setToolTipText(getToolTipText());
        jbDown.addActionListener( new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				String currentVal = jTxtField.getText();
				int index = sortedList.indexOf(currentVal);
				int swapIndex = index + 1;
				String otherVal = sortedList.get(swapIndex);
				
				JTextField otherComp = sortedTxtList.get(index);
				otherComp.setText(otherVal);
				sortedList.set(index, otherVal);
				
				otherComp = sortedTxtList.get(swapIndex);
				otherComp.setText(currentVal);
				sortedList.set(swapIndex, currentVal);
			}
        });
        if(sortedDownList.size() > 0)
        {
        	sortedDownList.get(sortedDownList.size() - 1).setEnabled(true);
    	}
        sortedList.add(newValue);
        sortedTxtList.add(jTxtField);
        sortedUpList.add(jbUp);
        sortedDownList.add(jbDown);

        // Columns on the group's current row: up at 0, down at 1, the text field at 2 spanning two
        // columns and stretching, and remove at 4.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = displayGrp.getYAxis();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        subPanel.add(jbUp, gridBagConstraints);	// Add Components to subPanel
        
        gridBagConstraints.gridx = 1;
        subPanel.add(jbDown, gridBagConstraints);
        
        gridBagConstraints.gridx = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        subPanel.add(jTxtField, gridBagConstraints);

        gridBagConstraints.gridx = 4;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0.0;
        subPanel.add(jbRemove, gridBagConstraints);

        displayGrp.addOne();
        // The returned row is what remove later matches against the clicked button.
        compList.add(jbUp);
        compList.add(jbDown);
        compList.add(jTxtField);
        compList.add(jbRemove);
        return compList;
	}
	
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// super has just enabled every component, so the end buttons are switched off again; when
		// disabling, super alone turns everything off.
		if(enabled)
		{
			if(sortedTxtList.size() > 0)
			{
				sortedUpList.get(0).setEnabled(false);
				sortedDownList.get(sortedDownList.size() - 1).setEnabled(false);
			}
		}
	}
}
