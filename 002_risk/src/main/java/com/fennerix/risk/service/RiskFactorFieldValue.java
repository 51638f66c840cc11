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
 * Risk factor field value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RiskFactorFieldValue", propOrder = {
"riskFactorConfigurations"
})
public class RiskFactorFieldValue
    extends ConfigurationFieldValueBase
    implements Serializable
    {
    /** The risk factor configurations. */
    @XmlElement(name = "RiskFactorConfigurations")
    protected List<RiskFactorFieldConfiguration> riskFactorConfigurations;
    
    /** The selected category id. */
    @XmlAttribute(name = "SelectedCategoryId")
    protected String selectedCategoryId;
    
    /** The selected name. */
    @XmlAttribute(name = "SelectedName")
    protected String selectedName;
    
    /**
     * Instantiates a new risk factor field value.
     */
    public RiskFactorFieldValue ()
        {
        }
    
    /**
     * Instantiates a new risk factor field value.
     *
     * @param riskFactorConfigurations the risk factor configurations
     * @param selectedCategoryId the selected category id
     * @param selectedName the selected name
     */
    public RiskFactorFieldValue (List<RiskFactorFieldConfiguration> riskFactorConfigurations,
                                 String selectedCategoryId,
                                 String selectedName)
        {
        // The list is kept by reference and not copied.
        this.riskFactorConfigurations = riskFactorConfigurations;
        this.selectedCategoryId = selectedCategoryId;
        this.selectedName = selectedName;
        }
    
    /**
     * Gets the risk factor configurations.
     *
     * @return the risk factor configurations
     */
    public List<RiskFactorFieldConfiguration> getRiskFactorConfigurations ()
        {
        // The list is created on first access, so callers can always add to the returned list,
        // which is never null.
        if (this.riskFactorConfigurations == null)
            this.riskFactorConfigurations = new ArrayList<RiskFactorFieldConfiguration> ();
        
        return this.riskFactorConfigurations;
        }
    
    /**
     * Checks if is sets the risk factor configurations.
     *
     * @return true, if is sets the risk factor configurations
     */
    public boolean isSetRiskFactorConfigurations ()
        {
        // An empty list and a null list both count as unset.
        return ((this.riskFactorConfigurations != null) && !this.riskFactorConfigurations.isEmpty ());
        }
    
    /**
     * Unset risk factor configurations.
     */
    public void unsetRiskFactorConfigurations ()
        {
        // Clearing to null lets the getter hand out a new empty list later.
        this.riskFactorConfigurations = null;
        }
    
    /**
     * Gets the selected category id.
     *
     * @return the selected category id
     */
    public String getSelectedCategoryId ()
        {
        // The selected category id is held separately from the configurations list. Nothing here
        // checks that it matches one of their category ids.
        return this.selectedCategoryId;
        }
    
    /**
     * Sets the selected category id.
     *
     * @param value the new selected category id
     */
    public void setSelectedCategoryId (String value)
        {
        this.selectedCategoryId = value;
        }
    
    /**
     * Checks if is sets the selected category id.
     *
     * @return true, if is sets the selected category id
     */
    public boolean isSetSelectedCategoryId ()
        {
        // This checks only that the selected category id is not null.
        return (this.selectedCategoryId != null);
        }
    
    /**
     * Gets the selected name.
     *
     * @return the selected name
     */
    public String getSelectedName ()
        {
        // The selected name is independent of the selected category id, and the two are not kept
        // in step here.
        return this.selectedName;
        }
    
    /**
     * Sets the selected name.
     *
     * @param value the new selected name
     */
    public void setSelectedName (String value)
        {
        this.selectedName = value;
        }
    
    /**
     * Checks if is sets the selected name.
     *
     * @return true, if is sets the selected name
     */
    public boolean isSetSelectedName ()
        {
        // This is true for any non-null name, including an empty one.
        return (this.selectedName != null);
        }
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    }
