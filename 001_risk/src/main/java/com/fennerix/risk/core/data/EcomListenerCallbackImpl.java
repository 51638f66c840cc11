package com.fennerix.risk.core.data;

import com.fennerix.risk.common.util.EcomListenCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Callback for ECOM Service.  Forwards each received message to the
 * EcomService under the given uid.
 */

public class EcomListenerCallbackImpl implements EcomListenCallback {

    private String uid;

    /**
     * The uid becomes the id part of the outgoing subject built by EcomService.sendMessage.
     */
    public EcomListenerCallbackImpl(String uid) {
        this.uid = uid;
    }

    @Override
    public void onMessage(String msg) {

        // Null messages are dropped so no empty payload is forwarded.
        if (msg != null) {

            Map<String, String> msgMap = new HashMap<String, String>();
            msgMap.put("message", msg);

            // Resolving the singleton here may create and connect the service on first use, and
            // returns null if that setup failed.
            EcomService service = EcomService.getInstance();
            if (service != null) {
                service.sendMessage("message", uid, msgMap);
            }

        }

    }

}
