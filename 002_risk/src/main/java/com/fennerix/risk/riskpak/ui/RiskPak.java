package com.fennerix.risk.riskpak.ui;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.FavoritesApi;
import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.api.ReportApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.api.VersionApi;
import com.fennerix.risk.common.enums.EnumDecommissionStatus;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.tree.HideableTreeModel;
import com.fennerix.risk.common.tree.OrderedTreeModel;
import com.fennerix.risk.common.ui.dialogs.SyncDialog;
import com.fennerix.risk.common.ui.dialogs.WarnDialog;
import com.fennerix.risk.common.ui.misc.DisplayableObject;
import com.fennerix.risk.common.ui.misc.PaintedTitledBorder;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.node.VersionStatus;
import com.fennerix.risk.riskpak.model.TreeModelAdapter;
import com.fennerix.risk.riskpak.renderer.RiskDefaultTreeCellRenderer;
import com.fennerix.risk.riskpak.ui.action.ActionManager;
import com.fennerix.risk.riskpak.ui.action.CutCopyPasteAction;
import com.fennerix.risk.riskpak.ui.action.ExpandCollapseAction;
import com.fennerix.risk.riskpak.ui.action.FavoritesAction;
import com.fennerix.risk.riskpak.ui.dragdrop.DragNDropTreeUI;
import com.fennerix.risk.riskpak.ui.dragdrop.TabbedPaneDragSource;
import com.fennerix.risk.riskpak.ui.dragdrop.TabbedPaneDropTarget;
import com.fennerix.risk.riskpak.ui.dragdrop.TreeDragSource;
import com.fennerix.risk.riskpak.ui.dragdrop.TreeDropTarget;
import com.fennerix.risk.riskpak.ui.nodes.ConfigurationGroupView;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;
import com.fennerix.risk.riskpak.ui.nodes.MainTreeEditor;
import com.fennerix.risk.riskpak.ui.nodes.TreeNodeTracker;
import com.fennerix.risk.riskpak.ui.panel.TaskPanel;
import com.fennerix.risk.riskpak.ui.process.ProcessTable;
import com.fennerix.risk.riskpak.ui.process.ProcessUtility;
import com.fennerix.risk.service.ColorSchemaSettings;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.EnumToolTip;
import com.fennerix.risk.service.Favorite;
import com.fennerix.risk.service.Favorites;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.Workspace;
import com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXStatusBar;
import org.jdesktop.swingx.JXTree;

public class RiskPak extends JFrame 
{
	private static final long serialVersionUID = 1L;

	/** All the {@link DisplayableObject}'s. */
	private TreeMap<Integer, DisplayableObject> configurationViews = new TreeMap<>();
	/** All the {@link ConfigurationGroupView}'s. */
	private TreeMap<Integer, ConfigurationGroupView> groupViews = new TreeMap<>();
	/** All the dirty nodes. */
	private List<CustomDefaultMutableTreeNode> dirtyNodeList = new ArrayList<>();

	/** The singleton instance of {@link RiskPak}. */
	public static RiskPak appInst = null;

	/** The application {@link JToolBar}. */
	public static RiskPakToolBar toolBar = null;
	/** The application {@link JMenu}. */
	public static RiskPakMenu menu = null;
	/** The popup menu for the {@link RiskPak} {@link JTree}. */
	private static RiskPakPopUp popupMenu = null;	
	/** The popup menu for the Favorites {@link JTree}. */
	private static FavoritesPopUp favoritesPopupMenu = null;
	
	/** Warn button for expiring plugins. */
	public static JButton warnButton;
	/** Sync button for configurations or reports that are out of sync. */
	public static JButton syncButton;
	/** Decomm button for decommission warnings. */
	public static JButton decommButton;

	/** The favorites for the logged-in user as cached in {@link RiskPak}. */
	private Favorites userFavorites = null;
	/** The favorites-view {@link JXTree} for the {@link RiskPak} application. */
	private JXTree jFavoritesTree = null;
	/** The root of the top {@link DefaultMutableTreeNode} in the favorites {@link JTree}. */
	private DefaultMutableTreeNode topFavorite = null;
	/** The workspace {@link JXTree} for the {@link RiskPak} application. */
	private JXTree jTree = null;
	/** The root of the top {@link CustomDefaultMutableTreeNode} in the {@link RiskPak} {@link JTree}. @see #getTop() */
	private CustomDefaultMutableTreeNode top = null;
	/** The {@link TaskPanel} where the user can control saved data and projects. */
	private TaskPanel taskPanel = null;
	/** A {@link CustomDefaultMutableTreeNode} currently selected in the {@link RiskPak} {@link JTree}. */
	private transient CustomDefaultMutableTreeNode selectedNode = null;
	/** A {@link SavedConfiguration} currently selected in the {@link RiskPak} {@link JTree}. */
	private transient SavedConfiguration selectedCfg = null; 
	/** A {@link ConfigurationGroup} currently selected in the {@link RiskPak} {@link JTree}. */
	private transient ConfigurationGroup selectedGroup = null;
	/** The main {@link RiskPak} {@link JTree}'s {@link HideableTreeModel}. */
	private HideableTreeModel treeModel = null;
	/** The main {@link RiskPak} {@link JTree}'s {@link OrderedTreeModel}.  Essentially a sort filter on {@link #treeModel}. */
	private OrderedTreeModel orderedModel = new OrderedTreeModel(null);  
	/** {@link JPanel} holding the tool bar, the split panes and the status bar. */
	private JPanel jPanelAll = null;
	/** The horizontal {@link JSplitPane} that is used to split the window into two.  Workspace/Favorites tabs on the left and the Report/Configuration card on the right. */
	private JSplitPane jSplitPaneHoriz = null;
	/** The vertical {@link JSplitPane} that is used to split the window into two.  {@link #jSplitPaneHoriz} on the top and {@link #taskPanel} on the bottom. */
	private JSplitPane vertSplitPane = null;
	/** The {@link JPanel} that is added to the right side of {@link #jSplitPaneHoriz}. */
	private JPanel jPanelRightTable = null;
	
	/** Label that displays the current date. */
	private JLabel dateLabel = null;	
	/** Label that shows the current state of the {@link RiskPak} application. */
	private JLabel statusLabel = null;
	/** Label that shows the current user. */
	private JLabel userLabel = null;
	/** Label that displays when debug mode is on */
	private JLabel debugLabel = null;
	/** The {@link CardLayout} that manages the right side of {@link #jSplitPaneHoriz}. */
	private CardLayout cardLayoutRight = null;
	/** The {@link JPanel} that manages {@link #cardLayoutRight} for {@link #jSplitPaneHoriz}. */
	private JPanel jPanelRight = null;
	/** {@link JTabbedPane} containing the {@link #jScrollPaneWorkspace} and {@link #jScrollPaneFavorite}. */
	private JTabbedPane jTabbedPaneLeft = null;  	
	/** The workspace view {@link JScrollPane} */
	private JScrollPane jScrollPaneWorkspace = null;
	/** The favorites view {@link JScrollPane} */
	private JScrollPane jScrollPaneFavorite = null;
	/** True if the initial repository load is complete. */
	private boolean LOAD_COMPLETE = false;
	/** {@link ProcessTable} that manages running processes. */
	private ProcessTable processTable = null;
	/** {@link ProcessUtility} that manages running processes and refreshing the {@link ProcessTable}. */
	private ProcessUtility processUtility = null;
	/** {@link JXStatusBar} for the status messages. */
	private JXStatusBar statusBar = null;
	/** An array of {@link TreePath}'s that were previously selected. */
	private NodeArrayList<TreePath> nodePathHistory = new NodeArrayList<TreePath>();
	/** Pointer used to switch back and forth in {@link #nodePathHistory}. */
	private int nodePointer = 0;
	/** True to inhibit the next selected {@link CustomDefaultMutableTreeNode} from entering the {@link #nodePathHistory} {@link List}. */
	private boolean inhibitSelection = false;
	/** The currently loaded {@link Workspace}. */
	private Workspace workspace;
	/** List of active {@link LightDirNode#getId()}'s */
	private List<Integer> activeProjects = new ArrayList<Integer>();
	/** Tracks the tree paths of the cfg nodes. */
	private TreeNodeTracker treeNodeList = null;
	/** True if the look and feel is currently Windows Classic. */
	private boolean bClassic = false;
	/** True if the selected {@link CustomDefaultMutableTreeNode} in {@link #jTree} or {@link #jFavoritesTree} has write access. */
	private boolean bEnabled = false;
	/** True if there are expiring plugins, respectively a version mismatch. */
	private boolean bHasExpiringPlugins, bVersionMismatch;
	/** True if there has already been a decommission warning shown to the user. */
	private boolean bDecommWarn = false;

	/**
	 * The application entry point.
	 * @param args "DEBUG" as first argument turns on debug mode
	 */
	public static void main(String[] args) 
	{
		boolean debug = false;
		if (args != null && args.length > 0 && args[0].equals("DEBUG"))
			debug = true;

		new RiskPak(debug);
		// appInst stays null when the connection fails and initialize returns early. In that case
		// the application does nothing further.
		if (appInst != null) {
			appInst.execute();
			// The warning dialogs open once at startup. Each button exists only when its flag is
			// true.
			if (appInst.bHasExpiringPlugins)
				warnButton.doClick();
			if (appInst.bVersionMismatch)
				syncButton.doClick();
		}
	}

	/**
	 * Default constructor for the {@link RiskPak} application {@link JFrame}. 
	 */
	public RiskPak(boolean debug) 
	{
		initialize(debug);
	}
	
	/**
	 * @return <code>True</code> if debug mode is currently on.
	 */
	public static boolean isDebugMode()
	{
		// Debug mode needs both the startup flag and the toolbar toggle to be on.
		return toolBar.bDebug && toolBar.debugButton.isSelected();
	}

