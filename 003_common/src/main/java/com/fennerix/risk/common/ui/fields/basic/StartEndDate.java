/*
 * A form field that takes a date either as symbolic text resolved against the analysis date or as
 * a pick from a calendar. addGUI builds a label, two radio buttons, a text box and a date picker
 * on one row of the group's grid. It wires listeners so the symbolic text is resolved into the
 * picker on Enter, on focus loss and when switching to calendar mode. setValue(String) tries an
 * integer Julian number, then the API date format, then the medium locale format, then symbolic
 * text. getValueAsString returns the symbolic text or the picker's date as a Julian integer,
 * depending on the selected radio.
 */
package com.fennerix.risk.common.ui.fields.basic;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;

public class StartEndDate extends DisplayField
{
	/**
	 * Read once when the class loads and shared by every instance; setValue tries this format
	 * second, after the Julian integer form.
	 */
	private static final DateFormat df = RiskApi.getInstance().getDateFormat();
	
	/**
	 * All widgets stay null until addGUI creates them; the setters, verifyValue and setEnabled use
	 * them without null checks.
	 */
	protected JLabel       jLabel      = null;
	protected JRadioButton rbSymDate   = null;
	protected JRadioButton rbCalDate   = null;
	protected JTextField   txtDate     = null;
	protected JXDatePicker jdDate      = null;
	
	public StartEndDate(ConfigurationRequirement requirement, DisplayGroup group)
	{
		super(requirement, group);
		
	} // StartEndDate
	
	/**
	 * Returns null instead of throwing when the API rejects the text, so callers need only a null
	 * check; the text is resolved relative to getAnalysisDate().
	 */
	private Date parseSymDate(String value)
	{
		Date sd = null;
		try	{
			sd = RiskApi.getInstance().createSymbolicDate(value, getAnalysisDate());
		} catch (RuntimeException rex) {}
		
		return sd;
	} // parseSymDate
	
	/**
	 * Copies the resolved symbolic date into the picker; text that does not resolve leaves the
	 * picker's current date untouched.
	 */
	private void parseDate()
	{
		Date sd = parseSymDate(txtDate.getText());
		if (sd != null)
			jdDate.setDate(sd);
		
	} // parseDate
	
