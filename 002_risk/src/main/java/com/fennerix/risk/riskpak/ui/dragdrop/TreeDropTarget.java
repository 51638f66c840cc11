/*
 * Accepts drops of tree nodes onto writable directory nodes of a JTree and carries out the move or
 * copy through ActionManager. While dragging, the row closest to the pointer decides acceptance.
 * On drop the same test runs again, and the source node is rebuilt from TransferableTreeNode's
 * path array. Drops onto the node itself or its descendants are refused. The action falls back to
 * copy unless the source is writable and owned. Moving a node into its current parent completes
 * without calling any action.
 */
package com.fennerix.risk.riskpak.ui.dragdrop;

import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.riskpak.ui.action.ActionManager;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeDropTarget implements DropTargetListener {

    private JTree targetTree;

    /**
     * Constructor
     *
     * @param tree
     */
    public TreeDropTarget(JTree tree) {
        this.targetTree = tree;
        // The DropTarget constructor attaches it to the tree, so every drop event for the tree
        // comes to this listener.
        new DropTarget(this.targetTree, this);
    }

    private TreeNode getNodeForEvent(DropTargetDragEvent dtde) {
        Point p = dtde.getLocation();

        // The closest row is used, so a pointer below the last row targets that last row.
        TreePath path = targetTree.getClosestPathForLocation(p.x, p.y);
        return (TreeNode) path.getLastPathComponent();
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        CustomDefaultMutableTreeNode myNode = (CustomDefaultMutableTreeNode) getNodeForEvent(dtde);

        // This is the same test drop uses: only a DIRECTORY node whose user object is writable
        // accepts, keeping the user's chosen action.
        if (myNode.getType().equals(FileExtension.DIRECTORY) && myNode.getUserObject().canWrite()) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        CustomDefaultMutableTreeNode myNode = (CustomDefaultMutableTreeNode) getNodeForEvent(dtde);

        if (myNode.getType().equals(FileExtension.DIRECTORY) && myNode.getUserObject().canWrite()) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }
    }

    @Override
    public void dragExit(DropTargetEvent dte) {

    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {

    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        Point p = dtde.getLocation();
        DropTargetContext dtc = dtde.getDropTargetContext();
        // The tree is taken from the event context; it is the same component this target was
        // constructed on.
        JTree tree = (JTree) dtc.getComponent();
        Transferable transferable = dtde.getTransferable();

        TreePath pathTarget = tree.getClosestPathForLocation(p.x, p.y);
        CustomDefaultMutableTreeNode targetNode = (CustomDefaultMutableTreeNode) pathTarget.getLastPathComponent();

        // The checks on type and write permission come before any data is read, so a refused
        // target never touches the transferable.
        if (!targetNode.getType().equals(FileExtension.DIRECTORY)) {
            dtde.rejectDrop();
            dtde.dropComplete(false);
            return;
        }

        if (!targetNode.getUserObject().canWrite()) {
            dtde.rejectDrop();
            dtde.dropComplete(false);
            return;
        }

        try {
            // The transferred Object array is rebuilt into a TreePath. Its last element is the
            // dragged node, which must be a CustomDefaultMutableTreeNode.
            TreePath treepath = new TreePath((Object[]) transferable.getTransferData(TransferableTreeNode.TreePathFlavor));
            CustomDefaultMutableTreeNode sourceNode = (CustomDefaultMutableTreeNode) treepath.getLastPathComponent();

            if (sourceNode == null) {
                dtde.rejectDrop();
                dtde.dropComplete(false);
                return;
            }

            // Dropping a node onto itself or into one of its own subfolders is refused.
            if (targetNode.equals(sourceNode) || targetNode.isNodeAncestor(sourceNode)) {
                dtde.rejectDrop();
                dtde.dropComplete(false);
                return;
            }

            /*
             * We cannot move if the source configuration is not owned by the user.
             */
            int action = (sourceNode.getUserObject().canWrite() && sourceNode.isOwner()) ?
                    dtde.getDropAction() : DnDConstants.ACTION_COPY;

            // The action is decided before acceptance. A source that fails canWrite or isOwner is
            // always copied, even when the user asked to move.
            dtde.acceptDrop(action);

            // A move into the node's current parent changes nothing, so it completes without
            // calling the move action; a copy into the same parent still runs.
            if (sourceNode.getParent().equals(targetNode) && action == DnDConstants.ACTION_MOVE) {
                dtde.dropComplete(true);
                return;
            }

            // Any other accepted action, such as ACTION_LINK, calls neither action but is still
            // completed as successful below.
            if (action == DnDConstants.ACTION_MOVE) {
                ActionManager.getMoveAction().execute(sourceNode, targetNode);
            } else if (action == DnDConstants.ACTION_COPY) {
                ActionManager.getCopyAction().execute(sourceNode, targetNode);
            }

        } catch (Exception e) {
            // Failures reading the data or running an action are printed, and control continues to
            // dropComplete(true).
            e.printStackTrace();
        }

        // Every path that reaches here reports success, including the exception path above.
        dtde.dropComplete(true);
    }

}
