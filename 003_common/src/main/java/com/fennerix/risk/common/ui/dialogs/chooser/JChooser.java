package com.fennerix.risk.common.ui.dialogs.chooser;

import com.fennerix.risk.common.ui.dialogs.chooser.lists.BooleanList;
import com.fennerix.risk.common.ui.dialogs.chooser.lists.Mutable;
import com.fennerix.risk.common.util.GuiUtilities;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class is the base implementation of a two-list chooser (choices and selected).  It can set a limit on the
 * maximum number of chosen values and refuses to let the user choose more than this number.
 */
public abstract class JChooser extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Static, so it is shared by every chooser; a null value after the dialog closes means the
	 * user cancelled or closed the window, and the last dialog to close sets it.
	 */
	protected static List<String> m_retValues;
	protected List<JButton>       buttonList;
	protected JButton             jButtonAdd    = new JButton(">");
	protected JButton             jButtonAddAll = new JButton(">>");
	protected JButton             jButtonRemAll = new JButton("<<");
	protected JButton             jButtonRem    = new JButton("<");
	protected Mutable jMutableLeft;
	protected Mutable jMutableRight;
	protected int maxGroups;
	protected int maxDepth;
	protected boolean useHierarchy;

	/**
	 * Constructor
	 * 
	 * @param aFrame
	 * @param aTitle
	 */
	public JChooser(Frame aFrame, String aTitle) {

		super(aFrame, aTitle, true);
		maxGroups = Integer.MAX_VALUE;
		maxDepth = Integer.MAX_VALUE;
		useHierarchy = false;
	}

	/**
	 * Constructor
	 * 
	 * @param aFrame
	 * @param aTitle
	 * @param maxGroups
	 * @param maxDepth
	 * @param useHierarchy
	 */
	public JChooser(Frame aFrame, String aTitle, int maxGroups, int maxDepth, boolean useHierarchy) {

		super(aFrame, aTitle, true);
		// A value of zero or less means no limit, so it becomes Integer.MAX_VALUE; the max-label
		// code in getButtonPanel relies on that value to hide the label.
		this.maxGroups = maxGroups > 0 ? maxGroups : Integer.MAX_VALUE;
		this.maxDepth = maxDepth > 0 ? maxDepth : Integer.MAX_VALUE;
		// Hierarchy mode is only kept when the depth limit is above one; with maxDepth 1 or no
		// useHierarchy, maxGroups is the limit used instead.
		this.useHierarchy = useHierarchy && this.maxDepth > 1;
	}

	/**
	 * Initialize the lists
	 * @param leftList
	 * @param rightList
	 */
	protected void initializeLists(Mutable leftList, Mutable rightList) {

		this.jMutableLeft = leftList;
		this.jMutableRight = rightList;
	}

	/**
	 * Main driver method to show the dialog and wait to get the user choice.
	 * 
	 * @return list of chosen values
	 */
	protected BooleanList showDialog() {

		// The GUI is built here and not in the constructor, so subclasses can call initializeLists
		// first; getChooserPanel needs both lists set.
		initializeGUI();

		// Center dialog over the parent's location if possible
		setLocationRelativeTo(getOwner());
		// The dialog is modal, so this call blocks until OK, Cancel or the close box hides it;
		// only after that is m_retValues ready to read.
		setVisible(true);

		return new BooleanList(useHierarchy, m_retValues);
	}

	/**
	 * Initialize the UI
	 */
	protected void initializeGUI() {

		GuiUtilities.setSystemLookAndFeel();
		this.toFront();
		setContentPane(getJPanel());
		setResizable(true);
		this.pack();
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {

				// Closing the window counts the same as Cancel, so the caller gets a null list.
				m_retValues = null;
				setVisible(false);
			}
		});

	}

	@Override
	public void setEnabled(boolean bool) {

		super.setEnabled(bool);
		// The lists and buttons must already exist, so this throws if it is called before the GUI
		// is built.
		jMutableLeft.setEnabled(bool);
		jMutableRight.setEnabled(bool);
		for (JButton jb : buttonList) {
			jb.setEnabled(bool);
		}
	}

	/**
	 * Get the panel for the UI.
	 * 
	 * @return
	 */
	protected JPanel getJPanel() {

		JPanel retPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// Now set up the set of choices which the user can pick from
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		retPanel.add(getChooserPanel(), gbc);

		// The lower panel used for the OK and Cancel buttons and associated text
		gbc.gridy = 1;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		retPanel.add(getButtonPanel(), gbc);

		return retPanel;
	}

	public JPanel getChooserPanel() {
		JPanel chooserPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		jMutableLeft.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter moves the selection only while the right list is below the limit and
					// the whole selection still fits within it.
					if (jMutableRight.getNumElements() < getMaxDepth() && mutableSelectionTest(true) >= 0) {
						int idx = jMutableLeft.getSelectedIndex();
						Object[] idnums = jMutableLeft.getSelectedValues();
						// Items are moved from last to first; with items "a","b","c" the right
						// list receives "c","b","a" unless that list keeps its own order.
						for (int i = idnums.length - 1; i >= 0; i--) {
							String str = (String) idnums[i];
							jMutableLeft.removeElement(str);
							jMutableRight.addElement(str);
						}
						// The selection moves up one row from the removed item and stops at 0, so
						// it never becomes -1.
						jMutableLeft.setSelectedIndex(idx - 1 < 0 ? 0 : idx - 1);
					}
				}
			}
		});

		jMutableLeft.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A click on one list clears the other list's selection, so only one side ever
				// shows a selection.
				jMutableRight.clearSelection();
				if (e.getClickCount() == 2) {
					if (jMutableRight.getNumElements() < getMaxDepth() && mutableSelectionTest(true) >= 0) {
						int idx = jMutableLeft.getSelectedIndex();
						Object[] items = jMutableLeft.getSelectedValues();
						for (int i = items.length - 1; i >= 0; i--) {
							String key = (String) items[i];
							jMutableLeft.removeElement(key);
							jMutableRight.addElement(key);
						}
						jMutableLeft.setSelectedIndex(idx - 1 < 0 ? 0 : idx - 1);
					}
				}
			}
		});

		jMutableRight.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Moving items back to the left list is never limited.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					int idx = jMutableRight.getSelectedIndex();
					Object[] items = jMutableRight.getSelectedValues();
					for (int i = items.length - 1; i >= 0; i--) {
						String key = (String) items[i];
						jMutableRight.removeElement(key);
						jMutableLeft.addElement(key);
					}
					jMutableRight.setSelectedIndex(idx - 1 < 0 ? 0 : idx - 1);
				}
			}
		});

		jMutableRight.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				jMutableLeft.clearSelection();
				if (e.getClickCount() == 2) {
					int idx = jMutableRight.getSelectedIndex();
					Object[] items = jMutableRight.getSelectedValues();
					for (int i = items.length - 1; i >= 0; i--) {
						String key = (String) items[i];
						jMutableRight.removeElement(key);
						jMutableLeft.addElement(key);
					}
					jMutableRight.setSelectedIndex(idx - 1 < 0 ? 0 : idx - 1);
				}
			}
		});

		JScrollPane lsp = new JScrollPane((JComponent)jMutableLeft);
		JScrollPane rsp = new JScrollPane((JComponent)jMutableRight);
		// Both panes share the same small preferred size, so the GridBag weights, not the content,
		// split the width equally between them.
		rsp.setPreferredSize(new Dimension(250, 50));
		lsp.setPreferredSize(new Dimension(250, 50));

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		chooserPanel.add(lsp, gbc);

		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.VERTICAL;
		chooserPanel.add(getChooserButtonsPanel(), gbc);

		gbc.gridx = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		chooserPanel.add(rsp, gbc);

		return chooserPanel;
	}

	public int mutableSelectionTest(boolean add) {
		// Tells how many more items could still be added; with a limit of 5, 3 on the right and 4
		// selected while adding, the result is -2, so below zero means over the limit.
		return getMaxDepth() - jMutableRight.getNumElements() - (add ? jMutableLeft.getSelectedValues().length : 0);
	}

	private int getMaxDepth() {
		// In hierarchy mode the limit is maxDepth; otherwise it is maxGroups.
		return useHierarchy ? maxDepth : maxGroups;
	}

	public void mutableAddAction() {
		int numRightSelected = jMutableRight.getNumElements();
		// Once the right list is at the limit, both the add button and the left list are disabled,
		// so nothing more can be chosen.
		if (numRightSelected >= getMaxDepth()) {
			jButtonAdd.setEnabled(false);
			jMutableLeft.setEnabled(false);
		} else {
			jButtonAdd.setEnabled(true);
			jMutableLeft.setEnabled(true);
		}

		// Add-all is only allowed if every left item still fits; with a limit of 5, 2 chosen and 4
		// left, 4 > 3 so it is disabled.
		if (jMutableLeft.getNumElements() > (getMaxDepth() - numRightSelected)) {
			jButtonAddAll.setEnabled(false);
		} else {
			jButtonAddAll.setEnabled(true);
		}

		if (numRightSelected < 1) {
			jButtonRem.setEnabled(false);
			jButtonRemAll.setEnabled(false);
		} else {
			jButtonRem.setEnabled(true);
			jButtonRemAll.setEnabled(true);
		}
	}

	public void mutableRemoveAction() {
		int numRightSelected = jMutableRight.getNumElements();

		// Only allow modification if there are less than the maximum allowed.
		numRightSelected++;

		if (numRightSelected >= getMaxDepth()) {
			jButtonAdd.setEnabled(false);
			jMutableLeft.setEnabled(false);
		} else {
			jButtonAdd.setEnabled(true);
			jMutableLeft.setEnabled(true);
		}

		if (jMutableLeft.getNumElements() > (getMaxDepth() - numRightSelected)) {
			jButtonAddAll.setEnabled(false);
		} else {
			jButtonAddAll.setEnabled(true);
		}

		// An empty left list turns off both add buttons, whatever the limit checks above decided.
		if (jMutableLeft.getNumElements() < 1) {
			jButtonAdd.setEnabled(false);
			jButtonAddAll.setEnabled(false);
		}

		jButtonRem.setEnabled(true);
		jButtonRemAll.setEnabled(true);
	}

	protected JPanel getChooserButtonsPanel() {
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// Instantiate add/remove element buttons
		jButtonAdd = new JButton(">");
		jButtonAddAll = new JButton(">>");
		jButtonRemAll = new JButton("<<");
		jButtonRem = new JButton("<");
		buttonList = new ArrayList<JButton>();
		buttonList.add(jButtonAdd);
		buttonList.add(jButtonAddAll);
		buttonList.add(jButtonRemAll);
		buttonList.add(jButtonRem);

		// The dialog itself is passed as the selection model and change listener, so
		// mutableAddAction and mutableRemoveAction are expected to be called back from the list.
		jMutableLeft.setSelectionModel(this);
		jMutableLeft.addChangeListener(this);

		// Sets the starting button states for the lists as first filled, before the user can act.
		mutableAddAction();

		// Add listeners to all buttons.
		jButtonAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (mutableSelectionTest(true) < 0) {
					return;
				}
				int idx = jMutableLeft.getSelectedIndex();
				Object[] idnums = jMutableLeft.getSelectedValues();
				for (int i = idnums.length - 1; i >= 0; i--) {
					String str = (String) idnums[i];
					jMutableLeft.removeElement(str);
					jMutableRight.addElement(str);
				}
				jMutableLeft.setSelectedIndex(idx - 1 < 0 ? 0 : idx - 1);
			}
		});

		jButtonRem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int idx = jMutableRight.getSelectedIndex();
				Object[] idnums = jMutableRight.getSelectedValues();
				for (int i = idnums.length - 1; i >= 0; i--) {
					String str = (String) idnums[i];
					jMutableRight.removeElement(str);
					jMutableLeft.addElement(str);
				}
				jMutableRight.setSelectedIndex(idx - 1 < 0 ? 0 : idx - 1);
			}
		});

		jButtonAddAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List<String> all = new ArrayList<String>(jMutableLeft.getAllElements());
				jMutableLeft.removeAllElements();
				jMutableRight.addAllElements(all);
				// Add-all does not check the limit itself; it depends on the button state set by
				// mutableAddAction.
				jMutableRight.setSelectedIndex(0);
			}
		});

		jButtonRemAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List<String> all = new ArrayList<String>(jMutableRight.getAllElements());
				jMutableRight.removeAllElements();
				jMutableLeft.addAllElements(all);
				jMutableLeft.setSelectedIndex(0);
			}
		});

		int row = 0;

		// Now create the button controls
		// Skip over one row to actually relocate the button down a bit
		gbc.gridx = 0;
		gbc.gridy = row++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		// An empty label with vertical weight above and below keeps the four buttons centred in
		// the column.
		buttonPanel.add(new JLabel(" "), gbc);

		gbc.gridy = row++;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(2, 0, 2, 0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		buttonPanel.add(jButtonAdd, gbc);
		gbc.gridy = row++;
		buttonPanel.add(jButtonAddAll, gbc);

		gbc.gridy = row++;
		buttonPanel.add(jButtonRemAll, gbc);

		gbc.gridy = row++;
		buttonPanel.add(jButtonRem, gbc);

		gbc.gridy = row++;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		buttonPanel.add(new JLabel(" "), gbc);

		buttonPanel.setOpaque(false);
		return buttonPanel;
	}

	/**
	 * Gets the selected values in the selected list as a formatted string.
	 * 
	 * @return comma delimited string of the selected values
	 */
	public String getSelectedValuesAsString() {

		String retVal = "";
		List<String> selected = getSelectedValues();
		for (String s : selected) {
			retVal += "," + s;
		}

		// Removes only the leading comma; with ["a","b"] the string ",a,b" becomes "a,b", and with
		// no items the result is empty.
		return retVal.replaceFirst(",", "");
	}

	/**
	 * Get the selected values in the selected list.
	 * 
	 * @return List of values
	 */
	public List<String> getSelectedValues() {

		return jMutableRight.getAllElements();
	}

	/**
	 * Builds the panel for the OK and Cancel buttons which the user employs to accept the selections and also cancel out.
	 * 
	 * @return
	 */
	protected JPanel getButtonPanel() {

		JPanel retPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// The max allowed message and the OK and Cancel buttons
		String fmt = " Maximum # of %s%s: %d";
		String pluralS = "(s)";
		String title = getTitle();
		// No label is shown when there is no limit; otherwise "(s)" is added after the title
		// unless the title already ends with it, for example " Maximum # of Group(s): 3".
		JLabel maxAllowedLabel = new JLabel(getMaxDepth() == Integer.MAX_VALUE ? "" : String.format(fmt, getTitle(),
				title.endsWith(pluralS) ? "" : pluralS, getMaxDepth()));
		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		// Set the action to accept the list of selected values
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The list is taken when OK is pressed, so later changes to the lists do not
				// affect what the caller gets.
				m_retValues = getSelectedValues();

				setVisible(false);
			}
		});

		// Action on cancel is to nullify associated return value
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Setting the return values to null indicates "Cancel" to the caller
				m_retValues = null;
				setVisible(false);
			}
		});

		// Lower panel with the OK and Cancel buttons.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		retPanel.add(maxAllowedLabel, gbc);

		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		retPanel.add(okButton, gbc);

		gbc.gridx = 2;
		retPanel.add(cancelButton, gbc);

		return retPanel;
	}

}
