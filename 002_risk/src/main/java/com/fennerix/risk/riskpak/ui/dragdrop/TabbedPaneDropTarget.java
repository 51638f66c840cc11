/*
 * Reorders tabs in a JTabbedPane when a tab dragged by TabbedPaneDragSource is dropped onto
 * another tab. The constructor registers this listener through a new, active, move-only
 * DropTarget. drop reads the original index through TransferableTab.TabFlavor and removes that
 * tab, keeping its title, icon and tooltip. It then reinserts the tab at the index under the
 * pointer, repaints the window, selects the tab and updates the saved tab index in RiskPak's
 * favorites.
 */
package com.fennerix.risk.riskpak.ui.dragdrop;

import com.fennerix.risk.riskpak.ui.RiskPak;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class TabbedPaneDropTarget implements DropTargetListener {

    private JTabbedPane tabbedPane = null;

    /**
     * Constructor
     *
     * @param tabbedPane
     */
    public TabbedPaneDropTarget(JTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
        // The DropTarget constructor attaches itself to the tabbed pane, so the new instance needs
        // no field.
        new DropTarget(this.tabbedPane, DnDConstants.ACTION_MOVE, this, true, null);
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        // The drag is accepted as a move only when the first flavor the transferable offers is
        // supported. Otherwise no call is made.
        if (dtde.isDataFlavorSupported(dtde.getTransferable().getTransferDataFlavors()[0])) {
            dtde.acceptDrag(DnDConstants.ACTION_MOVE);
        }
    }

    @Override
    public void dragExit(DropTargetEvent dte) {

    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {

    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {

    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        Transferable tr = dtde.getTransferable();
        // A drop whose first offered flavor is unsupported skips this block and goes straight to
        // rejectDrop at the end.
        if (dtde.isDataFlavorSupported(tr.getTransferDataFlavors()[0])) {
            dtde.acceptDrop(DnDConstants.ACTION_MOVE);
            Point point = dtde.getLocation();
            int xPos = (int) point.getX();
            int yPos = (int) point.getY();
            /*
             * Find out the tab index at location(xPos,yPos).
             */
            int newTabIndex = tabbedPane.getUI().tabForCoordinate(tabbedPane, xPos, yPos);
            // A drop outside every tab gives -1; the drop, already accepted, is completed as
            // failed.
            if (newTabIndex < 0) {
                dtde.dropComplete(false);
                return;
            }
            try {
                /*
                 * Get the old JTabbedPane index.
                 */
                Integer oldIndexInt = (Integer) tr.getTransferData(TransferableTab.TabFlavor);
                // Dropping onto the tab's own position moves nothing but still counts as success.
                // The Integer is unboxed for the comparison.
                if (newTabIndex == oldIndexInt) {
                    dtde.dropComplete(true);
                    return;
                }
                /*
                 * The actual moving of Tabs happens here.
                 */
                Component comp = tabbedPane.getComponentAt(oldIndexInt);
                String title = tabbedPane.getTitleAt(oldIndexInt);
                Icon icon = tabbedPane.getIconAt(oldIndexInt);
                String tip = tabbedPane.getToolTipTextAt(oldIndexInt);
                // Removal happens before insertion, so newTabIndex applies to the shortened list.
                // Moving tab 1 to index 3 of five tabs A to E gives A C D B E, with B placed after
                // the tab that was at 3.
                tabbedPane.removeTabAt(oldIndexInt);
                /*
                 * Insert the JTabbedPane at new location.
                 */
                tabbedPane.insertTab(title, icon, comp, tip, newTabIndex);
                dtde.dropComplete(true);

                /*
                 * Refresh the screen.
                 */
                tabbedPane.getTopLevelAncestor().repaint();
                // The saved favorites index becomes the absolute value of itself minus one,
                // whichever tabs moved. So 0 becomes 1, 1 becomes 0 and 3 becomes 2.
                tabbedPane.setSelectedIndex(newTabIndex);

                /*
                 * Save the new index to the Properties.
                 */
                RiskPak.getFavorites().setTabIndex(Math.abs(RiskPak.getFavorites().getTabIndex() - 1));
                return;
            } catch (UnsupportedFlavorException e) {
                dtde.dropComplete(false);
                return;
            } catch (IOException e) {
                dtde.dropComplete(false);
                return;
            }

        }
        // Reached only when the first flavor is unsupported; this path rejects without calling
        // dropComplete.
        dtde.rejectDrop();

    }

}
