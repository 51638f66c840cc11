/*
 * Runs the selected configuration or configuration group, either locally or on a chosen RiskPak
 * service. determineServiceMethod runs first: it reads the toolbar's service chooser, and when
 * that service is idle it offers to start it or to fall back to "<Local>". The resolved name is
 * stored in a field that the run helpers pass to ExecutionApi. Which item runs depends on the
 * selected tree node. A directory runs the entry selected in the process table. Single
 * configurations are checked first for verification and decommission status. Dirty groups must be
 * saved before they run.
 */
package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ExecutionApi;
import com.fennerix.risk.api.ReportApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.EnumDecommissionStatus;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.DecommissionDetails;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;
import com.fennerix.risk.riskpak.ui.process.ProcessTable;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.SavedConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class RunAction implements ActionListener {
	/**
	 * Holds "<Local>" or a service name. It is set by determineServiceMethod and read by
	 * runConfiguration and runConfigGroup within the same run call.
	 */
	private String	sRiskPakService = null;
	
	RunAction() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		run();
	}

	private boolean determineServiceMethod() {

		sRiskPakService = (String) RiskPak.toolBar.serviceChooser.getSelectedItem();

		// "<Local>" is never checked for a running service. For a named service, the user chooses
		// between Start Service, Run Locally and Cancel.
		if (!sRiskPakService.equals("<Local>") && !RiskApi.getInstance().isServiceRunning(sRiskPakService)) {
			switch (JOptionPane.showOptionDialog(RiskPak.appInst , "RiskPak Service '" + sRiskPakService + "' is not running... ", "Idle Service Selected", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE,
					IconManager.getIcon(IconEnum.WARNING), new Object[] { "Start Service" , "Run Locally" , "Cancel" }, "Cancel")) {
			case JOptionPane.YES_OPTION:
				// If the service starts, the named service is kept. If it fails, the user can
				// choose Run Locally or Cancel. A closed dialog reaches the default branch and
				// keeps the service name.
				if (!RiskApi.getInstance().startService(sRiskPakService)) {
					switch (JOptionPane.showOptionDialog(RiskPak.appInst , "Unable to start RiskPak Service '" + sRiskPakService + "'... ", "Idle Service Selected", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
							IconManager.getIcon(IconEnum.WARNING), new Object[] { "Run Locally" , "Cancel" }, "Cancel")) {
					case JOptionPane.YES_OPTION:
						sRiskPakService = "<Local>";
						break;
					case JOptionPane.NO_OPTION:
						return false;
					default:
						break;
					}
				}
				break;
			case JOptionPane.NO_OPTION:
				// run on the local machine instead
				sRiskPakService = "<Local>";
				break;
			case JOptionPane.CANCEL_OPTION:
				return false;
			default:
				break;
			}
		}
		return true;
	}

	private void run() {
		try {
			// A false result means the user cancelled, and nothing is executed.
			if (!determineServiceMethod()) {
				return;
			}
			ExecutionApi.getInstance().setDebug(RiskPak.isDebugMode());

			CustomDefaultMutableTreeNode node = RiskPak.getSelectedNode();
			int cfgId;

			switch (node.getType()) {
			// A directory runs the entry selected in the process table
			case DIRECTORY:
				ProcessTable.Entry entry = RiskPak.getProcessTable().getSelectedEntry();

				// Only configuration and configuration group entries run; any other entry type, or
				// a group id that returns no group, does nothing.
				if (entry.getType().equals(FileExtension.CONFIGURATION)) {
					cfgId = entry.getId();
					runConfiguration(cfgId);
					return;
				} else if (entry.getType().equals(FileExtension.CONFIGURATION_GROUP)) {
					ConfigurationGroup group = ConfigurationApi.getInstance().getConfigurationGroup(entry.getId());
					if (group != null) {
						runConfigGroup(group, (CustomDefaultMutableTreeNode) entry.getIndex().getLastPathComponent());
						return;
					}
				}
				return;
			case CONFIGURATION:
				RiskPak.parseSelectedGUI();
				cfgId = RiskPak.getSelectedCfg().getFileId();
				// Verify the configuration is valid
				if (RiskPak.getConfigurationViews().get(cfgId).verifyCfgs(true, cfgId <= 0, RiskPak.appInst).getResults(true)) {
					runConfiguration(cfgId);
				}
				break;
			case CONFIGURATION_GROUP:
				RiskPak.parseSelectedGUI();
				runConfigGroup(RiskPak.getSelectedGroup(), node);
				return;
			default:
				return;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void runConfiguration(int configId) {
		SavedConfiguration cfg = ConfigurationApi.getInstance().getConfiguration(configId);
		// Generate any decommission warnings & stop if the report is decommissioned
		DecommissionDetails decommissionDetails = ReportApi.getInstance().getDecommissionDetails(ReportApi.getInstance().getReportName(cfg.getConfiguration().getParentName()));
		if (decommissionDetails != null) {
			boolean earlyWarning = true;
			switch(decommissionDetails.getStatus()) {
				case EARLY_WARNING:
					// Only EARLY_WARNING passes false to generateWarnings; every other status
					// falls through to default and passes true.
					earlyWarning = false;
				default:
					break;
			}
			ReportApi.getInstance().generateWarnings(earlyWarning, decommissionDetails);
			if (decommissionDetails.getStatus().equals(EnumDecommissionStatus.DECOMMISSIONED)) {
				return;
			}
		}
		// A copy of the saved configuration is executed, not the saved instance itself.
		ExecutionApi.getInstance().executeReport(ConfigurationApi.getInstance().createConfigurationCopy(cfg), sRiskPakService);
	}

	private void runConfigGroup(ConfigurationGroup configurationGroup, CustomDefaultMutableTreeNode groupNode) {
		// A dirty group runs only after the user presses OK and the save through SaveAction
		// succeeds. Cancel or a failed save stops the run.
		if (ConfigurationApi.getInstance().isGroupDirty(configurationGroup.getFileId())) {
			if (JOptionPane.showConfirmDialog(RiskPak.appInst, "You must save your changes before running a configuration group.\nPress OK to save & run, or Cancel to dismiss.", "Confirm Save Changes", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return;
			}
			if (!ActionManager.getSaveAction().saveConfigurationGroup(groupNode, true)) {
				return;
			}
		}
		ExecutionApi.getInstance().executeGroup(configurationGroup, sRiskPakService);

	}
}
