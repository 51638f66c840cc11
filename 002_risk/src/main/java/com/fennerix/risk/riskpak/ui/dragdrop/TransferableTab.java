/*
 * Carries a tab index through drag and drop under a single DataFlavor, TabFlavor, whose
 * representation class is Integer. TabbedPaneDragSource creates one per drag, and
 * TabbedPaneDropTarget reads the index back.
 */
package com.fennerix.risk.riskpak.ui.dragdrop;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

public class TransferableTab implements Transferable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Our Data Flavor.
     */
    public static final DataFlavor TabFlavor = new DataFlavor(Integer.class, "TabIndex");

    /**
     * Array that keeps the Data Flavor in order to make Drag & Drop happen
     */
    static DataFlavor flavors[] = { TabFlavor };

    /**
     * The index of the dragged tab when the drag began; it is returned as is from getTransferData.
     */
    private Integer originalIdx;

    /**
     * Constructor
     *
     * @param originalIdx
     */
    public TransferableTab(Integer originalIdx) {
        this.originalIdx = originalIdx;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException {
        // Any other flavor throws UnsupportedFlavorException, which TabbedPaneDropTarget turns
        // into a failed drop.
        if (df.equals(TabFlavor)) {
            return originalIdx;
        } else {
            throw new UnsupportedFlavorException(df);
        }
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor df) {
        if (df.equals(TabFlavor)) {
            return true;
        } else {
            return false;
        }
    }

}
