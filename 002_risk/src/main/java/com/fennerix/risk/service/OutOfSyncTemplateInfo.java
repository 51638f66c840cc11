package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Holds information about a template available in the product, but is 
 * not in sync with the codebase that is attempting to execute it.
 * 
 *  
 * <p>Java class for OutOfSyncTemplateInfo complex type.
 * 
 * <p>The following schema fragment specifies the expected
 * content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="OutOfSyncTemplateInfo"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="CodebaseVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="DatabaseVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="TemplateName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="TemplateType" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OutOfSyncTemplateInfo")
public class OutOfSyncTemplateInfo
    extends RemoteObject
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "CodebaseVersion", required = true)
    protected int codebaseVersion;
    @XmlAttribute(name = "DatabaseVersion", required = true)
    protected int databaseVersion;
    @XmlAttribute(name = "TemplateName", required = true)
    protected String templateName;
    @XmlAttribute(name = "TemplateType", required = true)
    protected String templateType;

    /**
     * Default no-arg constructor
     * 
     */
    public OutOfSyncTemplateInfo() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     * @param codebaseVersion
     * @param databaseVersion
     * @param templateName
     * @param templateType
     * 
     */
    public OutOfSyncTemplateInfo(final int codebaseVersion, final int databaseVersion, final String templateName, final String templateType) {
        // No checks are made; both versions may be equal or negative, and either string may be
        // null, even though the schema marks all four attributes as required.
        this.codebaseVersion = codebaseVersion;
        this.databaseVersion = databaseVersion;
        this.templateName = templateName;
        this.templateType = templateType;
    }

    /**
     * Gets the value of the codebaseVersion property.
     * 
     */
    public int getCodebaseVersion() {
        return codebaseVersion;
    }

    /**
     * Sets the value of the codebaseVersion property.
     * 
     */
    public void setCodebaseVersion(int value) {
        this.codebaseVersion = value;
    }

    /**
     * Gets true if property codebaseVersion is set.
     * 
     */
    public boolean isSetCodebaseVersion() {
        // Always true because the field is a primitive int, which has no unset state; a missing
        // attribute and an explicit 0 look the same here.
        return (true);
    }

    /**
     * Gets the value of the databaseVersion property.
     * 
     */
    public int getDatabaseVersion() {
        return databaseVersion;
    }

    /**
     * Sets the value of the databaseVersion property.
     * 
     */
    public void setDatabaseVersion(int value) {
        this.databaseVersion = value;
    }

    /**
     * Gets true if property databaseVersion is set.
     * 
     */
    public boolean isSetDatabaseVersion() {
        // Always true for the same reason: databaseVersion is a primitive int, so an absent value
        // reads as 0 and still counts as set.
        return (true);
    }

    /**
     * Gets the value of the templateName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTemplateName() {
        return templateName;
    }

    /**
     * Sets the value of the templateName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTemplateName(String value) {
        this.templateName = value;
    }

    /**
     * Gets true if property templateName is set.
     * 
     */
    public boolean isSetTemplateName() {
        // Only null counts as unset; an empty name still reports as set.
        return (this.templateName!= null);
    }

    /**
     * Gets the value of the templateType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTemplateType() {
        return templateType;
    }

    /**
     * Sets the value of the templateType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTemplateType(String value) {
        this.templateType = value;
    }

    /**
     * Gets true if property templateType is set.
     * 
     */
    public boolean isSetTemplateType() {
        // Only null counts as unset; an empty type string still reports as set.
        return (this.templateType!= null);
    }

}
