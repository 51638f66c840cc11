// Stand-in of the Windows-only JDK look and feel, on Basic/Metal: the Windows tree UI (the Basic tree UI).
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTreeUI;

public class WindowsTreeUI extends BasicTreeUI {
}
