/*
 * Pairs a vol-data save option with an optional closing dataset type, which is null when the
 * one-argument constructor is used.
 */
package com.fennerix.risk.util.misc;

import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.risk.common.enums.EnumVolDataSaveOptions;

public class VolDataSaveInfo {

	private EnumVolDataSaveOptions option;
	private ClosingDatasetType dataset;

	public VolDataSaveInfo(EnumVolDataSaveOptions option) {
		super();
		this.option = option;
		this.dataset = null;
	}

	public VolDataSaveInfo(EnumVolDataSaveOptions option, ClosingDatasetType dataset) {
		super();
		this.option = option;
		this.dataset = dataset;
	}
	
	public ClosingDatasetType getDataset() {
		return dataset;
	}
	
	public EnumVolDataSaveOptions getType() {
		return option;
	}
	
}
