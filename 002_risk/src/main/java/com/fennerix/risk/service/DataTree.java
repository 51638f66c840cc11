package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Risk Service Data Tree.                    The data contained is for the results for a single calculated Node.
 *
 * <p>
 * Java class for DataTree complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="DataTree"&gt;
 *     &lt;complexContent&gt;
 *         &lt;sequence&gt;
 *             &lt;element name="RootNode" type="{http://service.risk.fennerix.com}DataTreeNode"/&gt;
 *             &lt;element name="Config" type="{http://service.risk.fennerix.com}RiskProcessConfiguration"/&gt;
 *         &lt;/sequence&gt;
 *         &lt;attribute name="DateCreated" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *         &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *         &lt;attribute name="ProcessId" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 * &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataTree", propOrder = { "rootNode", "config" })
public class DataTree extends RemoteObject implements Serializable {

    // Kept at 1 so Java serialization stays compatible.
    private static final long serialVersionUID = 1L;
    @XmlElement(name = "RootNode")
    protected DataTreeNode rootNode;
    @XmlElement(name = "Config")
    protected RiskProcessConfiguration config;
    @XmlAttribute(name = "DateCreated")
    protected String dateCreated;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "ProcessId")
    protected String processId;

    // JAXB needs this no-argument constructor to build the object while unmarshalling.
    public DataTree() {
    }

    // The root node and config are stored by reference, so changes the caller makes later show up
    // here.
    public DataTree(DataTreeNode rootNode, RiskProcessConfiguration config, String dateCreated, String name, String processId) {
        this.rootNode = rootNode;
        this.config = config;
        this.dateCreated = dateCreated;
        this.name = name;
        this.processId = processId;
    }

    /**
     * Gets the value of the rootNode property.
     *
     * @return Element member, possible object is DataTreeNode
     */
    public DataTreeNode getRootNode() {
        return rootNode;
    }

    /**
     * Sets the value of the rootNode property.
     *
     * @param value
     *            Allowed object is DataTreeNode
     */
    public void setRootNode(DataTreeNode value) {
        this.rootNode = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetRootNode() {
        // Only tests for null; an empty root node still counts as set.
        return (this.rootNode != null);
    }

    /**
     * Gets the value of the config property.
     *
     * @return Element member, possible object is RiskProcessConfiguration
     */
    public RiskProcessConfiguration getConfig() {
        return config;
    }

    /**
     * Sets the value of the config property.
     *
     * @param value
     *            Allowed object is RiskProcessConfiguration
     */
    public void setConfig(RiskProcessConfiguration value) {
        this.config = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetConfig() {
        return (this.config != null);
    }

    /**
     * Gets the value of the dateCreated property.
     *
     * @return Copy of the entry value
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * Sets the value of the dateCreated property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setDateCreated(String value) {
        this.dateCreated = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetDateCreated() {
        // dateCreated is stored as plain text and never parsed here, so any format passes through
        // unchanged.
        return (this.dateCreated != null);
    }

    /**
     * Gets the value of the name property.
     *
     * @return Copy of the entry value
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetName() {
        return (this.name != null);
    }

    /**
     * Gets the value of the processId property.
     *
     * @return Copy of the entry value
     */
    public String getProcessId() {
        return processId;
    }

    /**
     * Sets the value of the processId property.
     *
     * @param value
     *            Allowed object is String
     */
    public void setProcessId(String value) {
        this.processId = value;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the property is set.
     */
    public boolean isSetProcessId() {
        // processId is optional in the XML and may be null.
        return (this.processId != null);
    }

}
