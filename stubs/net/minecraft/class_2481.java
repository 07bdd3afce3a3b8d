// Stand-in for Minecraft's NbtByte tag (class_2481).
package net.minecraft;

public record class_2481(byte value) implements class_2520 {
    public byte method_10698() { return value; }
    @Override public String toString() { return value + "b"; }
}
