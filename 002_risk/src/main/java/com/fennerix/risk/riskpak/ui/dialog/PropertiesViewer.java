/*
 * A modal dialog that shows the facts and the owner, group and public read/write/execute
 * permissions of the node selected in RiskPak, and lets an allowed user change them. initialize
 * runs three steps in a fixed order: initVariables reads the selected node and works out whether
 * it is in sync and whether it may be edited; initializeGUI builds the panels, which creates the
 * permission controls; getSecuritySettings then fills and enables those controls. Save packs the
 * checkboxes into three ints, writes them with the chosen owner and group onto the node's
 * LightSecurity, and sends the node through IOApi.updateSecurity. The result then replaces the
 * user object of both the workspace and favorites tree copies. An out-of-sync node gets a warning
 * row whose button reloads the node and rebuilds the dialog.
 */
package com.fennerix.risk.riskpak.ui.dialog;

import com.fennerix.openrisk.io.EnumFilePermissions;
import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.node.LightSecurity;
import com.fennerix.risk.node.VersionStatus;
import com.fennerix.risk.riskpak.renderer.RiskDefaultTreeCellRenderer;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.action.ModifyNodeAction;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;
import com.fennerix.risk.service.ConfigurationFieldType;

import java.awt.Color;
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PropertiesViewer extends JDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Node captured by initVariables; every panel and the save path read from it, so it changes
	 * only when initialize runs again.
	 */
	LightNode curNode;
	/**
	 * Gates the Save button and every owner, group and checkbox control; computed once per
	 * initialize.
	 */
	boolean bCanChange;
	/**
	 * When false, getJPanel adds the warning row and initializeGUI asks for a taller preferred
	 * size.
	 */
	boolean bInSync;
	boolean bIsDirectory;
	
	// file permissions
	private JComboBox ownerField;
	private JComboBox groupField;
	private JCheckBox ownerReadBox;
	private JCheckBox ownerWriteBox;
	private JCheckBox ownerExecuteBox;
	private JCheckBox groupReadBox;
	private JCheckBox groupWriteBox;
	private JCheckBox groupExecuteBox;
	private JCheckBox publicReadBox;
	private JCheckBox publicWriteBox;
	private JCheckBox publicExecuteBox;


	
	public PropertiesViewer(Frame owner, String title) {
		// The true argument makes the dialog modal, so a caller's setVisible(true) blocks until it
		// is hidden.
		super(owner, title, true);
		initialize();
	}
	
	/**
	 * ReloadAction calls this again, so it must rebuild everything from the current selection;
	 * getSecuritySettings has to come after initializeGUI because the checkboxes and combos it
	 * uses are created there.
	 */
	private void initialize() {
		this.initVariables();
		this.initializeGUI();
		this.getSecuritySettings();
		setLocationRelativeTo(this.getOwner());
	}
	
	protected void initVariables()  {
		// Needs a selected tree node; with none, getUserObject is called on null and construction
		// fails with a NullPointerException.
		curNode = RiskPak.getSelectedNode().getUserObject();
		bIsDirectory = curNode.getType().equals(FileExtension.DIRECTORY);
		bInSync = IOApi.getInstance().verifyVersion(curNode).equals(VersionStatus.IN_SYNC);
		// Editing needs all three: in sync, writable, and the user is a superuser or the node's
		// owner. For example, an in-sync writable node owned by another user, opened by a
		// non-superuser, gives false, so Save and all permission controls are disabled.
		bCanChange = bInSync && curNode.canWrite() &&
				(RiskApi.getInstance().isSuperUser() || curNode.getOwner().equals(RiskApi.getInstance().getUserName()));
	}

	protected void initializeGUI() {
		GuiUtilities.setSystemLookAndFeel();
		this.toFront();
		this.setContentPane(this.getJPanel());
		this.setMaximumSize(new Dimension(650, 350));
		// The extra 50 pixels of height leave room for the warning row that appears only when out
		// of sync.
		this.setPreferredSize(new Dimension(550, bInSync ? 300 : 350));
		this.setResizable(true);
		this.pack();
		
		// Exit from the dialog without notifying the Interface
		// if the cross is clicked!
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Hiding here returns control to whoever opened the modal dialog, without running the save
		// path.
		this.addWindowListener(new WindowAdapter() {
			@Override public void windowClosing(WindowEvent e) {
				setVisible(false);	
			};			
		});
	}
	
	@SuppressWarnings("rawtypes")
	protected JPanel getJPanel() {
		// Rows are stacked by bumping gridy, so skipping the optional warning row still leaves the
		// rows contiguous.
		JPanel pane = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5,5,5,5);
		
		pane.add(this.getTopPanel(), gbc);

		if (!bInSync) {
			gbc.gridy = gbc.gridy + 1;
			pane.add(this.getWarningPanel(), gbc);
		}
		
		gbc.gridy = gbc.gridy + 1;
		pane.add(this.getMiddlePanel(), gbc);
		
		gbc.gridy = gbc.gridy + 1;
		// The button row gets no vertical weight, so extra height goes to the info and permissions
		// panels only.
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		pane.add(this.getButtonPanel(), gbc);
		
		return pane;
	}
	
	/**
	 * Builds three rows of two label/value pairs (name and ID, parent and version, updater and
	 * last update); the value columns get weights 5 and 3, so extra width is split between them
	 * 5:3.
	 */
	protected JPanel getTopPanel() {
		String nodeType = bIsDirectory ? "Directory" : "File";

		DisplayGroup field = new DisplayGroup(nodeType + " Info");
		JPanel pane = field.getGUIPanel();
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0,0,3,5);
		pane.add(new JLabel(nodeType + " Name: "), gbc);
        
		gbc.gridx++;
		gbc.weightx = 5.0;
		JTextField nameField = new JTextField(curNode.getName());
		nameField.setEditable(false);
		nameField.setOpaque(true);
		nameField.setBackground(Color.white);
		pane.add(nameField, gbc);
		
		gbc.gridx++;
		gbc.weightx = 0.0;
		pane.add(new JLabel(nodeType + " ID: "), gbc);
		
		gbc.gridx++;
		gbc.weightx = 3.0;
		JTextField idField = new JTextField(String.valueOf(curNode.getId()));
		idField.setEditable(false);
		idField.setOpaque(true);
		idField.setBackground(Color.white);
		pane.add(idField, gbc);
		
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		pane.add(new JLabel("Parent Directory: "), gbc);
		
		gbc.gridx++;
		gbc.weightx = 5.0;
		JTextField parentField = new JTextField(curNode.getParentName());
		parentField.setEditable(false);
		parentField.setOpaque(true);
		parentField.setBackground(Color.white);
		pane.add(parentField, gbc);

		gbc.gridx++;
		gbc.weightx = 0.0;
		pane.add(new JLabel("Version #: "), gbc);
		
		gbc.gridx++;
		gbc.weightx = 3.0;
		JTextField versionField = new JTextField(String.valueOf(curNode.getVersion()));
		versionField.setEditable(false);
		versionField.setOpaque(true);
		versionField.setBackground(Color.white);
		pane.add(versionField, gbc);

		gbc.gridx = 0;
        gbc.gridy++;
		gbc.weightx = 0.0;
		pane.add(new JLabel("Updated By: "), gbc);
		
		gbc.gridx++;
		gbc.weightx = 5.0;
		JTextField updatedByField = new JTextField(curNode.getLastUpdatedBy());
		updatedByField.setEditable(false);
		updatedByField.setOpaque(true);
		updatedByField.setBackground(Color.white);
		pane.add(updatedByField, gbc);

		gbc.gridx++;
		gbc.weightx = 0.0;
		pane.add(new JLabel("Last Update: "), gbc);
		
		gbc.gridx++;
		gbc.weightx = 3.0;
		// The timestamp is shown as RiskApi formats it, not as the raw value.
		JTextField lastUpdateField = new JTextField(RiskApi.getInstance().formatDateTime(curNode.getLastUpdate()));
		lastUpdateField.setEditable(false);
		lastUpdateField.setOpaque(true);
		lastUpdateField.setBackground(Color.white);
		pane.add(lastUpdateField, gbc);
        
        gbc.insets = new Insets(0,0,0,0);
		// pane is reassigned to what the DisplayGroup returns, so the fields added above reach the
		// dialog only through that group.
		pane = field.getGUIPane(true);
		pane.setOpaque(false);

		JPanel panel = new JPanel(new GridBagLayout());
		// The wrapper holds a single component, so the row and column left in gbc from the grid
		// above have no effect on placement.
		panel.add(pane, gbc);
		return panel;
	}
	
	protected JPanel getWarningPanel() {
		JPanel pane = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 5.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		
		JLabel label = new JLabel("*** This Node is out of sync with the File System ***");
		label.setForeground(Color.red);
		pane.add(label, gbc);
		
		gbc.gridx = 1;
		JButton button = new JButton("Reload Node");
		button.addActionListener(new ReloadAction());
		pane.add(button, gbc);
		return pane;
	}
	
	/**
	 * Runs the shared RELOAD modification, then hides the dialog. If a node is still selected, it
	 * rebuilds the dialog from the reloaded node and shows it again. Because the dialog is modal,
	 * that second setVisible(true) blocks until the rebuilt dialog closes.
	 */
	private class ReloadAction extends ModifyNodeAction {
		public ReloadAction() {
			super(ModificationType.RELOAD);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
			setVisible(false);
			if (RiskPak.getSelectedNode() != null) {
				initialize();
				setVisible(true);
			}
		}
	}

	/**
	 * Lays out the owner, group and public rows. The combos and checkboxes are kept in fields
	 * because getSecuritySettings fills them and setSecuritySettings reads them back.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected JPanel getMiddlePanel() {
		DisplayGroup field = new DisplayGroup("Permissions");
		JPanel pane = field.getGUIPanel();
		
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		pane.add(new JLabel("Owner: "), gbc);
		
		gbc.gridx++;
		gbc.weightx = 5.0;
		// Owner choices come from the configured user-name values, queried with an empty second
		// argument.
		ownerField = new JComboBox(RiskApi.getInstance().getFieldValues(ConfigurationFieldType.USER_NAME,"").toArray());
		// If the owner is not among the returned user names, it is added to the combo so that the
		// current owner stays selected.
		ownerField.setSelectedItem(curNode.getOwner());
		if (!curNode.getOwner().equals(ownerField.getSelectedItem())) {
			ownerField.addItem(curNode.getOwner());
			ownerField.setSelectedItem(curNode.getOwner());
		}
		pane.add(ownerField, gbc);

		gbc.gridx++;
		gbc.weightx = 0.0;
		ownerReadBox = new JCheckBox("Read");
		pane.add(ownerReadBox, gbc);
		
		gbc.gridx++;
		gbc.weightx = 0.0;
		ownerWriteBox = new JCheckBox("Write");
		pane.add(ownerWriteBox, gbc);

		gbc.gridx++;
		gbc.weightx = 0.0;
		ownerExecuteBox = new JCheckBox("Execute");
		pane.add(ownerExecuteBox, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		pane.add(new JLabel("Security Group: "), gbc);
		
		gbc.gridx++;
		// The list is copied into an ArrayList so "(None)" can be put at index 0 without touching
		// the list RiskApi returned.
		List value = new ArrayList(RiskApi.getInstance().getFieldValues(ConfigurationFieldType.SECURITY_GROUP, ""));
		value.add(0, "(None)");
		groupField = new JComboBox(value.toArray());
		// A non-editable JComboBox ignores an item that is not in its list, so an unknown or null
		// group leaves the first entry, "(None)", selected; Save then writes whatever string is
		// selected.
		groupField.setSelectedItem(curNode.getSecurityGroup());
		pane.add(groupField, gbc);
		
		gbc.gridx++;
		groupReadBox = new JCheckBox("Read");
		pane.add(groupReadBox, gbc);
		
		gbc.gridx++;
		groupWriteBox = new JCheckBox("Write");
		pane.add(groupWriteBox, gbc);

		gbc.gridx++;
		groupExecuteBox = new JCheckBox("Execute");
		pane.add(groupExecuteBox, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		// The label spans columns 0 and 1, so the public checkboxes fall into columns 2 to 4 under
		// the owner and group checkboxes.
		gbc.gridwidth = 2;
		pane.add(new JLabel("Public Permissions: "), gbc);
		
		gbc.gridx = gbc.gridx + gbc.gridwidth;
		gbc.gridwidth = 1;
		publicReadBox = new JCheckBox("Read");
		pane.add(publicReadBox, gbc);
		
		gbc.gridx = gbc.gridx + 1;
		publicWriteBox = new JCheckBox("Write");
		pane.add(publicWriteBox, gbc);

		gbc.gridx = gbc.gridx + 1;
		publicExecuteBox = new JCheckBox("Execute");
		pane.add(publicExecuteBox, gbc);

		pane = field.getGUIPane(true);
		pane.setOpaque(false);

		JPanel panel = new JPanel(new GridBagLayout());
		// As in getTopPanel, only the DisplayGroup pane goes into a one-component wrapper with
		// horizontal weight.
		gbc.gridx = 0;
		gbc.weightx = 1.0;
		panel.add(pane, gbc);
		return panel;
	}
	
	// panel which holds the buttons
	protected JPanel getButtonPanel() {
		JPanel pane = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		
		JButton okButton = new JButton("Save");
		// Cancel is always enabled, but Save only when the user may change the node.
		okButton.setEnabled(bCanChange);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setSecuritySettings();
				setVisible(false);
			}
		});

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);	
			}			
		});
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		pane.add(new JLabel(""), gbc);
		
		gbc.gridx++;
		gbc.weightx = 0.0;
		pane.add(okButton, gbc);
		
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		pane.add(new JLabel(""), gbc);
		
		gbc.gridx = 3;
		gbc.weightx = 0.0;
		pane.add(cancelButton, gbc);

		gbc.gridx = 4;
		gbc.weightx = 1.0;
		pane.add(new JLabel(""), gbc);
		
		return pane;
	}
	
	/**
	 * Decodes each stored permission int with the node's LightSecurity helpers into the three
	 * checkboxes, and enables every control only when bCanChange holds. It must run after
	 * getMiddlePanel has created the fields.
	 */
	private void getSecuritySettings() {
		LightSecurity security = curNode.getSecurity();
		
		ownerField.setEnabled(bCanChange);
		groupField.setEnabled(bCanChange);
		
		int ownerPermission = curNode.getOwnerPermissions();		
		
		ownerReadBox.setSelected(security.readable(ownerPermission));
		ownerWriteBox.setSelected(security.writable(ownerPermission));
		ownerExecuteBox.setSelected(security.executable(ownerPermission));
		
		ownerReadBox.setEnabled(bCanChange);
		ownerWriteBox.setEnabled(bCanChange);
		ownerExecuteBox.setEnabled(bCanChange);
		
		int groupPermission = curNode.getGroupPermissions();
		
		groupReadBox.setSelected(security.readable(groupPermission));
		groupWriteBox.setSelected(security.writable(groupPermission));
		groupExecuteBox.setSelected(security.executable(groupPermission));
		
		groupReadBox.setEnabled(bCanChange);
		groupWriteBox.setEnabled(bCanChange);
		groupExecuteBox.setEnabled(bCanChange);
		
		int publicPermission = curNode.getPublicPermissions();
		
		publicReadBox.setSelected(security.readable(publicPermission));
		publicWriteBox.setSelected(security.writable(publicPermission));
		publicExecuteBox.setSelected(security.executable(publicPermission));
		
		publicReadBox.setEnabled(bCanChange);
		publicWriteBox.setEnabled(bCanChange);
		publicExecuteBox.setEnabled(bCanChange);
	}
	
	/**
	 * Each level is the sum of the enum values of its ticked boxes. For example, Read and Execute
	 * ticked gives Readable.getValue() + Executable.getValue(), and no boxes ticked gives 0.
	 */
	private void setSecuritySettings() {
		int ownerPermission = 0;
		ownerPermission += ownerReadBox.isSelected() ? EnumFilePermissions.Readable.getValue() : 0;
		ownerPermission += ownerWriteBox.isSelected() ? EnumFilePermissions.Writable.getValue() : 0;
		ownerPermission += ownerExecuteBox.isSelected() ? EnumFilePermissions.Executable.getValue() : 0;
		
		int groupPermission = 0;
		groupPermission += groupReadBox.isSelected() ? EnumFilePermissions.Readable.getValue() : 0;
		groupPermission += groupWriteBox.isSelected() ? EnumFilePermissions.Writable.getValue() : 0;
		groupPermission += groupExecuteBox.isSelected() ? EnumFilePermissions.Executable.getValue() : 0;
		
		int publicPermission = 0;
		publicPermission += publicReadBox.isSelected() ? EnumFilePermissions.Readable.getValue() : 0;
		publicPermission += publicWriteBox.isSelected() ? EnumFilePermissions.Writable.getValue() : 0;
		publicPermission += publicExecuteBox.isSelected() ? EnumFilePermissions.Executable.getValue() : 0;
		
		// The new values are set on the object curNode.getSecurity() returns, and curNode itself
		// is then passed on, so the update sends the node these settings are set on.
		LightSecurity security = curNode.getSecurity();
		// Combo items are strings from getFieldValues, the added owner name or "(None)", so these
		// casts match what the combos hold.
		security.setOwner((String)ownerField.getSelectedItem());
		security.setSecurityGroup((String)groupField.getSelectedItem());
		security.setOwnerPermissions(ownerPermission);
		security.setGroupPermissions(groupPermission);
		security.setPublicPermissions(publicPermission);
		
		this.updateSecurity(curNode);
	}
	
	/**
	 * The same node can appear in both the workspace tree and the favorites tree. The selected
	 * node is whichever copy is on the showing tab, and RiskPak looks up the other one; either
	 * lookup may give null, which skips that copy.
	 */
	private void updateSecurity(LightNode node) {
		CustomDefaultMutableTreeNode updatedNode = RiskPak.getSelectedNode();
		CustomDefaultMutableTreeNode workspaceNode = null;
		CustomDefaultMutableTreeNode favoritesNode = null;
		
		if (RiskPak.isFavoritesTabShowing()) {
			favoritesNode = updatedNode;
			workspaceNode = RiskPak.getWorkspaceNode(updatedNode);
		} else {
			favoritesNode = RiskPak.getFavoriteNode(updatedNode);
			workspaceNode = updatedNode;
		}
		
		// The node returned by IOApi replaces the argument, and that returned object is the one
		// both tree copies receive.
		node = IOApi.getInstance().updateSecurity(node);
		if (favoritesNode != null) {
			favoritesNode.setUserObject(node);
		}
		if (workspaceNode != null) {
			workspaceNode.setUserObject(node);
			// The workspace parent's user object is replaced by a fresh IOApi.reload of it, so
			// parent-level data reflects the change; this assumes the workspace copy has a parent.
			workspaceNode.getParent().setUserObject(
					IOApi.getInstance().reload(workspaceNode.getParent().getUserObject()));
		}		

		// Renderer, trees and selection path are refreshed last so the display picks up the new
		// user objects.
		RiskDefaultTreeCellRenderer.update();
        RiskPak.repaintTrees();
        RiskPak.refreshSelectionPath();
	}
}
