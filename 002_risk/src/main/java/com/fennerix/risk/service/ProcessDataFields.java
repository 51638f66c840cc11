/*
 * Wraps a list of ProcessDataField subclasses for XML binding. Each entry is written under the
 * element name mapped to its runtime class, and on reading the element name decides which subclass
 * is built. The list is created on first access and can be dropped again, and both a null list and
 * an empty one count as not set.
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
@XmlType(name = "ProcessDataFields", propOrder = {
    "processDataFieldBase"
})
public class ProcessDataFields extends RemoteObject implements Serializable {

	private final static long serialVersionUID = 1L;
	@XmlElements({
	    @XmlElement(name = "ReconciliationFieldData", type = ReconciliationFieldData.class),
	    @XmlElement(name = "ListProcessFieldData", type = ListProcessFieldData.class),
	    @XmlElement(name = "ScenarioProcessFieldData", type = ScenarioProcessFieldData.class),
	    @XmlElement(name = "ShockFieldData", type = ShockFieldData.class),
	    @XmlElement(name = "EnumProcessFieldData", type = EnumProcessFieldData.class),
	    @XmlElement(name = "CustomSummaryGroupFieldData", type = CustomSummaryGroupFieldData.class)
	})
	protected List<ProcessDataField> processDataFieldBase;

	/**
	 * Default constructor
	 */
	public ProcessDataFields() {
		super();
	}

	/**
	 * Fully initialising constructor
	 */
	public ProcessDataFields(final List<ProcessDataField> processDataFieldBase) {
		super();
		this.processDataFieldBase = processDataFieldBase;
	}

	// Returns the live list and creates it on first use, so callers add entries by changing the
	// result and never get null.
	public List<ProcessDataField> getProcessDataFieldBase() {
		if (processDataFieldBase == null) {
			processDataFieldBase = new ArrayList<ProcessDataField>();
		}
		return processDataFieldBase;
	}

	public boolean isSetProcessDataFieldBase() {
		return ((this.processDataFieldBase != null) && (!this.processDataFieldBase.isEmpty()));
	}

	// After this call the next getProcessDataFieldBase returns a new empty list. A reference taken
	// earlier keeps its entries but is no longer attached.
	public void unsetProcessDataFieldBase() {
		this.processDataFieldBase = null;
	}

}
