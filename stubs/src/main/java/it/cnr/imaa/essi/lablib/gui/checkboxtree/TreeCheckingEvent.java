// Stand-in of the checkbox tree library (not served): a change of the checking of a path.
package it.cnr.imaa.essi.lablib.gui.checkboxtree;

import java.util.EventObject;

import javax.swing.tree.TreePath;

public class TreeCheckingEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final TreePath path;
	private final boolean checked;

	public TreeCheckingEvent(Object source, TreePath path, boolean checked) {
		super(source);
		this.path = path;
		this.checked = checked;
	}

	/** The path the change started from (null when all checking was cleared). */
	public TreePath getPath() {
		return path;
	}

	public boolean isCheckedPath() {
		return checked;
	}
}
