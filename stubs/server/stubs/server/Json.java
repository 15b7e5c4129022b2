// Part of the stand-in for the comic service (stubs/): a small JSON reader and writer, so the
// server needs nothing beyond the JDK. Objects are LinkedHashMaps, arrays Lists, numbers Longs or
// Doubles. "//" comments are skipped, so the data files can say what they are.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses by recursive descent over the single cursor i that value, string, skip and expect all
 * advance, and parse rejects anything after the first value except whitespace, BOMs and comments.
 * Writing recurses through maps and lists, quoting keys and every scalar except booleans and null.
 * A number becomes a Long only when it is a plain integer, so "3" gives 3L while "3.0" and "1e2"
 * give Doubles.
 */
final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.skip();
		if (p.i < p.s.length()) throw p.error("trailing text");
		return v;
	}

	/** Writes a value; numbers go out as strings, the way the service sends every scalar. */
	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) b.append(',');
				first = false;
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			List<?> l = (List<?>) v;
			for (int k = 0; k < l.size(); k++) {
				if (k > 0) b.append(',');
				write(b, l.get(k));
			}
			b.append(']');
		} else if (v instanceof Boolean) {
			b.append(v);
		} else {
			quote(b, String.valueOf(v));
		}
	}

	private static void quote(StringBuilder b, String t) {
		b.append('"');
		for (int k = 0; k < t.length(); k++) {
			char c = t.charAt(k);
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
		}
		b.append('"');
	}

	private IllegalArgumentException error(String what) {
		return new IllegalArgumentException(what + " at " + i);
	}

	private void skip() {
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c) || c == '\uFEFF') {
				i++;
			} else if (s.startsWith("//", i)) {
				while (i < s.length() && s.charAt(i) != '\n') i++;
			} else {
				break;
			}
		}
	}

	private Object value() {
		skip();
		if (i >= s.length()) throw error("unexpected end");
		char c = s.charAt(i);
		if (c == '{') {
			i++;
			Map<String, Object> m = new LinkedHashMap<>();
			skip();
			if (s.charAt(i) == '}') { i++; return m; }
			while (true) {
				skip();
				String k = string();
				skip();
				expect(':');
				m.put(k, value());
				skip();
				if (s.charAt(i++) == '}') return m;
				if (s.charAt(i - 1) != ',') throw error("',' or '}' expected");
			}
		}
		if (c == '[') {
			i++;
			List<Object> l = new ArrayList<>();
			skip();
			if (s.charAt(i) == ']') { i++; return l; }
			while (true) {
				l.add(value());
				skip();
				if (s.charAt(i++) == ']') return l;
				if (s.charAt(i - 1) != ',') throw error("',' or ']' expected");
			}
		}
		if (c == '"') return string();
		if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
		if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
		if (s.startsWith("null", i)) { i += 4; return null; }
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
		String n = s.substring(start, i);
		if (n.isEmpty()) throw error("value expected");
		return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
	}

	private void expect(char c) {
		if (i >= s.length() || s.charAt(i) != c) throw error("'" + c + "' expected");
		i++;
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		while (true) {
			char c = s.charAt(i++);
			if (c == '"') return b.toString();
			if (c != '\\') { b.append(c); continue; }
			char e = s.charAt(i++);
			switch (e) {
			case 'n': b.append('\n'); break;
			case 'r': b.append('\r'); break;
			case 't': b.append('\t'); break;
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
			default: b.append(e);
			}
		}
	}
}
