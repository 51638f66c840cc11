/*
 * Extends FieldConfiguration with a required ShockType attribute and a list of AvailableShockTypes
 * child elements, all plain strings. The chosen type and the list are held independently, so
 * setting one never changes the other.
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShockFieldConfiguration", propOrder = {
    "availableShockTypes"
})
public class ShockFieldConfiguration extends FieldConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @XmlElement(name = "AvailableShockTypes")
    protected List<String> availableShockTypes;
    
    // Required only in the XML contract; the constructor and setter both accept null.
    @XmlAttribute(name = "ShockType", required = true)
    protected String shockType;

    public ShockFieldConfiguration() {
    }

    // Stores the caller's list itself, so later edits to that list show here.
    public ShockFieldConfiguration(List<String> availableShockTypes, String shockType) {
        this.availableShockTypes = availableShockTypes;
        this.shockType = shockType;
    }

    public List<String> getAvailableShockTypes() {
        // Creates and keeps an empty list when none is held, so callers fill it through the
        // returned reference; no setter exists.
        if (this.availableShockTypes == null) {
            this.availableShockTypes = new ArrayList<>();
        }
        return this.availableShockTypes;
    }

    public boolean isSetAvailableShockTypes() {
        // False for both null and empty lists.
        return (this.availableShockTypes != null && !this.availableShockTypes.isEmpty());
    }

    public void unsetAvailableShockTypes() {
        // After this call, the next getAvailableShockTypes call starts a fresh empty list.
        this.availableShockTypes = null;
    }

    public String getShockType() {
        return this.shockType;
    }

    public void setShockType(String value) {
        this.shockType = value;
    }

    public boolean isSetShockType() {
        return this.shockType != null;
    }

}
