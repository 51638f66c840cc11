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
 * <p>Java class for ObjectXmlValue complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObjectXmlValue", propOrder = {
    "values"
})
public class ObjectXmlValue
    extends XmlValue
    implements Serializable
{

    // This is fixed at 1, so serialized instances stay compatible only while the field layout
    // stays compatible. Change it when fields are changed in a way that breaks that.
    private final static long serialVersionUID = 1L;
    // Each entry is marshalled as a repeated Values element, in list order. No wrapper element is
    // used.
    @XmlElement(name = "Values")
    protected List<RemoteObject> values;
    // The schema requires this attribute, but nothing here checks for it. A null value is only
    // caught, if at all, when marshalling or validating.
    @XmlAttribute(name = "ClassName", required = true)
    protected String className;
    @XmlAttribute(name = "ListType", required = true)
    protected ListType listType;

    /**
     * Default no-arg constructor
     * 
     */
    public ObjectXmlValue() {
        // This leaves values, className and listType null. The values list is created lazily by
        // getValues.
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public ObjectXmlValue(final List<RemoteObject> values, final String className, final ListType listType) {
        // The list reference is stored as given, not copied, so later changes the caller makes to
        // it show up in this object. A null list is allowed and is replaced on the first call to
        // getValues.
        this.values = values;
        this.className = className;
        this.listType = listType;
    }

    /**
     * Gets the value of the values property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the values property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getValues().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link RemoteObject }
     * 
     * 
     */
    public List<RemoteObject> getValues() {
        // The list is created lazily so that getValues never returns null. Calling this getter
        // therefore sets values to a non-null list, even when nothing is added to it.
        if (values == null) {
            values = new ArrayList<RemoteObject>();
        }
        return this.values;
    }

    /**
     * Returns true if values is set.
     * 
     */
    public boolean isSetValues() {
        // An empty list counts as unset, the same as null. After getValues has been called with no
        // items added, this still returns false.
        return ((this.values!= null)&&(!this.values.isEmpty()));
    }

    public void unsetValues() {
        // Dropping the reference, rather than clearing the list, leaves any list a caller got
        // earlier unchanged and detached. The next getValues call starts a new empty list.
        this.values = null;
    }

    /**
     * Gets the value of the className property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClassName() {
        return className;
    }

    /**
     * Sets the value of the className property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClassName(String value) {
        this.className = value;
    }

    /**
     * Returns true if className is set.
     * 
     */
    public boolean isSetClassName() {
        // Only null counts as unset, so an empty string counts as set.
        return (this.className!= null);
    }

    /**
     * Gets the value of the listType property.
     * 
     * @return
     *     possible object is
     *     {@link ListType }
     *     
     */
    public ListType getListType() {
        return listType;
    }

    /**
     * Sets the value of the listType property.
     * 
     * @param value
     *     allowed object is
     *     {@link ListType }
     *     
     */
    public void setListType(ListType value) {
        this.listType = value;
    }

    /**
     * Returns true if listType is set.
     * 
     */
    public boolean isSetListType() {
        // Only null counts as unset, and listType is required by the schema.
        return (this.listType!= null);
    }

}
