/*
 * Holds one shared list of exposure definitions, each an id with its name, read from
 * rsk_exposure_defn. getInstance always returns the same static instance. Each call to
 * populateRefChoices first discards the old choices and then reloads them from the database.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.util.RiskConstants;

/**
 * The Class ExposureDefListField.
 */
public class ExposureDefListField extends ReferenceChoiceListField {

    /** The Constant listField. */
    private final static ExposureDefListField listField = new ExposureDefListField();
    
    
    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ReferenceChoiceListField#populateRefChoices()
     */
    @Override
    protected void populateRefChoices() {
        refChoices = RiskConstants.getStaticData().createReferenceChoices();
        // Only rows whose defn_type is 0 are listed. Definitions of any other type are left out of
        // the choices.
        String sql = "SELECT exp_defn_id, defn_name FROM rsk_exposure_defn WHERE defn_type = 0";

        TableAdapter tbl = new TableAdapter(RiskConstants.getIO().runSQL(sql));
        int numOfRows = tbl.getRowCount();
        for(int i=0;i<numOfRows;i++) {
            // Column 0 (exp_defn_id) becomes the key and column 1 (defn_name) the label. If the
            // query returns zero rows, the choices stay empty.
            refChoices.add(tbl.getInt(0, i), tbl.getString(1, i));
        }
    }
    
    /**
     * Gets the single instance of ExposureDefListField.
     *
     * @return single instance of ExposureDefListField
     */
    public static ExposureDefListField getInstance() {
        return listField;
    }

}
