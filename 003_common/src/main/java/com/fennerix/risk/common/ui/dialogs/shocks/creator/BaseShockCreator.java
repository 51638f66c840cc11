/*
 * Provides the base for a modal Swing dialog that creates or edits one shock configuration. The
 * dialog has three rows: a top area (name field, plugin combo box and a panel supplied by the
 * subclass), a middle area built from the selected template's configuration requirements, and a
 * bar of Preview, OK and Cancel buttons. The current dialog, the saved configuration, the element
 * type and the expand method are kept in static fields, which the constructor sets before any
 * layout is built. Picking another template in the combo rebuilds the middle area. OK checks the
 * name, copies field values into the configuration through parseGUI, asks the subclass verifyCfgs
 * and then saves; Cancel or closing the window sets the configuration to null instead.
 */
package com.fennerix.risk.common.ui.dialogs.shocks.creator;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.api.ShockApi;
import com.fennerix.risk.api.VersionApi;
import com.fennerix.risk.common.ui.dialogs.SyncDialog;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.Displayable;
import com.fennerix.risk.common.ui.misc.GrayTitledBorder;
import com.fennerix.risk.common.ui.misc.PaintedTitledBorder;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.ShockTemplate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Base class for all Tag Shock creators. Shock Creators are responsible for allowing the user
 * to create 1 or more Tag Shocks.
 * 
 */
