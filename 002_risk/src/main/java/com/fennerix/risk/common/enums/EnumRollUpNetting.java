package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.EnumBase;

/**
 * Roll Up Netting
 * <p/> Results can be rolled up for applicable Netting Pools</p>
 */
public interface EnumRollUpNetting extends EnumBase {

	public String[] getApplicableNettingPools();

}
