/*
 * Groups CustomRule entries into a named rule set, written as root element CustomRuleSet with
 * repeated Rules children and Name, FileId, RuleSetType and VaRDefinition attributes. The name is
 * the identity: equals, hashCode, compareTo and toString use only it. Sets, map keys and sorted
 * lists therefore treat rule sets with the same name as one. The rules list is built lazily by
 * getRules and edited in place.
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
                         "rules"
                     })
@XmlRootElement(name = "CustomRuleSet")
public class CustomRuleSet
   implements Serializable, Comparable<CustomRuleSet>
{
   private static final long serialVersionUID = 1L;

   @XmlElement(name = "Rules",
               required = true)
   protected List<CustomRule> rules;
   @XmlAttribute(name = "FileId")
   protected Integer fileId;
   @XmlAttribute(name = "Name",
                 required = true)
   protected String name;
   // Optional: when null, the RuleSetType attribute is left out on marshalling.
   @XmlAttribute(name = "RuleSetType")
   protected RuleSetType ruleSetType;
   @XmlAttribute(name = "VaRDefinition")
   protected String vaRDefinition;

   public CustomRuleSet()
   {
   }

   // Keeps the given rules list reference, so the caller and this object share one list. A null
   // list is replaced by an empty one on the first getRules call.
   public CustomRuleSet(
                        List<CustomRule> rules,
                        Integer fileId,
                        String name,
                        RuleSetType ruleSetType,
                        String vaRDefinition)
   {
      this.rules = rules;
      this.fileId = fileId;
      this.name = name;
      this.ruleSetType = ruleSetType;
      this.vaRDefinition = vaRDefinition;
   }

   public List<CustomRule> getRules()
   {
      if (this.rules == null)
      {
         this.rules = new ArrayList<CustomRule>();
      }

      return this.rules;
   }

   public boolean isSetRules()
   {
      return ((this.rules != null) && (!this.rules.isEmpty()));
   }

   public void unsetRules()
   {
      this.rules = null;
   }

   // Unboxes fileId, so it throws NullPointerException when the FileId attribute was absent or
   // unset. Check isSetFileId first.
   public int getFileId()
   {
      return this.fileId.intValue();
   }

   public void setFileId(int fileId)
   {
      this.fileId = fileId;
   }

   public boolean isSetFileId()
   {
      return (this.fileId != null);
   }

   public void unsetFileId()
   {
      this.fileId = null;
   }

   public String getName()
   {
      return this.name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public boolean isSetName()
   {
      return (this.name != null);
   }

   public RuleSetType getRuleSetType()
   {
      return this.ruleSetType;
   }

   public void setRuleSetType(RuleSetType ruleSetType)
   {
      this.ruleSetType = ruleSetType;
   }

   public boolean isSetRuleSetType()
   {
      return (this.ruleSetType != null);
   }

   public String getVaRDefinition()
   {
      return this.vaRDefinition;
   }

   public void setVaRDefinition(String VaRDefinition)
   {
      this.vaRDefinition = VaRDefinition;
   }

   public boolean isSetVaRDefinition()
   {
      return (this.vaRDefinition != null);
   }
   
   // Rule sets are equal by name only, whatever their rules or type. A null or other-typed argument
   // is not equal, and a null name throws NullPointerException.
   @Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CustomRuleSet)) {
			return false;
		}
		return ((CustomRuleSet)obj).name.equals(this.name);
	}

	// Hashes only the name, matching equals, so equal rule sets share a hash. A null name gives 0.
	@Override
	public int hashCode() {
		return (this.name == null) ? 0 : this.name.hashCode();
	}

	// Uses case-sensitive String order of the names, so 'Credit' sorts before 'credit'. Both names
	// must be non-null.
	@Override
	public int compareTo(CustomRuleSet obj) {
		return this.name.compareTo(obj.name);
	}
	
	// Returns the name. A null name throws NullPointerException.
	@Override
	public String toString ()
	{
		return this.name.toString();
	}
}
