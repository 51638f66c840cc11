/*
 * Handles mouse clicks on a RuleSetTable for a RuleSetWizard. A right click on a row selects it
 * and opens a menu to edit or remove that rule, and a double click edits the selected rule. Edits
 * go through RuleCreator, and removals and completed edits are passed back to the wizard whose
 * rule set the table shows.
 */
package com.fennerix.risk.common.ui.dialogs.rules;

import com.fennerix.risk.api.RuleSetApi;
import com.fennerix.risk.service.CustomRule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup (edit, remove) and double-click editing of the rules in a RuleSetWizard's table.
 */
public class RuleSetTableAdapter extends MouseAdapter {

	private RuleSetWizard wizard;

	public RuleSetTableAdapter(RuleSetWizard wizard) {
		this.wizard = wizard;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		final RuleSetTable table = (RuleSetTable) e.getComponent();
		// A disabled table ignores all clicks.
		if (!table.isEnabled()) {
			return;
		}
		if (e.isMetaDown()) { // Right Click
			int row = table.rowAtPoint(e.getPoint());
			if (row < 0) {
				return;
			}
			// Selects the clicked row first, so getSelectedRule returns that row's rule, which the
			// menu actions then capture.
			table.setRowSelectionInterval(row, row);
			final CustomRule rule = table.getSelectedRule();

			JPopupMenu popupMenu = new JPopupMenu();
			JMenuItem edit = new JMenuItem("Edit Rule");
			edit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					editRule(table, rule);
				}
			});
			popupMenu.add(edit);
			JMenuItem remove = new JMenuItem("Remove Rule");
			remove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					wizard.removeRule(rule);
				}
			});
			popupMenu.add(remove);
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		} else if (e.getClickCount() == 2) {
			CustomRule rule = table.getSelectedRule();
			if (rule != null) {
				editRule(table, rule);
			}
		}
	}

	private void editRule(RuleSetTable table, CustomRule rule) {
		// The criteria offered are the rule's own and those no other rule of the set uses.
		Collection<String> cNames = RuleSetApi.getInstance().getCriteriaNames(wizard.ruleSetType, true);
		for (CustomRule cr : wizard.ruleSet.getRules()) {
			// Rules are compared by identity, so only the edited rule object itself keeps its
			// criterion in the list.
			if (cr != rule) {
				cNames.remove(cr.getCriteriaName());
			}
		}
		CustomRule newRule = RuleCreator.showDialog(table, wizard.ruleSetTypeName + " Rule Wizard", rule,
				cNames.toArray(new String[0]), wizard.ruleSet);
		// A null result means the user cancelled, and the rule set is left as it was.
		if (newRule != null) {
			wizard.updateRule(rule, newRule);
		}
	}
}
