package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A report file that has been created during a job, and its associated file data.
 * 
 * 
 * <p>Java class for ReportFile complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ReportFile">
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;sequence>
 *         &lt;element name="FileData" type="{http://www.w3.org/2001/XMLSchema}byte" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="CreationDate" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="FileName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Id" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="Md5Sum" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="OutputType" type="OutputType" />
 *       &lt;attribute name="ReportType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportFile", propOrder = {
	"fileData"
})
public class ReportFile
	extends RemoteObject
	implements Serializable
{

	private final static long serialVersionUID = 1L;
	// Mapped as a byte array, which JAXB binds for XML as Base64 binary by default.
	@XmlElement(name = "FileData")
	protected byte[] fileData;
	@XmlAttribute(name = "CreationDate")
	protected String creationDate;
	@XmlAttribute(name = "FileName")
	protected String fileName;
	// A primitive int defaults to 0 when never set, so a missing Id cannot be detected.
	@XmlAttribute(name = "Id", required = true)
	protected int id;
	@XmlAttribute(name = "Md5Sum")
	protected String md5Sum;
	@XmlAttribute(name = "OutputType")
	protected OutputType outputType;
	@XmlAttribute(name = "ReportType")
	protected String reportType;

	/**
	 * Default constructor
	 * 
	 */
	public ReportFile() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 * @param reportType
	 * @param fileData
	 * @param md5Sum
	 * @param outputType
	 * @param id
	 * @param fileName
	 * @param creationDate
	 * 
	 */
	public ReportFile(final byte[] fileData, final String creationDate, final String fileName, final int id, final String md5Sum, final OutputType outputType, final String reportType) {
		super();
		// The byte array is stored by reference, so changes the caller makes to it afterwards
		// alter this file's data.
		this.fileData = fileData;
		this.creationDate = creationDate;
		this.fileName = fileName;
		this.id = id;
		this.md5Sum = md5Sum;
		this.outputType = outputType;
		this.reportType = reportType;
	}

	/**
	 * Gets the value of the fileData property.
	 * 
	 * @return
	 *     possible object is
	 *     byte[]
	 */
	public byte[] getFileData() {
		// Returns the internal array itself, so a caller's writes to it change this object.
		return this.fileData;
	}

	/**
	 * Sets the value of the fileData property.
	 * 
	 * @param value
	 *     allowed object is
	 *     byte[]
	 */
	public void setFileData(final byte[] value) {
		// The array is stored without copying.
		this.fileData = value;
	}

	public boolean isSetFileData() {
		return (this.fileData!= null);
	}

	/**
	 * Gets the value of the creationDate property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCreationDate() {
		return this.creationDate;
	}

	/**
	 * Sets the value of the creationDate property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCreationDate(final String value) {
		this.creationDate = value;
	}

	public boolean isSetCreationDate() {
		return (this.creationDate!= null);
	}

	/**
	 * Gets the value of the fileName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getFileName() {
		return this.fileName;
	}

	/**
	 * Sets the value of the fileName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setFileName(final String value) {
		this.fileName = value;
	}

	public boolean isSetFileName() {
		return (this.fileName!= null);
	}

	/**
	 * Gets the value of the id property.
	 * 
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 */
	public void setId(final int value) {
		this.id = value;
	}

	// Always true because a primitive int always has a value.
	public boolean isSetId() {
		return true;
	}

	/**
	 * Gets the value of the md5Sum property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getMd5Sum() {
		return this.md5Sum;
	}

	/**
	 * Sets the value of the md5Sum property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setMd5Sum(final String value) {
		this.md5Sum = value;
	}

	// Only checks for null; the checksum is not checked against fileData.
	public boolean isSetMd5Sum() {
		return (this.md5Sum!= null);
	}

	/**
	 * Gets the value of the outputType property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link OutputType }
	 *     
	 */
	public OutputType getOutputType() {
		return this.outputType;
	}

	/**
	 * Sets the value of the outputType property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link OutputType }
	 *     
	 */
	public void setOutputType(final OutputType value) {
		this.outputType = value;
	}

	public boolean isSetOutputType() {
		return (this.outputType!= null);
	}

	/**
	 * Gets the value of the reportType property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getReportType() {
		return this.reportType;
	}

	/**
	 * Sets the value of the reportType property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setReportType(final String value) {
		this.reportType = value;
	}

	public boolean isSetReportType() {
		return (this.reportType!= null);
	}

}