public abstract class BaseShockCreator extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Set in initialize to the dialog being built. getInstance, the button listeners and refresh
	 * all act through it, so it always refers to the most recently constructed creator.
	 */
	protected static BaseShockCreator app; 
	/**
	 * Shared by all instances. When it is null, parseGUI creates a new configuration. It is reset
	 * to null when the user cancels or closes the dialog.
	 */
	protected static SavedConfiguration configuration				= null;
	protected static ElementType elementType						= null;
	/**
	 * Read by getJPanel and refreshMiddleComponent to split vertical space between the top and
	 * middle rows, so it must be set before initialize runs.
	 */
	protected static EnumExpandMethod expandMethod; 

	private JPanel mainPanel										= null;
	protected JComponent topComponent;
	protected JComponent elementsPanel;
	protected JComponent middleComponent							= null;

	/**
	 * Holds one entry per configuration requirement of the current template. initMiddleComponent
	 * rebuilds it, and parseGUI reads it to write the values back.
	 */
	protected List<DisplayField> displayFldList						= new ArrayList<DisplayField>();
	protected JTextField shockNameField;
	protected ShockTemplate template;
	protected Displayable disp										= new Displayable();
	protected JButton jButtonPreview								= new JButton("Preview");
	/**
	 * Stays true while initTopPanel builds the combo, so VetoableComboBoxModel accepts the
	 * programmatic selection even when allowPickListChange returns false.
	 */
	protected boolean bInit											= true; 
	private boolean bValidTemplate									= true;
	
	/**
	 * Constructor
	 */
	public BaseShockCreator(Frame owner, String title, SavedConfiguration config, ElementType et, EnumExpandMethod em)
	{
		// The true argument makes the dialog modal, so a caller's setVisible(true) blocks until OK
		// or Cancel hides it.
		super(owner, title, true);
		// Assigned before initialize because getJPanel reads expandMethod and initTopPanel reads
		// configuration and elementType.
		configuration = config;
		elementType = et;
		expandMethod = em;
		initialize();
	}
	
    /**
     * Get me back my instance
     */
    public static BaseShockCreator getInstance() 
    {
		return app; 
    }
    
	/**
	 * Whether the template is valid
	 * @return bValidTemplate
	 */
	public boolean isValidTemplate()
	{
		return this.bValidTemplate;
	}
	
	/**
	 * Initialize the Shock Creator. Default declaration specifies the parent, the title and whether it
	 * should be modal.
	 */
	private void initialize()
	{ 
		// Assigned first so that SyncDialog.showDialog(app) in initTopPanel and the later
		// listeners see this dialog.
		app = this;
		GuiUtilities.setSystemLookAndFeel();
		
		toFront(); 
		// Builds all content from inside the constructor, including calls to the abstract
		// getElementPanel and createPreviewActionListener. Java runs these overrides before the
		// subclass's own field initializers.
		setContentPane(getJPanel());
		setSize(550,225);
		// The starting 550x225 size becomes the floor; refresh raises it after each pack.
		setMinimumSize(getSize()); 
		setResizable(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// This window listener will cause the Configuration reference to become null. When the
		// calling function checks, it'll be null and will do nothing.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				configuration = null;
				BaseShockCreator.this.setVisible(false);
			}
		});
	}
	
	/**
	 * Gets the JPanel for the dialog. 
	 */
	private JPanel getJPanel() 
	{ 
		GridBagLayout		layout;
		GridBagConstraints	gridBagConstraints;
		
		layout = new GridBagLayout();
		gridBagConstraints = new GridBagConstraints();
		
		mainPanel = new JPanel(layout);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));  
		
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		// Applies the enum's weights, e.g. FAVOR_TOP gives 10 to the top row and 0 to the middle
		// row, so all extra height goes to the top; EQUAL splits it evenly.
		gridBagConstraints.weighty = expandMethod.topWeight;
 
		// Must run before initMiddleComponent, because it sets template and the middle area is
		// built from that template.
		initTopPanel();
		mainPanel.add(topComponent, gridBagConstraints);
		
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weighty = expandMethod.bottomWeight;
		
		// When this runs the first time, middleComponent has gone from null to a real panel, so
		// later template changes in the combo trigger refreshGUI.
		initMiddleComponent(true);
		mainPanel.add(middleComponent, gridBagConstraints);
		
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.weighty = 0.0;

		// This row has weighty 0, so the button bar keeps its preferred height.
		mainPanel.add(getBottomPanel(), gridBagConstraints);
		
		return mainPanel;
	}

	/**
	 * Initialize the top fields. This will let you pick the Element Pane on the left
	 * 	  as well as the Shock template (or Parent Name). 
	 * */
	@SuppressWarnings("unchecked")
	protected void initTopPanel()
	{
		bInit = true;
		GridBagConstraints	gridBagConstraints = new GridBagConstraints();
		topComponent = new JPanel(new GridBagLayout());
		int count = 0;

		JLabel			l_shockName = new JLabel("Shock Name: ");
		shockNameField = new JTextField();
		shockNameField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				shockNameField.setBackground(Color.white); 
			}
		});	
		
		JLabel			l_shockType = new JLabel("Shock Plugin: ");
		// Asks for the template names valid for the element type; a null collection gives an empty
		// combo.
		Collection<String> c = ShockApi.getInstance().getTemplateNames(elementType);
		JComboBox       jcTemplate = new VetoableComboBox(c != null ? c.toArray(new String[0]) : new String[0]);
		jcTemplate.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change also fires DESELECTED for the old item, so only SELECTED is
				// handled, and the template is reloaded only when the name actually differs.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					String name = (String)((JComboBox)e.getSource()).getSelectedItem();
					if (template == null || !template.getName().equals(name)) {
						template = ShockApi.getInstance().getTemplate(name);
						// During construction middleComponent is still null, so selecting the
						// saved parent here does not try to rebuild a middle area that does not
						// exist yet.
						if (middleComponent != null) {
							refreshGUI();
						}
					}
				}
			}
		});
		// Disabled when the combo holds zero or one template, since there is nothing to choose.
		jcTemplate.setEnabled(jcTemplate.getItemCount() > 1);
		
		// Editing an existing shock: the name is filled in and its parent template is selected.
		if (configuration != null)
		{
			ShockConfiguration sc = (ShockConfiguration)configuration.getConfiguration();
			shockNameField.setText(sc.getName());
			
			Collection<String> Templates = VersionApi.getInstance().getOutOfSyncTemplates();
			// If the parent template is reported out of sync, the sync dialog is shown and
			// construction is aborted by the exception, which reaches whoever created the dialog.
			if(Templates.contains(sc.getParentName())){
				SyncDialog.showDialog(app);
				throw new RuntimeException();
			}
			// Goes through VetoableComboBoxModel, where bInit is still true, so the selection is
			// accepted even if the subclass forbids changes.
			jcTemplate.setSelectedItem(sc.getParentName());
		}
		// Read again here because DefaultComboBoxModel preselects the first item without firing an
		// item event, so the listener may never have set template.
		template = ShockApi.getInstance().getTemplate((String)jcTemplate.getSelectedItem());
		
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.gridx = 0;
		// The count gives rows 0, 1 and 2. refreshElementsPanel hardcodes row 2, so the two must
		// agree.
		gridBagConstraints.gridy = count++;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.insets = new Insets(3, 0, 0, 0);
		topComponent.add(l_shockName, gridBagConstraints);
		
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		topComponent.add(shockNameField, gridBagConstraints);
		
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = count++;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.insets = new Insets(3, 0, 0, 0);
		topComponent.add(l_shockType, gridBagConstraints);
		
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		topComponent.add(jcTemplate, gridBagConstraints);
		
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = count++;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;

		elementsPanel = getElementPanel();
		topComponent.add(elementsPanel, gridBagConstraints);

		// From here on, combo selections are subject to allowPickListChange.
		bInit = false;
		return;
	}

	/**
	 * This will get the panel where the shock will take its entities from. Depending on the 
	 * instance the subclass will override this and provide the panel.
	 */
	protected abstract JPanel getElementPanel();
		
	/**
	 * Instantiate the GUI that does configurations. Each one of the configuration requirements
	 * is added to a display-able. 
	 */
	@SuppressWarnings("unchecked")
	public void initMiddleComponent(boolean plain)
	{
		GridBagConstraints gridBagConstraints;

		JPanel jPanel = new JPanel(new GridBagLayout());
		JPanel contentPanel = new JPanel(new GridBagLayout());
		Configuration cfg = null;
 
		// A fresh Displayable and an emptied list mean groups and fields from a previously
		// selected template do not carry over.
		disp = new Displayable();
		displayFldList.clear();
		if(template != null)
		{
			SavedConfiguration defaultCfg = ShockApi.getInstance().getDefaultConfiguration(template.getName());

			// Values come from the configuration being edited first, then from the template's
			// default configuration. If neither exists, the fields keep their own initial values.
			if (configuration != null) {
				cfg = configuration.getConfiguration();
			}
			else if (defaultCfg != null) {
				cfg = defaultCfg.getConfiguration();
			}
				
			List<ConfigurationRequirement> lcr = template.getConfigurationRequirements();
			for(ConfigurationRequirement cr : lcr)
			{
				DisplayField dispFld = disp.getDisplayField(cr);
				dispFld.addGUI();
				dispFld.setEnabled(true);
				if(cfg != null)
				{ 
					dispFld.setValue(ConfigurationApi.getInstance().getField(cfg, cr.getFieldType(), cr.getFieldName()));
				}
				displayFldList.add(dispFld);
			}
		
			gridBagConstraints = new GridBagConstraints();
			// REMAINDER puts each group panel and each spacer label on its own row, stacking them
			// vertically.
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			Collection<DisplayGroup> displayGroups = disp.getDisplayGroups();
			for (DisplayGroup displayGroup : displayGroups)
			{
				JPanel guiPanel = displayGroup.getGUIPane(plain);
				guiPanel.setBorder(new GrayTitledBorder(displayGroup.getName()));
				guiPanel.setBackground(PaintedTitledBorder.classicGray);
				contentPanel.add(guiPanel, gridBagConstraints);

				// Empty space between groups
				JLabel l = new JLabel(" ");
				l.setOpaque(false);
				contentPanel.add(l, gridBagConstraints);
			}
		}
		contentPanel.setOpaque(false);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weightx = 1.0;
		jPanel.add(contentPanel, gridBagConstraints);
		
		gridBagConstraints.weightx = 0.0;
		// The filler row takes all leftover height, keeping the groups pinned to the top.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		
		JPanel filler = new JPanel();
		filler.setOpaque(false);
		jPanel.add(filler, gridBagConstraints);

		jPanel.setMinimumSize(new Dimension(400, 300));
		jPanel.setBackground(PaintedTitledBorder.classicGray);

		// Every call in this class passes true; false wraps the panel in a JXTaskPaneContainer and
		// makes the panels transparent.
		if (plain) {
			middleComponent = jPanel;
		}
		else {
			jPanel.setOpaque(false);
			contentPanel.setOpaque(false);
			middleComponent = new JXTaskPaneContainer();
			middleComponent.add(jPanel);
		}
	}
	
	/**
	 * Create the preview action listener
	 */
	protected abstract ActionListener createPreviewActionListener();
	
	/**
	 * Bottom Panel consists of the OK and the Cancel button. Cancel just gets out of the
	 * GUI and does nothing. OK verifies the configurations
	 */
	private JPanel getBottomPanel()
	{
		GridBagLayout		layout;
		GridBagConstraints	gridBagConstraints;
		
		layout = new GridBagLayout();
		gridBagConstraints = new GridBagConstraints();
		JPanel bottomPanel = new JPanel(layout);
		
		// Create
		JButton jOKBtn = new JButton("OK");
		JButton jCancelBtn = new JButton("Cancel");
		// A subclass that returns null gets a disabled Preview button.
		ActionListener listener = createPreviewActionListener();
		if(listener == null)
		{ 
			jButtonPreview.setEnabled(false);
		}
		else
		{
			jButtonPreview.addActionListener(listener);
		}
		jOKBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e) 
			{        
				String s = shockNameField.getText();
				// The yellow background flags the field; the focus listener in initTopPanel turns
				// it white again when the user returns to it.
				if(s.isEmpty())
				{
					//Prompt User
					shockNameField.setBackground(Color.yellow); 
					JOptionPane.showMessageDialog(app, "Missing Shock Name - Please give your Shock a name", "Missing Shock Name", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// A non-empty result is treated as the error text to show the user.
				String error = RiskApi.getInstance().checkFileName(s);
				if(error.isEmpty()==false)
				{
					//Prompt User
					shockNameField.setBackground(Color.yellow); 
					JOptionPane.showMessageDialog(app, error, "Invalid Shock Name", JOptionPane.ERROR_MESSAGE);
					return;
				}
				//Verify fields
				parseGUI();

				if (verifyCfgs(false))
				{
					// Saves only when the subclass's verifyCfgs(false) approves. Hiding the dialog
					// then returns control to the modal caller.
					ShockApi.getInstance().saveConfiguration(configuration);
					app.setVisible(false);
				}
			} 
		});
		jCancelBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e) 
			{        
				//null will cause this become ignored
				configuration = null;
				app.setVisible(false);
			} 
		});
		
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		bottomPanel.add(jButtonPreview, gridBagConstraints);
		
		gridBagConstraints.gridx = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// This empty label has weightx 1, so it pushes OK and Cancel to the right and leaves
		// Preview on the left.
		bottomPanel.add(new JLabel(""), gridBagConstraints);
		
        
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridx = 2;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		bottomPanel.add(jOKBtn, gridBagConstraints);

		gridBagConstraints.gridx = 3;
		bottomPanel.add(jCancelBtn, gridBagConstraints);
		
		return bottomPanel;
	}	
	/**
	 * Refresh everything
	 */
	protected void refreshGUI()
	{ 
		refreshMiddleComponent();		
		refresh();
	}

	protected void refresh()
	{
		// Lowering the minimum first lets pack shrink the dialog to its new preferred size; the
		// size after packing then becomes the new minimum.
		app.setMinimumSize(new Dimension(550, 225));
		app.pack();
		app.setMinimumSize(app.getSize());
		mainPanel.revalidate();
		mainPanel.repaint();
	}

	
	/**
	 * Refresh the elements panel
	 */
	protected final void refreshElementsPanel()
	{
		// Replaces the panel in row 2, the same row initTopPanel uses. It does not revalidate, so
		// call refresh afterwards.
		topComponent.remove(elementsPanel);
		
		GridBagConstraints	gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH; 
		elementsPanel = getElementPanel();
		topComponent.add(elementsPanel, gridBagConstraints);
	}

	/**
	 * Create the middle component and add it
	 */
	protected final void refreshMiddleComponent()
	{
		// Uses the same row and weights as getJPanel so the new middle area sits exactly where the
		// old one was.
		mainPanel.remove(middleComponent);
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = expandMethod.bottomWeight;
		
		initMiddleComponent(true);
		mainPanel.add(middleComponent, gridBagConstraints);
	}

	/**
	 * Parse the GUI to verify the contents are correct. This does not save the configuration
	 * by storing it on the server. This only preserves it in local memory.
	 * @param draft
	 */
	public void parseGUI(boolean draft)
	{
		if(configuration == null)
		{
			// A new configuration is created from the current template and name, and the last
			// argument is the inverse of draft.
			configuration = ShockApi.getInstance().createConfiguration(elementType, template.getName(), shockNameField.getText(), !draft);
		}
		
		if(configuration.isSetConfiguration() == false)
		{
			// Guarantees a ShockConfiguration exists before the cast below.
			configuration.setConfiguration(new ShockConfiguration());
		}
		ShockConfiguration sc = (ShockConfiguration)configuration.getConfiguration();
		sc.setName(shockNameField.getText());
		sc.setParentName(template.getName());
		sc.setElementType(elementType);
		for(DisplayField dispFld : displayFldList)
		{
			// Every display field is written back under its type and name, whether or not the user
			// changed it.
			ConfigurationApi.getInstance().setFieldValue(configuration.getConfiguration(), dispFld.getType(), dispFld.getName() , dispFld.getValue());
		}
	}

	/**
	 * Parse the GUI as a non-draft configuration
	 */
	public void parseGUI()
	{
		parseGUI(false);
	}

	/**
	 * Children validation methods
	 * @param silent
	 */
	public abstract boolean verifyCfgs(boolean silent); 

	/**
	 * Whether the shock plugin selection may be changed by the user
	 */
	protected abstract boolean allowPickListChange();
	
	/**
	 * This is a convenience class to just do most of the work for a JComboBox. In this case, there
	 * are a few things we don't want really done. Consequently, we override it here. 
	 */
	protected class VetoableComboBox extends JComboBox
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Constructor
		 * @param o
		 */
		public VetoableComboBox(Object[] o)
		{
			init(o); 
		}
	 	
		/**
		 * Installs the vetoable model.
		 *
		 * @param o - Object passed in to set the model
		 */
		private void init(Object[] o)
		{ 
		   setModel(new VetoableComboBoxModel(this,o));
		}
		
		/**
		 * Mediator class to handle when the setSelectedItem is called
		 */
		class VetoableComboBoxModel extends DefaultComboBoxModel
		{
			private static final long serialVersionUID = 1L;
			private JComboBox comboBox = null;
			
			/**
			 * Constructor
			 * @param comboBox
			 * @param o
			 */
			public VetoableComboBoxModel(JComboBox comboBox, Object[] o)
			{
				super(o);
				this.comboBox = comboBox;
			} 
			
			/**
			 * @see javax.swing.DefaultComboBoxModel#setSelectedItem(java.lang.Object)
			 */
			@Override
			public void setSelectedItem(Object anObject)
			{
				// A change is accepted only while the combo is being built or when the subclass
				// allows it. Otherwise the call is ignored and the combo keeps its previous item.
				if (bInit || allowPickListChange())
				{
					if ( !comboBox.hasFocus() )
					{ 
						comboBox.requestFocus();
				   }
					super.setSelectedItem(anObject);
				}
			}
		}
	}
	
	protected enum EnumExpandMethod {
		/**
		 * Each constant is a pair of top and middle row weights: 10 grows that row and 0 keeps it
		 * at its preferred height.
		 */
		FAVOR_TOP(10,0), FAVOR_BOTTOM(0,10), EQUAL(10,10);
		
		private int topWeight, bottomWeight;
		
		EnumExpandMethod( int top, int bottom ) {
			topWeight = top;
			bottomWeight = bottom;
		}
	}

}
