/*
 * Gives every icon the application uses a fixed constant, pairing a resource path relative to a
 * shared base folder with a flag saying whether the image is animated. Constants are grouped by
 * folder (product, dashboard, then common subfolders such as chart, config, folder, general,
 * navigation, report, split, status, table and workspace). Callers hand a constant around and call
 * getPath to get the full resource name, for example through Class.getResource, which treats a
 * name beginning with "/" as absolute on the classpath. isAnimated tells a loader whether the file
 * is an animated image.
 */
package com.fennerix.risk.common.util;

/***
 * 
 * 
 * Enumeration of available icons
 * 
 */
public enum IconEnum {
	/**
	 * Each constant passes only a path, so it goes through the one-argument constructor and is
	 * marked non-animated. The path is relative to BASE_PATH, so RISKPAK_ICON_16 yields getPath()
	 * = "/risk_icons/riskpak/RiskPak Icon 16.png". Where a constant ends in 16, 24, 32, 64 or 128,
	 * the same number ends its file name. Paths contain spaces and must match the resource file
	 * names exactly, including case, because resource lookup on a jar is case-sensitive.
	 */
	RISKPAK_BUTTON_64("riskpak/RiskPak Button 64.png"), RISKPAK_BUTTON_128(
			"riskpak/RiskPak Button 128.png"), RISKPAK_ICON_16(
			"riskpak/RiskPak Icon 16.png"), RISKPAK_ICON_24(
			"riskpak/RiskPak Icon 24.png"), RISKPAK_ICON_32(
			"riskpak/RiskPak Icon 32.png"),

	// dashboard features
	DASHBOARD_BUTTON_64("dashboard/Dashboard Button 64.png"), DASHBOARD_BUTTON_128(
			"dashboard/Dashboard Button 128.png"), DASHBOARD_ICON_16(
			"dashboard/Dashboard Icon 16.png"), DASHBOARD_ICON_24(
			"dashboard/Dashboard Icon 24.png"), DASHBOARD_ICON_32(
			"dashboard/Dashboard Icon 32.png"), DASHBOARD_FEATURE_ADD(
			"dashboard/feature/add.png"), DASHBOARD_FEATURE_COLOR(
			"dashboard/feature/color.png"), DASHBOARD_FEATURE_COPY_PASTE(
			"dashboard/feature/copy paste.png"), DASHBOARD_FEATURE_DELETE(
			"dashboard/feature/delete.png"), DASHBOARD_FEATURE_DRAG_SWAP(
			"dashboard/feature/drag swap.png"), DASHBOARD_FEATURE_DRAG_SWAP_PANEL(
			"dashboard/feature/drag swap panels.png"), DASHBOARD_FEATURE_INSERT(
			"dashboard/feature/insert.png"), DASHBOARD_FEATURE_RENAME(
			"dashboard/feature/rename.png"), DASHBOARD_FEATURE_SORT(
			"dashboard/feature/sort.png"), DASHBOARD_FEATURE_SPLIT(
			"dashboard/feature/split.png"), DASHBOARD_FEATURE_TEAR_AWAY(
			"dashboard/feature/tear away.png"),

