/*
 * Queues report jobs and feeds them to a fixed pool of ExecutionThread workers, publishing status
 * changes to observers. Each entry point wraps its request (saved configuration, saved data, trend
 * data or a configuration group) in a ReportJob with the next sequential id, adds it to the shared
 * jobQueue and calls setStatus to notify. Workers fetch jobs through nextJob, where a one-permit
 * semaphore lets an exclusive job wait for idle workers and holds ordinary jobs back in the
 * meantime. initialize must run before any job is queued, since it creates the queue, the port
 * pool and the threads.
 */
package com.fennerix.risk.service.execution;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.StatusValue;
import com.fennerix.risk.common.util.BlockingConcurrentArrayList;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.ExecutionJob;
import com.fennerix.risk.service.ExecutionStatus;
import com.fennerix.risk.service.ObjectFactory;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.service.RemoteJobObject;
import com.fennerix.risk.service.RemoteObject;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.SavedDataInfo;
import com.fennerix.risk.service.StatusType;
import com.fennerix.risk.service.TrendReportInfo;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.util.RemoteObservableManager;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * The ExecutionManager manages the threads that execute the simulation calculations.
 *
 */
public final class ExecutionManager extends Observable implements Observer {
	/**
	 * Display name for saved-data and trend jobs: the SAVED_DATA label, a dash, then the
	 * configuration name, so a configuration named Credit gives "Saved Data - Credit".
	 */
	private final static String SAVED_DATA_NAME_FORMAT = "%s - %s";
	/**
	 * Sets both the number of worker threads and the number of ports reserved from BASE_PORT; with
	 * 3 the ports are 9000, 9001 and 9002.
	 */
	public final static int LICENSED_EXECUTORS = 3;
	
	public final static String EXEC_LOGGER_NAME = "RiskPak_Execution";
	public static Logger execLogger = null;
	
	public final static String SAVED_DATA = "Saved Data";
	/**
	 * Single permit taken by nextJob when an exclusive job is dequeued; while it is held, nextJob
	 * holds back every non-exclusive job.
	 */
	static Semaphore runningExclusively = new Semaphore(1);
	
	/**
	 * Backs the overridden hasChanged and clearChanged; it is set by update and by the
	 * self-notification, and cleared whenever getStatus is read.
	 */
	private boolean changed = false;
	
	static boolean debug;
	static boolean runningExclusive = false;
	
	/**
	 * Shared job list, null until initialize runs, so queueing or status calls made before that
	 * fail; entries are flagged deleted rather than removed.
	 */
	private static volatile BlockingConcurrentArrayList<ReportJob> jobQueue = null;
	/**
	 * Pending messages per user, appended by addUserMessage and drained by getUserMessages; both
	 * synchronize on this map.
	 */
	private static volatile Map<String, StringBuffer> userMessages = new HashMap<String, StringBuffer>();
	/**
	 * Created when the class loads, so getExecutionManager normally returns this instance.
	 */
	private static volatile ExecutionManager execManager = new ExecutionManager();
	private static ArrayList<ExecutionThread> executors = null;
	private final static int BASE_PORT = 9000; //base port for the executors to listen on.
	private final int numEngines = LICENSED_EXECUTORS;
	/**
	 * Free executor ports, handed out last-in first-out by aquirePort and returned by releasePort.
	 */
	private static Stack<Integer> ports = null;
	
	/**
	 * Source of job ids; it starts at 0 and grows by one for each job created through
	 * getNextJobId.
	 */
	private static int currentJobId = 0;
		
	
	
	/**
	 * Only sets up the logger at full level; the ports, queue and threads come from initialize.
	 */
	private ExecutionManager() {
		execLogger = RiskConstants.initializeLogger(EXEC_LOGGER_NAME, false);
		execLogger.setLevel(Level.ALL);
		
		execLogger.trace("ExecutionManager Initialized...");
	}
	
