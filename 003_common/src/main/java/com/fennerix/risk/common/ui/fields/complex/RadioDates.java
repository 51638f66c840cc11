package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A field containing 3 radio buttons, a date field and a combo box adjacent to
 * it.
 */
public class RadioDates extends DisplayField
{
	/**
	 * Represents the radio button to select for ‘Current Session’ use in the Market Dates
	 * */
	protected JRadioButton rbCurrentSession;

	/**
	 * Represents the radio button to select for ‘Universal’ use in the Market Dates
	 * */
	protected JRadioButton rbUniversal;

	/**
	 * Represents the radio button to select for ‘Closing’ use in the Market Dates
	 * */
	protected JRadioButton rbClosing;

	/**
	 * Represents the use date field in the Market Dates
	 * */
	protected DateField dateField;

	/**
	 * The drop down list of datasets used with the ‘Closing’ option
	 * */
	protected JComboBox comboBox;

	/**
	 * Constructor
	 */
	public RadioDates(final ConfigurationRequirement vReq, final DisplayGroup dispGrp)
	{
		super(vReq, dispGrp);
	}

	/**
	 * Adds the controls to the main grid pane
	 *
	 */
	@Override
	public void addGUI()
	{
		// Get the group and it's GUI panel
		final DisplayGroup dispGrp = getGroup();
		final JPanel mainPane = dispGrp.getGUIPanel();

		// Add a panel for the radio buttons and drop down list
		final JPanel pnlLevel1 = new JPanel(new GridBagLayout());
		pnlLevel1.setOpaque(false);
		final GridBagConstraints panLevel2 = new GridBagConstraints();

		// Create the radio buttons and the combo
		rbCurrentSession = new JRadioButton("Current Session");
		rbCurrentSession.setToolTipText(getToolTipText());
		rbUniversal = new JRadioButton("Universal");
		rbUniversal.setToolTipText(getToolTipText());
		rbClosing = new JRadioButton("Closing");
		rbClosing.setToolTipText(getToolTipText());
		comboBox = new JComboBox(initComboBoxList().toArray());
		comboBox.setToolTipText(getToolTipText());

		// Create the date field
		dateField = new DateField((getName() == null) ? "Market Date" : getName(), "0d");
		dateField.setToolTipText(getToolTipText());

		// Create a button group so that only one can be selected
		final ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(rbCurrentSession);
		buttonGroup.add(rbUniversal);
		buttonGroup.add(rbClosing);

		// Add action listeners to the radio buttons
		rbCurrentSession.setOpaque(false);
		rbCurrentSession.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent e)
			{
				// Reset the date field
				if (rbCurrentSession.isSelected())
				{
					// Current Session and Universal both force the date back to "0d" and lock the
					// date and dataset inputs; only Closing unlocks them.
					dateField.setValue("0d");
					dateField.setEnabled(false);
					comboBox.setEnabled(false);
				}
			}
		});

		rbUniversal.setOpaque(false);
		rbUniversal.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent e)
			{
				// Reset the date field
				if (rbUniversal.isSelected())
				{
					dateField.setValue("0d");
					dateField.setEnabled(false);
					comboBox.setEnabled(false);
				}
			}
		});

		rbClosing.setOpaque(false);
		rbClosing.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent e)
			{
				if (rbClosing.isSelected())
				{
					// Enable the date field
					dateField.setEnabled(true);
					comboBox.setEnabled(true);
				}
			}
		});

		// Default the radio button selection
		rbUniversal.setSelected(true);
		dateField.setValue("0d");
		dateField.setEnabled(false);
		rbClosing.setSelected(false);
		rbCurrentSession.setSelected(false);
		comboBox.setEnabled(false);

		// Add the date field panel to the display
		dateField.addToGUI(dispGrp);

		// First row - radio buttons and combo
		panLevel2.gridx = 0;
		panLevel2.gridy = 0;
		panLevel2.anchor = GridBagConstraints.WEST;
		panLevel2.fill = GridBagConstraints.NONE;
		panLevel2.weightx = 0;
		panLevel2.weighty = 0;
		pnlLevel1.add(rbCurrentSession, panLevel2);
		panLevel2.gridx = 1;
		panLevel2.weightx = 0;
		pnlLevel1.add(rbUniversal, panLevel2);
		panLevel2.gridx = 2;
		panLevel2.weightx = 0;
		pnlLevel1.add(rbClosing, panLevel2);
		panLevel2.gridx = 3;
		panLevel2.weightx = 1;
		panLevel2.fill = GridBagConstraints.HORIZONTAL;
		pnlLevel1.add(comboBox, panLevel2);

		// Add the panel containing the radio buttons and combo to the group
		// at its current row
		panLevel2.gridx = 0;
		// Reuses the inner panel's constraints object, so every field set above still applies
		// unless overwritten here.
		panLevel2.gridy = dispGrp.getYAxis();
		panLevel2.fill = GridBagConstraints.HORIZONTAL;
		panLevel2.weighty = 1;
		// Spans five columns so the radio row stretches across the group's grid.
		panLevel2.gridwidth = 5;
		mainPane.add(pnlLevel1, panLevel2);

		// Now increment the main pans grid position
		dispGrp.addOne();
	}

	@Override
	public void setValue(final String sVal)
	{
		// Not used; the value is set from the configuration list
	}

	/**
	 * Sets the value of this field. If the list of values is empty or contains a
	 * value of 'Universal' then select just the Universal radio button. If the
	 * value is 'Current Session' then the Current Session radio button is
	 * selected with a date value of '0d'. Otherwise assume that a valid date
	 * string is present and load it into the Closing radio button.
	 *
	 * @param val
	 *            The field value to select
	 */
	@Override
	public void setValue(final List<ConfigurationFieldValue> val)
	{
		try
		{
			// Just grab the first item, they should all be the same
			final List<ConfigurationValueItem> lCvi = val.get(0)
					.getConfigurationValueItems();

			// Now get the key value pairs, there should only be one
			final String keyValue = lCvi.get(0).getValue();

			// If there is nothing is set then set back to defaults
			if (keyValue.isEmpty() || keyValue.equals("Universal"))
			{
				// Reset to default
				rbUniversal.setSelected(true);

				dateField.setValue("0d");

				dateField.setEnabled(false);
				comboBox.setEnabled(false);
			}
			// If the value is 'Current Session' then select current session
			else if (keyValue.equals("Current Session"))
			{
				// Select the Current session option
				rbCurrentSession.setSelected(true);

				// Reset the date field
				dateField.setValue("0d");
				dateField.setEnabled(false);
				comboBox.setEnabled(false);
			}
			// Otherwise load it back into the closing date
			else
			{
				// Select the closing date option
				rbClosing.setSelected(true);

				// Set the date field
				dateField.setValue(keyValue);
				dateField.setEnabled(true);
				comboBox.setEnabled(true);

				// The second item is the dataset ID; without it the combo keeps its current
				// selection.
				if (lCvi.size() > 1)
				{
					comboBox.setSelectedItem(RiskApi.getInstance().getFieldValueFromId(
							getType(), getExtraInfo(), lCvi.get(1).getValue()));
				}
			}
		}
		catch (final Exception e)
		{
			// Reset to default
			rbUniversal.setSelected(true);

			dateField.setValue("0d");
			dateField.setEnabled(false);
			comboBox.setEnabled(false);
		}
	}

	/**
	 * Retrieve the value as a string
	 */
	@Override
	public String getValueAsString()
	{
		// If no button is selected this still reports "Current Session".
		String value = "Current Session";
		if (rbClosing.isSelected())
		{
			value = dateField.getValue();
		}
		else if (rbUniversal.isSelected())
		{
			value = "Universal";
		}
		return value;
	}

	/**
	 * Returns a generated list of parameter values. If Universal or Current
	 * Session is selected a list is returned containing only one element. If
	 * Closing is selected then two elements are returned containing a date
	 * string and a dataset.
	 *
	 * @return The list of parameter values selected by the user
	 */
	@Override
	public List<ConfigurationFieldValue> getValue()
	{
		final List<ConfigurationValueItem> cviList = new ArrayList<ConfigurationValueItem>();
		cviList.add(new ConfigurationValueItem("Date", getValueAsString()));

		if (rbClosing.isSelected())
		{
			// The dataset is stored as an ID resolved from the displayed name, reversed in
			// setValue via getFieldValueFromId.
			final String dataSet = RiskApi.getInstance().getFieldId(getType(), getExtraInfo(),
					(String) comboBox.getSelectedItem());
			cviList.add(new ConfigurationValueItem("Dataset", dataSet));
		}

		final List<ConfigurationFieldValue> cvList = new ArrayList<ConfigurationFieldValue>();
		cvList.add(new ConfigurationFieldValue(cviList, ""));

		return cvList;
	}

	/**
	 * Nothing to verify here.
	 *
	 */
	@Override
	public void verifyValue(final DisplayFieldResults retMess,
			final boolean bPerformSave)
	{
	}

	/**
	 * Sets the enabled status
	 */
	@Override
	public void setEnabled(final boolean bEnable)
	{
		// The enabled status...
		this.enabled = bEnable;

		rbCurrentSession.setEnabled(bEnable);
		rbClosing.setEnabled(bEnable);
		rbUniversal.setEnabled(bEnable);

		// Date and dataset only enable when Closing is selected, so a general enable cannot unlock
		// them under the other options.
		dateField.setEnabled(rbClosing.isSelected() && bEnable);
		comboBox.setEnabled(rbClosing.isSelected() && bEnable);
	}
}
