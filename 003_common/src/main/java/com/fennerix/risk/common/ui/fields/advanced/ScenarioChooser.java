package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.dialogs.wizards.ScenarioSelectionWizard;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.basic.PopupChooser;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ScenarioInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.plaf.metal.MetalComboBoxIcon;

/**
 * UI Component used to select simulation/scenario pairs.
 */
public class ScenarioChooser extends PopupChooser
{
	/**
	 * The selected simulation/scenario pair, or null when nothing is chosen; getValue writes it
	 * out with the simulation id as the field name and the scenario id as the value.
	 */
	protected ScenarioInfo	scenInfo;

	//===========================================================================
	public ScenarioChooser( final ConfigurationRequirement CR, final DisplayGroup G )
	{
		super( new MetalComboBoxIcon(), CR, G );
	}
	
	//===========================================================================
	@Override
	protected void showChooser( AWTEvent e )
	{
		// Display dialog with current array
		ScenarioInfo rV2 = ScenarioSelectionWizard.showDialog( (Component)e.getSource(), "Scenario Template Selection", scenInfo );
		
		if ( rV2 != null )
		{
			// Check if user cleared selection
			if ( rV2.getScenarioName().isEmpty() )
			{
				scenInfo = null;
				setValue( "" );
			}	// END Single Value selection
			else
			{
				// Set scenInfo
				scenInfo = rV2;

				// Set value (cosmetic) in JTextField
				setValue( scenInfo.getSimulationName() + "|" + scenInfo.getScenarioName() );
			}
		}	// END Returned Scenario Info object NOT null selection
	}	// END showChooser
	
	//===========================================================================
	public void setValue( List<ConfigurationFieldValue> cfvl )
	{		
		if ( cfvl != null )
		{
			// Each valid entry overwrites scenInfo, so only the last entry that parses is kept.
			for ( ConfigurationFieldValue cfv : cfvl )
			{
				if ( cfv == null || !cfv.isSetConfigurationValueItems() )
					continue;

				// Simulation ID is stored in field name, extract
				String simIdString = cfv.getName();
				if ( simIdString.isEmpty() )
					continue;
				// The simulation id and the scenario id are parsed with parseInt, so a value that
				// is not numeric throws NumberFormatException.
				int simId = Integer.parseInt( simIdString );

				// Now get first configuration value item
				ConfigurationValueItem cvi = cfv.getConfigurationValueItems().get( 0 );
				if ( cvi == null )
					continue;

				// Get scenario id from value field
				int scenId = Integer.parseInt( cvi.getValue() );
				
				// Set scenInfo
				scenInfo = RiskApi.getInstance().getScenarioInfo( simId, scenId );
				
				// Set value (cosmetic) in JTextField
				if ( scenInfo != null )
				{
					setValue( scenInfo.getSimulationName() + "|" + scenInfo.getScenarioName() );
				}
			}
		}
	}	// END setValue
	
	//===========================================================================
	public List<ConfigurationFieldValue> getValue()
	{
		List<ConfigurationFieldValue> rV = new ArrayList<ConfigurationFieldValue>();

		// Create the list
	    List<ConfigurationValueItem> cvis = new ArrayList<ConfigurationValueItem>();
		// When nothing is selected, both the name and the value are written as empty strings, and
		// setValue skips such an entry when it reads it back.
		cvis.add( new ConfigurationValueItem( "", scenInfo == null ? "" : "" + scenInfo.getScenarioId() ) );
		ConfigurationFieldValue cfv = new ConfigurationFieldValue( cvis, scenInfo == null ? "" : "" + scenInfo.getSimulationId() );
		rV.add( cfv );
		
		return rV;
	}

	//===========================================================================
	@Override
	protected ActionListener getClearAction()
	{
		return new ScenarioClearAction();
	}
	
	
	//===============================================================
	//===============================================================
	protected class ScenarioClearAction implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			scenInfo = null;
			setValue( "" );
		}
	}	// END class ScenarioClearAction

}	// END class
