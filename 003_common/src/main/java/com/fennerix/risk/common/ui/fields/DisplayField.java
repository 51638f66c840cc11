package com.fennerix.risk.common.ui.fields;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ExtensionApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.misc.DisplayableObject;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.EnumToolTip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class used to render a field on the GUI based on the field type, using the definition given by the {@link ConfigurationFieldType} and the {@link ConfigurationRequirement}.
 * 
 * This is the top of the hierarchy of the different field types that can be rendered on the GUI.
 */
public abstract class DisplayField
{
	protected ConfigurationFieldType fieldType = null;
	protected boolean enabled = true, required = true;
	private Date analysisDate = null;
	private String fieldName = null, extraInfo = null;
	private DisplayGroup group = null;
	private DisplayableObject displayParent = null;
	private EnumToolTip toolTip = null;
	
	/**
	 * Copies name, type, extra info and tool tip from the requirement; required stays true unless
	 * the requirement explicitly sets it.
	 */
	protected DisplayField (ConfigurationRequirement req, DisplayGroup group)
	{
		this.fieldName = req.getFieldName();
		this.fieldType = req.getFieldType();
		this.group = group;

		this.extraInfo = req.getExtraInfo();
		
		// Only an explicitly set flag overrides the default, so an unset requirement leaves the
		// field required.
		if (req.isSetRequired())
			this.required = req.isRequired();

		if (req.isSetToolTip())
			this.toolTip = req.getToolTip();
		else
		{
			// Fall back to the tool tip derived from the field type, if one exists
			try { 
				// Builds the enum name from the field type; any failure, including no matching
				// constant, is swallowed and the tool tip stays null.
				this.toolTip = EnumToolTip.fromValue("CONFIG_" + this.fieldType.name());
			} catch (Exception e){}
		}
	}
	
	public void setDisplayParent (DisplayableObject parent)
	{
		displayParent = parent;
	}
	
	public DisplayableObject getDisplayParent()
	{
		return displayParent;
	}

	/**
	 * Method used to return the name of the field
	 * 
	 * @return String that is the name of the field
	 */
	public final String getName()
	{
		return this.fieldName;
	}

	/**
	 * Method used to return any extra unformatted information that was part of the {@link ConfigurationRequirement} if any is defined
	 * 
	 * @return String that contains any extra information that accompanied the {@link ConfigurationRequirement}
	 */
	public final String getExtraInfo()
	{
		return this.extraInfo;
	}

	/**
	 * Method used to return the {@link ConfigurationFieldType} of the field
	 * 
	 * @return The {@link ConfigurationFieldType} that defines what type of field this is
	 */
	public final ConfigurationFieldType getType()
	{
		return this.fieldType;
	}

	/**
	 * Method used to get the {@link DisplayGroup} of the display field
	 * 
	 * @return The {@link DisplayGroup} that the field is in
	 */
	public final DisplayGroup getGroup()
	{
		return this.group;
	}

	/**
	 * Method used to set the {@link DisplayGroup} of the field
	 */
	public final void setGroup(DisplayGroup group)
	{
		this.group = group;
	}

	/**
	 * This method is used to set the analysis date, in case there is a dependency within the field.
	 * 
	 * @param analysisDate
	 */
	public void setAnalysisDate(Date analysisDate) {
		this.analysisDate = analysisDate;
	}
	
	/**
	 * @return the analysis date set on this field
	 */
	public Date getAnalysisDate() {
		return analysisDate;
	}
	
	/**
	 * Method used to check if this field is a required field or optional
	 * @return True if this field is required
	 */
	public final boolean isRequired() {
		return required;
	}
	
	/**
	 * @return the tool tip of this Display Field
	 */
	public final EnumToolTip getToolTip() {
		return toolTip;
	}
	
	public final String getToolTipText() {
		// A field with no tool tip yields an empty string rather than null.
		return toolTip == null ? "" : RiskApi.getInstance().getToolTip(toolTip);
	}
	
	/**
	 * Options for combo-style fields; any lookup failure yields an empty, modifiable list so
	 * callers never see null.
	 */
	protected final List<String> initComboBoxList() {
		try {
			return RiskApi.getInstance().getFieldValues(fieldType, extraInfo);
		} catch (Exception e) {
			return new ArrayList<String>();
		}
		
	}

