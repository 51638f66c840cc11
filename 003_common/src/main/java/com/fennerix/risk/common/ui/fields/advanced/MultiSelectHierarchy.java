/*
 * Multi-select picker whose selection is stored either as a hierarchy joined with "|" or as a flat
 * list joined with ",". Options in the requirement's extra info can hide custom groups or force
 * hierarchy mode. The occurrences and max value set the count and depth limits passed to the
 * chooser dialog. The bHierarchy flag is shared state: the dialog or the loaded values set it, and
 * getValue uses it both to split the text and to tag each returned value.
 */
package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.dialogs.chooser.HierarchyRefNameChooser;
import com.fennerix.risk.common.ui.dialogs.chooser.lists.BooleanList;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class MultiSelectHierarchy extends MultiSelectList {

	private int iMaxNum = -1;
	private int iMaxDepth = -1;
	private boolean bHierarchy = false;
	private boolean bForceHierarchy = false;
	private boolean bAllowCustomGroups = true;

	public MultiSelectHierarchy(ConfigurationRequirement req, DisplayGroup displayGroup) {
		super(req, displayGroup);
		iMaxNum = req.getOccurrences();
		// Depth falls back to the count limit when no max value is set, e.g. occurrences 5 and no
		// max gives depth 5.
		iMaxDepth = req.isSetMaxValue() ? (int) req.getMaxValue() : iMaxNum;
		bAllowCustomGroups = req.isSetExtraInfo() && req.getExtraInfo().contains("NoCustomGroups") ? false : true;
		bForceHierarchy = req.isSetExtraInfo() && req.getExtraInfo().contains("ForceHierarchy") ? true : false;
		bHierarchy = bForceHierarchy ? true : bHierarchy;
	}

	protected void showChooser(AWTEvent event) {
		// The full option list is rebuilt each time the chooser opens, not kept from construction.
		m_listAll = initComboBoxList();
		BooleanList result = HierarchyRefNameChooser.showDialog((JComponent) event.getSource(), getName(), m_listAll, m_listSel, iMaxNum, iMaxDepth, bHierarchy, bForceHierarchy, bAllowCustomGroups);
		if (!result.isNull()) {
			m_listSel = result.getList();
			bHierarchy = result.useHierarchy();
			String sep = bHierarchy ? "|" : ",";
			setValue(convertListToString(sep));
			getGroup().refresh();
		}
	}

	/**
	 * Sets only the text; the base version rebuilds the selection by splitting on commas, which
	 * would not match a "|"-joined hierarchy value.
	 */
	@Override
	public void setValue(String value) {
		jTextField.setText(value);
	}

	@Override
	public void setValue(List<ConfigurationFieldValue> value) {
		String str = "";
		if (value != null) {
			for (ConfigurationFieldValue fv : value)
				if (fv != null && fv.isSetConfigurationValueItems()) {
					//default is hierarchy unless the value is marked as flat
					String type = fv.getName();
					// Set once per value, so the last value's name decides the separator for later
					// items and for getValue.
					bHierarchy = (type == null || type.isEmpty() || !type.equals("Flat")) ? true : false;

					ConfigurationValueItem item = fv.getConfigurationValueItems().get(0);
					if (item == null)
						continue;
					String name = RiskApi.getInstance().getFieldValueFromId(this.getType(), this.getExtraInfo(), item.getValue());
					if (!StringUtilities.isNullOrEmpty(name)) {
						m_listSel.add(name);
						str += (bHierarchy ? "|" : ",") + name;
					}
				}
		}
		// Drops the leading separator, e.g. "|A|B" becomes "A|B".
		jTextField.setText(str.isEmpty() ? str : str.substring(1));
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> result = new ArrayList<ConfigurationFieldValue>();

		// Get list of values
		String strValue = getValueAsString();
		if (StringUtilities.isNullOrEmpty(strValue))
			return result;
		// The pipe is escaped because split takes a regular expression, in which a bare "|"
		// matches the empty string.
		String[] aStr = strValue.split(bHierarchy ? "\\|" : ",");

		// Iterate over values 
		for (String s : aStr) {
			String value = String.valueOf(RiskApi.getInstance().getFieldId(this.getType(), this.getExtraInfo(), s));

			List<ConfigurationValueItem> listCVI = new ArrayList<ConfigurationValueItem>();
			ConfigurationValueItem cvi = new ConfigurationValueItem("", value);
			listCVI.add(cvi);

			// setValue reads this name back, and any name but "Flat" means hierarchy there.
			ConfigurationFieldValue cfv = new ConfigurationFieldValue(listCVI, bHierarchy ? "Hierarchy" : "Flat");
			result.add(cfv);
		}

		return result;
	}
}
