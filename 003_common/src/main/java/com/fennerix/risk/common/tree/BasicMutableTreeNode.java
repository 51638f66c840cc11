package com.fennerix.risk.common.tree;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.ui.misc.HideableTreeNode;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.SavedConfiguration;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

/**
 * A base TreeNode data element.
 */
public class BasicMutableTreeNode extends HideableTreeNode implements Comparable<BasicMutableTreeNode>, Comparator<BasicMutableTreeNode>
{
	private static final long serialVersionUID = 1L;
	private static final int LESS_THAN = -1;
	private static final int GREATER_THAN = 1;
	private boolean changed = false;
	
	public BasicMutableTreeNode(Object obj)
	{
		super(obj);
	}


	/** Inserts a child in sorted order. */
	public void add(MutableTreeNode child)
	{
		// A node already under this parent is taken out first, so re-adding it moves it to its
		// sorted place rather than duplicating it.
		if( (child != null)  && (child.getParent() == this) )
			remove(child);

		int n;
		// With no children list yet, the first child goes to index 0.
		if ( children == null )  n = 0;
		else n = Collections.binarySearch((List) children, child);
		
		// binarySearch returns -(insertion point) - 1 when no equal child exists; -(-3) - 1 = 2
		// recovers the point. An equal child keeps its found index, so the new one goes before it.
		if ( n < 0 ) n = -n - 1;
		insert(child, n); 
	}


	/** Tells if this node is a project, i.e. its parent is the root. */
	public boolean isProject() 
	{
		try
		{
			// A node without a parent makes this throw, and it is then reported as not a project;
			// the root itself also gives false.
			return this.getParent().getParent() == null;
		}
		catch ( Exception e ) { return false; }
	}
	
	
	/** Return the item type of data element referenced in this node. */
	public FileExtension getType() { return getUserObject().getType(); }

	/** Return the saved object id of the data element referenced in this node. */
	public int getFileId() { return getUserObject().getId(); }

	/** Return the data element referenced in this node. */
	public LightNode getUserObject()
	{
		return (LightNode) super.getUserObject();
	}

	public String toString()
	{
		return getUserObject().toString();
	}

	/** Compares the tree nodes by name and id. */
	public boolean equals( Object o )
	{
		// Equality follows the type, name and id ordering, so it agrees with compareTo; a non-node
		// argument throws ClassCastException.
		return this.compare(this, (BasicMutableTreeNode)o) == 0;
	}

	/** Compare on name and id. */
	public int compareTo(BasicMutableTreeNode o)
	{
		return this.compare(this, o);
	}

	/** Definition of comparison. First sort if the elements represent folders.
	 * Sort folders first alphabetical order before sorting other elements also in alphabetical order */
	public int compare( BasicMutableTreeNode a, BasicMutableTreeNode b )
	{
		// Only directories are lifted ahead; two different non-directory types fall through to the
		// name comparison.
		if ( !a.getType().equals(b.getType()) )
		{
			if ( a.getType().equals(FileExtension.DIRECTORY) ) return LESS_THAN;	// sort folders before others
			else if ( b.getType().equals(FileExtension.DIRECTORY) ) return GREATER_THAN;
		}

		int n = a.toString().compareTo(b.toString());

		// Equal names are told apart by file id, so nodes sharing a name are ordered and still
		// unequal.
		if ( n == 0 )
			return new Integer(a.getFileId()).compareTo(b.getFileId());
		else
			return n;
	}

	/** Tells whether this is owner by the current api user or the logged in user is super. */
	public boolean isOwner() 
	{
		return RiskApi.getInstance().isSuperUser() || this.getUserObject().getOwner().equals(RiskApi.getInstance().getUserName());
	}


	@Override
	public BasicMutableTreeNode getParent() 
	{
		return (BasicMutableTreeNode) super.getParent();
	}


	@Override
	public BasicMutableTreeNode getChildAt(int i) 
	{
		return (BasicMutableTreeNode) super.getChildAt(i);
	}


	/**
	 * Renames the specified object.
	 * 
	 * @param value
	 *            the new value for this object.
	 */
	protected void renameNode( Object userObject, String value )
	{
		// Only configurations and groups are renamed and saved; other user objects are left
		// untouched.
		if ( userObject instanceof SavedConfiguration )
		{
			SavedConfiguration config = (SavedConfiguration) userObject;
			config.getConfiguration().setName(value);
			ConfigurationApi.getInstance().updateConfiguration(config.getFileId(), config );
		}
		else if ( userObject instanceof ConfigurationGroup )
		{
			ConfigurationGroup group = (ConfigurationGroup) userObject;
			group.setName(value);
			ConfigurationApi.getInstance().updateGroup(group.getFileId(), group);
		}
	}

	/** Returns if this isChanged. */
	public boolean isChanged()
	{
		return changed;
	}

	/** Updates the changed status. */
	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

	
}
