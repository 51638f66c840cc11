package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for CustomSummaryGroupMetaData complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="CustomSummaryGroupMetaData">
 *   &lt;complexContent>
 *     &lt;extension base="ProcessFieldMetaData">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomSummaryGroupMetaData")
public class CustomSummaryGroupMetaData extends ProcessFieldMetaData implements Serializable {
	/**
	 * Adds no fields; exists so the schema type name CustomSummaryGroupMetaData maps to its own
	 * class.
	 */
	private static final long serialVersionUID = 1L;

}
