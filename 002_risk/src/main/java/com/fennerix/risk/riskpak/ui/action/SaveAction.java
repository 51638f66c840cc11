/*
 * Saves configurations, configuration groups, directories of them, favorites and whole projects
 * from the tree. The mode is fixed when the action is built, and save() picks the path for it.
 * Each path first calls RiskPak.parseSelectedGUI so the editor's current values are recorded, then
 * checks nodes with verifyNode before writing anything. Saved nodes are swapped for clean,
 * reloaded nodes through RiskPak.reloadCleanNode. Save As on a project runs its copy on a
 * background thread.
 */
package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.FavoritesApi;
import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.api.ReportApi;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.ui.misc.DisplayableObject;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.node.VersionStatus;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.nodes.ConfigurationGroupView;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * Class: Saves a config/config-groups using the Risk Api interface
 */
public class SaveAction implements ActionListener {
    public enum SaveType {SAVE, SAVE_ALL, SAVE_AS, SAVE_AS_DEFAULT, SAVE_AS_USER_DEFAULT}

    /**
     * Chosen when the action is built and never changed afterwards, so each instance always
     * performs the same kind of save.
     */
    private SaveType saveType;

    SaveAction(SaveType saveType) {
        this.saveType = saveType;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        save();
    }

    /**
     * Saved the selected node/path incorporating the current GUI values
     *
     * @return
     */
    public boolean save() {
        // Every SaveType constant has a case here. Both default variants share one path, which
        // reads saveType again to pick user or global default.
        switch (saveType) {
            case SAVE:
                return saveConfig();
            case SAVE_AS:
                return saveAs();
            case SAVE_ALL:
                return saveAllConfigs();
            case SAVE_AS_DEFAULT:
            case SAVE_AS_USER_DEFAULT:
                return saveAsDefault();
        }

        return false;
    }

    /**
     * Saves the selected tree Node
     */
    private boolean saveConfig() {
        // The node is read before the GUI is parsed, and the switch below acts on whatever node
        // was selected at that moment.
        CustomDefaultMutableTreeNode selectedNode = RiskPak.getSelectedNode();

        //needs to parse save to reflect current GUI state
        RiskPak.parseSelectedGUI();

        switch (selectedNode.getType()) {
            case CONFIGURATION:
                if (verifyNode(selectedNode)) {
                    if (saveConfiguration(selectedNode)) {
                        // Only the configuration branch refreshes the selection here, because the
                        // group path already refreshes inside saveConfigurationGroup. Directory
                        // saves do not refresh at all.
                        RiskPak.refreshSelectionPath();
                        return true;
                    }
                }
                return false;
            case CONFIGURATION_GROUP:
                if (verifyNode(selectedNode)) {
                    if (saveConfigurationGroup(selectedNode)) {
                        return true;
                    }
                }
                return false;
            case DIRECTORY:
                return recursiveSave(selectedNode);
            case FAVORITES:
                // Favorites skip verifyNode, so they are written even when not marked dirty and
                // without any permission or version check.
                FavoritesApi.getInstance().saveUserFavorites(RiskPak.getFavorites());
                RiskPak.refreshSelectionPath();
                return true;
        }

        return false;
    }

    /**
     * Given a path/file recursively saves down from that location
     *
     * @param parent
     */
    private boolean recursiveSave(CustomDefaultMutableTreeNode parent) {
        boolean retVal = true;
        CustomDefaultMutableTreeNode childNode;
        // Walks the children from the last index down to the first. Only dirty children are
        // handled, and nested directories are saved by recursing.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            childNode = parent.getChildAt(i);
            if (RiskPak.isDirtyNode(childNode)) {
                switch (childNode.getType()) {
                    case CONFIGURATION:
                        if (!verifyNode(childNode)) {
                            // A failed check still lets the loop continue, but once retVal is
                            // false the && below short-circuits. For example, if the last child
                            // fails verification, none of the earlier siblings is saved.
                            retVal = false;
                        }
                        retVal = retVal && saveConfiguration(childNode);
                        break;
                    case CONFIGURATION_GROUP:
                        if (!verifyNode(childNode)) {
                            retVal = false;
                        }
                        retVal = retVal && saveConfigurationGroup(childNode);
                        break;
                    case DIRECTORY:
                        retVal = retVal && recursiveSave(childNode);
                        break;
                }
            }
        }

