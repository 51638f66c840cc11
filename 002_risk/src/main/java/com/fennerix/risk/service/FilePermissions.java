package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *             This type provides description of the permissions of a file system node.
 *         
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilePermissions", propOrder = {
"userPermissions",
"groupPermissions",
"otherPermissions"
})
public class FilePermissions
    extends RemoteObject
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlElement(name = "UserPermissions")
    protected List<FilePermissionType> userPermissions;
    @XmlElement(name = "GroupPermissions")
    protected List<FilePermissionType> groupPermissions;
    @XmlElement(name = "OtherPermissions")
    protected List<FilePermissionType> otherPermissions;

    public FilePermissions() {
    }

    // Stores the given lists as they are, without copying, so later changes by the caller show up
    // in this object.
    public FilePermissions(List<FilePermissionType> userPermissions, List<FilePermissionType> groupPermissions, List<FilePermissionType> otherPermissions) {
        this.userPermissions = userPermissions;
        this.groupPermissions = groupPermissions;
        this.otherPermissions = otherPermissions;
    }

    /**
     * Gets the value of the userPermissions property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the userPermissions property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUserPermissions().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FilePermissionType }
     * 
     * 
     */
    public List<FilePermissionType> getUserPermissions() {
        if (userPermissions == null) {
            userPermissions = new ArrayList<>();
        }
        return this.userPermissions;
    }

    /**
     * Returns true if userPermissions is set.
     * 
     * @return
     *     true if userPermissions is set
     */
    public boolean isSetUserPermissions() {
        // An empty list counts as unset here, the same as a null one.
        return ((this.userPermissions != null)&&(!this.userPermissions.isEmpty()));
    }

    /**
     * Unsets the userPermissions property.
     */
    public void unsetUserPermissions() {
        // After this call the getter hands out a new empty list, so references obtained earlier no
        // longer affect this object.
        this.userPermissions = null;
    }

    /**
     * Gets the value of the groupPermissions property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the groupPermissions property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGroupPermissions().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FilePermissionType }
     * 
     * @return list of group permission types
     */
    public List<FilePermissionType> getGroupPermissions() {
        if (groupPermissions == null) {
            groupPermissions = new ArrayList<>();
        }
        return this.groupPermissions;
    }

    /**
     * Returns true if groupPermissions is set.
     * 
     * @return
     *     true if groupPermissions is set
     */
    public boolean isSetGroupPermissions() {
        // An empty list counts as unset here, the same as a null one.
        return ((this.groupPermissions != null)&&(!this.groupPermissions.isEmpty()));
    }

    /**
     * Unsets the groupPermissions property.
     */
    public void unsetGroupPermissions() {
        // Later calls to the getter create a new empty list, so lists fetched earlier are detached
        // from this object.
        this.groupPermissions = null;
    }

    /**
     * Gets the value of the otherPermissions property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the otherPermissions property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOtherPermissions().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FilePermissionType }
     * 
     * 
     */
    public List<FilePermissionType> getOtherPermissions() {
        if (otherPermissions == null) {
            otherPermissions = new ArrayList<>();
        }
        return this.otherPermissions;
    }

    /**
     * Returns true if otherPermissions is set.
     * 
     * @return
     *     true if otherPermissions is set
     */
    public boolean isSetOtherPermissions() {
        return ((this.otherPermissions != null)&&(!this.otherPermissions.isEmpty()));
    }

    // Later calls to the getter create a new empty list, so lists fetched earlier are detached
    // from this object.
    public void unsetOtherPermissions() {
        this.otherPermissions = null;
    }

}