	public void addGUI()
	{
		DisplayGroup group = getGroup();
		JPanel groupPanel = group.getGUIPanel();
		int yPos = group.getYAxis();
		
		GridBagConstraints gbc = new GridBagConstraints();

		jLabel = new JLabel(getName() + ":");
		jLabel.setToolTipText(getToolTipText());

		rbSymDate = new JRadioButton("Symbolic Date ");
		rbSymDate.setToolTipText(getToolTipText());

		rbCalDate = new JRadioButton("Calendar Date ");
		rbCalDate.setToolTipText(getToolTipText());

		txtDate = new JTextField(5);
		txtDate.setToolTipText(getToolTipText());

		jdDate = new JXDatePicker();
		jdDate.setToolTipText(getToolTipText());

		ButtonGroup bg = new ButtonGroup();
		bg.add(rbCalDate);
		bg.add(rbSymDate);
		
		rbSymDate.setOpaque(false);
		// Symbolic mode: the text box becomes editable and the picker is greyed out.
		rbSymDate.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent arg0)
            {
				if (rbSymDate.isSelected())
				{
					txtDate.setEnabled(true);
					rbCalDate.setSelected(false);
					jdDate.setEnabled(false);
				}
            }
		});
		
		rbCalDate.setOpaque(false);
		// Calendar mode: the picker becomes editable and is first seeded with whatever the
		// symbolic text resolves to, so the date carries across the switch.
		rbCalDate.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent arg0)
            {
				if (rbCalDate.isSelected())
				{
					txtDate.setEnabled(false);
					rbSymDate.setSelected(false);
					jdDate.setEnabled(true);
					
					parseDate();
				}
            }

		});
		
		// Enter resolves the text at once, so the picker tracks the text without leaving the box.
		txtDate.addKeyListener(new KeyAdapter()
		{
			@Override
	        public void keyReleased(KeyEvent evt)
	        {
		        if(evt.getKeyCode() == KeyEvent.VK_ENTER)
		        	parseDate();
	        }
		});
		
		// Losing focus also resolves the text, covering edits that end with a click elsewhere
		// rather than Enter.
		txtDate.addFocusListener(new FocusAdapter()
		{
			@Override
	        public void focusLost(FocusEvent e)
	        {
		        parseDate();
	        }
		});

		// A programmatic setSelected does not fire the ActionListener, so the picker has to be
		// disabled explicitly on the next line.
		rbSymDate.setSelected(true);
		jdDate.setEnabled(false);
		
		// All five widgets share row yPos; spare width is split 3:1 between the text box and the
		// picker.
		gbc.gridy = yPos;
		gbc.anchor = GridBagConstraints.WEST;

		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		groupPanel.add(jLabel, gbc);

		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		groupPanel.add(rbSymDate, gbc);

		gbc.gridx = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 3.0;
		groupPanel.add(txtDate, gbc);

		gbc.gridx = 3;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		groupPanel.add(rbCalDate, gbc);

		gbc.gridx = 4;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		groupPanel.add(jdDate, gbc);

		// Increment the grid position
		group.addOne();
		
	} // addGUI
	
	/**
	 * Null is ignored. The first three forms switch to calendar mode with the parsed date. For
	 * example, "0d" fails Integer.parseInt and both date formats, then resolves symbolically, so
	 * the text is kept and symbolic mode is selected. If all four attempts fail, the widgets stay
	 * as they were.
	 */
	@Override
	public void setValue(String value)
	{
		if( value == null ) return;
		try
		{
			// An all-digit string is taken as a Julian day number, the same form getValueAsString
			// produces in calendar mode.
			Date date = RiskApi.getInstance().convertJulianDate(Integer.parseInt(value)); 
			setAsSymbolic(date, false);
		}
		catch (NumberFormatException nfe) 
		{
			try
			{
				Date date = df.parse(value);
				setAsSymbolic(date, false);
			}
			catch (ParseException pe) 
			{
				try
				{
					DateFormat sdf = DateFormat.getDateInstance(DateFormat.MEDIUM);
					Date date = sdf.parse(value);
					setAsSymbolic(date, false);
				}
				catch (ParseException pe2) 
				{
					// Last resort: the text is kept in the box, and a failure here is swallowed
					// silently.
					try
					{
						Date date = RiskApi.getInstance().createSymbolicDate(value, getAnalysisDate());
						txtDate.setText(value);
						setAsSymbolic(date, true);
					}
					catch (RuntimeException rex) {}
				}
			}
		}
	
	} // setValue

	/**
	 * symbolic=true enables the text box and disables the picker, and false does the reverse. The
	 * text box content is not changed here, so calendar values leave any old text in place.
	 */
	private void setAsSymbolic(Date date, boolean symbolic)
	{
		jdDate.setDate(date);
		txtDate.setEnabled(symbolic);
		rbSymDate.setSelected(symbolic);
		rbCalDate.setSelected(!symbolic);
		jdDate.setEnabled(!symbolic);
	}
	
	@Override
	public void setValue(List<ConfigurationFieldValue> confValue)
	{
		// With no stored value, a required field gets "0d" and an optional one gets an empty
		// string, which setValue(String) then tries to parse like any other value.
		String value = required ? "0d" : "";
		// Extract first value if any, otherwise keep the default
		if (!confValue.isEmpty())
		{
			// Only the first item of the first field value is used; any later ones are ignored.
			ConfigurationFieldValue val = confValue.get(0);
			List<ConfigurationValueItem> items = val.getConfigurationValueItems();
			if (!items.isEmpty())
			{
				ConfigurationValueItem item = items.get(0);
				value = item.getValue();
			}
		}
			
		setValue(value);
		
	} // setValue

	/**
	 * Symbolic mode returns the raw text rather than its resolved date. Calendar mode returns the
	 * Julian integer as a decimal string, which setValue(String) reads back through its first
	 * branch. Before addGUI this returns "".
	 */
	@Override
	public String getValueAsString()
	{
		if (jdDate != null)
		{
			String value = null;
			if (rbSymDate.isSelected())
				value = txtDate.getText();
			else
				value = String.valueOf(RiskApi.getInstance().convertJulianDate(jdDate.getDate()));
			
			return value;
		}
		return "";
		
	} // getValueAsString

	@Override
	public List<ConfigurationFieldValue> getValue()
	{
		// Return the selected date as the configuration
		List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
		// One field value holding one item, both built with empty-string labels.
		items.add(new ConfigurationValueItem("", getValueAsString()));

		List<ConfigurationFieldValue> values = new ArrayList<ConfigurationFieldValue>();
		values.add(new ConfigurationFieldValue(items, ""));
		
		return values;

	} // getValue

	/**
	 * Only symbolic mode is checked, so calendar mode always passes. Empty text is accepted when
	 * the field is optional and reported as missing when it is required. Non-empty text is
	 * reported as invalid if the API throws while resolving it.
	 */
	@Override
	public void verifyValue(DisplayFieldResults results, boolean  showGUI)
	{
		if (rbSymDate.isSelected())
		{
			String value = txtDate.getText();
			if (value.isEmpty() && !required)
				return;
		
			if (value.isEmpty())
			{
				results.addError("Missing " + getName());
				return;
			}
			
			try	{
				RiskApi.getInstance().createSymbolicDate(value, getAnalysisDate());
			} catch (RuntimeException rex) {
				results.addError("Invalid " + getName());
				return;
			}
		}
		
	} // verifyValue

	/**
	 * Both radios follow the flag. The text box and picker are enabled only when the field is
	 * enabled and their own mode is active, so re-enabling restores the mode-based state.
	 */
	@Override
    public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;

		boolean isSymbolic = rbSymDate.isSelected(); 
		
		rbSymDate.setEnabled(enabled);
		txtDate.setEnabled(enabled && isSymbolic);

		rbCalDate.setEnabled(enabled);
		jdDate.setEnabled(enabled && !isSymbolic);
		
	} // setEnabled

} // StartEndDate
