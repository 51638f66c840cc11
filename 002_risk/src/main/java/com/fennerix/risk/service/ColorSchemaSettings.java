package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ColorSchemaSettings")
public class ColorSchemaSettings
implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive fields, so missing attributes read as false or 0, and the isSet methods below
	 * always return true.
	 */
	@XmlAttribute(name = "Classic", required = true)
	protected boolean classic;
	@XmlAttribute(name = "InnerColor", required = true)
	protected int innerColor;
	@XmlAttribute(name = "OuterColor", required = true)
	protected int outerColor;

	public ColorSchemaSettings() {
	}

	public ColorSchemaSettings(boolean classic, int innerColor, int outerColor) {
		super();
		this.classic = classic;
		this.innerColor = innerColor;
		this.outerColor = outerColor;
	}

	/**
	 * Gets the value of the classic property.
	 * 
	 */
	public boolean isClassic() {
		return classic;
	}

	/**
	 * Sets the value of the classic property.
	 * 
	 */
	public void setClassic(boolean value) {
		this.classic = value;
	}

	/**
	 * Returns true if classic is set.
	 * 
	 */
	public boolean isSetClassic() {
		return true;
	}

	/**
	 * Gets the value of the innerColor property.
	 * 
	 */
	public int getInnerColor() {
		return innerColor;
	}

	/**
	 * Sets the value of the innerColor property.
	 * 
	 */
	public void setInnerColor(int value) {
		this.innerColor = value;
	}

	/**
	 * Returns true if innerColor is set.
	 * 
	 */
	public boolean isSetInnerColor() {
		return true;
	}

	/**
	 * Gets the value of the outerColor property.
	 * 
	 */
	public int getOuterColor() {
		return outerColor;
	}

	/**
	 * Sets the value of the outerColor property.
	 * 
	 */
	public void setOuterColor(int value) {
		this.outerColor = value;
	}

	/**
	 * Returns true if outerColor is set.
	 * 
	 */
	public boolean isSetOuterColor() {
		return true;
	}
}
