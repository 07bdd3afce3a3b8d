// Stand-in for Minecraft's NbtIntArray tag (class_2495).
package net.minecraft;

/**
 * Record equality compares array identity here, unlike Minecraft's NbtIntArray, which compares
 * contents.
 */
public record class_2495(int[] values) implements class_2520 {
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[I;");
        for (int i = 0; i < values.length; i++) text.append(i > 0 ? "," : "").append(values[i]);
        return text.append("]").toString();
    }
}
