/*
 * Shows a modal dialog with one table row per EnumToolTip constant and its current text from
 * RiskApi, and lets the user edit the text column. The custom table model records each edit in
 * mapChanges instead of applying it at once. Save and Save As first push the recorded edits to
 * RiskApi through updateToolTips and then have RiskApi write the file. The constructor only builds
 * the table; showDialog must be called to build the content pane and show the dialog. The static
 * refresh() rebuilds the table of the most recently constructed editor.
 */
package com.fennerix.risk.riskpak.ui.dialog;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.service.EnumToolTip;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTable;

/**
 * A Dialog used for assigning tool tips to widgets in the GUI of the RiskPak.
 */
@SuppressWarnings("serial")
public class ToolTipEditor extends JDialog {
	private static final long serialVersionUID = 1L;

	// UI Field Members:
	private JXTable toolTipTable;
	/**
	 * Replaced by refresh(), so the table's current model is held here rather than only inside the
	 * table.
	 */
	private DefaultTableModel tableModel;

	// General Field Members:
	private static ToolTipEditor staticManager;
	private JButton jButtonEdit;
	private JButton jButtonSave;
	private JButton jButtonSaveAs;
	/**
	 * Holds edits that have not been applied, keyed by the row's identifier. A second edit of the
	 * same row overwrites the first. Cancel only hides the dialog, so entries stay here until the
	 * next Save or Save As applies them.
	 */
	private Map<EnumToolTip, String> mapChanges;

	/**
	 * Convenience method for opening the ToolTipEditor.
	 */
	public static void showToolTipEditor() {
		// Each call builds a new editor owned by RiskPak.appInst, and that editor becomes the
		// instance refresh() works on.
		new ToolTipEditor(RiskPak.appInst).showDialog();
	}

