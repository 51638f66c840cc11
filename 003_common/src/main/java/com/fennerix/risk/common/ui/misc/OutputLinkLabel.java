package com.fennerix.risk.common.ui.misc;

import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * Output Link Label component - a mouse click fires off the output panel's
 * parseGUI before the listener is called
 */
public class OutputLinkLabel extends JLinkLabel {

  private static final long serialVersionUID = 1L;

  private OutputPanel panel;
  
  /**
   * Create a link label that fires off a parseGUI on the given panel on being clicked
   * @param text The label text
   * @param l Listener to handle mouse actions
   * @param panel Output panel to parse on click
   */
  public OutputLinkLabel(String text, ActionListener l, OutputPanel panel) {
    super(text, l);
    this.panel = panel;
  }

  /**
   * Overridden mouse Adapter
   */
  protected void addMouseListener(ActionListener l) {
    // Runs inside the superclass constructor, before panel is assigned; the adapter reads panel
    // only at click time, by which point it is set.
    addMouseListener(new OutputLinkLabelMouseAdapter(l));    
  }

  /**
   * Inner class for mouse events, overrides parent class
   */
  protected class OutputLinkLabelMouseAdapter extends LinkLabelMouseAdapter {

    public OutputLinkLabelMouseAdapter(ActionListener l) {
      super(l);
    }

    public void mouseClicked(MouseEvent e) {
      if (enabled) { 
        // The panel is parsed before the listener runs, so the listener sees the process info
        // already updated.
        panel.parseGUI();
        super.mouseClicked(e);
      }
    }
  }
}
