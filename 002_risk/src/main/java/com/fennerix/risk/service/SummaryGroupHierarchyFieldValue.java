package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SummaryGroupHierarchyFieldValue complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SummaryGroupHierarchyFieldValue")
public class SummaryGroupHierarchyFieldValue
    extends ConfigurationFieldValueBase
    implements Serializable
{

    /**
     * Kept fixed at 1 so serialized forms stay compatible.
     */
    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "GroupId")
    protected String groupId;
    /**
     * A boxed Boolean, so null marks the attribute as absent.
     */
    @XmlAttribute(name = "IsHierarchal")
    protected Boolean isHierarchal;

    /**
     * Default constructor
     * 
     */
    public SummaryGroupHierarchyFieldValue() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public SummaryGroupHierarchyFieldValue(final String groupId, final Boolean isHierarchal) {
        // A null isHierarchal leaves the property unset, and isIsHierarchal would then throw.
        this.groupId = groupId;
        this.isHierarchal = isHierarchal;
    }

    /**
     * Gets the value of the groupId property.
     * 
     * @return possible object is
     * {@link String }
     * 
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Sets the value of the groupId property.
     * 
     * @param value allowed object is
     * {@link String }
     */
    public void setGroupId(final String value) {
        this.groupId = value;
    }

    /**
     * Tests whether the groupId property is considered set
     * 
     */
    public boolean isSetGroupId() {
        return (groupId != null);
    }

    /**
     * Gets the value of the isHierarchal property.
     * 
     * 
     */
    public boolean isIsHierarchal() {
        // Unboxing throws NullPointerException when unset; check isSetIsHierarchal first.
        return isHierarchal;
    }

    /**
     * Sets the value of the isHierarchal property.
     * 
     */
    public void setIsHierarchal(final boolean value) {
        // Boxed on assignment, so the property counts as set afterwards.
        this.isHierarchal = value;
    }

    /**
     * Tests whether the isHierarchal property is considered set
     * 
     */
    public boolean isSetIsHierarchal() {
        return (isHierarchal != null);
    }

    /**
     * Sets the value of the isHierarchal property to {@code null}.
     * 
     */
    public void unsetIsHierarchal() {
        this.isHierarchal = null;
    }

}
