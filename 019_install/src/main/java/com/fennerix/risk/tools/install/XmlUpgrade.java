/*
 * Upgrades the XML in the saved-data directories to the version the code supports. run() rejects a
 * system version newer than the code, then doUpgrade() walks the saved-data subdirectories and
 * skips those whose XML_Version.xml is already current. It groups the rest into batches whose file
 * counts stay within a limit and passes each batch to launchUpgrader(). A batch runs either
 * synchronously as a plugin or asynchronously through an execution service. In the second case,
 * directoryList is shared with the inner listener: ids are added before each run and removed as
 * results arrive, and doUpgrade() polls until the list is empty.
 */
package com.fennerix.risk.tools.install;

import com.fennerix.openjvs.Task;
import com.fennerix.openrisk.control.ExecutionService;
import com.fennerix.openrisk.control.RunscriptEvent;
import com.fennerix.openrisk.control.RunscriptListener;
import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.FSUtilities;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

import java.util.ArrayList;
import java.util.List;

public class XmlUpgrade extends BaseLoader {
	//XML version supported by the current code
	private static final int CURRENT_VERSION = XMLUtilities.getCurrentVersion();
	
	static final String XML_UPGRADE_SCRIPT = "UpgradeXML";
	public static final String COL_DIR_NODE_ID = "dir_node_id";
	public static final String COL_LOAD_CONFIGS = "load_configs";
	public static final String COL_START_DIR = "start_dir";
	public static final String COL_EXCEPTION = "exception";
	private ExecutionService execService;
	/**
	 * Holds the first directory id of each batch sent to the execution service that has not yet
	 * reported back; the listener removes entries and doUpgrade() waits until the list is empty.
	 */
	private List<Integer> directoryList = new ArrayList<Integer>();
	public XmlUpgradeListener XML_LISTENER = new XmlUpgradeListener();

	private String details = "";
	private int systemVersion = -1;
	
	private enum Status { UPGRADED, UP_TO_DATE, ERROR };
	
	public XmlUpgrade() {
		super("XML Upgrade", "");
		systemVersion = RiskUtilities.getSystemVersion();
	}
	
	private Status doUpgrade() {
		if(systemVersion == CURRENT_VERSION)
			return Status.UP_TO_DATE;
		
		
		String upgradeLimitSyssetting = RiskUtilities.getSystemSetting("RISKPAK_XML_UPGRADE_LIMIT");
		int upgradeLimit = 200;
		if(upgradeLimitSyssetting != null && upgradeLimitSyssetting.isEmpty() == false) {
			// A non-numeric setting makes parseInt throw NumberFormatException, which is not
			// caught here.
			upgradeLimit = Integer.parseInt(upgradeLimitSyssetting);
		} //else use default of 200
				
		//only load the default configurations on the first run
		boolean bLoadConfigs = true;
		
		int numDirInProcess = 0;
		
		this.execService = getDefaultService();
		
		Directory parentDir = RiskFileSystem.getInstance().getDirectory(DirectoryPath.SAVED_DATA, false);
		List<Integer> startingDirs = new ArrayList<Integer>();
		for(Directory dir : parentDir.getDirectories()) {
			XMLFile versionFile = null;
			int numFilesToIncrement = 0;
			if(dir.containsFile("XML_Version.xml") == true) {
				versionFile = FSUtilities.getXMLFile(dir.getFile("XML_Version.xml"));
				// The version file holds a plain integer; directories at or above the current
				// version are skipped entirely.
				if(Integer.parseInt(versionFile.getXML()) >= CURRENT_VERSION) {
					versionFile.dispose();
					versionFile = null;
					continue;
				}
				numFilesToIncrement = 1;
			}
			
			// The version file itself is not upgraded, so it is excluded from the count; for
			// example, 5 files including XML_Version.xml gives 4.
			int numFilesToLoad = dir.getFiles().length - numFilesToIncrement;
			
			// Flushes the pending batch before adding a directory that would push it past the
			// limit; with limit 200, pending 150 and a next directory of 60, the 150 batch
			// launches and a new one starts with 60. The numDirInProcess > 0 check stops an empty
			// launch when a single directory exceeds the limit on its own.
			if(numDirInProcess > 0 && (numDirInProcess + numFilesToLoad) > upgradeLimit) {
				try {
					launchUpgrader(startingDirs, bLoadConfigs);
					bLoadConfigs = false;
				}catch(Exception e) {
					RiskAppInstaller.logMessage("XML Upgrade Exception: " + e.getLocalizedMessage());
					return Status.ERROR;
				}
				
				numDirInProcess = 0;
				startingDirs.clear();
			}
			
			numDirInProcess += numFilesToLoad;
			startingDirs.add(dir.getId());
	
		}
		
		if(numDirInProcess > 0 || bLoadConfigs) {
			try {
				launchUpgrader(startingDirs, bLoadConfigs);
			}catch(Exception e) {
				e.printStackTrace();
				RiskAppInstaller.logMessage("XML Upgrade Exception: " + e.getLocalizedMessage());
				return Status.ERROR;
			}
		}
		
		//wait for the listener to report back    
		while(directoryList.isEmpty() == false) {
			try {
				Thread.sleep(10000);
			}catch(InterruptedException e) {
				e.printStackTrace();
				return Status.ERROR;
			}
			
		}
		
		//if we hit an exception, we'll report and terminate process here
		if(XML_LISTENER.bException) {
			RiskAppInstaller.logMessage("XML Upgrade Exception: " + XML_LISTENER.sException);
			return Status.ERROR;
		}
		
		RiskAppInstaller.logMessage("XML Upgrade Complete!");
		return Status.UPGRADED;
	}
	
