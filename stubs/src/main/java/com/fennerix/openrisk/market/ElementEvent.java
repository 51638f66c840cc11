// Stand-in of the host API: an event of a market element (its data was refreshed, loaded or saved).
package com.fennerix.openrisk.market;

import com.fennerix.openrisk.utility.Event;

public class ElementEvent extends Event {

	private final EnumMarketObjectEvents eventType;

	public ElementEvent(EnumMarketObjectEvents eventType) {
		this.eventType = eventType;
	}

	public EnumMarketObjectEvents getEventType() {
		return eventType;
	}
}
