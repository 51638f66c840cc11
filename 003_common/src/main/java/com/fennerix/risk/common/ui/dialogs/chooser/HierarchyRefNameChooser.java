package com.fennerix.risk.common.ui.dialogs.chooser;

import com.fennerix.risk.api.SummaryGroupApi;
import com.fennerix.risk.common.ui.dialogs.chooser.lists.BooleanList;
import com.fennerix.risk.common.ui.dialogs.chooser.lists.Mutable;
import com.fennerix.risk.common.ui.dialogs.chooser.lists.MutableTree;
import com.fennerix.risk.common.ui.dialogs.chooser.lists.SortedMutableList;
import com.fennerix.risk.common.ui.dialogs.wizards.SummaryGroupWizard;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * JChooser extension for selecting parent name dimensions. Optionally, the
 * dialog can force the UI into hierarchy mode for cases where a hierarchy
 * is a requirement of the process.
 *
 */
public class HierarchyRefNameChooser extends JChooser {
	private static final long serialVersionUID = 1L;

	private boolean bAllowCustomGroups = true;
	private boolean bForceHierarchy = false;


	//
	// Constructors
	//

	/**
	 * Constructor.
	 *
	 * @param frame				parent frame
	 * @param sTitle			dialog title
	 * @param collLeft			list of available (left) elements
	 * @param collRight			list of selected (right) elements
	 * @param minDepth			min constraint on number of selected (right) elements
	 * @param maxDepth			max constraint on number of selected (right) elements
	 * @param bHierarchy		initial value for hierarchy mode
	 * @param bForceHierarchy	force hierarchy mode
	 */
	public HierarchyRefNameChooser(Frame frame, String sTitle, Collection<String> collLeft, Collection<String> collRight, int minDepth, int maxDepth, boolean bHierarchy, boolean bForceHierarchy, boolean bAllowCustomGroups) {
		super(frame, sTitle, minDepth, maxDepth, bHierarchy || bForceHierarchy);

		this.bAllowCustomGroups = bAllowCustomGroups;
		this.bForceHierarchy = bForceHierarchy;

		if (bForceHierarchy) {
			// Forcing hierarchy mode overrides the bHierarchy argument, both for the superclass and
			// for the right-hand list type.
			bHierarchy = true;
		}

		List<String> listLeft = new ArrayList<String>(collLeft);
		// collRight is copied without a null check, so a null selection throws here, unlike
		// ExposureMetricChooser.
		List<String> listRight = new ArrayList<String>(collRight);
		for (String sElement : listRight) {
			listLeft.remove(sElement);
		}

		// In hierarchy mode the selected side is a tree, keeping its given order. Otherwise it is
		// a sorted list.
		initializeLists(new SortedMutableList(listLeft), (Mutable) ((bHierarchy)? new MutableTree(listRight) : new SortedMutableList(listRight)));
	}


	//
	// Override JComponent methods
	//

	@Override
	public JPanel getChooserPanel() {
		JPanel pContent = super.getChooserPanel();

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 10;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.VERTICAL;

		pContent.add(getHierarchyButtonsPanel(), constraints);

		return pContent;
	}

