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
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ConfigurationFields" type="ConfigurationField" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="OutputTypes" type="OutputType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Permissions" type="FilePermissionType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="DirectoryId" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="FileId" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ProcessName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "configurationFields", "outputTypes", "permissions" })
@XmlRootElement(name = "InputConfiguration")
public class InputConfiguration implements Serializable, Comparable<InputConfiguration>
{

  private final static long         serialVersionUID = 1L;

  @XmlElement(name = "ConfigurationFields")
  protected List<ConfigurationField> configurationFields;
  @XmlElement(name = "OutputTypes")
  protected List<OutputType>         outputTypes;
  @XmlElement(name = "Permissions")
  protected List<FilePermissionType> permissions;
  @XmlAttribute(name = "DirectoryId")
  protected Integer                  directoryId;
  @XmlAttribute(name = "FileId")
  protected Integer                  fileId;
  @XmlAttribute(name = "Name", required = true)
  protected String                   name;
  @XmlAttribute(name = "ProcessName", required = true)
  protected String                   processName;

  
  // Leaves the required Name and ProcessName null until they are set or read in from XML.
  public InputConfiguration() {}
  
  // Keeps the caller's lists themselves, not copies. The ids are boxed so that null can stand for
  // an absent attribute.
  public InputConfiguration(List<ConfigurationField> configurationFields,
      List<OutputType> outputTypes, List<FilePermissionType> permissions,
      Integer directoryId, Integer fileId, String name, String processName) {
    super();
    this.configurationFields = configurationFields;
    this.outputTypes = outputTypes;
    this.permissions = permissions;
    this.directoryId = directoryId;
    this.fileId = fileId;
    this.name = name;
    this.processName = processName;
  }

  /**
   * Gets the value of the configurationFields property.
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the configurationFields property.
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;getConfigurationFields().add(newItem);
   * </pre>
   * <p>
   * Objects of the following type(s) are allowed in the list {@link ConfigurationField }
   */
  public List<ConfigurationField> getConfigurationFields() {
    // The lists are created lazily so that JAXB and callers can add to them directly. An empty
    // list is treated the same as unset.
    if (configurationFields == null) {
      configurationFields = new ArrayList<ConfigurationField>();
    }
    return this.configurationFields;
  }

  /**
   * Gets the value of the outputTypes property.
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the outputTypes property.
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;getOutputTypes().add(newItem);
   * </pre>
   * <p>
   * Objects of the following type(s) are allowed in the list {@link OutputType }
   */
  public List<OutputType> getOutputTypes() {
    if (outputTypes == null) {
      outputTypes = new ArrayList<OutputType>();
    }
    return this.outputTypes;
  }

  /**
   * Gets the value of the permissions property.
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the permissions property.
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;getPermissions().add(newItem);
   * </pre>
   * <p>
   * Objects of the following type(s) are allowed in the list {@link FilePermissionType }
   */
  public List<FilePermissionType> getPermissions() {
    if (permissions == null) {
      permissions = new ArrayList<FilePermissionType>();
    }
    return this.permissions;
  }

  /**
   * Checks whether the configurationFields property is set.
   * 
   */
  public boolean isSetConfigurationFields() {
    return ((this.configurationFields!= null)&&(!this.configurationFields.isEmpty()));
  }

  // Sets the list back to null. Any list obtained earlier through the getter is detached from this
  // object after that.
  public void unsetConfigurationFields() {
    this.configurationFields= null;
  }

  /**
   * Checks whether the outputTypes property is set.
   * 
   */
  public boolean isSetOutputTypes() {
    return ((this.outputTypes!= null)&&(!this.outputTypes.isEmpty()));
  }

  public void unsetOutputTypes() {
    this.outputTypes= null;
  }

  /**
   * Checks whether the permissions property is set.
   * 
   */
  public boolean isSetPermissions() {
    return ((this.permissions!= null)&&(!this.permissions.isEmpty()));
  }

  public void unsetPermissions() {
    this.permissions= null;
  }

/**
 * Gets the value of the directoryId property.
 * 
 */
public int getDirectoryId() {
  // Unboxes the Integer field, so this throws NullPointerException when DirectoryId is absent.
  // Check isSetDirectoryId first.
  return directoryId;
}


/**
 * Sets the value of the directoryId property.
 * 
 */
public void setDirectoryId(int value) {
  this.directoryId = value;
}


/**
 * Checks whether the directoryId property is set.
 * 
 */
public boolean isSetDirectoryId() {
  return (this.directoryId!= null);
}

// Only this call makes the id absent. Setting it to 0 still counts as set.
public void unsetDirectoryId() {
  this.directoryId= null;
}


/**
 * Gets the value of the fileId property.
 * 
 */
public int getFileId() {
  // Throws NullPointerException when FileId is absent, the same as the DirectoryId getter.
  return fileId;
}


/**
 * Sets the value of the fileId property.
 * 
 */
public void setFileId(int value) {
  this.fileId = value;
}


/**
 * Checks whether the fileId property is set.
 * 
 */
public boolean isSetFileId() {
  return (this.fileId!= null);
}

// Only this call makes FileId absent. Setting it to 0 still counts as set.
public void unsetFileId() {
  this.fileId= null;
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
 * Checks whether the name property is set.
 * 
 */
public boolean isSetName() {
  return (this.name!= null);
}


/**
 * Gets the value of the processName property.
 * 
 * @return
 *     possible object is
 *     {@link String }
 *     
 */
public String getProcessName() {
  return processName;
}


/**
 * Sets the value of the processName property.
 * 
 * @param value
 *     allowed object is
 *     {@link String }
 *     
 */
public void setProcessName(String value) {
  this.processName = value;
}


/**
 * Checks whether the processName property is set.
 * 
 */
public boolean isSetProcessName() {
  return (this.processName!= null);
}

// Configurations are equal when their names match, whatever their process, fields or ids. This
// throws NullPointerException when the other value's name is null.
@Override
public boolean equals(Object other) {
  if (!(other instanceof InputConfiguration)) {
    return false;
  }
  return ((InputConfiguration) other).name.equals(name);
}

// Hashes only the name, which keeps it in step with equals. A null name hashes to 0.
@Override
public int hashCode() {
  return name == null ? 0 : name.hashCode();
}

// Sorts by the natural String order of the name, for example "Alpha" comes before "Beta". Both
// names must be non-null.
@Override
public int compareTo(InputConfiguration other) {
  return name.compareTo(other.name);
}

// Shows only the name and throws NullPointerException when the name is null.
@Override
public String toString() {
  return name.toString();
}

}
