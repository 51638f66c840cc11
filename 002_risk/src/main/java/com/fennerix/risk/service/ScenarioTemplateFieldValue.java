/*
 * Holds a scenario id and label and a simulation id and label as four optional string attributes,
 * extending ConfigurationFieldValueBase. The id getters return exactly what is stored, while the
 * label getters substitute fixed text when nothing is stored. Because JAXB uses the fields, that
 * substituted text is never written to XML; only Java callers see it.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScenarioTemplateFieldValue")
public class ScenarioTemplateFieldValue extends ConfigurationFieldValueBase implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @XmlAttribute(name = "ScenarioId")
    protected String scenarioId;
    
    @XmlAttribute(name = "ScenarioLabel")
    protected String scenarioLabel;
    
    @XmlAttribute(name = "SimulationId")
    protected String simulationId;
    
    @XmlAttribute(name = "SimulationLabel")
    protected String simulationLabel;

    public ScenarioTemplateFieldValue() {
    }

    public ScenarioTemplateFieldValue(String scenarioId, String scenarioLabel, String simulationId, String simulationLabel) {
        this.scenarioId = scenarioId;
        this.scenarioLabel = scenarioLabel;
        this.simulationId = simulationId;
        this.simulationLabel = simulationLabel;
    }

    public String getScenarioId() {
        return this.scenarioId;
    }

    public void setScenarioId(String value) {
        this.scenarioId = value;
    }

    public boolean isSetScenarioId() {
        return this.scenarioId != null;
    }

    public String getScenarioLabel() {
        // Example: with scenarioLabel null this returns "Scenario" while isSetScenarioLabel
        // returns false. A caller that needs to know whether a label was supplied must use the
        // isSet check rather than compare the text. An empty string is not null, so it is returned
        // unchanged.
        if (this.scenarioLabel == null) {
            return "Scenario";
        } else {
            return this.scenarioLabel;
        }
    }

    public void setScenarioLabel(String value) {
        this.scenarioLabel = value;
    }

    /**
     * Reflects the stored field, not the default that the getter returns.
     */
    public boolean isSetScenarioLabel() {
        return this.scenarioLabel != null;
    }

    public String getSimulationId() {
        return this.simulationId;
    }

    public void setSimulationId(String value) {
        this.simulationId = value;
    }

    public boolean isSetSimulationId() {
        return this.simulationId != null;
    }

    public String getSimulationLabel() {
        // Uses the same defaulting as getScenarioLabel, with "Simulation" as the fallback when the
        // field is null.
        if (this.simulationLabel == null) {
            return "Simulation";
        } else {
            return this.simulationLabel;
        }
    }

    public void setSimulationLabel(String value) {
        this.simulationLabel = value;
    }

    /**
     * Stays false while getSimulationLabel returns the default text.
     */
    public boolean isSetSimulationLabel() {
        return this.simulationLabel != null;
    }

}
