/*
 * Lets the user drag nodes out of a JTree. When a gesture is recognized, nothing starts if the
 * pointer misses a row, hits the root or hits a project node. A directory may move if the user is
 * a super user or canMoveAll passes for the current user name. Configurations and groups may move
 * only if writable and owned by the user, and other types never. The path travels in a
 * TransferableTreeNode. The action field, MOVE or COPY, picks the cursor in each drag callback,
 * and dropActionChanged updates it from the user's gesture, still limited to COPY when moving is
 * refused.
 */
package com.fennerix.risk.riskpak.ui.dragdrop;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.riskpak.ui.nodes.CustomDefaultMutableTreeNode;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeDragSource implements DragSourceListener, DragGestureListener {

    private DragSource source;
    /**
     * Set at the start of each drag from bCanMove and changed by dropActionChanged; every cursor
     * callback reads it.
     */
    private int action;
    JTree sourceTree;
    /**
     * Set on each drag; node types missing from the switch cannot move.
     */
    boolean bCanMove;

    public TreeDragSource(JTree tree, int actions) {
        super();
        sourceTree = tree;

        source = new DragSource();
        // The recognizer accepts the actions passed in and reports gestures to
        // dragGestureRecognized.
        source.createDefaultDragGestureRecognizer(sourceTree, actions, this);
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        Point ptDragOrigin = dge.getDragOrigin();
        TreePath path = sourceTree.getPathForLocation(ptDragOrigin.x, ptDragOrigin.y);

        // A path count of 1 is the root alone.
        if (path == null || path.getPathCount() <= 1) {
            // We can't move the root node or an empty selection
            return;
        }

        CustomDefaultMutableTreeNode node = (CustomDefaultMutableTreeNode) path.getLastPathComponent();

        if (node.isProject()) {
            return;
        }

        switch (node.getType()) {
        case DIRECTORY:
            LightDirNode directory = (LightDirNode) node.getUserObject();
            // Super users may always move a directory; for others it depends on canMoveAll with
            // their user name.
            bCanMove = RiskApi.getInstance().isSuperUser() || directory.canMoveAll(RiskApi.getInstance().getUserName());
            break;
        case CONFIGURATION_GROUP:
        case CONFIGURATION:
            bCanMove = node.getUserObject().canWrite() && node.isOwner();
            break;
        default:
            bCanMove = false;
            break;
        }

        Transferable transferable = new TransferableTreeNode(path);

        // The starting action is chosen here, not taken from the gesture; the user's action only
        // takes effect later through dropActionChanged.
        action = bCanMove ? DnDConstants.ACTION_MOVE : DnDConstants.ACTION_COPY;

        // The drag begins with the move-no-drop cursor, and dragEnter replaces it once the pointer
        // is over a target.
        source.startDrag(dge, DragSource.DefaultMoveNoDrop, transferable, this);
    }

    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
        if (action == DnDConstants.ACTION_MOVE) {
            dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
        } else if (action == DnDConstants.ACTION_COPY) {
            dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
        }
    }
    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
    }
    @Override
    public void dragExit(DragSourceEvent dse) {
        if (action == DnDConstants.ACTION_MOVE) {
            dse.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
        } else if (action == DnDConstants.ACTION_COPY) {
            dse.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
        }
    }
    @Override
    public void dragOver(DragSourceDragEvent dsde) {
        if (action == DnDConstants.ACTION_MOVE) {
            dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
        } else if (action == DnDConstants.ACTION_COPY) {
            dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
        }
    }
    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
        // A user allowed to move may take whatever action the gesture now reports; otherwise COPY
        // is forced. If the action is neither MOVE nor COPY, the cursor is left as it was.
        action = bCanMove ? dsde.getUserAction() : DnDConstants.ACTION_COPY;

        Cursor cursor = dsde.getDragSourceContext().getCursor();

        // The current drop or no-drop state is kept and only the move or copy form is swapped. For
        // example, DefaultMoveNoDrop becomes DefaultCopyNoDrop when the user switches to copy.
        if (cursor.equals(DragSource.DefaultCopyDrop) || cursor.equals(DragSource.DefaultMoveDrop)) {
            if (action == DnDConstants.ACTION_MOVE) {
                dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
            } else if (action == DnDConstants.ACTION_COPY) {
                dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
            }
        } else {
            if (action == DnDConstants.ACTION_MOVE) {
                dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
            } else if (action == DnDConstants.ACTION_COPY) {
                dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
            }
        }
    }
}
