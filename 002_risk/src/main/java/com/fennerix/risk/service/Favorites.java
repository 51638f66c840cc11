/*
 * Holds a list of favorites, a tab index and a visibility flag, mapped to a Favorites XML element.
 * The list becomes FavoriteList child elements and the two scalars become required attributes. The
 * list is created on the first get, and an empty list reports as not set.
 */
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
 * Favorites list
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "favoriteList"
})
@XmlRootElement(name = "Favorites")
public class Favorites
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    // Null until the constructor or getFavoriteList supplies a list; unsetFavoriteList returns it
    // to null.
    @XmlElement(name = "FavoriteList")
    protected List<Favorite> favoriteList;
    @XmlAttribute(name = "TabIndex", required = true)
    protected int tabIndex;
    @XmlAttribute(name = "Visible", required = true)
    protected boolean visible;

    public Favorites()
    {
    }

    public Favorites(List<Favorite> favoriteList, int tabIndex, boolean visible)
    {
        // The caller's list is kept as the live list, so later changes through either reference
        // are shared.
        this.favoriteList = favoriteList;
        this.tabIndex = tabIndex;
        this.visible = visible;
    }

    public List<Favorite> getFavoriteList()
    {
        if (favoriteList == null) {
            favoriteList = new ArrayList<>();
        }
        return favoriteList;
    }

    public boolean isSetFavoriteList()
    {
        // An empty list counts as unset: right after getFavoriteList creates one, this returns
        // false until an item is added.
        return favoriteList!= null&&!favoriteList.isEmpty();
    }

    public void unsetFavoriteList()
    {
        this.favoriteList = null;
    }

    public int getTabIndex()
    {
        return tabIndex;
    }

    public void setTabIndex(int value)
    {
        this.tabIndex = value;
    }

    public boolean isSetTabIndex()
    {
        // tabIndex is a primitive int with no unset state, so this reports true even at its
        // default of 0.
        return true;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean value)
    {
        this.visible = value;
    }

    public boolean isSetVisible()
    {
        return true;
    }

}
