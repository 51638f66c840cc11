/*
 * Converts between XmlValue descriptions and plain Java objects for a reflective call dispatcher,
 * and back again. Inbound, convertParameterValues runs each XmlValue through parseParameter to
 * build an argument array, and can append a Logger as a trailing argument; convertParameterTypes
 * derives the matching Class array from the same conversion. Outbound, populateReturnValue appends
 * the string or RemoteObject form of a result into the values list of an XmlValue the caller
 * supplies. Each kind branches on ListType, where NONE means one value and the other types mean a
 * List or an array. throwException rebuilds a reported exception from its class name and message
 * and throws it; the class has no fields, so calls share no state.
 */
package com.fennerix.risk.core.data;

import com.fennerix.risk.service.EnumXmlValue;
import com.fennerix.risk.service.ExceptionXmlValue;
import com.fennerix.risk.service.ListType;
import com.fennerix.risk.service.NullXmlValue;
import com.fennerix.risk.service.ObjectXmlValue;
import com.fennerix.risk.service.PrimitiveType;
import com.fennerix.risk.service.PrimitiveXmlValue;
import com.fennerix.risk.service.RemoteObject;
import com.fennerix.risk.service.VoidXmlValue;
import com.fennerix.risk.service.XmlValue;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DispatcherUtilities {
	/**
	 * Holds static helpers only; the private constructor keeps the class from being instantiated.
	 */
	private DispatcherUtilities() {}

	/**
	 * Converts parameters in list order, so data[k] always comes from parameters.get(k). A null
	 * list returns null even when a logger is given. For example, two parameters plus a logger
	 * give [p0, p1, logger], of length 3. Any IllegalArgumentException from parseParameter
	 * propagates, and no partial array is returned.
	 */
	public static Object[] convertParameterValues(List<XmlValue> parameters, Logger logger) throws IllegalArgumentException
	{
		Object[] data = null;
		if (parameters != null)
		{
			if (logger != null)
			{
				//Create a new Array and add the original plus logger to the end.
				data = new Object[parameters.size() + 1];
				int i = 0;
				for( XmlValue parameter : parameters)
				{
					data[i++] = parseParameter(parameter);
				}
				// The logger always lands at index parameters.size(), after every converted value.
				data[i++] = logger;
			}
			else
			{
				data = new Object[parameters.size()];
				int i = 0;
				for( XmlValue parameter : parameters)
				{
					data[i++] = parseParameter(parameter);
				}
			}
		}
		return data;
	}

	/**
	 * Without a logger the type array has exactly one entry per parameter.
	 */
	public static Class[] convertParameterTypes(List<XmlValue> parameters) throws IllegalArgumentException
	{
		return convertParameterTypes(parameters, null);
	}

	/**
	 * Returns one Class per argument that convertParameterValues would produce, including the
	 * trailing logger slot. For primitives this is the boxed runtime class, so INT "5" yields
	 * Integer.class and not int.class. A NullXmlValue yields a null entry, because there is no
	 * object to ask for its class.
	 */
	public static Class[] convertParameterTypes(List<XmlValue> parameters, Logger logger) throws IllegalArgumentException
	{
		Class[] classes = null;
		// The values are parsed in full even though only types are wanted, so malformed parameters
		// throw here just as they would in convertParameterValues.
		Object[] data = convertParameterValues(parameters, logger);
		if (data != null && parameters != null)
		{
			classes = new Class[data.length];
			for (int i = 0; i < data.length; i++)
			{
				boolean set = false;
				// Indexes past the parameter list belong to the appended logger, which has no
				// XmlValue and so takes its class from the object itself.
				if(i < parameters.size())
				{
						XmlValue parameter = parameters.get(i);
						//If it's an ObjectXmlValue then it may be a base class and we are trying to pass a subclass
						//In this case the class of the actual object will be different from the class expected.
						if (parameter instanceof ObjectXmlValue)
						{
							ObjectXmlValue objectParameter = (ObjectXmlValue)parameter;
							//Use the declared class if it can be loaded here, otherwise fall back to the value's class.
							try {
								// Passing false loads the declared class without running its
								// static initializers. Any failure is swallowed, so set stays
								// false and the runtime class of the value is used instead.
								classes[i] = Class.forName(objectParameter.getClassName(), false, DispatcherUtilities.class.getClassLoader());
								set = true;
							} catch (Exception e) {}
						}
				}
				if (!set)
				{
					if (data[i] != null)
					{
						classes[i] = data[i].getClass();
					}
				}
			}
		}
		return classes;
	}

	/**
	 * Dispatches on the concrete XmlValue subtype. A null reference throws, while a NullXmlValue
	 * yields null. Any subtype not listed here also falls through every branch and yields null.
	 */
	public static Object parseParameter(
	    XmlValue parameter) throws IllegalArgumentException
	{
		Object data = null;

		if (parameter != null)
		{
			if (parameter instanceof PrimitiveXmlValue)
			{
				data = parsePrimitiveParameter((PrimitiveXmlValue)parameter);
			}
			else if (parameter instanceof ObjectXmlValue)
			{
				data = parseRemoteObjectParameter((ObjectXmlValue)parameter);
			}
			else if (parameter instanceof NullXmlValue)
			{
				data = null;
			}
			else if (parameter instanceof EnumXmlValue)
			{
				data = parseEnumParameter((EnumXmlValue)parameter);
			}
		}
		else
		{
			throw new IllegalArgumentException(
			    "Cannot use a null Parameter, did you mean to set the ParameterType to NULL?");
		}
		return data;
	}

	/**
	 * Appends the converted result to the values list already held by returnXmlObject rather than
	 * replacing it, so calling this twice with one object leaves both results in the list.
	 * VoidXmlValue and NullXmlValue are left untouched, and a null returnXmlObject is rejected.
	 */
	public static void populateReturnValue(
	    XmlValue returnXmlObject, Object parameter) throws IllegalArgumentException
	{
		if(returnXmlObject != null)
		{
			if (returnXmlObject instanceof XmlValue)
			{
				if (returnXmlObject instanceof VoidXmlValue || returnXmlObject instanceof NullXmlValue)
				{
					//XmlValue is empty.
				}
				else if (returnXmlObject instanceof PrimitiveXmlValue)
				{
					populatePrimitiveParameter((PrimitiveXmlValue)returnXmlObject, parameter);
				}
				else if (returnXmlObject instanceof ObjectXmlValue)
				{
					populateRemoteObjectParameter((ObjectXmlValue)returnXmlObject, parameter);
				}
				else if (returnXmlObject instanceof EnumXmlValue)
				{
					populateEnumParameter((EnumXmlValue)returnXmlObject, parameter);
				}
				else
				{
					throw new IllegalArgumentException("The XmlValue derives from an unsupported type. " + returnXmlObject.getClass().getName());
				}
			}
			else
			{
				throw new IllegalArgumentException("The XmlValue object must inherit from XmlValue.");
			}
		}
		else
		{
			throw new IllegalArgumentException("You must pass the Return XmlValue object with the request.");
		}
	}

	/**
	 * ListType NONE takes the single-value path; every other ListType goes to
	 * populateEnumValueList, which accepts only LIST and OBJECT_ARRAY.
	 */
	private static void populateEnumParameter(
	    EnumXmlValue parameter, Object value) throws IllegalArgumentException
	{
		if (parameter != null)
		{
			if (parameter.getListType().equals(ListType.NONE))
			{
				populateEnumValue(parameter, value);
			}
			else
			{
				populateEnumValueList(parameter, value);
			}
		}
		else
		{
			throw new IllegalArgumentException(
			    "Cannot use a null EnumValue, did you mean to set the ParameterType to NULL?");
		}
	}

	/**
	 * With NONE the value list must hold exactly one constant name, so NONE with ["A", "B"]
	 * throws. With any other ListType every name is converted by getEnumValueList.
	 */
	private static Object parseEnumParameter(
	    EnumXmlValue parameter) throws IllegalArgumentException
	{
		Object data = null;
		if (parameter != null)
		{
			if (parameter.getListType().equals(ListType.NONE))
			{
				if (parameter.getValues().size() == 1)
				{
					data = getEnumValue(parameter.getClassName(), parameter.getValues().get(0));
				}
				else
				{
					throw new IllegalArgumentException(
					    "Enum Values with a ListType of NONE must contain exactly one element.");
				}
			}
			else
			{
				data = getEnumValueList(parameter.getClassName(), parameter.getListType(),
				                        parameter.getValues());
			}
		}
		else
		{
			throw new IllegalArgumentException(
			    "Cannot use a null PrimitiveParameter, did you mean to set the ParameterType to NULL?");
		}
		return data;
	}

	/**
	 * Same split as populateEnumParameter: NONE appends one RemoteObject, while LIST and
	 * OBJECT_ARRAY append each element.
	 */
	private static void populateRemoteObjectParameter(
	    ObjectXmlValue parameter, Object value) throws IllegalArgumentException
	{
		if (parameter != null)
		{
			if (parameter.getListType().equals(ListType.NONE))
			{
				populateRemoteObjectValue(parameter, value);
			}
			else
			{
				populateRemoteObjectValueList(parameter, value);
			}
		}
		else
		{
			throw new IllegalArgumentException(
			    "Cannot use a null PrimitiveParameter, did you mean to set the ParameterType to NULL?");
		}
	}

	/**
	 * The values are already RemoteObject instances, so the NONE path returns the single element
	 * unchanged. The list path may re-type the elements into an array of the declared class.
	 */
	private static Object parseRemoteObjectParameter(
	    ObjectXmlValue parameter) throws IllegalArgumentException
	{
		Object data = null;
		if (parameter != null)
		{
			if (parameter.getListType().equals(ListType.NONE))
			{
				if (parameter.getValues().size() == 1)
				{
					data = getRemoteObjectValue(parameter.getClassName(), parameter.getValues().get(0));
				}
				else
				{
					throw new IllegalArgumentException(
					    "Remote Object Values with a ListType of NONE must contain exactly one element.");
				}
			}
			else
			{
				data = getRemoteObjectValueList(parameter.getClassName(),
				                                parameter.getListType(), parameter.getValues());
			}
		}
		else
		{
			throw new IllegalArgumentException(
			    "Cannot use a null PrimitiveParameter, did you mean to set the ParameterType to NULL?");
		}
		return data;
	}

	/**
	 * NONE needs exactly one string, which is parsed according to the PrimitiveType; any other
	 * ListType parses every string into a List or an array.
	 */
	private static Object parsePrimitiveParameter(
	    PrimitiveXmlValue parameter) throws IllegalArgumentException
	{
		Object data = null;

		if (parameter != null)
		{
			if (parameter.getListType().equals(ListType.NONE))
			{
				if (parameter.getValues().size() == 1)
				{
					data = getPrimitiveValue(parameter.getPrimitiveType(), parameter.getValues().get(0));
				}
				else
				{
					throw new IllegalArgumentException(
					    "Primitive Values with a ListType of NONE must contain exactly one element.");
				}
			}
			else
			{
				data = getPrimitiveValueList(parameter.getPrimitiveType(), parameter.getListType(),
				                             parameter.getValues());
			}
		}
		else
		{
			throw new IllegalArgumentException(
			    "Cannot use a null PrimitiveParameter, did you mean to set the ParameterType to NULL?");
		}
		return data;
	}

	/**
	 * Mirrors parsePrimitiveParameter in the outbound direction and writes strings into the
	 * parameter's values list.
	 */
	private static void populatePrimitiveParameter(
	    PrimitiveXmlValue parameter, Object value) throws IllegalArgumentException
	{
		if (parameter != null)
		{
			if (parameter.getListType().equals(ListType.NONE))
			{
				populatePrimitiveValue(parameter, value);
			}
			else
			{
				populatePrimitiveValueList(parameter, value);
			}
		}
		else
		{
			throw new IllegalArgumentException(
			    "Cannot use a null PrimitiveParameter, did you mean to use the NullValue class?");
		}
	}

	/**
	 * Stores data.toString(). getEnumValue reads the value back with Enum.valueOf, so the round
	 * trip holds only while the constant's toString returns its name.
	 */
	private static void populateEnumValue(
	    EnumXmlValue parameter, Object data) throws IllegalArgumentException
	{
		if (data != null)
		{
			parameter.getValues().add(data.toString());
		}
		else
		{
			throw new IllegalArgumentException("Enum value should not be null.");
		}
	}

	/**
	 * Resolves an enum constant by class name and constant name. Class.forName here initializes
	 * the class, and the raw cast is needed because the enum type is known only at runtime.
	 * Enum.valueOf throws IllegalArgumentException for an unknown constant name, and also for a
	 * class that is not an enum.
	 */
	private static Object getEnumValue(
	    String className, String value) throws IllegalArgumentException
	{
		Object enumElement = null;
		if (value != null)
		{
			try
			{
				enumElement = Enum.valueOf((Class) Class.forName(className), value);
			}
			catch (ClassNotFoundException e)
			{
				throw new IllegalArgumentException("Could not find class " + className);
			}
		}
		else
		{
			throw new IllegalArgumentException("RemoteObject value should not be null.");
		}
		return enumElement;
	}

	/**
	 * Appends the RemoteObject reference itself rather than a string form. Any other type throws,
	 * and so does null.
	 */
	private static void populateRemoteObjectValue(
	    ObjectXmlValue parameter, Object data) throws IllegalArgumentException
	{
		if (parameter != null && data != null)
		{
			if (data instanceof RemoteObject)
			{
				parameter.getValues().add((RemoteObject)data);
			}
			else
			{
				throw new IllegalArgumentException("The Object value must be of type RemoteObject");
			}
		}
		else
		{
			throw new IllegalArgumentException("RemoteObjectValue and Object values cannot be null.");
		}
	}

	/**
	 * Passes the RemoteObject through unchanged; only a null element is rejected.
	 */
	private static Object getRemoteObjectValue(
	    String className, RemoteObject value) throws IllegalArgumentException
	{
		Object object = null;
		if (value != null)
		{
			object = value;
		}
		else
		{
			throw new IllegalArgumentException("RemoteObject value should not be null.");
		}
		return object;
	}

	/**
	 * Writes the value's string form, e.g. Integer 42 becomes "42" and Character 'x' becomes "x",
	 * which getPrimitiveValue can parse back for the same PrimitiveType.
	 */
	private static void populatePrimitiveValue(
	    PrimitiveXmlValue parameter, Object data) throws IllegalArgumentException
	{
		if (parameter != null)
		{
			if (data != null)
			{
				parameter.getValues().add(data.toString());
			}
			else
			{
				throw new IllegalArgumentException("Object value should not be null.");
			}
		}
		else
		{
			throw new IllegalArgumentException("PrimitiveValue should not be null.");
		}
	}

	/**
	 * Parses one string into a boxed value of the requested type. A null type makes the switch
	 * throw NullPointerException, since Java switches cannot take null. Numeric format and range
	 * failures are rewrapped as IllegalArgumentException, e.g. BYTE "300" fails because a byte
	 * holds -128 to 127.
	 */
	private static Object getPrimitiveValue(
	    PrimitiveType type, String value) throws IllegalArgumentException
	{
		Object primitive = null;
		if (value != null)
		{
			switch (type)
			{
					case BOOLEAN:
					{
						// Boolean.parseBoolean never fails: only "true", in any letter case, gives
						// true, so "yes" or "1" silently become false.
						primitive = Boolean.parseBoolean(value);
						break;
					}

					case BYTE:
					{
						try
						{
							primitive = Byte.parseByte(value);
							break;
						}
						catch (NumberFormatException e)
						{
							throw new IllegalArgumentException(
							    "Your String value for a byte must represent a byte");
						}
					}

					case CHAR:
					{
						// Exactly one character is required, so both "" and "ab" throw.
						if (value.length() == 1)
						{
							primitive = value.charAt(0);
						}
						else
						{
							throw new IllegalArgumentException(
							    "Your String value for a char must contain one character");
						}
						break;
					}

					case SHORT:
					{
						try
						{
							primitive = Short.parseShort(value);
						}
						catch (NumberFormatException e)
						{
							throw new IllegalArgumentException(
							    "Your String value for a short must represent a short");
						}
						break;
					}
					case INT:
					{
						try
						{
							primitive = Integer.parseInt(value);
						}
						catch (NumberFormatException e)
						{
							throw new IllegalArgumentException(
							    "Your String value for a int must represent a int");
						}
						break;
					}
					case LONG:
					{
						try
						{
							primitive = Long.parseLong(value);
						}
						catch (NumberFormatException e)
						{
							throw new IllegalArgumentException(
							    "Your String value for a long must represent a long");
						}
						break;
					}
					case FLOAT:
					{
						try
						{
							primitive = Float.parseFloat(value);
						}
						catch (NumberFormatException e)
						{
							throw new IllegalArgumentException(
							    "Your String value for a float must represent a float");
						}
						break;
					}
					case DOUBLE:
					{
						try
						{
							primitive = Double.parseDouble(value);
						}
						catch (NumberFormatException e)
						{
							throw new IllegalArgumentException(
							    "Your String value for a double must represent a double");
						}
						break;
					}
					case STRING:
					{
						// STRING passes the text through unchanged, with no parsing.
						primitive = value;
						break;
					}

					default:
					{
						throw new IllegalArgumentException(
						    "A PrimitiveParameter can only have ParameterType's of BOOLEAN, BYTE, CHAR, SHORT, INT, LONG, FLOAT, DOUBLE, STRING (Yes I know it's really an Object)");
					}
				}
		}
		else
		{
			throw new IllegalArgumentException("Primitive value should not be null.");
		}
		return primitive;
	}

	/**
	 * For LIST, data is cast straight to List, so a non-List raises ClassCastException rather than
	 * IllegalArgumentException. Each element is stored by toString, and a null element throws
	 * NullPointerException. OBJECT_ARRAY reads elements through java.lang.reflect.Array, so any
	 * array type is accepted. PRIMITIVE_ARRAY is not accepted for enums.
	 */
	private static void populateEnumValueList(
	    EnumXmlValue parameter, Object data) throws IllegalArgumentException
	{
		if (data != null)
		{
			if (parameter.getListType().equals(ListType.LIST))
			{
				List objectList = (List)data;
				for(Object value : objectList)
				{
					parameter.getValues().add(value.toString());
				}
			}
			else if (parameter.getListType().equals(ListType.OBJECT_ARRAY))
			{
				int length = Array.getLength(data);
				for (int i = 0; i < length; i++)
				{
					Object value = Array.get(data, i);
					parameter.getValues().add(value.toString());
				}
			}
			else
			{
				throw new IllegalArgumentException("The ListType must be either Object Array or List.");
			}
		}
		else
		{
			throw new IllegalArgumentException("RemoteObject values should not be null.");
		}
	}

	/**
	 * LIST gives an ArrayList of constants. OBJECT_ARRAY builds an array whose component type is
	 * the enum class itself, e.g. Color[] rather than Object[], so it matches a typed array
	 * parameter. Each element is resolved again through getEnumValue, so one bad name throws and
	 * no result is returned.
	 */
	private static Object getEnumValueList(
	    String className, ListType listType, List<String> values) throws IllegalArgumentException
	{
		Object list = null;
		if (values != null)
		{
			if (listType.equals(ListType.LIST))
			{
				List objectList = new ArrayList();
				if (objectList != null)
				{
					for(String value : values)
					{
						objectList.add(getEnumValue(className, value));
					}
					list = objectList;
				}
				else
				{
					throw new IllegalArgumentException(
					    "The List was never initialized, this should not have happened.");
				}
			}
			else if (listType.equals(ListType.OBJECT_ARRAY))
			{
				Object array = null;
				try
				{
					// The class is resolved once here to size and type the array; getEnumValue
					// looks it up again for each element.
					array = Array.newInstance(Class.forName(className), values.size());
					if (array != null)
					{
						int i = 0;
						for(String value : values)
						{
							Array.set(array, i++, getEnumValue(className, value));
						}
						list = array;
					}
					else
					{
						throw new IllegalArgumentException(
						    "The List was never initialized, this should not have happened.");
					}
				}
				catch (ClassNotFoundException e)
				{
					// TODO this needs to be handled.
					e.printStackTrace();
				}
			}
			else
			{
				throw new IllegalArgumentException("The ListType must be either Object Array or List.");
			}
		}
		else
		{
			throw new IllegalArgumentException("RemoteObject values should not be null.");
		}
		return list;
	}

	/**
	 * Appends each element as a RemoteObject reference. A null element fails the instanceof test
	 * and throws. Elements appended before a failing element stay in the parameter's values list,
	 * so a failure can leave it partly filled.
	 */
	private static void populateRemoteObjectValueList(
	    ObjectXmlValue parameter, Object data) throws IllegalArgumentException
	{
		if (parameter != null && data != null)
		{
			if (parameter.getListType().equals(ListType.LIST))
			{
				if (data instanceof List)
				{
					List list = (List)data;
					for (Object object : list)
					{
						if (object instanceof RemoteObject)
						{
							parameter.getValues().add((RemoteObject)object);
						}
						else
						{
							throw new IllegalArgumentException("Object must be a RemoteObject.");
						}
					}
				}
				else
				{
					throw new IllegalArgumentException("Object must be a List.");
				}
			}
			else if (parameter.getListType().equals(ListType.OBJECT_ARRAY))
			{
				// Array.getLength throws IllegalArgumentException when data is not an array, so
				// the OBJECT_ARRAY path needs no separate type check.
				int length = Array.getLength(data);
				for (int i = 0; i < length; i++)
				{
					Object remoteObject = Array.get(data, i);
					if (remoteObject instanceof RemoteObject)
					{
						parameter.getValues().add((RemoteObject)remoteObject);
					}
					else
					{
						throw new IllegalArgumentException("Object must be a RemoteObject.");
					}
				}
			}
			else
			{
				throw new IllegalArgumentException("Invalid List type.");
			}
		}
		else
		{
			throw new IllegalArgumentException(
			    "RemoteObjectValue and Object values should not be null.");
		}
	}

	/**
	 * LIST returns a new ArrayList holding the same references. OBJECT_ARRAY builds an array typed
	 * by className, and Array.set throws IllegalArgumentException when an element is not an
	 * instance of that class.
	 */
	private static Object getRemoteObjectValueList(
	    String className, ListType listType, List<RemoteObject> values) throws IllegalArgumentException
	{
		Object object = null;
		if (values != null)
		{
			if (listType.equals(ListType.LIST))
			{
				List objectList = new ArrayList();
				if (objectList != null)
				{
					for(RemoteObject value : values)
					{
						objectList.add(getRemoteObjectValue(className, value));
					}
					object = objectList;
				}
				else
				{
					throw new IllegalArgumentException(
					    "The List was never initialized, this should not have happened.");
				}
			}
			else if (listType.equals(ListType.OBJECT_ARRAY))
			{
				RemoteObject[] array = new RemoteObject[values.size()];
				Object newArray = null;
				try
				{
					newArray = Array.newInstance(Class.forName(className), values.size());
					if (newArray != null)
					{
						int i = 0;
						for(RemoteObject value : values)
						{
							Array.set(newArray, i++, getRemoteObjectValue(className, value));
						}
						object = newArray;
					}
					else
					{
						throw new IllegalArgumentException(
						    "The List was never initialized, this should not have happened.");
					}
				}
				catch (ClassNotFoundException e)
				{
					// TODO this needs to be handled.
					e.printStackTrace();
				}
			}
			else
			{
				throw new IllegalArgumentException("The ListType must be either Object Array or List.");
			}
		}
		else
		{
			throw new IllegalArgumentException("RemoteObject values should not be null.");
		}
		return object;
	}

	/**
	 * LIST stores each element's toString, so a null element throws NullPointerException. Both
	 * array ListTypes read elements reflectively with the getter matching the PrimitiveType, e.g.
	 * LONG over long[]{5L} appends "5" and FLOAT over 1.5f appends "1.5". The typed getters accept
	 * an identity or widening conversion, so INT can also read a short[].
	 */
	private static void populatePrimitiveValueList(
	    PrimitiveXmlValue parameter, Object data) throws IllegalArgumentException
	{
		if (parameter != null && data != null)
		{
			if (parameter.getListType().equals(ListType.LIST))
			{
				if (data instanceof List)
				{
					List list = (List)data;
					for (Object object : list)
					{
						parameter.getValues().add(object.toString());
					}
				}
				else
				{
					throw new IllegalArgumentException("This Object must be of type list.");
				}
			}
			else if (parameter.getListType().equals(ListType.PRIMITIVE_ARRAY) ||
			         parameter.getListType().equals(ListType.OBJECT_ARRAY))
			{
				int length = Array.getLength(data);
				for (int i = 0; i < length; i++)
				{
					switch (parameter.getPrimitiveType())
					{
							case BOOLEAN:
							{
								parameter.getValues().add("" + Array.getBoolean(data, i));
								break;
							}

							case BYTE:
							{
								parameter.getValues().add("" + Array.getByte(data, i));
								break;
							}

							case CHAR:
							{
								parameter.getValues().add("" + Array.getChar(data, i));
								break;
							}

							case SHORT:
							{
								parameter.getValues().add("" + Array.getShort(data, i));
								break;
							}
							case INT:
							{
								parameter.getValues().add("" + Array.getInt(data, i));
								break;
							}
							case LONG:
							{
								parameter.getValues().add("" + Array.getLong(data, i));
								break;
							}
							case FLOAT:
							{
								parameter.getValues().add("" + Array.getFloat(data, i));
								break;
							}
							case DOUBLE:
							{
								parameter.getValues().add("" + Array.getDouble(data, i));
								break;
							}
							case STRING:
							{
								// String concatenation turns a null element into the text "null"
								// instead of throwing.
								parameter.getValues().add("" + Array.get(data, i));
								break;
							}
							default:
								throw new IllegalArgumentException(
								    "A PrimitiveParameter can only have ParameterType's of BOOLEAN, BYTE, CHAR, SHORT, INT, LONG, FLOAT, DOUBLE, STRING (Yes I know it's really an Object but it's easier to classify as an Object. Maybe java should not have given it so many ridiculous hacks.)");
					}
				}
			}
			else
			{
				throw new IllegalArgumentException("Unknown List Type.");
			}
		}
		else
		{
			throw new IllegalArgumentException("PrimitiveValue and Object values cannot not be null.");
		}
	}

	/**
	 * Inverse of populatePrimitiveValueList. INT values ["1", "2"] become a List of Integer for
	 * LIST, Integer[]{1, 2} for OBJECT_ARRAY and int[]{1, 2} for PRIMITIVE_ARRAY. An empty values
	 * list gives an empty List or a zero-length array.
	 */
	private static Object getPrimitiveValueList(
	    PrimitiveType type, ListType listType, List<String> values) throws IllegalArgumentException
	{
		Object primitiveArray = null;
		if (values != null)
		{
			if (listType.equals(ListType.LIST))
			{
				List list = null;
				// Every case builds the same ArrayList. The switch only rejects unsupported types
				// before any parsing starts.
				switch (type)
				{
						case BOOLEAN:
						{
							list = new ArrayList(values.size());
							break;
						}

						case BYTE:
						{
							list = new ArrayList(values.size());
							break;
						}

						case CHAR:
						{
							list = new ArrayList(values.size());
							break;
						}

						case SHORT:
						{
							list = new ArrayList(values.size());
							break;
						}
						case INT:
						{
							list = new ArrayList(values.size());
							break;
						}
						case LONG:
						{
							list = new ArrayList(values.size());
							break;
						}
						case FLOAT:
						{
							list = new ArrayList(values.size());
							break;
						}
						case DOUBLE:
						{
							list = new ArrayList(values.size());
							break;
						}
						case STRING:
						{
							list = new ArrayList(values.size());
							break;
						}

						default:
						{
							throw new IllegalArgumentException(
							    "A PrimitiveParameter can only have ParameterType's of BOOLEAN, BYTE, CHAR, SHORT, INT, LONG, FLOAT, DOUBLE, STRING (Yes I know it's really an Object)");
						}
				}
				if (list != null)
				{
					for(String value : values)
					{
						list.add(getPrimitiveValue(type, value));
					}
					primitiveArray = list;
				}
				else
				{
					throw new IllegalArgumentException(
					    "The List was never initialized, this should not have happened.");
				}
			}
			else if (listType.equals(ListType.OBJECT_ARRAY) ||
			         listType.equals(ListType.PRIMITIVE_ARRAY))
			{
				Object array = null;
				// OBJECT_ARRAY selects wrapper arrays such as Integer[], and PRIMITIVE_ARRAY
				// selects primitive arrays such as int[], through the TYPE constants.
				boolean useObjects = listType.equals(ListType.OBJECT_ARRAY);
				switch (type)
				{
						case BOOLEAN:
						{
							if (useObjects)
							{
								array = new Boolean[values.size()];
							}
							else
							{
								array = Array.newInstance(Boolean.TYPE, values.size());
							}
							break;
						}

						case BYTE:
						{
							if (useObjects)
							{
								array = new Byte[values.size()];
							}
							else
							{
								array = Array.newInstance(Byte.TYPE, values.size());
							}
							break;
						}

						case CHAR:
						{
							if (useObjects)
							{
								array = new Character[values.size()];
							}
							else
							{
								array = Array.newInstance(Character.TYPE, values.size());
							}
							break;
						}

						case SHORT:
						{
							if (useObjects)
							{
								array = new Short[values.size()];
							}
							else
							{
								array = Array.newInstance(Short.TYPE, values.size());
							}
							break;
						}
						case INT:
						{
							if (useObjects)
							{
								array = new Integer[values.size()];
							}
							else
							{
								array = Array.newInstance(Integer.TYPE, values.size());
							}
							break;
						}
						case LONG:
						{
							if (useObjects)
							{
								array = new Long[values.size()];
							}
							else
							{
								array = Array.newInstance(Long.TYPE, values.size());
							}
							break;
						}
						case FLOAT:
						{
							if (useObjects)
							{
								array = new Float[values.size()];
							}
							else
							{
								array = Array.newInstance(Float.TYPE, values.size());
							}
							break;
						}
						case DOUBLE:
						{
							if (useObjects)
							{
								array = new Double[values.size()];
							}
							else
							{
								array = Array.newInstance(Double.TYPE, values.size());
							}
							break;
						}
						case STRING:
						{
							// STRING always produces String[], whichever array ListType was
							// requested.
							array = new String[values.size()];
							break;
						}

						default:
						{
							throw new IllegalArgumentException(
							    "A PrimitiveParameter can only have ParameterType's of BOOLEAN, BYTE, CHAR, SHORT, INT, LONG, FLOAT, DOUBLE, STRING (Yes I know it's really an Object)");
						}
				}
				if (array != null)
				{
					int i = 0;
					for(String value : values)
					{
						// On primitive arrays Array.set unboxes each parsed value before storing
						// it. A parse failure throws partway through, and no array is returned.
						Array.set(array, i++, getPrimitiveValue(type, value));
					}
					primitiveArray = array;
				}
				else
				{
					throw new IllegalArgumentException(
					    "The List was never initialized, this should not have happened.");
				}
			}
			else
			{
				throw new IllegalArgumentException("The ListType must be either Array or List.");
			}
		}
		else
		{
			throw new IllegalArgumentException("Primitive values should not be null.");
		}
		return primitiveArray;
	}

	/**
	 * Rebuilds a remote exception locally and throws it. The single String constructor is preferred,
	 * then the no-argument constructor.
	 */
	public static void throwException(
	    ExceptionXmlValue exceptionValue) throws Throwable
	{
		// Always ends by throwing: either the rebuilt exception or a wrapper Exception. The
		// rebuilt exception's stack trace is captured when it is constructed here, so it shows
		// this method's stack.
		Throwable exception = null;

    //If we have a Throwable Read the result and throw it.
    //First read the Exception class.
    try
    {
    	// Loads the class without running its static initializers, using this class's loader.
    	Class exceptionClass = Class.forName(exceptionValue.getExceptionClass(), false, DispatcherUtilities.class.getClassLoader());
    	if (!Throwable.class.isAssignableFrom(exceptionClass))
    	{
    		// This check runs inside the try, so the outer catch rewraps it, and the caller
    		// receives a plain Exception carrying its message.
    		throw new IllegalArgumentException("Class " + exceptionValue.getExceptionClass() + " is not a Throwable.");
    	}
  		Constructor constructor = null;
  		try {
  			// The String constructor carries the message: Throwable's own message field cannot be
  			// written from outside java.base (Java 9 and later).
  			constructor = exceptionClass.getDeclaredConstructor(String.class);
  			// setAccessible also lets non-public constructors be used.
  			constructor.setAccessible(true);
  			// If the constructor itself throws, the InvocationTargetException skips the
  			// NoSuchMethodException fallback and reaches the outer catch.
  			exception = (Throwable) constructor.newInstance(exceptionValue.getMessage());
    	} catch (NoSuchMethodException e) {
  			// Without a String constructor the no-argument one is used, and the message is lost.
  			constructor = exceptionClass.getDeclaredConstructor();
  			constructor.setAccessible(true);
  			exception = (Throwable) constructor.newInstance();
  		}
    }
    catch (Exception e)
    {
    	// Every failure to build the exception, including a missing class or a missing no-argument
    	// constructor, is reported as a generic Exception carrying the original message.
    	throw new Exception("There was a problem creating exception class " + exceptionValue.getExceptionClass() + ".\n" + e.getMessage());
    }
		// The method declares Throwable, so checked exceptions can be rethrown here without being
		// wrapped.
		throw exception;
	}
}
