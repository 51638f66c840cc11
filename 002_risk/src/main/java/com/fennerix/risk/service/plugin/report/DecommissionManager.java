/*
 * Keeps a shared registry of report decommission details, keyed by each report's toString(), and
 * turns a report's status into log messages, optional Swing dialogs and, for decommissioned
 * reports, an exception. Reports are registered through addReport, and the name-based
 * generateWarnings overloads look them up there, treating unknown names as active. Both
 * collections are static, so every caller of the single instance sees the same data; clearMap
 * empties only the details map, not the list of decommissioned names.
 */
package com.fennerix.risk.service.plugin.report;

import com.fennerix.risk.common.enums.EnumDecommissionStatus;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.util.DecommissionDetails;
import com.fennerix.risk.service.exception.DecommissionException;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

public class DecommissionManager {
	/**
	 * Sorted by report name; adding a report whose name is already present replaces its earlier
	 * details.
	 */
	private static Map<String, DecommissionDetails> decommMap = new TreeMap<String, DecommissionDetails>();
	/**
	 * Holds the names whose status was GRACE_PERIOD or DECOMMISSIONED when added; isDecommissioned
	 * reads only this list.
	 */
	private static List<String> decommReports = new ArrayList<String>();
	
	private static final DecommissionManager decommManager = new DecommissionManager();
	private DecommissionManager() {
		// Empty Private to guarantee singleton
	}
	
	public static DecommissionManager getInstance() {
		return decommManager;
	}
	
	public void clearMap() {
		decommMap.clear();
	}
	
	public void addReport(final Reportable report) {
		DecommissionDetails details = report.getDecommissionDetails();
		
		// Reports without details are not recorded, so generateWarnings later treats them as
		// ACTIVE.
		if (details != null) {
			decommMap.put(report.toString(), details);
			
			switch(details.getStatus()) {
			case GRACE_PERIOD:
			case DECOMMISSIONED:
				decommReports.add(report.toString());
				break;
			default:
			}
		}
	}
	
	public boolean isDecommissioned(String aReportName) {
		return decommReports.contains(aReportName);
	}
	
	public List<String> getDecommissionedReports() {
		return decommReports;
	}
	
	public Map<String, DecommissionDetails> getDecommissionDetailsMap() {
		return decommMap;
	}
	
	public DecommissionDetails getDecommissionDetails(String aReportName) {

		if (decommMap.containsKey(aReportName)) {
			return decommMap.get(aReportName);
		}
		
		return null;
	}
	
	/**
	 * WARN-level statuses never throw, GRACE_PERIOD reuses the error message without throwing, and
	 * only DECOMMISSIONED can raise the exception.
	 */
	public void generateWarnings(boolean showDialogs, boolean throwOnError, DecommissionDetails details) throws DecommissionException {
		String loggingMessage = "";
		String userMessage = "";
		String userTitle = "";
		String gracePeriodMsg = "";
		
		int userMessageIcon = -1;
		switch(details.getStatus()) {
		case EARLY_WARNING:
		case WARNING:
			userTitle = "Decommission Warning";
			userMessageIcon = JOptionPane.WARNING_MESSAGE;
			userMessage = "'" + details.getReportName() + "' will be Decommissioned on " + details.getDecommDate() +
					(details.getReplacementReport().isEmpty() ? ".\n" : " and replaced by '" + details.getReplacementReport() + "'.\n") +
					"Please consult the documentation for migration instructions.";
			loggingMessage = "WARNING: " + userMessage;
			RiskConstants.logMessage(null, loggingMessage, EnumLogLevel.WARN);
			// Overrides the caller's flag so a warning never throws.
			throwOnError = false;
			break;
		case GRACE_PERIOD:
			// No break follows, so control falls into DECOMMISSIONED to build the error message
			// with the extra grace text and log it at ERROR level.
			throwOnError = false;
			gracePeriodMsg = "You are within the 1 Month Grace Period where you can still execute this report.\n" +
				"Once the Grace Period has ended, this report will no longer be executable.\n";
		case DECOMMISSIONED:
			userTitle = "Decommission Error";
			userMessageIcon = JOptionPane.ERROR_MESSAGE;
			userMessage = "'" + details.getReportName() + "' was Decommissioned on " + details.getDecommDate() +
					(details.getReplacementReport().isEmpty() ? ".\n" : " and replaced by '" + details.getReplacementReport() + "'.\n") +
					gracePeriodMsg +
					"Please consult the documentation for migration instructions.";
			loggingMessage = "ERROR: " + userMessage;
			RiskConstants.logMessage(null, loggingMessage, EnumLogLevel.ERROR);
			break;
		// Returns before any dialog or exception, so an active report produces no output at all.
		case ACTIVE:
			// Nothing to apply - ACTIVE
			return;
		// Any other status reaches the dialog step with empty texts and icon -1, which is
		// JOptionPane.PLAIN_MESSAGE.
		default:
			break;
		}

		if (showDialogs) {
			JOptionPane.showMessageDialog(null, userMessage, userTitle, userMessageIcon);
		}
		
		if (throwOnError) {
			throw new DecommissionException(userMessage);
		}
	}
	
	/**
	 * Passes throwOnError as false, so this form never throws and returns the stored status.
	 */
	public EnumDecommissionStatus generateWarnings(boolean showDialogs, String aReportName) {
		try {
			return generateWarnings(showDialogs, false, aReportName);
		} catch (DecommissionException theError) {
			// Not expected, as throwOnError is false
		}
		
		return EnumDecommissionStatus.ACTIVE;
	}

	public EnumDecommissionStatus generateWarnings(boolean showDialogs, boolean throwOnError, String aReportName) throws DecommissionException {
		// A name never registered through addReport counts as active and produces no message.
		if (!decommMap.containsKey(aReportName)) {
			// Report is active
			return EnumDecommissionStatus.ACTIVE;
		}

		DecommissionDetails details = decommMap.get(aReportName);
		generateWarnings(showDialogs, throwOnError, details);
		
		return details.getStatus();
	}
}
