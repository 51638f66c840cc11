/*
 * Holds one record as the XML root element SavedDataInfo: a required Output child element carrying
 * an OutputInfo, plus four required attributes for the config name, parent config name, date
 * directory name and file id. JAXB reads and writes the fields directly because the access type is
 * FIELD, so the getters and setters serve only Java callers. JAXB uses the no-argument constructor
 * when unmarshalling, and the five-argument one fills every field at once.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "output"
})
@XmlRootElement(name = "SavedDataInfo")
public class SavedDataInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @XmlElement(name = "Output", required = true)
    protected OutputInfo output;
    @XmlAttribute(name = "ConfigName", required = true)
    protected String configName;
    @XmlAttribute(name = "ConfigParentName", required = true)
    protected String configParentName;
    @XmlAttribute(name = "DateDirName", required = true)
    protected String dateDirName;
    // This is a primitive int, so an absent FileId attribute unmarshals as 0 and cannot be told
    // apart from a real 0.
    @XmlAttribute(name = "FileId", required = true)
    protected int fileId;

    public SavedDataInfo() {
    }

    // Stores each argument as given; null is accepted even for attributes marked required, since
    // the required flag only shapes the XML contract.
    public SavedDataInfo(OutputInfo output, String configName, String configParentName, String dateDirName, int fileId) {
        this.output = output;
        this.configName = configName;
        this.configParentName = configParentName;
        this.dateDirName = dateDirName;
        this.fileId = fileId;
    }

    public OutputInfo getOutput() {
        return this.output;
    }

    public void setOutput(OutputInfo value) {
        this.output = value;
    }

    // Checks only for null. The same holds for the three string checks below, so an empty string
    // still counts as set.
    public boolean isSetOutput() {
        return this.output != null;
    }

    public String getConfigName() {
        return this.configName;
    }

    public void setConfigName(String value) {
        this.configName = value;
    }

    public boolean isSetConfigName() {
        return this.configName != null;
    }

    public String getConfigParentName() {
        return this.configParentName;
    }

    public void setConfigParentName(String value) {
        this.configParentName = value;
    }

    public boolean isSetConfigParentName() {
        return this.configParentName != null;
    }

    public String getDateDirName() {
        return this.dateDirName;
    }

    public void setDateDirName(String value) {
        this.dateDirName = value;
    }

    public boolean isSetDateDirName() {
        return this.dateDirName != null;
    }

    public int getFileId() {
        return this.fileId;
    }

    public void setFileId(int value) {
        this.fileId = value;
    }

    // Always true because a primitive int has no unset state; a default of 0 is reported as set
    // too.
    public boolean isSetFileId() {
        return true;
    }

}
