package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RiskProcessConfiguration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RiskProcessConfiguration">
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;sequence>
 *         &lt;element name="Fields" type="RPConfigurationField" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="OutputTypes" type="OutputType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="FolderId" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="FolderName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Id" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ProcessType" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="RunLabel" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RiskProcessConfiguration", propOrder = {
    "fields",
    "outputTypes"
})
public class RiskProcessConfiguration
    extends RemoteObject
    implements Serializable
{

    // Serialized form is tied to this fixed version number.
    private final static long serialVersionUID = 1L;
    // Both list elements are optional and stay null until first read or set by the constructor.
    @XmlElement(name = "Fields")
    protected List<RPConfigurationField> fields;
    @XmlElement(name = "OutputTypes")
    protected List<OutputType> outputTypes;
    // The required int attributes use primitive fields, so they default to 0 and cannot be told
    // apart from an explicit 0.
    @XmlAttribute(name = "FolderId", required = true)
    protected int folderId;
    // Required string attributes are still null until set; nothing here checks them before the
    // object is written out.
    @XmlAttribute(name = "FolderName", required = true)
    protected String folderName;
    @XmlAttribute(name = "Id", required = true)
    protected int id;
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    @XmlAttribute(name = "ProcessType", required = true)
    protected String processType;
    @XmlAttribute(name = "RunLabel", required = true)
    protected String runLabel;

    /**
     * Default constructor.
     */
    public RiskProcessConfiguration()
    {
    }

    /**
     * Fully-initialising value constructor.
     *
     */
    public RiskProcessConfiguration(final List<RPConfigurationField> fields, final List<OutputType> outputTypes, final int folderId, final String folderName, final int id, final String name, final String processType, final String runLabel)
    {
        // Lists are stored as given, so the caller and this object share the same list instances.
        this.fields = fields;
        this.outputTypes = outputTypes;
        this.folderId = folderId;
        this.folderName = folderName;
        this.id = id;
        this.name = name;
        this.processType = processType;
        this.runLabel = runLabel;
    }

    /**
     * Gets the value of the fields property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fields property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFields().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RPConfigurationField }
     * 
     * 
     * @return
     *         The value of the fields property.
     */
    
    public List<RPConfigurationField> getFields() {
        // Creates the list on first read, so getFields() never returns null.
        if (fields == null) {
            fields = new ArrayList<RPConfigurationField>();
        }
        return this.fields;
    }

    /**
     * Checks if the fields property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetFields() {
        // An empty list counts as unset.
        return ((this.fields!= null)&&(!this.fields.isEmpty()));
    }

    /**
     * Unsets the fields property.
     */
    
    public void unsetFields() {
        this.fields = null;
    }

    /**
     * Gets the value of the outputTypes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the outputTypes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOutputTypes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OutputType }
     * 
     * 
     * @return
     *         The value of the outputTypes property.
     */
    
    public List<OutputType> getOutputTypes() {
        // Creates the list on first read, so callers can add to it directly.
        if (outputTypes == null) {
            outputTypes = new ArrayList<OutputType>();
        }
        return this.outputTypes;
    }

    /**
     * Checks if the outputTypes property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetOutputTypes() {
        // An empty list counts as unset.
        return ((this.outputTypes!= null)&&(!this.outputTypes.isEmpty()));
    }

    /**
     * Unsets the outputTypes property.
     */
    
    public void unsetOutputTypes() {
        this.outputTypes = null;
    }

    /**
     * Gets the value of the folderId property.
     * 
     */
    
    public int getFolderId() {
        // Returns 0 when folderId was never set, since the field is primitive.
        return this.folderId;
    }

    /**
     * Sets the value of the folderId property.
     * 
     */
    
    public void setFolderId(int value) {
        this.folderId = value;
    }

    /**
     * Checks if the folderId property is set.
     * The property is primitive, so this always returns <tt>true</tt>.
     * 
     */
    
    public boolean isSetFolderId() {
        // Always true, because the primitive field has no unset state; a default 0 also reports as
        // set.
        return true;
    }

    /**
     * Gets the value of the folderName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    
    public String getFolderName() {
        return this.folderName;
    }

    /**
     * Sets the value of the folderName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    
    public void setFolderName(String value) {
        this.folderName = value;
    }

    /**
     * Checks if the folderName property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetFolderName() {
        return (this.folderName!= null);
    }

    /**
     * Gets the value of the id property.
     * 
     */
    
    public int getId() {
        // Returns 0 when id was never set.
        return this.id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Checks if the id property is set.
     * The property is primitive, so this always returns <tt>true</tt>.
     * 
     */
    
    public boolean isSetId() {
        // Always true, even for the default 0.
        return true;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    
    public String getName() {
        return this.name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Checks if the name property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the processType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    
    public String getProcessType() {
        return this.processType;
    }

    /**
     * Sets the value of the processType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    
    public void setProcessType(String value) {
        this.processType = value;
    }

    /**
     * Checks if the processType property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetProcessType() {
        return (this.processType!= null);
    }

    /**
     * Gets the value of the runLabel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    
    public String getRunLabel() {
        return this.runLabel;
    }

    /**
     * Sets the value of the runLabel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    
    public void setRunLabel(String value) {
        this.runLabel = value;
    }

    /**
     * Checks if the runLabel property is set.
     * This property is set if the content of this property is updated.
     * Though it may result in a <tt>false</tt> result,
     * future calls to this method may return <tt>true</tt>.
     * 
     * This method is useful to detect whether
     * the content has ever been set for this property.
     * 
     * @return
     *     <tt>false</tt> if no content has been set as of now, <tt>true</tt>
     *     otherwise.
     * 
     */
    
    public boolean isSetRunLabel() {
        return (this.runLabel!= null);
    }

}
