// Stand-in of the host API: a file or directory of the host file system, with its owner, group,
// permissions (owner, group, public; 4 read, 2 write, 1 execute), version and last update.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.Person;
import com.fennerix.openrisk.staticdata.SecurityGroup;
import com.fennerix.openrisk.utility.Disposable;

import java.util.Date;

public abstract class Node implements Disposable {

	final Session session;
	final int id;

	Node(Session session, int id) {
		this.session = session;
		this.id = id;
	}

	/** The node's current record; an error once the node is gone. */
	NodeStore.Row row() {
		NodeStore.Row row = NodeStore.byId(id);
		if (row == null) {
			throw new OpenRiskException("The file system node " + id + " no longer exists");
		}
		return row;
	}

	String user() {
		return session.getUserName();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return row().name();
	}

	/** The node's path from the root, e.g. /User/Risk/file.xml. */
	public String getPath() {
		return "/" + row().path;
	}

	public Directory getParent() {
		NodeStore.Row row = row();
		String parent = row.parentPath();
		if (parent == null) {
			return null;
		}
		NodeStore.Row p = NodeStore.byPath(parent, user());
		return p == null ? null : new Directory(session, p.id);
	}

	public int getVersion() {
		return row().version;
	}

	public Date getLastUpdateTime() {
		return new Date(row().lastUpdate.getTime());
	}

	public Person getLastUpdateUser() {
		return person(row().lastUpdateUser);
	}

	public Person getOwner() {
		return person(row().owner);
	}

	public void setOwner(Person owner) {
		NodeStore.Row row = row();
		row.owner = owner.getName();
		NodeStore.touch(row, user());
	}

	public SecurityGroup getGroup() {
		String group = row().group;
		return group == null ? null : (SecurityGroup) session.getStaticDataFactory().getReferenceObject(EnumReferenceObject.SecurityGroup, group);
	}

	/** Sets the node's security group; null leaves it with none. */
	public void setGroup(SecurityGroup group) {
		NodeStore.Row row = row();
		row.group = group == null ? null : group.getName();
		NodeStore.touch(row, user());
	}

	public int getOwnerPermissions() {
		return row().ownerPermissions;
	}

	public int getGroupPermissions() {
		return row().groupPermissions;
	}

	public int getPublicPermissions() {
		return row().publicPermissions;
	}

	public void setOwnerPermissions(int permissions) {
		NodeStore.Row row = row();
		row.ownerPermissions = permissions;
		NodeStore.touch(row, user());
	}

	public void setGroupPermissions(int permissions) {
		NodeStore.Row row = row();
		row.groupPermissions = permissions;
		NodeStore.touch(row, user());
	}

	public void setPublicPermissions(int permissions) {
		NodeStore.Row row = row();
		row.publicPermissions = permissions;
		NodeStore.touch(row, user());
	}

	public void setPermissions(int owner, int group, int everyone) {
		NodeStore.Row row = row();
		row.ownerPermissions = owner;
		row.groupPermissions = group;
		row.publicPermissions = everyone;
		NodeStore.touch(row, user());
	}

	/**
	 * The current user's permissions here: the owner's when the user owns the node, else the public
	 * ones joined with the group's when the user is in the node's group (host table users_to_groups).
	 */
	public int getEffectivePermissions() {
		NodeStore.Row row = row();
		String user = user();
		if (user.equals(row.owner)) {
			return row.ownerPermissions;
		}
		int permissions = row.publicPermissions;
		if (row.group != null && IOFactory.isGroupMember(session, user, row.group)) {
			permissions |= row.groupPermissions;
		}
		return permissions;
	}

	/** The stand-in holds nothing open for a node. */
	public void dispose() {
	}

	private Person person(String name) {
		return name == null ? null : (Person) session.getStaticDataFactory().getReferenceObject(EnumReferenceObject.Person, name);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Node && ((Node) o).id == id && o.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return getPath();
	}
}
