/*
 * Wraps the root node of a file-system tree as a FileSystem XML element with a single RootNode
 * child element. The rest of the tree hangs below that node through its child nodes.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *             This type provides description of the structure of a file system.
 *         
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "rootNode"
})
@XmlRootElement(name = "FileSystem")
public class FileSystem
    extends RemoteObject
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlElement(name = "RootNode", required = true)
    protected FileSystemNode rootNode;

    public FileSystem() {
    }

    public FileSystem(FileSystemNode rootNode) {
        this.rootNode = rootNode;
    }

    public FileSystemNode getRootNode() {
        return rootNode;
    }

    public void setRootNode(FileSystemNode value) {
        this.rootNode = value;
    }

    public boolean isSetRootNode() {
        // False until the constructor or setRootNode supplies a root, and false again after
        // setRootNode(null).
        return (this.rootNode!= null);
    }

}
