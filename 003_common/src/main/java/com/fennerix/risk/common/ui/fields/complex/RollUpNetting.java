/*
 * Edits a pair of linked settings, a roll-up level and a netting pool, shown as two labelled combo
 * boxes on consecutive rows of the group's grid panel. The netting pool list is rebuilt from
 * RiskApi for whichever roll-up level is selected, either by the listener on the roll-up combo or
 * explicitly after a stored value is loaded. Stored values travel as one ConfigurationFieldValue
 * holding "Roll-Up" and "Netting" items that carry ids. setValue turns those ids into display
 * names through RiskApi, and getValue turns the selected names back into ids. A non-empty extra
 * info fixes the roll-up level and keeps its combo disabled. addGUI must run before setValue,
 * getValue, verifyValue and setEnabled, since they use the combo boxes it creates.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.EnumToolTip;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class RollUpNetting extends DisplayField {
	
	protected JComboBox	cbRollUpLevel	= null;
	protected JComboBox	cbNettingPool	= null;
	/**
	 * Set only when addGUI fixes the roll-up level from extra info. setValue then leaves the level
	 * alone, and setEnabled keeps that combo disabled.
	 */
	private boolean		bStaticRollUp	= false;
	
	public RollUpNetting(ConfigurationRequirement field, DisplayGroup dg) {
		super(field, dg);
	}
	
	@Override
	public void addGUI() {
		DisplayGroup dg = this.getGroup();
		JPanel innerPanel = dg.getGUIPanel();
		// Local row counter, incremented once per row here, while dg.addOne() is called once per
		// row on the group itself.
		int yAxis = dg.getYAxis();
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = yAxis++;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		
		JLabel lRollUp = new JLabel("Roll-Up Level:  ");
		lRollUp.setToolTipText(getToolTipText());
		innerPanel.add(lRollUp, gbc);
		
		cbRollUpLevel = new JComboBox(this.initComboBoxList().toArray());
		cbRollUpLevel.setToolTipText(getToolTipText());
		cbNettingPool = new JComboBox();
		cbNettingPool.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_NETTING_POOL));
		
		// Reload the netting pools whenever the roll-up level changes
		cbRollUpLevel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The flag passed to getNettingPools is true only for the ROLL_UP_NETTING_BASIC
				// field type, so the pool list depends on both the level and the field type.
				cbNettingPool
					.setModel(new DefaultComboBoxModel(RiskApi
								.getInstance()
								.getNettingPools((String)cbRollUpLevel.getSelectedItem(),
												getType().equals(ConfigurationFieldType.ROLL_UP_NETTING_BASIC))));
			}
			
		});
		
		// The combo selected its first item before the listener existed, so load that item's pools now
		cbNettingPool.setModel(new DefaultComboBoxModel(RiskApi
				.getInstance()
				.getNettingPools((String)cbRollUpLevel.getSelectedItem(),
								getType().equals(ConfigurationFieldType.ROLL_UP_NETTING_BASIC))));
		
		lRollUp.setLabelFor(cbRollUpLevel);
		
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		innerPanel.add(cbRollUpLevel, gbc);
		dg.addOne();
		
		gbc.gridx = 0;
		gbc.gridy = yAxis++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		
		JLabel lNetting = new JLabel("Netting Pool:  ");
		lNetting.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_NETTING_POOL));
		innerPanel.add(lNetting, gbc);
		
		lNetting.setLabelFor(cbNettingPool);
		
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		innerPanel.add(cbNettingPool, gbc);
		dg.addOne();
		
		// A non-empty extra info is used as the fixed roll-up level. If it is one of the choices,
		// selecting it fires the listener above, so the pools are reloaded for that level before
		// the combo is disabled.
		if (this.getExtraInfo() != null && !this.getExtraInfo().isEmpty()) {
			bStaticRollUp = true;
			cbRollUpLevel.setSelectedItem(this.getExtraInfo());
			cbRollUpLevel.setEnabled(false);
		}
	}

	@Override
	public void setValue(String value) {
		try {
			cbRollUpLevel.setSelectedItem(value);
		}
		catch (Exception e) {
			cbRollUpLevel.setSelectedItem("");
		}
	}
	
	@Override
	public void setValue(List<ConfigurationFieldValue> values) {
		String rollUp = "";
		String netting = "";
		
		// Any failure, such as a null or empty list, leaves both names empty. Netting ids are
		// resolved as SUM_GROUPS entries, while roll-up ids use this field's own type.
		try {
			ConfigurationFieldValue field = values.get(0);
			List<ConfigurationValueItem> value = field.getConfigurationValueItems();
			for (ConfigurationValueItem item : value) {
				if (item.getKey().equals("Roll-Up")) {
					rollUp = RiskApi.getInstance().getFieldValueFromId(this.getType(), this.getExtraInfo(), item.getValue());
				}
				else if (item.getKey().equals("Netting")) {
					netting = RiskApi.getInstance().getFieldValueFromId(ConfigurationFieldType.SUM_GROUPS, this.getExtraInfo(), item.getValue());
				}
			}
		}
		catch (Exception e) {
			//Do Nothing
		}
		
		// A fixed roll-up level takes precedence over the stored one.
		if (!bStaticRollUp)
			cbRollUpLevel.setSelectedItem(rollUp);
		
		// The pool list is rebuilt for the level that is now selected before the stored netting
		// name is selected, so the name is matched against that level's pools.
		cbNettingPool.setModel(new DefaultComboBoxModel(RiskApi
				.getInstance()
				.getNettingPools((String)cbRollUpLevel.getSelectedItem(),
								this.getType().equals(ConfigurationFieldType.ROLL_UP_NETTING_BASIC))));
		cbNettingPool.setSelectedItem(netting);
	}
	
	@Override
	public String getValueAsString() {
		if (cbRollUpLevel != null) {
			return (String)(cbRollUpLevel.getSelectedItem());
		}
		else {
			return "";
		}
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {
		// Display names are turned back into ids with the same type pairing as setValue: this
		// field's type for the roll-up and SUM_GROUPS for the netting pool.
		String rollUpId = RiskApi.getInstance().getFieldId(this.getType(), this.getExtraInfo(), (String)(cbRollUpLevel.getSelectedItem()));
		String nettingId = RiskApi.getInstance().getFieldId(ConfigurationFieldType.SUM_GROUPS, this.getExtraInfo(), (String)(cbNettingPool.getSelectedItem()));
		
		List<ConfigurationValueItem> fieldValueItems = new ArrayList<ConfigurationValueItem>();
		fieldValueItems.add(new ConfigurationValueItem("Roll-Up", rollUpId));
		fieldValueItems.add(new ConfigurationValueItem("Netting", nettingId));
		
		List<ConfigurationFieldValue> value = new ArrayList<ConfigurationFieldValue>();
		value.add(new ConfigurationFieldValue(fieldValueItems, ""));
		
		return value;
	}
	
	@Override
	public void verifyValue(DisplayFieldResults dfm, boolean bCreate) {
		String netting = RiskApi.getInstance().getFieldId(ConfigurationFieldType.SUM_GROUPS, this.getExtraInfo(), (String)(cbNettingPool.getSelectedItem()));

		// An empty id means the selected pool name did not resolve through RiskApi, and this is
		// reported as an error.
		if (netting.isEmpty()) {
			dfm.addError("Netting Pool '" + (String)(cbNettingPool.getSelectedItem()) + "' is not defined in your database. \n"
					   + "Please verify the setup of your VaR Summary Group Extensions or select a different Netting Pool.");
		}
	}
	
	@Override
	public void setEnabled(boolean b) {
		this.enabled = b;
		// A fixed roll-up level stays disabled whatever b is, while the netting combo follows b.
		cbRollUpLevel.setEnabled((!bStaticRollUp) ? b : false);
		cbNettingPool.setEnabled(b);
	}
}
