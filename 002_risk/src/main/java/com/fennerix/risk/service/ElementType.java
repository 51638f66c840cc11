package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>
 * Java class for ElementType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="ElementType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Date"/>
 *     &lt;enumeration value="Index"/>
 *     &lt;enumeration value="Volatility"/>
 *     &lt;enumeration value="Correlation"/>
 *     &lt;enumeration value="VarDefinition"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum ElementType
{

	/**
	 * Each XML literal must match its constructor argument, because fromValue compares against the
	 * stored string while JAXB uses the annotation.
	 */
	@XmlEnumValue("Date")
	DATE("Date"),
	@XmlEnumValue("Index")
	INDEX("Index"),
	@XmlEnumValue("Volatility")
	VOLATILITY("Volatility"),
	@XmlEnumValue("Correlation")
	CORRELATION("Correlation"),
	@XmlEnumValue("VarDefinition")
	VAR_DEFINITION("VarDefinition");
	private final String value;

	ElementType(final String v)
	{
		this.value = v;
	}

	public String value()
	{
		return value;
	}

	/**
	 * Linear, case-sensitive search over all five constants. For a string that matches none, the
	 * loop ends and an IllegalArgumentException carrying that string is thrown. For null, no
	 * equals matches, and v.toString() then throws NullPointerException.
	 */
	public static ElementType fromValue(final String v)
	{
		for (final ElementType c : ElementType.values())
		{
			if (c.value.equals(v))
			{
				return c;
			}
		}

		throw new IllegalArgumentException(v.toString());
	}

}
