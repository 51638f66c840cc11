/*
 * Wraps a list of integer ids as the XML type SavedSimQuery, written as repeated SimIds elements
 * and bound field by field through JAXB, as a subtype of RemoteObject.
 */
package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SavedSimQuery", propOrder = {
    "simIds"
})
public class SavedSimQuery extends RemoteObject implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @XmlElement(name = "SimIds", type = Integer.class)
    protected List<Integer> simIds;

    public SavedSimQuery() {
    }

    public SavedSimQuery(List<Integer> simIds) {
        this.simIds = simIds;
    }

    public List<Integer> getSimIds() {
        // Creates and keeps an empty list on first access, so callers add ids through the returned
        // live list; no setter exists.
        if (this.simIds == null) {
            this.simIds = new ArrayList<>();
        }
        return this.simIds;
    }

    public boolean isSetSimIds() {
        // False for both a null and an empty list, so after unsetSimIds or after clearing the list
        // this check gives the same answer.
        return (this.simIds != null && !this.simIds.isEmpty());
    }

    public void unsetSimIds() {
        this.simIds = null;
    }

}
