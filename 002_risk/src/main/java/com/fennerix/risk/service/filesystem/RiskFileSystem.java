package com.fennerix.risk.service.filesystem;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.EnumDirUserfile;
import com.fennerix.openrisk.io.File;
import com.fennerix.openrisk.io.Node;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.Person;
import com.fennerix.openrisk.staticdata.SecurityGroup;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.node.VersionStatus;
import com.fennerix.risk.service.Workspace;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.service.filesystem.node.DirectoryNode;
import com.fennerix.risk.service.filesystem.node.FileNode;
import com.fennerix.risk.util.FavoritesManager;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * File system access for risk objects
 *
 */
public class RiskFileSystem {
	
	// Singleton
	private static RiskFileSystem riskFileSystem = new RiskFileSystem();
	
	// Ivars
	private Directory rootDirectory;
	private DirectoryNode userDirectoryNode;
	
	private Map<DirectoryPath, Directory> dirPathMap; // The map for all the root directory nodes
	private Map<Integer, Directory> dirIdMap; // The map from a directory Id to its directory
	
	private List<Workspace> workspaces; // The list of all of the saved workspaces
	private Workspace defaultWorkspace = null; // The default workspace of the loading user
	
	// Skipped Nodes
	private List<Integer> ignoredNodes = new ArrayList<Integer>();
	
	private static int lastFileID = -1;
	
	/**
	 * The Risk File System
	 */
	private RiskFileSystem() {
		// Both maps must exist before refreshMap runs, because it fills them.
		dirPathMap = new HashMap<DirectoryPath, Directory>();
		dirIdMap = new HashMap<Integer, Directory>();

		workspaces = new ArrayList<Workspace>();
		
		// The directory map has to be built first: refreshWorkspaceList reads the WORKSPACE entry
		// from it.
		refreshMap();
		refreshWorkspaceList();
	}
	
	/**
	 * Refreshes the Directory Map
	 */
	public void refreshMap() {
		try {
			// dirIdMap is not cleared here, so ids from an earlier load stay until refresh() runs.
			dirPathMap.clear();
			
			// Clearing the cached root makes getRootDirectory look it up again rather than reuse a
			// stale handle.
			rootDirectory = null;
			getRootDirectory();
			
			for (DirectoryPath key : DirectoryPath.values()) {
				Directory dir = rootDirectory.getDirectory(key.value());
				// ROOT is skipped because getRootDirectory has already created it if it was
				// missing; every other missing top-level directory is created with the root's
				// group and permissions.
				if (dir == null && !key.equals(DirectoryPath.ROOT)) {
					dir = createDirectory(rootDirectory, key.value(), false);
				}
				dirPathMap.put(key, dir);
			}
			
			// The user node and the id map are rebuilt from the USER entry, so the loop above must
			// have filled it first.
			reloadUserDirNode();
			recurseFillMap(dirPathMap.get(DirectoryPath.USER));
		} 
		catch (Exception e) {
			// Any failure is only printed, which can leave the maps partly filled.
			e.printStackTrace();
		}
	}
	
	/**
	 * Recurse through the directories and filling the directory-id map
	 * @param root Directory
	 */
	private void recurseFillMap(Directory root) {
		// Only directories under USER are indexed, so getDirectory(int) returns null for ids
		// elsewhere in the tree.
		dirIdMap.put(root.getId(), root);
		Directory[] list = root.getDirectories();
		
		for (Directory d : list) {
			recurseFillMap(d);
		}
	}
	
	public void refresh() {
		// The ignore list is reset together with the id map, so nodes ignored earlier become
		// visible again after a refresh.
		dirIdMap.clear();
		ignoredNodes.clear();
		
		// Repopulate the Map
		recurseFillMap(getDirectory(DirectoryPath.USER));
	}

	public static RiskFileSystem getInstance() {
		return RiskFileSystem.riskFileSystem;
	}
	
	/**
	 * The root directory
	 * @return
	 */
	public Directory getRootDirectory() {
		// The root is looked up once and cached until refreshMap clears it.
		if (rootDirectory == null) {
			Directory root = RiskConstants.getIO().getRootDirectory().getDirectory(DirectoryPath.ROOT.value());
			
			if (root == null) {
				root = RiskConstants.getIO().getRootDirectory().createDirectory(DirectoryPath.ROOT.value());
				// A newly created root gets full permissions for owner, group and public.
				root.setPermissions(7,7,7);
			}
			
			rootDirectory = root;
		}
		return rootDirectory;
	}
	
	public DirectoryNode getUserDirectoryNode() {
		if (userDirectoryNode == null) {
			userDirectoryNode = DirectoryNode.createDirectoryNode((getDirectory(DirectoryPath.USER)));
		}
		return userDirectoryNode;
	}
	
