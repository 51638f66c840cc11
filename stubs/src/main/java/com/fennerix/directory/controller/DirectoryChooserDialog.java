// Stand-in of the host's directory: a modal dialog choosing a directory of a domain (the first part of the
// initial path) from a tree of its directories.
package com.fennerix.directory.controller;

import com.fennerix.metadata.common.impl.Domain;
import com.fennerix.metadata.common.impl.DomainManager;
import com.fennerix.metadata.interfaces.IDomain;
import com.fennerix.metadata.interfaces.directory.IDirectory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DirectoryChooserDialog {

	private final String initialPath;
	private final Frame parent;
	private Image icon;
	private String chosen;

	public DirectoryChooserDialog(String initialPath, Frame parent) {
		this.initialPath = initialPath == null ? "/" : initialPath;
		this.parent = parent;
	}

	public void setIcon(Image icon) {
		this.icon = icon;
	}

	/** Shows the dialog; returns the chosen directory's path, or null when cancelled. */
	public String show() throws Exception {
		String[] parts = initialPath.split("/");
		String domainName = parts.length > 1 ? parts[1] : "";
		IDomain domain = new DomainManager().getDomain(domainName);
		if (domain == null) {
			throw new Exception("No domain " + domainName);
		}
		Map<String, DefaultMutableTreeNode> nodes = new HashMap<String, DefaultMutableTreeNode>();
		String rootPath = "/" + domainName;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(domainName);
		nodes.put(rootPath, root);
		for (IDirectory d : ((Domain) domain).getDirectories()) {
			node(nodes, d.getPath());
		}
		final JTree tree = new JTree(root);
		String start = initialPath.endsWith("/") ? initialPath.substring(0, initialPath.length() - 1) : initialPath;
		while (!nodes.containsKey(start) && start.lastIndexOf('/') > 0) {
			start = start.substring(0, start.lastIndexOf('/'));
		}
		if (nodes.containsKey(start)) {
			TreePath p = new TreePath(nodes.get(start).getPath());
			tree.setSelectionPath(p);
			tree.scrollPathToVisible(p);
		}

		final JDialog dialog = new JDialog(parent, "Choose Directory", true);
		if (icon != null) {
			dialog.setIconImage(icon);
		}
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TreePath p = tree.getSelectionPath();
				if (p != null) {
					StringBuilder sb = new StringBuilder();
					for (Object o : p.getPath()) {
						sb.append('/').append(((DefaultMutableTreeNode) o).getUserObject());
					}
					chosen = sb.toString();
				}
				dialog.dispose();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chosen = null;
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.setSize(350, 400);
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		return chosen;
	}

	private static DefaultMutableTreeNode node(Map<String, DefaultMutableTreeNode> nodes, String path) {
		DefaultMutableTreeNode n = nodes.get(path);
		if (n == null) {
			int i = path.lastIndexOf('/');
			n = new DefaultMutableTreeNode(path.substring(i + 1));
			node(nodes, path.substring(0, i)).add(n);
			nodes.put(path, n);
		}
		return n;
	}
}
