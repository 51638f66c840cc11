package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "savedConfiguration",
    "scenarioInfo"
})
@XmlRootElement(name = "ShockScenario")
public class ShockScenario
	implements Serializable
{

	// Kept fixed at 1 so serialized forms stay compatible across builds.
	private final static long serialVersionUID = 1L;
	@XmlElement(name = "SavedConfiguration")
	protected List<SavedConfiguration> savedConfiguration;
	@XmlElement(name = "ScenarioInfo")
	protected ScenarioInfo scenarioInfo;
	// A primitive boolean with required set to true: it is always written to XML, and when it is
	// absent it reads as false.
	@XmlAttribute(name = "Custom", required = true)
	protected boolean custom;
	@XmlAttribute(name = "Name")
	protected String name;

	/**
	 * Default constructor
	 * 
	 */
	public ShockScenario() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 */
	public ShockScenario(final List<SavedConfiguration> savedConfiguration, final ScenarioInfo scenarioInfo, final boolean custom, final String name) {
		// The list reference is kept as passed, so the caller and this object share one list.
		this.savedConfiguration = savedConfiguration;
		this.scenarioInfo = scenarioInfo;
		this.custom = custom;
		this.name = name;
	}

	/**
	 * Gets the value of the savedConfiguration property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the savedConfiguration property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getSavedConfiguration().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link SavedConfiguration }
	 * 
	 * 
	 */
	public List<SavedConfiguration> getSavedConfiguration() {
		// Lazily created, so callers can add through the getter without a null check; the getter
		// never returns null.
		if (savedConfiguration == null) {
			savedConfiguration = new ArrayList<SavedConfiguration>();
		}
		return this.savedConfiguration;
	}

	/**
	 * Returns {@code true} if the savedConfiguration property is both non-{@code null} and
	 * non-empty, {@code false} otherwise.
	 * The property's setter is implemented by the 
	 * {@link ShockScenario#getSavedConfiguration()} method.
	 * 
	 */
	public boolean isSetSavedConfiguration() {
		// Null and empty both report unset, so an emptied list looks the same as one never
		// created.
		return ((this.savedConfiguration!= null)&&(!this.savedConfiguration.isEmpty()));
	}

	/**
	 * Sets the value of the savedConfiguration property to {@code null}.
	 * 
	 */
	public void unsetSavedConfiguration() {
		this.savedConfiguration = null;
	}

	/**
	 * Gets the value of the scenarioInfo property.
	 * 
	 * @return possible object is
	 * {@link ScenarioInfo }
	 * 
	 */
	public ScenarioInfo getScenarioInfo() {
		return scenarioInfo;
	}

	/**
	 * Sets the value of the scenarioInfo property.
	 * 
	 * @param value allowed object is
	 * {@link ScenarioInfo }
	 */
	public void setScenarioInfo(final ScenarioInfo value) {
		this.scenarioInfo = value;
	}

	/**
	 * Tests whether the scenarioInfo property is considered set
	 * 
	 */
	public boolean isSetScenarioInfo() {
		return (scenarioInfo != null);
	}

	/**
	 * Gets the value of the custom property.
	 * 
	 */
	public boolean isCustom() {
		return custom;
	}

	/**
	 * Sets the value of the custom property.
	 * 
	 */
	public void setCustom(final boolean value) {
		this.custom = value;
	}

	/**
	 * Tests whether the custom property is considered set
	 * 
	 * @return Always returns {@code true} 
	 */
	public boolean isSetCustom() {
		// A primitive cannot be null, so there is no unset state; false cannot be told apart from
		// absent.
		return true;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is
	 * {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value allowed object is
	 * {@link String }
	 */
	public void setName(final String value) {
		this.name = value;
	}

	/**
	 * Tests whether the name property is considered set
	 * 
	 */
	public boolean isSetName() {
		// Only a null name counts as unset; an empty name counts as set.
		return (name != null);
	}

}
