// Stand-in support for the radio API server (stubs/host/radioapi): the small JSON reader and
// writer it needs, JDK only. Objects read as LinkedHashMap, arrays as ArrayList, numbers as Double.
package radioapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Parses with one cursor, i, that value() and next() share and move along the string: value()
 * branches on the first character that is not whitespace, each container reads items until its
 * closing bracket and skips one comma after each, and bare words become null, a Boolean or a
 * Double. A comma before the closing bracket is accepted, which strict JSON parsers refuse.
 */
final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        return new Json(text).value();
    }

    private char next() {
        while (Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return s.charAt(i);
    }

    private Object value() {
        char c = next();
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            i++;
            while (next() != (c == '{' ? '}' : ']')) {
                if (c == '[') {
                    list.add(value());
                } else {
                    String key = (String) value();
                    i = s.indexOf(':', i) + 1;
                    map.put(key, value());
                }
                if (next() == ',') {
                    i++;
                }
            }
            i++;
            return c == '{' ? map : list;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (c = s.charAt(++i); c != '"'; c = s.charAt(++i)) {
                if (c == '\\') {
                    c = s.charAt(++i);
                    int at = "\"\\/bfnrt".indexOf(c);
                    b.append(c == 'u' ? (char) Integer.parseInt(s.substring(i + 1, (i += 4) + 1), 16) : "\"\\/\b\f\n\r\t".charAt(at));
                } else {
                    b.append(c);
                }
            }
            i++;
            return b.toString();
        }
        int start = i;
        while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) {
            i++;
        }
        String word = s.substring(start, i);
        return word.equals("null") ? null : word.equals("true") || word.equals("false") ? (Object) Boolean.valueOf(word) : Double.valueOf(word);
    }

    /** Writes maps, lists, strings, numbers (whole ones without ".0"), booleans and null. */
    static String write(Object v) {
        if (v instanceof Map || v instanceof List) {
            boolean map = v instanceof Map;
            Stream<String> items = map ? ((Map<?, ?>) v).entrySet().stream().map(e -> write(String.valueOf(e.getKey())) + ":" + write(e.getValue()))
                    : ((List<?>) v).stream().map(Json::write);
            return items.collect(Collectors.joining(",", map ? "{" : "[", map ? "}" : "]"));
        }
        if (v instanceof String) {
            return ((String) v).chars().mapToObj(c -> c == '"' || c == '\\' ? "\\" + (char) c : c < 0x20 ? String.format("\\u%04x", c) : String.valueOf((char) c))
                    .collect(Collectors.joining("", "\"", "\""));
        }
        return v instanceof Double && (Double) v == Math.rint((Double) v) && Math.abs((Double) v) < 1e15 ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
    }
}
