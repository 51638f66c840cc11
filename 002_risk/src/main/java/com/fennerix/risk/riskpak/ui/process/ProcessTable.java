/*
 * Builds and holds one shared Swing table listing a directory's contents, and links its rows back
 * to nodes of an application tree. getTable creates the instance lazily; the constructor builds
 * the model with five fixed columns and the JXTable, which is kept in a static field. Rows arrive
 * through setData, while appListInst is filled from outside and matched to rows by name through
 * Entry.equals. A selection listener keeps selectedRow current, and a mouse listener reads it to
 * toggle the run button and, on double-click, to select and reveal the matching tree node.
 */
package com.fennerix.risk.riskpak.ui.process;

import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.riskpak.model.ProcessTableModel;
import com.fennerix.risk.riskpak.renderer.ProcessTableRenderer;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.service.FileType;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTree;

/**
 * Manages the process table.
 */
public class ProcessTable {

	/**
	 * The single instance returned by getTable; assigned in the constructor.
	 */
	private static ProcessTable thisTable = null;
	private ProcessTableModel processModel = null;
	/**
	 * Static, so every holder of the class shares this one table widget; assigned in
	 * initializeTable.
	 */
	public static JXTable processTable = null;
	/**
	 * View index of the selected row, or -1 when nothing is selected; converted to a model index
	 * before the model is read, since sorting can reorder view rows.
	 */
	private int selectedRow = -1;
	/**
	 * Tree whose paths the entries point to; it must be set before a double-click reaches it.
	 */
	public JXTree appTreeInst = null;
	/**
	 * Entries matched to rows by name with indexOf, so their order does not affect lookups.
	 */
	public ArrayList<Entry> appListInst = new ArrayList<>();

	/**
	 * Links a displayed name to a tree path, a node id and a file type.
	 */
	public static class Entry implements Comparable<Entry> {
		private String name;
		private TreePath index;
		private Integer id;
		private FileExtension type;

		/**
		 * Name-only entry used as a search key for indexOf; lookups ignore the other fields.
		 */
		public Entry(String name) {
			this.name = name;
			this.index = null;
			this.id = 0;
			this.type = null;
		}

		public Entry(String name, TreePath i, Integer id, FileExtension type) {
			this.name = name;
			this.index = i;
			this.id = id;
			this.type = type;
		}

		/**
		 * Compares the other name against this one, so sorting orders entries by name in
		 * descending order, e.g. "b" before "a".
		 */
		@Override
		public int compareTo(Entry o) {
			return o.getName().compareTo(name);
		}

		/**
		 * Equality uses only the name, so entries with the same name but different paths match,
		 * and indexOf returns the first.
		 */
		@Override
		public boolean equals(Object o) {
			return ((Entry) o).getName().equals(this.name);
		}

		public TreePath getIndex() {
			return index;
		}

		public String getName() {
			return name;
		}

		public Integer getId() {
			return id;
		}

		public FileExtension getType() {
			return type;
		}

		@Override
		public String toString() {
			return "Entry: " + name + " at index: " + this.index;
		}
	}

	/**
	 * Sets thisTable before building the table, then adds the columns and listeners.
	 */
	private ProcessTable() {
		processModel = new ProcessTableModel();
		thisTable = this;
		this.initializeTable();
	}

	public static ProcessTable getTable() {
		if (thisTable == null) {
			thisTable = new ProcessTable();
		}
		return thisTable;
	}

	/**
	 * Clears the rows only; the columns and appListInst are kept.
	 */
	public void reset() {
		processModel.clearTableData();
	}

	/**
	 * Method used to get the selected entry
	 * 
	 * @return the entry matching the selected row's name, or null if none
	 */
	public Entry getSelectedEntry() {
		// Reads the name in column 0 of the model row behind the selected view row.
		String s = (String) processModel.getValueAt(processTable.convertRowIndexToModel(selectedRow), 0);
		int loc = appListInst.indexOf(new Entry(s));
		if (loc == -1) {
			return null;
		}
		return appListInst.get(loc);
	}

