/*
 * References a script through three optional XML attributes: ID, location and name. Identity rests
 * on the ID alone, because equals, hashCode and compareTo all read only scriptID. Two scripts with
 * the same ID but different names are therefore equal and sort together.
 */
package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessScript")
public class ProcessScript implements Serializable, Comparable<ProcessScript> {

	private final static long serialVersionUID = 1L;
	@XmlAttribute(name = "ScriptID")
	protected Integer scriptID;
	@XmlAttribute(name = "ScriptLocation")
	protected String scriptLocation;
	@XmlAttribute(name = "ScriptName")
	protected String scriptName;

	/**
	 * Default constructor
	 */
	public ProcessScript() {
		super();
	}

	/**
	 * Fully initialising constructor
	 */
	public ProcessScript(
			final Integer scriptID,
			final String scriptLocation,
			final String scriptName) {
		super();
		this.scriptID = scriptID;
		this.scriptLocation = scriptLocation;
		this.scriptName = scriptName;
	}

	/**
	 * Unboxes the stored Integer, so callers should check isSetScriptID first when the ID may be
	 * absent.
	 */
	public int getScriptID() {
		return this.scriptID;
	}

	public void setScriptID(final int value) {
		this.scriptID = value;
	}

	public boolean isSetScriptID() {
		return (this.scriptID != null);
	}

	public void unsetScriptID() {
		this.scriptID = null;
	}

	public String getScriptLocation() {
		return this.scriptLocation;
	}

	public void setScriptLocation(final String value) {
		this.scriptLocation = value;
	}

	public boolean isSetScriptLocation() {
		return (this.scriptLocation != null);
	}

	public String getScriptName() {
		return this.scriptName;
	}

	public void setScriptName(final String value) {
		this.scriptName = value;
	}

	public boolean isSetScriptName() {
		return (this.scriptName != null);
	}

	@Override
	public boolean equals(final Object object) {
		if (!(object instanceof ProcessScript)) {
			return false;
		}
		// Objects.equals treats two null IDs as equal, so two scripts without IDs are equal to
		// each other.
		return Objects.equals(((ProcessScript)object).scriptID, this.scriptID);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(this.scriptID);
	}

	@Override
	public int compareTo(final ProcessScript processScript) {
		// Orders by ascending ID, so ID 3 sorts before ID 7. Both IDs must be non-null for this
		// Integer comparison.
		return this.scriptID.compareTo(processScript.scriptID);
	}
	
}
