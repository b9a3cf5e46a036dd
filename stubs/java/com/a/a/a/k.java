// Stand-in for the custom event of an outside event logger (not served by any registry): a named
// event with text attributes.
package com.a.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event with a name and the attributes added to it, in the order they were added.
 */
public class k {

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public k(String name) {
        this.name = name;
    }

    public k a(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
