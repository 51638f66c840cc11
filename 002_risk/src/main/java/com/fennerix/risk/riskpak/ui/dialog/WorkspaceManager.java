/*
 * Shows a modal dialog listing the current user's workspaces from IOApi. Each row has a default
 * checkbox, the workspace name, and the Workspace object in a hidden column. TableChangedListener
 * turns model edits into API calls: toggling the checkbox sets or clears the user default, and
 * editing the name renames the workspace. The Rename and Delete actions are shared between the
 * buttons and a right-click popup. checkedRow tracks the model row of the current default so that
 * only one box stays checked. The static refresh() reloads the most recent instance's rows in
 * place.
 */
package com.fennerix.risk.riskpak.ui.dialog;

import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.action.WorkspaceAction;
import com.fennerix.risk.service.Workspace;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

/**
 * Dialog used to manage workspaces. Allowing the user to set a default workspace, the ability to
 * load a workspace, rename a workspace and delete a workspace.
 */
@SuppressWarnings("serial")
public class WorkspaceManager extends JDialog {
	private static final long serialVersionUID = 1L;
	
	// UI Field Members:
	private JXTable workspaceTable;
	private DefaultTableModel tableModel;
	
	// General Field Members:
	private int checkedRow = -1;
	/**
	 * Set by each constructor and used by refresh() and as the parent of the delete confirmation.
	 */
	private static WorkspaceManager staticManager;
	private JButton jButtonRename;
	private JButton jButtonDelete;
	private JButton jButtonSwitchTo;
	/**
	 * Single instances shared by the toolbar button and the popup menu item, so both behave the
	 * same way.
	 */
	private ActionListener renameAction = new RenameWorkspaceAction();
	private ActionListener deleteAction = new DeleteWorkspaceAction();
	private JPopupMenu popupMenu;

