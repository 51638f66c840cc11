// Stand-in of the Windows-only JDK look and feel, on Basic/Metal: the Windows look and feel (Metal underneath).
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Supported on any platform and never native, as Metal is, unlike the JDK class.
 */
public class WindowsLookAndFeel extends MetalLookAndFeel {

	private static final long serialVersionUID = 1L;

	public String getName() {
		return "Windows";
	}

	public String getID() {
		return "Windows";
	}

	public String getDescription() {
		return "Stand-in of the Windows look and feel on Metal";
	}
}
