/*
 * Carries report-wide formatting and output settings as attributes of one GlobalReportSettings XML
 * element, with no child elements. No attribute is required. Numbers and flags are held as Integer
 * and Boolean, so an absent attribute stays null instead of reading as 0 or false. Each number or
 * flag has a primitive getter and setter, an isSet check and an unset method. String settings have
 * no unset method and are cleared by setting null. Test isSet before calling a number or flag
 * getter, because those getters unbox the stored wrapper.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "GlobalReportSettings")
public class GlobalReportSettings
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    /**
     * Written as the ADSCluster attribute; the attribute is left out of the XML while this is
     * null.
     */
    @XmlAttribute(name = "ADSCluster")
    protected String adsCluster;
    @XmlAttribute(name = "ADSDirectoryPath")
    protected String adsDirectoryPath;
    @XmlAttribute(name = "DecimalPoint")
    protected String decimalPoint;
    @XmlAttribute(name = "DirectoryPath")
    protected String directoryPath;
    /**
     * Integer rather than int, so an absent DoubleFormat attribute leaves null, which
     * isSetDoubleFormat can detect.
     */
    @XmlAttribute(name = "DoubleFormat")
    protected Integer doubleFormat;
    @XmlAttribute(name = "DoublePrecision")
    protected Integer doublePrecision;
    @XmlAttribute(name = "DoubleWidth")
    protected Integer doubleWidth;
    /**
     * The Boolean flags stay null when absent; a primitive boolean could not tell an absent
     * attribute from false.
     */
    @XmlAttribute(name = "IncludeADSDateStamp")
    protected Boolean includeADSDateStamp;
    @XmlAttribute(name = "IncludeADSReportType")
    protected Boolean includeADSReportType;
    @XmlAttribute(name = "IncludeADSTimeStamp")
    protected Boolean includeADSTimeStamp;
    @XmlAttribute(name = "IncludeDateStamp")
    protected Boolean includeDateStamp;
    @XmlAttribute(name = "IncludeReportType")
    protected Boolean includeReportType;
    @XmlAttribute(name = "IncludeTimeStamp")
    protected Boolean includeTimeStamp;
    @XmlAttribute(name = "PrependTipName")
    protected Boolean prependTipName;
    @XmlAttribute(name = "PreviewPath")
    protected String previewPath;
    @XmlAttribute(name = "RiskPakService")
    protected String riskPakService;
    @XmlAttribute(name = "ShowToolTips")
    protected Boolean showToolTips;
    @XmlAttribute(name = "TemplatePath")
    protected String templatePath;
    @XmlAttribute(name = "ThousandsSep")
    protected String thousandsSep;
    @XmlAttribute(name = "ToolTipFile")
    protected String toolTipFile;

    public GlobalReportSettings() {
    }

    /**
     * Takes wrapper types, so any setting may be passed as null to leave it unset; the parameters
     * follow the field order.
     */
    public GlobalReportSettings(String adsCluster, String adsDirectoryPath, String decimalPoint, String directoryPath, Integer doubleFormat, Integer doublePrecision, Integer doubleWidth, Boolean includeADSDateStamp, Boolean includeADSReportType, Boolean includeADSTimeStamp, Boolean includeDateStamp, Boolean includeReportType, Boolean includeTimeStamp, Boolean prependTipName, String previewPath, String riskPakService, Boolean showToolTips, String templatePath, String thousandsSep, String toolTipFile) {
        this.adsCluster = adsCluster;
        this.adsDirectoryPath = adsDirectoryPath;
        this.decimalPoint = decimalPoint;
        this.directoryPath = directoryPath;
        this.doubleFormat = doubleFormat;
        this.doublePrecision = doublePrecision;
        this.doubleWidth = doubleWidth;
        this.includeADSDateStamp = includeADSDateStamp;
        this.includeADSReportType = includeADSReportType;
        this.includeADSTimeStamp = includeADSTimeStamp;
        this.includeDateStamp = includeDateStamp;
        this.includeReportType = includeReportType;
        this.includeTimeStamp = includeTimeStamp;
        this.prependTipName = prependTipName;
        this.previewPath = previewPath;
        this.riskPakService = riskPakService;
        this.showToolTips = showToolTips;
        this.templatePath = templatePath;
        this.thousandsSep = thousandsSep;
        this.toolTipFile = toolTipFile;
    }

    public String getADSCluster() {
        return adsCluster;
    }

    /**
     * No unset method exists for string settings; passing null here clears the setting instead.
     */
    public void setADSCluster(String value) {
        this.adsCluster = value;
    }

    public boolean isSetADSCluster() {
        // An empty string counts as set; only null is unset.
        return (this.adsCluster!= null);
    }

    public String getADSDirectoryPath() {
        return adsDirectoryPath;
    }

    public void setADSDirectoryPath(String value) {
        this.adsDirectoryPath = value;
    }

    public boolean isSetADSDirectoryPath() {
        return (this.adsDirectoryPath!= null);
    }

    public String getDecimalPoint() {
        return decimalPoint;
    }

    public void setDecimalPoint(String value) {
        this.decimalPoint = value;
    }

    public boolean isSetDecimalPoint() {
        return (this.decimalPoint!= null);
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public void setDirectoryPath(String value) {
        this.directoryPath = value;
    }

    public boolean isSetDirectoryPath() {
        return (this.directoryPath!= null);
    }

    public int getDoubleFormat() {
        // Unboxes the stored Integer, so this throws NullPointerException while doubleFormat is
        // unset; check isSetDoubleFormat first.
        return doubleFormat;
    }

    public void setDoubleFormat(int value) {
        // The int is autoboxed, so after any call isSetDoubleFormat is true, including for 0.
        this.doubleFormat = value;
    }

    public boolean isSetDoubleFormat() {
        return (this.doubleFormat!= null);
    }

    public void unsetDoubleFormat() {
        // Back to null, so the DoubleFormat attribute is left out when marshalled.
        this.doubleFormat = null;
    }

    public int getDoublePrecision() {
        // Same unboxing rule as getDoubleFormat: this throws NullPointerException while
        // doublePrecision is null.
        return doublePrecision;
    }

    public void setDoublePrecision(int value) {
        this.doublePrecision = value;
    }

    public boolean isSetDoublePrecision() {
        return (this.doublePrecision!= null);
    }

    public void unsetDoublePrecision() {
        this.doublePrecision = null;
    }

    public int getDoubleWidth() {
        // Throws NullPointerException while doubleWidth is unset; check isSetDoubleWidth first.
        return doubleWidth;
    }

    public void setDoubleWidth(int value) {
        this.doubleWidth = value;
    }

    public boolean isSetDoubleWidth() {
        return (this.doubleWidth!= null);
    }

    public void unsetDoubleWidth() {
        this.doubleWidth = null;
    }

    public boolean isIncludeADSDateStamp() {
        // Unboxes the Boolean, so while the flag is unset this throws NullPointerException instead
        // of returning false.
        return includeADSDateStamp;
    }

    public void setIncludeADSDateStamp(boolean value) {
        // Setting false still counts as set; only unsetIncludeADSDateStamp makes
        // isSetIncludeADSDateStamp false again.
        this.includeADSDateStamp = value;
    }

    public boolean isSetIncludeADSDateStamp() {
        return (this.includeADSDateStamp!= null);
    }

    public void unsetIncludeADSDateStamp() {
        this.includeADSDateStamp = null;
    }

    public boolean isIncludeADSReportType() {
        return includeADSReportType;
    }

    public void setIncludeADSReportType(boolean value) {
        this.includeADSReportType = value;
    }

    public boolean isSetIncludeADSReportType() {
        return (this.includeADSReportType!= null);
    }

    public void unsetIncludeADSReportType() {
        this.includeADSReportType = null;
    }

    public boolean isIncludeADSTimeStamp() {
        return includeADSTimeStamp;
    }

    public void setIncludeADSTimeStamp(boolean value) {
        this.includeADSTimeStamp = value;
    }

    public boolean isSetIncludeADSTimeStamp() {
        return (this.includeADSTimeStamp!= null);
    }

    public void unsetIncludeADSTimeStamp() {
        this.includeADSTimeStamp = null;
    }

    public boolean isIncludeDateStamp() {
        // Like the other flag getters, this needs includeDateStamp to be set, or unboxing throws
        // NullPointerException.
        return includeDateStamp;
    }

    public void setIncludeDateStamp(boolean value) {
        this.includeDateStamp = value;
    }

    public boolean isSetIncludeDateStamp() {
        return (this.includeDateStamp!= null);
    }

    public void unsetIncludeDateStamp() {
        this.includeDateStamp = null;
    }

    public boolean isIncludeReportType() {
        return includeReportType;
    }

    public void setIncludeReportType(boolean value) {
        this.includeReportType = value;
    }

    public boolean isSetIncludeReportType() {
        return (this.includeReportType!= null);
    }

    public void unsetIncludeReportType() {
        this.includeReportType = null;
    }

    public boolean isIncludeTimeStamp() {
        return includeTimeStamp;
    }

    public void setIncludeTimeStamp(boolean value) {
        this.includeTimeStamp = value;
    }

    public boolean isSetIncludeTimeStamp() {
        return (this.includeTimeStamp!= null);
    }

    public void unsetIncludeTimeStamp() {
        this.includeTimeStamp = null;
    }

    public boolean isPrependTipName() {
        // Throws NullPointerException while prependTipName is null; check isSetPrependTipName
        // first.
        return prependTipName;
    }

    public void setPrependTipName(boolean value) {
        this.prependTipName = value;
    }

    public boolean isSetPrependTipName() {
        return (this.prependTipName!= null);
    }

    public void unsetPrependTipName() {
        this.prependTipName = null;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String value) {
        this.previewPath = value;
    }

    public boolean isSetPreviewPath() {
        return (this.previewPath!= null);
    }

    public String getRiskPakService() {
        return riskPakService;
    }

    public void setRiskPakService(String value) {
        this.riskPakService = value;
    }

    public boolean isSetRiskPakService() {
        return (this.riskPakService!= null);
    }

    public boolean isShowToolTips() {
        // Throws NullPointerException while showToolTips is unset, so test isSetShowToolTips
        // before reading the flag.
        return showToolTips;
    }

    public void setShowToolTips(boolean value) {
        this.showToolTips = value;
    }

    public boolean isSetShowToolTips() {
        return (this.showToolTips!= null);
    }

    public void unsetShowToolTips() {
        // Returns the flag to null, so the ShowToolTips attribute is left out of the XML.
        this.showToolTips = null;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String value) {
        this.templatePath = value;
    }

    public boolean isSetTemplatePath() {
        return (this.templatePath!= null);
    }

    public String getThousandsSep() {
        return thousandsSep;
    }

    public void setThousandsSep(String value) {
        this.thousandsSep = value;
    }

    public boolean isSetThousandsSep() {
        return (this.thousandsSep!= null);
    }

    public String getToolTipFile() {
        return toolTipFile;
    }

    public void setToolTipFile(String value) {
        this.toolTipFile = value;
    }

    public boolean isSetToolTipFile() {
        // Reports true for any non-null file name, including an empty string.
        return (this.toolTipFile!= null);
    }

}
