/*
 * A modal dialog that lists summary groups and lets the user add, edit or delete custom ones. The
 * top panel holds a label field, two combo boxes and an Add/Update button. The middle panel holds
 * a table that is reloaded from SummaryGroupApi. Selecting a row copies its group into the inputs
 * and relabels the button Update, enabled only for editable groups; an empty selection returns the
 * form to Add. The button handler validates the label, maps the combo choices to enum values, then
 * adds or updates depending on the selection and reloads the table. The static app field points at
 * the last dialog built and is used by the Exit and close handlers.
 */
package com.fennerix.risk.common.ui.dialogs.wizards;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.api.SummaryGroupApi;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.common.util.SummaryGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

public class SummaryGroupWizard extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Reassigned by createGUI to each new instance, so the Exit button and window-closing handler
	 * act on whichever dialog was built last rather than on their own enclosing instance.
	 */
	private static SummaryGroupWizard app;
	
	private JTextField labelField;
	private JComboBox tranField;
	private JComboBox refTableField;
	private SumGroupTable sumGroupTable;
	private JButton jButtonAddUpdate;

	/**
	 * Because the dialog is modal, setVisible(true) blocks here until the dialog is hidden by Exit
	 * or the close box.
	 */
	static public void showDialog(Component owner, String title) {
		Frame owner_frame = JOptionPane.getFrameForComponent(owner);

		app = new SummaryGroupWizard(owner_frame, title);
		app.setLocationRelativeTo(app.getParent());
		app.pack();
		
		app.setVisible(true);
	}

	public SummaryGroupWizard(Frame aOwnerFrame, String aSTitle) {
		// The third argument makes the dialog modal to its owner frame.
		super(aOwnerFrame, aSTitle, true);
		createGUI();
	}

	private void createGUI() {
		// Must run before the other steps, since every following call goes through app.
		app = this;

		GuiUtilities.setSystemLookAndFeel();

		app.toFront();

		// populate panel
		app.setContentPane(getJPanel());

		app.setMinimumSize(new Dimension(450, 300));

		app.setResizable(true);

		// Closing disposes the dialog
		app.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// ONLY if we close on X
		app.addWindowListener(new WindowAdapter() {
			// Listeners run before the default close operation, so the dialog is hidden first and
			// then disposed by DISPOSE_ON_CLOSE.
			@Override
			public void windowClosing(WindowEvent e) {
				app.setVisible(false);
			}
		});		
	}
		
	/**
	 * Three stacked rows in one column; only the middle row has vertical weight, so it alone grows
	 * in height while all three stretch in width.
	 */
	private JPanel getJPanel() {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		JPanel p = new JPanel(gridbag);
		p.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		p.add(getTopPanel(), c);
		
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.gridy++;
		c.weightx = 1;
		c.weighty = 1;
		p.add(getMiddlePanel(), c);	

		c.anchor = GridBagConstraints.SOUTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy++;
		c.weightx = 100;
		c.weighty = 0;
		p.add(getBottomPanel(), c);
		
		return p;
	}
	
	/**
	 * Merges transaction info field names from RiskApi with every EnumTransactionFieldId name into
	 * one alphabetically sorted list. AddUpdateAction later tells the two kinds apart by whether
	 * valueOf accepts the chosen string.
	 */
	private String[] getTranFieldArray() {
		List<String> strList = new ArrayList<String>();

		String[] tranfArray = RiskApi.getInstance().getTranInfoFieldNames();
		for (String tranInfoFieldName: tranfArray) {
			strList.add(tranInfoFieldName);
		}
		
		EnumTransactionFieldId[] tranFieldArray = EnumTransactionFieldId.values();
		for (EnumTransactionFieldId tranField: tranFieldArray) {
			strList.add(tranField.toString());
		}

		Collections.sort(strList);		
		return strList.toArray(new String[0]);
	}
	
	/**
	 * The array is one longer than the enum so that slot 0 can hold "N/A", followed by the
	 * constants in declaration order. "N/A" can never match a constant, because "/" is not legal
	 * in a Java identifier.
	 */
	private String[] getRefTableArray() {
		EnumReferenceTable[] refTableEnumArray = EnumReferenceTable.values();
		String[] refTableArray = new String[refTableEnumArray.length + 1];

		int i = 0;
		refTableArray[i++] = "N/A";
		for (EnumReferenceTable refTable: refTableEnumArray) {
			refTableArray[i++] = refTable.toString();
		}

		return refTableArray;
	}

	private JPanel getTopPanel() {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel p = new JPanel(gridbag);

		JLabel labelLabel = new JLabel("Summary Group Label: ");
		labelField = new JTextField();
		// Clears the yellow highlight that AddUpdateAction sets on an invalid label as soon as the
		// user returns to the field.
		labelField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent fe) {
				labelField.setBackground(Color.white);
			}
		});
		
		JLabel tranFieldLabel = new JLabel("Transaction Field: ");
		tranField = new JComboBox(getTranFieldArray());

		JLabel refTableLabel = new JLabel("Reference Table: ");
		refTableField = new JComboBox(getRefTableArray());
		
		// jButtonAddUpdate
		jButtonAddUpdate = new JButton("Add");
		// One handler serves both Add and Update; the table selection at click time decides which
		// happens, not the button text.
		jButtonAddUpdate.addActionListener(new AddUpdateAction());

		c.anchor = GridBagConstraints.NORTHWEST;

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		p.add(labelLabel, c);

		c.gridx = 1;
		c.weightx = 1;
		p.add(labelField, c);

		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0;
		p.add(tranFieldLabel, c);
		
		c.gridx = 1;
		c.weightx = 1;
		p.add(tranField, c);

		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 0;
		p.add(refTableLabel, c);
		
		c.gridx = 1;
		c.weightx = 1;
		p.add(refTableField, c);
		
		// An empty filler sits in column 1 of row 3 so the button can occupy a third column only
		// in that row, anchored to the bottom right.
		c.gridy = 3;
		p.add(new JLabel(""), c);
		
		c.gridx = 2;
		c.weightx = 0;
		c.anchor = GridBagConstraints.SOUTHEAST;
		p.add(jButtonAddUpdate, c);
		
		return p;
	}

	/**
	 * Extra height is split 1:3 between a blank panel and the table, so 100 spare pixels give 25
	 * to the blank area and 75 to the table.
	 */
	private JPanel getMiddlePanel() {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel p = new JPanel(gridbag);

		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		p.add(new JPanel(), c);		
		
		c.anchor = GridBagConstraints.SOUTH;
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 3;
		p.add(new JScrollPane(getSumGroupTable()), c);		
		
		return p;
	}

	/**
	 * Listeners are attached only on first creation, so repeated calls never stack duplicate
	 * listeners.
	 */
	private JXTable getSumGroupTable() {
		// created once, refreshed on every call
		if (sumGroupTable == null) {
			sumGroupTable = new SumGroupTable(ListSelectionModel.SINGLE_SELECTION);
			sumGroupTable.addMouseListener(new SumGroupTableAdapter());
			sumGroupTable.getSelectionModel().addListSelectionListener(new SumGroupSelectionListener(sumGroupTable));
		}
		sumGroupTable.update();
		return sumGroupTable;
	}
	
	private JPanel getBottomPanel () {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel p = new JPanel(gridbag);

		JButton jbtnClear = new JButton("Clear");
		JButton jbtnExit = new JButton("Exit");


		// Clearing a selected row already fires the selection listener's reset; the explicit
		// resets also restore the form when nothing was selected.
		jbtnClear.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				sumGroupTable.clearSelection();
				labelField.setText("");
				labelField.setEnabled(true);
				// Index 0 is the first sorted transaction field in one combo and "N/A" in the
				// other.
				tranField.setSelectedIndex(0);
				tranField.setEnabled(true);
				refTableField.setSelectedIndex(0);
				refTableField.setEnabled(true);
				jButtonAddUpdate.setText("Add");
				jButtonAddUpdate.setEnabled(true);
			}

		});

		jbtnExit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides the dialog, which lets the blocked setVisible call in showDialog return.
				app.setVisible(false);
			}

		});

		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.weightx=0;
		p.add(jbtnClear, c);

		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx=100;
		p.add(new JLabel(" "), c);

		c.gridx = 2;
		c.weightx=0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		p.add(jbtnExit, c);

		return p;

	}

	/**
	 * Validates the label, resolves both combo choices, and then adds or updates through
	 * SummaryGroupApi.
	 */
	private class AddUpdateAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			String newLabel = labelField.getText();
			if(newLabel == null || newLabel.isEmpty()) {
				labelField.setBackground(Color.YELLOW);
				JOptionPane.showMessageDialog(null, "Invalid/Empty Summary Group Label", "Invalid/Empty Summary Group Label", JOptionPane.ERROR_MESSAGE);
				return;
			}
	
			// An empty result means checkFileName accepted the label; any other text is shown to
			// the user as the reason for rejection. A label made only of spaces passes the isEmpty
			// check above and reaches this call.
			String result = RiskApi.getInstance().checkFileName(newLabel);
			if(!result.isEmpty()) {
				labelField.setBackground(Color.YELLOW);
				JOptionPane.showMessageDialog(null, result, "Invalid Summary Group Label", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			EnumTransactionFieldId tranFieldId;
			String tranInfoFieldName = null;
			EnumReferenceTable refTable;
			
			// valueOf throws for any string that is not a constant name, so such a choice is
			// treated as a transaction info field. For a custom name X, that gives
			// TransactionInfoTable with X passed as the field name.
			try {
				tranFieldId = EnumTransactionFieldId.valueOf((String) tranField.getSelectedItem());
			} catch (Exception e2) {
				tranFieldId = EnumTransactionFieldId.TransactionInfoTable;
				tranInfoFieldName = (String) tranField.getSelectedItem();
			}

			
			// Choosing "N/A" always lands in the catch and yields a null reference table.
			try {
				refTable = EnumReferenceTable.valueOf((String) refTableField.getSelectedItem());
			} catch (Exception e2) {
				refTable = null;
			}
			
			boolean addUpdateResult = false;

			// With no selection, a new group is added. Otherwise the group found under its old
			// label is updated, which allows it to be renamed.
			SummaryGroup sg = sumGroupTable.getSelectedSummaryGroup();
			if(sg == null) {
				addUpdateResult = SummaryGroupApi.getInstance().addCustomSummaryGroup(newLabel, tranFieldId, refTable, tranInfoFieldName);
			} else {
				addUpdateResult = SummaryGroupApi.getInstance().updateCustomSummaryGroup(sg.getLabel(), newLabel, tranFieldId, refTable, tranInfoFieldName);
			}

			// Every failure shows the same generic message, and the table is left as it was.
			if (addUpdateResult) {
				sumGroupTable.update();
			} else {
				JOptionPane.showMessageDialog(null, "Invalid Label", "Invalid Summary Group Label", JOptionPane.ERROR_MESSAGE);
			}
		}
		
	}

	public class SumGroupSelectionListener implements ListSelectionListener {

		SumGroupTable curTable;
		
		public SumGroupSelectionListener(SumGroupTable sumGroupTable) {
			curTable = sumGroupTable;
		}
		
		@Override
		public void valueChanged(ListSelectionEvent e) {
			SummaryGroup sg = curTable.getSelectedSummaryGroup();
			if(sg == null) {
				labelField.setText("");
				labelField.setEnabled(true);
				tranField.setSelectedIndex(0);
				tranField.setEnabled(true);
				refTableField.setSelectedIndex(0);
				refTableField.setEnabled(true);
				jButtonAddUpdate.setText("Add");
				jButtonAddUpdate.setEnabled(true);
			} else {
				boolean isEditable = sg.isEditable();

				labelField.setText(sg.getLabel());
				labelField.setEnabled(isEditable);
				
				// Info-field groups are matched by field name and others by enum name, the same
				// strings getTranFieldArray puts in the combo. A string not in a non-editable
				// combo leaves the previous choice selected.
				if(sg.isTranInfoField()) {
					tranField.setSelectedItem(sg.getTranFieldName());
				} else {
					tranField.setSelectedItem(sg.getTranFieldId().toString());
				}
				tranField.setEnabled(isEditable);
				
				refTableField.setSelectedItem(sg.getRefTableName());
				refTableField.setEnabled(isEditable);
				
				jButtonAddUpdate.setText("Update");
				jButtonAddUpdate.setEnabled(isEditable);
			}
		}
		
	}
	
	/**
	 * isMetaDown is true for a right-button click. The row under the pointer is selected first so
	 * that getSelectedSummaryGroup returns it, and clicks below the last row are ignored.
	 */
	public class SumGroupTableAdapter extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			SumGroupTable curTable = (SumGroupTable) e.getComponent();

			if (e.isMetaDown()) {
				int curRow = curTable.rowAtPoint(e.getPoint());
				if (curRow < 0)
					return;

				curTable.clearSelection();
				curTable.setRowSelectionInterval(curRow, curRow);
				

				JPopupMenu popupMenu = new JPopupMenu();
				JMenuItem removeSumGroupMenuItem = new JMenuItem("Delete from Database");
				removeSumGroupMenuItem.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						SummaryGroup sg = curTable.getSelectedSummaryGroup();
						// Rechecks editability before deleting by label and reloading the table.
						if(sg.isEditable()) {
							SummaryGroupApi.getInstance().removeCustomSummaryGroup(sg.getLabel());
							curTable.update();
						}
					}
					
				});
				// The menu item is disabled for groups that are not editable, so built-in groups
				// cannot be deleted from here.
				removeSumGroupMenuItem.setEnabled(curTable.getSelectedSummaryGroup().isEditable());
				popupMenu.add(removeSumGroupMenuItem);
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * The hidden first column stores the SummaryGroup object itself, so selection lookups return
	 * the object rather than its displayed text. The table is not editable and offers a column
	 * control.
	 */
	public class SumGroupTable extends JXTable {

		private static final long serialVersionUID = 1L;
		private DefaultTableModel tableModel;

		public SumGroupTable(int selectMode) {
			initTableModel();
			setModel(tableModel);
			setSelectionMode(selectMode);
			setEditable(false);
			
			this.getColumnExt("SummaryGroup").setVisible(false);
			this.getColumnExt("SummaryGroup").setVisible(false);
			setColumnControlVisible(true);
		}

		private void initTableModel() {
			tableModel = new DefaultTableModel();

			tableModel.addColumn("SummaryGroup");
			tableModel.addColumn("Label");
			tableModel.addColumn("Tranf Field");
			tableModel.addColumn("Reference Table");
			tableModel.addColumn("Custom");
		}

		/**
		 * Empties and refills the model on every call and skips null entries. The double cast
		 * through raw Collection is unchecked, so an element that is not a SummaryGroup would
		 * throw ClassCastException inside the loop.
		 */
		public final void update() {
			tableModel.setRowCount(0);

			Collection<SummaryGroup> sumGroups = (Collection<SummaryGroup>) (Collection) SummaryGroupApi.getInstance().getSummaryGroups();
			for (SummaryGroup sg: sumGroups) {
				if (sg != null) {
					tableModel.addRow(new Object[]{sg, sg.getLabel(), sg.getTranFieldName(), sg.getRefTableName(), sg.isEditable() ? "Yes" : "No"});
				}
			}				
		}		
		
		/**
		 * Sorting can reorder view rows, so the view index is converted to a model index. If view
		 * row 0 is model row 3 after a sort, model row 3 is read.
		 */
		public SummaryGroup getSelectedSummaryGroup() {
			if (this.getSelectedRow() < 0) {
				return null;
			}

			int selectedIndex = this.convertRowIndexToModel(this.getSelectedRow());
			int colIndex = tableModel.findColumn("SummaryGroup");
			Object valueAt = tableModel.getValueAt(selectedIndex, colIndex);

			return (SummaryGroup) valueAt;
		}

		/**
		 * Returns an empty list when nothing is selected. Under the single-selection mode used by
		 * this dialog, it returns at most one group.
		 */
		public List<SummaryGroup> getSelectedSummaryGroups() {
			List<SummaryGroup> sgList = new ArrayList<SummaryGroup>();

			int colIndex = tableModel.findColumn("SummaryGroup");

			int[] selectedRows = this.getSelectedRows();
			for(int row : selectedRows) {
				int selectedIndex = this.convertRowIndexToModel(row);
				SummaryGroup sg = (SummaryGroup) tableModel.getValueAt(selectedIndex, colIndex);

				sgList.add(sg);
			}

			return sgList;
		}
	}
}
