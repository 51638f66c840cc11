package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains the Instrument/Side Number key values and the side field names Key values are in pairs - i.e. the first Ins Key will be used in conjuction with the first Side Key, the second Ins Key with the second Side Key etc
 * 
 * <p>Java class for InsSideMetaDataQuery complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="InsSideMetaDataQuery">
 *   &lt;complexContent>
 *     &lt;extension base="MetaData">
 *       &lt;sequence>
 *         &lt;element name="InsKeyValues" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="SideKeyValues" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="SelectedInsSideFields" type="InsSideField" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InsSideMetaDataQuery", propOrder = { "insKeyValues", "sideKeyValues", "selectedInsSideFields" })
public class InsSideMetaDataQuery
    extends MetaData
    implements Serializable
{

    // Fixed at 1 so serialized forms stay compatible only while the field set is unchanged;
    // changing the fields calls for revisiting it.
    private static final long serialVersionUID = 1L;
    // Key values are positional pairs: element i of this list goes with element i of
    // sideKeyValues, so both lists must be kept the same length and in matching order.
    @XmlElement(name = "InsKeyValues", type = Integer.class)
    protected List<Integer> insKeyValues;
    @XmlElement(name = "SideKeyValues", type = Integer.class)
    protected List<Integer> sideKeyValues;
    @XmlElement(name = "SelectedInsSideFields")
    protected List<InsSideField> selectedInsSideFields;

    // No-argument constructor needed by JAXB to build the object before filling its fields.
    public InsSideMetaDataQuery() {
        super();
    }

    // The given lists are stored as they are, not copied, so later changes by the caller show
    // through this object, and a null list is replaced by an empty one on first get.
    public InsSideMetaDataQuery(final List<Integer> insKeyValues, final List<Integer> sideKeyValues, final List<InsSideField> selectedInsSideFields) {
        super();
        this.insKeyValues = insKeyValues;
        this.sideKeyValues = sideKeyValues;
        this.selectedInsSideFields = selectedInsSideFields;
    }

    /**
     * Gets the value of the insKeyValues property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the insKeyValues property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getInsKeyValues().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link Integer }
     * 
     * 
     */
    public List<Integer> getInsKeyValues() {
        // Creating the list on demand lets callers add items straight away without a setter.
        if (insKeyValues == null) {
            insKeyValues = new ArrayList<Integer>();
        }
        return insKeyValues;
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetInsKeyValues() {
        // An empty list counts as unset, the same as null, so clearing the list and calling unset
        // give the same answer here.
        return ((this.insKeyValues!= null)&&(!this.insKeyValues.isEmpty()));
    }

    /**
     * Unsets the value of the insKeyValues property.
     * 
     */
    public void unsetInsKeyValues() {
        // Resetting to null makes the next get return a fresh empty list rather than the old
        // contents.
        this.insKeyValues = null;
    }

    /**
     * Gets the value of the sideKeyValues property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the sideKeyValues property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSideKeyValues().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link Integer }
     * 
     * 
     */
    public List<Integer> getSideKeyValues() {
        // Same lazy creation as the instrument keys; adding here without a matching add there
        // breaks the pairing.
        if (sideKeyValues == null) {
            sideKeyValues = new ArrayList<Integer>();
        }
        return sideKeyValues;
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetSideKeyValues() {
        return ((this.sideKeyValues!= null)&&(!this.sideKeyValues.isEmpty()));
    }

    /**
     * Unsets the value of the sideKeyValues property.
     * 
     */
    public void unsetSideKeyValues() {
        this.sideKeyValues = null;
    }

    /**
     * Gets the value of the selectedInsSideFields property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the selectedInsSideFields property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSelectedInsSideFields().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link InsSideField }
     * 
     * 
     */
    public List<InsSideField> getSelectedInsSideFields() {
        // Returns the live list, so duplicates added by callers are kept as given.
        if (selectedInsSideFields == null) {
            selectedInsSideFields = new ArrayList<InsSideField>();
        }
        return selectedInsSideFields;
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetSelectedInsSideFields() {
        return ((this.selectedInsSideFields!= null)&&(!this.selectedInsSideFields.isEmpty()));
    }

    /**
     * Unsets the value of the selectedInsSideFields property.
     * 
     */
    public void unsetSelectedInsSideFields() {
        this.selectedInsSideFields = null;
    }

}
