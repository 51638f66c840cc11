/*
 * Lets the user pick a file path, either typed or chosen in a Swing file chooser, and keeps it as
 * the field's value. The constructor stores an optional suffix from the requirement's extra info.
 * showChooser opens the chooser at the current text, limits the listed files to that suffix when
 * one is set, and writes the chosen path back with setValue. verifyValue checks only that a
 * required field is not empty.
 */
package com.fennerix.risk.common.ui.fields.advanced;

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
import javax.swing.filechooser.FileFilter;

/**
 * UI field for allowing specification of files.
 *
 */
public class FileChooserField extends PopupChooser {

	/** Suffix used to match on - if present. */
	private String	sSuffix = null;

	/**
	 * Default Constructor.
	 *
	 * @param reqParam
	 *        Configuration Requirement
	 * @param dispGrp
	 DisplayGroup
	 */
	public FileChooserField(ConfigurationRequirement reqParam, DisplayGroup dispGrp) {
		super(IconManager.getIcon(IconEnum.FOLDER_CLOSED_16), reqParam, dispGrp);

		// Without extra info, sSuffix stays null and the chooser lists all files.
		if (reqParam.isSetExtraInfo()) {
			sSuffix = reqParam.getExtraInfo();
		}
	}

	@Override
	protected void showChooser(AWTEvent evt) {
		JFileChooser jfc = new JFileChooser(jTextField.getText());
		if (sSuffix != null) {
			jfc.setFileFilter(new FileFilter() {

				@Override
				public String getDescription() {
					return "*" + sSuffix;
				}

				@Override
				public boolean accept(File f) {
					// Directories must pass the filter so the user can still browse into folders.
					// For example, with suffix ".csv", "data.csv" is listed and "data.txt" is
					// hidden.
					if (f.isDirectory()) {
						return true;
					}
					return f.getName().endsWith(sSuffix);
				}
			});
			// Taking away the all-files option leaves the suffix filter as the only choice.
			jfc.setAcceptAllFileFilterUsed(false);
		}
		// If the dialog is cancelled or closed, the current value stays as it is.
		if (jfc.showDialog((JComponent)evt.getSource(), "Select") == JFileChooser.APPROVE_OPTION) {
			setValue(jfc.getSelectedFile().getPath());
		}
	}

	/**
	 * Whether the path exists, or ends with the suffix, is not checked here.
	 */
	@Override
	public void verifyValue(DisplayFieldResults results, boolean ignoreInd) {
		// check that the file isn't blank when required
		if ((isRequired()) && getValueAsString().isEmpty()) {
			results.addError("You must choose at least 1 valid " + getName());
		}
	}
}
