/*
 * Imports a '.out' file of Java classes as standard scripts through the platform IO layer, once
 * the session is shown to hold every privilege the constructor lists; any failure, Errors
 * included, is logged and returned as false.
 */
package com.fennerix.risk.tools.install;

import com.fennerix.openrisk.application.EnumSecurityPrivilege;
import com.fennerix.openrisk.io.EnumScriptType;
import com.fennerix.risk.util.RiskConstants;

public class ClassLoader extends BaseLoader
{
	public ClassLoader(String sFilePath)
	{
		super("Class Loader", sFilePath);
		privList.add(EnumSecurityPrivilege.retrieve(3017));
		privList.add(EnumSecurityPrivilege.retrieve(3602));
		privList.add(EnumSecurityPrivilege.retrieve(3604));
		privList.add(EnumSecurityPrivilege.retrieve(3612));
		privList.add(EnumSecurityPrivilege.retrieve(23000));
	}

	@Override
	public boolean run()
	{
		if(!verifyPrivileges()) return false;

		// Privileges are checked first; a null path is rejected here before it can reach the
		// import.
		if(sFilePath == null || !sFilePath.endsWith(".out"))
		{
			RiskAppInstaller.logMessage("Invalid File Type - must be '.out' file");
			return false;
		}
		RiskAppInstaller.logMessage("Loading Java classes from '" + sFilePath + "'");
		try
		{
			RiskConstants.getIO().importScripts(sFilePath, EnumScriptType.Standard);
			return true;
		}
		catch (Exception e)
		{
			RiskAppInstaller.logMessage(e.getMessage());
			return false;
		}
		catch(Error err)
		{
			RiskAppInstaller.logMessage(err.getMessage());
			return false;
		}
	}
}
