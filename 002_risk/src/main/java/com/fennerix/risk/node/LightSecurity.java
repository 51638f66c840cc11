/*
 * Holds an owner, a group, three permission numbers and three access flags for a node. The access
 * flags are fixed at construction, while owner, group and numbers can be changed. The readable,
 * writable and executable helpers read a permission number by comparing it with
 * EnumFilePermissions values and subtracting the ones already matched.
 */
package com.fennerix.risk.node;

import com.fennerix.openrisk.io.EnumFilePermissions;

import java.io.Serializable;

public class LightSecurity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String owner;
	private String secGroup;
	private int publicPermissions;
	private int groupPermissions;
	private int ownerPermissions;
	private boolean readable;
	private boolean writable;
	private boolean executable;

	public LightSecurity(String owner, String group, int publicPermissions, int groupPermissions, int ownerPermissions,
			boolean canRead, boolean canWrite, boolean canExecute) {
		this.owner = owner;
		this.secGroup = group;
		this.publicPermissions = publicPermissions;
		this.groupPermissions = groupPermissions;
		this.ownerPermissions = ownerPermissions;
		this.readable = canRead;
		this.writable = canWrite;
		this.executable = canExecute;
	}

	/**
	 * The copy keeps owner, group and numbers but sets all three access flags to true, whatever
	 * they are on this object.
	 */
	public LightSecurity clone() {
		return new LightSecurity(owner, secGroup, publicPermissions, groupPermissions, ownerPermissions, true, true,
				true);
	}

	/**
	 * These getters and the access checks are package-private, so other packages reach them
	 * through LightNode.
	 */
	String getOwner() {
		return owner;
	}

	String getSecurityGroup() {
		return secGroup;
	}

	int getPublicPermissions() {
		return publicPermissions;
	}

	int getGroupPermissions() {
		return groupPermissions;
	}

	int getOwnerPermissions() {
		return ownerPermissions;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setSecurityGroup(String secGroup) {
		this.secGroup = secGroup;
	}

	public void setOwnerPermissions(int ownerPermissions) {
		this.ownerPermissions = ownerPermissions;
	}

	public void setGroupPermissions(int groupPermissions) {
		this.groupPermissions = groupPermissions;
	}

	public void setPublicPermissions(int publicPermissions) {
		this.publicPermissions = publicPermissions;
	}

	boolean canRead() {
		return readable;
	}

	boolean canWrite() {
		return writable;
	}

	boolean canExecute() {
		return executable;
	}

	/**
	 * This compares against a threshold rather than testing a bit: any value at or above Readable
	 * counts as readable.
	 */
	public boolean readable(int permissions) {
		return permissions >= EnumFilePermissions.Readable.getValue();
	}

	/**
	 * The Readable amount is taken off first when present, so only the remainder is compared with
	 * Writable.
	 */
	public boolean writable(int permissions) {
		if (readable(permissions)) {
			permissions -= EnumFilePermissions.Readable.getValue();
		}

		return permissions >= EnumFilePermissions.Writable.getValue();
	}

	/**
	 * Readable is removed first. The remainder then goes through writable, which applies its own
	 * readable test again before Writable is removed and the rest is compared with Executable.
	 */
	public boolean executable(int permissions) {
		if (readable(permissions)) {
			permissions -= EnumFilePermissions.Readable.getValue();
		}

		if (writable(permissions)) {
			permissions -= EnumFilePermissions.Writable.getValue();
		}

		return permissions >= EnumFilePermissions.Executable.getValue();
	}

}
