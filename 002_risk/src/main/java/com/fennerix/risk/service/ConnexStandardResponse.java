/*
 * Carries the outcome of a call, with an optional ReturnObject element, then an optional Exception
 * element, and a required success attribute. As a subclass of ConnexResponse it can be assigned to
 * the wrapper's response field. The class does not check that success agrees with which element is
 * present, so callers set all three themselves.
 */
package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnexStandardResponse",
         propOrder = {
                         "returnObject",
                         "exception"
                     })
public class ConnexStandardResponse
   extends ConnexResponse
   implements Serializable
{
   private static final long serialVersionUID = 1L;

   @XmlElement(name = "ReturnObject")
   protected RemoteObject returnObject;
   @XmlElement(name = "Exception")
   protected ConnexException exception;
   // Because this is a primitive boolean, it is false until set and can never be absent.
   @XmlAttribute(required = true)
   protected boolean success;

   public ConnexStandardResponse()
   {
   }

   public ConnexStandardResponse(
                                 RemoteObject returnObject,
                                 ConnexException exception,
                                 boolean success)
   {
      this.returnObject = returnObject;
      this.exception = exception;
      this.success = success;
   }

   public RemoteObject getReturnObject()
   {
      return this.returnObject;
   }

   public void setReturnObject(RemoteObject returnObject)
   {
      this.returnObject = returnObject;
   }

   public boolean isSetReturnObject()
   {
      return (this.returnObject != null);
   }

   public ConnexException getException()
   {
      return this.exception;
   }

   public void setException(ConnexException exception)
   {
      this.exception = exception;
   }

   public boolean isSetException()
   {
      return (this.exception != null);
   }

   public boolean isSuccess()
   {
      return this.success;
   }

   public void setSuccess(boolean success)
   {
      this.success = success;
   }

   // Always true, because a primitive boolean has no unset state, so false and unset cannot be
   // told apart.
   public boolean isSetSuccess()
   {
      return true;
   }
}
