// Stand-in packet for the example and tests: a server-to-client record carrying an NBT compound
// (NbtQueryResponseS2CPacket).
package net.minecraft;

public record class_2774(int transactionId, class_2487 nbt) implements class_2596<Object> {
}
