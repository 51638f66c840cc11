package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.directory.controller.DirectoryChooserDialog;
import com.fennerix.metadata.common.impl.DomainManager;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.basic.PopupChooser;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.ConfigurationRequirement;

import java.awt.AWTEvent;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * UI field for allowing specification of ADS directories.
 *
 */
public class ADSDirectoryChooserField extends PopupChooser {

	/**
	 * Per instance, so each field keeps its own domain; the constructor overwrites it when the
	 * requirement has extra info.
	 */
	protected String DOMAIN = "RiskPak";
	protected String DOMAIN_PATH = '/' + DOMAIN + '/';

	/**
	 * Default constructor
	 *
	 * @param reqParam
	 *        the controlling ConfigurationRequirement.
	 * @param dispGrp
	 *        the display group we are part of.
	 */
	public ADSDirectoryChooserField(ConfigurationRequirement reqParam, DisplayGroup dispGrp) {
		super(IconManager.getIcon(IconEnum.FOLDER_CLOSED_16), reqParam, dispGrp);

		// DOMAIN_PATH is rebuilt together with DOMAIN so the two stay in step, e.g. extra info
		// "Foo" gives "/Foo/".
		if (reqParam.isSetExtraInfo()) {
			// Have Extra Info specifying the Domain we should connect to
			DOMAIN = reqParam.getExtraInfo();
			DOMAIN_PATH = '/' + DOMAIN + '/';
		}
	}

	@Override
	public void addGUI() {
		super.addGUI();

		// Make it editable and ensure it starts with '/RiskPak/'
		jTextField.setEditable(true);
		((AbstractDocument)jTextField.getDocument()).setDocumentFilter(new DomainFilter());
	}

	@Override
	protected void showChooser(AWTEvent evt) {

		Frame parentFrm = JOptionPane.getFrameForComponent((JComponent)evt.getSource());
		String fileName = jTextField.getText();
		// Check for Variables - as we can't support them in the Directory Chooser
		if (fileName.contains("%")) {

			int result = JOptionPane.showConfirmDialog(parentFrm, "Warning: Path Contains Variables - this is not" +
						" supported with the Directory Chooser...\nDo you wish to continue with the Directory Chooser?",
						"Directory Chooser does not support Variables", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			// Closing the dialog returns CLOSED_OPTION, not CANCEL_OPTION, so it carries on to the
			// chooser.
			if (result == JOptionPane.CANCEL_OPTION) {
				return;
			}
			fileName = DOMAIN_PATH;
		}
		
		if (RiskApi.getInstance().isADSEnabled()) {				
			// Check to make sure the Ads Domain exists
			try {
				DomainManager dm = new DomainManager();
				// The domain must exist before the chooser opens on it, so it is created on first
				// use.
				if (!dm.containsDomain(DOMAIN)) {
					dm.newDomain(DOMAIN);
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(parentFrm, "Error: ADS Functionality is not available... " + e.getMessage(),
					"Directory Chooser Not Available", JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Only display if they have ADS enabled.
			try {
				DirectoryChooserDialog dcd = new DirectoryChooserDialog(fileName, parentFrm);	// Initially set to the current selection
				dcd.setIcon(IconManager.getIcon(IconEnum.RISKPAK_ICON_16).getImage());
				String folderName = dcd.show();
				// A null result means the dialog was cancelled, and the current value is kept.
				if (null != folderName) {	// OK pressed
					setValue(folderName);
				}
			} catch (Exception e ) {
				// Something happened
				System.out.println("Error encountered in Directory Chooser: " + e.getMessage()); 
			}
		}
	}

	@Override
	public void verifyValue(DisplayFieldResults results, boolean ignoreInd) {
		// check that the file isn't blank
		String fileValue = getValueAsString();
		if (fileValue.isEmpty()) {
			// It is empty, but that is ok unless it is a requirement
			if (isRequired()) {
				results.addError("You must choose at least 1 valid " + getName());
			}
		} else {
			// Ensure it starts with the Domain Path
			if (!fileValue.startsWith(DOMAIN_PATH)) {
				results.addError(getName() + " must start with the domain '" + DOMAIN_PATH + "'");
			}
			String validationErrors = RiskApi.getInstance().validatePathVariable(fileValue);
			if (!StringUtilities.isNullOrEmpty(validationErrors)) {
				results.addError(getName() + " contains invalid Path Variable(s):\n" + validationErrors);
			}
		}
	}

	/**
	 * Document Filter that will only allow any File strings to specified to start with '/RiskPak/'
	 */
	class DomainFilter extends DocumentFilter {
		@Override
		public void insertString(FilterBypass fb, int offset, String strParam, AttributeSet attr) throws BadLocationException {
			// Inserts inside the fixed domain prefix are dropped, so the text keeps starting with
			// DOMAIN_PATH.
			if (offset >= DOMAIN_PATH.length()) {
				super.insertString(fb, offset, strParam, attr);
			}
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
			// Text that already carries the domain prefix, such as a whole path set by setValue,
			// is let through even at offset 0.
			if (text.startsWith(DOMAIN_PATH) || offset >= DOMAIN_PATH.length()) {
				super.replace(fb, offset, length, text, attrs);
			} else {
				// Any other replace touching the prefix puts DOMAIN_PATH at offset 0 in place of
				// the typed text.
				super.replace(fb, 0, length, DOMAIN_PATH, attrs);
			}
		}

		@Override
		public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
			if (offset >= DOMAIN_PATH.length()) {
				super.remove(fb, offset, length);
			} else {
				// Only the part past the prefix is removed. With "/RiskPak/" (length 9), offset 5
				// and length 10 give slush 4, so 6 characters go from offset 9.
				int slush = DOMAIN_PATH.length() - offset;
				super.remove(fb, offset + slush, length - slush);
			}
		}
	}
}
