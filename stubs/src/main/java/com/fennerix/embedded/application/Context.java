// Stand-in of the host API: the session a plug-in runs in when the host runs it (embedded).
package com.fennerix.embedded.application;

import com.fennerix.openrisk.application.Session;

public class Context extends Session {

	protected Context() {
	}
}
