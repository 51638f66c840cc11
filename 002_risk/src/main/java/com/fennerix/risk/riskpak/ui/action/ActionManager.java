/*
 * Builds one shared set of UI action listeners and hands them out through static getters, with
 * each listener configured by a constant passed to its constructor. Java initializes the static
 * fields in declaration order the first time the class is used. Nothing here reassigns them, so
 * each getter returns the same object on every call. If one listener is attached to several menu
 * items, buttons or key bindings, any state it keeps is shared by all of them. Other actions reach
 * back through these getters, as ColorAction does when it runs the refresh action after a color
 * change.
 */
package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.riskpak.ui.RiskPakCard;

/**
 * Every member is static, so callers use the getters without creating an instance.
 */
public class ActionManager
{
	/**
	 * These three actions take no configuration; ColorAction's constructor is empty, so creating
	 * it during class initialization does nothing beyond allocation.
	 */
	private static ColorAction colorAction = new ColorAction();
	private static ExitAction exitAction = new ExitAction();
	private static RunAction runAction = new RunAction();

	/**
	 * Each CardAction switches the visible card for its constant; MAIN shows the saved data card
	 * instead of the main card whenever the saved data panel still has a selection.
	 */
	private static CardAction mainAction = new CardAction(RiskPakCard.Card.MAIN);
	private static CardAction outputAction = new CardAction(RiskPakCard.Card.OUTPUT);
	/**
	 * The preview action is bound to the SAMPLE_REPORT card, which CardAction routes to
	 * RiskPakCard.showSample.
	 */
	private static CardAction previewAction = new CardAction(RiskPakCard.Card.SAMPLE_REPORT);

