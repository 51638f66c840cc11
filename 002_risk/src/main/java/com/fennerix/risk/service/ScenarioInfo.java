/*
 * The root element ScenarioInfo carries four attributes that tie a scenario id and name to a
 * simulation id and name. The empty type name makes the type anonymous, so it appears in XML only
 * through this root element. All state lives in the fields, which JAXB reads and writes directly.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ScenarioInfo")
public class ScenarioInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Both ids are primitive ints, so an absent attribute unmarshals as 0 rather than staying
     * unset.
     */
    @XmlAttribute(name = "ScenarioId", required = true)
    protected int scenarioId;
    
    @XmlAttribute(name = "ScenarioName", required = true)
    protected String scenarioName;
    
    @XmlAttribute(name = "SimulationId", required = true)
    protected int simulationId;
    
    @XmlAttribute(name = "SimulationName", required = true)
    protected String simulationName;

    public ScenarioInfo() {
    }

    /**
     * Fills all four fields in one step; the names are stored as given, including null.
     */
    public ScenarioInfo(int scenarioId, String scenarioName, int simulationId, String simulationName) {
        this.scenarioId = scenarioId;
        this.scenarioName = scenarioName;
        this.simulationId = simulationId;
        this.simulationName = simulationName;
    }

    public int getScenarioId() {
        return this.scenarioId;
    }

    public void setScenarioId(int value) {
        this.scenarioId = value;
    }

    /**
     * Always true because an int cannot be null; isSetSimulationId behaves the same way.
     */
    public boolean isSetScenarioId() {
        return true;
    }

    public String getScenarioName() {
        return this.scenarioName;
    }

    public void setScenarioName(String value) {
        this.scenarioName = value;
    }

    /**
     * Checks only for null. The two name checks are the only isSet methods here that can return
     * false.
     */
    public boolean isSetScenarioName() {
        return this.scenarioName != null;
    }

    public int getSimulationId() {
        return this.simulationId;
    }

    public void setSimulationId(int value) {
        this.simulationId = value;
    }

    public boolean isSetSimulationId() {
        return true;
    }

    public String getSimulationName() {
        return this.simulationName;
    }

    public void setSimulationName(String value) {
        this.simulationName = value;
    }

    public boolean isSetSimulationName() {
        return this.simulationName != null;
    }

}
