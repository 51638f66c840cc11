package com.fennerix.risk.common.ui.dialogs.shocks.creator;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.Displayable;
import com.fennerix.risk.common.ui.fields.advanced.RiskFactorShocks;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.SavedConfiguration;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The VaR Shock dialog class
 */
public class VaRDefShockCreator extends BaseShockCreator 
{

	private static final long serialVersionUID = 1L;
	private RiskFactorShocks riskFactorShocks;

	/**
	 * showDialog static method
	 * 
	 * @param c
	 * @param config
	 * @return
	 */
	public static SavedConfiguration showDialog( Component c,
												 SavedConfiguration config ) {
		
		Frame f = JOptionPane.getFrameForComponent( c );
		
		// Create and set up the creator.
		app = new VaRDefShockCreator( f, "VaR Definition Shock Wizard", config );

		//Display the window.
		app.setLocationRelativeTo( f );
		app.pack( );
		// Using the packed size as the minimum stops the user from shrinking the window until
		// fields are cut off.
		app.setMinimumSize( app.getPreferredSize() );
		app.setVisible( app.isValidTemplate( ) );
		return configuration;
	}

	/**
	 * Constructor
	 * 
	 * @param f
	 * @param title
	 * @param config
	 */
	public VaRDefShockCreator( Frame f, String title, SavedConfiguration config ) 
	{
		super( f, title, config, ElementType.VAR_DEFINITION, EnumExpandMethod.FAVOR_BOTTOM);
	}

	/**
	 * createPreviewActionListener()
	 */
	@Override
	protected ActionListener createPreviewActionListener()
    {
		return null;
    }
	
	@Override
	protected JPanel getElementPanel()
    {
	    return new JPanel();
    }

	/**
	 * initMiddleComponent
	 */
	@Override
	public void initMiddleComponent(boolean bCreate) 
	{
		JPanel panel = new JPanel(new GridBagLayout(  ));
		
		GridBagConstraints gc2 = new GridBagConstraints();

		disp = new Displayable();
		// The list is cleared so that calling this method again does not add duplicate fields,
		// which verifyCfgs would otherwise check twice.
		displayFldList.clear();

	    int row = 0;
	    
	    // Get the standard default fields...
	    if ( template != null )
	    {
	    	// The raw cast is needed because the template's requirement list has no generic type.
	    	for ( ConfigurationRequirement fieldReq : (List<ConfigurationRequirement>) (List) template.getConfigurationRequirements())
	    	{	// Only include those for the TOP-LEVEL
	    		// Only requirements in the TOP_LEVEL group are shown above the risk factor list.
	    		if ( fieldReq.getGroupName().equals( "TOP_LEVEL" ) )
	    		{
	    			// Get the appropriate display type
				    DisplayField fld = disp.getDisplayField( fieldReq );
				    
				    // Add the components to the panel 
				    fld.addGUI();
				    fld.setEnabled( true );
			
				    //
					// Retrieve the values from incoming configuration
					//
					if ( configuration != null && configuration.getConfiguration() != null )
					{
						// This checks for a null inner configuration as well as a null outer one,
						// unlike the risk factor field further down.
						fld.setValue( ConfigurationApi.getInstance().getField( configuration.getConfiguration(), fieldReq.getFieldType(), fieldReq.getFieldName() ));
					}
					
					displayFldList.add( fld );
	    		}
	    	}

			gc2.fill = GridBagConstraints.HORIZONTAL;
			gc2.anchor = GridBagConstraints.NORTHWEST;
			gc2.weightx = 1.0;
			gc2.weighty = 0;
			gc2.gridx = 0;
			gc2.gridy = row++;

		    for ( DisplayGroup group : disp.getDisplayGroups() )
		    {
		    	if ( group.getName().equals( "TOP_LEVEL" ))
		    	{
				    // Each TOP_LEVEL group is added, followed by a blank label, using the same
				    // constraints and the same grid row.
				    panel.add( group.getGUIPanel(), gc2 );
				    JLabel lbl = new JLabel( " " );
				    lbl.setOpaque(false);
				    panel.add( lbl, gc2 );
		    	}
		    }
	    }
	    
	    ConfigurationRequirement req = new ConfigurationRequirement();
		req.setFieldName( "Risk Factor(s)");
		req.setFieldType( ConfigurationFieldType.RISK_FACTOR_SHOCKS );
		req.setRequired( true );
		// The limit is 2000 risk factor entries.
		req.setOccurrences( 2000);
	    
		// Create a display field group...
		DisplayGroup group = new DisplayGroup( "Risk Factor(s)" );
		
		// Create the DisplayField
		riskFactorShocks = new RiskFactorShocks( req, group, template );
		// Add its GUI elements
		riskFactorShocks.addGUI();
		// Enable it...
		riskFactorShocks.setEnabled( true );
		
		if ( configuration != null )
		{	// Set up value...
			riskFactorShocks.setValue( ConfigurationApi.getInstance().getField( configuration.getConfiguration(), ConfigurationFieldType.RISK_FACTOR_SHOCKS, "" ));
		}
		
		//
		// So that the scrollPane is used to its maximum, expand the DisplayGroup
		// vertically...
		//
		gc2.gridx = 0;
		gc2.gridy = row++;
		gc2.insets = new Insets( 5, 5, 5, 5 );
		gc2.weightx = 1;
		// Weight 1 in both directions gives the risk factor group all the leftover space, while
		// the top rows have weighty 0.
		gc2.weighty = 1;
		gc2.fill = GridBagConstraints.BOTH;
		
		JPanel jp = group.getGUIPane( true );
		jp.setOpaque( false );
	    panel.add( jp, gc2 );
	    
		middleComponent = panel;
	}

	/**
	 * parseGUI
	 */
	@Override
	public void parseGUI() 
	{
		super.parseGUI( );
		ConfigurationApi.getInstance().setFieldValue(  configuration.getConfiguration(), riskFactorShocks.getType(), 
		riskFactorShocks.getName(),  riskFactorShocks.getValue() );
	}
	
	/**
	 * verifyCfgs
	 */
	@Override
	public boolean verifyCfgs( boolean bCreate )
	{
		
		DisplayFieldResults results = new DisplayFieldResults( configuration.getConfiguration().getName() );
		// The TOP_LEVEL fields are checked in the loop; riskFactorShocks is not in displayFldList and is
		// checked after it.
		for ( DisplayField disp : displayFldList )
		{
			disp.verifyValue( results, bCreate );
		}
		riskFactorShocks.verifyValue( results, bCreate );
		return results.getResults( true );
	}
	
	/**
	 * allowPickListChange
	 */
	@Override
	protected boolean allowPickListChange()
	{
		return true;
	}

}
