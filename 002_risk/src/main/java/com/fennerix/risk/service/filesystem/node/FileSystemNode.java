/*
 * Captures a storage Node's id, split name and extension, owner, update info, version and parent
 * once, at construction. The inner SecuritySettings copies the owner, group and the three
 * permission integers, and decides read, write and execute access for the current user. Those
 * three answers are computed once in the constructor and cached in private flags, so later changes
 * to the current user or the node's permissions are not seen. asLightSecurity sends both the raw
 * permission integers and the cached flags to the client.
 */
package com.fennerix.risk.service.filesystem.node;

import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.EnumFilePermissions;
import com.fennerix.openrisk.io.Node;
import com.fennerix.openrisk.staticdata.Person;
import com.fennerix.openrisk.staticdata.SecurityGroup;
import com.fennerix.risk.node.LightSecurity;
import com.fennerix.risk.service.filesystem.FSUtilities;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

import java.util.Date;

/**
 * FileSystemNode is the base class of {@link DirectoryNode} and {@link FileNode}
 * -----
 *
 */
public abstract class FileSystemNode
{
	protected int id;
	protected String name;
	protected String extension;
	
	protected Person owner;
	protected Date lastUpdate;
	protected Person lastUpdateUser;
	protected int version;
	protected Directory parent;
	
	protected SecuritySettings security;
	
	private boolean readable;
	private boolean writable;
	private boolean executable;

	
	public FileSystemNode(Node node)
	{
		this.id = node.getId();
		// The full node name is split into a base name and an extension by FSUtilities.
		this.name = FSUtilities.getFileName(node.getName());
		this.extension = FSUtilities.getFileExtension(node.getName());
		this.owner = node.getOwner();
		this.lastUpdate = node.getLastUpdateTime();
		this.lastUpdateUser = node.getLastUpdateUser();
		this.version = node.getVersion();
		this.parent = node.getParent();
		
		// SecuritySettings must exist before the flags below are set, because the flags are
		// computed from it.
		this.security = new SecuritySettings(node);
		
		// These are evaluated for whoever RiskConstants reports as the current user at the moment
		// of construction.
		this.readable = this.security.canRead();
		this.writable = this.security.canWrite();
		this.executable = this.security.canExecute();
	}
	
	public int getId()
	{
		return this.id;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public String getExtension()
	{
		return this.extension;
	}
	
	@Override
	public String toString()
	{
		return this.name;
	}
	
	public boolean canRead()
	{
		return this.readable;
	}
	
	public boolean canWrite()
	{
		return this.writable;
	}
	
	public boolean canExecute()
	{
		return this.executable;
	}
	
	/**
	 * SecuritySettings replicates the file information stored
	 * within Endur
	 * -----
	 *
	 */
	public class SecuritySettings
	{
		
		Person owner;
		SecurityGroup secGroup; 
		int publicPermissions; 
		int groupPermissions;
		int ownerPermissions;

		
		public SecuritySettings(Node node)
		{
			this.owner = node.getOwner();
			this.secGroup = node.getGroup(); 
			this.publicPermissions = node.getPublicPermissions(); 
			this.groupPermissions = node.getGroupPermissions(); 
			this.ownerPermissions = node.getOwnerPermissions();
			
		}
		
		boolean canRead()
		{
			// A super user gets every permission without any owner, group or public check.
			if (RiskConstants.isSuperUser())
				return true;
			
			Person currentUser = RiskConstants.getUser();

			// If the owner's permissions lack the bit, the check falls through to the group and
			// then the public permissions, so an owner can still be granted read access through
			// either of them. The other two checks behave the same way.
			if (currentUser.equals(this.owner) && readable(this.ownerPermissions))
				return true;
			else if (RiskUtilities.isSecurityGroupMember(currentUser, this.secGroup) && readable(this.groupPermissions))
				return true;
			else if (readable(this.publicPermissions))
				return true;
			else
				return false;
		}
		
		boolean canWrite()
		{
			if (RiskConstants.isSuperUser())
				return true;
			
			Person currentUser = RiskConstants.getUser();
			
			if (currentUser.equals(this.owner) && writable(this.ownerPermissions))
				return true;
			else if (RiskUtilities.isSecurityGroupMember(currentUser, this.secGroup) && writable(this.groupPermissions))
				return true;
			else if (writable(this.publicPermissions))
				return true;
			else
				return false;
		}
		
		boolean canExecute()
		{
			if (RiskConstants.isSuperUser())
				return true;
			
			Person currentUser = RiskConstants.getUser();
			
			if (currentUser.equals(this.owner) && executable(this.ownerPermissions))
				return true;
			else if (RiskUtilities.isSecurityGroupMember(currentUser, this.secGroup) && executable(this.groupPermissions))
				return true;
			else if (executable(this.publicPermissions))
				return true;
			else
				return false;
		}
		
		
		// Endur Permission is an Int and is used as a Bitmap here
		
		public boolean readable(int permission)
		{
			// The test compares sizes rather than using a bitwise AND: any value at or above
			// Readable's value counts as readable.
			return (permission >= EnumFilePermissions.Readable.getValue());
		}
		
		public boolean writable(int permission)
		{
			int workingVal = permission;
			// Readable's value is subtracted first, so only the remaining lower part is compared
			// against Writable's value.
			if (this.readable(permission))
				workingVal -= EnumFilePermissions.Readable.getValue();
			
			return (workingVal >= EnumFilePermissions.Writable.getValue());
		}
		
		public boolean executable(int permission)
		{
			int workingVal = permission;
			if (this.readable(permission))
				workingVal -= EnumFilePermissions.Readable.getValue();
			
			// writable is called on the value with Readable already removed, and Writable's value
			// is taken off before the Executable comparison.
			if (this.writable(workingVal))
				workingVal -= EnumFilePermissions.Writable.getValue();
			
			return (workingVal >= EnumFilePermissions.Executable.getValue());
		}
		
		

		public LightSecurity asLightSecurity()
		{
			// A missing security group is sent as an empty string, and the outer node's cached
			// flags go out with the raw permission integers.
			return new LightSecurity(this.owner.getName(), this.secGroup == null ? "" :this.secGroup.getName(), this.publicPermissions, this.groupPermissions, this.ownerPermissions, FileSystemNode.this.readable, FileSystemNode.this.writable, FileSystemNode.this.executable);
		}
	}
}
