/*
 * Base class for shocks applied to market elements one at a time. initialize reads the
 * modification type and the element list that belong to the configured element type.
 * modifyScenario then passes each element to the subclass hook for that type: index, volatility or
 * correlation. Only the modification-type field for the current element type is set and the other
 * two are null, so a subclass should read modTypeIdx, modTypeVol or modTypeCor only inside the
 * matching hook.
 */
package com.fennerix.risk.service.plugin.extension.shock.basic;

import com.fennerix.openrisk.market.Correlation;
import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.EnumModificationCorrelation;
import com.fennerix.openrisk.simulation.EnumModificationIndex;
import com.fennerix.openrisk.simulation.EnumModificationVolatility;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.shock.ShockBase;

import java.util.List;

public abstract class ElementShock extends ShockBase {
    // Template Input parameters
    protected List<? extends Element> elements;

    protected EnumModificationIndex modTypeIdx;
    protected EnumModificationVolatility modTypeVol;
    protected EnumModificationCorrelation modTypeCor;

    public ElementShock(int xmlVersion) {
        super(xmlVersion);
    }

    @Override
    public void initialize(String name, ShockConfiguration configuration) {
        super.initialize(name, configuration);

        // Initialize the Modification Type against which we work (index, volatility, correlation) and extract list of objects to be processed.
        String sModType = CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.MODIFICATION_TYPE);
        // All three are cleared first so that running initialize again with another element type
        // leaves no old value behind.
        this.modTypeIdx = null;
        this.modTypeVol = null;
        this.modTypeCor = null;
        switch (this.elementType) {
        case INDEX:
            // valueOf needs the configured string to match a constant name exactly, or it throws
            // IllegalArgumentException.
            this.modTypeIdx = EnumModificationIndex.valueOf(sModType);
            this.elements = CfgUtilities.getIndexList(configuration);
            break;
        case VOLATILITY:
            this.modTypeVol = EnumModificationVolatility.valueOf(sModType);
            this.elements = CfgUtilities.getVolatilityList(configuration);
            break;
        case CORRELATION:
            this.modTypeCor = EnumModificationCorrelation.valueOf(sModType);
            this.elements = CfgUtilities.getCorrelationList(configuration);
            break;
        // Other element types set no modification type and load no element list.
        default:
            break;
        }
    }

    @Override
    public void modifyScenario(Scenario scenario) {
        // Shock each configured element according to its type
        for (Element element : this.elements) {
            // The casts below hold because the elements were loaded by the initialize branch for
            // the same element type.
            switch (this.elementType) {
            case INDEX:
                shockIndex(scenario, (Index) element);
                break;
            case VOLATILITY:
                shockVolatility(scenario, (Volatility) element);
                break;
            case CORRELATION:
                shockCorrelation(scenario, (Correlation) element);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Subclasses implement one hook per element type. modifyScenario calls each hook once per
     * element, in list order.
     */
    protected abstract void shockIndex(Scenario scenario, Index idx);
    protected abstract void shockVolatility(Scenario scenario, Volatility vol);
    protected abstract void shockCorrelation(Scenario scenario, Correlation cor);
}
