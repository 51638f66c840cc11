// Stand-in of the host API: the event sent when the application attaches, detaches or the host shuts down.
package com.fennerix.openrisk.application;

import com.fennerix.openrisk.utility.Event;

public class AttachmentEvent extends Event {

	private final EnumAttachmentEventType eventType;

	public AttachmentEvent(EnumAttachmentEventType eventType) {
		this.eventType = eventType;
	}

	public EnumAttachmentEventType getEventType() {
		return eventType;
	}
}
