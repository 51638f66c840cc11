/*
 * Popup field that lets the user pick several names from a picklist and shows them as
 * comma-separated text. The selected names are kept in m_listSel beside the text box, and the
 * chooser dialog, both setValue overloads and the clear action rewrite that list. Loaded values
 * arrive as ids and are turned into names for display. getValue turns the text back into ids, one
 * value per name.
 */
package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.dialogs.chooser.RefNameChooser;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.basic.PopupChooser;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalComboBoxIcon;

/**
 * List chooser display field
 * 
 */
public class MultiSelectList extends PopupChooser {

	protected List<String> m_listAll = new ArrayList<String>();
	protected List<String> m_listSel = new ArrayList<String>();
	/**
	 * Selection limit passed to the chooser; Integer.MAX_VALUE when the requirement sets no max
	 * value.
	 */
	int iMaxValue;

	public MultiSelectList(ConfigurationRequirement req, DisplayGroup displayGroup) {
		super(new MetalComboBoxIcon(), req, displayGroup);
		m_listAll = initComboBoxList();
		iMaxValue = req.isSetMaxValue() ? (int) req.getMaxValue() : Integer.MAX_VALUE;
	}

	protected void showChooser(AWTEvent event) {
		List<String> result = RefNameChooser.showDialog((JComponent) event.getSource(), getName(), m_listAll, m_listSel, iMaxValue);
		// A null result means the dialog was cancelled, so the selection and the text stay as they
		// were.
		if (result != null) {
			m_listSel = result;
			setValue(convertListToString(","));
			getGroup().refresh();
		}
	}

	@Override
	protected ActionListener getClearAction() {
		return new ListClearAction();
	}

	/**
	 * Combine the elements of this list using the specified separator
	 * @param sep separator
	 * @return string representation of this List
	 */
	public String convertListToString(String sep) {
		String str = "";
		if (!m_listSel.isEmpty()) {
			// Empty items before the last are removed from m_listSel itself while joining; the
			// index steps back and the bound shrinks so the shifted item is not skipped. Example:
			// ["A", "", "B"] removes the empty item at index 1 and gives "A,B".
			int MAX = m_listSel.size();
			for (int i = 0; i < MAX - 1; i++) {
				String item = m_listSel.get(i);
				if (item.isEmpty()) {
					m_listSel.remove(i--);
					MAX--;
				} else
					str += item + sep;
			}
			// The last item is appended without a separator and without the empty check.
			str += m_listSel.get(MAX - 1);
		}
		return str;
	}

	public void setValue(String value) {
		jTextField.setText(value);
		m_listSel.clear();
		// Set value in list
		if (!StringUtilities.isNullOrEmpty(value)) {
			// Rebuilds the selection from the text so m_listSel matches what is shown; null or
			// empty text leaves it empty.
			String[] aValue = value.split(",");
			for (int i = 0; i < aValue.length; i++) {
				m_listSel.add(aValue[i]);
			}
		}
	}

	public void setValue(List<ConfigurationFieldValue> value) {
		m_listSel.clear();
		String str = "";
		if (value != null) {
			for (ConfigurationFieldValue fv : value)
				if (fv != null && fv.isSetConfigurationValueItems()) {
					ConfigurationValueItem item = fv.getConfigurationValueItems().get(0);
					if (item != null) {
						// A non-empty key names the field type the id belongs to. The id is turned
						// into a name under that type and then back into an id under this field's
						// type, and the input item is updated in place. A key that is not a type
						// name makes fromValue throw, and the item is then used as is.
						if (item.getKey() != null && !item.getKey().isEmpty()) {
							try {
								ConfigurationFieldType cft = ConfigurationFieldType.fromValue(item.getKey());
								String n = RiskApi.getInstance().getFieldValueFromId(cft, this.getExtraInfo(), item.getValue());
								item.setValue(RiskApi.getInstance().getFieldId(this.getType(), this.getExtraInfo(), n));
							} catch (IllegalArgumentException e) {
								//not an issue - this is a 'regular' picklist
							}
						}
					} else 
						continue;

					String name = RiskApi.getInstance().getFieldValueFromId(this.getType(), this.getExtraInfo(), item.getValue());

					if (!StringUtilities.isNullOrEmpty(name)) {
						m_listSel.add(name);
						str += "," + name;
					}
				}
		}
		// Removes the leading comma, e.g. ",A,B" becomes "A,B".
		jTextField.setText(str.isEmpty() ? str : str.replaceFirst(",", ""));
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> result = new ArrayList<ConfigurationFieldValue>();

		// Get list of values
		String strValue = getValueAsString();
		if (StringUtilities.isNullOrEmpty(strValue))
			return result;
		String[] aStr = strValue.split(",");

		// Iterate over values 
		for (String s : aStr) {
			// Each displayed name is turned back into its id; the item gets an empty key and the
			// value an empty name.
			String value = String.valueOf(RiskApi.getInstance().getFieldId(this.getType(), this.getExtraInfo(), s));

			List<ConfigurationValueItem> listCVI = new ArrayList<ConfigurationValueItem>();
			ConfigurationValueItem cvi = new ConfigurationValueItem("", value);
			listCVI.add(cvi);

			ConfigurationFieldValue cfv = new ConfigurationFieldValue(listCVI, "");
			result.add(cfv);
		}

		return result;
	}

	/**
	 * Clear action for this field. Calls the base clear action, then empties the selection list.
	 */
	protected class ListClearAction extends BasicClearAction {

		/**
		 * Constructor
		 */
		protected ListClearAction() {
			super();
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent arg0) {
			super.actionPerformed(arg0);
			// Runs after the base clear so the next chooser opens with nothing preselected.
			m_listSel.clear();
		}
	}
}
