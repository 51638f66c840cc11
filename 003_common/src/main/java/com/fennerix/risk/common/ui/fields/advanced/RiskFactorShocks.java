/*
 * Provides a form field for choosing a VaR definition from a combo box and building a list of
 * saved risk factor shock configurations for one shock template, shown in a single-selection
 * table. The shared configList is filled from stored values by setValue, added to by the Create
 * wizard, replaced by the Add chooser, and read by getValue and verifyValue. addGUI must run
 * before refresh, setEnabled, getValue or the button listeners, because they use the combo box,
 * buttons and table it creates. getValue writes two named values, "VaRDef" and "RiskFactors", and
 * setValue reads the same names back.
 */
package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.api.RiskFactorApi;
import com.fennerix.risk.common.ui.dialogs.riskfactors.RiskFactorChooser;
import com.fennerix.risk.common.ui.dialogs.riskfactors.RiskFactorShockWizard;
import com.fennerix.risk.common.ui.dialogs.riskfactors.RiskFactorTable;
import com.fennerix.risk.common.ui.dialogs.riskfactors.RiskFactorTableAdapter;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockTemplate;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * UI Component used to create new and select existing Risk Factor Shocks.
 */
public class RiskFactorShocks extends DisplayField
{
	/**
	 * This one list instance is handed to the table adapter and the chooser; the listeners change
	 * it in place (add, clear, addAll) rather than assigning a new list, so every holder of the
	 * reference sees the same contents.
	 */
	private List<SavedConfiguration> configList = new ArrayList<SavedConfiguration>();
	/**
	 * Passed to the wizard, chooser and table adapter; setValue also uses its name to drop loaded
	 * configurations that belong to another template.
	 */
	private ShockTemplate shockTemplate;
	private JComboBox varDefComboBox;
	private JButton jButtonNew;
	private JButton jButtonAddRem;
	private RiskFactorTable riskFactorTable;
	
	
	//===========================================================================
	public RiskFactorShocks( final ConfigurationRequirement COFG_REQ, final DisplayGroup GROUP, final ShockTemplate SHOCK_TEMPL )
	{
		super( COFG_REQ, GROUP );
		shockTemplate = SHOCK_TEMPL;
	}

	//===========================================================================
	public void addGUI()
	{
		// Get the drawing area
		DisplayGroup group = getGroup();
		JPanel guiPanel = group.getGUIPanel();
		GridBagConstraints c = new GridBagConstraints();
		
		// VaR Definition Drop Down
		c.gridx = 0;
		// Each row takes the group's current row index, and group.addOne() moves to the next one;
		// this field uses three rows and then ends with one more addOne().
		c.gridy = group.getYAxis();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets( 2, 0, 5, 0 );	// top, left, bottom, right
		JLabel varDefLabel = new JLabel( "VaR Definition:  " );
		guiPanel.add( varDefLabel, c );
		// The combo box has to exist before getRiskFactorTable() first builds the table, since the
		// table's mouse adapter is given this combo box when it is created.
		varDefComboBox = new JComboBox( initComboBoxList().toArray() );
		varDefLabel.setLabelFor( varDefComboBox );
		c.gridx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Spanning columns 1 to 3 lines the combo box up with the four-column grid below: Create
		// button in columns 0 and 1, spacer in 2, Add button in 3, and the table across all four.
		c.gridwidth = 3;
		c.weightx = 1.0;
		c.insets = new Insets( 0, 0, 5, 0 );	// top, left, bottom, right
		guiPanel.add( varDefComboBox, c );
		
		// Create Button
		group.addOne();
		jButtonNew = new JButton( "Create " + getName() );
		jButtonNew.addActionListener( getNewListener() );
		c.gridx = 0;
		c.gridy = group.getYAxis();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
 		guiPanel.add( jButtonNew, c );
 		c.gridx = 2;
 		c.fill = GridBagConstraints.HORIZONTAL;
 		c.weightx = 1.0;
 		c.gridwidth = 1;
		// This empty label takes the spare width (weightx 1.0), which pushes the Add button to the
		// right edge.
		guiPanel.add( new JLabel( " " ), c );

		// Add Button
		jButtonAddRem = new JButton( "Add " + getName() );
		jButtonAddRem.addActionListener( getAddListener() );
		c.gridx = 3;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		guiPanel.add( jButtonAddRem, c );
		
		// Create table
		group.addOne();
		c.gridx = 0;
		c.gridy = group.getYAxis();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		// weighty 1.0 makes the scrolled table the only part of the layout that grows vertically.
		c.weighty = 1.0;
		c.gridwidth = 4;
		guiPanel.add( new JScrollPane( getRiskFactorTable() ), c );
		
		// End the current row
		group.addOne();
		// Applies the stored enabled flag to the controls that were just created.
		refresh();
	}	// END addGui

	//===========================================================================
	public void refresh()
	{
		getGroup().refresh();
		// Goes through setEnabled so the combo box, both buttons and the table all follow the
		// flag; this needs addGUI to have run first.
		setEnabled( enabled );
	}	// END refresh
	
	//===========================================================================
	public RiskFactorTable getRiskFactorTable()
	{
		// The table is built lazily and only once, so the mouse adapter is attached just one time
		// however often this getter is called.
		if ( riskFactorTable == null )
		{
			riskFactorTable = new RiskFactorTable( ListSelectionModel.SINGLE_SELECTION );
			riskFactorTable.addMouseListener( new RiskFactorTableAdapter( configList, false, shockTemplate, varDefComboBox ) );
		}
		
		// Update table every time it is drawn
		riskFactorTable.update( configList );
		return riskFactorTable;
	}