	/**
	 * Five instances of one class differ only by their type constant: COPY and MOVE, and the three
	 * buffer variants COPY_TO_BUFFER, CUT_TO_BUFFER and PASTE_FROM_BUFFER.
	 */
	private static CutCopyPasteAction copyAction = new CutCopyPasteAction(CutCopyPasteAction.CutCopyPasteType.COPY);
	private static CutCopyPasteAction moveAction = new CutCopyPasteAction(CutCopyPasteAction.CutCopyPasteType.MOVE);
	private static CutCopyPasteAction copyToBufferAction = new CutCopyPasteAction(CutCopyPasteAction.CutCopyPasteType.COPY_TO_BUFFER);
	private static CutCopyPasteAction cutToBufferAction = new CutCopyPasteAction(CutCopyPasteAction.CutCopyPasteType.CUT_TO_BUFFER);
	private static CutCopyPasteAction pasteFromBufferAction = new CutCopyPasteAction(CutCopyPasteAction.CutCopyPasteType.PASTE_FROM_BUFFER);
	/**
	 * The constructor flag is false for the collapse field and true for the expand field; back and
	 * forward below follow the same pattern.
	 */
	private static ExpandCollapseAction collapseAction = new ExpandCollapseAction(false);
	private static ExpandCollapseAction expandAction = new ExpandCollapseAction(true);
	/**
	 * The eight favorites actions share one class and differ only by their FavoritesType constant.
	 */
	private static FavoritesAction favoritesAddAction = new FavoritesAction(FavoritesAction.FavoritesType.ADD);
	private static FavoritesAction favoritesMoveUpAction = new FavoritesAction(FavoritesAction.FavoritesType.MOVE_UP);
	private static FavoritesAction favoritesMoveDownAction = new FavoritesAction(FavoritesAction.FavoritesType.MOVE_DOWN);
	private static FavoritesAction favoritesRefreshAction = new FavoritesAction(FavoritesAction.FavoritesType.REFRESH);
	private static FavoritesAction favoritesRemoveAction = new FavoritesAction(FavoritesAction.FavoritesType.REMOVE);
	private static FavoritesAction favoritesSaveAction = new FavoritesAction(FavoritesAction.FavoritesType.SAVE);
	private static FavoritesAction favoritesShowHideAction = new FavoritesAction(FavoritesAction.FavoritesType.SHOW_HIDE);
	private static FavoritesAction favoritesShowInWorkspaceAction = new FavoritesAction(FavoritesAction.FavoritesType.SHOW_IN_WORKSPACE);
	/**
	 * Filter and highlight each have a CLEAR_ counterpart, while FIND stands alone.
	 */
	private static FilterAction clearFilterAction = new FilterAction(FilterAction.FilterType.CLEAR_FILTER);
	private static FilterAction clearHighlightAction = new FilterAction(FilterAction.FilterType.CLEAR_HIGHLIGHT);
	private static FilterAction filterAction = new FilterAction(FilterAction.FilterType.FILTER);
	private static FilterAction findAction = new FilterAction(FilterAction.FilterType.FIND);
	private static FilterAction highlightAction = new FilterAction(FilterAction.FilterType.HIGHLIGHT);
	private static ImportExportAction importAction = new ImportExportAction(ImportExportAction.ImportExportType.IMPORT);
	private static ImportExportAction exportAction = new ImportExportAction(ImportExportAction.ImportExportType.EXPORT);
	/**
	 * Each LaunchAction is keyed by the window or service it opens; getDecommissionWindowAction
	 * returns the DECOM_WINDOW instance and getOpenProjectAction the PROJECT_CHOOSER one.
	 */
	private static LaunchAction aboutWindowAction = new LaunchAction(LaunchAction.LaunchType.ABOUT_WINDOW);
	private static LaunchAction afeServiceAction = new LaunchAction(LaunchAction.LaunchType.AFE_SERVICE);
	private static LaunchAction decommWindowAction = new LaunchAction(LaunchAction.LaunchType.DECOM_WINDOW);
	private static LaunchAction helpFileAction = new LaunchAction(LaunchAction.LaunchType.HELP_FILE);
	private static LaunchAction openProjectAction = new LaunchAction(LaunchAction.LaunchType.PROJECT_CHOOSER);
	private static LaunchAction propertiesAction = new LaunchAction(LaunchAction.LaunchType.PROPERTIES);
	private static LaunchAction pluginAction = new LaunchAction(LaunchAction.LaunchType.PLUGIN_MANAGER);
	private static LaunchAction reportOpenerAction = new LaunchAction(LaunchAction.LaunchType.REPORT_OPENER);
	private static LaunchAction reportViewerAction = new LaunchAction(LaunchAction.LaunchType.REPORT_VIEWER);
	private static LaunchAction openSettingsAction = new LaunchAction(LaunchAction.LaunchType.SETTINGS_WINDOW);
	/**
	 * These two are built from EnumLogLevel values, DEBUG and INFO, rather than from a nested type
	 * constant.
	 */
	private static LogAction debugLogAction = new LogAction(EnumLogLevel.DEBUG);
	private static LogAction infoLogAction = new LogAction(EnumLogLevel.INFO);
	/**
	 * Same flag convention as collapse and expand: false for back, true for forward.
	 */
	private static NavigationAction backAction = new NavigationAction(false);
	private static NavigationAction forwardAction = new NavigationAction(true);
	/**
	 * The batch task field is built with NodeType.CFG_GROUP, so getNewBatchTaskAction hands out
	 * the CFG_GROUP variant.
	 */
	private static NewNodeAction newBatchTaskAction = new NewNodeAction(NewNodeAction.NodeType.CFG_GROUP);
	private static NewNodeAction newDirectoryAction = new NewNodeAction(NewNodeAction.NodeType.DIRECTORY);
	private static NewNodeAction newProjectAction = new NewNodeAction(NewNodeAction.NodeType.PROJECT);
	private static NewNodeAction newReportWizardAction = new NewNodeAction(NewNodeAction.NodeType.REPORT_WIZARD);
	/**
	 * DELETE, REFRESH, REMOVE_DIR, RENAME and RELOAD share ModifyNodeAction; ColorAction also runs
	 * the REFRESH instance directly, passing null.
	 */
	private static ModifyNodeAction deleteAction = new ModifyNodeAction(ModifyNodeAction.ModificationType.DELETE);
	private static ModifyNodeAction refreshAction = new ModifyNodeAction(ModifyNodeAction.ModificationType.REFRESH);
	private static ModifyNodeAction removeDirAction = new ModifyNodeAction(ModifyNodeAction.ModificationType.REMOVE_DIR);
	private static ModifyNodeAction renameAction = new ModifyNodeAction(ModifyNodeAction.ModificationType.RENAME);
	private static ModifyNodeAction reloadAction = new ModifyNodeAction(ModifyNodeAction.ModificationType.RELOAD);
	/**
	 * The user default variant is built with SAVE_AS_USER_DEFAULT and is returned by
	 * getSaveAsUserAction, whose name omits Default.
	 */
	private static SaveAction saveAction = new SaveAction(SaveAction.SaveType.SAVE);
	private static SaveAction saveAllAction = new SaveAction(SaveAction.SaveType.SAVE_ALL);
	private static SaveAction saveAsAction = new SaveAction(SaveAction.SaveType.SAVE_AS);
	private static SaveAction saveAsDefaultAction = new SaveAction(SaveAction.SaveType.SAVE_AS_DEFAULT);
	private static SaveAction saveAsUserDefaultAction = new SaveAction(SaveAction.SaveType.SAVE_AS_USER_DEFAULT);
	
