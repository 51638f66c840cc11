package com.fennerix.risk.service.filesystem.file;

import com.fennerix.openrisk.io.Serializable;

/**
 * CustomFile is the common base of the files handled by the file system service,
 * so the same methods can be used to search and retrieve XMLFiles and SavedDataFiles.
 */
public abstract class CustomFile implements Serializable
{
	private String 	name;
	private int 	uniqueId;
	private String	extension;
	private int directoryId;
	
	protected CustomFile(String name, int uniqueId, int directoryId, String extension)
	{
		this.name 		= name;
		this.uniqueId 	= uniqueId;
		this.directoryId = directoryId;
		this.extension	= extension;
	}

	public String getName()
	{
		return name;
	}
	
	/**
	 * The stored name carries no extension, so the extension is appended here to rebuild the full
	 * file name used when saving.
	 */
	public String getSaveName()
	{
		return name + extension;
	}
	
	public int getId()
	{
		return uniqueId;
	}
	
	public int getDirectoryId()
	{
		return directoryId;
	}
	
	public String getExtension()
	{
		return extension;
	}
}
