package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.api.RuleSetApi;
import com.fennerix.risk.common.ui.dialogs.rules.RuleSetsWizard;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.basic.ButtonBase;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.CustomRuleSet;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * UI Component used for selecting VaRDefs and associated RiskTypes.
 */
public class RiskTypes extends ButtonBase
{
	protected static final String EMPTY_RULESET_MESSAGE = "<Double Click Here to Add RuleSets>";
	
	protected JComboBox comboBox = null;
	/**
	 * Rule set name mapped to file id, filled only from loaded values in setValue.
	 */
	protected Map<String, Integer> ruleSets = new HashMap<String, Integer>();

	//===========================================================================
	public RiskTypes( final ConfigurationRequirement COFG_REQ, final DisplayGroup GROUP )
	{
		super( COFG_REQ, GROUP );
	}

	//===========================================================================
	@Override
	public void addGUI()
	{
		// Get the drawing area
		DisplayGroup group = getGroup();
		JPanel guiPanel = group.getGUIPanel();
		GridBagConstraints c = new GridBagConstraints();
		
		// Get the VaR Defs
		comboBoxList = initComboBoxList();

		// VaR Definition Drop Down
		c.gridx = 0;
		c.gridy = group.getYAxis();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		JLabel varDefLabel = new JLabel( "VaR Definition:  " );
		varDefLabel.setToolTipText( getToolTipText() );
		guiPanel.add( varDefLabel, c );
		
		comboBox = new JComboBox( comboBoxList.toArray() );
		comboBox.setToolTipText( getToolTipText() );
		varDefLabel.setLabelFor( comboBox );
		c.gridx = 1;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		guiPanel.add( comboBox, c );
		
		JButton jbView = new JButton( "View" );
		jbView.setToolTipText( getToolTipText() );
		jbView.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				RiskApi.getInstance().launchVaRDefViewer( (String)comboBox.getSelectedItem() );
			}
		});
		
		c.gridx = 3;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		guiPanel.add( jbView, c );
		
		// Add Button
		group.addOne();
		jButton = new JButton( "Add " + getName() );
		jButton.setToolTipText( getToolTipText() );
		jButton.addActionListener( getAddListener() );
		c.gridx = 0;
		c.gridy = group.getYAxis();
		c.gridwidth = 2;
		c.fill = GridBagConstraints.NONE;
		guiPanel.add( jButton, c );
		
		// End the current row
		group.addOne();
		refresh();
	}	// END addGui

	//===========================================================================
	@Override
	public void setValue( List<ConfigurationFieldValue> cfVals )
	{
		DisplayGroup group = getGroup();
		
		// Make sure values exist
		if ( cfVals == null || cfVals.isEmpty() )
		{
			return;
		}
		
		// Loop to display values by calling addComponents
		for ( ConfigurationFieldValue cfFieldVal : cfVals )
		{
			// Get param name
			String name = cfFieldVal.getName();
			
			// VaR Definition is not a RuleSet, treat differently
			if ( name.equals( "VaR Definition" ) &&
				 cfFieldVal.getConfigurationValueItems().get( 0 ).getKey().equals( "VaRDef" ) )
			{
				comboBox.setSelectedItem( RiskApi.getInstance().getFieldValueFromId( getType(), getExtraInfo(), cfFieldVal.getConfigurationValueItems().get( 0 ).getValue() ) );
			
				continue;
			}

			// Otherwise, it's a RuleSet
			// Get Param Value
			String indexValue = "";
			String volValue = "";
			// Each stored item holds a rule set id. Ids with no matching rule set are skipped, and
			// types other than INDEX and VOLATILITY are recorded in ruleSets but not shown.
			for ( ConfigurationValueItem cvi : cfFieldVal.getConfigurationValueItems() )
			{
				int ruleSetId = Integer.parseInt( cvi.getValue() );
				CustomRuleSet tempRuleSet = RuleSetApi.getInstance().getCustomRuleSet( ruleSetId );
				if ( tempRuleSet != null )
				{
					switch ( tempRuleSet.getRuleSetType() )
					{
						case INDEX:
							indexValue += tempRuleSet.getName() + ",";
							break;
						case VOLATILITY:
							volValue += tempRuleSet.getName() + ",";
							break;
						default:
							break;
					}
					
					ruleSets.put( tempRuleSet.getName(), ruleSetId );
				}
			}

			// Remove extra comma at end
			if ( !indexValue.isEmpty() )
				indexValue = indexValue.substring( 0, indexValue.length() - 1 );
			if ( !volValue.isEmpty() )
				volValue = volValue.substring( 0, volValue.length() - 1 );

			// Add param
			addComponents( addNewEntry( group, name, indexValue, volValue ) );
		}	// END Looping over config field values
	}	// END setValue

	//===========================================================================
	@Override
	protected ButtonBase.AddActionListener getAddListener()
	{
		return new AddActionListener()
				{
					@Override
					protected List<JComponent> addEntry( ActionEvent ESCAPE )
					{
						return addNewEntry( getGroup(), "", "", "" );
					}
				};
	}
	
	//===========================================================================
	private List<JComponent> addNewEntry( final DisplayGroup parent, final String NEW_NAME, final String INDEX_VALUE, final String VOL_VALUE )
	{
		// Get the drawing area
		JPanel guiPanel = parent.getGUIPanel();
		GridBagConstraints c = new GridBagConstraints();

		final List<JComponent> components = new ArrayList<JComponent>();
		
		// Add the name component
		final JTextField nameTextField = new JTextField();
		nameTextField.setText( NEW_NAME );
		nameTextField.setToolTipText( getToolTipText() );
		c.gridx = 0;
		c.gridy = parent.getYAxis();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 2;
		c.weightx = 0.25;
		c.weighty = 0.0;
		guiPanel.add( nameTextField, c );

		// Add the remove button
		final JButton jbRemove = new JButton( "X" );
		jbRemove.addActionListener( getRemoveListener() );
		jbRemove.setToolTipText( getToolTipText() );
		
		// Add RuleSet selection component
		final JTextField bindRiskTypesJtf = new JTextField( INDEX_VALUE.isEmpty() && VOL_VALUE.isEmpty() ? EMPTY_RULESET_MESSAGE : INDEX_VALUE + "|" + VOL_VALUE );
		bindRiskTypesJtf.setEditable( false );
		bindRiskTypesJtf.setToolTipText( getToolTipText() );
		bindRiskTypesJtf.addMouseListener( new MouseAdapter()
		{
			public void mouseClicked( MouseEvent e )
			{
				// A double click only opens the wizard while the field is enabled.
				if ( e.getClickCount() >= 2 && enabled )
				{
					JTextField jtf = (JTextField)e.getSource();

					// Display the RuleSet wizard, get the value, and set the text
					String newValue = showDialog( parent.getGUIPanel(), getName(), jtf.getText() );

					// Check return value
					if ( newValue != null && newValue.length() >= 1 )
					{
						jtf.setText( newValue );
					}
					else
					{
						// Otherwise the user cancelled the new entry...remove the component and return to delete param
						jbRemove.doClick();
					}
				}
			}
		});
		
		c.gridwidth = 1;
		c.gridx = 2;
		guiPanel.add( bindRiskTypesJtf, c );
		
		// Add remove button
		c.gridx = 3;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		guiPanel.add( jbRemove, c );
		
		// Bump up the row
		parent.addOne();
		
		// Add components to list to return
		components.add( nameTextField );
		components.add( bindRiskTypesJtf );
		components.add( jbRemove );
		
		return components;
	}

	//===========================================================================
	public String showDialog( Component anchor, String valueName, String value )
	{
		// Split the string and pop up the ruleset wizard
		String[] oldValues = value.split( "\\|" );
		// With no "|" in the text, the whole text is read as index names and the volatility part
		// is empty; this includes the placeholder message.
		String rV = RuleSetsWizard.showPaneledDialog( anchor, "RuleSets Wizard",
				oldValues[0], oldValues.length > 1 ? oldValues[1] : "", (String)comboBox.getSelectedItem() );
		
		// Return the new value
		return rV == null ? value : rV;
	}
	
	//===========================================================================
	@Override
	public List<ConfigurationFieldValue> getValue()
	{
		// Initialize return list
		List<ConfigurationFieldValue> nVals = new ArrayList<ConfigurationFieldValue>();

		try
		{
			// Find the first combo box on the panel, which holds the VaR Definition
			JPanel guiPanel = getGroup().getGUIPanel();
			int numComponents = guiPanel.getComponentCount();
			int pos;
			JComboBox vardefComboBox = null;
			
			// pos stops at the first JComboBox, which is the VaR Definition box given the layout
			// above.
			for ( pos = 0; pos < numComponents; pos++ )
			{
				Component c = guiPanel.getComponent( pos );
				
				if ( c instanceof JComboBox )
				{
					vardefComboBox = (JComboBox)c;
					break;
				}
			}	// End looping over components for VaR Definition extraction

		    // Create the list
		    List<ConfigurationValueItem> nCvis = new ArrayList<ConfigurationValueItem>();
			nCvis.add( new ConfigurationValueItem( "VaRDef", String.valueOf(
					RiskApi.getInstance().getFieldId( getType(), getExtraInfo(), (String)vardefComboBox.getSelectedItem() ) ) ) );
			ConfigurationFieldValue rV = new ConfigurationFieldValue( nCvis, "VaR Definition" );
			nVals.add( rV );

			// Skip the combo box and the component after it; stop if nothing follows
			pos += 2;
			if ( numComponents <= pos )
			{
				return nVals;
			}
			
			// For every other component...
			while( pos < numComponents )
			{
				// If the next instance of class JTextField, then get the next component as well
				Component tf = guiPanel.getComponent( pos );
				if ( tf instanceof JTextField )
				{
					JTextField jTFirst = (JTextField)tf;
					// The component right after a name field is assumed to be its rule-set field;
					// pos moves onto it so the outer ++pos lands on the X button.
					JTextField jTFsecond = (JTextField)guiPanel.getComponent( ++pos );
					
					// Now create the string as follows: <Index>|<Volatility>
					String[] paramValues = jTFsecond.getText().split( "\\|" );
					String[] indexRuleSetNames = paramValues[0].split( "," );
					String[] volRuleSetNames = paramValues.length > 1 ?
												paramValues[1].split( "," ) :
												new String[]{};
					
					// Create the config list
					nCvis = new ArrayList<ConfigurationValueItem>();
					
					// For each Index RuleSet...
					for ( String name : indexRuleSetNames )
					{
						if ( !name.isEmpty() )
						{
							// Create a value item for index rule set name to ruleset id
							CustomRuleSet ruleSet = RuleSetApi.getInstance().getCustomRuleSet( name );
							if ( ruleSet != null )
							{
								nCvis.add( new ConfigurationValueItem( "Index", String.valueOf( ruleSet.getFileId() ) ) );
							}
						}
					}

					// For each Volatility RuleSet...
					for ( String name : volRuleSetNames )
					{
						if ( !name.isEmpty() )
						{
							// Create a value item for volatility rule set name to ruleset id
							CustomRuleSet ruleSet = RuleSetApi.getInstance().getCustomRuleSet( name );
							if ( ruleSet != null )
							{
								nCvis.add( new ConfigurationValueItem( "Volatility", String.valueOf( ruleSet.getFileId() ) ) );
							}
						}
					}

					// Add this RiskType/RuleSet(s) to the return value
					if ( !nCvis.isEmpty() )
					{
						rV = new ConfigurationFieldValue( nCvis, jTFirst.getText() );
						nVals.add( rV );
					}
				}	// END Processing possitive component
				
				// Bump pointer
				++pos;
			}	// End looping over remaining components

		}
		catch( RuntimeException ee )
		{
			ee.printStackTrace();
		}

		// Return list
		return nVals;
	}	// END getValue()
	
	//===========================================================================
	@Override
	public void verifyValue( DisplayFieldResults results, boolean launchedFromRADashboard )
	{
		int numRiskTypes = 0;
		
		try
		{
			// Skip the first component (the VaR Definition label)
			JPanel guiPanel = getGroup().getGUIPanel();
			int numComponents = guiPanel.getComponentCount();
			// Starting at 1 skips the label. The combo box and buttons are not JTextFields, so
			// they are passed over.
			int pos = 1;
			
			// For every component after the VaR Definition label...
			while( pos < numComponents )
			{
				// If the next instance of class JTextField, then get the next component as well				
				Component tf = guiPanel.getComponent( pos );
				if ( tf instanceof JTextField )
				{
					// If RiskType is empty, throw Error
					JTextField jTFirst = (JTextField)tf;
					// An unnamed row is reported as an error, and its rule-set field is then
					// visited on the next step; since it is a JTextField, it is also checked as if
					// it were a name.
					if ( jTFirst.getText().isEmpty() )
					{
						results.addError( "You must define a name for every RiskType" );
					}
					else
					{
						// Increment Number Risk Types
						++numRiskTypes;
						
						// Check ruleset
						JTextField jTFsecond = (JTextField)guiPanel.getComponent( ++pos );
						
						// Check for empty <Double Click Here to Add RuleSets>
						if ( jTFsecond.getText().equals( EMPTY_RULESET_MESSAGE ) )	// Empty field message
						{
							results.addError( "You must define at least one RuleSet for RiskType '" + jTFirst.getText() + "'" );
						}
						else
						{
							// Now create array of names for each set of RuleSets specified
							String[] oldValues = jTFsecond.getText().split( "\\|" );
							
							// Look up Index RuleSet for validity
							String[] riskNames = oldValues[0].split( "," );
							// Names that appear empty because of trailing or double commas are
							// ignored.
							for ( String riskName : riskNames )
							{
								if ( riskName.isEmpty() )
								{
									continue;
								}
								else if ( RuleSetApi.getInstance().getCustomRuleSet( riskName ) == null )
								{
									results.addError( jTFirst.getText() + " contains invalid Index RuleSet: '" + riskName + "'" );
								}
							}

							// Now volatility
							riskNames = oldValues.length > 1 ? oldValues[ 1 ].split( "," ) : new String[]{};
							for ( String riskName : riskNames )
							{
								// Check if empty
								if ( riskName.isEmpty() )
								{
									continue;
								}
								else if ( RuleSetApi.getInstance().getCustomRuleSet( riskName ) == null )
								{
									results.addError( jTFirst.getText() + " contains invalid Volatility RuleSet: '" + riskName + "'" );
								}
							}
						}
					}
				}	// END Processing positive component
				
				// Bump pointer
				++pos;
			}	// End looping over remaining components

			// Make sure we had at least one RiskType
			if ( numRiskTypes < 1 )
			{
				results.addError( "You must define at least one RiskType!" );
			}
		}
		catch( RuntimeException ee )
		{
			ee.printStackTrace();
		}
	}
	
	//===========================================================================
	@Override
	public void setEnabled( final boolean status )
	{
		super.setEnabled( status );
		comboBox.setEnabled( status );
	}

}	// END class
