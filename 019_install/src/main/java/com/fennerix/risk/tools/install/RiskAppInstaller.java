/*
 * Command-line installer that attaches to the platform, optionally reloads classes, runs an XML
 * upgrade and then the loaders chosen by the install type, and records the outcome. Every loader
 * goes through installComponent, which turns exceptions into false and appends each loader's
 * details to a shared string. Messages go to stdout and to InstallLog.log in the working
 * directory; at the end a row is added to the log table, the writer is closed, the file is stored
 * in an InstallLog directory and opened on the desktop, and the session is detached.
 */
package com.fennerix.risk.tools.install;

import com.fennerix.openrisk.application.Application;
import com.fennerix.openrisk.control.ControlFactory;
import com.fennerix.openrisk.control.Launchable;
import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.EnumDirUserfile;
import com.fennerix.openrisk.io.LocalFile;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.VersionInformation;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.plugin.VersionManager;
import com.fennerix.risk.util.LogUtilities;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JOptionPane;

public class RiskAppInstaller
{
	/**
	 * Collects each loader's getDetails text, joined with '; ', for the log table row; it is
	 * static, so it holds everything from the current process.
	 */
	private static String details = "";
	/**
	 * Set only when creating the log file has failed, so later messages stop retrying and showing
	 * the warning again.
	 */
	private static boolean bAttemptedInit = false;
	private static PrintWriter sWriter;
	private static DateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss aa");
	private static File logFile;

	public static void main(String args[])
	{
		try
		{
			// Opened before the arguments are read so that their warnings reach the log file too.
			RiskAppInstaller.initLogFile();

			// The first argument must match an install type code exactly, for example CLASS_UDSR;
			// a missing or unknown code falls back to a full install.
			InstallType type = args.length > 0 ? InstallType.retrieve(args[0]) : null;
			if (type == null)
			{
				RiskAppInstaller
						.logMessage("Invalid Arguments Provided... Missing InstallType - Defaulting to FULL Install");
				type = InstallType.FullInstall;
			}

			// The second argument is the bin directory, trimmed; blank or missing means the
			// working directory.
			String sDir = args.length > 1 ? args[1].trim() : null;
			if (sDir == null || sDir.isEmpty())
			{
				RiskAppInstaller
						.logMessage("Invalid Arguments Provided... Missing BIN Directory - Defaulting to Current Directory");
				sDir = System.getProperty("user.dir");
			}

			// Replaces double quotes with slashes, then makes sure the path ends in one; for
			// example /opt/bin" becomes /opt/bin/.
			String fixDir = sDir.replace('"', '/');
			fixDir += ((fixDir.endsWith("/") == true) ? "" : "/");

			// Without a session nothing is installed or logged
			if (!RiskAppInstaller.connect())
				return;

			////////////////////////////////////////////////////////////////////
			// STEP 0: IMPORT XML FILES (INCLUDING RISK PLUGINS/VERSIONS) /////
			///////////////////////////////////////////////////////////////////
			boolean success = true;
			// Becomes true when classes are reloaded here, telling the later steps not to run
			// delete.out and import.out a second time.
			boolean bNeedToImportClasses = false;
			// Without the UpgradeXML plugin the classes are cleared and imported before the XML
			// upgrade, delete.out always before import.out.
			if (!RiskConstants.getControl().isValidPlugin("UpgradeXML"))
			{
				RiskAppInstaller.logMessage("Cleaning Out Existing Classes");
				ClassLoader cl = new ClassLoader(fixDir + "RiskApplications/internal/delete.out");
				success = RiskAppInstaller.installComponent(cl);

				RiskAppInstaller.logMessage("Installing Classes");
				cl = new ClassLoader(fixDir + "RiskApplications/internal/import.out");
				success = RiskAppInstaller.installComponent(cl);
				bNeedToImportClasses = true;
			}

			// bFail is true when the class reload failed, in which case the XML upgrade is not
			// tried, or when the upgrade itself failed; it skips every install type and is passed
			// to the log table.
			final boolean bFail = success ? (!RiskAppInstaller.installComponent(new XmlUpgrade())) : true;

			if (!bFail)
				switch (type)
				{
					case FullInstall:
						RiskAppInstaller.logMessage("Full Installation");
						success = runFullInstallation(fixDir + "RiskApplications", bNeedToImportClasses);

						break;
					case ClassUDSROnly:
						RiskAppInstaller.logMessage("Installing Classes & UDSR Only");

						// Import .out and .imp files
						if (!bNeedToImportClasses)
						{
							ClassLoader cl = new ClassLoader(fixDir + "RiskApplications/internal/delete.out");
							success = RiskAppInstaller.installComponent(cl);

							cl = new ClassLoader(fixDir + "RiskApplications/internal/import.out");
							success = RiskAppInstaller.installComponent(cl);
						}

						// The UDSR files are registered in order, stopping at the first failure
						UdsrRegistration udsr = new UdsrRegistration(fixDir
								+ "RiskApplications/internal/UDSR.imp");
						success = success && RiskAppInstaller.installComponent(udsr);

						udsr = new UdsrRegistration(fixDir + "RiskApplications/internal/UDSR2.imp");
						success = success && RiskAppInstaller.installComponent(udsr);

						udsr = new UdsrRegistration(fixDir + "RiskApplications/internal/UDSR3.imp");
						success = success && RiskAppInstaller.installComponent(udsr);

						// Further .out files and non-UDSR .imp files are loaded after the fixed
						// ones; installComponent is the left operand so each file is tried even
						// after a failure, for example extra.out still loads after UDSR2.imp
						// failed.
						final String[] mList = (new File(fixDir + "RiskApplications/internal/")).list();

						for (final String f : mList)
							if (f.endsWith(".out") && !f.equals("import.out") && !f.equals("delete.out"))
							{
								final BaseLoader temp = new ClassLoader(fixDir + "RiskApplications/internal/"
										+ f);
								success = RiskAppInstaller.installComponent(temp) && success;
							}
						for (final String f : mList)
							if (f.endsWith(".imp") && !f.startsWith("UDSR"))
							{
								final BaseLoader temp = new UdsrRegistration(fixDir
										+ "RiskApplications/internal/" + f);
								success = RiskAppInstaller.installComponent(temp) && success;
							}
						break;
					case CrystalOnly:
						RiskAppInstaller.logMessage("Installing Crystal Templates Only");

						// The Crystal result is kept aside so the preview images are installed
						// whichever way it went.
						final CrystalLoader cTemp = new CrystalLoader(fixDir + "RiskApplications/resource/crystal");
						final boolean bCrystal = RiskAppInstaller.installComponent(cTemp);

						final PreviewLoader pTemp = new PreviewLoader(fixDir
								+ "RiskApplications/resource/previews");
						success = RiskAppInstaller.installComponent(pTemp) && bCrystal;
						break;
					case XmlOnly:
						RiskAppInstaller.logMessage("Installing XML Templates Only");

						final XmlLoader tempX = new XmlLoader(fixDir + "RiskApplications/resource/xml");
						success = RiskAppInstaller.installComponent(tempX);
						break;
				}
			else
				success = false;

			// Output Log File
			final Date install = new Date();
			// The row is written while the writer is open, so its errors are still logged; the
			// file is then closed before it is stored.
			RiskAppInstaller.addRowToLogTable(fixDir, type, bFail, success, install);
			RiskAppInstaller.closeLogFile();
			RiskAppInstaller.addLogFileToDB(fixDir, install);

			// Opens the log in the desktop's default application.
			Desktop.getDesktop().open(logFile);
		}
		catch (final Exception e)
		{
			System.out.println(e.toString());
		}
		finally
		{
			try
			{
				// Detaching runs even after a failure, and any error from it is ignored.
				Application.getInstance().detach();
			}
			catch (final Exception e)
			{
			}
		}
	}

