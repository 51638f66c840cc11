package com.fennerix.risk.common.ui.misc;

import java.awt.Color;
import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

/**
 * Colour the background for the row cell renderer based on the value of the
 * status column
 */
public class InstallationLogHighlighter implements HighlightPredicate {
  int statusCol;
  
  public InstallationLogHighlighter(int statusCol) {
    this.statusCol = statusCol;
  }

  public boolean isHighlighted(Component renderer, ComponentAdapter adaptor) {  
    // The adaptor's row is a view index, so it is mapped to the model before reading the status. A
    // null status throws here.
    String status = (String)adaptor.getValueAt(adaptor.convertRowIndexToModel(adaptor.row), statusCol);

    if (status.equals("Failed")) {
      renderer.setBackground(Color.red);
    } else {
      renderer.setBackground(Color.white); 
    }
    renderer.setForeground(Color.black);
    
    // Colours are set as a side effect and false is returned so no highlighter is applied on top
    // of them.
    return false;
  }
}
