// Stand-in of the host API: a source of host events; its listeners hear each event it fires.
package com.fennerix.openrisk.utility;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventSource<E extends Event> {

	private final List<EventListener<E>> listeners = new CopyOnWriteArrayList<EventListener<E>>();

	public void addListener(EventListener<E> listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(EventListener<E> listener) {
		listeners.remove(listener);
	}

	/** Hands the event to every listener (stand-in internal). */
	public void fire(E event) {
		for (EventListener<E> listener : listeners) {
			listener.processEvent(this, event);
		}
	}
}
