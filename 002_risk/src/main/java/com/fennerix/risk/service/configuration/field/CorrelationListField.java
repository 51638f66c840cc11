package com.fennerix.risk.service.configuration.field;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.market.EnumElementType;
import com.fennerix.risk.util.RiskConstants;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The Class CorrelationListField.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CorrelationListField", propOrder={ "correlations" })
public class CorrelationListField extends ReferenceChoiceListField {
    
    /** The Constant listField. */
    private final static CorrelationListField listField = new CorrelationListField();
    
    /**
     * Instantiates a new correlation list field.
     */
    public CorrelationListField() {
        // Passes true to the base constructor, which decides how the list is first initialised.
        super(true);
    }
    
    /**
     * Reload the underlying reference values.
     */
    @Override
    protected void populateRefChoices() {
        try {
            // The element choices come straight from the market object rather than through a SQL
            // query.
            refChoices = RiskConstants.getMarketObject().getElementChoices(EnumElementType.Correlation);
        }
        catch(OpenRiskException ex) {
            // On failure refChoices keeps its previous value, which may be null if nothing has
            // loaded yet; the error is only printed.
            System.err.println("Could not load ReferenceChoices for Correlations.\nYour database might be corrupt.");
        }
    }
    
    /**
     * Gets the single instance of CorrelationListField.
     *
     * @return single instance of CorrelationListField
     */
    public static CorrelationListField getInstance() {
        return listField;
    }

}
