// Stand-in of the checkbox tree library (not served): told of each change of the checking.
package it.cnr.imaa.essi.lablib.gui.checkboxtree;

import java.util.EventListener;

public interface TreeCheckingListener extends EventListener {

	void valueChanged(TreeCheckingEvent e);
}
