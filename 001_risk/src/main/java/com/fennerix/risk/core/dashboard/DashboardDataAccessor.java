/*
 * Routes dashboard, preference and application-data requests for the session user to a new
 * FileSystemAccess made on each call, and reports the server version and build date from the
 * VersionManager. Most methods first read the user name from OCSession's current session, so a
 * session with a user must be set before they run. Null arguments are mostly caught here and
 * turned into false, null or an empty list with a log entry instead of being passed on. Results
 * from FileSystemAccess are returned unchanged, with the Boolean and node outcomes logged. The
 * version methods read one VersionInformation entry and fall back to "0" or an empty string when
 * any piece is missing.
 */
package com.fennerix.risk.core.dashboard;

import com.fennerix.risk.core.fs.FileSystemAccess;
import com.fennerix.risk.service.DashboardAppData;
import com.fennerix.risk.service.DashboardUserInfo;
import com.fennerix.risk.service.FilePermissions;
import com.fennerix.risk.service.FileSystemNode;
import com.fennerix.risk.service.FileType;
import com.fennerix.risk.service.RemoteDashboard;
import com.fennerix.risk.service.RemotePreferences;
import com.fennerix.risk.service.VersionInformation;
import com.fennerix.risk.service.plugin.VersionManager;
import com.fennerix.risk.session.OCSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/*
 * This is a stateless class, therefore should not maintain any instance variable.
 */
public class DashboardDataAccessor
{
	
	/**
	 * Has no null guard, so it needs OCSession to hold a session whose user is set; the dashboard
	 * file system is looked up by that user's name.
	 */
	public DashboardUserInfo getDashboardUserInfo() {
		String user = OCSession.getSession().getUser().getName();
		FileSystemAccess fsAccess = new FileSystemAccess();
		return fsAccess.getDashboardFileSystem(user);
	}

	
	/**
	 * Passes the node and logger straight to FileSystemAccess; the node is not checked here, and
	 * no user name is taken from the session.
	 */
	public RemoteDashboard getDashboard(Integer requestId, String requestType, FileSystemNode node, Logger log) {
		log.debug("DashboardDataAccess.getDashboard(): entering ...");		
		FileSystemAccess fsAccess = new FileSystemAccess();
		return fsAccess.getDashboard(node, log);
	}
	
	/**
	 * Same lookup as getDashboard, but the dashboard is found by a path string instead of a node.
	 */
	public RemoteDashboard getDashboardFromPath(Integer requestId, String requestType, String path, Logger log) {
		log.debug("DashboardDataAccess.getDashboardFromPath(): entering ...");		

		FileSystemAccess fsAccess = new FileSystemAccess();
		return fsAccess.getDashboard(path, log);
	}

	/**
	 * A null dashboard is ignored without logging or saving; otherwise notifyId is passed through
	 * unchanged to FileSystemAccess.saveDashboard.
	 */
	public void saveDashboard(Integer requestId, String requestType, RemoteDashboard dashboard, Integer notifyId, Logger log) {
		if (dashboard != null) {
			String message = "Started Saving Workspace " + dashboard.getName() + "...";
			log.info(message);
			// The user is read only after the null check, so a null dashboard does not need a
			// session.
			String user = OCSession.getSession().getUser().getName();
			
			FileSystemAccess fsAccess = new FileSystemAccess();
			fsAccess.saveDashboard(dashboard, user, notifyId, log);
		} 
	}
	
	public Boolean changeFilePermissions(Integer requestId, String requestType, FileSystemNode node, FilePermissions permissions, Logger log) {
		log.debug("DashboardDataAccess.changeFilePermissions(): entering ...");		
		// The result stays false unless both node and permissions are non-null and
		// FileSystemAccess reports success; a skipped call and a failed call log the same warning.
		Boolean result = false;
		// The user is read before the null check, so a session is needed even when the arguments
		// are null.
		String currentUser = OCSession.getSession().getUser().getName();
		if (node != null && permissions != null) {
			FileSystemAccess fsAccess = new FileSystemAccess();
			result = fsAccess.changeFilePermissions(node, permissions, currentUser);
		}
		if (result) {
			log.debug("DashboardDataAccess.changeFilePermissions(): successfully changed file permissions.");
		} else {
			log.warn("DashboardDataAccess.changeFilePermissions(): failed to change file permissions.");
		}
		return result;
	}