	/**
	 * Method used to construct and format the JComponents for the GUI
	 * 
	 */
	public abstract void addGUI();

	/**
	 * Method used to set a default value to the field which is the most basic type. If the field has a dependency of any kind than this method should be overidden so it is aware of that and can get teh data it needs.
	 * 
	 * @param name The value to set the field to
	 */
	public abstract void setValue(String name);

	/**
	 * Method used to set a default value to the field which is the most basic type. If the field has a dependency of any kind than this method should be overidden so it is aware of that and can get teh data it needs.
	 * 
	 * @param value
	 *            The value to set the field to
	 */
	public abstract void setValue(List<ConfigurationFieldValue> value);
	
	/**
	 * When unConvert is true, each item value is mapped back through the configuration service
	 * before being applied; keys and value names are kept as they are.
	 */
	public void setValue (List<ConfigurationFieldValue> value, boolean unConvert){
		if (!unConvert) {
			this.setValue(value);
		}
		else {
			List<ConfigurationFieldValue> converted = new ArrayList<ConfigurationFieldValue>();
			// Handle the unconversion of values
			for (ConfigurationFieldValue fieldValue : value) {
				List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
				for (ConfigurationValueItem item : fieldValue.getConfigurationValueItems()) {
					String unconvertedEntry = ConfigurationApi.getInstance().getUnConvertedValue(getType(), extraInfo, item.getValue());
					items.add(new ConfigurationValueItem(item.getKey(), unconvertedEntry));
				}
				converted.add(new ConfigurationFieldValue(items, fieldValue.getName()));
			}
			this.setValue(converted);
		}
	}

	/**
	 * Method used to get the ConfigurationFieldValue that is correct for the field
	 * 
	 * @return The ConfigurationFieldValue to be used by the configuration service
	 */
	public abstract List<ConfigurationFieldValue> getValue();

	/**
	 * Returns the raw value when conversion is off or the field type is exportable; otherwise
	 * builds new lists so the field's own value objects are not modified.
	 */
	public List<ConfigurationFieldValue> getValue (boolean convert) {
		List<ConfigurationFieldValue> value = this.getValue();
		if (value == null || !convert || ExtensionApi.isExportableField(this.getType()))
			return value;

		List<ConfigurationFieldValue> converted = new ArrayList<>();
		// Handle any value conversions needed
		for (ConfigurationFieldValue fieldValue : value) {
			List<ConfigurationValueItem> items = new ArrayList<>();
			for (ConfigurationValueItem item : fieldValue.getConfigurationValueItems()) {
				String convertedEntry = ConfigurationApi.getInstance().getConvertedValue(getType(), extraInfo, item.getValue());
				items.add(new ConfigurationValueItem(item.getKey(), convertedEntry));
			}
			converted.add(new ConfigurationFieldValue(items, fieldValue.getName()));
		}
		return converted;
	}

	/**
	 * Method used to verify the value of the field
	 * 
	 * @param results
	 *            The results to add any verification errors found
	 */
	public abstract void verifyValue(DisplayFieldResults results, boolean warningsAsErrors);

	/**
	 * Method used to retrieve the value of the field in a formatted string. This needs to be overidden if the field is a group field so that it can iterate over the sub fields
	 * 
	 * @return A formatted String of the field and the value
	 */
	public abstract String getValueAsString();

	/**
	 * Method to set the enabled state of the field
	 * 
	 * @param bEnable
	 */
	public abstract void setEnabled(boolean bEnable);

	/**
	 * Method used to determine if this field is considered defined or not.
	 * 
	 * @return True if this field is defined, false otherwise
	 */
	public final boolean isParamDefined()
	{
		// Defined means the subclass returns a non-null, non-empty list; the content of the items
		// is not inspected.
		List<ConfigurationFieldValue> crtValue = this.getValue();
		if (crtValue == null || crtValue.isEmpty())
			return false;
		return true;
	}

	/**
	 * Overidden to use the Name and Value of the field
	 */
	@Override
	public String toString()
	{
		return getName() + ": " + getValueAsString();
	}
	
	protected boolean isRequiredAndEmpty (String sField) {
		// True only for required fields whose value list is empty, whose text is null or empty, or
		// whose text is the placeholder shown when no options exist.
		return isRequired() && (!isParamDefined() || StringUtilities.isNullOrEmpty(sField) || sField.equals("<None Available>"));
	}
}
