/*
 * Tree node whose hidden children are left out of tree views. The no-argument getChildCount and
 * getChildAt count and index only visible children, while getChildCount(true) and both remove
 * methods work on the full child list. A hidden node stays in its parent's children, and
 * resetVisible makes a node and its whole subtree visible again.
 */
package com.fennerix.risk.common.ui.misc;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Tree node whose visibility can be set; hidden children are skipped
 * by getChildCount() and getChildAt()
 */
public class HideableTreeNode extends DefaultMutableTreeNode {
        
        private static final long serialVersionUID = 1L;

        private boolean isVisible;
        
        public HideableTreeNode () {
                super();
                isVisible = true;
         }
         
        public HideableTreeNode (Object userObject) {
                super(userObject);
                isVisible = true;
        }
        
        public void setVisible(boolean newVisible) {
                isVisible = newVisible;
        }
        
        public boolean isVisible() {
                return isVisible;
        }
        
        // Method resets the visible value of all children
        public void resetVisible(){
        	setVisible(true);       	
        	// children stays null until the first child is added.
        	if (children==null) {
        		return;
        	}
        	Enumeration<?> e = children.elements();
        	// Every child must be a HideableTreeNode, or the cast throws.
        	while (e.hasMoreElements()){
        		((HideableTreeNode)e.nextElement()).resetVisible();
        	}
        }
        
        // Removes the child without the checks of the base class and sets its parent to null
        public void remove(MutableTreeNode aChild) {
    	     // getIndex searches the full list, so the removal is by real position, hidden
    	     // children included.
    	     children.removeElementAt(getIndex(aChild)); 
             aChild.setParent(null);
    	}
                

    	/**
    	 * childIndex is a position in the full list, not among visible children as in getChildAt.
    	 */
    	public void remove(int childIndex) {
    	    ((MutableTreeNode)(children.get(childIndex))).setParent(null); 
    	    children.removeElementAt(childIndex);           
    	}
    	
    	public int getChildCount(boolean bRealChild){
    		// When bRealChild is true, hidden children are counted too.
    		if (bRealChild) return super.getChildCount();
    		return getChildCount();
    	}
    	
        public int getChildCount() {
                if (children == null) {
                        return 0;
                }
                
                int count = 0;
                Enumeration<?> e = children.elements();
                while (e.hasMoreElements()) {
                    if (((HideableTreeNode)e.nextElement()).isVisible()) {
                            ++count;
                    }
                }
                return count;
      }
   
      public HideableTreeNode getChildAt(int searchIndex) {
                if (children == null) {
                        throw new ArrayIndexOutOfBoundsException("node has no children");
                }
               
                // Example: with children A visible, B hidden and C visible, searchIndex 1 brings
                // realIndex to 1 at C, where calcIndex is 2, so C is returned.
                int calcIndex = -1;
                int realIndex = -1;
				Enumeration<?> enmr = children.elements();
				while (enmr.hasMoreElements()) {
                        if (((HideableTreeNode)enmr.nextElement()).isVisible()) {
                                realIndex++;
                        }
                        
                        calcIndex++;
                        if (realIndex == searchIndex) {
                                return (HideableTreeNode) children.elementAt(calcIndex);
                        }
                }
                // An index at or past the visible count returns null rather than throwing.
                return null;
        }

}
