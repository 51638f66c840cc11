package com.fennerix.risk.riskpak.ui.dialog;

import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.riskpak.ui.RiskPak;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXList;

/**
 * Displays a dialog with all existing projects except those contained in the project list.
 */
public class ProjectChooser extends JDialog {
	private static final long serialVersionUID = 1L;
	private List<String> selectedProjects = null;
	private JXList projectList;
	
	/**
	 * Constructor that builds the project list.
	 * 
	 * @param owner owner of the project chooser dialog.
	 * @param title title to display in the project chooser dialog title bar.
	 */
	public ProjectChooser(Frame owner, String title) {
		// The dialog is modal, so setVisible(true) in showDialog blocks until the dialog is
		// hidden.
		super(owner, title, true);
		
		List<LightDirNode> dbPrjs = IOApi.getInstance().getAvailableProjects();
		List<Integer> activeProjects = RiskPak.getActiveProjects();
		List<String> projectNames = new ArrayList<String>();
		
		for (LightDirNode prj : dbPrjs) {
			// Projects whose id is in the active list are left out.
			if (!activeProjects.contains(prj.getId())) {
				// don't add projects already in the current list
				projectNames.add(prj.getName());
			}
		}
		// Sorted in natural String order, where uppercase sorts before lowercase.
		Collections.sort(projectNames);
				
		projectList = new JXList(projectNames.toArray());
		projectList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent mevt) {
				// A double click works like OK, returning everything currently selected.
				if (mevt.getClickCount() == 2) {
					// With nothing selected this gives an empty list, not null. Only Cancel or
					// closing the window gives null.
					selectedProjects = new ArrayList<String>();
					// add all selected projects to the selected projects list
					for (Object s : projectList.getSelectedValues()) {
						selectedProjects.add((String)s);
					}
					setVisible(false);
				} else {
					super.mouseClicked(mevt);
				}
			}			
		});
	}
	
	/**
	 * Sets the properties looks of the project chooser dialog.
	 */
	protected void initializeGUI() {
		GuiUtilities.setSystemLookAndFeel();
		toFront();
		setContentPane(getJPanel());
		// The preferred size is set before pack, so the dialog opens at 250 by 300.
		setPreferredSize(new Dimension(250, 300));
		setResizable(true);
		pack();
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		addWindowListener(new WindowAdapter() {
			// Closing the window counts as Cancel, and the caller receives null.
			public void windowClosing(WindowEvent e) {
				// dialog is closed so clear out selected projects list
				selectedProjects = null;
				setVisible(false);
			}
		});
	}

	/**
	 * Gets the main content panel of the project chooser dialog with 
	 * the list of projects and the button panel.
	 * 
	 * @return main project chooser panel.
	 */
	protected JPanel getJPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		// add a scroll pane to the project list
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(new JScrollPane(projectList), gbc);
		
		// add button panel
		gbc.gridy = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(getButtonPanel(), gbc);
		
		return panel;
	}
	
	/**
	 * Creates a panel with ok and cancel buttons to close the project chooser dialog.
	 * 
	 * @return button panel.
	 */
	protected JPanel getButtonPanel() {
		// build ok and cancel buttons
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		JButton jb1 = new JButton("OK");
		JButton jb2 = new JButton("Cancel");
		
		// on ok, get all the selected projects in a string list and close the dialog
		jb1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectedProjects = new ArrayList<String>();
				// add all selected projects to the selected projects list
				for (Object s : projectList.getSelectedValues()) {
					selectedProjects.add((String)s);
				}
				setVisible(false);
			}
		});
		// for cancel, clear out the current list for selected projects
		jb2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectedProjects = null;
				setVisible(false);
			}
		});
		
		// add empty label to pad out buttons to right
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel(""), gbc);
		
		// add ok button
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		panel.add(jb1, gbc);

		// add cancel button
		gbc.gridx = 2;
		panel.add(jb2, gbc);
		
		return panel;
	}
	
	/**
	 * Makes the dialog visible with all the user's available projects.
	 * 
	 * @return list of projects to add to the current list of projects.
	 */
	public List<String> showDialog() {
		// The content pane and window listener are set up again on every call, before the dialog
		// is shown.
		initializeGUI();

		setLocationRelativeTo(getOwner());
		setVisible(true);
		// once the cancel or ok button is selected, the return statement is triggered
		return selectedProjects;
	}
}
