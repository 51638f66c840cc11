/*
 * Performs copy, move, cut and paste on nodes of the application's tree, keeping stored
 * configurations, groups and directories in step with the tree model. Direct COPY and MOVE take a
 * source and a target through execute. The buffer types instead work from the tree selection:
 * COPY_TO_BUFFER or CUT_TO_BUFFER records the selected node in static fields shared by every
 * instance, and PASTE_FROM_BUFFER later reads those fields to copy or move that node into the
 * selected directory. Copy and move both call validateMoveCopy to check the name against the
 * target's children, and both recurse through directories child by child.
 */
package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.FavoritesApi;
import com.fennerix.risk.api.IOApi;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.SavedConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

public class CutCopyPasteAction implements ActionListener {
   /** DATA MEMBERS **/
   public enum CutCopyPasteType {
      COPY,
      MOVE,
      COPY_TO_BUFFER,
      CUT_TO_BUFFER,
      PASTE_FROM_BUFFER;
   }

   /**
    * Fixed for each instance; it decides which branch execute takes.
    */
   private CutCopyPasteType type;

   /**
    * Static, so a node recorded by one instance's cut or copy is the one another instance pastes;
    * null means the buffer is empty.
    */
   private static CustomDefaultMutableTreeNode bufferNode = null;
   /**
    * Records whether the buffered node was copied or cut; it is set and cleared together with
    * bufferNode.
    */
   private static CutCopyPasteType bufferType = null;


   /** CONSTRUCTORS **/
   protected CutCopyPasteAction(CutCopyPasteType type) {
      this.type = type;
   }

   /** METHODS **/
   public static boolean hasNodeInBuffer() {
      return bufferNode != null;
   }
   
   /**
    * True only when the buffer holds a cut, not a copy, and the node equals the buffered node;
    * hasNodeInBuffer is checked first so bufferType is not null when compared.
    */
   public static boolean isCutNode(
      CustomDefaultMutableTreeNode node) {
      if ( hasNodeInBuffer( ) && bufferType.equals(CutCopyPasteType.CUT_TO_BUFFER)) {
         return (node.equals(bufferNode));
      }
      else {
         return false;
      }
   }

   public void actionPerformed(
      ActionEvent e) {
      // Leave cut/copy/paste to the text component when it has the focus
      if ( RiskPak.appInst.getMostRecentFocusOwner() instanceof JTextComponent ) {
         return;
      }
      // Source and target are null here; the buffer branches read the current tree selection
      // instead of these arguments.
      this.execute( null, null );
   }   

   public void execute(
      CustomDefaultMutableTreeNode src,
      CustomDefaultMutableTreeNode target) { 

      switch (type) {
      case COPY :
         copyNode(src, target);

         // The target's user object is replaced with a reloaded one so it reflects the newly added
         // child.
         target.setUserObject(IOApi.getInstance().reload(target.getUserObject()));

         break;

      case MOVE : 
         // moveNode returns the node at its new place, which is a new directory node when a
         // directory was moved, and that node becomes the selection.
         RiskPak.getTree().setSelectionPath(new TreePath(moveNode(src, target, true).getPath()));
         
         target.setUserObject(IOApi.getInstance().reload(target.getUserObject()));

         break;

      case PASTE_FROM_BUFFER :
         pasteFromBuffer();

         break;

      case COPY_TO_BUFFER :
      case CUT_TO_BUFFER :
         updateBuffer();
         break;

      }
   }
   
   private void updateBuffer() {
      CustomDefaultMutableTreeNode selNode = RiskPak.getSelectedNode( );

      // With nothing selected the buffer keeps its previous contents.
      if (selNode == null) {
         return;
      }
      // The type is stored so a later paste copies for COPY_TO_BUFFER and moves for CUT_TO_BUFFER.
      bufferType = type;      

      bufferNode = selNode;

      // Refresh and repaint so the trees are redrawn against the new buffer contents.
      RiskPak.refreshSelectionPath( );
      RiskPak.repaintTrees( );   
   }
   
   /**
    * Called after a cut has been pasted; emptying the buffer and disabling paste means a cut node
    * is moved only once.
    */
   private void clearBuffer() {
      bufferType = null;
      bufferNode = null;
      RiskPak.toolBar.pasteButton.setEnabled( false );
      RiskPak.repaintTrees( );      
   }
   
