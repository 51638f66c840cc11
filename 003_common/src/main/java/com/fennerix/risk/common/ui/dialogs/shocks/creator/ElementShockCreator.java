/*
 * Builds the wizard dialog for shocks on volatility or correlation elements, on top of
 * BaseShockCreator. getElementPanel uses elementType to pick the modification-type list and the
 * field type. initElements then loads the picklist and any stored selection into a chooser, and
 * the panel is laid out around it. parseGUI writes the chosen modification type and the chooser's
 * elements back into configuration, and verifyCfgs rejects a shock with no element selected. The
 * static showDialog builds the dialog into the shared app field, makes it visible only when
 * isValidTemplate holds, and returns the static configuration.
 */
package com.fennerix.risk.common.ui.dialogs.shocks.creator;

import com.fennerix.openrisk.simulation.EnumModificationCorrelation;
import com.fennerix.openrisk.simulation.EnumModificationVolatility;
import com.fennerix.openrisk.utility.EnumBase;
import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.dialogs.chooser.JChooser;
import com.fennerix.risk.common.ui.dialogs.chooser.RefNameChooser;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.SavedConfiguration;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ElementShockCreator extends BaseShockCreator {
	private static final long serialVersionUID = 1L;
	protected JChooser elementChooser;
	protected JComboBox elementComboBox;
	protected JComboBox modTypeList;
	protected List<String> elementList;
	protected List<String> selectedElementsList;

	public static SavedConfiguration showDialog(Component owner, ElementType elementType, SavedConfiguration configuration) {
		Frame parent = JOptionPane.getFrameForComponent(owner);
		app = new ElementShockCreator(parent, (elementType.value() + " Shock Wizard"), configuration, elementType);
		app.setLocationRelativeTo(parent);
		app.pack();
		app.setVisible(app.isValidTemplate());

		return ElementShockCreator.configuration;
	}

	public ElementShockCreator(Frame parent, String title, SavedConfiguration config, ElementType elementType) {
		super(parent, title, config, elementType, EnumExpandMethod.FAVOR_TOP);
	}

	@Override
	protected ActionListener createPreviewActionListener() {
		// Element shocks get no preview listener here; IndexShockCreator supplies one.
		return null;
	}

	/**
	 * Maps each enum value to its name in values() order, so combo index 0 matches the retrieve(0)
	 * name used as the default.
	 */
	protected String[] getStringArray(EnumBase[] values) {
		String[] s = new String[values.length];
		int i = 0;
		for (EnumBase e : values) {
			s[i++] = e.getName();
		}
		return s;
	}

	/**
	 * True only when a template is present and its grid-point-level flag is both set and true; an
	 * unset flag counts as false.
	 */
	protected boolean isGridPointLevel() {
		if (template != null && template.isSetGridpointLevel() && template.isGridpointLevel()) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean hasGridPointSettings() {
		if (template != null && template.isSetGridpointSettings() && template.isGridpointSettings()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Must run before the panel is laid out, because it sets modTypeList's selection and creates
	 * elementChooser. With a stored configuration the stored modification type is selected;
	 * otherwise defaultModType is selected.
	 */
	protected void initElements(String defaultModType, ConfigurationFieldType fieldType) {
		if (configuration != null) {
			modTypeList.setSelectedItem(ConfigurationApi.getInstance().getFieldValueAsString(configuration.getConfiguration(), ConfigurationFieldType.MODIFICATION_TYPE));
		} else {
			modTypeList.setSelectedItem(defaultModType);
		}

		// The whole picklist for the field type is fetched with an empty second argument. The
		// selected elements come from the stored comma-separated value, so "A,B" gives selections
		// A and B.
		elementList = RiskApi.getInstance().getFieldValues(fieldType, "");
		selectedElementsList = new ArrayList<String>();

		if (configuration != null) {
			String elements = ConfigurationApi.getInstance().getFieldValueAsString(configuration.getConfiguration(), fieldType);
			for (String e : elements.split(",")) {
				selectedElementsList.add(e);
			}
		}
		
		elementChooser = new RefNameChooser(null, "", elementList, selectedElementsList);
	}

	@Override
	protected JPanel getElementPanel() {

		String defaultModType = "";
		ConfigurationFieldType fieldType = null;

		// Only volatility and correlation are mapped here; index shocks are built by
		// IndexShockCreator's override of this method.
		switch (elementType) {
			case VOLATILITY :
				modTypeList = new BaseShockCreator.VetoableComboBox(getStringArray(EnumModificationVolatility.values()));
				defaultModType = EnumModificationVolatility.retrieve(0).getName();
				fieldType = ConfigurationFieldType.VOLATILITIES;
				break;
			case CORRELATION :
				modTypeList = new BaseShockCreator.VetoableComboBox(getStringArray(EnumModificationCorrelation.values()));
				defaultModType = EnumModificationCorrelation.retrieve(0).getName();
				fieldType = ConfigurationFieldType.CORRELATIONS;
				break;
			default :
				break;
		}

		return getElementPanel(defaultModType, fieldType);

	}

	protected JPanel getElementPanel(String defaultModType, ConfigurationFieldType fieldType) {
		initElements(defaultModType, fieldType);

		JPanel elementPanel = new JPanel(new GridBagLayout());
		elementPanel.setBorder(new TitledBorder(elementType.value() + " Properties"));
		GridBagConstraints gridC = new GridBagConstraints();

		gridC.gridx = 0;
		gridC.gridy = 0;
		// The chooser row spans both columns and has weighty 10, so extra vertical space goes to
		// it while the label and combo row below keeps weighty 0.
		gridC.fill = GridBagConstraints.BOTH;
		gridC.gridwidth = 2;
		gridC.weightx = 1;
		gridC.weighty = 10;
		JPanel cPanel = elementChooser.getChooserPanel();
		cPanel.setPreferredSize(new Dimension(550, 225));
		cPanel.setMinimumSize(new Dimension(550, 225));
		elementPanel.add(cPanel, gridC);

		gridC.fill = GridBagConstraints.NONE;
		gridC.weighty = 0;

		gridC.gridx = 0;
		gridC.gridy++;
		gridC.gridwidth = 1;
		gridC.weightx = 0;
		elementPanel.add(new JLabel(elementType.value() + " Modification: "), gridC);

		gridC.gridx = 1;
		gridC.fill = GridBagConstraints.HORIZONTAL;
		gridC.weightx = 1;
		elementPanel.add(modTypeList, gridC);
		return elementPanel;
	}

	@Override
	protected void refreshGUI() {
		// bInit stays true through both the element-panel rebuild and the base refresh, and is
		// cleared only after both finish.
		bInit = true;
		refreshElementsPanel();
		super.refreshGUI();
		bInit = false;
	}

	@Override
	public void parseGUI(boolean draft) {
		super.parseGUI(draft);

		List<ConfigurationValueItem> cviList = new ArrayList<ConfigurationValueItem>();
		// The modification type is stored as one value item with an empty name under
		// MODIFICATION_TYPE.
		cviList.add(new ConfigurationValueItem("", (String) modTypeList.getSelectedItem()));

		List<ConfigurationFieldValue> cfvList = new ArrayList<ConfigurationFieldValue>();
		cfvList.add(new ConfigurationFieldValue(cviList, ""));
		ConfigurationApi.getInstance().setFieldValue(configuration.getConfiguration(), ConfigurationFieldType.MODIFICATION_TYPE, "", cfvList);

		ConfigurationFieldType fieldType = null;
		// Unlike getElementPanel, this switch also maps INDEX, so IndexShockCreator reuses
		// parseGUI unchanged.
		switch (elementType) {
			case VOLATILITY :
				fieldType = ConfigurationFieldType.VOLATILITIES;
				break;
			case CORRELATION :
				fieldType = ConfigurationFieldType.CORRELATIONS;
				break;
			case INDEX :
				fieldType = ConfigurationFieldType.INDEXES;
				break;
			default :
				break;
		}
		parseElement(fieldType);
	}

	protected void parseElement(ConfigurationFieldType fieldType) {
		ConfigurationRequirement r = new ConfigurationRequirement();
		r.setFieldType(fieldType);
		// The chooser's joined selection is passed through the display field that disp returns for
		// this field type, and that field's value is what gets stored.
		DisplayField df = disp.getDisplayField(r);
		df.setValue(elementChooser.getSelectedValuesAsString());
		ConfigurationApi.getInstance().setFieldValue(configuration.getConfiguration(), fieldType, "", df.getValue());
	}

	@Override
	public boolean verifyCfgs(boolean bSave) {
		DisplayFieldResults displayFieldResults = new DisplayFieldResults(configuration.getConfiguration().getName());
		for (DisplayField field : displayFldList) {
			field.verifyValue(displayFieldResults, bSave);
		}
		// Errors from every display field are gathered first; an empty chooser adds one more, e.g.
		// "You must select at least 1 VOLATILITY".
		if (elementChooser.getSelectedValues().isEmpty()) {
			displayFieldResults.addError("You must select at least 1 " + elementType.name());
		}
		return displayFieldResults.getResults(true);
	}

	@Override
	protected boolean allowPickListChange() {
		// Picklist changes are never blocked here; IndexShockCreator asks first when a grid-point
		// table has been edited.
		return true;
	}
}
