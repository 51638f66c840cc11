/*
 * Carries out workspace menu commands: create, delete, reload, rename, switch, save, save as and
 * mark as default. A workspace holds a list of projects. The code compares it with RiskPak's
 * active projects and persists it through IOApi, then loads it with RiskPak.loadWorkspace. The
 * static helpers are public, and dialogs ask before an existing workspace is overwritten or
 * unsaved changes are dropped.
 */
package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.api.CacheApi;
import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.dialog.WorkspaceManager;
import com.fennerix.risk.service.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class WorkspaceAction implements ActionListener {
    public enum WorkspaceType {CREATE_NEW, DELETE, RELOAD, RENAME, SWITCH_TO, SAVE, SAVE_AS, SET_AS_DEFAULT}

    private WorkspaceType wkspType;

    WorkspaceAction(WorkspaceType wkspType) {
        this.wkspType = wkspType;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // DELETE and RENAME look the workspace up by the menu item's action command, while
        // SWITCH_TO uses the item's visible text.
        Workspace wkspc;

        switch (wkspType) {
            case CREATE_NEW:
                wkspc = createNewWorkspace();
                if (wkspc != null) {
                    switchToWorkspace(wkspc);
                }
                break;

            case DELETE:
                wkspc = IOApi.getInstance().getWorkspace(((JMenuItem) e.getSource()).getActionCommand());
                deleteWorkspace(wkspc);
                break;

            case RELOAD:
                reloadWorkspace();
                break;

            case RENAME:
                wkspc = IOApi.getInstance().getWorkspace(((JMenuItem) e.getSource()).getActionCommand());
                renameWorkspace(wkspc);
                break;

            case SWITCH_TO:
                wkspc = IOApi.getInstance().getWorkspace(((JMenuItem) e.getSource()).getText());
                if (wkspc != null)
                    switchToWorkspace(wkspc);
                break;

            case SAVE:
                saveWorkspace();
                break;

            case SAVE_AS:
                saveWorkspaceAs();
                break;

            case SET_AS_DEFAULT:
                //set the selected as the default
                JMenuItem source = ((JMenuItem) e.getSource());
                // Receives the item's new checked state. If the user aborts creating a workspace,
                // the check is undone.
                if (!setAsDefault(source.isSelected())) {
                    source.setSelected(false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Creates a new workspace with name given by the user
     *
     * @return - new workspace created. null if one could not be created
     */
    private static Workspace createNewWorkspace() {
        String name = JOptionPane.showInputDialog(RiskPak.appInst, "Enter New Workspace Name", "");

        // Both cancelling the prompt, which returns null, and entering an empty name abort the
        // operation.
        if (name == null || name.isEmpty()) {
            return null;
        }

        Workspace wkspc = IOApi.getInstance().getWorkspace(name);
        if (wkspc == null) {
            // A new name gets an unsaved workspace with id -1, and the caller decides whether to
            // persist it.
            wkspc = new Workspace(null, false, -1, name);
        } else {
            int response = JOptionPane.showConfirmDialog(RiskPak.appInst, "WARNING - A Workspace called \'" + name + "\' already exists in the database!!\nDo you want to overwrite that Workspace with the current one?", "Overwrite Existing Workspace Confirmation", JOptionPane.YES_NO_CANCEL_OPTION);
            // A NO answer keeps the existing stored workspace and returns it unchanged; CANCEL or
            // closing the dialog aborts.
            if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION) {
                wkspc = null;
            } else if (response == JOptionPane.OK_OPTION) {
                wkspc = new Workspace(null, false, -1, name);
                IOApi.getInstance().saveWorkspace(wkspc);
            }
        }

        return wkspc;
    }

    public static void deleteWorkspace(Workspace wkspc) {
        IOApi.getInstance().deleteWorkspace(wkspc);
        WorkspaceManager.refresh();

        //if trying to delete current workspace, then clear the selected workspace
        Workspace selected = RiskPak.getWorkspace();
        // Clearing through loadWorkspace(null) keeps RiskPak from holding a workspace that no
        // longer exists.
        if (selected != null && selected.equals(wkspc)) {
            RiskPak.loadWorkspace(null);
        }
    }

    /**
     * Reloads all views, clearing existing files
     */
    private void reloadWorkspace() {
        // UI selection and cached views are cleared before the APIs refresh, so nothing stale
        // survives the reload of the same workspace.
        RiskPak.clearSelected();
        RiskPak.getTree().clearSelection();

        RiskPak.getConfigurationViews().clear();
        RiskPak.getGroupViews().clear();
        RiskPak.getDirtyNodes().clear();

        IOApi.getInstance().refresh();
        ConfigurationApi.getInstance().refreshConfigurations();
        CacheApi.getInstance().refreshCache();

        RiskPak.loadWorkspace(RiskPak.getWorkspace());
    }

    private void renameWorkspace(Workspace wkspc) {
        String name = "";

        do {
            // Each prompt shows the last name entered. The loop ends on cancel or empty input, or
            // once the rename returns true. Declining an overwrite returns false and asks again.
            name = JOptionPane.showInputDialog(RiskPak.appInst, "Enter New Workspace Name", name);
            if (name == null || name.isEmpty()) {
                return;
            }
        } while (!renameWorkspace(wkspc, name));
    }

    /**
     * Renames the workspace given
     *
     * @param wkspc
     * @param newName
     * @return
     */
    public static boolean renameWorkspace(Workspace wkspc, String newName) {
        if (newName == null || newName.isEmpty()) {
            return false;
        } else if (wkspc.getName().equals(newName)) {
            //attempting to rename to the same name!
            return true;
        }

        if (IOApi.getInstance().getWorkspace(newName) != null) {
            int response = JOptionPane.showConfirmDialog(RiskPak.appInst, "WARNING - A Workspace called \'" + newName + "\' already exists in the database!!\nDo you want to overwrite that Workspace with the current one?", "Overwrite Existing Workspace Confirmation", JOptionPane.OK_CANCEL_OPTION);
            if (response != JOptionPane.OK_OPTION) {
                return false;
            }
        }

        // Whether this is the current workspace is recorded before renaming. The in-memory current
        // workspace then gets the new name so RiskPak stays consistent with the store.
        boolean isSelected = false;
        Workspace current = RiskPak.getWorkspace();
        if (current != null && current.equals(wkspc)) {
            isSelected = true;
        }

        IOApi.getInstance().renameWorkspace(wkspc, newName);
        WorkspaceManager.refresh();

        if (isSelected) {
            current.setName(newName);
        }

        return true;
    }

    /**
     * Checks whether the current workspace has changed
     *
     * @return
     */
    public static boolean hasWorkspaceChanged() {
        List compareList;
        // With no workspace loaded the reference list is empty, so any active project counts as a
        // change.
        if (RiskPak.getWorkspace() == null) {
            compareList = new ArrayList<>();
        } else {
            compareList = RiskPak.getWorkspace().getProjects();
        }

        List projects = RiskPak.getActiveProjects();

        // Both lists are sorted in place so order is ignored. For example, [B, A] and [A, B]
        // compare equal, and the elements must be mutually comparable.
        Collections.sort(compareList);
        Collections.sort(projects);

        return !compareList.equals(projects);
    }

    /**
     * Chooses to save or not the incumbent workspace, and switches to the new workspace provided
     */
    public static void switchToWorkspace(Workspace wkspc) {
        if (hasWorkspaceChanged()) {
            int response = JOptionPane.showConfirmDialog(RiskPak.appInst, "WARNING - Current Workspace has been modified!\nDo you want to save your changes before switching?", "Save Workspace Changes?", JOptionPane.YES_NO_CANCEL_OPTION);

            // YES_NO_CANCEL answers are compared using OK_OPTION, which equals YES_OPTION. Yes
            // saves and then switches, No switches without saving, and Cancel or closing the
            // dialog keeps the current workspace.
            if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION) {
                //no switch
                return;
            } else if (response == JOptionPane.OK_OPTION) {
                //save and then switch
                saveWorkspace();
            }
            //no save and switch
        }
        RiskPak.loadWorkspace(wkspc);
    }

    /**
     * Saves the current active projects to the given workspace
     */
    public static void saveWorkspace() {
        Workspace wkspc = RiskPak.getWorkspace();
        if (wkspc == null) {
            // With nothing loaded, the user is asked for a name. The new workspace is saved but
            // not loaded here.
            wkspc = createNewWorkspace();
            if (wkspc == null) {
                return;
            }
        }

        List projects = wkspc.getProjects();
        // The project list is cleared and refilled with the active projects, so the saved
        // workspace matches the current tree exactly.
        projects.clear();

        projects.addAll(RiskPak.getActiveProjects());
        IOApi.getInstance().saveWorkspace(wkspc);
    }

    /**
     * Creates a copy of the existing workspace under a new name
     * also simply copies across all projects to the new workspace
     */
    private void saveWorkspaceAs() {
        Workspace wkspc = createNewWorkspace();
        if (wkspc == null) {
            return;
        }

        List projects = wkspc.getProjects();
        projects.clear();

        projects.addAll(RiskPak.getActiveProjects());
        IOApi.getInstance().saveWorkspace(wkspc);
        // Unlike saveWorkspace, the new copy becomes the loaded workspace.
        RiskPak.loadWorkspace(wkspc);
    }

    private boolean setAsDefault(boolean isDefault) {
        Workspace wkspc = RiskPak.getWorkspace();
        // With no current workspace, one is created, filled, saved and loaded before it can be
        // marked. The method returns false only if that creation is aborted.
        if (wkspc == null) {
            wkspc = createNewWorkspace();
            if (wkspc == null) {
                return false;
            }

            List projects = wkspc.getProjects();
            projects.clear();

            projects.addAll(RiskPak.getActiveProjects());
            IOApi.getInstance().saveWorkspace(wkspc);
            RiskPak.loadWorkspace(wkspc);
        }
        // Passing null clears the default rather than naming another workspace.
        IOApi.getInstance().setDefaultWorkspace(isDefault ? wkspc : null);

        return true;
    }
}
