/*
 * Extends the element wizard for index shocks, which run in one of two modes chosen by the
 * template's grid-point-level flag. In plain mode the inherited multi-select chooser is used and
 * preview is enabled. In grid-point mode a single-index combo and a grid-point modification table
 * replace the chooser, and preview is disabled. Changing the index or modification type rebuilds
 * the table through refreshGridPointPanel, and bGridPointLevel decides which branch parseElement,
 * verifyCfgs and allowPickListChange take. initMiddleComponent adds a grid-point settings group
 * only when the template has grid-point settings.
 */
package com.fennerix.risk.common.ui.dialogs.shocks.creator;

import com.fennerix.openrisk.simulation.EnumModificationIndex;
import com.fennerix.openrisk.utility.EnumBase;
import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.common.ui.dialogs.shocks.GridPointSettings;
import com.fennerix.risk.common.ui.dialogs.shocks.ShockPreviewWizard;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.complex.GridPointModifications;
import com.fennerix.risk.common.ui.misc.GrayTitledBorder;
import com.fennerix.risk.common.ui.misc.PaintedTitledBorder;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.SavedConfiguration;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.JXTaskPaneContainer;

public class IndexShockCreator extends ElementShockCreator {
	private static final long serialVersionUID = 1L;
	private JPanel gridPointPanel;
	/**
	 * Cached mode flag; it is recomputed when the element panel is built and flipped in refreshGUI
	 * when the template's flag no longer matches.
	 */
	private boolean bGridPointLevel = this.isGridPointLevel();
	/**
	 * Rebuilt on every grid-point panel refresh and read only in grid-point mode.
	 */
	private GridPointModifications gptMods;

	public static SavedConfiguration showDialog(Component owner, ElementType elementType, SavedConfiguration configuration) {
		// elementType is ignored, so a call through the element-style signature still opens the
		// index wizard.
		return showDialog(owner, configuration);
	}

	public static SavedConfiguration showDialog(Component owner, SavedConfiguration configuration) {
		Frame parent = JOptionPane.getFrameForComponent(owner);
		app = new IndexShockCreator(parent, "Index Shock Wizard", configuration);
		app.setLocationRelativeTo(parent);
		app.pack();
		app.setVisible(app.isValidTemplate());

		return IndexShockCreator.configuration;
	}

	public IndexShockCreator(Frame parent, String title, SavedConfiguration config) {
		super(parent, title, config, ElementType.INDEX);
	}

