/*
 * Builds a dialog that creates or edits a shock mapping configuration for a given element type.
 * showDialog records in a static flag whether the type is INDEX before constructing the creator,
 * so that panel building sees the flag. It then shows the dialog and returns the inherited static
 * configuration. initTopPanel lays out the shock name, the mapping type picker (INDEX only) and
 * the mappings panel from getElementPanel. parseGUI writes the picker and mapping values back into
 * the configuration, and verifyCfgs checks the mappings field alone.
 */
package com.fennerix.risk.common.ui.dialogs.shocks.creator;

import com.fennerix.openrisk.simulation.EnumIndexType;
import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ShockApi;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.advanced.ShockMappings;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The Mapping shock creator class
 */
public class MapCreator extends BaseShockCreator 
{

	private static final long serialVersionUID = 1L;
	/**
	 * Created in getElementPanel; parseGUI and verifyCfgs dereference it, so the element panel
	 * must be built before either is called.
	 */
	private ShockMappings shockMappings;
	/**
	 * Lists every EnumIndexType value; it is only placed on the panel and read back when isIndex
	 * is true.
	 */
	private JComboBox mapTypeList;
	/**
	 * Static, so it is shared by all instances, and each showDialog call overwrites it for the
	 * next dialog.
	 */
	private static boolean isIndex;

	/**
	 * showDialog static method
	 * 
	 * @param c
	 * @param type
	 * @param config
	 * @return
	 */
	public static SavedConfiguration showDialog( Component c,
												 ElementType type,
												 SavedConfiguration config ) {
		
		Frame f = JOptionPane.getFrameForComponent( c );
		
		// Must be set before construction, because initTopPanel and parseGUI branch on it.
		isIndex = type.equals( ElementType.INDEX );
		
		// Create and set up the creator.
		app = new MapCreator( f, type.value() + " Mapping Wizard", config, type );

		//Display the window.
		app.setLocationRelativeTo( f );
		app.pack( );
		// The dialog becomes visible only when the template is valid; otherwise the configuration
		// is returned straight away, as it stands.
		app.setVisible( app.isValidTemplate( ) );
		
		// Returns the inherited static configuration, not a value read from this instance.
		return configuration;
	}

	/**
	 * Constructor
	 * 
	 * @param f
	 * @param title
	 * @param config
	 * @param type
	 */
	public MapCreator( Frame f, String title, SavedConfiguration config, ElementType type ) 
	{
		super( f, title, config, type, EnumExpandMethod.FAVOR_TOP );
		
		// Replaces whatever template the base constructor set up with the mapping template.
		template = ShockApi.getInstance().getMappingTemplate();
	}

	/**
	 * initTopPanel
	 */
	@Override
	protected void initTopPanel( ) 
	{
		// Raised for the whole panel build and lowered again at its end.
		bInit = true;
		GridBagConstraints gc2 = new GridBagConstraints();

		topComponent = new JPanel( new GridBagLayout( ) );

		// Get components
		JLabel nameLbl = new JLabel("Shock Name: ");
		shockNameField = new JTextField();
		// Once the user focuses the name field, any background colour set on it is reset to white.
		shockNameField.addFocusListener( new FocusAdapter()
		{
			@Override
			public void focusGained( FocusEvent e )
			{
				shockNameField.setBackground(Color.white);
			}
		});
		
		mapTypeList = new JComboBox( EnumIndexType.values() );

		//
		// Retrieve the values from incoming configuration
		//
		if ( configuration != null )
		{
			ShockConfiguration config = (ShockConfiguration) configuration.getConfiguration();
			
			shockNameField.setText( config.getName() );
			
			if ( isIndex )
			{
				// The index type is stored as an integer field, so EnumIndexType.retrieve maps it
				// back to the enum constant that the combo box selects.
				EnumIndexType typ = EnumIndexType.retrieve( ConfigurationApi.getInstance().getFieldValueAsInteger( config, ConfigurationFieldType.INDEX_TYPE ) );
				mapTypeList.setSelectedItem( typ );
			}
		}

		// Row 0 holds the name label and field, row 1 the mapping type (INDEX only), and the next
		// row the elements panel.
		int x = 0;
		int row = 0;

		gc2.anchor = GridBagConstraints.NORTHWEST;
		gc2.gridx = x++;
		gc2.gridy = row;
		gc2.weightx = 0.0D;
		gc2.insets = new Insets( 3, 0, 0, 0);
		
		topComponent.add(nameLbl, gc2);
		gc2.gridx = x++;
		gc2.weightx = 1.0D;
		gc2.fill = GridBagConstraints.HORIZONTAL;
		gc2.insets = new Insets( 0, 0, 0, 0);
		topComponent.add( shockNameField , gc2);
		x = 0;
		row++;
		
		if ( isIndex )
		{
			gc2.anchor = GridBagConstraints.NORTHWEST;
			gc2.gridx = x++;
			gc2.gridy = row;
			gc2.weightx = 0.0D;
			gc2.insets = new Insets( 3, 0, 0, 0);
			topComponent.add( new JLabel( "Mapping Type" ), gc2);
			gc2.gridx = x++;
			gc2.weightx = 1.0D;
			gc2.fill = GridBagConstraints.HORIZONTAL;
			gc2.insets = new Insets( 0, 0, 0, 0);
			topComponent.add( mapTypeList , gc2);
			row++;
			x = 0;
		}
		
		// Spanning both columns with weighty 1 gives the mappings panel all spare height, whether
		// it lands on row 1 or row 2.
		gc2.gridx = x;
		gc2.gridy = row++;
		gc2.gridwidth = 2;
		gc2.weighty = 1;
		gc2.fill = GridBagConstraints.BOTH;
		elementsPanel = getElementPanel();
		topComponent.add(elementsPanel, gc2);

		bInit = false;
	}
	
