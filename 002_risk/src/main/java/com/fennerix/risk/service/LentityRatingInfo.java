package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Entity's rating
 * 
 * <p>Java class for LentityRatingInfo complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="LentityRatingInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="LentityID" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="LentityName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="RatingID" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="RatingName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LentityRatingInfo")
public class LentityRatingInfo
    implements Serializable
{

    /**
     * Serialized form stays compatible only while the field set matches this version identifier.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The IDs are primitive ints, so a missing attribute cannot be detected and reads as zero.
     */
    @XmlAttribute(name = "LentityID", required = true)
    protected int lentityID;
    @XmlAttribute(name = "LentityName", required = true)
    protected String lentityName;
    /**
     * Like the entity ID, this defaults to zero and is always reported as set.
     */
    @XmlAttribute(name = "RatingID", required = true)
    protected int ratingID;
    @XmlAttribute(name = "RatingName", required = true)
    protected String ratingName;

    public LentityRatingInfo() {
        super();
    }

    /**
     * No checks are made; a null name is stored and later shows as unset.
     */
    public LentityRatingInfo(final int lentityID, final String lentityName, final int ratingID, final String ratingName) {
        super();
        this.lentityID = lentityID;
        this.lentityName = lentityName;
        this.ratingID = ratingID;
        this.ratingName = ratingName;
    }

    /**
     * Gets the value of the lentityID property.
     * 
     */
    public int getLentityID() {
        return lentityID;
    }

    /**
     * Sets the value of the lentityID property.
     * 
     */
    public void setLentityID(int value) {
        this.lentityID = value;
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetLentityID() {
        // Always true because an int field has no unset state; zero is reported as set.
        return true;
    }

    /**
     * Gets the value of the lentityName property.
     * 
     */
    public String getLentityName() {
        return lentityName;
    }

    /**
     * Sets the value of the lentityName property.
     * 
     */
    public void setLentityName(String value) {
        this.lentityName = value;
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetLentityName() {
        // The name fields, unlike the IDs, can be null and so can be truly unset.
        return (this.lentityName!= null);
    }

    /**
     * Gets the value of the ratingID property.
     * 
     */
    public int getRatingID() {
        return ratingID;
    }

    /**
     * Sets the value of the ratingID property.
     * 
     */
    public void setRatingID(int value) {
        this.ratingID = value;
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetRatingID() {
        // Always true for the same reason as isSetLentityID.
        return true;
    }

    /**
     * Gets the value of the ratingName property.
     * 
     */
    public String getRatingName() {
        return ratingName;
    }

    /**
     * Sets the value of the ratingName property.
     * 
     */
    public void setRatingName(String value) {
        this.ratingName = value;
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetRatingName() {
        return (this.ratingName!= null);
    }

}
