/*
 * Lists closing dataset types as choices for market data. There are two shared instances, and the
 * flag in each one decides whether the "Current Session" and "Universal" entries are included.
 * refresh calls populateRefChoices and then rebuilds the inherited list and valuePairs. In list,
 * the leading entries come first and the dataset names follow, each group sorted. valuePairs keeps
 * the order of refChoices and records each id as a string key.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceObject;
import com.fennerix.risk.service.KeyValuePair;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The Class MarketDataListField.
 */
public class MarketDataListField extends ReferenceChoiceListField {
    
    /** The Constant CURRENT_SESSION. */
    public final static String CURRENT_SESSION = "Current Session";
    
    /** The Constant CLOSING. */
    public final static String CLOSING = "Closing";
    
    /** The Constant UNIVERSAL. */
    public static final String UNIVERSAL = "Universal";
    
    /**
     * Goes in front of the names of user-defined datasets. For example, a user-defined "EOD" is
     * shown as "Closing - EOD".
     */
    public static final String PREFIX = CLOSING + " - ";
    
    /** The b include universal. */
    private boolean bIncludeUniversal;
    
    /** The Constant listField. */
    private final static MarketDataListField listField = new MarketDataListField(true);
    
    /** The Constant closingOnlyField. */
    private final static MarketDataListField closingOnlyField = new MarketDataListField(false);
    
 
    /**
     * Instantiates a new market data list field.
     *
     * @param includeUniversal the include universal
     */
    public MarketDataListField(boolean includeUniversal) {
        super(true);
        // The flag is set before init(false), because populateRefChoices reads it.
        bIncludeUniversal = includeUniversal;
        init(false);
    }
    
    /**
     * Reload the underlying reference values.
     */
    @Override
    protected void populateRefChoices() {
        refChoices = RiskConstants.getStaticData().createReferenceChoices();
        if (bIncludeUniversal) {
            // Key -1 stands for the current session and is added only when the flag is true.
            refChoices.add(-1, CURRENT_SESSION);
        }

        boolean bUniversalDefaultFound = false;
        for(ReferenceObject object : RiskConstants.getStaticData().getAllReferenceObjects(EnumReferenceObject.ClosingDatasetType)) {
            ClosingDatasetType dataSet = (ClosingDatasetType) (Object) object;
            String name = dataSet.getName();
            // "Personal" and "Accounting" datasets are skipped in both instances.
            if (name.equals("Personal") || name.equals("Accounting")) {
                continue;
            }
            else if (name.equals(UNIVERSAL)) {
                // Recorded so that the fallback entry with key -2 is not added when a real
                // Universal dataset is already listed.
                bUniversalDefaultFound = true;                
                if (!bIncludeUniversal) {
                    // The closing-only instance leaves out the Universal dataset.
                    continue;
                }
            }

            // The name is tested against the excluded names before the prefix is added.
            name = (dataSet.isUserDefined() ? PREFIX : "") + name;
            refChoices.add(dataSet.getId(), name);
        }

        // Universal is offered even when no such closing dataset exists
        if(bIncludeUniversal && !bUniversalDefaultFound) {
            // Uses the key -2 so it cannot clash with the -1 of Current Session.
            refChoices.add(-2, UNIVERSAL);
        }
    }
    
    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ReferenceChoiceListField#refresh()
     */
    @Override
    public void refresh() {
        populateRefChoices();
        list.clear();
        valuePairs.clear();
        List<String> leadingNames = new ArrayList<String>();
        List<String> datasetNames = new ArrayList<String>();

        if (refChoices == null) {
            // When refChoices is null, list and valuePairs stay empty, and the "<None Available>"
            // placeholder is not added.
            return;
        }

        for (Iterator iterator = refChoices.iterator(); iterator.hasNext();) {
            ReferenceChoice choice = (ReferenceChoice) iterator.next();
            String name = choice.getName();
            // These fixed entries are kept apart so they sort ahead of the dataset names. For
            // example, the list becomes "Current Session", "Universal", "Closing - EOD",
            // "Default".
            if (name.equals(CURRENT_SESSION) || name.equals(UNIVERSAL)) {
                leadingNames.add(name);
            }
            else {
                datasetNames.add(name);
            }
            KeyValuePair pair = new KeyValuePair();
            pair.setValue(name);
            pair.setKey(choice.getId() + "");
            // Pairs are added in refChoices order and are not sorted.
            valuePairs.add(pair);
        }    

        if (!leadingNames.isEmpty()) {
            Collections.sort(leadingNames);
            list.addAll(leadingNames); 
        }

        if (!datasetNames.isEmpty()) {
            Collections.sort(datasetNames);
            list.addAll(datasetNames);
        }

        if (list.isEmpty()) {
            // A placeholder is shown when no entries remain. valuePairs still stays empty in that
            // case.
            list.add("<None Available>");
        }
    }
    
    /**
     * Gets the single instance of MarketDataListField.
     *
     * @param includeUniversal the include universal
     * @return single instance of MarketDataListField
     */
    public static MarketDataListField getInstance(boolean includeUniversal) {
        // true gives the instance that includes Current Session and Universal, and false gives the
        // closing-only one.
        return includeUniversal ? listField : closingOnlyField;
    }

}
