// Stand-in of the host's in-process messaging (ecom): a session on the in-process bus; data sent on a subject
// reaches the listeners of that subject in every attached factory, on that factory's dispatch thread.
package com.fennerix.ecom.factory;

import com.fennerix.ecom.data.EcomData;
import com.fennerix.ecom.error.EcomException;
import com.fennerix.ecom.event.EcomListener;
import com.fennerix.ecom.event.EcomMessageCallback;
import com.fennerix.ecom.event.EcomSender;
import com.fennerix.ecom.session.EcomSessionData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class EcomFactory {

	private static final List<EcomFactory> ATTACHED = new CopyOnWriteArrayList<EcomFactory>();

	private static final Object[] DETACHED = new Object[0];

	private final EcomSessionData sessionData;
	private final List<EcomListener> listeners = new CopyOnWriteArrayList<EcomListener>();
	private final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();
	private volatile boolean attached;

	public EcomFactory(EcomSessionData sessionData) throws EcomException {
		if (sessionData == null || sessionData.getLocal() == null) {
			throw new EcomException("No session data");
		}
		this.sessionData = sessionData;
	}

	public EcomSessionData getSessionData() {
		return sessionData;
	}

	public void attach() throws EcomException {
		if (attached) {
			throw new EcomException("Already attached");
		}
		attached = true;
		ATTACHED.add(this);
	}

	public void detach() throws EcomException {
		if (!attached) {
			throw new EcomException("Not attached");
		}
		attached = false;
		ATTACHED.remove(this);
		listeners.clear();
		queue.add(DETACHED);
	}

	/** Delivers the queued data to the listeners until the factory is detached; returns 0, or -1 if not attached. */
	public int dispatch() {
		if (!attached) {
			return -1;
		}
		while (true) {
			Object[] item;
			try {
				item = queue.take();
			} catch (InterruptedException e) {
				return -1;
			}
			if (item == DETACHED) {
				return 0;
			}
			EcomListener listener = (EcomListener) item[0];
			if (listeners.contains(listener)) {
				try {
					listener.deliver((EcomData) item[1]);
				} catch (EcomException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public EcomSender createEcomSender() throws EcomException {
		if (!attached) {
			throw new EcomException("Not attached");
		}
		return new EcomSender(this);
	}

	public EcomListener createEcomListener(String subject, String scope, EcomMessageCallback callback,
			Object passthru) throws EcomException {
		if (!attached) {
			throw new EcomException("Not attached");
		}
		if (subject == null || callback == null) {
			throw new EcomException("A listener needs a subject and a callback");
		}
		EcomListener listener = new EcomListener(this, subject, scope, callback, passthru);
		listeners.add(listener);
		return listener;
	}

	public void removeListener(EcomListener listener) {
		listeners.remove(listener);
	}

	/** Queues the data for every listener of its subject in every attached factory. */
	public void publish(EcomData data) throws EcomException {
		if (!attached) {
			throw new EcomException("Not attached");
		}
		for (EcomFactory factory : new ArrayList<EcomFactory>(ATTACHED)) {
			for (EcomListener listener : factory.listeners) {
				if (listener.getSubject().equals(data.getSubject())) {
					factory.queue.add(new Object[] { listener, data });
				}
			}
		}
	}
}
