package com.fennerix.risk.external.util;

import com.fennerix.risk.core.exception.SystemConfigurationException;
import com.fennerix.risk.core.properties.CoreProperties;
import com.fennerix.risk.core.properties.CoreProperty;
import com.fennerix.risk.external.adapter.DataAdapterType;

public class DataAdapterUtil {


    /**
     * Determines from the propertie which DataAdapter type to use
     * @return the data adpater type to use in the system
     * @throws SystemConfigurationException
     */
    
    public static DataAdapterType getDataAdapterType() throws SystemConfigurationException {

        // LOCAL is the default when the property is absent.
        DataAdapterType type = DataAdapterType.LOCAL;

        CoreProperties props = CoreProperties.getInstance();
        String typeStr = props.getValue(CoreProperty.DATA_ADAPTER_TYPE);

        try {
            if (typeStr != null) {
                // valueOf is case sensitive and must match a constant name exactly, so "local"
                // fails. Any failure is rethrown as a configuration error.
                type = DataAdapterType.valueOf(typeStr);
            }
        } catch (Exception ex) {
            throw new SystemConfigurationException("Could not determine which data adapter to use," +
                    " please check your configuration file.");
        }

        return type;

    }
}
