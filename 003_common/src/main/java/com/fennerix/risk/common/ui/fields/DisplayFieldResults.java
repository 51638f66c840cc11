/*
 * Gathers unique error and warning messages from field verification and shows them together in one
 * dialog from getResults, whose return value tells the caller whether it may go on. Errors, or
 * warnings when treated as errors, give an error dialog and false. Warnings alone give a confirm
 * dialog, and only its OK answer returns true. A cancel flag set beforehand returns false before
 * anything is shown.
 */
package com.fennerix.risk.common.ui.fields;

import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.common.util.StringUtilities;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Collects the error and warning messages produced while verifying display fields and shows them to the user.
 */
public class DisplayFieldResults
{
	 private static final String WARNING = "WARNING";
    private static final String ERROR = "ERROR";
    private List<String> lstErrors = new ArrayList<String>();
	private List<String> lstWarnings = new ArrayList<String>();
	private final String sFormat = "%s: %s\n";
	private boolean bCanceledByUser = false;
	private String sName = null;
    private Component component = null;
	
	public DisplayFieldResults(String name) {
	    this (name, null);
	}
	
	public DisplayFieldResults(String sName, Component component) {
		this.sName = sName;
		this.component = component;
	}
	
	/**
	 * Null or empty messages and exact duplicates are dropped, so verifying the same fields again
	 * adds each error once.
	 */
	public void addError(String error)
	{
		if(!StringUtilities.isNullOrEmpty(error) && !this.lstErrors.contains(error))
			this.lstErrors.add(error);
	}
	
	public void addWarning(String warning)
	{
		if (!StringUtilities.isNullOrEmpty(warning)) {
		    // The duplicate check uses the text with the suffix added, because that is the form
		    // the list stores.
		    final String warning2 = warning + "\nYou will not be able to run the report with this issue.";
	        if (!this.lstWarnings.contains(warning2))
	            this.lstWarnings.add(warning2);
		}
	}
	
	public boolean getResults(boolean warningsAsErrors)
	{
	    // This is tested before the empty check, so a cancelled run returns false even when there
	    // are no messages.
	    if (bCanceledByUser)
	        return false;
		if(isEmpty()) // if no errors, continue doing whatever we wanted to do
			return true;
		
		StringBuffer sBuffer = new StringBuffer();
		boolean isErrors = false;
		
		for(String sError: this.lstErrors) {
			sBuffer.append(String.format(this.sFormat, ERROR, sError));
			isErrors = true;
		}
		
		for(String sWarning: this.lstWarnings)
		{
			String warn = ((warningsAsErrors) ? ERROR: WARNING);
			sBuffer.append(String.format(this.sFormat, warn, sWarning));
			// With no errors this stays false unless warningsAsErrors is set, which leads to the
			// confirm dialog below.
			isErrors = isErrors || warningsAsErrors;
		}
		
		final String sMsg = sBuffer.toString();
		boolean res = true;
		
		if (isErrors) {
		    JOptionPane.showMessageDialog(component, sMsg, getTitle(sName, lstWarnings.size() + lstErrors.size()), JOptionPane.ERROR_MESSAGE);
		    res = false;
		} else {
		    // Only warnings are counted in this title, because this branch is reached only when
		    // the error list is empty.
		    res = JOptionPane.OK_OPTION == GuiUtilities.showConfirmCancelDialog(component, sMsg, getTitle(sName, lstWarnings.size()), "Save Anyway");
		}

		return res;
	}

    private String getTitle(String sName, int errs) {
        // For a null or empty name the title ends at the closing bracket; otherwise the name
        // follows after a space.
        return String.format("[%d %s]%s", errs, StringUtilities.pluralize("Message", errs), (!StringUtilities.isNullOrEmpty(sName)) ? (" " + sName) : "");
    }
    
    public void setCanceledByUser (boolean canceled) {
        bCanceledByUser = canceled;
    }
	
	public boolean isEmpty()
	{
		return lstErrors.isEmpty() && lstWarnings.isEmpty();
	}
}
