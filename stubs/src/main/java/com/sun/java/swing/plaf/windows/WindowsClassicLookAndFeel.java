// Stand-in of the Windows-only JDK look and feel, on Basic/Metal: the Windows Classic look and feel (Metal underneath).
package com.sun.java.swing.plaf.windows;

public class WindowsClassicLookAndFeel extends WindowsLookAndFeel {

	private static final long serialVersionUID = 1L;

	public String getName() {
		return "Windows Classic";
	}
}
