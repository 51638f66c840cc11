/*
 * Provides a configuration field for editing a volatility calibration as a chain of dependent
 * Swing combo boxes: query, then template deal, then curve, then flat and forward volatilities,
 * then a pricing model for each. Each list's action listener reloads the next list from RiskApi,
 * so one selection cascades down the whole chain. setValue parses the six stored key/value items,
 * given either as ids or as names, into a VolatilityCalibrationInfo and selects the matching
 * entries. getValue builds a new info from the current selections and writes the six items back.
 * The components exist only after addGUI runs, so init re-applies any calibration that setValue
 * stored earlier.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.openrisk.io.EnumQueryType;
import com.fennerix.openrisk.trading.EnumInsType;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.util.VolatilityCalibrationInfo;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.EnumToolTip;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VolatilityCalibrationCriteria extends DisplayField {
	
	/**
	 * Last calibration built by setValue or getValue, and the source that initFromCalibration
	 * selects from.
	 */
	private VolatilityCalibrationInfo calibration;
	/**
	 * Placeholder placed first in the query list; verifyValue reports it as no query chosen.
	 */
	private static final String FILTER_STRING = "<Select Filter Query>";

	private JLabel lblQuery;
	private JLabel lblTemplate;
	private JLabel lblCurve;
	private JLabel lblFlatVol;
	private JLabel lblForwardVol;
	private JLabel lblPricingModelFlat;
	private JLabel lblPricingModelFwd;
	
	private JComboBox queryList;
	private JComboBox templateList;
	private JComboBox volFlatList;
	private JComboBox volFwdList;
	private JComboBox modelFlatList;
	private JComboBox modelFwdList;
	private JButton viewQueryButton;
	private JButton viewDealButton;
	private JTextField curveName;	
	
	public VolatilityCalibrationCriteria(ConfigurationRequirement requirement, DisplayGroup displayGroup) {
		super(requirement, displayGroup);
	}

	/**
	 * Builds the components, then adds the whole field to the group panel in one cell spanning
	 * five columns that stretches both ways.
	 */
	public void addGUI() {
		DisplayGroup displayGroup = getGroup();
		JPanel displayGroupGUI = displayGroup.getGUIPanel();
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 5;		
		
		init();
		JPanel volCalibField = getJPanel();		
		displayGroupGUI.add(volCalibField, gbc);
		displayGroup.addOne();
	}
	
	/**
	 * Creates every label and list and wires the cascade between them. Each listener writes to
	 * lists created further down, which is fine because listeners only run after init has returned
	 * or during initFromCalibration at its end.
	 */
	private void init()
	{
		lblQuery = new JLabel("Query: ");
		lblQuery.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_QUERY));
		// The values are copied into a new ArrayList so the placeholder can be inserted at index
		// 0, which makes it the combo's first and initially selected item.
		List<String> value = new ArrayList<String>(RiskApi.getInstance().getFieldValues(ConfigurationFieldType.QUERY, getExtraInfo()));
		value.add(0, FILTER_STRING);
		queryList = new JComboBox(value.toArray());
		queryList.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_QUERY));
		queryList.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String queryName = (String)queryList.getSelectedItem();
				// Only InterestRateCap deals found by the selected query are offered as templates.
				String [] deals = RiskApi.getInstance().getDealNumList(queryName, EnumInsType.InterestRateCap);
				if (deals.length > 0){	
					DefaultComboBoxModel model = new DefaultComboBoxModel(deals);
					templateList.setModel(model);
					// The template list takes the query list's enabled state, so a field disabled
					// through setEnabled stays disabled while the cascade runs.
					templateList.setEnabled(queryList.isEnabled());
					// Selecting index 0 fires the template listener, which then fills in the curve
					// and volatility lists.
					templateList.setSelectedIndex(0);
				}
				else {
					// Emptying the list clears its selection, and the template listener's null
					// branch then clears the curve and the volatility lists.
					templateList.removeAllItems();
					templateList.setEnabled(false);
				}
			}
			
		});
		
		viewQueryButton = new JButton("View");
		viewQueryButton.setOpaque(false);
		viewQueryButton.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_QUERY));
		viewQueryButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				RiskApi.getInstance().launchQueryViewer((String) queryList.getSelectedItem(), null, EnumQueryType.Transaction);
			}
			
		});
		
		lblTemplate = new JLabel("Template: ");
		lblTemplate.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_TEMPLATE));
		templateList = new JComboBox();
		templateList.setEnabled(false);
		templateList.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_TEMPLATE));
		templateList.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null item means the template list was emptied, so every list below it is reset
				// and disabled.
				Object item = templateList.getSelectedItem();
				if (item == null){
					curveName.setText("");
					viewDealButton.setEnabled(false);
					volFlatList.removeAllItems();
					volFlatList.setEnabled(false);
					volFwdList.removeAllItems();
					volFwdList.setEnabled(false);
				}
				else {
					viewDealButton.setEnabled(templateList.isEnabled());
					String template = (String) item;
					// Template entries have the form "<id> / <text>", so "12345 / Cap" gives the
					// deal number 12345.
					String dealNum = template.split(" / ")[0];
					Integer templateID = Integer.parseInt(dealNum);
					String curve = RiskApi.getInstance().getCurveFromTemplate(templateID);
					curveName.setText(curve);
					curveName.setEnabled(templateList.isEnabled());
					String [] volList = RiskApi.getInstance().getVolatilitiesForCurve(curve);
					// The flat and forward lists each get their own model, because two combos that
					// share one model also share the selected item.
					DefaultComboBoxModel model1 = new DefaultComboBoxModel(volList);
					volFlatList.setModel(model1);
					DefaultComboBoxModel model2 = new DefaultComboBoxModel(volList);
					volFwdList.setModel(model2);
					volFlatList.setEnabled(templateList.isEnabled());
					volFwdList.setEnabled(templateList.isEnabled());
					// setSelectedIndex(0) on an empty list throws an exception, so the guard is
					// needed. Each selection fires that list's listener, which loads its pricing
					// models.
					if (volList.length > 0){
						volFlatList.setSelectedIndex(0);
						volFwdList.setSelectedIndex(0);
					}
				}
			}
		});
		
		viewDealButton = new JButton("View");
		viewDealButton.setEnabled(false);
		viewDealButton.setOpaque(false);
		viewDealButton.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_TEMPLATE));
		viewDealButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				RiskApi.getInstance().launchTransactionViewer(getTemplateID());
			}
			
		});
		
		lblCurve = new JLabel("Curve: ");
		lblCurve.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_CURVE));
		curveName = new JTextField("");
		curveName.setEditable(false);
		curveName.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_CURVE));
		// Gives the read-only curve box the same preferred size as the query combo, so the columns
		// in the top panel line up.
		curveName.setPreferredSize(queryList.getPreferredSize());
		
		lblFlatVol = new JLabel("Flat Vol: ");
		lblFlatVol.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_FLAT_VOL));
		volFlatList = new JComboBox();
		volFlatList.setEnabled(false);
		volFlatList.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_FLAT_VOL));
		volFlatList.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Object item = volFlatList.getSelectedItem();
				// Mirrors the template listener: with no volatility selected, the flat
				// pricing-model list is emptied and disabled.
				if (item == null){
					modelFlatList.removeAllItems();
					modelFlatList.setEnabled(false);
				}
				else {
					String volName = (String) item;
					String [] models = RiskApi.getInstance().getPricingModelsForVol(volName);
					DefaultComboBoxModel model = new DefaultComboBoxModel(models);
					modelFlatList.setModel(model);
					// The model list follows the volatility list's enabled state, for the same
					// reason as the template list.
					modelFlatList.setEnabled(volFlatList.isEnabled());
				}	
			}
		});
			
		
		lblForwardVol = new JLabel("Forward Vol: ");
		lblForwardVol.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_FORWARD_VOL));
		volFwdList = new JComboBox();
		volFwdList.setEnabled(false);
		volFwdList.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_FORWARD_VOL));
		volFwdList.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Same cascade as the flat volatility list, feeding the forward pricing-model list
				// instead.
				Object item = volFwdList.getSelectedItem();
				if (item == null){
					modelFwdList.removeAllItems();
					modelFwdList.setEnabled(false);
				}
				else {
					String volName = (String) item;
					String [] models = RiskApi.getInstance().getPricingModelsForVol(volName);
					DefaultComboBoxModel model = new DefaultComboBoxModel(models);
					modelFwdList.setModel(model);
					modelFwdList.setEnabled(volFwdList.isEnabled());
				}	
			}
		});
			
		
		lblPricingModelFlat = new JLabel("Pricing Model: ");
		lblPricingModelFlat.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_PRICING_MODEL));
		modelFlatList = new JComboBox();
		modelFlatList.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_PRICING_MODEL));
		modelFlatList.setEnabled(false);
		
		lblPricingModelFwd = new JLabel("Pricing Model: ");
		lblPricingModelFwd.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_PRICING_MODEL));
		modelFwdList = new JComboBox();
		modelFwdList.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_VOL_CALIB_PRICING_MODEL));
		modelFwdList.setEnabled(false);
		
		// A calibration stored by setValue before the components existed is applied now that they
		// do.
		if (calibration != null && !calibration.isNull()){
			initFromCalibration();
		}
	}
	
	
	/**
	 * Stacks the top panel (query, template, curve) over the bottom panel (volatilities and
	 * models). Only the bottom panel has vertical weight, so it takes any extra height.
	 */
	private JPanel getJPanel(){
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel volPanel = new JPanel(layout);
		volPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		volPanel.setOpaque(false);
		
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 100;
		gbc.weighty = 0.0;
		gbc.insets = new java.awt.Insets(0, 0, 5, 0);
		volPanel.add(getTopPanel(), gbc);

		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridy = 1;
		gbc.weighty = 100;
		volPanel.add(getBottomPanel(), gbc);
		return volPanel;
	}
	
	
	/**
	 * Lays out three rows of label, stretchable control and optional View button. Only column 1
	 * has horizontal weight, so it absorbs extra width.
	 */
	protected JPanel getTopPanel() 
	{
		JPanel topPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		topPanel.setOpaque(false);
		
		int y = 0;
		
		// Query Row
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		topPanel.add(lblQuery, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		topPanel.add(queryList, gbc);
		gbc.gridx = 2;
		gbc.weightx = 0;
		topPanel.add(viewQueryButton, gbc);
		
		// Template Row
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.weightx = 0;
		topPanel.add(lblTemplate, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		topPanel.add(templateList, gbc);
		gbc.gridx = 2;
		gbc.weightx = 0;
		topPanel.add(viewDealButton, gbc);
		
		// Curve Row
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.weightx = 0;
		topPanel.add(lblCurve, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		topPanel.add(curveName, gbc);
		
		return topPanel;
	}
	
	/**
	 * Lays out two rows, each pairing a volatility list with its pricing-model list. The insets
	 * switch between the two halves of each row, leaving a gap before the model label.
	 */
	protected JPanel getBottomPanel() 
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setOpaque(false);
		
		int y = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0;
		gbc.insets = new Insets(5, 0, 0, 5);
		
		// Flat Vol Row
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.weightx = 0;
		panel.add(lblFlatVol, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		panel.add(volFlatList, gbc);
		gbc.gridx = 2;
		gbc.weightx = 0;
		gbc.insets = new Insets(5, 5, 0, 0);
		panel.add(lblPricingModelFlat, gbc);
		gbc.gridx = 3;
		gbc.weightx = 1.0;
		panel.add(modelFlatList, gbc);
		
		// Forward Vol Row
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.weightx = 0;
		gbc.insets = new Insets(5, 0, 0, 5);
		panel.add(lblForwardVol, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		panel.add(volFwdList, gbc);
		gbc.gridx = 2;
		gbc.weightx = 0;
		gbc.insets = new Insets(5, 5, 0, 0);
		panel.add(lblPricingModelFwd, gbc);
		gbc.gridx = 3;
		gbc.weightx = 1.0;
		panel.add(modelFwdList, gbc);
		
		// empty label to capture extra space
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.weightx = 0;
		panel.add(new JLabel(" "), gbc);
		
		return panel;
	}


	/**
	 * Treats the stored items as numeric ids.
	 */
	public void setValue(List<ConfigurationFieldValue> value) {
		setValue(value, false);
	}
	/**
	 * Reads only the first ConfigurationFieldValue. Null or empty input, or any missing or
	 * unparsable key, returns without changing the calibration or the current selections.
	 */
	public void setValue(List<ConfigurationFieldValue> values, boolean isNames) {
		if (values == null || values.isEmpty()) {
			return;
		}
		
		ConfigurationFieldValue fieldValue = values.get(0);

		
		if(isNames)
		{
			// Empty strings and -1 mark keys not yet seen, so the check after the loop can tell
			// whether all six keys were found.
			String query = "", volFlat = "", modelFlat = "", modelFwd = "", volFwd = "";
			int templateID = -1;
			
			for (ConfigurationValueItem field : fieldValue.getConfigurationValueItems()) {
				try {
					String key = field.getKey();
					if (key.equals("Query")) {
						query = field.getValue();
					}
					else if (key.equals("Template")) {
						// The template is stored as a number even in the names form. A bad number
						// is swallowed by the catch below and leaves the -1 marker in place.
						templateID = Integer.parseInt(field.getValue());
					}
					else if (key.equals("Vol Flat")) {
						volFlat = field.getValue();
					}
					else if (key.equals("Vol Fwd")) {
						volFwd = field.getValue();
					}
					else if (key.equals("Model Flat")) {
						modelFlat = field.getValue();
					}
					else if (key.equals("Model Fwd")) {
						modelFwd = field.getValue();
					}
				}
				catch (Exception ex){
					// ignore
				}
			}
			if (query.isEmpty() || templateID == -1 || volFlat.isEmpty() || volFwd.isEmpty() || modelFlat.isEmpty() || modelFwd.isEmpty()){
				return;
			}
			
			// Applying the calibration right away does nothing if addGUI has not yet run; init
			// applies it later.
			calibration = RiskApi.getInstance().createVolatilityCalibrationInfo(query, templateID, volFlat, modelFlat, volFwd, modelFwd);
			initFromCalibration();
		}
		else
		{
			// In the id form every key, including the query, must parse as an integer. Any key
			// that fails keeps -1 and causes the early return below.
			int queryID = -1;
			int templateID = -1;
			int volFlatID = -1;
			int volFwdID = -1;
			int modelFlatID = -1;
			int modelFwdID = -1;
			
			for (ConfigurationValueItem field : fieldValue.getConfigurationValueItems()) {
				try {
					String key = field.getKey();
					if (key.equals("Query")) {
						queryID = Integer.parseInt(field.getValue());
					}
					else if (key.equals("Template")) {
						templateID = Integer.parseInt(field.getValue());
					}
					else if (key.equals("Vol Flat")) {
						volFlatID = Integer.parseInt(field.getValue());
					}
					else if (key.equals("Vol Fwd")) {
						volFwdID = Integer.parseInt(field.getValue());
					}
					else if (key.equals("Model Flat")) {
						modelFlatID = Integer.parseInt(field.getValue());
					}
					else if (key.equals("Model Fwd")) {
						modelFwdID = Integer.parseInt(field.getValue());
					}
				}
				catch (Exception ex){
					// ignore
				}
			}
			if (queryID == -1 || templateID == -1 || volFlatID == -1 || volFwdID == -1 || modelFlatID == -1 || modelFwdID == -1){
				return;
			}
			
			calibration = RiskApi.getInstance().createVolatilityCalibrationInfo(queryID, templateID, volFlatID, modelFlatID, volFwdID, modelFwdID);
			initFromCalibration();
		}
		
		
	}
	
	private void initFromCalibration()
	{
		// The calibration may come back empty from createVolatilityCalibrationInfo. In that case
		// the current selections are left untouched. Before addGUI the components do not exist yet,
		// and init restores the selections once they are built.
		if (calibration.isNull() || queryList == null){
			return;
		}

		// Selecting the query fires its listener, which reloads the template list, so the loop
		// below searches the templates for this query.
		queryList.setSelectedItem(calibration.getQuery());		
		String templateToSelect = String.valueOf(calibration.getTemplateID());
		
		// The template is matched by the id before " / " because the stored value holds only the
		// deal number, not the full entry text.
		for (int i=0; i <templateList.getItemCount(); ++i)
		{
			String item = (String) templateList.getItemAt(i);
			// Template items look like "<id> / <text>", so the id before " / " picks the entry.
			if (item.split(" / ")[0].equals(templateToSelect)){
				templateList.setSelectedIndex(i);
				break;
			}
		}

		// Each volatility selection fires its listener and reloads the model list, so the model
		// selections must come after these two calls.
		volFlatList.setSelectedItem(calibration.getVolFlat());
		volFwdList.setSelectedItem(calibration.getVolFwd());
		modelFlatList.setSelectedItem(calibration.getModelFlat());
		modelFwdList.setSelectedItem(calibration.getModelFwd());
	}
	
	public void setEnabled(boolean enabled)
	{
		// Stores the state in the inherited field.
		this.enabled = enabled;
		if (!enabled){
			queryList.setEnabled(false);
			viewQueryButton.setEnabled(false);
			templateList.setEnabled(false);
			viewDealButton.setEnabled(false);
			curveName.setEnabled(false);
			volFlatList.setEnabled(false);
			volFwdList.setEnabled(false);
			modelFlatList.setEnabled(false);
			modelFwdList.setEnabled(false);
		}
		else {
			// need to enable the selection lists only if there is valid data in them.
			queryList.setEnabled(true);
			viewQueryButton.setEnabled(true);
		}
	}
	
	/**
	 * The whole field appears as one summary text instead of its six values.
	 */
	public String getValueAsString() {
		return "Complex...";
	}

	/**
	 * Intentionally empty: a value can only be set through the item list form.
	 */
	public void setValue(String value) {
	}
	
	/**
	 * Checks every list and adds one error for each missing part, so several errors can be
	 * reported together. includeWarnings is not used.
	 */
	public void verifyValue(DisplayFieldResults results, boolean includeWarnings) {
		String queryName = (String)queryList.getSelectedItem();
		if (queryName.isEmpty() || queryName.equals(FILTER_STRING)){
			results.addError("You must select a Filter Query");
		}
		// getTemplateID returns -1 when no template is selected.
		if (getTemplateID() == -1){
			results.addError("You must select a Template");
		}
		String volFlat = (String) volFlatList.getSelectedItem();
		if (volFlat == null || volFlat.isEmpty()){
			results.addError("You must select a Flat Volatility");
		}
		String modelFlat = (String) modelFlatList.getSelectedItem();
		if (modelFlat == null || modelFlat.isEmpty()){
			results.addError("You must select a Pricing Model for the Flat Volatility");
		}
		String volFwd = (String) volFwdList.getSelectedItem();
		if (volFwd == null || volFwd.isEmpty()){
			results.addError("You must select a Fwd Volatility");
		}
		String modelFwd = (String) modelFwdList.getSelectedItem();
		if (modelFwd == null || modelFwd.isEmpty()){
			results.addError("You must select a Pricing Model for the Fwd Volatility");
		}
	}
	
	/**
	 * Returns -1 when nothing is selected; otherwise the deal number before " / " in the entry.
	 */
	private Integer getTemplateID(){
		Object template = templateList.getSelectedItem();
		if (template == null){
			return -1;
		}
		String [] parts = ((String)template).split(" / ");
		return Integer.parseInt(parts[0]);
	}

	
	public List<ConfigurationFieldValue> getValue() {
		return getValue(false);
	}
	/**
	 * Rebuilds the calibration from the current selections and replaces the stored one. The result
	 * always has exactly one ConfigurationFieldValue; its item list is empty when the calibration
	 * is null or reports isNull.
	 */
	public List<ConfigurationFieldValue> getValue(boolean isNames) {
		calibration = RiskApi.getInstance().createVolatilityCalibrationInfo((String)queryList.getSelectedItem(), getTemplateID(), 
				(String)volFlatList.getSelectedItem(), (String)modelFlatList.getSelectedItem(), (String)volFwdList.getSelectedItem(), 
				(String)modelFwdList.getSelectedItem());
		
		List<ConfigurationValueItem> valueItems = new ArrayList<ConfigurationValueItem>();
		List<ConfigurationFieldValue> fieldValues = new ArrayList<ConfigurationFieldValue>();

		if (calibration != null && !calibration.isNull()) {
			valueItems.add(new ConfigurationValueItem("Query", isNames ? calibration.getQuery() : Integer.toString(calibration.getQueryID())));
			// The template is written as its id in both forms, matching how setValue always parses
			// it as an integer.
			valueItems.add(new ConfigurationValueItem("Template", Integer.toString(calibration.getTemplateID())));
			valueItems.add(new ConfigurationValueItem("Vol Flat", isNames ? calibration.getVolFlat() : Integer.toString(calibration.getVolFlatID())));
			valueItems.add(new ConfigurationValueItem("Model Flat", isNames ? calibration.getModelFlat() : Integer.toString(calibration.getModelFlatID())));
			valueItems.add(new ConfigurationValueItem("Vol Fwd", isNames ? calibration.getVolFwd() : Integer.toString(calibration.getVolFwdID())));
			valueItems.add(new ConfigurationValueItem("Model Fwd", isNames ? calibration.getModelFwd() : Integer.toString(calibration.getModelFwdID())));
		}
		
		fieldValues.add(new ConfigurationFieldValue(valueItems, ""));
		
		return fieldValues;
	}

}
