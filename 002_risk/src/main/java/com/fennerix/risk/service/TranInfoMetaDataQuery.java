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
 * <p>Java class for TranInfoMetaDataQuery.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="TranInfoMetaDataQuery">
 *   &lt;complexContent>
 *     &lt;extension base="MetaData">
 *       &lt;sequence>
 *         &lt;element name="KeyValues" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="SelectedTranInfoFieldIds" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="KeyType" use="required" type="TranInfoKeyType" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TranInfoMetaDataQuery", propOrder = {
    "keyValues",
    "selectedTranInfoFieldIds"
})
public class TranInfoMetaDataQuery
    extends MetaData implements Serializable
{

    private final static long serialVersionUID = 1L;
    // KeyValues is written before SelectedTranInfoFieldIds, following propOrder. Each of the two
    // lists becomes a run of repeated int elements.
    @XmlElement(name = "KeyValues", type = Integer.class)
    protected List<Integer> keyValues;
    @XmlElement(name = "SelectedTranInfoFieldIds", type = Integer.class)
    protected List<Integer> selectedTranInfoFieldIds;
    // KeyType is required by the schema, but nothing here enforces it, so it stays null until set.
    @XmlAttribute(name = "KeyType", required = true)
    protected TranInfoKeyType keyType;

    public TranInfoMetaDataQuery() {
    }

    // The lists are kept by reference, not copied. A null list is replaced on first access by its
    // getter.
    public TranInfoMetaDataQuery(List<Integer> keyValues, List<Integer> selectedTranInfoFieldIds, TranInfoKeyType keyType) {
        this.keyValues = keyValues;
        this.selectedTranInfoFieldIds = selectedTranInfoFieldIds;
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
        // The list is created lazily, so the getter never returns null. After this call the field
        // is no longer null, but it is still counted as unset while the list is empty.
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
        // Both a null list and an empty list count as unset.
        return ((this.keyValues!= null)&&(!getKeyValues().isEmpty()));
    }

    /**
     * Use this method to cerate the keyValues property as Unset.
     */
    public void unsetKeyValues() {
        this.keyValues = null;
    }

    /**
     * Gets the value of the selectedTranInfoFieldIds property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the selectedTranInfoFieldIds property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSelectedTranInfoFieldIds().add(newItem);
     * </pre>
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     *
     * @return
     *     A list of Objects
     */
    public List<Integer> getSelectedTranInfoFieldIds() {
        // Returns the live list. Adding ids to it changes the XML that is produced.
        if (selectedTranInfoFieldIds == null) {
            selectedTranInfoFieldIds = new ArrayList<Integer>();
        }
        return this.selectedTranInfoFieldIds;
    }

    /**
     * Returns true if the selectedTranInfoFieldIds property is set.
     *
     * @return
     *     true if the selectedTranInfoFieldIds property is set
     */
    public boolean isSetSelectedTranInfoFieldIds() {
        // Returns true only when at least one field id is present.
        return ((this.selectedTranInfoFieldIds!= null)&&(!getSelectedTranInfoFieldIds().isEmpty()));
    }

    /**
     * Use this method to cerate the selectedTranInfoFieldIds property as Unset.
     */
    public void unsetSelectedTranInfoFieldIds() {
        this.selectedTranInfoFieldIds = null;
    }

    /**
     * Gets the value of the keyType property.
     * 
     * @return
     *     possible object is
     *     {@link TranInfoKeyType }
     *     
     */
    public TranInfoKeyType getKeyType() {
        return keyType;
    }

    /**
     * Sets the value of the keyType property.
     * 
     * @param value
     *     allowed object is
     *     {@link TranInfoKeyType }
     *     
     */
    public void setKeyType(TranInfoKeyType value) {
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
