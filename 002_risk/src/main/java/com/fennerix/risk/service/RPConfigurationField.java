package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * One configuration field: a typed list of values plus descriptive attributes. Equality and
 * ordering use fieldType alone.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RPConfigurationField", propOrder = {
    "configurationFieldData"
})
public class RPConfigurationField extends RemoteObject implements Serializable, Comparable<RPConfigurationField> {

	private final static long serialVersionUID = 1L;
	// The element name of each value follows its concrete ConfigurationFieldValueBase subclass. A
	// subclass not listed here cannot be marshalled or unmarshalled under its own element name.
	@XmlElements({
	    @XmlElement(name = "ShockFieldValue", type = ShockFieldValue.class),
	    @XmlElement(name = "GroupFieldValue", type = GroupFieldValue.class),
	    @XmlElement(name = "ComparisonFieldValue", type = ComparisonFieldValue.class),
	    @XmlElement(name = "GridpointsFieldValue", type = GridpointsFieldValue.class),
	    @XmlElement(name = "ScenarioTemplateFieldValue", type = ScenarioTemplateFieldValue.class),
	    @XmlElement(name = "IndexHedgeFieldValue", type = IndexHedgeFieldValue.class),
	    @XmlElement(name = "RiskAttributesFieldValue", type = RiskAttributesFieldValue.class),
	    @XmlElement(name = "TextFieldValue", type = TextFieldValue.class),
	    @XmlElement(name = "RiskFactorFieldValue", type = RiskFactorFieldValue.class),
	    @XmlElement(name = "ExternalFieldValue", type = ExternalFieldValue.class),
	    @XmlElement(name = "ReconciliationFieldValue", type = ReconciliationFieldValue.class),
	    @XmlElement(name = "DateSequenceFieldValue", type = DateSequenceFieldValue.class),
	    @XmlElement(name = "KeyValuePairFieldValue", type = KeyValuePairFieldValue.class),
	    @XmlElement(name = "BooleanFieldValue", type = BooleanFieldValue.class),
	    @XmlElement(name = "SummaryGroupHierarchyFieldValue", type = SummaryGroupHierarchyFieldValue.class),
	    @XmlElement(name = "CalibrationCriteriaFieldValue", type = CalibrationCriteriaFieldValue.class)
	})
	protected List<ConfigurationFieldValueBase> configurationFieldData;
	@XmlAttribute(name = "Category")
	protected String category;
	@XmlAttribute(name = "ExtraInfo")
	protected String extraInfo;
	@XmlAttribute(name = "FieldType")
	protected ConfigurationFieldDataType fieldType;
	// Boxed so that a missing attribute stays null. The code never ties it to the size of
	// configurationFieldData, so the two can disagree.
	@XmlAttribute(name = "FieldValueCount")
	protected Integer fieldValueCount;
	@XmlAttribute(name = "Name")
	protected String name;
	@XmlAttribute(name = "Type")
	protected ConfigurationFieldType type;

	/**
	 * Default constructor.
	 */
	public RPConfigurationField() {
	    super();
	}

	/**
	 * Fully initialising constructor.
	 */
	public RPConfigurationField(
			final List<ConfigurationFieldValueBase> configurationFieldData,
			final String category,
			final String extraInfo,
			final ConfigurationFieldDataType fieldType,
			final Integer fieldValueCount,
			final String name,
			final ConfigurationFieldType type) {
		super();
		this.configurationFieldData = configurationFieldData;
		this.category = category;
		this.extraInfo = extraInfo;
		this.fieldType = fieldType;
		this.fieldValueCount = fieldValueCount;
		this.name = name;
		this.type = type;
	}

	/**
	 * 
	 * Gets the value of the configurationFieldData property.
	 * 
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the configurationFieldData property.
	 * 
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getConfigurationFieldData().add(newItem);
	 * </pre>
	 * 
	 * 
	 * Objects of the following type(s) are allowed in the list
	 * {@link ConfigurationFieldValueBase }
	 * 
	 * @return
	 *     vector of {@link ConfigurationFieldValueBase }
	 */
	public List<ConfigurationFieldValueBase> getConfigurationFieldData() {
		if (this.configurationFieldData == null) {
			this.configurationFieldData = new ArrayList<ConfigurationFieldValueBase>();
		}
		return this.configurationFieldData;
	}

