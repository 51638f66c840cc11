package com.fennerix.risk.core.data;

import com.fennerix.risk.session.OCSession;
import com.fennerix.risk.util.RiskConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class SystemData {	
	
	/**
	 * The date format for 'readable' format.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
	
	/**
	 * Returns the name of the database.
	 * 
	 * @return <code>String</code> the database name.
	 */
	public String getDatabaseName() {
		return RiskConstants.getDatabaseName();
	}
	
	/**
	 * Returns server information given a session
	 * 
	 * @return <code>String</code> the servername.
	 */
	public String getServerName() {
		return RiskConstants.getSession().getServerName();
	}
	
	/**
	 * Indicates the current status of the server.
	 * 
	 * @return always true.
	 */
	public Boolean getStatus() {
		return true;
	}
	
	/**
	 * Formats the market's current date as abbreviated month, two-digit day and four-digit year.
	 * Any failure in the session or market lookup yields an empty string instead of an exception.
	 */
	public String getCurrentMarketDate(Integer logLevel, String columnName, Logger log) {
		
		String ret_val = "";
		
		try {
			Date date = OCSession.getSession().getMarket().getCurrentDate();
			ret_val = dateFormat.format(date);
			
		} catch (Exception ex) {
			
			// Cannot do anything about it, just log and go on.
			ex.printStackTrace();
						
			if (log != null) {
				log.error(ex.getMessage());
			} 						
		}					
		
		return ret_val;
	}	
}