	@Override
	protected ActionListener createPreviewActionListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The form is parsed as a draft and checked without saving; the preview opens only
				// when that check passes.
				parseGUI(true);
				if (verifyCfgs(false)) {
					ShockPreviewWizard.showDialog(app, "Shock Preview", configuration, elementType);
				}

			}
		};
	}

	@Override
	protected JPanel getElementPanel() {
		// Index modification types replace the inherited switch, with the first type as the
		// default and INDEXES as the field type.
		modTypeList = new BaseShockCreator.VetoableComboBox(getStringArray(EnumModificationIndex.values()));

		return getElementPanel(EnumModificationIndex.retrieve(0).getName(), ConfigurationFieldType.INDEXES);
	}

	@Override
	protected JPanel getElementPanel(String defaultModType, ConfigurationFieldType fieldType) {
		bGridPointLevel = this.isGridPointLevel();

		if (!bGridPointLevel) {
			jButtonPreview.setEnabled(true);
			return super.getElementPanel(defaultModType, fieldType);
		} else {
			// initElements still runs here to select the stored modification type and to load
			// elementList and the stored selection used below.
			initElements(defaultModType, fieldType);
			jButtonPreview.setEnabled(false);

			elementComboBox = new VetoableComboBox(elementList.toArray());
			elementComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent ie) {
					if (ie.getStateChange() == ItemEvent.SELECTED) {
						refreshGridPointPanel();
					}
				}
			});

			// If the combo already shows the stored element, setSelectedItem would fire no
			// SELECTED event, so the table is refreshed directly. Otherwise the selection change
			// fires the listener, which does the refresh.
			if (!selectedElementsList.isEmpty()) {
				// Only the first selected element is used
				String selectedElement = selectedElementsList.get(0);
				if (elementComboBox.getSelectedItem().equals(selectedElement)) {
					refreshGridPointPanel();
				} else {
					elementComboBox.setSelectedItem(selectedElement);
				}
			} else {
				refreshGridPointPanel();
			}

			// This listener is added after initElements has set the stored modification type, so
			// that initial selection does not trigger an extra rebuild.
			modTypeList.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent ie) {
					if (ie.getStateChange() == ItemEvent.SELECTED) {
						refreshGridPointPanel();
					}
				}
			});

			JPanel elementPanel = new JPanel(new GridBagLayout());
			elementPanel.setBorder(new TitledBorder(elementType.value() + " Properties"));
			GridBagConstraints gridC = new GridBagConstraints();
			gridC.gridx = 0;
			gridC.gridy = 0;
			gridC.fill = GridBagConstraints.HORIZONTAL;
			gridC.gridwidth = 1;
			gridC.weightx = 0;
			gridC.weighty = 0;
			elementPanel.add(new JLabel(elementType.value() + ": "), gridC);

			gridC.gridx = 1;
			gridC.weightx = 1;
			elementPanel.add(elementComboBox, gridC);

			gridC.fill = GridBagConstraints.NONE;

			gridC.gridx = 0;
			gridC.gridy = 1;
			gridC.gridwidth = 1;
			gridC.weightx = 0;
			gridC.weighty = 0;
			elementPanel.add(new JLabel(elementType.value() + " Modification: "), gridC);

			gridC.fill = GridBagConstraints.HORIZONTAL;
			gridC.gridx = 1;
			gridC.weightx = 1;
			elementPanel.add(modTypeList, gridC);

			return elementPanel;
		}

	}

	@Override
	public void initMiddleComponent(boolean bPlain) {
		// Without grid-point settings the middle area is an empty panel and displayFldList is
		// cleared, so verifyCfgs checks no leftover fields.
		if (!hasGridPointSettings()) {
			this.middleComponent = new JPanel();
			displayFldList.clear();

			return;
		}

		JPanel basePanel = new JPanel(new GridBagLayout());
		JPanel jp = new JPanel(new GridBagLayout());
		DisplayGroup dispGrp = new DisplayGroup("Grid Point Settings");
		GridPointSettings gridPointSettings = new GridPointSettings(dispGrp, template);
		gridPointSettings.addGUI();
		// Stored settings are loaded only when the configuration's parent name equals this
		// template's name.
		if (configuration != null && configuration.getConfiguration().getParentName().equals(template.getName())) {
			gridPointSettings.setValue(ConfigurationApi.getInstance().getField(configuration.getConfiguration(), gridPointSettings.getType(), gridPointSettings.getName()));
		}
		displayFldList.clear();
		displayFldList.add(gridPointSettings);

		// The dialog is repacked whenever the settings group resizes, so the dialog follows the
		// group's size.
		dispGrp.getGUIPanel().addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				app.pack();
			}
		});

		GridBagConstraints gridC = new GridBagConstraints();
		gridC.gridwidth = GridBagConstraints.REMAINDER;
		gridC.fill = GridBagConstraints.HORIZONTAL;
		gridC.anchor = GridBagConstraints.NORTHWEST;
		gridC.weightx = 1.0;
		gridC.weighty = 1.0;
		JPanel disGrpguiPane = dispGrp.getGUIPane(bPlain);

		disGrpguiPane.setBorder(new GrayTitledBorder(dispGrp.getName()));
		disGrpguiPane.setBackground(PaintedTitledBorder.classicGray);
		jp.add(disGrpguiPane, gridC);

		// add a blank line under the last panel
		JLabel labelIndexType = new JLabel(" ");
		labelIndexType.setOpaque(false);
		jp.add(labelIndexType, gridC);

		jp.setOpaque(false);

		// The filler below jp takes weighty 1, so the settings stay anchored at the top-left
		// instead of being centred vertically.
		gridC = new GridBagConstraints();
		gridC.fill = GridBagConstraints.HORIZONTAL;
		gridC.anchor = GridBagConstraints.NORTHWEST;
		gridC.gridx = 0;
		gridC.weightx = 1.0;
		basePanel.add(jp, gridC);

		gridC.weightx = 0.0;
		gridC.weighty = 1.0;

		gridC.gridx = 0;
		gridC.gridy = 1;
		gridC.fill = GridBagConstraints.BOTH;
		JPanel dummyComponent = new JPanel();
		dummyComponent.setOpaque(false);
		basePanel.add(dummyComponent, gridC);

		basePanel.setMinimumSize(new Dimension(400, 300));
		basePanel.setBackground(PaintedTitledBorder.classicGray);

		// In plain mode basePanel is used directly; otherwise basePanel and jp are made
		// transparent and placed in a JXTaskPaneContainer.
		if (bPlain) {
			this.middleComponent = basePanel;
		} else {
			basePanel.setOpaque(false);
			jp.setOpaque(false);

			this.middleComponent = new JXTaskPaneContainer();
			this.middleComponent.add(basePanel);
		}

	}

	@Override
	protected boolean allowPickListChange() {
		// Asks only in grid-point mode after the table has been edited. OK allows the change and
		// drops the edits, while Cancel blocks it.
		if (bGridPointLevel && gptMods.hasChanged()) {
			transferFocus();
			if (JOptionPane.showConfirmDialog(this, "Warning - You will lose any changes made to this Gridpoint Modification Table if you proceed!", "Warning - Changes Will be Lost", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds a fresh table for the selected index and modification type; the type is looked up
	 * with valueOf on the combo's text.
	 */
	private JPanel getGridPointPanel() {
		DisplayGroup dg = new DisplayGroup("GridPoint Settings");
		dg.getGUIPanel().setOpaque(false);
		String index = (String) elementComboBox.getSelectedItem();
		EnumModificationIndex indexModType = EnumModificationIndex.valueOf((String) modTypeList.getSelectedItem());

		ConfigurationRequirement r = new ConfigurationRequirement();
		r.setFieldName("GridPoint Modifications");
		r.setFieldType(ConfigurationFieldType.GRIDPOINT_MODIFICATIONS);

		gptMods = new GridPointModifications(r, dg, true);
		gptMods.refreshGridPoints(index, indexModType);

		// Stored values are loaded only when the stored INDEXES value equals the selected index;
		// stored "A" with "B" selected gives a fresh table. resetHasChanged keeps that load from
		// counting as an edit in allowPickListChange.
		if (configuration != null && index.equals(ConfigurationApi.getInstance().getFieldValueAsString(configuration.getConfiguration(), ConfigurationFieldType.INDEXES))) {
			gptMods.setValue(ConfigurationApi.getInstance().getField(configuration.getConfiguration(), ConfigurationFieldType.GRIDPOINT_MODIFICATIONS, ""));
			gptMods.resetHasChanged();
		}

		JPanel p = dg.getGUIPane(true);
		p.setOpaque(false);
		return p;
	}

	@Override
	protected void refreshGUI() {
		bInit = true;

		// When the template's flag no longer matches the cache, the flag is flipped and both the
		// element panel and the grid-point panel are rebuilt before the base refresh.
		if (bGridPointLevel != this.isGridPointLevel()) {
			bGridPointLevel = !bGridPointLevel;
			refreshElementsPanel();
			refreshGridPointPanel();
		}

		super.refreshGUI();

		bInit = false;
	}

	private void refreshGridPointPanel() {
		// The old panel is removed first, so repeated refreshes never stack tables in
		// topComponent.
		if (gridPointPanel != null) {
			topComponent.remove(gridPointPanel);
		}
		if (bGridPointLevel) {
			GridBagConstraints gridC = new GridBagConstraints();

			gridC.fill = GridBagConstraints.BOTH;

			gridC.gridx = 0;
			// Row 20 with weighty 10 places the table below rows with lower indices and gives it
			// most of the spare height; in plain mode no table is added.
			gridC.gridy = 20;
			gridC.gridwidth = 2;
			gridC.weightx = 1;
			gridC.weighty = 10;
			gridPointPanel = getGridPointPanel();
			topComponent.add(gridPointPanel, gridC);
		} else {
			gridPointPanel = null;
		}

		super.refresh();
	}

	@Override
	protected void parseElement(ConfigurationFieldType fieldType) {
		// Grid-point mode stores the table, then the single selected index passed through the
		// display field for the field type; plain mode uses the chooser path.
		if (bGridPointLevel) {
			ConfigurationApi.getInstance().setFieldValue(configuration.getConfiguration(), ConfigurationFieldType.GRIDPOINT_MODIFICATIONS, "", gptMods.getValue());

			ConfigurationRequirement r = new ConfigurationRequirement();
			r.setFieldType(fieldType);
			DisplayField df = disp.getDisplayField(r);
			df.setValue((String) elementComboBox.getSelectedItem());
			ConfigurationApi.getInstance().setFieldValue(configuration.getConfiguration(), fieldType, "", df.getValue());
		} else {
			super.parseElement(fieldType);
		}
	}

	@Override
	public boolean verifyCfgs(boolean bSave) {
		DisplayFieldResults displayFieldResults = new DisplayFieldResults(configuration.getConfiguration().getName());
		for (DisplayField field : displayFldList) {
			field.verifyValue(displayFieldResults, bSave);
		}

		// Grid-point mode validates the table instead of requiring a chooser selection.
		if (bGridPointLevel) {
			gptMods.verifyValue(displayFieldResults, bSave);
		} else {
			if (elementChooser.getSelectedValues().isEmpty()) {
				displayFieldResults.addError("You must select at least 1 " + elementType.name());
			}
		}

		return displayFieldResults.getResults(true);
	}
}
