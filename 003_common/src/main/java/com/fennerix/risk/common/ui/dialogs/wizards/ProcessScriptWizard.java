package com.fennerix.risk.common.ui.dialogs.wizards;

import com.fennerix.embedded.application.EnumScriptCategory;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.service.ProcessScript;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * Wizard to allow the selection of a process script
 * Loads the list of available process scripts of the given category
 * Allows filtering by name (StartsWith / Contains), case-sensitivity
 * On exit, a single ProcessScript may be retrieved using the static showDialog call on the class
 */
public class ProcessScriptWizard extends JDialog {

	// GUI Fields
	private static final long serialVersionUID = 1L;
	/**
	 * Static state carries the result out of the modal dialog, so only one wizard may be open at a
	 * time; a second showDialog call overwrites the first one's values.
	 */
	private static ProcessScript originalScript;
	private static ProcessScript selectedScript = null;
	private static EnumScriptCategory scriptCategory;
	private static ProcessScriptWizard app;
	private JTextField filterByNameField;
	private JTextField selectedScriptField;
	private JRadioButton startsWithButton;
	private JRadioButton containsButton;
	private JCheckBox caseSensitive;
	private FilterAction filterAction = new FilterAction();
	private JXTable scriptsTable;
	private DefaultTableModel scriptsTableModel;

	/**
	 * Standard call for creating the ProcessScriptWizard with no script initially selected
	 * @param parentFrame The parent Frame
	 * @param scriptCategory The type of script to select
	 * @return The selected script, null if none
	 */
	public static ProcessScript showDialog(Component parentFrame, EnumScriptCategory scriptCategory) {
		return showDialog(parentFrame, scriptCategory, null);
	}

