package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ShockFieldValue complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShockFieldValue", propOrder = {
    "shockConfigurationIds"
})
public class ShockFieldValue
    extends ConfigurationFieldValueBase
    implements Serializable
{

    // Kept fixed at 1 so serialized forms stay compatible; changing it makes older serialized
    // instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    @XmlElement(name = "ShockConfigurationIds")
    protected List<String> shockConfigurationIds;
    @XmlAttribute(name = "ShockScenarioName")
    protected String shockScenarioName;

    /**
     * Default constructor
     * 
     */
    public ShockFieldValue() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public ShockFieldValue(final List<String> shockConfigurationIds, final String shockScenarioName) {
        // The list is stored as passed, not copied, so later changes by the caller show through
        // this object and the other way round.
        this.shockConfigurationIds = shockConfigurationIds;
        this.shockScenarioName = shockScenarioName;
    }

    /**
     * Gets the value of the shockConfigurationIds property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the shockConfigurationIds property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getShockConfigurationIds().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getShockConfigurationIds() {
        // Created lazily on first access, so this getter never returns null, even after
        // unsetShockConfigurationIds.
        if (shockConfigurationIds == null) {
            shockConfigurationIds = new ArrayList<String>();
        }
        return this.shockConfigurationIds;
    }

    /**
     * Returns {@code true} if the shockConfigurationIds property is both non-{@code null} and
     * non-empty, {@code false} otherwise.
     * The property's setter is implemented by the 
     * {@link ShockFieldValue#getShockConfigurationIds} method.
     * 
     */
    public boolean isSetShockConfigurationIds() {
        // An empty list counts as unset, the same as null, so calling the getter alone does not
        // make the property set.
        return ((this.shockConfigurationIds!= null)&&(!this.shockConfigurationIds.isEmpty()));
    }

    /**
     * Sets the value of the shockConfigurationIds property to {@code null}.
     * 
     */
    public void unsetShockConfigurationIds() {
        this.shockConfigurationIds = null;
    }

    /**
     * Gets the value of the shockScenarioName property.
     * 
     * @return possible object is
     * {@link String }
     * 
     */
    public String getShockScenarioName() {
        return shockScenarioName;
    }

    /**
     * Sets the value of the shockScenarioName property.
     * 
     * @param value allowed object is
     * {@link String }
     */
    public void setShockScenarioName(final String value) {
        this.shockScenarioName = value;
    }

    /**
     * Tests whether the shockScenarioName property is considered set
     * 
     */
    public boolean isSetShockScenarioName() {
        // Only null counts as unset; an empty string counts as set.
        return (shockScenarioName != null);
    }

}
