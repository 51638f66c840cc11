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
    "applicableElements"
})
@XmlRootElement(name = "ShockTemplate")
public class ShockTemplate
    extends ExtensionTemplate
    implements Serializable
{

    // Kept fixed at 1 so serialized forms stay compatible.
    private final static long serialVersionUID = 1L;
    @XmlElement(name = "ApplicableElements")
    protected List<ElementType> applicableElements;
    // A boxed Boolean, so absence in XML can be told apart from false; null means unset.
    @XmlAttribute(name = "GridpointLevel")
    protected Boolean gridpointLevel;
    @XmlAttribute(name = "GridpointSettings")
    protected Boolean gridpointSettings;
    @XmlAttribute(name = "Mapping")
    protected Boolean mapping;

    /**
     * Default constructor
     * 
     */
    public ShockTemplate() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public ShockTemplate(final List<ElementType> applicableElements, final Boolean gridpointLevel, final Boolean gridpointSettings, final Boolean mapping) {
        // The list is stored by reference and is not copied.
        this.applicableElements = applicableElements;
        this.gridpointLevel = gridpointLevel;
        this.gridpointSettings = gridpointSettings;
        this.mapping = mapping;
    }

    /**
     * Gets the value of the applicableElements property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the applicableElements property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getApplicableElements().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ElementType }
     * 
     * 
     */
    public List<ElementType> getApplicableElements() {
        // Lazily created, so the getter never returns null.
        if (applicableElements == null) {
            applicableElements = new ArrayList<ElementType>();
        }
        return this.applicableElements;
    }

    /**
     * Returns {@code true} if the applicableElements property is both non-{@code null} and
     * non-empty, {@code false} otherwise.
     * The property's setter is implemented by the 
     * {@link ShockTemplate#getApplicableElements} method.
     * 
     */
    public boolean isSetApplicableElements() {
        // An empty list is treated like null and reports unset.
        return ((this.applicableElements!= null)&&(!this.applicableElements.isEmpty()));
    }

    /**
     * Sets the value of the applicableElements property to {@code null}.
     * 
     */
    public void unsetApplicableElements() {
        this.applicableElements = null;
    }

    /**
     * Gets the value of the gridpointLevel property.
     * 
     * 
     */
    public boolean isGridpointLevel() {
        // Auto-unboxing throws NullPointerException when the attribute is unset; check
        // isSetGridpointLevel first.
        return gridpointLevel;
    }

    /**
     * Sets the value of the gridpointLevel property.
     * 
     */
    public void setGridpointLevel(final boolean value) {
        // Boxed on assignment, so after this call the property always counts as set.
        this.gridpointLevel = value;
    }

    /**
     * Tests whether the gridpointLevel property is considered set
     * 
     */
    public boolean isSetGridpointLevel() {
        return (gridpointLevel != null);
    }

    /**
     * Sets the value of the gridpointLevel property to {@code null}.
     * 
     */
    public void unsetGridpointLevel() {
        this.gridpointLevel = null;
    }

    /**
     * Gets the value of the gridpointSettings property.
     * 
     * 
     */
    public boolean isGridpointSettings() {
        // Throws NullPointerException when unset, because the null Boolean is unboxed to boolean.
        return gridpointSettings;
    }

    /**
     * Sets the value of the gridpointSettings property.
     * 
     */
    public void setGridpointSettings(final boolean value) {
        this.gridpointSettings = value;
    }

    /**
     * Tests whether the gridpointSettings property is considered set
     * 
     */
    public boolean isSetGridpointSettings() {
        return (gridpointSettings != null);
    }

    /**
     * Sets the value of the gridpointSettings property to {@code null}.
     * 
     */
    public void unsetGridpointSettings() {
        this.gridpointSettings = null;
    }

    /**
     * Gets the value of the mapping property.
     * 
     * 
     */
    public boolean isMapping() {
        // Throws NullPointerException when unset; check isSetMapping before calling.
        return mapping;
    }

    /**
     * Sets the value of the mapping property.
     * 
     */
    public void setMapping(final boolean value) {
        this.mapping = value;
    }

    /**
     * Tests whether the mapping property is considered set
     * 
     */
    public boolean isSetMapping() {
        return (mapping != null);
    }

    /**
     * Sets the value of the mapping property to {@code null}.
     * 
     */
    public void unsetMapping() {
        this.mapping = null;
    }

}