	public void initialize(boolean debug) {
		// Registering itself makes every notifyObservers call reach update(Observable, Object),
		// which sets the changed flag that hasChanged reports.
		addObserver(this);
		
		// Debug is forced on for VERSION_2; otherwise the caller's value is used.
		if (RiskUtilities.isCurrentVersion(RiskUtilities.VERSION_2)) {
			ExecutionManager.debug = true;
		} else {
			ExecutionManager.debug = debug;
		}
		
		ports = new Stack<Integer>();
		initPorts();
		
		jobQueue = new BlockingConcurrentArrayList<ReportJob>();
		
		executors = new ArrayList<ExecutionThread>();
		
		// Creates numEngines threads numbered from 0, then starts all of them.
		createExecutors();
		startExecutors();
	}
	
	/**
	 * Copies the job's status onto the queued entry equal to it (same job id), then notifies
	 * observers. The job must already be in jobQueue, since indexOf returns -1 otherwise and that
	 * is not a valid position.
	 */
	static void setStatus(ReportJob job) {
		jobQueue.get(jobQueue.indexOf(job)).setStatus(job.getStatus());
		
		execManager.setChanged();
		execManager.notifyObservers();
	}
	
	/**
	 * Appends to the user's buffer, creating it when the key is absent or maps to null; a null
	 * user or message is ignored. Messages are joined with no separator, so "a" then "b" give
	 * "ab".
	 */
	static void addUserMessage(final String user, final String message) {
		if (user == null || message == null) {
			return;
		}
		synchronized (userMessages) {
			if (userMessages.containsKey(user)) {
				StringBuffer messages = userMessages.get(user);
				if (messages == null) {
					messages = new StringBuffer();
					userMessages.put(user, messages);
				}
				messages.append(message);
			} else {
				StringBuffer messages = new StringBuffer();
				messages.append(message);
				userMessages.put(user, messages);
			}
		}
	}
	
	/**
	 * Returns and clears the user's accumulated messages: after "ab" is read, the next call
	 * returns an empty string until more are added. A null or unknown user gets an empty string.
	 */
	public static String getUserMessages(final String user) {
		String messages = "";
		if (user == null) {
			return messages;
		}
		synchronized (userMessages) {
			if (userMessages.containsKey(user)) {
				StringBuffer userMsgs = userMessages.get(user);
				if (userMsgs != null) {
					messages = userMsgs.toString();
					
					//clear out previous messages
					userMsgs = new StringBuffer();
					userMessages.put(user, userMsgs);
				}
			}
		}
		
		return messages;
	}
	
	/**
	 * 
	 * @return The simulation output statuses for all simulation jobs
	 */
	public List<ExecutionJob> getStatus() {
		return getStatus(null);
	}
	
	/**
	 * 
	 * @param user only get output statuses for this user
	 * @return The simulation output statuses
	 */
	public List<ExecutionJob> getStatus(String user) {
		// Only non-deleted jobs are returned. A null user returns every such job; otherwise only
		// jobs whose user equals it are kept, so jobs queued without a user are left out. The
		// finally block clears the changed flag on every read.
		List<ExecutionJob> jobs;
		
		try {
			jobs = new ArrayList<ExecutionJob>();
			
			for (ReportJob job : jobQueue) {
				if (!job.isDeleted()) {
					if (user != null && job.getUser() != null && job.getUser().equals(user)) {
						jobs.add(job.getJob());
					} else if (user == null) {
						jobs.add(job.getJob());
					}
				}
			}		
			
			return jobs;
		} finally {
			execManager.clearChanged();
			changed = false;
		}
	}
	
    /**
     * Flags each job with a clearable status as deleted, so getStatus stops returning it, then
     * notifies observers; the entries stay in the list.
     */
    public void clearFinished() {
		for (ReportJob report : jobQueue) {
			if (report.getStatus().isClearable()) {
				report.setDeleted(true);
			}
		}
		
		
		execManager.setChanged();
		execManager.notifyObservers();
	}
	
	/**
	 * Gives a worker its next job. An exclusive job takes the single permit, then polls every 100
	 * ms until no executor reports running; any other job polls until the permit is free. An
	 * interruption returns null. All of this runs inside the jobQueue monitor, so other callers of
	 * nextJob wait behind it.
	 */
	static ReportJob nextJob() {
		
		synchronized (jobQueue) {
			try {
				ReportJob job = jobQueue.take();
				
				//hold up the thread if a job should run exclusively and the current job is not.
				if (job != null && job.runExclusive) {
					runningExclusively.acquire();
					while (areThreadsRunning()) {
						Thread.sleep(100);
					}
				} else {
					while(runningExclusively.availablePermits() == 0) {
						Thread.sleep(100);
					}
				}
				
				return job;
				
			} catch (InterruptedException e) {
				return null;
			}
		}
	}
	
