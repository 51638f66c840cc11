package com.fennerix.risk.common.ui.misc;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Link Label component
 */
public class JLinkLabel extends JLabel {

  private static final long serialVersionUID = 1L;
  
  final Color enabledColor = Color.BLUE;
  final Color disabledColor = Color.GRAY;
  final Color hoverColor = Color.RED;
  protected boolean enabled;

  /**
   * Create a link label for a JPanel - use this for general link labels
   * @param text The label text
   * @param l Listener to handle mouse actions
   */
  public JLinkLabel(String text, ActionListener l) {
    // The text is wrapped in HTML underline tags so it renders as a link. Markup inside the text
    // is interpreted too.
    super("<html><u>" + text + "</u>");
    init(l);
  }

  
  /**
   * Called from the constructor, so a subclass override of addMouseListener runs before the
   * subclass's own fields are assigned.
   */
  public void init(ActionListener l) {
    addMouseListener(l);
    setForeground(enabledColor);
    setOpaque(false);
    setEnabled(true);
  }

  /**
   * Change the enabled status
   */
  public void setEnabled(boolean enabled) {
    // Only the local flag and the colour change. The JLabel enabled state is never set, so the
    // label keeps receiving mouse events and the adapter checks this flag itself.
    this.enabled = enabled;
    
    setForeground(enabled ? enabledColor : disabledColor);
  }
  
  /**
   * Set mouse adapter for sub-classes to override 
   * @param l
   */
  protected void addMouseListener(ActionListener l) {
    addMouseListener(new LinkLabelMouseAdapter(l));    
  }

  /**
   * Inner class for mouse events, for sub-classes to override
   */
  protected class LinkLabelMouseAdapter extends MouseAdapter {

    private ActionListener l;

    public LinkLabelMouseAdapter(ActionListener l) {
      this.l = l;
    }

    /**
     * Clicks on a disabled link are dropped. The event id is 0 with an empty command, so listeners
     * should rely only on the source.
     */
    public void mouseClicked(MouseEvent e) {
      if (enabled) {
        l.actionPerformed(new ActionEvent(e.getSource(), 0, ""));
      }
    }

    public void mouseEntered(MouseEvent e) {
      if (enabled) { 
        setForeground(hoverColor);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));    
      }
    }

    /**
     * Restores the normal colour and cursor only while enabled, so disabling during a hover leaves
     * the hand cursor until the next enabled exit.
     */
    public void mouseExited(MouseEvent e) {
      if (enabled) { 
        setForeground(enabledColor);
        setCursor(Cursor.getDefaultCursor());
      }
    }
  }

}
