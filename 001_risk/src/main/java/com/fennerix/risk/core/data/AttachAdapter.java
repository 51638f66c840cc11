/*
 * Attaches the process to the openrisk Application once, publishes the resulting Session to
 * RiskConstants and OCSession, and runs payloads in the same process. getInstance creates the
 * singleton and runs initialize. Each request re-runs initialize while the process is not
 * attached, and throws DataRequestException if attaching still fails. InvokeMethodPayload goes
 * through MethodDispatcher, AuthenticatePayload is answered with a Boolean, and async requests run
 * the same path on a new thread through AsyncInvoke.
 */
package com.fennerix.risk.core.data;

import com.fennerix.openrisk.application.Application;
import com.fennerix.openrisk.application.Session;
import com.fennerix.risk.core.log.LogAdapter;
import com.fennerix.risk.service.AuthenticatePayload;
import com.fennerix.risk.service.ExceptionXmlValue;
import com.fennerix.risk.service.InvokeMethodPayload;
import com.fennerix.risk.service.Payload;
import com.fennerix.risk.service.PrimitiveType;
import com.fennerix.risk.service.RequestMetaData;
import com.fennerix.risk.service.XmlValue;
import com.fennerix.risk.session.OCSession;
import com.fennerix.risk.util.RiskConstants;

import java.util.Properties;

import org.apache.log4j.Level;

public class AttachAdapter implements DataAdapter {
	
	private static AttachAdapter instance = null;
	/**
	 * Static flag shared by all threads; it stays false after a failed attach, so the next request
	 * tries initialize again.
	 */
	private static boolean attached = false;
	private static Object lock = new Object();
	
	private AttachAdapter() {
	}
	
	public static AttachAdapter getInstance(Properties props) {
		// Double-checked creation: the lock is taken only while instance is null, and initialize
		// runs once, inside the lock, for the first caller.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new AttachAdapter();
					initialize();
				}
			}
		}
		return instance;
	}

	private static void initialize() {
		try {
			// Reuses the current session if the application is already attached, otherwise
			// attaches; both branches publish the session to the same two holders.
			if (!Application.getInstance().isAttached()) {
				Session session = Application.getInstance().attach();
				RiskConstants.setSession(session);
				OCSession.setSession(session);
				attached = true;
			} else {
				Session session = Application.getInstance().getCurrentSession();
				RiskConstants.setSession(session);
				OCSession.setSession(session);
				attached = true;
			}
		} catch (Exception e) {
			attached = false;
			System.out.println("Could not attach.\n" + e.getMessage());
		}

	}
		
	@Override
	public XmlValue requestData(Payload payload, RequestMetaData metaData) throws DataRequestException {
		return requestData(payload, metaData, null);
	}

	@Override
	public XmlValue requestData(Payload payload, RequestMetaData metaData, StatusListener statusListener) throws DataRequestException {
		
		XmlValue dataServiceValue = null;

		if (!attached) {
			initialize();
			if (!attached) {
				throw new DataRequestException("Process is not attached, failed to request data.");
			}
		}
		
		try {
			// A payload of any other type leaves the result null, and that null is returned to the
			// caller.
			if(payload instanceof InvokeMethodPayload) {
				dataServiceValue = invokeMethod((InvokeMethodPayload) payload, statusListener);
			} else if(payload instanceof AuthenticatePayload) {
				dataServiceValue = authenticate((AuthenticatePayload) payload);
			}
		} catch (Throwable e) {
			throw new DataRequestException(e.getMessage(), e);
		}
		
		return dataServiceValue;
	}
	
	@Override
	public void requestDataAsync(Payload payload, RequestMetaData metaData, AsyncDataListener listener) throws DataRequestException {
		requestDataAsync(payload, metaData, null, listener);
	}
	
	@Override
	public void requestDataAsync(Payload payload, RequestMetaData metaData, StatusListener statusListener, AsyncDataListener listener) throws DataRequestException {
		
		if (!attached) {
			initialize();
			if (!attached) {
				throw new DataRequestException("Process is not attached, failed to request data.");
			}
		}
		
		// Passes the static singleton rather than this; both are the same object once getInstance
		// has run.
		new Thread(new AsyncInvoke(instance, payload, listener, statusListener)).start();
	}

	private XmlValue invokeMethod(InvokeMethodPayload payload, StatusListener statusListener) throws Throwable {
		XmlValue returnValue = null;
		
		try {
			if(payload != null) {
				
				LogAdapter logger = null;
				// getting the logger
				if(statusListener != null && payload.isSetUseLogger() && payload.isUseLogger()) {
					logger = new LogAdapter(statusListener.getUid());
					logger.addLogAppender(new StatusListenerAppender(statusListener, EcomService.getInstance()));
					logger.setLevel(Level.ALL);
					logger.debug("Attached - invoking " + payload.getClassName() + "." + payload.getMethodName());
				}
				
				MethodDispatcher methodDispatcher = new MethodDispatcher();
				
				if(logger != null) {
					// invoking the method
					returnValue = methodDispatcher.invokeMethod(payload, logger.getLogger());
				} else {
					returnValue = methodDispatcher.invokeMethod(payload);
				}
				
				//In case of a thrown  exception use own exception handler
				if(returnValue instanceof ExceptionXmlValue) {
					DispatcherUtilities.throwException((ExceptionXmlValue) returnValue);
				}
			}
		} catch(Throwable t) {
			throw t;
		}
		
		return returnValue;
	}
	
	private XmlValue authenticate(AuthenticatePayload payload) {
		XmlValue returnValue = null;
	
		if(payload != null) {
			// The result depends only on whether the payload is non-null: Boolean TRUE if it is,
			// FALSE otherwise.
			returnValue = DispatcherObjectUtilities.createPrimitiveValue(PrimitiveType.BOOLEAN, Boolean.TRUE);
		} else {
			returnValue = DispatcherObjectUtilities.createPrimitiveValue(PrimitiveType.BOOLEAN, Boolean.FALSE);
		}
		
		return returnValue;
	}
}