        return retVal;
    }

    /**
     * Save all
     */
    public boolean saveAllConfigs() {
        boolean retVal = true;
        //need to parse current GUI state, to record any changes made by the user
        RiskPak.parseSelectedGUI();
        // Iterates over a copy, so changes to RiskPak's dirty collection during saving do not
        // affect this loop.
        ArrayList<CustomDefaultMutableTreeNode> dirtyNodes = new ArrayList<>(RiskPak.getDirtyNodes());

        for (CustomDefaultMutableTreeNode dirtyNode : dirtyNodes) {
            // Nodes that fail verification are skipped and do not make the overall result false.
            // Other node types, such as directories, fall to the default case and do.
            if (!verifyNode(dirtyNode)) {
                continue;
            }

            switch (dirtyNode.getType()) {
                case CONFIGURATION:
                    retVal = retVal && saveConfiguration(dirtyNode);
                    break;
                case CONFIGURATION_GROUP:
                    retVal = retVal && saveConfigurationGroup(dirtyNode);
                    break;
                default:
                    retVal = false;
            }
        }

        // Runs once after the loop, whatever the individual results were.
        ConfigurationApi.getInstance().removeDeletedConfigs();
        RiskPak.refreshSelectionPath();
        return retVal;
    }

    /**
     * Save As
     */
    private boolean saveAs() {
        CustomDefaultMutableTreeNode selectedNode = RiskPak.getSelectedNode();
        // Only project nodes are handled. The method returns true as soon as the thread starts,
        // before any copying has finished or failed.
        if (selectedNode != null && selectedNode.isProject()) {
            new Thread() {
                @Override
                public void run() {
                    // The new project is created before the UI is frozen. Children are copied from
                    // whatever node is selected when the thread runs.
                    CustomDefaultMutableTreeNode newProjectNode = ActionManager.getNewProjectAction().addProject();
                    RiskPak.appInst.freeze("Copying Project...");
                    RiskPak.appInst.setEnabled(false);

                    Exception failure = null;
                    try {
                        for (Enumeration childNodes = RiskPak.getSelectedNode().children(); childNodes.hasMoreElements(); ) {
                            CustomDefaultMutableTreeNode childNode = (CustomDefaultMutableTreeNode) childNodes.nextElement();
                            ActionManager.getCopyAction().copyNode(childNode, newProjectNode);
                        }

                        //trigger reload to obtain versions
                        newProjectNode.setUserObject(IOApi.getInstance().reload(newProjectNode.getUserObject()));

                        TreePath path = new TreePath(newProjectNode.getPath());
                        RiskPak.getTree().scrollPathToVisible(path);
                        RiskPak.getTree().setSelectionPath(path);
                    } catch (Exception ex) {
                        failure = ex;
                    }

                    // Runs after both success and failure, so the window is always unfrozen and
                    // enabled again before any error dialog appears.
                    RiskPak.appInst.setEnabled(true);
                    RiskPak.appInst.unfreeze();

                    if (failure != null) {
                        JOptionPane.showMessageDialog(RiskPak.appInst, "Unable to Copy Project - " + failure.getMessage(), "Unable to Save", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }.start();
        } else {
            return false;
        }

        return true;
    }

    private boolean saveAsDefault() {
        CustomDefaultMutableTreeNode selectedNode = RiskPak.getSelectedNode();
        if (selectedNode == null) {
            return false;
        }

        // Only configurations can become defaults. Groups and other node types return false
        // without parsing the GUI.
        if (selectedNode.getType().equals(FileExtension.CONFIGURATION)) {
            //need to parse current GUI state, to record any changes made by the user
            RiskPak.parseSelectedGUI();
            int fileId = RiskPak.getSelectedCfg().getFileId();
            DisplayableObject dispObject = RiskPak.getConfigurationViews().get(fileId);
            // Passes true as the first verifyCfgs argument, whereas a normal save passes false. A
            // saveDefault result above zero counts as success.
            if (dispObject.verifyCfgs(true, RiskPak.appInst).getResults(false)) {
                return ConfigurationApi.getInstance().saveDefault(fileId, saveType.equals(SaveType.SAVE_AS_USER_DEFAULT)) > 0;
            }
        }

        return false;
    }

    /**
     * Checks the userObject has been modified, is writable and up-to-date, and ready to Save
     */
    private boolean verifyNode(CustomDefaultMutableTreeNode node) {
        LightNode lightNode = node.getUserObject();
        // Any type other than CONFIGURATION is labelled "Configuration Group", but only for the
        // messages below.
        String objectType = lightNode.getType().equals(FileExtension.CONFIGURATION) ? "Configuration" : "Configuration Group";
        // The checks run in this order. A clean node is rejected silently, while permission and
        // version failures each show one error dialog.
        if (!RiskPak.isDirtyNode(node)) {
            return false;
        } else if (!lightNode.canWrite()) {
            JOptionPane.showMessageDialog(RiskPak.appInst, "Unable to Save " + objectType + " \'" + lightNode.getName() + "\' - Invalid Permissions", "Unable to Save", JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (!IOApi.getInstance().verifyVersion(lightNode).equals(VersionStatus.IN_SYNC)) {
            JOptionPane.showMessageDialog(RiskPak.appInst, "Unable to Save " + objectType + " \'" + lightNode.getName() + "\' - Out of Sync with FileSystem", "Unable to Save", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Updates the Config Node, making sure it is up to date with IO db through Risk Api
     */
    private boolean saveConfiguration(CustomDefaultMutableTreeNode node) {
        DisplayableObject obj = RiskPak.getConfigurationViews().get(node.getFileId());
        // Validation comes first. Then a GRACE_PERIOD or DECOMMISSIONED warning for the parent
        // also blocks the save, with any message left to ReportApi.
        if (!obj.verifyCfgs(false, RiskPak.appInst).getResults(false)) {
            return false;
        }

        switch (ReportApi.getInstance().generateWarnings(true, obj.getParentName())) {
            case GRACE_PERIOD:
            case DECOMMISSIONED:
                return false;
        }

        LightNode lightNode = node.getUserObject();
        // The API returns the stored file id, or -1 on failure. The new id is set on the node's
        // object before the clean reload so the replacement node points at it.
        int fileId = ConfigurationApi.getInstance().saveConfiguration(node.getFileId());

        if (fileId == -1) {
            JOptionPane.showMessageDialog(RiskPak.appInst, "Unable to Save Configuration \'" + lightNode.getName() + "\' - Reason Unknown", "Unable to Save", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        lightNode.setFileId(fileId);

        CustomDefaultMutableTreeNode newNode = RiskPak.reloadCleanNode(node, lightNode, false);
        if (newNode != null) {
            // reloadCleanNode may return null, in which case no IO reload is done.
            newNode.setUserObject(IOApi.getInstance().reload(newNode.getUserObject()));
        }

        return true;
    }

    /**
     * Updates the Config Group Node, making sure it is up to date with IO db through Risk Api
     *
     * @param saveMembers - optional argument which attempts to save all members first
     */
    public boolean saveConfigurationGroup(CustomDefaultMutableTreeNode node, boolean saveMembers) {
        if (node == null) {
            return false;
        }

        //save members of the config group if desired
        if (saveMembers) {
            // The group's id list is cast through a raw List to List<Integer>. Members with no
            // dirty node are skipped.
            List<Integer> memberIds = (List<Integer>) (List) ConfigurationApi.getInstance().getConfigurationGroup(node.getFileId()).getFileIds();
            boolean successSave = true;

            for (Integer fileId : memberIds) {
                CustomDefaultMutableTreeNode memberNode = RiskPak.getDirtyNode(fileId);
                if (memberNode == null) {
                    continue;
                }

                // A failure does not stop the loop. For example, with three members where the
                // second fails, the third is still saved, and then the group itself is not saved.
                if (!saveConfiguration(memberNode)) {
                    //try saving as many group members as possible before failing
                    successSave = false;
                }
            }
            if (!successSave) {
                return false;
            }
        }

        LightNode lightNode = node.getUserObject();
        ConfigurationGroupView grpView = RiskPak.getGroupViews().get(node.getFileId());

        if (!grpView.verifyCfgs(RiskPak.appInst).getResults(false)) {
            return false;
        }

        int fileId = ConfigurationApi.getInstance().saveGroup(node.getFileId());

        // Any negative id means failure here, whereas saveConfiguration treats only -1 as failure.
        if (fileId < 0) {
            //did not save
            JOptionPane.showMessageDialog(RiskPak.appInst, "Unable to Save Configuration Group \'" + lightNode.getName() + "\' - Please Check Error Log", "Unable to Save", JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            lightNode.setFileId(fileId);
            RiskPak.reloadCleanNode(node, lightNode, false);
            RiskPak.refreshSelectionPath();
        }
        return true;
    }

    private boolean saveConfigurationGroup(CustomDefaultMutableTreeNode node) {
        return saveConfigurationGroup(node, false);
    }
}
