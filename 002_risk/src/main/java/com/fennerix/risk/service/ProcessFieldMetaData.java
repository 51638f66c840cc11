/*
 * Describes the metadata of one configuration field for XML binding: a required Type element
 * followed by a nested group of further metadata objects. The group is recursive, because its
 * entries are themselves ProcessFieldMetaData subclasses. Each entry is written under the element
 * name mapped to its runtime class. JAXB binds the fields directly, so the accessors serve only
 * Java callers. The group list is created on first access and can be reset to null.
 */
package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessFieldMetaData", propOrder = {
    "type",
    "processFieldMetaDataGroup"
})
public class ProcessFieldMetaData extends RemoteObject implements Serializable {

	private final static long serialVersionUID = 1L;
	@XmlElement(name = "Type", required = true)
	protected ConfigurationFieldType type;
	// Ten element names map to ten subclasses. On reading, the element name alone picks the class
	// to build, and propOrder places this group after Type.
	@XmlElements({
	    @XmlElement(name = "RequestShockFieldConfigurationMetaData", type = RequestShockFieldConfigurationMetaData.class),
	    @XmlElement(name = "RequestReconciliationFieldConfigurationMetaData", type = RequestReconciliationFieldConfigurationMetaData.class),
	    @XmlElement(name = "RequestReconciliationListMetaData", type = RequestReconciliationListMetaData.class),
	    @XmlElement(name = "RequestShockListMetaData", type = RequestShockListMetaData.class),
	    @XmlElement(name = "RequestShockSaveFieldConfigurationMetaData", type = RequestShockSaveFieldConfigurationMetaData.class),
	    @XmlElement(name = "RequestShockCreateFieldConfigurationMetaData", type = RequestShockCreateFieldConfigurationMetaData.class),
	    @XmlElement(name = "ScenarioProcessFieldMetaData", type = ScenarioProcessFieldMetaData.class),
	    @XmlElement(name = "CustomSummaryGroupMetaData", type = CustomSummaryGroupMetaData.class),
	    @XmlElement(name = "RequestReconciliationCreateFieldConfigurationMetaData", type = RequestReconciliationCreateFieldConfigurationMetaData.class),
	    @XmlElement(name = "RequestReconciliationSaveFieldConfigurationMetaData", type = RequestReconciliationSaveFieldConfigurationMetaData.class)
	})
	protected List<ProcessFieldMetaData> processFieldMetaDataGroup;

	/**
	 * Default constructor
	 */
	public ProcessFieldMetaData() {
		super();
	}

	/**
	 * Fully initialising constructor
	 */
	public ProcessFieldMetaData(
			final ConfigurationFieldType type,
			final List<ProcessFieldMetaData> processFieldMetaDataGroup) {
		super();
		this.type = type;
		// Stores the caller's list reference as given, so later changes the caller makes to that
		// list show up here.
		this.processFieldMetaDataGroup = processFieldMetaDataGroup;
	}

	/**
	 * The Field Type.
	 * @return
	 *     possible object is {@link ConfigurationFieldType }
	 */
	public ConfigurationFieldType getType() {
		return this.type;
	}

	/**
	 * Sets the value of the type
	 * @param value allowed object is {@link ConfigurationFieldType }
	 */
	public void setType(final ConfigurationFieldType value) {
		this.type = value;
	}

	/**
	 * Whether the type is set.
	 * @return Returns true if type is set.
	 */
	public boolean isSetType() {
		return (this.type != null);
	}

	/**
	 * Gets the live list of the processFieldMetaDataGroup, creating it if absent.
	 * @return
	 *     list of {@link ProcessFieldMetaData }
	 */
	public List<ProcessFieldMetaData> getProcessFieldMetaDataGroup() {
		// Because the list is created here on demand, this getter never returns null, even after
		// unsetProcessFieldMetaDataGroup.
		if (this.processFieldMetaDataGroup == null) {
			this.processFieldMetaDataGroup = new ArrayList<ProcessFieldMetaData>();
		}
		return this.processFieldMetaDataGroup;
	}

	// An empty list counts as not set, the same as null. Adding one entry and then removing it
	// makes this return false again.
	public boolean isSetProcessFieldMetaDataGroup() {
		return ((this.processFieldMetaDataGroup != null) && (!this.processFieldMetaDataGroup.isEmpty()));
	}

	// Sets the field to null rather than emptying the list, so a reference taken earlier keeps its
	// entries but is detached.
	public void unsetProcessFieldMetaDataGroup() {
		this.processFieldMetaDataGroup = null;
	}

}
