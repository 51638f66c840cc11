/*
 * Tree node that also collects transaction ids in the order they are added, keeping duplicates,
 * and always reports itself as a leaf.
 */
package com.fennerix.risk.util.hierarchy;

import java.util.ArrayList;
import java.util.List;

public class HierarchyLeaf extends HierarchyNode {
	private List<Integer> tranList;

	public HierarchyLeaf(String name, HierarchyNode parent) {
		super(name, parent);
		tranList = new ArrayList<Integer>();
	}

	public void addTranId(int iTranId) {
		tranList.add(iTranId);
	}

	public List<Integer> getTransactionIds() {
		return tranList;
	}

	@Override
	public boolean isLeaf() { // Override the isLeaf method
		return true;
	}
}
