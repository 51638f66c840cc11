/*
 * Sends payloads as XML requests to a Connex queue and turns the reply XML back into an XmlValue.
 * getInstance builds one shared instance and attaches this process to the application session
 * once; every request checks the static attached flag first and retries the attach when it is
 * false. Both requestData overloads end in request, which builds a ConnexRequest from the payload,
 * the user's name and key and the status listener's uid, marshals it and sends it to the
 * configured queue, then decodes the reply in getValueFromXml. requestDataAsync runs that same
 * request on a new thread and hands the value or the exception to the async listener.
 */
package com.fennerix.risk.core.data.connex;

import com.fennerix.openrisk.application.Application;
import com.fennerix.openrisk.application.Session;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.core.data.AsyncDataListener;
import com.fennerix.risk.core.data.DataAdapter;
import com.fennerix.risk.core.data.DataRequestException;
import com.fennerix.risk.core.data.DispatcherObjectUtilities;
import com.fennerix.risk.core.data.DispatcherUtilities;
import com.fennerix.risk.core.data.StatusListener;
import com.fennerix.risk.service.ConnexErrorResponse;
import com.fennerix.risk.service.ConnexRequest;
import com.fennerix.risk.service.ConnexRequestWrapper;
import com.fennerix.risk.service.ConnexResponse;
import com.fennerix.risk.service.ConnexResponseWrapper;
import com.fennerix.risk.service.ConnexStandardResponse;
import com.fennerix.risk.service.ExceptionXmlValue;
import com.fennerix.risk.service.InvokeMethodPayload;
import com.fennerix.risk.service.Payload;
import com.fennerix.risk.service.PrimitiveType;
import com.fennerix.risk.service.RemoteObject;
import com.fennerix.risk.service.RequestMetaData;
import com.fennerix.risk.service.UserRequestMetaData;
import com.fennerix.risk.service.XmlValue;
import com.fennerix.risk.session.OCSession;
import com.fennerix.risk.util.RiskConstants;

import java.util.Properties;

/**
 * Data adapter that attaches this process to the application session and sends each request,
 * marshalled as a ConnexRequestWrapper, through the session's Connex request gateway to the
 * configured request queue; the ConnexResponseWrapper that comes back gives the value.
 */
public class ConnexAdapter implements DataAdapter
{

    /**
     * Set once, under lockObject; later getInstance calls return it and ignore the configuration
     * they pass.
     */
    private static ConnexAdapter instance = null;
    /**
     * Static, so every request sees it; it is true only after initialize last succeeded, and a
     * false value makes the next request try to attach again.
     */
    private static boolean attached = false;
    private static Object lockObject = new Object();

    /**
     * The request queue (service group) the requests go to.
     */
    private String queueName = null;

    /**
     * With a null configuration queueName stays null.
     */
    private ConnexAdapter(Properties configuration) {
        if (configuration != null) {
            this.queueName = configuration.getProperty("data.adapter.CONNEX.queue.name");
        }
    }

    /**
     * Get the Singleton instance.
     * 
     * @return The Singleton instance.
     */
    public static ConnexAdapter getInstance(Properties configuration) {

        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (lockObject) {
                if (instance == null) {
                    instance = new ConnexAdapter(configuration);
                    // A failed attach does not throw here: attached stays false and the first
                    // request retries it.
                    ConnexAdapter.initialize();
                }
            }
        }

