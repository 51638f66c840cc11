/*
 * Runs a report job handed over on a local socket, then exits the process. main reads its
 * arguments (port first, optional DEBUG second, service name second to last, display name last),
 * starts a watchdog thread that exits once RiskApi reports it is disconnected, and then reads
 * three objects from the loopback port: the job, an ignore-results value and a skip-empty flag.
 * The socket's output stream goes to RemoteObservableApi. The job either runs locally, chosen by
 * its type, or is passed to the named service between two status messages. Each path ends in
 * System.exit.
 */
package com.fennerix.risk.report.service;

import com.fennerix.risk.api.RemoteObservableApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.ExecutionStatus;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.SavedDataInfo;
import com.fennerix.risk.service.TrendReportInfo;
import com.fennerix.risk.service.execution.RiskPakExecution;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskPakEcomService;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class RiskReportService
{
	/**
	 * Volatile because the watchdog thread reads it while main sets it; once true, the watchdog's
	 * loop condition fails on its next pass.
	 */
	private static volatile boolean timedout = false;
	private static int featureNumber = 1234520140;
	private static String featureName = "OPENRISK_RISKPAK";

	public static void main(
			String[] args)
	{
		try
		{
			Thread.sleep(3000);
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
			System.exit(-3);
		}

		// The port is required; with no arguments the process exits with -1 before any thread or
		// socket exists.
		if (args.length == 0 || args[0] == null)
		{
			System.out.println("Could not find port");
			System.exit(-1);
		}

		int port = -1;

		try
		{
			port = Integer.parseInt(args[0]);
		}
		catch (NumberFormatException ex)
		{
			System.out.println("Could not parse Port " + args[0]);
			System.exit(-1);
		}

		boolean debug = parseDebug(args);
		System.out.println("Running in Debug Mode: " + debug);

		String applicationName = parseDisplayName(args);
		System.out.println("Display Name: " + applicationName);

		String service = parseService(args);
		System.out.println("Risk Service Name: " + service);

		// "<Local>" is the value parseService returns when no service argument is present, so any
		// other value sends the job to that service.
		boolean runningOnService = !service.equals("<Local>");

		// monitor if I am still connected and time out if not
		new Thread(new Runnable()
		{
			public void run()
			{
				while (!timedout)
				{
					try
					{
						// The connection is checked once a minute, so the first check happens only
						// 60 seconds after startup.
						Thread.sleep(60000L);
					}
					catch (InterruptedException e)
					{
						// ignore
					}

					if (!RiskApi.getInstance().isConnected())
					{
						System.err.println(
								"*** You are no longer Attached to a Running Instance - Shutting Down Reporting Thread...");
						System.exit(-2);
					}
				}
			}
		}).start();

		Socket socket = new Socket();
		ObjectInputStream objIn = null;
		ObjectOutputStream objOut = null;

		try
		{
			socket.setSoTimeout(15000);

			try
			{
				socket = new Socket(InetAddress.getLoopbackAddress(), port);
			}
			catch (SocketTimeoutException e)
			{
				System.err.println("Could not connect... to port: " + port);
				System.exit(-1);
			}

			// Constructing an ObjectInputStream blocks until the peer's stream header arrives, so
			// the peer must create its output stream before waiting on its own input.
			objIn = new ObjectInputStream(socket.getInputStream());
			objOut = new ObjectOutputStream(socket.getOutputStream());

			// The peer must send exactly three objects in this order; a non-String ignore-results
			// value or a non-Boolean flag leaves the defaults null and false.
			Object result = objIn.readObject();
			Object ignoreResultsObj = objIn.readObject();
			String ignoreResults = null;

			if (ignoreResultsObj instanceof String)
			{
				ignoreResults = (String) ignoreResultsObj;
			}

			Object skipEmptyObj = objIn.readObject();
			boolean skipEmptyResults = false;

			if (skipEmptyObj instanceof Boolean)
			{
				skipEmptyResults = (Boolean) skipEmptyObj;
			}

			RemoteObservableApi.getInstance().setOutputStream(objOut);

			if (runningOnService == false)
			{
				if (result instanceof SavedConfiguration)
				{
					// With no ignore-results value, connect gets true and the display name;
					// otherwise it gets the inverse of skipEmptyResults (true becomes false) and
					// "2".
					if (StringUtilities.isNullOrEmpty(ignoreResults))
					{
						RiskApi.getInstance().connect(true, debug, false, featureNumber, featureName,
								applicationName);
						setUpEcom();
					}
					else
					{
						boolean generatePdf = true;
						
						if (skipEmptyResults)
						{
							generatePdf = false;
						}
						
						RiskApi.getInstance().connect(generatePdf, debug, false, featureNumber, featureName, "2");
						setUpEcom();
					}

					RiskPakExecution.runReport((SavedConfiguration) result);
				}
				else if (result instanceof ConfigurationGroup)
				{
					// Groups connect with false as the first argument, unlike the other local job
					// types.
					RiskApi.getInstance().connect(false, debug, false, featureNumber, featureName, applicationName);
					setUpEcom();
					RiskPakExecution.runGroup((ConfigurationGroup) result);
				}
				else if (result instanceof SavedDataInfo)
				{
					RiskApi.getInstance().connect(true, debug, false, featureNumber, featureName, applicationName);
					setUpEcom();
					RiskPakExecution.generateReportOutput((SavedDataInfo) result);
				}
				else if (result instanceof TrendReportInfo)
				{
					RiskApi.getInstance().connect(true, debug, false, featureNumber, featureName, applicationName);
					setUpEcom();
					RiskPakExecution.generateReportOutput((TrendReportInfo) result);
				}
				else
				{
					// An unrecognized job type is only rejected after connecting to the port and
					// reading all three objects.
					System.err.println("Cannot determine type");
					RiskApi.getInstance().disconnect();
					System.exit(-1);
				}
			}
			else
			{
				// On a service, both ExecutionStatus messages (10% and 100%) are flushed at once
				// so the peer sees progress before and after runOnRiskPakService returns.
				RiskApi.getInstance().connectOnly(featureNumber, featureName,
						applicationName);
				setUpEcom();
				ExecutionStatus status = new ExecutionStatus();
				status.setMessage("Running on Service: " + service);
				status.setPercentComplete(10);
				objOut.writeObject(status);
				objOut.flush();
				
				RiskPakExecution.runOnRiskPakService(service, result);
				
				ExecutionStatus status2 = new ExecutionStatus();
				status2.setMessage("Completed!");
				status2.setPercentComplete(100);
				objOut.writeObject(status2);
				objOut.flush();
			}

			objOut.close();
			objIn.close();
			socket.close();
			timedout = true;

			RiskApi.getInstance().disconnect(); // execute regardless of if we are running local or server run
			
			System.exit(0);
		}
		catch (Exception ex)
		{
			// Errors are only printed here; the finally block then ends the process with code 1.
			System.err.println("Exception Occurred: in class " + ex.getClass().getName() + "\n" + ex.getMessage());

			for (StackTraceElement ste : ex.getStackTrace())
			{
				System.err.println(ste.toString());
			}
		}
		finally
		{
			// Reached only after an exception, because each other path calls System.exit, which
			// does not return.
			System.exit(1);
		}
	}

	/**
	 * Uses the last argument only when there are at least three, e.g.
	 * ["5000","DEBUG","svc","Name"] gives count 3 and "Name"; with two arguments the default is
	 * returned.
	 */
	private static String parseDisplayName(
			String[] args)
	{
		int count = args.length - 1;
		if (count > 1)
		{
			if (StringUtilities.isNullOrEmpty(args[count]) == false)
			{
				return args[count];
			}
		}

		return "RiskPak Report Service";
	}

	/**
	 * Debug is on only when the second argument is exactly "DEBUG", matching case.
	 */
	private static boolean parseDebug(
			String[] args)
	{
		if (args.length >= 2)
		{
			if (StringUtilities.isNullOrEmpty(args[1]) == false)
			{
				if (args[1].equals("DEBUG"))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Needs at least three arguments for serviceIndex to be above zero;
	 * ["5000","DEBUG","svc","Name"] gives index 2 and "svc".
	 */
	private static String parseService(
			String[] args)
	{
		// service is the second to the last argument
		int serviceIndex = args.length - 2;

		if (serviceIndex > 0)
		{
			if (StringUtilities.isNullOrEmpty(args[serviceIndex]) == false)
			{
				return args[serviceIndex];
			}
		}

		return "<Local>";
	}

	/**
	 * Called after every connect; the message sender is registered only when an ecom instance is
	 * available.
	 */
	private static void setUpEcom()
	{
		RiskPakEcomService ecom = RiskPakEcomService.getInstance();

		if (ecom != null)
		{
			RiskConstants.setEcomMessageSender(ecom);
		}
	}

}
