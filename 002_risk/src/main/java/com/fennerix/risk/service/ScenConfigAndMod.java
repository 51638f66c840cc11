/*
 * Pairs an optional Selection string with a required TargetType string, both as XML attributes of
 * the ScenConfigAndMod type. Scen uses this type both for its configurations and for its
 * modifications.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScenConfigAndMod")
public class ScenConfigAndMod extends RemoteObject implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Carries no required flag, so an absent Selection attribute leaves the field null and
     * isSetSelection false.
     */
    @XmlAttribute(name = "Selection")
    protected String selection;
    
    @XmlAttribute(name = "TargetType", required = true)
    protected String targetType;

    public ScenConfigAndMod() {
    }


    /**
     * Takes both values as given; null is accepted for either, even though TargetType is marked
     * required.
     */
    public ScenConfigAndMod(String selection, String targetType) {
        this.selection = selection;
        this.targetType = targetType;
    }

    public String getSelection() {
        return this.selection;
    }

    public void setSelection(String value) {
        this.selection = value;
    }

    public boolean isSetSelection() {
        return this.selection != null;
    }

    public String getTargetType() {
        return this.targetType;
    }

    public void setTargetType(String value) {
        this.targetType = value;
    }

    public boolean isSetTargetType() {
        return this.targetType != null;
    }

}
