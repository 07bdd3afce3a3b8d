// Stand-in packet for the example and tests: a client-to-server record in the known-name table
// (ChatMessageC2SPacket) with String, number, boolean, enum and UUID components.
package net.minecraft;

import java.util.UUID;

public record class_2797(String chatMessage, long salt, boolean signed, Kind kind, UUID sender) implements class_2596<Object> {
    public enum Kind {
        CHAT,
        COMMAND
    }
}