	public Boolean deleteFile(FileSystemNode node) {
		// A null node gives false without any log entry; otherwise the node is deleted as the
		// current user.
		Boolean result = false;
		String currentUser = OCSession.getSession().getUser().getName();
		if (node != null) {
			FileSystemAccess fsAccess = new FileSystemAccess();
			result = fsAccess.deleteNode(node, currentUser);
		}
		return result;
	}

	
	public Boolean renameFile(Integer requestId, String requestType, FileSystemNode nodeFrom, String filename, Logger log) {
		log.debug("DashboardDataAccess.renameFile(): entering ...");		
		// A null source node gives false; the new filename is passed on without a check.
		Boolean result = false;
		String currentUser = OCSession.getSession().getUser().getName();
		if (nodeFrom != null) {
			FileSystemAccess fsAccess = new FileSystemAccess();
			result = fsAccess.renameNode(nodeFrom, filename, currentUser);
		} else {
			log.warn("DashboardDataAccess.savePrefeences(): node is null.");
		}
		if (result) {
			log.debug("DashboardDataAccess.savePrefeences(): rename is successful.");
		} else {
			log.warn("DashboardDataAccess.savePrefeences(): rename is failed.");
		}
		return result;
	}

	public FileSystemNode createFolder(Integer requestId, String requestType, FileSystemNode nodeTo, String folder, Logger log) {
		log.debug("DashboardDataAccess.createFolder(): entering ...");
		// nodeTo and folder go to FileSystemAccess without null checks; a null node returned from
		// it is the only failure signal, and it reaches the caller as is.
		FileSystemNode node = null;
		String currentUser = OCSession.getSession().getUser().getName();

		FileSystemAccess fsAccess = new FileSystemAccess();
		node = fsAccess.createFolder(nodeTo, folder, currentUser);

		if (node == null) {
			log.warn("DashboardDataAccess.createFolder(): failed to create folder.");
		}


		return node;
	}

	public Boolean savePreferences(Integer requestId, String requestType, RemotePreferences preferences, Logger log) {
		log.debug("DashboardDataAccess.savePreferences(): entering ...");		
		// A null preferences object gives false and logs two warnings, one for the null argument
		// and one for the failed save.
		Boolean result = false;
		String currentUser = OCSession.getSession().getUser().getName();
		if (preferences != null) {
			FileSystemAccess fsAccess = new FileSystemAccess();
			result = fsAccess.savePreferences(preferences, currentUser, log);
		} else {
			log.warn("DashboardDataAccess.savePrefeences(): Preferences is null");
		}
		if (result) {
			log.debug("DashboardDataAccess.savePrefeences(): Preferences saved successfully.");
		} else {
			log.warn("DashboardDataAccess.savePrefeences(): Preferences failed to save.");
		}
		return result;
	}
	
	// generic application data
	public FileSystemNode saveAppData(Integer requestId, String requestType, DashboardAppData requestData,  Logger log) {
		log.debug("DashboardDataAccess.saveAppData(): entering ...");
		// Returns the node that FileSystemAccess wrote the data to, or null when requestData is
		// null.
		FileSystemNode resultNode = null;
		if (requestData != null) {
			String currentUser = OCSession.getSession().getUser().getName();
			FileSystemAccess fsAccess = new FileSystemAccess();
			resultNode = fsAccess.saveAppData(requestData, currentUser,log);
			
		} else {
			log.error("DashboardDataAccess.saveAppData(): data is null. no data saved.");
		}
		return resultNode;
	}
	
	public List<FileSystemNode> getApplicationDataList(Integer requestId, String requestType, String applicationId, String dataType, Logger log) {
		log.debug("DashboardDataAccess.getApplicationDataList() for "+dataType);
		// Starts as an empty list, so a missing applicationId or dataType returns an empty,
		// non-null list; null can still come back when FileSystemAccess returns null, which the
		// check below logs.
		List<FileSystemNode> nodes = new ArrayList<FileSystemNode>();
		if (applicationId != null && dataType != null) {
			String currentUser = OCSession.getSession().getUser().getName();
			FileSystemAccess fsAccess = new FileSystemAccess();
			nodes = fsAccess.getApplicationDataList(currentUser, applicationId, dataType, log);
		} else {
			log.warn("DashboardDataAccess.getApplicationDataList(): appId or dataId is null.");
		}
		if (nodes == null)
			log.warn("DashboardDataAccess.getApplicationDataList(): returned nodes is null.");
		else
			log.debug("DashboardDataAccess.getApplicationDataList()for "+dataType+". Number of nodes: "+nodes.size());
		return nodes;
	}
	
	public boolean checkApplicationDataExists(Integer requestId, String requestType, DashboardAppData requestData,  Logger log) {
		// False both when requestData is null and when FileSystemAccess finds nothing; the outcome
		// is logged at warn level in either case.
		boolean exists = false;
		if (requestData != null) {
			String currentUser = OCSession.getSession().getUser().getName();
			
			FileSystemAccess fsAccess = new FileSystemAccess();
			exists = fsAccess.checkApplicationDataExists(requestData, currentUser,log);
			
		} else {
			log.warn("DashboardDataAccess.checkApplicationDataExists(): data is null.");
		}
		log.warn("DashboardDataAccess.checkApplicationDataExists(): data exist: "+exists);
		return exists;
	}
	
