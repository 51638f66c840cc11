/*
 * Watches a platform Directory from a background thread by polling its version number. On start,
 * run builds an in-memory tree of FSNode snapshots (id, version, directory flag, name) by walking
 * the directory recursively. It then loops until the shutdown flag is set, comparing the root's
 * current version with the last one seen. When they differ, it stores the new version and calls
 * findChange and then sendUpdate. dump and printNodes write the snapshot tree to standard output
 * as indented lines.
 */
package com.fennerix.risk.service.filesystem;

import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.File;

import java.util.ArrayList;
import java.util.Observable;

public class FSMonitor  extends Observable implements Runnable {

	private int lastRootVersion;
	private Directory rootDirectory;
	private FSNode rootNode;
	
	private boolean shutdown;
	
	/**
	 * Milliseconds passed to Thread.sleep, so the root is checked about every 20 seconds.
	 */
	private static final int CHECK_INTERVAL = 20000; // 20 seconds
	
	public FSMonitor(Directory rootDirectory) {
		// Starts at -1, so the first poll counts as a change unless the root itself reports
		// version -1.
		lastRootVersion = -1;
		shutdown = false;
		this.rootDirectory = rootDirectory;
	}
	
	/**
	 * Initiates the monitor and reads the file system
	 */
	@Override
	public void run() {
		// The tree is built before the loop, so rootNode exists before any change is handled.
		loadFileSystem();
		
		while ( !shutdown ) {
			int version = rootDirectory.getVersion();
			// Only the root directory's version is compared, and any difference counts, not just
			// an increase.
			if ( lastRootVersion != version ) {
			
				// Something has changed
				lastRootVersion = version;
				
				// Find whats changed and update data
				findChange();
				
				// Send update to clients
				sendUpdate();
			}
			
			try {
				Thread.sleep(CHECK_INTERVAL);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Load the file system to objects
	 */
	private void loadFileSystem() {

		rootNode = load(rootDirectory);
	}
	
	/**
	 * Iterate and create file system
	 * 
	 * @param directory Directory
	 * @return FSNode
	 */
	public FSNode load(Directory directory) {
		//Create the node.
		FSNode node = new FSNode(directory.getId(), directory.getVersion(), true, directory.getName());
		
		//Add the child files to the node
		for(File file : directory.getFiles()) {			
			// Files are added before subdirectories, so each directory node lists its files first.
			node.addChild(createNode(file));
		}
		
		//Add any child nodes to the node
		for(Directory child : directory.getDirectories()) {
			// Recursion goes one call deeper for each level of directory nesting.
			node.addChild(load(child));
		}
		
		return node;		 		
	}
	
	private FSNode createNode(File file) {
		return new FSNode(file.getId(), file.getVersion(), false, file.getName());
	}
	
	private void findChange() {

	}
	
	private void sendUpdate() {
		
	}
	
	public void dump() {
		printNodes(rootNode);
	}
	
	public void printNodes(FSNode node) {
		printNodes(node, 0);
	}
	
	public void printNodes(FSNode node, int level) {
		// Only directories raise the level. The root prints at level 1 with no tab, a subdirectory
		// prints at level 2 with one tab, and a file inside that subdirectory stays at level 2
		// with one tab plus two spaces.
		if(node.isDirectory()) {
			level++;
		}
		
		String value = (node.isDirectory() ? "Directory" : "File") + " " + node.getName() + " Id:" + node.getId() + " Version:" + node.getVersion();
		System.out.println(getSpacer(level) + (node.isDirectory() ? "" : "  ") + value);
		
		if(node.isDirectory()) {
			for(FSNode child : node.getChildren()) {
				printNodes(child, level);
			}
		}
	}
	
	private String getSpacer(int level) {
		String spacer = "";
		// Adds one fewer tab than the level, so levels 0 and 1 both give an empty spacer.
		for(int i=0; i<level -1; i++) {
			spacer += "\t";
		}
		
		return spacer;
	}
	
	class FSNode {
		private int id;
		private int version;
		private boolean directory;
		/**
		 * Set to false by the constructor and changed only through setRoot.
		 */
		private boolean root;
		private String name;
		private ArrayList<FSNode> children;
		
		public FSNode(int id, int version, boolean directory, String name) {
			this.id = id;
			this.version = version;
			this.directory = directory;
			this.root = false;
			this.name = name;
			this.children = new ArrayList<FSNode>();
		}
		
		public void addChild(FSNode node) {
			 this.children.add(node);
		}
	
		public void setRoot(boolean root) {
			this.root = root;
		}
		
		public boolean isRoot() {
			return this.root;
		}
		
		public boolean isDirectory() {
			return directory;
		}

		public int getId() {
			return id;
		}
		
		public int getVersion() {
			return version;
		}

		public ArrayList<FSNode> getChildren() {
			return children;
		}
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}

	}
}
