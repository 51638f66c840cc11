// Stand-in of the host's in-process messaging (ecom): a listener on one subject, fed by its factory's dispatch loop.
package com.fennerix.ecom.event;

import com.fennerix.ecom.data.EcomData;
import com.fennerix.ecom.error.EcomException;
import com.fennerix.ecom.factory.EcomFactory;

public class EcomListener {

	private final EcomFactory factory;
	private final String subject;
	private final String scope;
	private final EcomMessageCallback callback;
	private final Object passthru;

	public EcomListener(EcomFactory factory, String subject, String scope, EcomMessageCallback callback,
			Object passthru) {
		this.factory = factory;
		this.subject = subject;
		this.scope = scope;
		this.callback = callback;
		this.passthru = passthru;
	}

	public String getSubject() {
		return subject;
	}

	public String getScope() {
		return scope;
	}

	public void deliver(EcomData data) throws EcomException {
		callback.onMessage(data, passthru);
	}

	public void close() {
		factory.removeListener(this);
	}
}