	// common
	BATCH_TASK_16("common/batch task/batch task 16.png"), BATCH_TASK_24(
			"common/batch task/batch task 24.png"), BATCH_TASK_32(
			"common/batch task/batch task 32.png"), BATCH_TASK_MODIFIED_16(
			"common/batch task/modified batch task 16.png"), BATCH_TASK_NEW_16(
			"common/batch task/new batch task 16.png"), BATCH_TASK_NEW_24(
			"common/batch task/new batch task 24.png"), BATCH_TASK_NEW_32(
			"common/batch task/new batch task 32.png"), CHART_PROPERTIES_16(
			"common/chart/chart properties 16.png"), CHART_PROPERTIES_24(
			"common/chart/chart properties 24.png"), CHART_PROPERTIES_32(
			"common/chart/chart properties 32.png"), CHART_DYNAMIC_BAR_16(
			"common/chart/dynamic bar chart 16.png"), CHART_DYNAMIC_BAR_24(
			"common/chart/dynamic bar chart 24.png"), CHART_DYNAMIC_BAR_32(
			"common/chart/dynamic bar chart 32.png"), CHART_DYNAMIC_LINE_16(
			"common/chart/dynamic line chart 16.png"), CHART_DYNAMIC_LINE_24(
			"common/chart/dynamic line chart 24.png"), CHART_DYNAMIC_LINE_32(
			"common/chart/dynamic line chart 32.png"), CHART_DYNAMIC_PIE_16(
			"common/chart/dynamic pie chart 16.png"), CHART_DYNAMIC_PIE_24(
			"common/chart/dynamic pie chart 24.png"), CHART_DYNAMIC_PIE_32(
			"common/chart/dynamic pie chart 32.png"), CHART_REMOVE_16(
			"common/chart/remove chart 16.png"), CHART_REMOVE_24(
			"common/chart/remove chart 24.png"), CHART_REMOVE_32(
			"common/chart/remove chart 32.png"), CHART_STATIC_BAR_16(
			"common/chart/static bar chart 16.png"), CHART_STATIC_BAR_24(
			"common/chart/static bar chart 24.png"), CHART_STATIC_BAR_32(
			"common/chart/static bar chart 32.png"), CHART_STATIC_LINE_16(
			"common/chart/static line chart 16.png"), CHART_STATIC_LINE_24(
			"common/chart/static line chart 24.png"), CHART_STATIC_LINE_32(
			"common/chart/static line chart 32.png"), CHART_STATIC_PIE_16(
			"common/chart/static pie chart 16.png"), CHART_STATIC_PIE_24(
			"common/chart/static pie chart 24.png"), CHART_STATIC_PIE_32(
			"common/chart/static pie chart 32.png"), CHART_TOGGLE_BUTTON_16(
			"common/chart/static dynamic toggle button 16.png"), CHART_TOGGLE_BUTTON_24(
			"common/chart/static dynamic toggle button 24.png"), CHART_TOGGLE_BUTTON_32(
			"common/chart/static dynamic toggle button 32.png"), CHART_SAVED_DATA_16(
			"common/chart/saved data 16.png"), CONFIG_16(
			"common/config/config 16.png"), CONFIG_24(
			"common/config/config 24.png"), CONFIG_32(
			"common/config/config 32.png"), CONFIG_ADD_16(
			"common/config/add config 16.png"), CONFIG_ADD_24(
			"common/config/add config 24.png"), CONFIG_ADD_32(
			"common/config/add config 32.png"), CONFIG_EDIT_16(
			"common/config/edit config 16.png"), CONFIG_EDIT_24(
			"common/config/edit config 24.png"), CONFIG_EDIT_32(
			"common/config/edit config 32.png"), CONFIG_EXISTING_16(
			"common/config/existing config 16.png"), CONFIG_EXISTING_24(
			"common/config/existing config 24.png"), CONFIG_EXISTING_32(
			"common/config/existing config 32.png"), CONFIG_MODIFIED_16(
			"common/config/modified config 16.png"), CONFIG_NEW_16(
			"common/config/new config 16.png"), CONFIG_NEW_24(
			"common/config/new config 24.png"), CONFIG_NEW_32(
			"common/config/new config 32.png"), CONFIG_REMOVE_16(
			"common/config/remove config 16.png"), CONFIG_REMOVE_24(
			"common/config/remove config 24.png"), CONFIG_REMOVE_32(
			"common/config/remove config 32.png"), FOLDER_CLOSED_16(
			"common/folder/closed folder 16.png"), FOLDER_CLOSED_24(
			"common/folder/closed folder 24.png"), FOLDER_CLOSED_32(
			"common/folder/closed folder 32.png"), FOLDER_NEW_16(
			"common/folder/new folder 16.png"), FOLDER_NEW_24(
			"common/folder/new folder 24.png"), FOLDER_NEW_32(
			"common/folder/new folder 32.png"), FOLDER_OPEN_16(
			"common/folder/open folder 16.png"), FOLDER_OPEN_24(
			"common/folder/open folder 24.png"), FOLDER_OPEN_32(
			"common/folder/open folder 32.png"), PROJECT_CLOSED_16(
			"common/folder/closed project 16.png"), PROJECT_NEW_16(
			"common/folder/new project 16.png"), PROJECT_OPEN_16(
			"common/folder/open project 16.png"), WORKSPACE_MANAGER_16(
			"common/folder/workspace manager 16.png"), WORKSPACE_CREATE_16(
			"common/folder/new workspace 16.png"), WORKSPACE_OPEN_16(
			"common/folder/workspace 16.png"), CALENDAR_16(
			"common/general/calendar 16.png"), CLEAR_FILTER_16(
			"common/general/clear filter 16.png"), CLEAR_HIGHLIGHT_16(
			"common/general/clear highlight 16.png"), CLOSE_16(
			"common/general/close 16.png"), CLOSE_24(
			"common/general/close 24.png"), CLOSE_32(
			"common/general/close 32.png"), COLLAPSE_16(
			"common/general/collapse 16.png"), COLOR_16(
			"common/general/color 16.png"), COPY_16(
			"common/general/copy 16.png"), COPY_24("common/general/copy 24.png"), COPY_32(
			"common/general/copy 32.png"), CUT_16("common/general/cut 16.png"), CUT_24(
			"common/general/cut 24.png"), CUT_32("common/general/cut 32.png"), DEBUG_16(
			"common/general/debug 16.png"), EXPAND_16(
			"common/general/expand 16.png"), EXPORT_16(
			"common/general/export 16.png"), FAVORITES_16(
			"common/general/favorite 16.png"), FAVORITES_REMOVE_16(
			"common/general/remove favorite 16.png"), FIND_16(
			"common/general/find 16.png"), FILTER_16(
			"common/general/filter 16.png"), HELP_16(
			"common/general/help 16.png"), HIGHLIGHT_16(
			"common/general/highlight 16.png"), IMPORT_16(
			"common/general/import 16.png"), INFO_16(
			"common/general/info 16.png"), INFO_32("common/general/info 32.png"), LAUNCH_SERVICE_16(
			"common/general/launch service 16.png"), MAXIMIZE_16(
			"common/general/maximize 16.png"), MAXIMIZE_24(
			"common/general/maximize 24.png"), MAXIMIZE_32(
			"common/general/maximize 32.png"), PASTE_16(
			"common/general/paste 16.png"), PLAY_16("common/general/play 16.png"), PLAY_24(
			"common/general/play 24.png"), PLAY_32("common/general/play 32.png"), PLUGIN_MANAGER_16(
			"common/general/plugin 16.png"), PRINT_16(
			"common/general/print 16.png"), PRINT_24(
			"common/general/print 24.png"), PRINT_32(
			"common/general/print 32.png"), PROPERTIES_16(
			"common/general/properties 16.png"), REDO_16(
			"common/general/redo 16.png"), REDO_24("common/general/redo 24.png"), REDO_32(
			"common/general/redo 32.png"), REFRESH_16(
			"common/general/refresh 16.png"), REFRESH_24(
			"common/general/refresh 24.png"), REFRESH_32(
			"common/general/refresh 32.png"), RENAME_16(
			"common/general/rename 16.png"), RESTORE_16(
			"common/general/restore 16.png"), RESTORE_24(
			"common/general/restore 24.png"), RESTORE_32(
			"common/general/restore 32.png"), SAVE_16(
			"common/general/save 16.png"), SAVE_24("common/general/save 24.png"), SAVE_32(
			"common/general/save 32.png"), SAVE_ALL_16(
			"common/general/save all 16.png"), SAVE_ALL_24(
			"common/general/save all 24.png"), SAVE_ALL_32(
			"common/general/save all 32.png"), SAVE_AS_16(
			"common/general/save as 16.png"), SAVE_AS_24(
			"common/general/save as 24.png"), SAVE_AS_32(
			"common/general/save as 32.png"), SETTINGS_16(
			"common/general/settings 16.png"), SETTINGS_64(
			"common/general/settings 64.png"), TRASH_16(
			"common/general/trash 16.png"), TRASH_24(
			"common/general/trash 24.png"), TRASH_32(
			"common/general/trash 32.png"), UNDO_16(
			"common/general/undo 16.png"), UNDO_24("common/general/undo 24.png"), UNDO_32(
			"common/general/undo 32.png"), USERS_ICON_16(
			"common/general/user 16.png"), USERS_ICON_24(
			"common/general/user 24.png"), USERS_ICON_32(
			"common/general/user 32.png"), ZOOM_IN_16(
			"common/general/zoom in 16.png"), ZOOM_IN_24(
			"common/general/zoom in 24.png"), ZOOM_IN_32(
			"common/general/zoom in 32.png"), ZOOM_OUT_16(
			"common/general/zoom out 16.png"), ZOOM_OUT_24(
			"common/general/zoom out 24.png"), ZOOM_OUT_32(
			"common/general/zoom out 32.png"), BACK_16(
			"common/navigation/back - normal 16.png"), BACK_24(
			"common/navigation/back - normal 24.png"), BACK_32(
			"common/navigation/back - normal 32.png"), BACK_DISABLED_16(
			"common/navigation/back - disabled 16.png"), BACK_DISABLED_24(
			"common/navigation/back - disabled 24.png"), BACK_DISABLED_32(
			"common/navigation/back - disabled 32.png"), BACK_HOVER_16(
			"common/navigation/back - hover 16.png"), BACK_HOVER_24(
			"common/navigation/back - hover 24.png"), BACK_HOVER_32(
			"common/navigation/back - hover 32.png"), BACK_DOWN_16(
			"common/navigation/back - down 16.png"), BACK_DOWN_24(
			"common/navigation/back - down 24.png"), BACK_DOWN_32(
			"common/navigation/back - down 32.png"), FWD_16(
			"common/navigation/fwd - normal 16.png"), FWD_24(
			"common/navigation/fwd - normal 24.png"), FWD_32(
			"common/navigation/fwd - normal 32.png"), FWD_DISABLED_16(
			"common/navigation/fwd - disabled 16.png"), FWD_DISABLED_24(
			"common/navigation/fwd - disabled 24.png"), FWD_DISABLED_32(
			"common/navigation/fwd - disabled 32.png"), FWD_HOVER_16(
			"common/navigation/fwd - hover 16.png"), FWD_HOVER_24(
			"common/navigation/fwd - hover 24.png"), FWD_HOVER_32(
			"common/navigation/fwd - hover 32.png"), FWD_DOWN_16(
			"common/navigation/fwd - down 16.png"), FWD_DOWN_24(
			"common/navigation/fwd - down 24.png"), FWD_DOWN_32(
			"common/navigation/fwd - down 32.png"),
	/**
	 * Arrow icons come in black, blue and circle styles and, unlike most groups above, only at
	 * size 16. The spacing before the parentheses is layout only and does not change the
	 * constants.
	 */
	DOWN_BLACK_16 ("common/navigation/down - black 16.png"),
	DOWN_BLUE_16  ("common/navigation/down - blue 16.png"),
	DOWN_CIRCLE_16("common/navigation/down - circle 16.png"),
	UP_BLACK_16   ("common/navigation/up - black 16.png"),
	UP_BLUE_16    ("common/navigation/up - blue 16.png"),
	UP_CIRCLE_16  ("common/navigation/up - circle 16.png"),
	
