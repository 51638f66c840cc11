package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Every property is an XML attribute; the class also takes part in RemoteObject's mapping as its
 * subclass.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VersionInformation")
public class VersionInformation extends RemoteObject implements Serializable, Comparable<VersionInformation>
{

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "BuildDate", required = true)
    protected String buildDate;
    @XmlAttribute(name = "BuildTag", required = true)
    protected String buildTag;
    @XmlAttribute(name = "BuildVersion", required = true)
    protected String buildVersion;
    @XmlAttribute(name = "MajorVersion", required = true)
    protected String majorVersion;
    @XmlAttribute(name = "MinorVersion", required = true)
    protected String minorVersion;
    @XmlAttribute(name = "ModuleName", required = true)
    protected String moduleName;
    @XmlAttribute(name = "PackageName", required = true)
    protected String packageName;
    /**
     * xmlVersion is a primitive and reads 0 when it was never assigned.
     */
    @XmlAttribute(name = "XmlVersion", required = true)
    protected int xmlVersion;

    /**
     * Default constructor
     * 
     */
    public VersionInformation() {
        // JAXB needs this no-argument constructor to create instances while unmarshalling.
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public VersionInformation(final String buildDate, final String buildTag, final String buildVersion, final String majorVersion, final String minorVersion, final String moduleName, final String packageName, final int xmlVersion) {
        super();
        this.buildDate = buildDate;
        this.buildTag = buildTag;
        this.buildVersion = buildVersion;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.moduleName = moduleName;
        this.packageName = packageName;
        this.xmlVersion = xmlVersion;
    }

    /**
     * Gets the value of the buildDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBuildDate() {
        return buildDate;
    }

    /**
     * Sets the value of the buildDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBuildDate(String value) {
        this.buildDate = value;
    }

    /**
     * Gets a value indicating whether the buildDate property is set.
     * 
     * @return
     *     true if buildDate is set
     */
    public boolean isSetBuildDate() {
        return (this.buildDate!= null);
    }

    /**
     * Gets the value of the buildTag property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBuildTag() {
        return buildTag;
    }

    /**
     * Sets the value of the buildTag property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBuildTag(String value) {
        this.buildTag = value;
    }

    /**
     * Gets a value indicating whether the buildTag property is set.
     * 
     * @return
     *     true if buildTag is set
     */
    public boolean isSetBuildTag() {
        return (this.buildTag!= null);
    }

    /**
     * Gets the value of the buildVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBuildVersion() {
        return buildVersion;
    }

    /**
     * Sets the value of the buildVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBuildVersion(String value) {
        this.buildVersion = value;
    }

    /**
     * Gets a value indicating whether the buildVersion property is set.
     * 
     * @return
     *     true if buildVersion is set
     */
    public boolean isSetBuildVersion() {
        return (this.buildVersion!= null);
    }

    /**
     * Gets the value of the majorVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMajorVersion() {
        return majorVersion;
    }

    /**
     * Sets the value of the majorVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMajorVersion(String value) {
        this.majorVersion = value;
    }

    /**
     * Gets a value indicating whether the majorVersion property is set.
     * 
     * @return
     *     true if majorVersion is set
     */
    public boolean isSetMajorVersion() {
        return (this.majorVersion!= null);
    }

    /**
     * Gets the value of the minorVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMinorVersion() {
        return minorVersion;
    }

    /**
     * Sets the value of the minorVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMinorVersion(String value) {
        this.minorVersion = value;
    }

    /**
     * Gets a value indicating whether the minorVersion property is set.
     * 
     * @return
     *     true if minorVersion is set
     */
    public boolean isSetMinorVersion() {
        return (this.minorVersion!= null);
    }

    /**
     * Gets the value of the moduleName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * Sets the value of the moduleName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModuleName(String value) {
        this.moduleName = value;
    }

    /**
     * Gets a value indicating whether the moduleName property is set.
     * 
     * @return
     *     true if moduleName is set
     */
    public boolean isSetModuleName() {
        return (this.moduleName!= null);
    }

    /**
     * Gets the value of the packageName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Sets the value of the packageName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPackageName(String value) {
        this.packageName = value;
    }

    /**
     * Gets a value indicating whether the packageName property is set.
     * 
     * @return
     *     true if packageName is set
     */
    public boolean isSetPackageName() {
        return (this.packageName!= null);
    }

    /**
     * Gets the value of the xmlVersion property.
     * 
     */
    public int getXmlVersion() {
        return xmlVersion;
    }

    /**
     * Sets the value of the xmlVersion property.
     * 
     */
    public void setXmlVersion(int value) {
        this.xmlVersion = value;
    }

    /**
     * Gets a value indicating whether the xmlVersion property is set.
     * 
     * @return
     *     always true
     */
    public boolean isSetXmlVersion() {
        // A primitive int cannot hold null, so this always reports true.
        return true;
    }

    /**
     * Two instances are equal when their moduleName strings are equal; builds, tags and version
     * numbers are not compared. The argument is cast to VersionInformation, and moduleName must be
     * non-null.
     */
    @Override
    public boolean equals(Object obj) {
        return ((VersionInformation)obj).moduleName.equals(moduleName);
    }

    /**
     * Hashes the moduleName alone, consistent with equals.
     */
    @Override
    public int hashCode() {
        return (moduleName == null) ? 0 : moduleName.hashCode();
    }

    /**
     * Ordering is by moduleName alone, in String natural order, so sorting agrees with equals. For
     * example "Core" sorts before "Risk".
     */
    @Override
    public int compareTo(VersionInformation versionInformation) {
        return this.moduleName.compareTo(versionInformation.moduleName);
    }

    /**
     * The module name serves as the display text, so moduleName must be set before this is called.
     */
    @Override
    public String toString() {
        return this.moduleName.toString();
    }
}
