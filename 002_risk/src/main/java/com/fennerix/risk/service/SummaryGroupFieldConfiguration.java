package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SummaryGroupFieldConfiguration complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SummaryGroupFieldConfiguration")
public class SummaryGroupFieldConfiguration
    extends RemoteObject
    implements Serializable
{

    /**
     * Kept fixed at 1 so serialized forms stay compatible.
     */
    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "Id", required = true)
    protected String id;
    /**
     * A primitive boolean that is always written; when missing from the input it reads as false.
     */
    @XmlAttribute(name = "IsCustom", required = true)
    protected boolean isCustom;
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    @XmlAttribute(name = "ReferenceTableId", required = true)
    protected String referenceTableId;
    @XmlAttribute(name = "TransactionFieldId", required = true)
    protected String transactionFieldId;

    /**
     * Default constructor
     * 
     */
    public SummaryGroupFieldConfiguration() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public SummaryGroupFieldConfiguration(final String id, final boolean isCustom, final String name, final String referenceTableId, final String transactionFieldId) {
        // Values are stored as given; the required flags do not stop null here.
        this.id = id;
        this.isCustom = isCustom;
        this.name = name;
        this.referenceTableId = referenceTableId;
        this.transactionFieldId = transactionFieldId;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is
     * {@link String }
     * 
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value allowed object is
     * {@link String }
     */
    public void setId(final String value) {
        this.id = value;
    }

    /**
     * Tests whether the id property is considered set
     * 
     */
    public boolean isSetId() {
        // Although the attribute is required, this reports false until an id is assigned.
        return (id != null);
    }

    /**
     * Gets the value of the isCustom property.
     * 
     */
    public boolean isIsCustom() {
        return isCustom;
    }

    /**
     * Sets the value of the isCustom property.
     * 
     */
    public void setIsCustom(final boolean value) {
        this.isCustom = value;
    }

    /**
     * Tests whether the isCustom property is considered set
     * 
     * @return Always returns {@code true} 
     */
    public boolean isSetIsCustom() {
        // A primitive cannot be unset, so this is always true.
        return true;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is
     * {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value allowed object is
     * {@link String }
     */
    public void setName(final String value) {
        this.name = value;
    }

    /**
     * Tests whether the name property is considered set
     * 
     */
    public boolean isSetName() {
        return (name != null);
    }

    /**
     * Gets the value of the referenceTableId property.
     * 
     * @return possible object is
     * {@link String }
     * 
     */
    public String getReferenceTableId() {
        return referenceTableId;
    }

    /**
     * Sets the value of the referenceTableId property.
     * 
     * @param value allowed object is
     * {@link String }
     */
    public void setReferenceTableId(final String value) {
        this.referenceTableId = value;
    }

    /**
     * Tests whether the referenceTableId property is considered set
     * 
     */
    public boolean isSetReferenceTableId() {
        return (referenceTableId != null);
    }

    /**
     * Gets the value of the transactionFieldId property.
     * 
     * @return possible object is
     * {@link String }
     * 
     */
    public String getTransactionFieldId() {
        return transactionFieldId;
    }

    /**
     * Sets the value of the transactionFieldId property.
     * 
     * @param value allowed object is
     * {@link String }
     */
    public void setTransactionFieldId(final String value) {
        this.transactionFieldId = value;
    }

    /**
     * Tests whether the transactionFieldId property is considered set
     * 
     */
    public boolean isSetTransactionFieldId() {
        return (transactionFieldId != null);
    }

}
