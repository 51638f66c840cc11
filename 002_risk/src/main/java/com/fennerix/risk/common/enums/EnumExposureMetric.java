/*
 * Lists the exposure metrics that can be read from simulation results. Each carries an id, a
 * label, a result id and the names of the deal column and value column to read. The result id can
 * come from either a standard openrisk result type or a user-defined result type, and the two
 * constructors turn both into a plain int. Callers resolve a metric by id or by label, then use
 * the result id and column names to find and read the result data.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.utility.EnumException;

/**
 * Metric Type
 * <p> Base MTM, Base Realized, Base Unrealized, Base Current Notional, Base
 * Next Notional</p>
 */

public enum EnumExposureMetric {

	/**
	 * The value column name is derived from the result type's own numeric value, turned into a
	 * string. The two PNL metrics instead read named columns from the PnlDetail result.
	 */
	BASE_MTM(0, "Base MTM", EnumResultType.BaseMtm, "deal_num", String.valueOf(EnumResultType.BaseMtm.getValue())),
	BASE_REALIZED_PNL(1, "Base Realized PNL", EnumResultType.PnlDetail, "deal_num", "base_realized_value"),
	BASE_UNREALIZED_PNL(2, "Base Unrealized PNL", EnumResultType.PnlDetail, "deal_num", "base_unrealized_value"),
	/**
	 * The two notional metrics come from the user-defined ResetInfo result, whose columns use
	 * spaced, capitalised names such as "Deal Num", unlike "deal_num" above.
	 */
	BASE_CURRENT_NOTIONAL(3, "Base Current Notional", EnumUDSRType.ResetInfo, "Deal Num", "Base Current Notional"),
	BASE_NEXT_NOTIONAL(4, "Base Next Notional", EnumUDSRType.ResetInfo, "Deal Num", "Base Next Notional");

	private int iID;
	/**
	 * Holds the result id from either kind of result type. The source enum is not kept, so
	 * getResultId alone can't tell which kind it was.
	 */
	private int iResult;
	private String sLabel;
	private String sDealCol;
	private String sResultCol;

	EnumExposureMetric(int iID, String sLabel, EnumResultType resultType, String sDealCol, String sResultCol) {
		this.iID = iID;
		this.sLabel = sLabel;
		this.iResult = resultType.getValue();
		this.sDealCol = sDealCol;
		this.sResultCol = sResultCol;
	}

	EnumExposureMetric(int iID, String sLabel, EnumUDSRType userDefinedSimulationResultType, String sDealCol,
			String sResultCol) {
		this.iID = iID;
		this.sLabel = sLabel;
		this.iResult = userDefinedSimulationResultType.getValue();
		this.sDealCol = sDealCol;
		this.sResultCol = sResultCol;
	}

	public String getLabel() {
		return sLabel;
	}

	@Override
	public String toString() {
		return sLabel;
	}

	public int getValue() {
		return iID;
	}

	public int getResultId() {
		return iResult;
	}

	public String getDealColName() {
		return sDealCol;
	}

	public String getResultColName() {
		return sResultCol;
	}

	public static EnumExposureMetric retrieve(int value) throws EnumException {
		for (EnumExposureMetric type : values()) {
			if (type.getValue() == value)
				return type;
		}
		throw new EnumException(value, EnumExposureMetric.class.getName());
	}

	/**
	 * Matches on toString, which is the label. retrieve("Base MTM") gives BASE_MTM, and any other
	 * text throws RuntimeException.
	 */
	public static EnumExposureMetric retrieve(String name) throws RuntimeException {
		for (EnumExposureMetric type : values()) {
			if (type.toString().equals(name))
				return type;
		}
		throw new RuntimeException(
				"EnumException: String value " + name + " is invalid for Enum " + EnumExposureMetric.class.getName());
	}
}
