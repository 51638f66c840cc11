/*
 * Sends Apple push notifications for finished reports through the javapns PushNotificationManager
 * singleton. A static block sends the three javapns loggers to one log file in the report
 * directory. initializeDevices looks for a certificate under the OLF_BIN or AB_BIN directory and
 * passes a fixed device list to setUpDevices. setUpDevices registers those devices, opens the
 * gateway connection and sets the shared setup flag. sendNotification and clearNotification send
 * only once that flag is true; clearNotification calls initializeDevices itself, while
 * sendNotification relies on an earlier setup.
 */
package com.fennerix.risk.util.apns;

import com.fennerix.risk.util.RiskConstants;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javapns.back.PushNotificationManager;
import javapns.data.Device;
import javapns.data.PayLoad;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class APNSManager {
	/**
	 * Becomes true only when every device registration and the connection attempt complete without
	 * an exception; nothing resets it to false.
	 */
	private static boolean setup = false;

	public static final String PUSH_NOTIFICATION_LOGGER_NAME = "javapns.back.PushNotificationManager";
	public static final String SSL_CONNECTION_LOGGER_NAME = "javapns.back.SSLConnectionHelper";
	public static final String DEVICE_FACTORY_LOGGER_NAME = "javapns.back.DeviceFactory";

	private static FileAppender fileAppender = null;
	private static Logger pushNotificationLogger = null;
	static {
		try {

			// Each log line carries the user name and process id, which are captured once, when
			// the class loads.
			fileAppender = new FileAppender(new PatternLayout(
					"%-5p [" + RiskConstants.getUserName() + ", ProcID: " + RiskConstants.getSession().getProcessId()
							+ "] [%d{dd MMM yyyy HH:mm:ss}]: %m%n"),
					RiskConstants.getReportDirectory() + "iRiskPak.log");
			pushNotificationLogger = initializeLogger(PUSH_NOTIFICATION_LOGGER_NAME);
			initializeLogger(SSL_CONNECTION_LOGGER_NAME);
			initializeLogger(DEVICE_FACTORY_LOGGER_NAME);

		} catch (IOException e) {
			// On failure only the push notification logger is fetched, with no file appender, and
			// the SSL and device factory loggers are left unconfigured.
			System.out.println("Unable to Initialize Log File: " + e.getMessage());
			pushNotificationLogger = Logger.getLogger(PUSH_NOTIFICATION_LOGGER_NAME);
		}
	}

	public static Logger initializeLogger(String loggerName) {
		Logger logger = Logger.getLogger(loggerName);
		logger.setLevel(Level.INFO);

		// All three loggers share the same appender, so they write to one file.
		logger.addAppender(fileAppender);
		return logger;
	}

	public static void setUpDevices(Map<String, String> aDeviceTokens, String aAppleConnectionHost,
			int aAppleConnectionPort, String aCertificatePath, String aCertificatePassword) {
		try {
			if (aDeviceTokens != null) {
				for (Map.Entry<String, String> eachDeviceToken : aDeviceTokens.entrySet()) {
					PushNotificationManager.getInstance().addDevice(eachDeviceToken.getKey(), eachDeviceToken.getValue());

				}
			}

			PushNotificationManager.getInstance().initializeConnection(aAppleConnectionHost, aAppleConnectionPort,
					aCertificatePath, aCertificatePassword, "PKCS12");
			// Any exception during registration or connection skips this line and leaves setup
			// unchanged.
			setup = true;
		} catch (Exception e) {
			pushNotificationLogger.info(e.getStackTrace());
		}
	}

	public static boolean sendNotification(String aReportName, String aReportTitle, String aMessage,
			Map<String, String> aCustomDictionary, String... aDeviceTokens) {
		boolean isNotificationSent = false;
		if (setup) {
			try {
				PayLoad pl = new PayLoad();
				pl.addAlert(aMessage);
				pl.addBadge(1);
				pl.addSound("default");
				if (aCustomDictionary != null) {
					for (Map.Entry<String, String> eachKey : aCustomDictionary.entrySet()) {
						pl.addCustomDictionary(eachKey.getKey(), eachKey.getValue());
					}
				}

				// A payload over the 256-byte limit gets a short alert naming the report. A
				// payload whose string form cannot be converted to bytes is handled the same way.
				if (!getPayloadAsBytes(pl)) {
					String notificationTitle = "New Report '" + aReportName + "' available.";
					pl.addAlert(notificationTitle);

					String logText = "Notification for '" + aReportTitle + "' sent. Notification message will show: "
							+ notificationTitle;
					System.out.println(logText);
					pushNotificationLogger.info(logText);
				}

				if (aDeviceTokens != null) {
					// Devices are sent to one after another with a 300 ms pause, so four tokens
					// take at least 1.2 s. A failure on any device ends the loop and leaves the
					// result false.
					for (String eachDeviceToken : aDeviceTokens) {

						Device d = PushNotificationManager.getInstance().getDevice(eachDeviceToken);
						PushNotificationManager.getInstance().sendNotification(d, pl);

						// Short pause between devices
						Thread.sleep(300);
					}
					isNotificationSent = true;
				} else {
					pushNotificationLogger.info("No devices available to send APN's to.");
				}
			} catch (Exception e) {
				String message = e.getLocalizedMessage();
				// A message ending in "expired" is treated as an expired certificate and is also
				// printed to the console.
				if (message != null && message.endsWith("expired")) {
					String logText = "Unable to send notification for " + aReportTitle
							+ ". Apple Push Notifications certificate has expired.";
					pushNotificationLogger.info(logText);
					System.out.println(logText);
				} else {
					pushNotificationLogger.info(message);
				}
			}
		} else {
			pushNotificationLogger.info("Apple Push Notifications are not setup.");
		}
		return isNotificationSent;
	}

	public static void clearNotification(String aDeviceToken) {
		try {
			// Registers the devices and reconnects on every call. If the certificate file is
			// absent, setup may still be false and nothing is sent.
			initializeDevices();
			if (setup) {
				PayLoad payLoad = new PayLoad();
				// A badge of 0 with no alert clears the app icon badge.
				payLoad.addBadge(0);

				Device aDevice = PushNotificationManager.getInstance().getDevice(aDeviceToken);
				PushNotificationManager.getInstance().sendNotification(aDevice, payLoad);
			}
		} catch (Exception e) {
			pushNotificationLogger.info(e.getLocalizedMessage());
		}
	}

	public static boolean initializeDevices() {
		boolean isSuccess = false;
		// OLF_BIN takes precedence, and AB_BIN is read only when OLF_BIN is unset. The certificate
		// path is joined with backslashes.
		String path = System.getenv("OLF_BIN");
		if (path == null) {
			path = System.getenv("AB_BIN");
		}

		String certificateName = "apn-riskpak-dev-final.p12";
		String certificatePath = path + "\\RiskApplications\\" + certificateName;
		File certFile = new File(certificatePath);

		if (certFile.exists()) {
			// Success here means only that the certificate file exists; a connection failure
			// inside setUpDevices still returns true.
			isSuccess = true;
			String appleConnectionHost = "gateway.sandbox.push.apple.com";
			int appleConnectionPort = 2195;

			Map<String, String> deviceMap = new HashMap<String, String>();

			// Device tokens are hard coded
			deviceMap.put("<DEVICE_TOKEN_1>", "<DEVICE_TOKEN_1>");
			deviceMap.put("<DEVICE_TOKEN_2>", "<DEVICE_TOKEN_2>");
			deviceMap.put("<DEVICE_TOKEN_3>", "<DEVICE_TOKEN_3>");
			deviceMap.put("<DEVICE_TOKEN_4>", "<DEVICE_TOKEN_4>");
			setUpDevices(deviceMap, appleConnectionHost, appleConnectionPort,
					path + "\\RiskApplications\\" + certificateName, "<CERTIFICATE_PASSWORD>");
		}
		return isSuccess;
	}

	/**
	 * Returns true when the payload's string form, encoded in the platform default charset, is at
	 * most 256 bytes; a 300-byte payload yields false.
	 */
	public static Boolean getPayloadAsBytes(PayLoad pl) throws Exception {
		Boolean isSizeValid = null;
		byte[] payLoadBytes = null;
		try {
			payLoadBytes = pl.toString().getBytes();// Get the bytes array of
														// string payload
		} catch (Exception e) {
			return false;
		}
		int payLoadSize = payLoadBytes.length;// Get payload size.

		if (payLoadSize > 256) {// APN payload size is limited to 256 bytes
			isSizeValid = false;
		}
		else {
			isSizeValid = true;
		}

		return isSizeValid;
	}

}
