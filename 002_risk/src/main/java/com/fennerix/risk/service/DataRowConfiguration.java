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

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ColumnTitles" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="ColumnVisible" type="{http://www.w3.org/2001/XMLSchema}boolean" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="ColumnTypes" type="DataColumnType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="ReportTitle" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"columnTitles",
	"columnVisible",
	"columnTypes"
})
@XmlRootElement(name = "DataRowConfiguration")
public class DataRowConfiguration implements Serializable {
	// Bump when fields change so stale serialized copies fail loudly.
	private static final long serialVersionUID = 1L;

	// The three lists are separate; nothing here checks that their lengths match or keeps entries
	// at the same index in step.
	@XmlElement(name = "ColumnTitles")
	protected List<String> columnTitles;
	// The explicit Boolean type makes each list item marshal as an xs:boolean element.
	@XmlElement(name = "ColumnVisible", type = Boolean.class)
	protected List<Boolean> columnVisible;
	// Items marshal as DataColumnType constant names.
	@XmlElement(name = "ColumnTypes")
	protected List<DataColumnType> columnTypes;
	@XmlAttribute(name = "ReportTitle", required = true)
	protected String reportTitle;

	public DataRowConfiguration() {
		// default constructor
	}

	// All three lists are kept by reference, and nulls are accepted, including for the required
	// reportTitle.
	public DataRowConfiguration(List<String> columnTitles, List<Boolean> columnVisible, List<DataColumnType> columnTypes, String reportTitle) {
		this.columnTitles = columnTitles;
		this.columnVisible = columnVisible;
		this.columnTypes = columnTypes;
		this.reportTitle = reportTitle;
	}

	/**
	 * Gets the value of the columnTitles property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the columnTitles property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 *    getColumnTitles().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getColumnTitles() {
		// Created on first access, so getColumnTitles never returns null.
		if (columnTitles == null) {
			columnTitles = new ArrayList<String>();
		}
		return this.columnTitles;
	}

	/**
	 * Returns true if columnTitles is set.
	 * 
	 */
	public boolean isSetColumnTitles() {
		// An empty list counts as unset, the same as null.
		return ((this.columnTitles != null) && (!this.columnTitles.isEmpty()));
	}

	/**
	 * Unsets the columnTitles property
	 * 
	 */
	public void unsetColumnTitles() {
		this.columnTitles = null;
	}

	/**
	 * Gets the value of the columnVisible property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the columnVisible property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 *    getColumnVisible().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Boolean }
	 * 
	 * 
	 */
	public List<Boolean> getColumnVisible() {
		// Created on first access, so getColumnVisible never returns null.
		if (columnVisible == null) {
			columnVisible = new ArrayList<Boolean>();
		}
		return this.columnVisible;
	}

	/**
	 * Returns true if columnVisible is set.
	 * 
	 */
	public boolean isSetColumnVisible() {
		// An empty list counts as unset, the same as null.
		return ((this.columnVisible != null) && (!this.columnVisible.isEmpty()));
	}

	/**
	 * Unsets the columnVisible property
	 * 
	 */
	public void unsetColumnVisible() {
		this.columnVisible = null;
	}

	/**
	 * Gets the value of the columnTypes property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the columnTypes property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 *    getColumnTypes().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DataColumnType }
	 * 
	 * 
	 */
	public List<DataColumnType> getColumnTypes() {
		// Created on first access, so getColumnTypes never returns null.
		if (columnTypes == null) {
			columnTypes = new ArrayList<DataColumnType>();
		}
		return this.columnTypes;
	}

	/**
	 * Returns true if columnTypes is set.
	 * 
	 */
	public boolean isSetColumnTypes() {
		// An empty list counts as unset, the same as null.
		return ((this.columnTypes != null) && (!this.columnTypes.isEmpty()));
	}

	/**
	 * Unsets the columnTypes property
	 * 
	 */
	public void unsetColumnTypes() {
		this.columnTypes = null;
	}

	/**
	 * Gets the value of the reportTitle property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getReportTitle() {
		return reportTitle;
	}

	/**
	 * Sets the value of the reportTitle property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setReportTitle(final String value) {
		this.reportTitle = value;
	}

	/**
	 * Returns true if reportTitle is set.
	 * 
	 */
	public boolean isSetReportTitle() {
		// Null means the required ReportTitle attribute is missing.
		return this.reportTitle != null;
	}

}
