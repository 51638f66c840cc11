/*
 * Copies each Crystal report (.rpt or .RPT) from a source directory into the AB_CRYSTAL_DIR
 * setting, saving it either to the database or to disk, and reports that directory as its run
 * details. The report engine reads each file as a layout, which is then saved to the chosen
 * target.
 */
package com.fennerix.risk.tools.install;

import com.fennerix.openrisk.io.EnumReportEngineType;
import com.fennerix.openrisk.io.ReportLayout;
import com.fennerix.risk.util.RiskConstants;

import java.io.File;
import java.io.FilenameFilter;

public class CrystalLoader extends BaseLoader
{

	public CrystalLoader(String sFilePath)
	{
		super("Crystal Loader", sFilePath);
	}

	@Override
	public String getDetails()
	{
		final String sDir = RiskConstants.getSystemSetting("AB_CRYSTAL_DIR");
		return "Crystal Directory: " + sDir;
	}

	@Override
	public boolean run()
	{
		final String destDir = RiskConstants.getSystemSetting("AB_CRYSTAL_DIR");
		// Only the exact setting \Crystal\Site selects database saving; any other value is treated
		// as a disk directory.
		final boolean useDB = destDir.equals("\\Crystal\\Site") ? true : false;
		final File source = new File(sFilePath);
		try
		{
			final File dest = new File(destDir);
			// In disk mode a source that resolves to the target itself needs no copy and counts as
			// success.
			if (!useDB && dest.getCanonicalPath().equals(source.getCanonicalPath()))
			{
				RiskAppInstaller
						.logMessage("The directory specified by AB_CRYSTAL_DIR is same as the crystal source directory so there is no need to load crystal");
				return true;
			}
		}
		catch (final Exception e)
		{
		}
		// list() returns null when the source is not a readable directory, which counts as failure.
		final String[] crystalList = source.list(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				return name.endsWith(".rpt") || name.endsWith(".RPT");
			}
		});
		if (crystalList == null)
			return false;
		// The first report that throws ends the run with false; reports already saved stay saved.
		for (final String name : crystalList)
			try
			{
				RiskAppInstaller.logMessage("Copying file: '" + source.getCanonicalPath() + "/" + name + "' to '"
						+ destDir + "/" + name + "'");
				final ReportLayout layout = RiskConstants.getIO()
						.getReportEngine(EnumReportEngineType.CrystalReportEngine)
						.getReportLayout(source.getCanonicalPath() + "/" + name);

				if (useDB)
					layout.saveToDatabase(destDir);
				else
					layout.saveToDisk(destDir + "/" + name);
			}
			catch (final Exception e)
			{
				RiskAppInstaller.logMessage("EXCEPTION: " + e.getMessage());
				e.printStackTrace();
				return false;
			}
			catch (final Error e)
			{
				RiskAppInstaller.logMessage("ERROR: " + e.getMessage());
				e.printStackTrace();
				return false;
			}
		return true;
	}
}
