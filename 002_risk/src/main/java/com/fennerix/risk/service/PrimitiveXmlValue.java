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
 * 
 * A class for responses that are lists 
 * of the same primitive type
 * 
 *  
 * <p>Java class for PrimitiveXmlValue complex type.
 * 
 * <p>The following schema fragment specifies the expected
 * content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PrimitiveXmlValue"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{}XmlValue"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Values" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="ListType" use="required" type="{}ListType" /&gt;
 *       &lt;attribute name="PrimitiveType" use="required" type="{}PrimitiveType" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrimitiveXmlValue", propOrder = {
    "values"
})
public class PrimitiveXmlValue
    extends XmlValue
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    // Every value is held as a string whatever the primitiveType says; nothing in this class
    // checks that the strings fit that type.
    @XmlElement(name = "Values")
    protected List<String> values;
    @XmlAttribute(name = "ListType", required = true)
    protected ListType listType;
    @XmlAttribute(name = "PrimitiveType", required = true)
    protected PrimitiveType primitiveType;

    /**
     * Default no-arg constructor
     * 
     */
    public PrimitiveXmlValue() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     * @param values
     * @param listType
     * @param primitiveType
     * 
     */
    public PrimitiveXmlValue(final List<String> values, final ListType listType, final PrimitiveType primitiveType) {
        // The caller's list is kept, not copied, and neither required attribute is checked against
        // null.
        this.values = values;
        this.listType = listType;
        this.primitiveType = primitiveType;
    }

    /**
     * Gets the value of the values property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the values property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getValues().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getValues() {
        // Creates the list on first access, so this never returns null; callers add values to it
        // directly.
        if (values == null) {
            values = new ArrayList<String>();
        }
        return this.values;
    }

    /**
     * Gets true if property values is set.
     * 
     */
    public boolean isSetValues() {
        // Both null and an empty list report as unset.
        return ((this.values!= null)&&(!this.values.isEmpty()));
    }

    public void unsetValues() {
        this.values = null;
    }

    /**
     * Gets the value of the listType property.
     * 
     * @return possible object is {@link ListType }
     * 
     */
    public ListType getListType() {
        return listType;
    }

    /**
     * Sets the value of the listType property.
     * 
     * @param value
     *            allowed object is {@link ListType }
     * 
     */
    public void setListType(ListType value) {
        this.listType = value;
    }

    /**
     * Gets true if property listType is set.
     * 
     */
    public boolean isSetListType() {
        return (this.listType!= null);
    }

    /**
     * Gets the value of the primitiveType property.
     * 
     * @return possible object is {@link PrimitiveType }
     * 
     */
    public PrimitiveType getPrimitiveType() {
        return primitiveType;
    }

    /**
     * Sets the value of the primitiveType property.
     * 
     * @param value
     *            allowed object is {@link PrimitiveType }
     * 
     */
    public void setPrimitiveType(PrimitiveType value) {
        this.primitiveType = value;
    }

    /**
     * Gets true if property primitiveType is set.
     * 
     */
    public boolean isSetPrimitiveType() {
        return (this.primitiveType!= null);
    }

}
