// Stand-in for Minecraft's NbtCompound (class_2487): named tags in insertion order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    /**
     * Returns this for chaining, unlike Minecraft's NbtCompound.put, which returns the tag the key
     * held before.
     */
    public class_2487 put(String key, class_2520 value) {
        entries.put(key, value);
        return this;
    }

    public Set<String> method_10541() { return entries.keySet(); }
    public class_2520 method_10580(String key) { return entries.get(key); }
    public boolean method_33133() { return entries.isEmpty(); }
    public int method_10546() { return entries.size(); }

    @Override
    public String toString() {
        return entries.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
