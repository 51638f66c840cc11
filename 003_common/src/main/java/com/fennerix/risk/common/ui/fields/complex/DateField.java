package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayGroup;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;

/**
 * 
 * Class that displays a date and allows the property to be set either as a 
 * symbolic or calendar date
 *
 */
public class DateField {

	/**
	 * Shared by every instance and read once when the class loads.
	 */
	private static final DateFormat df = RiskApi.getInstance().getDateFormat();
	
    private JLabel startLabel;
    private JRadioButton rbSymDate;
    private JRadioButton rbCalDate;
    private JTextField txtDate;
    private JXDatePicker jdDate;
	private Date analysisDate = null;
	
	/**
	 * @param label - Label to use for the Date Field
	 * @param value - Value to initially display
	 */
	public DateField(String label, String value) {
		init(label);
		setValue(value);
	}
	
	public void setToolTipText(String toolTip) {
		startLabel.setToolTipText(toolTip);
		rbSymDate.setToolTipText(toolTip);
		rbCalDate.setToolTipText(toolTip);
		txtDate.setToolTipText(toolTip);
		jdDate.setToolTipText(toolTip);
	}
	
	private void init(String label) {
        startLabel = new JLabel(label + ":");
        rbSymDate = new JRadioButton("");
        rbCalDate = new JRadioButton("");
        txtDate = new JTextField();
        jdDate = new JXDatePicker();
        
        ButtonGroup group = new ButtonGroup();
        group.add(rbSymDate);
        group.add(rbCalDate);		
        
		rbSymDate.setOpaque(false);
		rbSymDate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (rbSymDate.isSelected()) {
					txtDate.setEnabled(true);
					rbCalDate.setSelected(false);
					jdDate.setEnabled(false);
				}
			}			
		});
		rbCalDate.setOpaque(false);
		rbCalDate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (rbCalDate.isSelected()) {
					txtDate.setEnabled(false);
					rbSymDate.setSelected(false);
					jdDate.setEnabled(true);
					// Switching to calendar mode fills the picker from the symbolic text; if that
					// text does not parse, the picker keeps its date.
					parseDate();
				}
			}			
		});

		txtDate.addKeyListener(getKeyListener(true));
		txtDate.addFocusListener(getFocusListener(true));
		
		JTextField tf = jdDate.getEditor();
		tf.addKeyListener(getKeyListener(false));		
		tf.addFocusListener(getFocusListener(false));		
	}

	/**
	 * Adds the Date Field to the GUI display
	 * 
	 * @param group - Display Group to add to
	 */
	public void addToGUI(DisplayGroup group) {
		JPanel panel = group.getGUIPanel();

		int yPos = group.getYAxis();
		
		GridBagConstraints c = new GridBagConstraints();
		
		
		c.gridx = 0;
		c.gridy = yPos;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		panel.add(startLabel, c);

		// Radio button for symbolic date
		c.gridx = 1;
		c.gridy = yPos;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		panel.add(rbSymDate, c);

		c.gridx = 2;
		c.gridy = yPos;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0;
		panel.add(txtDate, c);
		
		// Radio button for calendar date
		c.gridx = 3;
		c.gridy = yPos;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		panel.add(rbCalDate, c);

		c.gridx = 4;
		c.gridy = yPos;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0;
		panel.add(jdDate, c);

		
		// Just to fill the space
		c.gridx = 5;
		c.gridy = yPos;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		panel.add(new JLabel(" "), c);

		group.addOne();
	}
	
	/**
	 * Any runtime error from symbolic parsing means "not parsable", and the caller gets null.
	 */
	private Date parseSymDate(String sym) {
		try {
			return RiskApi.getInstance().createSymbolicDate(sym, getAnalysisDate());
		} catch (RuntimeException re) {
			return null;
		}		
	}
	
	/**
	 * Will parse the date value in the symbolic date field and assign the value to the calendar date
	 */
	protected void parseDate() {
		Date date = parseSymDate(txtDate.getText());
		if (date != null) {
			jdDate.setDate(date);
		}
	}
	
	/**
	 * Set the Date to use as the Analysis Date if the property is a 
	 * symbolic date
	 * 
	 * @param date Analysis date to use
	 */
	public void setAnalysisDate(Date date) {
		analysisDate = date;
	}
	
	/**
	 * @return Date to use as the Analysis Date if the property is a symbolic date
	 */
	public Date getAnalysisDate() {
		return analysisDate; 
	}
	

	/**
	 * Set the value in the display. The value will be parsed to determine if it is a
	 * symbolic or calendar date.
	 *  
	 * @param value -  Value to be displayed in the UI
	 */
	public void setValue(String value) {
		if (value != null && !value.isEmpty()) {
			try {
    			// A plain integer is taken as a Julian date and shown in calendar mode.
    			int julDate = Integer.parseInt(value);
    			// Assume calendar. Input or Output parsing will verify
    			Date date = RiskApi.getInstance().convertJulianDate(julDate);
        		setAsSymbolic(date, false);
    		}
    		catch(NumberFormatException e) {
    			// Not a number, check format of date
    			// Might be a calendar date
    			boolean symbolic = false;
    			try {
    				// Parse order is: the configured format, then the locale MEDIUM format, then
    				// symbolic text.
    				Date date = df.parse(value);
    				setAsSymbolic(date, false);
    			} catch (ParseException calendarException) {
    				// Could be in a nationalized format
    				try {
    					Date date = DateFormat.getDateInstance(DateFormat.MEDIUM).parse(value);
    					setAsSymbolic(date, false);
    				} catch (ParseException calendarException2) { 

    					// Try Symbolic
	    				try {
	    				    // The symbolic date is resolved against the analysis date, which is
	    				    // null unless set earlier; the constructor calls this before any
	    				    // setter can run.
	    				    Date date = RiskApi.getInstance().createSymbolicDate(value, getAnalysisDate());
	    	    			symbolic = true;
	    					txtDate.setText(value);
	    					setAsSymbolic(date, symbolic);
	    				}
	    				catch(RuntimeException symbolicException) {}
    				}
    			}
    		}
		}
		else {
			// Empty or null input starts in symbolic mode with an empty text field.
			rbSymDate.setSelected(true);
			jdDate.setEnabled(false); 
		}
	}
	
	/**
	 * A false flag selects calendar mode; the picker date is set in both modes.
	 */
	private void setAsSymbolic(Date date, boolean bSymbolic) {
		jdDate.setDate(date);
		txtDate.setEnabled(bSymbolic);
		rbSymDate.setSelected(bSymbolic);
		rbCalDate.setSelected(!bSymbolic);
		jdDate.setEnabled(!bSymbolic);
	}
	
	/**
	 * Set whether the display is enabled or disabled (grayed out)
	 * @param enabled - true if to be enabled
	 */
	public void setEnabled(boolean enabled) {
		// When re-enabled, only the control of the selected mode becomes editable.
		if (!enabled) {
	        rbSymDate.setEnabled(false);
	        rbCalDate.setEnabled(false);
	        txtDate.setEnabled(false);
	        jdDate.setEnabled(false);
		}
		else {
	        rbSymDate.setEnabled(true);
	        rbCalDate.setEnabled(true);
	        if (rbSymDate.isSelected()) {
				txtDate.setEnabled(true);
				jdDate.setEnabled(false);
	        }
	        else {
	        	txtDate.setEnabled(false);
	        	jdDate.setEnabled(true);
	        }
		}
	}
	
	/**
	 * @return The value from the GUI, this will be what the value will be output as 
	 */
	public String getValue() {
		if (jdDate != null) {
			// In symbolic mode the text is returned as typed; in calendar mode the picker date is
			// returned as a Julian number.
			return rbSymDate.isSelected() ? txtDate.getText() : String.valueOf(RiskApi.getInstance().convertJulianDate(jdDate.getDate()));
		}
		else {
			return "";
		}
	}
	
	/**
	 * @return The value from the GUI in a format that will be displayed in the table
	 */
	public String getDisplayValue() {
		if (jdDate != null) {
			return rbSymDate.isSelected() ? txtDate.getText() : RiskApi.getInstance().getDateDisplayString(jdDate.getDate());
		}
		else {
			return "";
		}
	}

	
	/**
	 * @return the Date value in the calendar date field
	 */
	public Date getValueAsDate() {
		if (jdDate != null) {
			return jdDate.getDate();
		}
		else {
			return null;
		}
	}
	
    protected KeyListener getKeyListener(boolean symbolic) {
    	return new KeyAdapter() {
            @Override
    		public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                	if (symbolic) {
						parseDate();
                	}
                	else {
                		// The picker's own editor only needs the default handling, since it parses
                		// its own text.
                		super.keyReleased(e);
                    }
                }
    		}    		
    	};
    }
    
    protected FocusListener getFocusListener(boolean symbolic) {
    	return new FocusAdapter() {
            @Override
    		public void focusLost(FocusEvent e) {
        		// Leaving the symbolic text field copies its parsed date into the picker.
        		if (symbolic) {
        			parseDate();
        		}
        		else
            		super.focusLost(e);
    		}
    	};
    }

}
