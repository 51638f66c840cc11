/*
 * Holds one rule: a required Criteria number, an optional CriteriaName and Exclude flag, and two
 * value lists. The lists are written first as repeated Values elements of integers, then as
 * ValuesAsString elements. The class is not a root element and appears inside the Rules list of
 * CustomRuleSet. Both lists are built lazily by their getters and changed in place, since they
 * have no setters.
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
@XmlType(name = "CustomRule",
         propOrder = {
                         "values",
                         "valuesAsString"
                     })
public class CustomRule
   implements Serializable
{
   private static final long serialVersionUID = 1L;

   // Each integer becomes its own Values element, and an empty list writes none.
   @XmlElement(name = "Values",
               type = Integer.class)
   protected List<Integer> values;
   @XmlElement(name = "ValuesAsString")
   protected List<String> valuesAsString;
   @XmlAttribute(name = "Criteria",
                 required = true)
   protected int criteria;
   @XmlAttribute(name = "CriteriaName")
   protected String criteriaName;
   // Boolean rather than boolean, so an absent Exclude attribute stays null instead of reading as
   // false.
   @XmlAttribute(name = "Exclude")
   protected Boolean exclude;

   public CustomRule()
   {
   }

   public CustomRule(
                     List<Integer> values,
                     List<String> valuesAsString,
                     int criteria,
                     String criteriaName,
                     Boolean exclude)
   {
      this.values = values;
      this.valuesAsString = valuesAsString;
      this.criteria = criteria;
      this.criteriaName = criteriaName;
      this.exclude = exclude;
   }

   public List<Integer> getValues()
   {
      if (this.values == null)
      {
         this.values = new ArrayList<Integer>();
      }

      return this.values;
   }

   // True only when the list holds at least one value. An empty list created by getValues counts
   // as unset.
   public boolean isSetValues()
   {
      return ((this.values != null) && (!this.values.isEmpty()));
   }

   public void unsetValues()
   {
      this.values = null;
   }

   public List<String> getValuesAsString()
   {
      if (this.valuesAsString == null)
      {
         this.valuesAsString = new ArrayList<String>();
      }

      return this.valuesAsString;
   }

   public boolean isSetValuesAsString()
   {
      return ((this.valuesAsString != null) && (!this.valuesAsString.isEmpty()));
   }

   public void unsetValuesAsString()
   {
      this.valuesAsString = null;
   }

   public int getCriteria()
   {
      return this.criteria;
   }

   public void setCriteria(int criteria)
   {
      this.criteria = criteria;
   }

   // Always true, because criteria is a primitive int. A missing attribute reads as 0.
   public boolean isSetCriteria()
   {
      return true;
   }

   public String getCriteriaName()
   {
      return this.criteriaName;
   }

   public void setCriteriaName(String criteriaName)
   {
      this.criteriaName = criteriaName;
   }

   public boolean isSetCriteriaName()
   {
      return (this.criteriaName != null);
   }

   // Unboxes exclude, so it throws NullPointerException when no Exclude attribute was given. Test
   // isSetExclude before calling.
   public boolean isExclude()
   {
      return this.exclude.booleanValue();
   }

   public void setExclude(boolean exclude)
   {
      this.exclude = exclude;
   }

   public boolean isSetExclude()
   {
      return (this.exclude != null);
   }

   public void unsetExclude()
   {
      this.exclude = null;
   }
}
