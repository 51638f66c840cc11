/*
 * Shows the same two-list chooser for report names, with no cap. Each entry is displayed with a
 * bracketed short name obtained through ReportApi, and the bracket is stripped again when the
 * chosen values are read back. Both trees register the dialog as a change listener. The add and
 * remove buttons are enabled only according to whether each side has entries.
 */
package com.fennerix.risk.common.ui.dialogs.chooser;

import com.fennerix.risk.api.ReportApi;
import com.fennerix.risk.common.ui.dialogs.chooser.lists.BooleanList;
import com.fennerix.risk.common.ui.dialogs.chooser.lists.ReportTypeMutableTree;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

public class ReportTypeChooser extends JChooser {
	
	private static final long serialVersionUID = 1L;
	private ReportTypeMutableTree leftTree;
	private ReportTypeMutableTree rightTree;

	/**
	 * Constructor.
	 * 
	 * @param aFrame parent frame which is above the dialog
	 * @param aTitle the dialog title
	 * @param choices the list of report choices
	 * @param selected list of already selected reports
	 */
	public ReportTypeChooser(Frame aFrame, String aTitle, Collection<String> choices, Collection<String> selected) {
		super(aFrame, aTitle);
		// Names that already contain "[" are kept as they are, and every other name gets the
		// suffix. Both lists are converted before the removal loop, so the strings on the two
		// sides match and the removal works.
		List<String> baseChoices = new ArrayList<String>(getReportsWithAcronyms(choices));
		List<String> preSelected = new ArrayList<String>(getReportsWithAcronyms(selected));
		
		for(String str : preSelected) {
			baseChoices.remove(str);
		}
		
		leftTree = new ReportTypeMutableTree(baseChoices);
		rightTree = new ReportTypeMutableTree(preSelected);
		initializeLists(leftTree,rightTree);
		
		// The base getChooserButtonsPanel registers the dialog on the left list again when the UI
		// is built.
		jMutableLeft.addChangeListener(this);
		jMutableRight.addChangeListener(this);
	}
	
	@Override
	public List<String> getSelectedValues() {
		//ensure that we return only report names without acronyms
		List<String> selected = new ArrayList<String>();
		// Each displayed entry is converted back to the bare report name, so callers never see the
		// suffix.
		for(String name : jMutableRight.getAllElements()) {
			selected.add(getReportNameWithoutAcronym(name));
		}
		return selected;
	}
	
	private List<String> getReportsWithAcronyms(Collection<String> list) {
		List<String> retVal = new ArrayList<>();
		for(String name : list) {
			retVal.add(getReportNameWithAcronym(name));
		}
		
		return retVal;
	}
	
	private String getReportNameWithAcronym(String name) {
		if(name.indexOf("[") != -1) {
			return name;
		}
		// The name is looked up in ReportApi's map of available reports, and the report type found
		// there is passed to getShortName to get the bracket text.
		String reportType = ReportApi.getInstance().getAvailableReportsMap().get(name);
		return String.format("%s [%s]", name, ReportApi.getInstance().getShortName(reportType));
	}
	
	private String getReportNameWithoutAcronym(String name) {
		int idx = name.indexOf("[");
		// The cut ends one character before "[" so the space is dropped too; for "Summary [SUM]",
		// idx is 8 and substring(0, 7) gives "Summary".
		return idx == -1 ? name : name.substring(0,idx - 1);
	}
	
	public void resetValues(Collection<String> ids, Collection<String> selected) {

		// Unlike the constructor, these ids are added as given, without the acronym step, and
		// preselected entries are removed from the left side first.
		List<String> allIds = new ArrayList<String>(ids);
		List<String> preSelected = new ArrayList<String>(selected);
		for(String str : preSelected) {
			allIds.remove(str);
		}
		
		jMutableLeft.removeAllElements();
		jMutableRight.removeAllElements();
		
		jMutableLeft.addAllElements(allIds);
		jMutableRight.addAllElements(preSelected);				
	}
	
	public static BooleanList showDialog(Component parent, String title, List<String> choices, List<String> selected) {		
		Frame parentFrame = JOptionPane.getFrameForComponent(parent);		
		ReportTypeChooser chooser = new ReportTypeChooser(parentFrame, title, choices, selected);
		// The BooleanList is returned as is; its hierarchy flag is false because this constructor
		// leaves useHierarchy false.
		return chooser.showDialog();
	}

	public ReportTypeMutableTree getLeftTree() {
		return leftTree;
	}

	public ReportTypeMutableTree getRightTree() {
		return rightTree;
	}
	
	/** 
	 * Override to enable/disable buttons so that correct action maybe taken upon their selection
	 */
	@Override
	public void mutableAddAction() {
		// Unlike the base version, this ignores any limit and enables each pair of buttons just
		// when its source list is non-empty.
		if (jMutableRight.getNumElements() < 1) {
			// disable rem buttons
			jButtonRem.setEnabled(false);
			jButtonRemAll.setEnabled(false);
		} else {
			// enable rem buttons
			jButtonRem.setEnabled(true);
			jButtonRemAll.setEnabled(true);
		}
		
		if (jMutableLeft.getNumElements() < 1) {
			// disable add buttons
			jButtonAdd.setEnabled(false);
			jButtonAddAll.setEnabled(false);
		} else {
			// enable add buttons
			jButtonAdd.setEnabled(true);
			jButtonAddAll.setEnabled(true);
		}
	}
	
}
