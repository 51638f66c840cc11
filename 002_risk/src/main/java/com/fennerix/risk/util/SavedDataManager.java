package com.fennerix.risk.util;

import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.EnumDirUserfile;
import com.fennerix.openrisk.io.File;
import com.fennerix.openrisk.io.Serializable;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.SecurityGroup;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.EcomMessageSender;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.SecurityInfo;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.SavedDataFile;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.util.apns.APNSManager;
import com.fennerix.risk.util.misc.SavedData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Helper class for managing the saved data in userfiles
 */
public class SavedDataManager
{

	/**
	 * This formatter is shared and static. SimpleDateFormat is not thread-safe, so concurrent
	 * parse or format calls can corrupt results.
	 */
	private final static SimpleDateFormat dirDateFormat = RiskConstants.dirDateFormat;
	private static SavedDataManager savedDataManager = new SavedDataManager();
	/**
	 * Keys are file ids taken from file names, and values are the names of the date directories
	 * holding that file. This is a static cache filled by initialize.
	 */
	private static Map<Integer, List<String>> savedData = new HashMap<Integer, List<String>>();	// Map where key=fileId and value=List of dates
	
	private static RiskFileSystem rfs = RiskFileSystem.getInstance();
	/**
	 * This is resolved once when the class loads and reused by the instance methods. hasSavedData
	 * and the "2" methods look it up fresh instead.
	 */
	private static Directory savedDataDir = rfs.getDirectory(DirectoryPath.SAVED_DATA, false);
	/**
	 * The directory is cached on first use and never reset, so after midnight saves still go to
	 * the first day's directory.
	 */
	private static Directory todayDataDir = null;
	private static boolean bInit = false;
	
	private SavedDataManager()
	{}
	
	
	public static SavedDataManager getInstance()
	{
		return savedDataManager;
	}
	
	
	/*
	 * Compare method for sorting dates
	 */
	private Comparator<String> sdCompare = new Comparator<String>()
	{
		@Override
		public int compare(String s1, String s2)
		{
			try
			{
				// Compare dates
				Date d1 = dirDateFormat.parse(s1);
				Date d2 = dirDateFormat.parse(s2);
				return d1.compareTo(d2);
			}
			catch(ParseException e)
			{
				// Fall back to string compare
				return s1.compareTo(s2);
			}
		}
	};
	
	
	
	/**
	 * The cache is rebuilt from scratch, so entries for deleted files disappear.
	 */
	public void initialize()
	{	
		// Clear any saved data
		savedData.clear();
		
		// Get a list of all files in the saved data dir
		List<XMLFile> files = rfs.getFileList(savedDataDir, FileExtension.SAVED_DATA, true, true);
		
		// Extract a map of saved data from the file list
		for (XMLFile file : files)
		{
			// Get the ID and data path
			Integer fileId = new Integer(file.getName());
			// A file name that is not numeric throws NumberFormatException and aborts the whole
			// scan, leaving the cache partly filled.
			String date = ((SavedDataFile)file).getDirectoryName();
			
			// Add date to map
			List<String> dates = savedData.get(fileId);
			if (dates == null)
				dates = new ArrayList<String>();
			
			dates.add(date);
			savedData.put(fileId, dates);
		}
		bInit = true;
	}
	
	
	
	/*
	 * Re-init the saved data
	 */
	public void refresh()
	{
		initialize();
	}
	
	
	/*
	 * Check if there is saved data to load on a particular date for a particular file id 
	 */
	public boolean hasSavedData(String date, int fileId)
	{
		// Find the saved data for the date
		Directory savedDataDir = RiskFileSystem.getInstance().getDirectory(DirectoryPath.SAVED_DATA, false);
		if (savedDataDir != null)
		{
			Directory dateDir = savedDataDir.getDirectory(date);
			if (dateDir != null)
				return dateDir.containsFile(fileId + FileExtension.SAVED_DATA.getValue());
		}
		return false;
	}
	
	
	
