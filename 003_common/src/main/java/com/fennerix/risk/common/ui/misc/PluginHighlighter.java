package com.fennerix.risk.common.ui.misc;

import com.fennerix.risk.api.PluginApi;
import com.fennerix.risk.api.VersionApi;

import java.awt.Color;
import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

public class PluginHighlighter implements HighlightPredicate {

  int iCol = -1;
  
  /**
   * Constructor
   * 
   * @param iCol
   *            Column for plug in name
   */
  public PluginHighlighter(int iCol) {
    this.iCol = iCol;
  }

  /**
   * Colour the renderer by the plug in's expiry and template sync state
   * 
   * @param renderer
   *            Table cell renderer
   * @param adaptor
   *            Swing addaptor
   */
  public boolean isHighlighted(Component renderer,
      ComponentAdapter adaptor) {
    // Only works with an ExpiredPluginRenderer. Any other renderer throws ClassCastException.
    ExpiredPluginRenderer pr = (ExpiredPluginRenderer)renderer;
    // The view row is mapped to the model row before reading the plug-in name.
    String name = (String) adaptor.getValueAt(adaptor.convertRowIndexToModel(adaptor.row), iCol);
    
    // About to expire is checked before expired, so a name matching both gets the yellow
    // background.
    if (PluginApi.getInstance().isAboutToExpirePlugin(name)) {
      pr.setForeground(Color.black);
      pr.setBackground(Color.yellow);
    } else if (PluginApi.getInstance().isExpired(name)) {
      pr.setForeground(Color.gray);
      pr.setBackground(Color.white);
    } else {
      pr.setForeground(Color.black);
      pr.setBackground(Color.white);
    }
    // An out-of-sync template overrides the foreground of any expiry state with red, but keeps its
    // background.
    if (VersionApi.getInstance().getOutOfSyncTemplates().contains(name)) {
      pr.setForeground(Color.red);
    }
    
    // Colours are applied directly and false is returned so the highlighter adds nothing further.
    return false;
  }

}
