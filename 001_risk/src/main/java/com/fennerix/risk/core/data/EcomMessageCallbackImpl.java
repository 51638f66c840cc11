package com.fennerix.risk.core.data;

import com.fennerix.ecom.data.EcomData;
import com.fennerix.ecom.data.EcomDataString;
import com.fennerix.ecom.error.EcomException;
import com.fennerix.ecom.event.EcomMessageCallback;
import com.fennerix.risk.common.util.EcomListenCallback;

/**
 * Callback for when a message is recieved for the service.
 * 
 */
class EcomMessageCallbackImpl implements EcomMessageCallback {

    private long threadId;

    private EcomListenCallback callback;

    /**
     * constructor
     * @param callback method to call when we recieve a message.
     * @param threadId id of the thread on which messages are handled.
     */
    public EcomMessageCallbackImpl(EcomListenCallback callback, long threadId) {
        this.threadId = threadId;
        this.callback = callback;
        System.out.println("Setting up ECOM Listener");
    }

    /**
     * Recieve the message
     * @param message message recieved from the service.
     * @param info --must be a String for the message to be passed on
     */
    public void onMessage(EcomData message, Object info) throws EcomException {

        //Only handle messages on the ECOM dispatch thread.
        if (Thread.currentThread().getId() == threadId) {

            if (message != null && message.getSubject() != null) {

                // Only string payloads are forwarded; other EcomData types and messages without a
                // subject are discarded.
                if (message instanceof EcomDataString) {

                    EcomDataString dataMessage = (EcomDataString) message;

                    // The info object is only checked for being a String; its value is not passed
                    // to the callback.
                    if (info != null && info instanceof String) {

                        callback.onMessage(dataMessage.getStringData());

                    }

                }

            }
        }
    }
}
