/*
 * Abstract field that shows a chosen value in a read-only text field with a button beside it;
 * subclasses supply showChooser to let the user pick the value. The chooser opens from the button
 * or from a double click on the text. A right click offers a Clear Selection menu that empties the
 * text. The text itself is the value: getValue and setValue copy it in and out of configuration
 * values unchanged, verifyValue checks single entries against RiskApi ids, and a document listener
 * flags any change to the text as a modification.
 */
package com.fennerix.risk.common.ui.fields.basic;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.AWTEvent;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Field made of a read-only text field and a button that opens a chooser.
 * */
public abstract class PopupChooser extends DisplayField {

	protected JButton jButton = null;
	/**
	 * Built at construction, unlike jButton, which stays null until addGUI runs; setEnabled
	 * therefore needs addGUI to have run first.
	 */
	protected JTextField jTextField = new JTextField(5);
	protected Icon icon;
	/**
	 * Set by ChooserDocumentListener on any document change, including changes made through
	 * setValue, and cleared only by clear.
	 */
	public boolean isModifiedByUser=false;

	public PopupChooser(Icon pIcon, ConfigurationRequirement configurationRequirement,DisplayGroup group) {
		super(configurationRequirement,group);
		this.icon = pIcon;
	}

	public void addGUI() {
		DisplayGroup group = getGroup();

        JPanel guiPanel = group.getGUIPanel();

		int yAxis = group.getYAxis();
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = yAxis;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		JLabel label = new JLabel(getName() + ": ");
		label.setToolTipText(getToolTipText());
		guiPanel.add(label, c);

		// The text is read-only, so values enter only through the chooser, setValue or the clear
		// menu.
		jTextField.setEditable(false);
		label.setLabelFor(jTextField);
		jTextField.addMouseListener(getMouseAdapter());
		jTextField.getDocument().addDocumentListener(new ChooserDocumentListener());
		jTextField.setToolTipText(getToolTipText());

		jButton = new JButton(icon);
		jButton.addActionListener(getActionListener());
		jButton.setToolTipText(getToolTipText());

		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 0;
		guiPanel.add(jTextField, c);

		// The button takes column 2 of the same row and fills vertically.
		c.gridx = 2;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 1;
		guiPanel.add(jButton, c);
		group.addOne();
	}

	protected ActionListener getActionListener() {
		return new BasicActionListener();
	}

	protected MouseAdapter getMouseAdapter() {
		return new BasicMouseAdapter();
	}

	protected void showPopUpMenu(MouseEvent me) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem("Clear Selection");
		menuItem.addActionListener(getClearAction());
		menu.add(menuItem);
		menu.show(me.getComponent(), me.getX(), me.getY());
	}
	
	protected ActionListener getClearAction() {
		return new BasicClearAction();
	}

	protected abstract void showChooser(AWTEvent evt);

	protected class BasicActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			showChooser(evt);
		}
	}

	protected class BasicMouseAdapter extends MouseAdapter {
		public void mouseClicked(MouseEvent me) {
			// Clicks are ignored while the field or the text field is disabled. BUTTON3 opens the
			// clear menu; any other button opens the chooser only on a double click.
			if (enabled && jTextField.isEnabled()) {
	        	if (me.getButton() == MouseEvent.BUTTON3) {
					showPopUpMenu(me);
				} else{
					if (me.getClickCount() == 2)
						showChooser(me);
				}
			}
		}
	}
	
	protected class BasicClearAction implements ActionListener {
		public void actionPerformed(ActionEvent evt){
			// Clearing through setValue("") changes the document, so it also marks the field as
			// modified.
			setValue("");
		}
	}

	public void setValue(String value) {
		jTextField.setText(value);
	}

	public void setValue(List<ConfigurationFieldValue> cfvs) {
		String result = "";
		if (cfvs != null) {
			// Each usable entry overwrites result, so the last field value with a non-null first
			// item wins. Example: entries x, null and y give y, and a null list gives "".
			for (ConfigurationFieldValue cfv: cfvs) {
				if (cfv == null || !cfv.isSetConfigurationValueItems()) {
					continue;
				}
				ConfigurationValueItem cvi = cfv.getConfigurationValueItems().get(0);
				if (cvi == null) {
					continue;
				}
				result = cvi.getValue();
			}
		}
		setValue(result);
	}

    public List<ConfigurationFieldValue> getValue() {
        List<ConfigurationFieldValue> cfvs = new ArrayList<ConfigurationFieldValue>();
        List<ConfigurationValueItem> cvis = new ArrayList<ConfigurationValueItem>();
        // Stores the raw text, not an id, as a single value item with empty names.
        cvis.add(new ConfigurationValueItem("", getValueAsString()));
        cfvs.add(new ConfigurationFieldValue(cvis, ""));
        return cfvs;
    }

	public String getValueAsString() {
		if (jTextField != null) {
			return jTextField.getText();
		} else {
			return "";
		}
	}

	public void verifyValue(DisplayFieldResults displayFieldResults, boolean breakOnFirstError) {
		if (isRequired()) {
			String message = "You must choose at least 1 valid " + getName();
			String currentSelection = getValueAsString();
			if (currentSelection.isEmpty()) {
				displayFieldResults.addError(message);			
			} else if (!currentSelection.contains(",") && !currentSelection.contains("|")) {
			    String id = RiskApi.getInstance().getFieldId(fieldType, getExtraInfo(), currentSelection);
			    if (Integer.parseInt(id) < 0) {
			        displayFieldResults.addError(message);
			    }
			}
		}
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		jButton.setEnabled(enabled);
		jTextField.setEnabled(enabled);
	}
	
    public boolean isModifiedByUser() {
		return isModifiedByUser;
	}

    public void clear() {
		// Setting the text fires the document listener, so the flag must be reset after this call
		// or it would stay true.
		jTextField.setText(null);
		isModifiedByUser = false;
	}
	
	public class ChooserDocumentListener implements DocumentListener {
		public void changedUpdate(DocumentEvent documentevent) {
			isModifiedByUser= true;
		}
		public void insertUpdate(DocumentEvent documentevent) {
			isModifiedByUser= true;
		}
		public void removeUpdate(DocumentEvent documentevent) {
			isModifiedByUser= true;
		}
	}
}
