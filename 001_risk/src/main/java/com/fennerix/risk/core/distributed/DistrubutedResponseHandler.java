/*
 * Converts the XML string a distributed script returns into an XmlValue. It does this either for a
 * direct caller, through the static getValueFromXml, or as a RunscriptListener that passes each
 * completed run's result to an AsyncDataListener. An error response becomes a
 * DistributedAdapterException. A standard response without a return object becomes a Boolean
 * primitive that reports success.
 */
package com.fennerix.risk.core.distributed;

import com.fennerix.openrisk.control.RunscriptEvent;
import com.fennerix.openrisk.control.RunscriptListener;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.core.data.AsyncDataListener;
import com.fennerix.risk.core.data.DispatcherObjectUtilities;
import com.fennerix.risk.service.DistributedErrorResponse;
import com.fennerix.risk.service.DistributedResponse;
import com.fennerix.risk.service.DistributedResponseWrapper;
import com.fennerix.risk.service.DistributedStandardResponse;
import com.fennerix.risk.service.PrimitiveType;
import com.fennerix.risk.service.RemoteObject;
import com.fennerix.risk.service.XmlValue;

public class DistrubutedResponseHandler implements RunscriptListener
{

    private AsyncDataListener dataListener = null;

    public DistrubutedResponseHandler(AsyncDataListener dataListener) {
        this.dataListener = dataListener;
    }

    @Override
    public void processEvent(RunscriptEvent event) {

        Table returnedTable = event.getResult();
        // A null result table produces no callback at all, so the listener never hears about that
        // run.
        if (returnedTable != null) {

            String returnedObjectXML = returnedTable.getString(0, 0);

            try {
                XmlValue value = getValueFromXml(returnedObjectXML);
                // Value and error are never both set. Both are null when the XML is null or the
                // return object is not an XmlValue.
                this.dataListener.onData(value, null);
            } catch (DistributedAdapterException e) {
                e.printStackTrace();
                this.dataListener.onData(null, e);
            }

        }

    }

    public static XmlValue getValueFromXml(String xml) throws DistributedAdapterException {

        XmlValue result = null;

        // A null string, or a null unmarshalled wrapper, yields null rather than an error.
        if (xml != null) {

            DistributedResponseWrapper responseWrapper = (DistributedResponseWrapper) XMLUtilities.getInstance().unmarshall(xml, DistributedResponseWrapper.class);

            if (responseWrapper != null) {
                DistributedResponse response = responseWrapper.getResponse();

                // The exception carries the error response, and callers can read it through
                // getErrorResponse.
                if (response instanceof DistributedErrorResponse) {

                    throw new DistributedAdapterException((DistributedErrorResponse) response);

                } else if (response instanceof DistributedStandardResponse) {
                    DistributedStandardResponse standardResponse = (DistributedStandardResponse) response;

                    RemoteObject returnObject = standardResponse.getReturnObject();

                    if (returnObject != null) {

                        // A return object of any other RemoteObject type is dropped, and the
                        // result stays null.
                        if (returnObject instanceof XmlValue) {
                            result = (XmlValue) returnObject;
                        }
                    } else {

                        // If no data was returned we will return true/false
                        // (success/error).
                        Boolean success = null;
                        // An unset success flag counts as failure, so a response with neither data
                        // nor a flag yields false.
                        if (standardResponse.isSetSuccess()) {
                            success = standardResponse.isSuccess();
                        } else {
                            success = Boolean.FALSE;
                        }

                        result = DispatcherObjectUtilities.createPrimitiveValue(PrimitiveType.BOOLEAN, success);
                    }
                }
            }
        }

        return result;
    }
}
