// Stand-in of the host API: a listener of host events.
package com.fennerix.openrisk.utility;

public interface EventListener<E extends Event> {

	void processEvent(EventSource<? extends Event> source, E event);
}
