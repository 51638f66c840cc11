package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.riskpak.ui.RiskPak;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action to alter the logging level
 *
 */
public class LogAction implements ActionListener {
    private EnumLogLevel logLevel;
    
    LogAction(EnumLogLevel logLevel) {
    	this.logLevel = logLevel;
    }
    
	/**
	 * The debug flag is read back after the level is set, so the UI follows the resulting mode,
	 * not the chosen level.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	        // Set level
	        RiskApi.getInstance().setLogLevel(logLevel);
	        // Update the application to match the resulting debug mode
	        RiskPak.appInst.toggleDebugMode(RiskApi.getInstance().isDebugMode());  
	}
}
