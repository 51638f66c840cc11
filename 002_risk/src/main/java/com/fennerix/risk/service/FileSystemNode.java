package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 *             This type provides description of a file system node.
 *         
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FileSystemNode", propOrder = {
    "nodes",
    "savedDataDates",
    "permissions",
    "effectivePermissions"
})
public class FileSystemNode
    extends RemoteObject
    implements Serializable, Comparable<FileSystemNode>
{

    private final static long serialVersionUID = 1L;
    @XmlElement(name = "Nodes")
    protected List<FileSystemNode> nodes;
    @XmlElement(name = "SavedDataDates")
    protected List<SavedDataDate> savedDataDates;
    @XmlElement(name = "Permissions")
    protected FilePermissions permissions;
    @XmlElement(name = "EffectivePermissions")
    protected List<FilePermissionType> effectivePermissions;
    @XmlAttribute(name = "Id")
    protected Integer id;
    @XmlAttribute(name = "LastUpdateTime")
    @XmlJavaTypeAdapter(Adapter2 .class)
    protected Date lastUpdateTime;
    @XmlAttribute(name = "LastUpdateUser")
    protected String lastUpdateUser;
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    @XmlAttribute(name = "Owner")
    protected String owner;
    @XmlAttribute(name = "ParentId")
    protected Integer parentId;
    @XmlAttribute(name = "ParentName")
    protected String parentName;
    @XmlAttribute(name = "PermissionsField")
    protected Integer permissionsField;
    @XmlAttribute(name = "Type", required = true)
    protected FileType type;

    public FileSystemNode() {
    }

    // Stores the given lists and objects as they are, without copying; id and permissionsField
    // may be null here, which their int getters cannot return (getParentId returns -1).
    public FileSystemNode(List<FileSystemNode> nodes, List<SavedDataDate> savedDataDates, FilePermissions permissions, List<FilePermissionType> effectivePermissions, Integer id, Date lastUpdateTime, String lastUpdateUser, String name, String owner, Integer parentId, String parentName, Integer permissionsField, FileType type) {
        this.nodes = nodes;
        this.savedDataDates = savedDataDates;
        this.permissions = permissions;
        this.effectivePermissions = effectivePermissions;
        this.id = id;
        this.lastUpdateTime = lastUpdateTime;
        this.lastUpdateUser = lastUpdateUser;
        this.name = name;
        this.owner = owner;
        this.parentId = parentId;
        this.parentName = parentName;
        this.permissionsField = permissionsField;
        this.type = type;
    }

    /**
     * Gets the value of the nodes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the nodes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getNodes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FileSystemNode }
     * 
     * 
     */
    public List<FileSystemNode> getNodes() {
        if (nodes == null) {
            nodes = new ArrayList<>();
        }
        return this.nodes;
    }

    /**
     * Returns true if nodes is set.
     * 
     * @return
     *     true if nodes is set.
     */
    public boolean isSetNodes() {
        // An empty child list counts as unset here, the same as a null one.
        return ((this.nodes != null)&&(!this.nodes.isEmpty()));
    }

    /**
     * Unsets the nodes property.
     */
    public void unsetNodes() {
        this.nodes = null;
    }

    /**
     * Gets the value of the savedDataDates property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the savedDataDates property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSavedDataDates().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SavedDataDate }
     * 
     * 
     */
    public List<SavedDataDate> getSavedDataDates() {
        if (savedDataDates == null) {
            savedDataDates = new ArrayList<>();
        }
        return this.savedDataDates;
    }

    /**
     * Returns true if savedDataDates is set.
     * 
     * @return
     *     true if savedDataDates is set.
     */
    public boolean isSetSavedDataDates() {
        // An empty list counts as unset here, the same as a null one.
        return ((this.savedDataDates != null)&&(!this.savedDataDates.isEmpty()));
    }

    /**
     * Unsets the savedDataDates property.
     */
    public void unsetSavedDataDates() {
        this.savedDataDates = null;
    }

    /**
     * Gets the value of the permissions property.
     * 
     * @return
     *     possible object is
     *     {@link FilePermissions }
     *     
     */
    public FilePermissions getPermissions() {
        return permissions;
    }

    /**
     * Sets the value of the permissions property.
     * 
     * @param value
     *     allowed object is
     *     {@link FilePermissions }
     *     
     */
    public void setPermissions(FilePermissions value) {
        this.permissions = value;
    }

    /**
     * Returns true if permissions is set.
     * 
     * @return
     *     true if permissions is set
     */
    public boolean isSetPermissions() {
        return (this.permissions!= null);
    }

    /**
     * Gets the value of the effectivePermissions property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the effectivePermissions property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEffectivePermissions().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FilePermissionType }
     * 
     * 
     */
    public List<FilePermissionType> getEffectivePermissions() {
        if (effectivePermissions == null) {
            effectivePermissions = new ArrayList<>();
        }
        return this.effectivePermissions;
    }

    /**
     * Returns true if effectivePermissions is set.
     * 
     * @return
     *     true if effectivePermissions is set.
     */
    public boolean isSetEffectivePermissions() {
        // An empty list counts as unset here, the same as a null one.
        return ((this.effectivePermissions != null)&&(!this.effectivePermissions.isEmpty()));
    }

    /**
     * Unsets the effectivePermissions property.
     */
    public void unsetEffectivePermissions() {
        this.effectivePermissions = null;
    }

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Returns true if id is set.
     * 
     * @return
     *     true if id is set.
     */
    public boolean isSetId() {
        return (this.id!= null);
    }

    /**
     * Unsets the id property.
     */
    public void unsetId() {
        this.id = null;
    }

    /**
     * Gets the value of the lastUpdateTime property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Sets the value of the lastUpdateTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setLastUpdateTime(Date value) {
        this.lastUpdateTime = value;
    }

    /**
     * Returns true if lastUpdateTime is set.
     * 
     * @return
     *     true if lastUpdateTime is set.
     */
    public boolean isSetLastUpdateTime() {
        return (this.lastUpdateTime!= null);
    }

    /**
     * Gets the value of the lastUpdateUser property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLastUpdateUser() {
        return lastUpdateUser;
    }

    /**
     * Sets the value of the lastUpdateUser property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLastUpdateUser(String value) {
        this.lastUpdateUser = value;
    }

    /**
     * Returns true if lastUpdateUser is set.
     * 
     * @return
     *     true if lastUpdateUser is set.
     */
    public boolean isSetLastUpdateUser() {
        return (this.lastUpdateUser!= null);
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

    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the owner property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets the value of the owner property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOwner(String value) {
        this.owner = value;
    }

    public boolean isSetOwner() {
        return (this.owner!= null);
    }

    /**
     * Gets the value of the parentId property.
     * 
     */
    public int getParentId() {
        // -1 while the parent id is unset, as on a root node.
        return (parentId != null) ? parentId : -1;
    }

    /**
     * Sets the value of the parentId property.
     * 
     */
    public void setParentId(int value) {
        this.parentId = value;
    }

    /**
     * Returns true if parentId is set.
     * 
     * @return
     *     true if parentId is set
     */
    public boolean isSetParentId() {
        return (this.parentId!= null);
    }

    /**
     * Unsets the parentId property.
     */
    public void unsetParentId() {
        this.parentId = null;
    }

    /**
     * Gets the value of the parentName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParentName() {
        return parentName;
    }

    /**
     * Sets the value of the parentName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParentName(String value) {
        this.parentName = value;
    }

    /**
     * Returns true if parentName is set.
     * 
     * @return
     *     true if parentName is set.
     */
    public boolean isSetParentName() {
        return (this.parentName!= null);
    }

    /**
     * Gets the value of the permissionsField property.
     * 
     */
    public int getPermissionsField() {
        return permissionsField;
    }

    /**
     * Sets the value of the permissionsField property.
     * 
     */
    public void setPermissionsField(int value) {
        this.permissionsField = value;
    }

    /**
     * Returns true if permissionsField is set.
     * 
     * @return
     *     true if permissionsField is set
     */
    public boolean isSetPermissionsField() {
        return (this.permissionsField!= null);
    }

    /**
     * Unsets the permissionsField property.
     */
    public void unsetPermissionsField() {
        this.permissionsField = null;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link FileType }
     *     
     */
    public FileType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link FileType }
     *     
     */
    public void setType(FileType value) {
        this.type = value;
    }

    public boolean isSetType() {
        return (this.type!= null);
    }

    // Nodes compare equal by name alone, whatever their id, parent or type, so two same-named
    // nodes in different directories are equal. A null argument or another type is never equal,
    // and hashCode is overridden to match.
    @Override
    public boolean equals(Object node) {
        if (!(node instanceof FileSystemNode)) {
            return false;
        }
        return Objects.equals(((FileSystemNode)node).name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    // Orders nodes by name, in the natural String ordering, which is case-sensitive. This agrees
    // with equals, and both nodes must have a non-null name.
    @Override
    public int compareTo(FileSystemNode node) {        
        return name.compareTo(node.name);
    }
    
    // Throws NullPointerException if name is null.
    @Override
    public String toString() {
        return name.toString();
    }

}
