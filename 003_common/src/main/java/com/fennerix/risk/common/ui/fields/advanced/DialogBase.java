package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.basic.ButtonBase;
import com.fennerix.risk.service.ConfigurationRequirement;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * UI field for displaying a value that has a Dialog associated with editing it.
 *
 */
public abstract class DialogBase extends ButtonBase {

	/**
	 * Default Constructor.
	 *
	 * @param reqParam ConfigurationRequirement that we are controlling.
	 * @param dispGrp the display group we are part of.
	 */
	public DialogBase(ConfigurationRequirement reqParam, DisplayGroup dispGrp) {
		super(reqParam,	dispGrp);
	}

	/**
	 * Display the dialog, and return the results from the dialog
	 * @param parent parent of the dialog we are displaying
	 * @param title
	 * 	the Fields name
	 * @param current
	 * 	the value currently shown
	 * @return value from the dialog.
	 */
	public abstract String showDialog(Component parent, String title, String current);

	/**
	 * Method called to remove an object. This is here so that implementations
	 * can perform extra handling on objects that are removed.
	 *
	 * @param value
	 *        string representation of the field's value to be removed
	 */
	protected abstract void removeObject(String value);

	@Override
	protected void remove(JButton jbRem, JPanel parentPnl) {
		for (List<JComponent> entryComps : components) {
			if (entryComps.contains(jbRem)) {
				for (JComponent nextComp : entryComps) {
					if (nextComp instanceof JTextField) {
						removeObject(((JTextField)nextComp).getText());
					}
					parentPnl.remove(nextComp);
				}
				components.remove(entryComps);
				break;
			}
		}
	}

	/**
	 * Method to remove the selected entry based on the entry's textfield text.
	 *
	 * @param entry
	 *        entry to be removed.
	 */
	protected void removeEntry(String entry) {
		for (List<JComponent> entryComps : components) {
			boolean found = false;
			for (JComponent comp : entryComps) {
				if (comp instanceof JTextField) {
					JTextField entryTf = (JTextField)comp;
					// Only the first row whose text matches is removed, so duplicate entries go
					// one per call.
					if (entryTf.getText().equals(entry)) {	// Selected one to delete
						removeObject(entry);
						found = true;
						break;
					}
				}
			}

			if (found) {
				for (JComponent comp : entryComps) {	// Remove all components from parent
					// Each component is removed from its own parent, which does not need to be the
					// group panel.
					Container parent = comp.getParent();
					parent.remove(comp);
				}
				components.remove(entryComps);
				break;
			}
		}
	}

	@Override
	protected AddActionListener getAddListener() {
		return new AddActionListener() {
			@Override
			protected List<JComponent> addEntry(ActionEvent evt) {
				String newEntry = showDialog(getGroup().getGUIPanel(), getName(), "");
				// An empty or cancelled dialog adds nothing and returns null.
				if (newEntry == null || newEntry.length() < 1) {
					return null;
				}

				return addNewEntry(getGroup(), newEntry);
			}
		};
	}

	/**
	 * Adds a new entry to the GUI.
	 *
	 * @param parent
	 *        DisplayGroup in which we want to add this entry.
	 * @param value
	 *        value to set in the text field.
	 * @return List<JComponent> the components that we added. This is needed to allow for removal of the fields by the user.
	 */
	protected List<JComponent> addNewEntry(DisplayGroup parent, String value) {
		JPanel	ourPnl = parent.getGUIPanel();
		GridBagConstraints	constraint = new GridBagConstraints();
		List<JComponent> newCmpnts = new ArrayList<JComponent>();

		JButton jbRem = new JButton("X");
		jbRem.setToolTipText(getToolTipText());
		jbRem.addActionListener(getRemoveListener());

		final JTextField jtfEntry = new JTextField(10);
		jtfEntry.setText(value);
		jtfEntry.setCaretPosition(0);
		jtfEntry.setEditable(false);
		jtfEntry.setToolTipText(getToolTipText());
		jtfEntry.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent me) {
				// Double-click opens the edit dialog, but only while the field is enabled.
				if (me.getClickCount() >= 2 && enabled) {
					// We have a double-click
					JTextField evtTF = (JTextField)me.getSource();
					String newVal = showDialog(parent.getGUIPanel(), getName(), evtTF.getText());
					// An empty value from the dialog removes the whole row through its remove
					// button; a cancelled dialog gives back the current text, so the row stays.
					if (newVal == null || newVal.length() < 1) {
						jbRem.doClick();
						return;
					}

					evtTF.setText(newVal);
					evtTF.setCaretPosition(0);
				}
			}
		});
		constraint.gridx = 0;
		constraint.gridy = parent.getYAxis();
		constraint.anchor = GridBagConstraints.WEST;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		// The text field spans columns 0 and 1 so that the remove button lines up at column 2, as
		// in the other list fields.
		constraint.gridwidth = 2;
		constraint.weightx = 1.0;
		constraint.weighty = 0.0;
		ourPnl.add(jtfEntry, constraint);

		constraint.gridx = 2;
		constraint.fill = GridBagConstraints.NONE;
		constraint.weightx = 0.0;
		ourPnl.add(jbRem, constraint);

		parent.addOne();

		//add components that can be added again.
		newCmpnts.add(jtfEntry);
		newCmpnts.add(jbRem);

		return newCmpnts;
	}
}
