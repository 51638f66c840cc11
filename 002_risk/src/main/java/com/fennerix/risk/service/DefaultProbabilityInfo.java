package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DefaultProbabilityInfo complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="DefaultProbabilityInfo"&gt;
 *     &lt;complexContent&gt;
 *         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *             &lt;attribute name="DefaultProbability" type="{http://www.w3.org/2001/XMLSchema}double" /&gt;
 *             &lt;attribute name="RatingID" use="required" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *             &lt;attribute name="RatingName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *             &lt;attribute name="Spread" type="{http://www.w3.org/2001/XMLSchema}double" /&gt;
 *         &lt;/restriction&gt;
 *     &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DefaultProbabilityInfo")
public class DefaultProbabilityInfo implements Serializable {

    /**
     * Kept at 1 so Java serialization stays compatible.
     */
    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "DefaultProbability")
    protected Double defaultProbability;
    /**
     * A primitive int, so it is never null and reads as 0 until set.
     */
    @XmlAttribute(name = "RatingID", required = true)
    protected int ratingID;
    @XmlAttribute(name = "RatingName", required = true)
    protected String ratingName;
    @XmlAttribute(name = "Spread")
    protected Double spread;

    /**
     * JAXB needs this no-argument constructor to build the object while unmarshalling.
     */
    public DefaultProbabilityInfo() {
    }

    public DefaultProbabilityInfo(Double defaultProbability, int ratingID, String ratingName, Double spread) {
        this.defaultProbability = defaultProbability;
        this.ratingID = ratingID;
        this.ratingName = ratingName;
        this.spread = spread;
    }

    /**
     * Gets the value of the defaultProbability property.
     *
     * @return possible object is Double
     */
    public double getDefaultProbability() {
        // Unboxes the Double, so this throws NullPointerException when the value is unset; check
        // isSetDefaultProbability first.
        return defaultProbability;
    }

    /**
     * Sets the value of the defaultProbability property.
     *
     * @param value
     *            allowed object is Double
     */
    public void setDefaultProbability(double value) {
        this.defaultProbability = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetDefaultProbability() {
        return (this.defaultProbability != null);
    }

    /**
     * Unsets the DefaultProbability attribute.
     */
    public void unsetDefaultProbability() {
        this.defaultProbability = null;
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
     * ensures backward compatibility set/unset
     * 
     * @return always true, the property is a primitive.
     */
    public boolean isSetRatingID() {
        // Always true, since an int has no unset state; 0 cannot be told apart from a value that
        // was never given.
        return true;
    }

    /**
     * Gets the value of the ratingName property.
     *
     * @return Copy of the entry value
     */
    public String getRatingName() {
        return ratingName;
    }

    /**
     * Sets the value of the ratingName property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setRatingName(String value) {
        this.ratingName = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetRatingName() {
        return (this.ratingName != null);
    }

    /**
     * Gets the value of the spread property.
     *
     * @return possible object is Double
     */
    public double getSpread() {
        // Throws NullPointerException when spread is unset; check isSetSpread first.
        return spread;
    }

    /**
     * Sets the value of the spread property.
     *
     * @param value
     *            allowed object is Double
     */
    public void setSpread(double value) {
        // A primitive argument means this can never clear spread; use unsetSpread for that.
        this.spread = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetSpread() {
        return (this.spread != null);
    }

    /**
     * Unsets the Spread attribute.
     */
    public void unsetSpread() {
        this.spread = null;
    }

}