	//===========================================================================
	@Override
	public List<ConfigurationFieldValue> getValue()
	{
		List<ConfigurationFieldValue> returnMe = new ArrayList<ConfigurationFieldValue>();
		
		// Save VaR Def
		String fieldId = RiskApi.getInstance().getFieldId( getType(), getExtraInfo(), (String)varDefComboBox.getSelectedItem() );
		List<ConfigurationValueItem> varDefItems = new ArrayList<ConfigurationValueItem>();
		varDefItems.add( new ConfigurationValueItem( "", String.valueOf( fieldId ) ) );
		returnMe.add( new ConfigurationFieldValue( varDefItems, "VaRDef" ) );

		// Save Configuration list
		List<ConfigurationValueItem> cvList = new ArrayList<ConfigurationValueItem>();
		for ( SavedConfiguration c : configList )
		{
			// Calls saveConfiguration once per entry on every getValue call and stores the
			// returned value as text under an empty key.
			cvList.add( new ConfigurationValueItem( "", "" + RiskFactorApi.getInstance().saveConfiguration( Integer.valueOf( c.getFileId() ) ) ) );
		}
		// An empty list still produces a "RiskFactors" value, with no items; verifyValue reports
		// that case as an error.
		returnMe.add( new ConfigurationFieldValue( cvList, "RiskFactors" ) );
		
		return returnMe;
	}	// END getValue

	//===========================================================================
	@Override
	public void setValue( List<ConfigurationFieldValue> cfVal )
	{
		for ( ConfigurationFieldValue c : cfVal )
		{
			String cfName = c.getName();
			// Only the two names written by getValue are read; any other name is ignored.
			if ( cfName.equals( "VaRDef" ) )
			{
				// Look up the VaR Definition name from its field id
				ConfigurationValueItem cvi = c.getConfigurationValueItems().get( 0 );
				String tempString = RiskApi.getInstance().getFieldValueFromId( getType(), getExtraInfo(), cvi.getValue() );
				// If the id cannot be resolved, an empty string is selected instead of null.
				varDefComboBox.setSelectedItem( tempString == null ? "" : tempString );
			}
			else if ( cfName.equals( "RiskFactors" ) )
			{
				for ( ConfigurationValueItem thisItem : c.getConfigurationValueItems() )
				{
					// Each stored value must parse as an int; otherwise parseInt throws a
					// NumberFormatException.
					SavedConfiguration savedC = RiskFactorApi.getInstance().getConfiguration( Integer.parseInt( thisItem.getValue() ) );

					if ( savedC != null && savedC.getConfiguration().getParentName().equals( shockTemplate.getName() ) )
					{
						// Loaded configurations are appended, so whatever the list already holds
						// is kept.
						configList.add( savedC );
					}
				}
			}
		}
		
		// Update table if it's not null
		if ( riskFactorTable != null )
		{
			riskFactorTable.update( configList );
		}
	}	// END setValue
	
	//===========================================================================
	protected ActionListener getNewListener()
	{
		return new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						// Add a new configuration to the table
						SavedConfiguration temp = RiskFactorShockWizard.showDialog(
								JOptionPane.getFrameForComponent( getGroup().getGUIPanel() ),
								"Risk Factor Shock Wizard", shockTemplate, null,
								(String)varDefComboBox.getSelectedItem() );
						
						// A null result from the wizard means nothing was created; otherwise the
						// new configuration is appended and shown.
						if ( temp != null )
						{
							configList.add( temp );
							riskFactorTable.update( configList );
						}
					}
				};
	}
	
	//===========================================================================
	protected ActionListener getAddListener()
	{
		return new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						RiskFactorChooser chooser = new RiskFactorChooser(
								JOptionPane.getFrameForComponent( getGroup().getGUIPanel() ),
								"Add Risk Factor Shock(s)", configList, shockTemplate, (String)varDefComboBox.getSelectedItem() );
						
						// If the user clicked OK, replace the list with the selected shocks
						chooser.setVisible( true );
						// On OK, the chooser's selection replaces the whole list, so shocks
						// deselected there are removed; this lets one button both add and remove.
						if ( !chooser.userClickedCancel() )
						{
							configList.clear();
							configList.addAll( chooser.getSelectedShocks() );
							riskFactorTable.update( configList );
						}
					}
				};
	}

	//===========================================================================
	@Override
	public void setEnabled( boolean status )
	{
		enabled = status;
		varDefComboBox.setEnabled( status );
		jButtonAddRem.setEnabled( status );
		// The Create button is switched here along with the other controls.
		jButtonNew.setEnabled( status );
		riskFactorTable.setEnabled( status );
	}

	//===========================================================================
	@Override
	public void setValue( String s )
	{
		// doesn't apply here
	}
	
	//===========================================================================
	@Override
	public void verifyValue( DisplayFieldResults results, boolean launchedFromRADashboard )
	{
		// Make Sure List is not empty
		if ( configList.isEmpty() )
		{
			// This is the only check; the VaR definition selection is not validated here.
			results.addError( "You Must Select at least 1 Risk Factor!" );
		}
	}

	@Override
	public String getValueAsString()
	{
		// The string form is the selected VaR definition name only; it does not include the chosen
		// shocks.
		return (String)varDefComboBox.getSelectedItem();
	}

}	// END class
