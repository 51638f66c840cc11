/*
 * Creates projects, subdirectories and configuration groups from the selection in RiskPak, and
 * opens the report configuration wizard. One instance is bound to one NodeType. Names are prompted
 * with dialogs, and creation goes through IOApi or ConfigurationApi. The new item is inserted into
 * RiskPak's tree or project list. A non-directory selection is replaced by its parent so new items
 * always land in a directory.
 */
package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.dialog.ReportConfigurationWizard;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;
import com.fennerix.risk.service.ConfigurationGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

public class NewNodeAction implements ActionListener {
	public enum NodeType {
		CFG_GROUP, DIRECTORY, PROJECT, REPORT_WIZARD
	}

	private NodeType nodeType;
	/**
	 * Created on first use and then reused, with reset called before each showing.
	 */
	private ReportConfigurationWizard wizardDialog = null;

	NewNodeAction(NodeType nodeType) {
		this.nodeType = nodeType;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		switch (nodeType) {
		case CFG_GROUP:
			addCfgGroup();
			break;
		case DIRECTORY:
			addSubDirectory();
			break;
		case PROJECT:
			addProject();
			break;
		case REPORT_WIZARD:
			useReportWizard();
			break;
		default:
			break;
		}
	}

	private void addCfgGroup() {
		CustomDefaultMutableTreeNode node = RiskPak.getSelectedNode();

		if (node == null)
			return;

		// A null name means the prompt was cancelled, and nothing is created.
		String groupName = ConfigurationApi.getInstance().askForGroupName(RiskPak.appInst, "New Configuration Group");
		if (groupName == null)
			return;

		// Steps up only one level, so a configuration's group is created in its containing
		// directory.
		if (!node.getType().equals(FileExtension.DIRECTORY))
			node = node.getParent();

		ConfigurationGroup group = ConfigurationApi.getInstance().createGroup(groupName, node.getFileId());
		RiskPak.appInst.addGroupToTree(node, group);
	}

	/**
	 * Adds a new project (directory off the root node)
	 * 
	 * @return the new project node if created, or null if cancelled
	 */
	public CustomDefaultMutableTreeNode addProject() {
		String newProjectName = JOptionPane.showInputDialog(RiskPak.appInst, "(Project Name)", "Enter Name of Project", JOptionPane.QUESTION_MESSAGE);

		// Both cancel (null) and an empty name abort creation.
		if (newProjectName == null || newProjectName.length() < 1)
			return null;

		LightDirNode lightProject = IOApi.getInstance().addProject(newProjectName);
		// A null result is treated as a name clash. The user is prompted again, with the rejected
		// name in the message, until a project is created or the prompt is cancelled or left
		// empty.
		while (lightProject == null) {
			newProjectName = JOptionPane.showInputDialog(RiskPak.appInst, "(Error - Project " + newProjectName + " Already Exists)", "Enter Name of Project", JOptionPane.QUESTION_MESSAGE);

			if (newProjectName == null || newProjectName.length() < 1)
				return null;
			else
				lightProject = IOApi.getInstance().addProject(newProjectName);
		}
		// The tree node is created by RiskPak from the name alone; the LightDirNode returned by
		// IOApi is used only to detect the clash.
		return RiskPak.addProject(newProjectName);
	}

	private void addSubDirectory() {

		CustomDefaultMutableTreeNode node = RiskPak.getSelectedNode();

		if (node == null)
			return;

		String dirName = JOptionPane.showInputDialog(RiskPak.appInst, "(Directory Name)", "Enter Name of Subdirectory", JOptionPane.QUESTION_MESSAGE);

		if (dirName == null || dirName.length() < 1)
			return;

		if (!node.getType().equals(FileExtension.DIRECTORY))
			node = node.getParent();

		LightDirNode lightDir = IOApi.getInstance().addDirectory(dirName, node.getFileId());
		while (lightDir == null) {
			dirName = JOptionPane.showInputDialog(RiskPak.appInst, "(Error - Directory " + dirName + " Already Exists)", "Enter Name of Subdirectory", JOptionPane.QUESTION_MESSAGE);
			if (dirName == null || dirName.length() < 1)
				return;
			else
				lightDir = IOApi.getInstance().addDirectory(dirName, node.getFileId());
		}
		CustomDefaultMutableTreeNode newNode = new CustomDefaultMutableTreeNode(lightDir);

		// The new directory is inserted as the first child. The parent's user object is then
		// reloaded so it matches the backend after the add.
		RiskPak.getTreeModel().insertNodeInto(newNode, node, 0);
		node.setUserObject(IOApi.getInstance().reload(node.getUserObject()));

		RiskPak.getTree().setSelectionPath(new TreePath(newNode.getPath()));
	}

	private void useReportWizard() {
		if (wizardDialog == null) {
			wizardDialog = new ReportConfigurationWizard(RiskPak.appInst);
		}

		CustomDefaultMutableTreeNode node = RiskPak.getSelectedNode();
		// Unlike the other handlers, this walks up through any number of levels until it reaches a
		// directory.
		while (!node.getType().equals(FileExtension.DIRECTORY))
			node = node.getParent();

		wizardDialog.reset();
		wizardDialog.setTreeNode(node);
		wizardDialog.pack();
		wizardDialog.setVisible(true);
	}
}