	// WORKSPACE ACTIONS
	private static LaunchAction manageWorkspaceAction = new LaunchAction(LaunchAction.LaunchType.WORKSPACE_MANAGER);
	/**
	 * The workspace manager entry declared just above is a LaunchAction, while these eight fields
	 * use WorkspaceAction.
	 */
	private static WorkspaceAction deleteWorkspaceAction = new WorkspaceAction(WorkspaceAction.WorkspaceType.DELETE);
	private static WorkspaceAction newWorkspaceAction = new WorkspaceAction(WorkspaceAction.WorkspaceType.CREATE_NEW);
	private static WorkspaceAction reloadWorkspaceAction = new WorkspaceAction(WorkspaceAction.WorkspaceType.RELOAD);
	private static WorkspaceAction renameWorkspaceAction = new WorkspaceAction(WorkspaceAction.WorkspaceType.RENAME);
	private static WorkspaceAction switchWorkspaceAction = new WorkspaceAction(WorkspaceAction.WorkspaceType.SWITCH_TO);
	private static WorkspaceAction saveWorkspaceAction = new WorkspaceAction(WorkspaceAction.WorkspaceType.SAVE);
	private static WorkspaceAction saveAsWorkspaceAction = new WorkspaceAction(WorkspaceAction.WorkspaceType.SAVE_AS);
	/**
	 * The default workspace field uses SET_AS_DEFAULT and is returned by
	 * getSaveDefaultWorkspaceAction.
	 */
	private static WorkspaceAction saveDefaultWorkspaceAction = new WorkspaceAction(WorkspaceAction.WorkspaceType.SET_AS_DEFAULT);

	/**
	 * Each getter is a plain field read; the first call to any getter triggers initialization of
	 * all the fields above.
	 */
	public static LaunchAction getAboutWindowAction()
	{
		return aboutWindowAction;
	}
	
	public static LaunchAction getAfeServiceAction()
	{
		return afeServiceAction;
	}

	public static NavigationAction getBackAction()
	{
		return backAction;
	}

	public static FilterAction getClearFilterAction()
	{
		return clearFilterAction;
	}
	
	public static FilterAction getClearHighlightAction()
	{
		return clearHighlightAction;
	}

	public static ExpandCollapseAction getCollapseAction()
	{
		return collapseAction;
	}

	public static ColorAction getColorAction()
	{
		return colorAction;
	}

	public static CutCopyPasteAction getCopyAction()
	{
		return copyAction;
	}
	
	public static CutCopyPasteAction getCopyToBufferAction()
	{
		return copyToBufferAction;
	}

	public static CutCopyPasteAction getCutToBufferAction()
	{
		return cutToBufferAction;
	}
	
	/**
	 * The getter name spells out decommission, while the field and constant use the shorter DECOM
	 * spelling.
	 */
	public static LaunchAction getDecommissionWindowAction()
	{
		return decommWindowAction;
	}
	
	public static ModifyNodeAction getDeleteAction()
	{
		return deleteAction;
	}

	public static ExitAction getExitAction()
	{
		return exitAction;
	}
	
	public static ImportExportAction getExportAction()
	{
		return exportAction;
	}
	
	public static ExpandCollapseAction getExpandAction()
	{
		return expandAction;
	}
	
	public static FavoritesAction getFavoritesAddAction()
	{
		return favoritesAddAction;
	}
	
	public static FavoritesAction getFavoritesMoveUpAction()
	{
		return favoritesMoveUpAction;
	}
	
	public static FavoritesAction getFavoritesMoveDownAction()
	{
		return favoritesMoveDownAction;
	}
	
	public static FavoritesAction getFavoritesRefreshAction()
	{
		return favoritesRefreshAction;
	}
	
	public static FavoritesAction getFavoritesRemoveAction()
	{
		return favoritesRemoveAction;
	}
	
	public static FavoritesAction getFavoritesSaveAction()
	{
		return favoritesSaveAction;
	}

	public static FavoritesAction getFavoritesShowHideAction()
	{
		return favoritesShowHideAction;
	}

	public static FavoritesAction getFavoritesShowInWorkspaceAction()
	{
		return favoritesShowInWorkspaceAction;
	}

	public static FilterAction getFilterAction()
	{
		return filterAction;
	}
	
	public static FilterAction getFindAction()
	{
		return findAction;
	}
	
