package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a report dataset, including children.
 * 
 * <p>Java class for ReportDataset complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ReportDataset">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Datasets" type="ReportDataset" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="DataNode" type="ReportDataNode"/>
 *         &lt;element name="Metadata" type="ReportDatasetMetadata"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportDataset", propOrder = {
	"datasets",
	"dataNode",
	"metadata"
})
public class ReportDataset implements Serializable
{

	private final static long serialVersionUID = 1L;
	// Datasets can nest to any depth, so a dataset holding itself would recurse without end during
	// marshalling.
	@XmlElement(name = "Datasets")
	protected List<ReportDataset> datasets;
	// DataNode and Metadata are required elements, but null is still accepted by the constructor
	// and setters.
	@XmlElement(name = "DataNode", required = true)
	protected ReportDataNode dataNode;
	@XmlElement(name = "Metadata", required = true)
	protected ReportDatasetMetadata metadata;
	@XmlAttribute(name = "Id", required = true)
	protected String id;

	/**
	 * Default constructor
	 * 
	 */
	public ReportDataset() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 * @param datasets
	 * @param metadata
	 * @param id
	 * @param dataNode
	 * 
	 */
	public ReportDataset(final List<ReportDataset> datasets, final ReportDataNode dataNode, final ReportDatasetMetadata metadata, final String id) {
		super();
		// The child list is shared with the caller, not copied.
		this.datasets = datasets;
		this.dataNode = dataNode;
		this.metadata = metadata;
		this.id = id;
	}

	/**
	 * Gets the value of the datasets property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the datasets property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getDatasets().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ReportDataset }
	 * 
	 * 
	 * @return
	 *     The value of the datasets property.
	 */
	public List<ReportDataset> getDatasets() {
		// Created lazily so children can be added directly through the returned list.
		if (this.datasets == null) {
			this.datasets = new ArrayList<ReportDataset>();
		}
		return this.datasets;
	}

	// A dataset with an empty children list reports as unset.
	public boolean isSetDatasets() {
		return ((this.datasets!= null)&&(!this.datasets.isEmpty()));
	}

	public void unsetDatasets() {
		this.datasets = null;
	}

	/**
	 * Gets the value of the dataNode property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ReportDataNode }
	 *     
	 */
	public ReportDataNode getDataNode() {
		return this.dataNode;
	}

	/**
	 * Sets the value of the dataNode property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ReportDataNode }
	 *     
	 */
	public void setDataNode(final ReportDataNode value) {
		this.dataNode = value;
	}

	public boolean isSetDataNode() {
		return (this.dataNode!= null);
	}

	/**
	 * Gets the value of the metadata property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ReportDatasetMetadata }
	 *     
	 */
	public ReportDatasetMetadata getMetadata() {
		return this.metadata;
	}

	/**
	 * Sets the value of the metadata property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ReportDatasetMetadata }
	 *     
	 */
	public void setMetadata(final ReportDatasetMetadata value) {
		this.metadata = value;
	}

	public boolean isSetMetadata() {
		return (this.metadata!= null);
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setId(final String value) {
		this.id = value;
	}

	// Returns true for an empty id as well; only null counts as unset.
	public boolean isSetId() {
		return (this.id!= null);
	}

}