	/**
	 * Gets the DirectoryPath root object
	 *  
	 * @param key
	 * @return Directory
	 */
	public Directory getDirectory(DirectoryPath key) {
		return getDirectory(key, false);
	}
	/**
	 * Gets the DirectoryPath root object
	 *  
	 * @param key
	 * @param append_user
	 * @return Directory
	 */
	public Directory getDirectory(DirectoryPath key, boolean append_user) {
		// ROOT is checked before null so that it never goes through dirPathMap.
		if (key == DirectoryPath.ROOT) { // ROOT DIRECTORY
			return getRootDirectory();
		}
		else if (key == null) {
			return null;
		}
		else if (append_user) {
			// With append_user, a per-user subdirectory named after the current user is returned,
			// created with 7,5,5 permissions if it is missing.
			String user = RiskConstants.getUser().getName();
			Directory path = dirPathMap.get(key);
			Directory userDir = path.getDirectory(user);
			if (userDir == null) {
				userDir = createDirectory(path, user, true);
			}
			return userDir;
		}
		
		return dirPathMap.get(key);
	}
	
	/**
	 * Gets a project directory below the DirectoryPath root object, creating it if missing
	 *  
	 * @param key
	 * @param project
	 * @return Directory
	 */
	public Directory getDirectory(DirectoryPath key, String project) {
		Directory dir = getDirectory(key);
		if (project == null) {
			return dir;
		}
		
		// The project directory is created on first request, so this never returns null for a
		// non-null project unless the key itself maps to nothing.
		Directory projectDir = dir.getDirectory(project);
		if (projectDir == null) {
			projectDir = createDirectory(dir, project, true);
		}
		
		return projectDir;
	}
	
	/**
	 * Creates a new directory and populates its properties to reflect the parent data
	 */
	public Directory createDirectory(Directory parent, String name, boolean user) {
		Directory dir = parent.createDirectory(name);
		// User-owned directories get fixed 7,5,5 permissions; all others copy the parent's group
		// and permission bits.
		if (user) {
			dir.setPermissions(7,5,5);
		}
		else {
			try {
				// If the group cannot be copied, the directory keeps its default group, and the
				// permissions are still copied.
				dir.setGroup(parent.getGroup());
			} catch (Exception e) {
				// Failed to set the group
			}
			dir.setPermissions(parent.getOwnerPermissions(),
								parent.getGroupPermissions(),
								parent.getPublicPermissions());
		}
		return dir;
	}
	
	/**
	 * Retrieves a DirectoryPath Id
	 * @return
	 */
	public int getDirectoryId(DirectoryPath key, boolean append_user) {
		return getDirectory(key, append_user).getId();
	}
	
	/**
	 * Get the Directory ID for a Project Directory
	 * 
	 * @param project Name of the project
	 * @return ID of the project
	 */
	public int getProjectId(String project) {
		Directory projectDir = getDirectory(DirectoryPath.USER).getDirectory(project);
		// -1 means no project of that name exists directly under USER.
		return (projectDir != null) ? projectDir.getId() : -1;
	}	
	
	public LightDirNode getDirectoryNode(String project, boolean createNew) {
		Directory projectDir = getDirectory(DirectoryPath.USER).getDirectory(project);
		
		if (projectDir == null) {
			if (createNew) {
				// With createNew, the project directory inherits the USER directory's group and
				// permissions.
				projectDir = createDirectory(getDirectory(DirectoryPath.USER), project, false);
				dirIdMap.put(projectDir.getId(), projectDir);
			}
			else {
				return null;
			}
		}
		
    	DirectoryNode userDirNode = DirectoryNode.createDirectoryNode(projectDir);
		if (userDirNode != null) {
			return userDirNode.asLightDirectoryNode();
		} else {
			return null;
		} 
	}
	
	/**
	 * An int argument selects this overload, which reads only the id map; an Integer argument
	 * selects the tree search further down.
	 */
	public Directory getDirectory(int directory_id) {
		return dirIdMap.get(directory_id);
	}
	
	public LightDirNode getDirectoryNode(int directory_id) {
		Directory dir = getDirectory(directory_id);
		if (dir != null) {
	    	DirectoryNode DirNode = DirectoryNode.createDirectoryNode(dir);
			if (DirNode != null) {
				return DirNode.asLightDirectoryNode();
			}
		}
    	
		return null;
	}
	
	public List<LightDirNode> getDirectoryNodes(Workspace workspace) {
		List<LightDirNode> nodes = new ArrayList<LightDirNode>();

		if (workspace != null) {
			for (Integer id : workspace.getProjects()) {
		    	// Ids missing from the id map give a null directory; such projects are left out of
		    	// the result when no node is built for them.
		    	DirectoryNode dirNode = DirectoryNode.createDirectoryNode(getDirectory(id.intValue()));
				if (dirNode != null) {
					nodes.add(dirNode.asLightDirectoryNode());
				}
			}
		}
    	
		return nodes;
	}
	
