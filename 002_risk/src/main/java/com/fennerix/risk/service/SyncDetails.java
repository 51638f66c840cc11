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
 * Contains the details of the template sync of the service.
 * 
 * <p>Java class for SyncDetails complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SyncDetails", propOrder = {
    "currentVersion",
    "installedVersion",
    "outOfSyncTemplates"
})
public class SyncDetails
    extends RemoteObject
    implements Serializable
{

    // Kept fixed at 1 so serialized forms stay compatible.
    private final static long serialVersionUID = 1L;
    @XmlElement(name = "CurrentVersion", required = true)
    protected VersionInformation currentVersion;
    @XmlElement(name = "InstalledVersion", required = true)
    protected VersionInformation installedVersion;
    // Marked required, yet an empty list reports unset through isSetOutOfSyncTemplates.
    @XmlElement(name = "OutOfSyncTemplates", required = true)
    protected List<OutOfSyncTemplateInfo> outOfSyncTemplates;
    // A primitive boolean that is always written; when missing from the input it reads as false.
    @XmlAttribute(name = "Developer", required = true)
    protected boolean developer;
    @XmlAttribute(name = "VersionMatchType", required = true)
    protected VersionMatchType versionMatchType;

    /**
     * Default constructor
     * 
     */
    public SyncDetails() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public SyncDetails(final VersionInformation currentVersion, final VersionInformation installedVersion, final List<OutOfSyncTemplateInfo> outOfSyncTemplates, final boolean developer, final VersionMatchType versionMatchType) {
        this.currentVersion = currentVersion;
        this.installedVersion = installedVersion;
        // The list is stored by reference, not copied.
        this.outOfSyncTemplates = outOfSyncTemplates;
        this.developer = developer;
        this.versionMatchType = versionMatchType;
    }

    /**
     * Gets the value of the currentVersion property.
     * 
     * @return possible object is
     * {@link VersionInformation }
     * 
     */
    public VersionInformation getCurrentVersion() {
        return currentVersion;
    }

    /**
     * Sets the value of the currentVersion property.
     * 
     * @param value allowed object is
     * {@link VersionInformation }
     */
    public void setCurrentVersion(final VersionInformation value) {
        this.currentVersion = value;
    }

    /**
     * Tests whether the currentVersion property is considered set
     * 
     */
    public boolean isSetCurrentVersion() {
        return (currentVersion != null);
    }

    /**
     * Gets the value of the installedVersion property.
     * 
     * @return possible object is
     * {@link VersionInformation }
     * 
     */
    public VersionInformation getInstalledVersion() {
        return installedVersion;
    }

    /**
     * Sets the value of the installedVersion property.
     * 
     * @param value allowed object is
     * {@link VersionInformation }
     */
    public void setInstalledVersion(final VersionInformation value) {
        this.installedVersion = value;
    }

    /**
     * Tests whether the installedVersion property is considered set
     * 
     */
    public boolean isSetInstalledVersion() {
        return (installedVersion != null);
    }

    /**
     * Gets the value of the outOfSyncTemplates property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the outOfSyncTemplates property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOutOfSyncTemplates().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OutOfSyncTemplateInfo }
     * 
     * 
     */
    public List<OutOfSyncTemplateInfo> getOutOfSyncTemplates() {
        // Lazily created, so the getter never returns null.
        if (outOfSyncTemplates == null) {
            outOfSyncTemplates = new ArrayList<OutOfSyncTemplateInfo>();
        }
        return this.outOfSyncTemplates;
    }

    /**
     * Returns {@code true} if the outOfSyncTemplates property is both non-{@code null} and
     * non-empty, {@code false} otherwise.
     * The property's setter is implemented by the 
     * {@link SyncDetails#getOutOfSyncTemplates()} method.
     * 
     */
    public boolean isSetOutOfSyncTemplates() {
        // Null or empty both report unset.
        return ((this.outOfSyncTemplates!= null)&&(!this.outOfSyncTemplates.isEmpty()));
    }

    /**
     * Sets the value of the outOfSyncTemplates property to {@code null}.
     * 
     */
    public void unsetOutOfSyncTemplates() {
        this.outOfSyncTemplates = null;
    }

    /**
     * Gets the value of the developer property.
     * 
     */
    public boolean isDeveloper() {
        return developer;
    }

    /**
     * Sets the value of the developer property.
     * 
     */
    public void setDeveloper(final boolean value) {
        this.developer = value;
    }

    /**
     * Tests whether the developer property is considered set
     * 
     * @return Always returns {@code true} 
     */
    public boolean isSetDeveloper() {
        // A primitive cannot be unset, so this is always true.
        return true;
    }

    /**
     * Gets the value of the versionMatchType property.
     * 
     * @return possible object is
     * {@link VersionMatchType }
     * 
     */
    public VersionMatchType getVersionMatchType() {
        return versionMatchType;
    }

    /**
     * Sets the value of the versionMatchType property.
     * 
     * @param value allowed object is
     * {@link VersionMatchType }
     */
    public void setVersionMatchType(final VersionMatchType value) {
        this.versionMatchType = value;
    }

    /**
     * Tests whether the versionMatchType property is considered set
     * 
     */
    public boolean isSetVersionMatchType() {
        // Although the attribute is required, this reports false until a value is assigned.
        return (versionMatchType != null);
    }

}
