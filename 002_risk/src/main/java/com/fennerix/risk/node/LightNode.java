/*
 * A serializable, lightweight description of a file or directory node: id, name, version, last
 * update, type, parent and an optional LightSecurity. Owner, group and permission queries go
 * through the security object. When there is none they return "", false or -1 instead of failing.
 */
package com.fennerix.risk.node;

import com.fennerix.risk.common.enums.FileExtension;

import java.io.Serializable;
import java.util.Date;

public class LightNode implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private int version;
	private String lastUpdatedBy;
	private Date lastUpdate;
	private FileExtension type;
	private LightSecurity security;
	private String parentName;
	private int parentId;

	/**
	 * This form has no security, so every access check returns false. The parent name stays null
	 * and the parent id 0.
	 */
	public LightNode(int id, String name, FileExtension type) {
		this.id = id;
		this.name = name;
		this.version = 0;
		this.lastUpdatedBy = "";
		this.lastUpdate = null;
		this.security = null;
		this.type = type;
	}

	/**
	 * The new node takes the given owner, but its group, permission numbers and access flags come
	 * from the parent directory, which must not be null. The parent name and id come from that
	 * directory as well.
	 */
	public LightNode(int id, String name, String owner, LightDirNode directory, FileExtension type) {
		this.id = id;
		this.name = name;
		this.version = 0;
		this.lastUpdatedBy = "";
		this.lastUpdate = null;
		this.security = new LightSecurity(owner, directory.getSecurityGroup(), directory.getPublicPermissions(),
				directory.getGroupPermissions(), directory.getOwnerPermissions(), directory.canRead(),
				directory.canWrite(), directory.canExecute());
		this.parentName = directory.getName();
		this.parentId = directory.getId();
		this.type = type;

	}

	public LightNode(int id, String name, int version, String lastUpdatedBy, Date lastUpdate, FileExtension type,
			LightSecurity security, String parentName, int parentId) {
		this.id = id;
		this.name = name;
		this.version = version;
		this.lastUpdatedBy = lastUpdatedBy;
		this.lastUpdate = lastUpdate;
		this.type = type;
		this.security = security;
		this.parentName = parentName;
		this.parentId = parentId;
	}

	public void setName(String newName) {
		this.name = newName;
	}

	/**
	 * Only the id changes here. The version and update fields cannot be changed after
	 * construction.
	 */
	public void setFileId(int newId) {
		this.id = newId;
	}

	public void setParentId(int newId) {
		this.parentId = newId;
	}

	public void setParentName(String newName) {
		this.parentName = newName;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Returns "" when there is no security, so owner comparisons never throw on this path.
	 */
	public String getOwner() {
		return security == null ? "" : security.getOwner();
	}

	public String getSecurityGroup() {
		return security == null ? "" : security.getSecurityGroup();
	}

	public String getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public FileExtension getType() {
		return type;
	}

	public String getParentName() {
		return parentName;
	}

	public int getParentId() {
		return parentId;
	}

	public String toString() {
		return name;
	}

	/**
	 * With no security, all three access checks return false.
	 */
	public boolean canRead() {
		return security == null ? false : security.canRead();
	}

	public boolean canWrite() {
		return security == null ? false : security.canWrite();
	}

	public boolean canExecute() {
		return security == null ? false : security.canExecute();
	}

	/**
	 * -1 marks a missing security object for all three permission numbers.
	 */
	public int getOwnerPermissions() {
		return security == null ? -1 : security.getOwnerPermissions();
	}

	public int getGroupPermissions() {
		return security == null ? -1 : security.getGroupPermissions();
	}

	public int getPublicPermissions() {
		return security == null ? -1 : security.getPublicPermissions();
	}

	/**
	 * Returns the shared instance, so its setters change this node's owner, group and permissions.
	 */
	public LightSecurity getSecurity() {
		return this.security;
	}

}
