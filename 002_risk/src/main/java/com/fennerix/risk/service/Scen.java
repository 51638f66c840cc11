/*
 * Describes a scenario for XML exchange: the int Id and the Name and ReportingCurrency strings go
 * out as attributes, followed by five repeated child elements in a fixed order. Configurations and
 * Modifications share the element type ScenConfigAndMod; they differ only in which list and
 * element name they use. All five lists follow one pattern. A lazy getter creates and keeps an
 * empty ArrayList, an isSet check treats an empty list like null, and unset drops the list back to
 * null. JAXB binds the fields directly, so the accessors do not take part in marshalling.
 */
package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder fixes the element order on output. Every name in it must match a field, or JAXB
 * fails when it builds its context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Scen", propOrder = {
    "resultTypes",
    "resultGroups",
    "configurations",
    "mappings",
    "modifications"
})
public class Scen extends RemoteObject implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @XmlElement(name = "ResultTypes")
    protected List<String> resultTypes;
    
    @XmlElement(name = "ResultGroups")
    protected List<String> resultGroups;
    
    @XmlElement(name = "Configurations")
    protected List<ScenConfigAndMod> configurations;
    
    @XmlElement(name = "Mappings")
    protected List<ScenMapping> mappings;
    
    @XmlElement(name = "Modifications")
    protected List<ScenConfigAndMod> modifications;
    
    @XmlAttribute(name = "Id", required = true)
    protected int id;
    
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    
    @XmlAttribute(name = "ReportingCurrency", required = true)
    protected String reportingCurrency;

    public Scen() {
    }

    // Stores the given lists themselves, not copies, so later changes the caller makes to them
    // show here. A null argument leaves that list unset until its getter is first called.
    public Scen(List<String> resultTypes, List<String> resultGroups, List<ScenConfigAndMod> configurations, List<ScenMapping> mappings, List<ScenConfigAndMod> modifications, int id, String name, String reportingCurrency) {
        this.resultTypes = resultTypes;
        this.resultGroups = resultGroups;
        this.configurations = configurations;
        this.mappings = mappings;
        this.modifications = modifications;
        this.id = id;
        this.name = name;
        this.reportingCurrency = reportingCurrency;
    }

    public List<String> getResultTypes() {
        // Example: after new Scen(), getResultTypes().add("PV") creates the list and adds to it,
        // and isSetResultTypes then returns true.
        if (this.resultTypes == null) {
            this.resultTypes = new ArrayList<>();
        }
        return this.resultTypes;
    }

    public boolean isSetResultTypes() {
        // Returns false for an empty list as well as for null, so adding and then removing every
        // entry reads as unset.
        return (this.resultTypes != null && !this.resultTypes.isEmpty());
    }

    // Setting the field to null instead of clearing it means a list obtained earlier from
    // getResultTypes keeps its entries but is no longer attached to this object.
    public void unsetResultTypes() {
        this.resultTypes = null;
    }

    public List<String> getResultGroups() {
        if (this.resultGroups == null) {
            this.resultGroups = new ArrayList<>();
        }
        return this.resultGroups;
    }

    public boolean isSetResultGroups() {
        return (this.resultGroups != null && !this.resultGroups.isEmpty());
    }

    public void unsetResultGroups() {
        this.resultGroups = null;
    }

    public List<ScenConfigAndMod> getConfigurations() {
        // Same lazy creation as getResultTypes. The returned list is live, so adding to it changes
        // what is marshalled under Configurations.
        if (this.configurations == null) {
            this.configurations = new ArrayList<>();
        }
        return this.configurations;
    }

    public boolean isSetConfigurations() {
        return (this.configurations != null && !this.configurations.isEmpty());
    }

    public void unsetConfigurations() {
        this.configurations = null;
    }

    public List<ScenMapping> getMappings() {
        if (this.mappings == null) {
            this.mappings = new ArrayList<>();
        }
        return this.mappings;
    }

    public boolean isSetMappings() {
        return (this.mappings != null && !this.mappings.isEmpty());
    }

    public void unsetMappings() {
        this.mappings = null;
    }

    public List<ScenConfigAndMod> getModifications() {
        // Modifications holds the same ScenConfigAndMod type as configurations but in a separate
        // list, so entries added here never appear under Configurations.
        if (this.modifications == null) {
            this.modifications = new ArrayList<>();
        }
        return this.modifications;
    }

    public boolean isSetModifications() {
        return (this.modifications != null && !this.modifications.isEmpty());
    }

    public void unsetModifications() {
        this.modifications = null;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int value) {
        this.id = value;
    }

    // Always true: an int id cannot be absent, so a missing Id attribute reads as 0 and still
    // counts as set.
    public boolean isSetId() {
        return true;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    // Checks only for null; an empty name counts as set.
    public boolean isSetName() {
        return this.name != null;
    }

    public String getReportingCurrency() {
        return this.reportingCurrency;
    }

    public void setReportingCurrency(String value) {
        this.reportingCurrency = value;
    }

    public boolean isSetReportingCurrency() {
        return this.reportingCurrency != null;
    }

}
