/*
 * Builds the Swing menu bar for the RiskPak window. getMenuBar adds six top-level menus, each
 * assembled by a private builder that sets up items with text, icons, accelerators and listeners
 * taken from ActionManager. Items whose enabled state changes later are kept in fields, and
 * setMenuItemStatuses toggles them. getMenuBar must therefore run first; before that those fields
 * are null and the call throws a NullPointerException. The workspace submenus read the current
 * workspace from RiskPak, and the workspace list from IOApi, only when they are built.
 */
package com.fennerix.risk.riskpak.ui;

import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.riskpak.ui.action.ActionManager;
import com.fennerix.risk.service.Workspace;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * RiskPakMenu.class
 * Main menu bar.
 * 
 */
public class RiskPakMenu {


	/**
	 * The three New items are reassigned every time getNewMenu runs, start disabled, and are
	 * switched together by the newStatus flag of setMenuItemStatuses.
	 */
	private JMenuItem newCfgMenuItem = null;
	private JMenuItem newGrpMenuItem = null;
	private JMenuItem newDirMenuItem = null;
	/**
	 * Cut, copy, paste, delete, rename, reload, save and save-as are created on first use and then
	 * reused. A second getMenuBar call adds these same instances to the new bar, and since a Swing
	 * component has only one parent, they leave the earlier bar.
	 */
	private JMenuItem copyMenuItem = null;
	private JMenuItem cutMenuItem = null;
	private JMenuItem pasteMenuItem = null;
	private JMenuItem deleteMenuItem = null;
	/**
	 * Cached the same way as the edit items, but setMenuItemStatuses never touches it, so it stays
	 * enabled.
	 */
	private JMenuItem settingsMenuItem = null;
	private JMenuItem renameMenuItem = null;
	private JMenuItem reloadMenuItem = null;
	private JMenu saveAsMenu = null;
	private JMenuItem saveMenuItem = null;
	/**
	 * Public so code outside this class can enable or disable them. Each is replaced every time
	 * the Find menu is built and starts disabled.
	 */
	public JMenuItem clearFilterMenuItem = null;
	public JMenuItem clearHighlightMenuItem = null;
	/**
	 * Public check box, created once by getFavoritesViewerItem and reused on later builds.
	 */
	public JCheckBoxMenuItem favoritesViewerMenuItem = null;

	/**
	 * Builds nothing; every item comes into being only when getMenuBar runs.
	 */
	public RiskPakMenu() {

	}

	/**
	 * Manages the enabled state of the new, cut, copy, paste, delete, rename, reload and save menu items.
	 */
	public void setMenuItemStatuses(boolean newStatus, boolean cutStatus, boolean copyStatus, boolean pasteStatus,
									boolean deleteStatus, boolean renameStatus, boolean reloadStatus, boolean saveStatus, boolean saveAsStatus) {
		// The three New items share one flag, while the Project entry in the New menu is not
		// tracked and stays enabled whatever is passed.
		newCfgMenuItem.setEnabled(newStatus);
		newGrpMenuItem.setEnabled(newStatus);
		newDirMenuItem.setEnabled(newStatus);

		cutMenuItem.setEnabled(cutStatus);
		copyMenuItem.setEnabled(copyStatus);
		pasteMenuItem.setEnabled(pasteStatus);
		deleteMenuItem.setEnabled(deleteStatus);
		renameMenuItem.setEnabled(renameStatus);
		reloadMenuItem.setEnabled(reloadStatus);
		// Disabling the Save As submenu blocks both its Default and User Default entries, because
		// Swing will not open a disabled menu.
		saveAsMenu.setEnabled(saveAsStatus);
		saveMenuItem.setEnabled(saveStatus);
	}

