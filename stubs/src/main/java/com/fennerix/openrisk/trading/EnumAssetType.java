// Stand-in of the host API: the host's enumeration EnumAssetType.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.utility.EnumBase;

public enum EnumAssetType implements EnumBase {
	Trading(1),
	Collateral(2),
	CollPledge(3),
	CollThirdParty(4),
	CollTitleTransfer(5),
	RepoCollateral(6),
	SecInvPymt(7),
	SecRepoPymt(8),
	SecReversePymt(9);

	private final int value;

	private EnumAssetType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getName() {
		return name();
	}

	/** The constant with this value, or null when there is none. */
	public static EnumAssetType retrieve(int value) {
		for (EnumAssetType constant : values()) {
			if (constant.value == value) {
				return constant;
			}
		}
		return null;
	}
}
