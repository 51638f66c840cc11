/*
 * Turns a set of reference choices, each an integer id and a display name, into the picklist views
 * a configuration field needs: a sorted name list, id/name pairs, and lookups in both directions.
 * refresh always calls populateRefChoices first, then rebuilds both lists. populateRefChoices
 * either reloads from a reference table or an enum array, keeps a given ReferenceChoices, or runs
 * a subclass override. init runs refresh unless told to defer it. Subclasses whose override reads
 * their own fields defer it, because those fields are still unset while this constructor runs.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.utility.EnumBase;
import com.fennerix.risk.service.KeyValuePair;
import com.fennerix.risk.service.cache.Cacheable;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;

public class ReferenceChoiceListField implements ListField, Cacheable
{
    @XmlElement(name="List")
    protected final String EMPTY_LIST = "<None Available>";

    protected ReferenceChoices refChoices = null;
    protected List<String> list;
    protected List<KeyValuePair> valuePairs;
    
    private EnumReferenceTable refTable = null;
    /**
     * Per-table cache used only by getInstance(EnumReferenceTable); being static, it gives all
     * callers one shared field per table.
     */
    private static Map<EnumReferenceTable, ReferenceChoiceListField> map = new HashMap<>();	
	private EnumBase[] values = null;
	private boolean bByName = false;	
    
    protected ReferenceChoiceListField()
    {
        this(false);
    }
    

    protected ReferenceChoiceListField(boolean bDeferRefresh)
    {
        init(bDeferRefresh);
    }

    public ReferenceChoiceListField(EnumBase[] values, boolean bByName)
    {
        this.values = values;
        this.bByName = bByName;
    	init(false); 
    }

    public ReferenceChoiceListField(EnumBase[] values, boolean bByName, boolean bDeferRefresh)
    {
        this.values = values;
        this.bByName = bByName;
        init(bDeferRefresh); 
    }

    protected ReferenceChoiceListField(EnumReferenceTable refTable)
    {
        this.refTable = refTable;
        init(false);
    }
    
    
    protected ReferenceChoiceListField(EnumReferenceTable refTable, boolean bDeferRefresh)
    {
        this.refTable = refTable;
        init(bDeferRefresh);
    }
    
    protected ReferenceChoiceListField(ReferenceChoices refChoices)
    {
        this.refChoices = refChoices;
        init(false);
    }


    protected ReferenceChoiceListField(ReferenceChoices refChoices, boolean bDeferRefresh)
    {
        this.refChoices = refChoices;
        init(bDeferRefresh);
    }

    
    /**
     * Returns this same instance and ignores extraInfo, so every caller shares one set of lists.
     */
    @Override
    public ListField createNewInstance(String extraInfo)
    {
        return this;
    }
    
    
    /**
     * The lists exist before any refresh so that refresh and the getters can clear and test them;
     * deferring leaves them empty until the first getter call.
     */
    protected void init(boolean bDeferRefresh)
    {
        list = new ArrayList<>();
        valuePairs = new ArrayList<>();
        
        if(!bDeferRefresh)
            refresh();          
    }
    
    
    /**
     * refTable takes precedence over values; with neither set, refChoices keeps whatever the
     * constructor stored, which is how the ReferenceChoices constructors keep their set.
     */
    protected void populateRefChoices()
    {
        if (this.refTable != null)
            refChoices = RiskConstants.getStaticData().getReferenceChoices(refTable);
        else if (values != null)
        {
            refChoices = RiskConstants.getStaticData().createReferenceChoices();
            
            for (EnumBase value : values)
            {
                try
                {
                    // A value whose conversion throws is printed and skipped, so the set may hold
                    // fewer entries than values.
                    refChoices.add(value.getValue(), bByName ? value.getName() : value.toString());
                }
                catch (Exception e)
                {
                    System.out.println(e.getMessage());
                }
            }
        }
    }
    
    
    public static ReferenceChoiceListField getInstance(ReferenceChoices refChoices)
    {
        return new ReferenceChoiceListField(refChoices);
    }


	public static ReferenceChoiceListField getInstance(EnumBase[] values) 
	{
		return new ReferenceChoiceListField(values, false);
	}

	
	public static ReferenceChoiceListField getInstance(EnumBase[] values, boolean bByName) 
	{
		return new ReferenceChoiceListField(values, bByName);
	}

	
	/**
	 * Returns the cached field for a table when it is present and non-null; otherwise builds one,
	 * which loads its choices at once, and caches it.
	 */
	public static ReferenceChoiceListField getInstance(EnumReferenceTable refTable)
    {
    	if (map.containsKey(refTable))
    	{
    		ReferenceChoiceListField field = map.get(refTable);
    		if(field != null)
    			return field;
    	}

    	ReferenceChoiceListField field = new ReferenceChoiceListField(refTable);
    	map.put(refTable, field);

    	return field;
    }
       

    @Override
    public void refresh()
    {
        populateRefChoices();
        list.clear();
        valuePairs.clear();
        
        if (refChoices != null)
        {        
            for (ReferenceChoice choice : refChoices)
            {
                list.add(choice.getName());
                
                KeyValuePair pair = new KeyValuePair();
                pair.setValue(choice.getName());
                pair.setKey(choice.getId()+"");
                valuePairs.add(pair);
            }
    
            // Only the name list is sorted and given the placeholder, while valuePairs keeps
            // choice order: choices (1,Zeta),(2,Alpha) give the list [Alpha, Zeta] but the pairs
            // [1/Zeta, 2/Alpha].
            if(list.isEmpty())
                list.add(EMPTY_LIST);
            else        
                Collections.sort(list);
        }
    }
    
    
    @Override
    public List<String> getValues()
    {
        if(list.isEmpty())
            refresh();
        
        return list;
    }


    @Override
    public List<KeyValuePair> getValuePairs()
    {
        if(valuePairs.isEmpty())
            refresh();
        
        return valuePairs;
    }


    @Override
    public String getId(String sName)
    {
        if(refChoices == null)
            refresh();
        
        try
        {
            // Null, blank and placeholder names give an empty id without a lookup; if the lookup
            // throws, the choices are reloaded and the lookup retried once, and a second failure
            // gives an empty string.
            return (sName == null || sName.isEmpty() || sName.equals(EMPTY_LIST)) ? "" : String.valueOf(refChoices.getId(sName));
        }
        catch (Exception e)
        {
            refresh();

            try
            {
                return (sName == null || sName.isEmpty() || sName.equals(EMPTY_LIST)) ? "" : String.valueOf(refChoices.getId(sName));
            }
            catch (Exception e1)
            {
                return "";
            }
        }
    }


    @Override
    public String getValue(String sId)
    {
        if(refChoices == null)
            refresh();

        try
        {
            // A non-numeric id such as "abc" comes back unchanged, and a null id comes back as
            // null, since parseInt throws NumberFormatException for both; other failures get one
            // reload and retry before an empty string.
            return refChoices.getName(Integer.parseInt(sId));
        }
        catch (NumberFormatException e)
        {
            return sId;
        }
        catch (Exception e)
        {
            refresh();
            
            try
            {
                return refChoices.getName(Integer.parseInt(sId));
            }
            catch (Exception e1)
            {
                return "";
            }
        }
    }   
}