	/*
	 * Get the directory for todays saved data
	 */
	public Directory getCurrentSavedDataDirectory()
	{
		// Check if we have a reference to the saved data dir for today
		if (todayDataDir == null)
		{
			// Check if one exists
			if (savedDataDir.containsDirectory(RiskConstants.getCurrentDateAsString()))
			{
				todayDataDir = savedDataDir.getDirectory(RiskConstants.getCurrentDateAsString());
			}
			else
			{ // Create a new directory
				todayDataDir = RiskFileSystem.getInstance().createDirectory(savedDataDir, RiskConstants.getCurrentDateAsString(), false);
			}
		}
		return todayDataDir;
	}
	

	/*
	 * Get a map of file ids to the dates of their saved data
	 */
	public Map<Integer, List<String>> getSavedData() 
	{
		// This returns the live static map, not a copy, so callers' changes alter the cache.
		return savedData;
	}
	
	/*
	 * Get a list of dates for a particular fileId
	 */
	public List<String> getSavedDataDates(int fileId) 
	{
		// Returns null rather than an empty list when the id is unknown. The list returned is the
		// live cached list.
		if(!savedData.containsKey(fileId))
			return null;

		return savedData.get(fileId);
	}

	
	/*
	 * Get the saved data configuration for a particular file id
	 */
	public SavedConfiguration getSavedDataConfig(Date date, int fileId)
	{
		return getSavedDataConfig(dirDateFormat.format(date), fileId);
	}
	
	
	/*
	 * Get the saved data configuration for a particular file id
	 */
	public SavedConfiguration getSavedDataConfig(String date, int fileId) 
	{
		try
		{
			// The saved-data file has one row. Column 0 holds the configuration XML and column 1
			// holds the data table. Any failure, including a missing date directory, returns null
			// after logging.
			TableAdapter dataFile = new TableAdapter(savedDataDir.getDirectory(date).getFile(fileId + FileExtension.SAVED_DATA.getValue()));
			String config = dataFile.getString(0, 0);
			return (SavedConfiguration) XMLUtilities.getInstance().unmarshall(config, SavedConfiguration.class);
		}
		catch(Exception e)
		{
			System.out.println("Unable to load Saved Data on " + date + " for File ID: " + fileId);
		}
		
		return null;
	}

	
	
	/*
	 * Get the saved data table for a particular date
	 */
	public TableAdapter getSavedDataTable(Date date, int fileId)
	{
		return getSavedDataTable(dirDateFormat.format(date), fileId);
	}
	
	
	/*
	 * Get the saved data table for a particular date
	 */
	public TableAdapter getSavedDataTable(String date, int fileId) 
	{
		try
		{
			TableAdapter datafile = new TableAdapter(savedDataDir.getDirectory(date).getFile(fileId + FileExtension.SAVED_DATA.getValue()));
			TableAdapter dataTable = datafile.getTable(1, 0);
			// The date is appended to the table name, so "Risk" loaded for date d is named "Risk -
			// d".
			dataTable.setName(dataTable.getName() + " - " + date);
			return dataTable;
		}
		catch(Exception e)
		{
			System.out.println("Unable to load Saved Data on " + date + " for File ID: " + fileId);
		}
		
		return null;
	}

	
	/**
	 * Unlike getSavedDataTable, a missing directory or file gives an empty table rather than null.
	 */
	public static TableAdapter getSavedDataTable2(int fileId, String date)
	{
		// Create empty table to return
		TableAdapter table = new TableAdapter();
		
		// Find the saved data for the date
		Directory savedDataDir = RiskFileSystem.getInstance().getDirectory(DirectoryPath.SAVED_DATA, false);
		if (savedDataDir != null)
		{
			Directory dateDir = savedDataDir.getDirectory(date);
			if (dateDir != null)
			{
				File file = dateDir.getFile(fileId + FileExtension.SAVED_DATA.getValue());
				if (file != null)
				{
					// Load the data table from the table element of the saved data file
					TableAdapter wrapper = new TableAdapter(file);
					table = wrapper.getTable(1, 0);
					table.setName(table.getName() + " - " + date);
				}
			}
		}
		
		return table;
	}
	
	
	
	
	public static SavedConfiguration getSavedDataConfig2(int fileId, String date)
	{
		SavedConfiguration sc = null;
		
		// Find the saved data for the date
		Directory savedDataDir = RiskFileSystem.getInstance().getDirectory(DirectoryPath.SAVED_DATA, false);
		if (savedDataDir != null)
		{
			Directory dateDir = savedDataDir.getDirectory(date);
			if (dateDir != null)
			{
				File file = dateDir.getFile(fileId + FileExtension.SAVED_DATA.getValue());
				if (file != null)
				{
					TableAdapter wrapper = new TableAdapter(file);
					String xmlString = wrapper.getString(0, 0);
					if (xmlString != null)
					{
						// Unmarshall the xml into a savedConfiguration
						sc = (SavedConfiguration) XMLUtilities.getInstance().unmarshall(xmlString, SavedConfiguration.class);
					}
				}
			}
		}
		
		return sc;
	}
	

