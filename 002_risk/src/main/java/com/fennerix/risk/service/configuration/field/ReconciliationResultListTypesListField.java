/*
 * Lists the result types that reconciliation templates can apply to, as key-value pairs. Each call
 * reads the reconciliation templates from the file system and expands each template's applicable
 * result ids into pairs. The key of each pair is the result type value as a string, and its value
 * is the result type name. The other ListField methods return null, except createNewInstance,
 * which returns this same object.
 */
package com.fennerix.risk.service.configuration.field;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.service.ExtensionTemplate;
import com.fennerix.risk.service.KeyValuePair;
import com.fennerix.risk.service.ReconciliationTemplate;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.util.RiskUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ReconciliationResultListTypesListField.
 * 
 * This class will give list of result types which is applicable for reconciliation.
 */
public class ReconciliationResultListTypesListField implements ListField {

    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ListField#getValuePairs()
     */
    @Override
    public List<KeyValuePair> getValuePairs() {
        List<KeyValuePair> kvPairList = new ArrayList<KeyValuePair>();
        // Templates are looked up again on every call, so the pairs reflect the files as they are
        // at that moment.
        List<ExtensionTemplate> reconciliationTemplates = RiskUtilities.getExtensionTemplates(DirectoryPath.RECONCILIATION, FileExtension.RECONCILATION_TEMPLATE);

        // With no templates, an empty list is returned.
        if (reconciliationTemplates != null) {
            for (ExtensionTemplate template : reconciliationTemplates) {
                // Only ReconciliationTemplate instances add entries, and other extension templates
                // are skipped.
                if (template instanceof ReconciliationTemplate) {
                    ReconciliationTemplate reconcile = (ReconciliationTemplate) template;
                    for (Integer resultTypeId : reconcile.getApplicableResults()) {
                        EnumResultType enumType = EnumResultType.retrieve(resultTypeId);
                        // Duplicates are not removed. If two templates both list the same result
                        // id, that result type appears twice.
                        kvPairList.add(new KeyValuePair(enumType.getValue() + "", enumType.getName()));
                    }
                }
            }
        }  
        return kvPairList;
    }

    /* (non-Javadoc)
     * @see com.fennerix.risk.service.configuration.field.ListField#createNewInstance(java.lang.String)
     */
    @Override
    public ListField createNewInstance(String param) {
        // param is ignored, and the stateless instance itself is returned.
        return this;
    }

    /**
     * Only value pairs are provided. Callers must use getValuePairs.
     */
    @Override
    public List<String> getValues() {
        return null;
    }

    @Override
    public String getValue(String id) {
        return null;
    }

    @Override
    public String getId(String value) {
        return null;
    }
}
