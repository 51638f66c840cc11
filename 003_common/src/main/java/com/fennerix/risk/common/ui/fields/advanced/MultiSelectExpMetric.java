package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.risk.common.ui.dialogs.chooser.ExposureMetricChooser;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationRequirement;

import java.awt.AWTEvent;
import java.awt.Component;
import java.util.List;

/**
 * UI field allowing selection from a multi-select list of values where the chooser supports selecting
 * the Cross Pricing items.
 *
 */
public class MultiSelectExpMetric extends MultiSelectList {

	/**
	 * Default Constructor
	 *
	 * @param reqParam
	 *        instance of DisplayField for which we are being created
	 * @param dispGrp
	 DisplayGroup
	 */
	public MultiSelectExpMetric(ConfigurationRequirement reqParam, DisplayGroup dispGrp) {
		super(reqParam, dispGrp);
	}

	@Override
	protected void showChooser(AWTEvent evt) {
		// Re-initialize the m_listAll to pick up any last minute "Edit Values" performed by the user
		m_listAll = initComboBoxList();

		// add any Cross Pricing items on the fly
		List<String> listSel = ExposureMetricChooser.showDialog((Component)evt.getSource(), getName(), m_listAll, m_listSel, iMaxValue);
		// A null result means the dialog was cancelled, so the selection stays as it was.
		if (listSel != null) {
			m_listSel = listSel;
			setValue(convertListToString(","));
			// The group is refreshed so the new comma-joined value is displayed.
			getGroup().refresh();
		}
	}
}
