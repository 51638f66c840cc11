package com.fennerix.risk.service.configuration.field;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.util.RiskConstants;

/**
 * The Class CreditGroupField.
 */
public class CreditGroupField extends ReferenceChoiceListField {

    /** The Constant listField. */
    private final static CreditGroupField listField = new CreditGroupField(false);
    
    /** The Constant annexOnlyField. */
    private final static CreditGroupField annexOnlyField = new CreditGroupField(true);
    
    /** The b annex only. */
    private boolean bAnnexOnly;
    
    
    /**
     * Instantiates a new credit group field.
     *
     * @param annexOnly the annex only
     */
    public CreditGroupField(boolean annexOnly) {
        // The flag must be set before init because init may call populateRefChoices, which reads
        // it.
        bAnnexOnly = annexOnly;
        init(false);
    }
    
    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ReferenceChoiceListField#populateRefChoices()
     */
    @Override
    protected void populateRefChoices() {
        refChoices = RiskConstants.getStaticData().createReferenceChoices();
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT DISTINCT credit_group_id, credit_group_name ");
        builder.append("FROM credit_groups ");
        builder.append("WHERE ");
        // "1 = 1" keeps the trailing WHERE valid, so the unfiltered case lists every credit group.
        builder.append(bAnnexOnly ? "type_id = 1" : "1 = 1");

        TableAdapter tbl = new TableAdapter(RiskConstants.getIO().runSQL(builder.toString()));

        int numRows = tbl.getRowCount();
        for(int i=0;i<numRows;i++) {
            // Column 0 is the group id and column 1 its name.
            refChoices.add(tbl.getInt(0, i), tbl.getString(1, i));
        }
    }
    
    /**
     * Gets the single instance of CreditGroupField.
     *
     * @param annexOnly the annex only
     * @return single instance of CreditGroupField
     */
    public static CreditGroupField getInstance(boolean annexOnly) {
        // Two shared instances exist, one per filter setting; each caller receives one of them.
        return annexOnly ? annexOnlyField : listField;
    }
}