	public void removeSavedData(String date, int fileId) 
	{
		// There is no null check, so an unknown date throws a NullPointerException before the
		// cache is touched.
		Directory dataDir = savedDataDir.getDirectory(date);
		File dataFile = dataDir.getFile(fileId + FileExtension.SAVED_DATA.getValue());
		dataDir.removeFile(dataFile);
		
		// Remove saved data
		List<String> list = getSavedDataDates(fileId);
		if(list != null && list.contains(date))
		{
			// list.remove(date) removes by value here, because the argument is a String rather
			// than an index.
			list.remove(date);
			savedData.put(fileId, list);
		}
	}
	
	
	public void saveData(TableAdapter table, SavedConfiguration config, SecurityInfo security)
	{
		// Create wrapper
		TableAdapter dataFile = new TableAdapter();
		dataFile.addColumn("xmlString", EnumColType.String);
		dataFile.addColumn("dataTable", EnumColType.Table);
		dataFile.addRows(1);
		
		// Force the name of the output table to be the name of the config
		dataFile.setString(0, 0, XMLUtilities.getInstance().marshall(config));
		// The table is renamed in place, so the caller's table object keeps the configuration's
		// name afterward.
		table.setName(config.getConfiguration().getName());
		dataFile.setTable(1, 0, table);
		
		// The file name is the file id plus the extension. A save on the same day overwrites that
		// day's file for the id.
		saveData(String.valueOf(config.getFileId())+ FileExtension.SAVED_DATA.getValue(), dataFile, security);
		
		// Get the date that we will save with
		String savedDate = RiskConstants.getCurrentDateAsString();
		
		// Add the date to the cache that initialize filled
		List<String> dates = savedData.get(config.getFileId());
		if (bInit && (dates == null || !dates.contains(savedDate)))
		{
			if (dates == null)
				dates = new ArrayList<String>();
			
			dates.add(savedDate);
			savedData.put(config.getFileId(), dates);
		}
			
		// Send out a generic message to registered clients which will indicate that new Saved Data has been saved
		EcomMessageSender messageSender = RiskConstants.getEcomMessageSender();
		if(messageSender != null && savedDate != null)
		{
			String configType = config.getConfiguration().getParentName();
			String configName = config.getConfiguration().getName();
			Map<String, String> messageContent = new HashMap<String, String>();
			messageContent.put("saved_date", savedDate);
			messageContent.put("config_name", configName);
			messageContent.put("config_type", configType);
			messageContent.put("config_id", config.getFileId() + "");
			// The subject is built from topic "notification" and field name "saved_data_updated".
			messageSender.sendMessage("notification", "saved_data_updated", messageContent);
			
			// Push Notification
		
			boolean bInit = APNSManager.initializeDevices();
			String strMessage = "New Report \'" + configType + "\' available: \'" + configName + "\'";
			
			if (bInit)
			{
				String deviceIdentifiers [] = 
					{
						"<device-token-1>",
						"<device-token-2>",
						"<device-token-3>",
						"<device-token-4>",
		
					};
		
				APNSManager.sendNotification(configType, configName, strMessage, messageContent, deviceIdentifiers);
			}
		}
	}
	
	
	/*
	 * Write the data to a table
	 */
	private void saveData(String filename, TableAdapter data, SecurityInfo security)
	{
		// Get the current date directory
		Directory todayDir = getCurrentSavedDataDirectory();
		
		// Check if one exists
		if(todayDir.containsFile(filename))
		{
			File file = todayDir.getFile(filename);
			
			// Check if file is of correct type
			if(!file.getCategory().equals(EnumDirUserfile.Table))
			{	
				// Delete existing file
				todayDir.removeFile(file.getName());
				
				// Create new file
				file = todayDir.createNewFile(filename, (Serializable)data.getTable());
				if(security != null)
				{
					// Set security info
					file.setPermissions(security.getOwnerPermissions(), security.getGroupPermissions(), security.getPublicPermissions());
					try
					{
						file.setGroup((SecurityGroup)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.SecurityGroup, security.getSecurityGroupId()));
					}
					catch(Exception e)
					{
						// If the security group cannot be resolved, the file's group is cleared
						// instead of the save failing.
						file.setGroup(null);
					}
				}
			}
			else
			{ // Update file
				try
				{
					if(security != null)
					{
						// Set security info
						file.setPermissions(security.getOwnerPermissions(), security.getGroupPermissions(), security.getPublicPermissions());
						try
						{
							file.setGroup((SecurityGroup)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.SecurityGroup, security.getSecurityGroupId()));
						}
						catch(Exception e)
						{
							file.setGroup(null);
						}
					}
					// Permissions are applied before the content is written. A failure anywhere in
					// this block is printed and passed on to the caller.
					file.save(data.getTable());
				}
				catch(Exception e)
				{
					e.printStackTrace();
					throw e;
				}
			}				
		}
		else
		{ // Store the saved data in the directory
			File file = todayDir.createNewFile(filename, (Serializable)data.getTable());
			if(security != null)
			{
				// Set security info
				file.setPermissions(security.getOwnerPermissions(), security.getGroupPermissions(), security.getPublicPermissions());
				try
				{
					file.setGroup((SecurityGroup)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.SecurityGroup, security.getSecurityGroupId()));
				}
				catch(Exception e)
				{
					file.setGroup(null);
				}
			}
		}
	}
	
	
	
	/**
	 * initialize runs only for the cache flag. The table itself is always read from disk, so a
	 * date the cache does not know can still load.
	 */
	public SavedData getSavedData(int fileId, Date date) 
	{
		// Make sure we are initialised
		if(!bInit)
		{
			initialize();
		}
				
		// Load the saved data for the given fileId/date
		TableAdapter ta = this.getSavedDataTable(dirDateFormat.format(date), fileId);
		
		// Create the saved data object and return
		if(ta != null)
		{
			return new SavedData(fileId, date, ta);
		}
		
		return null;
	}
	
	
	
	public String getLastSavedDataDate(int fileId)
	{
		// Make sure we are initialised
		if(!bInit)
		{
			initialize();
		}
		
		// Load the most recent saved data for the given fileId
		if(savedData.containsKey(fileId))
		{
			List<String> savedDataList = savedData.get(fileId);
			if(!savedDataList.isEmpty())
			{
				// This sorts the cached list in place, so the most recent date ends up last. With
				// "01-01-2020" and "03-01-2020" as dates, the later one is returned.
				Collections.sort(savedDataList, sdCompare);
				return savedDataList.get(savedDataList.size()-1);
			}
		}
		
		return null;
	}
	
	
	
	public SavedData getLastSavedData(int fileId) 
	{		
		// Load the most recent saved data for the given fileId
		String strDate = getLastSavedDataDate(fileId);
		
		if(strDate != null)
		{
			// Load the saved data for the given fileId/date
			TableAdapter ta = this.getSavedDataTable(strDate, fileId);
			// Create the saved data object and return
			if(ta != null)
			{
				try
				{
					// A date string that cannot be parsed makes this return null, even though the
					// table was loaded.
					Date date = dirDateFormat.parse(strDate);
					return new SavedData(fileId, date, ta);
				}
				catch(Exception e)
				{}
			}
		}
		
		return null;
	}

	
	
}
