/*
 * A wizard exports checked configurations from the RiskPak tree into a chosen directory. It writes
 * an index file (.imp) that lists the relative XML path of each configuration, and saves each
 * configuration that passes verification as an XML file under that directory, mirroring the tree's
 * folders. A single ValidateListener reacts to tree checking, file-name edits and the folder
 * button. It enables the inherited action button only when at least one path is checked and both
 * the directory and the file name are non-empty. It enables the Append/Overwrite choice only when
 * the target .imp file already exists. ExportAction runs the export when the action button fires.
 */
package com.fennerix.risk.riskpak.ui.dialog;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.misc.DisplayableObject;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;
import com.fennerix.risk.service.Configuration;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.TreeCheckingEvent;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.TreeCheckingListener;

import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreePath;

public class ExportWizard extends AbstractWizard {

	private static final long serialVersionUID = 1L;
	
	/**
	 * pathField is read-only, starts from the AB_OUTDIR system setting, and changes only through
	 * the folder chooser.
	 */
	private JTextField pathField;
	private JTextField fileField;
	
	/**
	 * This one instance serves as the tree checking listener, the file-name document listener and
	 * the folder button listener.
	 */
	private ValidateListener listener = new ValidateListener();

	private JRadioButton radioAppend;
	private JRadioButton radioOverwrite;
	
	public ExportWizard() {
		super("Export Wizard", IconEnum.EXPORT_16, "EXPORT");
	}
	
	@Override
	protected void createTreeStructure() {
		// tree is the inherited field; the checking listener keeps the action button state in step
		// with the checked nodes.
		tree = new CheckboxTree(RiskPak.getTreeModel(), new CheckBoxTreeUtils.MyTreeCheckingModel(RiskPak.getTreeModel()), new CheckBoxTreeUtils.MyCheckboxTreeCellRenderer());
		tree.setRootVisible(false);
		tree.addTreeCheckingListener(listener);
	}

	@Override
	protected ActionListener getAction() {
		return new ExportAction(); 
	}

	@Override
	protected JPanel getFilePanel() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		ButtonGroup bg = new ButtonGroup();
		radioAppend = new JRadioButton("Append");
		radioOverwrite = new JRadioButton("Overwrite");
		
		bg.add(radioAppend);
		bg.add(radioOverwrite);
		
