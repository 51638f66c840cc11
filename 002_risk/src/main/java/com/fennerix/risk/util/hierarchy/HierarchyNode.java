package com.fennerix.risk.util.hierarchy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A tree node that adds up base MTM, trial values and curve sensitivities. Its children are keyed
 * and sorted by name, so a second child with the same name replaces the first.
 */
public class HierarchyNode implements Hierarchy {
	private String nodeName;
	private Double sumBaseMTM;
	private HierarchyNode parentNode;
	private Map<String, HierarchyNode> children;
	private Map<String, double[]> sensitivityMap; // Track sensitivity at this node
	private List<Double> trialList; // Track trials at this node

	public HierarchyNode(String nodeName, HierarchyNode parentNode) {
		this.nodeName = nodeName;
		this.parentNode = parentNode;
		if (this.parentNode != null) {
			// The node registers itself with its parent before its own maps exist, which works
			// because addChild only reads the child's name.
			this.parentNode.addChild(this); // Add this node to the parent
		}
		this.children = new TreeMap<String, HierarchyNode>(); // Sorted by name
		this.sensitivityMap = new TreeMap<String, double[]>(); // Sorted by key
		this.trialList = new ArrayList<Double>();
		this.sumBaseMTM = 0d;
	}

	public String getName() {
		return nodeName;
	}

	public HierarchyNode getParent() {
		return parentNode;
	}

	public boolean isLeaf() {
		return false;
	}

	public int compareTo(Hierarchy o) {
		return this.nodeName.compareTo(o.getName());
	}

	// Add a child node
	private void addChild(HierarchyNode child) {
		children.put(child.getName(), child);
	}

	// Get all child nodes
	public Collection<HierarchyNode> getChildren() {
		return children.values();
	}

	// Check if a child exists
	public boolean containsChild(String childName) {
		return children.containsKey(childName);
	}

	// Get a child node by name
	public HierarchyNode getChild(String childName) {
		// Creates and attaches a new child when the name is missing, so this lookup never returns
		// null but can grow the tree.
		return children.containsKey(childName)
				? children.get(childName)
				: new HierarchyNode(childName, this);
	}

	// Get a leaf node by name
	public HierarchyLeaf getLeaf(String childName) {
		// Throws a ClassCastException if the existing child with that name is not a leaf.
		return children.containsKey(childName)
				? (HierarchyLeaf) children.get(childName)
				: new HierarchyLeaf(childName, this);
	}

	// Add a trial at this node
	public void addTrials(List<Double> trialList) {
		// If the list is empty, initialize it
		if (this.trialList.isEmpty()) {
			this.trialList.addAll(trialList);
		} else {
			// Otherwise, add the new trials to the existing list
			for (int i = this.trialList.size() - 1; i >= 0; i--) {
				this.trialList.set(i, this.trialList.get(i) + trialList.get(i));
			}
		}
	}

	public void addBaseMTM(Double baseMTM) {
		this.sumBaseMTM += baseMTM;
	}

	// Add sensitivity at this node
	public void addSensitivity(String curve, double[] sensitivityList) {
		// The array length comes from the first call for each curve. Later arrays must be at least
		// that long; any extra entries are ignored.
		if (!sensitivityMap.containsKey(curve)) {
			sensitivityMap.put(curve, new double[sensitivityList.length]);
		}
		double[] sensitivity = sensitivityMap.get(curve);

		// Add the sensitivity to the existing value
		for (int i = sensitivity.length - 1; i >= 0; i--) {
			sensitivity[i] += sensitivityList[i];
		}
	}

	// Get all sensitivities at this node
	public Map<String, double[]> getSensitivityMap() {
		return sensitivityMap;
	}

	// Get all trials at this node
	public List<Double> getTrialList() {
		return this.trialList;
	}

	public Double getSumBaseMTM() {
		return sumBaseMTM;
	}

	/**
	 * The summed base MTM is not reset here.
	 */
	public void clearData() {
		this.trialList.clear();
		this.sensitivityMap.clear();
	}

	/**
	 * Disposes the whole subtree recursively. After this the node cannot be used, because its
	 * collections are null.
	 */
	public void dispose() {
		for (HierarchyNode childNode : children.values()) {
			childNode.dispose();
			childNode = null;
		}
		children.clear();
		children = null;
		trialList.clear();
		trialList = null;
		sensitivityMap.clear();
		sensitivityMap = null;
	}



}
