// Stand-in of the checkbox tree library (not served): draws a node as a check box (its path's checking) and a label.
package it.cnr.imaa.essi.lablib.gui.checkboxtree;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class DefaultCheckboxTreeCellRenderer extends JPanel implements TreeCellRenderer {

	private static final long serialVersionUID = 1L;

	protected JCheckBox checkBox = new JCheckBox();
	protected DefaultTreeCellRenderer label = new DefaultTreeCellRenderer();

	public DefaultCheckboxTreeCellRenderer() {
		super(new BorderLayout());
		checkBox.setOpaque(false);
		add(checkBox, BorderLayout.WEST);
		add(label, BorderLayout.CENTER);
		setOpaque(false);
	}

	public void setOpenIcon(Icon icon) {
		label.setOpenIcon(icon);
	}

	public void setClosedIcon(Icon icon) {
		label.setClosedIcon(icon);
	}

	public void setLeafIcon(Icon icon) {
		label.setLeafIcon(icon);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		label.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		TreePath path = tree.getPathForRow(row);
		if (tree instanceof CheckboxTree && path != null) {
			TreeCheckingModel m = ((CheckboxTree) tree).getCheckingModel();
			// Only checked or unchecked is shown here, with no greyed state for partly checked
			// paths, unlike the library's renderer, which draws a multi-state check box.
			checkBox.setSelected(m.isPathChecked(path));
			checkBox.setEnabled(m.isPathEnabled(path));
		} else {
			checkBox.setSelected(false);
		}
		return this;
	}
}
