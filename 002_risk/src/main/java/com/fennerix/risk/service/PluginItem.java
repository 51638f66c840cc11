package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 * Description of an expected plugin
 * 
 *  
 * <p>Java class for PluginItem complex type.
 * 
 * <p>The following schema fragment specifies the expected
 * content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PluginItem"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Dependencies" type="{}ImportItem" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="ClassName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Decommission" type="{}date" /&gt;
 *       &lt;attribute name="RunExclusive" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="SupportedThroughVersion" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PluginItem", propOrder = {
    "dependencies"
})
public class PluginItem
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlElement(name = "Dependencies")
    protected List<ImportItem> dependencies;
    @XmlAttribute(name = "ClassName", required = true)
    protected String className;
    // Adapter2 converts between the Date and the schema's date text, so the format is set there
    // and not in this class.
    @XmlAttribute(name = "Decommission")
    @XmlJavaTypeAdapter(Adapter2 .class)
    protected Date decommission;
    @XmlAttribute(name = "RunExclusive")
    protected Boolean runExclusive;
    @XmlAttribute(name = "SupportedThroughVersion")
    protected String supportedThroughVersion;

    /**
     * Default no-arg constructor
     * 
     */
    public PluginItem() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     * @param dependencies
     * @param className
     * @param decommission
     * @param runExclusive
     * @param supportedThroughVersion
     * 
     */
    public PluginItem(final List<ImportItem> dependencies, final String className, final Date decommission, final Boolean runExclusive, final String supportedThroughVersion) {
        // Keeps the caller's list and Date as given; the Date is mutable, so later changes by the
        // caller show up in this object.
        this.dependencies = dependencies;
        this.className = className;
        this.decommission = decommission;
        this.runExclusive = runExclusive;
        this.supportedThroughVersion = supportedThroughVersion;
    }

    /**
     * Gets the value of the dependencies property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dependencies property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDependencies().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ImportItem }
     * 
     * 
     */
    public List<ImportItem> getDependencies() {
        // Creates the list on first access, so this never returns null; callers add dependencies
        // to it directly.
        if (dependencies == null) {
            dependencies = new ArrayList<ImportItem>();
        }
        return this.dependencies;
    }

    /**
     * Gets true if property dependencies is set.
     * 
     */
    public boolean isSetDependencies() {
        // An empty dependency list counts as unset.
        return ((this.dependencies!= null)&&(!this.dependencies.isEmpty()));
    }

    public void unsetDependencies() {
        this.dependencies = null;
    }

    /**
     * Gets the value of the className property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getClassName() {
        return className;
    }

    /**
     * Sets the value of the className property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setClassName(String value) {
        this.className = value;
    }

    /**
     * Gets true if property className is set.
     * 
     */
    public boolean isSetClassName() {
        return (this.className!= null);
    }

    /**
     * Gets the value of the decommission property.
     * 
     * @return possible object is {@link Date }
     * 
     */
    public Date getDecommission() {
        return decommission;
    }

    /**
     * Sets the value of the decommission property.
     * 
     * @param value
     *            allowed object is {@link Date }
     * 
     */
    public void setDecommission(Date value) {
        this.decommission = value;
    }

    /**
     * Gets true if property decommission is set.
     * 
     */
    public boolean isSetDecommission() {
        return (this.decommission!= null);
    }

    /**
     * Gets the value of the runExclusive property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isRunExclusive() {
        // Auto-unboxing throws NullPointerException when RunExclusive is absent; check
        // isSetRunExclusive first.
        return runExclusive;
    }

    /**
     * Sets the value of the runExclusive property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setRunExclusive(boolean value) {
        this.runExclusive = value;
    }

    /**
     * Gets true if property runExclusive is set.
     * 
     */
    public boolean isSetRunExclusive() {
        return (this.runExclusive!= null);
    }

    // Sets the field back to null, so the attribute is left out of the XML and the getter throws
    // until the value is set again.
    public void unsetRunExclusive() {
        this.runExclusive = null;
    }

    /**
     * Gets the value of the supportedThroughVersion property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSupportedThroughVersion() {
        return supportedThroughVersion;
    }

    /**
     * Sets the value of the supportedThroughVersion property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSupportedThroughVersion(String value) {
        this.supportedThroughVersion = value;
    }

    /**
     * Gets true if property supportedThroughVersion is set.
     * 
     */
    public boolean isSetSupportedThroughVersion() {
        return (this.supportedThroughVersion!= null);
    }

}
