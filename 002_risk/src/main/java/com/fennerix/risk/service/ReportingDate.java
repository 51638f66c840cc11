package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * An available reporting date.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportingDate")
public class ReportingDate implements Serializable, Comparable<ReportingDate>
    {
    /** The date. */
    @XmlAttribute(name = "Date", required = true)
    @XmlJavaTypeAdapter(Adapter2.class)
    protected Date date;
    
    /** The display label. */
    @XmlAttribute(name = "DisplayLabel", required = true)
    protected String displayLabel;
    
    /** The modification label. */
    @XmlAttribute(name = "ModificationLabel", required = true)
    protected String modificationLabel;
    
    /**
     * Instantiates a new reporting date.
     */
    public ReportingDate ()
        {
        }
    
    /**
     * Instantiates a new reporting date.
     *
     * @param date the date
     * @param displayLabel the display label
     * @param modificationLabel the modification label
     */
    public ReportingDate (Date date,
                          String displayLabel,
                          String modificationLabel)
        {
        // The constructor stores all three values as given and checks none of them, so any of them
        // may be null.
        this.date = date;
        this.displayLabel = displayLabel;
        this.modificationLabel = modificationLabel;
        }
    
    /**
     * Gets the date.
     *
     * @return the date
     */
    public Date getDate ()
        {
        // This returns the stored Date instance itself, so a caller that mutates it changes this
        // reporting date as well.
        return this.date;
        }
    
    /**
     * Sets the date.
     *
     * @param value the new date
     */
    public void setDate (Date value)
        {
        this.date = value;
        }
    
    /**
     * Checks if is sets the date.
     *
     * @return true, if is sets the date
     */
    public boolean isSetDate ()
        {
        // This is true when a date is present, whatever its value.
        return (this.date != null);
        }
    
    /**
     * Gets the display label.
     *
     * @return the display label
     */
    public String getDisplayLabel ()
        {
        return this.displayLabel;
        }
    
    /**
     * Sets the display label.
     *
     * @param value the new display label
     */
    public void setDisplayLabel (String value)
        {
        this.displayLabel = value;
        }
    
    /**
     * Checks if is sets the display label.
     *
     * @return true, if is sets the display label
     */
    public boolean isSetDisplayLabel ()
        {
        return (this.displayLabel != null);
        }
    
    /**
     * Gets the modification label.
     *
     * @return the modification label
     */
    public String getModificationLabel ()
        {
        return this.modificationLabel;
        }
    
    /**
     * Sets the modification label.
     *
     * @param value the new modification label
     */
    public void setModificationLabel (String value)
        {
        this.modificationLabel = value;
        }
    
    /**
     * Checks if is sets the modification label.
     *
     * @return true, if is sets the modification label
     */
    public boolean isSetModificationLabel ()
        {
        return (this.modificationLabel != null);
        }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals (Object object)
        {
        // Equality depends only on the date. Two entries with different labels but the same date
        // count as equal.
        if (!(object instanceof ReportingDate))
            {
            return false;
            }
        Date other = ((ReportingDate)object).date;
        return (other == null) ? (this.date == null) : other.equals (this.date);
        }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode ()
        {
        return (this.date == null) ? 0 : this.date.hashCode ();
        }
    
    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo (ReportingDate reportingDate)
        {
        // The natural order is chronological by date, which keeps sorting consistent with equals.
        return this.date.compareTo (reportingDate.date);
        }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString ()
        {
        // The display label is the text shown for this entry. The modification label is not part
        // of it.
        return this.displayLabel.toString ();
        }
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    }
