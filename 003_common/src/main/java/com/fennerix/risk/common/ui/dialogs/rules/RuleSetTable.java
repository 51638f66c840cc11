/*
 * Lists the rules of a rule set, one row each, keeping the CustomRule object itself in a hidden
 * first column so a selected row can be mapped back to its rule.
 */
package com.fennerix.risk.common.ui.dialogs.rules;

import com.fennerix.risk.service.CustomRule;

import java.util.Collection;

import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * Table of the rules of a rule set; the model holds each CustomRule in a hidden column.
 */
public class RuleSetTable extends JXTable {

	private static final long serialVersionUID = 1L;
	protected DefaultTableModel tableModel;

	public RuleSetTable(int selectionMode) {
		tableModel = new DefaultTableModel();
		tableModel.addColumn("CustomRule");
		tableModel.addColumn("Criteria");
		tableModel.addColumn("Include/Exclude");
		tableModel.addColumn("Values");
		setModel(tableModel);
		setSelectionMode(selectionMode);
		setEditable(false);
		// The rule column stays in the model but is hidden from view, and hiding the column
		// control keeps the user from showing it again.
		getColumnExt("CustomRule").setVisible(false);
		setColumnControlVisible(false);
	}

	public void update(Collection<CustomRule> rules) {
		// Rebuilds all rows and skips null rules; values are joined with a comma and a space, so
		// [A, B] shows as "A, B" and a rule with no values shows an empty cell.
		tableModel.setRowCount(0);
		for (CustomRule rule : rules) {
			if (rule != null) {
				String values = "";
				for (String value : rule.getValuesAsString()) {
					values += (values.isEmpty() ? "" : ", ") + value;
				}
				tableModel.addRow(new Object[] { rule, rule.getCriteriaName(), rule.isExclude() ? "Exclude" : "Include", values });
			}
		}
	}

	/**
	 * The selected rule, null when no row is selected.
	 */
	public CustomRule getSelectedRule() {
		if (getSelectedRow() < 0) {
			return null;
		}
		// The view row is converted to a model row, since sorting can reorder the view.
		int row = convertRowIndexToModel(getSelectedRow());
		return (CustomRule) tableModel.getValueAt(row, tableModel.findColumn("CustomRule"));
	}
}
