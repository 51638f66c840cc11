/*
 * Reacts to attachment lifecycle events by printing a console line on attach and detach. On
 * shutdown it prints a message and ends the JVM with status 0.
 */
package com.fennerix.risk.util;

import com.fennerix.openrisk.application.AttachmentEvent;
import com.fennerix.openrisk.application.EnumAttachmentEventType;
import com.fennerix.openrisk.utility.Event;
import com.fennerix.openrisk.utility.EventListener;
import com.fennerix.openrisk.utility.EventSource;

/**
 * Listener {@link EventListener} for attach events {@link AttachmentEvent}
 * Prints relevant messages to console
 *
 */
public class AttachmentEventListener implements EventListener<AttachmentEvent> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void processEvent(EventSource<? extends Event> source,
                             AttachmentEvent event) {

        EnumAttachmentEventType attachEventType = event.getEventType();
        // Any other event type matches no case and prints nothing. The break after System.exit is
        // never reached, because exit does not return.
        switch (attachEventType) {
            case Attached:
                System.out.println("Attached to Endur/Findur");
                break;

            case Detached:
                System.out.println("Detached from Endur/Findur");
                break;

            case Shutdown:
                System.out.println("Endur/Findur was Shut Down. Exiting application...");
                System.exit(0);
                break;
        }

    }
}
