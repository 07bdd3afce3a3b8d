// Stand-in for Minecraft's NbtDouble tag (class_2489).
package net.minecraft;

public record class_2489(double value) implements class_2520 {
    public double method_10697() { return value; }
    @Override public String toString() { return value + "d"; }
}
