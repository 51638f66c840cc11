package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.dialogs.wizards.CounterpartyCorrelationWizard;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.basic.ComboBoxPopupChooser;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.CorrelationInfo;
import com.fennerix.risk.service.CounterpartyCorrelationInfo;
import com.fennerix.risk.service.CounterpartyInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.plaf.metal.MetalComboBoxIcon;

/**
 * Field that holds a counterparty correlation either as one percentage typed by the user or as a
 * matrix edited in a wizard. Only in matrix mode is the inherited chooser button enabled.
 */
public class CounterpartyCorrelations extends ComboBoxPopupChooser {
	private JLabel jLabel = new JLabel(getName() + ":");
	private JRadioButton rbMatrix;
	private JRadioButton rbUserInput;
	private JTextField txtFldUserInput;
	private ButtonGroup buttonGroup;
	/**
	 * Holds the last matrix read by setValue or returned by the wizard. While it is null, matrix
	 * mode writes a single empty "Matrix" entry.
	 */
	private CounterpartyCorrelationInfo ctpyCorrInfo;

	/**
	 * Init routine
	 */
	public CounterpartyCorrelations(ConfigurationRequirement configurationRequirement, DisplayGroup displayGroup) {
		super(new MetalComboBoxIcon(), configurationRequirement, displayGroup);

		jLabel.setToolTipText(getToolTipText());

		rbMatrix = new JRadioButton("Matrix");
		rbMatrix.setToolTipText(getToolTipText());

		rbUserInput = new JRadioButton("Single Value (%)");
		rbUserInput.setToolTipText(getToolTipText());

		txtFldUserInput = new JTextField();
		txtFldUserInput.setToolTipText(getToolTipText());

		buttonGroup = new ButtonGroup();
		buttonGroup.add(rbMatrix);
		buttonGroup.add(rbUserInput);

		rbMatrix.setOpaque(false);
		rbMatrix.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ev) {
				// The ButtonGroup already clears the other button. These listeners only switch the
				// text field and the wizard button, so the two can never be enabled at once.
				if (rbMatrix.isSelected()) {
					txtFldUserInput.setEnabled(false);
					rbUserInput.setSelected(false);
					// jButton is created in addGUI, so these listeners and setEnabled expect
					// addGUI to have run first.
					jButton.setEnabled(true);
				}
			}
		});

		rbUserInput.setOpaque(false);
		rbUserInput.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ev) {
				if (rbUserInput.isSelected()) {
					txtFldUserInput.setEnabled(true);
					rbMatrix.setSelected(false);
					jButton.setEnabled(false);
				}
			}
		});

	}

	/**
	 * Add GUI elements of this field only to the display panel
	 */
	@Override
	public void addGUI() {
		DisplayGroup displayGroup = getGroup();
		JPanel parentPanel = displayGroup.getGUIPanel();

		// Every child is placed on this single row, and addOne is called once at the end to
		// advance it.
		int ypos = displayGroup.getYAxis();

		// Programmatically layout the GridBagConstraints instance
		// and reset to top left for each subcomponent
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = ypos;

		// The left label is not resized if the panel is resized
		c.weightx = 0;
		c.weighty = 0;

		// The label is left aligned
		c.anchor = GridBagConstraints.WEST;

		// The label does not grow if the panel is resized
		c.fill = GridBagConstraints.NONE;

		// Add the left label to the panel
		parentPanel.add(jLabel, c);

		// The right panel is placed in the second column
		c.gridx = 1;
		c.gridy = ypos;

		// The right panel is always placed at left border
		c.anchor = GridBagConstraints.WEST;

		// Make the right panel grow only in horizontal direction if the panel is
		// resized
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 0;

		JPanel tempPanel = new JPanel(new GridBagLayout());
		tempPanel.setOpaque(false);

		GridBagConstraints d = new GridBagConstraints();

		d.gridx = 0;
		d.gridy = 0;
		d.anchor = GridBagConstraints.WEST;
		d.fill = GridBagConstraints.NONE;
		d.weightx = 0;
		d.weighty = 0;

		// The single-value radio, its text field, then the matrix radio. Only the text field takes
		// extra width.
		tempPanel.add(rbUserInput, d);

		d.fill = GridBagConstraints.HORIZONTAL;
		d.weightx = 1;
		d.gridx = 1;
		tempPanel.add(txtFldUserInput, d);

		d.gridx = 2;
		d.fill = GridBagConstraints.NONE;
		d.weightx = 0;
		tempPanel.add(rbMatrix, d);

		// Add the right panel to the parent panel
		parentPanel.add(tempPanel, c);

		// Create a JButton object
		jButton = new JButton(icon);
		jButton.setToolTipText(getToolTipText());
		jButton.addActionListener(getActionListener());

		// The button is placed in the third column
		c.gridx = 2;

		// The button does not grow horizontally but it can grow vertically if the
		// panel is resized
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 1;

		// Add the button to the parent panel
		parentPanel.add(jButton, c);

		// Tell the display group that one more child field has been added
		displayGroup.addOne();
	}

	/**
	 * Enable/disable this field
	 */
	@Override
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
		rbMatrix.setEnabled(enabled);
		rbUserInput.setEnabled(enabled);
		txtFldUserInput.setEnabled(enabled);
		jButton.setEnabled(enabled);
	}

	/**
	 * Set the given value for this display field identifier.
	 * 
	 * This is either a single value or a correlation matrix with one entry per
	 * counterparty.
	 */
	@Override
	public void setValue(final List<ConfigurationFieldValue> value) {
		// value.get(0) chooses the mode. The name "Single Value" is one percentage, an empty name
		// or "Matrix" is a matrix with nothing set yet, and any other name starts a list of
		// counterparty ids.
		if (value != null && !value.isEmpty()) {
			ConfigurationFieldValue configFieldValue = value.get(0);

			String matrixflag = configFieldValue.getName();
			if (matrixflag.equals("Single Value")) {
				rbMatrix.setSelected(false);
				jButton.setEnabled(false); // Disable the Wizard Button
				// Enable User Input For Single Value
				rbUserInput.setSelected(true);
				txtFldUserInput.setEnabled(true);
				if (!configFieldValue.getConfigurationValueItems().isEmpty()) {
					// Only the first item is read, which is the form getValue writes in
					// single-value mode.
					txtFldUserInput.setText(configFieldValue.getConfigurationValueItems().get(0).getValue());
				}
			} else {
				if (matrixflag.isEmpty() || matrixflag.equals("Matrix")) {
					rbMatrix.setSelected(true);
					jButton.setEnabled(true); // Enable the Wizard Button
					rbUserInput.setSelected(false);
					txtFldUserInput.setEnabled(false);
					ctpyCorrInfo = null;
				} else {
					// In this branch every entry is parsed as a counterparty, including entry 0. A
					// name that is not an integer throws NumberFormatException out of this method.
					rbMatrix.setSelected(true);
					jButton.setEnabled(true); // Enable the Wizard Button
					rbUserInput.setSelected(false);
					txtFldUserInput.setEnabled(false);

					// Each value is named by a counterparty id and holds its correlations
					List<CounterpartyInfo> counterparties = new ArrayList<CounterpartyInfo>();

					for (ConfigurationFieldValue counterPartyValue : value) {

						int ctpyID = Integer.parseInt(counterPartyValue.getName());
						List<CorrelationInfo> correlations = new ArrayList<CorrelationInfo>();

						for (ConfigurationValueItem valueItem : counterPartyValue.getConfigurationValueItems()) {

							// The item key is the other entity id and the item value is the
							// correlation, matching what getValue writes. An empty name is passed
							// where the constructor takes a name.
							CorrelationInfo correlationInfo = new CorrelationInfo(
									RiskApi.getInstance().parseDouble(valueItem.getValue()),
									Integer.parseInt(valueItem.getKey()), "");
							correlations.add(correlationInfo);
						}

						CounterpartyInfo counterpartyInfo = new CounterpartyInfo(correlations, ctpyID, "");
						counterparties.add(counterpartyInfo);
					}
					ctpyCorrInfo = new CounterpartyCorrelationInfo(counterparties);
				}
			}
		}

		else {
			// A null or empty list starts in single-value mode with the text left as it was.
			rbMatrix.setSelected(false);
			jButton.setEnabled(false); // Disable the Wizard Button
			// Enable User Input For Single Value
			rbUserInput.setSelected(true);
			txtFldUserInput.setEnabled(true);
		}
	}

	/**
	 * Check if the value set by the user is valid
	 * 
	 * @param displayFieldResults
	 *            An instance which contains a list of errors and information
	 *            messages
	 * @param isAddOrUpdateNecessary
	 *            True if an update or add needs to be performed after validation
	 * 
	 */
	@Override
	public void verifyValue(final DisplayFieldResults displayFieldResults, final boolean isAddOrUpdateNecessary) {
		if (rbUserInput.isSelected()) {
			String text = txtFldUserInput.getText();

			// Only single-value mode is checked. The matrix is accepted as the wizard returns it.
			if (text == null || text.isEmpty()) {
				displayFieldResults.addError("You must enter a valid " + getName());
				return;
			}

			Double value = RiskApi.getInstance().parseDouble(text);

			if (value == null) {
				displayFieldResults.addError("Invalid Number Format - " + getName() + " must be a 'Double'");
				return;
			}

			// Check that the percentage is within 0 and 100
			if (value < 0 || value > 100) {
				displayFieldResults.addError("Invalid Value - " + getName() + " must be a Double between 0.0 and 100.0");
			}
		}
	}

	/**
	 * Retrieves the configured value of the field: either a single value or
	 * one entry per counterparty of the correlation matrix.
	 * 
	 * @return The configured value
	 */
	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> configFieldVal = new ArrayList<ConfigurationFieldValue>();

		List<ConfigurationValueItem> valueItemList = null;

		// Output shape: with matrix mode and a set matrix, one entry per counterparty named by its
		// id and holding one item per correlation. With no matrix, one empty "Matrix" entry.
		// Otherwise one "Single Value" entry holding the raw text under an empty key.
		if (rbMatrix.isSelected()) {

			if (ctpyCorrInfo == null) {
				valueItemList = new ArrayList<ConfigurationValueItem>();

				ConfigurationFieldValue fieldValue = new ConfigurationFieldValue(valueItemList, "Matrix");
				configFieldVal.add(fieldValue);

			} else {

				for (CounterpartyInfo counterPartyInfo : ctpyCorrInfo.getCounterpartyInfo()) {

					valueItemList = new ArrayList<ConfigurationValueItem>();

					for (CorrelationInfo corrInfo : counterPartyInfo.getCorrelationInfo()) {
						ConfigurationValueItem item = new ConfigurationValueItem("" + corrInfo.getLentityID(), RiskApi.getInstance().formatDouble(corrInfo.getCorrelation()));
						valueItemList.add(item);
					}

					ConfigurationFieldValue fieldValue = new ConfigurationFieldValue(valueItemList, "" + counterPartyInfo.getLentityID());
					configFieldVal.add(fieldValue);
				}
			}

		} else {
			valueItemList = new ArrayList<ConfigurationValueItem>();

			ConfigurationValueItem valueItem = new ConfigurationValueItem("", txtFldUserInput.getText());
			valueItemList.add(valueItem);

			ConfigurationFieldValue fieldValue = new ConfigurationFieldValue(valueItemList, "Single Value");
			configFieldVal.add(fieldValue);
		}

		return configFieldVal;
	}

	/**
	 * Sets the value from a string; an empty string selects the matrix input
	 * 
	 */
	@Override
	public void setValue(final String value) {

		// This overload changes only the selection and the text. It does not touch enablement the
		// way the listeners do, and a null value throws.
		if (value.isEmpty()) {
			rbMatrix.setSelected(true);
		} else {
			rbUserInput.setSelected(true);
			txtFldUserInput.setText(value);
		}

	}

	/**
	 * Show the counterparty correlation wizard to edit the correlation matrix
	 * 
	 * @param ev
	 */
	@Override
	protected void showChooser(final AWTEvent ev) {
		String ctpyQuery = "";

		// Get the query name from the sibling query field for the wizard
		List<DisplayField> pFields = this.getDisplayParent().getDisplayFields();

		for (DisplayField field : pFields) {

			if (field.getType().equals(ConfigurationFieldType.QUERY)) {

				String fieldName = RiskApi.getInstance().getFieldValueFromId(ConfigurationFieldType.QUERY, getExtraInfo(),
						field.getValue().get(0).getConfigurationValueItems().get(0).getValue());
				ctpyQuery = fieldName;
			}
		}

		CounterpartyCorrelationInfo info = CounterpartyCorrelationWizard.showDialog((Component) ev.getSource(), "Counterparty Correlation Wizard", ctpyCorrInfo, ctpyQuery);

		// null means the wizard was cancelled and the current matrix is kept. A result with no
		// counterparty info clears the matrix.
		if (info != null) {

			if (!info.isSetCounterpartyInfo()) {
				ctpyCorrInfo = null;
			} else {
				ctpyCorrInfo = info;

			}
		}

	}
}
