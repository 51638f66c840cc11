/*
 * Wraps one exposure metric as an extension that the exposure metric manager registers under its
 * label, whether the metric is fixed, user-defined or imported. Each constructor copies the label
 * and column names from its source and resolves the result id to a ResultType through static data.
 * The source decides the id and whether the metric can be edited. The as-methods turn the wrapper
 * back into the display form, the stored form or, for editable metrics only, the exportable form.
 */
package com.fennerix.risk.service.plugin.extension.expmetric;

import com.fennerix.openrisk.simulation.ResultType;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.risk.common.enums.EnumExposureMetric;
import com.fennerix.risk.common.util.ExposureMetric;
import com.fennerix.risk.service.CustomExposureMetric;
import com.fennerix.risk.service.ExportableExposureMetric;
import com.fennerix.risk.service.plugin.Extensible;
import com.fennerix.risk.util.RiskConstants;

public class ExposureMetricBase implements Extensible {
	
	private int iId;
	private String sLabel;
	private String sDealCol;
	private String sResultCol;
	private ResultType resultType;
	private boolean bEditable;

	/**
	 * Shared by all instances and only ever counts down, so imported metrics get ids -1, -2, -3
	 * and so on. A negative id marks a metric with no saved file yet, which the manager's
	 * saveExtensionConfigs looks for.
	 */
	private static int nextId = -1;
	
	public ExposureMetricBase(CustomExposureMetric customExposureMetric) {
		this.iId = customExposureMetric.getFileId();
		this.sLabel = customExposureMetric.getLabel();
		this.sDealCol = customExposureMetric.getDealColName();
		this.sResultCol = customExposureMetric.getResultColName();
		this.resultType = (ResultType)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.ResultType,customExposureMetric.getResultId());
		this.bEditable = true;
	}
	
	public ExposureMetricBase(EnumExposureMetric enumExposureMetric) {
		this.iId = enumExposureMetric.getValue();
		this.sLabel = enumExposureMetric.getLabel();
		this.sDealCol = enumExposureMetric.getDealColName();
		this.sResultCol = enumExposureMetric.getResultColName();
		this.resultType = (ResultType)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.ResultType,enumExposureMetric.getResultId());
		this.bEditable = false; // Can't edit a fixed value		
	}

	public ExposureMetricBase(ExportableExposureMetric exportableExposureMetric) {
		// An imported metric has no file id, so it takes the next temporary negative id.
		this.iId=nextId--;
		this.sLabel = exportableExposureMetric.getLabel();
		this.sDealCol = exportableExposureMetric.getDealColName();
		this.sResultCol = exportableExposureMetric.getResultColName();
		this.resultType = (ResultType)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.ResultType,exportableExposureMetric.getResultId());
		this.bEditable = true;
	}

	@Override
	public int getFileId() {
		return iId;
	}

	public String getLabel() {
		return sLabel;
	}

	@Override
	public String getName() {
		return sLabel;
	}

	public String getDealCol() {
		return sDealCol;
	}

	public String getResultCol() {
		return sResultCol;
	}

	public ResultType getResultType() {
		return resultType;
	}

	public String toString() {
		return sLabel;
	}
	
	public boolean isEditable() {
		return bEditable;
	}

	public ExposureMetric asExposureMetric() {
		return new ExposureMetric(iId, sLabel, resultType.getName(),sDealCol,sResultCol, bEditable);
	}
	
	public CustomExposureMetric asCustomExposureMetric() {
		return new CustomExposureMetric(sDealCol, iId, sLabel, sResultCol, resultType.getId());
	}
	
	@Override
	public Object asMarshallableObject() {
		Object object = null;
		// Fixed metrics return null here, so only editable ones yield an exportable object.
		if(bEditable) {
			object = new ExportableExposureMetric(sDealCol,sLabel,sResultCol,resultType.getName());
		}
		return object;
	}
}
