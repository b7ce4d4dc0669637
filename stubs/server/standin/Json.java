// Stand-in for the iLove REST service: minimal JSON writing and reading for the stand-in server.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Writes Map/Collection/String/Number/Boolean/null as JSON and reads JSON text back into those types. */
final class Json {

	private Json() {
	}

	/** An ordered object from alternating keys and values; null values are left out. */
	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) {
				map.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		}
		return map;
	}

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	private static void write(Object value, StringBuilder out) {
		if (value == null) {
			out.append("null");
		} else if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first) out.append(',');
				first = false;
				write(String.valueOf(entry.getKey()), out);
				out.append(':');
				write(entry.getValue(), out);
			}
			out.append('}');
		} else if (value instanceof Collection) {
			out.append('[');
			boolean first = true;
			for (Object item : (Collection<?>) value) {
				if (!first) out.append(',');
				first = false;
				write(item, out);
			}
			out.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			out.append(value);
		} else {
			out.append('"');
			for (char c : value.toString().toCharArray()) {
				switch (c) {
					case '"': out.append("\\\""); break;
					case '\\': out.append("\\\\"); break;
					case '\n': out.append("\\n"); break;
					case '\r': out.append("\\r"); break;
					case '\t': out.append("\\t"); break;
					default:
						if (c < 0x20) out.append(String.format("\\u%04x", (int) c)); else out.append(c);
				}
			}
			out.append('"');
		}
	}

	/** Reads one JSON value; objects become LinkedHashMaps, arrays ArrayLists, numbers Doubles. */
	static Object parse(String text) {
		Reader reader = new Reader(text);
		Object value = reader.value();
		reader.skipSpace();
		if (reader.pos != text.length()) throw new IllegalArgumentException("Trailing text in JSON at " + reader.pos);
		return value;
	}

	private static final class Reader {
		final String s;
		int pos;

		Reader(String s) {
			this.s = s;
		}

		void skipSpace() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
		}

		char next() {
			skipSpace();
			if (pos >= s.length()) throw new IllegalArgumentException("Unexpected end of JSON");
			return s.charAt(pos++);
		}

		Object value() {
			char c = next();
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				if (peek() == '}') { pos++; return map; }
				do {
					if (next() != '"') throw new IllegalArgumentException("Expected a key at " + pos);
					String key = string();
					if (next() != ':') throw new IllegalArgumentException("Expected ':' at " + pos);
					map.put(key, value());
					c = next();
				} while (c == ',');
				if (c != '}') throw new IllegalArgumentException("Expected '}' at " + pos);
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<Object>();
				if (peek() == ']') { pos++; return list; }
				do {
					list.add(value());
					c = next();
				} while (c == ',');
				if (c != ']') throw new IllegalArgumentException("Expected ']' at " + pos);
				return list;
			}
			if (c == '"') return string();
			int start = pos - 1;
			while (pos < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(pos)) < 0) pos++;
			String word = s.substring(start, pos);
			if (word.equals("true")) return Boolean.TRUE;
			if (word.equals("false")) return Boolean.FALSE;
			if (word.equals("null")) return null;
			return Double.valueOf(word);
		}

		char peek() {
			skipSpace();
			return pos < s.length() ? s.charAt(pos) : 0;
		}

		String string() {
			StringBuilder out = new StringBuilder();
			while (true) {
				char c = s.charAt(pos++);
				if (c == '"') return out.toString();
				if (c == '\\') {
					char e = s.charAt(pos++);
					switch (e) {
						case 'n': out.append('\n'); break;
						case 'r': out.append('\r'); break;
						case 't': out.append('\t'); break;
						case 'b': out.append('\b'); break;
						case 'f': out.append('\f'); break;
						case 'u': out.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16)); pos += 4; break;
						default: out.append(e);
					}
				} else {
					out.append(c);
				}
			}
		}
	}
}
