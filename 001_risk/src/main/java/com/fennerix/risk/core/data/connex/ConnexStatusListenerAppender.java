/*
 * Turns log4j events into messages sent through an EcomMessageSender, tagged with the request id
 * read when the appender is built. Text wrapped in percent signs becomes a status update, and any
 * other text goes out as a log message with its level. Once close detaches the request, later
 * events are dropped.
 */
package com.fennerix.risk.core.data.connex;

import com.fennerix.embedded.connex.Request;
import com.fennerix.risk.common.util.EcomMessageSender;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class ConnexStatusListenerAppender extends AppenderSkeleton
{

    private Request request = null;
    private String uid = "";
    private EcomMessageSender ecomSender = null;

    public ConnexStatusListenerAppender(Request request, EcomMessageSender ecomSender) {

        this.request = request;
        if (this.request != null) {
            // The id is read only once, here. A null request leaves uid empty, but append then
            // sends nothing anyway.
            this.uid = request.getRequestId();
        }

        this.ecomSender = ecomSender;
    }

    @Override
    protected void append(LoggingEvent event) {

        if (this.request != null) {
            if (event.getMessage() != null) {
                this.sendStatusMessage(this.uid, event.getMessage().toString(), event.getLevel().toString());
            }
        }

    }

    @Override
    public void close() {

        // Clearing the request is what silences append, because append checks request rather than
        // uid.
        this.request = null;

    }

    @Override
    public boolean requiresLayout() {

        return false;
    }

    private void sendStatusMessage(String uid, String message, String level) {
        boolean statusSet = false;
        if (this.ecomSender != null) {

            statusSet = this.setStatus(uid, message);

            // For example, "%Running%" becomes the status "Running", while "%%" and "%" fail the
            // length check and go out as plain messages.
            if (!statusSet) {
                Map<String, String> d = new HashMap<String, String>();
                d.put("loglevel", level);
                d.put("message", message);
                this.ecomSender.sendMessage("message", uid, d);
            }

        }

    }

    private boolean setStatus(String uid, String message) {

        boolean result = false;

        // Allow message to set status instead of logging a message.
        // Status are enclosed in % %
        if (message != null) {
            if (message.startsWith("%") && message.endsWith("%")) {
                if (message.length() > 2) {
                    String status = message.substring(1, message.length() - 1);
                    Map<String, String> d = new HashMap<String, String>();
                    d.put("status", status);
                    this.ecomSender.sendMessage("status", uid, d);
                    result = true;
                }
            }
        }

        return result;

    }
}
