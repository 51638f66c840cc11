/*
 * Describes one Lentity, by LentityID and LentityName attributes, together with a list of
 * CorrelationInfo child elements, each naming a Lentity and a correlation. Lists of this type are
 * held by CounterpartyCorrelationInfo and CustomCounterpartyCorrelation, giving two levels of
 * nesting: the outer Lentity, then one entry per correlated Lentity.
 */
package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CounterpartyInfo",
         propOrder = {
                         "correlationInfo"
                     })
public class CounterpartyInfo
   implements Serializable
{
   private static final long serialVersionUID = 1L;

   @XmlElement(name = "CorrelationInfo",
               required = true)
   protected List<CorrelationInfo> correlationInfo;
   @XmlAttribute(name = "LentityID",
                 required = true)
   protected int lentityID;
   @XmlAttribute(name = "LentityName",
                 required = true)
   protected String lentityName;

   public CounterpartyInfo()
   {
   }

   // Stores the given list reference itself, not a copy, so changes made through the caller's
   // reference or through getCorrelationInfo reach the same list. A null list is replaced by an
   // empty one on the first getter call.
   public CounterpartyInfo(
                           List<CorrelationInfo> correlationInfo,
                           int lentityID,
                           String lentityName)
   {
      this.correlationInfo = correlationInfo;
      this.lentityID = lentityID;
      this.lentityName = lentityName;
   }

   // Lazily creates an empty list so the result is never null. Add entries to the returned list,
   // since there is no setter.
   public List<CorrelationInfo> getCorrelationInfo()
   {
      if (this.correlationInfo == null)
      {
         this.correlationInfo = new ArrayList<CorrelationInfo>();
      }

      return this.correlationInfo;
   }

   public boolean isSetCorrelationInfo()
   {
      return ((this.correlationInfo != null) && (!this.correlationInfo.isEmpty()));
   }

   public void unsetCorrelationInfo()
   {
      this.correlationInfo = null;
   }

   public int getLentityID()
   {
      return this.lentityID;
   }

   public void setLentityID(int lentityID)
   {
      this.lentityID = lentityID;
   }

   // Always true, because lentityID is a primitive int.
   public boolean isSetLentityID()
   {
      return true;
   }

   public String getLentityName()
   {
      return this.lentityName;
   }

   public void setLentityName(String lentityName)
   {
      this.lentityName = lentityName;
   }

   public boolean isSetLentityName()
   {
      return (this.lentityName != null);
   }
}
