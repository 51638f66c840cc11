/*
 * Extends ProcessFieldMetaData with two optional attributes, RequestScenariosOnly and
 * SimulationId. Both use object types, so an absent attribute stays null and the isSet methods can
 * report it.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScenarioProcessFieldMetaData")
public class ScenarioProcessFieldMetaData extends ProcessFieldMetaData implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * A boxed Boolean gives three states: true, false and not given.
     */
    @XmlAttribute(name = "RequestScenariosOnly")
    protected Boolean requestScenariosOnly;
    
    @XmlAttribute(name = "SimulationId")
    protected String simulationId;

    public ScenarioProcessFieldMetaData() {
    }

    public ScenarioProcessFieldMetaData(Boolean requestScenariosOnly, String simulationId) {
        this.requestScenariosOnly = requestScenariosOnly;
        this.simulationId = simulationId;
    }

    public boolean isRequestScenariosOnly() {
        // Unboxes the field, so it throws NullPointerException when the value was never set; check
        // isSetRequestScenariosOnly first.
        return this.requestScenariosOnly;
    }

    /**
     * Takes a primitive, so this setter cannot clear the value; unsetRequestScenariosOnly does
     * that.
     */
    public void setRequestScenariosOnly(boolean value) {
        this.requestScenariosOnly = value;
    }

    public boolean isSetRequestScenariosOnly() {
        return this.requestScenariosOnly != null;
    }

    public void unsetRequestScenariosOnly() {
        this.requestScenariosOnly = null;
    }

    public String getSimulationId() {
        return this.simulationId;
    }

    /**
     * Stored as a plain string; any value, including null, is accepted.
     */
    public void setSimulationId(String value) {
        this.simulationId = value;
    }

    public boolean isSetSimulationId() {
        return this.simulationId != null;
    }

}
