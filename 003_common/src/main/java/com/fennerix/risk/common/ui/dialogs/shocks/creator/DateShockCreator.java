package com.fennerix.risk.common.ui.dialogs.shocks.creator;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.EnumPricingMethod;
import com.fennerix.risk.common.enums.EnumPvDate;
import com.fennerix.risk.common.enums.EnumYesNo;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.misc.PaintedTitledBorder;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.SavedConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**********************************************************************************************************************
 * Description: Shock Creator for <code>ElementType.DATE</code>.
 **********************************************************************************************************************/

public class DateShockCreator extends BaseShockCreator {
    private static final long serialVersionUID = 1L;
    // Data
    private static final String INVALID = "<INVALID>";

    // GUI Components
    private JTextField curDateField;
    private JTextField dateShiftField;
    private JTextField scenDateField;
    private JTextField histDateField;
    private JTextField resetDateField;
    private JTextField customHistDateField;
    private JTextField customResetDateField;
    private JCheckBox cbRollMarketData;
    private JComboBox cbPricingMethod;
    private JComboBox cbPvDate;
    private JLabel customHistLabel;
    private JLabel customResetLabel;
    private JRadioButton rbBOD;
    private JRadioButton rbEOD;

    private PriceMethodAction priceMethodAction;
    private DateAdapter scenDateAdapter;

    /**********************************************************************************************************************
     * Brings up the dialog for this creator, gathers the parameters, and returns the
     *  <code>SavedConfiguration</code> that's created.
     * @return A <code>SavedConfiguration</code> describing the dialog parameters.
     **********************************************************************************************************************/
    public static SavedConfiguration showDialog(final Component parent, final SavedConfiguration curConfig) {
        final Frame parentFrame = JOptionPane.getFrameForComponent(parent);
        app = new DateShockCreator(parentFrame, "Date Shock Wizard", curConfig);
        app.setLocationRelativeTo(parentFrame);
        app.pack();
        app.setMinimumSize(app.getPreferredSize());
        app.setVisible(app.isValidTemplate());    // Auto launch FALSE if invalid!
        
        return configuration;
    }
    
    /**********************************************************************************************************************
     * CONSTRUCTOR.
     **********************************************************************************************************************/
    public DateShockCreator(Frame parent, String title, SavedConfiguration curConfig) {
        super(parent, title, curConfig, ElementType.DATE, EnumExpandMethod.FAVOR_BOTTOM);
    }

    @Override
    protected boolean allowPickListChange()     {return true; }           // Not locked
    @Override
    protected ActionListener createPreviewActionListener()  {return null; }    // N/A to this creator!
    
