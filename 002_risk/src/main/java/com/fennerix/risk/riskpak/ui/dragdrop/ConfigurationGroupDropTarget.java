/*
 * Binds a ConfigurationGroupView to an AWT drop target on a given component, so that the shared
 * ConfigurationGroupDropTargetListener can find out which group view received a drop.
 */
package com.fennerix.risk.riskpak.ui.dragdrop;

import com.fennerix.risk.riskpak.ui.nodes.ConfigurationGroupView;

import java.awt.Component;
import java.awt.dnd.DropTarget;

public class ConfigurationGroupDropTarget extends DropTarget {

    private static final long serialVersionUID = 1L;
    private ConfigurationGroupView groupView = null;

    /**
     * Constructor
     *
     * @param attachTo
     */
    public ConfigurationGroupDropTarget(ConfigurationGroupView groupView, Component attachTo) {
        // Each instance creates its own listener. That listener gets the view back by casting the
        // drop target from the event context to this class.
        super(attachTo, new ConfigurationGroupDropTargetListener());

        this.groupView = groupView;
    }

    /**
     * Returns the GroupView
     *
     * @return
     */
    public ConfigurationGroupView getGroupView() {
        return groupView;
    }
}
