// Stand-in for Minecraft's NbtLongArray tag (class_2501).
package net.minecraft;

/**
 * Record equality compares array identity here, unlike Minecraft's NbtLongArray, which compares
 * contents.
 */
public record class_2501(long[] values) implements class_2520 {
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[L;");
        for (int i = 0; i < values.length; i++) text.append(i > 0 ? "," : "").append(values[i]).append("L");
        return text.append("]").toString();
    }
}
