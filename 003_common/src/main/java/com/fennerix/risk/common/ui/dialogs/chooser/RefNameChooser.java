/*
 * Shows a modal dialog with two lists of plain names: the available choices and the chosen ones,
 * with an optional cap on how many may be chosen. The full constructor takes already-chosen names
 * out of the choices and hands both lists to the base class. The static showDialog builds the
 * dialog, blocks until it closes, and returns the chosen names.
 */
package com.fennerix.risk.common.ui.dialogs.chooser;

import com.fennerix.risk.common.ui.dialogs.chooser.lists.SortedMutableList;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

public class RefNameChooser extends JChooser {

	private static final long serialVersionUID = 1L;

	public RefNameChooser(Frame aFrame, String aTitle, Collection<String> choices) {
		this(aFrame, aTitle, choices, null, -1);
	}

	public RefNameChooser(Frame aFrame, String aTitle, Collection<String> choices, int maxGroups) {
		this(aFrame, aTitle, choices, null, maxGroups);
	}

	public RefNameChooser(Frame aFrame, String aTitle, Collection<String> choices, Collection<String> selected) {
		this(aFrame, aTitle, choices, selected, -1);
	}

	/**
	 * Constructor.
	 * 
	 * @param aFrame
	 *            parent frame which is above the dialog
	 * @param aTitle
	 *            the dialog title
	 * @param choices
	 *            the list of choices
	 * @param selected
	 *            list of already selected values
	 */
	public RefNameChooser(Frame aFrame, String aTitle, Collection<String> choices, Collection<String> selected, int maxGroups) {
		// The base class turns any limit of zero or less into Integer.MAX_VALUE, so the -1 passed
		// by the shorter constructors means no cap. With hierarchy off, maxGroups is the limit
		// that applies.
		super(aFrame, aTitle, maxGroups, -1, false);
		List<String> baseChoices = new ArrayList<String>(choices);
		List<String> preSelected = null;
		if (selected != null) {
			preSelected = new ArrayList<String>(selected);
			// List.remove drops only the first match, so duplicates in choices leave one copy on
			// the left; for example, choices [a, b, a] with selected [a] give left [b, a].
			// Selected names that are not among the choices still appear on the right.
			for (String str : preSelected) {
				baseChoices.remove(str);
			}
		} else {
			preSelected = new ArrayList<String>();
		}
		SortedMutableList left = new SortedMutableList(baseChoices);
		SortedMutableList right = new SortedMutableList(preSelected);
		initializeLists(left, right);
	}

	public static List<String> showDialog(Component parent, String title, List<String> choices, List<String> selected, int maxGroups) {
		Frame parentFrame = JOptionPane.getFrameForComponent(parent);
		RefNameChooser testIdChooser = new RefNameChooser(parentFrame, title, choices, selected, maxGroups);
		// The dialog is modal, so showDialog() returns only after OK, Cancel or closing the window
		// has set the result.
		return testIdChooser.showDialog().getList();
	}

	public static List<String> showDialog(Component parent, String title, List<String> choices, List<String> selected) {
		return showDialog(parent, title, choices, selected, -1);
	}

}
