package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SimResultTypes complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimResultTypes", propOrder = {
    "tranResTypes",
    "cumResTypes",
    "legResTypes",
    "genResTypes"
})
public class SimResultTypes
    extends RemoteObject
    implements Serializable
{

    // Kept fixed at 1 so serialized forms stay compatible.
    private final static long serialVersionUID = 1L;
    @XmlElement(name = "TranResTypes")
    protected List<String> tranResTypes;
    @XmlElement(name = "CumResTypes")
    protected List<String> cumResTypes;
    @XmlElement(name = "LegResTypes")
    protected List<String> legResTypes;
    @XmlElement(name = "GenResTypes")
    protected List<String> genResTypes;

    /**
     * Default constructor
     * 
     */
    public SimResultTypes() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public SimResultTypes(final List<String> tranResTypes, final List<String> cumResTypes, final List<String> legResTypes, final List<String> genResTypes) {
        // The lists are stored by reference and shared with the caller.
        this.tranResTypes = tranResTypes;
        this.cumResTypes = cumResTypes;
        this.legResTypes = legResTypes;
        this.genResTypes = genResTypes;
    }

    /**
     * Gets the value of the tranResTypes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tranResTypes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTranResTypes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getTranResTypes() {
        // Lazily created, so the getter never returns null.
        if (tranResTypes == null) {
            tranResTypes = new ArrayList<String>();
        }
        return this.tranResTypes;
    }

    /**
     * Returns {@code true} if the tranResTypes property is both non-{@code null} and
     * non-empty, {@code false} otherwise.
     * The property's setter is implemented by the 
     * {@link SimResultTypes#getTranResTypes} method.
     * 
     */
    public boolean isSetTranResTypes() {
        // Null or empty both report unset.
        return ((this.tranResTypes!= null)&&(!this.tranResTypes.isEmpty()));
    }

    /**
     * Sets the value of the tranResTypes property to {@code null}.
     * 
     */
    public void unsetTranResTypes() {
        this.tranResTypes = null;
    }

    /**
     * Gets the value of the cumResTypes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the cumResTypes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCumResTypes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getCumResTypes() {
        // Lazily created, so the getter never returns null.
        if (cumResTypes == null) {
            cumResTypes = new ArrayList<String>();
        }
        return this.cumResTypes;
    }

    /**
     * Returns {@code true} if the cumResTypes property is both non-{@code null} and
     * non-empty, {@code false} otherwise.
     * The property's setter is implemented by the 
     * {@link SimResultTypes#getCumResTypes} method.
     * 
     */
    public boolean isSetCumResTypes() {
        // An empty list counts as unset.
        return ((this.cumResTypes!= null)&&(!this.cumResTypes.isEmpty()));
    }

    /**
     * Sets the value of the cumResTypes property to {@code null}.
     * 
     */
    public void unsetCumResTypes() {
        this.cumResTypes = null;
    }

    /**
     * Gets the value of the legResTypes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the legResTypes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLegResTypes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getLegResTypes() {
        // Lazily created, so the getter never returns null.
        if (legResTypes == null) {
            legResTypes = new ArrayList<String>();
        }
        return this.legResTypes;
    }

    /**
     * Returns {@code true} if the legResTypes property is both non-{@code null} and
     * non-empty, {@code false} otherwise.
     * The property's setter is implemented by the 
     * {@link SimResultTypes#getLegResTypes} method.
     * 
     */
    public boolean isSetLegResTypes() {
        // Null or empty both report unset.
        return ((this.legResTypes!= null)&&(!this.legResTypes.isEmpty()));
    }

    /**
     * Sets the value of the legResTypes property to {@code null}.
     * 
     */
    public void unsetLegResTypes() {
        this.legResTypes = null;
    }

    /**
     * Gets the value of the genResTypes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the genResTypes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGenResTypes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getGenResTypes() {
        // Lazily created, so the getter never returns null.
        if (genResTypes == null) {
            genResTypes = new ArrayList<String>();
        }
        return this.genResTypes;
    }

    /**
     * Returns {@code true} if the genResTypes property is both non-{@code null} and
     * non-empty, {@code false} otherwise.
     * The property's setter is implemented by the 
     * {@link SimResultTypes#getGenResTypes} method.
     * 
     */
    public boolean isSetGenResTypes() {
        // An empty list counts as unset.
        return ((this.genResTypes!= null)&&(!this.genResTypes.isEmpty()));
    }

    /**
     * Sets the value of the genResTypes property to {@code null}.
     * 
     */
    public void unsetGenResTypes() {
        this.genResTypes = null;
    }

}
