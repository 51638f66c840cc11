/*
 * Root element CustomCounterpartyCorrelation, holding a list of CounterpartyInfo entries, an
 * optional SingleValue attribute and a required UseMatrix flag. The class keeps the three
 * independent: setting one neither clears nor checks the others, so callers decide which of them
 * to read.
 */
package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "",
         propOrder = {
                         "counterpartyInfo"
                     })
@XmlRootElement(name = "CustomCounterpartyCorrelation")
public class CustomCounterpartyCorrelation
   implements Serializable
{
   private static final long serialVersionUID = 1L;

   // Unlike in CounterpartyCorrelationInfo, this element is optional here, so a missing or empty
   // list is valid in the schema.
   @XmlElement(name = "CounterpartyInfo")
   protected List<CounterpartyInfo> counterpartyInfo;
   @XmlAttribute(name = "SingleValue")
   protected Double singleValue;
   @XmlAttribute(name = "UseMatrix",
                 required = true)
   protected boolean useMatrix;

   public CustomCounterpartyCorrelation()
   {
   }

   public CustomCounterpartyCorrelation(
                                        List<CounterpartyInfo> counterpartyInfo,
                                        Double singleValue,
                                        boolean useMatrix)
   {
      this.counterpartyInfo = counterpartyInfo;
      this.singleValue = singleValue;
      this.useMatrix = useMatrix;
   }

   // Lazily creates an empty list, so isSetCounterpartyInfo stays false until an entry is added.
   public List<CounterpartyInfo> getCounterpartyInfo()
   {
      if (this.counterpartyInfo == null)
      {
         this.counterpartyInfo = new ArrayList<CounterpartyInfo>();
      }

      return this.counterpartyInfo;
   }

   public boolean isSetCounterpartyInfo()
   {
      return ((this.counterpartyInfo != null) && (!this.counterpartyInfo.isEmpty()));
   }

   public void unsetCounterpartyInfo()
   {
      this.counterpartyInfo = null;
   }

   // Unboxes singleValue, so it throws NullPointerException when the attribute was absent or
   // unsetSingleValue was called. Test isSetSingleValue first.
   public double getSingleValue()
   {
      return this.singleValue.doubleValue();
   }

   public void setSingleValue(double singleValue)
   {
      this.singleValue = singleValue;
   }

   public boolean isSetSingleValue()
   {
      return (this.singleValue != null);
   }

   public void unsetSingleValue()
   {
      this.singleValue = null;
   }

   public boolean isUseMatrix()
   {
      return this.useMatrix;
   }

   public void setUseMatrix(boolean useMatrix)
   {
      this.useMatrix = useMatrix;
   }

   // Always true, because useMatrix is a primitive. An absent attribute on reading leaves it
   // false.
   public boolean isSetUseMatrix()
   {
      return true;
   }
}
