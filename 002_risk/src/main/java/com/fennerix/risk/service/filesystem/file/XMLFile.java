/*
 * Holds a file's XML as an in-memory string together with its name, ids, extension and a
 * permission bitmap. The File-based factory reads raw bytes when the file category is Xml, and
 * otherwise reads the string from a table cell at TABLE_OFFSET. The other factories build the
 * object from given values. serialize and deserialize go through readObject and writeObject, so a
 * subclass that overrides those also changes how it is serialized.
 */
package com.fennerix.risk.service.filesystem.file;

import com.fennerix.openrisk.io.EnumDirUserfile;
import com.fennerix.openrisk.io.File;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.service.filesystem.FSUtilities;
import com.fennerix.risk.util.RiskConstants;

/**
 * XMLFile implements CustomFile
 * -----
 * XMLFile keeps the XML content of a file in memory
 *
 */
public class XMLFile extends CustomFile
{
	private String xmlData;
	private int permissionsBitmap = 0;
	
	protected XMLFile(String name, String data,int uniqueId, int directoryId, String extension, int permissionsBitmap)
	{
		super(name, uniqueId, directoryId, extension);
		
		this.xmlData = data;
		this.permissionsBitmap = permissionsBitmap;
	}


	public static XMLFile newInstance(File file, FileExtension extension)
	{
		String xml;
		// Files of any category other than Xml are read as tables.
		if(file.getCategory().equals(EnumDirUserfile.Xml))
			xml = new String(file.retrieve());
		else
		{
			TableAdapter table = new TableAdapter(file);
			try
			{
				xml = table.getString(RiskConstants.TABLE_OFFSET, RiskConstants.TABLE_OFFSET);
			}
			finally
			{
				// The finally block disposes the adapter even when getString throws.
				table.dispose();
			}
		}
		

		// The permissions come from the file's effective permissions for the caller, not from the
		// raw owner, group and public values.
		return XMLFile.newInstance(FSUtilities.getFileName(file.getName()), xml, file.getId(), file.getParent().getId(), extension, file.getEffectivePermissions());
	}
		
	public static XMLFile newInstance(String saveName, String data, FileExtension extension, int permissionsBitmap)
	{
		// Unique id and directory id are both 0 here, for content that has no stored file behind
		// it.
		return XMLFile.newInstance(saveName, data, 0, 0, extension, permissionsBitmap); 
	}
	
	public static XMLFile newInstance(String name, String data,int uniqueId, int directoryId ,FileExtension extension, int permissionsBitmap)
	{
		return new XMLFile(name, data, uniqueId, directoryId, extension.getValue(), permissionsBitmap);
	}
	

	public String getXML()
	{
		return this.xmlData;
	}
	
	public void setXML(String data)
	{
		this.xmlData = data;
	}
	

	public EnumDirUserfile getCategory()
	{
		return EnumDirUserfile.Xml;
	}

	public byte[] readObject()
	{
		// String.getBytes and new String(byte[]) both use the platform default charset, so this
		// method and writeObject match only on the same platform.
		return xmlData.getBytes();
	}

	public void writeObject(byte[] data)
	{
		// Null input leaves the current XML unchanged.
		if (data != null)
			this.xmlData = new String(data);
	}

	public byte[] serialize()
	{
		// This goes through readObject so that an override such as the table-backed one is used.
		return readObject();
	}

	public void deserialize(byte[] blob)
	{
		writeObject(blob);
	}


	public int getPermissions()
	{
		return this.permissionsBitmap;
	}

	public void dispose()
	{
		this.xmlData = null;
	}
}
