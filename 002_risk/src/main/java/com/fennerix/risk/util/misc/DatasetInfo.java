/*
 * Records which market data set to use: the current session or the universal set with the market's
 * current date, or a closing set for a given date.
 */
package com.fennerix.risk.util.misc;

import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.risk.util.RiskConstants;

import java.util.Date;

public class DatasetInfo {

	public enum EnumDatasetType {
		CURRENT_SESSION, UNIVERSAL, CLOSING;
	}

	private EnumDatasetType type;
	private Date closingDate;

	private ClosingDatasetType dataset;

	/**
	 * The dataset stays null, even when the type passed in is CLOSING.
	 */
	public DatasetInfo(EnumDatasetType type) {
		this.type = type;
		this.closingDate = RiskConstants.getMarketObject().getCurrentDate();
		this.dataset = null;
	}

	public DatasetInfo(Date date, ClosingDatasetType dataset) {
		this.type = EnumDatasetType.CLOSING;
		this.closingDate = date;
		this.dataset = dataset;
	}

	public Date getClosingDate() {
		return closingDate;
	}

	public ClosingDatasetType getDataset() {
		return dataset;
	}

	public EnumDatasetType getType() {
		return type;
	}

}
