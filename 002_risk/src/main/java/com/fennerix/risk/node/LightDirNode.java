/*
 * A directory node that keeps its direct files and subdirectories, which callers add to build a
 * tree. canMoveAll and isEmpty walk that tree recursively through the subdirectory lists. The type
 * is always DIRECTORY.
 */
package com.fennerix.risk.node;

import com.fennerix.risk.common.enums.FileExtension;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LightDirNode extends LightNode {
	private static final long serialVersionUID = 1L;
	/**
	 * addFile drops null entries, while addSubDirectory adds whatever it is given.
	 */
	private List<LightNode> files;
	private List<LightDirNode> subDirectories = null;

	public LightDirNode(int fileId, String name, int version, String lastUpdatedBy, Date lastUpdate,
			LightSecurity security, String parentName, int parentId) {
		super(fileId, name, version, lastUpdatedBy, lastUpdate, FileExtension.DIRECTORY, security, parentName,
				parentId);
		files = new ArrayList<>();
		subDirectories = new ArrayList<>();
	}

	public void addFile(LightNode file) {
		if (file != null) {
			files.add(file);
		}
	}

	public void addSubDirectory(LightDirNode directory) {
		subDirectories.add(directory);
	}

	/**
	 * Returns the live list, so changes through it change this node.
	 */
	public List<LightNode> getFiles() {
		return files;
	}

	public List<LightDirNode> getSubDirectories() {
		return subDirectories;
	}

	/**
	 * True only if the user owns and can write this directory, each direct file, and every
	 * subdirectory at any depth. A node without security has owner "" and cannot be written, so it
	 * makes the result false.
	 */
	public boolean canMoveAll(String user) {
		if (!this.canWrite() || !this.getOwner().equals(user)) {
			return false;
		}

		for (LightNode file : this.getFiles()) {

			// Check permissions for the file.
			if (!file.canWrite() || !file.getOwner().equals(user)) {
				return false;
			}
		}

		for (LightDirNode subDirectory : this.getSubDirectories()) {
			if (!subDirectory.canMoveAll(user)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Only files count. A directory whose subtree holds subdirectories but no files, such as one
	 * with a single empty subdirectory, is empty.
	 */
	public boolean isEmpty() {
		if (!this.getFiles().isEmpty()) {
			return false;
		}

		for (LightDirNode subDirectory : this.getSubDirectories()) {
			if (!subDirectory.isEmpty()) {
				return false;
			}
		}

		return true;
	}

}
