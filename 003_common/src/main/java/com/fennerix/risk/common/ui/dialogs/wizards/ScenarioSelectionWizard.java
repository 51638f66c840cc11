package com.fennerix.risk.common.ui.dialogs.wizards;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.service.ScenarioInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog on which a scenario may be selected
 * Scenarios are picked from a saved simulation
 */
public class ScenarioSelectionWizard extends JDialog {

	// GUI attributes
	private static final long serialVersionUID = 1L;
	/**
	 * The result is passed through static state, so only one of these dialogs may be open at a
	 * time.
	 */
	private static ScenarioSelectionWizard app;
	private static ScenarioInfo scenInfo;
	private JComboBox simNameField;
	private JComboBox scenNameField;

	/**
	 * Standard call for launching the scenario selection dialog
	 * @param parentFrame The parent window frame
	 * @param title The title of the dialog
	 * @param scenario The initial scenario selected, may be null for the default setting
	 * @return ScenarioInfo object for the selected item, null if cancelled
	 */
	public static ScenarioInfo showDialog(Component parentFrame, String title, ScenarioInfo scenario) {
		Frame frame = JOptionPane.getFrameForComponent(parentFrame);
		// A null scenario becomes a placeholder with -1 IDs and empty names, so getSimulationName
		// and getScenarioName below never see null.
		scenInfo = scenario == null ? new ScenarioInfo(-1, "", -1, "") : scenario;
		app = new ScenarioSelectionWizard(frame, title);
		app.setLocationRelativeTo(app.getParent());
		app.pack();
		// This blocks until the modal dialog is hidden, then returns scenInfo as set by OK,
		// Cancel, Clear or close.
		app.setVisible(true);
		return scenInfo;
	}

	/**
	 * CTOR
	 * @param frame The parent frame
	 * @param title The GUI title
	 */
	public ScenarioSelectionWizard(Frame frame, String title) {
		super(frame, title, true);

		createGUI();
	}

	/**
	 * Create the gui, setting up the logic and components of the application, line by line
	 */
	private void createGUI() {
		app = this;
		GuiUtilities.setSystemLookAndFeel();
		app.toFront();
		app.setContentPane(getJPanel());
		app.setMinimumSize(new Dimension(400, 125));
		app.setResizable(true);
		app.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		app.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window counts as Cancel and returns null. Clear is different: it
				// returns the -1 placeholder.
				scenInfo = null;
				app.setVisible(false);
			}
		});
	}

	/**
	 * Inner method for creating the JPanel and adding all components
	 * @return JPanel with all GUI elements
	 */
	private JPanel getJPanel() {
		GridBagLayout gridLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		// Build the dialog from the inside out
		JPanel panel = new JPanel(gridLayout);
		panel.setBorder(BorderFactory.createEmptyBorder(15,15,5,15));

		// The top panel, with the simulation and scenario selection
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 10.0;
		panel.add(getTopPanel(), constraints);

		// The bottom panel, with the ok / cancel buttons
		constraints.anchor = GridBagConstraints.SOUTHEAST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridy = 2;
		constraints.weightx = 100.0;
		constraints.weighty = 0.0;
		panel.add(getBottomPanel(), constraints);

		return panel;
	}

	/**
	 * The upper panel with the simulation and scenario name configuration
	 * @return The top panel
	 */
	private JPanel getTopPanel() {
		GridBagLayout gridLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel(gridLayout);

		// Configure the fields
		JLabel simNameLabel = new JLabel("Saved Simulation: ");
		simNameField = new JComboBox(RiskApi.getInstance().getSimulationNames().toArray());
		// If the saved name is not among the choices, the combo keeps its first item, and the
		// scenario list below is built for that item.
		simNameField.setSelectedItem(scenInfo.getSimulationName());
		JLabel scenNameLabel = new JLabel("Scenario: ");
		scenNameField = new JComboBox(RiskApi.getInstance().getScenarioNames((String)simNameField.getSelectedItem()).toArray());
		scenNameField.setSelectedItem(scenInfo.getScenarioName());

		// Setup the logic to set the scenario when the simulation name changes
		simNameField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The scenario list is always rebuilt for the selected simulation. Choosing the
				// original simulation again also reselects the scenario passed in.
				scenNameField.setModel(new DefaultComboBoxModel(RiskApi.getInstance().getScenarioNames((String)simNameField.getSelectedItem()).toArray()));
				if(scenInfo.getSimulationName().equals(simNameField.getSelectedItem())) {
					scenNameField.setSelectedItem(scenInfo.getScenarioName());
				}
			}
		});

		// Place in the GUI panel
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		panel.add(simNameLabel, constraints);
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(simNameField, constraints);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 0.0;
		panel.add(scenNameLabel, constraints);
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(scenNameField, constraints);

		return panel;
	}

	/**
	 * The lower panel with the 'ok / cancel / clear' buttons
	 * @return The bottom panel
	 */
	private JPanel getBottomPanel() {
		GridBagLayout gridLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		// Create the panel components + logic
		JPanel panel = new JPanel(gridLayout);
		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		JButton clearButton = new JButton("Clear");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An empty or missing scenario name is refused and the dialog stays open.
				if(scenNameField.getSelectedItem() == null || ((String)scenNameField.getSelectedItem()).isEmpty()) {
					JOptionPane.showMessageDialog(
                            app,
                            "Invalid Scenario - Please Pick a Simulation/Scenario Pair",
                            "Invalid Scenario",
                            JOptionPane.ERROR_MESSAGE);
					scenNameField.setBackground(Color.YELLOW);
					return;
				}
            	// The returned ScenarioInfo is looked up again by name instead of being built
            	// here, so the IDs come from RiskApi.
            	scenInfo = RiskApi.getInstance().getScenarioInfo((String)simNameField.getSelectedItem(), (String)scenNameField.getSelectedItem());
        		app.setVisible(false);
            }
          });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	scenInfo = null; // Reset to null
            	app.setVisible(false);
            }
          });
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Clear hands back the same empty placeholder that showDialog uses for a null
            	// input, which is not the same as Cancel returning null.
            	scenInfo = new ScenarioInfo(-1, "", -1, "");
            	app.setVisible(false);
            }
          });

        // Layout the components with the panel
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        panel.add(clearButton, constraints);

        constraints.gridx = 1;
        constraints.weightx = 100.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel(" "), constraints); // Add label for padding

        constraints.gridx = 2;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        panel.add(okButton, constraints);

        constraints.gridx = 3;
        panel.add(cancelButton, constraints);

        return panel;
	}
}
