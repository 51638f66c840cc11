/*
 * Expands or collapses a directory node of the tree and every directory below it, or the whole
 * tree when nothing is selected. The direction is fixed per instance, and the static expand and
 * collapse helpers build a short-lived instance for a given path.
 */
package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

public class ExpandCollapseAction
   implements ActionListener {
   /** DATA MEMBERS **/
   private boolean expanding;

   /** CONSTRUCTORS **/
   ExpandCollapseAction(boolean expanding) {
      this.expanding = expanding;
   }

   /** METHODS **/
   public void actionPerformed(
      ActionEvent e) {
      recurseExpdClps(RiskPak.getTree( ).getSelectionPath( ));
   }

   public static void expand(
      TreePath selPath ) {
      new ExpandCollapseAction(true).recurseExpdClps(selPath);
   }

   public static void collapse(
      TreePath selPath ) {
      new ExpandCollapseAction(false).recurseExpdClps(selPath);
   }

   private void recurseExpdClps(
      TreePath selPath) {
      // With no selection, walk the whole tree but leave the root itself as it is
      boolean none = false;
      if (selPath == null) {
         selPath = new TreePath(RiskPak.getTop( ));
         none = true;
      }
      
      CustomDefaultMutableTreeNode node = (CustomDefaultMutableTreeNode) selPath.getLastPathComponent( );
      // Non-directory nodes are skipped, so leaves are never expanded or collapsed.
      if (!node.getType( ).equals( FileExtension.DIRECTORY )) {
         return;
      }
      
      int totalChildren = node.getChildCount( );
      // Children are handled before the node itself, so the deepest directories are expanded or
      // collapsed first and their parent last.
      for (int i = 0; i < totalChildren; i++) {
         recurseExpdClps(selPath.pathByAddingChild( node.getChildAt( i )));
      }
      
      if (!none) {
         if (expanding) {
            RiskPak.getTree( ).expandPath( selPath );
         } else {
            RiskPak.getTree( ).collapsePath( selPath );
         }
      }
   }
}
