/*
 * Holds the value of a grid point list field: a list of grid point id strings plus an optional
 * IndexId attribute, built on ConfigurationFieldValueBase. There is no setter for the id list. The
 * getter creates the list on first use, and callers edit that list in place. An empty list reports
 * as unset.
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
 * 
 *             This type defines the values for a configuration GridPointList Field.
 *         
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GridpointsFieldValue", propOrder = {
    "gridpointIds"
})
public class GridpointsFieldValue
    extends ConfigurationFieldValueBase
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlElement(name = "GridpointIds")
    protected List<String> gridpointIds;
    @XmlAttribute(name = "IndexId")
    protected String indexId;

    public GridpointsFieldValue() {
    }

    // Keeps the caller's list as the live list without copying it.
    public GridpointsFieldValue(List<String> gridpointIds, String indexId) {
        this.gridpointIds = gridpointIds;
        this.indexId = indexId;
    }

    public List<String> getGridpointIds() {
        if (gridpointIds == null) {
            gridpointIds = new ArrayList<>();
        }
        return this.gridpointIds;
    }

    public boolean isSetGridpointIds() {
        // An empty list counts as unset, so after getGridpointIds creates one this returns false
        // until an id is added.
        return ((this.gridpointIds != null)&&(!this.gridpointIds.isEmpty()));
    }

    public void unsetGridpointIds() {
        this.gridpointIds = null;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String value) {
        this.indexId = value;
    }

    public boolean isSetIndexId() {
        // Only null is unset; an empty IndexId string counts as set.
        return (this.indexId!= null);
    }

}
