package com.fennerix.risk.common.util;

import java.net.URL;

import javax.swing.ImageIcon;

/***
 * 
 * Handles the retrieval of icons.
 * 
 */
public class IconManager {

	/**
	 * The private constructor prevents instances, because the class only offers static lookup.
	 */
	private IconManager() {

	}

	/**
	 * 
	 * Retrieve the ImageIcon for an icon
	 * 
	 * @param ie          IconEnum for the icon to load
	 * @return ImageIcon if the icon cannot be loaded a null is returned
	 */
	public static ImageIcon getIcon(IconEnum ie) {
		// check not null
		if (ie == null) {
			// A null enum gives null with no log line, unlike a missing resource, which is
			// reported before null is returned.
			return null;
		}

		// look for resource
		URL url = IconManager.class.getResource(ie.getPath());

		// check resource not null
		if (url != null) {

			// try to create a new ImageIcon from resource
			ImageIcon icon = new ImageIcon(url);

			if (icon != null) {
				return icon;
			}
		}

		// report no icon
		System.out.println("Could not find Icon: " + ie.getPath());

		// no icon
		return null;
	}
	

}
