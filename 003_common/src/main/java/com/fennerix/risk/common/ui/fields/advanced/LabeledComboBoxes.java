package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.basic.ButtonBase;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * UI field for allowing naming of calculation and combo boxes.
 *
 */
public class LabeledComboBoxes extends ButtonBase {

	/**
	 * Default Constructor
	 *
	 * @param reqParam
	 *        instance of DisplayField for which we are being created
	 * @param dispGrp
	 DisplayGroup
	 */
	public LabeledComboBoxes(ConfigurationRequirement reqParam, DisplayGroup dispGrp) {
		super(reqParam, dispGrp);
	}

	@Override
	public void setValue(List<ConfigurationFieldValue> values) {
		DisplayGroup nextGroup = getGroup();
		if ((null != values) && (!values.isEmpty())) {
			for (ConfigurationFieldValue cfv : values) {
				// Only the first value item is read; a value with no items throws.
				ConfigurationValueItem valItem = cfv.getConfigurationValueItems().get(0);
				// The stored id is turned back into its display string for the combo box.
				String selItem = RiskApi.getInstance().getFieldValueFromId(getType(), getExtraInfo(), valItem.getValue());
				List<JComponent> newCmpnt = addNewEntry(nextGroup, cfv.getName(), selItem);

				addComponents(newCmpnt);
			}
		}
	}

	@Override
	protected AddActionListener getAddListener() {
		return this.new AddActionListener() {
			@Override
			protected List<JComponent> addEntry(ActionEvent evt) {
				return addNewEntry(getGroup(), "", "");
			}
		};
	}

	/**
	 * Adds a new entry to the GUI.
	 *
	 * @param nextGroup
	 *        - DisplayGroup into which we want to add this entry.
	 * @param label
	 *        - label to display.
	 * @param sel
	 *        - selected item from combo box
	 * @return List<JComponent> the components that we added. This is needed to allow for removal of the fields by the user.
	 */
	private List<JComponent> addNewEntry(DisplayGroup nextGroup, String label, String sel) {
		JPanel nextPnl = nextGroup.getGUIPanel();
		GridBagConstraints nextConstraint = new GridBagConstraints();
		List<JComponent> newCmpnts = new ArrayList<JComponent>();

		//Add Label
		JTextField jtfLabel = new JTextField();
		jtfLabel.setText(label);
		jtfLabel.setToolTipText(getToolTipText());
		nextConstraint.gridx = 0;
		nextConstraint.gridy = nextGroup.getYAxis();
		nextConstraint.anchor = GridBagConstraints.WEST;
		nextConstraint.fill = GridBagConstraints.HORIZONTAL;
		nextConstraint.weightx =0.5;
		nextConstraint.weighty = 0.0;
		nextPnl.add(jtfLabel, nextConstraint);

		//Add combo box
		JComboBox jcbCombo = new JComboBox(comboBoxList.toArray());
		jcbCombo.setSelectedItem(sel);
		jcbCombo.setToolTipText(getToolTipText());
		nextConstraint.gridx = 1;
		nextPnl.add(jcbCombo, nextConstraint);

		//Add removal button
		JButton jbRem = new JButton("X");
		jbRem.addActionListener(getRemoveListener());
		jbRem.setToolTipText(getToolTipText());
		nextConstraint.gridx = 2;
		nextConstraint.fill = GridBagConstraints.NONE;
		nextConstraint.weightx = 0.0;
		nextPnl.add(jbRem, nextConstraint);

		nextGroup.addOne();

		//add components that can be added again.
		newCmpnts.add(jtfLabel);
		newCmpnts.add(jcbCombo);
		newCmpnts.add(jbRem);

		return newCmpnts;
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> cfvs = new ArrayList<ConfigurationFieldValue>();

		try {
			JPanel ourPnl = getGroup().getGUIPanel();

			int compCnt = ourPnl.getComponentCount();
			// Component 0 is skipped; each JTextField met is a label and the next component must
			// be its combo box.
			for (int i =1; i < compCnt; i++) {
				// For each label,
				Component nextCmpnt = ourPnl.getComponent(i);
				if (nextCmpnt instanceof JTextField) {
					JTextField jtf = (JTextField)nextCmpnt;
					JComboBox jcb = (JComboBox)ourPnl.getComponent(++i);
					List<ConfigurationValueItem> cvis = new ArrayList<ConfigurationValueItem>();
					// The id is saved under key "VaRDef", and the label text becomes the value's
					// name.
					cvis.add(new ConfigurationValueItem("VaRDef", String.valueOf(RiskApi.getInstance().getFieldId(getType(), getExtraInfo(), (String)jcb.getSelectedItem()))));

					cfvs.add(new ConfigurationFieldValue(cvis, jtf.getText()));
				}
			}
		} catch (RuntimeException re) {
			re.printStackTrace();
		}
		return cfvs;
	}
}