	/**
	 * Default Constructor.
	 * 
	 * @param frame the owner frame of this dialog
	 * @param title the title of this dialog
	 */
	public WorkspaceManager(Frame frame, String title) {
		super(frame, title, true);
		setIconImage(IconManager.getIcon(IconEnum.WORKSPACE_OPEN_16).getImage());
		
		// populateTable also sets checkedRow to the row of the default workspace.
		tableModel = populateTable();
		workspaceTable = new JXTable(tableModel);
		workspaceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		workspaceTable.setDragEnabled(false);
		workspaceTable.setShowHorizontalLines(true);
		workspaceTable.setShowVerticalLines(true);
		workspaceTable.setEditable(true);
		workspaceTable.getTableHeader().setReorderingAllowed(false);
		
		workspaceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (workspaceTable.getSelectedRow() < 0) {
					jButtonRename.setEnabled(false);
					jButtonDelete.setEnabled(false);
					jButtonSwitchTo.setEnabled(false);
				} else {
					jButtonRename.setEnabled(true);
					jButtonDelete.setEnabled(true);
					jButtonSwitchTo.setEnabled(true);
				}
			}
		});
		workspaceTable.addMouseListener(new WorkspaceTableListener());
		// The listener is attached to this model object. refresh() refills this same model rather
		// than replacing it, so the listener stays attached.
		workspaceTable.getModel().addTableModelListener(new TableChangedListener());
		workspaceTable.packColumn(0, 1, 10);
		// Hides column 2 from view only; code still reads the Workspace from model column 2.
		workspaceTable.getColumnExt(2).setVisible(false);
		
		TableColumn column = workspaceTable.getColumnModel().getColumn(0);
		// DefaultTableModel reports every column as Object, so the Boolean editor and renderer are
		// set explicitly to show column 0 as a checkbox rather than as text.
		column.setCellEditor(workspaceTable.getDefaultEditor(Boolean.class));
		column.setCellRenderer(workspaceTable.getDefaultRenderer(Boolean.class));
		staticManager = this;
	}
	
	/**
	 * Creates and populates the table model used in the Table.
	 * 
	 * @return the new table model.
	 */
	private DefaultTableModel populateTable(){
		final DefaultTableModel tableModel = new DefaultTableModel();
		tableModel.addColumn("User Default");
		tableModel.addColumn("Workspace Name");
		tableModel.addColumn("Workspace");
		
		// Get the Workspaces loaded for the current user and add them to the table.
		final List<Workspace> workspaces = IOApi.getInstance().getUserWorkspaces();
		for (Workspace workspace : workspaces)
		{
			// Column order is relied on elsewhere: 0 is the default flag, 1 the name, 2 the
			// Workspace.
			tableModel.addRow(new Object[]{workspace.isDefault(), workspace.getName(), workspace});
			// If several workspaces report isDefault, the last one wins. If none does, checkedRow
			// keeps its earlier value, which refresh() resets to -1 beforehand.
			if(workspace.isDefault())
				checkedRow = tableModel.getRowCount() -1;
		}
		
		return tableModel;
	}

	/**
	 * Initialize the GUI.
	 */
	protected void initializeGUI() {
		// Set the System LookAndFeel:
		GuiUtilities.setSystemLookAndFeel();
		toFront();

		setContentPane(getJPanel());
		setPreferredSize(new Dimension(250, 300));
		setResizable(true);

		pack();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Every path that hides the dialog (close, Switch To, Exit) also refreshes the RiskPak
		// menu.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				setVisible(false);
				RiskPak.refreshMenu();
			}
		});
	}

	/**
	 * Create the GUI for the Dialog.
	 * 
	 * @return the content panel
	 */
	protected JPanel getJPanel(){
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets = new Insets(5,5,5,5);
		c.fill = GridBagConstraints.BOTH;
		
		panel.add(new JScrollPane(workspaceTable), c);
		
		c.gridy = 1;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		panel.add(getButtonPanel(), c);
		
		return panel;
	}
	
	/**
	 * Create and layout the buttons used for this Panel:
	 * 
	 * @return the button panel
	 */
	protected JPanel getButtonPanel(){
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();

		jButtonRename = new JButton(IconManager.getIcon(IconEnum.RENAME_16));
		jButtonRename.setPreferredSize(new Dimension(25,25));
		jButtonRename.setEnabled(false);
		jButtonRename.addActionListener(renameAction);

		jButtonDelete = new JButton(IconManager.getIcon(IconEnum.TRASH_16));
		jButtonDelete.setPreferredSize(new Dimension(25,25));
		jButtonDelete.setEnabled(false);
		jButtonDelete.addActionListener(deleteAction);

		jButtonSwitchTo = new JButton("Switch To");
		jButtonSwitchTo.setEnabled(false);
		jButtonSwitchTo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selected view row is converted to a model row because the table's view order
				// may differ from the model order.
				WorkspaceAction.switchToWorkspace((Workspace)tableModel.getValueAt(workspaceTable.convertRowIndexToModel(workspaceTable.getSelectedRow()), 2));
				setVisible(false);
				RiskPak.refreshMenu();
			}
		});
		
		JButton jButtonExit = new JButton("Exit");
		jButtonExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				RiskPak.refreshMenu();
			}
		});
		
		// Rename and Delete sit at the left, and a filler with weight 1 pushes Switch To and Exit
		// to the right.
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0,0,0,5);
		panel.add(jButtonRename);
		
		c.gridx = 1;
		c.insets = new Insets(0,0,0,0);
		panel.add(jButtonDelete);
		
		c.gridx = 2;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel(""), c);
		
		c.gridx = 3;
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0,0,0,5);
		panel.add(jButtonSwitchTo);
		
		c.gridx = 4;
		c.insets = new Insets(0,0,0,0);
		panel.add(jButtonExit, c);
		
		return panel;
	}
	
	/**
	 * Show the dialog.
	 */
	public void showDialog(){
		initializeGUI();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
	
	/**
	 * Creates or returns the popup menu.
	 * 
	 * @return the popup menu
	 */
	private JPopupMenu getPopupMenu(){
		// Built on first use and reused for later right-clicks.
		if(popupMenu == null){
			popupMenu = new JPopupMenu();
			final JMenuItem miRename = new JMenuItem("Rename Workspace");
			miRename.addActionListener(renameAction);
			miRename.setIcon(IconManager.getIcon(IconEnum.RENAME_16));
			popupMenu.add(miRename);
			
			final JMenuItem miDeleteItem = new JMenuItem("Delete Workspace");
			miDeleteItem.addActionListener(deleteAction);
			miDeleteItem.setIcon(IconManager.getIcon(IconEnum.TRASH_16));
			popupMenu.add(miDeleteItem);
		}
		return popupMenu;
	}
	
	/**
	 * Refresh the static instance of the manager.
	 */
	public static void refresh(){
		// checkedRow is reset before reloading so that it only reflects the fresh data. The rows
		// are copied into the existing model, keeping its listener, hidden column and checkbox
		// setup; the temporary model is discarded.
		staticManager.checkedRow = -1;
		final DefaultTableModel model = staticManager.populateTable();
		staticManager.tableModel.setRowCount(0);
		for (int i = 0; i < model.getRowCount(); i++)
			staticManager.tableModel.addRow(new Object[]{model.getValueAt(i, 0), model.getValueAt(i, 1), model.getValueAt(i, 2)});
		staticManager.repaint();
	}
	
	/**
	 * Listens to changes within the Workspace Table to update the appropriate workspace.
	 */
	private class TableChangedListener implements TableModelListener
	{
		/*
		 * (non-Javadoc)
		 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
		 */
		@Override
		public void tableChanged(TableModelEvent arg0) {
			// Only cell updates are handled; the row inserts done by refresh() are ignored.
			if(arg0.getType() == TableModelEvent.UPDATE){
				if(arg0.getColumn() == 0){
					int iRowSelected = arg0.getFirstRow();
					boolean isDefault = (Boolean)tableModel.getValueAt(iRowSelected, 0);
					// Unchecking a box leaves the user with no default workspace.
					if(!isDefault){
						IOApi.getInstance().setDefaultWorkspace(null);
						checkedRow = -1;
					}else {
						// Checking a new box unchecks the old one, which fires a nested event. For
						// example, with row 0 as the default, the user checks row 2.
						// setValueAt(false, 0, 0) runs the uncheck branch, which calls
						// setDefaultWorkspace(null) and sets checkedRow to -1. Control then
						// returns here, sets row 2's workspace as the default, and sets checkedRow
						// to 2.
						if(checkedRow >= 0)
							tableModel.setValueAt(!isDefault, checkedRow, 0);
							
						IOApi.getInstance().setDefaultWorkspace((Workspace)tableModel.getValueAt(iRowSelected, 2));
						checkedRow = iRowSelected;
					}
				}else if(arg0.getColumn() == 1){
					// Any update to the name column is treated as a rename of that row's
					// workspace.
					String sValue = (String)tableModel.getValueAt(arg0.getFirstRow(), 1);
					WorkspaceAction.renameWorkspace((Workspace)tableModel.getValueAt(arg0.getFirstRow(), 2), sValue);					
				}
			}
		}
	}
	
	/**
	 * Listener applied to the table holding the available workspaces. 
	 */
	private class WorkspaceTableListener extends MouseAdapter {
		
		/*
		 * (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			// A right-click first selects the row under the pointer so the popup actions act on
			// it. A click below the last row shows no menu.
			if(MouseEvent.BUTTON3 == e.getButton()){
				Point p = new Point(e.getX(), e.getY());
				int iRow = workspaceTable.rowAtPoint(p);
				if(iRow >=0){
					workspaceTable.changeSelection(iRow, 0, false, false);						
				}else
					return;

				getPopupMenu().show(workspaceTable, e.getX(), e.getY());
			}
		}
	}

	/**
	 * Implementation of the ActionListener used for Renaming a Workspace. Starts editing the name
	 * cell of the selected row; the rename itself is applied by the table listener.
	 */
	private class RenameWorkspaceAction implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e) {
			// editCellAt takes view coordinates, so the selected row is passed without conversion.
			workspaceTable.editCellAt(workspaceTable.getSelectedRow(), 1);
		}
	}

	/**
	 * Implementation of the ActionLister used for deleting a Workspace.
	 */
	private class DeleteWorkspaceAction implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e) {
			// Any answer other than Yes, including No, Cancel or closing the prompt, leaves the
			// workspace untouched.
			int iResult = JOptionPane.showConfirmDialog(staticManager, "Are you sure that you want to Delete the Workspace from the Database?");
			if(iResult != JOptionPane.YES_OPTION)
				return;

			int iSelectedRow = workspaceTable.convertRowIndexToModel(workspaceTable.getSelectedRow());
			// deleteWorkspace refreshes this table, which removes the row and resets checkedRow.
			WorkspaceAction.deleteWorkspace((Workspace)tableModel.getValueAt(iSelectedRow, 2));
		}
	}
}