	private static boolean connect()
	{
		try
		{
			// The licensed feature is set before attaching; the session is stored in
			// RiskConstants, where the loaders check privileges against it.
			Application.getInstance().setLicensedFeature(1234520140, "OPENRISK_RISKPAK");

			RiskConstants.setSession(Application.getInstance().attach("RiskApp Installer"));
			return true;
		}
		catch (final Exception e)
		{
			RiskAppInstaller.logMessage("Unable to Attach - " + e.toString());
			return false;
		}
	}

	/**
	 * Creates InstallLog.log in the working directory, replacing any earlier content; on failure
	 * it warns once and records the attempt.
	 */
	private static void initLogFile()
	{
		final String currentDir = System.getProperty("user.dir");
		try
		{
			logFile = new File(currentDir + "/InstallLog.log");
			sWriter = new PrintWriter(new BufferedWriter(new FileWriter(logFile)));
		}
		catch (final Exception e)
		{
			bAttemptedInit = true;
			JOptionPane.showMessageDialog(null, "Attempt to create InstallLog.log in ' " + currentDir + "' failed.\n"
					+ e.getMessage(), "Unable to Initialize Installation Log...", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Lazily opens the log: returns true when a writer exists, otherwise tries once more unless a
	 * previous attempt failed.
	 */
	private static boolean initPrintWriter()
	{
		if (RiskAppInstaller.sWriter == null)
		{
			if (RiskAppInstaller.bAttemptedInit)
				return false;
			RiskAppInstaller.initLogFile();
			if (RiskAppInstaller.sWriter == null)
				return false;
		}
		return true;
	}

	/**
	 * The message always goes to stdout with a timestamp, so it is seen even when no log file
	 * could be opened; the file copy is flushed at once.
	 */
	public static void logMessage(String sMessage)
	{
		System.out.println(sdf.format(new Date()) + ": " + sMessage);
		if (!RiskAppInstaller.initPrintWriter())
			return;
		try
		{
			RiskAppInstaller.sWriter.println(sdf.format(new Date()) + ": " + sMessage);
			RiskAppInstaller.sWriter.flush();
		}
		catch (final Exception e)
		{
			JOptionPane.showConfirmDialog(null, e.getMessage(), "Log Message Error", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Prints the trace to stderr and the log file, but only when a writer is available.
	 */
	public static void logStackTrace(Exception e)
	{
		if (!RiskAppInstaller.initPrintWriter())
			return;
		e.printStackTrace();
		e.printStackTrace(RiskAppInstaller.sWriter);
	}

	private static void closeLogFile()
	{
		if (sWriter != null)
			try
			{
				sWriter.close();
			}
			catch (final Exception e)
			{
				JOptionPane.showConfirmDialog(null, e.getMessage(), "Close Error", JOptionPane.WARNING_MESSAGE);
			}
	}

	/**
	 * Creates the InstallLog directory with permissions 7, 7, 7 when missing, then stores the log
	 * under a name holding the install time in English medium format.
	 */
	private static void addLogFileToDB(String fixDir, Date dtInstall)
	{
		final RiskFileSystem rfs = RiskFileSystem.getInstance();
		Directory dir = rfs.getRootDirectory();
		if (!dir.containsDirectory("InstallLog"))
			dir.createDirectory("InstallLog").setPermissions(7, 7, 7);
		dir = dir.getDirectory("InstallLog");
		// The log is read from where initLogFile wrote it.
		final String fname = logFile.getPath();
		final String dateStr = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH)
				.format(dtInstall);
		dir.createNewFile("InstallLog (" + dateStr + ").log", new LocalFile(fname, EnumDirUserfile.Text));
	}

	/**
	 * Reads release and build data from the manifest of ra-riskpak.jar under the bin directory;
	 * any failure is logged and leaves the install result unchanged.
	 */
	private static void addRowToLogTable(String fixDir, InstallType type, boolean bXMLUpgrade, boolean success,
			Date dtInstall)
	{
		try
		{
			final JarFile jarFile = new JarFile(fixDir + "/RiskApplications/ra-riskpak.jar");
			final Manifest manifest = jarFile.getManifest();
			final VersionInformation versionInfo = VersionManager.getInstance().createFromManifest(manifest);
			final String sType = type.name;
			final String sRelease = VersionManager.getInstance().getVersionString(versionInfo);
			final String sBuildDate = versionInfo.getBuildDate();
			final String sBuildTime = versionInfo.getBuildTag();
			// The bXMLUpgrade argument receives bFail, so a failed upgrade records the system
			// version and a finished one the XMLUtilities current version.
			final int iVersion = bXMLUpgrade ? RiskUtilities.getSystemVersion() : XMLUtilities.getCurrentVersion();
			final String sResult = success ? "Succeeded" : "Failed";
			final String sUser = RiskConstants.getUser().getName();

			LogUtilities.addRowToLogTable(sType, sRelease, sBuildDate, sBuildTime, iVersion, sResult, sUser, dtInstall,
					RiskAppInstaller.details);
		}
		catch (final Exception e)
		{
			RiskAppInstaller.logMessage("EXCEPTION: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * fixDir here is the RiskApplications directory without a trailing slash, hence the leading
	 * '/' on each path. Every step is combined as installComponent(...) && success, so all steps
	 * run and any failure makes the result false.
	 */
	private static boolean runFullInstallation(String fixDir, boolean bNeedToImportClasses)
	{
		RiskAppInstaller.logMessage("Install Directory: " + fixDir);

		BaseLoader temp = null;
		boolean success = true;
		try
		{
			//Load Crystal
			temp = new CrystalLoader(fixDir + "/resource/crystal");
			success = RiskAppInstaller.installComponent(temp) && success;

			//Load Preview Images
			temp = new PreviewLoader(fixDir + "/resource/previews");
			success = RiskAppInstaller.installComponent(temp) && success;

			//Import XML Configuration Files
			temp = new XmlLoader(fixDir + "/resource/xml");
			success = RiskAppInstaller.installComponent(temp) && success;

			// Clean up classes from Previous Installs
			if (!bNeedToImportClasses)
			{
				temp = new ClassLoader(fixDir + "/internal/delete.out");
				success = RiskAppInstaller.installComponent(temp) && success;

				//Import Java Classes
				temp = new ClassLoader(fixDir + "/internal/import.out");
				success = RiskAppInstaller.installComponent(temp) && success;
			}

			//Import UDSR.imp
			temp = new UdsrRegistration(fixDir + "/internal/UDSR.imp");
			success = RiskAppInstaller.installComponent(temp) && success;

			temp = new UdsrRegistration(fixDir + "/internal/UDSR2.imp");
			success = RiskAppInstaller.installComponent(temp) && success;

			temp = new UdsrRegistration(fixDir + "/internal/UDSR3.imp");
			success = RiskAppInstaller.installComponent(temp) && success;

			//Import Java Objects for UDSRs
			final String[] mList = (new File(fixDir + "/internal/")).list();

			for (final String f : mList)
				if (f.endsWith(".out") && !f.equals("import.out") && !f.equals("delete.out"))
				{
					temp = new ClassLoader(fixDir + "/internal/" + f);
					success = RiskAppInstaller.installComponent(temp) && success;
				}
			for (final String f : mList)
				if (f.endsWith(".imp") && !f.startsWith("UDSR"))
				{
					temp = new UdsrRegistration(fixDir + "/internal/" + f);
					success = RiskAppInstaller.installComponent(temp) && success;
				}

			//Create a RiskPak Service
			try
			{
				final ControlFactory cFactory = RiskConstants.getControl();
				Launchable runRP = null;

				RiskAppInstaller.logMessage("Checking For 'RiskPak' Service");
				try
				{
					runRP = cFactory.retrieveLaunchable("RiskPak");
				}
				catch (final Exception e)
				{
					RiskAppInstaller.logMessage("Creating 'RiskPak' Service...");
					runRP = cFactory.createLaunchable("RiskPak", "Run RiskPak Application",
							"RiskApplications/RunRiskPak.cmd", true);
				}
				finally
				{
					if (runRP == null)
					{
						RiskAppInstaller.logMessage("Creating 'RiskPak' Service...");
						cFactory.createLaunchable("RiskPak", "Run RiskPak Application",
								"RiskApplications/RunRiskPak.cmd", true);
					}
					RiskAppInstaller.logMessage("RiskPak Service Creator was successful");
				}
			}
			catch (final Exception e)
			{
				success = false;
				RiskAppInstaller.logMessage("RiskPak Service Creator FAILED...");
				RiskAppInstaller.logMessage("ERROR: " + e.getMessage());
			}
		}
		catch (final Error err)
		{
			RiskAppInstaller.logMessage("ERROR: " + err.getMessage());
			success = false;
		}
		catch (final Exception e)
		{
			RiskAppInstaller.logMessage("EXCEPTION: " + e.getMessage());
			success = false;
		}

		return success;
	}

	/**
	 * Runs one loader and logs its outcome; exceptions and Errors both become false. The finally
	 * block appends its details even on failure, for example 'Crystal Directory: X; ' for a
	 * Crystal load, and nothing for loaders whose details are empty.
	 */
	private static boolean installComponent(BaseLoader temp)
	{
		try
		{
			RiskAppInstaller.logMessage("Starting " + temp.sName + " ...");
			if (temp.run())
			{
				RiskAppInstaller.logMessage(temp.sName + " was successful");
				return true;
			}
			RiskAppInstaller.logMessage(temp.sName + " FAILED - Please see Log File for details");
			return false;
		}
		catch (final Exception e)
		{
			RiskAppInstaller.logMessage(temp.sName + " FAILED...");
			RiskAppInstaller.logMessage("EXCEPTION: " + e.getMessage());
			return false;
		}
		catch (final Error err)
		{
			RiskAppInstaller.logMessage(temp.sName + " FAILED...");
			RiskAppInstaller.logMessage("ERROR: " + err.getMessage());
			return false;
		}
		finally
		{
			String dtl = temp.getDetails();
			if (!dtl.isEmpty())
				dtl += "; ";
			RiskAppInstaller.details += dtl;
		}
	}

	/**
	 * The various types of installs which may be run
	 */
	private enum InstallType
	{
		/**
		 * Each type carries the code matched against the first program argument.
		 */
		FullInstall("FULL"), CrystalOnly("CRYSTAL"), ClassUDSROnly("CLASS_UDSR"), XmlOnly("XML");

		String	name;

		InstallType(String name)
		{
			this.name = name;
		}

		/**
		 * The match is exact and case-sensitive, so 'full' returns null and main falls back to
		 * FullInstall.
		 */
		public static InstallType retrieve(String sName)
		{
			for (final InstallType it : InstallType.values())
				if (it.name.equals(sName))
					return it;
			return null;
		}
	}
}