	/**
	 * @see #setLookAndFeel(String)
	 */
	private void initialize(boolean debug) 
	{
		// Set Look & Feel
		setLookAndFeel(UIManager.getSystemLookAndFeelClassName());		

		// Attach to the database
		try {
			RiskApi.getInstance().connect(false, debug, true, 1234520140, "OPENRISK_RISKPAK", "RiskPak");
		} catch (RuntimeException e) {
			// Startup continues despite a connection error if the cause is a version mismatch, so
			// the user can still reach the sync dialog.
			if (RiskApi.getInstance().isConnected() && VersionApi.getInstance().hasVersionMismatch()) {
				// allow a version mismatch (because RiskPak sync is how to update!)
				SyncDialog.showDialog(appInst);
			} else {
				JOptionPane.showMessageDialog(null, "Failed to attach...\n" + e.getMessage(), "Unable to Attach", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		// Set only after the connection attempt. Code that runs earlier, such as the sync dialog
		// in the catch block, sees whatever appInst held before.
		appInst = this;
		// Start the remote observer
		new Thread(new RiskPakRemoteObserver()).start();
		
		// Load the default active workspace
		workspace = IOApi.getInstance().getDefaultWorkspace();

		// Tracks the cfg node paths
		treeNodeList = new TreeNodeTracker();

		// Create the global process table
		processTable = ProcessTable.getTable();
		processUtility = new ProcessUtility(processTable);

		// Create the task panel
		taskPanel = new TaskPanel();

		// Set the program icon
		ImageIcon imgIcon = IconManager.getIcon(IconEnum.RISKPAK_ICON_16);
		if (imgIcon != null)
			setIconImage(imgIcon.getImage());

		// Set up the status bar at the very bottom
		statusBar = new JXStatusBar();

		// Construct the rest of the Frame
		menu = new RiskPakMenu();
		popupMenu = new RiskPakPopUp();
		favoritesPopupMenu = new FavoritesPopUp();
		toolBar = new RiskPakToolBar(debug);
		// Buttons start disabled, and each tree selection enables the ones that apply.
		toolBar.disableButtons();
		toolBar.backButton.setEnabled(false);
		toolBar.forwardButton.setEnabled(false);
		userFavorites = FavoritesApi.getInstance().getUserFavorites();

		// Set up labels for status bar
		dateLabel   = new JLabel("Current Date: " + RiskApi.getInstance().getCurrentDateFormatted(), SwingConstants.RIGHT);
		statusLabel = new JLabel("Loading...", SwingConstants.CENTER);
		userLabel   = new JLabel("User: " + RiskApi.getInstance().getUserName() + "  ");
		
		debugLabel = new JLabel("Debug Mode", IconManager.getIcon(IconEnum.DEBUG_16), SwingConstants.CENTER); 
		debugLabel.setVisible(RiskApi.getInstance().isDebugMode());

		// Sets the user icon to the status bar
		ImageIcon user = IconManager.getIcon(IconEnum.USERS_ICON_16);
		if (user != null)
			userLabel.setIcon(user);

		final WarnDialog warnDialog = new WarnDialog(this);
		bHasExpiringPlugins = warnDialog.hasExpiringPlugins();
		if (bHasExpiringPlugins) {
			warnButton = RiskPakToolBar.makeMainButton(IconEnum.WARNING, EnumToolTip.WARN_EXPIRATION, "Expiration Warnings", new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					warnDialog.setVisible(true);
				}
			});
		}
		bVersionMismatch = VersionApi.getInstance().hasVersionMismatch();
		// The button is also clicked where a configuration of an out-of-sync template is opened
		if (bVersionMismatch || !VersionApi.getInstance().getOutOfSyncTemplates().isEmpty()) {
			syncButton = RiskPakToolBar.makeMainButton(IconEnum.WARNING, EnumToolTip.WARN_OUT_OF_SYNC, "Out of Sync Warnings", new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					SyncDialog.showDialog(appInst);
				}
			});
		}
		decommButton = RiskPakToolBar.makeMainButton(IconEnum.WARNING, EnumToolTip.WARN_DECOMMISSION, "Decommission Warnings", ActionManager.getDecommissionWindowAction());

		// Set frame properties
		toFront();
		// The title includes the workspace name only when a default workspace exists.
		setTitle("RiskPak Report Generator - " + RiskApi.getInstance().getDatabaseName() + (workspace!=null ? " (" + workspace.getName() + ")" : ""));
		setJMenuBar(menu.getMenuBar());
		setContentPane(getJPanelAll());
		setResizable(true);
		setSize(925, 775);
		setPreferredSize(new Dimension(925, 775));
		menu.setMenuItemStatuses(false, false, false, false, false, false, false, false, false);
		// This must follow setContentPane, because building the tabs reads userFavorites.
		menu.favoritesViewerMenuItem.setSelected(userFavorites.isVisible());
		setLocationRelativeTo(null);

		// Set up frame sizes
		jSplitPaneHoriz.setDividerLocation(255);
		vertSplitPane.setDividerLocation(525);
		
