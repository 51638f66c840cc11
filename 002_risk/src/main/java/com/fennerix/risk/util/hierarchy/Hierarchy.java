/*
 * Contract for a named, ordered tree node with a parent link.
 */
package com.fennerix.risk.util.hierarchy;

public interface Hierarchy extends Comparable<Hierarchy> {
	public boolean isLeaf();
	public Hierarchy getParent();
	public String getName();
}
