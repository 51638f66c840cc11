/*
 * Describes each report output choice by a file suffix or label, the output type it produces, its
 * report target, its category and its tooltip key. While the constants are built, each constructor
 * files itself in a static map keyed by category, which getOutputTypes reads to list one
 * category's choices in declaration order. The two retrieve methods scan values() to find an entry
 * by suffix, display name or output type.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.io.EnumReportTargetType;
import com.fennerix.risk.service.EnumToolTip;
import com.fennerix.risk.service.OutputType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum OutputMapType {
    SaveCSV(".csv", OutputType.EXCEL_CSV, EnumReportTargetType.CSVFile, OutputCategory.Save, EnumToolTip.OUTPUT_TYPE_CSV),
    SaveDOC(".doc", OutputType.WORD_DOC, EnumReportTargetType.DOCFile, OutputCategory.Save, EnumToolTip.OUTPUT_TYPE_DOC),
    SaveHTML(".html", OutputType.HTML, EnumReportTargetType.HTMLFile, OutputCategory.Save, EnumToolTip.OUTPUT_TYPE_HTML),
    SavePDF(".pdf", OutputType.PDF, EnumReportTargetType.PDFFile, OutputCategory.Save, EnumToolTip.OUTPUT_TYPE_PDF),
    SaveXLS(".xls", OutputType.EXCEL_XLS, EnumReportTargetType.XLSFile, OutputCategory.Save, EnumToolTip.OUTPUT_TYPE_XLS),
    SaveRPT(".rpt", OutputType.CRYSTAL_RPT, EnumReportTargetType.RPTFile, OutputCategory.Save, EnumToolTip.OUTPUT_TYPE_RPT),
    SaveRTF(".rtf", OutputType.RTF, EnumReportTargetType.RTFFile, OutputCategory.Save, EnumToolTip.OUTPUT_TYPE_RTF),
    SaveTSV(".tsv", OutputType.EXCEL_TSV, EnumReportTargetType.TSVFile, OutputCategory.Save, EnumToolTip.OUTPUT_TYPE_TSV),
    /**
     * SaveData, SaveADS and ViewTable carry a null report target, so callers of getTargetType must
     * handle null for them.
     */
    SaveData("Data", OutputType.SAVE_DATA, null, OutputCategory.Save, EnumToolTip.OUTPUT_TYPE_DATA),
    SaveADS("to ADS", OutputType.ADS, null, OutputCategory.Save, EnumToolTip.OUTPUT_TYPE_ADS),
    PrintReport("Crystal Report", OutputType.CRYSTAL_PRINT, EnumReportTargetType.Printer, OutputCategory.Print, EnumToolTip.OUTPUT_TYPE_PRINT),
    ViewTable("Table", OutputType.TABLE_VIEW, null, OutputCategory.View, EnumToolTip.OUTPUT_TYPE_TABLE),
    ViewReport("Crystal Report", OutputType.CRYSTAL_VIEW, EnumReportTargetType.Viewer, OutputCategory.View, EnumToolTip.OUTPUT_TYPE_VIEW),;

    private final OutputType type;
    private final EnumReportTargetType target;
    private final String fileExt;
    private final OutputCategory cat;
    private final EnumToolTip toolTip;

    /**
     * Filled by the constructors while the constants are created, which happens before static
     * field initializers run; giving this field an initializer would reset it after the constants
     * had filled it.
     */
    private static Map<OutputCategory, List<OutputMapType>> categoryMap;

    private OutputMapType(String fileExt, OutputType type, EnumReportTargetType target, OutputCategory cat, EnumToolTip toolTip) {
        this.fileExt = fileExt;
        this.type = type;
        this.target = target;
        this.cat = cat;
        this.toolTip = toolTip;
        addToMap();
    }

    /**
     * Creates the map for the first constant and a category's list for its first entry, then
     * appends, so each list keeps declaration order.
     */
    private void addToMap() {
        if (categoryMap == null)
            categoryMap = new HashMap<OutputCategory, List<OutputMapType>>();
        if (!categoryMap.containsKey(this.cat))
            categoryMap.put(this.cat, new ArrayList<OutputMapType>());
        categoryMap.get(this.cat).add(this);
    }

    /**
     * @return the name
     */
    public String getName() {
        // For example SaveCSV gives "Save .csv" and ViewReport gives "View Crystal Report".
        return cat.name() + " " + fileExt;
    }

    /**
     * @return the type
     */
    public OutputType getOutputType() {
        return type;
    }

    /**
     * @return the target
     */
    public EnumReportTargetType getTargetType() {
        return target;
    }

    /**
     * @return the fileExt
     */
    public String getFileExtension() {
        return fileExt;
    }

    /**
     * @return the cat
     */
    public OutputCategory getCategory() {
        return cat;
    }

    /**
     * @return the tooltipID
     */
    public EnumToolTip getToolTipID() {
        return toolTip;
    }

    /**
     * Hands back the map's own list, and null for a category with no entries.
     */
    public static List<OutputMapType> getOutputTypes(OutputCategory oCat) {
        return categoryMap.get(oCat);
    }

    /**
     * Checks suffix, then display name, per constant in declaration order; "Crystal Report" is the
     * suffix text of both PrintReport and ViewReport, so it resolves to PrintReport, which is
     * declared first.
     */
    public static OutputMapType retrieve(String psFile) {
        for (final OutputMapType lValue : OutputMapType.values())
            if (lValue.getFileExtension().equals(psFile) || lValue.getName().equals(psFile))
                return lValue;
        throw new IllegalArgumentException(psFile.toString());
    }

    /**
     * Returns the first constant with that output type; a null argument matches nothing and then
     * fails with NullPointerException when the message is built.
     */
    public static OutputMapType retrieve(OutputType aType) {
        for (final OutputMapType lValue : OutputMapType.values())
            if (lValue.getOutputType().equals(aType))
                return lValue;
        throw new IllegalArgumentException(aType.toString());
    }

}
