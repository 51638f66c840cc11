/*
 * Builds a table of collateral thresholds for a list of agreement ids, with one row for each
 * agreement whose collateral lookup succeeds. For each agreement it follows the link to its
 * collateral agreement and counterparty. It then takes internal and external thresholds either
 * from user_coll_rating_threshold, matched against the counterparty's credit ratings (which may be
 * downgraded), or from party_agreement_collateral. Finally it divides the thresholds by an FX rate
 * joined in from the supplied conversion table and sorts the rows on the agreement column. The
 * column index and name getters hold real values only after extractCSAInfo has run, because
 * createCSAInfoTable sets them.
 */
package com.fennerix.risk.util;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.util.rating.RatingSource;
import com.fennerix.risk.util.rating.RatingSources;
import com.fennerix.risk.util.rating.enumeration.EnumRating;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CSAUtils {
    private Logger logger;
    /**
     * Maps a counterparty party id to a number of rating levels to downgrade. A value of -1 gives
     * that counterparty's agreements zero thresholds with no lookup, while 0 or a missing key
     * means no downgrade.
     */
    private Map<Integer, Integer> mapCreditRatings = null;

    private String sCSAColAgreement;
    private String sCSAColCollat;
    private String sCSAColCollatID;
    private String sCSAColIntThreshold;
    private String sCSAColExtThreshold;

    /**
     * Column indexes returned by addColumn in createCSAInfoTable; they stay 0 until that method
     * runs.
     */
    private int iCSAColAgreement;
    private int iCSAColCollat;
    private int iCSAColCollatID;
    private int iCSAColIntThreshold;
    private int iCSAColExtThreshold;
    private int iCSAColCcy;
    private int iCSAColFxRate;

    public CSAUtils(Logger logger, Map<Integer, Integer> mapCreditRatings){
        this.logger = logger;
        this.mapCreditRatings = mapCreditRatings;
    }

    public int getAgreementCol(){
        return iCSAColAgreement;
    }

    public int getCollateralCol(){
        return iCSAColCollat;
    }

    public int getCollateralIDCol(){
        return iCSAColCollatID;
    }

    public int getIntThresholdCol(){
        return iCSAColIntThreshold;
    }

    public int getExtThresholdCol(){
        return iCSAColExtThreshold;
    }

    public String getAgreementColName(){
        return sCSAColAgreement;
    }

    public String getCollateralColName(){
        return sCSAColCollat;
    }

    public String getCollateralIDColName(){
        return sCSAColCollatID;
    }

    public String getIntThresholdColName(){
        return sCSAColIntThreshold;
    }

    public String getExtThresholdColName(){
        return sCSAColExtThreshold;
    }

    /**
     * Doubles each single quote so the value can sit inside a SQL string literal; null is returned
     * unchanged.
     */
    private static String escapeSql(String value){
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Sets the output layout. The ccy and fx_rate columns are used only for the later currency
     * conversion and have no getters.
     */
    private TableAdapter createCSAInfoTable(){
        TableAdapter tb = new TableAdapter();

        sCSAColAgreement = "agreement_id";
        sCSAColCollat = "collat";
        sCSAColCollatID = "collat_id";
        sCSAColIntThreshold = "int_threshold";
        sCSAColExtThreshold = "ext_threshold";

        iCSAColAgreement = tb.addColumn(sCSAColAgreement, EnumColType.Int);
        iCSAColCollat = tb.addColumn(sCSAColCollat, EnumColType.String);
        iCSAColCollatID = tb.addColumn(sCSAColCollatID, EnumColType.Int);
        iCSAColIntThreshold = tb.addColumn(sCSAColIntThreshold, EnumColType.Double);
        iCSAColExtThreshold = tb.addColumn(sCSAColExtThreshold, EnumColType.Double);
        iCSAColCcy = tb.addColumn("ccy", EnumColType.Int);
        iCSAColFxRate = tb.addColumn("fx_rate", EnumColType.Double);

        return tb;
    }

    /**
     * Self-joins the internal (int_ext = 0) and external (int_ext = 1) rows of one agreement into
     * a single row. Column 0 is the internal threshold, column 1 the external threshold and column
     * 2 the valuation currency, which is the layout extractCSAInfo reads back.
     */
    private TableAdapter extractCSAFromRefManager(int iCollat){
        String sql = "SELECT " +
                "int.collateral_threshold int_threshold, " +
                "ext.collateral_threshold ext_threshold," +
                " int.valuation_currency ccy" +
                " FROM party_agreement_collateral int, party_agreement_collateral ext" +
                " WHERE int.party_agreement_id = " + iCollat +
                " AND int.party_agreement_id = ext.party_agreement_id " +
                "AND int.int_ext = 0 " +
                "AND ext.int_ext = 1 ";

        RiskConstants.logMessage(logger,"Running SQL for Ref Manager: \n" + sql, EnumLogLevel.DEBUG);

        return new TableAdapter(RiskConstants.getIO().runSQL(sql));
    }

    public TableAdapter extractCSAInfo(int[] iCSACollects, TableAdapter fxConversionData){

        TableAdapter tbCSAInfo = createCSAInfoTable();
        Map<Integer, List<String[]>> mapCSACreditRatings = new HashMap<>();

        List<String> lCSAAgreementList = null;
        boolean bUseCSARefManager = true;
        // If the rating-threshold table cannot be read, every agreement uses the reference manager
        // instead. lCSAAgreementList then stays null, but it is read only while bUseCSARefManager
        // is true.
        try {
            lCSAAgreementList = Arrays.asList(RiskConstants.getIO().runSQL("SELECT DISTINCT agreement FROM user_coll_rating_threshold").getColumnValuesAsString(0));
        }catch(Exception e){
            bUseCSARefManager = false;
            RiskConstants.logMessage(logger, "Using Reference Manager Thresholds - Please verify the setup of the 'user_coll_rating_threshold' table in order to specify more thresholds per rating!", EnumLogLevel.WARN);
        }

        for(int iCSACollect : iCSACollects){
            int iCounterParty;
            int iCollat;
            String sCollat;
            // -1 is both the default when no map entry exists and the skip marker. It causes a
            // zero-threshold row only when the counterparty is actually in the map.
            int iRiskLevels = -1;

            // The subquery follows the agreement's collateral_agreement link, so the returned row
            // describes the collateral agreement, not iCSACollect itself.
            String sql = "SELECT party_agreement_id, party_agreement_name, ext_party_id" +
                    " FROM party_agreement pa" +
                    " WHERE party_agreement_id = (SELECT collateral_agreement FROM party_agreement WHERE party_agreement_id = " + iCSACollect + " )";

            RiskConstants.logMessage(logger,"Running SQL to determine Collat Agreement: \n" + sql,EnumLogLevel.DEBUG);
            TableAdapter tbAdapter = new TableAdapter(RiskConstants.getIO().runSQL(sql));

            // When the lookup is not valid, the agreement is skipped and gets no output row.
            if(tbAdapter.isValid()) {
                iCollat = tbAdapter.getInt(0, 0);
                sCollat = tbAdapter.getString(1, 0);
                iCounterParty = tbAdapter.getInt(2,0);

                if(mapCreditRatings.containsKey(iCounterParty)) {
                    iRiskLevels = mapCreditRatings.get(iCounterParty);

                    RiskConstants.logMessage(logger, "Lentity " + iCounterParty + " -- Levels: " + iRiskLevels, EnumLogLevel.DEBUG);
                    // A level count of -1 writes a row with zero thresholds and leaves ccy and
                    // fx_rate unset, skipping all threshold queries.
                    if (iRiskLevels == -1) {
                        int iRow = tbCSAInfo.addRows(1);
                        tbCSAInfo.setInt(iCSAColAgreement, iRow, iCSACollect);
                        tbCSAInfo.setString(iCSAColCollat, iRow, sCollat);
                        tbCSAInfo.setInt(iCSAColCollatID, iRow, iCollat);
                        tbCSAInfo.setDouble(iCSAColIntThreshold, iRow, 0);
                        tbCSAInfo.setDouble(iCSAColExtThreshold, iRow, 0);
                        continue;
                    }
                }

                TableAdapter csaAdapter = null;

                // The rating table is used only when it could be read and lists this collateral
                // agreement's name; otherwise thresholds come from the reference manager.
                if(bUseCSARefManager && lCSAAgreementList.contains(sCollat)) {
                    //Retrieve and cache the credit ratings of the counterparty
                    if (!mapCSACreditRatings.containsKey(iCounterParty)) {
                        // The cache lasts only for this call, so each counterparty's ratings are
                        // queried and downgraded once, even when it has several agreements.
                        sql = "SELECT crs.credit_source_name, cr.rating_name " +
                                "FROM party_credit_rating pcr, credit_rating_source crs, credit_rating cr " +
                                " WHERE pcr.party_id = " + iCounterParty +
                                " AND pcr.credit_source_id = crs.credit_source_id" +
                                " AND pcr.rating_id = cr.rating_id";

                        TableAdapter ratingsAdapter = new TableAdapter(RiskConstants.getIO().runSQL(sql));

                        List<String[]> lCreditRatings = new ArrayList<>();
                        for (int iRow = 0, totalRows = ratingsAdapter.getRowCount(); iRow < totalRows; iRow++) {
                            String source = ratingsAdapter.getString(0, iRow);
                            String rating = ratingsAdapter.getString(1, iRow);

                            //Downgrade the rating by the configured number of levels
                            if (iRiskLevels > 0) {
                                // Example: with iRiskLevels 2, a rating at order 3 in its source
                                // is replaced by the rating at order 5. If the source, the rating
                                // or the shifted order cannot be resolved, the rating becomes an
                                // empty string.
                                try {
                                    RatingSource rSource = RatingSources.getInstance().getCreditRatingSource(source);
                                    EnumRating adjustedRating = rSource.getRating(rSource.getRating(rating).getOrder() + iRiskLevels);
                                    RiskConstants.logMessage(logger, source + " Before: " + rating + " After: " + adjustedRating.getLabel(), EnumLogLevel.DEBUG);
                                    rating = adjustedRating.getLabel();
                                } catch (Exception e) {
                                    RiskConstants.logMessage(logger, "Unable to Adjust Credit Rating for " + source + " by " + iRiskLevels + " levels.", EnumLogLevel.ERROR);
                                    rating = "";
                                }
                            }
                            // The source name is quote-doubled here and the rating later through
                            // escapeSql, so both can be placed directly into the SQL literals
                            // below.
                            lCreditRatings.add(new String[]{source.replaceAll("'", "''"), rating});
                        }
                        mapCSACreditRatings.put(iCounterParty, lCreditRatings);
                    }

                    //For that particular Entity, we extract the collateral rating table
                    sql = "SELECT usr.int_threshold, usr.ext_threshold, pac.valuation_currency ccy FROM user_coll_rating_threshold usr, party_agreement_collateral pac " +
                            "WHERE usr.agreement = '" + escapeSql(sCollat) + "'" +
                            " AND pac.party_agreement_id = " + iCollat;

                    // Appends one OR-ed (source, rating) clause per cached rating inside a single
                    // AND group; for example, two ratings give AND ( (A) OR (B) ). With no ratings
                    // the group is left out, so every threshold row of the agreement matches.
                    boolean bFirst = true;
                    String sCurrRatings = "";
                    //Construct ratings Statement
                    for (String[] sSourceAndRating : mapCSACreditRatings.get(iCounterParty)) {
                        sql += (bFirst ? " AND (" : " OR ") + " (usr.rating_source = '" + sSourceAndRating[0] + "' AND usr.rating = '" + escapeSql(sSourceAndRating[1]) + "')";
                        sCurrRatings += sSourceAndRating[0] + ": " + sSourceAndRating[1] + "\t";
                        bFirst = false;
                    }
                    if (!bFirst) sql = sql + ")";

                    try {
                        RiskConstants.logMessage(logger, "Running Collat Threshold SQL: \n" + sql, EnumLogLevel.DEBUG);
                        csaAdapter = new TableAdapter(RiskConstants.getIO().runSQL(sql));

                        // An empty result gets one padding row with zero thresholds, so the
                        // agreement still receives values through the minimum step below. Column 2
                        // of that row is not set here.
                        if (csaAdapter.isEmpty()) {
                            RiskConstants.logMessage(logger, "No Threshold/Rating Entries found for Agreement '" + sCollat + "':\n" + sCurrRatings, EnumLogLevel.WARN);
                            int iRow = csaAdapter.addRows(1);
                            csaAdapter.setDouble(0, iRow, 0);
                            csaAdapter.setDouble(1, iRow, 0);
                        }
                    } catch (Exception e) {
                        // When the query fails, csaAdapter stays null, so the agreement's row gets
                        // only its ids and no thresholds or currency.
                        RiskConstants.logMessage(logger, "Invalid SQL - Please verify the setup of the 'user_coll_rating_threshold' table!", EnumLogLevel.WARN);
                    }

                } else {
                    if(bUseCSARefManager) RiskConstants.logMessage(logger, "No Threshold/Rating Entries found in 'user_coll_rating_threshold' table for Agreement '" + sCollat + "' -- Using Reference Manager.", EnumLogLevel.WARN);
                    csaAdapter = extractCSAFromRefManager(iCollat);
                }

                // Every agreement that reaches this point gets a row, whether or not threshold
                // data was found.
                int iRow = tbCSAInfo.addRows(1);
                tbCSAInfo.setInt(iCSAColAgreement, iRow, iCSACollect);
                tbCSAInfo.setString(iCSAColCollat, iRow, sCollat);
                tbCSAInfo.setInt(iCSAColCollatID, iRow, iCollat);

                if(csaAdapter != null && csaAdapter.isValid()){

                    // The currency is taken from the first result row only.
                    tbCSAInfo.setInt(iCSAColCcy,iRow,csaAdapter.getInt(2,0));
                    //Currency conversion will happen later

                    //Take the lowest matching threshold
                    tbCSAInfo.setDouble(iCSAColIntThreshold, iRow, csaAdapter.calcAsDouble(0, EnumColumnOperation.Min));
                    // Example: matched rating rows with internal thresholds 5,000,000 and
                    // 2,000,000 give 2,000,000; the external column is reduced the same way.
                    tbCSAInfo.setDouble(iCSAColExtThreshold, iRow, csaAdapter.calcAsDouble(1, EnumColumnOperation.Min));

                    // The per-agreement adapter is disposed once its values have been copied out.
                    csaAdapter.dispose();
                    csaAdapter = null;
                }
            }
        }

        if(tbCSAInfo.isValid()) {
            // Fills fx_rate from the 'Scenario Currency' column of fxConversionData, joining ccy
            // to id. Both thresholds are then divided by that rate in place; for example,
            // 1,000,000 at a rate of 1.25 becomes 800,000.
            RiskConstants.getTable().createJoinSpecification("ccy", "id").fill(tbCSAInfo.getTable(), "fx_rate", fxConversionData.getTable(), "Scenario Currency");
            tbCSAInfo.mathColumnDouble(iCSAColIntThreshold, iCSAColFxRate, iCSAColIntThreshold, EnumMathOperation.Divide);
            tbCSAInfo.mathColumnDouble(iCSAColExtThreshold, iCSAColFxRate, iCSAColExtThreshold, EnumMathOperation.Divide);
        }

        tbCSAInfo.sortColumn(iCSAColAgreement, true);
        return tbCSAInfo;
    }
}
