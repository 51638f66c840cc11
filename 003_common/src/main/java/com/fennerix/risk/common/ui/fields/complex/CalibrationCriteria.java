/*
 * A Swing editor for the settings used to calibrate a pricing model, built as three rows inside
 * the group's panel: a read-only projection index and volatility display, a pricing-model panel
 * with label, min, max and init fields for each model parameter, and an add button whose rows come
 * from the calibration wizard in showDialog. Calibration rows are kept in calibrationList, while
 * the stored model and its parameter details are kept in modelInfo. setValue fills both from
 * ConfigurationFieldValues, getValue writes them back under the same names and keys, and
 * verifyValue checks them; the complete flag switches values between names and numeric ids.
 * setValue relies on the widgets that addGUI creates. Changing the pricing model runs a fixed
 * chain: rebuild the parameter rows, recompute the shared volatility, then refill the init fields
 * for the chosen initial-guess option.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.EnumInitializeOption;
import com.fennerix.risk.common.enums.EnumPricingModel;
import com.fennerix.risk.common.enums.EnumStrikeMethod;
import com.fennerix.risk.common.ui.dialogs.wizards.CalibrationCriteriaWizard;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.advanced.DialogBase;
import com.fennerix.risk.common.util.CalibrationItem;
import com.fennerix.risk.common.util.PricingModelInfo;
import com.fennerix.risk.common.util.PricingModelParamDetails;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.EnumToolTip;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>This is a complex field that presents the criteria specific to the calibration of models.
 * It contains both read-only information and user editable properties.
 * </p>
 * As a setting, it may have multiple rows, one for each calibration item.
 * These rows are added by invoking the calibration criteria wizard.
 * <p>
 * The read-only projection index and volatility cannot be edited, being
 * derived from the calibration criteria items.
 * The user editable settings select the pricing model, its parameters and the initial guess option.
 * @see CalibrationCriteriaWizard
 */
public class CalibrationCriteria extends DialogBase {

	/**
	 * Disabled display of the first calibration item's projection index, set by setValue and
	 * showDialog and cleared by removeObject once no rows remain.
	 */
	private JTextField idxField;
    /**
     * Disabled display of the volatility name shared by all calibration items; the View button,
     * the VOLATILITY initial-guess option and the wizard all read its text.
     */
    private JTextField volField;

    /**
     * One entry per displayed row; removal builds a CalibrationItem from the row key and removes
     * it through List.remove.
     */
    private List<CalibrationItem> calibrationList = new ArrayList<CalibrationItem>();
    /**
     * Set to true by setValue when an override model id is read; it decides whether the override
     * checkbox starts ticked and the override combo box starts visible.
     */
    private boolean bOverridePricingModel = false;
    
    /**
     * modelInfo holds the stored model together with its per-parameter details, and is used as the
     * source of field values only while its model name equals the current combo box selection.
     */
    private PricingModelInfo modelInfo, overrideModelInfo;
    private JComboBox pricingModelList, initialGuessList, overridePricingModelList;
    private JCheckBox overrideCheckBox;
    private JPanel pricingModelPanel;
    
    /**
     * Parallel lists indexed by parameter position, all replaced together by getPricingModelPanel,
     * so index i in each list refers to the same parameter; getValue and verifyValue walk them up
     * to paramList.size().
     */
    private List<String> paramList;
    private List<JTextField> labelFieldList, minFieldList, maxFieldList, initFieldList;
    /**
     * Stays false until setValue has read its input, so combo box events fired before then never
     * raise the missing-parameter dialog in updateInitGuessFields.
     */
    private boolean bInit = false;
    /* (non-Javadoc)
     * @see com.fennerix.risk.common.ui.fields.advanced.DialogBase#DialogBase(com.fennerix.risk.service.ConfigurationRequirement, com.fennerix.risk.common.ui.fields.DisplayGroup)
     */
    public CalibrationCriteria(ConfigurationRequirement c, DisplayGroup group) {
        // Only hands the requirement and group to DialogBase; no widgets exist until addGUI runs.
        super(c, group);
    }
    
