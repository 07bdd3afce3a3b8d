// Stand-in for Minecraft's NbtList (class_2499): a list of tags.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Set and remove throw UnsupportedOperationException here, as AbstractList does by default, while
 * Minecraft's NbtList supports both.
 */
public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    @Override public class_2520 get(int index) { return items.get(index); }
    @Override public int size() { return items.size(); }
    @Override public void add(int index, class_2520 element) { items.add(index, element); }

    public class_2520 method_10534(int index) {
        return items.get(index);
    }

    @Override
    public String toString() {
        return items.stream().map(String::valueOf).collect(Collectors.joining(",", "[", "]"));
    }
}
