/*
 * Holds a final label, scale and date; the two-argument constructor leaves the date null.
 */
package com.fennerix.risk.util.misc;

import java.util.Date;

public class GptInfo {
	public final String label;
	public final double scale;
	public final Date date;
	
	public GptInfo(String label, double scale) {
		this(label,scale,null);
	}
	
	public GptInfo(String label, double scale, Date date) {
		this.label = label;
		this.scale = scale;
		this.date  = date;
	}
}
