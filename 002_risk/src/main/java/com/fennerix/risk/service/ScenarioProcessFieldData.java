/*
 * Carries two lists of KeyValuePair entries as a subtype of ProcessDataField. They are written as
 * repeated Simulations elements followed by Scenarios elements, in the propOrder given. Each list
 * is created empty on its first get and kept, reported as set only when non-empty, and reset to
 * null by its unset method.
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
@XmlType(name = "ScenarioProcessFieldData", propOrder = {
    "simulations",
    "scenarios"
})
public class ScenarioProcessFieldData extends ProcessDataField implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @XmlElement(name = "Simulations")
    protected List<KeyValuePair> simulations;
    
    @XmlElement(name = "Scenarios")
    protected List<KeyValuePair> scenarios;

    public ScenarioProcessFieldData() {
    }

    // Keeps the given lists themselves, so the caller's later edits show here. A null argument
    // leaves that list to be created on its first get.
    public ScenarioProcessFieldData(List<KeyValuePair> simulations, List<KeyValuePair> scenarios) {
        this.simulations = simulations;
        this.scenarios = scenarios;
    }

    public List<KeyValuePair> getSimulations() {
        // Because the new list is stored before it is returned, adding to the returned reference
        // changes what gets marshalled.
        if (this.simulations == null) {
            this.simulations = new ArrayList<>();
        }
        return this.simulations;
    }

    public boolean isSetSimulations() {
        // Returns false for an empty list as well as for null.
        return (this.simulations != null && !this.simulations.isEmpty());
    }

    public void unsetSimulations() {
        this.simulations = null;
    }

    public List<KeyValuePair> getScenarios() {
        if (this.scenarios == null) {
            this.scenarios = new ArrayList<>();
        }
        return this.scenarios;
    }

    public boolean isSetScenarios() {
        return (this.scenarios != null && !this.scenarios.isEmpty());
    }

    public void unsetScenarios() {
        // The next getScenarios call then starts a fresh empty list; a reference taken earlier no
        // longer affects this object.
        this.scenarios = null;
    }

}
