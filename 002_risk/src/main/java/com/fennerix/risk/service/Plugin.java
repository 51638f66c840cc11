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

/**
 * A plug-in descriptor: its name, provider, library jar and the plug-in items it holds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Plugin", propOrder = {
    "itemList"
})
@XmlRootElement(name = "Plugin")
public class Plugin
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    // Each PluginItem is written as its own ItemList element, with no wrapping element around
    // them.
    @XmlElement(name = "ItemList")
    protected List<PluginItem> itemList;
    @XmlAttribute(name = "Library")
    protected String library;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Provider")
    protected String provider;

    /**
     * Default no-arg constructor
     * 
     */
    public Plugin() {
        // JAXB uses this constructor when reading a Plugin document, which is possible because the
        // class is a root element.
        super();
    }

    /**
     * Gets the value of the itemList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the itemList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getItemList().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PluginItem }
     * 
     */
    public List<PluginItem> getItemList() {
        // Lazily created, so the getter never returns null and callers may add to the result
        // directly.
        if (itemList == null) {
            itemList = new ArrayList<PluginItem>();
        }
        return this.itemList;
    }

    public boolean isSetItemList() {
        // False for an empty list as well as a missing one, so a plug-in with no items reads as
        // unset.
        return ((this.itemList!= null)&&(!this.itemList.isEmpty()));
    }

    public void unsetItemList() {
        // Detaches the current list; a later getItemList returns a new empty one.
        this.itemList = null;
    }

    /**
     * Gets the value of the library property.
     * 
     */
    public String getLibrary() {
        return library;
    }

    /**
     * Sets the value of the library property.
     * 
     */
    public void setLibrary(String value) {
        this.library = value;
    }

    public boolean isSetLibrary() {
        return (this.library!= null);
    }

    /**
     * Gets the value of the name property.
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the provider property.
     * 
     */
    public String getProvider() {
        return provider;
    }

    /**
     * Sets the value of the provider property.
     * 
     */
    public void setProvider(String value) {
        this.provider = value;
    }

    public boolean isSetProvider() {
        return (this.provider!= null);
    }

}
