/*
 * Combo-box field for a credit rating source whose popup opens a wizard that edits the rating
 * shock tables for that source: default probabilities, spreads and lentity ratings.
 * ratingShockInfo holds those tables, and when it is null only the combo selection is known.
 * getValue writes the tables as named value groups, and setValue reads them back in the same
 * order. The vetoable combo model asks before a new selection would discard tables, and it drops
 * the tables when the selected source changes.
 */
package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.dialogs.wizards.RatingsShockWizard;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.basic.ComboBoxPopupChooser;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.DefaultProbabilityInfo;
import com.fennerix.risk.service.LentityRatingInfo;
import com.fennerix.risk.service.RatingsShockInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.plaf.metal.MetalComboBoxIcon;

public class RatingsShockChooser extends ComboBoxPopupChooser {
	
	/**
	 * Null means no tables are held; getValue then sends only the source id looked up from the
	 * combo text.
	 */
	protected RatingsShockInfo ratingShockInfo;
	/**
	 * True until the first setValue(List) call, so the combo model accepts selections made while
	 * the field loads without asking.
	 */
	private boolean bInit = true;

	public RatingsShockChooser(ConfigurationRequirement configurationRequirement, DisplayGroup displayParent) {
		super(new MetalComboBoxIcon(), configurationRequirement, displayParent);
	}

	public void addGUI() {
		super.addGUI();
		// Replaces the base model so every selection passes through VetoableComboBoxModel.
		jComboBox.setModel(new VetoableComboBoxModel(initComboBoxList().toArray()));
	}

	protected void showChooser(AWTEvent event) {
		if (ratingShockInfo == null) {
			// Starts the wizard from the current combo text when no tables are held.
			ratingShockInfo = new RatingsShockInfo(null, null, -1, this.getValueAsString()); //Create a bare bones RatingShock based on the combobox info
		}

		List<DisplayField> list = this.getDisplayParent().getDisplayFields();
		String queryName = "";
		// Finds a query field in the same group so its name can go to the wizard; if several exist
		// the last one wins, and with none the name stays empty.
		for (DisplayField df : list) {
			if	(df.getType().equals(ConfigurationFieldType.QUERY)) {
				String id = df.getValue().get(0).getConfigurationValueItems().get(0).getValue();
				queryName = RiskApi.getInstance().getFieldValueFromId(ConfigurationFieldType.QUERY, this.getExtraInfo(), id);
			}
		}
		RatingsShockInfo result = RatingsShockWizard.showDialog((Component) event.getSource(),"Ratings Shock Wizard", ratingShockInfo, queryName);
		if (result != null) {
			// An empty source name from the wizard clears both the tables and the text.
			if (result.getRatingSourceName().isEmpty()) {
				ratingShockInfo = null;
				setValue("");
			} else {
				// With ratingShockInfo cleared before setValue, any selection that reaches the
				// combo model finds no tables, so no loss warning appears; the wizard result is
				// stored only afterwards.
				ratingShockInfo = null;
				setValue(result.getRatingSourceName());
				ratingShockInfo = result;
			}
		}
	}

	@Override
	public void verifyValue(DisplayFieldResults drv, boolean setFocus) {
		if	(isRequired() && this.getValueAsString().isEmpty()) {
			String s = "You must choose at least 1 valid " + this.getName();
			drv.addError(s); 
		}
	}

	@Override
	public void setValue(List<ConfigurationFieldValue> value) {
		// Handle each value...
		if (value != null) {
			for (ConfigurationFieldValue valueItem : value) {
				if (valueItem != null && valueItem.isSetConfigurationValueItems()) {
					String desc = valueItem.getName();
					ConfigurationValueItem item = null;

					int nRatingsID = -1;
					// The group names match those written by getValue, and the order matters:
					// "Rating Info" must come first because it creates ratingShockInfo, which the
					// later groups add to.
					if (desc.equals("Rating Info")) {
						item = valueItem.getConfigurationValueItems().get(0);
						// In "Rating Info" the key holds the source name and the value its numeric
						// id; a non-numeric value throws NumberFormatException.
						nRatingsID = Integer.parseInt(item.getValue());
						ratingShockInfo = new RatingsShockInfo();
						ratingShockInfo.setRatingSourceID(nRatingsID);
						ratingShockInfo.setRatingSourceName(item.getKey());
						this.setValue(ratingShockInfo.getRatingSourceName());
					} else if (desc.equals("Default Probabilities")) {
						List<DefaultProbabilityInfo> list = ratingShockInfo.getDefaultProbabilityInfo();
						for (ConfigurationValueItem i : valueItem.getConfigurationValueItems()) {
							int ratingID = Integer.parseInt(i.getKey());
							String str = i.getValue();
							// An empty probability is stored as null, matching the empty string
							// getValue writes for an unset one.
							Double d = !str.isEmpty() ? RiskApi.getInstance().parseDouble(str) : null;
							DefaultProbabilityInfo defaultProbabilityInfo = new DefaultProbabilityInfo(d, ratingID, "", null);
							list.add(defaultProbabilityInfo);
						}
					} else if (desc.equals("Spreads")) {
						List<DefaultProbabilityInfo> list = ratingShockInfo.getDefaultProbabilityInfo();
						for (ConfigurationValueItem i : valueItem.getConfigurationValueItems()) {
							int ratingID = Integer.parseInt(i.getKey());
							// A spread is attached to the first default-probability entry with the
							// same rating id, and a spread with no such entry is dropped, so
							// "Spreads" must follow "Default Probabilities".
							for (DefaultProbabilityInfo ratingInfo : list) { //attempt to find a matching rating for the spread
								if (ratingInfo.getRatingID() == ratingID) {
									String str = i.getValue();
									ratingInfo.setSpread(RiskApi.getInstance().parseDouble(str));
									break;
								}
							}
						}
					} else if (desc.equals("Lentity Ratings")) {
						List<LentityRatingInfo> list = ratingShockInfo.getLentityRatingInfo();
						for (ConfigurationValueItem i : valueItem.getConfigurationValueItems()) {
							int lentityID = Integer.parseInt(i.getKey());
							int ratingID = Integer.parseInt(i.getValue());
							LentityRatingInfo lentityRatingInfo = new LentityRatingInfo(lentityID, "", ratingID, "");
							list.add(lentityRatingInfo);
						}
					}
				}
			}
		}
		// Later selections in the combo model now prompt when tables would be lost.
		bInit = false;
	}

	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> result = new ArrayList<ConfigurationFieldValue>();
		List<ConfigurationValueItem> list = null;

