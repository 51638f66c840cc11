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
 * Hedges grouped under one IndexId. Equality, hashing and ordering all use indexId alone, so two
 * values with the same index but different hedges are treated as equal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IndexHedgeFieldValue", propOrder = { "hedges" })
public class IndexHedgeFieldValue extends ConfigurationFieldValueBase implements Serializable, Comparable<IndexHedgeFieldValue> {

  private static final long serialVersionUID = 1L;

  @XmlElement(name = "Hedges")
  protected List<HedgeFieldValue> hedges;
  @XmlAttribute(name = "IndexId")
  protected String                indexId;

  public IndexHedgeFieldValue()
  {
  }

  // Keeps the caller's hedge list, not a copy.
  public IndexHedgeFieldValue(List<HedgeFieldValue> hedges, String indexId)
  {
    super();
    this.hedges = hedges;
    this.indexId = indexId;
  }

  /**
   * Gets the value of the hedges property.
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the hedges property.
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;getHedges().add(newItem);
   * </pre>
   * <p>
   * Objects of the following type(s) are allowed in the list {@link HedgeFieldValue }
   */
  public List<HedgeFieldValue> getHedges()
  {
    // Created on first read so callers can append without a null check.
    if (hedges == null) {
      hedges = new ArrayList<HedgeFieldValue>();
    }
    return this.hedges;
  }

  /**
   * Gets the value of the indexId property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getIndexId()
  {
    return indexId;
  }

  /**
   * Sets the value of the indexId property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setIndexId(String value)
  {
    this.indexId = value;
  }

  /**
   * Checks whether the hedges property is set.
   * 
   */
  public boolean isSetHedges()
  {
    return ((this.hedges != null) && (!this.hedges.isEmpty()));
  }

  public void unsetHedges()
  {
    this.hedges = null;
  }

  /**
   * Checks whether the indexId property is set.
   * 
   */
  public boolean isSetIndexId()
  {
    return (this.indexId != null);
  }

  // Only indexId is compared. This throws NullPointerException when the other value's indexId is
  // null.
  @Override
  public boolean equals(Object other) 
  {
    if (!(other instanceof IndexHedgeFieldValue)) {
      return false;
    }
    return ((IndexHedgeFieldValue) other).indexId.equals(indexId);
  }

  @Override
  public int hashCode()
  {
    // Handles a null indexId, so a value with no index id can still be hashed.
    return indexId == null ? 0 : indexId.hashCode();
  }

  // Uses the natural String order of indexId and agrees with equals. Both ids must be non-null.
  @Override
  public int compareTo(IndexHedgeFieldValue other) 
  {
    return indexId.compareTo(other.indexId);
  }

}
