// Stand-in of the host's in-process messaging (ecom): sends data to the listeners of its subject.
package com.fennerix.ecom.event;

import com.fennerix.ecom.data.EcomData;
import com.fennerix.ecom.error.EcomException;
import com.fennerix.ecom.factory.EcomFactory;

public class EcomSender {

	private final EcomFactory factory;

	public EcomSender(EcomFactory factory) {
		this.factory = factory;
	}

	public void sendMessage(EcomData data) throws EcomException {
		if (data.getSubject() == null) {
			throw new EcomException("The message has no subject");
		}
		factory.publish(data);
	}
}
