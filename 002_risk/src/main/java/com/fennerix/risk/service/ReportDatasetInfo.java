package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifies a report dataset: the configuration file id, its name and its report type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportDatasetInfo")
public class ReportDatasetInfo
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    /**
     * Boxed so a missing Id attribute reads as null, not 0; id 0 and unset stay distinct.
     */
    @XmlAttribute(name = "Id")
    protected Integer id;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "ReportType")
    protected String reportType;

    /**
     * Default no-arg constructor
     * 
     */
    public ReportDatasetInfo() {
        super();
    }

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        // Throws NullPointerException when Id is unset; check isSetId first.
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    public boolean isSetId() {
        return (this.id!= null);
    }

    /**
     * Needed to clear Id, since setId takes a primitive and cannot pass null.
     */
    public void unsetId() {
        this.id = null;
    }

    /**
     * Gets the value of the name property.
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Name and ReportType have no unset method; set them to null to clear them.
     */
    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the reportType property.
     * 
     */
    public String getReportType() {
        return reportType;
    }

    /**
     * Sets the value of the reportType property.
     * 
     */
    public void setReportType(String value) {
        this.reportType = value;
    }

    public boolean isSetReportType() {
        return (this.reportType!= null);
    }

}
