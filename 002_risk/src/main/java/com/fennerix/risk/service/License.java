package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The License represents a licence to provide limited access to specific functionality of the software
 * 
 * <p>Java class for License complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="License">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PrivateKey" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="Key" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="Hash" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="LicenseContent" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "privateKey", "key", "hash", "licenseContent" })
@XmlRootElement(name = "License")
public class License
    implements Serializable
{

    // Serialized form stays compatible only while the field set matches this version identifier.
    private static final long serialVersionUID = 1L;
    // Each byte array is written to and read from XML as base64 text.
    @XmlElement(name = "PrivateKey")
    protected byte[] privateKey;
    @XmlElement(name = "Key")
    protected byte[] key;
    @XmlElement(name = "Hash")
    protected byte[] hash;
    @XmlElement(name = "LicenseContent")
    protected byte[] licenseContent;

    // JAXB needs the no-argument constructor; all four arrays start out null.
    public License() {
        super();
    }

    // The arrays are stored by reference, not copied, so later changes by the caller show through
    // this object.
    public License(final byte[] privateKey, final byte[] key, final byte[] hash, final byte[] licenseContent) {
        super();
        this.privateKey = privateKey;
        this.key = key;
        this.hash = hash;
        this.licenseContent = licenseContent;
    }

    /**
     * Gets the value of the privateKey property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getPrivateKey() {
        // Returns the stored array itself, so changes by the caller alter this object's contents.
        return privateKey;
    }

    /**
     * Sets the value of the privateKey property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setPrivateKey(byte[] value) {
        // The cast has no effect; the array is stored by reference as given.
        this.privateKey = ((byte[]) value);
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetPrivateKey() {
        // Only null counts as unset; an empty array counts as set.
        return (this.privateKey!= null);
    }

    /**
     * Gets the value of the key property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getKey() {
        // Returns the stored array itself, not a copy.
        return key;
    }

    /**
     * Sets the value of the key property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setKey(byte[] value) {
        this.key = ((byte[]) value);
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetKey() {
        return (this.key!= null);
    }

    /**
     * Gets the value of the hash property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getHash() {
        // This class does not check that the hash matches the content; it only holds the bytes.
        return hash;
    }

    /**
     * Sets the value of the hash property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setHash(byte[] value) {
        this.hash = ((byte[]) value);
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetHash() {
        return (this.hash!= null);
    }

    /**
     * Gets the value of the licenseContent property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getLicenseContent() {
        return licenseContent;
    }

    /**
     * Sets the value of the licenseContent property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setLicenseContent(byte[] value) {
        // Stored by reference, so changing the array later would also change what this object
        // holds and outputs.
        this.licenseContent = ((byte[]) value);
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetLicenseContent() {
        return (this.licenseContent!= null);
    }

}
