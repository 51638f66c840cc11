/*
 * Static factories that build the payload and XmlValue objects used in a method invocation.
 * createMethodArgs sets the target class and method names. The value factories build primitive,
 * object and enum values, with the list type defaulting to NONE, plus void and null markers.
 * getObjectValue goes the other way and hands parsing of an XmlValue to
 * DispatcherUtilities.parseParameter.
 */
package com.fennerix.risk.core.data;

import com.fennerix.risk.service.EnumXmlValue;
import com.fennerix.risk.service.InvokeMethodPayload;
import com.fennerix.risk.service.ListType;
import com.fennerix.risk.service.NullXmlValue;
import com.fennerix.risk.service.ObjectXmlValue;
import com.fennerix.risk.service.PrimitiveType;
import com.fennerix.risk.service.PrimitiveXmlValue;
import com.fennerix.risk.service.VoidXmlValue;
import com.fennerix.risk.service.XmlValue;

public class DispatcherObjectUtilities {
	
    /**
     * Private so the class cannot be instantiated.
     */
    private DispatcherObjectUtilities () {}
	
	public static InvokeMethodPayload createMethodArgs(String className, String methodName) {
		InvokeMethodPayload invokeMethodArgs = new InvokeMethodPayload();
		invokeMethodArgs.setClassName(className);
		invokeMethodArgs.setMethodName(methodName);
		return invokeMethodArgs;
	}
	
	public static PrimitiveXmlValue createPrimitiveValue(ListType list, PrimitiveType type) {
		PrimitiveXmlValue value = new PrimitiveXmlValue();
        value.setListType(list);
        value.setPrimitiveType(type);
		return value;
	}
	
	/**
	 * Defaults to a non-list value (ListType.NONE).
	 */
	public static PrimitiveXmlValue createPrimitiveValue(PrimitiveType type) {
		return createPrimitiveValue(ListType.NONE, type);
	}
	
	/**
	 * Same as the (list, type) form with the arguments reversed.
	 */
	public static PrimitiveXmlValue createPrimitiveValue(PrimitiveType type, ListType list) {
		return createPrimitiveValue(list, type);
	}
	
	public static ObjectXmlValue createObjectValue(String className) {
		ObjectXmlValue value = new ObjectXmlValue();
		value.setListType(ListType.NONE);
		value.setClassName(className);
		return value;
	}
	
	public static ObjectXmlValue createObjectValue(ListType list, String className) {
		ObjectXmlValue value = new ObjectXmlValue();
		value.setListType(list);
		value.setClassName(className);
		return value;
	}
	
	public static EnumXmlValue createEnumValue(ListType list, String className) {
		EnumXmlValue en = new EnumXmlValue();
		en.setClassName(className);
		en.setListType(list);
		return en;
	}
	
	/**
	 * A null value leaves the values list empty, whereas createPrimitiveValue stores an empty
	 * string.
	 */
	public static EnumXmlValue createEnumValue(String className, Object value) {
		EnumXmlValue en = createEnumValue(ListType.NONE, className);
		if(value != null) {
			en.getValues().add(value.toString());
		}
		return en;
	}
	
	public static VoidXmlValue createVoidValue() {
		return new VoidXmlValue();
	}
	
	public static NullXmlValue createNullValue() {
		return new NullXmlValue();
	}
	
	/**
	 * Null input returns null without calling the parser.
	 */
	public static Object getObjectValue(XmlValue value) {
		Object obj = null;
		if(value != null) {
			obj	= DispatcherUtilities.parseParameter(value);
		}
		return obj;
	}

	/**
	 * Always adds exactly one string entry: for example Integer 5 becomes "5", and null becomes
	 * "". The list type is NONE.
	 */
	public static XmlValue createPrimitiveValue(PrimitiveType type, Object value) {
		Object obj = null;
		PrimitiveXmlValue pValue = createPrimitiveValue(type);
		if(value != null) {
			pValue.getValues().add(value.toString());
		} else {
			pValue.getValues().add("");
		}
		return pValue;
	}


}