        return instance;
    }

    private static void initialize() {

        try {
            // Reuses the current session when already attached, so calling initialize again does
            // not attach twice.
            Session session = Application.getInstance().isAttached()
                    ? Application.getInstance().getCurrentSession()
                    : Application.getInstance().attach();
            // The same session is stored in both RiskConstants and OCSession, so code reaching
            // either holder sees it.
            RiskConstants.setSession(session);
            OCSession.setSession(session);
            attached = true;
        } catch (Exception ex) {
            // The failure is only printed; callers learn of it from the DataRequestException a
            // request throws while still unattached.
            attached = false;
            System.out.println("Could not attach.\n" + ex.getMessage());
        }
    }

    @Override
    public XmlValue requestData(Payload payload, RequestMetaData metaData) throws DataRequestException {

        // With no listener the request goes out with an empty request id.
        return this.requestData(payload, metaData, null);
    }

    @Override
    public XmlValue requestData(Payload payload, RequestMetaData metaData, StatusListener statusListener) throws DataRequestException {

        // The listener's uid becomes the request id; without a listener it stays "".
        String requestId = "";
        if (statusListener != null) {
            requestId = statusListener.getUid();
        }

        return this.request(payload, metaData, requestId, statusListener);
    }

    @Override
    public void requestDataAsync(Payload payload, RequestMetaData metaData, AsyncDataListener asyncDataListener) throws DataRequestException {

        this.requestDataAsync(payload, metaData, null, asyncDataListener);
    }

    @Override
    public void requestDataAsync(final Payload payload, final RequestMetaData metaData, final StatusListener statusListener,
            final AsyncDataListener asyncDataListener) throws DataRequestException {

        // Checked before the thread starts, so an attach failure is thrown to the caller rather
        // than passed to the async listener.
        if (!attached) {
            ConnexAdapter.initialize();
            if (!attached) {
                throw new DataRequestException("Process is not attached, failed to request data.");
            }
        }

        // asyncDataListener must not be null: its uid is used when there is no status listener,
        // and run reports through it in every case.
        final String requestId = (statusListener != null) ? statusListener.getUid() : asyncDataListener.getUid();

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The listener gets exactly one onData call: the value with a null error, or
                    // null with the DataRequestException.
                    XmlValue value = request(payload, metaData, requestId, statusListener);
                    asyncDataListener.onData(value, null);
                } catch (DataRequestException dre) {
                    asyncDataListener.onData(null, dre);
                }
            }
        }).start();
    }

    /**
     * Sends one request and reads its response.
     */
    private XmlValue request(Payload payload, RequestMetaData metaData, String requestId, StatusListener statusListener)
            throws DataRequestException {

        // Repeated here because the synchronous requestData path reaches request with no earlier
        // check.
        if (!attached) {
            ConnexAdapter.initialize();
            if (!attached) {
                throw new DataRequestException("Process is not attached, failed to request data.");
            }
        }

        // A null metaData also fails this test, so every request needs user meta data.
        if (!(metaData instanceof UserRequestMetaData)) {
            throw new DataRequestException("A Connex request needs the user's request meta data.");
        }
        UserRequestMetaData userRequestMetaData = (UserRequestMetaData) metaData;

        // The same current XML version goes into the request and into its wrapper.
        String version = Integer.toString(XMLUtilities.getCurrentVersion());

        ConnexRequest request = new ConnexRequest();
        request.setRiskPayload(payload);
        request.setMethodName(getMethodName(payload));
        request.setRequestId(requestId);
        request.setUserName(userRequestMetaData.getUser());
        // The user's password travels in the request's user key field.
        request.setUserKey(userRequestMetaData.getPassword());
        request.setVersion(version);

        ConnexRequestWrapper wrapper = new ConnexRequestWrapper(request, version);

        String responseXml;
        try {
            String xml = XMLUtilities.getInstance().marshall(wrapper);
            // The status handler wraps the listener, which may be null; sendRequest returns the
            // reply XML.
            responseXml = RiskConstants.getConnex().sendRequest(this.queueName, xml, new ConnexStatusHandler(statusListener));
        } catch (Exception ex) {
            // Marshalling and sending failures alike become a DataRequestException keeping the
            // message and cause.
            throw new DataRequestException(ex.getMessage(), ex);
        }

        return getValueFromXml(responseXml);
    }

    /**
     * An InvokeMethodPayload gives its method name, any other payload its simple class name, and a
     * null payload "".
     */
    private String getMethodName(Payload payload) {

        if (payload instanceof InvokeMethodPayload) {
            return ((InvokeMethodPayload) payload).getMethodName();
        }
        return (payload != null) ? payload.getClass().getSimpleName() : "";
    }

    /**
     * Decodes the response: error responses and returned exceptions throw, a returned XmlValue is
     * passed back, and a response without a return object becomes a BOOLEAN primitive of its
     * success.
     */
    private XmlValue getValueFromXml(String xml) throws DataRequestException {

        if (xml == null) {
            throw new DataRequestException("No response was returned for the Connex request.");
        }

        Object responseObject = XMLUtilities.getInstance().unmarshall(xml, ConnexResponseWrapper.class);
        if (!(responseObject instanceof ConnexResponseWrapper)) {
            throw new DataRequestException("The Connex response could not be read.");
        }

        ConnexResponse response = ((ConnexResponseWrapper) responseObject).getResponse();

        // Only the number of error messages is reported, not their text.
        if (response instanceof ConnexErrorResponse) {
            throw new DataRequestException("The Connex request failed with "
                    + ((ConnexErrorResponse) response).getErrorMessages().size() + " error(s).");
        }

        if (!(response instanceof ConnexStandardResponse)) {
            throw new DataRequestException("The Connex response holds no result.");
        }

        ConnexStandardResponse standardResponse = (ConnexStandardResponse) response;
        if (standardResponse.isSetException()) {
            throw new DataRequestException("The Connex request raised an exception.");
        }

        RemoteObject returnObject = standardResponse.getReturnObject();
        // No return object means the reply carries only its success flag, e.g. success true gives
        // a BOOLEAN primitive holding true.
        if (returnObject == null) {
            return DispatcherObjectUtilities.createPrimitiveValue(PrimitiveType.BOOLEAN, Boolean.valueOf(standardResponse.isSuccess()));
        }

        // throwException raises the exception the value describes; it is caught and rewrapped so
        // the caller sees a DataRequestException with that message and cause.
        if (returnObject instanceof ExceptionXmlValue) {
            try {
                DispatcherUtilities.throwException((ExceptionXmlValue) returnObject);
            } catch (Throwable t) {
                throw new DataRequestException(t.getMessage(), t);
            }
        }

        // A return object that is not an XmlValue comes back as null.
        return (returnObject instanceof XmlValue) ? (XmlValue) returnObject : null;
    }
}
