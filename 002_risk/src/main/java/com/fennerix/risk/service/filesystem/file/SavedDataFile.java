/*
 * Wraps a stored File whose XML lives in the first cell of a table rather than in memory. The
 * XMLFile parent is given null data and zero permissions, and the XML accessors and byte
 * read/write are overridden to go through a TableAdapter built from the file on first use. The
 * factory returns null for any extension other than SAVED_DATA. dispose releases the table and
 * then the file.
 */
package com.fennerix.risk.service.filesystem.file;

import com.fennerix.openrisk.io.EnumDirUserfile;
import com.fennerix.openrisk.io.File;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.service.filesystem.FSUtilities;

/**
 * SavedDataFile is an XMLFile whose content is stored in a table file
 *
 */
public class SavedDataFile extends XMLFile
{	
	private File file;
	private TableAdapter tData;
	
	private SavedDataFile(File file, String extension)
	{			
		// The name is passed through FSUtilities.getFileName, and the directory id is taken from
		// the file's parent.
		super(FSUtilities.getFileName(file.getName()), null, file.getId(), file.getParent().getId(), extension, 0);
		
		this.file = file;
	}
	
	public static SavedDataFile newInstance(File file, FileExtension extension)
	{
		if (!extension.equals(FileExtension.SAVED_DATA))
			return null;
	
		return new SavedDataFile(file, extension.getValue());
	}
	
	public TableAdapter getTable()
	{
		// The adapter is built on the first call and then reused, so all accessors share one
		// table.
		if(tData == null)
			this.tData = new TableAdapter(this.file);
		
		return tData;
	}
	
	public String getDirectoryName()
	{
		return this.file.getParent().getName();
	}
	
	public String getXML()
	{
		String xml = "";
		
		TableAdapter table = getTable();
		// If the table is not valid, the method returns an empty string rather than null.
		if(table.isValid())
			xml = table.getString(0,  0);
		
		return xml;
	}
	
	public void setXML(String xml)
	{
		TableAdapter table = getTable();
		if(table.isValid())
			table.setString(0, 0, xml);
	}
	
	@Override
	public EnumDirUserfile getCategory()
	{
		return EnumDirUserfile.Table;
	}

	@Override
	public byte[] readObject()
	{
		return getTable().readObject();
	}
	
	@Override
	public void writeObject(byte[] data)
	{
		// A null array is ignored, so the stored table stays as it was.
		if(data != null)
			getTable().writeObject(data);
	}

	@Override
	public void dispose()
	{
		// Each field is set to null after it is disposed, so a second dispose call does nothing.
		if(tData != null)
		{
			tData.dispose();
			this.tData = null;
		}
		
		if(this.file != null)
		{
			this.file.dispose();
			this.file = null;
		}
		
	}
}
