package com.fennerix.risk.riskpak.ui.dialog;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ExtensionApi;
import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.misc.DisplayableObject;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.SavedConfiguration;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.DefaultTreeCheckingModel;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.TreeCheckingEvent;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.TreeCheckingListener;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.TreeCheckingModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Import action tree dialog.
 */
public class ImportWizard extends AbstractWizard {
	private static final long serialVersionUID = 1L;
	private DefaultTreeModel treeModel;
	private DefaultMutableTreeNode top = new DefaultMutableTreeNode("None");
	private JTextField pathField;
	private ValidateListener listener = new ValidateListener();
	
	/**
	 * Stays true only while the constructor runs. A cancelled chooser then clears the path, so
	 * showDialog does not open the wizard.
	 */
	private boolean bInit = true;
	
	/**
	 * Constructor
	 */
	public ImportWizard() {
		super("Import Wizard", IconEnum.IMPORT_16, "IMPORT");
		
		pathField = new JTextField();
		// Used as the chooser's starting directory. Because the field is not editable, the path
		// changes only through the chooser.
		pathField.setText(RiskApi.getInstance().getSystemSetting("AB_OUTDIR"));
		pathField.setEditable(false);
		// The import file is read whenever text is inserted, so setting a new path loads and
		// rebuilds the tree. Clearing the path fires only removeUpdate, which reads nothing.
		pathField.getDocument().addDocumentListener(new ReadFileAction());
		pathField.addMouseListener(listener);
		
		treeModel = new DefaultTreeModel(top);
		createTreeStructure();
		
		// Must come before bInit is reset, so that cancelling this first chooser leaves the path
		// empty.
		showFileChooser();
		bInit = false;
	}
	
	/**
	 * Create the checkbox tree structure.
	 */
	@Override
	protected void createTreeStructure() {
		tree = new CheckboxTree(treeModel, new DefaultTreeCheckingModel(treeModel), new CheckBoxTreeUtils.MyCheckboxTreeCellRenderer());
    	tree.addTreeCheckingListener(listener);
    	// A checked folder stands for its whole subtree. ImportAction imports only the checking
    	// roots, and importNode walks each root's children itself.
    	tree.getCheckingModel().setCheckingMode(TreeCheckingModel.CheckingMode.PROPAGATE_PRESERVING_UNCHECK);
	}
	
	/**
	 * Get the import action.
	 */
	protected ActionListener getAction() {
		return new ImportAction();
	}
	
	/**
	 * Display the dialog box.
	 */
	public void showDialog() {
		// An empty path means the first file chooser was cancelled, so the wizard is not shown.
		if (pathField.getText().isEmpty()) {
			return;
		}
		
		super.showDialog();
	}
	
	/**
	 * Show the import file's file chooser.
	 */
	private void showFileChooser() {
		JFileChooser fc = new JFileChooser(pathField.getText());
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File pathname) {
				// Directories are accepted so the user can browse into them. Only files ending in
				// ".imp" can be chosen.
				if (pathname.isDirectory() || pathname.getName().endsWith(".imp")) {
					return true;
				} else {
					return false;
				}
			}