	/**
	 * Standard call for creating the ProcessScriptWizard, an existing process script is selected if it is passed in
	 * @param parentFrame The parent Frame
	 * @param scriptCategory The type of script to select
	 * @param psOriginal The original script to set as being selected
	 * @return The selected script or the original if no new selection
	 */
	public static ProcessScript showDialog(Component parentFrame, EnumScriptCategory scriptCategory, ProcessScript psOriginal) {
		Frame frame = JOptionPane.getFrameForComponent(parentFrame);

		// Both are set before the constructor runs, because initializeFields reads selectedScript
		// to preselect a row and Cancel or close restores originalScript.
		selectedScript = psOriginal;
		originalScript = psOriginal;
		// Must be assigned before construction, since initializeFields loads the script list for
		// this category.
		ProcessScriptWizard.scriptCategory = scriptCategory;

		try {
			app = new ProcessScriptWizard(frame, "Process Script Wizard");
			app.setLocationRelativeTo(app.getParent());
			// pack runs after setLocationRelativeTo, so the position is worked out from the size
			// before packing.
			app.pack();
			// The dialog is modal, so setVisible blocks here until OK, Cancel or close hides it;
			// only then is selectedScript read.
			app.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return selectedScript;
	}

	/**
	 * CTOR
	 * @param frame The parent frame
	 * @param title The GUI title
	 */
	private ProcessScriptWizard(Frame frame, String title) {
		// The third argument makes the dialog modal, which is what lets showDialog return the
		// choice after setVisible.
		super(frame, title, true);
		setIconImage(IconManager.getIcon(IconEnum.CONFIG_EXISTING_16).getImage());

		// Fields must exist before createGUI, because the panel builders add these same component
		// instances.
		initializeFields();
		createGUI();
	}

	/**
	 * Create the GUI, setting up the logic and components of the application, line by line
	 */
	private void createGUI() {
		app = this;
		GuiUtilities.setSystemLookAndFeel();
		app.toFront();
		app.setContentPane(getJPanel());
		app.setMinimumSize(new Dimension(600, 125));
		app.setResizable(true);
		app.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		app.addWindowListener(new WindowAdapter() {
			// Closing the window counts as Cancel: the original script is restored, not the last
			// table selection.
			public void windowClosing(WindowEvent e) {
				selectedScript = originalScript;
				app.setVisible(false);
			}
		});
	}

	/**
	 * Utility method for creating the ProcessScriptWizard JPanel and adding all components
	 * @return JPanel configured with all elements of the GUI
	 */
	private JPanel getJPanel() {
		GridBagLayout gridLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		//Create the dialog and set bounds
		JPanel panel = new JPanel(gridLayout);
		panel.setBorder(BorderFactory.createEmptyBorder(5,15,5,15));

		// Add the Filter Panel at the top
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(getFilterPanel(), constraints);

		// Add the table panel
		constraints.gridy = 1;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(10,3,0,3); //Add small padding
		panel.add(getTablePanel(), constraints);

		// Add the selected field
		constraints.gridy = 2;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(getSelectedPanel(), constraints);

		// Add the button panel at the bottom
		constraints.anchor = GridBagConstraints.SOUTH;
		constraints.gridy = 3;
		constraints.insets = new Insets(10,0,0,0); //Add small padding
		panel.add(getButtonsPanel(), constraints);

		return panel;
	}

	/**
	 * Initialize fields of the dialog and component to be included in the GUI
	 */
	protected void initializeFields() {
		// Initialize Fields
		selectedScriptField = new JTextField(); // The resulting script
		selectedScriptField.setEditable(false);
		filterByNameField = new JTextField(); // The filter for the table being shown
		filterByNameField.addKeyListener(filterAction);
		startsWithButton = new JRadioButton("Starts With"); // The option for starts with in the filter
		containsButton = new JRadioButton("Contains"); // The option for contains in the filter
		ButtonGroup filterButtonGroup = new ButtonGroup();
		filterButtonGroup.add(startsWithButton);
		filterButtonGroup.add(containsButton);
		startsWithButton.setSelected(true);
		// Only Starts With gets a listener: the two buttons share a group, so picking Contains
		// deselects Starts With and still fires this ItemListener.
		startsWithButton.addItemListener(filterAction);
		caseSensitive = new JCheckBox("Case Sensitive"); // The option to set case sensitive filter
		caseSensitive.addActionListener(filterAction);

		// Populate the script table
		int row = selectedScript != null ? -1 : 0;
		scriptsTableModel = new DefaultTableModel();
		scriptsTableModel.addColumn("ID");
		scriptsTableModel.addColumn("Name");
		scriptsTableModel.addColumn("Location");
		scriptsTableModel.addColumn("Script");
		// The list is fetched once, when the dialog is built; scripts added later only show up the
		// next time the dialog opens.
		List<ProcessScript> scriptList = RiskApi.getInstance().getScriptList(scriptCategory);
		for(ProcessScript script : scriptList) {
			// Select the current script if it exists
			if(row < 0 && selectedScript.equals(script))
				row = scriptsTableModel.getRowCount();

			// Build the row
			Object[] rowTableObjects = new Object[scriptsTableModel.getColumnCount()];
			rowTableObjects[0] = script.getScriptID();
			rowTableObjects[1] = script.getScriptName();
			rowTableObjects[2] = script.getScriptLocation();
			// The hidden fourth column holds the ProcessScript itself, so a selection returns the
			// exact object without a lookup by ID.
			rowTableObjects[3] = script;
			scriptsTableModel.addRow(rowTableObjects);
		}

		// Setup the scripts table
		scriptsTable = new JXTable(scriptsTableModel);
		scriptsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		scriptsTable.setPreferredScrollableViewportSize(new Dimension(705,200));
		scriptsTable.setEditable(false);
		scriptsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scriptsTable.getTableHeader().setReorderingAllowed(false);
		// Column 3 is hidden in the view only; the model keeps it and the selection listener reads
		// it by model index 3.
		scriptsTable.getColumnExt(3).setVisible(false);
		scriptsTable.packAll();

		//Setup Listeners
		scriptsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// Process only the final event
				if (event.getValueIsAdjusting()) {
					return;
				}

				ListSelectionModel lsm = (ListSelectionModel)event.getSource();

				// When filtering hides the selected row, the selection can go empty, and that
				// clears the chosen script.
				if (lsm.isSelectionEmpty()) {
					selectedScript = null;
					selectedScriptField.setText("");
				} else {
					int selectedRow = lsm.getMinSelectionIndex();
					// The view row is converted to a model row because sorting or filtering
					// reorders the view; without it, a filtered table would return the wrong
					// script.
					selectedScript = (ProcessScript)scriptsTable.getModel().getValueAt(scriptsTable.convertRowIndexToModel(selectedRow), 3);
					selectedScriptField.setText(selectedScript.getScriptName());
				}
			}
		});

		// This is skipped when row is -1, meaning the original script was not in the list.
		if(selectedScript != null && row >= 0)
			scriptsTable.setRowSelectionInterval(row, row);
	}

	/**
	 * Get the name filter panel, appears at the top of the GUI
	 * @return JPanel with filter components for the list
	 */
	protected JPanel getFilterPanel() {
		DisplayGroup dgFilter = new DisplayGroup("Filter by Name");
		JPanel panel = dgFilter.getGUIPanel();

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.gridwidth = 4;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0,0,3,5);
		panel.add(filterByNameField, constraints);

		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(startsWithButton, constraints);

		constraints.gridx = 1;
		panel.add(containsButton, constraints);

		constraints.gridx = 2;
		constraints.weightx = 1.0;
		panel.add(new JLabel(""), constraints); // Add label for padding

		constraints.gridx = 3;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		panel.add(caseSensitive, constraints);

		// Add in the GUI pane
		JPanel guiPane = dgFilter.getGUIPane(true);
		guiPane.setOpaque(false);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0,0,0,0);

		JPanel framePanel = new JPanel(new GridBagLayout());
		framePanel.add(guiPane, constraints);

		return framePanel;
	}

    /**
     * Method for setting up the table panel, in which the table of scripts is shown
     * @return JPanel with the table of scripts
     */
    protected JPanel getTablePanel() {
    	JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        panel.add(new JScrollPane(scriptsTable), constraints);

        return panel;
    }

	/**
	 * Get the panel that shows the selected script
	 * @return JPanel with label and field for showing the selected script
	 */
	protected JPanel getSelectedPanel() {
    	JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(2,3,0,3);
        panel.add(new JLabel("Selected Script:"), constraints);

        constraints.gridx = 1;
        constraints.weightx = 10.0;
        constraints.insets = new Insets(0,0,0,0);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(selectedScriptField, constraints);

        return panel;
	}

	/**
	 * Method for setting up the buttons panel, applying the ok / cancel / clear actions
	 * @return JPanel with the buttons for applying the actions
	 */
	private JPanel getButtonsPanel() {
    	JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        JButton clearButton = new JButton("Clear");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
        		// OK keeps whatever the selection listener last stored, which may be null after
        		// Clear or an emptied selection.
        		app.setVisible(false);
            }
          });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	selectedScript = originalScript;
            	app.setVisible(false);
            }
          });
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Setting the text from code fires no key event, so the row filter is removed here
            	// directly.
            	filterByNameField.setText("");
            	scriptsTable.setRowFilter(null);
            	selectedScript = null;
            	selectedScriptField.setText("");
            	scriptsTable.clearSelection();
            }
          });
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 0.0;
        panel.add(clearButton, constraints);

        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 100.0;
        panel.add(new JLabel(""), constraints);

        constraints.gridx = 2;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        panel.add(okButton, constraints);

        constraints.gridx = 3;
        panel.add(cancelButton, constraints);

        return panel;
	}

	/**
	 * Inner class for managing the filter fields of the application
	 */
	private class FilterAction implements ActionListener, KeyListener, ItemListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			applyFilter();
		}

		@Override
		public void keyPressed(KeyEvent e) {}

		@Override
		public void keyReleased(KeyEvent e) {
			applyFilter();
		}

		@Override
		public void keyTyped(KeyEvent e) {}

		@Override
		public void itemStateChanged(ItemEvent e) {
			applyFilter();
		}

		private void applyFilter() {
			// An empty filter removes the filter completely and shows every row.
			if(filterByNameField.getText().isEmpty()) {
				scriptsTable.setRowFilter(null);
				return;
			}
			// For example, "ab" with Starts With and case insensitive gives ^(?i)\Qab\E, matched
			// against column 1 (Name) only. Contains leaves out the anchor, and regexFilter then
			// matches anywhere in the name.
			String filter = startsWithButton.isSelected() ? "^" : "";
			filter = filter + (caseSensitive.isSelected() ? "" : "(?i)");
			// The typed text is matched literally against the name column
			scriptsTable.setRowFilter(RowFilter.regexFilter(filter + Pattern.quote(filterByNameField.getText()), 1));
		}
	}
}