	/**
	 * The order of the add calls sets the left-to-right order of the menus. Each call builds new
	 * JMenu objects, but cached items are reused.
	 */
	public JMenuBar getMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(getFileMenu());
		menuBar.add(getEditMenu());
		menuBar.add(getFindMenu());
		menuBar.add(getViewMenu());
		menuBar.add(getWindowMenu());
		menuBar.add(getHelpMenu());
		return menuBar;
	}

	/**
	 * Separators split the File menu into groups: create/open, workspace, cache and workspace
	 * reload, item save/reload, import/export, and exit.
	 */
	private JMenu getFileMenu() {
		JMenu fileMenu = new JMenu();
		fileMenu.setText("File");
		fileMenu.add(getNewMenu());
		fileMenu.add(getOpenMenuItem());
		// Open is the only item of the first group with an accelerator (Ctrl+O).
		fileMenu.addSeparator();
		fileMenu.add(getSwitchWorkspaceMenu());
		fileMenu.add(getSaveWorkspaceMenu());
		fileMenu.addSeparator();
		fileMenu.add(getRefreshMenuItem());
		fileMenu.add(getReloadWorkspaceMenuItem());
		fileMenu.addSeparator();
		fileMenu.add(getSaveMenuItem());
		fileMenu.add(getSaveAsMenu());
		fileMenu.add(getSaveAllMenuItem());
		fileMenu.add(getReloadMenuItem());
		fileMenu.addSeparator();
		fileMenu.add(getImportMenuItem());
		fileMenu.add(getExportMenuItem());
		fileMenu.addSeparator();
		fileMenu.add(getExitMenuItem());
		return fileMenu;
	}

	/**
	 * Only cached items go into the Edit menu, so setMenuItemStatuses can control every entry
	 * here.
	 */
	private JMenu getEditMenu() {
		JMenu editMenu = new JMenu();
		editMenu.setText("Edit");
		editMenu.add(getCutMenuItem());
		editMenu.add(getCopyMenuItem());
		editMenu.add(getPasteMenuItem());
		editMenu.addSeparator();
		editMenu.add(getRenameMenuItem());
		editMenu.addSeparator();
		editMenu.add(getDeleteMenuItem());
		return editMenu;
	}

	/**
	 * Clear Filter and Clear Highlight start disabled. Find, Filter and Highlight stay enabled
	 * because no field refers to them.
	 */
	private JMenu getFindMenu() {
		JMenu findMenu = new JMenu();
		findMenu.setText("Find");
		findMenu.add(getFindMenuItem());
		findMenu.addSeparator();
		findMenu.add(getFilterMenuItem());
		findMenu.add(getClearFilterMenuItem());
		findMenu.add(getHighlightMenuItem());
		findMenu.add(getClearHighlightMenuItem());
		return findMenu;
	}

	/**
	 * The three launcher items are rebuilt on every call and are not kept, so nothing can toggle
	 * them later.
	 */
	private JMenu getViewMenu() {
		JMenu viewMenu = new JMenu();
		viewMenu.setText("View");
		viewMenu.add(getAfeServiceLauncherItem());
		viewMenu.addSeparator();
		viewMenu.add(getReportViewerItem());
		viewMenu.add(getReportOpenerViewerItem());
		viewMenu.addSeparator();
		viewMenu.add(getFavoritesViewerItem());
		return viewMenu;
	}

	/**
	 * Only the settings item in this menu is cached; the plugin and colour items are built again
	 * on each call.
	 */
	private JMenu getWindowMenu() {
		JMenu windowMenu = new JMenu();
		windowMenu.setText("Window");
		windowMenu.add(getConfigMenuItem());
		windowMenu.addSeparator();
		windowMenu.add(getColorSchemeMenuItem());
		windowMenu.addSeparator();
		windowMenu.add(getSettingsMenuItem());

		return windowMenu;
	}

	/**
	 * The log-level submenu reads the debug flag when it is built, so it shows the mode in effect
	 * at that moment.
	 */
	private JMenu getHelpMenu() {
		JMenu helpMenu = new JMenu();
		helpMenu.setText("Help");
		helpMenu.add(getHelpFileMenuItem());
		helpMenu.addSeparator();
		helpMenu.add(getLogLevelMenu());
		helpMenu.addSeparator();
		helpMenu.add(getAboutMenuItem());
		return helpMenu;
	}

	private JMenuItem getReportOpenerViewerItem() {
		JMenuItem reportOpenerItem = new JMenuItem();
		reportOpenerItem.setText("Open Report Directory...");
		reportOpenerItem.addActionListener(ActionManager.getReportOpenerAction());
		return reportOpenerItem;
	}

	private JMenuItem getReportViewerItem() {
		JMenuItem reportViewerItem = new JMenuItem();
		reportViewerItem.setText("Launch Report Viewer...");
		reportViewerItem.addActionListener(ActionManager.getReportViewerAction());
		return reportViewerItem;
	}

	private JMenuItem getAfeServiceLauncherItem() {
		JMenuItem afeServiceLauncher = new JMenuItem();
		afeServiceLauncher.setText("Launch AFE Service...");
		afeServiceLauncher.addActionListener(ActionManager.getAfeServiceAction());
		return afeServiceLauncher;
	}

	/**
	 * A JCheckBoxMenuItem flips its own selected state on a click before the listener runs, so the
	 * favourites action can read the new state from the item.
	 */
	private JMenuItem getFavoritesViewerItem() {
		if (favoritesViewerMenuItem == null) {
			favoritesViewerMenuItem = new JCheckBoxMenuItem();
			favoritesViewerMenuItem.setText("Show Favorites");
			favoritesViewerMenuItem.addActionListener(ActionManager.getFavoritesShowHideAction());
		}
		return favoritesViewerMenuItem;
	}

	/**
	 * The icons are null-checked before use, so an icon that IconManager cannot supply leaves an
	 * item without one. The three tracked items stay disabled until setMenuItemStatuses is called
	 * with newStatus true.
	 */
	private JMenu getNewMenu() {
		JMenu menu = new JMenu("New");
		JMenuItem projectItem = new JMenuItem("Project");
		ImageIcon newProjectIcon = IconManager.getIcon(IconEnum.PROJECT_NEW_16);
		if (newProjectIcon != null) {
			projectItem.setIcon(newProjectIcon);
		}
		projectItem.addActionListener(ActionManager.getNewProjectAction());
		menu.add(projectItem);
		menu.addSeparator();
		
		newCfgMenuItem = new JMenuItem("Configuration...");
		ImageIcon newCfgIcon = IconManager.getIcon(IconEnum.CONFIG_NEW_16);
		if (newCfgIcon != null) {
			newCfgMenuItem.setIcon(newCfgIcon);
		}
		newCfgMenuItem.addActionListener(ActionManager.getNewReportWizardAction());
		newCfgMenuItem.setEnabled(false);
		menu.add(newCfgMenuItem);

		newGrpMenuItem = new JMenuItem("Configuration Group");
		ImageIcon grpIcon = IconManager.getIcon(IconEnum.BATCH_TASK_NEW_16);
		if (grpIcon != null) {
			newGrpMenuItem.setIcon(grpIcon);
		}
		newGrpMenuItem.addActionListener(ActionManager.getNewBatchTaskAction());
		newGrpMenuItem.setEnabled(false);
		menu.add(newGrpMenuItem);

		newDirMenuItem = new JMenuItem("Directory");
		ImageIcon newDirIcon = IconManager.getIcon(IconEnum.FOLDER_NEW_16);
		if (newDirIcon != null) {
			newDirMenuItem.setIcon(newDirIcon);
		}
		newDirMenuItem.addActionListener(ActionManager.getNewDirectoryAction());
		newDirMenuItem.setEnabled(false);
		menu.add(newDirMenuItem);
		return menu;
	}

	private JMenuItem getOpenMenuItem() {
		JMenuItem openProjectItem = new JMenuItem();
		openProjectItem.setText("Open Project...");
		// The third argument true makes Ctrl+O fire when the key is released rather than when it
		// is pressed.
		openProjectItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK, true));
		openProjectItem.addActionListener(ActionManager.getOpenProjectAction());
		return openProjectItem;
	}

	/**
	 * The double cast through a raw List lets the returned list be iterated as Workspace. The cast
	 * is not checked at runtime, so an element of another type would throw ClassCastException
	 * inside the loop.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private JMenu getSwitchWorkspaceMenu() {
		JMenu switchWorkspaceMenu = new JMenu();
		switchWorkspaceMenu.setText("Switch Workspace");

		JMenuItem createWorkspaceMenuItem = new JMenuItem();
		// The create item sits above the separator, so it stays reachable even when the user has
		// no workspaces.
		createWorkspaceMenuItem.setText("(Create New)");
		ImageIcon newWorkspaceIcon = IconManager.getIcon(IconEnum.WORKSPACE_CREATE_16);
		if (newWorkspaceIcon != null) {
			createWorkspaceMenuItem.setIcon(newWorkspaceIcon);
		}
		createWorkspaceMenuItem.addActionListener(ActionManager.getNewWorkspaceAction());
		switchWorkspaceMenu.add(createWorkspaceMenuItem);

		switchWorkspaceMenu.addSeparator();
		// Now build the others
		final Workspace currentWorkspace = RiskPak.getWorkspace();
		for (Workspace workspace : (List<Workspace>) (List) IOApi.getInstance().getUserWorkspaces()) {
			JMenuItem item = new JMenuItem();
			item.setText(workspace.getName());
			// With workspaces A and B and B as the current one, A is enabled and B is disabled.
			// With no current workspace, every entry is enabled.
			item.setEnabled(
					currentWorkspace != null ? !workspace.equals(currentWorkspace) : true);
			// All entries get the listener ActionManager returns. No action command is set, so
			// Swing uses the item text, which is the workspace name, as the event's command.
			item.addActionListener(ActionManager.getSwitchWorkspaceAction());
			switchWorkspaceMenu.add(item);
		}
		switchWorkspaceMenu.addSeparator();
		JMenuItem manageWorkspaceMenuItem = new JMenuItem();
		manageWorkspaceMenuItem.setText("Workspace Manager...");
		manageWorkspaceMenuItem.addActionListener(ActionManager.getManageWorkspaceAction());
		// Unlike the items above, there is no null check here; setIcon with null just shows no
		// icon.
		manageWorkspaceMenuItem.setIcon(IconManager.getIcon(IconEnum.WORKSPACE_MANAGER_16));
		switchWorkspaceMenu.add(manageWorkspaceMenuItem);
		return switchWorkspaceMenu;
	}

	private JMenu getSaveWorkspaceMenu() {
		JMenu saveWorkspaceMenu = new JMenu();
		saveWorkspaceMenu.setText("Save Workspace");
		
		// The current workspace is read once, so the enabled state and the check mark below stay
		// fixed until the menu is rebuilt.
		final Workspace currentWorkspace = RiskPak.getWorkspace();
		
		// This local saveMenuItem hides the field of the same name. setMenuItemStatuses therefore
		// never affects this workspace Save, which is enabled only when a workspace is current.
		JMenuItem saveMenuItem = new JMenuItem();
		saveMenuItem.setText("Save");
		saveMenuItem.addActionListener(ActionManager.getSaveWorkspaceAction());
		saveMenuItem.setEnabled(currentWorkspace != null);
		saveWorkspaceMenu.add(saveMenuItem);
		
		JMenuItem saveAsMenuItem = new JMenuItem();
		saveAsMenuItem.setText("Save As...");
		saveAsMenuItem.addActionListener(ActionManager.getSaveAsWorkspaceAction());
		// Save As has no guard and stays enabled even when no workspace is current.
		saveWorkspaceMenu.add(saveAsMenuItem);
		
		saveWorkspaceMenu.addSeparator();
		
		JCheckBoxMenuItem setAsDefaultItem = new JCheckBoxMenuItem();
		setAsDefaultItem.setText("Set As Default");
		// Checked only when a workspace is current and reports itself as the default; a null
		// workspace leaves it unchecked.
		setAsDefaultItem.setSelected(currentWorkspace != null && currentWorkspace.isDefault());
		setAsDefaultItem.addActionListener(ActionManager.getSaveDefaultWorkspaceAction());
		saveWorkspaceMenu.add(setAsDefaultItem);
		
		return saveWorkspaceMenu;
	}

	/**
	 * Created once and kept so setMenuItemStatuses can toggle it. Ctrl+S fires on key release.
	 */
	private JMenuItem getSaveMenuItem() {
		if (saveMenuItem == null) {
			saveMenuItem = new JMenuItem();
			saveMenuItem.setText("Save");
			saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK, true));
			saveMenuItem.addActionListener(ActionManager.getSaveAction());
		}
		return saveMenuItem;
	}

	/**
	 * A JMenu rather than a plain item, so disabling it in setMenuItemStatuses shuts off both
	 * save-as choices at once.
	 */
	private JMenu getSaveAsMenu() {
		if (saveAsMenu == null) {
			saveAsMenu = new JMenu("Save As...");
			
			JMenuItem defaultSaveAsMenuItem = new JMenuItem("Default");
			defaultSaveAsMenuItem.addActionListener(ActionManager.getSaveAsDefaultAction());
			
			JMenuItem userDefaultSaveAsItem = new JMenuItem("User Default");
			userDefaultSaveAsItem.addActionListener(ActionManager.getSaveAsUserAction());
			
			saveAsMenu.add(defaultSaveAsMenuItem);
			saveAsMenu.add(userDefaultSaveAsItem);
		}
		return saveAsMenu;
	}

	private JMenuItem getConfigMenuItem() {
		JMenuItem configMenuItem = new JMenuItem();
		configMenuItem.setText("Plugin Manager");
		configMenuItem.addActionListener(ActionManager.getPluginAction());
		configMenuItem.setIcon(IconManager.getIcon(IconEnum.PLUGIN_MANAGER_16));
		return configMenuItem;
	}
	private JMenuItem getColorSchemeMenuItem() {
		JMenuItem colorSchemeMenuItem = new JMenuItem();
		colorSchemeMenuItem.setText("Select Color Scheme");
		colorSchemeMenuItem.addActionListener(ActionManager.getColorAction());
		colorSchemeMenuItem.setIcon(IconManager.getIcon(IconEnum.COLOR_16));
		return colorSchemeMenuItem;
	}

	private JMenuItem getSaveAllMenuItem() {
		JMenuItem saveAllMenuItem = new JMenuItem();
		saveAllMenuItem.setText("Save All");
		// Ctrl+A fires on release and is bound to Save All here, not to a select-all command.
		saveAllMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK, true));
		saveAllMenuItem.addActionListener(ActionManager.getSaveAllAction());
		return saveAllMenuItem;
	}


	private JMenuItem getReloadWorkspaceMenuItem() {
		JMenuItem reloadWorkspaceMenuItem = new JMenuItem();
		reloadWorkspaceMenuItem.setText("Reload Workspace");
		// Ctrl+W reloads the whole workspace, while Ctrl+R on the item Reload below is a separate
		// action.
		reloadWorkspaceMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK, true));
		reloadWorkspaceMenuItem.addActionListener(ActionManager.getReloadWorkspaceAction());
		return reloadWorkspaceMenuItem;
	}
	
	private JMenuItem getRefreshMenuItem() {
		JMenuItem refreshMenuItem = new JMenuItem();
		refreshMenuItem.setText("Refresh Cache");
		refreshMenuItem.addActionListener(ActionManager.getRefreshAction());
		return refreshMenuItem;
	}

	/**
	 * Cached for setMenuItemStatuses; Ctrl+R fires on release.
	 */
	private JMenuItem getReloadMenuItem() {
		if (reloadMenuItem == null) {
			reloadMenuItem = new JMenuItem();
			reloadMenuItem.setText("Reload");
			reloadMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK, true));
			reloadMenuItem.addActionListener(ActionManager.getReloadAction());
		}
		return reloadMenuItem;
	}


	private JMenuItem getDeleteMenuItem() {
		if (deleteMenuItem == null) {
			deleteMenuItem = new JMenuItem();
			deleteMenuItem.setText("Delete");
			deleteMenuItem.setMnemonic(KeyEvent.VK_D);
			// The two-argument getKeyStroke has no modifiers and fires on key press, so the plain
			// Delete key triggers the delete action.
			deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
			deleteMenuItem.setIcon(IconManager.getIcon(IconEnum.TRASH_16));
			deleteMenuItem.addActionListener(ActionManager.getDeleteAction());
		}
		return deleteMenuItem;
	}

	private JMenuItem getSettingsMenuItem() {
		if (settingsMenuItem == null) {
			settingsMenuItem = new JMenuItem();
			settingsMenuItem.setText("Global Report Settings...");
			settingsMenuItem.setMnemonic(KeyEvent.VK_S);
			// Without the release flag, Ctrl+G fires on press. Mnemonic S underlines a letter of
			// the item text for keyboard navigation within the open menu.
			settingsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));
			settingsMenuItem.setIcon(IconManager.getIcon(IconEnum.SETTINGS_16));
			settingsMenuItem.addActionListener(ActionManager.getOpenSettingsAction());
		}
		return settingsMenuItem;
	}

	private JMenuItem getCopyMenuItem() {
		if (copyMenuItem == null) {
			copyMenuItem = new JMenuItem();
			copyMenuItem.setText("Copy");
			copyMenuItem.setIcon(IconManager.getIcon(IconEnum.COPY_16));
			// Copy, cut and paste use Ctrl+C, Ctrl+X and Ctrl+V on key release and call the
			// ActionManager buffer actions.
			copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, true));
			copyMenuItem.addActionListener(ActionManager.getCopyToBufferAction());
		}
		return copyMenuItem;
	}

	private JMenuItem getCutMenuItem() {
		if (cutMenuItem == null) {
			cutMenuItem = new JMenuItem();
			cutMenuItem.setText("Cut");
			cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK, true));
			cutMenuItem.setIcon(IconManager.getIcon(IconEnum.CUT_16));
			cutMenuItem.addActionListener(ActionManager.getCutToBufferAction());
		}
		return cutMenuItem;
	}

	private JMenuItem getPasteMenuItem() {
		if (pasteMenuItem == null) {
			pasteMenuItem = new JMenuItem();
			pasteMenuItem.setText("Paste");
			pasteMenuItem.setIcon(IconManager.getIcon(IconEnum.PASTE_16));
			pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK, true));
			pasteMenuItem.addActionListener(ActionManager.getPasteFromBufferAction());
		}
		return pasteMenuItem;
	}

	private JMenuItem getRenameMenuItem() {
		if (renameMenuItem == null) {
			renameMenuItem = new JMenuItem();
			renameMenuItem.setText("Rename");
			// The explicit false makes F2 fire on key press, unlike most accelerators in this menu
			// bar, which fire on release.
			renameMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0, false));
			renameMenuItem.addActionListener(ActionManager.getRenameAction());
			renameMenuItem.setIcon(IconManager.getIcon(IconEnum.RENAME_16));
		}
		return renameMenuItem;
	}

	private JMenuItem getExitMenuItem() {
		JMenuItem exitMenuItem = new JMenuItem();
		exitMenuItem.setText("Exit");
		exitMenuItem.addActionListener(ActionManager.getExitAction());
		return exitMenuItem;
	}

	private JMenuItem getHelpFileMenuItem() {
		JMenuItem helpFileMenuItem = new JMenuItem();
		helpFileMenuItem.setText("Help Contents");
		helpFileMenuItem.setIcon(IconManager.getIcon(IconEnum.HELP_16));
		// F1 opens help contents on key release and needs no modifier.
		helpFileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true));
		helpFileMenuItem.addActionListener(ActionManager.getHelpFileAction());
		return helpFileMenuItem;
	}
	
	/**
	 * The ButtonGroup keeps at most one of Debug and Info selected. Their initial states are
	 * opposite values of the same isDebugMode call, so exactly one starts selected.
	 */
	private JMenu getLogLevelMenu() {
		JMenu logLevelMenu = new JMenu();
		logLevelMenu.setText("Log Level");
		ButtonGroup group = new ButtonGroup();
		JRadioButtonMenuItem logLevelDebugMenu = new JRadioButtonMenuItem("Debug");
		// The flag is read again for Info, so each radio item reflects RiskApi at build time, not
		// any later change.
		logLevelDebugMenu.setSelected(RiskApi.getInstance().isDebugMode());
		logLevelDebugMenu.addActionListener(ActionManager.getDebugLogAction());
		group.add(logLevelDebugMenu);
		logLevelMenu.add(logLevelDebugMenu);
		JRadioButtonMenuItem logLevelInfoMenu = new JRadioButtonMenuItem("Info");
		logLevelInfoMenu.setSelected(!RiskApi.getInstance().isDebugMode());
		logLevelInfoMenu.addActionListener(ActionManager.getInfoLogAction());
		group.add(logLevelInfoMenu);
		logLevelMenu.add(logLevelInfoMenu);
		return logLevelMenu;
	}

	private JMenuItem getAboutMenuItem() {
		JMenuItem aboutMenuItem = new JMenuItem();
		aboutMenuItem.setText("About RiskPak");
		aboutMenuItem.setIcon(IconManager.getIcon(IconEnum.RISKPAK_ICON_16));
		aboutMenuItem.addActionListener(ActionManager.getAboutWindowAction());
		return aboutMenuItem;
	}

	private JMenuItem getImportMenuItem() {
		JMenuItem importWorkspaceMenuItem = new JMenuItem();
		importWorkspaceMenuItem.setText("Import");
		importWorkspaceMenuItem.addActionListener(ActionManager.getImportAction());
		return importWorkspaceMenuItem;
	}

	private JMenuItem getExportMenuItem() {
		JMenuItem exportWorkspaceMenuItem = new JMenuItem();
		exportWorkspaceMenuItem.setText("Export");
		exportWorkspaceMenuItem.addActionListener(ActionManager.getExportAction());
		return exportWorkspaceMenuItem;
	}

	private JMenuItem getFindMenuItem() {
		JMenuItem findMenuItem = new JMenuItem();
		findMenuItem.setText("Find");
		findMenuItem.setIcon(IconManager.getIcon(IconEnum.FIND_16));
		// Ctrl+F for Find, Ctrl+T for Filter and Ctrl+H for Highlight all fire on key release.
		findMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK, true));
		findMenuItem.addActionListener(ActionManager.getFindAction());
		return findMenuItem;
	}
	
	private JMenuItem getFilterMenuItem() {
		JMenuItem filterMenuItem = new JMenuItem();
		filterMenuItem.setText("Filter");
		filterMenuItem.setIcon(IconManager.getIcon(IconEnum.FILTER_16));
		filterMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK, true));
		filterMenuItem.addActionListener(ActionManager.getFilterAction());
		return filterMenuItem;
	}
	
	/**
	 * Not cached: each call replaces the public field, so it always refers to the item in the most
	 * recently built Find menu. Code that enabled an earlier instance has to enable the new one
	 * again.
	 */
	private JMenuItem getClearFilterMenuItem() {
		clearFilterMenuItem = new JMenuItem();
		clearFilterMenuItem.setText("Clear Filter");
		clearFilterMenuItem.setIcon(IconManager.getIcon(IconEnum.CLEAR_FILTER_16));
		clearFilterMenuItem.addActionListener(ActionManager.getClearFilterAction());
		clearFilterMenuItem.setEnabled(false);
		return clearFilterMenuItem;
	}
	
	private JMenuItem getHighlightMenuItem() {
		JMenuItem highlightMenuItem = new JMenuItem();
		highlightMenuItem.setText("Highlight");
		highlightMenuItem.setIcon(IconManager.getIcon(IconEnum.HIGHLIGHT_16));
		highlightMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK, true));
		highlightMenuItem.addActionListener(ActionManager.getHighlightAction());
		return highlightMenuItem;
	}

	/**
	 * Built like Clear Filter: it replaces the public field and starts disabled until other code
	 * enables it.
	 */
	private JMenuItem getClearHighlightMenuItem() {
		clearHighlightMenuItem = new JMenuItem();
		clearHighlightMenuItem.setText("Clear Highlight");
		clearHighlightMenuItem.setIcon(IconManager.getIcon(IconEnum.CLEAR_HIGHLIGHT_16));
		clearHighlightMenuItem.addActionListener(ActionManager.getClearHighlightAction());
		clearHighlightMenuItem.setEnabled(false);
		return clearHighlightMenuItem;
	}
}