	/**
	 * Looks the data up from the request description together with the current user's name.
	 */
	public DashboardAppData getApplicationData(Integer requestId, String requestType, DashboardAppData requestData,  Logger log) {
		DashboardAppData returnData = null;
		if (requestData != null) {
			String currentUser = OCSession.getSession().getUser().getName();
			FileSystemAccess fsAccess = new FileSystemAccess();
			returnData = fsAccess.getApplicationData(requestData, currentUser, log);
		} else {
			log.warn("DashboardDataAccess.getApplicationData(): Dashboard application data argument is null.");
		}
		if (returnData == null)
			log.warn("DashboardDataAccess.getApplicationData(): application data returned is null.");
		return returnData;
	}

	/**
	 * Overload that reads the data from a node alone; it does not read the session, so it runs
	 * without a current user.
	 */
	public DashboardAppData getApplicationData(Integer requestId, String requestType, FileSystemNode node,  Logger log) {
		DashboardAppData returnData = null;
		if (node != null) {
			FileSystemAccess fsAccess = new FileSystemAccess();
			returnData = fsAccess.getApplicationData(node, log);
		} else {
			log.warn("DashboardDataAccess.getApplicationData(): file system node argument is null.");
		}
		if (returnData == null)
			log.warn("DashboardDataAccess.getApplicationData(): application data returned is null.");
		return returnData;
	}

	public Boolean deleteAppData(FileSystemNode node) {
		Boolean success = Boolean.FALSE;
		if (node != null) {
			String currentUser = OCSession.getSession().getUser().getName();
			FileSystemAccess fsAccess = new FileSystemAccess();
			// Marks the caller's node as XML before deleting it, and that change stays on the
			// object that was passed in.
			node.setType(FileType.XML);
			success = fsAccess.deleteNode(node, currentUser);
		}
		return success;
	}

	public Boolean deleteAppData(DashboardAppData dashboardApp) {
		Boolean success = Boolean.FALSE;
		if (dashboardApp != null) {
			String currentUser = OCSession.getSession().getUser().getName();
			FileSystemAccess fsAccess = new FileSystemAccess();
			// Hands the DashboardAppData to deleteNode as it is, without changing its type.
			success = fsAccess.deleteNode(dashboardApp, currentUser);
		}
		return success;
	}
	
	
	public String getSimVersion(Logger log) {
		// Returned as is when the VersionManager or its version entry is missing.
		String sversion = "0";
		VersionInformation vi = null;
	
		VersionManager mgr = VersionManager.getInstance();
		if (mgr == null) {
			log.warn("DashboardDataAccess..getSimVersion(): No VersionManager.");
			return sversion;
		}
	
		// Version data is looked up by the "ra-web-service.jar" entry, the same one
		// getSimBuildDate reads.
		vi = mgr.getCurrentCodeVersion("ra-web-service.jar");
		if (vi == null) {
			log.warn("DashboardDataAccess..getSimVersion(.): No Version Info. ");
			return sversion;
		}
	
		String sbv = vi.getBuildVersion();
		// An empty or null build number becomes "0", so the result always has four dot-separated
		// parts.
		if ((sbv == null) || (sbv.length() == 0)) {
			sbv = "0";
		}
	
		sversion = vi.getMajorVersion() + ".0." +
				vi.getMinorVersion() + "." + sbv;
		
		return sversion;
	}
	
	
	public String getServerVersion(Integer mandantId, String s, Logger log)
	{
		// Delegates to getSimVersion and only adds a debug log of the result.
		String sversion = getSimVersion(log);
	
		log.debug("DashboardDataAccess.getServerVersion(...): sversion: " + sversion);
	
		return sversion;
	}
	
	public String getSimBuildDate(Logger log)
	{
		// Returned as is when the VersionManager or its version entry is missing.
		String sBuildDate = "";
	
		VersionManager mgr = VersionManager.getInstance();
		if (mgr == null) {
			log.warn("DashboardDataAccess.getSimBuildDate(.): No version manager. ");
			return sBuildDate;
		}
	
		VersionInformation vi = mgr.getCurrentCodeVersion("ra-web-service.jar");
		if (vi == null) {
			log.warn("DashboardDataAccess.getSimBuildDate(.): No date info. ");
			return sBuildDate;
		}
	
		sBuildDate = vi.getBuildDate();
		// A null build date becomes an empty string, so callers never receive null.
		if ((sBuildDate == null) || (sBuildDate.length() == 0)) {
			sBuildDate = "";
		}
	
		return sBuildDate;
	}
	
	public String getServerBuildDate(Integer mandantId, String s, Logger log) {
		// Delegates to getSimBuildDate and logs the result at debug level.
		String sBuildDate = getSimBuildDate(log);
	
		log.debug("DashboardDataAccess.getServerBuildDate(...): build date: " + sBuildDate);
	
		return sBuildDate;
	}
}