	/**
	 * True as soon as any one executor reports running.
	 */
	private static boolean areThreadsRunning() {
		boolean threadsRunning = false;
		for (ExecutionThread executor : executors) {
			if (executor.isRunning()) {
				threadsRunning = true;
				break;
			}
		}
		
		return threadsRunning;
	}
	
	public static ExecutionManager getExecutionManager() {
		// Builds a new instance only if the static field has been cleared; initialize is not
		// called here.
		if (execManager == null) {
			execManager = new ExecutionManager();
		}
		
		return execManager;
	}
	
	private int getNextJobId() {
		// Post-increment, so the first job gets id 0.
		return currentJobId++;
	}
	
	public void setDebug(boolean b)
	{
		debug = b;
	}
	
	/**
	 * Aborts a running job or cancels a queued one.
	 * 
	 * @param jobId The job id to abort.
	 */
	public void abortJob(final int jobId) {
		
		// Looks the job up using jobId as its position in jobQueue.
		ReportJob job = jobQueue.get(jobId);
		
		if (job.getStatus().isAbortable()) {

			// A running job is stopped through the worker whose current job id matches and is then
			// marked ABORTED; if no worker holds it, its status is left unchanged. A queued job is
			// only marked CANCELED.
			if (job.getStatus() != StatusValue.QUEUED) {
				
				for (ExecutionThread namedExecutor : executors) {
					if (namedExecutor.getCurrentJobId() == jobId) {
						namedExecutor.destroyCurrentReport();
						job.setStatus(StatusValue.ABORTED);

						setStatus(job);
						break;
					}
				}
				

			} else {
				job.setStatus(StatusValue.CANCELED);

				setStatus(job);
			}
		}
	}
	
	private void initPorts() {
		for (int i = 0; i < numEngines; i++) {
			ports.push(BASE_PORT + i);
		}
	}
	
	/**
	 * Returns 0 when every port is taken. The stack is last-in first-out, so with ports 9000 to
	 * 9002 the first call returns 9002.
	 */
	static synchronized int aquirePort() {
		
		int port = 0;
		
		if (!ports.isEmpty()) {
			port = ports.pop();
		}
		
		return port;
	}
	
	/**
	 * A port already in the pool is not pushed again, so releasing it twice cannot add a
	 * duplicate.
	 */
	static synchronized void releasePort(int port) {
		if (!ports.contains(port)) {
			ports.push(port);
		}
	}
	
	/**
	 * Generate output for saved data
	 * 
	 * @param savedData
	 */
	public void generateReportOutput(final SavedDataInfo savedData) {
		String name = String.format(SAVED_DATA_NAME_FORMAT, SAVED_DATA, savedData.getConfigName());		
		// Queued with no user or service, so the job runs locally and never exclusively.
		ReportJob job = new ReportJob(name, getNextJobId(), savedData, null, null, false);
		
		jobQueue.add(job);
		
		setStatus(job);
	}
	
	/**
	 * Generate output for trend report data
	 * 
	 * @param trendInfo
	 */
	public void generateReportOutput(final TrendReportInfo trendInfo) {
		String name = String.format(SAVED_DATA_NAME_FORMAT, SAVED_DATA, trendInfo.getConfigName());		
		ReportJob job = new ReportJob(name, getNextJobId(), trendInfo, null, null, false);
		
		jobQueue.add(job);
		
		setStatus(job);
	}
	
	/**
	 * Execute the saved configuration.
	 * 
	 * @param savedConfig
	 */
	public void executeReport(final SavedConfiguration savedConfig) {
		executeReport(savedConfig, false, null);
	}

	public void executeReport(final SavedConfiguration savedConfig, final String user) {		
		executeReport(savedConfig, false, user);
	}
	
