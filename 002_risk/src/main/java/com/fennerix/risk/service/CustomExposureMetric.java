/*
 * Describes a metric as root element CustomExposureMetric, with required DealColName, Label,
 * ResultColName and ResultId attributes plus an optional FileId. Identity rests on the label
 * alone: equals, hashCode, compareTo and toString read only label. Two metrics with the same label
 * but different columns or IDs therefore count as one in hash sets, map keys and sorted
 * collections.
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
@XmlRootElement(name = "CustomExposureMetric")
public class CustomExposureMetric
   implements Serializable, Comparable<CustomExposureMetric>
{
   private static final long serialVersionUID = 1L;

   @XmlAttribute(name = "DealColName",
                 required = true)
   protected String dealColName;
   /**
    * Kept as Integer so the attribute may be absent. getFileId unboxes it and throws
    * NullPointerException when it is null, so check isSetFileId first.
    */
   @XmlAttribute(name = "FileId")
   protected Integer fileId;
   @XmlAttribute(name = "Label",
                 required = true)
   protected String label;
   @XmlAttribute(name = "ResultColName",
                 required = true)
   protected String resultColName;
   @XmlAttribute(name = "ResultId",
                 required = true)
   protected int resultId;

   public CustomExposureMetric()
   {
   }

   public CustomExposureMetric(
                               String dealColName,
                               Integer fileId,
                               String label,
                               String resultColName,
                               int resultId)
   {
      this.dealColName = dealColName;
      this.fileId = fileId;
      this.label = label;
      this.resultColName = resultColName;
      this.resultId = resultId;
   }

   public String getDealColName()
   {
      return this.dealColName;
   }

   public void setDealColName(String dealColName)
   {
      this.dealColName = dealColName;
   }

   public boolean isSetDealColName()
   {
      return (this.dealColName != null);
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

   public String getLabel()
   {
      return this.label;
   }

   public void setLabel(String label)
   {
      this.label = label;
   }

   public boolean isSetLabel()
   {
      return (this.label != null);
   }

   public String getResultColName()
   {
      return this.resultColName;
   }

   public void setResultColName(String resultColName)
   {
      this.resultColName = resultColName;
   }

   public boolean isSetResultColName()
   {
      return (this.resultColName != null);
   }

   public int getResultId()
   {
      return this.resultId;
   }

   public void setResultId(int resultId)
   {
      this.resultId = resultId;
   }

   public boolean isSetResultId()
   {
      return true;
   }
   
   /**
    * Equal whenever the labels match, whatever the columns, IDs or file. Expects a non-null
    * CustomExposureMetric argument whose label is not null, because the argument is cast and its
    * label dereferenced directly.
    */
   @Override
	public boolean equals(Object obj) {
		return ((CustomExposureMetric)obj).label.equals(this.label);
	}

	/**
	 * Hashes only the label, matching equals. A null label hashes to 0.
	 */
	@Override
	public int hashCode() {
		return (this.label == null) ? 0 : this.label.hashCode();
	}

	/**
	 * Orders by case-sensitive String order of the labels, so 'PFE' sorts before 'pfe' because 'P'
	 * (80) is less than 'p' (112). Both labels must be non-null.
	 */
	@Override
	public int compareTo(CustomExposureMetric obj) {
		return this.label.compareTo(obj.label);
	}
	
	/**
	 * Returns the label itself. The label must not be null.
	 */
	@Override
	public String toString ()
	{
		return this.label.toString();
	}
}