	/**
	 * Report and split icons follow the same pattern as earlier groups, usually with 16, 24 and 32
	 * pixel variants stored side by side in the report and split folders.
	 */
	REPORT_16("common/report/report 16.png"), REPORT_24(
			"common/report/report 24.png"), REPORT_32(
			"common/report/report 32.png"), REPORT_DEMO_16(
			"common/report/demo report 16.png"), REPORT_DEMO_24(
			"common/report/demo report 24.png"), REPORT_DEMO_32(
			"common/report/demo report 32.png"), REPORT_NEW_16(
			"common/report/new report 16.png"), REPORT_NEW_24(
			"common/report/new report 24.png"), REPORT_NEW_32(
			"common/report/new report 32.png"), SPLIT_16(
			"common/split/split 16.png"), SPLIT_24("common/split/split 24.png"), SPLIT_32(
			"common/split/split 32.png"), SPLIT_HORIZONTAL_16(
			"common/split/horizontal split 16.png"), SPLIT_HORIZONTAL_24(
			"common/split/horizontal split 24.png"), SPLIT_HORIZONTAL_32(
			"common/split/horizontal split 32.png"), SPLIT_QUADRANT_16(
			"common/split/quadrant split 16.png"), SPLIT_QUADRANT_24(
			"common/split/quadrant split 24.png"), SPLIT_QUADRANT_32(
			"common/split/quadrant split 32.png"), SPLIT_VERTICAL_16(
			"common/split/vertical split 16.png"), SPLIT_VERTICAL_24(
			"common/split/vertical split 24.png"), SPLIT_VERTICAL_32(
			"common/split/vertical split 32.png"),
			
