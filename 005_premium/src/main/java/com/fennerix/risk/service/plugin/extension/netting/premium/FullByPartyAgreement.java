/*
 * Nets a full profile by summing its base MTM and adds transaction and agreement details to
 * exposure tables. addExtraInfo queries transactions with a given status and agreement rows joined
 * to their party agreements. It then adds columns to each exposure table and fills them in two
 * steps. A deal_num join supplies tran_num and ctpy_id, and a tran_num join then supplies
 * netting_flag and party_agreement_id.
 */
package com.fennerix.risk.service.plugin.extension.netting.premium;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.plugin.extension.netting.basic.Full;
import com.fennerix.risk.util.RiskConstants;

import java.util.List;

public class FullByPartyAgreement extends Full {
    
    private static final int XML_VERSION = 1;

    public FullByPartyAgreement() {
        super(XML_VERSION);
    }

    @Override
    protected double computeNettedMTM(TableAdapter fullProfile) {
        
        // Sums the whole "Base MTM" column, so MTM values of 200 and -50 net to 150.
        return fullProfile.calcAsDouble(fullProfile.getColumnIndex("Base MTM"), EnumColumnOperation.Sum);
    }

    public void addExtraInfo(List<TableAdapter> exposures) {

        // The column aliases deal_num and ctpy_id match the names used in the join and fill calls
        // below.
        TableAdapter trans = new TableAdapter(RiskConstants.getIO()
                .runSQL(" SELECT " 
                        + "deal_tracking_num deal_num, tran_num, external_lentity ctpy_id"
                        + " FROM   " + "ab_tran" 
                        + " WHERE  " + "tran_status = 3"));

        String table = "ab_tran_agreement abta";
        String column = "abta.tran_num, abta.party_agreement_id";

        table += ", party_agreement pa";
        column += ", pa.netting_flag, pa.master_netting_agreement";

        // Only transaction agreements whose party_agreement_id has a matching party_agreement row
        // are returned.
        TableAdapter agreements = new TableAdapter(RiskConstants.getIO()
                .runSQL(" SELECT " 
                        + column 
                        + " FROM   " + table 
                        + " WHERE  pa.party_agreement_id = abta.party_agreement_id"));

        // Exposure tables need a deal_num column for this join to match against the transaction
        // query.
        JoinSpecification joinDeal = RiskConstants.getTable()
                .createJoinSpecification("deal_num", "deal_num", EnumTableJoin.Inner);
        JoinSpecification joinTran = RiskConstants.getTable()
                .createJoinSpecification("tran_num", "tran_num", EnumTableJoin.LeftOuter);

        for (TableAdapter table2add : exposures) {
            
            // The columns are created before the fill because the fill writes into existing
            // columns of the exposure table.
            table2add.addColumn("tran_num", EnumColType.Int);
            table2add.addColumn("ctpy_id", EnumColType.Int);
            joinDeal.fill(table2add.getTable(), "tran_num, ctpy_id", trans.getTable(), "tran_num, ctpy_id");
            
            table2add.addColumn("netting_flag", EnumColType.Int);
            table2add.addColumn("party_agreement_id", EnumColType.Int);
            // The key is the tran_num written by the joinDeal fill above, so that fill must run
            // first.
            joinTran.fill(table2add.getTable(), "netting_flag, party_agreement_id", 
                    agreements.getTable(), "netting_flag, party_agreement_id");
        }
    }

}
