/*
 * Connects a risk factor table's popup and double-click actions to RiskFactorApi and
 * RiskFactorShockWizard. Copy goes to RiskFactorApi, and remove goes there by the configuration's
 * file id. Editing opens the wizard for the shock template given at construction, with a VaR
 * definition taken either from a combo box or from a fixed name.
 */
package com.fennerix.risk.common.ui.dialogs.riskfactors;

import com.fennerix.risk.api.RiskFactorApi;
import com.fennerix.risk.common.ui.dialogs.savedconfig.SavedConfigTable;
import com.fennerix.risk.common.ui.dialogs.savedconfig.SavedConfigTableAdapter;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockTemplate;

import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Popup (copy, remove/delete) and double-click editing of a RiskFactorTable; editing opens the
 * RiskFactorShockWizard for the shock template and the VaR definition currently chosen.
 */
public class RiskFactorTableAdapter extends SavedConfigTableAdapter {

	private ShockTemplate shockTemplate;
	/**
	 * Set only by the first constructor; when present it takes priority over varDefName.
	 */
	private JComboBox varDefComboBox;
	private String varDefName;

	/**
	 * Use this form when the VaR definition can still change: the combo box is read again each
	 * time the edit dialog opens.
	 */
	public RiskFactorTableAdapter(Collection<SavedConfiguration> someConfigs, boolean isShared, ShockTemplate shockTemplate, JComboBox varDefComboBox) {
		super(someConfigs, isShared, "Risk Factor");
		this.shockTemplate = shockTemplate;
		this.varDefComboBox = varDefComboBox;
	}

	/**
	 * Use this form for a fixed VaR definition; varDefComboBox stays null.
	 */
	public RiskFactorTableAdapter(Collection<SavedConfiguration> someConfigs, boolean isShared, ShockTemplate shockTemplate, String varDefName) {
		super(someConfigs, isShared, "Risk Factor");
		this.shockTemplate = shockTemplate;
		this.varDefName = varDefName;
	}

	@Override
	public SavedConfiguration copyConfiguration(SavedConfiguration cfg) {
		return RiskFactorApi.getInstance().copyConfiguration(cfg);
	}

	@Override
	public void removeConfiguration(SavedConfiguration cfg) {
		RiskFactorApi.getInstance().removeConfiguration(cfg.getFileId());
	}

	@Override
	public SavedConfiguration showModifyDialog(SavedConfigTable parent, SavedConfiguration cfg) {
		// The combo box, when there is one, gives the VaR definition chosen now.
		String varDef = varDefComboBox != null ? (String) varDefComboBox.getSelectedItem() : varDefName;
		// Returns the wizard's result, which is null when the user cancels or closes it.
		return RiskFactorShockWizard.showDialog(JOptionPane.getFrameForComponent(parent), "Risk Factor Shock Wizard",
				shockTemplate, cfg, varDef);
	}
}
