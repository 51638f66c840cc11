/*
 * Lists the result types treated as cumulative, each pairing an EnumResultType with the
 * EnumResultClass it belongs to. A constant keeps no code or name of its own: getName, getValue
 * and toString all delegate to the wrapped result type, so retrieve and fromValue resolve against
 * that type's code and name. Eight entries are Tran class, and the two delta contract entries are
 * Gen class.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.utility.EnumBase;

/**
 * This enumeration lists the cumulative result types with their result class.
 */
public enum EnumCumulativeResults implements EnumBase {
    ACCRUED_INTEREST(EnumResultType.AccruedInterest, EnumResultClass.Tran),
    BASE_ACCRUED_INTEREST(EnumResultType.BaseAccruedInterest, EnumResultClass.Tran),
    BASE_REALIZED_PNL(EnumResultType.BaseRealizedPnl, EnumResultClass.Tran),
    BASE_UNREALIZED_PNL(EnumResultType.BaseUnrealizedPnl, EnumResultClass.Tran),
    BASE_MTM(EnumResultType.BaseMtm, EnumResultClass.Tran),
    MTM(EnumResultType.Mtm, EnumResultClass.Tran),
    REALIZED_PNL(EnumResultType.RealizedPnl, EnumResultClass.Tran),
    UNREALIZED_PNL(EnumResultType.UnrealizedPnl, EnumResultClass.Tran),
    DELTA_CONTRACT_FV(EnumResultType.DeltaContractFv, EnumResultClass.Gen),
    DELTA_CONTRACT_PV(EnumResultType.DeltaContractPv, EnumResultClass.Gen);
    
    /**
     * Set once in the constructor and never reassigned within this type.
     */
    private EnumResultType eResultType;
    private EnumResultClass eResultClass;

    private EnumCumulativeResults(EnumResultType eResultType, EnumResultClass eResultClass) {
        this.eResultType = eResultType;
        this.eResultClass = eResultClass;
    }
    
    public EnumResultType getResultType() {
        return this.eResultType;
    }
    
    public EnumResultClass getResultClass() {
        return this.eResultClass;
    }

    @Override
    public String toString() {
        return eResultType.getName();
    }
    
    public String getName() {
        return eResultType.getName();
    }
    
    /**
     * Returns the wrapped result type's code, not this constant's ordinal, so
     * retrieve(MTM.getValue()) gives MTM wherever MTM is declared here.
     */
    public int getValue() {
        return eResultType.getValue();
    }
    
    public static EnumCumulativeResults retrieve(int value) {
        for (EnumCumulativeResults var : EnumCumulativeResults.values()) {
            if (value == var.getValue()) {
                return var;
            }
        }
        
        throw new IllegalArgumentException("Can't Find ID: " + value);
    }

    // Lookup by name.
    public static EnumCumulativeResults fromValue(String s) {
        // Names are read from EnumResultType on each call, so a string is found only if it equals
        // exactly what that type reports.
        for (EnumCumulativeResults var : EnumCumulativeResults.values()) {
            if (var.getName().equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