	@Override
	protected JPanel getButtonPanel() {
		JPanel pBtnMain = super.getButtonPanel();

		JPanel pBtnActions = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		final JButton jButtonCustom = new JButton("Add Custom Grouping");
		jButtonCustom.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SummaryGroupWizard.showDialog(jButtonCustom, "Custom Summary Group Wizard");

				List<String> listLabelsLeft = new ArrayList<String>(SummaryGroupApi.getInstance().getSummaryGroupLabels());
				List<String> listLabelsRight = new ArrayList<String>(jMutableRight.getAllElements());

				for (String sLabel : jMutableRight.getAllElements()) {
					if (listLabelsLeft.contains(sLabel)) {
						listLabelsLeft.remove(sLabel);
					} else {
						listLabelsRight.remove(sLabel);
					}
				}

				jMutableLeft.removeAllElements();
				jMutableRight.removeAllElements();

				jMutableLeft.addAllElements(listLabelsLeft);
				jMutableRight.addAllElements(listLabelsRight);

				repaint();
			}
		});

		final JCheckBox jBoolUseHierachy = new JCheckBox("Use Hierarchy Structure");
		jBoolUseHierachy.setSelected(useHierarchy);
		jBoolUseHierachy.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Switching mode rebuilds both lists and then calls initializeGUI, so the panels
				// show the new list objects.
				useHierarchy = ((JCheckBox)e.getSource()).isSelected();

				jMutableLeft = new SortedMutableList(jMutableLeft.getAllElements());

				List<String> listElements = new ArrayList<String>(jMutableRight.getAllElements());
				if (useHierarchy) {
					// Entering hierarchy mode moves selected entries back to the left, starting
					// from the end, until no more than maxDepth remain. For example, with five
					// selected and maxDepth 3, entries 5 and 4 go back.
					for (int i = listElements.size()-1; i >= maxDepth; i--) {
						jMutableLeft.addElement(listElements.remove(i));
					}
					jMutableRight = new MutableTree(listElements);
				} else {
					jMutableRight = new SortedMutableList(listElements);
				}

				initializeGUI();

				for(JButton b : buttonList){
					// The up and down buttons only work in hierarchy mode, where order matters.
					b.setEnabled(useHierarchy);
				}
			}
		});

		jButtonCustom.setVisible(bAllowCustomGroups);
		// When hierarchy is forced the checkbox is hidden so the mode cannot be turned off.
		jBoolUseHierachy.setVisible(!bForceHierarchy);
		// With maxDepth of 1 or less a hierarchy has no levels to order, so the checkbox is
		// disabled.
		jBoolUseHierachy.setEnabled(maxDepth > 1);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		pBtnActions.add(jButtonCustom, constraints);

		constraints.gridx = 1;
		constraints.weightx = 1.0;
		pBtnActions.add(new JLabel(""), constraints);

		constraints.gridx = 2;
		constraints.weightx = 0.0;
		pBtnActions.add(jBoolUseHierachy, constraints);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 3;
		pBtnActions.add(pBtnMain, constraints);

		return pBtnActions;
	}

	protected JPanel getHierarchyButtonsPanel() {
		JPanel pBtnActions = new JPanel(new GridBagLayout());
		GridBagConstraints cOps = new GridBagConstraints();

		final JButton btnUpIcon = new JButton(IconManager.getIcon(IconEnum.UP_BLACK_16));
		final JButton btnDnIcon = new JButton(IconManager.getIcon(IconEnum.DOWN_BLACK_16));
		btnUpIcon.setPreferredSize(new Dimension(25, 25));
		btnDnIcon.setPreferredSize(new Dimension(25, 25));
		// The buttons start enabled only in hierarchy mode; the checkbox listener toggles them
		// later through buttonList.
		btnUpIcon.setEnabled(useHierarchy);
		btnDnIcon.setEnabled(useHierarchy);

		buttonList = new ArrayList<JButton>();
		buttonList.add(btnUpIcon);
		buttonList.add(btnDnIcon);

		// Actions
		btnUpIcon.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				int index = jMutableRight.getSelectedIndex();
				if(index > 0){
					String object = jMutableRight.removeElementAt(index);
					jMutableRight.addElementAt(index-1, object);
					jMutableRight.setSelectedIndex(index-1);
				}
			}
		});

		btnDnIcon.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				int index = jMutableRight.getSelectedIndex();
				// A missing selection gives index -1, which this check skips.
				if(index >= 0 && index < jMutableRight.getNumElements()-1 ){
					String object = jMutableRight.removeElementAt(index);
					jMutableRight.addElementAt(index+1, object);
					jMutableRight.setSelectedIndex(index+1);
				}
			}
		});

		int gridY = 0;

		// CONTENT
		cOps.gridx = 0;
		cOps.gridy = gridY++;
		cOps.weightx = 1.0;
		cOps.weighty = 1.0;
		cOps.fill = GridBagConstraints.BOTH;
		pBtnActions.add(new JLabel(" "), cOps);

		cOps.gridy = gridY++;
		cOps.weighty = 0.0;
		cOps.insets = new Insets(2, 0, 2, 0);
		cOps.fill = GridBagConstraints.HORIZONTAL;
		pBtnActions.add(btnUpIcon, cOps);

		cOps.gridy = gridY++;
		pBtnActions.add(btnDnIcon, cOps);

		cOps.gridy = gridY++;
		cOps.weighty = 1.0;
		cOps.fill = GridBagConstraints.BOTH;
		pBtnActions.add(new JLabel(" "), cOps);

		pBtnActions.setOpaque(false);

		return pBtnActions;
	}


	//
	// Class specific methods
	//

	/**
	 * Show Hierarchy dialog.
	 *
	 * @param component				parent component
	 * @param sTitle				dialog title
	 * @param listLeft				list of available (left) elements
	 * @param listRight				list of selected (right) elements
	 * @param minDepth				min constraint on number of selected (right) elements
	 * @param maxDepth				max constraint on number of selected (right) elements
	 * @param bUseHierarchy			initial value for hierarchy mode
	 * @param bForceHierarchy		force hierarchy mode
	 * @param bAllowCustomGroups	show the button for adding custom groupings
	 * @return list of parent name dimensions
	 */
	public static BooleanList showDialog(Component component, String sTitle, List<String> listLeft, List<String> listRight, int minDepth, int maxDepth, boolean bUseHierarchy, boolean bForceHierarchy, boolean bAllowCustomGroups) {
		Frame frame = JOptionPane.getFrameForComponent(component);
		// Returns the full BooleanList from the base dialog, not just its element list, so the
		// caller also gets the hierarchy flag.
		return new HierarchyRefNameChooser(frame, sTitle, listLeft, listRight, minDepth, maxDepth, bUseHierarchy, bForceHierarchy, bAllowCustomGroups).showDialog();
	}
}
