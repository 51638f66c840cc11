/*
 * Carries three int permission values, for group, owner and public access, plus an optional
 * security group id, all as XML attributes. The three permission ints always hold a value in Java,
 * while the group id is an Integer that may be absent and has its own unset method.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecurityInfo")
public class SecurityInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * No attribute name is given, so JAXB uses the field name groupPermissions; the other three
     * attributes follow the same rule.
     */
    @XmlAttribute(required = true)
    protected int groupPermissions;
    
    @XmlAttribute(required = true)
    protected int ownerPermissions;
    
    @XmlAttribute(required = true)
    protected int publicPermissions;
    
    @XmlAttribute
    protected Integer securityGroupId;

    public SecurityInfo() {
    }

    /**
     * Accepts a null securityGroupId, which leaves the group id unset.
     */
    public SecurityInfo(int groupPermissions, int ownerPermissions, int publicPermissions, Integer securityGroupId) {
        this.groupPermissions = groupPermissions;
        this.ownerPermissions = ownerPermissions;
        this.publicPermissions = publicPermissions;
        this.securityGroupId = securityGroupId;
    }

    public int getGroupPermissions() {
        return this.groupPermissions;
    }

    public void setGroupPermissions(int value) {
        this.groupPermissions = value;
    }

    public boolean isSetGroupPermissions() {
        // Always true: an int cannot be absent, so a missing attribute reads as 0 and still counts
        // as set. The owner and public checks behave the same way.
        return true;
    }

    public int getOwnerPermissions() {
        return this.ownerPermissions;
    }

    public void setOwnerPermissions(int value) {
        this.ownerPermissions = value;
    }

    public boolean isSetOwnerPermissions() {
        return true;
    }

    public int getPublicPermissions() {
        return this.publicPermissions;
    }

    public void setPublicPermissions(int value) {
        this.publicPermissions = value;
    }

    public boolean isSetPublicPermissions() {
        return true;
    }

    public int getSecurityGroupId() {
        // Unboxes the Integer, so it throws NullPointerException when no group id is set; call
        // isSetSecurityGroupId first.
        return this.securityGroupId;
    }

    public void setSecurityGroupId(int value) {
        // Takes a primitive parameter, so clearing the id has to go through unsetSecurityGroupId.
        this.securityGroupId = value;
    }

    public boolean isSetSecurityGroupId() {
        return this.securityGroupId != null;
    }

    public void unsetSecurityGroupId() {
        this.securityGroupId = null;
    }

}
