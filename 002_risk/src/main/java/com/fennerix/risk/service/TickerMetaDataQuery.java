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
 * <p>Java class for TickerMetaDataQuery.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="TickerMetaDataQuery">
 *   &lt;complexContent>
 *     &lt;extension base="MetaData">
 *       &lt;sequence>
 *         &lt;element name="KeyValues" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="SelectedTickerFields" type="TickerField" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="KeyType" use="required" type="TickerKeyType" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TickerMetaDataQuery", propOrder = {
    "keyValues",
    "selectedTickerFields"
})
public class TickerMetaDataQuery
    extends MetaData implements Serializable
{

    private final static long serialVersionUID = 1L;
    // The element type is given as Integer because a List<Integer> element needs the boxed type.
    // The propOrder on the class fixes KeyValues to be written before SelectedTickerFields.
    @XmlElement(name = "KeyValues", type = Integer.class)
    protected List<Integer> keyValues;
    @XmlElement(name = "SelectedTickerFields")
    protected List<TickerField> selectedTickerFields;
    // KeyType is marked required in the schema, but nothing here enforces it. An object can hold
    // null until a caller sets it.
    @XmlAttribute(name = "KeyType", required = true)
    protected TickerKeyType keyType;

    public TickerMetaDataQuery() {
    }

    // The lists passed in are stored by reference, not copied. Later changes by the caller show up
    // in this query, and a null list is replaced lazily by the getters.
    public TickerMetaDataQuery(List<Integer> keyValues, List<TickerField> selectedTickerFields, TickerKeyType keyType) {
        this.keyValues = keyValues;
        this.selectedTickerFields = selectedTickerFields;
        this.keyType = keyType;
    }

    /**
     * Gets the value of the keyValues property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the keyValues property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getKeyValues().add(newItem);
     * </pre>
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     *
     * @return
     *     A list of Objects
     */
    public List<Integer> getKeyValues() {
        // The list is created on first access, so this getter never returns null. Calling it does
        // change the state that isSetKeyValues sees, from null to an empty list.
        if (keyValues == null) {
            keyValues = new ArrayList<Integer>();
        }
        return this.keyValues;
    }

    /**
     * Returns true if the keyValues property is set.
     *
     * @return
     *     true if the keyValues property is set
     */
    public boolean isSetKeyValues() {
        // An empty list counts as unset, the same as null. Calling getKeyValues alone therefore
        // does not make this return true.
        return ((this.keyValues!= null)&&(!getKeyValues().isEmpty()));
    }

    /**
     * Use this method to cerate the keyValues property as Unset.
     */
    public void unsetKeyValues() {
        this.keyValues = null;
    }

    /**
     * Gets the value of the selectedTickerFields property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the selectedTickerFields property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSelectedTickerFields().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TickerField }
     * 
     * 
     */
    public List<TickerField> getSelectedTickerFields() {
        // The same lazy creation applies here. The returned list is the live field, so adding to
        // it changes what gets marshalled.
        if (selectedTickerFields == null) {
            selectedTickerFields = new ArrayList<TickerField>();
        }
        return this.selectedTickerFields;
    }

    /**
     * Returns true if the selectedTickerFields property is set.
     *
     * @return
     *     true if the selectedTickerFields property is set
     */
    public boolean isSetSelectedTickerFields() {
        // Returns true only if the list holds at least one field. Both null and empty lists count
        // as unset.
        return ((this.selectedTickerFields!= null)&&(!getSelectedTickerFields().isEmpty()));
    }

    /**
     * Use this method to cerate the selectedTickerFields property as Unset.
     */
    public void unsetSelectedTickerFields() {
        this.selectedTickerFields = null;
    }

    /**
     * Gets the value of the keyType property.
     * 
     * @return
     *     possible object is
     *     {@link TickerKeyType }
     *     
     */
    public TickerKeyType getKeyType() {
        return keyType;
    }

    /**
     * Sets the value of the keyType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TickerKeyType }
     *     
     */
    public void setKeyType(TickerKeyType value) {
        this.keyType = value;
    }

    /**
     * Returns true if the keyType property is set.
     *
     * @return
     *     true if the keyType property is set
     */
    public boolean isSetKeyType() {
        return (this.keyType!= null);
    }

}
