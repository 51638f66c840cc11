package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.basic.PopupChooser;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.service.ConfigurationRequirement;

import java.awt.AWTEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * UI field for allowing specification of Directories.
 *
 */
public class DirectoryChooserField extends PopupChooser {

	/**
	 * Default Constructor.
	 *
	 * @param reqParam
	 *        Configuration Requirement
	 * @param dispGrp
	 DisplayGroup
	 */
	public DirectoryChooserField(ConfigurationRequirement reqParam, DisplayGroup dispGrp) {
		super(IconManager.getIcon(IconEnum.FOLDER_CLOSED_16), reqParam, dispGrp);
	}

	@Override
	public void addGUI() {
		super.addGUI();

		// Make it editable
		jTextField.setEditable(true);
	}

	@Override
	protected void showChooser(AWTEvent evt) {
		// Variables in the path are expanded before the chooser opens, because JFileChooser cannot
		// resolve them.
		JFileChooser jfc = new JFileChooser(RiskApi.getInstance().replaceVariablesInPath(jTextField.getText()));
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jfc.setAcceptAllFileFilterUsed(false);
		if (jfc.showDialog((JComponent)evt.getSource(), "Select") == JFileChooser.APPROVE_OPTION) {
			setValue(jfc.getSelectedFile().getPath());
		}
	}

	@Override
	public void verifyValue(DisplayFieldResults results, boolean ignoreInd) {
		// check that the file isn't blank
		String fileName = getValueAsString();
		if (fileName.isEmpty()) {
			// It is empty, but that is ok unless it is a requirement
			if (isRequired()) {
				results.addError("You must choose at least 1 valid " + getName());
			}
		} else {
			// Replace any Variables in the filename first
			fileName = RiskApi.getInstance().replaceVariablesInPath(fileName);

			// Ensure directory already exists, if not make it.
			File dirName = new File(fileName);
			// An existing file that is not a directory is an error.
			if (dirName.exists()) {
				if (!dirName.isDirectory()) {
					results.addError(String.format("'%s' is NOT a valid directory!",fileName));
				}
			} else {
				// Ask if they want to create the directory
				int answer = JOptionPane.showConfirmDialog(jTextField, "Directory: '" + dirName.getAbsolutePath() + 
						"' doesn't exist - Would you like to create it?", "Directory Doesn't Exist", JOptionPane.YES_NO_OPTION);
				// Answering No cancels the whole operation instead of adding an error; closing the
				// dialog counts as Yes and tries to create the directory.
				if (answer == JOptionPane.NO_OPTION) {
					results.setCanceledByUser(true);
				} else {
					String errorMsg = String.format("Unable to create Directory: '%s'", dirName.getAbsolutePath());
					try {
						// mkdirs also creates missing parent directories and returns false on
						// failure, for example when permission is denied.
						if (!dirName.mkdirs())  {
							results.addError(errorMsg);
						}
					} catch (Exception e) {
						errorMsg += " - " + e.getMessage();
						results.addError(errorMsg);
					}
				}
			}
		}
	}
}
