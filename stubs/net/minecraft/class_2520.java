// Stand-in for Minecraft's NbtElement (class_2520): every NBT tag; toString gives SNBT-like text.
package net.minecraft;

public interface class_2520 {
}