	/**
	 * Default Constructor.
	 * 
	 * @param frame
	 *            the parent frame
	 */
	protected ToolTipEditor(final Frame frame) {
		// The title names the tool tip file RiskApi has loaded; Save As resets it after saving
		// under a new name.
		super(frame, "Tool Tip Editor (" + RiskApi.getInstance().getLoadedToolTipFileName() + ")", true);
		setIconImage(IconManager.getIcon(IconEnum.HELP_16).getImage());

		mapChanges = new HashMap<EnumToolTip, String>();
		tableModel = populateTable();
		// This subclass makes a cell go straight into editing when it is selected, so one click is
		// enough to start typing.
		toolTipTable = new JXTable(tableModel) {
			private static final long serialVersionUID = 1L;

			@Override
			public void changeSelection(final int row, final int column, final boolean toggle, final boolean extend) {
				super.changeSelection(row, column, toggle, extend);

				if (editCellAt(row, column)) {
					getEditorComponent().requestFocusInWindow();
				}
			}

			@Override
			public boolean editCellAt(final int row, final int column) {
				final boolean result = super.editCellAt(row, column);

				final Component editor = getEditorComponent();

				if (editor != null && editor instanceof JTextComponent) {
					editor.requestFocusInWindow();
				}
				return result;
			}
		};

		toolTipTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		toolTipTable.setDragEnabled(false);
		toolTipTable.setShowHorizontalLines(true);
		toolTipTable.setShowVerticalLines(true);
		toolTipTable.setEditable(true);
		// The identifier column is read-only, so only text cells reach CustomTableModel.setValueAt
		// from the UI.
		toolTipTable.getColumnExt(0).setEditable(false);
		toolTipTable.getTableHeader().setReorderingAllowed(false);

		// The Edit button is enabled only while a row is selected, because its action edits the
		// selected row.
		toolTipTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent e) {
				if (toolTipTable.getSelectedRow() < 0) {
					jButtonEdit.setEnabled(false);
				} else {
					jButtonEdit.setEnabled(true);
				}
			}
		});

		// With auto-resize off, packAll sizes each column to its content, and the scroll pane
		// scrolls horizontally when the columns are wider than 700.
		toolTipTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		toolTipTable.setPreferredScrollableViewportSize(new Dimension(700, 200));
		toolTipTable.packAll();
		// Registers this instance for the static refresh().
		staticManager = this;
	}

	/**
	 * Creates and populates the table model used in the Table.
	 * 
	 * @return the new table model.
	 */
	private DefaultTableModel populateTable() {
		// A CustomTableModel is needed so that cell edits are recorded in mapChanges.
		final DefaultTableModel tableModel = new CustomTableModel();
		tableModel.addColumn("Identifier");
		tableModel.addColumn("Tool Tip Text");

		// Get the Enum Entries and add them to the table.
		for (final EnumToolTip toolType : EnumToolTip.values()) {
			final String sDefaultText = RiskApi.getInstance().getToolTip(toolType, true);
			// Column 0 stores the enum constant itself rather than its text, because
			// CustomTableModel casts it back to EnumToolTip to key the change map.
			tableModel.addRow(new Object[] { toolType, sDefaultText });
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

		// Called on every showDialog, so the content pane and buttons are rebuilt each time the
		// dialog is shown.
		setContentPane(getJPanel());
		setPreferredSize(new Dimension(650, 300));
		setMinimumSize(new Dimension(250, 200));
		setResizable(true);

		// pack uses the 650x300 preferred size set above.
		pack();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// With DISPOSE_ON_CLOSE, closing the window hides the dialog and then disposes it.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				setVisible(false);
			}
		});
	}

	/**
	 * Create the GUI for the Dialog.
	 * 
	 * @return the content panel
	 */
	protected JPanel getJPanel() {
		// The table's scroll pane takes all extra height (weighty 1). The button row below only
		// stretches horizontally.
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.BOTH;

		panel.add(new JScrollPane(toolTipTable), c);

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
	protected JPanel getButtonPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();

		// Edits column 1 of the selected row in view coordinates; the editCellAt override then
		// moves focus into the editor.
		jButtonEdit = new JButton(IconManager.getIcon(IconEnum.RENAME_16));
		jButtonEdit.setPreferredSize(new Dimension(25, 25));
		jButtonEdit.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				toolTipTable.editCellAt(toolTipTable.getSelectedRow(), 1);
			}
		});

		jButtonSave = new JButton("Save");
		jButtonSave.setIcon(IconManager.getIcon(IconEnum.SAVE_16));
		// The order matters: pending edits must reach RiskApi before saveToolTips writes them out.
		jButtonSave.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				updateToolTips();
				RiskApi.getInstance().saveToolTips();
				setVisible(false);
			}
		});
		// Save is enabled only when RiskApi reports a custom file; otherwise Save As is the only
		// way to write.
		jButtonSave.setEnabled(RiskApi.getInstance().isCustomToolTipFile());

		jButtonSaveAs = new JButton("Save As");
		jButtonSaveAs.setIcon(IconManager.getIcon(IconEnum.SAVE_AS_16));
		jButtonSaveAs.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				String sInputFile;
				String sDefaultName = "";
				boolean isValidFile = false;

				// Keeps asking until checkFileName returns no error. An empty name or a cancelled
				// prompt (null) leaves without saving. On an error message, OK asks again and
				// Cancel aborts.
				do {
					sInputFile = JOptionPane.showInputDialog(null, "Enter File Name:", "Save Tool Tip File",
							JOptionPane.QUESTION_MESSAGE);

					if (StringUtilities.isNullOrEmpty(sInputFile)) {
						return;
					}

					sDefaultName = sInputFile;
					final String errorString = RiskApi.getInstance().checkFileName(sDefaultName);
					isValidFile = true;
					if (!StringUtilities.isNullOrEmpty(errorString)) {
						final int response = JOptionPane.showConfirmDialog(RiskPak.appInst, errorString,
								"ERROR: Invalid Characters", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
						if (response == JOptionPane.CANCEL_OPTION) {
							return;
						}
						isValidFile = false;
					}
				}
				while (!isValidFile);

				updateToolTips();
				// Adds ".txt" unless it is already there: "mytips" becomes "mytips.txt", while
				// "mytips.txt" is unchanged.
				RiskApi.getInstance().saveToolTips(sInputFile.endsWith(".txt") ? sInputFile : (sInputFile + ".txt"));
				setTitle("Tool Tip Editor (" + RiskApi.getInstance().getLoadedToolTipFileName() + ")");
				setVisible(false);
			}
		});

		final JButton jButtonExit = new JButton("Cancel");
		jButtonExit.setPreferredSize(new Dimension(70, 25));
		jButtonExit.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				setVisible(false);
			}
		});

		// Layout from left to right: Edit button, a hint label, a filler with weight 100 that
		// takes most of the spare width, then Save As, Save and Cancel.
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0, 0, 0, 5);
		panel.add(jButtonEdit);

		c.gridx = 2;
		c.weightx = 10.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel("     Search/Find: Ctrl + F"), c);

		c.gridx = 3;
		c.weightx = 100.0;
		panel.add(new JLabel(""), c);

		c.gridx = 4;
		c.weightx = 1.0;
		c.insets = new Insets(0, 0, 0, 5);
		panel.add(jButtonSaveAs, c);

		c.gridx = 5;
		panel.add(jButtonSave, c);

		c.gridx = 6;
		panel.add(jButtonExit, c);

		return panel;
	}

	/**
	 * Update the tool tips for the different widgets that were changed by the user.
	 */
	private void updateToolTips() {
		/** Update the Tool Tip for widgets that have changed. **/
		for (final Map.Entry<EnumToolTip, String> entry : mapChanges.entrySet()) {
			// Applies each recorded edit to RiskApi.
			RiskApi.getInstance().setToolTip(entry.getKey(), entry.getValue());
		}
		// Clearing the map keeps a later save from applying the same edits again.
		mapChanges.clear();
	}

	/**
	 * Show the dialog.
	 */
	public void showDialog() {
		// Builds the GUI before positioning the dialog. Because the dialog is modal, setVisible
		// blocks until it is hidden.
		initializeGUI();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/**
	 * Refresh the static instance of the manager.
	 */
	public static void refresh() {
		// Does nothing if no editor has been constructed yet.
		if (staticManager == null) {
			return;
		}
		// Replacing the model shows texts freshly read from RiskApi, but mapChanges keeps any
		// pending edits.
		staticManager.tableModel = staticManager.populateTable();
		staticManager.toolTipTable.setModel(staticManager.tableModel);
		// setModel recreates the table columns, so the identifier column must be made read-only
		// again.
		staticManager.toolTipTable.getColumnExt(0).setEditable(false);
		staticManager.repaint();
	}

	/**
	 * Update the text for each Tool Tip.
	 */
	public void refreshToolTips() {
		// Reset the screen to pick up the tool tips. (Ensure that the current
		// screen is updated appropriately.)
		RiskPak.parseSelectedGUI();

		// Parses the selected GUI first, then empties both view collections before refreshing the
		// selection path.
		RiskPak.getConfigurationViews().clear();
		RiskPak.getGroupViews().clear();
		RiskPak.refreshSelectionPath();
	}

	/**
	 * Custom Table Model so that the rows can be updated by the Editor.
	 */
	private class CustomTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		@Override
		public void setValueAt(final Object value, final int row, final int column) {
			// Stores the value first, then records it under the EnumToolTip in column 0 of the
			// same row. A value that is not a String would fail the cast.
			super.setValueAt(value, row, column);

			mapChanges.put((EnumToolTip) getValueAt(row, 0), (String) value);
		}
	}
}
