/*
 * Copies the PNG preview images from an absolute source directory into the file system's
 * preview-images directory, replacing any image of the same name; the run fails if any file is
 * skipped or cannot be saved.
 */
package com.fennerix.risk.tools.install;

import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.LocalFile;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.FSUtilities;
import com.fennerix.risk.service.filesystem.RiskFileSystem;

import java.io.File;

public class PreviewLoader extends BaseLoader
{
	public PreviewLoader(String sFilePath)
	{
		super("Preview Loader", sFilePath);
	}

	@Override
	public boolean run()
	{
		final File sFile = new File(sFilePath);
		if (!sFile.isAbsolute() || !sFile.isDirectory())
		{
			RiskAppInstaller.logMessage("ERROR - You must provide a full absolute path to the base directory.");
			return false;
		}

		return save(sFile, RiskFileSystem.getInstance().getDirectory(DirectoryPath.PREVIEW_IMAGES, false));
	}

	private boolean save(File src, Directory dest)
	{
		boolean success = true;
		for (final File file : src.listFiles())
		{
			final String sName = FSUtilities.getFileName(file.getName());
			final String extension = FSUtilities.getFileExtension(file.getName()).toUpperCase();

			// The extension is upper-cased first, so logo.png and logo.PNG both match and are
			// stored as logo.PNG.
			if (extension.equals(".PNG"))
				try
				{
					RiskAppInstaller.logMessage("Copying File: '" + file.getCanonicalPath() + "' to '/User"
							+ dest.getPath() + "/" + sName + ".PNG'");
					// An existing image of that name is removed first so the new file takes its
					// place.
					if (dest.containsFile(sName + ".PNG"))
						dest.removeFile(sName + ".PNG");
					dest.createNewFile(sName + ".PNG", new LocalFile(file.getCanonicalPath()));
				}
				catch (final Exception e)
				{
					RiskAppInstaller.logMessage("ERROR - Unable to Save: " + file.getName() + " -- " + e.getMessage());
					success = false;
				}
			else
			{
				RiskAppInstaller.logMessage("WARNING - Skipping File: " + file.getName() + " -- Must be a .PNG file");
				// Non-PNG files are not copied and mark the run failed, but the loop goes on with
				// the rest.
				success = false;
			}
		}

		return success;
	}
}
