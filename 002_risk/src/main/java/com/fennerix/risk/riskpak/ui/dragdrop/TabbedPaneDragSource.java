/*
 * Makes the tabs of a JTabbedPane draggable for reordering. The constructor registers a move-only
 * gesture recognizer. dragGestureRecognized then starts a drag carrying the pressed tab's index in
 * a TransferableTab. The drag-source callbacks switch between the move-drop and move-no-drop
 * cursors. The drop itself is handled by TabbedPaneDropTarget, which reads the same index back.
 */
package com.fennerix.risk.riskpak.ui.dragdrop;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class TabbedPaneDragSource implements DragSourceListener, DragGestureListener {

    private JTabbedPane tabbedPane = null;

    /**
     * Constructor
     *
     * @param tabbedPane
     */
    public TabbedPaneDragSource(JTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;

        DragSource dragSource = new DragSource();
        // Only ACTION_MOVE gestures are recognized. This object receives the gesture callback and,
        // once startDrag is called, the drag-source events.
        dragSource.createDefaultDragGestureRecognizer(this.tabbedPane, DnDConstants.ACTION_MOVE, this);
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {}

    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
        DragSourceContext context = dsde.getDragSourceContext();

        // This tests the move bit, so a combined action that includes move still shows the
        // move-drop cursor.
        if ((dsde.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
            context.setCursor(DragSource.DefaultMoveDrop);
        } else {
            context.setCursor(DragSource.DefaultMoveNoDrop);
        }
    }

    @Override
    public void dragExit(DragSourceEvent dsde) {
        DragSourceContext context = dsde.getDragSourceContext();

        // This is an exact match on ACTION_MOVE; any other set of source actions leaves the cursor
        // unchanged.
        switch (context.getSourceActions()) {
        case DnDConstants.ACTION_MOVE:
            context.setCursor(DragSource.DefaultMoveNoDrop);
            break;
        default:
            break;
        }

    }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
        Point point = dsde.getLocation();
        /*
         * Convert the drag location(on the screen) to tabbedPane location.
         */
        SwingUtilities.convertPointFromScreen(point, tabbedPane);

        // The screen point has already been converted in place, so the tab lookups below work in
        // the tabbed pane's own coordinates.
        DragSourceContext context = dsde.getDragSourceContext();
        // tabForCoordinate gives -1 when the point is not over any tab.
        int tabNo = tabbedPane.getUI().tabForCoordinate(tabbedPane, (int) point.getX(), (int) point.getY());
        int tabsCount = tabbedPane.getTabCount();
        // The bounds of the last tab mark where the tab row ends, for the test below.
        Rectangle bounds = tabbedPane.getUI().getTabBounds(tabbedPane, tabsCount - 1);

        switch (context.getSourceActions()) {
        case DnDConstants.ACTION_MOVE:
            Cursor cursor = DragSource.DefaultMoveNoDrop;
            // A drop is shown as allowed over any tab, when there are no tabs, or to the right of
            // the last tab within its vertical span. With the last tab spanning x 200 to 260 and y
            // 0 to 24, point (300, 10) allows a drop and (300, 30) does not.
            if (tabNo > -1 || tabsCount == 0 || (point.getX() > (int) bounds.getMaxX() && point.getY() >= (int) bounds.getMinY()
                    && point.getY() <= (int) bounds.getMaxY())) {
                cursor = DragSource.DefaultMoveDrop;
            }
            context.setCursor(cursor);
            break;
        default:
            break;
        }
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {}

    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        // A trigger with a button number above 1, such as the middle or right button, is consumed
        // and never starts a drag.
        if (((MouseEvent) dge.getTriggerEvent()).getButton() > MouseEvent.BUTTON1) {
            dge.getTriggerEvent().consume();
            return;
        }
        switch (dge.getDragAction()) {
        case DnDConstants.ACTION_MOVE:
            Cursor cursor = DragSource.DefaultMoveDrop;
            Point pointDragOrigin = dge.getDragOrigin();
            int tabNo = tabbedPane.getUI().tabForCoordinate(tabbedPane, (int) pointDragOrigin.getX(), (int) pointDragOrigin.getY());
            // A press outside every tab yields -1, and no drag starts.
            if (tabNo != -1) {
                dge.startDrag(cursor, new TransferableTab(tabNo), this);
            }
            break;
        default:
            break;
        }
    }
}
