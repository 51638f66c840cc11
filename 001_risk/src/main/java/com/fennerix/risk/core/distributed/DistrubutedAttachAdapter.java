/*
 * Sends data requests to a script, run through the process's attached session, as a marshalled XML
 * wrapper that holds the user credentials, a request id and the payload. One shared instance is
 * created on first use. Creating it attaches to the application, or reuses the current session,
 * and stores that session in RiskConstants and OCSession. Each request checks the static attached
 * flag and retries attachment once before failing. The blocking call parses the script's returned
 * table itself. The async call hands a DistrubutedResponseHandler to the script runner, which
 * passes the parsed value on to the listener.
 */
package com.fennerix.risk.core.distributed;

import com.fennerix.openrisk.application.Application;
import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.core.data.AsyncDataListener;
import com.fennerix.risk.core.data.DataAdapter;
import com.fennerix.risk.core.data.DataRequestException;
import com.fennerix.risk.core.data.StatusListener;
import com.fennerix.risk.service.DistributedRequest;
import com.fennerix.risk.service.DistributedRequestWrapper;
import com.fennerix.risk.service.Payload;
import com.fennerix.risk.service.RequestMetaData;
import com.fennerix.risk.service.UserRequestMetaData;
import com.fennerix.risk.service.XmlValue;
import com.fennerix.risk.session.OCSession;
import com.fennerix.risk.util.RiskConstants;

import java.util.Properties;

public class DistrubutedAttachAdapter implements DataAdapter
{

    /**
     * The instance, the attachment state and the lock are all static, so every caller shares one
     * session setup.
     */
    private static DistrubutedAttachAdapter instance = null;
    private static boolean attached = false;
    private static Object lockObject = new Object();

    /**
     * Get the Singleton instance.
     * 
     * @return The Singleton instance.
     */
    public static DistrubutedAttachAdapter getInstance(Properties configuration) {

        // The outer null test skips locking once the instance exists. The inner test stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (lockObject) {
                if (instance == null) {
                    instance = new DistrubutedAttachAdapter();
                    DistrubutedAttachAdapter.initialize();
                }
            }
        }

        return instance;
    }

    /**
     * Both branches store the same session in both holders. Any exception leaves attached false,
     * so the next request retries.
     */
    private static void initialize() {

        try {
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
        } catch (Exception ex) {
            attached = false;
        }
    }

    @Override
    public XmlValue requestData(Payload payloadxml, RequestMetaData metaData) throws DataRequestException {

        // Without a listener, the request id sent is empty.
        return this.requestData(payloadxml, metaData, null);
    }

    @Override
    public XmlValue requestData(Payload payloadxml, RequestMetaData metaData, StatusListener listener) throws DataRequestException {

        XmlValue result = null;

        // A failed attachment at startup is not final: each request retries initialize once and
        // throws only if that also fails.
        if (!attached) {
            // Try and init.
            DistrubutedAttachAdapter.initialize();
            if (!attached) {
                throw new DataRequestException("Process is not attached, failed to request data.");
            }
        }

        DistributedRequestWrapper wrapper = new DistributedRequestWrapper();
        DistributedRequest request = new DistributedRequest();
        wrapper.setMessage(request);

        // Only UserRequestMetaData is handled. Any other metadata, including null, sends nothing
        // and returns null.
        if (metaData instanceof UserRequestMetaData) {

            UserRequestMetaData userRequestMetaData = (UserRequestMetaData) metaData;

            try {

                request.setUserName(userRequestMetaData.getUser());
                request.setUserPassword(userRequestMetaData.getPassword());

                String requestId = "";
                if (listener != null) {
                    requestId = listener.getUid();
                }
                request.setRequestId(requestId);
                request.setRiskPayload(payloadxml);

                String xml = XMLUtilities.getInstance().marshall(wrapper);

                // The script takes its input as a one-row table with the XML in a single string
                // column named "data".
                Table args = OCSession.getSession().getTableFactory().createTable();
                args.addColumn("data", EnumColType.String);
                args.addRow();
                args.setString(0, 0, xml);

                // Failures of the script or of response parsing are raised to the caller as a
                // DataRequestException.
                try {

                    Table returnTable = OCSession.getSession().getControlFactory().runScript("/Plugins/Library/Java/risk2e/client.risk.adapter.distributed.DistributedAdapter", args);
                    // A null return table leaves result null. Otherwise the XML in row 0, column 0
                    // is parsed, and an error response becomes a DataRequestException.
                    if (returnTable != null) {
                        String returnObjectXml = returnTable.getString(0, 0);
                        try {
                            result = DistrubutedResponseHandler.getValueFromXml(returnObjectXml);
                        } catch (DistributedAdapterException e) {
                            throw new DataRequestException(e.getMessage());
                        }
                    }

                } catch (Throwable t) {

                    // Every failure in the script call, including the DataRequestException raised
                    // just above, is rewrapped here with its localized message. The outer catch
                    // then rewraps it again.
                    throw new DataRequestException(t.getLocalizedMessage());

                }

            } catch (Exception ex) {
                throw new DataRequestException(ex.getMessage());
            }

        }

        return result;
    }

    @Override
    public void requestDataAsync(Payload payloadxml, RequestMetaData metaData, AsyncDataListener asyncDataListener) throws DataRequestException {

        // With a null status listener, the request id comes from the async listener.
        this.requestDataAsync(payloadxml, metaData, null, asyncDataListener);
    }

    @Override
    public void requestDataAsync(Payload payloadxml, RequestMetaData metaData, StatusListener statusListener, AsyncDataListener asyncDataListener) throws DataRequestException {

        if (!attached) {
            // Try and init.
            DistrubutedAttachAdapter.initialize();
            if (!attached) {
                throw new DataRequestException("Process is not attached, failed to request data.");
            }
        }

        DistributedRequestWrapper wrapper = new DistributedRequestWrapper();
        DistributedRequest request = new DistributedRequest();
        wrapper.setMessage(request);

        if (metaData instanceof UserRequestMetaData) {

            UserRequestMetaData userRequestMetaData = (UserRequestMetaData) metaData;

            try {

                request.setUserName(userRequestMetaData.getUser());
                request.setUserPassword(userRequestMetaData.getPassword());

                String requestId = "";
                // The status listener's uid takes precedence. Otherwise asyncDataListener must be
                // non-null, or the resulting exception is reported as a DataRequestException.
                if (statusListener != null) {
                    requestId = statusListener.getUid();
                } else {
                    requestId = asyncDataListener.getUid();
                }
                request.setRequestId(requestId);
                request.setRiskPayload(payloadxml);

                String xml = XMLUtilities.getInstance().marshall(wrapper);

                Table args = OCSession.getSession().getTableFactory().createTable();
                args.addColumn("data", EnumColType.String);
                args.addRow();
                args.setString(0, 0, xml);

                DistrubutedResponseHandler handler = new DistrubutedResponseHandler(asyncDataListener);
                // Unlike the blocking call, this one does not read the result here. The handler
                // receives the script's event and passes the parsed value, or the error, to
                // asyncDataListener.
                OCSession.getSession().getControlFactory().runScript("/Plugins/Library/Java/risk2e/client.risk.adapter.distributed.DistributedAdapter", args, handler);

            } catch (Exception ex) {
                throw new DataRequestException(ex.getMessage());
            }

        }

    }
}
