/*
 * Supplies a Windows-look tree UI whose installed mouse listener reacts only to mouse release.
 * createMouseListener installs MouseHandler in place of the base handler. On an unconsumed release
 * it stops any cell edit, focuses the tree and finds the closest row. It selects that row if the
 * click lies inside the row's bounds, starting an edit only when dragging is disabled.
 */
package com.fennerix.risk.riskpak.ui.dragdrop;

import com.sun.java.swing.plaf.windows.WindowsTreeUI;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Custom Tree UI.
 *
 */
public class DragNDropTreeUI extends WindowsTreeUI {

    /**
     * Custom Mouse Handler
     *
     */
    public class MouseHandler extends MouseAdapter implements MouseMotionListener {
        /**
         * Event Handler.
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            if (!e.isConsumed()) {
                handleSelection(e);
            }
        }

        void handleSelection(MouseEvent e) {
            if (tree != null && tree.isEnabled()) {

                // If an edit is in progress and the tree is set to commit edits, a failed commit
                // cancels the selection.
                if (isEditing(tree) && tree.getInvokesStopCellEditing() && !stopEditing(tree)) {
                    return;
                }

                tree.requestFocus();

                // getClosestPathForLocation returns the nearest row even when the click is below
                // the last row; handleSelectionImpl filters that case out.
                handleSelectionImpl(e, getClosestPathForLocation(tree, e.getX(), e.getY()));
            }
        }

        protected void handleSelectionImpl(MouseEvent e, TreePath pressedPath) {
            if (pressedPath != null) {
                Rectangle bounds = getPathBounds(tree, pressedPath);

                // A click below the bottom of the closest row selects nothing. For example, y 120
                // against a row spanning 100 to 116 returns here.
                if (e.getY() > (bounds.y + bounds.height)) {
                    return;
                }

                if (SwingUtilities.isLeftMouseButton(e)) {
                    checkForClickInExpandControl(pressedPath, e.getX(), e.getY());
                }

                int x = e.getX();
                // Only clicks horizontally within the row's bounds select, left edge excluded and
                // right edge included. With bounds.x 20 and width 80, x from 21 to 100 qualifies.
                if (x > bounds.x && x <= (bounds.x + bounds.width)) {
                    // With dragging enabled no edit is attempted, so the release always falls
                    // through to selection.
                    if (!tree.getDragEnabled()) {
                        if (startEditing(pressedPath, e)) {
                            return;
                        }

                    }
                    selectPathForEvent(pressedPath, e);
                }
            }
        }
    }

    /**
     * Create the MouseListener.
     */
    @Override
    protected MouseListener createMouseListener() {
        return new MouseHandler();
    }
}
