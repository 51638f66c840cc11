/*
 * Builds a directory tree up front by reading each readable directory's files and subdirectories
 * recursively when the node is constructed. The factory catches every Exception and Error, prints
 * a message and returns null. So unreadable or failing directories, and files whose FileNode
 * factory returns null, are simply left out of their parent's lists. asLightDirectoryNode walks
 * the same tree to produce the client-side LightDirNode structure.
 */
package com.fennerix.risk.service.filesystem.node;

import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.File;
import com.fennerix.risk.node.LightDirNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains all {@link FileNode} and {@link DirectoryNode} objects at its level
 * -----
 *
 */
public class DirectoryNode extends FileSystemNode
{
	protected List<FileNode> 		files 			= new ArrayList<FileNode>();
	protected List<DirectoryNode> 	subDirectories 	= new ArrayList<DirectoryNode>();
	
	public static DirectoryNode createDirectoryNode(Directory dir)
	{
		DirectoryNode node = null;
		try
		{
			node = new DirectoryNode(dir);
		}
		catch(Exception e)
		{
			// On failure the message goes to standard output and null is returned, and the caller
			// skips the node.
			System.out.println("Unable to create DirectoryNode " + dir.getName() + " (" + dir.getId() + ") -- " + e.getMessage());
		}
		catch(Error e)
		{
			System.out.println("Unable to create DirectoryNode: " + dir.getName() + " (" + dir.getId() + ") -- " + e.getLocalizedMessage());
		}
		
		return node;
	}
	
	private DirectoryNode(Directory dir) throws Exception
	{
		super(dir);
		
		// A directory the current user cannot read is rejected here. Its files and subdirectories
		// are never listed, and the whole branch drops out of the tree.
		if(!canRead())
			throw new Exception("Not Readable");
		
		File[] files = dir.getFiles();
		for(File f : files)
		{
			// Files with an unsupported extension come back as null and are skipped without
			// logging.
			FileNode fileNode = FileNode.createFileNode(f);	
			if(fileNode != null)
				this.files.add(fileNode);
		}

		Directory[] subDirs = dir.getDirectories();
		for(Directory subdir : subDirs)
		{
			// The recursion follows the directory tree, so the stack depth grows with the tree
			// depth.
			DirectoryNode subNode = DirectoryNode.createDirectoryNode(subdir);
			if(subNode != null)
				this.subDirectories.add(subNode);
		}
	}
	
	public LightDirNode asLightDirectoryNode()
	{

		// The parent's name and id are copied into the light node, as is the name of the last user
		// who updated the directory.
		LightDirNode lightDir = new LightDirNode(this.id, this.name, this.version, this.lastUpdateUser.getName(), this.lastUpdate, this.security.asLightSecurity(), this.parent.getName(), this.parent.getId());
		
		for (FileNode file : this.files)
			lightDir.addFile(file.asLightNode());
		
		for (DirectoryNode dir : this.subDirectories)
			lightDir.addSubDirectory(dir.asLightDirectoryNode());
		
		return lightDir;
	}

	
	public List<DirectoryNode> getSubDirectories()
	{
		// These getters return the live lists, so changes made by callers alter the tree.
		return this.subDirectories;
	}
	
	public List<FileNode> getFiles()
	{
		return this.files;
	}

}
