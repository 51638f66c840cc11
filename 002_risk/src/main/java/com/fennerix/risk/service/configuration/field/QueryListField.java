package com.fennerix.risk.service.configuration.field;

import com.fennerix.openrisk.io.EnumQueryType;
import com.fennerix.openrisk.io.Query;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.risk.service.KeyValuePair;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The Class QueryListField.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryField", propOrder={ "queries" })
public class QueryListField extends ReferenceChoiceListField {

    /** The query values. */
    private List<KeyValuePair> queryValues = null;    
    
    /** The query type. */
    private EnumQueryType queryType = EnumQueryType.Transaction; 
    
    /** The ref choices by id. */
    protected ReferenceChoices refChoicesByID = null;
    
    /** The Constant listField. */
    private final static QueryListField listField = new QueryListField();

    /**
     * Instantiates a new query list field.
     */
    public QueryListField() {
        // Uses the default Transaction type; the no-argument super constructor runs first.
        populateRefChoices();
    }

    /**
     * Instantiates a new query list field.
     *
     * @param queryType the query type
     */
    public QueryListField(EnumQueryType queryType) {
        super(true);
        this.queryType = queryType;

        populateRefChoices();
    }

    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ListField#createNewInstance(java.lang.String)
     */
    @Override
    public ListField createNewInstance(String param) {
        // valueOf throws IllegalArgumentException for a name that is not a constant of
        // EnumQueryType.
        return new QueryListField(EnumQueryType.valueOf(param));
    }

    /**
     * Calls the underlying API function to refresh the list.
     */
    @Override
    protected void populateRefChoices() {
        if (queryValues == null) {
            // Double-checked creation without volatile, locked on the class, so all instances
            // share this one lock.
            synchronized (QueryListField.class) {
                if (queryValues == null) 
                    queryValues = new ArrayList<KeyValuePair>();
            }
        }

        // Cleared and refilled in place, so a caller still holding the list from getValuePairs
        // sees the change.
        queryValues.clear();
        refChoices = RiskConstants.getStaticData().createReferenceChoices();
        refChoicesByID = RiskConstants.getStaticData().createReferenceChoices();
        int count = 0;

        if (queryType == null) {
            queryType = EnumQueryType.Transaction;
        }
        for(Iterator iterator = RiskConstants.getIO().getQueries(queryType).iterator(); iterator.hasNext();) {
            Query query = (Query) iterator.next();
            // refChoices is keyed by position, 0, 1, 2 and so on, while refChoicesByID is keyed by
            // the real query id; getValue consults both.
            refChoices.add(count++, query.getName());
            refChoicesByID.add(query.getId(), query.getName());

            KeyValuePair pair = new KeyValuePair();
            pair.setValue(query.getName());
            pair.setKey(query.getId() + "");
            queryValues.add(pair);
        }
    }

    /**
     * Gets the value pairs.
     *
     * @return the value pairs
     */
    @Override
    public List<KeyValuePair> getValuePairs() {
        return queryValues;
    }

    /**
     * Gets the single instance of QueryListField.
     *
     * @return single instance of QueryListField
     */
    public static QueryListField getInstance() {
        return listField;
    }

   /**
    * Gets the id.
    *
    * @param value the value
    * @return the id
    */
   @Override
   public String getId(String value) {
       try {
           // Null, empty or the "<None Available>" placeholder map to "", not an id.
           return (value == null || value.isEmpty() || value.equals("<None Available>")) ? "" :
                String.valueOf(refChoicesByID.getId(value));
       }
       catch(Exception ex) {
           // A lookup failure triggers one refresh and one retry; a second failure returns "".
           refresh();
           try {
               return (value == null || value.isEmpty() || value.equals("<None Available>")) ? "" :
                String.valueOf(refChoicesByID.getId(value));
           }
           catch(Exception ex2) {
               return "";
           }
       }
   }

   /**
    * Gets the value.
    *
    * @param id the id
    * @return the value
    */
   @Override
   public String getValue(String id) {
       try {
           int queryId = Integer.parseInt(id);
           // Tries the real query id first and falls back to the positional index, so a number
           // that is both resolves to the query with that id.
           return refChoicesByID.isValid(queryId) ? refChoicesByID.getName(queryId) : refChoices.getName(queryId);
       }
       catch(Exception ex) {
           // Covers a non-numeric id as well as a stale cache; after a single retry the result is
           // null.
           refresh();
           try {
               int queryId = Integer.parseInt(id);
               return refChoicesByID.isValid(queryId) ? refChoicesByID.getName(queryId) : refChoices.getName(queryId);
           }
           catch(Exception ex2) {
               return null;
           }
       }
   }

}
