/*
 * Maps each stress-test result kind to an openrisk simulation result type, read back through
 * getResultType.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.simulation.EnumResultType;

public enum EnumStressTestResults 
{
	/**
	 * Six constants share TranGptDelta, so the mapping is many-to-one and a result type cannot
	 * pick out a single constant.
	 */
	DELTA			(EnumResultType.TranGptDelta),
	DELTA_CONTRACTS (EnumResultType.TranGptDelta),
	DELTA_CCY 		(EnumResultType.TranGptDelta),
	GAMMA			(EnumResultType.TranGptDelta),
	GAMMA_CONTRACTS (EnumResultType.TranGptDelta),
	GAMMA_CCY 		(EnumResultType.TranGptDelta),
	MTM				(EnumResultType.Mtm),
	THETA			(EnumResultType.CostOfCarry),
	VEGA			(EnumResultType.TranGptVegaByLeg);
	
	public EnumResultType getResultType()
	{
		return eResultType;
	}
	
    private EnumStressTestResults(EnumResultType eResultType)
    {
        this.eResultType = eResultType;
    }
    
	private EnumResultType eResultType;
}