   /**
    * Returns nodeName unchanged when no child of targetNode has that name; otherwise a trailing
    * (n) is stripped and the numbered overload picks the suffix. Example: pasting 'Report(2)'
    * where 'Report(2)' exists gives the base 'Report', then 'Report(1)', 'Report(2)' and so on are
    * tried until one is free.
    */
   public static String validateMoveCopy(
      String nodeName, 
      CustomDefaultMutableTreeNode targetNode) {
      int totalChildren = targetNode.getChildCount( );
      for (int i = 0; i < totalChildren; i++) {
         CustomDefaultMutableTreeNode child = targetNode.getChildAt( i );
         String childName = child.getUserObject( ).getName( );
         
         if (childName.equals( nodeName )) {
            // Check if name is already in correct form: file(n)
            if (nodeName.matches( ".*[(]\\d+[)]$")) {
               nodeName = nodeName.split( "[(]\\d+[)]$")[0];
            }
            
            // Append (n) to end of original file name  
            return validateMoveCopy(nodeName, targetNode, 1);
         }
      }
      return nodeName; 
   }

   /**
    * Tries originalName(n) and recurses with n+1 on each clash; the first unused suffix is
    * returned, and since the target has finitely many children the recursion ends.
    */
   private static String validateMoveCopy(
      String originalName,
      CustomDefaultMutableTreeNode targetNode,      
      int n) {
      String newName = originalName + "(" + n + ")";
      
      int totalChildren = targetNode.getChildCount( );
      for (int i = 0; i < totalChildren; i++) {
         CustomDefaultMutableTreeNode child = targetNode.getChildAt( i );
         String childName = child.getUserObject( ).getName( );
         
         if (childName.equals( newName )) {
            n++;
            return validateMoveCopy(originalName, targetNode, n);
         }
      }
      return newName;
   }

   public void copyNode(
      CustomDefaultMutableTreeNode src,
      CustomDefaultMutableTreeNode target) {
      // newName differs from the source name only when the target already has a child of that
      // name.
      String newName = validateMoveCopy(src.getUserObject( ).getName( ), target);
      
      switch (src.getType( )) {
         // ----------------------------------------------------------------------------------------
      case CONFIGURATION :
         SavedConfiguration cfg = ConfigurationApi.getInstance( ).getConfiguration( src.getFileId( ) );
         // The stored configuration is fetched by id, copied under the new name into the target
         // directory, and the copy is then added to the tree.
         SavedConfiguration newcfg = ConfigurationApi.getInstance( ).copyConfiguration( cfg, newName, target.getFileId( ) );
         RiskPak.appInst.addConfigurationToTree( target, newcfg );
         break;

         // ----------------------------------------------------------------------------------------
      case DIRECTORY :
         // A directory copy creates a new directory in storage and in the tree, then copies each
         // child into it, recursing for nested directories.
         LightDirNode dir = IOApi.getInstance( ).addDirectory( newName, target.getFileId( ) );
         CustomDefaultMutableTreeNode newTarget = RiskPak.appInst.addDirectoryToTree( target, dir );
         for (int i = src.getChildCount( ) - 1; i >= 0; i--) {
            copyNode(src.getChildAt( i ), newTarget ); // RECURSE
         }
         
         // Reloaded after all children are copied so the new directory's user object reflects
         // them.
         newTarget.setUserObject( IOApi.getInstance( ).reload( newTarget.getUserObject( ) ) );
         
         break;

         // ----------------------------------------------------------------------------------------
      case CONFIGURATION_GROUP :
         ConfigurationGroup group = ConfigurationApi.getInstance( ).getConfigurationGroup( src.getFileId( ) );
         // Groups do not use newName; the user is asked for a name offered as "Copy of '...'", and
         // a null answer copies nothing.
         String newGroupName = ConfigurationApi.getInstance( ).askForGroupName( RiskPak.appInst, "Copy of '" + group.getName( ) + "'" );
         if (newGroupName == null) {
            return;
         }
         ConfigurationGroup newGroup = ConfigurationApi.getInstance( ).copyGroup( group, newGroupName, target.getFileId( ) );
         RiskPak.appInst.addGroupToTree( target, newGroup );
         break;
      }
   }

   /**
    * Runs moveNode with move false: the configuration store's moveNode is skipped, but the name
    * check, tree, favorites and, for directories, storage are still updated.
    */
   public CustomDefaultMutableTreeNode updateNodeInTree(
      CustomDefaultMutableTreeNode nodeToUpdate,
      CustomDefaultMutableTreeNode targetDir) {
      return moveNode(nodeToUpdate, targetDir, false);
   }
   
