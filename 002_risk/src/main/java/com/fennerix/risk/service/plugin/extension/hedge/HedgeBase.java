/*
 * Holds one hedge instrument as an extension, built either from its stored form or from an
 * imported, string-based form, and converts back to either. Importing parses the deal and
 * instrument numbers, resolves the toolset name to its static-data id and marks the instrument as
 * unsaved with file id -1. Exporting turns the numbers back into strings and looks up the toolset
 * name. Equality and ordering use only the name.
 */
package com.fennerix.risk.service.plugin.extension.hedge;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.risk.service.CustomHedgeInstrument;
import com.fennerix.risk.service.ExportableHedgeInstrument;
import com.fennerix.risk.service.plugin.Extensible;
import com.fennerix.risk.util.RiskConstants;

public class HedgeBase implements Extensible {
	protected Integer dealNum;
	protected String endDate;
	protected Integer fileId;
	protected int insNum;
	protected String name;
	protected String startDate;
	protected int toolset;
	
	public HedgeBase(CustomHedgeInstrument source) {
		this.dealNum = source.getDealNum();
		this.endDate = source.getEndDate();
		this.fileId = source.getFileId();
		this.insNum = source.getInsNum();
		this.name = source.getName();
		this.startDate = source.getStartDate();
		this.toolset = source.getToolset();
	}

	public HedgeBase(ExportableHedgeInstrument source) {
		// parseInt throws NumberFormatException when the imported deal or instrument number is not
		// numeric.
		this.dealNum = Integer.parseInt(source.getDealNum());
		this.endDate = source.getEndDate();
		this.fileId = -1; // Indicates this is a new instrument.
		this.insNum = Integer.parseInt(source.getInsNum());
		this.name = source.getName();
		this.startDate = source.getStartDate();
		this.toolset = RiskConstants.getStaticData().getId(EnumReferenceTable.Toolsets,source.getToolset());
	}

	public int getDealNum() {
		return dealNum;
	}

	public String getEndDate() {
		return endDate;
	}

	@Override
	public int getFileId() {
		return fileId;
	}

	public int getInsNum() {
		return insNum;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getStartDate() {
		return startDate;
	}

	public int getToolset() {
		return toolset;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two instruments with the same name are equal whatever their other fields; the hedge
		// manager keeps registered names unique.
		return ((HedgeBase)obj).name.equals(name);
	}
	
	public int compareTo(HedgeBase that) {
		return this.name.compareTo(that.name);
	}

	@Override
	public String toString() {
		return name.toString();
	}
	
	public CustomHedgeInstrument asCustomHedge() {
		return new CustomHedgeInstrument(dealNum, endDate, fileId, insNum, name, startDate, toolset);
	}
	
	@Override
	public Object asMarshallableObject() {
		return new ExportableHedgeInstrument(String.valueOf(dealNum),
									   		 endDate,
									   		 String.valueOf(insNum),
									   		 name,
									   		 startDate,
									   		 RiskConstants.getStaticData().getName(EnumReferenceTable.Toolsets,toolset));
	}
}
