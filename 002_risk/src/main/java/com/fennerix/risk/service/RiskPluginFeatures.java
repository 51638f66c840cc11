package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Features" type="RiskFeature" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="DesktopService" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="Developer" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="ExpirationDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="RiskPakInstances" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="RiskPakServiceInstances" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "features"
})
@XmlRootElement(name = "RiskPluginFeatures")
public class RiskPluginFeatures
    implements Serializable
{

    // Serialized form is tied to this fixed version number.
    private final static long serialVersionUID = 1L;
    // Stays null until first read through getFeatures() or set by the constructor.
    @XmlElement(name = "Features")
    protected List<RiskFeature> features;
    // Wrapper types keep each attribute optional; a null value is left out of the XML when
    // written.
    @XmlAttribute(name = "DesktopService")
    protected Boolean desktopService;
    @XmlAttribute(name = "Developer")
    protected Boolean developer;
    // The adapter controls how the Date is converted to and from the schema dateTime text.
    @XmlAttribute(name = "ExpirationDate")
    @XmlJavaTypeAdapter(Adapter1 .class)
    protected Date expirationDate;
    @XmlAttribute(name = "RiskPakInstances")
    protected Integer riskPakInstances;
    @XmlAttribute(name = "RiskPakServiceInstances")
    protected Integer riskPakServiceInstances;

    /**
     * Default constructor.
     */
    public RiskPluginFeatures()
    {
    }

    /**
     * Fully-initialising value constructor.
     *
     */
    public RiskPluginFeatures(final List<RiskFeature> features, final Boolean desktopService, final Boolean developer, final Date expirationDate, final Integer riskPakInstances, final Integer riskPakServiceInstances)
    {
        // The given features list is stored as is, not copied, so later changes by the caller show
        // up here.
        this.features = features;
        this.desktopService = desktopService;
        this.developer = developer;
        this.expirationDate = expirationDate;
        this.riskPakInstances = riskPakInstances;
        this.riskPakServiceInstances = riskPakServiceInstances;
    }

    /**
     * Gets the value of the features property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the features property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFeatures().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RiskFeature }
     * 
     * 
     * @return
     *         The value of the features property.
     */
    
    public List<RiskFeature> getFeatures() {
        // Creates the list on first read, so getFeatures() never returns null.
        if (features == null) {
            features = new ArrayList<RiskFeature>();
        }
        return this.features;
    }

    /**
     * Checks if the features property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetFeatures() {
        // An empty list reports false, the same as a null list.
        return ((this.features!= null)&&(!this.features.isEmpty()));
    }

    /**
     * Unsets the features property.
     */
    
    public void unsetFeatures() {
        this.features = null;
    }

    /**
     * Gets the value of the desktopService property.
     * 
     */
    
    public boolean isDesktopService() {
        // Unboxes the stored Boolean, so this throws NullPointerException when desktopService is
        // unset; check isSetDesktopService() first.
        return this.desktopService;
    }

    /**
     * Sets the value of the desktopService property.
     * 
     */
    
    public void setDesktopService(boolean value) {
        this.desktopService = value;
    }

    /**
     * Checks if the desktopService property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetDesktopService() {
        return (this.desktopService!= null);
    }

    /**
     * Unsets the desktopService property.
     */
    
    public void unsetDesktopService() {
        this.desktopService = null;
    }

    /**
     * Gets the value of the developer property.
     * 
     */
    
    public boolean isDeveloper() {
        // Throws NullPointerException on unboxing when developer is unset.
        return this.developer;
    }

    /**
     * Sets the value of the developer property.
     * 
     */
    
    public void setDeveloper(boolean value) {
        this.developer = value;
    }

    /**
     * Checks if the developer property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetDeveloper() {
        return (this.developer!= null);
    }

    /**
     * Unsets the developer property.
     */
    
    public void unsetDeveloper() {
        this.developer = null;
    }

    /**
     * Gets the value of the expirationDate property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    
    public Date getExpirationDate() {
        return this.expirationDate;
    }

    /**
     * Sets the value of the expirationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    
    public void setExpirationDate(Date value) {
        this.expirationDate = value;
    }

    /**
     * Checks if the expirationDate property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetExpirationDate() {
        return (this.expirationDate!= null);
    }

    /**
     * Gets the value of the riskPakInstances property.
     * 
     */
    
    public int getRiskPakInstances() {
        // Throws NullPointerException on unboxing when riskPakInstances is unset, so an unset
        // count is not read as zero.
        return this.riskPakInstances;
    }

    /**
     * Sets the value of the riskPakInstances property.
     * 
     */
    
    public void setRiskPakInstances(int value) {
        this.riskPakInstances = value;
    }

    /**
     * Checks if the riskPakInstances property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetRiskPakInstances() {
        return (this.riskPakInstances!= null);
    }

    /**
     * Unsets the riskPakInstances property.
     */
    
    public void unsetRiskPakInstances() {
        this.riskPakInstances = null;
    }

    /**
     * Gets the value of the riskPakServiceInstances property.
     * 
     */
    
    public int getRiskPakServiceInstances() {
        // Throws NullPointerException on unboxing when riskPakServiceInstances is unset.
        return this.riskPakServiceInstances;
    }

    /**
     * Sets the value of the riskPakServiceInstances property.
     * 
     */
    
    public void setRiskPakServiceInstances(int value) {
        this.riskPakServiceInstances = value;
    }

    /**
     * Checks if the riskPakServiceInstances property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetRiskPakServiceInstances() {
        return (this.riskPakServiceInstances!= null);
    }

    /**
     * Unsets the riskPakServiceInstances property.
     */
    
    public void unsetRiskPakServiceInstances() {
        this.riskPakServiceInstances = null;
    }

}
