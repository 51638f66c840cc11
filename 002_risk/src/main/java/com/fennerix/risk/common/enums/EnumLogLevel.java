/*
 * Pairs each log level with a debug level and a message severity from the openrisk application
 * types, fixed at declaration and read back through two getters.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.application.EnumDebugLevel;
import com.fennerix.openrisk.application.EnumMessageSeverity;

/**
 * Enum class used to store different Enum values for differing log levels.
 *
 */
public enum EnumLogLevel 
{
	/**
	 * INFO and DEBUG carry a null severity, so getMessageSeverity callers must handle null; only
	 * DEBUG has a debug level other than Disabled.
	 */
	INFO(EnumDebugLevel.Disabled,			null),
	WARN(EnumDebugLevel.Disabled,			EnumMessageSeverity.Warning),
	ERROR(EnumDebugLevel.Disabled,			EnumMessageSeverity.Error),
	FATAL(EnumDebugLevel.Disabled,			EnumMessageSeverity.SevereError),
	DEBUG(EnumDebugLevel.Low,				null);

	private EnumLogLevel(EnumDebugLevel debugLevel, EnumMessageSeverity messageSeverity)
    {
        this.debugLevel = debugLevel;
        this.messageSeverity = messageSeverity;
    }
	
	public EnumDebugLevel getDebugLevel()
	{
		return debugLevel;
	}
	
	public EnumMessageSeverity getMessageSeverity()
	{
		return messageSeverity;
	}
	
	private EnumDebugLevel debugLevel;
	private EnumMessageSeverity messageSeverity;
}
