// Stand-in for Minecraft's NbtInt tag (class_2497).
package net.minecraft;

public record class_2497(int value) implements class_2520 {
    public int method_10701() { return value; }
    @Override public String toString() { return value + ""; }
}