		if (ratingShockInfo != null) {
			list = new ArrayList<ConfigurationValueItem>();
			// Key is the source name and value the id, as setValue expects.
			list.add(new ConfigurationValueItem(ratingShockInfo.getRatingSourceName(), ratingShockInfo.getRatingSourceID()+ ""));
			result.add(new ConfigurationFieldValue(list, "Rating Info"));

			List<ConfigurationValueItem> defList = new ArrayList<ConfigurationValueItem>();
			List<ConfigurationValueItem> spreadList = new ArrayList<ConfigurationValueItem>();
			// Each rating gives one default-probability item, with an empty value when unset, and
			// a spread item only when a spread is set.
			for (DefaultProbabilityInfo defaultProbabilityInfo : ratingShockInfo.getDefaultProbabilityInfo()) {
				// Add new ConfigurationValueItem
				defList.add(new ConfigurationValueItem(defaultProbabilityInfo.getRatingID()+ "", 
						defaultProbabilityInfo.isSetDefaultProbability() ? RiskApi.getInstance().formatDouble(defaultProbabilityInfo.getDefaultProbability()) : ""));

				//Spreads
				if (defaultProbabilityInfo.isSetSpread()) {
					spreadList.add(new ConfigurationValueItem(defaultProbabilityInfo.getRatingID()+ "", RiskApi.getInstance().formatDouble(defaultProbabilityInfo.getSpread())));
				}
			}
			result.add(new ConfigurationFieldValue(defList, "Default Probabilities"));
			result.add(new ConfigurationFieldValue(spreadList, "Spreads"));

			List<ConfigurationValueItem> lentityList = new ArrayList<ConfigurationValueItem>();
			for (LentityRatingInfo lentityRatingInfo : ratingShockInfo.getLentityRatingInfo()) {
				// Add new ConfigurationValueItem
				lentityList.add(new ConfigurationValueItem(lentityRatingInfo.getLentityID() + "", lentityRatingInfo.getRatingID() + ""));
			}
			result.add(new ConfigurationFieldValue(lentityList, "Lentity Ratings"));
		} else {
			list = new ArrayList<ConfigurationValueItem>();
			String value = this.getValueAsString();
			// Without tables the combo text is looked up as a credit rating source;
			// Integer.parseInt throws if the returned id is not numeric.
			int nRatingID = Integer.parseInt(RiskApi.getInstance().getFieldId(ConfigurationFieldType.CREDIT_RATING_SOURCE, this.getExtraInfo(), value));
			list.add(new ConfigurationValueItem(value, nRatingID + ""));
			result.add(new ConfigurationFieldValue(list, "Rating Info"));
		}

		return result;
	}		

	@Override
	protected ActionListener getClearAction() {
		return new RatingsShockClearAction();
	}

	protected class RatingsShockClearAction implements ActionListener {

		/**
		 * Drops the tables together with the text instead of running a base clear.
		 */
		public void actionPerformed(ActionEvent arg0) {
			ratingShockInfo = null;
			RatingsShockChooser.this.setValue("");
		}
	}


	protected class VetoableComboBoxModel extends DefaultComboBoxModel {
		private static final long serialVersionUID = 1L;

		public VetoableComboBoxModel(Object items[]) {
			super(items);
		}

		public void setSelectedItem(Object object) {
			jComboBox.transferFocus();
			// The selection is applied while loading or after the user confirms; otherwise it is
			// ignored and the old item stays selected.
			if (bInit || allowPickListChange()) {
				super.setSelectedItem(object);
				// Tables belong to one source, so choosing a different name drops them, while
				// reselecting the same name keeps them.
				if (ratingShockInfo == null || !ratingShockInfo.getRatingSourceName().equals((String) object))
					ratingShockInfo = null;	
			}
		}

		private boolean hasChanged() {
			// Spreads live inside the default-probability entries, so these two lists cover all
			// the table data.
			if	(ratingShockInfo != null && 
					(!ratingShockInfo.getDefaultProbabilityInfo().isEmpty() || !ratingShockInfo.getLentityRatingInfo().isEmpty()))
				return true;
			else
				return false;
		}

		protected boolean allowPickListChange() {
			boolean result = true;

			if (!hasChanged()) {
				return result;
			} else {
				//Todo - move to constants
				String title = "Warning - Changes Will be Lost";
				String message = "Warning - You will lose any changes made to these Rating Shocks Tables if you proceed!";
				// Only OK allows the change; Cancel or closing the dialog vetoes it.
				result = JOptionPane.showConfirmDialog(null, message, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
			}

			return result;
		}
	}
}
