// Stand-in of the host's in-process messaging (ecom): a message of named fields sent on a subject.
package com.fennerix.ecom.data;

import com.fennerix.ecom.error.EcomException;

import java.util.LinkedHashMap;
import java.util.Map;

public class EcomMessage extends EcomData {

	public static final String INTERNAL_MSG = "INTERNAL_MSG";
	public static final String EXTERNAL_MSG = "EXTERNAL_MSG";

	private String scope = INTERNAL_MSG;
	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public EcomMessage() {
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) throws EcomException {
		if (!INTERNAL_MSG.equals(scope) && !EXTERNAL_MSG.equals(scope)) {
			throw new EcomException("Unknown message scope " + scope);
		}
		this.scope = scope;
	}

	public void appendString(String name, String value) {
		fields.put(name, value);
	}

	public void appendInt(String name, int value) {
		fields.put(name, Integer.valueOf(value));
	}

	public void appendXml(String name, String xml) {
		fields.put(name, xml);
	}

	public Object getField(String name) {
		return fields.get(name);
	}

	public Map<String, Object> getFields() {
		return fields;
	}
}
