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
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Configuration" type="Configuration"/>
 *         &lt;element name="Permissions" type="FilePermissionType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="DirectoryId" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="FileId" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="UID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "configuration",
    "permissions"
})
@XmlRootElement(name = "SavedConfiguration")
public class SavedConfiguration
    implements Serializable
{

    // Serialized form is tied to this fixed version number.
    private final static long serialVersionUID = 1L;
    // The one required element, written before Permissions as set in propOrder.
    @XmlElement(name = "Configuration", required = true)
    protected Configuration configuration;
    // Stays null until first read through getPermissions() or set by the constructor.
    @XmlElement(name = "Permissions")
    protected List<FilePermissionType> permissions;
    // The ids are optional attributes, held as Integer so that they can stay unset.
    @XmlAttribute(name = "DirectoryId")
    protected Integer directoryId;
    @XmlAttribute(name = "FileId")
    protected Integer fileId;
    @XmlAttribute(name = "UID")
    protected String uid;

    /**
     * Default constructor.
     */
    public SavedConfiguration()
    {
    }

    /**
     * Fully-initialising value constructor.
     *
     */
    public SavedConfiguration(final Configuration configuration, final List<FilePermissionType> permissions, final Integer directoryId, final Integer fileId, final String uid)
    {
        // The permissions list is stored as given, so it is shared with the caller.
        this.configuration = configuration;
        this.permissions = permissions;
        this.directoryId = directoryId;
        this.fileId = fileId;
        this.uid = uid;
    }

    /**
     * Gets the value of the configuration property.
     * 
     * @return
     *     possible object is
     *     {@link Configuration }
     *     
     */
    
    public Configuration getConfiguration() {
        return this.configuration;
    }

    /**
     * Sets the value of the configuration property.
     * 
     * @param value
     *     allowed object is
     *     {@link Configuration }
     *     
     */
    
    public void setConfiguration(Configuration value) {
        this.configuration = value;
    }

    /**
     * Checks if the configuration property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetConfiguration() {
        return (this.configuration!= null);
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
     * 
     * 
     * @return
     *         The value of the permissions property.
     */
    
    public List<FilePermissionType> getPermissions() {
        // Creates the list on first read, so getPermissions() never returns null.
        if (permissions == null) {
            permissions = new ArrayList<FilePermissionType>();
        }
        return this.permissions;
    }

    /**
     * Checks if the permissions property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetPermissions() {
        // An empty list counts as unset.
        return ((this.permissions!= null)&&(!this.permissions.isEmpty()));
    }

    /**
     * Unsets the permissions property.
     */
    
    public void unsetPermissions() {
        this.permissions = null;
    }

    /**
     * Gets the value of the directoryId property.
     * 
     */
    
    public int getDirectoryId() {
        // Throws NullPointerException on unboxing when directoryId is unset; check
        // isSetDirectoryId() first.
        return this.directoryId;
    }

    /**
     * Sets the value of the directoryId property.
     * 
     */
    
    public void setDirectoryId(int value) {
        this.directoryId = value;
    }

    /**
     * Checks if the directoryId property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetDirectoryId() {
        return (this.directoryId!= null);
    }

    /**
     * Unsets the directoryId property.
     */
    
    public void unsetDirectoryId() {
        this.directoryId = null;
    }

    /**
     * Gets the value of the fileId property.
     * 
     */
    
    public int getFileId() {
        // Throws NullPointerException on unboxing when fileId is unset.
        return this.fileId;
    }

    /**
     * Sets the value of the fileId property.
     * 
     */
    
    public void setFileId(int value) {
        this.fileId = value;
    }

    /**
     * Checks if the fileId property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetFileId() {
        return (this.fileId!= null);
    }

    /**
     * Unsets the fileId property.
     */
    
    public void unsetFileId() {
        this.fileId = null;
    }

    /**
     * Gets the value of the uid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    
    public String getUID() {
        // The accessor names keep the schema attribute's UID spelling, while the field itself is
        // named uid.
        return this.uid;
    }

    /**
     * Sets the value of the uid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    
    public void setUID(String value) {
        this.uid = value;
    }

    /**
     * Checks if the uid property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetUID() {
        return (this.uid!= null);
    }

}
