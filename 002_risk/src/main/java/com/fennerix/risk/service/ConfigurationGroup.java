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
 * The empty type name makes this an anonymous type that is used only as the ConfigurationGroup
 * root element. propOrder fixes the order of the child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fileIds",
    "output",
    "processInfo",
    "permissions"
})
@XmlRootElement(name = "ConfigurationGroup")
public class ConfigurationGroup implements Serializable, Comparable<ConfigurationGroup>
{
    private final static long serialVersionUID = 1L;
    // Each Integer in the list is written as its own FileIds element.
    @XmlElement(name = "FileIds", type = Integer.class)
    protected List<Integer> fileIds;
    @XmlElement(name = "Output")
    protected OutputInfo output;
    @XmlElement(name = "ProcessInfo")
    protected ProcessInfo processInfo;
    @XmlElement(name = "Permissions")
    protected List<FilePermissionType> permissions;
    // The optional attributes are held as wrapper types so that null can stand for "absent" and
    // isSet can tell that apart from 0 or false.
    @XmlAttribute(name = "DirectoryId")
    protected Integer directoryId;
    @XmlAttribute(name = "EndDate")
    protected String endDate;
    @XmlAttribute(name = "FileId")
    protected Integer fileId;
    // The schema requires Name. equals, compareTo and toString all use it and assume it is not
    // null.
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    @XmlAttribute(name = "RunSequentially")
    protected Boolean runSequentially;
    @XmlAttribute(name = "ServiceChanged")
    protected Boolean serviceChanged;
    @XmlAttribute(name = "ServiceName")
    protected String serviceName;
    @XmlAttribute(name = "StartDate")
    protected String startDate;
    @XmlAttribute(name = "UseGeneralSettings")
    protected Boolean useGeneralSettings;
    @XmlAttribute(name = "UseSavedData")
    protected Boolean useSavedData;

    /**
     * Default no-arg constructor
     */
    public ConfigurationGroup() {
        super();
    }

    /**
     * Fully-initialising value constructor
     */
    public ConfigurationGroup(List<Integer> fileIds, OutputInfo output, ProcessInfo processInfo, List<FilePermissionType> permissions, Integer directoryId, String endDate, Integer fileId, String name, Boolean runSequentially, Boolean serviceChanged, String serviceName, String startDate, Boolean useGeneralSettings, Boolean useSavedData) {
        super();
        // The lists are stored by reference and are not copied.
        this.fileIds = fileIds;
        this.output = output;
        this.processInfo = processInfo;
        this.permissions = permissions;
        this.directoryId = directoryId;
        this.endDate = endDate;
        this.fileId = fileId;
        this.name = name;
        this.runSequentially = runSequentially;
        this.serviceChanged = serviceChanged;
        this.serviceName = serviceName;
        this.startDate = startDate;
        this.useGeneralSettings = useGeneralSettings;
        this.useSavedData = useSavedData;
    }

    /**
     * Gets the value of the fileIds property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fileIds property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFileIds().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     * </p>
     * 
     * 
     */
    public List<Integer> getFileIds() {
        // The list is created on first access, so this getter never returns null.
        if (fileIds == null) {
            fileIds = new ArrayList<Integer>();
        }
        return this.fileIds;
    }

    /**
     * Returns true if FileIds contains something
     */
    public boolean isSetFileIds() {
        // An empty list counts as not set.
        return ((this.fileIds != null) && (!this.fileIds.isEmpty()));
    }

    /**
     * Nullifies the collection so that when you check isSet, you get false
     */
    public void unsetFileIds() {
        // After this call the next getFileIds call creates a fresh empty list.
        this.fileIds = null;
    }

    /**
     * Gets the value of the output property.
     * 
     * @return
     *     possible object is
     *     {@link OutputInfo }
     *     
     */
    public OutputInfo getOutput() {
        return output;
    }

    /**
     * Sets the value of the output property.
     * 
     * @param value
     *     allowed object is
     *     {@link OutputInfo }
     *     
     */
    public void setOutput(OutputInfo value) {
        this.output = value;
    }

