package com.fennerix.risk.tools.install;

import com.fennerix.openrisk.application.EnumSecurityPrivilege;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Base for each install step: a subclass fills privList in its constructor and run() returns false
 * on failure instead of throwing.
 */
public abstract class BaseLoader
{
	protected String				sName;		//Loader name for error messages
	protected String				sFilePath;	//Path to file to import, " \\ " in place of " \ " since "\" is the escape character in Java
	protected List<EnumSecurityPrivilege> privList = new ArrayList<EnumSecurityPrivilege>();

	public BaseLoader(String sName, String sFilePath)
	{
		super();
		this.sName = sName;
		this.sFilePath = sFilePath;
	}

	/*
	 * The function which executes the loader
	 */
	public abstract boolean run();

	/**
	 * Details about the current run of the loader
	 *
	 * @return
	 */
	public String getDetails()
	{
		return "";
	}

	/**
	 * Make sure that the user running the install has the required security
	 * privileges
	 *
	 * @return
	 */
	protected boolean verifyPrivileges()
	{
		// Every missing privilege is logged and collected, so the single dialog lists all of them,
		// not just the first.
		String detail = "";
		boolean verified = true;
		for (EnumSecurityPrivilege eSec : privList)
		{
			if (!RiskConstants.getSession().hasSecurityPrivilege(eSec))
			{
				verified = false;
				final String message = "Missing Required Security Privilege: " + eSec.getName() + " ("
						+ eSec.getValue() + ")";
				detail += message + "\n";
				RiskAppInstaller.logMessage(message);
			}
		}
		// An empty privList always verifies, so loaders that add none never show this dialog.
		if (!verified)
			JOptionPane.showMessageDialog(null,
					"Unable to run " + sName + ":" + "\n" + detail,
					"Missing Required Security Privileges for " + sName, JOptionPane.ERROR_MESSAGE);
		return verified;
	}
}