			public String getDescription() {
				return "RiskPak Import Files (*.imp)";
			}
		});
		
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			pathField.setText(fc.getSelectedFile().getPath());
		} else if (bInit) {
			pathField.setText("");
		}
	}
	
	/**
	 * Get the select import file panel.
	 */
	protected JPanel getFilePanel() {
		JPanel filePanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(12, 10, 5, 0);
		filePanel.add(new JLabel("Import File: "), gbc);
		
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 5, 5, 5);
		filePanel.add(pathField, gbc);
		
		gbc.gridx = 2;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(7, 0, 5, 5);
		JButton pathButton = new JButton(IconManager.getIcon(IconEnum.FOLDER_CLOSED_16));
		pathButton.addActionListener(listener);
		filePanel.add(pathButton, gbc);
		
		gbc.gridx = 3;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		filePanel.add(new JLabel(""), gbc);
		
		return filePanel;
	}
	
	private class ValidateListener extends MouseAdapter implements TreeCheckingListener, ActionListener {
		public void valueChanged(TreeCheckingEvent e) {
			validateImportButton();
		}
		
		public void actionPerformed(ActionEvent e) {
			showFileChooser();
		}
		
		public void mouseClicked(MouseEvent me) {
			showFileChooser();
		}
		
		/**
		 * Check if the import button should be enabled or not.<br>
		 * <br>
		 * The import button will be enabled if anything in the tree is checked.
		 */
		private void validateImportButton() {
			// The import button is enabled only while at least one path is checked.
			if (tree.getCheckingPaths().length < 1) {
				jButtonAction.setEnabled(false);
			} else {
				jButtonAction.setEnabled(true);
			}
		}
	}
	
	/**
	 * Action class that performs the import action.
	 */
	private class ImportAction implements ActionListener {
		/**
		 * These flags last for this action instance, so a "Yes to All" or "No to All" answer
		 * settles every later conflict without asking again.
		 */
		boolean bApplyToAll = false;
		boolean bOverwrite = false;
		private List<String> addedProjects = new ArrayList<String>();
		private List<String> modifiedProjects = new ArrayList<String>();
		
		/**
		 * Imports all checked nodes of the tree.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if (null != displayGUI) {
				displayGUI.parseGUI();
			}
			
			LightDirNode userRootDir = IOApi.getInstance().getUserDirectory();
			
			for (TreePath tp : tree.getCheckingRoots()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();
				// When the root itself is checked, every top-level entry goes into the user
				// directory. Their results are not checked, so Cancel inside one entry moves on to
				// the next.
				if (node.equals(top)) {
					int count = top.getChildCount();
					
					for (int i=0 ; i < count ; i++) {
						importNode((DefaultMutableTreeNode)node.getChildAt(i), userRootDir);
					}
				} else {
					// Cancel stops the whole run here. No projects are registered and no
					// completion message is shown.
					if (!importNode(node, getParentDirectory(tp))) {
						return;
					}
				}
			}
			
			// Projects are registered only after every checked node has been processed.
			for (String project : addedProjects) {
				RiskPak.addProject(project);
			}
			
			CustomDefaultMutableTreeNode p = RiskPak.getTop();
			int childCount = p.getChildCount();
			for (int i = 0; i < childCount; i++) {
				CustomDefaultMutableTreeNode n = p.getChildAt(i);
				// Only top-level project nodes whose name was recorded in modifiedProjects are
				// reloaded.
				if (true == modifiedProjects.contains(n.getUserObject().getName())) {
					RiskPak.reloadCleanDirectory(n);
				}
			}
			
			JOptionPane.showMessageDialog(wizardInstance, 
							"Import Process is Complete!", 
							"Import Complete", 
							JOptionPane.INFORMATION_MESSAGE);
		}
		
		/**
		 * Element 0 is the hidden root, which is the file name, and the last element is the
		 * checked node. Element 1 is looked up as a directory, and the elements between are walked
		 * as children. For [a.imp, ProjA, sub1, cfg], ndCnt is 3, and the result is ProjA's child
		 * sub1.
		 */
		private LightDirNode getParentDirectory(TreePath tp) {
			int pathCount = 1; // ignore root
			int ndCnt = tp.getPathCount() - 1;
			if (ndCnt < 2) {
				return IOApi.getInstance().getUserDirectory();
			}
			Object[] path = tp.getPath();
			
			LightDirNode dir = IOApi.getInstance().getDirectoryNode(path[pathCount++].toString(), true);
			while (pathCount < ndCnt) {
				// retrieve children starting from parent directory
				dir = getChildDirectory(dir, path[pathCount++].toString());
			}
			
			return dir;
		}
		
		/**
		 * Retrieve or create the child of the provided parent directory with
		 * the provided name.<br>
		 * <br>
		 * The child directory will be created if it doesn't exist.
		 * 
		 * @param parentDir parent directory to retrieve child or create child directory.
		 * @param dirName name of the directory to retrieve or create.
		 * @return the existing or newly created child directory.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private LightDirNode getChildDirectory(LightDirNode parentDir, String dirName) {
			LightDirNode newDir = null;
			
			for (LightDirNode ld : (List<LightDirNode>) (List) parentDir.getSubDirectories()) {
				if (ld.getName().equals(dirName)) {
					// existing sub directory of a project
					if (IOApi.getInstance().isProject(parentDir.getId())) {
						modifiedProjects.add(dirName);
					}
					
					newDir = ld;
					break;
				}
			}
			
			if (newDir == null) {
				// new sub directory created for any project
				if (IOApi.getInstance().isProject(parentDir.getId())) {
					addedProjects.add(dirName);
					// new project folder
					newDir = IOApi.getInstance().addProject(dirName);
					// Adding the new project to the parent's list lets a later lookup of the same
					// name reuse it instead of creating it again.
					parentDir.getSubDirectories().add(newDir);
				} else {
					newDir = IOApi.getInstance().addDirectory(dirName, parentDir.getId());
				}
			}
			
			return newDir;
		}
		
		/**
		 * Determine if a configuration file with the provided name already exists
		 * in the provided parent directory.
		 * 
		 * @param parentDir parent folder in which to search for existing config file.
		 * @param name name of the config file to search for.
		 * @return boolean representing if config file exists in parent directory.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private boolean isExistingConfig(LightDirNode parentDir, String name) {
			// Names must match exactly, including case.
			for (LightNode ln : (List<LightNode>) (List) parentDir.getFiles()) {
				if (ln.getName().equals(name)) {
					return true;
				}
			}
			
			return false;
		}
		
		/**
		 * Import the provided node into the database.<br>
		 * <br>
		 * Leaf nodes are saved as a configuration.  Non-leaf nodes trigger this
		 * method to be called for each of their children.<br>
		 * <br>
		 * This method does check to potentially overwrite the existing config.
		 * 
		 * @param node node to be written to database.
		 * @param parentDir parent directory of node.
		 * @return boolean value representing whether the import process should continue.
		 */
		private boolean importNode(DefaultMutableTreeNode node, LightDirNode parentDir) {
			// This stays true unless Cancel is chosen somewhere in the subtree. A false result
			// stops the sibling loops on every level above.
			boolean bSuccessful = true;

			if (!node.isLeaf()) {
				// non-leaf nodes will be directories in the database
				LightDirNode newDir = getChildDirectory(parentDir, node.toString());
				
				int count = node.getChildCount();
				
				for (int i=0 ; i < count ; i++) {
					if (!importNode((DefaultMutableTreeNode)node.getChildAt(i), newDir)) {
						bSuccessful = false;
						break;
					}
				}
			} else {
				if (!(node.getUserObject() instanceof Configuration)) {
					return true;
				}
				Configuration config = ((Configuration)node.getUserObject());
				
				if (isExistingConfig(parentDir, config.getName())) {
					if (!bApplyToAll) {
						// Option 0 (Yes) and a closed dialog (-1) both fall through to the default
						// branch and overwrite the existing configuration.
						switch (JOptionPane.showOptionDialog(
								wizardInstance, 
								config.getName() + " already exists in the database.\n" +
								"Would you like to Overwrite this file?", 
								"Overwrite File?", 
								JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, 
								null, 
								new Object[]{"Yes", "Yes to All", "No", "No to All", "Cancel"}, 
								null)) {
							case 1: // Yes to All
								bApplyToAll = true;
								bOverwrite = true;
								break;
							case 2: // No
								return true;
							case 3: // No to All
								bApplyToAll = true;
								bOverwrite = false;
								return true;
							case 4: // Cancel
								return false;
							default: // Yes (including closing dialog)
								break;
						}
					} else {
						if (!bOverwrite) {
							return true;
						}
					}
				} 
					
				// continue with import process
				if (bSuccessful) {
					// add new configuration to database
					SavedConfiguration sc = new SavedConfiguration(config, null, parentDir.getId(), -1, null);
					ExtensionApi.saveExtensions(sc);
					int id = ConfigurationApi.getInstance().saveConfiguration(sc);
					// A failed save is reported, but true is still returned, so the import goes on
					// with the next node.
					if (id < 0) {
						JOptionPane.showMessageDialog(RiskPak.appInst,
							"Unable to Save Configuration '" + node + "' - Reason Unknown",
							"Unable to Save", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			
			return bSuccessful;
		}
	}
	
	private class ReadFileAction implements DocumentListener {
		private BufferedReader fileInput;
		private String pathBase;
	
		public void changedUpdate(DocumentEvent arg0) { }
		
		public void insertUpdate(DocumentEvent arg0) {
			readImportFile();
		}
		
		public void removeUpdate(DocumentEvent arg0) { }
		
		public void readImportFile() {
			try {
				File inputFile = new File(pathField.getText());
				if (!inputFile.exists()) {
					return;
				}
				
				// we got a valid file so start the import process
				pathBase = inputFile.getParent() + "/";
				
				// Each read builds a fresh tree, replacing the one from the previous file.
				// ImportAction compares checked nodes against this root.
				top = new DefaultMutableTreeNode(inputFile.getName());
				
				fileInput = new BufferedReader(new FileReader(inputFile));

				String fileString = fileInput.readLine();
				
				while (fileString != null) {
					// remove base path from filename
					if (fileString.toLowerCase().startsWith(pathBase.toLowerCase())) {
						fileString = fileString.substring(pathBase.length());
					}
					addImportNodeToTree(fileString);
					
					fileString = fileInput.readLine();
				}
				fileInput.close();
				
				tree.setRootVisible(true);
				tree.clearChecking();
				treeModel.setRoot(top);
				tree.setRootVisible(false);
				
				initializeGUI();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		private DefaultMutableTreeNode convertPathToNode(String path) {
			DefaultMutableTreeNode rootNode = top;
			DefaultMutableTreeNode nextNode = rootNode;

			// Parts are split on slashes. Any part ending in ".xml" is skipped, so the node
			// returned is the folder that will hold the configuration.
			for (String part : path.split("/")) {
				// skip .xml files since they'll be leaf nodes in the tree
				if (!part.endsWith(".xml")) {
					DefaultMutableTreeNode parentNode = nextNode;
					int position = 0;
					int childCnt = parentNode.getChildCount() - 1;
					
					// check all children to see if we should add node here or not
					for (int idx=childCnt ; idx >= 0 ; idx--) {
						int result = parentNode.getChildAt(idx).toString().compareTo(part);
						if (result < 0) {
							// new node should be placed after current index
							position = idx + 1;
							break;
						} else if (result == 0) {
							// already exists in tree
							position = -1;
							nextNode = (DefaultMutableTreeNode)parentNode.getChildAt(idx);
							break;
						}
					}
					
					// add node to tree if it doesn't already exist
					if (position > -1) {
						nextNode = new DefaultMutableTreeNode(part);
						treeModel.insertNodeInto(nextNode, parentNode, position);
					}
				}
			}

			return nextNode;
		}
		
		private void addImportNodeToTree(String file) throws IOException {
			File xmlFile = new File(pathBase + file);
			
			// A listed file that is missing is skipped, and the rest of the file list is still
			// read.
			if (!xmlFile.exists()) {
				System.out.println("File Does Not Exist: " + pathBase + file);
				return;
			}
			
			// Folder nodes are created before loading, so they remain even when the configuration
			// fails to load.
			DefaultMutableTreeNode parent = convertPathToNode(file);
			
			try {
				Configuration importObject = ConfigurationApi.getInstance().createConfigurationFromFile(xmlFile, pathBase);
				
				if (importObject == null) {
					System.out.println("*** Unable to load: " + pathBase + file);
					return;
				}
				
				// displayGUI is rebuilt for every loaded file, so afterwards it holds the last one
				// loaded.
				displayGUI = new DisplayableObject(importObject, true);
				displayGUI.getGUI(true, true);
				displayGUI.parseGUI();
				
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(importObject);
				
				int position = 0;
				int childCnt = parent.getChildCount() - 1;
				
				// Leaves are sorted by name, but equal names are not merged. A duplicate is placed
				// before the existing entry with the same name.
				for (int idx=childCnt ; idx >= 0 ; idx--) {
					int result = parent.getChildAt(idx).toString().compareTo(importObject.getName());
					if (result < 0) {
						// new node should be placed after current index
						position = idx + 1;
						break;
					}
				}
				
				treeModel.insertNodeInto(child, parent, position);
			} catch (Exception e) {
				System.out.println("*** Unable to load: " + pathBase + file + " -- " + e.getLocalizedMessage());
			}
		}
	}
}