	/**
	 * Job status icons carry no size suffix, and their file names have none either, so one image
	 * serves each state.
	 */
	JOBS_STATUS_ABORTED("common/status/aborted.png"), 
	JOBS_STATUS_FAILED("common/status/failed.png"), 
	JOBS_STATUS_READY(""),
	/**
	 * Passing true selects the two-argument constructor directly, so isAnimated returns true for
	 * this constant and a loader can treat the gif as an animation.
	 */
	JOBS_STATUS_RUNNING("common/status/running-animated.gif", true),
	/**
	 * Shares its file with JOBS_STATUS_RUNNING, so both states show the same animated image; the
	 * constants still differ, so code must compare constants rather than paths to tell the states
	 * apart.
	 */
	JOBS_STATUS_RETRY("common/status/running-animated.gif", true), 
	JOBS_STATUS_QUEUED("common/status/queued.png"),
	/**
	 * Uses the same image as JOBS_STATUS_ABORTED, so a canceled job and an aborted one look
	 * identical on screen.
	 */
	JOBS_STATUS_CANCELED("common/status/aborted.png"), 
	JOBS_STATUS_FINISHED("common/status/finished.png"),
	
    /**
     * Kept in the status folder next to the job states, but named without the JOBS_STATUS prefix.
     */
    WARNING ("common/status/warning.png"),
	
