package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Four independent lists of filter values. Each list is repeated under its own element name, in
 * the order given in propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IndexFilterChoices", propOrder = { "purpose", "market", "group", "currency" })
public class IndexFilterChoices extends RemoteObject  implements Serializable {

  private static final long serialVersionUID = 1L;

  @XmlElement(name = "Purpose")

  protected List<String> purpose;
  @XmlElement(name = "Market")

  protected List<String> market;
  @XmlElement(name = "Group")

  protected List<String> group;
  @XmlElement(name = "Currency")

  protected List<String> currency;


  // Leaves every list null. Each getter creates its list the first time it is read.
  public IndexFilterChoices()
  {
  }

  /**
   * Gets the value of the purpose property.
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the purpose property.
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;getPurpose().add(newItem);
   * </pre>
   * <p>
   * Objects of the following type(s) are allowed in the list {@link String }
   */
  public List<String> getPurpose() {
    // The same lazy creation is used in all four getters. Reading a list therefore creates it, but
    // an empty list still counts as unset.
    if (purpose == null) {
      purpose = new ArrayList<String>();
    }
    return this.purpose;
  }

  /**
   * Gets the value of the market property.
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the market property.
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;getMarket().add(newItem);
   * </pre>
   * <p>
   * Objects of the following type(s) are allowed in the list {@link String }
   */
  public List<String> getMarket() {
    if (market == null) {
      market = new ArrayList<String>();
    }
    return this.market;
  }

  /**
   * Gets the value of the group property.
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the group property.
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;getGroup().add(newItem);
   * </pre>
   * <p>
   * Objects of the following type(s) are allowed in the list {@link String }
   */
  public List<String> getGroup() {
    if (group == null) {
      group = new ArrayList<String>();
    }
    return this.group;
  }

  /**
   * Gets the value of the currency property.
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the currency property.
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;getCurrency().add(newItem);
   * </pre>
   * <p>
   * Objects of the following type(s) are allowed in the list {@link String }
   */
  public List<String> getCurrency() {
    if (currency == null) {
      currency = new ArrayList<String>();
    }
    return this.currency;
  }

  // Stores the caller's lists as given, without copies, and any of them may be null.
  public IndexFilterChoices(List<String> purpose, List<String> market, List<String> group, List<String> currency)
  {
    super();
    this.purpose = purpose;
    this.market = market;
    this.group = group;
    this.currency = currency;
  }

  /**
   * Checks whether the purpose property is set.
   * 
   */
  public boolean isSetPurpose() {
    // Returns false for both null and empty, so a filter holding only an empty list counts as
    // absent.
    if (purpose == null) {
      return false;
    } else {
      if (this.purpose.isEmpty()) {
        return false;
      } else {
        return true;
      }
    }
  }

  // Sets the list back to null. A reference obtained earlier no longer affects this object.
  public void unsetPurpose() {
    this.purpose = null;
  }

  /**
   * Checks whether the market property is set.
   * 
   */
  public boolean isSetMarket() {
    if (market == null) {
      return false;
    } else {
      if (this.market.isEmpty()) {
        return false;
      } else {
        return true;
      }
    }
  }

  public void unsetMarket() {
    this.market = null;
  }

  /**
   * Checks whether the group property is set.
   * 
   */
  public boolean isSetGroup() {
    if (group == null) {
      return false;
    } else {
      if (this.group.isEmpty()) {
        return false;
      } else {
        return true;
      }
    }
  }

  public void unsetGroup() {
    this.group = null;
  }

  /**
   * Checks whether the currency property is set.
   * 
   */
  public boolean isSetCurrency() {
    if (currency == null) {
      return false;
    } else {
      if (this.currency.isEmpty()) {
        return false;
      } else {
        return true;
      }
    }
  }

  public void unsetCurrency() {
    this.currency = null;
  }

}
