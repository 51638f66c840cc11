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
 * <p>Java class for TranMetaDataQuery.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="TranMetaDataQuery">
 *   &lt;complexContent>
 *     &lt;extension base="MetaData">
 *       &lt;sequence>
 *         &lt;element name="KeyValues" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="SelectedTransactionFields" type="TransactionField" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="KeyType" use="required" type="TransactionKeyType" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TranMetaDataQuery", propOrder = {
    "keyValues",
    "selectedTransactionFields"
})
public class TranMetaDataQuery
    extends MetaData implements Serializable
{
    
    private final static long serialVersionUID = 1L;
    // KeyValues comes before SelectedTransactionFields in the output, following propOrder.
    @XmlElement(name = "KeyValues", type = Integer.class)
    protected List<Integer> keyValues;
    @XmlElement(name = "SelectedTransactionFields")
    protected List<TransactionField> selectedTransactionFields;
    // The schema requires KeyType, but the field can still be null here until setKeyType is
    // called.
    @XmlAttribute(name = "KeyType", required = true)
    protected TransactionKeyType keyType;

    public TranMetaDataQuery() {
    }

    // The arguments are stored by reference, not copied, so the caller and this object share the
    // lists.
    public TranMetaDataQuery(List<Integer> keyValues, List<TransactionField> selectedTransactionFields, TransactionKeyType keyType) {
        this.keyValues = keyValues;
        this.selectedTransactionFields = selectedTransactionFields;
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
        // The list is created lazily, so the getter never returns null. It stays counted as unset
        // until it holds an element.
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
        // A null list and an empty list both count as unset.
        return ((this.keyValues!= null)&&(!getKeyValues().isEmpty()));
    }

    /**
     * Use this method to cerate the keyValues property as Unset.
     */
    public void unsetKeyValues() {
        this.keyValues = null;
    }

    /**
     * Gets the value of the selectedTransactionFields property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the selectedTransactionFields property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSelectedTransactionFields().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TransactionField }
     * 
     * 
     */
    public List<TransactionField> getSelectedTransactionFields() {
        // Returns the live list. Whatever is added here is marshalled.
        if (selectedTransactionFields == null) {
            selectedTransactionFields = new ArrayList<TransactionField>();
        }
        return this.selectedTransactionFields;
    }

    /**
     * Returns true if the selectedTransactionFields property is set.
     *
     * @return
     *     true if the selectedTransactionFields property is set
     */
    public boolean isSetSelectedTransactionFields() {
        // Returns true only when at least one field is selected.
        return ((this.selectedTransactionFields!= null)&&(!getSelectedTransactionFields().isEmpty()));
    }

    /**
     * Use this method to cerate the selectedTransactionFields property as Unset.
     */
    public void unsetSelectedTransactionFields() {
        this.selectedTransactionFields = null;
    }

    /**
     * Gets the value of the keyType property.
     * 
     * @return
     *     possible object is
     *     {@link TransactionKeyType }
     *     
     */
    public TransactionKeyType getKeyType() {
        return keyType;
    }

    /**
     * Sets the value of the keyType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TransactionKeyType }
     *     
     */
    public void setKeyType(TransactionKeyType value) {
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
