/*
 * A saved-configuration chooser specialised for shocks. Its overridden hooks supply the shock
 * configuration list from ShockApi, a ShockTable that allows multiple-interval selection, and a
 * ShockTableAdapter as the table's mouse listener. initialize runs after the superclass
 * constructor has completed.
 */
package com.fennerix.risk.common.ui.dialogs.shocks;

import com.fennerix.risk.api.ShockApi;
import com.fennerix.risk.common.ui.dialogs.savedconfig.SavedConfigChooser;
import com.fennerix.risk.common.ui.dialogs.savedconfig.SavedConfigTable;
import com.fennerix.risk.service.SavedConfiguration;

import java.awt.Frame;
import java.awt.event.MouseListener;
import java.util.Collection;

import javax.swing.ListSelectionModel;

public class ShockChooser extends SavedConfigChooser {

	private static final long serialVersionUID = 1L;

	public ShockChooser(Frame frame, String title, Collection<SavedConfiguration> configurations) {
		super(frame, title, configurations);
		initialize();
	}

	@Override
	protected Collection<SavedConfiguration> getConfigurationList() {
		return ShockApi.getInstance().getConfigurationList();
	}

	@Override
	protected SavedConfigTable createSavedConfigTable() {
		// With MULTIPLE_INTERVAL_SELECTION, several rows can be selected at once, including rows
		// that are not next to each other.
		return new ShockTable(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	@Override
	protected MouseListener getTableAdapter(Collection<SavedConfiguration> configurations, boolean wizard) {
		// The configurations and the wizard flag are passed straight through to the adapter.
		return new ShockTableAdapter(configurations, wizard);
	}
}
