/*
 * Runs report jobs one at a time. Each job is handed to a separate JVM, and the two sides talk
 * over a loopback socket. run() takes a job from ExecutionManager, finds its Reportable, acquires
 * a port and binds a ServerSocket. It then launches ra-service-executor.jar, starts threads that
 * drain the child's stdout and stderr, accepts the child's connection, sends the job data, and
 * starts a thread that reads status objects back. Those objects are turned into observer
 * notifications and ReportCfgManager datasets. javaRunner, isDestroyed, port, user, logger and
 * sMsgPrefix are set per job by run() and read by the monitor threads.
 */
package com.fennerix.risk.service.execution;

import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.StatusValue;
import com.fennerix.risk.exception.ExceptionUtilities;
import com.fennerix.risk.service.ExecutionStatus;
import com.fennerix.risk.service.LightTreeNode;
import com.fennerix.risk.service.RemoteJobObject;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.SavedDataInfo;
import com.fennerix.risk.service.TrendReportInfo;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.Reportable;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.util.RemoteObservable;
import com.fennerix.risk.util.RemoteObservableManager;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ExecutionThread extends Thread implements Comparable<ExecutionThread> {
	/**
	 * Child output lines that start with this prefix are stripped of it by logToFile and logged
	 * through the per-report logger when they carry a level.
	 */
	public static String RISKPAK_LOG_PREFIX = "RISKPAK ";

	/**
	 * Checked at the top of each loop iteration in run(), so setting it stops the thread only
	 * after the current job is over.
	 */
	protected boolean shutdown = false;
	/**
	 * The JVM's environment as KEY=VALUE strings, filled once by the constructor.
	 */
	private String[] processEnv = null;
	private int threadId = -1;
	private int currentJobId = 0;
	/**
	 * The running job's file id; while it is 0 the status monitor ignores LightTreeNode objects.
	 */
	private int currentConfigurationId = 0;
	private String currentJobUid = "";
	/**
	 * True while this thread is responsible for releasing ExecutionManager.runningExclusively for
	 * the current job; reset after each release so the permit is released once.
	 */
	private boolean runningExclusive = false;
	private boolean running = false;
	private RemoteObservable obs;
	/**
	 * The child report process; set to null once it has been waited for and its connections
	 * closed.
	 */
	private java.lang.Process javaRunner = null;
	/**
	 * Set by destroyCurrentReport; tells run() to stop the job instead of retrying it or recording
	 * FINISHED/FAILED.
	 */
	private boolean isDestroyed = false;
	/**
	 * Port the child connects back to; it is passed to the child as an argument, and port - 1000
	 * is the debug port.
	 */
	protected int port = 0;
	/**
	 * Fields are message prefix, elapsed seconds and text, e.g. "RRS/VaR 42 [001.250s] started".
	 */
	private final String msgFormat = "%s [%ss] %s";
	private String sMsgPrefix;
	/**
	 * Formats elapsed seconds with three decimals: 1250 ms / 1000.0 becomes "001.250".
	 */
	private final DecimalFormat df = new DecimalFormat("000.000");
	private String user;

	/**
	 * True for SavedDataInfo and TrendReportInfo jobs; it selects the wording of the "Generating
	 * Output" message.
	 */
	private boolean bUsingSavedData = false;
	private Logger logger;

	/**
	 * Every message sent through obs also reaches the RemoteObservableManager singleton registered
	 * here.
	 */
	public ExecutionThread(int threadId) {
		this.threadId = threadId;
		obs = new RemoteObservable();
		obs.addObserver(RemoteObservableManager.getInstance());
		Map<String, String> env = System.getenv();
		processEnv = new String[env.size()];
		int index = 0;
		for (Map.Entry<String, String> entry : env.entrySet()) {
			processEnv[index++] = entry.getKey() + "=" + entry.getValue();
		}
	}

	/**
	 * Killing the child makes waitFor in run() return, or makes an accept timeout end the job.
	 * isDestroyed then makes run() skip status updates and retries.
	 */
	public void destroyCurrentReport() {
		if (javaRunner != null) {
			javaRunner.destroy();
			isDestroyed = true;
		}
	}

	public boolean isRunning() {
		return running;
	}

	private void setCurrentConfigurationId(int currentConfigurationId) {
		this.currentConfigurationId = currentConfigurationId;
	}

	public int getCurrentConfigurationId() {
		return currentConfigurationId;
	}

	private void setCurrentJobId(int currentJobId) {
		this.currentJobId = currentJobId;
	}

	public int getCurrentJobId() {
		return currentJobId;
	}

	private void setCurrentJobuid(String currentJobUid) {
		this.currentJobUid = currentJobUid;
	}

	public String getCurrentJobUid() {
		return currentJobUid;
	}

	/**
	 * The destroy ends a child in progress; the flag stops the loop once control returns to its
	 * top.
	 */
	public void shutdown() {
		shutdown = true;
		if (javaRunner != null)
			javaRunner.destroy();
	}

	/**
	 * Runs on its own thread so run() can block in waitFor while the child reports progress. It
	 * reads objects until a null or an exception, which is how the end of the stream shows up.
	 */
	private void createStatusMonitor(final ObjectInputStream ois) {
		Thread monitor = new Thread(new Runnable() {
			public void run() {
				try {
					if (ois != null) {
						try {
							Object obj;
							do {
								obj = ois.readObject();
								if (obj instanceof ExecutionStatus) {
									obs.setChanged();
									// Each ExecutionStatus is tagged with the current job id
									// before it goes to the observers.
									obs.notifyObservers(new RemoteJobObject(
											(ExecutionStatus) obj,
											getCurrentJobId()));
								} else if (obj instanceof LightTreeNode
										&& getCurrentConfigurationId() != 0) {
									// Datasets are stored under the running job's file id.
									ReportCfgManager.getInstance().addDataset(
											getCurrentConfigurationId(),
											(LightTreeNode) obj);

								}
							} while (obj != null);
						} catch (Exception e) {
							// the stream ends when the report process goes away
						}
						ois.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		monitor.start();
	}

	/**
	 * Two reader threads drain stdout and stderr, so the child is not stalled by full pipe
	 * buffers. Each line goes through logToFile, gets a timestamp, is echoed to the console and is
	 * queued as a user message.
	 */
	private void createExceptionMonitor() {
		Thread monitor1 = new Thread(new Runnable() {
			public void run() {
				try {
					if (javaRunner != null) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(
										javaRunner.getInputStream()));

						if (reader != null) {
							String line;
							long lastTime, now;
							lastTime = System.currentTimeMillis();
							while ((line = reader.readLine()) != null) {
								String msg = logToFile(line);
								now = System.currentTimeMillis();
								// Time since the previous line on this stream, not since launch:
								// lines at 0 ms and 1250 ms give "001.250" for the second.
								String runTime = df.format((now - lastTime) / 1000.0);
								String logMsg = String.format(msgFormat,
										sMsgPrefix, runTime, msg);
								notifyObservers(logMsg, System.out);
								if (user != null)
									ExecutionManager
											.addUserMessage(user, logMsg);
								lastTime = now;
							}
						}
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		monitor1.start();

		Thread monitor2 = new Thread(new Runnable() {
			public void run() {
				try {
					if (javaRunner != null) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(
										javaRunner.getErrorStream()));

						if (reader != null) {
							String line;
							long lastTime, now;
							lastTime = System.currentTimeMillis();
							while ((line = reader.readLine()) != null) {
								String msg = logToFile(line);
								now = System.currentTimeMillis();
								String runTime = df.format((now - lastTime) / 1000.0);
								String logMsg = String.format(msgFormat,
										sMsgPrefix, runTime, msg);
								// Stderr lines are echoed to System.err and stored for the user
								// with an "ERROR - " prefix.
								notifyObservers(logMsg, System.err);
								if (user != null)
									ExecutionManager.addUserMessage(user,
											String.format("ERROR - %s", logMsg));
								lastTime = now;
							}
						}
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		monitor2.start();
	}

	/**
	 * Example: "RISKPAK WARN: low memory" logs "low memory" at the level named WARN and returns
	 * "WARN: low memory". Lines without the prefix are returned unchanged and are not logged here.
	 */
	private String logToFile(String msg) {
		if (msg.startsWith(RISKPAK_LOG_PREFIX)) {

			msg = msg.replaceFirst(RISKPAK_LOG_PREFIX, "");
			EnumLogLevel eLevel;

			// ERROR is the fallback when the text before ": " is not an EnumLogLevel name; valueOf
			// throws and the stack trace is printed.
			eLevel = EnumLogLevel.ERROR;
			int index = msg.indexOf(": ");
			// A line with no ": ", or one that starts with it, is not logged to the report logger.
			if (index > 0) {
				try {
					String levelName = msg.substring(0, index).trim();
					eLevel = EnumLogLevel.valueOf(levelName);
				} catch (Exception e) {
					e.printStackTrace();
				}

				RiskConstants.logMessage(logger, msg.substring(index + 1).trim(), eLevel, false);
			}
		}
		return msg;
	}

	/**
	 * Command order: java path, -jar, configured JVM options, -D properties, optional debug
	 * options, jar path, then program arguments (port, optional DEBUG, service, message prefix).
	 */
	private List<String> getExecutionArgs(final ExecutionManager.ReportJob job) {
		List<String> args = new ArrayList<String>();
		args.add(RiskConstants.getRiskPakJavaPath());
		args.add("-jar");
		String[] java_args = RiskConstants.getRiskPakJavaArgs().split(
				"\\s+");
		for (int i = 0; i < java_args.length; i++)
			args.add(java_args[i]);

		String currentPath = RiskUtilities.getBinPath(ExecutionManager.execLogger);
		String propPath = currentPath + "ads/endur-config/client/java/";

		args.add("-Dolf.ads.pof.config.java="
				+ currentPath
				+ "RiskApplications"
				+ File.separator
				+ "riskpak-pof-config.xml");

		args.add("-Dolf.ads.configuration=" + propPath + "ads.xml");
		args.add("-Dtangosol.coherence.cacheconfig=" + propPath
				+ "coherence-cache-config.xml");
		args.add("-Dtangosol.coherence.override=" + propPath + "coherence.xml");
		args.add("-Dlog4j.configuration=" + propPath + "log4j.xml");

		args.add("-Dorg.apache.commons.logging.LogFactory=com.fennerix.ads.logging.ADSLogFactory");
		if (ExecutionManager.debug) {
			args.add("-Xdebug");
			// Example: with port 5000 the child listens for a debugger on 4000. suspend=y makes it
			// wait until one attaches.
			args.add("-Xrunjdwp:transport=dt_socket,server=y,suspend=y,address="
					+ (port - 1000));
		}
		args.add(currentPath + "RiskApplications"
				+ File.separator + "ra-service-executor.jar");

		args.add(Integer.toString(port));

		if (ExecutionManager.debug) {
			args.add("DEBUG");
		}

		String service = job.getService();
		// A job with no service is sent as "<Local>".
		args.add(service == null ? "<Local>" : service);
		args.add(sMsgPrefix);

		return args;
	}

	private String descriptor() {
		return "ExecutionThread " + threadId;
	}

	/**
	 * Accepts connections until one comes from a loopback address or an address of a local
	 * interface; others are closed and traced. The accept timeout set in run() surfaces here as
	 * SocketTimeoutException.
	 */
	private Socket acceptLocal(ServerSocket ss) throws IOException {
		while (true) {
			Socket s = ss.accept();
			InetAddress addr = s.getInetAddress();
			if (addr != null
					&& (addr.isLoopbackAddress() || NetworkInterface
							.getByInetAddress(addr) != null))
				return s;
			ExecutionManager.execLogger.trace(descriptor()
					+ " rejected connection from " + addr);
			s.close();
		}
	}

	public void run() {
		while (!shutdown) {
			try {
				isDestroyed = false;
				running = false;
				runningExclusive = false;

				ExecutionManager.execLogger.trace(descriptor()
						+ " waiting for nextJob");
				// A null or CANCELED job returns to the loop top without changing status.
				ExecutionManager.ReportJob current = ExecutionManager.nextJob();
				// Set before the null check, so messages of a skipped job have no user.
				user = current == null ? null : current.getUser();
				if (current == null
						|| current.getStatus() == StatusValue.CANCELED) {
					ExecutionManager.execLogger.trace(descriptor()
							+ " ReportJob is null... ignoring");
					continue;
				} else
					running = true;

				runningExclusive = current.runExclusive;
				current.setStatus(StatusValue.RUNNING);
				current.setStartTime(new Date());

				ExecutionManager.setStatus(current);
				setCurrentJobId(current.getJobId());
				setCurrentJobuid(current.getJob().getUID());
				Object obj = current.getData();
				int fileId = 0;
				String cfgParentName = null;
				String cfgName = null;
				// Only these three data types set fileId and the config names. Any other data
				// leaves fileId 0 and looks up a null parent name.
				if (obj instanceof SavedConfiguration) {
					SavedConfiguration cfg = (SavedConfiguration) obj;
					fileId = cfg.getFileId();
					cfgParentName = cfg.getConfiguration().getParentName();
					cfgName = cfg.getConfiguration().getName();
				} else if (obj instanceof SavedDataInfo) {
					bUsingSavedData = true;
					SavedDataInfo sdi = (SavedDataInfo) obj;
					fileId = sdi.getFileId();
					cfgParentName = sdi.getConfigParentName();
					cfgName = sdi.getConfigName();
				} else if (obj instanceof TrendReportInfo) {
					bUsingSavedData = true;
					TrendReportInfo tri = (TrendReportInfo) obj;
					fileId = tri.getFileId();
					cfgParentName = tri.getConfigParentName();
					cfgName = tri.getConfigName();
				}

				setCurrentConfigurationId(fileId);

				Reportable reportable = ReportManager.getInstance()
						.getReport(cfgParentName);

				// The continue below skips the release at the loop bottom, so the exclusive permit
				// is released here.
				if (reportable == null) {
					RiskConstants.logMessage(null,
							RiskUtilities.getDecommissionMessage(cfgParentName),
							EnumLogLevel.FATAL);
					current.setMessage("You are not licensed to run this Report, or it has been Decommissioned.");
					current.setStatus(StatusValue.FAILED);
					current.setEndTime(new Date());
					ExecutionManager.setStatus(current);
					if (runningExclusive) {
						ExecutionManager.runningExclusively.release();
						runningExclusive = false;
					}
					continue;
				}

				String name = reportable.getShortName();

				// Example: short name "VaR" and fileId 42 give logger "VaR 42" and prefix "RRS/VaR
				// 42".
				String loggerName = name + " " + fileId;
				logger = RiskConstants.initializeLogger(cfgName, false,
						loggerName);
				sMsgPrefix = String.format("RRS/%s", loggerName);
				boolean failed = false;
				// Retry loop: a completed or destroyed attempt breaks out, an accept timeout
				// continues with a new attempt, and a caught exception sets failed and ends it.
				while (!failed) {
					try {
						if (isDestroyed) {
							isDestroyed = false;
							break;
						}

						RiskConstants.logMessage(logger,
								RiskUtilities.getCoreVersionLogMessage(),
								EnumLogLevel.INFO, false);
						RiskConstants.logMessage(logger,
								RiskUtilities.getRiskPakVersionLogMessage(),
								EnumLogLevel.INFO, false);
						ExecutionManager.execLogger.trace(descriptor()
								+ " waiting for a port to open up...");
						try {
							// Polls every 50 ms until ExecutionManager hands out a non-zero port.
							while ((port = ExecutionManager.aquirePort()) == 0) {
								Thread.sleep(50);
							}
							ExecutionManager.execLogger.trace(descriptor()
									+ " using port " + port);
							ServerSocket ss = null;
							while (ss == null) {
								try {
									ExecutionManager.execLogger.trace(descriptor()
											+ " Trying to open Socket on port "
											+ port);
									// Binds only to loopback with a backlog of 50; if binding
									// fails, the next port number is tried.
									ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
								} catch (IOException ioe) {
									ExecutionManager.execLogger.trace(descriptor()
											+ " Could not open Socket on port "
											+ port);

									System.out.println("Port " + port
											+ " in use, trying next port.");
									port++;
								}
							}

							// If the child has not connected within two minutes, acceptLocal
							// throws SocketTimeoutException.
							ss.setSoTimeout(2 * 60 * 1000); // two minute
							ExecutionManager.execLogger.trace(descriptor()
									+ " Socket opened on port " + port);

							Socket s;

							String toPrint = "";
							List<String> execArgs = getExecutionArgs(current);
							for (String arg : execArgs)
								toPrint += arg + " ";

							addMessage(
									null,
									"Executing... w/Process Builder\n" + toPrint,
									EnumLogLevel.INFO, true);

							long timeStart = System.currentTimeMillis();
							ExecutionManager.execLogger.trace(descriptor()
									+ " Launching Process " + toPrint);

							ProcessBuilder pb = new ProcessBuilder(execArgs);
							// The child gets this JVM's environment, plus RISKPAK_LOG_LEVEL when a
							// level is configured.
							pb.environment().putAll(System.getenv());
							if (RiskConstants.getLogLevel() != null)
								pb.environment().put(
										"RISKPAK_LOG_LEVEL",
										RiskConstants.getLogLevel());

							javaRunner = pb.start();

							// Output readers start before the accept, so the child's startup
							// output is shown and its pipes are drained while this thread waits.
							createExceptionMonitor();

							ExecutionManager.execLogger.trace(descriptor()
									+ " Process Launched waiting for Connection..");

							String pattern = "RiskReportService (RRS) connected on Port %d, took %d seconds.";
							try {
								s = acceptLocal(ss);
								long elapsed = System.currentTimeMillis() - timeStart;
								String msg = String.format(pattern, port,
										elapsed / 1000);
								String logMsg = String.format(msgFormat,
										sMsgPrefix, df.format(0), msg);
								notifyObservers(logMsg, System.out);
								RiskConstants.logMessage(logger, msg,
										EnumLogLevel.INFO, true);
								ExecutionManager.execLogger.trace(descriptor()
										+ " Report Executor connected...");
							} catch (SocketTimeoutException ste) {
								System.err.println("Could not connect on "
										+ port + ".");

								// On timeout the socket is closed and the child killed. Unless the
								// job was destroyed, it is marked RETRYING and the continue runs
								// the finally block, releasing the port, before the next attempt.
								ss.close();
								if (javaRunner != null)
									javaRunner.destroy();
								if (!isDestroyed) {
									current.setStatus(StatusValue.RETRYING);
									current.setStartTime(new Date());

									ExecutionManager.setStatus(current);
									ExecutionManager.execLogger.trace(descriptor()
											+ " Socket Timed out, RETRYING...");
									continue;
								} else {
									isDestroyed = false;
									break;
								}
							}

							pattern = bUsingSavedData ? "Generating Output from Saved Data for"
									: "Running";
							pattern = pattern + " Report: %s '%s' (Config ID: %d)";

							String msg = String.format(pattern, name, cfgName,
									currentConfigurationId);
							String logMsg = String.format(msgFormat,
									sMsgPrefix, df.format(0), msg);
							notifyObservers(logMsg, System.out);
							RiskConstants.logMessage(logger, msg,
									EnumLogLevel.INFO, true);

							// The child is sent, in order: the job data, then for VERSION_2 the
							// job uid and TRUE, otherwise "" and FALSE.
							ObjectOutputStream oos = new ObjectOutputStream(
									s.getOutputStream());
							ObjectInputStream ois;

							oos.writeObject(current.getData());
							oos.flush();

							if (RiskUtilities.isCurrentVersion(RiskUtilities.VERSION_2)) {
								oos.writeObject(getCurrentJobUid());
								oos.writeObject(Boolean.TRUE);
							} else {
								oos.writeObject("");
								oos.writeObject(Boolean.FALSE);
							}

							oos.flush();

							// ObjectInputStream's constructor blocks until the peer's stream
							// header arrives. It is created only after this side's header and data
							// are flushed.
							ois = new ObjectInputStream(s.getInputStream());
							createStatusMonitor(ois);

							ExecutionManager.execLogger.trace(descriptor()
									+ " sent data to client");

							if (javaRunner != null) {
								ExecutionManager.execLogger.trace(descriptor()
										+ " waiting for process to end...");
								// Blocks until the child exits, either normally or after
								// destroy().
								int exitValue = javaRunner.waitFor();
								System.out
										.println("Report Engine Exited with status "
												+ exitValue);
							}

							ExecutionManager.execLogger
									.trace(descriptor()
											+ " cleaning up connections, and resetting");
							oos.close();
							s.close();
							ss.close();
							javaRunner = null;

							if (!isDestroyed) {
								Thread.sleep(550);
								// FINISHED only when percent complete is exactly 100 after a 550
								// ms pause; any other value records FAILED.
								current.setStatus(current.getPercentComplete() == 100 ? StatusValue.FINISHED
										: StatusValue.FAILED);
								current.setEndTime(new Date());

								ExecutionManager.setStatus(current);

								if (runningExclusive) {
									ExecutionManager.runningExclusively
											.release();
									runningExclusive = false;
									ExecutionManager.execLogger
											.trace(descriptor()
													+ " released running exclusively");
								}
							} else
								isDestroyed = false;
						} finally {
							// Runs on every exit from an attempt, including the retry continue and
							// the caught exceptions, so each attempt returns its port.
							if (port != 0) {
								ExecutionManager.releasePort(port);
								ExecutionManager.execLogger
										.trace(descriptor()
												+ " releasing port "
												+ port);
							}
						}
						break;
					} catch (IllegalArgumentException e) {
						failed = true;
						System.err.println("Illegal Arg EX " + e.getMessage());
						e.printStackTrace();
						ExecutionManager.execLogger.error(descriptor()
								+ ExceptionUtilities.getStackTrace(e));
					} catch (SecurityException e) {
						failed = true;
						System.err.println(e.getMessage());
						e.printStackTrace();
						ExecutionManager.execLogger.error(descriptor()
								+ ExceptionUtilities.getStackTrace(e));
					} catch (IOException e) {
						failed = true;
						System.err.println("IO EX " + e.getMessage());
						e.printStackTrace();
						ExecutionManager.execLogger.error(descriptor()
								+ ExceptionUtilities.getStackTrace(e));
					}

					// A failed attempt records FAILED and releases any exclusive permit; the loop
					// then ends because failed is true.
					if (failed) {
						current.setStatus(StatusValue.FAILED);
						current.setEndTime(new Date());
						ExecutionManager.setStatus(current);
						if (runningExclusive) {
							ExecutionManager.runningExclusively.release();
							runningExclusive = false;
						}
					}
				}

			} catch (InterruptedException e) {
				// An interrupted sleep or waitFor is logged, and the thread moves on to its next
				// job.
				System.err.println("Int ex " + e.getMessage());
				e.printStackTrace();
				ExecutionManager.execLogger.error(descriptor()
						+ ExceptionUtilities.getStackTrace(e));
			}

			// Releases a permit still held on paths that did not release it, such as an interrupt.
			if (runningExclusive) {
				ExecutionManager.runningExclusively.release();
				runningExclusive = false;
			}
		}
	}

	/**
	 * Arguments are reversed, so threads sort by name in descending order.
	 */
	public int compareTo(ExecutionThread o) {
		return o.getName().compareTo(this.getName());
	}

	/**
	 * A String is compared with this thread's name. Any other argument is cast to ExecutionThread,
	 * so a different type throws ClassCastException.
	 */
	public boolean equals(Object o) {
		if (o instanceof String)
			return ((String) o).equals(getName());

		return ((ExecutionThread) o).getName().equals(this.getName());
	}

	public String toString() {
		return "ExecutionThread " + this.getName();
	}

	/**
	 * Sent to observers without a console echo, then logged and, when the job has a user, queued
	 * for that user.
	 */
	private void addMessage(Logger logger, String msg, EnumLogLevel logLevel,
			boolean flush) {
		notifyObservers(msg, null);
		RiskConstants.logMessage(logger, msg, logLevel, flush);

		if (user != null)
			ExecutionManager.addUserMessage(user, msg);
	}

	/**
	 * The console echo happens only when a stream is given; observers are notified in every case.
	 */
	private void notifyObservers(String msg, PrintStream stream) {
		obs.setChanged();
		obs.notifyObservers(msg);
		if (stream != null)
			stream.println(msg);
	}
}
