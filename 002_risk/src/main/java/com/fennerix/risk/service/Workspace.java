package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "projects"
})
@XmlRootElement(name = "Workspace")
public class Workspace implements Serializable, Comparable<Workspace>
{

    private final static long serialVersionUID = 1L;
    // Each project is an Integer written as its own Projects element.
    @XmlElement(name = "Projects", type = Integer.class)
    protected List<Integer> projects;
    // The leading underscore is there because default is a Java keyword; the XML attribute is
    // still named Default.
    @XmlAttribute(name = "Default", required = true)
    protected boolean _default;
    // id is a boxed Integer so that null can mean the attribute is absent.
    @XmlAttribute(name = "Id")
    protected Integer id;
    @XmlAttribute(name = "Name", required = true)
    protected String name;

    /**
     * Default constructor
     * 
     */
    public Workspace() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public Workspace(final List<Integer> projects, final boolean _default, final Integer id, final String name) {
        super();
        this.projects = projects;
        this._default = _default;
        this.id = id;
        this.name = name;
    }

    /**
     * Gets the value of the projects property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the projects property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProjects().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     * 
     * 
     */
    public List<Integer> getProjects() {
        // The list is created on first access so that callers can add projects without checking
        // for null.
        if (projects == null) {
            projects = new ArrayList<Integer>();
        }
        return this.projects;
    }

    /**
     * Gets a value indicating whether the projects property is set.
     * 
     * @return
     *     true if projects is set
     */
    public boolean isSetProjects() {
        // An empty list counts as unset, the same as a null one.
        return ((this.projects!= null)&&(!this.projects.isEmpty()));
    }

    /**
     * Unsets the projects property.
     * 
     */
    public void unsetProjects() {
        this.projects = null;
    }

    /**
     * Gets the value of the default property.
     * 
     */
    public boolean isDefault() {
        return _default;
    }

    /**
     * Sets the value of the default property.
     * 
     */
    public void setDefault(boolean value) {
        this._default = value;
    }

    /**
     * Gets a value indicating whether the default property is set.
     * 
     * @return
     *     always true
     */
    public boolean isSetDefault() {
        // A primitive boolean cannot be null, so this always reports true.
        return true;
    }

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        // The Integer is unboxed here, so call this only after isSetId has returned true.
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        // The int is autoboxed, so clearing the id is done through unsetId.
        this.id = value;
    }

    /**
     * Gets a value indicating whether the id property is set.
     * 
     * @return
     *     true if id is set
     */
    public boolean isSetId() {
        return (this.id != null);
    }

    /**
     * Unsets the id property.
     * 
     */
    public void unsetId() {
        this.id = null;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets a value indicating whether the name property is set.
     * 
     * @return
     *     true if name is set
     */
    public boolean isSetName() {
        return (this.name!= null);
    }

    // Workspaces are equal when their names are equal; the id, the default flag and the projects
    // are ignored. The argument is cast to Workspace, and name must be non-null.
    @Override
    public boolean equals(Object obj) {
        return ((Workspace)obj).name.equals(name);
    }

    // The hash code follows equals and depends on the name only.
    @Override
    public int hashCode() {
        return (name == null) ? 0 : name.hashCode();
    }

    // Ordering is by name in String natural order, which is case-sensitive, so "Zeta" sorts before
    // "alpha".
    @Override
    public int compareTo(Workspace workspace) {
        return this.name.compareTo(workspace.name);
    }

    // The workspace name is used as its display text.
    @Override
    public String toString() {
        return this.name.toString();
    }
}
