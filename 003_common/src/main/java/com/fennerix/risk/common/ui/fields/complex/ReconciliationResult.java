package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ReconciliationApi;
import com.fennerix.risk.api.VersionApi;
import com.fennerix.risk.common.ui.dialogs.SyncDialog;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.Displayable;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ReconciliationConfiguration;
import com.fennerix.risk.service.ReconciliationTemplate;
import com.fennerix.risk.service.SavedConfiguration;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This widget is used to select which result type is used in the
 * Reconciliation. Depending on the result type selected, the GUI for this
 * widget will change the number of fields it contains.
 */
public class ReconciliationResult extends DisplayField
{
	/**
	 * These are the result type specific fields
	 */
	private List<DisplayField> displayFldList = new ArrayList<DisplayField>();

	/**
	 * These are valid result types
	 */
	private Collection<EnumResultType> resultTypes;

	/**
	 * The saved configuration loaded or created for this field
	 */
	private SavedConfiguration savedCfg;

	/**
	 * The template for the selected result type
	 */
	private ReconciliationTemplate template;

	/**
	 * This is the variable to call later to return the result type- it uses Enum
	 */
	private EnumResultType resultType;

	/**
	 * List of result types the user can select from (a drop down menu)
	 */
	private JComboBox resultList;

	/**
	 * The file id of the configuration being worked with
	 */
	private int savedCfgId;

	/**
	 * Constructor
	 *
	 * @param reqs
	 *            The requirement containing all the details about this field.
	 * @param group
	 *            The group that this field is to be added to.
	 */
	public ReconciliationResult(final ConfigurationRequirement reqs, final DisplayGroup group)
	{
		super(reqs, group);
	}

