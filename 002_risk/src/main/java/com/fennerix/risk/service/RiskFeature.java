package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Risk feature.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RiskFeature", propOrder = {
"items"
})
public class RiskFeature
    implements Serializable, Comparable<RiskFeature>
    {
    /** The items. */
    @XmlElement(name = "Items")
    protected List<RiskFeatureItem> items;
    
    /** The complete. */
    @XmlAttribute(name = "Complete")
    protected Boolean complete;
    
    /** The expiration date. */
    @XmlAttribute(name = "ExpirationDate")
    @XmlJavaTypeAdapter(Adapter1 .class)
    protected Date expirationDate;
    
    /** The jar file name. */
    @XmlAttribute(name = "JarFileName")
    protected String jarFileName;
    
    /** The name. */
    @XmlAttribute(name = "Name")
    protected String name;
    
    /** The package. */
    @XmlAttribute(name = "Package")
    protected String _package;
    
    /** The xml file name. */
    @XmlAttribute(name = "XmlFileName")
    protected String xmlFileName;
    
    /**
     * Instantiates a new risk feature.
     */
    public RiskFeature ()
        {
        }
    
    /**
     * Instantiates a new risk feature.
     *
     * @param items the items
     * @param complete the complete
     * @param expirationDate the expiration date of the risk feature
     * @param jarFileName the jar file name
     * @param name the name
     * @param packageName the package name
     * @param xmlFileName the xml file name
     */
    public RiskFeature (List<RiskFeatureItem> items,
                        Boolean complete,
                        Date expirationDate,
                        String jarFileName,
                        String name,
                        String packageName,
                        String xmlFileName)
        {
        // The constructor stores every value by reference, including the items list and the Date,
        // and validates none of them.
        this.items = items;
        this.complete = complete;
        this.expirationDate = expirationDate;
        this.jarFileName = jarFileName;
        this.name = name;
        // The XML attribute is named Package, but the field uses _package because package is a
        // Java keyword.
        this._package = packageName;
        this.xmlFileName = xmlFileName;
        }
    
    /**
     * Gets the items.
     *
     * @return the items
     */
    public List<RiskFeatureItem> getItems ()
        {
        // The items list is created lazily, so this getter never returns null. The returned list
        // is live.
        if (this.items == null)
            this.items = new ArrayList<RiskFeatureItem> ();
        
        return this.items;
        }
    
    /**
     * Checks if is sets the items.
     *
     * @return true, if is sets the items
     */
    public boolean isSetItems ()
        {
        // An empty items list counts as unset, the same as null.
        return ((this.items != null) && !this.items.isEmpty ());
        }
    
    /**
     * Unset items.
     */
    public void unsetItems ()
        {
        // After this call, getItems starts again from a new empty list.
        this.items = null;
        }
    
    /**
     * Checks if is complete.
     *
     * @return true, if is complete
     */
    public boolean isComplete ()
        {
        // This unboxes the stored Boolean, so it relies on complete having been set.
        return this.complete;
        }
    
    /**
     * Sets the complete.
     *
     * @param value the new complete
     */
    public void setComplete (boolean value)
        {
        // The setter takes a primitive, so it cannot restore the unset state. Use unsetComplete
        // for that.
        this.complete = value;
        }
    
    /**
     * Checks if is sets the complete.
     *
     * @return true, if is sets the complete
     */
    public boolean isSetComplete ()
        {
        // This distinguishes a missing Complete attribute from an explicit false.
        return (this.complete != null);
        }
    
    /**
     * Unset complete.
     */
    public void unsetComplete ()
        {
        // Clearing to null makes the Complete attribute absent when the feature is written out.
        this.complete = null;
        }
    
    /**
     * Gets the expiration date.
     *
     * @return the expiration date
     */
    public Date getExpirationDate ()
        {
        // This returns the stored Date instance, not a copy.
        return this.expirationDate;
        }
    
    /**
     * Sets the expiration date.
     *
     * @param value the new expiration date
     */
    public void setExpirationDate (Date value)
        {
        // The value is converted through Adapter1 when it is marshalled.
        this.expirationDate = value;
        }
    
    /**
     * Checks if is sets the expiration date.
     *
     * @return true, if is sets the expiration date
     */
    public boolean isSetExpirationDate ()
        {
        // A null expiration date means the ExpirationDate attribute is not present.
        return (this.expirationDate != null);
        }
    
    /**
     * Gets the jar file name.
     *
     * @return the jar file name
     */
    public String getJarFileName ()
        {
        return this.jarFileName;
        }
    
    /**
     * Sets the jar file name.
     *
     * @param value the new jar file name
     */
    public void setJarFileName (String value)
        {
        this.jarFileName = value;
        }
    
    /**
     * Checks if is sets the jar file name.
     *
     * @return true, if is sets the jar file name
     */
    public boolean isSetJarFileName ()
        {
        return (this.jarFileName != null);
        }
    
    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName ()
        {
        return this.name;
        }
    
    /**
     * Sets the name.
     *
     * @param value the new name
     */
    public void setName (String value)
        {
        this.name = value;
        }
    
    /**
     * Checks if is sets the name.
     *
     * @return true, if is sets the name
     */
    public boolean isSetName ()
        {
        return (this.name != null);
        }
    
    /**
     * Gets the package.
     *
     * @return the package
     */
    public String getPackage ()
        {
        // This returns the value of the Package attribute.
        return this._package;
        }
    
    /**
     * Sets the package.
     *
     * @param value the new package
     */
    public void setPackage (String value)
        {
        this._package = value;
        }
    
    /**
     * Checks if is sets the package.
     *
     * @return true, if is sets the package
     */
    public boolean isSetPackage ()
        {
        return (this._package != null);
        }
    
    /**
     * Gets the xml file name.
     *
     * @return the xml file name
     */
    public String getXmlFileName ()
        {
        return this.xmlFileName;
        }
    
    /**
     * Sets the xml file name.
     *
     * @param value the new xml file name
     */
    public void setXmlFileName (String value)
        {
        this.xmlFileName = value;
        }
    
    /**
     * Checks if is sets the xml file name.
     *
     * @return true, if is sets the xml file name
     */
    public boolean isSetXmlFileName ()
        {
        return (this.xmlFileName != null);
        }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals (Object object)
        {
        // Equality depends only on the name; the items, dates and file names are ignored.
        return ((RiskFeature)object).name.equals (this.name);
        }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode ()
        {
        // The hash depends only on the name, consistent with equals.
        return (this.name == null) ? 0 : this.name.hashCode ();
        }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo (RiskFeature riskFeature)
        {
        // The natural order is the lexical string order of names, which matches equals.
        return this.name.compareTo (riskFeature.name);
        }
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    }
