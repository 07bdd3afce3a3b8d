/*
 * These tests check PacketNameResolver.getReadableName in its order of rules. A custom mapping
 * wins first, then a simple name that is already readable, then a table of known packet classes,
 * then a hint from a component's type. If none of these apply, the simple name is returned
 * unchanged, and null gives the text "null". The table is keyed by simple name, so local records
 * named like its entries resolve through it.
 */
package net.cynolia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2596;
import net.minecraft.class_2797;
import net.minecraft.class_9999;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Readable names, in the resolver's order. */
class NameResolverTest {
    record ReadablePacket() implements class_2596<Object> {}
    record class_2620() implements class_2596<Object> {}
    record class_2606() implements class_2596<Object> {}
    record class_1234() implements class_2596<Object> {}

    @BeforeEach
    void setUp() {
        // Mappings are static and shared, so each test starts with none.
        CustomMappingsConfig.clearAll();
    }

    @Test
    void aCustomMappingWinsEvenOverAReadableName() {
        CustomMappingsConfig.addMapping("ReadablePacket", "Renamed");
        // The mapping is keyed by simple name and beats the already readable name.
        assertEquals("Renamed", PacketNameResolver.getReadableName(new ReadablePacket()));
    }

    @Test
    void aReadableSimpleNameIsKept() {
        assertEquals("ReadablePacket", PacketNameResolver.getReadableName(new ReadablePacket()));
    }

    @Test
    void theKnownTableNamesPacketClasses() {
        assertEquals("ChatMessageC2SPacket", PacketNameResolver.getReadableName(
                new class_2797("", 0, false, class_2797.Kind.CHAT, new UUID(0, 0))));
        assertEquals("EntityAnimationS2CPacket", PacketNameResolver.getReadableName(new class_2606()));
        // Not BlockEventS2CPacket.
        assertEquals("BlockBreakingProgressS2CPacket", PacketNameResolver.getReadableName(new class_2620()));
    }

    @Test
    void unknownNamesGetAFieldHintOrStayAsTheyAre() {
        // class_9999 has one class_2338 component, which adds the "(Position)" hint.
        assertEquals("class_9999 (Position)", PacketNameResolver.getReadableName(new class_9999(new class_2338(0, 0, 0))));
        // An empty record has no component to hint from, so its name stays as it is.
        assertEquals("class_1234", PacketNameResolver.getReadableName(new class_1234()));
        assertEquals("null", PacketNameResolver.getReadableName(null));
    }

    @Test
    void changingTheMappingsClearsTheCachedName() {
        class_9999 packet = new class_9999(new class_2338(0, 0, 0));
        assertEquals("class_9999 (Position)", PacketNameResolver.getReadableName(packet));
        CustomMappingsConfig.addMapping("class_9999", "MyPacket");
        // Adding a mapping clears the cached result, so the same packet object resolves anew.
        assertEquals("MyPacket", PacketNameResolver.getReadableName(packet));
        CustomMappingsConfig.removeMapping("class_9999");
        // Removing the mapping clears the cache again, and the hinted name comes back.
        assertEquals("class_9999 (Position)", PacketNameResolver.getReadableName(packet));
    }
}
