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
 * Metadata about which party ids to read, 
 * which fields to return, and how to search for them
 * 
 *  
 * <p>Java class for PartyMetaDataQuery complex type.
 * 
 * <p>The following schema fragment specifies the expected
 * content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PartyMetaDataQuery"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{}MetaData"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="KeyIntValues" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="KeyStringValues" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="SelectedPartyFields" type="{}PartyField" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="KeyType" use="required" type="{}PartyKeyType" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartyMetaDataQuery", propOrder = {
    "keyIntValues",
    "keyStringValues",
    "selectedPartyFields"
})
public class PartyMetaDataQuery
    extends MetaData
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlElement(name = "KeyIntValues", type = Integer.class)
    protected List<Integer> keyIntValues;
    @XmlElement(name = "KeyStringValues")
    protected List<String> keyStringValues;
    @XmlElement(name = "SelectedPartyFields")
    protected List<PartyField> selectedPartyFields;
    @XmlAttribute(name = "KeyType", required = true)
    protected PartyKeyType keyType;

    /**
     * Default no-arg constructor
     * 
     */
    public PartyMetaDataQuery() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     * @param keyIntValues
     * @param keyStringValues
     * @param selectedPartyFields
     * @param keyType
     * 
     */
    public PartyMetaDataQuery(final List<Integer> keyIntValues, final List<String> keyStringValues, final List<PartyField> selectedPartyFields, final PartyKeyType keyType) {
        // The caller's lists are kept as given, not copied, and keyType is not checked against
        // null even though the schema requires it.
        this.keyIntValues = keyIntValues;
        this.keyStringValues = keyStringValues;
        this.selectedPartyFields = selectedPartyFields;
        this.keyType = keyType;
    }

    /**
     * Gets the value of the keyIntValues property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the keyIntValues property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getKeyIntValues().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     * 
     * 
     */
    public List<Integer> getKeyIntValues() {
        // Creates the list on first access, so this never returns null; callers add keys to it
        // directly.
        if (keyIntValues == null) {
            keyIntValues = new ArrayList<Integer>();
        }
        return this.keyIntValues;
    }

    /**
     * Gets true if property keyIntValues is set.
     * 
     */
    public boolean isSetKeyIntValues() {
        // An empty list counts as unset, the same as a null one.
        return ((this.keyIntValues!= null)&&(!this.keyIntValues.isEmpty()));
    }

    public void unsetKeyIntValues() {
        this.keyIntValues = null;
    }

    /**
     * Gets the value of the keyStringValues property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the keyStringValues property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getKeyStringValues().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getKeyStringValues() {
        // Creates the list on first access; callers fill it in place because there is no setter.
        if (keyStringValues == null) {
            keyStringValues = new ArrayList<String>();
        }
        return this.keyStringValues;
    }

    /**
     * Gets true if property keyStringValues is set.
     * 
     */
    public boolean isSetKeyStringValues() {
        // Both null and an empty list report as unset.
        return ((this.keyStringValues!= null)&&(!this.keyStringValues.isEmpty()));
    }

    public void unsetKeyStringValues() {
        this.keyStringValues = null;
    }

    /**
     * Gets the value of the selectedPartyFields property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the selectedPartyFields property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSelectedPartyFields().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PartyField }
     * 
     * 
     */
    public List<PartyField> getSelectedPartyFields() {
        // Creates the list on first access, so this never returns null and the returned list is
        // live.
        if (selectedPartyFields == null) {
            selectedPartyFields = new ArrayList<PartyField>();
        }
        return this.selectedPartyFields;
    }

    /**
     * Gets true if property selectedPartyFields is set.
     * 
     */
    public boolean isSetSelectedPartyFields() {
        // Both null and an empty list report as unset.
        return ((this.selectedPartyFields!= null)&&(!this.selectedPartyFields.isEmpty()));
    }

    public void unsetSelectedPartyFields() {
        this.selectedPartyFields = null;
    }

    /**
     * Gets the value of the keyType property.
     * 
     * @return possible object is {@link PartyKeyType }
     * 
     */
    public PartyKeyType getKeyType() {
        return keyType;
    }

    /**
     * Sets the value of the keyType property.
     * 
     * @param value
     *            allowed object is {@link PartyKeyType }
     * 
     */
    public void setKeyType(PartyKeyType value) {
        this.keyType = value;
    }

    /**
     * Gets true if property keyType is set.
     * 
     */
    public boolean isSetKeyType() {
        return (this.keyType!= null);
    }

}
