/*
 * Date field from StartEndDate with a check box in front that turns the whole date input on or
 * off. addGUI puts the check box on its own row, lets the base class add its label, radio buttons,
 * text field and date chooser, then hides them until the box is ticked. While the box is unticked,
 * the field reads as empty and skips the base date validation. A loaded value ticks or unticks the
 * box depending on whether a date is stored.
 */
package com.fennerix.risk.common.ui.fields.basic;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * An extension to the StartEndDate field. It adds a checkbox that shows/hides
 * the date fields.
 */
public class ConditionalDate extends StartEndDate {
    protected JCheckBox jCheckBox = null;

    public ConditionalDate(ConfigurationRequirement configurationRequirement, DisplayGroup group) {
        super(configurationRequirement, group);
    }

    @Override
    public void addGUI() {
        DisplayGroup group = getGroup();
        JPanel guiPanel = group.getGUIPanel();
        int yAxis = group.getYAxis();
        GridBagConstraints c = new GridBagConstraints();

        // check box
        jCheckBox = new JCheckBox(StringUtilities.isNullOrEmpty(getExtraInfo()) ? "Use " + getName() : getExtraInfo());
        jCheckBox.setToolTipText(getToolTipText());
        // The box is labelled "Use " plus the name when there is no extra info, otherwise with the
        // extra info text itself.
        jCheckBox.addActionListener(new CustomActionListener(this));
        jCheckBox.setOpaque(false);
        // The check box spans its row with horizontal fill, and addOne counts that row before the
        // base class adds its own controls.
        c.gridy = yAxis;
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        guiPanel.add(jCheckBox, c);
        group.addOne();

        // add date text field and date chooser
        super.addGUI();

        // hide all date fields until the check box is selected
        toggleDatePanel(false);
    }

    /**
     * Reads the first value item of the first field value and treats missing lists as an empty
     * result. A non-empty value ticks the box, shows the date controls and passes the value to the
     * base setter. An empty one unticks the box, hides the controls and passes "0d" to the base
     * setter instead.
     */
    public void setValue(List<ConfigurationFieldValue> cfvs) {
        String result = "";
        if (!cfvs.isEmpty()) {
            List<ConfigurationValueItem> cvis = cfvs.get(0).getConfigurationValueItems();
            if (!cvis.isEmpty()) {
                result = cvis.get(0).getValue();
            }
        }
        if (!result.isEmpty()) {
            jCheckBox.setSelected(true);
            toggleDatePanel(true);
            super.setValue(result);
        } else {
            jCheckBox.setSelected(false);
            toggleDatePanel(false);
            super.setValue("0d");
        }
    }

    public String getValueAsString() {
        if (jCheckBox.isSelected()) {
            // When rbSymDate is chosen, the typed text is returned as it is. Otherwise the
            // chooser's date is converted by RiskApi.convertJulianDate and returned as a string.
            return ((rbSymDate.isSelected()) ? txtDate.getText() : String.valueOf(RiskApi.getInstance().convertJulianDate(jdDate.getDate())));
        } else {
            return "";
        }
    }

    public void setEnabled(boolean enabled) {
        // The base setEnabled handles the inherited date controls; only the check box is set here.
        jCheckBox.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Shows or hides the date fields.
     * @param visibility
     */
    public void toggleDatePanel(boolean visibility) {
        // Covers the five inherited date controls; the check box itself stays visible.
        jLabel.setVisible(visibility);
        rbSymDate.setVisible(visibility);
        txtDate.setVisible(visibility);
        rbCalDate.setVisible(visibility);
        jdDate.setVisible(visibility);
    }

    public class CustomActionListener implements ActionListener {
        /**
         * Holds the field whose controls are toggled. Because the class is inner, jCheckBox here
         * refers to the enclosing field's box.
         */
        private ConditionalDate _date;
        public CustomActionListener(ConditionalDate date) {
            this._date = date;
        }
        public void actionPerformed(ActionEvent ev) {
            // Shows the date controls while the box is ticked and hides them when it is not.
            if (jCheckBox.isSelected()) {
                _date.toggleDatePanel(true);
            } else {

                _date.toggleDatePanel(false);
            }

        }
    }

    /**
     * Only verifies the date when the check box is selected.
     * @param displayFieldResults
     * @param breakOnFirstError
     */
    @Override
    public void verifyValue(DisplayFieldResults displayFieldResults, boolean breakOnFirstError) {
        // An unticked field passes validation with no error.
        if (jCheckBox.isSelected()) {
            super.verifyValue(displayFieldResults, breakOnFirstError);
        }
    }
}
