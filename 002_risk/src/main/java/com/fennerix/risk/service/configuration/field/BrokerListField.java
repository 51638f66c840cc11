/*
 * Holds one shared list of brokers, read from the database. Each call to populateRefChoices
 * replaces refChoices with a new, empty set. It then fills that set with the broker ids and short
 * names that have provisional transactions, found by joining on broker_id = party_id. getInstance
 * always returns the same static instance.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.util.RiskConstants;

/**
 * The Class BrokerListField.
 */
public class BrokerListField extends ReferenceChoiceListField {
    
    /** The Constant listField. */
    private final static BrokerListField listField = new BrokerListField();
    
    
    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ReferenceChoiceListField#populateRefChoices()
     */
    @Override
    protected void populateRefChoices() {
        refChoices = RiskConstants.getStaticData().createReferenceChoices();
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT DISTINCT broker_id, short_name ");
        builder.append("FROM ab_tran_provisional_view, party ");
        builder.append("WHERE broker_id = party_id");

        // In the result table, column 0 is broker_id and column 1 is short_name. DISTINCT lists
        // each broker only once. If no rows come back, refChoices stays empty.
        TableAdapter tbl = new TableAdapter(RiskConstants.getIO().runSQL(builder.toString()));
        int numRows = tbl.getRowCount();
        
        for(int i=0;i<numRows;i++) {
            // getInt and getString take the column first and the row second. The id becomes the
            // choice key and the short name its label.
            refChoices.add(tbl.getInt(0, i), tbl.getString(1, i));
        }
        
    }
    
    /**
     * Gets the single instance of BrokerListField.
     *
     * @return single instance of BrokerListField
     */
    public static BrokerListField getInstance() {
        // Every caller gets this same instance, so all callers share its loaded choices.
        return listField;
    }
    
    

}
