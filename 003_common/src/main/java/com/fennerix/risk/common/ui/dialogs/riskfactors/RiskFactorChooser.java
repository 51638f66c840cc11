package com.fennerix.risk.common.ui.dialogs.riskfactors;

import com.fennerix.risk.api.RiskFactorApi;
import com.fennerix.risk.common.ui.dialogs.savedconfig.SavedConfigChooser;
import com.fennerix.risk.common.ui.dialogs.savedconfig.SavedConfigTable;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockTemplate;

import java.awt.Frame;
import java.awt.event.MouseListener;
import java.util.Collection;

import javax.swing.ListSelectionModel;

/**
 * Saved configuration chooser set up for risk factor shocks, listing the risk factors of one
 * shock template from RiskFactorApi.
 */
public class RiskFactorChooser extends SavedConfigChooser {

	private static final long serialVersionUID = 1L;
	private ShockTemplate shockTemplate;
	private String varDefName;

	/**
	 * The chooser lists the risk factors of this shock template and edits them against this VaR
	 * definition.
	 */
	public RiskFactorChooser(Frame frame, String title, Collection<SavedConfiguration> configurations, ShockTemplate shockTemplate, String varDefName) {
		super(frame, title, configurations);
		this.shockTemplate = shockTemplate;
		this.varDefName = varDefName;
		// Called once the template is set, since the list of risk factors depends on it.
		initialize();
	}

	@Override
	protected Collection<SavedConfiguration> getConfigurationList() {
		return RiskFactorApi.getInstance().getConfigurationList(shockTemplate);
	}

	@Override
	protected SavedConfigTable createSavedConfigTable() {
		// Allows selecting several risk factors at once.
		return new RiskFactorTable(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	@Override
	protected MouseListener getTableAdapter(Collection<SavedConfiguration> configurations, boolean wizard) {
		// The VaR definition name is fixed here, so every edit opened from this chooser uses the
		// one given at construction.
		return new RiskFactorTableAdapter(configurations, wizard, shockTemplate, varDefName);
	}
}
