// Stand-in of the push-notification client (no network; records what it is asked to send): a notification payload (alert, badge, sound and custom fields) as JSON text.
package javapns.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayLoad {

	private final Map<String, Object> aps = new LinkedHashMap<String, Object>();
	private final Map<String, Object> custom = new LinkedHashMap<String, Object>();

	public PayLoad() {
	}

	public void addAlert(String alert) {
		aps.put("alert", alert);
	}

	public void addBadge(int badge) {
		aps.put("badge", Integer.valueOf(badge));
	}

	public void addSound(String sound) {
		aps.put("sound", sound);
	}

	public void addCustomDictionary(String key, String value) {
		custom.put(key, value);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("{\"aps\":");
		append(sb, aps);
		for (Map.Entry<String, Object> e : custom.entrySet()) {
			sb.append(',');
			quote(sb, e.getKey());
			sb.append(':');
			value(sb, e.getValue());
		}
		return sb.append('}').toString();
	}

	private static void append(StringBuilder sb, Map<String, Object> map) {
		sb.append('{');
		boolean first = true;
		for (Map.Entry<String, Object> e : map.entrySet()) {
			if (!first) {
				sb.append(',');
			}
			first = false;
			quote(sb, e.getKey());
			sb.append(':');
			value(sb, e.getValue());
		}
		sb.append('}');
	}

	private static void value(StringBuilder sb, Object v) {
		if (v instanceof Number) {
			sb.append(v);
		} else {
			quote(sb, String.valueOf(v));
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}
}
