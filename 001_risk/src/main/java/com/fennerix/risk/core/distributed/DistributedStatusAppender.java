/*
 * Sends log4j events as messages for a fixed uid through an EcomMessageSender, the same way the
 * Connex appender does but with the uid given directly. Text wrapped in percent signs becomes a
 * status update, and any other text is sent with its log level.
 */
package com.fennerix.risk.core.distributed;

import com.fennerix.risk.common.util.EcomMessageSender;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class DistributedStatusAppender extends AppenderSkeleton
{

    private String uid = "";
    private EcomMessageSender ecomSender = null;

    public DistributedStatusAppender(String uid, EcomMessageSender ecomSender) {

        this.uid = uid;

        this.ecomSender = ecomSender;
    }

    @Override
    protected void append(LoggingEvent event) {

        // A null uid silences the appender. Close does nothing, so the appender keeps sending
        // after it is closed.
        if (this.uid != null) {
            if (event.getMessage() != null) {
                this.sendStatusMessage(this.uid, event.getMessage().toString(), event.getLevel().toString());
            }
        }

    }

    @Override
    public void close() {

    }

    @Override
    public boolean requiresLayout() {

        return false;
    }

    private void sendStatusMessage(String uid, String message, String level) {
        boolean statusSet = false;
        if (this.ecomSender != null) {

            statusSet = this.setStatus(uid, message);

            // Status and log message are exclusive, so a status-shaped text is never also logged
            // as a message.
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
                // The length test excludes "%", where substring(1, 0) would throw, and "%%", which
                // would give an empty status.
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
