/*
 * Holds one correlation figure for a Lentity, named by LentityID and LentityName, as three XML
 * attributes bound from the fields. The correlation is optional and kept as a Double so it can be
 * absent, while the ID is a primitive that always has a value.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CorrelationInfo")
public class CorrelationInfo
   implements Serializable
{
   private static final long serialVersionUID = 1L;

   @XmlAttribute(name = "Correlation")
   protected Double correlation;
   @XmlAttribute(name = "LentityID",
                 required = true)
   protected int lentityID;
   @XmlAttribute(name = "LentityName",
                 required = true)
   protected String lentityName;

   public CorrelationInfo()
   {
   }

   public CorrelationInfo(
                          Double correlation,
                          int lentityID,
                          String lentityName)
   {
      this.correlation = correlation;
      this.lentityID = lentityID;
      this.lentityName = lentityName;
   }

   /**
    * Unboxes the stored Double, so it throws NullPointerException while the value is unset. Check
    * isSetCorrelation first.
    */
   public double getCorrelation()
   {
      return this.correlation.doubleValue();
   }

   /**
    * Autoboxes the argument, so isSetCorrelation returns true from now until unsetCorrelation
    * clears it.
    */
   public void setCorrelation(double correlation)
   {
      this.correlation = correlation;
   }

   public boolean isSetCorrelation()
   {
      return (this.correlation != null);
   }

   public void unsetCorrelation()
   {
      this.correlation = null;
   }

   public int getLentityID()
   {
      return this.lentityID;
   }

   public void setLentityID(int lentityID)
   {
      this.lentityID = lentityID;
   }

   /**
    * Always true, because an int field cannot be null, so 0 counts as set.
    */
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
