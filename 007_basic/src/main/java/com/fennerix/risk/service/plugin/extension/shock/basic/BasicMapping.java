/*
 * Adds pairs of market elements to a scenario as mappings. The initialize method must run before
 * modifyScenario: it reads the pair list from the shock-mappings field and, for index elements
 * only, the index type that each index mapping carries. modifyScenario looks up both ids of every
 * pair in the shared market object and adds one mapping per pair, picking the lookup by element
 * type. For any other element type it adds nothing.
 */
package com.fennerix.risk.service.plugin.extension.shock.basic;

import com.fennerix.openrisk.market.Correlation;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.EnumIndexType;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.shock.ShockBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.List;

public class BasicMapping extends ShockBase {
    // Template Input parameters
    protected List<Integer[]> elementPairList;
    /**
     * This is set only when the element type is INDEX, and it is read only in the INDEX branch of
     * modifyScenario. For other types it stays unset.
     */
    protected EnumIndexType idxType;

    private static final int XML_VERSION = 1;

    public BasicMapping() {
        super(XML_VERSION);
    }

    @Override
    public void initialize(String name, ShockConfiguration configuration) {
        super.initialize(name, configuration);

        // Extract common Template Input parameters
        this.elementPairList = CfgUtilities.extractComparisonPairs(configuration, ConfigurationFieldType.SHOCK_MAPPINGS);

        // Initialize the Mapping Type against which we work
        if (this.elementType.equals(ElementType.INDEX)) {
            // The configured integer is turned into the enum through EnumIndexType.retrieve.
            this.idxType = EnumIndexType.retrieve(CfgUtilities.getFieldValueAsInteger(configuration, ConfigurationFieldType.INDEX_TYPE));
        }
    }

    @Override
    public void modifyScenario(Scenario scenario) {
        switch (this.elementType) {
        case INDEX:
            for (Integer[] idxIds : this.elementPairList) {
                scenario.addMapping(RiskConstants.getMarketObject().getIndex(idxIds[0]), RiskConstants.getMarketObject().getIndex(idxIds[1]), this.idxType);
            }
            break;
        case VOLATILITY:
            for (Integer[] volIds : this.elementPairList) {
                // Volatility and correlation mappings both come from getVarianceData. The cast
                // through Object lets the conversion compile, so an object of the wrong kind only
                // shows up at run time as a ClassCastException.
                scenario.addMapping((Volatility) (Object) RiskConstants.getMarketObject().getVarianceData(volIds[0]), (Volatility) (Object) RiskConstants.getMarketObject().getVarianceData(volIds[1]));
            }
            break;
        case CORRELATION:
            for (Integer[] corIds : this.elementPairList) {
                scenario.addMapping((Correlation) (Object) RiskConstants.getMarketObject().getVarianceData(corIds[0]), (Correlation) (Object) RiskConstants.getMarketObject().getVarianceData(corIds[1]));
            }
            break;
        // Other element types add no mappings.
        default:
            break;
        }
    }

}
