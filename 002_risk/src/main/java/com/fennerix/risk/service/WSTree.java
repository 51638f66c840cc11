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
 * The child elements are written in the fixed order ColCollection, RootNode, Config, and the
 * remaining properties become attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSTree", propOrder = {
    "colCollection",
    "rootNode",
    "config"
})
public class WSTree extends RemoteObject implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlElement(name = "ColCollection")
    protected List<ColList> colCollection;
    // The whole tree hangs from this single root; each node holds its own children.
    @XmlElement(name = "RootNode")
    protected WSTreeNode rootNode;
    @XmlElement(name = "Config")
    protected RiskProcessConfiguration config;
    @XmlAttribute(name = "DateCreated")
    protected String dateCreated;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "ProcessId")
    protected String processId;

    /**
     * Default constructor
     * 
     */
    public WSTree() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public WSTree(final List<ColList> colCollection, final WSTreeNode rootNode, final RiskProcessConfiguration config, final String dateCreated, final String name, final String processId) {
        super();
        // The column list, root node and configuration are stored by reference, not copied.
        this.colCollection = colCollection;
        this.rootNode = rootNode;
        this.config = config;
        this.dateCreated = dateCreated;
        this.name = name;
        this.processId = processId;
    }

    /**
     * Gets the value of the colCollection property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the colCollection property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getColCollection().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ColList }
     * 
     * 
     */
    public List<ColList> getColCollection() {
        if (colCollection == null) {
            // The list is created on first access so that callers can add to it without checking
            // for null.
            colCollection = new ArrayList<ColList>();
        }
        return this.colCollection;
    }

    /**
     * Gets a value indicating whether the colCollection property is set.
     * 
     * @return
     *     true if colCollection is set
     */
    public boolean isSetColCollection() {
        // An empty list counts as unset, the same as a null one.
        return ((this.colCollection!= null)&&(!this.colCollection.isEmpty()));
    }

    /**
     * Unsets the colCollection property.
     * 
     */
    public void unsetColCollection() {
        // After this call, the next getColCollection creates a new empty list.
        this.colCollection = null;
    }

    /**
     * Gets the value of the rootNode property.
     * 
     * @return
     *     possible object is
     *     {@link WSTreeNode }
     *     
     */
    public WSTreeNode getRootNode() {
        return rootNode;
    }

    /**
     * Sets the value of the rootNode property.
     * 
     * @param value
     *     allowed object is
     *     {@link WSTreeNode }
     *     
     */
    public void setRootNode(WSTreeNode value) {
        this.rootNode = value;
    }

    /**
     * Gets a value indicating whether the rootNode property is set.
     * 
     * @return
     *     true if rootNode is set
     */
    public boolean isSetRootNode() {
        // rootNode is null until it is set or unmarshalled, so a tree without a root reports false
        // here.
        return (this.rootNode!= null);
    }

    /**
     * Gets the value of the config property.
     * 
     * @return
     *     possible object is
     *     {@link RiskProcessConfiguration }
     *     
     */
    public RiskProcessConfiguration getConfig() {
        return config;
    }

    /**
     * Sets the value of the config property.
     * 
     * @param value
     *     allowed object is
     *     {@link RiskProcessConfiguration }
     *     
     */
    public void setConfig(RiskProcessConfiguration value) {
        this.config = value;
    }

    /**
     * Gets a value indicating whether the config property is set.
     * 
     * @return
     *     true if config is set
     */
    public boolean isSetConfig() {
        // config is null until it is set or unmarshalled, so this reports false in that case.
        return (this.config!= null);
    }

    /**
     * Gets the value of the dateCreated property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * Sets the value of the dateCreated property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDateCreated(String value) {
        this.dateCreated = value;
    }

    /**
     * Gets a value indicating whether the dateCreated property is set.
     * 
     * @return
     *     true if dateCreated is set
     */
    public boolean isSetDateCreated() {
        return (this.dateCreated!= null);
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
     * Gets a value indicating whether the name property is set.
     * 
     * @return
     *     true if name is set
     */
    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the processId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessId() {
        return processId;
    }

    /**
     * Sets the value of the processId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcessId(String value) {
        this.processId = value;
    }

    /**
     * Gets a value indicating whether the processId property is set.
     * 
     * @return
     *     true if processId is set
     */
    public boolean isSetProcessId() {
        return (this.processId!= null);
    }

}
