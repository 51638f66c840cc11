/*
 * Messaging contract: publish maps on a channel, register or remove a callback per channel, and
 * shut down.
 */
package com.fennerix.risk.common.util;

import java.util.Map;

public interface EcomMessageSender {
	public void sendMessage(String channel, String uid, Map<String, String> message);
	public void listenForMessages(String channel, EcomListenCallback callback);
	public void removeMessageListener(String channel);
	public void shutdown();
}
