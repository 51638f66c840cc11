package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.basic.ButtonBase;
import com.fennerix.risk.service.ConfigurationFieldType;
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

/**
 * UI field Comparisons
 *
 */
public class Comparison extends ButtonBase {


	/**
	 * Default constructor
	 *
	 * @param reqParam
	 *        the controlling ConfigurationRequirement.
	 * @param dispGrp
	 *        the display group we are part of.
	 */
	public Comparison(ConfigurationRequirement reqParam, DisplayGroup dispGrp) {
		super(reqParam, dispGrp);
	}

	/**
	 * The field type doubles as the list type for the id and value lookups on both sides.
	 */
	public ConfigurationFieldType getListType() {
		return getType();
	}

	@Override
	public void setValue(List<ConfigurationFieldValue> values) {
		DisplayGroup nextGroup = getGroup();
		if (values != null && !values.isEmpty()) {
			for (ConfigurationFieldValue cfv : values) {
				String left = "";
				String right = "";
				// Items with keys other than "left" or "right" are ignored; a missing side stays
				// "" and so leaves its combo box unselected.
				for (ConfigurationValueItem cvi : cfv.getConfigurationValueItems()) {
					String cviKey = cvi.getKey();
					if (cviKey.equals("left")) {
						left = RiskApi.getInstance().getFieldValueFromId(getListType(), getExtraInfo(), cvi.getValue());
					} else if (cviKey.equals("right")) {
						right = RiskApi.getInstance().getFieldValueFromId(getListType(), getExtraInfo(), cvi.getValue());
					}
				}
				// Each stored value becomes one row, and addComponents keeps its components so the
				// row can be removed later.
				List<JComponent> components = addNewEntry(nextGroup, left, right);
				addComponents(components);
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
	 *        DisplayGroup in which we want to add this entry.
	 * @param leftVal
	 * 	Left side value to populate.
	 * @param rightVal
	 * 	Right side value to populate.
	 * @return List<JComponent> the components that we added. This is needed to allow for removal of the fields by the user.
	 */
	protected List<JComponent> addNewEntry(DisplayGroup nextGroup, String leftVal, String rightVal) {
		// A row is laid out as left combo at gridx 0, right combo at 1 and remove button at 2, all
		// on the group's current y row; addOne then moves to the next row.
		JPanel nextPnl = nextGroup.getGUIPanel();
		GridBagConstraints nextConstraint = new GridBagConstraints();
		List<JComponent> newCmpnts = new ArrayList<JComponent>();

		nextConstraint.gridy = nextGroup.getYAxis();
		nextConstraint.anchor = GridBagConstraints.WEST;
		nextConstraint.fill = GridBagConstraints.HORIZONTAL;
		nextConstraint.weightx = .5;
		nextConstraint.weighty = 0.0;

		//Add left side pick list combobox
		JComboBox jcbLeft = new JComboBox(RiskApi.getInstance().getFieldValues(getListType(), getExtraInfo()).toArray());
		// Selecting a value that is not in the list leaves the selection unchanged.
		jcbLeft.setSelectedItem(leftVal);
		jcbLeft.setToolTipText(getToolTipText());
		nextConstraint.gridx = 0;
		nextPnl.add(jcbLeft, nextConstraint);

		//Add right side pick list combobox
		JComboBox jcbRight = new JComboBox(RiskApi.getInstance().getFieldValues(getListType(), getExtraInfo()).toArray());
		jcbRight.setSelectedItem(rightVal);
		jcbRight.setToolTipText(getToolTipText());
		nextConstraint.gridx = 1;
		nextPnl.add(jcbRight, nextConstraint);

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
		newCmpnts.add(jcbLeft);
		newCmpnts.add(jcbRight);
		newCmpnts.add(jbRem);

		return newCmpnts;
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> cfvs = new ArrayList<ConfigurationFieldValue>();
		try {
			JPanel ourPnl = getGroup().getGUIPanel();
			int compCnt = ourPnl.getComponentCount();
			// Starts at 1 because component 0 is skipped; every JComboBox met is taken as a left
			// box, and the next component must be its right box.
			for (int i =1; i < compCnt; i++) {
				// For each label,
				Component nextCmpnt = ourPnl.getComponent(i);
				if (nextCmpnt instanceof JComboBox) {
					JComboBox left = (JComboBox)nextCmpnt;
					// ++i moves past the right box, so the following remove button is skipped by
					// the instanceof test.
					JComboBox right = (JComboBox)ourPnl.getComponent(++i);
					List<ConfigurationValueItem> cvis = new ArrayList<ConfigurationValueItem>();
					// Selections are saved as ids, the reverse of the getFieldValueFromId lookup
					// in setValue.
					cvis.add(new ConfigurationValueItem("left", String.valueOf(RiskApi.getInstance().getFieldId(getListType(), getExtraInfo(), (String)left.getSelectedItem()))));
					cvis.add(new ConfigurationValueItem("right", String.valueOf(RiskApi.getInstance().getFieldId(getListType(), getExtraInfo(), (String)right.getSelectedItem()))));

					cfvs.add(new ConfigurationFieldValue(cvis, ""));
				}
			}
		} catch (RuntimeException re) {
			re.printStackTrace();
		}
		return cfvs;
	}

}
