/*
 * Decides whether a dragged tree item may be dropped onto a configuration group and, on drop, adds
 * it to that group's view. While dragging, acceptDragDrop reads the item through
 * TransferableTreeNode.ConfigurationFlavor. It accepts only configuration nodes that the user can
 * execute and that have a non-negative id. On drop, the group view comes from the
 * ConfigurationGroupDropTarget that owns the event; the item is added and the view redrawn. The
 * drop path itself checks only executability, not type or id.
 */
package com.fennerix.risk.riskpak.ui.dragdrop;

import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.riskpak.ui.nodes.ConfigurationGroupView;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class ConfigurationGroupDropTargetListener implements DropTargetListener {

    /**
     * Determines whether this is an acceptable drop
     *
     * @param dtde
     *
     * @return
     */
    private boolean acceptDragDrop(DropTargetDragEvent dtde) {
        boolean result = false;

        try {
            // Any failure lands in the catch and rejects the drag instead of propagating. Examples
            // are an unsupported flavor, a null transferable, or a user object that is not a
            // LightNode.
            LightNode lightFile = (LightNode) dtde.getTransferable().getTransferData(TransferableTreeNode.ConfigurationFlavor);

            if (lightFile.getType().equals(FileExtension.CONFIGURATION) && lightFile.canExecute() && lightFile.getId() >= 0) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        // The same test runs on entry and again on every dragOver, so acceptance follows the
        // pointer as it moves across the component.
        if (acceptDragDrop(dtde)) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        if (acceptDragDrop(dtde)) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {}

    @Override
    public void dragExit(DropTargetEvent dte) {}

    @Override
    public void drop(DropTargetDropEvent dtde) {
        /*
         * Get the groupView.
         */
        ConfigurationGroupDropTarget dropTarget = (ConfigurationGroupDropTarget) dtde.getDropTargetContext().getDropTarget();
        // The cast requires the owning DropTarget to be a ConfigurationGroupDropTarget, which that
        // class's constructor arranges. Any other DropTarget would throw ClassCastException here.
        ConfigurationGroupView groupView = dropTarget.getGroupView();

        Object transferData = null;
        LightNode configuration = null;
        Transferable transferable = dtde.getTransferable();

        // Each rejection path calls rejectDrop, then dropComplete(false), and returns before the
        // group view is touched.
        if (transferable == null) {
            // Reject drop.
            dtde.rejectDrop();
            dtde.dropComplete(false);

            return;
        }

        try {
            /*
             * Get the configuration from the Transferable.
             */
            transferData = transferable.getTransferData(TransferableTreeNode.ConfigurationFlavor);
            configuration = (LightNode) transferData;

            /*
             * We can't reference the configuration if its user cannot execute it.
             */
            if (configuration.canExecute() == false) {
                dtde.rejectDrop();
                dtde.dropComplete(false);

                return;
            }

        } catch (Exception e) {
            // Any failure reading or casting the transferred data is printed and the drop is
            // rejected.
            e.printStackTrace();

            // Reject drop.
            dtde.rejectDrop();
            dtde.dropComplete(false);

            return;
        }

        /*
         * Accept the drop and complete the transfer.
         */
        int dropAction = dtde.getDropAction();
        // The drop is accepted with whatever action the user chose, and only after every check has
        // passed.
        dtde.acceptDrop(dropAction);

        /*
         * Add the configuration.
         */
        groupView.addConfiguration(configuration);
        // refreshGUI follows addConfiguration so the new entry shows. Only then is the drop
        // reported as successful.
        groupView.refreshGUI();

        dtde.dropComplete(true);
    }

}
