package com.fennerix.risk.riskpak.ui.nodes;

import java.util.TreeMap;

import javax.swing.tree.TreePath;

/**
 * The purpose of this class is to keep track of configuration tree paths for easy access. 
 */
public class TreeNodeTracker {	
	/**
	 * The map is static, so every tracker instance shares the same paths; it is null until the
	 * first instance is made.
	 */
	private static TreeMap <Integer, TreePath> tmCfgPaths = null;
	
	public TreeNodeTracker () {
		if ( tmCfgPaths == null ) {
			tmCfgPaths = new TreeMap <Integer, TreePath>();
		}
	}
	
	/**
	 * Returns null when no tracker has been made or the id is not tracked.
	 */
	public static TreePath getPath ( int id ) {
		if ( tmCfgPaths != null && tmCfgPaths.containsKey( id ) ) {
			return tmCfgPaths.get( id ); 
		} else {
			return null; 
		}
	}
	
	/**
	 * This method needs at least one instance to have been made, or the map is null.
	 */
	public void addCfgPath( int id, TreePath path ) {
        tmCfgPaths.put(id, path); 
	}
		
	public void removeCfgPath ( int id ) {
		tmCfgPaths.remove(id); 
	}
}
