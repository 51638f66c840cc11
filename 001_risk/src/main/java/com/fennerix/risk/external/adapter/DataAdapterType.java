/*
 * Lists the selectable data adapters, each carrying the fully qualified class name that
 * DataAdapterFactory loads by reflection.
 */
package com.fennerix.risk.external.adapter;

public enum DataAdapterType {
     LOCAL("com.fennerix.risk.core.data.AttachAdapter"),
             DISTRIBUTED("com.fennerix.risk.core.distributed.DistrubutedAttachAdapter"),
             CONNEX("com.fennerix.risk.core.data.connex.ConnexAdapter") ;

     private String className = null;

    DataAdapterType(String className) {
        this.className = className;
    }

    /**
     *
     * @return the location of the data model class
     */
    public String getClassName() {
        return this.className;
    }
}
