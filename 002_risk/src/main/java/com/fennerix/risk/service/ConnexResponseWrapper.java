/*
 * Holds one reply as the root element ConnexResponseWrapper, with an optional Response child
 * element and RequestId and version attributes, all bound straight from the fields. Build it with
 * the three-argument constructor, or with the no-argument one and the setters. Each isSet method
 * reports only whether its field is non-null.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB read and write the fields directly, so the getters and setters play no
 * part in binding. The empty type name makes the type anonymous.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "",
         propOrder = {
                         "response"
                     })
@XmlRootElement(name = "ConnexResponseWrapper")
public class ConnexResponseWrapper
   implements Serializable
{
   private static final long serialVersionUID = 1L;

   @XmlElement(name = "Response")
   protected ConnexResponse response;
   // Required affects only the XML schema. The constructor and setter accept null like any other
   // value, and then isSetRequestId returns false.
   @XmlAttribute(name = "RequestId",
                 required = true)
   protected String requestId;
   @XmlAttribute(required = true)
   protected String version;

   public ConnexResponseWrapper()
   {
   }

   public ConnexResponseWrapper(
                                ConnexResponse response,
                                String requestId,
                                String version)
   {
      this.response = response;
      this.requestId = requestId;
      this.version = version;
   }

   public ConnexResponse getResponse()
   {
      return this.response;
   }

   public void setResponse(ConnexResponse response)
   {
      this.response = response;
   }

   public boolean isSetResponse()
   {
      return (this.response != null);
   }

   public String getRequestId()
   {
      return this.requestId;
   }

   public void setRequestId(String requestId)
   {
      this.requestId = requestId;
   }

   public boolean isSetRequestId()
   {
      return (this.requestId != null);
   }

   public String getVersion()
   {
      return this.version;
   }

   public void setVersion(String version)
   {
      this.version = version;
   }

   public boolean isSetVersion()
   {
      return (this.version != null);
   }
}
