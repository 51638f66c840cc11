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
 * <p>Java class for RunSimConfig complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RunSimConfig">
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;sequence>
 *         &lt;element name="ResultTypes" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Query" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="SimDefn" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RunSimConfig", propOrder = {
    "resultTypes"
})
public class RunSimConfig
    extends RemoteObject
    implements Serializable
{

    // Serialized form is tied to this fixed version number.
    private final static long serialVersionUID = 1L;
    // Result type names as plain strings, one XML element each; the list stays null until first
    // read or set by the constructor.
    @XmlElement(name = "ResultTypes")
    protected List<String> resultTypes;
    // Query and SimDefn are required by the schema but are null until set.
    @XmlAttribute(name = "Query", required = true)
    protected String query;
    @XmlAttribute(name = "SimDefn", required = true)
    protected String simDefn;

    /**
     * Default constructor.
     */
    public RunSimConfig()
    {
    }

    /**
     * Fully-initialising value constructor.
     *
     */
    public RunSimConfig(final List<String> resultTypes, final String query, final String simDefn)
    {
        // The list is stored as given, not copied.
        this.resultTypes = resultTypes;
        this.query = query;
        this.simDefn = simDefn;
    }

    /**
     * Gets the value of the resultTypes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the resultTypes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getResultTypes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     * @return
     *         The value of the resultTypes property.
     */
    
    public List<String> getResultTypes() {
        // Creates the list on first read, so getResultTypes() never returns null.
        if (resultTypes == null) {
            resultTypes = new ArrayList<String>();
        }
        return this.resultTypes;
    }

    /**
     * Checks if the resultTypes property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetResultTypes() {
        // An empty list counts as unset.
        return ((this.resultTypes!= null)&&(!this.resultTypes.isEmpty()));
    }

    /**
     * Unsets the resultTypes property.
     */
    
    public void unsetResultTypes() {
        // The next getResultTypes() call creates a fresh empty list.
        this.resultTypes = null;
    }

    /**
     * Gets the value of the query property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    
    public String getQuery() {
        return this.query;
    }

    /**
     * Sets the value of the query property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    
    public void setQuery(String value) {
        this.query = value;
    }

    /**
     * Checks if the query property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetQuery() {
        return (this.query!= null);
    }

    /**
     * Gets the value of the simDefn property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    
    public String getSimDefn() {
        return this.simDefn;
    }

    /**
     * Sets the value of the simDefn property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    
    public void setSimDefn(String value) {
        this.simDefn = value;
    }

    /**
     * Checks if the simDefn property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetSimDefn() {
        return (this.simDefn!= null);
    }

}
