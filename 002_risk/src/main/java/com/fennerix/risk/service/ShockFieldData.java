/*
 * Groups shock data as a subtype of ProcessDataField: a list of ShockFieldConfiguration entries
 * and two lists of KeyValuePair entries. They are written in the order ShockConfigurations,
 * AvailableShocks, AvailableShocksInstanceTypes. All three lists share one lifecycle: each is
 * created empty on its first get and kept, reported as set only when non-empty, and dropped back
 * to null by its unset method. No setters exist, so after construction the lists change only
 * through the references the getters return or through the unset methods.
 */
package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element order on output follows this propOrder list, not the order in which the fields are
 * declared.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShockFieldData", propOrder = {
    "shockConfigurations",
    "availableShocks",
    "availableShocksInstanceTypes"
})
public class ShockFieldData extends ProcessDataField implements Serializable {
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "ShockConfigurations")
    protected List<ShockFieldConfiguration> shockConfigurations;

    @XmlElement(name = "AvailableShocks")
    protected List<KeyValuePair> availableShocks;

    @XmlElement(name = "AvailableShocksInstanceTypes")
    protected List<KeyValuePair> availableShocksInstanceTypes;

    public ShockFieldData() {
    }

    // Keeps the passed lists themselves, so later edits by the caller show up here and in
    // marshalled output. A null argument leaves that list to be created on its first get.
    public ShockFieldData(List<ShockFieldConfiguration> shockConfigurations, List<KeyValuePair> availableShocks, List<KeyValuePair> availableShocksInstanceTypes) {
        this.shockConfigurations = shockConfigurations;
        this.availableShocks = availableShocks;
        this.availableShocksInstanceTypes = availableShocksInstanceTypes;
    }

    public List<ShockFieldConfiguration> getShockConfigurations() {
        // Example: on a new ShockFieldData, getShockConfigurations().add(c) creates the list and
        // stores c, and isSetShockConfigurations then becomes true.
        if (this.shockConfigurations == null) {
            this.shockConfigurations = new ArrayList<>();
        }
        return this.shockConfigurations;
    }

    public boolean isSetShockConfigurations() {
        return (this.shockConfigurations != null && !this.shockConfigurations.isEmpty());
    }

    public void unsetShockConfigurations() {
        this.shockConfigurations = null;
    }

    public List<KeyValuePair> getAvailableShocks() {
        if (this.availableShocks == null) {
            this.availableShocks = new ArrayList<>();
        }
        return this.availableShocks;
    }

    public boolean isSetAvailableShocks() {
        // Returns false for an empty list as well as for null.
        return (this.availableShocks != null && !this.availableShocks.isEmpty());
    }

    public void unsetAvailableShocks() {
        // A reference returned earlier by getAvailableShocks keeps its contents but no longer
        // belongs to this object.
        this.availableShocks = null;
    }
    public List<KeyValuePair> getAvailableShocksInstanceTypes() {
        // Follows the same lazy pattern as the other two lists; the stored list is the one
        // returned.
        if (this.availableShocksInstanceTypes == null) {
            this.availableShocksInstanceTypes = new ArrayList<>();
        }
        return this.availableShocksInstanceTypes;
    }

    public boolean isSetAvailableShocksInstanceTypes() {
        return (this.availableShocksInstanceTypes != null && !this.availableShocksInstanceTypes.isEmpty());
    }

    public void unsetAvailableShocksInstanceTypes() {
        this.availableShocksInstanceTypes = null;
    }

}
