package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SimParams complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimParams", propOrder = {
    "currencyList",
    "executionServiceList",
    "revalTypeList",
    "runViaList",
    "simDefnList",
    "queryList"
})
public class SimParams
    extends RemoteObject
    implements Serializable
{

    // Kept fixed at 1 so serialized forms stay compatible.
    private final static long serialVersionUID = 1L;
    @XmlElement(name = "CurrencyList")
    protected List<String> currencyList;
    @XmlElement(name = "ExecutionServiceList")
    protected List<String> executionServiceList;
    @XmlElement(name = "RevalTypeList")
    protected List<String> revalTypeList;
    @XmlElement(name = "RunViaList")
    protected List<String> runViaList;
    @XmlElement(name = "SimDefnList")
    protected List<String> simDefnList;
    @XmlElement(name = "QueryList")
    protected List<String> queryList;

    /**
     * Default constructor
     * 
     */
    public SimParams() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public SimParams(final List<String> currencyList, final List<String> executionServiceList, final List<String> revalTypeList, final List<String> runViaList, final List<String> simDefnList, final List<String> queryList) {
        // All six lists are kept as passed, with no copying, and any of them may be null.
        this.currencyList = currencyList;
        this.executionServiceList = executionServiceList;
        this.revalTypeList = revalTypeList;
        this.runViaList = runViaList;
        this.simDefnList = simDefnList;
        this.queryList = queryList;
    }

    /**
     * Gets the value of the currencyList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the currencyList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCurrencyList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getCurrencyList() {
        // Lazily created, so the getter never returns null and callers add to the list directly.
        if (currencyList == null) {
            currencyList = new ArrayList<String>();
        }
        return this.currencyList;
    }

    /**
     * Returns {@code true} if the currencyList property is both non-{@code null} and
     * non-empty, {@code false} otherwise.
     * The property's setter is implemented by the 
     * {@link SimParams#getCurrencyList} method.
     * 
     */
    public boolean isSetCurrencyList() {
        // Null or empty both mean unset; for example, one currency added makes this true.
        return ((this.currencyList!= null)&&(!this.currencyList.isEmpty()));
    }

    /**
     * Sets the value of the currencyList property to {@code null}.
     * 
     */
    public void unsetCurrencyList() {
        this.currencyList = null;
    }

    /**
     * Gets the value of the executionServiceList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the executionServiceList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExecutionServiceList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getExecutionServiceList() {
        // Lazily created, so the getter never returns null even after unset.
        if (executionServiceList == null) {
            executionServiceList = new ArrayList<String>();
        }
        return this.executionServiceList;
    }

    /**
     * Returns {@code true} if the executionServiceList property is both non-{@code null} and
     * non-empty, {@code false} otherwise.
     * The property's setter is implemented by the 
     * {@link SimParams#getExecutionServiceList} method.
     * 
     */
    public boolean isSetExecutionServiceList() {
        // An empty list reports unset, just like null.
        return ((this.executionServiceList!= null)&&(!this.executionServiceList.isEmpty()));
    }

    /**
     * Sets the value of the executionServiceList property to {@code null}.
     * 
     */
    public void unsetExecutionServiceList() {
        this.executionServiceList = null;
    }

    /**
     * Gets the value of the revalTypeList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the revalTypeList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRevalTypeList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getRevalTypeList() {
        // Lazily created on first access, so the getter never returns null.
        if (revalTypeList == null) {
            revalTypeList = new ArrayList<String>();
        }
        return this.revalTypeList;
    }

    /**
     * Returns {@code true} if the revalTypeList property is both non-{@code null} and
     * non-empty, {@code false} otherwise.
     * The property's setter is implemented by the 
     * {@link SimParams#getRevalTypeList} method.
     * 
     */
    public boolean isSetRevalTypeList() {
        // Null or empty both report unset.
        return ((this.revalTypeList!= null)&&(!this.revalTypeList.isEmpty()));
    }

    /**
     * Sets the value of the revalTypeList property to {@code null}.
     * 
     */
    public void unsetRevalTypeList() {
        this.revalTypeList = null;
    }

    /**
     * Gets the value of the runViaList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the runViaList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRunViaList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getRunViaList() {
        // Lazily created, so the getter never returns null.
        if (runViaList == null) {
            runViaList = new ArrayList<String>();
        }
        return this.runViaList;
    }

    /**
     * Returns {@code true} if the runViaList property is both non-{@code null} and
     * non-empty, {@code false} otherwise.
     * The property's setter is implemented by the 
     * {@link SimParams#getRunViaList} method.
     * 
     */
    public boolean isSetRunViaList() {
        // An empty list counts as unset.
        return ((this.runViaList!= null)&&(!this.runViaList.isEmpty()));
    }

    /**
     * Sets the value of the runViaList property to {@code null}.
     * 
     */
    public void unsetRunViaList() {
        this.runViaList = null;
    }

    /**
     * Gets the value of the simDefnList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the simDefnList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSimDefnList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getSimDefnList() {
        // Lazily created, so the getter never returns null.
        if (simDefnList == null) {
            simDefnList = new ArrayList<String>();
        }
        return this.simDefnList;
    }

    /**
     * Returns {@code true} if the simDefnList property is both non-{@code null} and
     * non-empty, {@code false} otherwise.
     * The property's setter is implemented by the 
     * {@link SimParams#getSimDefnList} method.
     * 
     */
    public boolean isSetSimDefnList() {
        // Null or empty both report unset.
        return ((this.simDefnList!= null)&&(!this.simDefnList.isEmpty()));
    }

    /**
     * Sets the value of the simDefnList property to {@code null}.
     * 
     */
    public void unsetSimDefnList() {
        this.simDefnList = null;
    }

    /**
     * Gets the value of the queryList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the queryList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getQueryList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getQueryList() {
        // Lazily created, so the getter never returns null.
        if (queryList == null) {
            queryList = new ArrayList<String>();
        }
        return this.queryList;
    }

    /**
     * Returns {@code true} if the queryList property is both non-{@code null} and
     * non-empty, {@code false} otherwise.
     * The property's setter is implemented by the 
     * {@link SimParams#getQueryList} method.
     * 
     */
    public boolean isSetQueryList() {
        // An empty list counts as unset.
        return ((this.queryList!= null)&&(!this.queryList.isEmpty()));
    }

    /**
     * Sets the value of the queryList property to {@code null}.
     * 
     */
    public void unsetQueryList() {
        // Only clears the reference; a list obtained earlier from the getter keeps its contents
        // but is no longer attached.
        this.queryList = null;
    }

}
