// Stand-in for Minecraft's ComponentMap (class_9323): an item stack's components in the order set.
package net.minecraft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_9323 implements Iterable<class_9336<?>> {
    private final Map<class_9331<?>, Object> values = new LinkedHashMap<>();

    /**
     * Minecraft's ComponentMap is read-only, and setting values belongs to its builder and merged
     * map.
     */
    public <T> void set(class_9331<T> type, T value) {
        values.put(type, value);
    }

    public boolean method_57837() { return values.isEmpty(); }
    public int method_57835() { return values.size(); }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Iterator<class_9336<?>> iterator() {
        List<class_9336<?>> components = new ArrayList<>();
        values.forEach((type, value) -> components.add(new class_9336(type, value)));
        return components.iterator();
    }
}
