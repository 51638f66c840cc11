/*
 * Shows a modal, read-only preview of one saved shock configuration: its name, plugin, element
 * list, modification type and the grid-point shock settings for whichever element is selected. The
 * static showDialog must be the entry point, because it fills the static fields (configuration,
 * element type, field type and grid-point settings) that the constructor's GUI building reads. The
 * top panel is built before the middle one since the grid-point panel reads the combo box and
 * modification field created there. Choosing another element rebuilds only the grid-point panel
 * and repacks the dialog.
 */
package com.fennerix.risk.common.ui.dialogs.shocks;

import com.fennerix.openrisk.simulation.EnumModificationIndex;
import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.complex.GridPointModifications;
import com.fennerix.risk.common.util.GridPointShockSetting;
import com.fennerix.risk.common.util.GridPointShockSettings;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockConfiguration;

import java.awt.Color;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ShockPreviewWizard extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Points at the most recently created dialog; listeners and refreshGridPointPanel use it to
	 * hide or repack the window.
	 */
	private static ShockPreviewWizard app;
	/**
	 * Set by showDialog before each dialog is built; every panel reads name, plugin and field
	 * values from it.
	 */
	private static ShockConfiguration cfg = null;
	private static ElementType elementType;
	/**
	 * Chosen from elementType in showDialog; it names the configuration field that holds the
	 * comma-separated element list for the combo box.
	 */
	private static ConfigurationFieldType elementFieldType;
	/**
	 * Grid-point settings fetched once per showDialog call and looked up by element name whenever
	 * the grid-point panel is rebuilt.
	 */
	private static GridPointShockSettings gptShockSettings;

	protected JComboBox elementComboBox;
	protected JTextField modTypeField;
	protected JPanel middlePanel;
	protected JPanel gridPointPanel;

	/**
	 * Initialise and display the uiApp
	 */
	public static void showDialog(Component dialogParent, String title, SavedConfiguration savedConf, ElementType type) {

		// Resolves the owning Frame of any component so the modal dialog can be parented to it.
		Frame parent = JOptionPane.getFrameForComponent(dialogParent);
		cfg = (ShockConfiguration) savedConf.getConfiguration();

		// Get Element Type
		elementType = type;

		// Only INDEX, VOLATILITY and CORRELATION map to an element-list field; any other type
		// leaves elementFieldType unchanged.
		switch (elementType) {
		case INDEX:
			elementFieldType = ConfigurationFieldType.INDEXES;
			break;
		case VOLATILITY:
			elementFieldType = ConfigurationFieldType.VOLATILITIES;
			break;
		case CORRELATION:
			elementFieldType = ConfigurationFieldType.CORRELATIONS;
			break;
		default:
			break;
		}

		// Must run before the constructor, because the first grid-point panel is built during
		// construction and reads these settings.
		gptShockSettings = RiskApi.getInstance().getGridPointShockSettings(cfg);

		// Launch UI application
		app = new ShockPreviewWizard(parent, title);
		app.setLocationRelativeTo(app.getParent());
		// Packing sizes the dialog to its content; because the dialog is modal, setVisible(true)
		// then blocks the caller until the OK button or window close hides it.
		app.pack();
		app.setVisible(true);
	}

	/**
	 * Create the Dialog
	 */
	public ShockPreviewWizard(Frame aFrame, String aTitle) {
		// The true argument makes the dialog modal, which is what lets showDialog block until the
		// preview is dismissed.
		super(aFrame, aTitle, true);
		createGUI();
	}

	/**
	 * Create the main GUI for the dialog
	 * 
	 */
	private void createGUI() {

		// Sets the static reference here as well, so a dialog built through the constructor alone
		// can still be hidden and repacked by the listeners.
		app = this;
		GuiUtilities.setSystemLookAndFeel();

		// Configure main dialog
		app.toFront();
		app.setContentPane(getJPanel());
		app.setMinimumSize(new Dimension(450, 300));
		app.setResizable(true);
		app.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Closing the window hides the dialog, which releases the modal setVisible call in
		// showDialog.
		app.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				app.setVisible(false);
			}
		});
	}

	private JPanel getJPanel() {
		// Create the UI holding panels
		GridBagLayout gBLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel(gBLayout);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Create the Top component and add to dialog.
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		// The top row gets weighty 0 so it keeps its preferred height when the dialog grows.
		panel.add(initTopPanel(), constraints);

		// Create the Middle component and add to dialog.
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridy = 1;
		// The middle row takes the extra vertical space because the rows above and below have
		// weighty 0.
		constraints.weighty = 10;
		// Must come after initTopPanel above, since building the grid-point panel reads
		// elementComboBox and modTypeField created there.
		initMiddleComponent();
		panel.add(middlePanel, constraints);

		// Create the Bottom component and add to dialog.
		constraints.anchor = GridBagConstraints.SOUTHEAST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridy = 2;
		constraints.weighty = 0;
		panel.add(getBottomPanel(), constraints);

		return panel;
	}

	/**
	 * Create the top component of the user interface
	 */
	protected JPanel initTopPanel() {
		// Create Top Panels
		GridBagLayout gBLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel(gBLayout);

		JLabel nameLabel = new JLabel("Shock Name: ");
		// Name and plugin fields are non-editable but given a white background so they read as
		// value fields rather than disabled ones.
		JTextField nameField = new JTextField(cfg.getName());
		nameField.setEditable(false);
		nameField.setBackground(Color.WHITE);

		JLabel templateLabel = new JLabel("Shock Plugin: ");
		JTextField templateField = new JTextField(cfg.getParentName());
		templateField.setEditable(false);
		templateField.setBackground(Color.WHITE);

		int row = 0;

		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.weightx = 0;
		constraints.insets = new Insets(3, 0, 0, 0);
		panel.add(nameLabel, constraints);

		constraints.gridx = 1;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		panel.add(nameField, constraints);

		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.weightx = 0;
		constraints.insets = new Insets(3, 0, 0, 0);
		panel.add(templateLabel, constraints);

		constraints.gridx = 1;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		panel.add(templateField, constraints);

		// Dynamic elements

		constraints.gridx = 0;
		constraints.gridy = row++;
		// The element properties panel spans both label and value columns as a third row.
		constraints.gridwidth = 2;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		panel.add(initElementComponent(), constraints);

		return panel;
	}

	protected JPanel initElementComponent() {
		// The stored field value is split on commas, so "A,B,C" yields three combo entries A, B
		// and C; the first entry is selected initially and drives the first grid-point panel.
		String[] elementList = ConfigurationApi.getInstance().getFieldValueAsString(cfg, elementFieldType).split(",");
		elementComboBox = new JComboBox(elementList);
		elementComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Changing the selection fires both a DESELECTED and a SELECTED event; reacting
				// only to SELECTED rebuilds the grid-point panel once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					refreshGridPointPanel();
				}
			}
		});

		JPanel propertyPanel = new JPanel(new GridBagLayout());
		propertyPanel.setBorder(new TitledBorder(elementType.value() + " Properties"));
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		propertyPanel.add(new JLabel(elementType.value() + ": "), constraints);

		constraints.gridx = 1;
		constraints.weightx = 1;
		propertyPanel.add(elementComboBox, constraints);

		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		propertyPanel.add(new JLabel(elementType.value() + " Modification: "), constraints);

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 1;
		constraints.weightx = 1;
		// The displayed text is later passed to EnumModificationIndex.valueOf, so it must match a
		// constant name exactly or valueOf throws IllegalArgumentException.
		modTypeField = new JTextField(ConfigurationApi.getInstance().getFieldValueAsString(cfg, ConfigurationFieldType.MODIFICATION_TYPE));
		modTypeField.setEditable(false);
		modTypeField.setBackground(Color.WHITE);
		propertyPanel.add(modTypeField, constraints);

		return propertyPanel;
	}

	/**
	 * Create the middle component of the user interface and add to display.
	 */
	protected void initMiddleComponent() {

		middlePanel = new JPanel();

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 1.0;

		// Kept in a field so refreshGridPointPanel can remove this panel before adding its
		// replacement.
		gridPointPanel = getGridPointPanel();
		middlePanel.add(gridPointPanel);
	}

	private JPanel getGridPointPanel() {
		DisplayGroup gridPointGroup = new DisplayGroup("GridPoint Settings");
		gridPointGroup.getGUIPanel().setOpaque(false);
		JPanel gridPointFieldsPanel;

		String elementName = (String) elementComboBox.getSelectedItem();
		// Reads the modification type back from the read-only text field rather than from the
		// configuration.
		EnumModificationIndex selectedModType = EnumModificationIndex.valueOf(modTypeField.getText());
		ConfigurationRequirement fieldProperties = new ConfigurationRequirement();
		fieldProperties.setFieldName("GridPoint Modifications");
		fieldProperties.setFieldType(ConfigurationFieldType.GRIDPOINT_MODIFICATIONS);

		// Create field instance
		GridPointModifications field = new GridPointModifications(fieldProperties, gridPointGroup, false);
		// Loads the grid points for the selected element and modification type before any stored
		// values are applied.
		field.refreshGridPoints(elementName, selectedModType);

		List<GridPointShockSetting> gridPointShocks = gptShockSettings.getGridPointShockSettings(elementName);
		// When no settings exist for the element, the field keeps only the grid points loaded
		// above.
		if (gridPointShocks != null) {
			field.setValue(gridPointShocks.toArray(new GridPointShockSetting[] {}));
		}

		gridPointFieldsPanel = gridPointGroup.getGUIPane(true);
		gridPointFieldsPanel.setOpaque(false);
		return gridPointFieldsPanel;
	}

	private void refreshGridPointPanel() {
		// Removing the old panel first keeps a single grid-point panel in the middle panel.
		if (gridPointPanel != null) {
			middlePanel.remove(gridPointPanel);
		}

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 1.0;

		gridPointPanel = getGridPointPanel();
		middlePanel.add(gridPointPanel, c);

		// Repacking resizes the dialog to fit the new grid-point panel, whose size depends on the
		// selected element.
		app.pack();
	}

	/**
	 * Create the bottom component of the user interface and add to display.
	 */
	private JPanel getBottomPanel() {
		// Bottom Buttons panel
		GridBagLayout gBLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel(gBLayout);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// OK only hides the dialog, which ends the modal wait in showDialog; nothing is
				// saved.
				app.setVisible(false);
			}
		});

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		// An empty label with weightx 1 soaks up horizontal space so the OK button sits at the
		// right edge.
		panel.add(new JLabel(""), constraints);

		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		panel.add(okButton, constraints);

		return panel;
	}
}