	/**
	 * The caller's flag is OR-ed with the exclusive setting ReportManager holds for the
	 * configuration's parent name, so either one makes the job exclusive. A null configuration is
	 * logged as fatal and nothing is queued.
	 */
	public void executeReport(final SavedConfiguration savedConfig, boolean runExclusive, final String user) {
		execLogger.trace("!!executeReport start!!");
		if (savedConfig != null) {
			////////////////////////////////////////////////////////////////////////////
			// Determine whether the report of the specified simulation must run
			// exclusively.
			////////////////////////////////////////////////////////////////////////////
			runExclusive = runExclusive || ReportManager.getInstance().isReportRunExclusive(savedConfig.getConfiguration().getParentName());
			
			if (runExclusive) {
				execLogger.trace("Report is running in 'exclusive mode' - no other reports should run at this time.");
			}
			////////////////////////////////////////////////////////////////////////////
					
			String name = savedConfig.getConfiguration().getName();
			// The service is null, so isRunLocal is true for this job.
			ReportJob job = new ReportJob(name, getNextJobId(), savedConfig, null, user, runExclusive);
			execLogger.trace("Created a ReportJob");
			
			jobQueue.add(job);
			execLogger.trace("Job added to the Queue");
			
			setStatus(job);
			execLogger.trace("Status set on the job, which should notify of its status");
			execLogger.info("An ExecutionThread should take the job and run it now...");
			
		} else {
			execLogger.fatal("Configuration to execute is null");
		}
		execLogger.trace("!!executeReport end!!");
	}
	
	public ReportJob getReportStatusObject(int jobId) {
		ReportJob status = null;
		
		// A probe holding only the id is enough because ReportJob.equals compares job ids alone;
		// null comes back when nothing matches.
		int idx = jobQueue.indexOf(new ReportJob(null, jobId, null, null, null, false));
		if (idx != -1) {
			status = jobQueue.get(idx);
		}
		
		return status;
	}
	
	public String getReportStatus(int jobId) {
		String status = null;
		
		int idx = jobQueue.indexOf(new ReportJob(null, jobId, null, null, null, false));
		if (idx != -1) {
			status = jobQueue.get(idx).toString();
		}
		
		return status;
	}
	
	public List<String> getReportStatus(String user) { 
		List<String> statuses = new ArrayList<String>();
		
		// Unlike getStatus this also includes deleted jobs, and a null user matches no job.
		for (ReportJob job : jobQueue) {
			if (job.getUser() != null && job.getUser().equals(user)) {
				statuses.add(job.toString());
			}
		}		
		
		return statuses;	
	}
	
	/**
	 * Turns a group into one job per file id. With general settings, the group's output is applied
	 * to each configuration, and a file name prefix becomes prefix_configName, so "Q1" and
	 * "Credit" give "Q1_Credit". Configurations that cannot be loaded are logged and skipped.
	 */
	public void executeConfigurationGroup(final ConfigurationGroup group, final String user) {
		OutputInfo output = null;
		String outputFileName = "";
		
		execLogger.trace("!!Start executeConfigurationGroup!!");
		if (group != null) {
			logGroupContents(group);
			
			if (group.isUseGeneralSettings()) {
				execLogger.trace("executeConfigurationGroup use GeneralSettings");
				output = group.getOutput();
				if (output.isSetFileName()) {
					outputFileName = output.getFileName();
					execLogger.trace("executeConfigurationGroup setting prefix for general settings");
				}
			} 
			
			execLogger.trace("executeConfigurationGroup about to loop through " + group.getFileIds().size() + " FileIds");
			for (Integer configurationId : group.getFileIds()) {
				execLogger.trace("executeConfigurationGroup trying to load Config " + configurationId );
				SavedConfiguration savedConfig = ReportCfgManager.getInstance().getConfiguration(configurationId);
				if (savedConfig == null) {
					execLogger.error("executeConfigurationGroup load Config " + configurationId + " failed!");
					System.out.println("Could not find report or you do not have access to run it.");
				} else {
					execLogger.trace("executeConfigurationGroup Config " + configurationId + " loaded successfully");
					Configuration config = savedConfig.getConfiguration();
					if (output != null) {
						// outputFileName keeps the original prefix, so names do not pile up across
						// configurations even though output is changed in place; each
						// configuration then receives its own copy.
						if (!outputFileName.isEmpty()) {
							output.setFileName(outputFileName + "_" + config.getName());
						}
						execLogger.trace("executeConfigurationGroup Setting output for Config " + configurationId );
						config.setOutput(CfgUtilities.createOutputCopy(output));
					}
					// Saved-data groups produce trend jobs over the group's date range; other
					// groups run the report itself, exclusively when runSequentially is both set
					// and true.
					if (group.isSetUseSavedData() && group.isUseSavedData()) {
						execLogger.trace("executeConfigurationGroup Create Trend Report");
						// The output passed on is the copy just set on the configuration, or null
						// when the group's general settings are not used.
						TrendReportInfo trendInfo = new TrendReportInfo((output != null ? config.getOutput() : null), config.getName(), config.getParentName(), group.getEndDate(), configurationId, group.getStartDate());
						generateReportOutput(trendInfo);
					} else {
						boolean runExclusively = false; 
						if (group.isSetRunSequentially()) {
							if (group.isRunSequentially()) {
								runExclusively = true;
							}
						}
						execLogger.trace("'Run Report Sequentially'" + (runExclusively ? " is checked - Reports will run sequentially." : " is not checked - Reports will run in parallel."));
						executeReport(savedConfig, runExclusively, user);
					}
				}
			}
		} else {
			execLogger.fatal("executeConfigurationGroup was passed a null ConfigurationGroup.\nExecution Halted.");
		}
		execLogger.trace("!!End executeConfigurationGroup!!");
	}