    /* (non-Javadoc)
     * @see com.fennerix.risk.common.ui.fields.advanced.DialogBase#addGUI()
     */
    public void addGUI() {
    	// Each of the three rows is placed at group.getYAxis() and followed by addOne(), which
    	// moves the next row down.
    	final DisplayGroup group = getGroup();
    	JPanel contentPane = group.getGUIPanel();
    	GridBagConstraints gbc = new GridBagConstraints();

    	comboBoxList = initComboBoxList();
        
        // current curve details
        gbc.gridx = 0;
        gbc.gridy = group.getYAxis();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
		gbc.gridwidth = 100;
		gbc.insets = new Insets(0, 0, 10, 0);
		contentPane.add(getCurvePanel(), gbc);
		group.addOne();
		
        // current pricing model details
        gbc.gridy = group.getYAxis();
        gbc.insets = new Insets(0, 0, 5, 0);
		// Besides laying out the panel, the first call creates the combo boxes and checkbox
		// through initParamFields, which is why this must run before refresh, setEnabled or
		// setValue touch them.
		contentPane.add(getPricingModelPanel(), gbc);
		group.addOne();
		
        // add button
        jButton = new JButton("Add " + getName());
        jButton.addActionListener(getAddListener());
        jButton.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA));

        gbc.gridx = 0;
        gbc.gridy = group.getYAxis();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
		// The button spans iGridWidth columns and the warning label is placed in the same row
		// directly after it, at column iGridWidth.
		gbc.gridwidth = iGridWidth;
		gbc.insets = new Insets(0, 0, 0, 0);
		contentPane.add(jButton, gbc);

        // add warning panel
        gbc.gridx = iGridWidth;
        gbc.anchor = GridBagConstraints.CENTER;
        jWarnLabel = new JLabel(sWarnMsg);
        contentPane.add(jWarnLabel, gbc);
        jWarnLabel.setVisible(false);
        group.addOne();
        
        refresh();
    }
    
    /**
     * Lays out one row in columns 0 to 4: label, index field, label, volatility field, View
     * button. Both fields are disabled, so only code ever changes their text.
     */
    private JPanel getCurvePanel() {
    	JPanel panel = new JPanel(new GridBagLayout());
    	panel.setOpaque(false);
        
    	idxField = new JTextField(10);
        idxField.setCaretPosition(0);
        idxField.setEnabled(false);
        idxField.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_INDEX));
         
        volField = new JTextField(10);
        volField.setCaretPosition(0);
        volField.setEnabled(false);
        volField.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_VOLATILITY));
        
        GridBagConstraints gbc = new GridBagConstraints();    
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 0, 0, 0);
        JLabel tmpLabel = new JLabel("Projection Index: ");
        tmpLabel.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_INDEX));
        panel.add(tmpLabel, gbc);
        
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 0, 0, 0);
        panel.add(idxField, gbc);

        gbc.gridx = 2;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 0);
        tmpLabel = new JLabel("Volatility: ");
        tmpLabel.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_VOLATILITY));
        panel.add(tmpLabel, gbc);
        
        gbc.gridx = 3;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 0, 0, 3);
        panel.add(volField, gbc);
        
        JButton viewButton = new JButton("View");
        viewButton.setOpaque(false);
        viewButton.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_VOLATILITY));
        
		viewButton.addActionListener(new ActionListener(){		    
			public void actionPerformed(ActionEvent e) {
				// Nothing is launched while no volatility is known, for example before any
				// calibration row has been added.
				if(!volField.getText().isEmpty()){
					RiskApi.getInstance().launchVolatilityViewer(volField.getText());}}});
		
        gbc.gridx = 4;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(viewButton, gbc);

        return panel;
    }
    
    /**
     * The same JPanel instance is reused and only its children are replaced, so the container that
     * already holds it shows the new rows after a refresh. Rows are: model combo, initial-guess
     * combo, column headers, one row per model parameter, then the override checkbox and combo.
     * Every call replaces the five field lists, so text typed into the previous fields is lost.
     */
    protected JPanel getPricingModelPanel() {
    	
    	if (pricingModelPanel == null) {
    		pricingModelPanel = new JPanel(new GridBagLayout());
    	}
    	GridBagConstraints gbc = new GridBagConstraints();
    	JLabel tmpLabel;
    	pricingModelPanel.setOpaque(false);
    	
        int yPos = 0;

		paramList = new ArrayList<String>();
		labelFieldList = new ArrayList<JTextField>();
		minFieldList = new ArrayList<JTextField>();
		maxFieldList = new ArrayList<JTextField>();
		initFieldList = new ArrayList<JTextField>();
	    // The combo boxes and checkbox are created only once; later rebuilds add the same objects
	    // again, keeping their selections and listeners.
	    if (pricingModelList == null) {
	    	initParamFields();
	    }
        // Clears the previous layout so the reused combo boxes are not added twice.
        pricingModelPanel.removeAll();

    	gbc.gridx = 0;
        gbc.gridy = yPos++;
    	gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;

        tmpLabel = new JLabel("Pricing Model: ");
        tmpLabel.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_PRICING_MODEL));
        pricingModelPanel.add(tmpLabel, gbc);
        
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.gridwidth = 5;
        pricingModelList.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_PRICING_MODEL));
    	pricingModelPanel.add(pricingModelList, gbc);

    	gbc.gridx = 0;
        gbc.gridy = yPos++;
    	gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;

        tmpLabel = new JLabel("Initial Guess: ");
        tmpLabel.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_INIT_GUESS));
    	pricingModelPanel.add(tmpLabel, gbc);

    	gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.gridwidth = 5;
        initialGuessList.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_INIT_GUESS));
    	pricingModelPanel.add(initialGuessList, gbc);
    	
    	gbc.gridx = 1;
        gbc.gridy = yPos++;
        gbc.weightx = 1.0;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(5, 0, 0, 0);
    	gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        
        JLabel labelHeader = new JLabel("Label");
        labelHeader.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_LABEL));
    	pricingModelPanel.add(labelHeader, gbc);
    	
    	gbc.gridx = 3;
        gbc.gridwidth = 1;
        JLabel minHeader = new JLabel("Min");
        minHeader.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_MIN));
    	pricingModelPanel.add(minHeader, gbc);
    	
    	gbc.gridx = 4;
        JLabel maxHeader = new JLabel("Max");
        maxHeader.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_MAX));
    	pricingModelPanel.add(maxHeader, gbc);
    	
    	gbc.gridx = 5;
        JLabel initHeader = new JLabel("Init");
        initHeader.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_INIT));
    	pricingModelPanel.add(initHeader, gbc);
        EnumPricingModel selectedModel;
        
    	// The stored details are used only when modelInfo describes the model now selected;
    	// otherwise the defaults from EnumPricingModel.getParams are shown. Example: stored
    	// details for model A, user picks B, B's defaults appear; picking A again restores the
    	// stored values.
    	String selectedModelName = (String) pricingModelList.getSelectedItem();
        selectedModel = EnumPricingModel.fromName(selectedModelName);
        List<PricingModelParamDetails> paramDetailsList = null;
        if (modelInfo != null && modelInfo.getPricingModel().equals(selectedModelName)) {
        	paramDetailsList = modelInfo.getPricingModelDetails();
        }
        int idx = 0;
        for(PricingModelParamDetails details : selectedModel.getParams()) {
        	// Stored details are paired with the enum's parameters by position, not by name.
        	PricingModelParamDetails tmpDetails = (paramDetailsList != null) ? paramDetailsList.get(idx++) : details;

        	// The parameter name always comes from the enum definition, even when label, min and
        	// max come from the stored details.
        	String label = details.getName();
        	paramList.add(label);
        	
        	// add label details
        	JTextField tmpField = new JTextField(tmpDetails.getLabel());
        	// The label cannot be typed here; verifyValue and the VOLATILITY option match it
        	// against the rows of the volatility gridpoint setup.
        	tmpField.setEditable(false);
        	tmpField.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_LABEL));
        	labelFieldList.add(tmpField);
        	
        	// min, max and init fields
        	tmpField = new JTextField(RiskApi.getInstance().formatDouble(tmpDetails.getMin()));
        	tmpField.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_MIN));
            minFieldList.add(tmpField);
        	
        	tmpField = new JTextField(RiskApi.getInstance().formatDouble(tmpDetails.getMax()));
        	tmpField.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_MAX));
            maxFieldList.add(tmpField);

        	// The init field starts empty when the details carry no init value.
        	tmpField = new JTextField((tmpDetails.hasInit()) ? RiskApi.getInstance().formatDouble(tmpDetails.getInit()) : "");
        	tmpField.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_INIT));
            initFieldList.add(tmpField);
            gbc.gridx = 0;
            gbc.gridy = yPos++;
            gbc.weightx = 0.0;
            gbc.gridwidth = 1;
            gbc.insets = new Insets(0, 0, 0, 0);
        	gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            pricingModelPanel.add(new JLabel(label + ": "), gbc);
            
            gbc.gridx = 1;
            gbc.weightx = 1.0;
            gbc.gridwidth = 2;
        	gbc.insets = new Insets(0, 1, 0, 1);
            gbc.fill = GridBagConstraints.HORIZONTAL;
            // The field just appended is the last element of each list, which places it on the
            // current parameter row.
            pricingModelPanel.add(labelFieldList.get(labelFieldList.size() - 1), gbc);
            
            gbc.gridx = 3;
        	gbc.gridwidth = 1;
            pricingModelPanel.add(minFieldList.get(minFieldList.size() - 1), gbc);
            
            gbc.gridx = 4;
            pricingModelPanel.add(maxFieldList.get(maxFieldList.size() - 1), gbc);

            gbc.gridx = 5;
            pricingModelPanel.add(initFieldList.get(initFieldList.size() - 1), gbc);

        }

    	gbc.gridx = 0;
        gbc.gridy = yPos++;
        gbc.weightx = 0.0;
        gbc.gridwidth = 2;
    	gbc.insets = new Insets(5, 0, 0, 0);
    	gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        overrideCheckBox.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_OVERRIDE));
    	pricingModelPanel.add(overrideCheckBox, gbc);

    	gbc.gridx = 2;
        gbc.weightx = 1.0;
        gbc.gridwidth = 4;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        overridePricingModelList.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CALIBRATION_CRITERIA_OVERRIDE));
    	pricingModelPanel.add(overridePricingModelList, gbc);

    	return pricingModelPanel;
	}
    
    /**
     * Model names are fetched once from RiskApi and shared by both the main and the override combo
     * box.
     */
    private void initParamFields() {

		List<String> modelList = new ArrayList<String>(RiskApi.getInstance().getFieldValues(ConfigurationFieldType.CALIBRATION_PRICING_MODEL, getExtraInfo()));
		
		pricingModelList = new JComboBox(modelList.toArray());
		// If addGUI runs before setValue, modelInfo is still null and the combo keeps its first
		// entry until setValue selects the stored model.
		if (modelInfo != null && !modelInfo.isNull()) {
			pricingModelList.setSelectedItem(modelInfo.getPricingModel());
		}
		// The order matters: the rows are rebuilt first so initFieldList holds the new fields,
		// then the volatility is recomputed for the new model, and only then are init values
		// filled, since the VOLATILITY option reads volField.
		pricingModelList.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				updateParamFields();
				updateVolField();
	        	updateInitGuessFields();
		    }
		});
    	
		// The items are the enum constants themselves, so getSelectedItem can be cast straight
		// back to EnumInitializeOption.
		initialGuessList = new JComboBox(EnumInitializeOption.values());
		initialGuessList.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				updateInitGuessFields();
		    }
		});
		
		overridePricingModelList = new JComboBox(modelList.toArray());
		// The override combo stays hidden unless an override was loaded; ticking the checkbox
		// shows it and group.refresh() lays the panel out again.
		overridePricingModelList.setVisible(bOverridePricingModel);
		if (overrideModelInfo != null && !overrideModelInfo.isNull()) {
			overridePricingModelList.setSelectedItem(overrideModelInfo.getPricingModel());
		}
		
		overrideCheckBox = new JCheckBox("Override Template Model: ");
		overrideCheckBox.setOpaque(false);
		overrideCheckBox.addActionListener(new ActionListener(){		    
			public void actionPerformed(ActionEvent e) {
	    		overridePricingModelList.setVisible(overrideCheckBox.isSelected());
	    		getGroup().refresh();
    	}});
		
    }
    
    /**
     * Fills the init column for the selected option. USER_INPUT copies stored init values by
     * position when the stored model matches the selection, otherwise keeps the user's text but
     * clears "ERROR" markers left by VOLATILITY, and enables the fields. VOLATILITY looks values
     * up from the named volatility and disables the fields. RANDOM clears and disables them.
     */
    private void updateInitGuessFields() {
    	
    	// need to initialize field values
    	EnumInitializeOption selectedOption = (EnumInitializeOption) initialGuessList.getSelectedItem();
    	
    	int yPos = 0;
    	boolean bModel;
    	switch(selectedOption) {
    	case USER_INPUT:
    		// In this branch a field whose stored details have no init value keeps whatever text
    		// it already shows.
    		bModel = (modelInfo != null && modelInfo.getPricingModel().equals((String) pricingModelList.getSelectedItem()));
        	for(JTextField tmpField : initFieldList) {
            	if(bModel) {
            		PricingModelParamDetails details = modelInfo.getPricingModelDetails().get(yPos++);
            		if(details.hasInit()) {
            			tmpField.setText(RiskApi.getInstance().formatDouble((details.getInit())));
            		}
            	}else if (tmpField.getText().equals("ERROR")) {
                	tmpField.setText("");
            	}
            	tmpField.setEnabled(true);
        	}
    		break;
    	case VOLATILITY:
    		Double tmpVal;
    		// Labels are collected in row order so that valList[idx] belongs to row idx.
    		String[] labelList = new String[labelFieldList.size()];
    		for(JTextField tmpField : labelFieldList) {
    			labelList[yPos++] = tmpField.getText();
    		}
    		bModel = false;
    		int idx = 0;
    		tmpVal = null;
    		String volName = volField.getText();
    		// An empty volField gives a null valList, which marks every row as ERROR. Example:
    		// labels A and B returning a value and then null: row A shows the formatted value and
    		// loses its highlight, row B shows ERROR with a yellow label.
    		Double[] valList = volName.isEmpty() ? null : RiskApi.getInstance().getVolatilityInputs(volName, labelList);
    		for(JTextField tmpField : initFieldList) {
    			if(valList == null || valList[idx] == null) {
    				tmpField.setText("ERROR");
    				tmpVal = null;
    				bModel = true;
    				labelFieldList.get(idx).setBackground(Color.YELLOW);
    			}else {
    				tmpVal = valList[idx];
    				tmpField.setText(RiskApi.getInstance().formatDouble(tmpVal));
    				labelFieldList.get(idx).setBackground(null);
    			}
    			idx++;
    			tmpField.setEnabled(false);
    		}
    		// The dialog appears at most once per call, after all rows are marked, and only after
    		// setValue has set bInit.
    		if (bModel && bInit) {
        		JOptionPane.showMessageDialog(pricingModelPanel, "Please review your Volatility Gridpoint(s) setup - Missing Necessary Parameter(s)", "Invalid/Missing Parameter Label(s)", JOptionPane.ERROR_MESSAGE);
    		}

    		break;
    	case RANDOM:
        	for(JTextField tmpField : initFieldList) {
            	tmpField.setText("");
            	tmpField.setEnabled(false);
        	}
    		break;
    	}
	}
	
    /**
     * The first non-empty volatility becomes the shared name; a later item with no volatility or a
     * different name only records an error and is skipped. Because errMsg is overwritten, only the
     * last problem is shown. Example: items giving V1, empty, V2 leave V1 in volField and report
     * the V2 mismatch.
     */
    private void updateVolField() {
    	
    	String pricingModel = (String) pricingModelList.getSelectedItem();
    	String vol = "";
    	String errMsg = "";
    	
    	for (CalibrationItem item : calibrationList) {
    		
    		String tmpVol = RiskApi.getInstance().getVolatility(item.getProjIndex(), item.getInsType(), pricingModel);
    		if (tmpVol.isEmpty()) {
    			errMsg = "ERROR - No Volatility Defined for Template " + item.getTemplateID()
	    				+ "\nCurve: " + item.getProjIndex()
	    				+ " | Ins Type: " + item.getInsType()
	    				+ " | Pricing Model: " + pricingModel
	    				+ "\n";
	    				continue;
    		}else if (!vol.isEmpty() && !vol.equals(tmpVol)) {
    			errMsg = "ERROR - The Calibration Details specified have different Volatilies - Check Template " + item.getTemplateID() + "\n";
    			continue;
    		}else {
    			vol = tmpVol;
    		}
    	}
    	
		if (!errMsg.isEmpty()){
			JOptionPane.showMessageDialog(pricingModelList, errMsg, "Missing/Invalid Volatility", JOptionPane.ERROR_MESSAGE);
		}

		// The field is written even when errors occurred, and is cleared if no item had a
		// volatility.
		volField.setText(vol);
		volField.setCaretPosition(0);
	}

	/**
	 * Rebuilds the parameter rows for the newly selected model and refreshes so the new fields
	 * appear; unsaved edits in the old fields are dropped.
	 */
	private void updateParamFields() {
		
		pricingModelPanel = getPricingModelPanel();
		refresh();
	}
    
    /**
     * Init fields are left out here because updateInitGuessFields enables them only for
     * USER_INPUT; label fields are never editable.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        pricingModelList.setEnabled(enabled);
        initialGuessList.setEnabled(enabled);
        for(JTextField tmpField : minFieldList) {
        	tmpField.setEnabled(enabled);
        }
        for(JTextField tmpField : maxFieldList) {
        	tmpField.setEnabled(enabled);
        }
        
        overrideCheckBox.setEnabled(enabled);
        overridePricingModelList.setEnabled(enabled);
    }
    
	/* (non-Javadoc)
	 * @see com.fennerix.risk.common.ui.fields.advanced.DialogBase#setValue(java.util.List)
	 */
	public void setValue(List<ConfigurationFieldValue> fieldValues) {
		// complete=false means values are read as numeric ids rather than names.
		setValue(fieldValues, false);		
	}
	/* (non-Javadoc)
	 * @see com.fennerix.risk.common.ui.fields.advanced.DialogBase#setValue(java.util.List, boolean)
	 */
	public void setValue(List<ConfigurationFieldValue> fieldValues, boolean complete) {
		// Entries are dispatched by name; any name other than the four listed is read as one
		// calibration row. A value that fails to parse is swallowed and leaves its default (-1 or
		// null), so that setting is ignored.
		DisplayGroup group = getGroup();
		String selectedModelName = "";
		EnumInitializeOption initOption = null;
		
		// add unique details
		if(fieldValues != null) {
			for(ConfigurationFieldValue configurationFieldValue : fieldValues) {
				String fieldName = configurationFieldValue.getName();
				if (fieldName.equals("Pricing Model Info")) {
					int pricingModelID = -1;
					for (ConfigurationValueItem item : configurationFieldValue.getConfigurationValueItems()) {
						try {
							if (item.getKey().equals("Pricing Model")) {
								// complete=false expects a numeric id such as "3"; complete=true
								// expects the model name and converts it through
								// EnumPricingModel.fromName.
								pricingModelID = (complete) ? EnumPricingModel.fromName(item.getValue()).getValue() : Integer.parseInt(item.getValue());
								break;
							}
						}catch(Exception e) {
						}
					}
					if (pricingModelID != -1) {
						// A new PricingModelInfo replaces any earlier one along with its details,
						// so "Pricing Model Info" has to come before the "Pricing Model Details"
						// entries, which is the order getValue writes.
						modelInfo = new PricingModelInfo(pricingModelID);
						selectedModelName = modelInfo.getPricingModel();
					}
				}else if (fieldName.equals("Override Pricing Model")) {
					int pricingModelID = -1;
					for (ConfigurationValueItem item : configurationFieldValue.getConfigurationValueItems()) {
						try {
							if (item.getKey().equals("Pricing Model")) {
								pricingModelID = (complete) ? EnumPricingModel.fromName(item.getValue()).getValue() : Integer.parseInt(item.getValue());
								break;
							}
						}catch(Exception e) {
						}
					}
					if (pricingModelID != -1) {
						bOverridePricingModel = true;
						overrideModelInfo = new PricingModelInfo(pricingModelID);
					}
				}else if (fieldName.equals("Initial Guess Option")) {
					for (ConfigurationValueItem item : configurationFieldValue.getConfigurationValueItems()) {
						try {
							if (item.getKey().equals("Initial Guess")) {
								initOption = (complete) ? EnumInitializeOption.fromName(item.getValue()) : EnumInitializeOption.retrieve(Integer.parseInt(item.getValue()));
								break;
							}
						}catch(Exception e) {
						}
					}
				}else if (fieldName.equals("Pricing Model Details")) {
					// Each "Pricing Model Details" entry describes one parameter; absent keys keep
					// an empty name or label, zero min and max and a null init. Details are
					// appended in input order, matching the position-based lookup in
					// getPricingModelPanel.
					String param = "";
					String label = "";
					double min = 0, max = 0;
					Double init = null;
					for (ConfigurationValueItem item : configurationFieldValue.getConfigurationValueItems()) {
						try {
							String key = item.getKey();
							if (key.equals("Param (Name)")) {
								param = item.getValue();
							}else if (key.equals("Param (Label)")) {
								label = item.getValue();
							}else if (key.equals("Param (Min)")) {
								min = RiskApi.getInstance().parseDouble(item.getValue());
							}else if (key.equals("Param (Max)")) {
								max = RiskApi.getInstance().parseDouble(item.getValue());
							}else if (key.equals("Param (Init)")) {
								// Init stays null when the key is absent, as it is when getValue
								// saved an option other than USER_INPUT.
								init = RiskApi.getInstance().parseDouble(item.getValue());
							}
						}catch(Exception e) {
						}
					}
					if(modelInfo != null) {
						modelInfo.addPricingModelDetails(param, label, min, max, init);
					}
				}else {
					// A calibration row needs a toolset and a template id, because the curve index
					// and instrument type are looked up from the template; rows missing either are
					// skipped.
					EnumToolset toolset = null;
					String query = "";
					int templateId = -1;
					int strikeMethodId = -1;
					List<String> valList = new ArrayList<String>();
					for (ConfigurationValueItem item : configurationFieldValue.getConfigurationValueItems()) {
						try {
							String key = item.getKey();
							if (key.equals("Details")) {
								valList.add(item.getValue());
							}else if (key.equals("Toolset")) {
								toolset = (complete) ? EnumToolset.valueOf(item.getValue()) : EnumToolset.retrieve(Integer.parseInt(item.getValue()));
							}else if (key.equals("Template")) {
								templateId = Integer.parseInt(item.getValue());
							}else if (key.equals("StrikeMethod")) {
								// The strike method is always stored as a numeric id in both
								// modes; when absent, BE is used.
								strikeMethodId = Integer.parseInt(item.getValue());
							}else if (key.equals("Query")) {
								// With complete=false the stored value is a query id, turned back
								// into the query name here.
								query = (complete) ? item.getValue() : RiskApi.getInstance().getFieldValueFromId(ConfigurationFieldType.QUERY, getExtraInfo(), item.getValue());
							}
						}catch(Exception e) {
						}
					}
					// need the curve details from the template
					if (toolset == null || templateId == -1) {
						continue;
					}
					
					String curveIndex = RiskApi.getInstance().getCurveFromTemplate(templateId);
					String insType = RiskApi.getInstance().getInsTypeFromTemplate(templateId);
					
					// Each item carries two volatilities: one for the template's own pricing model
					// and one for the selected model. selectedModelName only reflects a "Pricing
					// Model Info" entry already read.
					CalibrationItem item = new CalibrationItem(query, toolset, templateId, curveIndex, insType, 
							RiskApi.getInstance().getVolatility(curveIndex, insType, RiskApi.getInstance().getPricingModelFromTemplate(templateId)),
							RiskApi.getInstance().getVolatility(curveIndex, insType, selectedModelName),
							(strikeMethodId == -1) ? EnumStrikeMethod.BE:EnumStrikeMethod.retrieve(strikeMethodId));
					for (String str : valList) {
						item.addCalibrationDetail(str);
					}
					calibrationList.add(item);
					// item.toString() becomes the row key that later comes back to removeObject
					// and showDialog.
					addComponents(addNewEntry(group, item.toString()));
				}
			}
		}
		
		// assign some values
        bInit = true;
		// Only the first item decides the displayed index and volatility.
		if (!calibrationList.isEmpty()) {
			CalibrationItem firstCal = calibrationList.get(0);
	        idxField.setText(firstCal.getProjIndex());
	        idxField.setCaretPosition(0);
	        volField.setText(firstCal.getModelVolatility());
	        volField.setCaretPosition(0);
		}
        
        // pricing model info
        pricingModelList.setSelectedItem(selectedModelName);
        if (initOption != null) {
        	modelInfo.setInitializeOption(initOption);
        	// Selecting the option fires updateInitGuessFields, so the init column follows the
        	// stored option.
        	initialGuessList.setSelectedItem(initOption);
        }
        overrideCheckBox.setSelected(bOverridePricingModel);
        overridePricingModelList.setVisible(bOverridePricingModel);
        if(bOverridePricingModel) {
        	overridePricingModelList.setSelectedItem(overrideModelInfo.getPricingModel());
        }
	}

    /**
     * Remove item from list
     * @param key item to be removed
     * */
    protected void removeObject(String key) {
    	// With rows remaining, the index and volatility fields keep their current values; they are
    	// cleared only when the last row is removed.
    	calibrationList.remove(new CalibrationItem(key));
    	if(calibrationList.isEmpty()) {
    		idxField.setText("");
    		volField.setText("");
    	}
    }
    
    
    /* (non-Javadoc)
     * @see com.fennerix.risk.common.ui.fields.advanced.DialogBase#getValue()
     */
    public List<ConfigurationFieldValue> getValue() {
        // complete=false writes numeric ids rather than names.
        return getValue(false);
    }
    /* (non-Javadoc)
     * @see com.fennerix.risk.common.ui.fields.advanced.DialogBase#getValue(boolean)
     */
    public List<ConfigurationFieldValue> getValue(boolean complete) {

    	// Output order: "Pricing Model Info", an optional "Override Pricing Model", "Initial Guess
    	// Option", one "Pricing Model Details" per parameter, then one unnamed entry per
    	// calibration item. setValue depends on the model info coming before the details.
    	List<ConfigurationFieldValue> fieldValueList = new ArrayList<ConfigurationFieldValue>();

    	
    	String pricingModel = (String)pricingModelList.getSelectedItem();
    	List<ConfigurationValueItem> configurationValueItems = new ArrayList<ConfigurationValueItem>();
        // complete=true writes the model name; otherwise it writes the enum's numeric value as
        // text.
        configurationValueItems.add(new ConfigurationValueItem("Pricing Model", (complete) ? pricingModel : Integer.toString(EnumPricingModel.fromName(pricingModel).getValue())));
        fieldValueList.add(new ConfigurationFieldValue(configurationValueItems, "Pricing Model Info"));

        if (overrideCheckBox.isSelected()) {
        	pricingModel = (String)overridePricingModelList.getSelectedItem();
        	configurationValueItems = new ArrayList<ConfigurationValueItem>();
        	configurationValueItems.add(new ConfigurationValueItem("Pricing Model", (complete) ? pricingModel : Integer.toString(EnumPricingModel.fromName(pricingModel).getValue())));
        	fieldValueList.add(new ConfigurationFieldValue(configurationValueItems, "Override Pricing Model"));
        }

        EnumInitializeOption initOption = (EnumInitializeOption) initialGuessList.getSelectedItem();
        boolean initFlag = initOption.equals(EnumInitializeOption.USER_INPUT);
    	configurationValueItems = new ArrayList<ConfigurationValueItem>();
        configurationValueItems.add(new ConfigurationValueItem("Initial Guess", (complete) ? initOption.getName() : Integer.toString(initOption.getValue())));
        fieldValueList.add(new ConfigurationFieldValue(configurationValueItems, "Initial Guess Option"));

        
        int sz = paramList.size();
        for (int i = 0; i < sz; i++) {
        	configurationValueItems = new ArrayList<ConfigurationValueItem>();
        	configurationValueItems.add(new ConfigurationValueItem("Param (Name)", paramList.get(i)));
        	configurationValueItems.add(new ConfigurationValueItem("Param (Label)", labelFieldList.get(i).getText()));
        	// Min and max are written as the raw field text; verifyValue is where they are checked
        	// as numbers.
        	configurationValueItems.add(new ConfigurationValueItem("Param (Min)", minFieldList.get(i).getText()));
        	configurationValueItems.add(new ConfigurationValueItem("Param (Max)", maxFieldList.get(i).getText()));
            // Init values are saved only for USER_INPUT, because the other options derive or clear
            // them again when loaded.
            if (initFlag) {
            	configurationValueItems.add(new ConfigurationValueItem("Param (Init)", initFieldList.get(i).getText()));
            }
            fieldValueList.add(new ConfigurationFieldValue(configurationValueItems, "Pricing Model Details"));
        }
        
        for (CalibrationItem item : calibrationList) {
            configurationValueItems = new ArrayList<ConfigurationValueItem>();
            configurationValueItems.add(new ConfigurationValueItem("Query", (complete) ? item.getQueryName() : RiskApi.getInstance().getFieldId(ConfigurationFieldType.QUERY, getExtraInfo(), item.getQueryName())));
            configurationValueItems.add(new ConfigurationValueItem("Toolset", (complete) ? item.getToolset().getName() : Integer.toString(item.getToolset().getValue())));
            configurationValueItems.add(new ConfigurationValueItem("Template", Integer.toString(item.getTemplateID())));
            // The strike method is written as a numeric id in both modes, which is how setValue
            // parses it.
            configurationValueItems.add(new ConfigurationValueItem("StrikeMethod", Integer.toString(item.getStrikeMethod().getValue())));
            for (String str : item.getCalibrationDetails()) {
                configurationValueItems.add(new ConfigurationValueItem("Details", str));
            }
            // The empty name sends this entry to setValue's fallback branch, which reads
            // calibration rows.
            fieldValueList.add(new ConfigurationFieldValue(configurationValueItems, ""));
        }
        
        return fieldValueList;
    }
    
    /* (non-Javadoc)
     * @see com.fennerix.risk.common.ui.fields.advanced.DialogBase#showDialog(java.awt.Component, java.lang.String, java.lang.String)
     */
    public String showDialog(Component parent, String title, String itemKey) {
    	// An empty itemKey adds a new row; otherwise the row with that key is edited.
    	String volName = volField.getText();
    	CalibrationItem item = null;
    	
    	if (!itemKey.isEmpty()) {
    		item = new CalibrationItem(itemKey);
    		// When the only item is edited, the volatility name is blanked so that the index and
    		// volatility fields are reset from the returned item below.
    		if (calibrationList.size() == 1) {	
    			volName = "";
    		}
    	}
    	CalibrationItem returnItem = CalibrationCriteriaWizard.showDialog(parent, "Calibration Criteria Wizard", item, volName, (String)pricingModelList.getSelectedItem());
    	// A null result means the wizard was cancelled, so the old key is returned and the row
    	// stays unchanged.
    	if(returnItem != null) {
    		if(item != null) {
    			// The edited item is removed before the returned one is added, so an edit replaces
    			// the row instead of duplicating it.
    			calibrationList.remove(item);
    		}
    		calibrationList.add(returnItem);
    		
    		// Shared fields are filled only for the first row added or a sole row edited; the init
    		// column is then recomputed because the VOLATILITY option reads volField.
    		if (volName.isEmpty()) {
                idxField.setText(returnItem.getProjIndex());
                idxField.setCaretPosition(0);
            	volField.setText(returnItem.getModelVolatility());
            	volField.setCaretPosition(0);
                updateInitGuessFields();
    		}
    		return returnItem.toString();
    	}
    	else {
    		return itemKey;
    	}

    }
    
	/* (non-Javadoc)
	 * @see com.fennerix.risk.common.ui.fields.advanced.DialogBase#verifyValue(com.fennerix.risk.common.ui.fields.DisplayFieldResults, boolean)
	 */
	public void verifyValue(DisplayFieldResults results, boolean complete) {
		// Applies the same single-volatility rule as updateVolField, but every problem is added to
		// results instead of one dialog; it then checks that the numbers parse and that the labels
		// match the volatility gridpoints.
		super.verifyValue(results, complete);
		
    	String pricingModel = (String) pricingModelList.getSelectedItem();
    	String vol = "";
    	
    	for (CalibrationItem item : calibrationList) {
    		
    		String tmpVol = RiskApi.getInstance().getVolatility(item.getProjIndex(), item.getInsType(), pricingModel);
    		if (tmpVol.isEmpty()) {
    			results.addError("No Volatility Defined for Template " + item.getTemplateID()
	    				+ "\nCurve: " + item.getProjIndex()
	    				+ " | Ins Type: " + item.getInsType()
	    				+ " | Pricing Model: " + pricingModel);
    		}else if (vol.isEmpty()) {
    			vol = tmpVol;
    		}else if (!vol.equals(tmpVol)) {
    			results.addError("The Calibration Details specified have different Volatilies - Check Template " + item.getTemplateID());
    		}
    	}


        // parameter details
        String[] labelList = new String[labelFieldList.size()];
        String errString;
        int sz = paramList.size();
        for (int i = 0; i < sz; i++) {
    		labelList[i] = labelFieldList.get(i).getText();
        	
    		String param = paramList.get(i);
            // parseDouble returning null marks bad text. Example: min "abc" for parameter X gives
            // "Invalid Number Format - X(Min) abc must be a 'Double'". Init is checked only under
            // USER_INPUT.
            errString = RiskApi.getInstance().parseDouble(minFieldList.get(i).getText()) == null ? "Invalid Number Format - %s(%s) %s must be a 'Double'" : null;
            if (errString != null) results.addError(String.format(errString, param, "Min", minFieldList.get(i).getText()));

            errString = RiskApi.getInstance().parseDouble(maxFieldList.get(i).getText()) == null ? "Invalid Number Format - %s(%s) %s must be a 'Double'" : null;
            if (errString != null) results.addError(String.format(errString, param, "Max", maxFieldList.get(i).getText()));

            errString = ((initialGuessList.getSelectedItem().equals(EnumInitializeOption.USER_INPUT)) && RiskApi.getInstance().parseDouble(initFieldList.get(i).getText()) == null) ? "Invalid Number Format - %s(%s) %s must be a 'Double'" : null;
            if (errString != null) results.addError(String.format(errString, param, "Init", initFieldList.get(i).getText()));

        }
        
        // The lookup also runs with an empty vol; a null result gives one structural error,
        // otherwise each null entry i is reported against paramList.get(i), its label is
        // highlighted yellow, and labels that match have their highlight cleared.
        Double[] valList = RiskApi.getInstance().getVolatilityInputs(vol, labelList);
        
        if(valList == null) {
            errString = "Invalid Volatility Structure -- Verify Gridpoint Setup";
            results.addError(errString);
        }else {
        	sz = valList.length;
        	for (int i = 0; i < sz; i++) {
        		if(valList[i] == null) {
                    errString = "Invalid Parameter Label for " + this.paramList.get(i) + ": '" + labelList[i] + "' -- Must Match Volatility Gridpoint Row";
                    results.addError(errString);
                    labelFieldList.get(i).setBackground(Color.YELLOW);
        		}else {
        			labelFieldList.get(i).setBackground(null);
        		}
        	}
        }
	}

}
