package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Metadata on a dataset, including labels and custom data.
 * 
 * <p>Java class for ReportDatasetMetadata complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ReportDatasetMetadata">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ColumnNames" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="ColumnTitles" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="ColumnVisible" type="{http://www.w3.org/2001/XMLSchema}boolean" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportDatasetMetadata", propOrder = {
	"columnNames",
	"columnTitles",
	"columnVisible"
})
public class ReportDatasetMetadata implements Serializable
{

	private final static long serialVersionUID = 1L;
	// The three column lists are separate and are not checked to have the same length or order
	// here.
	@XmlElement(name = "ColumnNames")
	protected List<String> columnNames;
	@XmlElement(name = "ColumnTitles")
	protected List<String> columnTitles;
	// Boolean is given explicitly because the element type of the list is erased at runtime.
	@XmlElement(name = "ColumnVisible", type = Boolean.class)
	protected List<Boolean> columnVisible;

	/**
	 * Default constructor
	 * 
	 */
	public ReportDatasetMetadata() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 * @param columnNames
	 * @param columnTitles
	 * @param columnVisible
	 * 
	 */
	public ReportDatasetMetadata(final List<String> columnNames, final List<String> columnTitles, final List<Boolean> columnVisible) {
		super();
		// All three lists are stored by reference, without copying.
		this.columnNames = columnNames;
		this.columnTitles = columnTitles;
		this.columnVisible = columnVisible;
	}

	/**
	 * Gets the value of the columnNames property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the columnNames property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getColumnNames().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link String }
	 * 
	 * 
	 * @return
	 *     The value of the columnNames property.
	 */
	public List<String> getColumnNames() {
		// Lazy creation means each getter call may change state from null to an empty list.
		if (this.columnNames == null) {
			this.columnNames = new ArrayList<String>();
		}
		return this.columnNames;
	}

	// Both null and empty count as unset.
	public boolean isSetColumnNames() {
		return ((this.columnNames!= null)&&(!this.columnNames.isEmpty()));
	}

	public void unsetColumnNames() {
		this.columnNames = null;
	}

	/**
	 * Gets the value of the columnTitles property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the columnTitles property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getColumnTitles().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link String }
	 * 
	 * 
	 * @return
	 *     The value of the columnTitles property.
	 */
	public List<String> getColumnTitles() {
		if (this.columnTitles == null) {
			this.columnTitles = new ArrayList<String>();
		}
		return this.columnTitles;
	}

	public boolean isSetColumnTitles() {
		return ((this.columnTitles!= null)&&(!this.columnTitles.isEmpty()));
	}

	public void unsetColumnTitles() {
		this.columnTitles = null;
	}

	/**
	 * Gets the value of the columnVisible property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the columnVisible property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getColumnVisible().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Boolean }
	 * 
	 * 
	 * @return
	 *     The value of the columnVisible property.
	 */
	public List<Boolean> getColumnVisible() {
		// Creates an empty visibility list when it is absent; an item's position is expected to
		// line up with the column list, but nothing here enforces it.
		if (this.columnVisible == null) {
			this.columnVisible = new ArrayList<Boolean>();
		}
		return this.columnVisible;
	}

	// An empty visibility list counts as unset.
	public boolean isSetColumnVisible() {
		return ((this.columnVisible!= null)&&(!this.columnVisible.isEmpty()));
	}

	public void unsetColumnVisible() {
		this.columnVisible = null;
	}

}
