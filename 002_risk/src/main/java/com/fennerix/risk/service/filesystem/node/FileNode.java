package com.fennerix.risk.service.filesystem.node;

import com.fennerix.openrisk.io.File;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.plugin.report.ReportManager;

import javax.activation.UnsupportedDataTypeException;

/**
 * 
 * Builds a file node
 *  - only configuration and configuration group files ({@link FileExtension}) are supported
 * -----
 *
 */
public class FileNode extends FileSystemNode
{
	protected FileExtension type;
	protected String 		 xmlData;
	

	/**
	 * Static factory that returns null instead of throwing when the file cannot be loaded
	 * 
	 * @param file is the File to build a Node from
	 */
	public static FileNode createFileNode(File file)
	{
		FileNode node = null;
		try
		{
			node = new FileNode(file);
		}
		catch(UnsupportedDataTypeException e)
		{
			//Nothing to LOG that's expected behavior
		}
		catch(Exception e)
		{
			System.out.println("Unable to load file: " + file.getName() + " (" + file.getId() + ") -- " + e.getLocalizedMessage());
		}
		catch(Error e)
		{
			System.out.println("Unable to load file: " + file.getName() + " (" + file.getId() + ") -- " + e.getLocalizedMessage());
		}
		
		return node;
	}
	
	
	/**
	 * Private Constructor to be called by static constructor
	 */
	private FileNode(File file) throws UnsupportedDataTypeException
	{
		super(file);
		// The content is read before the type check, so unsupported files are still retrieved
		// once.
		this.xmlData = new String(file.retrieve());
	
		// Maps the extension to the first enum constant with the same value; no match leaves type
		// null.
		for(FileExtension fileType : FileExtension.values())
		{
			if(this.extension.equals(fileType.getValue()))
			{
				this.type = fileType;
				break;
			}
		}
		
		if(this.type == null)
			throw new UnsupportedDataTypeException("Not Supported FileType: '" + this.extension + "'");
		
		// Only configuration and configuration group files are kept, even though other extensions
		// are recognised.
		switch(this.type)
		{
		case CONFIGURATION:
		case CONFIGURATION_GROUP:
			break;
		default:
			throw new UnsupportedDataTypeException("Not Supported FileType: '" + this.type + "'");
		}
	}

	/**
	 * @return a view for the current file, this is passed to the client side
	 */
	public LightNode asLightNode()
	{
		
		// Returns null for a configuration whose parent report is not available, so callers must
		// handle a missing node.
		switch (this.type)
		{
		case CONFIGURATION:
			Object obj = XMLUtilities.getInstance().unmarshall(this.xmlData, SavedConfiguration.class);

			// Content that does not unmarshal to a SavedConfiguration is still returned as a node.
			if (obj instanceof SavedConfiguration)
			{
				String cName = ((SavedConfiguration) obj).getConfiguration().getParentName();
			
				if (!ReportManager.getInstance().isAvailableReport(cName))
					return null;
			}
			break;
		default:
			break;
		}
		
		
		return new LightNode(this.id, this.name, this.version, this.lastUpdateUser.getName(), this.lastUpdate, this.type, this.security.asLightSecurity(), this.parent.getName(), this.parent.getId());
	}

}