	public JXTable getView() {
		// Each fetch sorts by the first column in ascending order and sizes the columns to their
		// content.
		processTable.setSortOrder(0, SortOrder.ASCENDING);
		processTable.packAll();
		return processTable;
	}

	/**
	 * Method used to add column to table model
	 * 
	 * @param name
	 *            - name of new column
	 */
	public void addColumn(String name) {
		processModel.addColumn(name);
	}

	/**
	 * Initializes the table and its associated column model.
	 */
	private void initializeTable() {

		// Add the columns to the model
		processModel.addColumn("Name");
		// The column order fixes the indices used elsewhere: 0 is read as the name and 1 as the
		// type, so rows given to setData must follow these five columns.
		processModel.addColumn("Type");
		processModel.addColumn("Owner");
		processModel.addColumn("Last Modified By");
		processModel.addColumn("Last Update");

		// Create the table
		processTable = new JXTable(processModel);
		// Only String cells use the custom renderer; other column classes keep the default.
		processTable.setDefaultRenderer(String.class, new ProcessTableRenderer());
		// With single selection, the minimum selected index read below is the only selected row.
		processTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		processTable.setDragEnabled(false);
		processTable.setShowHorizontalLines(false);
		processTable.setShowVerticalLines(false);
		processTable.addMouseListener(new ProcessTableListener());
		processTable.setColumnControlVisible(true);
		processTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent theEvent) {
				// Skips the events fired while a selection is still changing, so selectedRow is
				// updated once per change.
				if (theEvent.getValueIsAdjusting()) {
					return;
				}

				ListSelectionModel selModel = (ListSelectionModel) theEvent.getSource();
				if (selModel.isSelectionEmpty()) {
					selectedRow = -1;
				} else {
					// Get the min value
					int minRow = selModel.getMinSelectionIndex();
					selectedRow = minRow;

				}
			}
		});
	}

	/**
	 * Method used to set the rows of the table model
	 * 
	 * @param data
	 *            - rows to display
	 */
	public void setData(List<List<Object>> data) {
		processModel.setData(data);
	}

	/**
	 * Overrides the tostring method to return the table contents as a string
	 */
	@Override
	public String toString() {
		// Writes a header line of column names, each followed by " - ", then one such line per
		// model row.
		StringBuffer buf = new StringBuffer();
		for (int counter = 0; counter < processModel.getColumnCount(); counter++) {
			buf.append(processModel.getColumnName(counter) + " - ");
		}
		buf.append("\n");

		for (int outerCounter = 0; outerCounter < processModel.getRowCount(); outerCounter++) {
			for (int counter = 0; counter < processModel.getColumnCount(); counter++) {
				buf.append(processModel.getValueAt(outerCounter, counter).toString() + " - ");
			}
			buf.append("\n");
		}
		return buf.toString();
	}

	private class ProcessTableListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent theEvent) {
			// Determines if the type is a directory
			if (selectedRow != -1) {
				// The run button is enabled only when a row is selected and its type column is not
				// the directory value.
				boolean isDirectory = processModel.getValueAt(processTable.convertRowIndexToModel(selectedRow), 1).equals(
						FileType.DIRECTORY.value());
				RiskPak.toolBar.runButton.setEnabled(!isDirectory);
			} else {
				RiskPak.toolBar.runButton.setEnabled(false);
			}
			// A double-click looks up the entry with the row's name and selects and scrolls to its
			// tree path; nothing happens if no entry matches.
			if (theEvent.getClickCount() >= 2) {
				// Ignore invalid cases
				if (selectedRow == -1) {
					return;
				}
				String s = (String) processModel.getValueAt(processTable.convertRowIndexToModel(selectedRow), 0);
				int loc = appListInst.indexOf(new Entry(s));
				if (loc != -1) {
					final Entry theEntry = appListInst.get(loc);
					appTreeInst.setSelectionPath(theEntry.getIndex());
					appTreeInst.scrollPathToVisible(theEntry.getIndex());
				}
			}
		}
	}
}
