package com.fennerix.risk.core.exception;

/**
 * 
 * An exception specific to invalid system configurations when using RiskPak
 * <p>
 * For example, if a user had an invalid <code>AB_OUTDIR</code> system setting.
 * 
 */
public class SystemConfigurationException extends CoreException {
	private static final long serialVersionUID = -8096292934990199670L;

	public SystemConfigurationException(){
		super();
	}
	
	public SystemConfigurationException(String in_reason){
		super(in_reason);
	}
}
