// Stand-in of the host's in-process messaging (ecom): what a listener calls with each message of its subject.
package com.fennerix.ecom.event;

import com.fennerix.ecom.data.EcomData;
import com.fennerix.ecom.error.EcomException;

public interface EcomMessageCallback {

	void onMessage(EcomData data, Object passthru) throws EcomException;
}
