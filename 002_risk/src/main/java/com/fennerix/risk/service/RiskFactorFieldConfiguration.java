package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Risk factor field configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RiskFactorFieldConfiguration", propOrder = {
"configurationFields"
})
public class RiskFactorFieldConfiguration
    extends FieldConfiguration
    implements Serializable, Comparable<RiskFactorFieldConfiguration>
    {
    /** The configuration fields. */
    @XmlElement(name = "ConfigurationFields")
    protected List<RPConfigurationField> configurationFields;
    
    /** The category id. */
    @XmlAttribute(name = "CategoryId")
    protected String categoryId;
    
    /**
     * Instantiates a new risk factor field configuration.
     */
    public RiskFactorFieldConfiguration ()
        {
        }
    
    /**
     * Instantiates a new risk factor field configuration.
     *
     * @param configurationFields the configuration fields
     * @param categoryId the category id
     */
    public RiskFactorFieldConfiguration (List<RPConfigurationField> configurationFields,
                                         String categoryId)
        {
        // The list is kept by reference, so later changes by the caller show up here.
        this.configurationFields = configurationFields;
        this.categoryId = categoryId;
        }
    
    /**
     * Gets the configuration fields.
     *
     * @return the configuration fields
     */
    public List<RPConfigurationField> getConfigurationFields ()
        {
        // The list is created lazily, so this getter never returns null. Callers add fields
        // through the returned live list.
        if (this.configurationFields == null)
            this.configurationFields = new ArrayList<RPConfigurationField> ();
        
        return this.configurationFields;
        }
    
    /**
     * Checks if is sets the configuration fields.
     *
     * @return true, if is sets the configuration fields
     */
    public boolean isSetConfigurationFields ()
        {
        // An empty list counts as unset, the same as null.
        return ((this.configurationFields != null) && !this.configurationFields.isEmpty ());
        }
    
    /**
     * Unset configuration fields.
     */
    public void unsetConfigurationFields ()
        {
        // After this call, the next getConfigurationFields call returns a fresh empty list.
        this.configurationFields = null;
        }
    
    /**
     * Gets the category id.
     *
     * @return the category id
     */
    public String getCategoryId ()
        {
        return this.categoryId;
        }
    
    /**
     * Sets the category id.
     *
     * @param value the new category id
     */
    public void setCategoryId (String value)
        {
        this.categoryId = value;
        }
    
    /**
     * Checks if is sets the category id.
     *
     * @return true, if is sets the category id
     */
    public boolean isSetCategoryId ()
        {
        return (this.categoryId != null);
        }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals (Object object)
        {
        // Equality depends only on the category id; the configuration fields are ignored.
        if (!(object instanceof RiskFactorFieldConfiguration))
            return false;
        
        return Objects.equals (((RiskFactorFieldConfiguration)object).categoryId, this.categoryId);
        }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode ()
        {
        return Objects.hashCode (this.categoryId);
        }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo (RiskFactorFieldConfiguration riskFactorFieldConfiguration)
        {
        // The natural order is the lexical string order of category ids, which matches equals.
        return this.categoryId.compareTo (riskFactorFieldConfiguration.categoryId);
        }
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    }