	/**
	 * Whether configurationFieldData is set.
	 * 
	 * @return
	 *     true if set
	 */
	public boolean isSetConfigurationFieldData() {
		return ((this.configurationFieldData != null) && (!this.configurationFieldData.isEmpty()));
	}

	/**
	 * Unsets configurationFieldData
	 */
	public void unsetConfigurationFieldData() {
		this.configurationFieldData = null;
	}

	/**
	 * Gets the value of the category
	 * 
	 * @return
	 *     possible object is {@link String }
	 */
	public String getCategory() {
		return this.category;
	}

	/**
	 * Sets the value of the category
	 * 
	 * @param value
	 *     allowed object is {@link String }
	 */
	public void setCategory(final String value) {
		this.category = value;
	}

	/**
	 * Whether category is set.
	 * 
	 * @return
	 *     true if set
	 */
	public boolean isSetCategory() {
		return (this.category != null);
	}

	/**
	 * Gets the value of the extraInfo
	 * 
	 * @return
	 *     possible object is {@link String }
	 */
	public String getExtraInfo() {
		return this.extraInfo;
	}

	/**
	 * Sets the value of the extraInfo
	 * 
	 * @param value
	 *     allowed object is {@link String }
	 */
	public void setExtraInfo(final String value) {
		this.extraInfo = value;
	}

	/**
	 * Whether extraInfo is set.
	 * 
	 * @return
	 *     true if set
	 */
	public boolean isSetExtraInfo() {
		return (this.extraInfo != null);
	}

	/**
	 * Gets the value of the fieldType
	 * 
	 * @return
	 *     possible object is {@link ConfigurationFieldDataType }
	 */
	public ConfigurationFieldDataType getFieldType() {
		return this.fieldType;
	}

	/**
	 * Sets the value of the fieldType
	 * 
	 * @param fieldType
	 *     allowed object is {@link ConfigurationFieldDataType }
	 */
	public void setFieldType(final ConfigurationFieldDataType fieldType) {
		this.fieldType = fieldType;
	}

	/**
	 * Whether fieldType is set.
	 * 
	 * @return
	 *     true if set
	 */
	public boolean isSetFieldType() {
		return (this.fieldType != null);
	}

	// Unboxing throws NullPointerException when no count is set; check isSetFieldValueCount first.
	public int getFieldValueCount() {
		return this.fieldValueCount;
	}

	// A primitive parameter, so only unsetFieldValueCount can make the count absent again.
	public void setFieldValueCount(final int value) {
		this.fieldValueCount = value;
	}

	public boolean isSetFieldValueCount() {
		return (this.fieldValueCount != null);
	}

	public void unsetFieldValueCount() {
		this.fieldValueCount = null;
	}

	/**
	 * Gets the value of the name
	 * 
	 * @return
	 *     possible object is {@link String }
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the value of the name
	 * 
	 * @param value
	 *     allowed object is {@link String }
	 */
	public void setName(final String value) {
		this.name = value;
	}

	/**
	 * Whether name is set.
	 * 
	 * @return
	 *     true if set
	 */
	public boolean isSetName() {
		return (this.name != null);
	}

	/**
	 * Gets the value of the type
	 * 
	 * @return
	 *     possible object is {@link ConfigurationFieldType }
	 */
	public ConfigurationFieldType getType() {
		return this.type;
	}

	/**
	 * Sets the value of the type
	 * 
	 * @param value
	 *     allowed object is {@link ConfigurationFieldType }
	 */
	public void setType(final ConfigurationFieldType value) {
		this.type = value;
	}

	/**
	 * Whether type is set.
	 * 
	 * @return
	 *     true if set
	 */
	public boolean isSetType() {
		return (this.type != null);
	}

	// Two fields are equal when their fieldType matches, whatever their name, type or values. A
	// null fieldType on the argument or on this object throws NullPointerException.
	@Override
	public boolean equals(final Object object) {
		return ((RPConfigurationField)object).fieldType.equals(this.fieldType);
	}

	// Consistent with equals: depends on fieldType alone.
	@Override
	public int hashCode() {
		return (this.fieldType == null) ? 0 : this.fieldType.hashCode();
	}

	// Orders by fieldType, using the natural ordering of ConfigurationFieldDataType. A null
	// fieldType on either side throws NullPointerException.
	@Override
	public int compareTo(final RPConfigurationField rpConfigurationField) {
		return this.fieldType.compareTo(rpConfigurationField.fieldType);
	}
}
