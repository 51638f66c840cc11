/*
 * Exposes a node store of directories and files, each carrying owner, group and public permission
 * bits, to the service layer as FileSystemNode trees, dashboards, preferences, per-application
 * data and saved configurations. Tree builders start from a directory, list files of chosen
 * extensions and can tag each file node with the dates and byte sizes of its saved data. Date
 * filters expand into maps from yyyyMMMdd keys to symbolic labels, and getDirectoryDateFormat
 * turns those keys into the yyMMMdd names of saved-data day folders. Dashboard content lives as
 * XML under the dashboard root in users/<user>/dashboards and users/<user>/prefs. The class holds
 * no instance state, and every call goes through the RiskFileSystem singleton or the session IO
 * root.
 */
package com.fennerix.risk.core.fs;

import com.fennerix.openrisk.application.Application;
import com.fennerix.openrisk.calendar.SymbolicDate;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.File;
import com.fennerix.openrisk.io.Node;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.enums.FilePermissionValue;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.core.execution.ConfigurationTranslator;
import com.fennerix.risk.service.ConfigurationTemplate;
import com.fennerix.risk.service.DashboardAppData;
import com.fennerix.risk.service.DashboardAppDataWrapper;
import com.fennerix.risk.service.DashboardFilePermissions;
import com.fennerix.risk.service.DashboardPermissionType;
import com.fennerix.risk.service.DashboardUserInfo;
import com.fennerix.risk.service.DateConversion;
import com.fennerix.risk.service.DirectoryType;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.FilePermissionType;
import com.fennerix.risk.service.FilePermissions;
import com.fennerix.risk.service.FileSystemNode;
import com.fennerix.risk.service.FileType;
import com.fennerix.risk.service.KeyValuePair;
import com.fennerix.risk.service.ReconciliationConfiguration;
import com.fennerix.risk.service.ReconciliationFieldConfiguration;
import com.fennerix.risk.service.ReconciliationTemplate;
import com.fennerix.risk.service.RemoteDashboard;
import com.fennerix.risk.service.RemoteDashboardWrapper;
import com.fennerix.risk.service.RemotePreferences;
import com.fennerix.risk.service.RemotePreferencesWrapper;
import com.fennerix.risk.service.RiskPakNodeLite;
import com.fennerix.risk.service.RiskProcessConfiguration;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.SavedDataDate;
import com.fennerix.risk.service.SavedDataFilter;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.ShockFieldConfiguration;
import com.fennerix.risk.service.ShockTemplate;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.FSUtilities;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.session.OCSession;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.SavedDataManager;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class FileSystemAccess 
{
	/**
	 * Names of the fixed directories and files under the dashboard root: users/<user>/prefs holds
	 * prefs.xml plus the <appId>/<dataId> application-data folders, and users/<user>/dashboards
	 * holds the saved dashboards.
	 */
	public static String DASHBOARD_USERS_DIR = "users";
	public static String DASHBOARD_PREFS_DIR = "prefs";
	public static String DASHBOARD_PREFS_FILE = "prefs.xml";
	/**
	 * Preferences are written under this extensionless name with FileExtension.XML and read back
	 * as DASHBOARD_PREFS_FILE, so the two constants must stay in step.
	 */
	public static String DASHBOARD_PREFS_FILE_NOEXT = "prefs";
	public static String DASHBOARD_DASHBOARDS_DIR = "dashboards";

	/**
	 * Defaults to a recursive, permission-checked tree with no saved-data annotations.
	 */
	public FileSystemNode getFileSystem(Integer directoryId)
	{
		return getFileSystem(directoryId, true, true, null);
	}
	
	public FileSystemNode getFileSystem(DirectoryType directoryType)
	{
		return getFileSystem(directoryType, true, true, null);
	}

	/**
	 * A negative id selects the directory registered for directoryType; any other id is used
	 * directly as a directory id. Returns null when the typed directory does not exist.
	 */
	public RiskPakNodeLite getFileSystemWithSavedDataLite(DirectoryType directoryType, Integer id)
	{
		RiskPakNodeLite node = null;
		// Symbolic window running from one day back to today in one-day steps.
		SavedDataFilter filter = new SavedDataFilter();
		filter.setSymbolic(true);
		filter.setIncrementSymbolic("1d");
		filter.setStartDateSymbolic("-1d");
		filter.setEndDateSymbolic("0d");
		if(id < 0){
			Directory directory = RiskFileSystem.getInstance().getDirectory(convertDirectoryType(directoryType), false);
			if (directory != null)
			{
				node = getFileSystemLite(directory.getId(), filter);
			}
		}else{
			node = getFileSystemLite(id, filter);
		}
		return node;
	}
	
	/**
	 * Same lookup as the DirectoryType overload below: the type is mapped to a DirectoryPath by
	 * constant name, and null is returned when that directory is absent.
	 */
	public FileSystemNode getFileSystemWithData(DirectoryType directoryType, boolean recursive, boolean checkPermissions, SavedDataFilter filter)
	{
		FileSystemNode node = null;
		Directory directory = RiskFileSystem.getInstance().getDirectory(convertDirectoryType(directoryType), false);
		if (directory != null)
		{
			node = getFileSystem(directory.getId(), recursive, checkPermissions, filter);
		}
		return node;
	}

	/**
	 * Recursive, permission-checked tree whose file nodes are tagged with the saved-data dates
	 * found by the filter.
	 */
	public FileSystemNode getFileSystemWithSavedData(DirectoryType directoryType, SavedDataFilter filter)
	{
		return getFileSystem(directoryType, true, true, filter);
	}
	
	/**
	 * Builds the reduced node tree straight from the directory with this id through FSUtilities.
	 */
	public RiskPakNodeLite getFileSystemLite(Integer id, SavedDataFilter filter)
	{
		return FSUtilities.getLiteNodeFromDirectory(RiskFileSystem.getInstance().getDirectory(id), true);
	}
	
	/**
	 * Resolves the typed directory without creating it, then delegates to the id-based builder;
	 * null when the directory is missing.
	 */
	public FileSystemNode getFileSystem(DirectoryType directoryType, boolean recursive, boolean checkPermissions, SavedDataFilter filter)
	{
		FileSystemNode node = null;
		Directory directory = RiskFileSystem.getInstance().getDirectory(convertDirectoryType(directoryType), false);
		if (directory != null)
		{
			node = getFileSystem(directory.getId(), recursive, checkPermissions, filter);
		}
		return node;
	}
	
	/**
	 * Path-based variant with no saved-data filter; null when the path does not resolve to a
	 * directory.
	 */
	public FileSystemNode getFileSystem(DirectoryPath directoryPath, boolean recursive, boolean checkPermissions)
	{
		FileSystemNode node = null;
		Directory directory = RiskFileSystem.getInstance().getDirectory(directoryPath, false);
		if (directory != null)
		{
			node = getFileSystem(directory.getId(), recursive, checkPermissions, null);
		}
		return node;
	}
	
	/**
	 * Central tree builder. The id 42 does not name a stored directory here; it produces a
	 * synthetic "Recent Data..." folder listing today's saved data. Any other id loads the stored
	 * directory and lists only configuration files, optionally tagged with saved-data dates and
	 * sizes.
	 */
	public FileSystemNode getFileSystem(Integer directoryId, Boolean recursive, Boolean checkPermissions, SavedDataFilter filter)
	{
		FileSystemNode root = null;
		// directoryId is unboxed for this comparison, so the caller must pass a non-null id.
		if(directoryId == 42){
			root = new FileSystemNode();
			root.setId(42);
			root.setName("Recent Data...");
			root.setType(FileType.DIRECTORY);
			// Start and end are both today, so the filter expands to a single date key.
			SavedDataFilter todaysFilter = new SavedDataFilter();
			todaysFilter.setStartDateSymbolic("0d");
			todaysFilter.setEndDateSymbolic("0d");
			todaysFilter.setIncrementSymbolic("1d");
			todaysFilter.setSymbolic(true);
			Map<SavedDataDate,List<XMLFile>> todaysSavedData = getFilteredSavedDataFiles(todaysFilter);
			List<XMLFile> todaysSavedDataList = new ArrayList<XMLFile>();
			// With one key at most, the first key is the only date and is applied to every file
			// below; when nothing was saved today the map is empty and the loop adds nothing.
			SavedDataDate date = todaysSavedData.isEmpty() ? null : todaysSavedData.keySet().iterator().next();
			for(List<XMLFile> list : todaysSavedData.values()){
				todaysSavedDataList.addAll(list);
			}
			for(XMLFile xmlFile : todaysSavedDataList){
				try{
					// Saved-data files are named after the numeric id of the file they belong to,
					// so parsing the name yields the id of the original file.
					int fileId = Integer.parseInt(xmlFile.getName());
					// The search starts from the parent of the dashboard root, which getDirectory
					// places directly under the IO root, so files anywhere below that root can be
					// found.
					File savedDataFile =RiskFileSystem.getInstance().findRawFile(getRootDirectory().getParent(), fileId);
					FileSystemNode node = FSUtilities.getNodeFromFileWithType(savedDataFile);
					// The synthetic node records only today's date, without a table size.
					node.getSavedDataDates().add(date);
					root.getNodes().add(node);
				}catch(Exception e){
					//Don't add saved data that isn't in the proper directory to the list.
				}
			}
		}else{
			// Normal path: the tree is built for the stored directory with this id.
			Directory directory = RiskFileSystem.getInstance().getDirectory(directoryId);
			root = FSUtilities.getNodeFromDirectory(directory);
			if (root != null)
			{
				// Only configuration files are listed in this tree.
				List<FileExtension> extensions = new ArrayList<FileExtension>();
				extensions.add(FileExtension.CONFIGURATION);
				Map<SavedDataDate, List<XMLFile>> savedDataFiles = null;
				Map<Integer, Integer> savedDataSizes = new HashMap<Integer, Integer>();
				// Saved-data lookups and the size query run once here, and loadAll then matches
				// every file against these shared maps.
				if (filter != null)
				{
					savedDataFiles = getFilteredSavedDataFiles(filter);
					if (savedDataFiles != null)
					{
						populateSavedDataSizes(savedDataSizes, savedDataFiles.values());
					}
				}
				// multipleSelection is false, so no file is hidden because of an empty saved-data
				// table.
				loadAll(directory, root, extensions, checkPermissions, recursive, filter, savedDataFiles, savedDataSizes, false);
			}
		}

		return root;
	}
	
	/**
	 * Fills savedDataSizes with node id to stored byte length for every saved-data file in the
	 * lists. Files from all dates are combined into one OR query, so ids 11 and 12 give "... where
	 * node_id=11 OR node_id=12"; a file listed under several dates appears twice and simply
	 * overwrites its own entry.
	 */
	private void populateSavedDataSizes(Map<Integer,Integer> savedDataSizes, Collection<List<XMLFile>> savedDataFiles)
	{
		if (savedDataSizes != null && savedDataFiles != null)
		{
			// StringBuffer is used because the query grows by one node_id term per saved-data
			// file.
			StringBuffer query = new StringBuffer();
			query.append("select node_id, file_object_data_length from file_object where ");
			boolean first = true;
			for (Iterator <List<XMLFile>> listIterator = savedDataFiles.iterator(); listIterator.hasNext(); )
			{
				List<XMLFile> files = listIterator.next();
				for (Iterator<XMLFile> itr = files.iterator(); itr.hasNext();)
				{
					XMLFile file = itr.next();
					if (first)
					{
						first = false;
					}
					else
					{
						query.append(" OR ");
					}
					// Ids are concatenated as integers, so the clause contains only digits and the
					// OR separators.
					query.append("node_id=" + file.getId());
				}
			}
			// Without any file the where clause would be empty
			Table t = first ? null : OCSession.getSession().getIOFactory().runSQL(query.toString());
			// Rows are read only when the result has exactly two integer columns; any other shape
			// leaves the map unchanged.
			if (t != null && t.getColumnCount() == 2 && t.getColumn(0).getType().equals(EnumColType.Int) && t.getColumn(1).getType().equals(EnumColType.Int))
			{
				int rows = t.getRowCount();
				for (int i = 0; i < rows; i++)
				{
					int nodeId = t.getInt(0, i);
					int size = t.getInt(1, i);
					savedDataSizes.put(nodeId, size);
				}
			}
		}
	}
	
	/**
	 * Maps each date produced by the filter to the saved-data files in the matching day folder
	 * under SAVED_DATA. A date with no folder is left out, and an exception for one date skips
	 * only that date. A null filter, or one that expands to no dates, gives an empty map, never
	 * null.
	 */
	private Map<SavedDataDate, List<XMLFile>> getFilteredSavedDataFiles(SavedDataFilter filter)
	{
		Map<SavedDataDate, List<XMLFile>> savedDataFiles = new HashMap<SavedDataDate, List<XMLFile>>();
		Map<String, String> savedDataDates = null;
		if (filter != null)
		{
			savedDataDates = getSavedDataDatesFromFilter(filter);
		}
		if (savedDataDates != null && savedDataDates.size() > 0)
		{
			// Day folders are direct children of the SAVED_DATA directory, which is looked up
			// without being created.
			Directory parent = RiskFileSystem.getInstance().getDirectory(DirectoryPath.SAVED_DATA, false);
			Directory[] children = parent.getDirectories();
			for (Iterator<Map.Entry<String,String>> mapIterator = savedDataDates.entrySet().iterator(); mapIterator.hasNext(); )
			{
				try
				{
					Map.Entry<String,String> entry = mapIterator.next(); 
					boolean found = false;
					// Stops at the first folder whose name matches the yyMMMdd form of the key.
					for (int i = 0; i < children.length && !found; i++)
					{
						// Keys are yyyyMMMdd while folder names are yyMMMdd, so each key is
						// converted before comparing.
						if (children[i].getName().equals(getDirectoryDateFormat(entry.getKey())))
						{
							SavedDataDate key = new SavedDataDate();
							key.setDate(entry.getKey());
							// The key holds the concrete date and its symbolic label, and the
							// value is that day's list of saved-data files.
							savedDataFiles.put(key, RiskFileSystem.getInstance().getFileList(children[i], FileExtension.SAVED_DATA, true, true));
							key.setSymbolicDate(entry.getValue());
							found = true;
						}
					}
				}
				catch (Exception e)
				{
					
				}
			}
		}
		return savedDataFiles;
	}
	
	/**
	 * Returns files with the given extension whose last update is strictly later than date,
	 * optionally walking subdirectories.
	 */
	public List<XMLFile> getFileList(Directory directory, FileExtension fileExtension, Date date, boolean checkPermissions, boolean recursive)
	{
		ArrayList<XMLFile> files = new ArrayList<XMLFile>();
		loadRecent(directory, files, fileExtension, date, checkPermissions, recursive);
		return files;
	}
	
	/**
	 * Collects into the shared files list. A file that cannot be converted is reported and
	 * skipped; a failure while walking a directory abandons the rest of that directory and its
	 * subtree but not its siblings.
	 */
	private void loadRecent(Directory directory, List<XMLFile> files, FileExtension filterExtension, Date date, boolean checkPermissions, boolean recursive)
	{
		try {
			for(File file : directory.getFiles())
			{
				String extension = FSUtilities.getFileExtension(file.getName());
				// compareTo > 0 excludes files last updated exactly at the cutoff.
				if (extension != null && extension.equals(filterExtension.getValue()) && file != null && file.getLastUpdateTime().compareTo(date) > 0)
				{
					try {
						files.add(FSUtilities.getXMLFile(file, filterExtension));
					}catch (Exception e) {
						System.out.println("Access Denied: "+file.getPath());
					}
				}
			}
			// Depth-first: the files of a directory are collected before those of its children.
			if(recursive){
				Directory[] children = directory.getDirectories();
				for (Directory d : children) {
					loadRecent(d, files, filterExtension, date, checkPermissions, recursive);
				}
			}
		}catch(Exception e){
			System.out.println("Access Denied: "+directory.getName());
		}
		
	}
	
	/**
	 * Builds the same date-keyed map as getFilteredSavedDataFiles, but each key's list holds files
	 * in the current saved-data directory updated within the last justToday hours; justToday = 24
	 * gives a cutoff 24 hours before now. Every key receives its own rebuilt copy of the same
	 * list.
	 */
	private Map<SavedDataDate, List<XMLFile>> getFilteredRecentDataFiles(SavedDataFilter filter, Integer justToday)
	{
		Map<SavedDataDate, List<XMLFile>> savedDataFiles = new HashMap<SavedDataDate, List<XMLFile>>();
		Map<String, String> savedDataDates = null;
		if (filter != null)
		{
			// The caller's filter is switched to concrete dates and stays that way, so only its
			// start and end dates count and the symbolic labels come back empty.
			filter.setSymbolic(false);
			savedDataDates = getSavedDataDatesFromFilter(filter);
		}
		if (savedDataDates != null)
		{
			// The negated hour count is added to the current time to move the cutoff into the
			// past.
			int today = justToday * -1;
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.HOUR_OF_DAY, today);
			Date date = cal.getTime();
			for (Iterator<Map.Entry<String,String>> mapIterator = savedDataDates.entrySet().iterator(); mapIterator.hasNext(); )
			{
				SavedDataManager sm = SavedDataManager.getInstance();
				Directory parent = sm.getCurrentSavedDataDirectory();
				try
				{
					Map.Entry<String,String> entry = mapIterator.next(); 
					SavedDataDate key = new SavedDataDate();
					key.setDate(entry.getKey());
					key.setSymbolicDate(entry.getValue());
					// A failure while listing leaves that date out of the map.
					savedDataFiles.put(key, getFileList(parent, FileExtension.SAVED_DATA, date, true, true));
				}
				catch (Exception e)
				{
					
				}
			}
		}
		return savedDataFiles;
	}
	
	/**
	 * Expands a filter into a map from yyyyMMMdd dates to symbolic labels. Start and end come from
	 * evaluated symbolic strings or from concrete dates, and are swapped when start is not before
	 * end. The walk steps by the increment symbol and then makes sure the end date is present. Any
	 * unresolved start, end or increment yields an empty map.
	 */
	public Map<String, String> getSavedDataDatesFromFilter(SavedDataFilter filter) 
	{
		DateFormat basicDF = new SimpleDateFormat(BASIC_SDF);
		Map<String, String> dates = new HashMap<String, String>();
		if (filter != null)
		{
			Date startDate = null;
			Date endDate = null;
			SymbolicDate increment = null;
			// In symbolic mode both symbolic bounds must be set; a bound that fails to evaluate
			// stays null and the map stays empty.
			if (filter.isSymbolic())
			{
				if (filter.isSetStartDateSymbolic() && filter.isSetEndDateSymbolic())
				{
					try
					{
						SymbolicDate sDate = RiskConstants.getCalendar().createSymbolicDate(filter.getStartDateSymbolic());
						if (sDate != null)
						{
							startDate = sDate.evaluate();
						}
					}
					catch (Exception e)
					{
						
					}
					try
					{
						SymbolicDate sDate = RiskConstants.getCalendar().createSymbolicDate(filter.getEndDateSymbolic());
						if (sDate != null)
						{
							endDate = sDate.evaluate();
						}
					}
					catch (Exception e)
					{
						
					}
				}
			}
			else if (filter.isSetStartDate() && filter.isSetEndDate())
			{
				startDate = filter.getStartDate();
				endDate = filter.getEndDate();
			}
			// The increment is split into a signed count and a unit; -1 marks a failed parse in
			// the check below.
			int incrementInt = -1;
			String incrementString = null;
			try
			{
				increment = RiskConstants.getCalendar().createSymbolicDate(filter.getIncrementSymbolic());
				if(filter.getIncrementSymbolic().startsWith("-")){
					// A leading minus is kept as the sign: "-2w" drops the minus, splits "2w" on
					// non-digits to get "2", and parses "-2" to -2.
					incrementInt = Integer.parseInt("-"+filter.getIncrementSymbolic().substring(1).split("\\D")[0]);
				}else{
					incrementInt = Integer.parseInt(filter.getIncrementSymbolic().split("\\D")[0]);
				}
				// Splitting on digits leaves the unit as the last piece: "1d" gives ["", "d"] and
				// "-2w" gives ["-", "w"], so the units are "d" and "w".
				String[] splitIncrement = filter.getIncrementSymbolic().split("\\d");
				incrementString = splitIncrement[splitIncrement.length - 1];
			}
			catch (Exception e)
			{
				
			}
			// Every piece must have resolved before the walk; otherwise the map stays empty.
			if (startDate != null && endDate != null && increment != null && incrementInt != -1 && incrementString != null )
			{

				// Ordering start before end keeps the walk ascending; equal dates pass through
				// unchanged.
				if (!startDate.before(endDate))
				{
					Date tmp = (Date)startDate.clone(); // change the order 
					startDate = endDate;
					endDate = tmp;
				}
				// Labels count from the increment itself, not from the filter's start symbol: with
				// "1d" the first date gets "1d", the second "2d", and so on; in concrete mode the
				// labels are empty strings.
				int currentValue = incrementInt;
				Calendar cal = Calendar.getInstance();
				cal.setTime(startDate);
				// Each pass records the current date, then moves startDate forward until it passes
				// endDate.
				while (!startDate.after(endDate))
				{
					String symbolicDate = "";
					if (filter.isSymbolic())
					{
						// The label joins the running count and the unit, for example 3 and "d"
						// give "3d".
						symbolicDate = currentValue + incrementString;
					}
					dates.put(basicDF.format(startDate), symbolicDate);
					currentValue += incrementInt;
					Date date = null;
					try
					{
						// A failed or null evaluation ends the walk with the dates collected so
						// far.
						date = increment.evaluate(startDate, true);
					}
					catch (Exception e)
					{
						
					}
					if (date == null)
					{
						break;
					}
					else 
					{
						try
						{
							// If evaluation leaves the date unchanged, it is retried from the
							// following Julian day; without this the loop would record the same
							// date forever.
							if (date.equals(startDate))
							{
								date = increment.evaluate(RiskConstants.getCalendar().getDate(RiskConstants.getCalendar().getJulianDate(startDate) + 1), true);
							}
							startDate = date;
						}
						catch (Exception e)
						{
							break;
						}
					}
				}
				// When the last step jumps past the end date, the end date is added explicitly,
				// labelled with the end symbol in symbolic mode.
				if (!dates.containsKey(basicDF.format(endDate)))
				{
					String symbolicDate = "";
					if (filter.isSymbolic())
					{
						symbolicDate = filter.getEndDateSymbolic();
					}
					dates.put(basicDF.format(endDate), symbolicDate);
				}
			}
		}
		return dates;
	}
	
	/**
	 * Lists every calendar day from start to end inclusive, one day apart, ignoring the increment;
	 * the bounds resolve as in getSavedDataDatesFromFilter and are swapped when reversed. An end
	 * two days after the start gives three entries, and unresolved bounds give an empty list.
	 */
	public List<Date> getSavedDataRangeFromFilter(SavedDataFilter filter) 
	{
		List<Date> dates = new ArrayList<Date>();
		if (filter != null)
		{
			Date startDate = null;
			Date endDate = null;
			if (filter.isSymbolic())
			{
				if (filter.isSetStartDateSymbolic() && filter.isSetEndDateSymbolic())
				{
					try
					{
						SymbolicDate sDate = RiskConstants.getCalendar().createSymbolicDate(filter.getStartDateSymbolic());
						if (sDate != null)
						{
							startDate = sDate.evaluate();
						}
					}
					catch (Exception e)
					{
						
					}
					try
					{
						SymbolicDate sDate = RiskConstants.getCalendar().createSymbolicDate(filter.getEndDateSymbolic());
						if (sDate != null)
						{
							endDate = sDate.evaluate();
						}
					}
					catch (Exception e)
					{
						
					}
				}
			}
			else if (filter.isSetStartDate() && filter.isSetEndDate())
			{
				startDate = filter.getStartDate();
				endDate = filter.getEndDate();
			}
			if (startDate != null && endDate != null)
			{

				if (!startDate.before(endDate))
				{
					Date tmp = (Date)startDate.clone(); // change the order 
					startDate = endDate;
					endDate = tmp;
				}
				Calendar cal = Calendar.getInstance();
				cal.setTime(startDate);
				// Each entry keeps the start date's time of day, and a day is included while it is
				// not after endDate.
				while (!cal.getTime().after(endDate))
				{
					Date currentDate = cal.getTime();
					dates.add(currentDate); 
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
		}
		return dates;
	}
	
	/**
	 * Evaluates a symbolic date and returns it as yyyyMMMdd together with the original symbol. If
	 * the calendar returns no SymbolicDate, an empty DateConversion comes back; exceptions are
	 * printed and rethrown.
	 */
	public DateConversion convertSymbolicDate(String symbolicDate) throws Exception
	{
		SymbolicDate date;
		DateConversion dateConversion = new DateConversion();
		try
		{
			date = RiskConstants.getCalendar().createSymbolicDate(symbolicDate);
			if (date != null)
			{
				Date d = date.evaluate();
				dateConversion.setDate((new SimpleDateFormat(BASIC_SDF)).format(d));
				dateConversion.setSymbolicDate(symbolicDate);
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getLocalizedMessage());
			throw e;
		}
		return dateConversion;
	}
	
	/**
	 * Logging variant of convertSymbolicDate: failures are logged instead of thrown, and an empty
	 * DateConversion is returned.
	 */
	public DateConversion convertSymbolicDate(Integer id, String name, String date, Logger logger)
	{
		SymbolicDate symbolicDate;
		DateConversion dateConversion = new DateConversion();
		try
		{
			symbolicDate = RiskConstants.getCalendar().createSymbolicDate(date);
			if (symbolicDate != null)
			{
				Date d = symbolicDate.evaluate();
				
				logger.debug("Evaluated symbolic date " + date + " to " + d.toString());
				
				dateConversion.setDate((new SimpleDateFormat(BASIC_SDF)).format(d));
				dateConversion.setSymbolicDate(date);
			}
			else
			{
				logger.debug("Failed to create SymbolicDate object");
			}
		}
		catch (Exception e)
		{
			logger.error(e.getLocalizedMessage());
		}
		return dateConversion;
	}
	
	/**
	 * Builds a tree from a path listing only files of the given extension, without saved-data
	 * tagging; null when the path does not resolve.
	 */
	public FileSystemNode getFileSystem(DirectoryPath directoryPath, Boolean recursive, Boolean checkPermissions, FileExtension fileExtension) 
	{
		FileSystemNode root = null;
		Directory directory = RiskFileSystem.getInstance().getDirectory(directoryPath, false);
		root = FSUtilities.getNodeFromDirectory(directory);
		if (root != null)
		{
			List<FileExtension> extensions = new ArrayList<FileExtension>();
			extensions.add(fileExtension);
			
			loadAll(directory, root, extensions, checkPermissions, recursive, null, null, null, false);
		}
		return root;
	}
	
	/**
	 * Reads users/<user>/prefs/prefs.xml and unwraps the preferences from the XML. Returns null
	 * when the user directory is null, the file is missing or nothing unmarshals; the prefs
	 * directory is created if absent.
	 */
	private RemotePreferences getDashboardPreferences(Directory user, String userName)
	{
		RemotePreferences remotePreferences = null;
		if (user != null)
		{
			// Creating the directory on a read means a first lookup for a user leaves an empty
			// prefs folder behind.
			Directory prefDir = getDirectory(user, DASHBOARD_PREFS_DIR, true);
			if (prefDir != null && prefDir.containsFile(DASHBOARD_PREFS_FILE))
			{
				XMLFile xmlFile = XMLFile.newInstance(prefDir.getFile(DASHBOARD_PREFS_FILE), FileExtension.XML);
				if (xmlFile != null)
				{
					RemotePreferencesWrapper wrapper = (RemotePreferencesWrapper) XMLUtilities.getInstance().unmarshall(xmlFile.getXML(), RemotePreferencesWrapper.class);
					if (wrapper != null)
					{
						remotePreferences = wrapper.getPreferences();
					}
				}
			}
		}
		return remotePreferences;
	}
	
	/**
	 * Every dashboard lookup below passes create = true, so the root and each intermediate folder
	 * are created on first access, even by read-only calls.
	 */
	private Directory getRootDirectory()
	{
		return this.getDirectory(null, DirectoryPath.DASHBOARD_ROOT.value().toString(), true);
	}
	
	private Directory getUsersDirectory()
	{
		Directory usersDir = null;
		Directory rootDir = this.getDirectory(null, DirectoryPath.DASHBOARD_ROOT.value().toString(), true);
		if (rootDir != null)
		{
			usersDir = getDirectory(rootDir, DASHBOARD_USERS_DIR, true);
		}
		return usersDir;
	}
	
	/**
	 * Walks root, users and then the user's folder, creating each if missing; a null or empty
	 * userName yields null because getDirectory rejects such names.
	 */
	private Directory getUserDirectory(String userName)
	{
		Directory userDirectory = null;
		Directory rootDir = this.getDirectory(null, DirectoryPath.DASHBOARD_ROOT.value().toString(), true);
		if (rootDir != null)
		{
			Directory usersDir = getDirectory(rootDir, DASHBOARD_USERS_DIR, true);
			if (usersDir != null)
			{
				userDirectory = getDirectory(usersDir, userName, true);
			}
		}
		return userDirectory;
	}
	
	private Directory getDashboardDirectory(String userName)
	{
		Directory dashboardDirectory = null;
		Directory userDirectory = getUserDirectory(userName);
		if (userDirectory != null)
		{
			dashboardDirectory = getDirectory(userDirectory, DASHBOARD_DASHBOARDS_DIR, true);
		}
		return dashboardDirectory;
	}
	
	private Directory getPrefsDirectory(String userName)
	{
		Directory prefsDirectory = null;
		Directory userDirectory = getUserDirectory(userName);
		if (userDirectory != null)
		{
			prefsDirectory = getDirectory(userDirectory, DASHBOARD_PREFS_DIR, true);
		}
		return prefsDirectory;
	}
	
	/**
	 * Application data lives in users/<user>/prefs/<appId>/<dataId>, beside prefs.xml; any null
	 * argument yields null.
	 */
	private Directory getAppDataDirectory(Directory user, String appId, String dataId)
	{
		Directory directory = null;
		if (user != null && appId != null && dataId != null)
		{
			Directory prefsDirectory = getDirectory(user, DASHBOARD_PREFS_DIR, true);
			if (prefsDirectory != null)
			{
				Directory appIdDirectory = getDirectory(prefsDirectory, appId, true);
				if (appIdDirectory != null)
				{
					directory = getDirectory(appIdDirectory, dataId, true);
				}
			}
		}
		return directory;
	}
	
	/**
	 * Save an AppData object (possibly a new object, or possibly a modified one) to the DB.
	 * 
	 * @param appData the AppData object to be saved
	 * @param userName the name of the user trying to save the AppData
	 * @param logger the logger object in use
	 * @return a FileSystemNode object representing the saved AppData
	 */
	public FileSystemNode saveAppData(DashboardAppData appData, String userName, Logger logger)
	{
		FileSystemNode node = null;
		
		// Permissions, application guid and data type name are required because they decide the
		// target folder and the stored permission bits.
		if (appData != null && appData.getPermissions() != null && appData.getDashboardAppGuid() != null && appData.getDataTypeName() != null)
		{
			// Get the appData save directory
			Directory userDirectory = getUserDirectory(userName);
			if (userDirectory != null)
			{
				Directory appDataDirectory = getAppDataDirectory(userDirectory, appData.getDashboardAppGuid(), appData.getDataTypeName());
				if (appDataDirectory != null)
				{
					// Marshall the appData XML
					DashboardAppDataWrapper wrapper = new DashboardAppDataWrapper();
					wrapper.setAppData(appData);
					String dataXML = XMLUtilities.getInstance().marshall(wrapper);
					
					// Save the appData
					int savedFileNodeId = -1;
					// Without a file node the id -1 is passed on; save still finds an existing
					// file by its save name, so a same-named entry is overwritten.
					if (appData.getFileNode() != null)
					{
						savedFileNodeId = appData.getFileNode().getId();
					}
					else
					{
						logger.warn("FileSystemAccess.saveAppData(): appData.getFileNode() returns null.");
					}

					// save returns the stored file id, or -1 on failure.
					int id = save(appDataDirectory, XMLFile.newInstance(appData.getName(), dataXML, savedFileNodeId, appDataDirectory.getId(), FileExtension.XML, 0), appData.getPermissions(), logger);
					// The node is rebuilt from the stored file found by id, so it reflects what is
					// in the store rather than the input object.
					node = FSUtilities.getNodeFromFile(RiskFileSystem.getInstance().findRawFile(getRootDirectory(), id));
				}
				else
				{
					logger.warn("FileSystemAccess.saveAppData(): Cannot find appData directory.");
				}
			}
			else
			{
				logger.warn("FileSystemAccess.saveAppData(): Cannot find user directory.");
			}
		}
		else
		{
			logger.warn("FileSystemAccess.saveAppData(): appData has invalid values.");
		}
		
		if (node == null)
		{
			logger.warn("FileSystemAccess.saveAppData(): returned value is null.");
		}
		
		return node;
	}
	
	/**
	 * Returns a list of AppData entries for a specified application and user.
	 * 
	 * @param userName the user for whom to search entries.  Only entries with read privilege are returned.
	 * @param appId the ID of the application for which to search entries
	 * @param dataId a string representing the type of data to search for (e.g. "pins"), used as the name of the data directory
	 * @param logger the logger object in use
	 * @return a list of entries representing AppData (in FileSystemNode format), or an empty list if there aren't any
	 */
	public List<FileSystemNode> getApplicationDataList(String userName, String appId, String dataId, Logger logger)
	{
		// Never returns null; every failure path returns the empty list.
		List<FileSystemNode> fileSystemNodes = new ArrayList<FileSystemNode>();
		if (userName != null && appId != null && dataId != null)
		{
			Directory userDirectory = getUserDirectory(userName);
			if (userDirectory != null)
			{
				Directory appDataDirectory = getAppDataDirectory(userDirectory, appId, dataId);
				if (appDataDirectory != null)
				{
					for (File file : appDataDirectory.getFiles())
					{
						// Effective permission bits are read 4, write 2 and execute 1, so any
						// value of 4 or more includes read.
						if (file.getEffectivePermissions() >= 4)
						{
							FileSystemNode fileAsNode = FSUtilities.getNodeFromFile(file);
							if (fileAsNode != null)
							{
								fileSystemNodes.add(fileAsNode);
							}
						}
					}
				}
			}
			else
			{
				logger.warn("FileSystemAccess.getApplicationDataList(): user directory is not available.");
			}
		}
		else
		{
			logger.warn("FileSystemAccess.getApplicationDataList(): username, appId or dataId is null..");
		}
		return fileSystemNodes;
	}
	
	/**
	 * Returns true if an AppData already exists in the DB under the specified user and Application, specifically with that AppData's name.
	 * @param appData the AppData to search the DB for
	 * @param userName the user under which to search for the AppData
	 * @param logger the logger object in use
	 * @return true if the AppData is found, false otherwise
	 */
	public boolean checkApplicationDataExists(DashboardAppData appData, String userName, Logger logger)
	{
		boolean found = false;
		if (appData != null && appData.getDashboardAppGuid() != null && appData.getDataTypeName() != null)
		{
			Directory userDirectory = getUserDirectory(userName);
			if (userDirectory != null)
			{
				Directory appDataDirectory = getAppDataDirectory(userDirectory, appData.getDashboardAppGuid(), appData.getDataTypeName());
				if (appDataDirectory != null)
				{
					// Entries are addressed by their name plus ".xml"; getApplicationData and
					// deleteNode(DashboardAppData) use the same rule.
					File file = appDataDirectory.getFile(appData.getName() + ".xml");
					if (file != null)
					{
						found = true;
					}
					else
					{
						logger.warn("FileSystemAccess.checkApplicationDataExists(): file is null.");
					}
				}
				else
				{
					logger.warn("FileSystemAccess.checkApplicationDataExists(): appDataDir is null.");
				}
			}
			else
			{
				logger.warn("FileSystemAccess.checkApplicationDataExists(): userDir is null.");
			}
		}
		else
		{
			logger.warn("FileSystemAccess.checkApplicationDataExists(): invalid data.");
		}
		return found;
	}

	/**
	 * Retrieve a specified AppData from the DB, searching by the AppData's guid, name, and type
	 * 
	 * @param appData the object against which to search for the AppData (name, ID, guid, etc.)
	 * @param userName the user in whom to search for the AppData
	 * @param logger the logger object in use
	 * @return the AppData requested, or null if that AppData couldn't be found
	 */
	public DashboardAppData getApplicationData(DashboardAppData appData, String userName, Logger logger)
	{
		DashboardAppData retrievedAppData = null;
		if (appData != null && appData.getDashboardAppGuid() != null && appData.getDataTypeName() != null)
		{
			Directory userDirectory = getUserDirectory(userName);
			if (userDirectory != null)
			{
				Directory appDataDirectory = getAppDataDirectory(userDirectory, appData.getDashboardAppGuid(), appData.getDataTypeName());
				if (appDataDirectory != null)
				{
					File file = appDataDirectory.getFile(appData.getName() + ".xml");
					if (file != null)
					{
						XMLFile xmlFile = FSUtilities.getXMLFile(file);
						DashboardAppDataWrapper wrapper = (DashboardAppDataWrapper) XMLUtilities.getInstance().unmarshall(xmlFile.getXML(), DashboardAppDataWrapper.class);
						if (wrapper != null)
						{
							if (wrapper.getAppData() != null)
							{
								// Node, permissions and effective permission are taken from the
								// stored file and replace whatever the unmarshalled object
								// carried.
								retrievedAppData = wrapper.getAppData();
								retrievedAppData.setFileNode(FSUtilities.getNodeFromFile(file));
								retrievedAppData.setPermissions(getPermissions(file));
								retrievedAppData.setEffectivePermissions(getPermissionType(file.getEffectivePermissions()));
							}
							else
							{
								logger.warn("FileSystemAccess.getApplicationData(): wrapper.getAppData() is null.");
							}
						}				
						else
						{
							logger.warn("FileSystemAccess.getApplicationData(): wrapper is null.");
						}			}
					else
					{
						logger.warn("FileSystemAccess.getApplicationData(): file is null.");
					}
				}
				else
				{
					logger.warn("FileSystemAccess.getApplicationData(): appDataDir is null.");
				}
			}
			else
			{
				logger.warn("FileSystemAccess.getApplicationData(): userDir is null.");
			}
		}
		else
		{
			logger.warn("FileSystemAccess.getApplicationData(): invalid data.");
		}
		return retrievedAppData;
	}
	
	/**
	 * Retrieve a specified AppData from the DB based solely off the object's ID
	 * 
	 * @param fileSystemNode the object representing the AppData to retrieve
	 * @param logger the logger object in use
	 * @return the AppData object that was retrieved, or null if there was an error
	 */
	public DashboardAppData getApplicationData(FileSystemNode fileSystemNode, Logger logger)
	{
		DashboardAppData retrievedAppData = null;
		// Only the id of the node is used; the file is searched for anywhere under the dashboard
		// root.
		if (fileSystemNode != null && fileSystemNode.isSetId())
		{
			// Retrieve the file based solely off the FileSystemNode object's ID
			File file = RiskFileSystem.getInstance().findRawFile(getRootDirectory(), fileSystemNode.getId());
			if (file != null)
			{
				XMLFile xmlFile = FSUtilities.getXMLFile(file);
				DashboardAppDataWrapper wrapper = (DashboardAppDataWrapper) XMLUtilities.getInstance().unmarshall(xmlFile.getXML(), DashboardAppDataWrapper.class);
				if (wrapper != null)
				{
					if (wrapper.getAppData() != null)
					{
						retrievedAppData = wrapper.getAppData();
						// The caller's node is attached as it is rather than being rebuilt from
						// the file.
						retrievedAppData.setFileNode(fileSystemNode);
						retrievedAppData.setPermissions(getPermissions(file));
						retrievedAppData.setEffectivePermissions(getPermissionType(file.getEffectivePermissions()));
					}
					else
					{
						logger.warn("FileSystemAccess.getApplicationData(): wrapper.getAppData is null.");
					}
				}
				else
				{
					logger.warn("FileSystemAccess.getApplicationData(): wrapper is null.");
				}
			}
			else
			{
				logger.warn("FileSystemAccess.getApplicationData(): file is null.");
			}
		}
		return retrievedAppData;
	}

	/**
	 * Builds one synthetic root whose children are the dashboards folders of every user, each
	 * renamed to its user's name, and attaches the requesting user's preferences. Lookups create
	 * missing folders along the way, including a dashboards folder for each listed user.
	 */
	public DashboardUserInfo getDashboardFileSystem(String userName)
	{
		DashboardUserInfo userInfo = new DashboardUserInfo();
		Directory dashboardRoot = this.getDirectory(null, DirectoryPath.DASHBOARD_ROOT.value().toString(), true);
		if (dashboardRoot != null)
		{
			Directory users = getDirectory(dashboardRoot, DASHBOARD_USERS_DIR, true);
			if (users != null)
			{
				FileSystemNode root = new FileSystemNode();
				// The root is registered before it is filled, so the caller receives it even when
				// no user has a dashboards folder.
				userInfo.getDashboardFiles().add(root);
				List<FileExtension> extensions = new ArrayList<FileExtension>();
				extensions.add(FileExtension.XML);
				// Creates the requesting user's folder if missing before reading the preferences.
				userInfo.setPreferences(getDashboardPreferences(getDirectory(users, userName, true), userName));
			
				Directory[] children = users.getDirectories();
				if (children != null && children.length > 0)
				{
					for (Directory d : children)
					{
						Directory dashboardDirectory = getDirectory(d, DASHBOARD_DASHBOARDS_DIR, true);
						if (dashboardDirectory != null)
						{
							FileSystemNode r = FSUtilities.getNodeFromDirectory(dashboardDirectory);
							// Replacing "dashboards" with the user name lets the client tell the
							// users' folders apart.
							r.setName(d.getName());
							root.getNodes().add(r);
							loadAllDashboardFiles(dashboardDirectory, r, true);
						}
					}
				}
			}
			else
			{
				System.out.println("Could not get /dashboard/users directory from Open Components.");
			}
		}
		else
		{
			System.out.println("Could not get /dashboard directory from Open Components.");
		}
		return userInfo;
	}
	
	/**
	 * Delete an AppData object from the DB, or a folder from the DB
	 * 
	 * @param node the object to delete (identified by its ID)
	 * @param userName the user who owns the object to delete
	 * @return true if the deletion was successful, false otherwise
	 */
	public boolean deleteNode(FileSystemNode node, String userName)
	{
		boolean success = false;
		try
		{
			// Only the owner may delete, and only DIRECTORY and XML nodes are handled; any other
			// type, a missing node or any exception returns false.
			if (node != null && node.isSetId() && userName != null)
			{
				if (node.getType().equals(FileType.DIRECTORY))
				{
					Directory d = RiskFileSystem.getInstance().find(getRootDirectory(), node.getId());
					if (d != null && d.getOwner() != null && d.getOwner().getName().equals(userName))
					{
						// The directory is emptied first and removed from its parent only when
						// every step of the emptying succeeded.
						success = recursiveRemoveAll(d);
						if (success)
						{
							Directory parent = d.getParent();
							if (parent != null)
							{
								parent.removeDirectory(d);
							}
						}
					}
				}
				else if (node.getType().equals(FileType.XML))
				{
					// Files are searched by id under the dashboard root and removed through their
					// parent directory.
					File f = RiskFileSystem.getInstance().findRawFile(getRootDirectory(), node.getId());
					if (f != null && f.getOwner() != null && f.getOwner().getName().equals(userName))
					{
						Directory parent = f.getParent();
						if (parent != null)
						{
							parent.removeFile(f);
							success = true;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			success = false;
		}
		return success;
	}
	
	/**
	 * Delete an AppData object from the DB
	 * 
	 * @param appData the AppData object to delete (identified by its name, type, guid, etc.)
	 * @param userName the owner of the AppData to delete
	 * @return true if the deletion was successful
	 */
	public boolean deleteNode(DashboardAppData appData, String userName)
	{
		boolean success = false;
		// No owner check is made; the path is built from userName, so only that user's
		// application-data folder is reached.
		if (appData != null && appData.getDashboardAppGuid() != null && appData.getDataTypeName() != null)
		{
			Directory userDirectory = getUserDirectory(userName);
			if (userDirectory != null)
			{
				Directory appDataDirectory = getAppDataDirectory(userDirectory, appData.getDashboardAppGuid(), appData.getDataTypeName());
				if (appDataDirectory != null)
				{
					File file = appDataDirectory.getFile(appData.getName() + ".xml");
					if (file != null)
					{
						appDataDirectory.removeFile(file);
						success = true;
					}
				}
			}
		}
		return success;
	}
	
	/**
	 * Rename an AppData object or a folder
	 * 
	 * @param node the object to rename (identified by ID)
	 * @param newHandle the new title of the object
	 * @param userName the owner of the object to rename
	 * @return true if the renaming was successful
	 */
	public boolean renameNode(FileSystemNode node, String newHandle, String userName)
	{
		boolean success = false;
		try
		{
			if (node != null && newHandle != null && userName != null)
			{
				// Directories keep the new name as given; XML files receive an ".xml" suffix
				// below.
				if (node.getType().equals(FileType.DIRECTORY))
				{
					Directory d = RiskFileSystem.getInstance().find(getRootDirectory(), node.getId());
					if (d != null && d.getOwner() != null && d.getOwner().getName().equals(userName))
					{
						Directory parent = d.getParent();
						if (parent != null)
						{
							parent.renameDirectory(d, newHandle);
							success = true;
						}
					}
				}
				else if (node.getType().equals(FileType.XML))
				{
					File f = RiskFileSystem.getInstance().findRawFile(getRootDirectory(), node.getId());
					if (f != null && f.getOwner() != null && f.getOwner().getName().equals(userName))
					{
						Directory parent = f.getParent();
						if (parent != null)
						{
							// The suffix check ignores case: "Risk" becomes "Risk.xml" while
							// "Risk.XML" is kept as it is.
							if (!newHandle.toLowerCase().endsWith(".xml")) 
							{
								newHandle = newHandle + ".xml";
							}
							parent.renameFile(f, newHandle);
							success = true;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			success = false;
		}
		return success;
	}
	
	/**
	 * Change the access permissions of a specified FileSystemNode
	 * 
	 * @param node the object whose permissions to change (identified by ID)
	 * @param permissions the Permissions object containing the new permissions
	 * @param userName the owner of the node to change permissions of
	 * @return true if the permissions were successfully changed
	 */
	public boolean changeFilePermissions(FileSystemNode node, FilePermissions permissions, String userName)
	{
		boolean success = false;
		try
		{
			if (node != null && permissions != null && userName != null)
			{
				// Owner-only: group and public bits come from the permission lists and the owner
				// always gets 7.
				if (node.getType().equals(FileType.DIRECTORY))
				{
					Directory d = RiskFileSystem.getInstance().find(getRootDirectory(), node.getId());
					if (d != null && d.getOwner() != null && d.getOwner().getName().equals(userName))
					{
						applyPermissions(d, permissions);
						success = true;
					}
				}
				else if (node.getType().equals(FileType.XML))
				{
					File f = RiskFileSystem.getInstance().findRawFile(getRootDirectory(), node.getId());
					if (f != null && f.getOwner() != null && f.getOwner().getName().equals(userName))
					{
						applyPermissions(f, permissions);
						success = true;
					}
				}
			}
		}
		catch (Exception e)
		{
			success = false;
		}
		return success;
	}
	
	/**
	 * Delete all children in a directory
	 * 
	 * @param d the Directory object to empty
	 * @return true if all deletions were successful
	 */
	private boolean recursiveRemoveAll(Directory d)
	{
		// Empties d without removing d itself; the caller removes it from its parent.
		boolean success = true;
		if(d != null)
		{
			try
			{
				// Files go first, then each subdirectory is emptied before being removed from d.
				File[] files = d.getFiles();
				for(File file : files){
					//Remove each file in the directory
					d.removeFile(file);
				}
				Directory[] dirs = d.getDirectories();
				for(Directory dir : dirs){
					//Remove each directory in the directory
					success = success && recursiveRemoveAll(dir);
					d.removeDirectory(dir);
				}
				
			}
			catch (Exception e)
			{
				success = false;
			}
		}
		return success;
	}
	
	/**
	 * Saves a dashboard as XML into the directory with id dirId, or into the user's dashboards
	 * folder when no such directory is found. The target must grant full effective permission (7);
	 * for example 6, read and write without execute, is refused. Outcomes are only logged.
	 */
	public void saveDashboard(RemoteDashboard dash, String userName, int dirId, Logger logger)
	{
		if (dash != null && dash.getPermissions() != null)
		{
			// dirId is searched under the dashboard root, so directories elsewhere are not used.
			Directory saveDirectory = RiskFileSystem.getInstance().find(getRootDirectory(), dirId);
			if (saveDirectory == null)
			{
				saveDirectory = getDashboardDirectory(userName);
			}
			if (saveDirectory != null && saveDirectory.getEffectivePermissions() == 7)
			{
				RemoteDashboardWrapper wrapper = new RemoteDashboardWrapper();
				wrapper.setDashboard(dash);
				logger.debug("Marshalling RemoteDashboardWrapper");
				String xml = XMLUtilities.getInstance().marshall(wrapper);
				if (xml != null && xml.trim().length() > 0)
				{
					logger.debug("Successfully Marshalled RemoteDashboardWrapper");
					// -1 as the file id means the dashboard has no stored file node yet; save
					// still matches an existing file by its save name.
					int fileId = -1;
					if (dash.getFileNode() != null)
					{
						fileId = dash.getFileNode().getId();
					}
					
					logger.debug("Converting Dashboard workspace to XMLFile");
					XMLFile xmlFile = XMLFile.newInstance(dash.getName(), xml, fileId, saveDirectory.getId(), FileExtension.XML, 0);
					if (xmlFile != null)
					{
						logger.debug("Successfully converted Dashboard workspace to XMLFile. Saving it to database ...");
						// save returns -1 on any failure.
						if (save(saveDirectory, xmlFile, dash.getPermissions(), logger) != -1)
						{
							logger.info("Successfully Saved Workspace " + dash.getName() + "!");
						}
						else
						{
							logger.warn("Failed to Save Workspace " + dash.getName() + "!");
						}
					}
					else
					{
						logger.error("Failed to converted Dashboard workspace to XMLFile. XMLFile is null");
					}
				}
				else
				{
					logger.debug("Failed to successfully marshall RemoteDashboardWrapper");
				}
			}
			else
			{
				if (saveDirectory == null)
				{
					logger.warn("Could not save Dashboard. User folder was not found.");
					System.out.println("Could not save Dashboard because the user folder was not found.");
				}
				else if (saveDirectory.getEffectivePermissions() != 7)
				{
					logger.warn("Could not save Dashboard. User directory does not have the correct permissions - " + saveDirectory.getEffectivePermissions());
					System.out.println("Could not save Dashboard, user directory does not have the correct permissions - " + saveDirectory.getEffectivePermissions());
				}
			}
		}
		else
		{
			if (dash == null)
			{
				logger.warn("Cannot Save Dashboard. RemoveDashboard object is null");
			}
			else if (dash.getPermissions() == null)
			{
				logger.warn("Cannot Save Dashboard. DashboardFilePermissions object is null");
			}
		}
	}
	
	/**
	 * Maps the dashboard permission levels through getPermission (FULL 7, READONLY 5, NONE 0) onto
	 * group and public bits.
	 */
	public void applyPermissions(Node node, DashboardFilePermissions permissions)
	{
		if (node != null && permissions != null)
		{
			int publicPermission = getPermission(permissions.getOtherUserPermissions());
			int groupPermission = getPermission(permissions.getSecurityGroupPermissions());
			// Owner bits are always 7 whatever the request says.
			int ownerPermission = 7; //Owner needs full permissions
			node.setGroupPermissions(groupPermission);
			node.setPublicPermissions(publicPermission);
			node.setOwnerPermissions(ownerPermission);
		}
	}
	
	/**
	 * Sums the requested permission types into bit values, for example READ and WRITE give 6, for
	 * group and public; the owner gets 7.
	 */
	public void applyPermissions(Node node, FilePermissions permissions)
	{
		if (node != null && permissions != null)
		{
			int publicPermission = this.getPermissionFromList(permissions.getOtherPermissions());
			int groupPermission = this.getPermissionFromList(permissions.getGroupPermissions());
			int ownerPermission = 7; //Owner needs full permissions
			node.setGroupPermissions(groupPermission);
			node.setPublicPermissions(publicPermission);
			node.setOwnerPermissions(ownerPermission);
		}
	}
	
	/**
	 * Converts a list of permission types to an octal digit: execute 1, write 2, read 4.
	 * Duplicates count once because only contains is checked; a null or empty list gives 0.
	 */
	private int getPermissionFromList(List<FilePermissionType> list)
	{
		int sum = 0;
		if (list != null)
		{
			if (list.contains(FilePermissionType.EXECUTE))
			{
				sum++;
			}
			if (list.contains(FilePermissionType.READ))
			{
				sum+=4;
			}
			if (list.contains(FilePermissionType.WRITE))
			{
				sum+=2;
			}
		}
		return sum;
	}
	
	/**
	 * Reports group and public bits as dashboard permission levels; a null file yields an empty
	 * permissions object.
	 */
	public DashboardFilePermissions getPermissions(File file)
	{
		DashboardFilePermissions permissions = new DashboardFilePermissions();
		if (file != null)
		{
			permissions.setOtherUserPermissions(getPermissionType(file.getPublicPermissions()));
			permissions.setSecurityGroupPermissions(getPermissionType(file.getGroupPermissions()));
			if (file.getOwner() != null)
			{
				permissions.setOwnerUser(file.getOwner().getName());
			}
			else
			{
				// A file without an owner reports the literal name "None".
				permissions.setOwnerUser("None");
			}
		}
		return permissions;
	}
	
	/**
	 * Maps an octal digit to a dashboard level: 4 and 5 are READONLY, 6 and 7 FULL, and 0 to 3 or
	 * anything else NONE, so write without read (2 or 3) counts as no access.
	 */
	public DashboardPermissionType getPermissionType(int permissions)
	{
		DashboardPermissionType permissionType = DashboardPermissionType.NONE;
		switch(permissions){
		case 0: 
			permissionType = DashboardPermissionType.NONE;
			break;
		case 4:
		case 5:
			permissionType = DashboardPermissionType.READONLY;
			break;
		case 6:
		case 7:
			permissionType = DashboardPermissionType.FULL;
			break;
		default:
			permissionType = DashboardPermissionType.NONE;
			break;
		}
		return permissionType;
	}
	
	/**
	 * Inverse of getPermissionType for the stored levels: FULL becomes 7 and READONLY 5, and both
	 * map back to the same level. A null level throws NullPointerException from the switch.
	 */
	public int getPermission(DashboardPermissionType permissionType)
	{
		int permissions = 0;
		switch(permissionType){
		case FULL: 
			permissions = 7;
			break;
		case READONLY:
			permissions = 5;
			break;
		case NONE:
			permissions = 0;
			break;
		default:
			permissions = 0;
			break;
		}
		return permissions;
	}
	
	/** 
	 * Save a regular XMLFile to the DB.
	 * 
	 * @param currentDirectory the directory to save to
	 * @param newFile the XMLFile to save
	 * @param permissions the permissions to attach to the file
	 * @param logger the logger in use
	 * @return the generated ID of the saved file, or -1 if there was an error
	 */
	public int save(Directory currentDirectory, XMLFile newFile, DashboardFilePermissions permissions, Logger logger)
	{
		int id = -1;
		File currentFile = null;
		if (currentDirectory != null && newFile != null)
		{
			try
			{
				// An existing file with the same save name is reused, so saving under a known name
				// overwrites it.
				currentFile = currentDirectory.getFile(newFile.getSaveName());
				if (currentFile == null)
				{
					currentFile = currentDirectory.createNewFile(newFile.getSaveName(), newFile);
				}
				
				if (currentFile != null)
				{
					// A file whose category differs from the new content is replaced by a fresh
					// file with the same name instead of being updated in place.
					if (!currentFile.getCategory().equals(newFile.getCategory()))
					{
						String fileName = currentFile.getName();
						currentDirectory.removeFile(currentFile);
						currentFile = currentDirectory.createNewFile(fileName, newFile);
					}
					
					// Keeps the stored name equal to the save name.
					if (!newFile.getSaveName().equals(currentFile.getName()))
					{
						currentFile.setName(newFile.getSaveName());
					}
					// permissions must be non-null; a null value throws here and the general
					// handler returns -1.
					int group = getPermission(permissions.getSecurityGroupPermissions());
					int public_ = getPermission(permissions.getOtherUserPermissions());
					int owner = 7;
					currentFile.setGroupPermissions(group);
					currentFile.setOwnerPermissions(owner);
					currentFile.setPublicPermissions(public_);
					
					currentFile.save(newFile);
					// The id is set only after a successful save; every failure path leaves -1.
					id = currentFile.getId();
				}
				else
				{
					logger.warn("FileSystemAccess.save(): currentFile is null.");
				}
			}
			catch (OpenRiskException ore)
			{
				String errorString = "There was an OC error saving the file..." + ore.getMessage();
				System.out.println(errorString);
				logger.error(errorString);
			}
			catch (Exception e)
			{
				String errorString = "There was a general error saving the file..." + e.getMessage();
				System.out.println(errorString);
				logger.error(errorString);
			}
		}
		return id;
	}
	
	/**
	 * Stores the preferences as prefs.xml in the user's prefs folder, creating the folders if
	 * needed. Returns true exactly when RiskFileSystem.save does not report -1.
	 */
	public boolean savePreferences(RemotePreferences preferences, String userName, Logger logger)
	{
		boolean saved = false;
		if (preferences != null)
		{
			Directory prefsDirectory = getPrefsDirectory(userName);
			if (prefsDirectory != null)
			{
				RemotePreferencesWrapper wrapper = new RemotePreferencesWrapper();
				wrapper.setPreferences(preferences);
				String xml = XMLUtilities.getInstance().marshall(wrapper);
				// Written under DASHBOARD_PREFS_FILE_NOEXT with FileExtension.XML, so
				// getDashboardPreferences finds it as DASHBOARD_PREFS_FILE.
				XMLFile prefFile = XMLFile.newInstance(DASHBOARD_PREFS_FILE_NOEXT, xml, -1, prefsDirectory.getId(), FileExtension.XML, 7);
				int result = RiskFileSystem.getInstance().save(prefsDirectory, prefFile, true);
				if(result == -1){
					saved = false;
				}else{
					saved = true;
				}
			}
			else
			{
				logger.warn("FileSystemAccess.savePrefeences(): user directory is not available.");
			}
		}
		else
		{
			logger.warn("FileSystemAccess.savePrefeences(): Preferences is null");
		}
		return saved;
	}

	/**
	 * Get a Dashboard object from the DB
	 * 
	 * @param node the FileSystemNode object representing the dashboard to retrieve (identified by ID)
	 * @param logger the logger object in use
	 * @return the RemoteDashboard object retrieved by this method
	 */
	public RemoteDashboard getDashboard(FileSystemNode node, Logger logger)
	{
		RemoteDashboard remoteDashboard = null;
		if (node != null)
		{
			try
			{
				// The dashboard is located only by the node id, searched under the dashboard root;
				// the name is used for logging only.
				logger.debug("Getting Dashboard workspace " + node.getName());
				File file = RiskFileSystem.getInstance().findRawFile(getRootDirectory(), node.getId());
				if (file != null)
				{
					logger.debug("Found Dashboard workspace " + file.getName());
					XMLFile xmlFile = FSUtilities.getXMLFile(file);
					logger.debug("Converted Dashboard workspace to XmlFile");
					RemoteDashboardWrapper wrapper = (RemoteDashboardWrapper) XMLUtilities.getInstance().unmarshall(xmlFile.getXML(), RemoteDashboardWrapper.class);
					if (wrapper != null)
					{
						logger.debug("Successfully unmarshalled Dashboard from XMLFile to RemoteDashboardWrapper");
					}
					else
					{
						logger.warn("Failed to unmarshall Dashboard from XMLFile to RemoteDashboardWrapper");
					}
					if (wrapper.getDashboard() != null)
					{
						remoteDashboard = wrapper.getDashboard();
						// Node, permissions and effective permission come from the stored file
						// rather than from the XML content.
						remoteDashboard.setFileNode(FSUtilities.getNodeFromFile(file));
						remoteDashboard.setPermissions(getPermissions(file));
						remoteDashboard.setEffectivePermissions(getPermissionType(file.getEffectivePermissions()));
						logger.debug("Successfully retrieved Dashboard workspace and returning it to client.");
					}
					else
					{
						logger.error("RemoteDashboardWrapper contains null Dashboard");
					}
				}
				else
				{
					logger.warn("Could not find Dashboard " + node.getName());
				}
			}
			catch (Exception ex)
			{
				// Any failure while loading is printed and logged, and null is returned.
				ex.printStackTrace();
				logger.error(ex.getClass().getName() + ": " + ex.getLocalizedMessage());
			}
		}
		else
		{
			logger.warn("Could not get Dashboard. Input param FileSystemNode is null");
		}
		return remoteDashboard;
	}

	/**
	 * Retrieve a Dashboard object from the DB, searching by its directory path
	 * 
	 * @param dashboardPath the dashboard to retrieve
	 * @param logger the logger object in use
	 * @return the RemoteDashboard object retrieved by this method
	 */
	public RemoteDashboard getDashboard(String dashboardPath, Logger logger)
	{
		RemoteDashboard remoteDashboard = null;
		try
		{
			if (dashboardPath != null)
			{
				logger.debug("Getting Dashboard workspace from path " + dashboardPath);
				// The path is split only on backslashes: "owner\reports\daily" reads daily.xml
				// from the folder reports in the dashboards folder of user "owner".
				String delimiters = "\\";
				StringTokenizer st = new StringTokenizer(dashboardPath, delimiters);
				String[] tokens = new String[st.countTokens()];
				
				int c = 0;
				while (st.hasMoreElements())
				{
					String token = st.nextToken();
					tokens[c] = token;
					c++;
				}
				// At least a user and a dashboard name are needed; a single token returns null
				// without logging.
				if (tokens != null && tokens.length > 1)
				{
					// The first token is the owning user; that user's dashboards folder is created
					// if missing.
					Directory dashboardsDirectory = getDashboardDirectory(tokens[0]);
					if (dashboardsDirectory != null)
					{
						Directory currentDirectory = dashboardsDirectory;
						if (tokens.length > 2)
						{
							// Middle tokens are followed as nested subdirectories; the last token
							// is the file name without ".xml".
							for (int i = 1; i < tokens.length - 1; i++)
							{
								if (currentDirectory != null)
								{
									currentDirectory = currentDirectory.getDirectory(tokens[i]);
								}
							}
						}
						// Any failure from here on, including a subdirectory that does not exist,
						// is caught below, logged, and null is returned.
						File file = currentDirectory.getFile(tokens[tokens.length - 1] + ".xml");
						if (file != null)
						{
							logger.debug("Retrieved dashboard workspace file from database. \r\n Started retrieving FileSystemNode from workspace file");
							FileSystemNode node = FSUtilities.getNodeFromFile(file);
							if (node != null)
							{
								logger.debug("Retrieved FileSystemNode from workspace file");
								XMLFile xmlFile = FSUtilities.getXMLFile(file);
								if (xmlFile != null)
								{
									logger.debug("Successfuly converted Workspace File to XmlFile");
									RemoteDashboardWrapper wrapper = (RemoteDashboardWrapper) XMLUtilities.getInstance().unmarshall(xmlFile.getXML(), RemoteDashboardWrapper.class);
									if (wrapper != null)
									{
										logger.debug("Successfully unmarshalled workspace XmlFile to RemoteDashboardWrapper");

										if (wrapper.getDashboard() != null)
										{
											remoteDashboard = wrapper.getDashboard();
											remoteDashboard.setFileNode(node);
											remoteDashboard.setPermissions(getPermissions(file));
											remoteDashboard.setEffectivePermissions(getPermissionType(file.getEffectivePermissions()));
											logger.debug("Successfully retrieved Dashboard workspace and returning it to client.");
										}
										else
										{
											logger.error("RemoteDashboardWrapper contains null Dashboard");
										}
									}
									else
									{
										logger.error("Failed to Unmarshall workspace XmlFile to RemoteDashboardWrapper");
									}
								}
								else
								{
									logger.error("Failed to convert Workspace File to XmlFile");
								}
							}
							else
							{
								logger.error("Failed to retrieve FileSystemNode from workspace file");
							}
						}
						else
						{
							logger.error("Failed to retrieve workspace file " + dashboardPath + " from database");
						}
					} // retrieve dashboard dir
				}
			}
			else
			{
				logger.warn("Could not get Dashboard. Input param dashboardPath is null");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			logger.error(ex.getClass().getName() + ": " + ex.getLocalizedMessage());
		}
		return remoteDashboard;
	}
	
	/**
	 * Get a subdirectory from a parent directory
	 * 
	 * @param parent the parent directory from which to retrieve the subdirectory, or null for the root directory
	 * @param childDirectoryName the subdirectory to retrieve
	 * @param create set to true to create the specified subdirectory (if it doesn't exist)
	 * @return the retrieved or created subdirectory
	 */
	private Directory getDirectory(Directory parent, String childDirectoryName, boolean create)
	{
		Directory child = null;
		// A null or empty name returns null without touching the parent.
		if(childDirectoryName != null && !childDirectoryName.equals("")){
			if (parent == null)
			{
				// A null parent means the IO root, which is how the dashboard root is reached.
				parent = RiskConstants.getIO().getRootDirectory();
			}
			if (parent.containsDirectory(childDirectoryName))
			{
				child = parent.getDirectory(childDirectoryName);
			}
			else
			{
				// With create false a missing child yields null.
				if (create)
				{
					child = parent.createDirectory(childDirectoryName);
				}
			}
		}
		return child;
	}
		
	/**
	 * Populate a FileSystemNode object representing the file system, populated from a starting point in the OC database.
	 * 
	 * @param directory the directory to search from
	 * @param fileSystemNode the FileSystemNode object representing the directory to search from
	 * @param recursive set to true if the search should return all files and subdirectories
	 */
	protected void loadAllDashboardFiles(Directory directory, FileSystemNode fileSystemNode, boolean recursive)
	{
		File[] files = directory.getFiles();
		
		for (File file : files)
		{
			// Files need the read bit in their effective permissions, but subdirectories are
			// listed without a permission check.
			if (file.getEffectivePermissions() >= 4)
			{
				FileSystemNode n = FSUtilities.getNodeFromFile(file);
				if (n != null)
				{
					fileSystemNode.getNodes().add(n);
				}
			}
		}
		
		// Directory nodes are added even when they turn out to contain nothing visible.
		Directory[] children = directory.getDirectories();
		for (Directory child : children)
		{
			FileSystemNode n = FSUtilities.getNodeFromDirectory(child);
			if (n != null)
			{
				fileSystemNode.getNodes().add(n);
				if (recursive)
				{
					loadAllDashboardFiles(child, n, recursive);
				}
			}
		}
	}
	
	/**
	 * Populate a FileSystemNode object representing the file system, populated from a starting point in the OC database.
	 * 
	 * @param directory the directory to search from
	 * @param fileSystemNode the FileSystemNode object representing the directory to search from
	 * @param fileExtensions the types of files to return
	 * @param checkPermissions set to true to return only files that you have privilege to access
	 * @param recursive set to true to populate all subdirectories recursively
	 * @param savedDataFilter saved data dates are attached to the file nodes only if this is not null
	 * @param savedDataFiles the saved data files per date, matched against the files by ID
	 * @param savedDataSizes the table sizes of the saved data files, keyed by saved data file ID
	 * @param multipleSelection set to true to hide files whose saved data is empty
	 */
	protected void loadAll(Directory directory, FileSystemNode fileSystemNode, List<FileExtension> fileExtensions, boolean checkPermissions, boolean recursive, SavedDataFilter savedDataFilter, Map<SavedDataDate, List<XMLFile>> savedDataFiles, Map<Integer, Integer> savedDataSizes, boolean multipleSelection)
	{
		int savedDataFileCount = 0;
		File[] files = directory.getFiles();
		for (File file : files)
		{
			String fileExt = FSUtilities.getFileExtension(file.getName());
			FileExtension e = null;
			try {
				// Names with no known extension make fromValue throw; e stays null and the file is
				// skipped below.
				e = FileExtension.fromValue(fileExt);
			} catch (IllegalArgumentException unknown) {
				// a file of no known extension is not listed
			}
			// Only files whose extension is in the requested list are listed.
			if (fileExt != null && fileExtensions.contains(e) && file != null)
			{
				boolean validate = true;
				// With checkPermissions off, files are listed whatever their read permission.
				if (checkPermissions && !FSUtilities.hasPermission(file, FilePermissionValue.READ))
				{
					validate = false;
				}
				if (validate)
				{
					FileSystemNode n = FSUtilities.getNodeFromFileWithType(file);
					if (n != null)
					{
						boolean hideFile = false;
						// Annotation happens only when both a filter and its saved-data map were
						// supplied.
						if (savedDataFilter != null && savedDataFiles != null)
						{
							
							for (Iterator<SavedDataDate> mapIterator = savedDataFiles.keySet().iterator(); mapIterator.hasNext(); ) 
							{
								SavedDataDate key = mapIterator.next();
								List<XMLFile> folder = savedDataFiles.get(key);
								if (folder != null)
								{
									for (Iterator<XMLFile> itr = folder.iterator(); itr.hasNext(); )
									{
										XMLFile kv = itr.next();
										// Saved-data files are named after the id of the file they
										// belong to, so a name equal to the file id string links
										// the two; one file may match under several dates.
										if (kv.getName().equals("" + file.getId()))
										{
											// Each match gets a fresh SavedDataDate, so the shared
											// map keys are never modified; the size stays unset
											// when no size is known.
											int size = -1;
											SavedDataDate dk = new SavedDataDate();
											dk.setDate(key.getDate());
											dk.setSymbolicDate(key.getSymbolicDate());
											
											if (savedDataSizes != null && savedDataSizes.containsKey(kv.getId()))
											{
												size = savedDataSizes.get(kv.getId());
												dk.setTableSizeInBytes(size);
												// A file is hidden only in multiple-selection mode
												// when its saved data is empty (0 bytes or less);
												// the last match with a known size decides.
												hideFile = multipleSelection && size <= 0;
											}
											n.getSavedDataDates().add(dk);
										}
									}
								}
							}
						}
						if (!hideFile){
							fileSystemNode.getNodes().add(n);
						}
					}
				}
			}
		}
		
		// Subdirectories are always listed, but only walked when recursive is set.
		Directory[] children = directory.getDirectories();
		for (Directory child : children)
		{
			FileSystemNode n = FSUtilities.getNodeFromDirectory(child);
			if (n != null)
			{
				fileSystemNode.getNodes().add(n);
				if (recursive)
				{
					loadAll(child, n, fileExtensions, checkPermissions, recursive, savedDataFilter, savedDataFiles, savedDataSizes, multipleSelection);
				}
			}
		}
	}
	
	/**
	 * BASIC_SDF is the four-digit-year form used for map keys and conversions; DIRECTORY_SDF has a
	 * two-digit year and names the saved-data day folders. Both use the default locale for the
	 * month text, so converting between them gives the same month and day.
	 */
	private static String BASIC_SDF = "yyyyMMMdd"; 
	private static String DIRECTORY_SDF = "yyMMMdd"; 
    
	/**
	 * DirectoryType and DirectoryPath must share constant names; valueOf throws
	 * IllegalArgumentException for a name with no counterpart.
	 */
	private DirectoryPath convertDirectoryType(DirectoryType directoryType) 
	{
		return DirectoryPath.valueOf(directoryType.toString());
	}

	/**
	 * Returns the names of the day folders (yyMMMdd form) that contain a saved-data file for the
	 * given file id, searching every file below SAVED_DATA.
	 */
	public List<String> getSavedDataDates(Integer fileIdToFind) 
	{
		List<String> dates = new ArrayList<String>();
		Directory savedDataParent = RiskFileSystem.getInstance().getDirectory(DirectoryPath.SAVED_DATA, false);
		List<XMLFile> files = RiskFileSystem.getInstance().getFileList(savedDataParent, FileExtension.SAVED_DATA, true , true);
		for (XMLFile file : files)
		{
			// Saved-data files are named after the id of the file they belong to.
			if (file.getName() != null && file.getName().equals(fileIdToFind + ""))
			{
				// The day folder is the file's own directory, found by its id below SAVED_DATA.
				Directory dateDir = RiskFileSystem.getInstance().find(savedDataParent, file.getDirectoryId());
				dates.add(dateDir.getName());
			}
		}
		return dates;
	}

	/**
	 * Loads the configuration stored with a saved-data file: date is a yyyyMMMdd key and selects
	 * the matching yyMMMdd day folder. Returns null when the folder or file is missing.
	 */
	public SavedConfiguration getSavedDataConfig(int configId, String date) {
		TableAdapter tableAdapter = new TableAdapter();
		SavedConfiguration config = null;
		Directory directory = RiskFileSystem.getInstance().getDirectory(DirectoryPath.SAVED_DATA, false);
		if (directory != null)
		{
			Directory dayFolder = directory.getDirectory(getDirectoryDateFormat(date));
			if (dayFolder != null)
			{
				// The saved-data file name is the configuration id followed by the saved-data
				// extension value.
				File file = dayFolder.getFile(configId + FileExtension.SAVED_DATA.getValue());
				if (file != null){
					tableAdapter.writeObject(file.readObject());
					// The first cell of the stored table holds the configuration XML, which is
					// then unmarshalled.
					String configString = tableAdapter.getString(0, 0);
					config = (SavedConfiguration) XMLUtilities.getInstance().unmarshall(configString, SavedConfiguration.class);
				}
			}
		}
		return config;
	}

	/**
	 * Reformats a yyyyMMMdd key into the yyMMMdd folder form. Returns an empty string for null or
	 * empty input, and after a parse failure, which is only printed.
	 */
	public static String getDirectoryDateFormat(String symbolicDate)
	{
		String s = "";
		try {
			if(symbolicDate != null && !symbolicDate.isEmpty()){
				Date d = new SimpleDateFormat(BASIC_SDF).parse(symbolicDate);
				s = new SimpleDateFormat(DIRECTORY_SDF).format(d);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Returns the data table saved for fileId on the given yyyyMMMdd date, with " - " and the date
	 * appended to its name; an empty TableAdapter comes back when the folder or file is missing.
	 */
	public TableAdapter getSavedDataTable(int fileId, String date) 
	{
		TableAdapter tableAdapter = new TableAdapter();
		TableAdapter table = new TableAdapter();

		Directory directory = RiskFileSystem.getInstance().getDirectory(DirectoryPath.SAVED_DATA, false);
		if (directory != null)
		{
			Directory dayFolder = directory.getDirectory(getDirectoryDateFormat(date));
			if (dayFolder != null)
			{
				File file = dayFolder.getFile(fileId + FileExtension.SAVED_DATA.getValue());
				if (file != null){
					tableAdapter.writeObject(file.readObject());
					// The data sits as a nested table in the first row of the second column; the
					// configuration XML is in the first column.
					table = tableAdapter.getTable(1, 0);
					table.setName(table.getName() + " - " + date);
				}
			}
		}
		return table;
		
	}
	
	/**
	 * Returns the row count of the data table saved with fileId, or -1 when the saved-data
	 * directory, the file or the nested table is missing.
	 */
	public int getSavedDataTableRowCount(int fileId){
		TableAdapter savedConfig = new TableAdapter();
		TableAdapter table = new TableAdapter();
		int rowCount = -1;
		Directory directory = RiskFileSystem.getInstance().getDirectory(DirectoryPath.SAVED_DATA, false);
		if (directory != null)
		{
			// The file is found by id anywhere below SAVED_DATA, so no date is needed.
			File file = RiskFileSystem.getInstance().findRawFile(directory, fileId);
			if(file != null)
			{
				savedConfig.writeObject(file.readObject());
				table = savedConfig.getTable(1, 0);
				if(table != null){
					rowCount = table.getRowCount();
				}
			}
		}
		
		return rowCount;
	}

	/**
	 * Turns a saved configuration into a process configuration using the requirements of its
	 * parent template. Without a parent name an empty process configuration is returned rather
	 * than null.
	 */
	public RiskProcessConfiguration getProcessConfiguration(SavedConfiguration savedConfig) 
	{
		ConfigurationTemplate template = null;
		RiskProcessConfiguration processConfig = new RiskProcessConfiguration();
		if (savedConfig != null && savedConfig.getConfiguration() != null && savedConfig.getConfiguration().getParentName() != null) 
		{
			template = RiskUtilities.getConfigurationTemplate(savedConfig.getConfiguration().getParentName());
			// An unknown template is replaced by an empty one, so the translator still receives a
			// requirements value.
			if (template == null)
			{
				template = new ConfigurationTemplate();
			}
			processConfig = ConfigurationTranslator.createRiskProcessConfiguration(savedConfig, template.getConfigurationRequirements());
		}
		return processConfig;
	}

	/**
	 * Same as the overload above, after loading the saved configuration by id.
	 */
	public RiskProcessConfiguration getProcessConfiguration(Integer id) 
	{
		ConfigurationTemplate template = null;
		RiskProcessConfiguration processConfig = new RiskProcessConfiguration();
		SavedConfiguration savedConfig = RiskUtilities.getConfiguration(id);
		if (savedConfig != null && savedConfig.getConfiguration() != null && savedConfig.getConfiguration().getParentName() != null) 
		{
			template = RiskUtilities.getConfigurationTemplate(savedConfig.getConfiguration().getParentName());
			if (template == null)
			{
				template = new ConfigurationTemplate();
			}
			processConfig = ConfigurationTranslator.createRiskProcessConfiguration(savedConfig, template.getConfigurationRequirements());
		}
		return processConfig;
	}
	
	/**
	 * An id that does not parse becomes -1 and is passed on unchanged.
	 */
	public ShockFieldConfiguration getShockFieldConfiguration(String id){
		int shockConfigId = -1;
		try
		{
			shockConfigId = Integer.parseInt(id);
		}
		catch (Exception e)
		{
			
		}
		return getShockFieldConfiguration(shockConfigId);
	}
	
	/**
	 * Creates and saves a new shock configuration that starts from the parent's default, then
	 * returns its new id and name. The returned pair stays empty when saving reports -1.
	 */
	public KeyValuePair createShockFieldConfiguration(String name, String elementType, String parentName)
	{
		KeyValuePair entry = new KeyValuePair();
		ShockConfiguration shock = null;
		ElementType et = ElementType.fromValue(elementType);
		// The default is copied from the SHOCK directory; without one a blank saved configuration
		// is used.
		SavedConfiguration savedConfig = RiskUtilities.getConfigurationDefault(parentName, DirectoryPath.SHOCK);
		if(savedConfig == null)
		{
			savedConfig = new SavedConfiguration();
		}
		ShockTemplate template = null;
		
		// A default holding some other configuration type is replaced by a new shock
		// configuration.
		if (savedConfig.getConfiguration() != null && savedConfig.getConfiguration() instanceof ShockConfiguration)
		{
			shock = (ShockConfiguration)savedConfig.getConfiguration();
		}
		else
		{
			shock = new ShockConfiguration();
			savedConfig.setConfiguration(shock);
		}
		shock.setName(name);
		shock.setParentName(parentName);
		shock.setElementType(et);
		
		// The file id is reset to 0 so the default's own id is not reused for the new file.
		savedConfig.setFileId(0);
		int newShockId = saveConfiguration(savedConfig, DirectoryPath.SHOCK);
		if (newShockId != -1){
			entry.setKey(newShockId + "");
			entry.setValue(name);
		}
		return entry;
	}
	
	/**
	 * Reconciliation counterpart of createShockFieldConfiguration; a result type that does not
	 * parse is stored as -1.
	 */
	public KeyValuePair createReconciliationFieldConfiguration(String name, String resultType, String parentName)
	{
		KeyValuePair entry = new KeyValuePair();
		ReconciliationConfiguration recConfig = null;
		
		SavedConfiguration savedConfig = RiskUtilities.getConfigurationDefault(parentName, DirectoryPath.RECONCILIATION);
		if(savedConfig == null)
		{
			savedConfig = new SavedConfiguration();
		}
		ReconciliationTemplate template = null;
		
		if (savedConfig.getConfiguration() != null && savedConfig.getConfiguration() instanceof ReconciliationConfiguration)
		{
			recConfig = (ReconciliationConfiguration)savedConfig.getConfiguration();
		}
		else
		{
			recConfig = new ReconciliationConfiguration();
			savedConfig.setConfiguration(recConfig);
		}
		recConfig.setName(name);
		recConfig.setParentName(parentName);
		int resultTypeInt = -1;
		try{
			resultTypeInt = Integer.parseInt(resultType);
		}catch(Exception e){}
		
		recConfig.setResultType(resultTypeInt);
		

		
		// The file id is reset to 0 so the default's own id is not reused for the new file.
		savedConfig.setFileId(0);
		int newReconciliationId = saveConfiguration(savedConfig, DirectoryPath.RECONCILIATION);
		if (newReconciliationId != -1){
			entry.setKey(newReconciliationId + "");
			entry.setValue(name);
		}
		return entry;
	}
	/**
	 * Marshals the whole saved configuration and writes it as a configuration file named after the
	 * configuration into the directory for parent, returning the stored id or -1.
	 */
	private int saveConfiguration(SavedConfiguration config, DirectoryPath parent)
	{
		RiskFileSystem rs = RiskFileSystem.getInstance();
		String xml = XMLUtilities.getInstance().marshall(config);
		Directory dir = rs.getDirectory(parent, false);
		// The directory is looked up without creating it, so it must already exist.
		XMLFile xmlFile = XMLFile.newInstance(config.getConfiguration().getName(), xml, config.getFileId(), dir.getId(), FileExtension.CONFIGURATION, 0);
		
		return rs.save(xmlFile.getDirectoryId(), xmlFile);
	}

	/**
	 * Loads a shock configuration by id from SHOCK and translates it with its parent template into
	 * field form, printing the XML before and after translation. Returns null when the stored
	 * object is not a shock configuration or has no parent name.
	 */
	public ShockFieldConfiguration getShockFieldConfiguration(Integer id) 
	{
		
		ShockFieldConfiguration field = null;
		SavedConfiguration savedConfig = RiskUtilities.getConfiguration(id, DirectoryPath.SHOCK);
		ShockConfiguration shock = null;
		if (savedConfig != null && savedConfig.isSetConfiguration() && savedConfig.getConfiguration() instanceof ShockConfiguration)
		{
			shock = (ShockConfiguration)savedConfig.getConfiguration();
		}
		ShockTemplate template = null;
		if (shock != null && shock.getParentName() != null) 
		{
			template = RiskUtilities.getShockConfigurationTemplate(shock.getParentName());
			if (template == null)
			{
				template = new ShockTemplate();
			}
			System.out.println("BEFORE\n\nSHOCK CONFIGURATION\n" + (XMLUtilities.getInstance().marshallNonElement(shock) + "\n\nEND BEFORE"));
			field = ConfigurationTranslator.createShockFieldConfiguration(shock, template.getConfigurationRequirements(), template.getApplicableElements());
			// The result carries the requested id so the client can save back to the same file.
			field.setId(id);
			System.out.println("AFTER\n\n\n" + (XMLUtilities.getInstance().marshallNonElement(field) + "\n\nEND AFTER"));
		}
		return field;
	}
	
	/**
	 * Reconciliation counterpart of getShockFieldConfiguration; it differs in that a missing
	 * template yields null instead of falling back to an empty one.
	 */
	public ReconciliationFieldConfiguration getReconciliationFieldConfiguration(Integer id) 
	{
		
		ReconciliationFieldConfiguration field = null;
		SavedConfiguration savedConfig = RiskUtilities.getConfiguration(id, DirectoryPath.RECONCILIATION);
		ReconciliationConfiguration recConfiguration = null;
		if (savedConfig != null && savedConfig.isSetConfiguration() && savedConfig.getConfiguration() instanceof ReconciliationConfiguration)
		{
			recConfiguration = (ReconciliationConfiguration)savedConfig.getConfiguration();
		}
		ReconciliationTemplate template = null;
		if (recConfiguration != null && recConfiguration.getParentName() != null) 
		{
			template = RiskUtilities.getRecConfigurationTemplate(recConfiguration.getParentName());
			if (template != null)
			{
				field = ConfigurationTranslator.createReconciliationFieldConfiguration(recConfiguration, template.getConfigurationRequirements(), template.getApplicableResults());
				field.setId(id);
			}
		}
		return field;
	}

	/**
	 * Creates a subfolder named name inside the directory node, searched by id under the dashboard
	 * root. The parent must grant full effective permission 7; any failure returns null.
	 */
	public FileSystemNode createFolder(FileSystemNode node, String current, String name) 
	{
		FileSystemNode folder = null;
		if(node != null && current != null && name != null){
			try{
				if (node.getType().equals(FileType.DIRECTORY))
				{
					Directory d = RiskFileSystem.getInstance().find(getRootDirectory(), node.getId());
					if (d != null && d.getEffectivePermissions() == 7)
					{
						Directory newDirectory = d.createDirectory(name);
						folder = FSUtilities.getNodeFromDirectory(newDirectory);
						// The new folder gets full owner bits and copies the parent's group and
						// public bits, group and owner.
						newDirectory.setPermissions(7, d.getGroupPermissions(), d.getPublicPermissions());
						newDirectory.setGroup(d.getGroup());
						newDirectory.setOwner(d.getOwner());
					}
				}
			}catch(Exception e){
				
			}
		}
		return folder;
	}
	
	/**
	 * Reads a file by path from the session's IO root and returns its text decoded with the
	 * platform default charset; an empty path or any failure returns an empty string.
	 */
	public String getDirNodeFileContents(final Integer childId, final String fileName, final String path, final Logger logger){
		final String df = "GetDirNodeFileContents(String path)";
       
        logger.debug("Enter " + df + ": path = " + path);
        if(path == null || path.trim().length() == 0){
        	logger.debug("File name is null or empty.");
        	return "";
        }
        Directory rd = null; 
        List<String> paths = null;
        String fileString = null;
        try{	     	    	 
        	rd = Application.getInstance().getCurrentSession().getIOFactory().getRootDirectory();         
            // Slash, backslash and vertical bar all separate path items, so "a/b|c.xml" walks
            // folders a and b and reads c.xml.
            paths = getPathTokens(path, "/\\|");
            for(int i = 0 ; i < paths.size() - 1; i++){
            	rd = rd.getDirectory(paths.get(i));
            }
			// All tokens but the last name nested directories; a missing directory or file throws
			// and is handled by the catch below.
			byte[] temp = rd.getFile(paths.get(paths.size()-1)).retrieve();
			Charset cs = Charset.defaultCharset();
			fileString = cs.decode(ByteBuffer.wrap(temp)).toString();
        }catch(Exception e){
        	logger.error("Error retrieving file content: \n" + e);
        	return "";
        }
        return fileString;
	}
	
	/**
	 * StringTokenizer drops empty items, so "a//b" gives [a, b] and leading or trailing separators
	 * are ignored.
	 */
	private List<String> getPathTokens(String path, String delims){
		// Tokenise the path into its items.
		List<String> pathItems = new ArrayList<String>(5);
		StringTokenizer st = new StringTokenizer(path, delims);
		while (st.hasMoreTokens()) {
			final String item = st.nextToken();
			pathItems.add(item);
		}
		return pathItems;
	}
}
