package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An anonymous schema type that is also a root element, so it can be marshalled on its own as
 * RatingsShockInfo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "defaultProbabilityInfo",
    "lentityRatingInfo"
	})
@XmlRootElement(name = "RatingsShockInfo")
public class RatingsShockInfo implements Serializable {


	private final static long serialVersionUID = 1L;
	
	// Required in the schema, but an empty or null list is still accepted here;
	// isSetDefaultProbabilityInfo treats both as not set.
	@XmlElement(name = "DefaultProbabilityInfo", required = true)
    protected List<DefaultProbabilityInfo> defaultProbabilityInfo;
    @XmlElement(name = "LentityRatingInfo", required = true)
    protected List<LentityRatingInfo> lentityRatingInfo;
    // Kept as a primitive int, so it defaults to 0 and cannot be absent. An unset ID therefore
    // cannot be told apart from a real ID of 0.
    @XmlAttribute(name = "RatingSourceID", required = true)
    protected int ratingSourceID;
    @XmlAttribute(name = "RatingSourceName", required = true)
    protected String ratingSourceName;
    
    /**
	 * Default constructor.
	 */
	public RatingsShockInfo() {
		super();
	}
	
	// Both lists are stored as given and not copied, so changes the caller makes afterwards show
	// up in this object.
	public RatingsShockInfo(
			final List<DefaultProbabilityInfo> defaultProbabilityInfo,
			final List<LentityRatingInfo> lentityRatingInfo,
			final int ratingSourceID,
			final String ratingSourceName) {
		super();
		this.defaultProbabilityInfo = defaultProbabilityInfo;
		this.lentityRatingInfo = lentityRatingInfo;
		this.ratingSourceID = ratingSourceID;
		this.ratingSourceName = ratingSourceName;
	}
    
    /**
     * Gets the value of the defaultProbabilityInfo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the defaultProbabilityInfo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDefaultProbabilityInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DefaultProbabilityInfo }
     * 
     * 
     * @return
     *     vector of {@link DefaultProbabilityInfo }
     */
    public List<DefaultProbabilityInfo> getDefaultProbabilityInfo() {
        // Creates the list on first use so the returned reference can always be added to.
        if (defaultProbabilityInfo == null) {
            defaultProbabilityInfo = new ArrayList<DefaultProbabilityInfo>();
        }
        return this.defaultProbabilityInfo;
    }

	/**
	 * Whether defaultProbabilityInfo is set.
	 * 
	 * @return
	 *     true if set
	 */
    public boolean isSetDefaultProbabilityInfo() {
        return ((this.defaultProbabilityInfo!= null)&&(!this.defaultProbabilityInfo.isEmpty()));
    }

    /**
     * Unsets defaultProbabilityInfo
     */
    public void unsetDefaultProbabilityInfo() {
        this.defaultProbabilityInfo = null;
    }

    /**
     * Gets the value of the lentityRatingInfo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the lentityRatingInfo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLentityRatingInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LentityRatingInfo }
     * 
     * 
     * @return
     *     vector of {@link LentityRatingInfo }
     */
    public List<LentityRatingInfo> getLentityRatingInfo() {
        // The same lazy creation applies here; unsetLentityRatingInfo makes the next call start
        // from a new empty list.
        if (lentityRatingInfo == null) {
            lentityRatingInfo = new ArrayList<LentityRatingInfo>();
        }
        return this.lentityRatingInfo;
    }

	/**
	 * Whether lentityRatingInfo is set.
	 * 
	 * @return
	 *     true if set
	 */
    public boolean isSetLentityRatingInfo() {
        return ((this.lentityRatingInfo!= null)&&(!this.lentityRatingInfo.isEmpty()));
    }

    /**
     * Unsets lentityRatingInfo
     */
    public void unsetLentityRatingInfo() {
        this.lentityRatingInfo = null;
    }
    /**
     * Gets the value of the ratingSourceID
     * 
     */
    public int getRatingSourceID() {
        return this.ratingSourceID;
    }
    /**
     * Sets the value of the ratingSourceID
     * 
     */
    public void setRatingSourceID(final  int ratingSourceID) {
        this.ratingSourceID = ratingSourceID;
    }
    /**
     * Whether ratingSourceID is set; a primitive is always set.
     * 
     * @return
     *     always true
     */
    public boolean isSetRatingSourceID() {
       return true;
    }

    /**
     * Gets the value of the ratingSourceName
     * 
     * @return
     *     possible object is {@link String }
     */
    public String getRatingSourceName() {
        return this.ratingSourceName;
    }

    /**
     * Sets the value of the ratingSourceName
     * 
     * @param ratingSourceName
     *     allowed object is {@link String }
     */
    public void setRatingSourceName(final String ratingSourceName) {
        this.ratingSourceName = ratingSourceName;
    }

    /**
     * Whether ratingSourceName is set.
     * 
     * @return
     *     true if set
     */
    public boolean isSetRatingSourceName() {
        return (this.ratingSourceName!= null);
    }
    
}
