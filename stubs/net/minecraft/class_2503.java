// Stand-in for Minecraft's NbtLong tag (class_2503).
package net.minecraft;

public record class_2503(long value) implements class_2520 {
    public long method_10699() { return value; }
    @Override public String toString() { return value + "L"; }
}