    /**
     * Returns true if Output has a value set
     */
    public boolean isSetOutput() {
        return (this.output != null);
    }

    /**
     * Gets the value of the processInfo property.
     * 
     * @return
     *     possible object is
     *     {@link ProcessInfo }
     *     
     */
    public ProcessInfo getProcessInfo() {
        return processInfo;
    }

    /**
     * Sets the value of the processInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProcessInfo }
     *     
     */
    public void setProcessInfo(ProcessInfo value) {
        this.processInfo = value;
    }

    /**
     * Returns true if ProcessInfo has a value set
     */
    public boolean isSetProcessInfo() {
        return (this.processInfo != null);
    }

    /**
     * Gets the value of the permissions property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the permissions property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPermissions().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FilePermissionType }
     * </p>
     * 
     * 
     */
    public List<FilePermissionType> getPermissions() {
        // The list is created on first access, so this getter never returns null.
        if (permissions == null) {
            permissions = new ArrayList<FilePermissionType>();
        }
        return this.permissions;
    }

    /**
     * Returns true if Permissions contains something
     */
    public boolean isSetPermissions() {
        // An empty list counts as not set.
        return ((this.permissions != null) && (!this.permissions.isEmpty()));
    }

    /**
     * Nullifies the collection so that when you check isSet, you get false
     */
    public void unsetPermissions() {
        this.permissions = null;
    }

    /**
     * Gets the value of the directoryId property.
     * 
     */
    public int getDirectoryId() {
        // The value is auto-unboxed, so this throws NullPointerException while DirectoryId is
        // unset. Check isSetDirectoryId first.
        return directoryId;
    }

    /**
     * Sets the value of the directoryId property.
     * 
     */
    public void setDirectoryId(int value) {
        this.directoryId = value;
    }

    /**
     * Returns true if DirectoryId has a value set
     */
    public boolean isSetDirectoryId() {
        return (this.directoryId != null);
    }

    /**
     * Nullifies the primitive (in case of a string, it has to be set to null because
     * the marshaller does not differentiate between when the XML has no element or
     * if the string has a zero length and so you cannot use isSet without this.
     */
    public void unsetDirectoryId() {
        this.directoryId = null;
    }

    /**
     * Gets the value of the endDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Sets the value of the endDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEndDate(String value) {
        this.endDate = value;
    }

    /**
     * Returns true if EndDate has a value set
     */
    public boolean isSetEndDate() {
        return (this.endDate != null);
    }

    /**
     * Gets the value of the fileId property.
     * 
     */
    public int getFileId() {
        // The value is auto-unboxed, so this throws NullPointerException while FileId is unset.
        return fileId;
    }

    /**
     * Sets the value of the fileId property.
     * 
     */
    public void setFileId(int value) {
        this.fileId = value;
    }

    /**
     * Returns true if FileId has a value set
     */
    public boolean isSetFileId() {
        return (this.fileId != null);
    }

