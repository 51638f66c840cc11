package com.fennerix.risk.service.configuration.field;

import com.fennerix.risk.common.util.ExposureMetric;
import com.fennerix.risk.service.plugin.extension.expmetric.ExposureMetricManager;
import com.fennerix.risk.util.RiskConstants;

/**
 * A basic ListField containing a list of ExposureMetric elements. It is used mainly used to display the list values.
 *
 */
public class ExposureMetricListField extends ReferenceChoiceListField {

    /**
     * Not final, unlike the other singletons, yet never reassigned in this class.
     */
    private static ExposureMetricListField listField = new ExposureMetricListField();

    /**
     * Instantiates a new exposure metric list field.
     */
    public ExposureMetricListField() {
        super();
    }

    /**
     * Reload the underlying reference values.
     */
    @Override
    protected void populateRefChoices() {
        refChoices = RiskConstants.getStaticData().createReferenceChoices();
        // Each entry is keyed by the metric id and labelled by its label.
        for (ExposureMetric m : ExposureMetricManager.getInstance().getExposureMetrics()) {
            refChoices.add(m.getId(), m.getLabel());
        }
    }

    /**
     * Gets the single instance of ExposureMetricListField.
     *
     * @return single instance of ExposureMetricListField
     */
    public static ExposureMetricListField getInstance() {
        return listField;
    }

}
