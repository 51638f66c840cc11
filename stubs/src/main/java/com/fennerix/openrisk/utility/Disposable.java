// Stand-in of the host API: an object whose host resources are freed by dispose().
package com.fennerix.openrisk.utility;

public interface Disposable {

	void dispose();
}
