package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SavedDataDate complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SavedDataDate">
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;attribute name="Date" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="SymbolicDate" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="TableSizeInBytes" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SavedDataDate")
public class SavedDataDate
    extends RemoteObject
    implements Serializable, Comparable<SavedDataDate>
{

    /**
     * Serialized form is tied to this fixed version number.
     */
    private final static long serialVersionUID = 1L;
    /**
     * The date is held as a string, so sorting and equality compare its text, not a parsed date.
     */
    @XmlAttribute(name = "Date")
    protected String date;
    @XmlAttribute(name = "SymbolicDate")
    protected String symbolicDate;
    /**
     * Held as an Integer so that the size can stay unset, separate from a size of zero.
     */
    @XmlAttribute(name = "TableSizeInBytes")
    protected Integer tableSizeInBytes;

    /**
     * Default constructor.
     */
    public SavedDataDate()
    {
    }

    /**
     * Fully-initialising value constructor.
     *
     */
    public SavedDataDate(final String date, final String symbolicDate, final Integer tableSizeInBytes)
    {
        // The tableSizeInBytes argument may be null, which leaves the size unset.
        this.date = date;
        this.symbolicDate = symbolicDate;
        this.tableSizeInBytes = tableSizeInBytes;
    }

    /**
     * Gets the value of the date property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    
    public String getDate() {
        return this.date;
    }

    /**
     * Sets the value of the date property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    
    public void setDate(String value) {
        this.date = value;
    }

    /**
     * Checks if the date property is set.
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
    
    public boolean isSetDate() {
        return (this.date!= null);
    }

    /**
     * Gets the value of the symbolicDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    
    public String getSymbolicDate() {
        return this.symbolicDate;
    }

    /**
     * Sets the value of the symbolicDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    
    public void setSymbolicDate(String value) {
        this.symbolicDate = value;
    }

    /**
     * Checks if the symbolicDate property is set.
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
    
    public boolean isSetSymbolicDate() {
        return (this.symbolicDate!= null);
    }

    /**
     * Gets the value of the tableSizeInBytes property.
     * 
     */
    
    public int getTableSizeInBytes() {
        // Throws NullPointerException on unboxing when tableSizeInBytes is unset.
        return this.tableSizeInBytes;
    }

    /**
     * Sets the value of the tableSizeInBytes property.
     * 
     */
    
    public void setTableSizeInBytes(int value) {
        this.tableSizeInBytes = value;
    }

    /**
     * Checks if the tableSizeInBytes property is set.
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
    
    public boolean isSetTableSizeInBytes() {
        return (this.tableSizeInBytes!= null);
    }

    /**
     * Unsets the tableSizeInBytes property.
     */
    
    public void unsetTableSizeInBytes() {
        this.tableSizeInBytes = null;
    }
    
    /**
     * Equality uses the date string only, so two entries with the same date but different sizes
     * are equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof SavedDataDate))
        {
            return false;
        }
        final String other = ((SavedDataDate) o).date;
        return date == null ? other == null : date.equals(other);
    }

    /**
     * Sorts by string order of the date text: "2020-01-05" comes before "2020-10-01" only because
     * the text compares that way, and other date formats may sort out of calendar order.
     */
    @Override
    public int compareTo(SavedDataDate file)
    {
        return date.compareTo(file.date);
    }
    
    /**
     * Hashes the date string only, matching equals, so entries can be used in hash sets and as map
     * keys.
     */
    @Override
    public int hashCode()
    {
        return date.hashCode();
    }
    
    /**
     * Prints the date text only, ignoring the symbolic date and the size.
     */
    @Override
    public String toString()
    {
        return date.toString();
    }

}
