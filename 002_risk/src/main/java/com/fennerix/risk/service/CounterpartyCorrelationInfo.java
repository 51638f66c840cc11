/*
 * Root element CounterpartyCorrelationInfo, which wraps a list of CounterpartyInfo entries, each
 * written as a CounterpartyInfo child element. The list has no setter, so callers change it in
 * place through its getter.
 */
package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "",
         propOrder = {
                         "counterpartyInfo"
                     })
@XmlRootElement(name = "CounterpartyCorrelationInfo")
public class CounterpartyCorrelationInfo
   implements Serializable
{
   private static final long serialVersionUID = 1L;

   @XmlElement(name = "CounterpartyInfo",
               required = true)
   protected List<CounterpartyInfo> counterpartyInfo;

   public CounterpartyCorrelationInfo()
   {
   }

   public CounterpartyCorrelationInfo(List<CounterpartyInfo> counterpartyInfo)
   {
      this.counterpartyInfo = counterpartyInfo;
   }

   // Creates an empty list on the first call when none is held, so this never returns null and
   // anything added to the result is kept.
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
      // An empty list counts as unset, so calling getCounterpartyInfo alone does not make this
      // true.
      return ((this.counterpartyInfo != null) && (!this.counterpartyInfo.isEmpty()));
   }

   public void unsetCounterpartyInfo()
   {
      this.counterpartyInfo = null;
   }
}