	private void refreshWorkspaceList() {
		workspaces.clear();
		defaultWorkspace = null;
		Directory wsDir = getDirectory(DirectoryPath.WORKSPACE);
		// Each user keeps workspaces in a directory named after the user, created on first use.
		Directory userWsDir = wsDir.getDirectory(RiskConstants.getUserName());
		
		if (userWsDir == null) {
			userWsDir = createDirectory(wsDir, RiskConstants.getUserName(), true);
		}
		
		// Populate the list of Workspaces
		for (File ws : userWsDir.getFiles()) {
			// Every file in the user's workspace directory is parsed as a marshalled Workspace,
			// and the last one flagged as default wins.
			Workspace workspace = (Workspace) XMLUtilities.getInstance().unmarshall(new String(ws.retrieve()), Workspace.class);
			workspaces.add(workspace);
			if (workspace.isDefault()) {
				defaultWorkspace = workspace;
			}
		}
		
		// Sorting uses Workspace's natural order, so callers see the list in that order after
		// every reload.
		Collections.sort(workspaces);
	}
	
	public List<Workspace> getUserWorkspaces() {
		// The live list is returned; it is replaced in place by every save, rename or delete.
		return workspaces;
	}
	
	public void setDefaultWorkspace(Workspace workspace) {

		
		// Remove Default tag from the current Workspace
		if (defaultWorkspace != null) {
			// The old default is cleared and saved first, so at most one stored workspace carries
			// the flag.
			defaultWorkspace.setDefault(false);
			// Each save reloads the workspace list from disk, so list entries are fresh objects
			// after this call.
			saveWorkspace(defaultWorkspace);
		}
			
		defaultWorkspace = workspace;
		
		// Set the new Workspace as Default
		if (workspace != null) {
			defaultWorkspace.setDefault(true);
			saveWorkspace(defaultWorkspace);
		}
	}
	
	public Workspace getDefaultWorkspace() {
		return defaultWorkspace;
	}
	
	public Workspace getWorkspace(String workspaceName) {
		List<Workspace> wsList = getUserWorkspaces();
		for (Workspace ws : wsList) {
			// Names are matched exactly; the first match in sorted order is returned.
			if (ws.getName().equals(workspaceName)) {
				return ws;
			}
		}
		return null;
	}
	
	public VersionStatus verifyVersion(LightNode node) {

		/*
		 * If the id is < 0, treat the file as in sync because it has not been saved yet
		 */
		if (node.getId() < 0)
			return VersionStatus.IN_SYNC;
		
		if (node.getType().equals(FileExtension.DIRECTORY)) {
			Directory dir = this.getDirectory(node.getId());
			if (dir == null) {
				return VersionStatus.NOT_FOUND;
			} 
			
			// A directory is in sync only when its stored version equals the node's version.
			return (dir.getVersion() == node.getVersion()) ? VersionStatus.IN_SYNC : VersionStatus.OUT_OF_SYNC;
		}
		
		// Files are looked up under their recorded parent; any failure, including a missing
		// parent, reports NOT_FOUND.
		Directory parentDir = this.getDirectory(node.getParentId());
		try {
			File file = parentDir.getFile(node.getId());

			if (file == null) {
				return VersionStatus.NOT_FOUND;
			} else {
				return (file.getVersion() == node.getVersion()) ? VersionStatus.IN_SYNC : VersionStatus.OUT_OF_SYNC;
			}
		} catch (Exception es) {
			return VersionStatus.NOT_FOUND;
		} 
	}
	
	public void reloadUserDirNode() {
		userDirectoryNode = DirectoryNode.createDirectoryNode((getDirectory(DirectoryPath.USER)));
	}
	
	/**
	 * Reloading a node also takes it off the ignore list, so it is shown again.
	 */
	public LightNode reload(LightNode node) {
		LightNode newNode = null;
		Directory parent_dir = this.getDirectory(node.getParentId());
		
		if (parent_dir == null)
			return null;
		
		if (!node.getType().equals(FileExtension.DIRECTORY)) {
			try {
				FileNode fileNode = FileNode.createFileNode(parent_dir.getFile(node.getId()));
				if (fileNode != null) {
					ignoredNodes.remove(Integer.valueOf(node.getId()));
					return fileNode.asLightNode();
				}
			}
			catch (Exception e) {
				
			}
		} 
		else {
			Directory dir = parent_dir.getDirectory(node.getId());
			DirectoryNode dirNode = DirectoryNode.createDirectoryNode(dir);
			if (dirNode != null) {
				ignoredNodes.remove(Integer.valueOf(node.getId()));
				// A reloaded directory is re-indexed and the cached user node rebuilt so later id
				// lookups see it.
				dirIdMap.put(node.getId(), dir);
				reloadUserDirNode();
				return dirNode.asLightDirectoryNode();
			}
		}			
		
		// Returns null when the parent is unknown or no node could be built.
		return newNode; 
 	}
	