   private CustomDefaultMutableTreeNode moveNode(
      CustomDefaultMutableTreeNode src,
      CustomDefaultMutableTreeNode target,
      boolean move) {

      // Unlike a copy, a move never renames; any clash found here stops the move.
      String newName = validateMoveCopy(src.getUserObject( ).getName( ), target);
      
      // Display error and exit if renaming is required due to an existing file with the same name
      if (!newName.equals( src.getUserObject( ).getName( ) )) {
         JOptionPane.showConfirmDialog(RiskPak.appInst, "Files in the same Folder cannot have the same name!\n" +
               "Directory: " + target.getUserObject( ).getName( ) + " / " + target.getFileId( ) + "\n" + 
               "File Name: " + src.getUserObject( ).getName( ),
               "ERROR: Naming Conflict", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
         // On a clash the source is returned as it was and nothing moves in storage or the tree.
         return src;
      }
      
      // The target must be a directory node, because its user object is cast to LightDirNode.
      LightDirNode targetDir = (LightDirNode) target.getUserObject( );
      switch (src.getType( )) {
      // ---------------------------------------------------------------------------------------- 
      case CONFIGURATION :
      case CONFIGURATION_GROUP :
         // When moving, i holds the store's result; when only updating the tree it is 1, so the
         // reload further down still runs.
         int i = move ? 
                  ConfigurationApi.getInstance( ).moveNode(src.getFileId( ), targetDir.getId( ), src.getType( )) : 
                  1;

         LightNode oldUserObj = src.getUserObject( );
         // The in-memory object is pointed at its new parent before anything reloads it.
         oldUserObj.setParentId( targetDir.getId( ) );

         // If the moved item is the currently selected configuration or group, that object is
         // pointed at the new directory too.
         if (RiskPak.getSelectedCfg() != null && RiskPak.getSelectedCfg( ).getFileId( ) == src.getFileId( )) {
            RiskPak.getSelectedCfg( ).setDirectoryId( targetDir.getId( ) );
         }
         if (RiskPak.getSelectedGroup() != null && RiskPak.getSelectedGroup( ).getFileId( ) == src.getFileId( )) {
            RiskPak.getSelectedGroup( ).setDirectoryId( targetDir.getId( ) );
         }
         
         // The old parent is captured before src is removed from it below.
         CustomDefaultMutableTreeNode prevParent = src.getParent( );
         prevParent.setUserObject( IOApi.getInstance( ).reload( prevParent.getUserObject( ) ) );

         // Update 'src' obj on tree         
         RiskPak.getTreeModel( ).removeNodeFromParent( src );
         RiskPak.appInst.addNodeToTree( target, src );

         // A store result of zero or less keeps the old user object instead of reloading it.
         if (i > 0) {
            src.setUserObject( IOApi.getInstance( ).reload( oldUserObj ) );
         }
         
         target.setUserObject( IOApi.getInstance( ).reload( targetDir ) );
         
         // Move node in 'favorites'
         List<Integer> path = FavoritesAction.getParentPath(src);
         // Favorites get the node's new parent path, both in storage and in the UI.
         FavoritesApi.getInstance( ).updateFavorites( src.getFileId( ), path );
         RiskPak.updateFavorites(src, path);
         // End Moving 'src' Node
         // ---------------------------------------------------------------------------------------- 

         return src;

      case DIRECTORY :         
         // A directory is moved by creating a new one with the same name under the target, moving
         // each child into it, then removing the old directory from the tree and from storage.
         LightDirNode dir = IOApi.getInstance( ).addDirectory( newName, target.getFileId( ) );
         CustomDefaultMutableTreeNode newTarget = RiskPak.appInst.addDirectoryToTree( target, dir );
         
         for (i = src.getChildCount( ) - 1; i >= 0; i--) {
            moveNode(src.getChildAt( i ), newTarget, move );
         }
         // ----------------------------------------------------------------------------------------
         // Remove old Node from Tables
         RiskPak.getTreeModel( ).removeNodeFromParent( src );         
         // Runs only after the children have been moved out, using the old directory's id.
         IOApi.getInstance( ).removeAll( src.getFileId( ) );         
         // End Removing Nodes from Tables
         // ---------------------------------------------------------------------------------------- 
         
         return newTarget;
      }

      // Reached only for node types that no case handles.
      return src;
   }

   private void pasteFromBuffer() {
      CustomDefaultMutableTreeNode selNode = RiskPak.getSelectedNode( );
      if (selNode == null) {
         return;
      }
      
      // Pasting onto a non-directory node places the item in that node's parent.
      if (!selNode.getType( ).equals( FileExtension.DIRECTORY )) {
         selNode = selNode.getParent( );
      }
      
      // Pasting a directory onto itself or into one of its own subfolders is ignored.
      if (selNode.equals( bufferNode ) || selNode.isNodeAncestor( bufferNode )) {
         return;
      }
      
      // A copy leaves the buffer filled so it can be pasted again; a cut is cleared after its
      // single move.
      switch (bufferType) {
      case COPY_TO_BUFFER : 
         copyNode(bufferNode, selNode);
         break;
      case CUT_TO_BUFFER : 
         moveNode(bufferNode, selNode, true);
         clearBuffer();
         break;
      }     
   }
}
