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
 * Payload that passes information to be able to invoke a named method on a class on the server.
 * 
 * <p>Java class for InvokeMethodPayload complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="InvokeMethodPayload">
 *   &lt;complexContent>
 *     &lt;extension base="Payload">
 *       &lt;sequence>
 *         &lt;element name="ClassName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="MethodName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ReturnValue" type="XmlValue"/>
 *         &lt;element name="MethodArgs" type="XmlValue" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="UseLogger" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvokeMethodPayload", propOrder = { "className", "methodName", "returnValue", "methodArgs" })
public class InvokeMethodPayload
    extends Payload
    implements Serializable
{

    // Serialized form stays compatible only while the field set matches this version identifier.
    private static final long serialVersionUID = 1L;
    // The class and method names are plain strings carried as given; nothing in this class checks
    // their content.
    @XmlElement(name = "ClassName", required = true)
    protected String className;
    @XmlElement(name = "MethodName", required = true)
    protected String methodName;
    // Marked required, so schema-driven writers expect it even though the Java field may be null.
    @XmlElement(name = "ReturnValue", required = true)
    protected XmlValue returnValue;
    // Argument order in this list is the order in which they are carried; null until first
    // requested.
    @XmlElement(name = "MethodArgs")
    protected List<XmlValue> methodArgs;
    // A Boolean rather than a boolean so that absence of the attribute can be told apart from
    // false.
    @XmlAttribute(name = "UseLogger")
    protected Boolean useLogger;

    public InvokeMethodPayload() {
        super();
    }

    // The argument list is stored by reference, and a null useLogger leaves the attribute unset.
    public InvokeMethodPayload(final String className, final String methodName, final XmlValue returnValue, final List<XmlValue> methodArgs, final Boolean useLogger) {
        super();
        this.className = className;
        this.methodName = methodName;
        this.returnValue = returnValue;
        this.methodArgs = methodArgs;
        this.useLogger = useLogger;
    }

    /**
     * Gets the value of the className property.
     * 
     */
    public String getClassName() {
        return className;
    }

    /**
     * Sets the value of the className property.
     * 
     */
    public void setClassName(String value) {
        this.className = value;
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetClassName() {
        return (this.className!= null);
    }

    /**
     * Gets the value of the methodName property.
     * 
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * Sets the value of the methodName property.
     * 
     */
    public void setMethodName(String value) {
        this.methodName = value;
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetMethodName() {
        return (this.methodName!= null);
    }

    /**
     * Gets the value of the returnValue property.
     * 
     */
    public XmlValue getReturnValue() {
        return returnValue;
    }

    /**
     * Sets the value of the returnValue property.
     * 
     */
    public void setReturnValue(XmlValue value) {
        this.returnValue = value;
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetReturnValue() {
        return (this.returnValue!= null);
    }

    /**
     * Gets the value of the methodArgs property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the methodArgs property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getMethodArgs().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link XmlValue }
     * 
     * 
     */
    public List<XmlValue> getMethodArgs() {
        if (methodArgs == null) {
            methodArgs = new ArrayList<XmlValue>();
        }
        return methodArgs;
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetMethodArgs() {
        return ((this.methodArgs!= null)&&(!this.methodArgs.isEmpty()));
    }

    /**
     * Unsets the value of the methodArgs property.
     * 
     */
    public void unsetMethodArgs() {
        this.methodArgs = null;
    }

    /**
     * Gets the value of the useLogger property.
     * 
     */
    public boolean isUseLogger() {
        // Unboxing the field means this throws NullPointerException when the attribute is unset;
        // check isSetUseLogger first.
        return useLogger;
    }

    /**
     * Sets the value of the useLogger property.
     * 
     */
    public void setUseLogger(boolean value) {
        // Autoboxing always stores a non-null value, so after this call isSetUseLogger returns
        // true.
        this.useLogger = value;
    }

    /**
     * Returns <tt>true</tt> is this property has been set.
     */
    public boolean isSetUseLogger() {
        return (this.useLogger!= null);
    }

    /**
     * Unsets the value of the useLogger property.
     * 
     */
    public void unsetUseLogger() {
        // Returns the attribute to absent, after which isUseLogger throws until it is set again.
        this.useLogger = null;
    }

}
