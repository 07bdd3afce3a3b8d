// Stand-in for Minecraft's NbtFloat tag (class_2494).
package net.minecraft;

public record class_2494(float value) implements class_2520 {
    public float method_10700() { return value; }
    @Override public String toString() { return value + "f"; }
}
