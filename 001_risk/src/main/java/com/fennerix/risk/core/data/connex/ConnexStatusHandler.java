/*
 * Forwards the message text of each Connex status callback to an optional StatusListener, and
 * drops the details, source and context.
 */
package com.fennerix.risk.core.data.connex;

import COM.olf.net.OrStatusHandler;
import COM.olf.net.StatusMessageSource;

import com.fennerix.risk.core.data.StatusListener;

public class ConnexStatusHandler implements OrStatusHandler
{

    private static final long serialVersionUID = -1531634160540115070L;

    private StatusListener statusListener = null;

    public ConnexStatusHandler(StatusListener statusListener) {
        super();
        this.statusListener = statusListener;
    }

    @Override
    public void onData(String message, String details, StatusMessageSource source, Object context) {
        // A null listener makes every callback a no-op.
        if (this.statusListener != null) {
            this.statusListener.onStatusMessage(message);
        }
    }

}
