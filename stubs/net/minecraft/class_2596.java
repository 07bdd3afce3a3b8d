// Stand-in for Minecraft's Packet (class_2596): the type every packet implements.
package net.minecraft;

public interface class_2596<T> {
}
