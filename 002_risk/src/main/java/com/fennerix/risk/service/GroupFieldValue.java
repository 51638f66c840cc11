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
 * Binds child elements to typed Java values by XML element name, so an incoming element whose name
 * is missing from the list below cannot be read into the child list. A group may hold further
 * groups, so the tree can nest to any depth.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupFieldValue", propOrder = { "configurationFieldData" })
public class GroupFieldValue extends ConfigurationFieldValueBase implements Serializable {

  private static final long serialVersionUID = 1L;

  // The element name picks the concrete subclass on read, and the runtime type picks the element
  // name on write. A new subclass of ConfigurationFieldValueBase must be listed here to
  // round-trip.
  @XmlElements({
                   @XmlElement(name = "ReconciliationFieldValue", type = ReconciliationFieldValue.class),
                   @XmlElement(name = "GroupFieldValue", type = GroupFieldValue.class),
                   @XmlElement(name = "KeyValuePairFieldValue", type = KeyValuePairFieldValue.class),
                   @XmlElement(name = "ScenarioTemplateFieldValue", type = ScenarioTemplateFieldValue.class),
                   @XmlElement(name = "IndexHedgeFieldValue", type = IndexHedgeFieldValue.class),
                   @XmlElement(name = "ExternalFieldValue", type = ExternalFieldValue.class),
                   @XmlElement(name = "BooleanFieldValue", type = BooleanFieldValue.class),
                   @XmlElement(name = "ShockFieldValue", type = ShockFieldValue.class),
                   @XmlElement(name = "RiskAttributesFieldValue", type = RiskAttributesFieldValue.class),
                   @XmlElement(name = "DateSequenceFieldValue", type = DateSequenceFieldValue.class),
                   @XmlElement(name = "TextFieldValue", type = TextFieldValue.class),
                   @XmlElement(name = "ComparisonFieldValue", type = ComparisonFieldValue.class),
                   @XmlElement(name = "CalibrationCriteriaFieldValue", type = CalibrationCriteriaFieldValue.class),
                   @XmlElement(name = "RiskFactorFieldValue", type = RiskFactorFieldValue.class),
                   @XmlElement(name = "GridpointsFieldValue", type = GridpointsFieldValue.class),
                   @XmlElement(name = "SummaryGroupHierarchyFieldValue", type = SummaryGroupHierarchyFieldValue.class)
               })

  protected List<ConfigurationFieldValueBase> configurationFieldData;
  // Count and type are plain attributes that nothing here checks against the child list. A count
  // of 3 next to two children is stored and written as is.
  @XmlAttribute(name = "FieldType")
  protected ConfigurationFieldDataType        fieldType;
  @XmlAttribute(name = "FieldValueCount")
  protected Integer                           fieldValueCount;
  @XmlAttribute(name = "Name")
  protected String                            name;

  public GroupFieldValue()
  {
  }

  // Keeps the caller's list itself rather than a copy, so later changes the caller makes to it
  // show up in this object.
  public GroupFieldValue(List<ConfigurationFieldValueBase> configurationFieldData, ConfigurationFieldDataType fieldType, Integer fieldValueCount, String name)
  {
    super();
    this.configurationFieldData = configurationFieldData;
    this.fieldType = fieldType;
    this.fieldValueCount = fieldValueCount;
    this.name = name;
  }

  /**
   * Gets the value of the configurationFieldData property.
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the configurationFieldData property.
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;getConfigurationFieldData().add(newItem);
   * </pre>
   * <p>
   * Objects of the following type(s) are allowed in the list {@link ReconciliationFieldValue } {@link GroupFieldValue } {@link KeyValuePairFieldValue } {@link ScenarioTemplateFieldValue } {@link IndexHedgeFieldValue } {@link ExternalFieldValue } {@link BooleanFieldValue } {@link ShockFieldValue } {@link RiskAttributesFieldValue } {@link DateSequenceFieldValue } {@link TextFieldValue } {@link ComparisonFieldValue } {@link CalibrationCriteriaFieldValue } {@link RiskFactorFieldValue } {@link GridpointsFieldValue } {@link SummaryGroupHierarchyFieldValue }
   */
  public List<ConfigurationFieldValueBase> getConfigurationFieldData()
  {
    // Created on first read so callers can add items without a null check. A value built with a
    // null list therefore changes on the first call to this getter.
    if (configurationFieldData == null) {
      configurationFieldData = new ArrayList<ConfigurationFieldValueBase>();
    }
    return this.configurationFieldData;
  }

  /**
   * Gets the value of the fieldType property.
   * 
   * @return
   *     possible object is
   *     {@link ConfigurationFieldDataType }
   *     
   */
  public ConfigurationFieldDataType getFieldType() {
    return fieldType;
  }

  /**
   * Sets the value of the fieldType property.
   * 
   * @param value
   *     allowed object is
   *     {@link ConfigurationFieldDataType }
   *     
   */
  public void setFieldType(ConfigurationFieldDataType value) {
    this.fieldType = value;
  }

  /**
   * Gets the value of the fieldValueCount property.
   * 
   */
  public int getFieldValueCount() {
    // Unboxes the Integer field, so this throws NullPointerException when the attribute was absent
    // or unset. Check isSetFieldValueCount first.
    return fieldValueCount;
  }

  /**
   * Sets the value of the fieldValueCount property.
   * 
   */
  public void setFieldValueCount(int value) {
    this.fieldValueCount = value;
  }

  /**
   * Gets the value of the name property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the value of the name property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setName(String value) {
    this.name = value;
  }

  /**
   * Checks whether the configurationFieldData property is set.
   * 
   */
  public boolean isSetConfigurationFieldData() {
    // An empty list counts as not set, the same as null, so calling the getter alone never makes
    // this true.
    return ((this.configurationFieldData!= null)&&(!this.configurationFieldData.isEmpty()));
  }

  // Sets the list back to null. The next getter call then hands out a fresh list, and any list
  // obtained before this call no longer belongs to this object.
  public void unsetConfigurationFieldData() {
    this.configurationFieldData= null;
  }

  /**
   * Checks whether the fieldType property is set.
   * 
   */
  public boolean isSetFieldType() {
    return (this.fieldType!= null);
  }

  /**
   * Checks whether the fieldValueCount property is set.
   * 
   */
  public boolean isSetFieldValueCount() {
    return (this.fieldValueCount!= null);
  }

  // Counts as unset only after this call. setFieldValueCount(0) still counts as set.
  public void unsetFieldValueCount() {
    this.fieldValueCount= null;
  }

  /**
   * Checks whether the name property is set.
   * 
   */
  public boolean isSetName() {
    return (this.name!= null);
  }

}
