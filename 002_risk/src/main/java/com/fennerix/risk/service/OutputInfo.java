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
 * 
 * Holds information about where the scripting engine should
 * put its output
 * 
 *  
 * <p>Java class for OutputInfo complex type.
 * 
 * <p>The following schema fragment specifies the expected
 * content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="OutputInfo"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="OutputTypes" maxOccurs="unbounded" minOccurs="0"&gt;
 *           &lt;simpleType&gt;
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *               &lt;enumeration value="EXCEL_CSV"/&gt;
 *               &lt;enumeration value="WORD_DOC"/&gt;
 *               &lt;enumeration value="HTML"/&gt;
 *               &lt;enumeration value="PDF"/&gt;
 *               &lt;enumeration value="CRYSTAL_PRINT"/&gt;
 *               &lt;enumeration value="RTF"/&gt;
 *               &lt;enumeration value="EXCEL_TSV"/&gt;
 *               &lt;enumeration value="CRYSTAL_VIEW"/&gt;
 *               &lt;enumeration value="EXCEL_XLS"/&gt;
 *               &lt;enumeration value="CRYSTAL_RPT"/&gt;
 *               &lt;enumeration value="TABLE_VIEW"/&gt;
 *               &lt;enumeration value="SAVE_DATA"/&gt;
 *               &lt;enumeration value="ADS"/&gt;
 *             &lt;/restriction&gt;
 *           &lt;/simpleType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="SecurityInfo" type="{}SecurityInfo" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="ADSCluster" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ADSDirectoryPath" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ADSFileName" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="DecimalPoint" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="DirectoryPath" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="DoubleFormat" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="DoublePrecision" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="DoubleWidth" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="FileName" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="PreviewName" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="PreviewPath" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="TemplateName" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="TemplatePath" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ThousandsSep" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="applyDoubleFormat" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="includeADSDateStamp" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="includeADSReportType" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="includeADSTimeStamp" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="includeDateStamp" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="includeReportType" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="includeTimeStamp" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OutputInfo", propOrder = {
    "outputTypes",
    "securityInfo"
})
public class OutputInfo
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlElement(name = "OutputTypes")
    protected List<OutputType> outputTypes;
    @XmlElement(name = "SecurityInfo")
    protected SecurityInfo securityInfo;
    @XmlAttribute(name = "ADSCluster")
    protected String adsCluster;
    @XmlAttribute(name = "ADSDirectoryPath")
    protected String adsDirectoryPath;
    @XmlAttribute(name = "ADSFileName")
    protected String adsFileName;
    @XmlAttribute(name = "DecimalPoint")
    protected String decimalPoint;
    @XmlAttribute(name = "DirectoryPath")
    protected String directoryPath;
    @XmlAttribute(name = "DoubleFormat")
    protected Integer doubleFormat;
    @XmlAttribute(name = "DoublePrecision")
    protected Integer doublePrecision;
    @XmlAttribute(name = "DoubleWidth")
    protected Integer doubleWidth;
    @XmlAttribute(name = "FileName")
    protected String fileName;
    @XmlAttribute(name = "PreviewName")
    protected String previewName;
    @XmlAttribute(name = "PreviewPath")
    protected String previewPath;
    @XmlAttribute(name = "TemplateName")
    protected String templateName;
    @XmlAttribute(name = "TemplatePath")
    protected String templatePath;
    @XmlAttribute(name = "ThousandsSep")
    protected String thousandsSep;
    @XmlAttribute
    protected Boolean applyDoubleFormat;
    @XmlAttribute
    protected Boolean includeADSDateStamp;
    @XmlAttribute
    protected Boolean includeADSReportType;
    @XmlAttribute
    protected Boolean includeADSTimeStamp;
    @XmlAttribute
    protected Boolean includeDateStamp;
    @XmlAttribute
    protected Boolean includeReportType;
    @XmlAttribute
    protected Boolean includeTimeStamp;

    /**
     * Default no-arg constructor
     * 
     */
    public OutputInfo() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     * @param outputTypes
     * @param securityInfo
     * @param adsCluster
     * @param adsDirectoryPath
     * @param adsFileName
     * @param decimalPoint
     * @param directoryPath
     * @param doubleFormat
     * @param doublePrecision
     * @param doubleWidth
     * @param fileName
     * @param previewName
     * @param previewPath
     * @param templateName
     * @param templatePath
     * @param thousandsSep
     * @param applyDoubleFormat
     * @param includeADSDateStamp
     * @param includeADSReportType
     * @param includeADSTimeStamp
     * @param includeDateStamp
     * @param includeReportType
     * @param includeTimeStamp
     * 
     */
    public OutputInfo(final List<OutputType> outputTypes, final SecurityInfo securityInfo, final String adsCluster, final String adsDirectoryPath, final String adsFileName, final String decimalPoint, final String directoryPath, final Integer doubleFormat, final Integer doublePrecision, final Integer doubleWidth, final String fileName, final String previewName, final String previewPath, final String templateName, final String templatePath, final String thousandsSep, final Boolean applyDoubleFormat, final Boolean includeADSDateStamp, final Boolean includeADSReportType, final Boolean includeADSTimeStamp, final Boolean includeDateStamp, final Boolean includeReportType, final Boolean includeTimeStamp) {
        // Stores the caller's list itself without copying it, so later changes the caller makes to
        // that list show up in this object.
        this.outputTypes = outputTypes;
        this.securityInfo = securityInfo;
        this.adsCluster = adsCluster;
        this.adsDirectoryPath = adsDirectoryPath;
        this.adsFileName = adsFileName;
        this.decimalPoint = decimalPoint;
        this.directoryPath = directoryPath;
        this.doubleFormat = doubleFormat;
        this.doublePrecision = doublePrecision;
        this.doubleWidth = doubleWidth;
        this.fileName = fileName;
        this.previewName = previewName;
        this.previewPath = previewPath;
        this.templateName = templateName;
        this.templatePath = templatePath;
        this.thousandsSep = thousandsSep;
        this.applyDoubleFormat = applyDoubleFormat;
        this.includeADSDateStamp = includeADSDateStamp;
        this.includeADSReportType = includeADSReportType;
        this.includeADSTimeStamp = includeADSTimeStamp;
        this.includeDateStamp = includeDateStamp;
        this.includeReportType = includeReportType;
        this.includeTimeStamp = includeTimeStamp;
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
     */
    public List<OutputType> getOutputTypes() {
        // Creates the list on first access, so this never returns null; the caller may add to it
        // directly because no setter exists.
        if (outputTypes == null) {
            outputTypes = new ArrayList<OutputType>();
        }
        return this.outputTypes;
    }

    /**
     * Gets true if property outputTypes is set.
     * 
     */
    public boolean isSetOutputTypes() {
        // An empty list counts as unset, so a list created only by calling the getter is treated
        // as not set.
        return ((this.outputTypes!= null)&&(!this.outputTypes.isEmpty()));
    }

    // Clears the list; the next getter call creates a new, empty one.
    public void unsetOutputTypes() {
        this.outputTypes = null;
    }

    /**
     * Gets the value of the securityInfo property.
     * 
     * @return possible object is {@link SecurityInfo }
     * 
     */
    public SecurityInfo getSecurityInfo() {
        return securityInfo;
    }

    /**
     * Sets the value of the securityInfo property.
     * 
     * @param value
     *            allowed object is {@link SecurityInfo }
     * 
     */
    public void setSecurityInfo(SecurityInfo value) {
        this.securityInfo = value;
    }

    /**
     * Gets true if property securityInfo is set.
     * 
     */
    public boolean isSetSecurityInfo() {
        return (this.securityInfo!= null);
    }

    /**
     * Gets the value of the adsCluster property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getADSCluster() {
        return adsCluster;
    }

    /**
     * Sets the value of the adsCluster property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setADSCluster(String value) {
        this.adsCluster = value;
    }

    /**
     * Gets true if property adsCluster is set.
     * 
     */
    public boolean isSetADSCluster() {
        return (this.adsCluster!= null);
    }

    /**
     * Gets the value of the adsDirectoryPath property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getADSDirectoryPath() {
        return adsDirectoryPath;
    }

    /**
     * Sets the value of the adsDirectoryPath property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setADSDirectoryPath(String value) {
        this.adsDirectoryPath = value;
    }

    /**
     * Gets true if property adsDirectoryPath is set.
     * 
     */
    public boolean isSetADSDirectoryPath() {
        return (this.adsDirectoryPath!= null);
    }

    /**
     * Gets the value of the adsFileName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getADSFileName() {
        return adsFileName;
    }

    /**
     * Sets the value of the adsFileName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setADSFileName(String value) {
        this.adsFileName = value;
    }

    /**
     * Gets true if property adsFileName is set.
     * 
     */
    public boolean isSetADSFileName() {
        return (this.adsFileName!= null);
    }

    /**
     * Gets the value of the decimalPoint property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDecimalPoint() {
        return decimalPoint;
    }

    /**
     * Sets the value of the decimalPoint property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDecimalPoint(String value) {
        this.decimalPoint = value;
    }

    /**
     * Gets true if property decimalPoint is set.
     * 
     */
    public boolean isSetDecimalPoint() {
        return (this.decimalPoint!= null);
    }

    /**
     * Gets the value of the directoryPath property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDirectoryPath() {
        return directoryPath;
    }

    /**
     * Sets the value of the directoryPath property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDirectoryPath(String value) {
        this.directoryPath = value;
    }

    /**
     * Gets true if property directoryPath is set.
     * 
     */
    public boolean isSetDirectoryPath() {
        return (this.directoryPath!= null);
    }

    /**
     * Gets the value of the doubleFormat property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public int getDoubleFormat() {
        // Auto-unboxing throws NullPointerException when doubleFormat was never set; check
        // isSetDoubleFormat first.
        return doubleFormat;
    }

    /**
     * Sets the value of the doubleFormat property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setDoubleFormat(int value) {
        // The primitive argument is boxed, so a value set through this setter can be cleared again
        // only with unsetDoubleFormat.
        this.doubleFormat = value;
    }

    /**
     * Gets true if property doubleFormat is set.
     * 
     */
    public boolean isSetDoubleFormat() {
        return (this.doubleFormat!= null);
    }

    // Sets the field back to null, so the attribute is left out of the XML and the getter throws
    // until the value is set again.
    public void unsetDoubleFormat() {
        this.doubleFormat = null;
    }

    /**
     * Gets the value of the doublePrecision property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public int getDoublePrecision() {
        // Throws NullPointerException on unboxing if doublePrecision is unset; call
        // isSetDoublePrecision first.
        return doublePrecision;
    }

    /**
     * Sets the value of the doublePrecision property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setDoublePrecision(int value) {
        this.doublePrecision = value;
    }

    /**
     * Gets true if property doublePrecision is set.
     * 
     */
    public boolean isSetDoublePrecision() {
        return (this.doublePrecision!= null);
    }

    public void unsetDoublePrecision() {
        this.doublePrecision = null;
    }

    /**
     * Gets the value of the doubleWidth property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public int getDoubleWidth() {
        // Throws NullPointerException on unboxing if doubleWidth is unset; call isSetDoubleWidth
        // first.
        return doubleWidth;
    }

    /**
     * Sets the value of the doubleWidth property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setDoubleWidth(int value) {
        this.doubleWidth = value;
    }

    /**
     * Gets true if property doubleWidth is set.
     * 
     */
    public boolean isSetDoubleWidth() {
        return (this.doubleWidth!= null);
    }

    public void unsetDoubleWidth() {
        this.doubleWidth = null;
    }

    /**
     * Gets the value of the fileName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the value of the fileName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Gets true if property fileName is set.
     * 
     */
    public boolean isSetFileName() {
        return (this.fileName!= null);
    }

    /**
     * Gets the value of the previewName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPreviewName() {
        return previewName;
    }

    /**
     * Sets the value of the previewName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPreviewName(String value) {
        this.previewName = value;
    }

    /**
     * Gets true if property previewName is set.
     * 
     */
    public boolean isSetPreviewName() {
        return (this.previewName!= null);
    }

    /**
     * Gets the value of the previewPath property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPreviewPath() {
        return previewPath;
    }

    /**
     * Sets the value of the previewPath property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPreviewPath(String value) {
        this.previewPath = value;
    }

    /**
     * Gets true if property previewPath is set.
     * 
     */
    public boolean isSetPreviewPath() {
        return (this.previewPath!= null);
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
        return (this.templateName!= null);
    }

    /**
     * Gets the value of the templatePath property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTemplatePath() {
        return templatePath;
    }

    /**
     * Sets the value of the templatePath property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTemplatePath(String value) {
        this.templatePath = value;
    }

    /**
     * Gets true if property templatePath is set.
     * 
     */
    public boolean isSetTemplatePath() {
        return (this.templatePath!= null);
    }

    /**
     * Gets the value of the thousandsSep property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getThousandsSep() {
        return thousandsSep;
    }

    /**
     * Sets the value of the thousandsSep property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setThousandsSep(String value) {
        this.thousandsSep = value;
    }

    /**
     * Gets true if property thousandsSep is set.
     * 
     */
    public boolean isSetThousandsSep() {
        return (this.thousandsSep!= null);
    }

    /**
     * Gets the value of the applyDoubleFormat property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isApplyDoubleFormat() {
        // Auto-unboxing throws NullPointerException when the flag is absent, so absent is not read
        // as false; check isSetApplyDoubleFormat first.
        return applyDoubleFormat;
    }

    /**
     * Sets the value of the applyDoubleFormat property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setApplyDoubleFormat(boolean value) {
        this.applyDoubleFormat = value;
    }

    /**
     * Gets true if property applyDoubleFormat is set.
     * 
     */
    public boolean isSetApplyDoubleFormat() {
        return (this.applyDoubleFormat!= null);
    }

    public void unsetApplyDoubleFormat() {
        this.applyDoubleFormat = null;
    }

    /**
     * Gets the value of the includeADSDateStamp property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isIncludeADSDateStamp() {
        // Throws NullPointerException when includeADSDateStamp is unset; this getter gives no
        // default value.
        return includeADSDateStamp;
    }

    /**
     * Sets the value of the includeADSDateStamp property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIncludeADSDateStamp(boolean value) {
        this.includeADSDateStamp = value;
    }

    /**
     * Gets true if property includeADSDateStamp is set.
     * 
     */
    public boolean isSetIncludeADSDateStamp() {
        return (this.includeADSDateStamp!= null);
    }

    public void unsetIncludeADSDateStamp() {
        this.includeADSDateStamp = null;
    }

    /**
     * Gets the value of the includeADSReportType property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isIncludeADSReportType() {
        // Throws NullPointerException when includeADSReportType is unset; check
        // isSetIncludeADSReportType first.
        return includeADSReportType;
    }

    /**
     * Sets the value of the includeADSReportType property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIncludeADSReportType(boolean value) {
        this.includeADSReportType = value;
    }

    /**
     * Gets true if property includeADSReportType is set.
     * 
     */
    public boolean isSetIncludeADSReportType() {
        return (this.includeADSReportType!= null);
    }

    public void unsetIncludeADSReportType() {
        this.includeADSReportType = null;
    }

    /**
     * Gets the value of the includeADSTimeStamp property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isIncludeADSTimeStamp() {
        // Throws NullPointerException when includeADSTimeStamp is unset; check
        // isSetIncludeADSTimeStamp first.
        return includeADSTimeStamp;
    }

    /**
     * Sets the value of the includeADSTimeStamp property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIncludeADSTimeStamp(boolean value) {
        this.includeADSTimeStamp = value;
    }

    /**
     * Gets true if property includeADSTimeStamp is set.
     * 
     */
    public boolean isSetIncludeADSTimeStamp() {
        return (this.includeADSTimeStamp!= null);
    }

    public void unsetIncludeADSTimeStamp() {
        this.includeADSTimeStamp = null;
    }

    /**
     * Gets the value of the includeDateStamp property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isIncludeDateStamp() {
        // Throws NullPointerException when includeDateStamp is unset; check isSetIncludeDateStamp
        // first.
        return includeDateStamp;
    }

    /**
     * Sets the value of the includeDateStamp property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIncludeDateStamp(boolean value) {
        this.includeDateStamp = value;
    }

    /**
     * Gets true if property includeDateStamp is set.
     * 
     */
    public boolean isSetIncludeDateStamp() {
        return (this.includeDateStamp!= null);
    }

    public void unsetIncludeDateStamp() {
        this.includeDateStamp = null;
    }

    /**
     * Gets the value of the includeReportType property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isIncludeReportType() {
        // Throws NullPointerException when includeReportType is unset; check
        // isSetIncludeReportType first.
        return includeReportType;
    }

    /**
     * Sets the value of the includeReportType property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIncludeReportType(boolean value) {
        this.includeReportType = value;
    }

    /**
     * Gets true if property includeReportType is set.
     * 
     */
    public boolean isSetIncludeReportType() {
        return (this.includeReportType!= null);
    }

    public void unsetIncludeReportType() {
        this.includeReportType = null;
    }

    /**
     * Gets the value of the includeTimeStamp property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isIncludeTimeStamp() {
        // Throws NullPointerException when includeTimeStamp is unset; check isSetIncludeTimeStamp
        // first.
        return includeTimeStamp;
    }

    /**
     * Sets the value of the includeTimeStamp property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIncludeTimeStamp(boolean value) {
        this.includeTimeStamp = value;
    }

    /**
     * Gets true if property includeTimeStamp is set.
     * 
     */
    public boolean isSetIncludeTimeStamp() {
        return (this.includeTimeStamp!= null);
    }

    public void unsetIncludeTimeStamp() {
        this.includeTimeStamp = null;
    }

}
