package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.openrisk.io.EnumQueryType;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.basic.ComboBox;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A ComboBox allowing the user to view/select from a list of available queries.
 * A button is provided to allow the user to launch the Risk Engine
 * QueryViewer/Editor.
 */
public class Qry extends ComboBox
{
	private static final String ADHOC_QUERY = "(Adhoc Query)";

	// The ID of the query created using the viewer
	private int iQueryID = -1;

	// The checkbox that will be displayed if this is a Dynamic list
	private JCheckBox jDynamicCheckBox;

	// True if this list is dynamic
	private boolean bDynamic;

	// The button used to view the selected Query
	protected JButton viewButton;

	// True if the label is not to be added to the panel
	protected boolean bIsExtended = false;

	/**
	 * Constructor
	 *
	 * @param req
	 *            The requirement containing all the details about this field.
	 * @param group
	 *            The group that this field is to be added to.
	 */
	public Qry(final ConfigurationRequirement req, final DisplayGroup group)
	{
		super(req, group);
		// Only a requirement with a minimum value set and above zero makes this a dynamic list; an
		// unset or zero minimum leaves the checkbox out entirely.
		bDynamic = req.isSetMinValue() && req.getMinValue() > 0;
	}

	/**
	 * Adds the GUI components to the main DisplayGroup panel, which is
	 * maintaining the series of GridBagPanels for each DisplayGroup
	 */
	@Override
	public void addGUI()
	{
		// Get the DisplayGroup panel that we will be adding components to.
		final DisplayGroup group = getGroup();
		final JPanel pan = group.getGUIPanel();

		// The very first thing that we need to do is work out where we are
		// going to put all this.
		final int yAxis = group.getYAxis();

		// First of all we will deal with the label.
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = yAxis;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;

		final JLabel lb = new JLabel(getName() + ":  ");
		lb.setToolTipText(getToolTipText());
		if (!bIsExtended)
		{
			pan.add(lb, gbc);
		}

		// Next add the combo box displaying all available queries.
		comboBox = new JComboBox(initComboBoxList().toArray());
		// Index 0 must exist, so the list from initComboBoxList is expected to hold at least one
		// entry or this throws.
		comboBox.setSelectedIndex(0);
		comboBox.setToolTipText(getToolTipText());
		lb.setLabelFor(comboBox);
		if (bDynamic)
		{
			comboBox.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent arg0)
				{
					// This is triggered automatically by a user action
					if (bDynamic)
					{
						// Any user change of selection re-enables the dynamic checkbox, undoing
						// the disable applied when an adhoc query was picked.
						jDynamicCheckBox.setEnabled(true);
					}
				}
			});
		}
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		pan.add(comboBox, gbc);

		// Add the the view button.
		viewButton = new JButton("View");
		viewButton.setToolTipText(getToolTipText());
		viewButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent arg0)
			{
				// Use the Risk Engine Value Provider to launch the Query
				// Viewer.
				String sTypeArg = getExtraInfo();
				if (sTypeArg == null || sTypeArg.isEmpty())
				{
					// With no extra info the viewer opens on transaction queries; a non-empty
					// value must match an EnumQueryType constant name or valueOf throws.
					sTypeArg = "Transaction";
				}
				// The created query ID comes back through listener, not through this call's return
				// value.
				RiskApi.getInstance().launchQueryViewer((String) comboBox.getSelectedItem(),
						listener, EnumQueryType.valueOf(sTypeArg));
			}
		});
		gbc.gridx = 2;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		pan.add(viewButton, gbc);

		// Tick the dialog definer so we know where we are for the next field.
		group.addOne();

		// The dynamic checkbox takes a second grid row below the combo, so the group row counter
		// is advanced a second time.
		if (bDynamic)
		{
			// If this is a dynamic list then we will need to add a checkbox to
			// the next line.
			jDynamicCheckBox = new JCheckBox("Dynamic Query");
			jDynamicCheckBox.setOpaque(false);
			jDynamicCheckBox.setToolTipText(getToolTipText());
			gbc.gridx = 0;
			gbc.gridy = yAxis + 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0;
			gbc.weighty = 0;
			// Spans the label, combo and button columns so the checkbox is not squeezed into
			// column 0.
			gbc.gridwidth = 3;

			pan.add(jDynamicCheckBox, gbc);
			group.addOne();
		}
	}

	/**
	 * Sets the initial value of this field based on the configuration that has
	 * been picked from the currently selected list. If this list is not dynamic
	 * then the list will contain only one element which will represent the
	 * value of this field.
	 *
	 * @param vVals
	 *            The list of values that we set here
	 */
	@Override
	public void setValue(final List<ConfigurationFieldValue> vVals)
	{
		try
		{
			// An empty or null list throws here and the catch below falls back to the empty
			// selection.
			final ConfigurationFieldValue configVal = vVals.get(0);
			if (bDynamic)
			{
				// The dynamic flag is carried in the field value's name as the literal "TRUE";
				// anything else reads as unticked.
				jDynamicCheckBox.setSelected(configVal.getName().equals(
						"TRUE"));
			}

			final ConfigurationValueItem valItem = configVal
					.getConfigurationValueItems().get(0);

			// Retrieve the field value from the Id provided.
			final String tempStr = RiskApi.getInstance().getFieldValueFromId(getType(),
					getExtraInfo(), valItem.getValue());

			// Select the value, or an empty entry if none was found.
			comboBox.setSelectedItem((tempStr == null) ? ""
					: tempStr);
		}
		catch (Exception e)
		{
			// If there is no value in the list then set it to default
			comboBox.setSelectedItem("");
		}
	}

	/**
	 * Returns the value that this field is currently set to as set by the user.
	 * This list will contain only one element if this list is not dynamic.
	 *
	 * @return A list of configurationFieldValue for location in the save
	 *         configuration.
	 */
	@Override
	public List<ConfigurationFieldValue> getValue()
	{
		// We will have to convert this value to an id.
		final String sQueryName = getValueAsString();
		String sValue;
		// The adhoc entry has no stored query name to look up, so the ID captured from the viewer
		// is saved instead; this is -1 if none was ever returned.
		if (sQueryName.equals(ADHOC_QUERY))
		{
			// If the user has selected an ADHOC query then the iQueryID will
			// have to be used now.
			sValue = String.valueOf(iQueryID);
		}
		else
		{
			sValue = String.valueOf(RiskApi.getInstance().getFieldId(getType(), getExtraInfo(),
					sQueryName));
		}
		final List<ConfigurationValueItem> cvList = new ArrayList<ConfigurationValueItem>();
		cvList.add(new ConfigurationValueItem("", sValue));

		final List<ConfigurationFieldValue> fvList = new ArrayList<ConfigurationFieldValue>();
		fvList.add(new ConfigurationFieldValue(cvList,
				(bDynamic ? (jDynamicCheckBox.isSelected() ? "TRUE"
						: "FALSE") : "")));

		return fvList;
	}

	/**
	 * Ensures that the field has a valid setting. An (Adhoc Query) selection is
	 * reported as an error unless it is allowed; otherwise a warning is added
	 * if the selected query does not contain any deals.
	 *
	 * @param res
	 *            The DisplayFieldResults item that we will be adding any
	 *            WarningMessage too.
	 * @param bAllowAdhoc
	 *            True if an (Adhoc Query) selection is acceptable.
	 */
	@Override
	public void verifyValue(final DisplayFieldResults res, final boolean bAllowAdhoc)
	{
		final String selQ = (String) comboBox.getSelectedItem();
		// Throws if nothing is selected, since getSelectedItem would return null.
		final boolean isAdhoc = selQ.equals(ADHOC_QUERY);
		if (isAdhoc && !bAllowAdhoc)
		{
			res.addError("You cannot save a configuration with '" + ADHOC_QUERY
					+ "'.");
		}
		else if (isAdhoc ? !RiskApi.getInstance().isQueryValid(iQueryID) : !RiskApi
				.getInstance().isQueryValid(selQ))
		{
			res.addWarning("The Query you have chosen does not contain any deals!");
		}
	}

	/**
	 * Ensure that the query list is enabled, as well as the view button.
	 */
	@Override
	public void setEnabled(final boolean bEnable)
	{
		super.setEnabled(bEnable);
		viewButton.setEnabled(bEnable);
		// The checkbox exists only for dynamic lists, hence the null check; viewButton is assumed
		// created by addGUI first.
		if (jDynamicCheckBox != null)
		{
			jDynamicCheckBox.setEnabled(bEnable);
		}
	}

	/**
	 * The action listener used when a query is created by the user.
	 */
	private final ActionListener listener = new ActionListener()
	{
		/*
		 * A new Query has been created and selected. We don't have a ComboBox
		 * value to reference so we have to make a note of the ID.
		 */
		@Override
		public void actionPerformed(final ActionEvent arg0)
		{
			// The ID is returned through this action listener
			iQueryID = arg0.getID();
			// A negative ID means no query was created, so the current selection is left
			// unchanged.
			if (iQueryID > -1)
			{
				// Set the form to show that the user has created an ADHOC
				// query.
				comboBox.setEditable(true);
				comboBox.setSelectedItem(ADHOC_QUERY);
				comboBox.setEditable(false);

				// Also disable the dynamic checkbox since the user isn't
				// allowed to have this and a ADHOC Query together.
				if (bDynamic)
				{
					jDynamicCheckBox.setEnabled(false);
				}
			}
		}
	};
}
