package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.EnumToolTip;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jdesktop.swingx.HorizontalLayout;

/**
 * Credit Mapping field offering one of two subfields.  Either one combo box of credit annex values to choose,
 * or two combo boxes for survival and recovery rating.
 */
public class CreditMapping extends DisplayField {

    /** The credit annex combo box */
    protected JComboBox cbCreditAnnex = null;

    /** The credit rating combo box (Surv) */
    protected JComboBox cbCreditRatingSurv = null;

    /** The credit rating combo box (Recov) */
    protected JComboBox cbCreditRatingRecov = null;
    
    /**
     * Created in addGUI. setValue, getValue and setEnabled all expect addGUI to have run first.
     */
    protected JRadioButton rbCreditAnnex;
    protected JRadioButton rbCreditRating;
    
    /**
     * Init routine
     */
    public CreditMapping(ConfigurationRequirement configurationRequirement, DisplayGroup displayGroup) {
        super(configurationRequirement, displayGroup);
    }
    
    /**
     * Add GUI elements of this field only to the display panel
     */
    @Override
    public void addGUI() {
        DisplayGroup displayGroup = getGroup();
        JPanel parentPanel = displayGroup.getGUIPanel();

        int ypos = displayGroup.getYAxis();

        // Programmatically layout the GridBagConstraints instance and reset to top left for each subcomponent
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        // The field takes three rows: the radio buttons, then the annex or survival combo, then
        // the recovery combo. ypos++ moves to the next row, and each row ends with addOne.
        c.gridy = ypos++;

        // The left label is not resized if the panel is resized
        c.weightx = 0;
        c.weighty = 0;

        // The label is left aligned
        c.anchor = GridBagConstraints.WEST;

        // The label does not grow if the panel is resized
        c.fill = GridBagConstraints.NONE;

        JLabel label = new JLabel(getName() + ":  ");
        label.setToolTipText(getToolTipText());

        // Add the left label to the panel
        parentPanel.add(label, c);
        
        rbCreditAnnex = new JRadioButton("Credit Annex");
        rbCreditAnnex.setToolTipText(getToolTipText());
        rbCreditAnnex.setOpaque(false);

        rbCreditRating = new JRadioButton("Credit Rating");
        rbCreditRating.setToolTipText(getToolTipText());
        rbCreditRating.setOpaque(false);

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(rbCreditAnnex);
        buttonGroup.add(rbCreditRating);
       
        JPanel tempPanel = new JPanel(new HorizontalLayout(10));
        tempPanel.setOpaque(false);
        tempPanel.add(rbCreditAnnex);
        tempPanel.add(rbCreditRating);

        // The right panel is placed in the second column
        c.gridx = 1;

        // The right panel is always at left border
        c.anchor = GridBagConstraints.WEST;

        // Make the right panel grow horizontally if the panel is resized
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.weighty = 0;

        // Add the right panel to the parent panel
        parentPanel.add(tempPanel, c);

        // Tell the display group that one more child field has been added
        displayGroup.addOne();

        // Annex choices come from initComboBoxList. Both rating combos share the same array of
        // credit rating source names.
        cbCreditAnnex = new JComboBox<Object>(initComboBoxList().toArray());
        cbCreditAnnex.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CREDIT_ANNEX));

        final String[] creditRatingSources = RiskApi.getInstance().getCreditRatingSources();
        cbCreditRatingSurv = new JComboBox<String>(creditRatingSources);
        cbCreditRatingSurv.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_EXT_SURVIVAL_RATING));

        cbCreditRatingRecov = new JComboBox<String>(creditRatingSources);
        cbCreditRatingRecov.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_EXT_RECOVERY_RATING));

        // The left labels go in the first column of the next row
        c.gridx = 0;
        c.gridy = ypos++;

        // The left label does not grow if the panel is resized
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        final JLabel jLabelCreditAnnex = new JLabel("Credit Annex:  ");
        jLabelCreditAnnex.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_CREDIT_ANNEX));

        final JLabel jLabelCreditRatingSurv = new JLabel("Ext Survival Rating:  ");
        jLabelCreditRatingSurv.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_EXT_SURVIVAL_RATING));

        final JLabel jLabelCreditRatingRecov = new JLabel("Ext Recovery Rating:  ");
        jLabelCreditRatingRecov.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.CONFIG_EXT_RECOVERY_RATING));

        // Add the left label to the panel
        parentPanel.add(jLabelCreditAnnex, c);
        parentPanel.add(jLabelCreditRatingSurv, c);

        // The combo boxes are placed in the second column
        c.gridx = 1;

        // Make the combo boxes grow horizontally if the panel is resized
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.weighty = 0;

        // Add the combo boxes to the parent panel
        parentPanel.add(cbCreditAnnex, c);
        parentPanel.add(cbCreditRatingSurv, c);

        // Tell the display group that one more child field has been added
        displayGroup.addOne();

        c.gridx = 0;
        c.gridy = ypos++;

        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;

        parentPanel.add(jLabelCreditRatingRecov, c);

        c.gridx = 1;

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.weighty = 0;

        parentPanel.add(cbCreditRatingRecov, c);

        // Tell the display group that one more child field has been added
        displayGroup.addOne();

        // Visibility is the mode switch. getValue and getValueAsString check whether cbCreditAnnex
        // is visible, not which radio is selected.
        rbCreditAnnex.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (rbCreditAnnex.isSelected()) {
                    jLabelCreditAnnex.setVisible(true);
                    cbCreditAnnex.setVisible(true);
                    jLabelCreditRatingSurv.setVisible(false);
                    jLabelCreditRatingRecov.setVisible(false);
                    cbCreditRatingSurv.setVisible(false);
                    cbCreditRatingRecov.setVisible(false);
                }
            }
        });
        
        rbCreditRating.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (rbCreditRating.isSelected()) {
                    jLabelCreditAnnex.setVisible(false);
                    cbCreditAnnex.setVisible(false);
                    jLabelCreditRatingSurv.setVisible(true);
                    jLabelCreditRatingRecov.setVisible(true);
                    cbCreditRatingSurv.setVisible(true);
                    cbCreditRatingRecov.setVisible(true);
                }
            }
        });
    
        // Fires the listener so the field starts in annex mode with only the annex controls
        // showing.
        rbCreditAnnex.doClick();
        
    }
    
    /**
     * Set the given value provided by the user
     * 
     * @param value The value to be set
     */
    @Override
    public void setValue(final String value) {
    	// If the value is not in the list, setSelectedItem on a non-editable combo leaves the
    	// current selection as it is.
    	try {
    		cbCreditAnnex.setSelectedItem(value);
    	} catch (Exception e) {
    		cbCreditAnnex.setSelectedItem("");
    	}
    }
 
    
    @Override
    public void setValue(final List<ConfigurationFieldValue> configurationFieldValue) {
    	
    	// Items are read from the first entry only. A missing or unparseable list leaves the
    	// defaults, which means rating mode with empty ids.
    	Boolean creditAnnex = false;
    	String creditRatingSurv = "";
    	String creditRatingRecov = "";
    	
    	try{
	    	for (ConfigurationValueItem configurationValueItem : configurationFieldValue.get(0).getConfigurationValueItems()) {
	    		if(configurationValueItem.getKey().equals("Annex")) {
	    			creditAnnex = Boolean.parseBoolean(configurationValueItem.getValue());
	    		} else if(configurationValueItem.getKey().equals("Survival")){
	    			creditRatingSurv = configurationValueItem.getValue();
	    		} else if(configurationValueItem.getKey().equals("Recovery")){
	    			creditRatingRecov = configurationValueItem.getValue();
	    		}
	    	}
    	} catch (Exception e) {
    		// Missing or malformed values keep the defaults
    	}
    	if(creditAnnex) {
    		// doClick runs the radio listener, so visibility is switched before the combos are
    		// filled. A disabled button ignores doClick, so it is enabled for the click.
    		rbCreditAnnex.setEnabled(true);
    		rbCreditAnnex.doClick();
    		rbCreditAnnex.setEnabled(enabled);
    		// In annex mode the annex id is stored under the "Survival" key, which is why
    		// creditRatingSurv is resolved here.
    		final String creditAnnexName = RiskApi.getInstance().getFieldValueFromId(getType(), getExtraInfo(), creditRatingSurv);
    		cbCreditAnnex.setSelectedItem(creditAnnexName);
    	} else {
    		rbCreditRating.setEnabled(true);
    		rbCreditRating.doClick();
    		rbCreditRating.setEnabled(enabled);
    		final String creditRatingSurvName = RiskApi.getInstance().getFieldValueFromId(ConfigurationFieldType.CREDIT_RATING_SOURCE, getExtraInfo(), creditRatingSurv);
    		cbCreditRatingSurv.setSelectedItem(creditRatingSurvName);
    		final String creditRatingRecovName = RiskApi.getInstance().getFieldValueFromId(ConfigurationFieldType.CREDIT_RATING_SOURCE, getExtraInfo(), creditRatingRecov);
    		cbCreditRatingRecov.setSelectedItem(creditRatingRecovName);
    	}
    }
    
    /**
     *  Retrieves Value as String
     *  
     *  @return ValueAsString
     */
    @Override
    public String getValueAsString() {
    	// In rating mode only the survival rating is checked by verifyValue, not the recovery
    	// rating.
    	if (cbCreditAnnex.isVisible()) {
    		return (String) cbCreditAnnex.getSelectedItem();
    	} else {
    		return (String) cbCreditRatingSurv.getSelectedItem();
    	}
    }

    /**
     * Retrieves the configured value of the field as a single entry holding the annex flag and the selected ids.
     * @return The configured value
     */
    @Override
    public List<ConfigurationFieldValue> getValue() {
    	ArrayList <ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
    	
    	// Example: in annex mode the output is [Annex=true, Survival=<annex id>]. In rating mode
    	// it is [Annex=false, Survival=<id>, Recovery=<id>]. The ids are resolved from the display
    	// names that were selected.
    	if (cbCreditAnnex.isVisible()) {
    		items.add(new ConfigurationValueItem("Annex", Boolean.toString(true)));
    		items.add(new ConfigurationValueItem("Survival", RiskApi.getInstance().getFieldId(getType(), getExtraInfo(), (String)cbCreditAnnex.getSelectedItem()))); 
    	}
    	else {
    		items.add(new ConfigurationValueItem("Annex", Boolean.toString(false)));
    		items.add(new ConfigurationValueItem("Survival", RiskApi.getInstance().getFieldId(ConfigurationFieldType.CREDIT_RATING_SOURCE, getExtraInfo(), (String)cbCreditRatingSurv.getSelectedItem())));
    		items.add(new ConfigurationValueItem("Recovery", RiskApi.getInstance().getFieldId(ConfigurationFieldType.CREDIT_RATING_SOURCE, getExtraInfo(), (String)cbCreditRatingRecov.getSelectedItem())));
    	}
    	ArrayList <ConfigurationFieldValue> values = new ArrayList<ConfigurationFieldValue>();
    	// All items go in one entry with an empty name, and setValue reads only that entry.
    	values.add(new ConfigurationFieldValue(items, ""));
    
    	return values;
    }
    
    /**
     * Check if the value set by the user is valid
     * 
     * @param displayFieldResults An instance which contains a list of errors and information messages
     * @param isAddOrUpdateNecessary True if an update or add needs to be performed after validation
     */
    @Override
    public void verifyValue(final DisplayFieldResults displayFieldResults, final boolean isAddOrUpdateNecessary) {
        // Perform required checks
    	if(isRequiredAndEmpty(getValueAsString())) {
    		displayFieldResults.addError("You must choose a valid " + getName());
    	}
    }
       
    
    /**
     * Enable/disable this field
     */
    @Override
    public void setEnabled(final boolean enabled) {
    	this.enabled = enabled;
    	rbCreditAnnex.setEnabled(enabled);
    	rbCreditRating.setEnabled(enabled);
    	cbCreditAnnex.setEnabled(enabled);
    	cbCreditRatingSurv.setEnabled(enabled);
    	cbCreditRatingRecov.setEnabled(enabled);	
    }
}