    /**********************************************************************************************************************
     * Initialize all the custom GUI fields for this app.
     **********************************************************************************************************************/
    private void initFields() {
        // (1) Create the components
        curDateField = new JTextField(RiskApi.getInstance().formatDate(RiskApi.getInstance().getCurrentDate()));
        curDateField.setEditable(false);

        scenDateField = new JTextField(10);
        scenDateField.setEditable(false);
        dateShiftField = new JTextField(5);
        scenDateAdapter = new DateAdapter("Date Shift", dateShiftField, scenDateField, true);
        dateShiftField.addKeyListener(scenDateAdapter);
        dateShiftField.addFocusListener(scenDateAdapter);

        customHistLabel = new JLabel("Custom (Historical): ");
        customResetLabel = new JLabel("Custom (Reset): ");
        histDateField = new JTextField(10);
        histDateField.setEditable(false);
        resetDateField = new JTextField(10);
        resetDateField.setEditable(false);
        customHistDateField = new JTextField(10);
        DateAdapter histAdapter = new DateAdapter("Historical Price Date", customHistDateField, histDateField);
        customHistDateField.addKeyListener(histAdapter);
        customHistDateField.addFocusListener(histAdapter);
        customResetDateField = new JTextField(10);
        DateAdapter resetAdapter = new DateAdapter("Reset Date", customResetDateField, resetDateField);
        customResetDateField.addKeyListener(resetAdapter);
        customResetDateField.addFocusListener(resetAdapter);

        cbPricingMethod = new JComboBox(EnumPricingMethod.values());
        // The pricing-method action needs both custom-date adapters so that switching to CUSTOM
        // re-parses whatever is already in the custom fields.
        priceMethodAction = new PriceMethodAction(histAdapter, resetAdapter);
        cbPricingMethod.addActionListener(priceMethodAction);
        // Setting the selection fires priceMethodAction, so the custom fields start disabled and
        // grayed and the derived dates are filled from the still-empty scenario date.
        cbPricingMethod.setSelectedItem(EnumPricingMethod.HIST_RESET_SCEN);    // Override default w/better value

        cbRollMarketData = new JCheckBox("Roll Market Data");
        // This anonymous listener touches cbPvDate, which is assigned a few lines below; it runs
        // only on a later click, by which time the combo exists.
        cbRollMarketData.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (cbRollMarketData.isSelected()) {
                    cbPvDate.setEnabled(false);
                    cbPvDate.setSelectedItem(EnumPvDate.PV_TO_SCENARIO);
                }
                else {
                    cbPvDate.setEnabled(true);
                }
            }});
        cbPvDate = new JComboBox(EnumPvDate.values());
        cbPvDate.setSelectedItem(EnumPvDate.PV_TO_SCENARIO);          // Override default w/more likely value

        // By default, we price at EOD
        ButtonGroup bg = new ButtonGroup();
        rbBOD = new JRadioButton("BOD");
        rbEOD = new JRadioButton("EOD");
        
        bg.add(rbBOD);
        bg.add(rbEOD);
        rbEOD.setSelected(true);
        // This must run last, because it sets selections and clicks that fire the listeners
        // attached above.
        setValuesFromConfig();                    // Set all above fields
    }
    
    /**********************************************************************************************************************
     * Sets the fields in this GUI derived from the values in the backing configuration.
     **********************************************************************************************************************/
    private void setValuesFromConfig() {
        // With no backing configuration, the defaults chosen in initFields stay: HIST_RESET_SCEN,
        // PV to scenario, EOD.
        if (configuration == null) {
            return;
        }
        
        final Configuration cfg = configuration.getConfiguration();
        // Quick Way to Extract Values - pull by MNEMONIC name
        dateShiftField.setText(
                ConfigurationApi.getInstance().getFieldValueAsString(
                        cfg, ConfigurationFieldType.USER_DEFINED, "Scenario Date"));
        // The stored integer is mapped back to the enum. The equals call below assumes retrieve
        // returns a non-null value for every integer that parseGUI can write.
        EnumPricingMethod method = EnumPricingMethod.retrieve(
                ConfigurationApi.getInstance().getFieldValueAsInteger(
                        cfg, ConfigurationFieldType.USER_DEFINED, "Pricing Method"));
        // Selecting the method fires priceMethodAction before the custom texts are loaded below;
        // for CUSTOM it parses the old field contents, so the loaded texts are parsed again below.
        cbPricingMethod.setSelectedItem(method);
        if (method.equals(EnumPricingMethod.CUSTOM)) {
            customHistDateField.setText(
                    ConfigurationApi.getInstance().getFieldValueAsString(
                            cfg, ConfigurationFieldType.USER_DEFINED, "Historical Date"));
            customResetDateField.setText(
                    ConfigurationApi.getInstance().getFieldValueAsString(
                            cfg, ConfigurationFieldType.USER_DEFINED, "Reset Date"));
            priceMethodAction.actionPerformed(null);    // Re-parse the loaded custom dates
        }
        
        // doClick both checks the box and runs its listener, which disables the PV Date combo and
        // forces it to PV_TO_SCENARIO; setSelected alone would leave the combo enabled.
        if (ConfigurationApi.getInstance().getFieldValueAsBoolean(cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Roll Market Data")) {
            // Click actually fires a re-alignment of the menu (makes a call to cbRollMarketData.ActionListener)
            cbRollMarketData.doClick();
        }
        else {
            // Restore the 'PV Date' at value saved.
            // NOTE: With Roll Market Data set, the PV Date stays disabled at "Scenario".
            int pvValue = ConfigurationApi.getInstance().getFieldValueAsInteger(
                            cfg, ConfigurationFieldType.USER_DEFINED, "PV Date");
            cbPvDate.setSelectedItem(EnumPvDate.retrieve(pvValue));
        }
        // Restore the price date choice
        if (ConfigurationApi.getInstance().getFieldValueAsBoolean(cfg, ConfigurationFieldType.USER_DEFINED, "BOD EOD")) {
            rbBOD.setSelected(true);
        }
        else {
            rbEOD.setSelected(true);
        }
        // The date shift text was set directly, so no key or focus event has parsed it yet. This
        // fills scenDateField and, through bTriggerPriceAction, refreshes the derived dates for
        // the two scenario-based methods.
        scenDateAdapter.parseSymbolicDate();        // Re-parse the Scenario Date
    }

    
    /**********************************************************************************************************************
     * Helper to construct the GUI panel for this element type.
     * @return The panel that supports this element.
     **********************************************************************************************************************/
    @Override
    protected JPanel getElementPanel() {
        // (A) Create the components.
        initFields();

        // (B) Build the panel itself:
        JPanel pnlDate = new JPanel(new GridBagLayout());
        pnlDate.setBorder(new PaintedTitledBorder("Date Configuration"));
        pnlDate.setBackground(PaintedTitledBorder.outerColor);
        pnlDate.setOpaque(false);

        // (B1:1) Current/Scenario Date Line
        int x = 0, y = 0;       // Zero's based
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        {
            // Row 0: current date spans one column, then a five-wide blank label pads the row so
            // later rows can use more columns.
            c.gridx = x++;  c.gridy = y++;  c.gridwidth=1;
            c.weightx=0.0;      pnlDate.add(new JLabel("Current Date: "), c);
            c.weightx=10.0;     c.gridx = x++;    pnlDate.add(curDateField, c);

            c.weightx=0.0;      c.gridx = x++;   c.gridwidth=5;   pnlDate.add(new JLabel("     "), c);

            int tempX = 0;
            c.weightx=0.0;      c.gridx = tempX++;  c.gridy = y++;  c.gridwidth=1;   pnlDate.add(new JLabel("Date Shift: "), c);
            c.weightx=5.0;      c.gridx = tempX++;   pnlDate.add(dateShiftField, c);

            c.weightx=0.0;      c.gridx = tempX++;  pnlDate.add(new JLabel("   "), c);
            c.gridx = tempX++;     pnlDate.add(new JLabel("Scenario Date: "), c);
            c.weightx=15.0;     c.gridx = tempX++;   pnlDate.add(scenDateField, c);
        }
        // Spacer row
        {
            int tempX = 0;
            // Spacer rows span ten columns so they cover every column used by the other rows.
            c.gridx = tempX++;  c.gridy = y++;  c.gridwidth=10;  c.weightx=0.0;  pnlDate.add(new JLabel("   "), c);
        }

        // (B1:2)  Date Pricing Method, Custom Historical Date, and Reset Date
        {
            int tempX = 0;
            c.gridx = tempX++;  c.gridy = y++;  c.gridwidth=1;   pnlDate.add(new JLabel("Pricing Method: "), c);
            c.weightx=1.0;      c.gridwidth=3;  c.gridx = tempX++;     pnlDate.add(cbPricingMethod, c);
        }
        {
            int tempX = 0;
            c.gridx = tempX++;  c.gridy = y++;  c.weightx=0.0;   c.gridwidth=1;   pnlDate.add(customHistLabel, c);
            c.weightx=1.0;      c.gridx = tempX++;    pnlDate.add(customHistDateField, c);

            c.gridx = tempX++;  c.weightx=0.0;      pnlDate.add(new JLabel(" "), c);  // SPACER

            c.gridx = tempX++;   c.weightx=0.0;     pnlDate.add(customResetLabel, c);
            c.weightx=1.0;      c.gridx = tempX++;   c.gridwidth=3;   pnlDate.add(customResetDateField, c);
        }
        {
            int tempX = 0;
            c.gridx = tempX++;  c.gridy = y++;  c.weightx=0.0;   c.gridwidth=1;   pnlDate.add(new JLabel("Historical Price Date: "), c);
            c.weightx=1.0;      c.gridx = tempX++;    pnlDate.add(histDateField, c);

            c.gridx = tempX++;  c.weightx=0.0;      pnlDate.add(new JLabel(" "), c);  // SPACER

            c.gridx = tempX++;  c.weightx=0.0;      pnlDate.add(new JLabel("Reset Date: "), c);
            c.weightx=1.0;      c.gridx = tempX++;   c.gridwidth=3;   pnlDate.add(resetDateField, c);
        }

        // (B1:3) Next is ROLL MARKET DATA/PV DATE CHOICE
        // Spacer row
        {
            int tempX = 0;
            c.gridx = tempX++;  c.gridy = y++;  c.gridwidth=10;  c.weightx=0.0;  pnlDate.add(new JLabel("   "), c);
        }
        {
            // Starting at column 1 lines the checkbox up under the input fields rather than under
            // the labels.
            int tempX = 1;      // Skip over the label column
            c.gridx = tempX++;  c.gridy = y++;  c.gridwidth=1;   pnlDate.add(cbRollMarketData, c);

            c.gridx = tempX++;  c.weightx=0.0;      pnlDate.add(new JLabel(" "), c);  // SPACER

            c.gridx = tempX++;                      pnlDate.add(new JLabel("PV Date: "),  c);
            c.gridx = tempX++;       c.gridwidth=3;    pnlDate.add(cbPvDate, c);
        }

        //  (B1:4) Price Date Option (BOD vs EOD)
        JPanel bgPanel = new JPanel(new GridLayout(0,2));
        bgPanel.add(rbBOD);
        bgPanel.add(rbEOD);
        {
            int tempX = 1;      // Skip over the label column
            c.gridx = tempX++;  c.gridy = y++;  c.gridwidth=1;   pnlDate.add(bgPanel, c);
        }
        
        return pnlDate;
    }

    
    /*---------------------------------------------------------------------------
     * SAVE CUSTOM INFO TO THE CONFIGURATION BACKING
     *   (Call up to parent to do upstream config stuff, then do our specific stuff!)
     *--------------------------------------------------------------------------*/
    @Override
    public void parseGUI() {
        // The parent fills the shared configuration first; everything below writes the
        // user-defined fields into that same Configuration.
        super.parseGUI();

        // Quick Way to Save Values - push by MNEMONIC name
        Configuration cfg = configuration.getConfiguration();
        // The raw symbolic text is saved, not the resolved scenario date, so it is evaluated again
        // against the current date each time it is loaded.
        ConfigurationApi.getInstance().setFieldValue(
                cfg, ConfigurationFieldType.USER_DEFINED, "Scenario Date", dateShiftField.getText());

        EnumPricingMethod value = (EnumPricingMethod)cbPricingMethod.getSelectedItem();
        ConfigurationApi.getInstance().setFieldValue(
                cfg, ConfigurationFieldType.USER_DEFINED, "Pricing Method", String.valueOf(value.getValue()));

        // If the date isn't custom, we clear out the date
        boolean definitelyCustom = value.equals(EnumPricingMethod.CUSTOM);
        ConfigurationApi.getInstance().setFieldValue(
                cfg, ConfigurationFieldType.USER_DEFINED, "Historical Date", (definitelyCustom) ? customHistDateField.getText() : "");
        ConfigurationApi.getInstance().setFieldValue(
                cfg, ConfigurationFieldType.USER_DEFINED, "Reset Date", (definitelyCustom) ? customResetDateField.getText() : "");

        // Booleans are stored as the integer value of EnumYesNo, written as a string;
        // setValuesFromConfig reads them back with getFieldValueAsBoolean.
        ConfigurationApi.getInstance().setFieldValue(
                cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Roll Market Data",
                String.valueOf(cbRollMarketData.isSelected() ? EnumYesNo.YES.getValue() : EnumYesNo.NO.getValue()));
        // PV Date is saved even when Roll Market Data is on; in that case it is always
        // PV_TO_SCENARIO, because the checkbox listener forces it.
        ConfigurationApi.getInstance().setFieldValue(
                cfg, ConfigurationFieldType.USER_DEFINED, "PV Date", String.valueOf(((EnumPvDate)cbPvDate.getSelectedItem()).getValue()));
        
        // Now the price date choice (BOD vs EOD)
        ConfigurationApi.getInstance().setFieldValue(
                cfg, ConfigurationFieldType.USER_DEFINED, "BOD EOD",
                String.valueOf(rbBOD.isSelected() ? EnumYesNo.YES.getValue() : EnumYesNo.NO.getValue()));
    }

    
    /*---------------------------------------------------------------------------
     * Verify that the scenario, historical price and reset dates are
     *   populated and valid.
     *--------------------------------------------------------------------------*/
    @Override
    public boolean verifyCfgs(boolean showErrors) {
        // Only the resolved display fields are checked, not the text the user typed. An empty date
        // shift leaves the scenario date empty and is reported as missing.
        DisplayFieldResults dfr = new DisplayFieldResults(configuration.getConfiguration().getName());
        String fmt = "Invalid/Missing '%s' Field!";
        
        // Under CUSTOM the historical and reset dates come from the custom fields; under the other
        // methods they are copied from the current or scenario date, so an invalid scenario date
        // also shows up here.
        if (isEmptyOrInvalid(scenDateField.getText()))  dfr.addError(String.format(fmt, "Scenario Date"));
        if (isEmptyOrInvalid(histDateField.getText()))  dfr.addError(String.format(fmt, "Historical Price Date"));
        if (isEmptyOrInvalid(resetDateField.getText()))  dfr.addError(String.format(fmt, "Reset Date"));
        
        // Every failed check is collected first, so the user sees all the missing fields together
        // rather than only the first one.
        return dfr.getResults(true);
    }

    /*-----------------------------------------------------------
     * Helper to encodify the invalid for dates
     * @param s      <code>String</code> representing date for checking.
     * @return <b>TRUE</b> if none-populated or has {<INVALID>} text. <b>False</b> otherwise!
     *----------------------------------------------------------*/
    private boolean isEmptyOrInvalid(String s) { return (s.isEmpty()) || (s.equals(INVALID));}
    
    
    /*---------------------------------------------------------------------------
     * UTILITY CLASS #1 - CONVERTS SYMBOLIC DATES TO REAL DATES FOR REFERENCE
     *   Parses on ENTER and on focus loss.
     *--------------------------------------------------------------------------*/
    private class DateAdapter extends KeyAdapter implements FocusListener {
        // Set once a bad date has been reported, so the alert isn't repeated.
        private boolean bWarned = false;
        /**
         * Only the scenario-date adapter sets this; a change to the scenario date must flow on to
         * the historical and reset dates.
         */
        private boolean bTriggerPriceAction = false;
        private String sLabel;
        private JTextField modField, dispField;
        
        public DateAdapter(String label, JTextField tfModField, JTextField tfDispField) {
            this(label, tfModField, tfDispField, false);
        }
        public DateAdapter(String label, JTextField tfModField, JTextField tfDispField, boolean followupActionParam) {
            sLabel = label;
            modField = tfModField;
            dispField = tfDispField;
            bTriggerPriceAction = followupActionParam;
        }
        
        // Handle ENTER hits
        @Override
        public void keyReleased(KeyEvent e) {
            super.keyReleased(e);
            // Any key other than ENTER clears the warning flag, so the next ENTER or focus loss
            // parses again after the user edits the text.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                // Only parse if no bad-date alert was already shown
                if (!bWarned)
                    parseSymbolicDate();
            }
            else {
                bWarned = false;        // Reset w/non-enter action!
            }
        }
        
        @Override
        public void focusGained(FocusEvent fe) {
            // A disabled custom field stays gray rather than being turned white.
            if (modField.isEnabled()) {
                modField.setBackground(Color.WHITE);        //  Reset in case a error fired earlier!
            }
        }

        @Override
        public void focusLost(FocusEvent fe) {
            // Only parse if no bad-date alert was already shown!
            if (!bWarned)         parseSymbolicDate();
        }
        
        protected void parseSymbolicDate() {
            // Empty days get empty strings!
            if (modField.getText().isEmpty()) {
                dispField.setText("");
            }
            // Otherwise, parse the modifiable space
            else {
                try {
                    // NON EXCEPTION IS SUCCESS
                    dispField.setText(RiskApi.getInstance().formatDate(
                            RiskApi.getInstance().createSymbolicDate(modField.getText(), null, false)));
                }
                catch (Exception e2) {
                    bWarned = true;    // Set FIRST - we're going to end up with an additional 'focusLost'
                    JOptionPane.showMessageDialog(BaseShockCreator.app, "Invalid '" + sLabel + "' - " + e2.getMessage(),
                                                                      "Invalid '" + sLabel + "'", JOptionPane.ERROR_MESSAGE);
                    // The yellow background stays after the dialog closes and is cleared only when
                    // the field gains focus again.
                    modField.setBackground(Color.YELLOW);       // NOTE - focus will be lost - so don't default to back
                    dispField.setText(INVALID);
                }
                
                // Act as an additional 'case' and re-parse pricing date. POSSIBLE for BOTH formerly-valid and currently-invalid values
                if (bTriggerPriceAction) {
                    EnumPricingMethod method = (EnumPricingMethod)cbPricingMethod.getSelectedItem();
                    if (method.equals(EnumPricingMethod.HIST_RESET_SCEN) || method.equals(EnumPricingMethod.HIST_CUR_RESET_SCEN)) {
                        // A null event is safe here because actionPerformed reads only the combo
                        // box and never the event.
                        priceMethodAction.actionPerformed(null);
                    }
                }
            }
        }
    }

    
    /*---------------------------------------------------------------------------
     * PRICE METHOD COMBO - SHOW (JUST FROM CUSTOM, OR JUST TO CUSTOM)
     *--------------------------------------------------------------------------*/
    private class PriceMethodAction implements ActionListener {
        private DateAdapter histDateAdapter;
        private DateAdapter resetDateAdapter;

        public PriceMethodAction(DateAdapter histParam, DateAdapter resetParam) {
            histDateAdapter = histParam;
            resetDateAdapter = resetParam;
        }
        
        @Override
        public void actionPerformed(ActionEvent ae) {
            switch ((EnumPricingMethod)cbPricingMethod.getSelectedItem()) {
                case CUSTOM:
                    // Switching to CUSTOM re-parses the custom texts, so the display fields show
                    // their resolved dates rather than the values copied from a previous method.
                    setEnabled(true);
                    // Use the EXISTING date parsers to reconstitute any hanging dates!
                    histDateAdapter.parseSymbolicDate();
                    resetDateAdapter.parseSymbolicDate();
                    break;

                case HIST_RESET_CURRENT:
                    // The non-custom cases copy already formatted text, including the INVALID
                    // marker, so a bad scenario date makes both derived fields fail verifyCfgs as
                    // well.
                    setEnabled(false);
                    histDateField.setText(curDateField.getText());
                    resetDateField.setText(curDateField.getText());
                    break;

                case HIST_RESET_SCEN:
                    setEnabled(false);
                    histDateField.setText(scenDateField.getText());
                    resetDateField.setText(scenDateField.getText());
                    break;

                case HIST_CUR_RESET_SCEN:
                    setEnabled(false);
                    histDateField.setText(curDateField.getText());
                    resetDateField.setText(scenDateField.getText());
                    break;
                    
                // Otherwise, just ignore
            }
        }
        
        // Enable/Disable the 'Custom' version of the Historical and Reset dates
        private void setEnabled(boolean b) {
            // Only disabling changes the background; when fields are enabled again, focusGained
            // restores white.
            if (!b) {
                // Gray out the custom date fields
                customHistDateField.setBackground(PaintedTitledBorder.classicGray);
                customResetDateField.setBackground(PaintedTitledBorder.classicGray);
            }
            customHistLabel.setEnabled(b);
            customHistDateField.setEnabled(b);
            customResetLabel.setEnabled(b);
            customResetDateField.setEnabled(b);
        }
    }

}
