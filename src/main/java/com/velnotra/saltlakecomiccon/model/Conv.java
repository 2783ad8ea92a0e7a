/*
 * Turns the loosely typed values in Gson-built maps into the strings, ints, booleans and lists
 * that the model constructors need. Each model field is then read with a single call, and every
 * reader tolerates a null map.
 */
package com.velnotra.saltlakecomiccon.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads values from the maps Gson builds (numbers arrive as Double); a missing key or map gives the default.
 */
final class Conv {

    static Object get(Map m, String key) {
        return m == null ? null : m.get(key);
    }

    static String str(Map m, String key, String def) {
        Object o = get(m, key);
        if (o == null) return def;
        // A whole Double is printed without its fraction, so 7075.0 becomes "7075", while 2.5
        // stays "2.5".
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o.toString();
    }

    static String str(Map m, String key) {
        return str(m, key, null);
    }

    static int num(Map m, String key) {
        Object o = get(m, key);
        if (o == null) return 0;
        // intValue truncates toward zero, so 3.9 gives 3 and -3.9 gives -3.
        if (o instanceof Number) return ((Number) o).intValue();
        // A numeric string such as " 12.9 " is trimmed and parsed, giving 12. A non-numeric string
        // throws NumberFormatException.
        return (int) Double.parseDouble(o.toString().trim());
    }

    static Boolean bool(Map m, String key) {
        Object o = get(m, key);
        // Null is kept so that callers can tell an absent key from false.
        if (o == null || o instanceof Boolean) return (Boolean) o;
        if (o instanceof Number) return ((Number) o).doubleValue() != 0;
        // Only "true" in any case or "1" counts as true, so "yes" gives false.
        return "true".equalsIgnoreCase(o.toString()) || "1".equals(o.toString());
    }

    static boolean flag(Map m, String key) {
        return Boolean.TRUE.equals(bool(m, key));
    }

    static List<Map> maps(Map m, String key) {
        Object o = get(m, key);
        // Any value that is not a list, a missing key included, gives a fresh empty list, so loops
        // over the result simply do nothing.
        return o instanceof List ? (List<Map>) o : new ArrayList<Map>();
    }
}
