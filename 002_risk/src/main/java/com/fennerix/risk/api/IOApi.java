/*
 * Gives callers one shared object for workspace, project, directory, node and file-metadata
 * operations. Each method fetches the RiskFileSystem instance on every call and passes its
 * arguments through, so IOApi holds no state of its own and its results, nulls and failures are
 * those of RiskFileSystem. The exceptions are the project list, which reads the user directory
 * node's subdirectories, and the two file-metadata methods, which map a DirectoryType to a
 * DirectoryPath first.
 */
package com.fennerix.risk.api;

import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.node.VersionStatus;
import com.fennerix.risk.service.DirectoryType;
import com.fennerix.risk.service.Workspace;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;

import java.util.Date;
import java.util.List;

/**
 * Singleton facade over workspaces, projects and directories; each method forwards to the risk
 * file system.
 */
public class IOApi {

	/**
	 * Created when the class loads, so getInstance needs no locking and returns the same object
	 * every time.
	 */
	private static IOApi ioApi = new IOApi();

	/**
	 * Private, so the static field holds the only instance.
	 */
	private IOApi() {

	}

	public static IOApi getInstance() {
		return ioApi;
	}

	// Workspaces

	public List<Workspace> getUserWorkspaces() {
		return RiskFileSystem.getInstance().getUserWorkspaces();
	}

	public Workspace getWorkspace(String workspaceName) {
		return RiskFileSystem.getInstance().getWorkspace(workspaceName);
	}

	public Workspace getDefaultWorkspace() {
		return RiskFileSystem.getInstance().getDefaultWorkspace();
	}

	public void setDefaultWorkspace(Workspace workspace) {
		RiskFileSystem.getInstance().setDefaultWorkspace(workspace);
	}

	public void saveWorkspace(Workspace workspace) {
		RiskFileSystem.getInstance().saveWorkspace(workspace);
	}

	public void renameWorkspace(Workspace workspace, String newName) {
		RiskFileSystem.getInstance().renameWorkspace(workspace, newName);
	}

	public void deleteWorkspace(Workspace workspace) {
		RiskFileSystem.getInstance().deleteWorkspace(workspace);
	}

	/**
	 * @return the project directories of the workspace
	 */
	public List<LightDirNode> getWorkspaceList(Workspace workspace) {
		// Returns the directory nodes the file system keeps for the workspace.
		return RiskFileSystem.getInstance().getDirectoryNodes(workspace);
	}

	// Projects and directories

	/**
	 * @return the user directory, the parent of every project
	 */
	public LightDirNode getUserDirectory() {
		// Converts the full user directory node into its light form before returning it.
		return RiskFileSystem.getInstance().getUserDirectoryNode().asLightDirectoryNode();
	}

	/**
	 * @return every project of the user directory
	 */
	public List<LightDirNode> getAvailableProjects() {
		// Reads one level only: the direct subdirectories of the user directory.
		return getUserDirectory().getSubDirectories();
	}

	public boolean isProject(int parentId) {
		return RiskFileSystem.getInstance().isProject(parentId);
	}

	public LightDirNode addProject(String project) {
		return RiskFileSystem.getInstance().addProject(project);
	}

	public LightDirNode addDirectory(String name, int parentId) {
		return RiskFileSystem.getInstance().addDirectory(name, parentId);
	}

	/**
	 * createNew is passed through unchanged; what happens when the project is missing is up to the
	 * file system.
	 */
	public LightDirNode getDirectoryNode(String project, boolean createNew) {
		return RiskFileSystem.getInstance().getDirectoryNode(project, createNew);
	}

	public LightDirNode getDirectoryNode(int directoryId) {
		return RiskFileSystem.getInstance().getDirectoryNode(directoryId);
	}

	public boolean renameDirectory(LightNode node, String newName) {
		return RiskFileSystem.getInstance().renameDirectory(node, newName);
	}

	/**
	 * @return the files and directories below the directory that the user may not delete
	 */
	public List<String> testRemoveAll(int directoryId) {
		// Takes the same directory id as removeAll but passes no directory path.
		return RiskFileSystem.getInstance().testRemoveAll(directoryId);
	}

	/**
	 * Removes a directory of the user tree with all of its contents.
	 */
	public boolean removeAll(int directoryId) {
		// Always removes under the USER directory path, whatever tree the id belongs to.
		return RiskFileSystem.getInstance().removeAll(DirectoryPath.USER, directoryId);
	}

	public boolean containsFile(int fileId, int parentId) {
		return RiskFileSystem.getInstance().containsFile(fileId, parentId);
	}

	// Nodes

	public LightNode reload(LightNode node) {
		return RiskFileSystem.getInstance().reload(node);
	}

	public VersionStatus verifyVersion(LightNode node) {
		return RiskFileSystem.getInstance().verifyVersion(node);
	}

	public LightNode updateSecurity(LightNode node) {
		return RiskFileSystem.getInstance().updateSecurity(node);
	}

	/**
	 * Ignored nodes are tracked by id; the next two methods query the same set.
	 */
	public void ignoreNode(int id) {
		RiskFileSystem.getInstance().ignoreNode(id);
	}

	public boolean isIgnoredNode(int id) {
		return RiskFileSystem.getInstance().isIgnoredNode(id);
	}

	public List<Integer> getIgnoredNodes() {
		return RiskFileSystem.getInstance().getIgnoredNodes();
	}

	public void refresh() {
		RiskFileSystem.getInstance().refresh();
	}

	// Files below a root directory

	public String getLastUpdateUser(DirectoryType type, String dirName, int fileId) {
		// The DirectoryType is mapped by constant name, so a type with no DirectoryPath of the
		// same name makes valueOf throw IllegalArgumentException.
		return RiskFileSystem.getInstance().getLastUpdateUser(DirectoryPath.valueOf(type.toString()), dirName, fileId);
	}

	public Date getLastModified(DirectoryType type, String dirName, int fileId) {
		// Maps the type the same way and returns the file system's last update time as the
		// modification date.
		return RiskFileSystem.getInstance().getLastUpdateTime(DirectoryPath.valueOf(type.toString()), dirName, fileId);
	}
}
