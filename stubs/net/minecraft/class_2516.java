// Stand-in for Minecraft's NbtShort tag (class_2516).
package net.minecraft;

public record class_2516(short value) implements class_2520 {
    public short method_10696() { return value; }
    @Override public String toString() { return value + "s"; }
}
