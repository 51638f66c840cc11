/*
 * Opens the application's dialogs and external tools from menu or toolbar events, choosing by the
 * LaunchType fixed at construction. Most branches build a new dialog on each event, so none keeps
 * state between clicks. Others hand off to RiskApi, or start Windows Explorer on the report
 * folder. Plugin changes can trigger a workspace reload through ActionManager.
 */
package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.openrisk.control.EnumLaunchableType;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.api.VersionApi;
import com.fennerix.risk.common.ui.dialogs.AboutDialog;
import com.fennerix.risk.common.ui.dialogs.PluginDialog;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.dialog.GlobalSettingsDialog;
import com.fennerix.risk.riskpak.ui.dialog.ProjectChooser;
import com.fennerix.risk.riskpak.ui.dialog.PropertiesViewer;
import com.fennerix.risk.riskpak.ui.dialog.WorkspaceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class LaunchAction implements ActionListener {

    public enum LaunchType {
        ABOUT_WINDOW,
        AFE_SERVICE,
        DECOM_WINDOW,
        HELP_FILE,
        PLUGIN_MANAGER,
        PROJECT_CHOOSER,
        PROPERTIES,
        REPORT_OPENER,
        REPORT_VIEWER,
        WORKSPACE_MANAGER,
        SETTINGS_WINDOW;
    }

    private LaunchType launchType;

    LaunchAction(LaunchType launchType) {
        this.launchType = launchType;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {    
        PluginDialog p;
        switch (launchType) {
        case ABOUT_WINDOW:
        	getJDialogAbout().setVisible(true);
            break;
        case AFE_SERVICE:
        	RiskApi.getInstance().launchAfeService(EnumLaunchableType.LaunchAvailableService);
            break;
        // Uses the same About dialog, but selects its decommission tab before it is shown.
        case DECOM_WINDOW:
        	AboutDialog a = getJDialogAbout();
        	a.showDecommTab();
        	a.setVisible(true);
            break;
        case HELP_FILE:
        	RiskApi.getInstance().launchHelpFile();
            break;
        case PLUGIN_MANAGER:
            p = new PluginDialog(RiskPak.appInst); 
            p.setVisible(true);
            // Checked once setVisible returns: if plugins changed, the reload-workspace action
            // runs with a null event, and only then is the dialog's flag cleared.
            if (p.shouldReloadWorkspace()){
                ActionManager.getReloadWorkspaceAction().actionPerformed(null);
                p.resetReloadWorkspace();
            }
            break;
        case PROJECT_CHOOSER:
            launchProjectChooser();
            break;
        case PROPERTIES:
        	launchProperties();
            break;
        case REPORT_OPENER:
        	launchReportOpener();
            break;
        case REPORT_VIEWER:
        	launchReportViewer();
            break;
        case WORKSPACE_MANAGER:
        	launchWorkspaceManager();
            break;        
        case SETTINGS_WINDOW: 
            GlobalSettingsDialog settingsDialog = new GlobalSettingsDialog(RiskPak.appInst);
            settingsDialog.setVisible(true);
            break;
        }
    }

    /**
     * Get the standard RiskPak About Dialog
     * 
     * @return jDialogAbout
     */
    private AboutDialog getJDialogAbout() {
        // A new dialog on every call; the version shown is looked up through VersionApi by the jar
        // name "ra-riskpak.jar".
        return new AboutDialog(RiskPak.appInst, "RiskPak", IconManager.getIcon(IconEnum.RISKPAK_BUTTON_64),
                VersionApi.getInstance().getVersion("ra-riskpak.jar"));
    }

    /**
     * Launch the project chooser dialog and add any chosen projects to the
     * workspace.
     */
    private void launchProjectChooser() {
        ProjectChooser projectChooser = new ProjectChooser(RiskPak.appInst, "Add Project to Workspace");
        List<String> projectChosen = projectChooser.showDialog();
        // A null result means nothing was chosen; otherwise each name is added to the workspace in
        // list order.
        if (projectChosen != null) {
            for (String projName : projectChosen) {
                RiskPak.addProject(projName);
            }
        }
    }

    /**
     * Launch the properties viewer dialog.
     */
    private void launchProperties() {
        new PropertiesViewer(RiskPak.appInst, "Properties").setVisible(true);
    }

    /**
     * Opens the report folder in Windows Explorer.
     */
    private void launchReportOpener() {
        try {
            String dir = RiskApi.getInstance().getReportDirectory();
            File f = new File(dir);
            // Opens the report directory if it exists as a folder, otherwise its parent, e.g. a
            // missing "C:\reports\daily" opens "C:\reports".
            if (f.exists() && f.isDirectory())
                Runtime.getRuntime().exec("explorer.exe " + dir);
            else
                Runtime.getRuntime().exec("explorer.exe " + f.getParent());
        } catch (IOException ioe) {
            // A failure to start Explorer is only printed to standard output; no dialog is shown.
            System.out.printf("IO Error when starting Windows Explorer");
        }
    }

    /**
     * Launch Report Viewer
     */
    private void launchReportViewer() {
        try {
            // Any exception from launching the viewer is caught and printed with its stack trace,
            // so the application keeps running.
            RiskApi.getInstance().launchReportViewer();
        } catch (Exception ex) {
            System.out.println("Unable to launch Report Viewer");
            ex.printStackTrace();
        }
    }
    
    /**
     * Launch Workspace Manager
     */
    private void launchWorkspaceManager(){
        WorkspaceManager workspaceMgr = new WorkspaceManager(RiskPak.appInst, "Workspace Manager");
        workspaceMgr.showDialog();
    }
}