	public static FilterAction getHighlightAction()
	{
		return highlightAction;
	}

	public static NavigationAction getForwardAction()
	{
		return forwardAction;
	}
	
	public static LaunchAction getHelpFileAction()
	{
		return helpFileAction;
	}
	
	public static ImportExportAction getImportAction()
	{
		return importAction;
	}
	
	/**
	 * The MAIN action checks the saved data selection at the moment it fires, not when it was
	 * built, so the same instance can show either card.
	 */
	public static CardAction getMainAction()
	{
		return mainAction;
	}

	public static CutCopyPasteAction getMoveAction()
	{
		return moveAction;
	}
	
	public static NewNodeAction getNewBatchTaskAction()
	{
		return newBatchTaskAction;
	}
	
	public static NewNodeAction getNewDirectoryAction()
	{
		return newDirectoryAction;
	}
	
	public static NewNodeAction getNewProjectAction()
	{
		return newProjectAction;
	}
	
	public static NewNodeAction getNewReportWizardAction()
	{
		return newReportWizardAction;
	}
	
	public static LaunchAction getOpenProjectAction()
	{
		return openProjectAction;
	}
	
	public static CardAction getOutputAction()
	{
		return outputAction;
	}
	
	public static CutCopyPasteAction getPasteFromBufferAction()
	{
		return pasteFromBufferAction;
	}
	

	public static LaunchAction getPluginAction()
	{
		return pluginAction;
	}
	
	public static CardAction getPreviewAction()
	{
		return previewAction;
	}


	public static LaunchAction getPropertiesAction()
	{
		return propertiesAction;
	}

	/**
	 * ColorAction calls execute(null) on this shared instance after changing the color mode, so
	 * any change to how REFRESH handles a null argument affects that path too.
	 */
	public static ModifyNodeAction getRefreshAction()
	{
		return refreshAction;
	}
	/**
	 * RELOAD is a separate ModificationType from REFRESH and has its own shared instance.
	 */
	public static ModifyNodeAction getReloadAction()
	{
		return reloadAction;
	}

	public static ModifyNodeAction getRemoveDirAction()
	{
		return removeDirAction;
	}

	public static ModifyNodeAction getRenameAction()
	{
		return renameAction;
	}
	
	public static LaunchAction getReportOpenerAction()
	{
		return reportOpenerAction;
	}
	
	public static LaunchAction getReportViewerAction()
	{
		return reportViewerAction;
	}
	
	public static LaunchAction getOpenSettingsAction()
	{
		return openSettingsAction;
	}
	
	public static LogAction getDebugLogAction() 
	{
		return debugLogAction;
	}
	
	public static LogAction getInfoLogAction() 
	{
		return infoLogAction;
	}

	public static RunAction getRunAction()
	{
		return runAction;
	}

	public static SaveAction getSaveAction()
	{
		return saveAction;
	}
	
	public static SaveAction getSaveAllAction()
	{
		return saveAllAction;
	}

	public static SaveAction getSaveAsAction()
	{
		return saveAsAction;
	}
	
	public static SaveAction getSaveAsDefaultAction()
	{
		return saveAsDefaultAction;
	}

	/**
	 * Returns the SAVE_AS_USER_DEFAULT action despite the shorter getter name.
	 */
	public static SaveAction getSaveAsUserAction()
	{
		return saveAsUserDefaultAction;
	}
	
	
	/**
	 * Returns a LaunchAction, not a WorkspaceAction, though it sits with the workspace getters.
	 */
	public static LaunchAction getManageWorkspaceAction() {
		return manageWorkspaceAction;
	}

	public static WorkspaceAction getDeleteWorkspaceAction() {
		return deleteWorkspaceAction;
	}
	
	public static WorkspaceAction getNewWorkspaceAction() {
		return newWorkspaceAction;
	}
	
	public static WorkspaceAction getReloadWorkspaceAction() {
		return reloadWorkspaceAction;
	}
	
	public static WorkspaceAction getRenameWorkspaceAction() {
		return renameWorkspaceAction;
	}

	public static WorkspaceAction getSaveWorkspaceAction() {
		return saveWorkspaceAction;
	}
	
	public static WorkspaceAction getSwitchWorkspaceAction() {
		return switchWorkspaceAction;
	}

	public static WorkspaceAction getSaveAsWorkspaceAction() {
		return saveAsWorkspaceAction;
	}

	/**
	 * Returns the SET_AS_DEFAULT workspace action.
	 */
	public static WorkspaceAction getSaveDefaultWorkspaceAction() {
		return saveDefaultWorkspaceAction;
	}
}