	/**
	 * Table icons include three tree-node images without size suffixes, for leaf, collapsed and
	 * expanded rows.
	 */
	TABLE_REMOVE_16("common/table/remove table 16.png"), TABLE_REMOVE_24(
			"common/table/remove table 24.png"), TABLE_REMOVE_32(
			"common/table/remove table 32.png"), NODE_LEAF(
			"common/table/leaf node.png"), NODE_COLLAPSED(
			"common/table/collapsed node.png"), NODE_EXPANDED(
			"common/table/expanded node.png"),

	/**
	 * Last group of constants; the semicolon after TEAR_AWAY_32 ends the constant list, which Java
	 * requires before the fields and constructors that follow.
	 */
	ANALYSIS_PAGE_NEW_16("common/workspace/new analysis page 16.png"), ANALYSIS_PAGE_NEW_24(
			"common/workspace/new analysis page 24.png"), ANALYSIS_PAGE_NEW_32(
			"common/workspace/new analysis page 32.png"), WORKSPACE_NEW_16(
			"common/workspace/new workspace 16.png"), WORKSPACE_NEW_24(
			"common/workspace/new workspace 24.png"), WORKSPACE_NEW_32(
			"common/workspace/new workspace 32.png"), TEAR_AWAY_16(
			"common/workspace/tear away 16.png"), TEAR_AWAY_24(
			"common/workspace/tear away 24.png"), TEAR_AWAY_32(
			"common/workspace/tear away 32.png");

	/**
	 * Holds the relative resource path passed to the constructor, not the constant's identifier.
	 * The inherited name() method is unaffected and still returns the identifier, such as
	 * "SAVE_16", so the two must not be confused.
	 */
	private String name;
	/**
	 * Set once in the constructor; only the RUNNING and RETRY job status constants pass true.
	 */
	private boolean animated;
	
	/**
	 * An instance field, so each constant holds its own copy, all initialised to the same folder
	 * before the constructor body runs. The leading slash makes getPath return an absolute
	 * classpath resource name, and the trailing slash lets the relative path be appended without
	 * adding a separator.
	 */
	private String BASE_PATH = "/risk_icons/";

	/**
	 * 
	 * Constructor for a non-animated icon
	 * 
	 * @param path
	 *            relative path from resources folder
	 */
	IconEnum(String path) {
		// Delegates with animated set to false, so both constructors store their values in one
		// place.
		this(path, false);
	}

	/***
	 * 
	 * Constructor for icon
	 * 
	 * @param name
	 *            relative path from resources folder
	 * @param animated
	 *              boolean if the icon needs to be loaded as animation
	 */
	IconEnum(String name, boolean animated) {
        // The path is stored unchanged; no validation or normalisation happens here, so a typo in
        // a constant only shows up when the resource is looked up.
        this.name = name;
        // Fixed for the life of the constant, as enum constants are created once when the class
        // initialises.
        this.animated = animated;
    }
    
	/***
	 * 
	 * Returns the resource path of the icon
	 * 
	 */
	public String getPath() {
		// Built on every call by plain concatenation, so with BASE_PATH "/risk_icons/" and name
		// "common/general/save 16.png" the result is "/risk_icons/common/general/save 16.png". No
		// check is made that the resource exists; a missing file surfaces only when a caller looks
		// it up.
		return BASE_PATH + name;
	}

	/**
	 * Lets a loader pick animated handling; it reports the constructor flag rather than inspecting
	 * the file, so a gif passed without true would still report false.
	 */
	public boolean isAnimated() {
		// Returns the value stored at construction, true only for JOBS_STATUS_RUNNING and
		// JOBS_STATUS_RETRY.
		return animated;
	}
}
