/*
 * Registers user-defined simulation results from an '.imp' file by importing four object kinds
 * from it in turn, after checking the session privilege the constructor adds.
 */
package com.fennerix.risk.tools.install;

import com.fennerix.openrisk.application.EnumSecurityPrivilege;
import com.fennerix.openrisk.io.EnumExportableObject;
import com.fennerix.risk.util.RiskConstants;

public class UdsrRegistration extends BaseLoader
{
	public UdsrRegistration(String sFilePath)
	{
		super("UDSR Registration", sFilePath);
		privList.add(EnumSecurityPrivilege.retrieve(22074));
	}

	@Override
	public boolean run()
	{
		if(!verifyPrivileges()) return false;
		// A null or non-.imp path fails before any import.
		if(sFilePath == null || !sFilePath.endsWith(".imp"))
		{
			RiskAppInstaller.logMessage("Invalid File Type - must be '.imp' file");
			return false;
		}
		RiskAppInstaller.logMessage("Registering UDSR from '" + sFilePath + "'");
		// Each of the four imports runs even when an earlier one throws; any failure is logged and
		// makes the whole run return false, but objects already imported are kept.
		boolean success = true;
		try
		{
			RiskConstants.getIO().importObject(sFilePath, EnumExportableObject.UserDefinedSimResult, true);
		}
		catch (Exception e)
		{
			RiskAppInstaller.logMessage(e.getMessage());
			success = false;
		}
		try
		{
			RiskConstants.getIO().importObject(sFilePath, EnumExportableObject.SimResultAttributes, true);
		}
		catch (Exception e)
		{
			RiskAppInstaller.logMessage(e.getMessage());
			success = false;
		}
		try
		{
			RiskConstants.getIO().importObject(sFilePath, EnumExportableObject.SimResultConfigurations, true);
		}
		catch (Exception e)
		{
			RiskAppInstaller.logMessage(e.getMessage());
			success = false;
		}
		try
		{
			RiskConstants.getIO().importObject(sFilePath, EnumExportableObject.ExtensionDefinitions, true);
		}
		catch (Exception e)
		{
			RiskAppInstaller.logMessage(e.getMessage());
			success = false;
		}

		return success;
	}
}
