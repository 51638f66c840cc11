/*
 * Walks a directory tree recursively and stores each .xml file into the matching directory under
 * the file system's root, creating directories that are missing. Each file is parsed and
 * re-serialised before it is saved as an XMLFile.
 */
package com.fennerix.risk.tools.install;

import com.fennerix.openrisk.io.Directory;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.filesystem.FSUtilities;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;

import java.io.File;

public class XmlLoader extends BaseLoader
{
	public XmlLoader(String sFilePath)
	{
		super("XML Loader", sFilePath);
	}

	@Override
	public boolean run()
	{
		final File f = new File(sFilePath);
		if (!f.isAbsolute() || !f.isDirectory())
		{
			RiskAppInstaller.logMessage("ERROR - You must provide a full absolute path to the base directory.");
			return false;
		}
		return save(f, RiskFileSystem.getInstance().getRootDirectory());
	}

	private boolean save(File source, Directory targetDir)
	{
		for (final File f : source.listFiles())
		{
			RiskAppInstaller.logMessage("Current Dir/File: " + f.getName());
			if (f.isDirectory())
			{
				Directory subDir = targetDir.getDirectory(f.getName());
				if (subDir == null)
					subDir = RiskFileSystem.getInstance().createDirectory(targetDir, f.getName(), false);
				save(f, subDir);
			}
			else if (FSUtilities.getFileExtension(f.getName()).equals(".xml"))
			{
				final String fName = FSUtilities.getFileName(f.getName());
				// The extension is taken again from the name left after .xml is removed, so the
				// inner part of a name like a.b.xml picks the FileExtension.
				final String ext = FSUtilities.getFileExtension(fName);
				FileExtension fileExt;
				try
				{
					fileExt = FileExtension.fromValue(ext);
					//1) Unmarshall
					final Object o = XMLUtilities.getInstance().unmarshall(f);
					//2) Marshall (save file)
					final String xml = XMLUtilities.getInstance().marshall(o);

					final XMLFile xFile = XMLFile.newInstance(FSUtilities.getFileName(fName), xml, fileExt, 0);
					RiskAppInstaller.logMessage("Saving...");
					RiskFileSystem.getInstance().save(targetDir, xFile);
					RiskAppInstaller.logMessage("Save Succeeded!");
				}
				catch (final IllegalArgumentException e)
				{
					RiskAppInstaller.logMessage(e.getMessage());
				}
			}
		}
		return true;
	}
}
