/*
 * Wraps a dragged JTree path so a drop can read it in two ways. TreePathFlavor gives the full node
 * array, and ConfigurationFlavor gives the last node's user object. TreeDragSource creates one per
 * drag. TreeDropTarget rebuilds a TreePath from the array, and
 * ConfigurationGroupDropTargetListener casts the user object to LightNode.
 */
package com.fennerix.risk.riskpak.ui.dragdrop;

import com.fennerix.risk.service.SavedConfiguration;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TransferableTreeNode implements Transferable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Our Data Flavor.
     */
    public static final DataFlavor TreePathFlavor = new DataFlavor(Object.class, "Tree Path");
    /**
     * The two flavors differ in representation class, Object versus SavedConfiguration, which
     * keeps them distinct under DataFlavor.equals.
     */
    public static final DataFlavor ConfigurationFlavor = new DataFlavor(SavedConfiguration.class, "Input Cfg");

    /**
     * Array that keeps the Data Flavor in order to make Drag & Drop happen
     */
    static DataFlavor flavors[] = { TreePathFlavor, ConfigurationFlavor };

    /**
     * The whole path is kept so that either form can be produced on request.
     */
    private TreePath path;

    /**
     * Constructor
     *
     * @param treePath
     */
    public TransferableTreeNode(TreePath treePath) {
        this.path = treePath;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException {
        if (df.equals(TreePathFlavor)) {
            return path.getPath();
        } else if (df.equals(ConfigurationFlavor)) {
            // The cast requires the last path component to be a DefaultMutableTreeNode. The user
            // object is returned whatever its type, and the flavor's declared class is not
            // checked.
            return ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        } else {
            throw new UnsupportedFlavorException(df);
        }
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor df) {
        return (df.equals(TreePathFlavor) || df.equals(ConfigurationFlavor)) ? true : false;
    }

}