	/**
	 * Returns null, which selects plugin mode, unless a default service exists, the system
	 * property equals "TRUE", and the service is running or comes up within a 10-second wait after
	 * start().
	 */
	private ExecutionService getDefaultService() {
		ExecutionService service = RiskConstants.getControl().getDefaultExecutionService();
		if(service == null)
			return null;
		
		//the custom execution service is only used when the override property is set, otherwise Screng mode is used
		String allowServiceOverride = System.getProperty("RP_ALLOW_XML_UPGRADE_SERVICE_OVERRIDE");
		if(allowServiceOverride == null || allowServiceOverride.equals("TRUE") == false) {
			RiskAppInstaller.logMessage("WARNING: Running the XML Upgrade Process using the Custom Execution Service functionality is not yet supported... This process will continue to run in Screng mode instead.");
			return null;
		}

		//start the service if not currently running
		if(service.isRunning() == false) {
			try {
				service.start();
				Thread.sleep(10000);//10 seconds
			}catch(Exception e) {
				RiskAppInstaller.logMessage("WARNING: Unable to start Default Custom Service: " + service.getName() + " -- " + e.getLocalizedMessage());
			}
			
			
			if(service.isRunning() == false) {
				RiskAppInstaller.logMessage("WARNING: Default Custom Service: " + service.getName() + " is not running.");
				return null;
			}
		}
		
		return service;
	}
	
	private void launchUpgrader(List<Integer> startingDirs, boolean bLoadConfigs) throws Exception {
		//populate the input table
		Table input = RiskConstants.getTable().createTable();
		input.addColumn(COL_DIR_NODE_ID, EnumColType.Int);
		input.addRows(startingDirs.size());
		// Fills the single Int column with one row per starting directory id.
		input.setColumnValues(0, startingDirs.toArray());
		
		// The column is added with no values set; its presence alone signals that configs should
		// be loaded.
		if(bLoadConfigs)
			input.addColumn(COL_LOAD_CONFIGS, EnumColType.Int);
		
		//kick off the upgrade process
		if(this.execService != null) {
			//stop if a previous run already reported an exception
			if(XML_LISTENER.bException)
				throw new Exception(XML_LISTENER.sException);
			
			//run the runscript
			directoryList.add(input.getRowCount() > 0 ? input.getInt(0, 0) : -1);
			this.execService.runScript(XML_UPGRADE_SCRIPT, input, XML_LISTENER);
		}else {
			// Blocks until the plugin returns; an exception column in the output is rethrown after
			// both tables are disposed.
			Table output = RiskConstants.getTable().fromOpenJvs(Task.runPlugin(XML_UPGRADE_SCRIPT, RiskConstants.getTable().toOpenJvs(input)));
			if(output.isValidColumn(COL_EXCEPTION)) {
				String exceptionError = output.getString(COL_EXCEPTION, 0);
				output.dispose();
				input.dispose();
				throw new Exception(exceptionError);
			}
			
			output.dispose();
		}

		//cleanup
		input.dispose();
	}
	
	@Override
	public boolean run() {
		// An installed version newer than the code fails at once, before any directory is read.
		if(systemVersion > CURRENT_VERSION) {
			details = "ERROR - System's Installed XML Version is " + systemVersion + ", the Current Code Version is " + CURRENT_VERSION;
			RiskAppInstaller.logMessage(details + " - Please update RiskApplications folder with latest version of RiskPak.");
			return false;
		}
		
		Status status = doUpgrade();
		switch(status) {
		case UPGRADED:
			// Only a completed upgrade records the new version; UP_TO_DATE already matches it.
			RiskUtilities.setSystemVersion(CURRENT_VERSION);
			
			details = "XML Successfully Upgraded to Version " + CURRENT_VERSION;
			RiskAppInstaller.logMessage(details);
			return true;
		case UP_TO_DATE:
			details = "XML is Up To Date - Upgrade Not Needed";
			RiskAppInstaller.logMessage(details);
			return true;
		default:
			// Not logged here because doUpgrade() already logged the specific error.
			details = "XML Upgrade failed. Please check InstallLog file.";
			return false;
		}
	}

	@Override
	public String getDetails() {
		return details;
	}
	
	//Process Listener is used to parse the returned data
	protected class XmlUpgradeListener implements RunscriptListener {
		/**
		 * Set by either failure path; launchUpgrader() checks it before each later service run,
		 * and doUpgrade() checks it after the wait.
		 */
		boolean bException = false;
		String sException = "";
		
		@Override
		public void processEvent(RunscriptEvent event) {
			Table output = event.getResult();
			// A null result is treated as failure; it cannot identify its directory id, so all
			// pending ids are cleared to let the wait loop end.
			if(output == null) {
				this.bException = true;
				this.sException = "Invalid Return Table encountered!";
				directoryList.clear();
				return;
			}
			
			int processedDirId = -1;
			if(output.isValidColumn(COL_START_DIR)) {
				processedDirId = output.getInt(COL_START_DIR, 0);
				// The Integer cast makes remove() delete by value rather than by index.
				directoryList.remove((Integer)processedDirId);
			}
			
			// The id has already been removed above, so the wait loop can still finish when a
			// batch reports an exception.
			if(output.isValidColumn(COL_EXCEPTION)) {
				this.bException = true;
				this.sException = "Process with Starting Dir: " + processedDirId + " encountered an exception -- " + output.getString(COL_EXCEPTION, 0);
				return;
			}
		}
	}
}