	private void logMessage(final String message, final EnumLogLevel logLevel) {
		RiskConstants.logMessage(execLogger, message, logLevel);
	}
	
	/**
	 * Logs each group setting at DEBUG, or at WARN when it is unset; an unset useGeneralSettings
	 * is logged at ERROR. Once the name is known, later messages use it as a prefix, as in "Group
	 * 'Daily'".
	 */
	private void logGroupContents(final ConfigurationGroup group) {
		String msgSub = "Group";
		
		if (group.isSetName()) {
			logMessage(msgSub + " Name = " + group.getName(), EnumLogLevel.DEBUG);
			msgSub += " '" + group.getName() + "'";
		} else {
			logMessage("Group doesn't have a 'Name'.", EnumLogLevel.WARN);
		}
		
		if (group.isSetDirectoryId()) {
			logMessage(msgSub + " DirectoryId = " + group.getDirectoryId(), EnumLogLevel.DEBUG);
		} else {
			logMessage(msgSub + " doesn't have a 'DirectoryId'.", EnumLogLevel.WARN);
		}
		
		if (group.isSetFileId()) {
			logMessage(msgSub + " FileId = " + group.getFileId(), EnumLogLevel.DEBUG);
		} else {
			logMessage(msgSub + " doesn't have a 'FileId'.", EnumLogLevel.WARN);
		}
		
		if (group.isSetFileIds()) {
			String fileIds = "";
			for (Integer fileId : group.getFileIds()) {
				// Every id is followed by a comma and a space, including the last one.
				fileIds += fileId + ", ";
			}
			logMessage(msgSub + " FileIds = " + fileIds, EnumLogLevel.DEBUG);
		} else {
			logMessage(msgSub + " doesn't have any 'FileId's to run.", EnumLogLevel.WARN);
		}
		
		if (group.isSetOutput()) {			
			OutputInfo output = group.getOutput();
			
			if (output.isSetDirectoryPath()) {
				logMessage(msgSub + " Output DirectoryPath = " + output.getDirectoryPath(), EnumLogLevel.DEBUG);
			} else {
				logMessage(msgSub + " Output doesn't have a 'DirectoryPath'. Default will be used.", EnumLogLevel.WARN);
			}
			
			if (output.isSetFileName()) {			
				logMessage(msgSub + " Output FileName = " + output.getFileName(), EnumLogLevel.DEBUG);
			} else {
				logMessage(msgSub + " Output doesn't have a 'FileName'.", EnumLogLevel.WARN);
			}			
			
			if (output.isSetOutputTypes()) {
				String outputTypes = "";
				for (OutputType outputType : output.getOutputTypes()) {
					outputTypes += outputType.toString() + ", ";
				}
				logMessage(msgSub  + " OutputTypes are " + outputTypes, EnumLogLevel.DEBUG);
			} else {
				logMessage(msgSub + " Output doesn't have any 'Output Types' specified.", EnumLogLevel.WARN);
			}
			
			logMessage(msgSub + " has 'Output settings'", EnumLogLevel.DEBUG);
			
		} else {
			logMessage(msgSub + " doesn't have any 'Output Settings'.", EnumLogLevel.WARN);
			
		}
		
		if (group.isSetUseGeneralSettings()) {
			logMessage(msgSub + " UseGeneralSettings = " + group.isUseGeneralSettings(), EnumLogLevel.DEBUG);
		} else {
			logMessage(msgSub  + " doesn't know to use general settings, this is bad.", EnumLogLevel.ERROR);
		}
	}
	
