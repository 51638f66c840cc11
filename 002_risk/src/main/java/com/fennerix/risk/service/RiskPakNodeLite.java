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
 * <p>Java class for RiskPakNodeLite complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RiskPakNodeLite">
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;sequence>
 *         &lt;element name="Nodes" type="RiskPakNodeLite" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="SavedDataDates" type="SavedDataDate" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="ChildCount" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="Id" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="LastUpdate" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ParentId" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="ParentName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Type" use="required" type="FileType" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RiskPakNodeLite", propOrder = {
    "nodes",
    "savedDataDates"
})
public class RiskPakNodeLite
    extends RemoteObject
    implements Serializable, Comparable<RiskPakNodeLite>
{

    // Serialized form is tied to this fixed version number, so renaming or retyping a field
    // changes what older serialized copies restore to.
    private final static long serialVersionUID = 1L;
    @XmlElement(name = "Nodes")
    protected List<RiskPakNodeLite> nodes;
    @XmlElement(name = "SavedDataDates")
    protected List<SavedDataDate> savedDataDates;
    @XmlAttribute(name = "ChildCount")
    protected Integer childCount;
    @XmlAttribute(name = "Id")
    protected Integer id;
    @XmlAttribute(name = "LastUpdate")
    protected String lastUpdate;
    // Required in the schema, and compareTo and toString read it directly, so a node without a
    // name cannot be sorted or printed.
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    @XmlAttribute(name = "ParentId")
    protected Integer parentId;
    @XmlAttribute(name = "ParentName")
    protected String parentName;
    @XmlAttribute(name = "Type", required = true)
    protected FileType type;

    /**
     * Default constructor.
     */
    public RiskPakNodeLite()
    {
    }

    /**
     * Fully-initialising value constructor.
     *
     */
    public RiskPakNodeLite(final List<RiskPakNodeLite> nodes, final List<SavedDataDate> savedDataDates, final Integer childCount, final Integer id, final String lastUpdate, final String name, final Integer parentId, final String parentName, final FileType type)
    {
        // The constructor stores the given lists as they are, so the caller and this object then
        // share the same list instances.
        this.nodes = nodes;
        this.savedDataDates = savedDataDates;
        this.childCount = childCount;
        this.id = id;
        this.lastUpdate = lastUpdate;
        this.name = name;
        this.parentId = parentId;
        this.parentName = parentName;
        this.type = type;
    }

    /**
     * Gets the value of the nodes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the nodes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getNodes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RiskPakNodeLite }
     * 
     * 
     * @return
     *         The value of the nodes property.
     */
    
    public List<RiskPakNodeLite> getNodes() {
        // Creating the list on first read means callers never get null here, but the property then
        // counts as set only once something is added.
        if (nodes == null) {
            nodes = new ArrayList<RiskPakNodeLite>();
        }
        return this.nodes;
    }

    /**
     * Checks if the nodes property is set.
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
    
    public boolean isSetNodes() {
        // An empty list counts as unset, the same as null, so creating the list through getNodes()
        // alone does not make this return true.
        return ((this.nodes!= null)&&(!this.nodes.isEmpty()));
    }

    /**
     * Unsets the nodes property.
     */
    
    public void unsetNodes() {
        // After this, the next getNodes() call creates a fresh empty list rather than returning
        // null.
        this.nodes = null;
    }

    /**
     * Gets the value of the savedDataDates property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the savedDataDates property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSavedDataDates().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SavedDataDate }
     * 
     * 
     * @return
     *         The value of the savedDataDates property.
     */
    
    public List<SavedDataDate> getSavedDataDates() {
        // As with nodes, the list is created on first read and shared with the caller, who adds
        // items to it directly.
        if (savedDataDates == null) {
            savedDataDates = new ArrayList<SavedDataDate>();
        }
        return this.savedDataDates;
    }

    /**
     * Checks if the savedDataDates property is set.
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
    
    public boolean isSetSavedDataDates() {
        // Empty and null both report false here.
        return ((this.savedDataDates!= null)&&(!this.savedDataDates.isEmpty()));
    }

    /**
     * Unsets the savedDataDates property.
     */
    
    public void unsetSavedDataDates() {
        this.savedDataDates = null;
    }

    /**
     * Gets the value of the childCount property.
     * 
     */
    
    public int getChildCount() {
        // Unboxes the stored Integer, so call isSetChildCount() first: when the value is unset
        // this throws NullPointerException.
        return this.childCount;
    }

    /**
     * Sets the value of the childCount property.
     * 
     */
    
    public void setChildCount(int value) {
        // The int is boxed on store, so any value, including zero, makes isSetChildCount() return
        // true.
        this.childCount = value;
    }

    /**
     * Checks if the childCount property is set.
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
    
    public boolean isSetChildCount() {
        return (this.childCount!= null);
    }

    /**
     * Unsets the childCount property.
     */
    
    public void unsetChildCount() {
        this.childCount = null;
    }

    /**
     * Gets the value of the id property.
     * 
     */
    
    public int getId() {
        // Throws NullPointerException on unboxing when id was never set or was cleared by
        // unsetId().
        return this.id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Checks if the id property is set.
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
    
    public boolean isSetId() {
        return (this.id!= null);
    }

    /**
     * Unsets the id property.
     */
    
    public void unsetId() {
        this.id = null;
    }

    /**
     * Gets the value of the lastUpdate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    
    public String getLastUpdate() {
        return this.lastUpdate;
    }

    /**
     * Sets the value of the lastUpdate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    
    public void setLastUpdate(String value) {
        this.lastUpdate = value;
    }

    /**
     * Checks if the lastUpdate property is set.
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
    
    public boolean isSetLastUpdate() {
        return (this.lastUpdate!= null);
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
        return this.name;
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
     * Checks if the name property is set.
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
    
    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the parentId property.
     * 
     */
    
    public int getParentId() {
        // -1 while the parent id is unset, as on a root node.
        return (this.parentId != null) ? this.parentId : -1;
    }

    /**
     * Sets the value of the parentId property.
     * 
     */
    
    public void setParentId(int value) {
        this.parentId = value;
    }

    /**
     * Checks if the parentId property is set.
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
    
    public boolean isSetParentId() {
        return (this.parentId!= null);
    }

    /**
     * Unsets the parentId property.
     */
    
    public void unsetParentId() {
        this.parentId = null;
    }

    /**
     * Gets the value of the parentName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    
    public String getParentName() {
        return this.parentName;
    }

    /**
     * Sets the value of the parentName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    
    public void setParentName(String value) {
        this.parentName = value;
    }

    /**
     * Checks if the parentName property is set.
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
    
    public boolean isSetParentName() {
        return (this.parentName!= null);
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link FileType }
     *     
     */
    
    public FileType getType() {
        return this.type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link FileType }
     *     
     */
    
    public void setType(FileType value) {
        this.type = value;
    }

    /**
     * Checks if the type property is set.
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
    
    public boolean isSetType() {
        return (this.type!= null);
    }

    // Two nodes are equal when their names are equal, whatever their ids, parents or types.
    @Override
    public boolean equals(Object o)
    {
        return ((RiskPakNodeLite) o).name.equals(name);
    }

    @Override
    public int hashCode()
    {
        return (name == null) ? 0 : name.hashCode();
    }

    // Ordering is by name alone, using String.compareTo, so it is case-sensitive: "Zeta" sorts
    // before "alpha".
    @Override
    public int compareTo(RiskPakNodeLite file)
    {
        return name.compareTo(file.name);
    }
    
    // Prints the name only, so sorted lists and UI lists show nodes by name.
    @Override
    public String toString()
    {
        return name.toString();
    }

}