	/**
	 * Adds the GUI components
	 */
	@Override
	public void addGUI()
	{
		// Retrieves both the group specified this field and the pane that has
		// to be added
		final DisplayGroup group = getGroup();
		final JPanel pnlDialog = group.getGUIPanel();

		// Build the drop down menu for the Result Type
		final GridBagConstraints gbc = new GridBagConstraints();

		final JLabel label = new JLabel("Result Type: ");
		label.setToolTipText(getToolTipText());

		// The combo is rebuilt from the API on every addGUI, including each refreshGUI pass.
		resultTypes = ReconciliationApi.getInstance().getResultTypes();
		resultList = new JComboBox(resultTypes.toArray());
		resultList.setToolTipText(getToolTipText());
		resultList.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				// Selected result Type record
				resultType = (EnumResultType) resultList.getSelectedItem();

				// Rebuild the GUI if the template has changed
				final ReconciliationTemplate newTemplate = ReconciliationApi.getInstance()
						.getTemplate((EnumResultType) resultList.getSelectedItem());
				// Compares templates by name, so switching to another result type that shares a
				// template keeps the current fields and avoids a rebuild.
				if (template == null || !template.getName().equals(newTemplate.getName()))
				{
					template = newTemplate;
					// refreshGUI calls addGUI again, which adds a new combo and listener; the old
					// combo is dropped by removeAll.
					refreshGUI();
				}
			}
		});

		// An existing selection wins over the saved configuration so a rebuild keeps the user's
		// choice instead of reverting it.
		if (resultType != null)
		{
			// If user has selected a type, make sure this is correctly set
			resultList.setSelectedItem(resultType);
		}
		else if (savedCfg != null)
		{
			// But during construction get the users previous result type
			resultType = EnumResultType.retrieve(((ReconciliationConfiguration) savedCfg
					.getConfiguration()).getResultType());
			resultList.setSelectedItem(resultType);
		}

		// this line is needed to ensure we enter addExtraComponents with a
		// non-null template.
		template = ReconciliationApi.getInstance().getTemplate(
				(EnumResultType) resultList.getSelectedItem());

		// Now add to GUI
		// Add the label
		gbc.gridx = 0;
		gbc.gridy = group.getYAxis();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		pnlDialog.add(label, gbc);

		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		pnlDialog.add(resultList, gbc);
		group.addOne();

		// Add the result specific fields if required
		addExtraComponents(false);

		// Now increase the line since this function always adds two
		group.addOne();

		// Refresh the component
		refresh();
	}

	/**
	 * Creates the Result specific widgets and adds them to the display area.
	 *
	 * @param bRemoveAll
	 *            Not used.
	 */
	public void addExtraComponents(final boolean bRemoveAll)
	{
		final Displayable loader = new Displayable();

		// Make sure we clear the current list
		displayFldList.clear();

		// Make sure that a template is selected before carrying on
		if (template != null)
		{
			// The template's default configuration is used only when no saved configuration was
			// loaded.
			final SavedConfiguration savedCfg_default = ReconciliationApi.getInstance()
					.getDefaultConfiguration(template.getName());

			// Then load any values saved against this entry. Give it
			// preference
			// of the Saved Configuration people had selected if that exists
			Configuration cfg = null;
			if (savedCfg != null)
			{
				cfg = savedCfg.getConfiguration();
			}
			else if (savedCfg_default != null)
			{
				cfg = savedCfg_default.getConfiguration();
			}

			// Now run through the items from the template
			for (final ConfigurationRequirement req : (List<ConfigurationRequirement>) (List) template
					.getConfigurationRequirements())
			{
				// Now add the component.
				final DisplayField df = loader.getDisplayField(req);
				df.setGroup(getGroup());
				df.addGUI();
				// Fields start enabled; refresh later applies this field's real enabled state to
				// them.
				df.setEnabled(true);

				// Set the default values
				if (cfg != null)
				{
					df.setValue(ConfigurationApi.getInstance().getField(cfg,
							req.getFieldType(), req.getFieldName()));
				}

				displayFldList.add(df);
			}
		}
	}

	/**
	 * Refreshes the panel by removing and adding it from the dialog.
	 */
	private void refreshGUI()
	{
		final DisplayGroup group = getGroup();
		final JPanel pnlDialog = group.getGUIPanel();

		// Clears the whole group panel, not just this field's parts, so anything else in the group
		// must be re-added by its owner.
		pnlDialog.removeAll();
		displayFldList.clear();

		addGUI();

		refresh();
	}

	/**
	 * Converts the user input into a stored configuration record
	 */
	public void parseGUI()
	{
		ReconciliationConfiguration newConfig;

		// Selected result Type record
		resultType = (EnumResultType) resultList.getSelectedItem();

		// Now we check if we have to copy the configuration or just use it
		SavedConfiguration cfgToUse;

		// Create, copy or reuse the saved configuration
		if (savedCfg == null)
		{
			cfgToUse = ReconciliationApi.getInstance().createConfiguration(resultType,
					template.getName(), "");
		}
		else
		{
			// An unchanged file ID means the loaded configuration is still the original, so it is
			// copied and the original is not overwritten.
			if (savedCfgId == savedCfg.getFileId())
			{
				// They are the same and we should copy the configuration.
				cfgToUse = ReconciliationApi.getInstance().copyConfiguration(savedCfg);
			}
			else
			{
				// They have been changed. Check to see if the
				// configuration
				// already exists
				if (!ReconciliationApi.getInstance().hasConfiguration(savedCfgId))
				{
					// The config doesn't exist. We need to make a copy of
					// the configuration we loaded so it doesn't get
					// overwritten.
					savedCfgId = savedCfg.getFileId();
					cfgToUse = ReconciliationApi.getInstance().copyConfiguration(savedCfg);
				}
				else
				{
					// The configuration we have selected has already been
					// copied so we will be using the very same instance of
					// the configuration here.
					cfgToUse = savedCfg;
				}
			}
		}

		// Now create the new configuration where applicable
		if (!cfgToUse.isSetConfiguration())
		{
			newConfig = new ReconciliationConfiguration();
			cfgToUse.setConfiguration(newConfig);
		}
		else
		{
			// A stored configuration built for another template is replaced by an empty one so
			// fields from the old template are not kept.
			if (!template.getName().equals(
					((ReconciliationConfiguration) cfgToUse.getConfiguration())
							.getParentName()))
			{
				newConfig = new ReconciliationConfiguration();
				cfgToUse.setConfiguration(newConfig);
			}
		}

		// Cast this to the required saved configuration
		newConfig = (ReconciliationConfiguration) cfgToUse.getConfiguration();

		// Make sure the current template is set
		boolean bValUpdated = false;
		// bValUpdated records whether anything changed, so replaceConfiguration runs only when
		// there is something new to save.
		if (!newConfig.isSetParentName()
				|| !newConfig.getParentName().equals(template.getName()))
		{
			newConfig.setParentName(template.getName());
			bValUpdated = true;
		}
		// Requires a selected result type; with nothing selected resultType is null and this
		// throws.
		if (!newConfig.isSetResultType() || newConfig.getResultType() != resultType.getValue())
		{
			newConfig.setResultType(resultType.getValue());
			bValUpdated = true;
		}

		// Now loop through each field adding detail as we go
		for (final DisplayField df : displayFldList)
		{
			if (ConfigurationApi.getInstance().setFieldValue(newConfig, df.getType(),
					df.getName(), df.getValue()))
			{
				bValUpdated = true;
			}
		}

		// And finally if we need to save the value
		if (bValUpdated)
		{
			// savedCfg moves to the copy, so later calls see differing IDs and reuse this copy
			// rather than copying again.
			savedCfg = cfgToUse;
			ReconciliationApi.getInstance().replaceConfiguration(savedCfgId, savedCfg);
		}
	}

	/**
	 * Refreshes the group and reapplies the enabled status.
	 */
	public void refresh()
	{
		getGroup().refresh();
		// Re-applies the stored state because rebuilt child fields were forced enabled in
		// addExtraComponents.
		setEnabled(enabled);
	}

	/**
	 * Not used; the value is set from the configuration list.
	 */
	@Override
	public void setValue(final String sVal)
	{
	}

	/**
	 * Sets the value that has been picked up from a previous user selected
	 * configuration.
	 */
	@Override
	public void setValue(final List<ConfigurationFieldValue> val)
	{
		if (val != null && !val.isEmpty())
		{
			// There may be several name value pairs returned from this call
			for (final ConfigurationValueItem vp : (List<ConfigurationValueItem>) (List) val.get(0)
					.getConfigurationValueItems())
			{
				// Make sure we limit this to the field set by the user
				if (vp.getKey().isEmpty() || vp.getKey().equals("ConfigID"))
				{
					// A value that is not an integer throws NumberFormatException out of this
					// method.
					final int cfgId = Integer.parseInt(vp.getValue());
					savedCfg = ReconciliationApi.getInstance().getConfiguration(cfgId);

					// The configuration could not be loaded
					if (savedCfg == null)
					{
						JOptionPane
								.showMessageDialog(
										null,
										"Unable to load Reconciliation Settings - Check License for Expired Plugins",
										"Unable to load Reconciliation Configuration",
										JOptionPane.WARNING_MESSAGE);

						// Leaves savedCfg null, so a later save creates a new configuration
						// instead of reusing the missing one.
						return;
					}
					else
					{
						// Make sure that the template isn't out of sync
						if (VersionApi
								.getInstance()
								.getOutOfSyncTemplates()
								.contains(
										savedCfg.getConfiguration().getParentName()))
						{
							SyncDialog.showDialog(null);
							// Aborts loading so a configuration built on an out-of-sync template
							// is not shown or edited.
							throw new RuntimeException("Out of Sync");
						}
						else
						{
							// Recording the loaded ID lets parseGUI tell the original from a copy
							// it has made.
							savedCfgId = savedCfg.getFileId();

							// Now update the result type
							resultType = EnumResultType
									.retrieve(((ReconciliationConfiguration) savedCfg
											.getConfiguration()).getResultType());
							resultList.setSelectedItem(resultType);

							// Update the fields to match the loaded
							// configuration
							refreshGUI();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the values that this field is currently set to by this specific
	 * field. The fields will be added to the final configuration.
	 *
	 * @return A list of configurationFieldValue for location in the save
	 *         configuration.
	 */
	@Override
	public List<ConfigurationFieldValue> getValue()
	{
		// Create the list for the options
		final List<ConfigurationFieldValue> lstOut = new ArrayList<ConfigurationFieldValue>();
		final List<ConfigurationValueItem> lValRtn = new ArrayList<ConfigurationValueItem>();

		// Make sure these are valid before first
		parseGUI();

		// We will have to store the reference here
		if (savedCfg != null)
		{
			// If parseGUI saved nothing, savedCfg can stay null and the returned field value has
			// no items.
			lValRtn.add(new ConfigurationValueItem("ConfigID", String
					.valueOf(savedCfg.getFileId())));
			lValRtn.add(new ConfigurationValueItem("Template", template.getName()));
		}

		// Create the value items being returned
		lstOut.add(new ConfigurationFieldValue(lValRtn, ""));

		return lstOut;
	}

	/**
	 * Verify the field values
	 *
	 */
	@Override
	public void verifyValue(final DisplayFieldResults retMess,
			final boolean bPerformSave)
	{
		// Verify each field -- the value is saved in the individual field
		// instance
		for (DisplayField df : displayFldList)
		{
			df.verifyValue(retMess, bPerformSave);
		}
	}

	/**
	 * Sets the enabled status.
	 *
	 */
	@Override
	public void setEnabled(final boolean bEnable)
	{
		// The enabled status...
		this.enabled = bEnable;

		resultList.setEnabled(bEnable);

		for (DisplayField df : displayFldList)
		{
			df.setEnabled(bEnable);
		}
	}

	/**
	 * Returns some nominal string since we don't really have much indication of
	 * the setup for this parameter.
	 *
	 * @return "Complex..."
	 */
	@Override
	public String getValueAsString()
	{
		return "Complex...";
	}

}