		// Handle a close properly
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing is ignored while the glass pane is showing, and the exit action runs
				// only when it is hidden.
				if (!getGlassPane().isVisible())
					ActionManager.getExitAction().exit();	
			}
		});

		// Set frame labels
		statusLabel.setText("Ready");

		// Sets the frames settings if they exist
		loadColorSettings();

		setVisible(true);
	}

	/**
	 * Runs everything.
	 */
	private void execute()
	{
		// Load configurations
		try {
			loadConfigs();
			jTree.expandAll();

			LOAD_COMPLETE = true;

			// Select the first node and show it
			jTree.setRootVisible(false);
			jFavoritesTree.setSelectionPath(new TreePath(topFavorite.getPath()));
			// With an empty workspace, nothing is selected in the workspace tree.
			if (top.getChildCount() > 0)
				jTree.setSelectionPath(new TreePath(top.getChildAt(0).getPath()));
			// Forces the selection listeners to run now that LOAD_COMPLETE is true, because the
			// earlier selection events were ignored.
			refreshSelectionPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the frame when the object is finalized.
	 */
	@Override
	protected void finalize() throws Throwable {
		setVisible(false);
		super.finalize();
	}

	/**
	 * This method initializes jPanelAll 
	 *  
	 * @return javax.swing.JPanel  
	 */
	private JPanel getJPanelAll() 
	{	
		if (jPanelAll == null)
		{  
			jPanelAll = new JPanel();	
			// The same GridBagLayout instance is shared by the status bar and jPanelAll.
			GridBagLayout gb = new GridBagLayout();	
			GridBagConstraints c = new GridBagConstraints();
			
			// Lay out the status bar components across the bottom
			statusBar.setLayout(gb);
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.WEST;
			c.gridwidth = 1;
			c.gridx = 0;
			c.weightx = 10;
			statusBar.add(statusLabel, c);
			c.gridx = 2;
			statusBar.add(debugLabel, c);
			c.gridx = 3;
			c.weightx = 100;
			statusBar.add(new JLabel(""), c);
			c.gridx = 4;
			c.weightx = 10;
			c.anchor = GridBagConstraints.EAST;
			statusBar.add(dateLabel, c);

			// x counts the columns used in the top row. The split pane and status bar rows span
			// all of them through gridwidth = x.
			int x = 0;
			GridBagConstraints c2 = new GridBagConstraints();
			jPanelAll.setLayout(gb);
			c2.fill = GridBagConstraints.HORIZONTAL;
			c2.anchor = GridBagConstraints.WEST;			
			c2.gridx = x++;
			c2.gridy = 0;
			c2.weightx = 0;
			jPanelAll.add(toolBar, c2);
			
			c2.fill = GridBagConstraints.HORIZONTAL;
			c2.anchor = GridBagConstraints.EAST;
			c2.weightx = 2;
			c2.gridx = x++;
			jPanelAll.add(new JLabel(""), c2);
			
			c2.anchor = GridBagConstraints.EAST;
			c2.fill = GridBagConstraints.NONE;
			c2.weightx = 0;
			if (warnButton != null) {
				Dimension d = new Dimension(23,23);
				warnButton.setPreferredSize(d);
				warnButton.setMaximumSize(d);
				warnButton.setMinimumSize(d);
				jPanelAll.add(warnButton, c2);
				c2.gridx = x++;
				jPanelAll.add(new JLabel("   "), c2);
			}
			if (syncButton != null) {
				Dimension d = new Dimension(23,23);
				syncButton.setPreferredSize(d);
				syncButton.setMaximumSize(d);
				syncButton.setMinimumSize(d);
				jPanelAll.add(syncButton, c2);
				c2.gridx = x++;
				jPanelAll.add(new JLabel("   "), c2);
			}
			if (decommButton != null) {
				Dimension d = new Dimension(23,23);
				decommButton.setPreferredSize(d);
				decommButton.setMaximumSize(d);
				decommButton.setMinimumSize(d);
				jPanelAll.add(decommButton,  c2);
				c2.gridx = x++;
				jPanelAll.add(new JLabel("   "), c2);
				// The decommission button is laid out but hidden until a configuration of a report
				// with a decommission status is selected.
				decommButton.setVisible(false);
			}
			c2.gridx = x++;
			jPanelAll.add(userLabel, c2);
			
			c2.gridx = 0;
			c2.gridy = 1;
			c2.weightx = 1;
			c2.weighty = 1;
			c2.gridwidth = x;
			c2.fill = GridBagConstraints.BOTH;
			jPanelAll.add(getVeriticalSplitPane(), c2);
			
			c2.gridy = 2; 
			c2.weightx = 0;
			c2.weighty = 0;
			c2.fill = GridBagConstraints.HORIZONTAL;
			jPanelAll.add(statusBar,c2);
		}
		return jPanelAll;
	}

	/**
	 * This method initializes jSplitPaneHoriz 
	 *  
	 * @return javax.swing.JSplitPane  
	 */
	private JSplitPane getJSplitPaneHoriz() 
	{
		if (jSplitPaneHoriz == null) 
		{
			jSplitPaneHoriz = new JSplitPane();
			jSplitPaneHoriz.setLeftComponent(getJPanelLeft());
			jSplitPaneHoriz.setRightComponent(getJPanelRightTable());
			jSplitPaneHoriz.setDividerSize(3);
			jSplitPaneHoriz.setResizeWeight(0.20);
		}
		return jSplitPaneHoriz;
	}

	/**
	 * This method initializes vertSplitPane 
	 *  
	 * @return javax.swing.JSplitPane  
	 */
	private JSplitPane getVeriticalSplitPane() 
	{
		if (vertSplitPane == null) 
		{
			vertSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			vertSplitPane.setTopComponent(getJSplitPaneHoriz());
			vertSplitPane.setBottomComponent(taskPanel);
			vertSplitPane.setDividerSize(3);
			vertSplitPane.setResizeWeight(0.80);
		}
		return vertSplitPane;
	}

	/**
	 * This method initializes jPanelLeft
	 *  
	 * @return javax.swing.JPanel  
	 */
	private JPanel getJPanelLeft() 
	{
		JPanel jPanelLeftTree = new JPanel();
		jPanelLeftTree.setLayout(new BorderLayout());
		jPanelLeftTree.add(getJTabbedPaneLeft(), BorderLayout.CENTER);
		jPanelLeftTree.setPreferredSize(new Dimension(254, 508));
		jPanelLeftTree.setMinimumSize(new Dimension(150, 300));
		jPanelLeftTree.setMaximumSize(new Dimension(350, 1000));

		return jPanelLeftTree;
	}

	/**
	 * This method initializes jPanelRightTable 
	 *  
	 * @return javax.swing.JPanel  
	 */
	private JPanel getJPanelRightTable()
	{
		if (jPanelRightTable == null) 
		{
			jPanelRightTable = new JPanel();
			jPanelRightTable.setToolTipText("Modify Configuration Parameters");
			jPanelRightTable.setLayout(new BorderLayout());
			jPanelRightTable.add(getJPanelRight(), BorderLayout.CENTER);
			jPanelRightTable.setPreferredSize(new Dimension(656, 508));
			jPanelRightTable.setMinimumSize(new Dimension(350, 300));
		}
		return jPanelRightTable;
	} 

	/**
	 * This method initializes a panel that only shows a label 
	 *  
	 * @return javax.swing.JPanel  
	 */
	private JPanel getJPanelRightLabel(String label)
	{
		JPanel jPanelRightTable = new JPanel();
		jPanelRightTable.setLayout(new BorderLayout());
		jPanelRightTable.add(getJLabel(label), BorderLayout.CENTER);

		return jPanelRightTable;
	}

	/**
	 * This method initializes jLabel, 
	 * 
	 * @return a JLabel filled with the label parameter and centered horizontally
	 */
	private JLabel getJLabel(String label)
	{
		return new JLabel(label, null, SwingConstants.CENTER);
	}

	/**
	 * This method initializes jTabbedPaneLeft 
	 * 
	 * @return javax.swing.JTabbedPane 
	 */
	private JTabbedPane getJTabbedPaneLeft() 
	{
		jTabbedPaneLeft = new JTabbedPane();

		new TabbedPaneDragSource(jTabbedPaneLeft);
		new TabbedPaneDropTarget(jTabbedPaneLeft);

		jTabbedPaneLeft.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				JTabbedPane t = (JTabbedPane) e.getSource();
				// Clearing and then restoring the lead path makes the tree fire a selection event.
				// This way the newly visible tab redraws the right panel for its own selection.
				if (t.getTitleAt(t.getSelectedIndex()).equals("Favorites")) {
					TreePath p = jFavoritesTree.getLeadSelectionPath();
					jFavoritesTree.clearSelection();
					jFavoritesTree.setSelectionPath(p);
				} else {
					TreePath p = jTree.getLeadSelectionPath();
					jTree.clearSelection();
					jTree.setSelectionPath(p);
				}
			}
		});

		jTabbedPaneLeft.addTab((workspace == null) ? "(Workspace)" : workspace.getName(), 
				IconManager.getIcon(IconEnum.WORKSPACE_OPEN_16), 
				getJScrollPaneWorkspace());
		 
		// The favorites tab is always added first and then removed if it is hidden. This keeps the
		// favorites scroll pane and tree built either way.
		addFavoritesTab();
		if (!userFavorites.isVisible()) 
			removeFavoritesTab();
		jTabbedPaneLeft.setSelectedIndex(0);
		return jTabbedPaneLeft;
	}

	/**
	 * This method initializes jScrollPaneWorkspace 
	 *  
	 * @return javax.swing.JScrollPane  
	 */
	private JScrollPane getJScrollPaneWorkspace() 
	{
		if (jScrollPaneWorkspace == null) 
		{
			jScrollPaneWorkspace = new JScrollPane();	
			jScrollPaneWorkspace.setBackground(Color.WHITE);
			jScrollPaneWorkspace.setViewportView(getJTree());
		}
		return jScrollPaneWorkspace;
	}

	/**
	 * This method initializes jScrollPaneFavorite 
	 *  
	 * @return javax.swing.JScrollPane  
	 */
	private JScrollPane getJScrollPaneFavorite()
	{
		if (jScrollPaneFavorite == null) 
		{
			jScrollPaneFavorite = new JScrollPane();	
			jScrollPaneFavorite.setBackground(Color.WHITE);
			jScrollPaneFavorite.setViewportView(getJFavoritesTree());
		}
		return jScrollPaneFavorite;
	}

	/**
	 * This method initializes jPanelRight 
	 *  
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelRight() 
	{
		if (jPanelRight == null) 
		{
			cardLayoutRight = new CardLayout();
			jPanelRight = new JPanel(cardLayoutRight);
		}
		return jPanelRight;
	}

	/**
	 * This method initializes jFavoritesTree 
	 *  
	 * @return javax.swing.JTree
	 */
	private JTree getJFavoritesTree() 
	{
		if (jFavoritesTree == null) 
		{
			topFavorite = new CustomDefaultMutableTreeNode(new LightNode(-1, "Favorites", FileExtension.FAVORITES));
			jFavoritesTree = new JXTree(topFavorite);
			jFavoritesTree.setCellRenderer(new RiskDefaultTreeCellRenderer());
			jFavoritesTree.setShowsRootHandles(true);
			jFavoritesTree.addTreeSelectionListener(new TreeSelectionListener() 
			{
				@Override
				public void valueChanged(TreeSelectionEvent e) 
				{
					// Must run before resetSelected. parseSelected reads selectedCfg and
					// selectedGroup from the previous selection to store its edits, and
					// resetSelected clears both fields.
					parseSelected();
					CustomDefaultMutableTreeNode node = (CustomDefaultMutableTreeNode) jFavoritesTree.getLastSelectedPathComponent();

					if (!resetSelected(node))
						return;

					LightNode lightNode = node.getUserObject();
					if (verifyStatus(node, lightNode)) {
						return;
					}
					
					// Must check this before updating the node version below!!!
					boolean bInSync = IOApi.getInstance().verifyVersion(lightNode).equals(VersionStatus.IN_SYNC);
					
					bEnabled = lightNode.canWrite();
					switch (node.getType())
					{
						case CONFIGURATION:
							selectedCfg = ConfigurationApi.getInstance().getConfiguration(lightNode.getId());
							Configuration cfg = selectedCfg.getConfiguration();
														
							String rptName = ReportApi.getInstance().getReportName(cfg.getParentName());
							EnumDecommissionStatus decommStatus = ReportApi.getInstance().getDecommissionStatus(rptName);
							switch (decommStatus) {
								// Fall-through is deliberate here. Grace-period and decommissioned
								// reports first become read-only, and together with WARNING they
								// show the decommission dialog once per session. Every non-default
								// status then makes the decommission button visible.
								case GRACE_PERIOD:
								case DECOMMISSIONED:	bEnabled = false;
								case WARNING:			if (!bDecommWarn) {
															decommButton.doClick();
															bDecommWarn = true;
														}
								case EARLY_WARNING:		decommButton.setVisible(true); break;
								default: // none
							}
							if (VersionApi.getInstance().getOutOfSyncTemplates().contains(cfg.getParentName()))
								syncButton.doClick();
							
							// Views are created the first time a configuration is selected, so
							// parseSelected later finds one to read.
							DisplayableObject display = configurationViews.get(selectedCfg.getFileId());
							if (display == null)
							{
								display = new DisplayableObject(selectedCfg.getConfiguration());
								configurationViews.put(selectedCfg.getFileId(), display);
							}

							// From the favorites tree, only the save-related menu items follow the
							// node's rights.
							menu.setMenuItemStatuses(false, false, false, false, false, false, bEnabled, bEnabled && bInSync, false);
							toolBar.runButton.setEnabled(lightNode.canExecute());
							toolBar.previewButton.setEnabled(true);
							toolBar.saveButton.setEnabled(bEnabled && bInSync);
							toolBar.cutButton.setEnabled(false);
							toolBar.copyButton.setEnabled(false);
							toolBar.pasteButton.setEnabled(false);

							getTaskPanel().getSavedDataPanel().update(selectedCfg.getFileId());

							RiskPakCard.refresh();
							break;
						case FAVORITES:
							boolean favoritesInSync = true;
							int childCount = node.getChildCount();
							// Stops at the first favorite that is out of sync.
							for (int i=0; i < childCount; i++) {
								LightNode favorite = node.getChildAt(i).getUserObject();
								if (!IOApi.getInstance().verifyVersion(favorite).equals(VersionStatus.IN_SYNC)) {
									favoritesInSync = false;
									break;
								}
							}
							// Saving favorites requires every favorite to be in sync and the list
							// to have changed.
							toolBar.saveButton.setEnabled(favoritesInSync && FavoritesApi.getInstance().hasFavoritesChanged(userFavorites));					
							break;
						default: // none
					}

					jPanelAll.revalidate();
					jPanelAll.repaint();
				}
			});

			jFavoritesTree.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK, true), "MoveUp");
			jFavoritesTree.getActionMap().put("MoveUp", ActionManager.getFavoritesMoveUpAction());

			jFavoritesTree.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK, true), "MoveDown");
			jFavoritesTree.getActionMap().put("MoveDown", ActionManager.getFavoritesMoveDownAction());

			jFavoritesTree.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					// A right click selects the node under the pointer first, so the popup acts on
					// it. A click on empty space clears the selection.
					if (e.getButton() == MouseEvent.BUTTON3)
					{
						TreePath clickedNode = jFavoritesTree.getPathForLocation(e.getX(), e.getY());
						jFavoritesTree.setSelectionPath(clickedNode);

						jPanelAll.repaint();
						JPopupMenu desiredPopupMenu = favoritesPopupMenu.getNodeMenuPopup();

						// The favorites popup may return no menu, in which case nothing is shown.
						if (desiredPopupMenu != null)
							desiredPopupMenu.show(jFavoritesTree, e.getX(), e.getY());
					}
				}
			});
		}
		return jFavoritesTree;
	}
	
	/**
	 * Parses the previously selected {@link SavedConfiguration} or {@link ConfigurationGroup} and updates it.
	 */
	private void parseSelected()
	{
		DisplayableObject display = null;
		if (selectedCfg != null)
		{
			display = configurationViews.get(selectedCfg.getFileId());
			if (display == null) {
				display = new DisplayableObject(selectedCfg.getConfiguration());
				configurationViews.put(selectedCfg.getFileId(), display);
			}
			if (display.parseGUI()) {
				ConfigurationApi.getInstance().updateConfiguration(selectedCfg.getFileId(), selectedCfg);
				setAsDirty(selectedNode);
			}
		}
		else if (selectedGroup != null)
		{
			ConfigurationGroupView gView = groupViews.get(selectedGroup.getFileId());
			if (gView == null) {
				gView = new ConfigurationGroupView(selectedGroup);
				groupViews.put(selectedGroup.getFileId(), gView);
			}
			if (gView.parseGUI())
			{
				ConfigurationApi.getInstance().updateGroup(selectedGroup.getFileId(), selectedGroup);
				setAsDirty(selectedNode);
			}
		}
	}

	/**
	 * Resets all previous selections, stores the currently selected {@link CustomDefaultMutableTreeNode} and records it in the selection history.
	 * @return False if no node is selected, otherwise true.
	 */
	private boolean resetSelected(CustomDefaultMutableTreeNode node)
	{
		// Clear out the previously selected panel if it exists
		jPanelRight.removeAll();
		jPanelAll.repaint();

		// Store this node as the one selected and remove the previously selected component
		selectedGroup = null;
		selectedCfg = null;
		selectedNode = node;
		toolBar.disableButtons();

		if (node == null)
		{
			menu.setMenuItemStatuses(false, false, false, false, false, false, false, false, false);
			return false;
		}

		if (!inhibitSelection)
		{
			// History index 0 holds the newest selection, and nodePointer counts how many steps
			// the user has moved back. A fresh selection while moved back drops the entries in
			// front of the pointer. For example, with pointer 2 over [c, b, a], entries c and b
			// are removed and the new path goes in front of a.
			if (nodePointer == 0)
				nodePathHistory.add(0, new TreePath(node.getPath()));
			else {
				toolBar.forwardButton.setEnabled(false);
				// Uses the removeRange that NodeArrayList makes public; ArrayList only offers it
				// as protected.
				nodePathHistory.removeRange(0, nodePointer);
				nodePathHistory.add(0, new TreePath(node.getPath()));
				nodePointer = 0;
			}
			if (nodePathHistory.size() > 1)
				toolBar.backButton.setEnabled(true);

			// Keeps only the last 20 selected nodes in memory
			if (nodePathHistory.size() > 20)
				nodePathHistory.remove(nodePathHistory.size() - 1);
		}
		// The inhibit flag applies to a single selection only, so it is always cleared here,
		// whether or not it was set.
		inhibitSelection = false;

		return true;
	}

	/**
	 * This method initializes jTree 
	 *  
	 * @return javax.swing.JTree  
	 */
	private JTree getJTree() 
	{
		if (jTree == null) 
		{
			top = new CustomDefaultMutableTreeNode(new LightNode(-1, "Workspace", FileExtension.DIRECTORY));
			//  Create a new JTree
			jTree = new JXTree(orderedModel);
			processTable.appTreeInst = jTree;
			jTree.setBackground(Color.WHITE);
			jTree.setUI(new DragNDropTreeUI());
			RiskDefaultTreeCellRenderer renderer = new RiskDefaultTreeCellRenderer();
			jTree.setCellRenderer(renderer);
			jTree.setCellEditor(new MainTreeEditor(jTree, renderer));

			treeModel = (HideableTreeModel) jTree.getModel();
			treeModel.setRoot(top);
			treeModel.reload();

			treeModel.addTreeModelListener(new TreeModelAdapter()
			{
				@Override
				public void treeNodesInserted(TreeModelEvent e) 
				{
					// Inserts during the initial load skip the repaint. execute() reloads and
					// repaints once at the end.
					if (!LOAD_COMPLETE) return; // Ignore these events until the repositories are loaded up
					jTree.repaint();
					jPanelAll.repaint();
				}
				@Override
				public void treeStructureChanged(TreeModelEvent e) 
				{
					if (!LOAD_COMPLETE) return; // Ignore these events until the repositories are loaded up
					jTree.repaint();
					jPanelAll.repaint();
				}
			});

			jTree.setEditable(true);
			
			// Implements a drag and drop for the tree which lets it accept Transferable objects
			new TreeDragSource(jTree, DnDConstants.ACTION_COPY_OR_MOVE);
			new TreeDropTarget(jTree);	

			// Sets the popup menu attributes
			jTree.add(popupMenu.getNodeMenuPopup());
			jTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

			// Adds root handles so that the tree can be opened or closed from here
			jTree.setShowsRootHandles(true);

			jTree.addPropertyChangeListener("invokesStopCellEditing", new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt) 
				{
					System.out.println("propertyChange(invokesStopCellEditing)");					
				}
			});

			// Adds the popup menu to the desired tree
			jTree.addMouseListener(new MouseAdapter() 
			{
				@Override
				public void mousePressed(MouseEvent e) 
				{
					if (e.getButton() == MouseEvent.BUTTON3) 
					{
						TreePath clickedNode = jTree.getPathForLocation(e.getX(), e.getY());
						jTree.setSelectionPath(clickedNode);

						jPanelAll.repaint();
						RiskPak.popupMenu.getNodeMenuPopup().show(jTree, e.getX(), e.getY());
					}
				}
			});

			jTree.addTreeSelectionListener(new TreeSelectionListener()
			{
				@Override
				public void valueChanged(TreeSelectionEvent e) 
				{
					// Ignore these events until the repositories are loaded up
					if (!LOAD_COMPLETE) return;  

					// Same order as in the favorites tree: store the previous node's edits before
					// the selection fields are reset.
					parseSelected();
					CustomDefaultMutableTreeNode node = (CustomDefaultMutableTreeNode) jTree.getLastSelectedPathComponent();
					if (!resetSelected(node))
						return;

					LightNode lightNode = node.getUserObject();
					if (verifyStatus(node, lightNode)) {
						return;
					}

					bEnabled = lightNode.canWrite();

					// Must check this before updating the node version below!!!
					boolean bInSync = IOApi.getInstance().verifyVersion(lightNode).equals(VersionStatus.IN_SYNC);

					switch (node.getType())
					{
						case CONFIGURATION:							
							selectedCfg = ConfigurationApi.getInstance().getConfiguration(lightNode.getId());
							Configuration cfg = selectedCfg.getConfiguration();
							
							String rptName = ReportApi.getInstance().getReportName(cfg.getParentName());
							EnumDecommissionStatus decommStatus = ReportApi.getInstance().getDecommissionStatus(rptName);
							boolean bDecommed = false;
							switch (decommStatus) {
								// The same fall-through chain as the favorites listener. In
								// addition, bDecommed disables copying and two menu items for
								// grace-period or decommissioned reports.
								case GRACE_PERIOD:
								case DECOMMISSIONED:	
									bDecommed = true;
									bEnabled = false;
								case WARNING:			if (!bDecommWarn) {
															decommButton.doClick();
															bDecommWarn = true;
														}
								case EARLY_WARNING:		decommButton.setVisible(true); break;
								default: // none
							}
							if (VersionApi.getInstance().getOutOfSyncTemplates().contains(cfg.getParentName()))
								syncButton.doClick();
							
							DisplayableObject display = configurationViews.get(selectedCfg.getFileId());
							if (display == null)
							{
								display = new DisplayableObject(selectedCfg.getConfiguration());
								configurationViews.put(selectedCfg.getFileId(), display);
							}

							// The rights to paste or create new items come from the parent
							// directory. The rights to cut or save come from the node's own write
							// flag and ownership.
							boolean bOwner = node.isOwner();
							// Assumes that every configuration node has a parent whose user object
							// is a LightNode.
							boolean bWrite = node.getParent().getUserObject().canWrite();
							boolean bPastable = bWrite && CutCopyPasteAction.hasNodeInBuffer();

							menu.setMenuItemStatuses(bWrite, bEnabled && bOwner && bInSync, !bDecommed, bPastable, bEnabled && bOwner, bEnabled && bInSync, bEnabled, bEnabled && bInSync, !bDecommed);
							toolBar.runButton.setEnabled(lightNode.canExecute());
							toolBar.previewButton.setEnabled(true);
							toolBar.saveButton.setEnabled(bEnabled && bInSync);							
							toolBar.newConfigButton.setEnabled(bWrite);
							toolBar.newConfigGroupButton.setEnabled(bWrite);
							toolBar.newDirButton.setEnabled(bWrite);							
							toolBar.cutButton.setEnabled(bEnabled && bOwner && bInSync);
							toolBar.copyButton.setEnabled(!bDecommed);
							toolBar.pasteButton.setEnabled(bPastable);
							
							getTaskPanel().getSavedDataPanel().update(selectedCfg.getFileId());

							RiskPakCard.refresh();
							break;
						case CONFIGURATION_GROUP:
							// Groups have no saved-data entries, so that panel is cleared.
							selectedGroup = ConfigurationApi.getInstance().getConfigurationGroup(lightNode.getId());

							ConfigurationGroupView disp = groupViews.get(selectedGroup.getFileId());
							if (disp == null) {
								disp = new ConfigurationGroupView(selectedGroup);
								groupViews.put(selectedGroup.getFileId(), disp);
							}

							bOwner = node.isOwner();
							bWrite = node.getParent().getUserObject().canWrite();
							bPastable = bWrite && CutCopyPasteAction.hasNodeInBuffer();

							menu.setMenuItemStatuses(bWrite, bEnabled && bOwner && bInSync, true, bPastable, bEnabled && bOwner, false, bEnabled, bEnabled && bInSync, false);
							toolBar.runButton.setEnabled(lightNode.canExecute());
							toolBar.saveButton.setEnabled(bEnabled && bInSync);
							toolBar.newConfigButton.setEnabled(bWrite);
							toolBar.newConfigGroupButton.setEnabled(bWrite);
							toolBar.newDirButton.setEnabled(bWrite);
							toolBar.cutButton.setEnabled(bEnabled && bOwner && bInSync);
							toolBar.copyButton.setEnabled(true);
							toolBar.pasteButton.setEnabled(bPastable);
							
							getTaskPanel().getSavedDataPanel().clear();

							RiskPakCard.refresh();
							break;
						case DIRECTORY:
							// If the node is not a directory node then display Empty
							if (lightNode == null || !(lightNode instanceof LightDirNode))
								RiskPakCard.viewEmptyPanel();
							else 
							{
								// The process table is filled for the directory before its card is
								// shown.
								processUtility.fillProcessTable((LightDirNode) lightNode);
								processUtility.fillReportList(node);
								RiskPakCard.viewDirectoryInfo(processTable.getView());
							}
							
							// For directories, pasting and creating depend on the directory's own
							// write flag, not its parent's.
							bPastable = bEnabled && CutCopyPasteAction.hasNodeInBuffer();
							// Project directories are top-level entries, so they can be neither
							// cut nor copied.
							if (node.isProject()) {
								menu.setMenuItemStatuses(bEnabled, false, false, bPastable, bEnabled, true, true, false, false);
								toolBar.cutButton.setEnabled(false);
								toolBar.copyButton.setEnabled(false);
							} else {
								menu.setMenuItemStatuses(bEnabled, bEnabled, true, bPastable, bEnabled, true, true, false, false);
								toolBar.cutButton.setEnabled(bEnabled);
								toolBar.copyButton.setEnabled(true);
							}
							toolBar.newConfigGroupButton.setEnabled(bEnabled);
							toolBar.newConfigButton.setEnabled(bEnabled);
							toolBar.newDirButton.setEnabled(bEnabled);
							toolBar.pasteButton.setEnabled(bPastable);
							
							getTaskPanel().getSavedDataPanel().clear();
							// The file list comes from the fillProcessTable and fillReportList
							// calls above, so it must be read after them.
							getTaskPanel().getSavedDataPanel().setFileList(processUtility.getFileList());

							RiskPakCard.refresh();
							break;
						default: // none
					}

					jPanelAll.revalidate();
					jPanelAll.repaint();
				}
			});
		}
		return jTree;
	}

	/**
	 * Verifies the {@link VersionStatus} of the {@link CustomDefaultMutableTreeNode} 
	 * and resolves all possible errors with out-of-sync or missing files.
	 * @param node {@link CustomDefaultMutableTreeNode} to check
	 * @param lightNode {@link LightNode} to check
	 * @return True if the node was not found and has been reloaded, so the selection should not be processed further.
	 */
	private boolean verifyStatus(CustomDefaultMutableTreeNode node, LightNode lightNode) {
		VersionStatus status = IOApi.getInstance().verifyVersion(lightNode);
		boolean bNodeRemoved = false;
		boolean bParentChanged = false;

		String msg = "";
		switch (status) {
			// Only NOT_FOUND can make this method return true. OUT_OF_SYNC just prompts, and
			// reloading it still lets the selection continue.
			case NOT_FOUND: 
				msg = "This node has been moved or deleted from the file system.\nWould you like to remove it from your project?\n\nNOTE: You won't be able to save any changes to this node!";
				bNodeRemoved = true;
				break;
			case OUT_OF_SYNC: 
				msg = "This node is out of sync with the file system.\nWould you like to update to the latest version?\n\nNOTE: You won't be able to save any changes to this node unless you update!";
			default: // none
		}
		
		// The user is asked at most once per node. After a "No", the node is put on the ignored
		// list and later selections no longer prompt.
		if (!msg.isEmpty() && !IOApi.getInstance().isIgnoredNode(lightNode.getId())) {
			int iRet = JOptionPane.showConfirmDialog(appInst, msg, "Reload Current Node?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			// OK_OPTION and YES_OPTION share the same value, so this branch handles the "Yes"
			// answer of the YES_NO dialog.
			if (iRet == JOptionPane.OK_OPTION)
				reloadCleanNode(node, lightNode, bParentChanged);
			else { 
				IOApi.getInstance().ignoreNode(lightNode.getId());
				RiskDefaultTreeCellRenderer.update();
				// Declining keeps the stale node in the tree, so the method returns false and the
				// caller goes on to display the node.
				bNodeRemoved = false;
			}
		}
		return bNodeRemoved && !IOApi.getInstance().isIgnoredNode(lightNode.getId());
	}
	
	/**
	 * Loads the Look-and-Feel settings from the Data Access Layer.
	 */
	private void loadColorSettings()
	{
		// Sets the frames settings if they exist
		ColorSchemaSettings settings = RiskApi.getInstance().loadColorSettings();
		if (settings != null) {
			bClassic = settings.isClassic();
			// Saved colors apply only when the settings exist.
			PaintedTitledBorder.innerColor = new Color(settings.getInnerColor());
			PaintedTitledBorder.outerColor = new Color(settings.getOuterColor());
		}
	}

	/**
	 * Adds the {@link LightNode} from the {@link ConfigurationApi} as a file in the tree structure.
	 * @param cfgNode the {@link SavedConfiguration} to add
	 * @param parent the parent {@link LightDirNode} to add to
	 * @return the {@link CustomDefaultMutableTreeNode} that constructed from the {@link SavedConfiguration}
	 */
	public CustomDefaultMutableTreeNode addConfigurationToTree(CustomDefaultMutableTreeNode parent, SavedConfiguration cfgNode)
	{
		if ((parent == null) || (cfgNode == null))
			return null;
			
		// Any existing cached view for this id is replaced with a fresh one.
		configurationViews.put(cfgNode.getFileId(), new DisplayableObject(cfgNode.getConfiguration()));
		
		LightNode newLight = new LightNode(
				cfgNode.getFileId(),
				cfgNode.getConfiguration().getName(),
				RiskApi.getInstance().getUserName(),
				(LightDirNode) parent.getUserObject(), FileExtension.CONFIGURATION);
		CustomDefaultMutableTreeNode newConfig = new CustomDefaultMutableTreeNode(newLight);

		addConfigurationToTree(parent, newConfig);

		// During the initial load, the new node is only returned. It is neither selected nor
		// painted, which would fire selection logic early.
		if (!LOAD_COMPLETE) return newConfig;
		
		jTree.setSelectionPath(new TreePath(newConfig.getPath()));
		jPanelAll.paintImmediately(jTree.getBounds());

		return newConfig;
	}

	/**
	 * Adds a {@link LightDirNode} as a directory in the tree structure.
	 * @param parent the parent {@link LightDirNode} to add to
	 * @param dirNode the {@link LightDirNode} to add
	 * @return the {@link CustomDefaultMutableTreeNode} that constructed from the {@link LightDirNode}
	 */
	public CustomDefaultMutableTreeNode addDirectoryToTree(CustomDefaultMutableTreeNode parent, LightDirNode dirNode)
	{
		if ((parent == null) || (dirNode == null))
			return null;
			
		CustomDefaultMutableTreeNode newDirNode = new CustomDefaultMutableTreeNode(dirNode);
		int index = 0;
		for (int i = parent.getChildCount() - 1; i >= 0; i--)
		{
			// Finds the insertion index by scanning from the last child backwards to the first
			// child whose label sorts before the new one, and inserts right after it. For example,
			// with children "A", "C", "E" and a new "D", the scan stops at "C" (index 1), so "D"
			// goes in at index 2. If no child sorts lower, it goes in at index 0.
			if (parent.getChildAt(i).toString().compareTo(newDirNode.toString()) < 0) {
				index = i + 1;
				break;
			}
		}
		
		treeModel.insertNodeInto(newDirNode, parent, index);
		RiskDefaultTreeCellRenderer.update();

		// The new directory is always selected and painted right away.
		jTree.setSelectionPath(new TreePath(newDirNode.getPath()));
		jPanelAll.paintImmediately(jTree.getBounds());

		return newDirNode;
	}

	/**
	 * Determines which type of node to add (based on {@link CustomDefaultMutableTreeNode#getType()} for {@link FileExtension} switch)
	 * and then adds the node.
	 * @param child the {@link CustomDefaultMutableTreeNode} to add
	 * @param parent the parent to add to
	 */
	public void addNodeToTree(CustomDefaultMutableTreeNode parent, CustomDefaultMutableTreeNode child)
	{
		switch (child.getType()) {
			// Directories are not added through this path.
			case DIRECTORY: 
				break;
			case CONFIGURATION:
				addConfigurationToTree(parent, child);
				break;
			case CONFIGURATION_GROUP:
				addGroupToTree(parent, child);
				break;
			default: // none
		}		
	}
	
	/**
	 * Adds a {@link LightNode} as a configuration file in the tree structure.
	 * @param parent the parent {@link LightDirNode} to add to
	 * @param child the {@link CustomDefaultMutableTreeNode} to add
	 */
	private void addConfigurationToTree(CustomDefaultMutableTreeNode parent, CustomDefaultMutableTreeNode child)
	{
		int index = 0;
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			if (parent.getChildAt(i).toString().compareTo(child.toString()) < 0) {
				index = i + 1;
				break;
			}
		}
		treeModel.insertNodeInto(child, parent, index);

		// Update the path list
		TreeNode[] fullPath = child.getPath();
		// The stored path leaves out the workspace root. For example, [top, project, cfg] is
		// stored as [project, cfg]. This matches the paths recorded in load(), which are built
		// while the project subtree is not yet attached to top.
		TreeNode[] path    = new TreeNode[fullPath.length - 1];
		for (int i = 0; i < path.length; i++)
			path[i] = fullPath[i + 1];
		treeNodeList.addCfgPath(child.getFileId(), new TreePath(path));

		// Read-only configurations are marked clean, and writable ones start out dirty.
		if (!child.getUserObject().canWrite())
			ConfigurationApi.getInstance().setAsClean(child.getFileId());
		else
			setAsDirty(child);

		RiskDefaultTreeCellRenderer.update();
	}
	
	/**
	 * Adds a {@link LightNode} as a configuration group in the tree structure.
	 * @param parent the parent {@link LightDirNode} to add to
	 * @param child the {@link CustomDefaultMutableTreeNode} to add
	 */
	private void addGroupToTree(CustomDefaultMutableTreeNode parent, CustomDefaultMutableTreeNode child)
	{
		int index = 0;
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			if (parent.getChildAt(i).toString().compareTo(child.toString()) < 0) {
				index = i + 1;
				break;
			}
		}
		treeModel.insertNodeInto(child, parent, index);

		// Same clean or dirty rule as for configurations.
		if (!child.getUserObject().canWrite())
			ConfigurationApi.getInstance().setAsClean(child.getFileId());
		else
			setAsDirty(child);

		RiskDefaultTreeCellRenderer.update();
	}
	
	/**
	 * Constructs a {@link CustomDefaultMutableTreeNode} for the {@link ConfigurationGroup}, adds it to the tree and selects it.
	 * @param parent parent tree node to add to
	 * @param cfgGroup {@link ConfigurationGroup} to add
	 */
	public void addGroupToTree(CustomDefaultMutableTreeNode parent, ConfigurationGroup cfgGroup)
	{
		if ((parent == null) || (cfgGroup == null))
			return;
		
		// Any existing group view for this id is replaced as well.
		groupViews.put(cfgGroup.getFileId(), new ConfigurationGroupView(cfgGroup));
		
		LightNode newLight = new LightNode(
				cfgGroup.getFileId(),
				cfgGroup.getName(),
				RiskApi.getInstance().getUserName(),
				(LightDirNode) parent.getUserObject(), FileExtension.CONFIGURATION_GROUP);
		CustomDefaultMutableTreeNode node = new CustomDefaultMutableTreeNode(newLight);

		addGroupToTree(parent, node);

		// Unlike configurations, the new group is selected even during loading.
		jTree.setSelectionPath(new TreePath(node.getPath()));
	}

	/**
	 * Constructs a {@link CustomDefaultMutableTreeNode} for the project directory, loads its content and inserts it at the top of the parent.
	 * @param parentNode parent tree node to add to
	 * @param dirNode {@link LightDirNode} of the project to load
	 * @return {@link CustomDefaultMutableTreeNode} that was created from the {@link LightDirNode} parameter
	 */
	private CustomDefaultMutableTreeNode recurseLoadCfg(CustomDefaultMutableTreeNode parentNode, LightDirNode dirNode)
	{
		if (dirNode == null)
			return null;

		// Records the project id even when the node is later replaced. loadWorkspace clears the
		// list before reloading.
		activeProjects.add(dirNode.getId());
		CustomDefaultMutableTreeNode node = new CustomDefaultMutableTreeNode(dirNode);
		load(dirNode, node);

		// Removes a previous copy of the node if it exists, and attached the new node
		for (int i = parentNode.getChildCount() - 1; i >= 0; i--)
			if (parentNode.getChildAt(i).getFileId() == dirNode.getId())
				treeModel.removeNodeFromParent(parentNode.getChildAt(i));
		// Each project is inserted at index 0, so projects end up in the reverse of the order the
		// workspace list gives them.
		treeModel.insertNodeInto(node, parentNode, 0);
		ExpandCollapseAction.expand(new TreePath(node.getPath()));

		return node;
	}

	/**
	 * Load all configuration files within a directory node recursively.
	 * Builds a {@link LightDirNode} tree structure in memory for the user to
	 * modify or load from/save to the underlying file system.
	 * @param dirNode {@link LightDirNode} used to load from
	 * @param node {@link DefaultMutableTreeNode} that is the parent node, but has a child node attached to be manipulated
	 */
	private void load(LightDirNode dirNode, DefaultMutableTreeNode node)
	{
		// The raw double cast turns the directory's list into a typed list without copying it;
		// every element must really be a LightDirNode or the loop fails with a ClassCastException.
		for (LightDirNode sub: (List<LightDirNode>) (List) dirNode.getSubDirectories())
		{
			CustomDefaultMutableTreeNode newSub = new CustomDefaultMutableTreeNode(sub);
			node.add(newSub);
			load(sub, newSub);
		}

		for (LightNode file: (List<LightNode>) (List) dirNode.getFiles())
		{
			CustomDefaultMutableTreeNode newFile = new CustomDefaultMutableTreeNode(file);
			node.add(newFile);
			// At this point the project subtree is not yet inserted under top, so the recorded
			// path starts at the project node and has no workspace root.
			treeNodeList.addCfgPath(file.getId(), new TreePath(newFile.getPath()));
		}
	}
	
	/**
	 * Reloads the favorites and updates the favorites tree.
	 */
	public static void reloadFavorites() 
	{
		appInst.userFavorites = FavoritesApi.getInstance().reloadUserFavorites();
		
		DefaultTreeModel model = (DefaultTreeModel) appInst.jFavoritesTree.getModel();
		// Children are removed through the model so the favorites tree gets a removal event for
		// each node. removeAllChildren then clears the root directly as well.
		while (model.getChildCount(appInst.topFavorite) > 0) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) model.getChild(appInst.topFavorite, 0);
			model.removeNodeFromParent(child);
		}
		model.reload();
		appInst.topFavorite.removeAllChildren();
		appInst.loadFavorites();
		if(!appInst.userFavorites.isVisible()) {
			appInst.removeFavoritesTab();
		}
		menu.favoritesViewerMenuItem.setSelected(appInst.userFavorites.isVisible());
	}
	
	/**
	 * Updates a node in {@link #topFavorite} based on the node that was moved in
	 * the workspace.
	 * @param node favorite node to update
	 * @param newParentPath the new parent path of the favorite
	 */
	public static void updateFavorites(CustomDefaultMutableTreeNode node, List<Integer> newParentPath)
	{
		int fileId = node.getFileId();
		List<Favorite> favorites = appInst.userFavorites.getFavoriteList();
		
		for (int i = 0, len = favorites.size(); i < len; i++)
		{
			if (favorites.get(i).getFileId() == fileId)
			{
				Favorite f = favorites.get(i);
				f.getParentPath().clear();
				f.getParentPath().addAll(newParentPath);

				// Assumes the favorite list order matches the order of the favorites tree
				// children. If the ids differ, it falls back to looking the node up by the current
				// selection.
				CustomDefaultMutableTreeNode favoriteNode = (CustomDefaultMutableTreeNode) appInst.topFavorite.getChildAt(i);
				if (favoriteNode.getFileId() != fileId)
					favoriteNode = getFavoriteNode(getSelectedNode());

				if (favoriteNode != null)
					favoriteNode.setUserObject(node.getUserObject());
				break;
			}
		}
	}
	
	/**
	 * Loads the user's favorites into the favorites tree.
	 * Favorites whose file no longer exists in their directory are dropped. 
	 */
	private void loadFavorites()
	{	
		List<Favorite> favorites = userFavorites.getFavoriteList();
		LightDirNode dirNode = null;
		List<Integer> path = null;
		
		for (int i = 0, len = favorites.size(); i < len; i++) {
			Favorite f = favorites.get(i);
			path = f.getParentPath();
			// The first id in the parent path names a top-level directory. Each later id is looked
			// up among the subdirectories of the previous match. If an id is not found, dirNode
			// stays at the last directory that matched.
			dirNode = IOApi.getInstance().getDirectoryNode(path.get(0).intValue());
			
			for (int j = 1; j < path.size(); j++) {
				int dirId = path.get(j);
				for (LightDirNode dir: (List<LightDirNode>) (List) dirNode.getSubDirectories()) {
					if (dir.getId() == dirId) {
						dirNode = dir;
						break;
					}
				}
			}
			
			LightNode file = null;
			for (LightNode lightFile: (List<LightNode>) (List) dirNode.getFiles()) {
				if (lightFile.getId() == f.getFileId()) {
					file = lightFile;
					break;
				}
			}
			
			if (file != null) {
				CustomDefaultMutableTreeNode node = new CustomDefaultMutableTreeNode(file);
				DefaultTreeModel model = (DefaultTreeModel) jFavoritesTree.getModel();
				model.insertNodeInto(node, topFavorite, topFavorite.getChildCount());
			} else {
				// The file is no longer in its directory, so delete the favorite from the list
				if (!IOApi.getInstance().containsFile(f.getFileId(), dirNode.getId())) {
					// Removes a favorite whose file is gone and moves every later favorite's sort
					// order down by one. Stepping i and len back keeps the loop on the entry that
					// has just shifted into slot i.
					favorites.remove(i);
					// update the sort order
					int j = i;
					while (j < favorites.size()) {
						Favorite next = favorites.get(j++);
						next.setSortOrder(next.getSortOrder() - 1);
					}
					i--;
					len--;
				}
			}
		}
		jFavoritesTree.expandAll();
	}

	/**
	 * Load configuration files recursively.
	 * Builds a {@link LightDirNode} tree structure in memory for the user to
	 * modify or load from/save to the underlying file system.
	 */
	private void loadConfigs()
	{
		// Hides the left tabs and replaces the right side with a label until unfreeze, so the tree
		// cannot be used while it loads.
		freeze("Loading...");

		for (LightDirNode dirNode : (List<LightDirNode>) (List) IOApi.getInstance().getWorkspaceList(workspace))
			recurseLoadCfg(top, dirNode);
		// Favorites load after the workspace, but they resolve files through the IO layer rather
		// than through the tree.
		loadFavorites();
		treeModel.reload();
		jTree.repaint();

		unfreeze();
	}

	/**
	 * Toggles whether to show the "Debug Mode" indicator in the status bar.
	 * @param debugMode if <code>true</code> shows the debug mode indicator
	 */
	public void toggleDebugMode(boolean debugMode) {
		debugLabel.setVisible(debugMode);
		repaint();
	}
	
	/**
	 * Locks the tabbed pane.
	 * @param message message in status bar
	 */
	public void freeze(String message)
	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		statusLabel.setText(message);
		// freeze and unfreeze swap the right component and reset the divider to 255, the same
		// width set at startup.
		jSplitPaneHoriz.setRightComponent(getJPanelRightLabel(message));
		jTabbedPaneLeft.setVisible(false);
		jSplitPaneHoriz.setDividerLocation(255);
		repaint();
	}

	/**
	 * Unlocks the tabbed pane.
	 */
	public void unfreeze()
	{
		jTabbedPaneLeft.setVisible(true);
		jSplitPaneHoriz.setRightComponent(getJPanelRightTable());
		jSplitPaneHoriz.setDividerLocation(255);
		statusLabel.setText("Ready");		
		repaint();
		// The cursor is reset last, after the layout is restored.
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * @param index
	 * @return True if the index matches the Favorites index.
	 */
	public boolean isFavoritesTab(int index)
	{
		return jTabbedPaneLeft.getTitleAt(index).equals("Favorites");
	}
	
	/**
	 * Switches tabs to the Favorites tab or inserts one at the appropriate index and then switches to it.
	 */
	public void switchToFavoritesTab() 
	{
		if(!isFavoritesTab(jTabbedPaneLeft.getSelectedIndex())) {
			if (jTabbedPaneLeft.getTabCount() == 1) {
				// A Workspace tab is the only tab, need to add a favorites tab
				addFavoritesTab();
				userFavorites.setVisible(true);
				menu.favoritesViewerMenuItem.setSelected(userFavorites.isVisible());
			}
			// The favorites tab sits at the index stored in the user's favorites, so that index
			// must stay within the current tab count.
			jTabbedPaneLeft.setSelectedIndex(userFavorites.getTabIndex());
		}
	}
	
	/**
	 * Switches tabs to the Workspace tab.
	 */
	public void switchToWorkspaceTab() 
	{
		int selectedTab = jTabbedPaneLeft.getSelectedIndex();
		if (isFavoritesTab(selectedTab))
			jTabbedPaneLeft.setSelectedIndex(Math.abs(selectedTab - 1));
	}
	
	/**
	 * Adds the favorites tab back in the pane if it does not exist.
	 */
	public void addFavoritesTab()
	{
		// The tab is inserted at the saved index. With only the workspace tab present, that index
		// must be 0 or 1.
		jTabbedPaneLeft.insertTab("Favorites", IconManager.getIcon(IconEnum.FAVORITES_16), getJScrollPaneFavorite(), "Favorites", userFavorites.getTabIndex());
	}
	
	/** Removes the favorites tab if it exists. */
	public void removeFavoritesTab()
	{
		// Looks the favorites tab up by its title and removes it only when it is present.
		int i = jTabbedPaneLeft.indexOfTab("Favorites");
		if (i != -1)
			jTabbedPaneLeft.removeTabAt(i);
	}
	
	/**
	 * Updates the title of the Workspace tab to the name of the currently loaded workspace.
	 * If no workspace is loaded, sets the title to "(Workspace)".
	 */
	private void updateWorkspaceTab()
	{
		// Skips past a leading favorites tab to reach the workspace tab's index. With two tabs,
		// that is 0 or 1.
		int i = 0;
		while (i < jTabbedPaneLeft.getTabCount()) {
			if (isFavoritesTab(i))
				i++;
			else
				break;
		}
		jTabbedPaneLeft.setTitleAt(i, (workspace == null) ? "(Workspace)" : workspace.getName());
	}

	/**
	 * Sets the UI LookAndFeel Class Name
	 *
	 * @param laf the LookAndFeel Class Name of intended GUI Look and Feel
	 */
	 private void setLookAndFeel(String laf)
	 {
		// A null or empty class name leaves the current look and feel unchanged.
		if ((laf == null) || laf.isEmpty())
			return;

		try 
		{                  
			// Set UI to the Look and Feel that matches the argument passed
			UIManager.setLookAndFeel(laf);

			LookAndFeel plaf = UIManager.getLookAndFeel();
			Toolkit xToolkit = Toolkit.getDefaultToolkit();
			boolean windowsXP = Boolean.TRUE.equals(xToolkit.getDesktopProperty("win.xpstyle.themeActive"));
			boolean swingNoXP = System.getProperty("swing.noxp") != null; 

			// Windows Classic, or Windows without an active XP theme, takes the desktop background
			// color as the gradient start.
			if ((plaf instanceof WindowsClassicLookAndFeel) || ((plaf instanceof WindowsLookAndFeel) && (!windowsXP || swingNoXP)))
				UIManager.put("TaskPaneContainer.backgroundGradientStart", xToolkit.getDesktopProperty("win.mdi.backgroundColor"));

			UIManager.put("TaskPaneContainer.backgroundGradientEnd", Color.lightGray.brighter());
			UIManager.put("TaskPaneContainer.useGradient", Boolean.TRUE);
		}
		catch (Exception e) 
		{
			// Errors are printed, and the application keeps whatever look and feel was already
			// active.
			e.printStackTrace();
		}
	 }

	 /** Repaints all the {@link JTree} objects */
	 public static void repaintTrees() {
		 appInst.jTree.repaint();
		 appInst.jFavoritesTree.repaint();
	 }
	 /** Repaints the {@link #jPanelAll}'s UI (with {@link JComponent#revalidate()}) */
	 public static void repaintGUI() {
		 appInst.jPanelAll.repaint();
		 appInst.jPanelAll.revalidate();
	 }
	 /** Recreates and changes out the {@link #menu}'s {@link JMenuBar} on the fly. */
	 public static void refreshMenu() {
		 appInst.setJMenuBar(menu.getMenuBar());
		 repaintGUI();
	 }
	 /** Switches the {@link CardLayout} to a {@link JComponent} specified by the desired {@link RiskPakCard.Card}. */
	 public static void setPanelCard(RiskPakCard.Card card) {
		 appInst.cardLayoutRight.show(appInst.jPanelRight, card.getName());
	 }

	 /** @see RiskPak#loadConfigs() */
	 public static void reloadConfigs() {
		 appInst.loadConfigs();
	 }
	 /** @return {@link DefaultMutableTreeNode} that is the absolute {@link TreeNode} root for {@link RiskPak#jTree}. */
	 public static CustomDefaultMutableTreeNode getTop() {
		 return appInst.top;
	 }
	 /** @return {@link RiskPak#jFavoritesTree} if the favorites tab is selected, otherwise {@link RiskPak#jTree}. */
	 public static JXTree getActiveTree() {
		 if (appInst.isFavoritesTab(appInst.jTabbedPaneLeft.getSelectedIndex()))
			 return appInst.jFavoritesTree;
		 return appInst.jTree;
	 }	 

	 /** @return The selected {@link CustomDefaultMutableTreeNode} in {@link RiskPak#jFavoritesTree} if the favorites tab is selected, otherwise from {@link RiskPak#jTree}. */
	 public static CustomDefaultMutableTreeNode getSelectedNode() {
		 if (appInst.isFavoritesTab(appInst.jTabbedPaneLeft.getSelectedIndex()))
			 return (CustomDefaultMutableTreeNode) appInst.jFavoritesTree.getLastSelectedPathComponent();
		 return (CustomDefaultMutableTreeNode) appInst.jTree.getLastSelectedPathComponent();
	 }	 
	 
	 /** Switches to the favorites tab if there is only one tab, otherwise switches to the other tab that is open. */
	 public static void switchTabs()
	 {
		if(appInst.jTabbedPaneLeft.getTabCount() < 2) {
			appInst.switchToFavoritesTab();
		} else {
			int selectedTab = appInst.jTabbedPaneLeft.getSelectedIndex();
			// With exactly two tabs, this flips 0 to 1 and 1 to 0.
			appInst.jTabbedPaneLeft.setSelectedIndex(Math.abs(selectedTab - 1));
		}
	 }

	 /** @return True if the Favorites tab is currently shown. */
	 public static boolean isFavoritesTabShowing() {
		 return appInst.isFavoritesTab(appInst.jTabbedPaneLeft.getSelectedIndex());
	 }
	 
	 /** @return {@link #jTree} */		
	 public static JXTree getTree() {
		 return appInst.jTree;
	 }
	 /** @return {@link #jFavoritesTree} */		
	 public static JXTree getFavoritesTree() {
		 return appInst.jFavoritesTree;
	 }	
	 /** @return The tracker of the cfg node paths in the tree. */
	 public static TreeNodeTracker getTreeNodeTracker()	{
		 return appInst.treeNodeList;
	 }		
	 /** @return {@link RiskPak#jTree}'s TreeModel */
	 public static DefaultTreeModel getTreeModel() {
		 return appInst.treeModel;
	 }
	 /** @return {@link RiskPak#jTree}'s {@link OrderedTreeModel} */
	 public static OrderedTreeModel getOrderedModel() {
		 return appInst.orderedModel;
	 }	 
	 /** @return {@link RiskPak}'s table for running processes */
	 public static ProcessTable getProcessTable() {
		 return appInst.processTable;
	 }
	 /** @return The {@link TaskPanel} currently shown. */
	 public static TaskPanel getTaskPanel() {
		 return appInst.taskPanel;
	 }	 
	 /** @return {@link RiskPak}'s {@link JXStatusBar} */
	 public static JXStatusBar getStatusBar() {
		 return appInst.statusBar;
	 }	 
	 /** @return The list of {@link ConfigurationGroupView}s. */
	 public static TreeMap<Integer, ConfigurationGroupView> getGroupViews() {
		 return appInst.groupViews;
	 }
	 
	 /** @return The list of {@link DisplayableObject}s. */
	 public static TreeMap<Integer, DisplayableObject> getConfigurationViews() {
		 return appInst.configurationViews;
	 }	 
	 
	 /**
	  * Looks for whether or not a certain {@link DisplayableObject} exists.
	  * If it does not exist, then it is created and cached for future use.
	  * @param cfg the {@link SavedConfiguration} to search
	  * @return {@link DisplayableObject} track the state of the {@link SavedConfiguration}
	  */
	 public static DisplayableObject getDisplay(SavedConfiguration cfg) {
		 // The map is keyed by file id, so one view is shared by every node that shows the same
		 // configuration.
		 DisplayableObject display = appInst.configurationViews.get(cfg.getFileId());
		 if (display == null) {
			 display = new DisplayableObject(cfg.getConfiguration());
			 appInst.configurationViews.put(cfg.getFileId(), display);
		 }
		 return display;
	 }
	 
	 /**
	  * Looks for whether or not a certain {@link ConfigurationGroupView} exists.
	  * If it does not exist, then it is created and cached for future use.
	  * @param group the {@link ConfigurationGroup} to search
	  * @return {@link ConfigurationGroupView} track the state of the {@link ConfigurationGroup}
	  */
	 public static ConfigurationGroupView getDisplay(ConfigurationGroup group) {
		 // The group views are keyed by file id in the same way.
		 ConfigurationGroupView display = appInst.groupViews.get(group.getFileId());
		 if (display == null) {
			 display = new ConfigurationGroupView(group);
			 appInst.groupViews.put(group.getFileId(), display);
		 }
		 return display;
	 }
	 
	 /**
	  * Refreshes the tree selection by clearing the selection and then 
	  * reselecting the path. Used to repaint only the selection.  
	  */
	 public static void refreshSelectionPath()
	 {
		 // Clearing the selected configuration first means the next selection event does not parse
		 // the old form again before the same node is re-selected.
		 clearSelected();
		 if(isFavoritesTabShowing()) {
			 TreePath tp = appInst.jFavoritesTree.getSelectionPath();
			 appInst.jFavoritesTree.clearSelection();
			 appInst.jFavoritesTree.setSelectionPath(tp);
		 }
		 else {
			 TreePath tp = appInst.jTree.getSelectionPath();
			 appInst.jTree.clearSelection();
			 appInst.jTree.setSelectionPath(tp);
		 }		 
	 }
	 
	 /** @return The {@link SavedConfiguration} that is currently selected. */
	 public static SavedConfiguration getSelectedCfg() {
		 return appInst.selectedCfg;
	 }
	 
	 /** Clears all the selected items from the selected{@link SavedConfiguration}/{@link ConfigurationGroup}. */
	 public static void clearSelected()	{
		 appInst.selectedCfg = null;
		 appInst.selectedGroup = null;
	 }
	 
	 /** @return The {@link ConfigurationGroup} that is currently selected. */
	 public static ConfigurationGroup getSelectedGroup() {
		 return appInst.selectedGroup;
	 }
	 
	 /** @return The {@link JPanel} that holds the cards on the right of {@link #jSplitPaneHoriz}. */
	 public static JPanel getCardPanel(){
		return appInst.jPanelRight;
	 }
	 
	 /** @return True if the {@link UIManager}'s Look and Feel is "Windows Classic". @see #setClassic(boolean) */
	 public static boolean isClassic() {
		 return appInst.bClassic;
	 }
	 
	 /** @return True if the selected node is write-enabled. */
	 public static boolean isEditable() {
		 return appInst.bEnabled;
	 }
	 
	 /** Sets whether the Look and Feel is "Windows Classic". */
	 public static void setClassic(boolean classic) {
		 appInst.bClassic = classic;
	 }
	 
	 /** 
	  * Decreases the {@link #nodePointer} used as the back counter.
	  * @return The value of the counter after it was decremented.
	  */
	 public static int decrementCounter() {
		 return --appInst.nodePointer;
	 }
	 
	 /** 
	  * Increases the {@link #nodePointer} used as the forward counter.
	  * @return The value of the counter after it was incremented.
	  */
	 public static int incrementCounter() {
		 return ++appInst.nodePointer;
	 }
	 
	 /** Inhibits the next selection from being entered in the {@link #nodePathHistory}. */
	 public static void setSelectionInhibited(boolean inhibited) {
		 appInst.inhibitSelection = inhibited;
	 }
	 
	 /** @return The list of previous {@link TreePath}s. */
	 public static NodeArrayList<TreePath> getNodePathHistory() {
		 return appInst.nodePathHistory;
	 }

	 /** @return The currently loaded {@link Workspace}. */
	 public static Workspace getWorkspace() {
		 return appInst.workspace;
	 }
	 
	 /** @return The current {@link Favorites} for the logged-in user. */
	 public static Favorites getFavorites() {
		 return appInst.userFavorites;
	 }
	 
	 public static void setWorkspace(Workspace workspace) {
		 appInst.workspace = workspace;
	 }
	 
	 /** Loads a new {@link Workspace} and swaps it in the workspace tree. */
	 public static void loadWorkspace(Workspace workspace)
	 {
		 appInst.workspace = workspace;
		 appInst.activeProjects.clear();

		 appInst.setTitle("RiskPak Report Generator - " + RiskApi.getInstance().getDatabaseName() + (workspace!=null ? " (" + workspace.getName() + ")" : ""));
		 appInst.updateWorkspaceTab();
		 // Clear out the previous model
		 while (appInst.treeModel.getChildCount(appInst.top) > 0) {
			 DefaultMutableTreeNode child = (DefaultMutableTreeNode) appInst.treeModel.getChild(appInst.top, 0);
			 appInst.treeModel.removeNodeFromParent(child);
		 }
		 appInst.treeModel.reload();
		 appInst.top.removeAllChildren();

		 for (LightDirNode dirNode : (List<LightDirNode>) (List) IOApi.getInstance().getWorkspaceList(workspace))
			 appInst.recurseLoadCfg(appInst.top, dirNode);
		 // The root is shown briefly so expandAll reaches it, and then hidden again.
		 appInst.jTree.setRootVisible(true);
		 appInst.jTree.expandAll();
		 appInst.jTree.setRootVisible(false);
		 // Select the first project/node
		 if (appInst.top.getChildCount() > 0) {
			 CustomDefaultMutableTreeNode selectedNode = appInst.top.getChildAt(0);
			 appInst.jTree.setSelectionPath(new TreePath(selectedNode.getPath()));			 
		 }
		 
		 repaintTrees();
		 refreshMenu();
		 appInst.switchToWorkspaceTab();
	 }
	 
	 /** @return A list of all the active {@link LightDirNode#getId()}'s in the tree. */
	 public static List<Integer> getActiveProjects() {
		 return appInst.activeProjects;
	 }
	 
	 /** Removes a project from the list of active projects. */
	 public static void removeProject(Integer id) {
		 appInst.activeProjects.remove(id);
	 }
	 
	 /** Adds a new project to the tree and also adds it to the list of active projects. */
	 public static CustomDefaultMutableTreeNode addProject(String path) {
		 CustomDefaultMutableTreeNode node = appInst.recurseLoadCfg(appInst.top, IOApi.getInstance().getDirectoryNode(path,false));
		 // Expands only when the first project has just been added, which mirrors the setup in
		 // loadWorkspace.
		 if (appInst.top.getChildCount() == 1) {
			 appInst.jTree.setRootVisible(true);
			 appInst.jTree.expandAll();
			 appInst.jTree.setRootVisible(false);
		 }

		 repaintTrees();
		 appInst.switchToWorkspaceTab();
		 return node;
	 }
	 
	 /** @return The {@link #dirtyNodeList}. */
	 public static List<CustomDefaultMutableTreeNode> getDirtyNodes() {
		 return appInst.dirtyNodeList;
	 }
	 
	 /**
	  * Puts the desired node in the {@link #dirtyNodeList} if it isn't already there.
	  * @param node node to mark as dirty
	  */
	 public static void setAsDirty(CustomDefaultMutableTreeNode node) {	 
		 // contains keeps each node in the list at most once.
		 if (!appInst.dirtyNodeList.contains(node))
			 appInst.dirtyNodeList.add(node);
		 RiskDefaultTreeCellRenderer.update();
	 }
	 
	 /**
	  * Cleans the subtree of the selected directory and reloads it.
	  * @param selected node to reload
	  */
	 public static void reloadCleanDirectory(CustomDefaultMutableTreeNode selected) 
	 {
		 recursiveClean(selected);
		 CustomDefaultMutableTreeNode parent = selected.getParent();
		 // The index is captured before removal so the reloaded directory goes back into the same
		 // slot. If reload returns null, the directory stays removed.
		 int index = appInst.treeModel.getIndexOfChild(parent, selected);
		 appInst.treeModel.removeNodeFromParent(selected);
		 
		 LightDirNode d = (LightDirNode) IOApi.getInstance().reload(selected.getUserObject());
		 if (d != null) {
			 selected.setUserObject(d);
			 appInst.load(d, selected);
			 appInst.treeModel.insertNodeInto(selected, parent, index);
			 ExpandCollapseAction.expand(new TreePath(selected.getPath()));
		 }
		 RiskDefaultTreeCellRenderer.update();
	 }
	 
	 /**
	  * Removes the entire subtree and reloads the 
	  * {@link SavedConfiguration}/{@link ConfigurationGroup}s that were contained
	  * within.
	  * @param selected top of the subtree
	  */
	 private static void recursiveClean(CustomDefaultMutableTreeNode selected) 
	 {
		 CustomDefaultMutableTreeNode child;
		 // Always takes child 0, because removeNodeFromParent at the end of each pass shrinks the
		 // child list until the loop ends.
		 while (selected.getChildCount() > 0) {
			 child = selected.getChildAt(0);
			 switch (child.getType()) {
				 case CONFIGURATION:
					 if (appInst.dirtyNodeList.contains(child))
						 appInst.dirtyNodeList.remove(child);
					 // Drops the cached view so the next selection rebuilds it from the refreshed
					 // configuration.
					 appInst.configurationViews.remove(child.getFileId());
					 ConfigurationApi.getInstance().refreshConfiguration(child.getFileId());
					 break;
				 case CONFIGURATION_GROUP:
					 if (appInst.dirtyNodeList.contains(child))
						 appInst.dirtyNodeList.remove(child);
					 appInst.groupViews.remove(child.getFileId());
					 ConfigurationApi.getInstance().refreshGroup(child.getFileId());
					 break;
				 case DIRECTORY: 
					 recursiveClean(child);
					 break;
				default: // none
			 }
			 IOApi.getInstance().reload(child.getUserObject());	
			 appInst.treeModel.removeNodeFromParent(child);
		 }
	 }
	 
	 /**
	  * Removes this node from the tree and selects the next most relevant tree path.
	  * This is the next sibling, otherwise the previous sibling, otherwise the parent.
	  * @param tree jTree or jFavoritesTree
	  * @param selected node to remove
	  */
	 private void removeNodeFromTree(JXTree tree, CustomDefaultMutableTreeNode selected)
	 {
		 // The replacement selection is the next sibling, then the previous sibling, then the
		 // parent. It is chosen before removal, because afterwards the node has no siblings or
		 // parent.
		 DefaultMutableTreeNode newSelectedNode = selected.getNextSibling();
		 if (newSelectedNode == null)
			 newSelectedNode = selected.getPreviousSibling();
		 if (newSelectedNode == null)
			 newSelectedNode = selected.getParent();

		 DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		 model.removeNodeFromParent(selected);
		 if (newSelectedNode != null)
			tree.setSelectionPath(new TreePath(newSelectedNode.getPath()));
	 }

	 /**
	  * Finds the counterpart node in {@link #jTree}.
	  * @param selected node to look up
	  * @return The counterpart {@link CustomDefaultMutableTreeNode} in the {@link #jTree} or <code>null</code> if none exists
	  */
	 public static CustomDefaultMutableTreeNode getWorkspaceNode(CustomDefaultMutableTreeNode selected) {		 
		 CustomDefaultMutableTreeNode workspaceNode = null;		
		 // Passing false to getWorkspacePath is taken as-is. A null path yields null.
		 TreePath tp = FavoritesAction.getWorkspacePath(selected, false);
		 if (tp != null)
			 workspaceNode = (CustomDefaultMutableTreeNode) tp.getLastPathComponent();

		 return workspaceNode;
	 }

	 /**
	  * Finds the counterpart node in {@link #jFavoritesTree}.
	  * @param selected node to look up
	  * @return The counterpart {@link CustomDefaultMutableTreeNode} in the {@link #jFavoritesTree} or <code>null</code> if none exists
	  */
	 public static CustomDefaultMutableTreeNode getFavoriteNode(CustomDefaultMutableTreeNode selected)
	 {
		 int count = appInst.topFavorite.getChildCount();
		 for (int i = 0; i < count; i++) {
			 CustomDefaultMutableTreeNode test = (CustomDefaultMutableTreeNode) appInst.topFavorite.getChildAt(i);
			 // Matching is by file id only. The first favorite with that id is returned.
			 if (test.getFileId() == selected.getFileId())
				 return test;
		 }
		 return null;
	 }
	 
	 /**
	  * Safely updates the node from the data contained in the repository and removes it from the trees if it doesn't exist.
	  * @param selected specific node to reload
	  * @param selectedLight the {@link LightNode} of the selected node
	  * @param bUpdateParent if <code>true</code> the node is moved to its new parent in the tree
	  * @return The parent {@link CustomDefaultMutableTreeNode} of the selected {@link CustomDefaultMutableTreeNode} or <code>null</code> if none exists
	  */
	 public static CustomDefaultMutableTreeNode reloadCleanNode(CustomDefaultMutableTreeNode selected, LightNode selectedLight, boolean bUpdateParent)
	 {
		 // Before we start, make sure to get rid of this from the dirty node list
		 if (appInst.dirtyNodeList.contains(selected))
			 appInst.dirtyNodeList.remove(selected);
		 
		 // Check to see if the parent has changed
		 if (bUpdateParent)
		 {
			 // The parent id is reset to -1 before the new path is built.
			 int newParentId = -1;
			 selectedLight.setParentId(newParentId);
			 
			 List<Integer> path = new ArrayList<>();
			 
			 LightDirNode dir = IOApi.getInstance().getDirectoryNode(newParentId);			 
			 // The walk starts from the directory with id -1, which was set on the line above.
			 while (!dir.getName().equals("user")) {
				 path.add(0, dir.getId());
				 dir = IOApi.getInstance().getDirectoryNode(dir.getParentId());
			 }
			 
			 // Walk the new path
			 CustomDefaultMutableTreeNode parent = appInst.top;
			 for (Integer p: path) {
					if (parent == null) {
						System.out.println("Error - Parent Node Not Found!");
						return null;
					}
					 int numChildren = parent.getChildCount();
					 for (int i=0; i < numChildren; i++) {
						 CustomDefaultMutableTreeNode directory = parent.getChildAt(i);
						 if (directory.getFileId() == p) {
							 parent = directory;
							 break;
						 } else if (i == numChildren-1) {
							 parent = null;
						 }
					 }
			 }
			 // We should now have the path fully loaded up to the last directory we're interested in moving to
			 selected = ActionManager.getMoveAction().updateNodeInTree(selected, parent);
		 }

		 // Actually reload the node here from the file system and database
		 LightNode reloadNode = IOApi.getInstance().reload(selectedLight);
		 // Now that the node has been completely reloaded, fix the nodes in the trees
		 CustomDefaultMutableTreeNode editFavorite = null;
		 CustomDefaultMutableTreeNode editNode = null;
		 // The active tab decides which tree selected belongs to. The counterpart node in the
		 // other tree is looked up by file id.
		 if (appInst.isFavoritesTab(appInst.jTabbedPaneLeft.getSelectedIndex())) {
			 // If the selected node is in the Favorite tree
			 editFavorite = selected;
			 editNode = getWorkspaceNode(selected);
		 } else {
			 // If the selected node is in the Workplace tree
			 editFavorite = getFavoriteNode(selected);
			 editNode = selected;
		 }		 

		 if (reloadNode == null) 
		 {
			 // If the reload returned null, then we should remove the node
			 if (editFavorite != null) {
				 appInst.removeNodeFromTree(appInst.jFavoritesTree, editFavorite);
				 // If we retrieved a favorite then we need to update the sort order to fix the favorite list after marking the file as deleted
				 int i = FavoritesAction.findFavorite(editFavorite);
				 List<Favorite> favoriteList = appInst.userFavorites.getFavoriteList();
				 favoriteList.remove(i);
				 while (i < favoriteList.size()) {
					 Favorite f = favoriteList.get(i++);
					 f.setSortOrder(f.getSortOrder()-1);
				 }
			 }
			 if (editNode != null)
				 appInst.removeNodeFromTree(appInst.jTree, editNode);
		 } 
		 else
		 {
			 // Else, just update the reloaded file underneath the node(s)
			 if (editFavorite != null)
				 editFavorite.setUserObject(reloadNode);
			 if (editNode != null)
			 	editNode.setUserObject(reloadNode);			 
		 }
		 
		 switch(selected.getType())
		 {
			 case DIRECTORY:
				 if (reloadNode != null && editNode != null)
					 editNode.setUserObject(reloadNode.getName());
				 break;
			 case CONFIGURATION:
				 // Clears the cached view and reloads the data, so a stale form is not shown after
				 // the node is reloaded.
				 appInst.configurationViews.remove(Integer.valueOf(selected.getFileId()));				 	
				 ConfigurationApi.getInstance().refreshConfiguration(selected.getFileId());
				 break;
			 case CONFIGURATION_GROUP:
				 appInst.groupViews.remove(Integer.valueOf(selected.getFileId()));
				 ConfigurationApi.getInstance().refreshGroup(selected.getFileId());
				 break;
			 default: // none
		 }
		 
		 RiskDefaultTreeCellRenderer.update();
		 repaintTrees();
		 // Returns the workspace parent, or null when the node has no counterpart in the workspace
		 // tree.
		 return (editNode != null) ? editNode.getParent() : null;
	 }
	 
	 /** @return True if the node is in the {@link #dirtyNodeList} or the group is dirty. */
	 public static boolean isDirtyNode(CustomDefaultMutableTreeNode node) {
		 // Groups can count as dirty through the configuration API even when they are not in the
		 // list.
		 if (appInst.dirtyNodeList.contains(node))
			 return true;
		 else if (node.getType() == FileExtension.CONFIGURATION_GROUP)
			 return ConfigurationApi.getInstance().isGroupDirty(node.getFileId());
		 else
			 return false;
	 }
	 
	 /** Recalls {@link DisplayableObject#parseGUI()} or {@link ConfigurationGroupView#parseGUI()} and saves any changes for that particular {@link SavedConfiguration}/{@link ConfigurationGroup}. */
	 public static void parseSelectedGUI() {
		 CustomDefaultMutableTreeNode node = getSelectedNode();
		 SavedConfiguration cfg = getSelectedCfg();
		 ConfigurationGroup group = getSelectedGroup();
		 
		 if (cfg != null) {
			 DisplayableObject display = getConfigurationViews().get(cfg.getFileId());
			 // Unlike parseSelected, this does not create a missing view. It only stores edits
			 // that were shown in an existing form.
			 if (display != null && display.parseGUI()) {
				 ConfigurationApi.getInstance().updateConfiguration(cfg.getFileId(), cfg);
				 setAsDirty(node);
			 }
		 } else if (group != null) {
			 ConfigurationGroupView disp = getGroupViews().get(group.getFileId());
			 if (disp != null && disp.parseGUI()) {
				 ConfigurationApi.getInstance().updateGroup(group.getFileId(), group);
				 setAsDirty(node);
			 }
		 }
	 }
	 
	 /**
	  * Useful for determining if a node is currently dirty or not.
	  * @param nodeId file id of the node
	  * @return The specific node that is in the {@link #dirtyNodeList} or <code>null</code> if none if it exists.
	  */
	 public static CustomDefaultMutableTreeNode getDirtyNode(int nodeId) {
		 for (CustomDefaultMutableTreeNode dirty: appInst.dirtyNodeList) {
			 if (dirty.getFileId() == nodeId) {
				 return dirty;
			 }
		 }
		 return null;
	 }	 
	 
	 public static void updateCurrentDateLabel(String date) {
		 appInst.dateLabel.setText(date);
	 }
	 
	 /**
	  * Exists only to make ArrayList.removeRange public for the history trimming in resetSelected.
	  */
	 public class NodeArrayList<E> extends ArrayList<E> {

		private static final long serialVersionUID = 1L;
		
		@Override
		public void removeRange(int beginIndex, int endIndex) {
			super.removeRange(beginIndex, endIndex);
		}
		 
	 }

}
