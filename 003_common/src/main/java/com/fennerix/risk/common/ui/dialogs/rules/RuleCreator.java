/*
 * Builds a modal dialog in which the user picks one criterion from the names given, one or more of
 * its choice values, and an exclude flag. The values offered come from RuleSetApi for the rule
 * set's type and the chosen criterion, and they are reloaded with nothing selected whenever the
 * criterion changes. When editing, the given rule's criterion, flag and values only set the
 * starting state; the given rule is never returned. OK builds a new CustomRule from the dialog,
 * while Cancel and close leave the result null.
 */
package com.fennerix.risk.common.ui.dialogs.rules;

import com.fennerix.risk.api.RuleSetApi;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.service.CustomRule;
import com.fennerix.risk.service.CustomRuleSet;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal editor for one rule of a rule set: a criterion, the chosen values of it and whether they
 * are included or excluded; showDialog returns the new rule on OK and null on cancel or close.
 */
public class RuleCreator extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * The result read by showDialog; it starts null, and only the OK handler sets it to a rule.
	 */
	private CustomRule rule;
	/**
	 * Supplies the rule set type for every RuleSetApi lookup.
	 */
	private CustomRuleSet ruleSet;
	private JComboBox<String> criteriaField;
	private JList<String> valueList;
	private JCheckBox excludeField;

	public static CustomRule showDialog(Component parent, String title, CustomRule rule, String[] criteriaNames, CustomRuleSet ruleSet) {
		Frame frame = JOptionPane.getFrameForComponent(parent);
		RuleCreator creator = new RuleCreator(frame, title, rule, criteriaNames, ruleSet);
		creator.setLocationRelativeTo(parent);
		// The dialog is modal, so this blocks until OK, Cancel or close hides it.
		creator.setVisible(true);
		return creator.rule;
	}

	public RuleCreator(Frame owner, String title, CustomRule rule, String[] criteriaNames, CustomRuleSet ruleSet) {
		super(owner, title, true);
		this.ruleSet = ruleSet;
		GuiUtilities.setSystemLookAndFeel();

		criteriaField = new JComboBox<String>(criteriaNames);
		valueList = new JList<String>();
		valueList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		excludeField = new JCheckBox("Exclude the selected values");
		// Changing the criterion clears the selection, since the old values belong to another
		// criterion's choices.
		criteriaField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadChoices(new ArrayList<String>());
			}
		});

		// Selecting the rule's criterion fires the listener above, which loads its choices with
		// none selected; the loadChoices call after it loads them again and selects the rule's
		// values.
		if (rule != null) {
			criteriaField.setSelectedItem(rule.getCriteriaName());
			excludeField.setSelected(rule.isExclude());
			loadChoices(rule.getValuesAsString());
		} else {
			loadChoices(new ArrayList<String>());
		}

		setContentPane(getJPanel());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				RuleCreator.this.rule = null;
				setVisible(false);
			}
		});
		pack();
		// The packed size is the smallest size allowed.
		setMinimumSize(getSize());
	}

	/**
	 * Fills the value list with the choices of the selected criterion and selects the given ones.
	 */
	private void loadChoices(List<String> selected) {
		// With no criterion selected, for instance when the criteria array is empty, the list is
		// emptied.
		String criteriaName = (String) criteriaField.getSelectedItem();
		List<String> choices = criteriaName == null ? new ArrayList<String>()
				: RuleSetApi.getInstance().getChoiceNames(ruleSet.getRuleSetType(), criteriaName);
		valueList.setListData(choices.toArray(new String[0]));
		List<Integer> indices = new ArrayList<Integer>();
		// Each value is looked up by name among the choices, and values not offered are dropped:
		// for choices [A, B, C] and selected [C, X], indices becomes [2] and only C is selected.
		for (String value : selected) {
			if (choices.indexOf(value) >= 0) {
				indices.add(choices.indexOf(value));
			}
		}
		int[] idx = new int[indices.size()];
		for (int i = 0; i < idx.length; i++) {
			idx[i] = indices.get(i);
		}
		valueList.setSelectedIndices(idx);
	}

	private JPanel getJPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2, 2, 2, 2);

		gbc.gridx = 0;
		gbc.gridy = 0;
		panel.add(new JLabel("Criteria:"), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(criteriaField, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		panel.add(new JLabel("Values:"), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		JScrollPane scroller = new JScrollPane(valueList);
		// Gives the value list a starting size for pack; it is the only row that grows vertically.
		scroller.setPreferredSize(new Dimension(350, 200));
		panel.add(scroller, gbc);

		gbc.gridy = 2;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(excludeField, gbc);

		JPanel buttons = new JPanel(new GridBagLayout());
		GridBagConstraints bc = new GridBagConstraints();
		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String criteriaName = (String) criteriaField.getSelectedItem();
				List<String> values = valueList.getSelectedValuesList();
				// A rule needs a criterion and at least one value; otherwise the dialog stays
				// open.
				if (criteriaName == null || values.isEmpty()) {
					JOptionPane.showMessageDialog(RuleCreator.this, "Select a criteria and at least one value.",
							"Incomplete Rule", JOptionPane.ERROR_MESSAGE);
					return;
				}
				RuleSetApi api = RuleSetApi.getInstance();
				// The rule keeps the values in two forms, converted by RuleSetApi and as a copy of
				// the selected display names, together with the criterion's value from RuleSetApi
				// and its name.
				rule = new CustomRule(api.convertChoiceNamesToValues(ruleSet.getRuleSetType(), criteriaName, values),
						new ArrayList<String>(values), api.getCriteriaValue(ruleSet.getRuleSetType(), criteriaName),
						criteriaName, excludeField.isSelected());
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rule = null;
				setVisible(false);
			}
		});
		bc.gridx = 0;
		bc.weightx = 1.0;
		bc.fill = GridBagConstraints.HORIZONTAL;
		buttons.add(new JLabel(""), bc);
		bc.gridx = 1;
		bc.weightx = 0.0;
		bc.fill = GridBagConstraints.NONE;
		buttons.add(okButton, bc);
		bc.gridx = 2;
		buttons.add(cancelButton, bc);

		gbc.gridx = 0;
		gbc.gridy = 3;
		// The button row spans both columns, under the labels and fields.
		gbc.gridwidth = 2;
		panel.add(buttons, gbc);
		return panel;
	}
}