    /**
     * Nullifies the primitive (in case of a string, it has to be set to null because
     * the marshaller does not differentiate between when the XML has no element or
     * if the string has a zero length and so you cannot use isSet without this.
     */
    public void unsetFileId() {
        this.fileId = null;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Returns true if Name has a value set
     */
    public boolean isSetName() {
        return (this.name != null);
    }

    /**
     * Gets the value of the runSequentially property.
     * 
     */
    public boolean isRunSequentially() {
        // The value is auto-unboxed, so this throws NullPointerException while RunSequentially is
        // unset.
        return runSequentially;
    }

    /**
     * Sets the value of the runSequentially property.
     * 
     */
    public void setRunSequentially(boolean value) {
        this.runSequentially = value;
    }

    /**
     * Returns true if RunSequentially has a value set
     */
    public boolean isSetRunSequentially() {
        return (this.runSequentially != null);
    }

    /**
     * Nullifies the primitive (in case of a string, it has to be set to null because
     * the marshaller does not differentiate between when the XML has no element or
     * if the string has a zero length and so you cannot use isSet without this.
     */
    public void unsetRunSequentially() {
        this.runSequentially = null;
    }

    /**
     * Gets the value of the serviceChanged property.
     * 
     */
    public boolean isServiceChanged() {
        // The value is auto-unboxed, so this throws NullPointerException while ServiceChanged is
        // unset.
        return serviceChanged;
    }

    /**
     * Sets the value of the serviceChanged property.
     * 
     */
    public void setServiceChanged(boolean value) {
        this.serviceChanged = value;
    }

    /**
     * Returns true if ServiceChanged has a value set
     */
    public boolean isSetServiceChanged() {
        return (this.serviceChanged != null);
    }

    /**
     * Nullifies the primitive (in case of a string, it has to be set to null because
     * the marshaller does not differentiate between when the XML has no element or
     * if the string has a zero length and so you cannot use isSet without this.
     */
    public void unsetServiceChanged() {
        this.serviceChanged = null;
    }

    /**
     * Gets the value of the serviceName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * Sets the value of the serviceName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServiceName(String value) {
        this.serviceName = value;
    }

    /**
     * Returns true if ServiceName has a value set
     */
    public boolean isSetServiceName() {
        return (this.serviceName != null);
    }

    /**
     * Gets the value of the startDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Sets the value of the startDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStartDate(String value) {
        this.startDate = value;
    }

    /**
     * Returns true if StartDate has a value set
     */
    public boolean isSetStartDate() {
        return (this.startDate != null);
    }

    /**
     * Gets the value of the useGeneralSettings property.
     * 
     */
    public boolean isUseGeneralSettings() {
        // The value is auto-unboxed, so this throws NullPointerException while UseGeneralSettings
        // is unset.
        return useGeneralSettings;
    }

    /**
     * Sets the value of the useGeneralSettings property.
     * 
     */
    public void setUseGeneralSettings(boolean value) {
        this.useGeneralSettings = value;
    }

    /**
     * Returns true if UseGeneralSettings has a value set
     */
    public boolean isSetUseGeneralSettings() {
        return (this.useGeneralSettings != null);
    }

    /**
     * Nullifies the primitive (in case of a string, it has to be set to null because
     * the marshaller does not differentiate between when the XML has no element or
     * if the string has a zero length and so you cannot use isSet without this.
     */
    public void unsetUseGeneralSettings() {
        this.useGeneralSettings = null;
    }

    /**
     * Gets the value of the useSavedData property.
     * 
     */
    public boolean isUseSavedData() {
        // The value is auto-unboxed, so this throws NullPointerException while UseSavedData is
        // unset.
        return useSavedData;
    }

    /**
     * Sets the value of the useSavedData property.
     * 
     */
    public void setUseSavedData(boolean value) {
        this.useSavedData = value;
    }

    /**
     * Returns true if UseSavedData has a value set
     */
    public boolean isSetUseSavedData() {
        return (this.useSavedData != null);
    }

    /**
     * Nullifies the primitive (in case of a string, it has to be set to null because
     * the marshaller does not differentiate between when the XML has no element or
     * if the string has a zero length and so you cannot use isSet without this.
     */
    public void unsetUseSavedData() {
        this.useSavedData = null;
    }

    // Equality depends only on name. An argument that is null or not a ConfigurationGroup is not
    // equal. hashCode also depends only on name to match.
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ConfigurationGroup)) {
            return false;
        }
        return ((ConfigurationGroup)obj).name.equals(this.name);
    }

    @Override
    public int hashCode() {
        return (name == null) ? 0 : name.hashCode();
    }

    // Groups sort by name in String natural order, which is case-sensitive. For example, "B" sorts
    // before "a".
    public int compareTo(ConfigurationGroup linker) {
        return this.name.compareTo(linker.name);
    }

    // This throws NullPointerException if name is unset.
    @Override
    public String toString() {
        return name.toString();
    }
}
