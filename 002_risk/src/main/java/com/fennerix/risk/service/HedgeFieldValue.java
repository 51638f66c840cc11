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
 * One hedge under an index, written as a HedgeId attribute with its grid point ids as repeated
 * child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HedgeFieldValue", propOrder = { "gridPointIds" })
public class HedgeFieldValue extends RemoteObject implements Serializable {

  private static final long serialVersionUID = 1L;

  @XmlElement(name = "GridPointIds")
  protected List<String> gridPointIds;

  @XmlAttribute(name = "HedgeId")
  protected String       hedgeId;

  public HedgeFieldValue()
  {
  }

  // Keeps the caller's list itself, not a copy.
  public HedgeFieldValue(List<String> gridPointIds, String hedgeId)
  {
    super();
    this.gridPointIds = gridPointIds;
    this.hedgeId = hedgeId;
  }

  /**
   * Gets the value of the gridPointIds property.
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the gridPointIds property.
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;getGridPointIds().add(newItem);
   * </pre>
   * <p>
   * Objects of the following type(s) are allowed in the list {@link String }
   */
  public List<String> getGridPointIds()
  {
    // Created on first read so callers can add to it directly. An empty list is treated as unset.
    if (gridPointIds == null) {
      gridPointIds = new ArrayList<String>();
    }
    return this.gridPointIds;
  }

  /**
   * Gets the value of the hedgeId property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getHedgeId() {
    return hedgeId;
  }

  /**
   * Sets the value of the hedgeId property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setHedgeId(String value) {
    this.hedgeId = value;
  }

  /**
   * Checks whether the gridPointIds property is set.
   * 
   */
  public boolean isSetGridPointIds() {
    return ((this.gridPointIds!= null)&&(!this.gridPointIds.isEmpty()));
  }

  // Resets to null. A list taken from the getter earlier stays detached from this object after
  // that.
  public void unsetGridPointIds() {
    this.gridPointIds= null;
  }

  /**
   * Checks whether the hedgeId property is set.
   * 
   */
  public boolean isSetHedgeId() {
    return (this.hedgeId!= null);
  }

}
