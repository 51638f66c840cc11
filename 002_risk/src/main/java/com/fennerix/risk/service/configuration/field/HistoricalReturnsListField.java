package com.fennerix.risk.service.configuration.field;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.util.RiskConstants;

/**
 * The Class HistoricalReturnsListField.
 */
public class HistoricalReturnsListField extends ReferenceChoiceListField {
    
    /** The Constant listField. */
    private final static HistoricalReturnsListField listField = new HistoricalReturnsListField();
    
    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ReferenceChoiceListField#populateRefChoices()
     */
    @Override
    protected void populateRefChoices() {
        refChoices = RiskConstants.getStaticData().createReferenceChoices();
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT DISTINCT tac.tsa_id, tac.tsa_name ");
        builder.append("FROM tseries_analysis_hist_data thd, tseries_analysis_cfg tac ");
        // The inner join lists only configurations that have historical data; DISTINCT is used,
        // so a tsa_id with several history rows is added only once.
        builder.append("WHERE thd.tsa_id = tac.tsa_id");
        
        TableAdapter tbl = new TableAdapter(RiskConstants.getIO().runSQL(builder.toString()));

        int numRows = tbl.getRowCount();
        for(int i=0;i<numRows;i++) {
            // Column 0 is tsa_id and column 1 tsa_name.
            refChoices.add(tbl.getInt(0, i), tbl.getString(1, i));
        }
    }

    /**
     * Gets the single instance of HistoricalReturnsListField.
     *
     * @return single instance of HistoricalReturnsListField
     */
    public static HistoricalReturnsListField getInstance() {
        return listField;
    }
}