	public LightNode updateSecurity(LightNode node) {
		boolean isDir = (node.getType().equals(FileExtension.DIRECTORY)) ? true : false ;
		Node n = null;
		
		if (isDir) {
			// Directories are found through the id map; files through their parent's entry in that
			// map.
			n = this.getDirectory(node.getId());
		} else {
			n = this.getDirectory(node.getParentId()).getFile(node.getId());
		}
		
		if (n == null) {
			return node;
		}
		else {
			n.setPermissions(node.getOwnerPermissions(),node.getGroupPermissions(), node.getPublicPermissions());
			
			// Set the Group
			try {
				// The literal "(None)" clears the group; any other name is resolved as a
				// SecurityGroup reference.
				n.setGroup((node.getSecurityGroup().equals("(None)")) ? null : 
					(SecurityGroup) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.SecurityGroup, node.getSecurityGroup()));
			} catch (Exception e) {
				System.out.println(" New Group: " + (SecurityGroup) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.SecurityGroup, node.getSecurityGroup()));
				System.out.println(" Old Group: " + n.getGroup());
				System.out.println(e.getLocalizedMessage());
			} 
			
			
			Person user = (Person) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.Person,node.getOwner());
			// The owner is only set when it differs from the current one.
			if (!user.equals(n.getOwner())) {
				n.setOwner(user);
			}
		}
		
		return (isDir) ? DirectoryNode.createDirectoryNode((Directory) n).asLightDirectoryNode() 
		: FileNode.createFileNode((File) n).asLightNode();
	}
	
	/**
	 * Get a Directory by id from a specific directory path
	 * @param path
	 * @param parentId
	 */
	public Directory getDirectory(DirectoryPath path, Integer parentId) {
		// USER directories are found by a tree search from the root; other paths search only below
		// their own top-level directory.
		if (path.equals(DirectoryPath.USER)) {
			return getDirectory(parentId);
		}
		
		return find(getDirectory(path), parentId);
	}
	
	public LightDirNode addProject(String project) {
		Directory userDir = getDirectory(DirectoryPath.USER);
		// An existing project of the same name is not replaced; null is returned instead.
		if (!userDir.containsDirectory(project)) {
			Directory dir = createDirectory(userDir, project, false);
			dirIdMap.put(new Integer(dir.getId()), dir);
			DirectoryNode node = DirectoryNode.createDirectoryNode(dir);
			// The new node is also added to the cached user node so its child list stays current
			// without a reload.
			getUserDirectoryNode().getSubDirectories().add(node);
			
	    	if (node != null) {
	    		return node.asLightDirectoryNode();
	    	}
		}
    	
		return null;
	}
	
	public boolean isProject(int parent_id) {
		// A directory whose parent is the USER directory counts as a project.
		return (parent_id == getUserDirectoryNode().getId()) ? true : false;
	}
	
	/**
	 * Creates a directory from a parent ID
	 * @param project
	 * @param parent_id
	 */
	public LightDirNode addDirectory(String project, int parent_id) {
		// Build a Project 

		if (isProject(parent_id))
			return addProject(project);
		
		// Non-project parents are found by searching the whole tree from the root.
		Directory parentDir = find(getRootDirectory(), parent_id);
		// Null is returned when the parent is unknown or already holds a directory of that name.
		if (parentDir == null || parentDir.containsDirectory(project))
			return null;
		
		Directory newDir = createDirectory(parentDir, project, false);
		dirIdMap.put(new Integer(newDir.getId()), newDir);
		
		DirectoryNode node = DirectoryNode.createDirectoryNode(newDir);
    	if (node != null) {
    		return node.asLightDirectoryNode();
    	}		 		
		
		return null;
	}
	
	public void printNodes(LightDirNode node) {
		printNodes(node, 0);
	}
	
	public void printNodes(LightDirNode node, int level) {
		
		if (node.getType().equals(FileExtension.DIRECTORY)) {

			level++;
		}
		
		if (node.getType().equals(FileExtension.DIRECTORY)) {
			for (LightDirNode n : node.getSubDirectories()) {
				printNodes(n, level);
			}
		}
	}
	
	/**
	 * Find a directory by id below the root directory
	 * 
	 * @param parentId Id of a Directory
	 * @return Directory
	 */
	public Directory getDirectory(Integer parentId) {


		return find(getRootDirectory(), parentId);
	}	
	
	/**
	 * Gets a saved XMLFile
	 * 
	 * @param fileId
	 * @return
	 */
	public XMLFile getFile(int fileId) {
		return findFile(getRootDirectory(), fileId);
	}	
	
	public boolean containsFile(int fileId, int parentId) {
		Directory dir = getDirectory(parentId);
		return dir.containsFile(fileId);
	}
	
	/**
	 * Gets a list of XMLFile objects
	 * 
	 * @param extension
	 * @param markedForDeletion
	 * @return
	 */
	public List<XMLFile> getFileList(FileExtension extension, boolean markedForDeletion, boolean scanSubDirs) {
		// Searching from the root covers every top-level path, not just USER.
		return getFileList(getRootDirectory(), extension, markedForDeletion, scanSubDirs);
	}
	
	/**
	 * Gets a list of XMLFile objects within a directory
	 * 
	 * @param extension
	 * @param markedForDeletion
	 * @return
	 */
	public List<XMLFile> getFileList(Directory dir, FileExtension extension, boolean markedForDeletion, boolean scanSubDirs) {
		List<XMLFile> files = new ArrayList<XMLFile>();
		loadAll(dir, files, extension, markedForDeletion, scanSubDirs);
		return files;
	}	
	
	/**
	 * Retrieve any rootPath file from the file tree
	 * @param key
	 * @param fileId
	 * @return XMLFile
	 */
	public XMLFile getFile(DirectoryPath key, int fileId) {
		return findFile(getDirectory(key), fileId);
	}	
	
	/**
	 * Retrieve any File from a specific rootPath
	 * @param key
	 * @param fileName
	 * @return
	 */
	public XMLFile getFile(DirectoryPath key, String fileName) {
		Directory dir = getDirectory(key);
		File f = dir.getFile(fileName);
		if (f == null)
			return null;
		
		String contents = "";
		// XML files are read as raw text; any other category is read as a table and its text is
		// taken from the cell at TABLE_OFFSET.
		if (f.getCategory().equals(EnumDirUserfile.Xml))
			contents = new String(f.retrieve());
		else {
			TableAdapter table =new TableAdapter(f);
			contents = table.getString(RiskConstants.TABLE_OFFSET,RiskConstants.TABLE_OFFSET);
		}
		
		return XMLFile.newInstance(
				FSUtilities.getFileName(f.getName()), 
				contents, 
				f.getId(), 
				dir.getId(), 
				FileExtension.fromValue(FSUtilities.getFileExtension(f.getName())), 
				0);
	}
	
	public int save(Directory parentDir, XMLFile file) {
		return save(parentDir, file, false);
	}
	
	/*
	 * Sets the workspace name
	 */
	public void renameWorkspace(Workspace workspace, String newName) {
		if (workspace != null) {
			String savedName = workspace.getName() + FileExtension.WORKSPACE.getValue();
			Directory dir = getDirectory(DirectoryPath.WORKSPACE).getDirectory(RiskConstants.getUserName());
			if (dir.containsFile(savedName)) {
				// The old file is removed before the renamed one is written, so the stored name
				// always matches the workspace name.
				dir.removeFile(savedName);
			}

			workspace.setName(newName);
			
			XMLFile saved = XMLFile.newInstance(newName, XMLUtilities.getInstance().marshall(workspace), FileExtension.WORKSPACE, 0);
			dir.createNewFile(saved.getSaveName(), saved);
			refreshWorkspaceList(); 
		}
	}
	
	public boolean renameDirectory(LightNode node, String newName) {
		if (!node.getType().equals(FileExtension.DIRECTORY)) {
			return false;
		}
		
		Directory dir = getDirectory(node.getId());
		if (dir == null) {
			return false;
		}
		
		try {
			dir.getParent().renameDirectory(dir, newName);
			dirIdMap.put(dir.getId(), dir);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	/*
	 * Deletes the workspace
	 */
	public void deleteWorkspace(Workspace workspace) {
		if (workspace != null) {
			String savedName = workspace.getName() + FileExtension.WORKSPACE.getValue();
			Directory dir = getDirectory(DirectoryPath.WORKSPACE).getDirectory(RiskConstants.getUserName());
			if (dir.containsFile(savedName)) {
				dir.removeFile(savedName);
			}
			
			refreshWorkspaceList();
		}
	}	
	
	/**
	 * Set the workspace of name and project Ids
	 * @param workspace
	 * @return
	 */
	public void saveWorkspace(Workspace workspace) {
		if (workspace != null) {
			Directory dir = getDirectory(DirectoryPath.WORKSPACE).getDirectory(RiskConstants.getUserName());
			
			XMLFile file = XMLFile.newInstance(workspace.getName(), XMLUtilities.getInstance().marshall(workspace), FileExtension.WORKSPACE, 0);
			
			// An existing workspace file is overwritten in place; otherwise a new file is created.
			if (dir.containsFile(file.getSaveName())) {
				dir.getFile(file.getSaveName()).save(file);
			}
			else {
				dir.createNewFile(file.getSaveName(), file);
			}
			
			refreshWorkspaceList();
		}
	}	
	
	/**
	 * 
	 * Saves an XMLFile object
	 * @param parentDir
	 * @param file
	 * @return
	 */
	public int save (Directory parentDir, XMLFile file, boolean preserveOwner) {
		
		boolean retry = false;
		// lastFileID is shared by all calls: a retry is allowed only when this id differs from the
		// previous save's id. The recursive retry saves the same id, so it can never retry again,
		// which bounds each failure to one cache flush and one extra attempt.
		if (file.getId() != lastFileID) {
			retry = true;
		}
		lastFileID = file.getId();
		
		try {
			Person owner = null;
			// Files are matched by id, else by save name (a settings file without an id, an
			// import that overwrites); a file not present here is created under its save name.
			File f = parentDir.getFile(file.getId());
			if (f == null) {
				f = parentDir.getFile(file.getSaveName());
			}
			if (f == null) {
				f = parentDir.createNewFile(file.getSaveName(), file);
				// A new file takes its permissions and group from the parent directory, and there
				// is no earlier owner to restore.
				f.setPermissions(parentDir.getOwnerPermissions(), parentDir.getGroupPermissions(), parentDir.getPublicPermissions());
				
				// Set the Group
				try {
					f.setGroup(parentDir.getGroup());
				} catch (Exception e) {
					// Failed to set the group
				}
				
				preserveOwner = false;
			} 
			else {
				try {
					// If the current owner cannot be read, there is nothing to restore after the
					// save.
					owner = f.getOwner();
				} catch (Exception e) {
					preserveOwner = false;
				}
			}
			
			// Update File Name
			if (!file.getSaveName().equals(f.getName())) {
				// The stored name follows the save name, so a rename is applied before the
				// contents are written.
				f.setName(file.getSaveName());
			}			
			
			// A category change cannot be saved in place, so the file is dropped and recreated
			// under the same name; this gives it a new id, which is the one returned.
			if (!f.getCategory().equals(file.getCategory())) {
				// drop the current file and create a new one
				String fName = f.getName();
				parentDir.removeFile(f);
				f = null;
				
				f = parentDir.createNewFile(fName, file);
				f.setPermissions(parentDir.getOwnerPermissions(), parentDir.getGroupPermissions(), parentDir.getPublicPermissions());
				
				// Set the Group
				try {
					f.setGroup(parentDir.getGroup());
				} catch (Exception e) {
					// Failed to set the group
				}						
			}
			else {
				// Update the file contents; a failed write, such as missing update rights, goes to
				// the retry below
				f.save(file);
				try {
					if (preserveOwner) {
						// Restore the owner read before saving
						f.setOwner(owner);
					}
				} catch (Exception e) {
					// The user could potentially not have update permissions
					System.out.println(e.getMessage());
				}
			}
			int id = f.getId();
			// The handle is disposed after reading its id, so callers only get the id back.
			f.dispose();
			f = null;
			return id;
		} catch (OpenRiskException e) {
			System.out.println("Unable to save file: '" + file.getName() + "' - " + e.getMessage());
			if (retry) {
				System.out.println("Flushing Cache and Retrying...");
				RiskUtilities.flushSystemCache();
				// The retry passes the possibly cleared preserveOwner flag, not the caller's
				// original value.
				return save(parentDir, file, preserveOwner);
			}
			else {
				// -1 marks a save that failed after its retry was used up.
				return -1;
			}
		}
	}	
	
	/**
	 * 
	 * Saves an XMLFile object
	 * @param parentId
	 * @param file
	 * @return
	 */
	public int save(int parentId, XMLFile file) {
		return save(new Integer(parentId), file, false);
	}	
	
	
	/**
	 * Saves an XMLFile object to a directory
	 * @param parentId
	 * @param file
	 * @return
	 */
	public int save(Integer parentId, XMLFile file, boolean stripOwner) {
		// Returns -1 when no directory with that id exists under the root.
		Directory parentDir = find(getRootDirectory(), parentId);
		if (parentDir == null)
			return -1;
		
		return save(parentDir, file, stripOwner);
	}
	
	public int move(Integer targetNodeId, XMLFile file) {
		// Both directories must be in the id map; otherwise -1 is returned.
		Directory oldParentDir = getDirectory(file.getDirectoryId());
		Directory newParentDir = getDirectory(targetNodeId);
		
		if (oldParentDir == null || newParentDir == null) {
			return -1;
		}

		File f = newParentDir.getFile(file.getId());
		
		if (f != null) {
			oldParentDir.moveFile(f);
		}
		else {
			return -1;
		}
		
		return file.getId();
	}

	public boolean remove(Directory parent, XMLFile file) {
		// Files are matched here by save name, not by id.
		File f = parent.getFile(file.getSaveName());
		if (f != null) {
			parent.removeFile(f);
			return true;
		}
		
		return false;
	}

	/**
	 * Remove a file
	 * @param key
	 * @param parentId
	 * @param fileId
	 * @return
	 */
	public boolean remove(DirectoryPath key, int parentId, int fileId) {
		Directory parent = getDirectory(key, parentId);
		
		if (parent != null) {
			File f = parent.getFile(fileId);
			if (f != null) {
				parent.removeFile(f);
				return true;
			} 
		} 
		
		return false;
	}
	
	/**
	 * Test to know if you have access to delete a project successfully
	 * @param parentId
	 * @return List<String> 
	 *  	a list of files and folders that the user does not have write access to
	 */
	public List<String> testRemoveAll(Integer parentId) {
		List<String> list = new ArrayList<String>();
		
		// Super users get an empty list, meaning nothing blocks them.
		if (RiskConstants.isSuperUser()) {
			return list;
		}
		
		Directory parent = getDirectory(parentId);
		recursiveTestRemove(parent, list, RiskConstants.getUser());
		
		return list;
	}

	private void recursiveTestRemove(Directory parent, List<String> list, Person user) {
		String type = "";
		if (parent != null) {		
			File[] files = parent.getFiles();
			for (File f : files) {
				// Files are flagged by ownership alone: any file not owned by the current user is
				// listed.
				if (!f.getOwner().equals(user)) {
					type = "FILE: " + f.getPath();
					list.add(type);
				}
			}
			
			Directory[] directories = parent.getDirectories();
			for (Directory d : directories) {
				// Subdirectory contents are listed before the subdirectory itself.
				recursiveTestRemove(d, list, user);
				if (!DirectoryNode.createDirectoryNode(d).canWrite()) {
					type = "DIRECTORY: " + d.getPath();
					list.add(type);
				}
			}
		}	
	}	
	
	/**
	 * Remove a directory with all of its contents
	 * @param key
	 * @param parentId
	 * @return
	 */
	public boolean removeAll(DirectoryPath key, int parentId) {
		Directory parent = getDirectory(key, parentId);
		// The directory itself is removed only after all of its contents were removed without
		// failure.
		boolean success = recursiveRemoveAll(parent);
		if (success) {
			try {
				// Deleting a project also drops it from the cached user node; the loop stops at
				// the first match, so the list is not changed while it is still being iterated.
				if (parent.getParent().getName().equals(getUserDirectoryNode().getName())) {
					int index = 0;
					for (DirectoryNode dn : getUserDirectoryNode().getSubDirectories()) {
						if (dn.getId() == parentId) {
							getUserDirectoryNode().getSubDirectories().remove(index);
							break;
						}
						index++;
					}
				}
				parent.getParent().removeDirectory(parent);
			} catch (Exception es) {
				return false;
			}
		}
		
		return success;
	}

	private boolean recursiveRemoveAll(Directory parent) {
		boolean success = true;
		if (parent != null) {
			
			File[] files = parent.getFiles();
			for (File f : files) {
				try {
					parent.removeFile(f);
					// The file is removed from favourites as well, so no favourite keeps pointing
					// at a deleted id.
					FavoritesManager.getInstance().removeFromFavorites(f.getId());
				} catch (Exception e) {
					success = false;
				}
			}
			
			Directory[] directories = parent.getDirectories();
			for (Directory d : directories) {
				// Once a failure is recorded, this short-circuits: later subdirectories are not
				// emptied, though removing them is still attempted.
				success = (success && recursiveRemoveAll(d));
				try {
					// Directories the user cannot write to are kept, and the removal counts as
					// failed.
					if (DirectoryNode.createDirectoryNode(d).canWrite()) {
						parent.removeDirectory(d);
					} else {
						success = false;
					}
				} catch (Exception e) {
					success = false;
				}
			}
		}	
		return success;
	}	

	
	/**
	 * Load all XMLFile objects with a specific ending
	 * @param parent
	 * @param fileList
	 * @param extension
	 */
	private void loadAll(Directory parent, List<XMLFile> fileList, FileExtension extension, boolean markedForDeletion, boolean scanSubDirs) {
		try {
			File[] files = parent.getFiles();
			for (File f : files) {
				String ending = FSUtilities.getFileExtension(f.getName());
				// Only files whose extension matches exactly are loaded; a file that cannot be
				// read is logged and skipped.
				if (ending != null && ending.equals(extension.getValue()) && f != null) {
					try {
						XMLFile file = FSUtilities.getXMLFile(f, extension);
						fileList.add(file);					
					}
					catch (Exception e){
						System.out.println("Access Denied: " + f.getPath());
					}
				}
			}
			
			if (scanSubDirs) {
				Directory[] directories = parent.getDirectories();
				for (Directory d : directories) {
					loadAll(d, fileList, extension, markedForDeletion, scanSubDirs);
				}
			}
		} catch (Exception e) {
			// An unreadable directory stops the scan of that branch only; files already collected
			// stay in the list.
			System.out.println("Access Denied: " + parent.getName());
		}
	}	
	
	/**
	 * Collects the saved data files and the version file of each listed project directory
	 * @param rootDir
	 * @param ProjectIds
	 * @param fileList
	 * @param versionFileList
	 */
	public void loadSavedDataWithLimit(Directory rootDir, List<Integer> ProjectIds, List<XMLFile> fileList, List<XMLFile> versionFileList) {
		Directory[] directories = rootDir.getDirectories();
		// Only direct children of rootDir are checked against the project ids.
		for (Directory d : directories) {
			if (ProjectIds.contains(d.getId())) {
				XMLFile versionFile = null;
				
				// Get the Version File
				if (d.containsFile("XML_Version.xml")) {
					versionFile = FSUtilities.getXMLFile(d.getFile("XML_Version.xml"));
				} else {
					// Projects without a version file get a placeholder with content "0" and id
					// -1.
					versionFile = XMLFile.newInstance("XML_Version", "0", -1, d.getId(), FileExtension.XML, 0);
				}
				
				try {
					File[] files = d.getFiles();
					for (File f : files) {
						if (f != null) {
							try {
								String ending = FSUtilities.getFileExtension(f.getName());
								if (ending.equals(FileExtension.SAVED_DATA.getValue())) {
									XMLFile file = FSUtilities.getXMLFile(f, FileExtension.SAVED_DATA);
									fileList.add(file);
								}
							}
							catch (Exception e){
								System.out.println("Access Denied: " + f.getPath());
							}
						}
					}
					
					// The version file is added only when the file listing did not fail, so both
					// lists cover the same readable projects.
					versionFileList.add(versionFile);					
				} catch (Exception e) {
					System.out.println("Access Denied: " + d.getName());
				}
			}
		}		
	}

	/**
	 * Find and XMLFile
	 * @param parent
	 * @param fileId
	 * @return
	 */
	public XMLFile findFile(Directory parent, int fileId) {
		File target = findRawFile(parent, fileId);
		if (target != null) {
			return FSUtilities.getXMLFile(target);
		}
		return null;
	}

	/**
	 * Find an RAW file
	 * @param parent
	 * @param fileId
	 * @return
	 */
	public File findRawFile(Directory parent, int fileId) {
		File result = null;
		
		if (parent != null) {
			// The search is depth-first and returns the first match found.
			if (parent.containsFile(fileId)) {
				result = parent.getFile(fileId);
			}
			else {
				Directory[] directories = parent.getDirectories();
				for (Directory d : directories) {
					File sub_result = findRawFile(d, fileId);
					if (sub_result != null) {
						result = sub_result;
						break;
					}
				}
			}
		}
		return result;
	}		
	
	
	/**
	 * Find a specific Risk Directory object
	 * @param parent
	 * @param parentId
	 * @return
	 */
	public Directory find(Directory parent, Integer parentId) {
		// parentId must not be null; a match on the starting directory itself is returned first.
		if (parent.getId() == parentId.intValue()) {
			return parent;
		}
		else {
			Directory[] directories = parent.getDirectories();
			for (Directory d : directories) {
				if (d.getId() == parentId.intValue())
					return d;
				else if (d.getDirectories().length > 0) {
					 Directory sub_result = find(d, parentId);
					 if (sub_result != null) {
						 return sub_result;
					 }
				}
			}
		}
		return null;
	}
	
	/**
	 * Get last user of a file
	 * @param key
	 * @param dirName
	 * @param fileId
	 * @return
	 */
	public String getLastUpdateUser(DirectoryPath key, String dirName, int fileId) {
		// The file name is the id followed by the saved-data extension; a missing directory or
		// file ends in a NullPointerException.
		return getDirectory(key, dirName).getFile(fileId + FileExtension.SAVED_DATA.getValue()).getLastUpdateUser().getName();
	}
	
	/**
	 * Get last time updated of a file
	 * @param key
	 * @param dirName
	 * @param fileId
	 * @return
	 */
	public Date getLastUpdateTime(DirectoryPath key, String dirName, int fileId) {
		return getDirectory(key, dirName).getFile(fileId + FileExtension.SAVED_DATA.getValue()).getLastUpdateTime();
	}	
	
	public void ignoreNode(Integer id) {
		// Duplicates are not added, so a single removal in reload clears the entry.
		if (!ignoredNodes.contains(id)) {
			ignoredNodes.add(id);
		}		
	}
	
	public boolean isIgnoredNode(Integer id) {
		return ignoredNodes.contains(id);
	}

	public List<Integer> getIgnoredNodes() {
		// The live list is returned, so changes made by callers affect isIgnoredNode.
		return ignoredNodes;
	}	
}
