/*
 * Describes an instrument as root element CustomHedgeInstrument, with required EndDate, InsNum,
 * Name, StartDate and Toolset attributes and optional DealNum and FileId. Dates are held as plain
 * strings, with no parsing and no check that the start comes before the end. Identity rests on the
 * name alone: equals, hashCode, compareTo and toString read only name. Sorting, sets and map keys
 * therefore treat same-named instruments as one.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "CustomHedgeInstrument")
public class CustomHedgeInstrument
   implements Serializable, Comparable<CustomHedgeInstrument>
{
   private static final long serialVersionUID = 1L;

   /**
    * Integer rather than int, so an absent DealNum can be told apart from zero. This field and
    * fileId are the only optional numeric attributes here.
    */
   @XmlAttribute(name = "DealNum")
   protected Integer dealNum;
   @XmlAttribute(name = "EndDate",
                 required = true)
   protected String endDate;
   @XmlAttribute(name = "FileId")
   protected Integer fileId;
   @XmlAttribute(name = "InsNum",
                 required = true)
   protected int insNum;
   @XmlAttribute(name = "Name",
                 required = true)
   protected String name;
   @XmlAttribute(name = "StartDate",
                 required = true)
   protected String startDate;
   @XmlAttribute(name = "Toolset",
                 required = true)
   protected int toolset;

   public CustomHedgeInstrument()
   {
   }

   public CustomHedgeInstrument(
                                Integer dealNum,
                                String endDate,
                                Integer fileId,
                                int insNum,
                                String name,
                                String startDate,
                                int toolset)
   {
      this.dealNum = dealNum;
      this.endDate = endDate;
      this.fileId = fileId;
      this.insNum = insNum;
      this.name = name;
      this.startDate = startDate;
      this.toolset = toolset;
   }

   /**
    * Unboxes dealNum and throws NullPointerException when it is unset, so call isSetDealNum first.
    * getFileId behaves the same way.
    */
   public int getDealNum()
   {
      return this.dealNum.intValue();
   }

   public void setDealNum(int dealNum)
   {
      this.dealNum = dealNum;
   }

   public boolean isSetDealNum()
   {
      return (this.dealNum != null);
   }

   public void unsetDealNum()
   {
      this.dealNum = null;
   }

   public String getEndDate()
   {
      return this.endDate;
   }

   public void setEndDate(String endDate)
   {
      this.endDate = endDate;
   }

   public boolean isSetEndDate()
   {
      return (this.endDate != null);
   }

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

   public int getInsNum()
   {
      return this.insNum;
   }

   public void setInsNum(int insNum)
   {
      this.insNum = insNum;
   }

   /**
    * Always true, as for toolset: primitive ints cannot be unset, so a missing attribute reads as
    * 0.
    */
   public boolean isSetInsNum()
   {
      return true;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public boolean isSetName()
   {
      return (this.name != null);
   }

   public String getStartDate()
   {
      return this.startDate;
   }

   public void setStartDate(String startDate)
   {
      this.startDate = startDate;
   }

   public boolean isSetStartDate()
   {
      return (this.startDate != null);
   }

   public int getToolset()
   {
      return this.toolset;
   }

   public void setToolset(int toolset)
   {
      this.toolset = toolset;
   }

   public boolean isSetToolset()
   {
      return true;
   }
   
   /**
    * Equal when the names match, whatever the dates, deal or instrument numbers. The argument must
    * be a non-null CustomHedgeInstrument whose name is not null, since it is cast and dereferenced
    * directly.
    */
   @Override
	public boolean equals(Object obj) {
		return ((CustomHedgeInstrument)obj).name.equals(this.name);
	}

	/**
	 * Hashes only the name, so equal instruments hash alike. A null name gives 0.
	 */
	@Override
	public int hashCode() {
		return (this.name == null) ? 0 : this.name.hashCode();
	}

	/**
	 * Sorts by case-sensitive String order of the names, comparing character by character. For
	 * example, 'Bond10' sorts before 'Bond2' because '1' is less than '2'.
	 */
	@Override
	public int compareTo(CustomHedgeInstrument obj) {
		return this.name.compareTo(obj.name);
	}
	
	/**
	 * Returns the name. A null name throws NullPointerException.
	 */
	@Override
	public String toString ()
	{
		return this.name.toString();
	}
}
