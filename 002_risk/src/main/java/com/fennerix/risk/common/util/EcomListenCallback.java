/*
 * Callback that receives each text message delivered to a channel listener.
 */
package com.fennerix.risk.common.util;

public interface EcomListenCallback {
	public void onMessage(String message);
}