		// Append stays selected by default even while both radio buttons are disabled.
		// FileWriter's append mode still creates a file that does not exist yet.
		radioAppend.setSelected(true);
		radioAppend.setEnabled(false);
		radioOverwrite.setEnabled(false);
		
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(12, 10, 0, 0);
		p.add(new JLabel("Directory Path: "), c);
		
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 0, 0, 5);
			pathField = new JTextField();
			pathField.setText(RiskApi.getInstance().getSystemSetting("AB_OUTDIR"));
			pathField.setEditable(false);
			p.add(pathField, c);
			
		c.gridx = 2;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(7, 0, 0, 5);
			JButton bFolder = new JButton(IconManager.getIcon(IconEnum.FOLDER_CLOSED_16));
				bFolder.addActionListener(listener);
			p.add(bFolder, c);
		
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(7, 10, 5, 0);
		p.add(new JLabel("File Name: "), c);

		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 5, 5);
			fileField = new JTextField();
			// The listener is added before setText, so setting the default name fires insertUpdate
			// and runs both checks at once. This relies on pathField and the radio buttons already
			// existing.
			fileField.getDocument().addDocumentListener(listener);
			fileField.setText("Export.imp");
			p.add(fileField, c);
			
		c.gridx = 2;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
			p.add(radioAppend, c);
		
		c.gridx = 3;
			p.add(radioOverwrite, c);
			
		c.gridx = 4;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
			p.add(new JLabel(""), c);
			
		return p;
	}
	
	private class ValidateListener implements DocumentListener, TreeCheckingListener, ActionListener {

		@Override
		public void changedUpdate(DocumentEvent e) {
			verifyFileExists();
			validateExportButton();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			verifyFileExists();
			validateExportButton();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			verifyFileExists();
			validateExportButton();
		}

		@Override
		public void valueChanged(TreeCheckingEvent e) {
			validateExportButton();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The chooser opens at the current directory. The checks run again only if a directory
			// is approved.
			JFileChooser chsr = new JFileChooser(pathField.getText());
			chsr.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int retVal = chsr.showOpenDialog(null);
			
			if (retVal == JFileChooser.APPROVE_OPTION) {
				pathField.setText(chsr.getSelectedFile().getPath());
				verifyFileExists();
				validateExportButton();
			}
		}
		
		private void verifyFileExists() {
			String file = fileField.getText();
			String path = pathField.getText();
			
			// An empty directory or file name leaves both radio buttons disabled.
			if (!path.isEmpty() && !file.isEmpty()) {
				if (!file.endsWith(".imp")) {
					// Normalization example: "data.txt" becomes "data.imp", "Export" becomes
					// "Export.imp", and "my.report.txt" becomes "my.imp". ExportAction applies the
					// same rule, so both must stay in step.
					file = file.split("[.]")[0] + ".imp";
				}
				
				File f = new File(path + "/" + file);
				
				// Only an existing target file gives the user a real choice between append and
				// overwrite.
				if (f.exists()) {
					radioAppend.setEnabled(true);
					radioOverwrite.setEnabled(true);
					return;
				}
			}
			
			radioAppend.setEnabled(false);
			radioOverwrite.setEnabled(false);
		}
		
		private void validateExportButton() {
			// Each of the three conditions disables the button on its own; all three must pass to
			// enable it.
			if (tree.getCheckingPaths().length < 1) {
				jButtonAction.setEnabled(false);
				return;
			}
			if (fileField.getText().isEmpty()) {
				jButtonAction.setEnabled(false);
				return;
			}
			if (pathField.getText().isEmpty()) {
				jButtonAction.setEnabled(false);
				return;
			}
			jButtonAction.setEnabled(true);
		}
	}
	
	private class ExportAction implements ActionListener {

		private BufferedWriter	out;
		private String			outDirPath;
		
		@Override
		public void actionPerformed(ActionEvent arg0) {
			try {
				// The result of mkdirs is not checked; a directory that cannot be created surfaces
				// when FileWriter fails below.
				File directory = new File(pathField.getText());
				if (!directory.exists()) {
					directory.mkdirs();
				}
				
				String filename = fileField.getText();
				if (!filename.endsWith(".imp")) {
					filename = filename.split("[.]")[0] + ".imp";
				}
				
				// outDirPath is kept in a field because exportNode uses it to build the XML target
				// path and the save call's base directory.
				outDirPath = directory.getPath() + '/';
				try {
					// The append flag comes from radioAppend, so Overwrite truncates the existing
					// index file.
					out = new BufferedWriter(new FileWriter(outDirPath + filename, radioAppend.isSelected()));
				} catch (Exception ex) {
					String message = "Unable to Write to File: '" + outDirPath + filename + "'\n" +
									"Please select a different Directory/File Name.";
					String title = "Write Error: " + outDirPath + filename;
					JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// exportNode recurses through the children of Directory nodes, so checking a
				// folder exports every configuration beneath it.
				for (TreePath p : tree.getCheckingRoots()) {
					exportNode((CustomDefaultMutableTreeNode)p.getLastPathComponent(), p);
				}
				
				out.close();
				
				// Show the directory
				try {
					// The directory is opened on a best-effort basis; any failure, including an
					// unsupported Desktop, is ignored.
					Desktop.getDesktop().browse(directory.toURI());
				} catch (Exception e) {
					// Just don't show the directory then...
				}
				
				// If Successful, enable Append/Overwrite Radio Buttons
				radioAppend.setEnabled(true);
				// The index file now exists, so the choice between append and overwrite becomes
				// meaningful.
				radioOverwrite.setEnabled(true);
				
				System.out.println("Export Succeeded!");
			} catch (IOException e) {
				// I/O failures during writing are only printed; no dialog is shown.
				System.out.println("Export Failed!");
				System.out.println(e.getMessage());
			}
		}
		
		/**
		 * Skips the root element and the leaf. For a path root/A/B/cfg this gives "A/B/" followed
		 * by the leaf name passed through formatFileName.
		 */
		private String convertToFilePath(TreePath p) {
			String path = "";
			Object[] pathNodes = p.getPath();
			int len = pathNodes.length - 1;
			for (int i = 1; i < len; i++) {
				path += pathNodes[i] + "/";
			}
			// Only the leaf name passes through formatFileName; folder names are used exactly as
			// each node's toString returns them.
			path += RiskApi.getInstance().formatFileName(pathNodes[len].toString());
			return path;
		}
		
		/**
		 * Directory nodes recurse with the child added to the path. Configuration nodes write an
		 * index line and save XML. Other node types are ignored.
		 */
		private void exportNode(CustomDefaultMutableTreeNode node, TreePath p) throws IOException {
			switch(node.getType()) {
				case DIRECTORY:
					for (int i = 0, len = node.getChildCount(); i < len; i++) {
						CustomDefaultMutableTreeNode sn = node.getChildAt(i);
						exportNode(sn, p.pathByAddingChild(sn));
					}
					break;
				case CONFIGURATION:
					// Example: for root/A/B/cfg, the index line is "A/B/" plus the formatted leaf
					// name plus ".xml", and the XML goes to outDirPath plus that path.
					String exportPath = convertToFilePath(p) + ".xml";
					out.write(exportPath + '\n');
					Configuration cfg = ConfigurationApi.getInstance().getConfiguration(node.getFileId()).getConfiguration();
					
					DisplayableObject dobj = new DisplayableObject(cfg);
					// The index line above is written before verification, so a configuration that
					// fails verifyCfgs is listed in the index but has no XML file saved.
					dobj.getGUI(true, true);
					if(dobj.verifyCfgs(false, RiskPak.appInst).getResults(true)) {
							dobj.parseGUI(true);
							boolean success = ConfigurationApi.getInstance().saveConfigurationToFile(cfg, outDirPath + exportPath, outDirPath);
							// The stored configuration is refreshed whether or not the save
							// succeeded.
							ConfigurationApi.getInstance().refreshConfiguration(node.getFileId());
							if (!success) {
								String msg = "Unable to Save Configuration '" + node + "' - Reason Unknown";
								JOptionPane.showMessageDialog(RiskPak.appInst, msg, "Unable to Save", JOptionPane.ERROR_MESSAGE);
							}
					}
					break;
				default:
			}
		}
	}
}
