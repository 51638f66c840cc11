// Stand-in of the host API: the base of a Java plug-in that the host runs (a generic script). The
// host calls execute with the session the plug-in runs in and the argument table, and hands the
// table it returns to the caller of runScript.
package com.fennerix.embedded.generic;

import com.fennerix.embedded.application.Context;
import com.fennerix.openrisk.table.Table;

public abstract class AbstractGenericScript {

	public abstract Table execute(Context context, Table argt);
}