	public void shutdown() {
		// Asks each worker to shut down; the job queue is left as it is.
		for (ExecutionThread namedExecutor : executors) {
			namedExecutor.shutdown();
		}
	}
	
	private void startExecutors() {
		for(ExecutionThread namedExecutor : executors) {
			namedExecutor.start();
		}
	}
	
	private void createExecutors() {
		for (int count = 0; count < numEngines; count++) {
			executors.add(new ExecutionThread(count));
		}
	}
	
	/**
	 * Clears the logger first, then shuts the workers down.
	 */
	@Override
	protected void finalize() {
		if (execLogger != null) {
			execLogger.trace("ExecutionManager finalize...");
			execLogger = null;
		}
		
		shutdown();
	}
	
	/**
	 * Applies remote progress: job ids from RemoteJobObject entries are matched to non-deleted
	 * queued jobs, whose message, percent complete and warnings are overwritten. Other remote
	 * objects are ignored, and if an id appears twice the last status wins. The changed flag is
	 * set even when nothing matched.
	 */
	public void update(List<RemoteObject> objects) {
		Map<Object, ExecutionStatus> statuses = new HashMap<Object, ExecutionStatus>();
		
		for (RemoteObject object : objects) {
			if (object instanceof RemoteJobObject) {
				RemoteJobObject job = (RemoteJobObject)object;
				statuses.put(job.getJobId(), job.getStatus());
			}
		}
		
		try {
			List<ExecutionJob> jobs = new ArrayList<ExecutionJob>();
			
			for (ReportJob job : jobQueue) {
				if (!job.isDeleted()) {
					if (statuses.containsKey(job.getJobId())) {
						ExecutionStatus statusUpdate = statuses.get(job.getJobId());
						
						job.setMessage(statusUpdate.getMessage());
						job.setPercentComplete(statusUpdate.getPercentComplete());
						job.setSimulationWarnings(statusUpdate.getSimulationWarnings());
					}
					
					jobs.add(job.getJob());
				}
			}		
		}
		finally {
			changed = true;
		}
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		changed = true;
	}

	@Override
	public void clearChanged() {
		changed = false;
		
	}

	@Override
	public boolean hasChanged() {
		return changed;
	}
	