	/**
	 * parseGUI
	 */
	@Override
	public void parseGUI() 
	{
		super.parseGUI( );
		if ( isIndex )
		{
			List<ConfigurationValueItem> vItems = new ArrayList<ConfigurationValueItem>(  );
			// Stores the selected enum's integer value as text in a single value item; for
			// example, a getValue of 2 is saved as "2".
			vItems.add(  new ConfigurationValueItem(  "", "" + ((EnumIndexType) mapTypeList.getSelectedItem()).getValue() ) );
			List<ConfigurationFieldValue> fieldTypes =  new ArrayList<ConfigurationFieldValue>(  );
			fieldTypes.add(  new ConfigurationFieldValue(  vItems, "" ) );
			ConfigurationApi.getInstance().setFieldValue(  configuration.getConfiguration(), 
														   ConfigurationFieldType.INDEX_TYPE, "",  fieldTypes );
		}
		
		// Mappings are written for every element type, after any INDEX_TYPE field.
		ConfigurationApi.getInstance().setFieldValue(  configuration.getConfiguration(), shockMappings.getType(), shockMappings.getName(),  shockMappings.getValue() );
	}
	
	/**
	 * verifyCfgs
	 */
	@Override
	public boolean verifyCfgs( boolean bCreate )
	{
		
		DisplayFieldResults results = new DisplayFieldResults( configuration.getConfiguration().getName() );
		shockMappings.verifyValue( results, bCreate );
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

	@Override
	protected ActionListener createPreviewActionListener()
    {
		return null;
    }

	@Override
	protected JPanel getElementPanel()
    {
		DisplayGroup group = new DisplayGroup( "Shock Mappings" );
		
		//
		// Create the struct required for the a shock mapping RISK_FIELD
		//
		ConfigurationRequirement req = new ConfigurationRequirement();
		req.setFieldName( elementType.value() +" Mapping");
		req.setFieldType( ConfigurationFieldType.SHOCK_MAPPINGS );
		// Integer.MAX_VALUE leaves the number of mapping entries effectively unbounded.
		req.setOccurrences( Integer.MAX_VALUE);
		
		//
		// Create the shock mapping RISK_FIELD
		//
		shockMappings = new ShockMappings( req, group, elementType );
		shockMappings.addGUI();
		
		//
		// Add the shock mapping field to the fields group
		//
		group.addOne(  );
		
		//
		// Set the constructed RISK_FIELD's value from the configuration.
		//
		if ( configuration != null )
		{
			
			// Loads the existing mapping value by the field's own type and name, so reading and
			// writing in parseGUI use the same key.
			shockMappings.setValue( ConfigurationApi.getInstance().getField( configuration.getConfiguration(), shockMappings.getType(), shockMappings.getName() ));
		}
		
		//
		// Obtain the DisplayGroups GUI plane.
		//
	    JPanel panel = group.getGUIPane( true );
	    // The pane's first child is dropped, and a scroll pane over the group panel is added in
	    // its place below.
	    panel.remove( 0 );
	    
	    JScrollPane scrollPane = new JScrollPane( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    scrollPane.setViewportView( group.getGUIPanel(  ));
	    // The preferred size comes from the view, because nothing has been laid out yet.
	    scrollPane.setPreferredSize( scrollPane.getPreferredSize() );
	    scrollPane.setBorder( null );
	    
	    panel.add( scrollPane );
	    
	    return panel;
    }
}
