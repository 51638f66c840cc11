package com.fennerix.risk.common.ui.dialogs.chooser;

import com.fennerix.risk.api.ExposureMetricApi;
import com.fennerix.risk.common.ui.dialogs.chooser.lists.MutableList;
import com.fennerix.risk.common.ui.dialogs.chooser.lists.SortedMutableList;
import com.fennerix.risk.common.ui.dialogs.wizards.ExposureMetricWizard;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * JChooser extension for selecting Exposure Metrics.
 *
 */
public class ExposureMetricChooser extends JChooser {
	private static final long serialVersionUID = 1L;

	//
	// Constructors
	//

	/**
	 * Constructor.
	 *
	 * @param frame			parent frame
	 * @param sTitle		dialog title
	 * @param collLeft		list of available (left) elements
	 * @param collRight		list of selected (right) elements
	 * @param minMax		min/max constraint on number of selected (right) elements
	 */
	public ExposureMetricChooser(Frame frame, String sTitle, Collection<String> collLeft, Collection<String> collRight, int minMax) {
		// The single minMax value is passed as the first limit, the second limit is -1 and
		// hierarchy mode is off.
		super(frame, sTitle, minMax, -1, false);

		// Copies are made so removing selected items does not change the caller's collections.
		List<String> listLeft = new ArrayList<String>(collLeft);
		List<String> listRight;
		if (collRight != null) {
			listRight = new ArrayList<String>(collRight);
			for (String sElement : listRight) {
				// List.remove drops only the first match, so a duplicate available entry stays on
				// the left once.
				listLeft.remove(sElement);
			}
		} else {
			listRight = new ArrayList<String>();
		}

		// The left side is kept sorted; the right side uses a plain MutableList so the user's
		// order, set with the up and down buttons, is kept.
		initializeLists(new SortedMutableList(listLeft), new MutableList(listRight));
	}


	//
	// Class specific methods
	//

	/**
	 * Show Exposure Metric dialog.
	 *
	 * @param component		parent component
	 * @param sTitle		dialog title
	 * @param listFrom		list of available elements
	 * @param listTo		list of selected (right) elements
	 * @return list of selected elements
	 */
	public static List<String> showDialog(Component component, String sTitle, List<String> listFrom, List<String> listTo) {
		return showDialog(component, sTitle, listFrom, listTo, -1);
	}

	/**
	 * Show Exposure Metric dialog.
	 *
	 * @param component		parent component
	 * @param sTitle		dialog title
	 * @param listFrom		list of available elements
	 * @param listTo		list of selected (right) elements
	 * @param minMax		min/max constraint on number of selected (right) elements
	 * @return list of selected elements
	 */
	public static List<String> showDialog(Component component, String sTitle, List<String> listFrom, List<String> listTo, int minMax) {
		Frame frame = JOptionPane.getFrameForComponent(component);
		return new ExposureMetricChooser(frame, sTitle, listFrom, listTo, minMax).showDialog().getList();
	}

	@Override
	public JPanel getChooserPanel() {
		JPanel pContent = super.getChooserPanel();

		GridBagConstraints constraints = new GridBagConstraints();
		// Column 10 puts the up and down buttons to the right of whatever the base panel already
		// placed in lower columns.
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

		final JButton jButtonCustom = new JButton("Add Custom Metric");
		jButtonCustom.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// After the wizard closes, both lists are rebuilt from the current metric labels
				// so a newly created metric appears on the left.
				ExposureMetricWizard.showDialog(jButtonCustom, "Custom Exposure Metric Wizard");

				List<String> listLabelsLeft = new ArrayList<String>(ExposureMetricApi.getInstance().getExposureMetricLabels());
				List<String> listLabelsRight = new ArrayList<String>(jMutableRight.getAllElements());

				// Selected labels still known to the API are removed from the left, and selected
				// labels the API no longer returns are removed from the right.
				for (String sLabel : jMutableRight.getAllElements()) {
					if (listLabelsLeft.contains(sLabel)) {
						listLabelsLeft.remove(sLabel);
					} else {
						listLabelsRight.remove(sLabel);
					}
				}

				// Both lists are cleared and refilled instead of patched, so they end up exactly
				// matching the lists computed above.
				jMutableLeft.removeAllElements();
				jMutableRight.removeAllElements();

				jMutableLeft.addAllElements(listLabelsLeft);
				jMutableRight.addAllElements(listLabelsRight);

				repaint();
			}
		});

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		pBtnActions.add(jButtonCustom, constraints);

		constraints.gridx = 1;
		constraints.weightx = 1.0;
		// An empty label with all the horizontal weight pushes the custom button to the left edge.
		pBtnActions.add(new JLabel(""), constraints);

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

		// This replaces buttonList every time the panel is built, so it holds only the buttons
		// from the latest call.
		buttonList = new ArrayList<JButton>();
		buttonList.add(btnUpIcon);
		buttonList.add(btnDnIcon);

		// Actions
		btnUpIcon.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				int index = jMutableRight.getSelectedIndex();
				// Index 0 cannot move up, and -1, meaning no selection, fails the same test.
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
				// With no selection the index is -1, which this test rejects, and the last
				// element cannot move down.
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
		// Spacer labels with vertical weight above and below keep the two arrow buttons centred
		// vertically.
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

}