	/**
	 * Builds a parameter table with ReportType, ConfigName and ConfigId columns, runs the RiskPak
	 * method of RiskPakService through the RiskConstants control, and returns the result wrapped
	 * in a TableAdapter.
	 */
	public TableAdapter execute(final String service, final String report, final int service_id)
	{
		///////////////////////////////////////////////////////////////////////
		//prepare our params
		///////////////////////////////////////////////////////////////////////
		TableAdapter params = new TableAdapter();	
		params.addColumn("ReportType", EnumColType.String);
		params.addColumn("ConfigName", EnumColType.String);
		params.addColumn("ConfigId", EnumColType.Int);
		
		TableAdapter table = new TableAdapter(RiskConstants.getControl()
				.getService("RiskPakService")
				.getMethod("RiskPak")
				.execute(params.getTable()));
		
		//return the results to whoever called us.
		return table;
	}
	
	
	/**
	 * 
	 * @param savedDataInfo SavedDataInfo controlling the generation of output (trend reports etc).
	 */
	public void generateSavedRiskPakReport(SavedDataInfo savedDataInfo){
		// Queues the saved-data job and blocks the caller, polling every 50 ms: remote changes are
		// applied, clearable jobs are flagged deleted and the status is read again. The loop ends
		// once getStatus returns no job, that is once every job has reached a clearable status,
		// and then the workers are shut down. Any exception is printed, not rethrown.
		try {
			System.out.println("Generate Report Output");
			getExecutionManager().generateReportOutput(savedDataInfo);
			
			List<ExecutionJob> jobs = getExecutionManager().getStatus();
			
			while (!jobs.isEmpty()) {
				try {
					Thread.sleep(50);
	
					if (RemoteObservableManager.getInstance().hasChanged()) {
						getExecutionManager().update(RemoteObservableManager.getInstance().getChanged());
					}
					getExecutionManager().clearFinished();
					jobs = getExecutionManager().getStatus();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			getExecutionManager().shutdown();
			
		} catch (Exception e) {
			System.out.println("*** EXCEPTION *** ");
			e.printStackTrace();
		}
	}
		
	/**
	 * Wraps a generated ExecutionJob together with the job's input data, owner, target service and
	 * exclusive flag; most accessors delegate to the wrapped job.
	 */
	static public class ReportJob implements Comparable<ReportJob> {

		private Object data = null;
		private ExecutionJob job = new ObjectFactory().createExecutionJob();
		private String user = null;
		private String service = null;
		
		/**
		 * Package-visible so that nextJob can read it directly.
		 */
		boolean runExclusive = false;
		
		/**
		 * Each instance gets a random UID and starts out QUEUED.
		 */
		public ReportJob(String name, int id, Object data, String user, String service, boolean runExclusive) {
			this.data = data;
			this.user = user;
			this.service = service;
			this.runExclusive = runExclusive;
			
			job.setUID(UUID.randomUUID().toString());
			
			setName(name);
			setJobId(id);
			setStatus(StatusValue.QUEUED);
		}
		
		public void setJobId(int id) { this.job.setJobId(id); }
		public Object getData() { return data; }
		public String getUser() { return user; }
		public int getJobId() { return job.getJobId(); }
		public Date getStartTime() { return job.getStartTime(); }
		public void setEndTime(Date date) { this.job.setEndTime(date); }
		public Date getEndTime() { return job.getEndTime(); }
		public void setStartTime(Date date) { this.job.setStartTime(date); }
		public String getName() { return job.getDisplayName(); }
		public void setName(String name) { job.setDisplayName(name); }
		public void setData(Object data) { this.data = data; }
		/**
		 * A null service or the literal "<Local>" means the job runs locally.
		 */
		public boolean isRunLocal() { return (service == null || service.equals("<Local>")); }
		public String getService() { return service; }
		/**
		 * StatusValue and StatusType convert by constant name, so each status used must exist in
		 * both enums or valueOf throws IllegalArgumentException.
		 */
		public StatusValue getStatus() { return StatusValue.valueOf(job.getStatus().toString()); }
		public void setStatus(StatusValue status) { 
			this.job.setStatus(StatusType.valueOf(status.toString())); 
		}
		
		public String getSimulationWarnings() {
			return job.getSimulationWarnings();
		}
		
		public void setSimulationWarnings(String simulationWarnings) {
			job.setSimulationWarnings(simulationWarnings);
		}
		
		@Override
		public String toString() {
			return getName() + " Status: " + getStatus().value() + " Job ID: " + getJobId();
		}

		/**
		 * Orders by descending job id: comparing id 3 with id 5 gives 5 - 3 = 2, so the newer job
		 * sorts first.
		 */
		public int compareTo(ReportJob that) {
			return that.getJobId() - getJobId();
		}
		
		/**
		 * Equality is by job id alone, which lets indexOf find a job from a probe that holds only
		 * the id.
		 */
		@Override
		public boolean equals(Object obj) {
			return ((ReportJob)obj).getJobId() == this.getJobId();
		}
		
		public boolean isDeleted() {
			return job.isDeleted();
		}
		
		public void setDeleted(boolean deleted) {
			job.setDeleted(deleted);
		}
		
		public ExecutionJob getJob() {
			return job;
		}
		
		/**
		 * Swaps the whole wrapped job, so its id, status and UID change along with it.
		 */
		public void setJob(ExecutionJob job) {
			this.job = job;
		}
		
		public String getMessage() {
			return job.getMessage();
		}
		
		public void setMessage(String message) {
			job.setMessage(message);
		}
		
		public int getPercentComplete() {
			return job.getPercentComplete();
		}
		
		public void setPercentComplete(int percentComplete) {
			job.setPercentComplete(percentComplete);
		}
	}
};
