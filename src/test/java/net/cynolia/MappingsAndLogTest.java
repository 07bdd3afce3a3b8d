/*
 * These tests cover the custom mappings screen, using its own fields and buttons and the file it
 * keeps, and the history log that PacketHistoryLogger writes. setUp resets the stored mappings and
 * opens the inspector, so the Mappings and Log buttons are on screen. Mappings are read back
 * through CustomMappingsConfig, through the file and through the screen's rendered text. Captured
 * names are checked to show that a mapping applies only to packets captured after it is added.
 */
package net.cynolia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.cynolia.client.CustomMappingsScreen;
import net.cynolia.client.PacketScreen;
import net.minecraft.class_2338;
import net.minecraft.class_2797;
import net.minecraft.class_9999;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Custom mappings screen, history log. */
class MappingsAndLogTest {
    /**
     * The screen saves one "key=value" line per mapping here, and Reload reads the same file back.
     */
    private static final Path MAPPINGS = Path.of("config/packet_inspector/custom_mappings.txt");

    @BeforeEach
    void setUp() {
        Host.reset();
        Host.openInspector();
    }

    /**
     * The two text fields are found by their label text, then Add is clicked.
     */
    private static void addThroughTheScreen(String obfuscated, String readable) {
        Host.typeInto(Host.button("Obfuscated"), obfuscated);
        Host.typeInto(Host.button("Readable"), readable);
        Host.click("Add");
    }

    @Test
    void addedMappingIsSavedListedAndNamesNewCaptures() throws Exception {
        Host.send(new class_9999(new class_2338(1, 2, 3)));
        Host.click("Mappings");
        assertInstanceOf(CustomMappingsScreen.class, Host.client.currentScreen);
        addThroughTheScreen("class_9999", "MyCustomPacket");

        assertTrue(Files.readAllLines(MAPPINGS).contains("class_9999=MyCustomPacket"));
        assertEquals("Mapping added: class_9999 → MyCustomPacket", Host.lastMessage());
        List<String> text = Host.screenText();
        assertTrue(text.contains("class_9999") && text.contains("MyCustomPacket") && text.contains("1 custom mappings"));

        Host.click("← Back");
        assertInstanceOf(PacketScreen.class, Host.client.currentScreen);
        Host.send(new class_9999(new class_2338(4, 5, 6)));
        // The capture made before the mapping keeps its hinted name, and only the later one gets
        // "MyCustomPacket": names are fixed when a packet is captured.
        assertEquals("class_9999 (Position)", PacketStorage.DISPLAY_PACKETS.get(0).name);
        assertEquals("MyCustomPacket", PacketStorage.DISPLAY_PACKETS.get(1).name);
    }

    @Test
    void bothFieldsAreRequired() {
        Host.click("Mappings");
        // A readable name of only spaces counts as empty.
        addThroughTheScreen("class_9999", "   ");
        assertEquals("Both fields are required!", Host.lastMessage());
        assertEquals(0, CustomMappingsConfig.getCount());
        // The rejected entry stays in the fields for editing.
        assertEquals("class_9999", ((net.minecraft.class_342) Host.button("Obfuscated")).method_1882());
    }

    @Test
    void deleteReloadAndClearAll() throws Exception {
        Host.click("Mappings");
        addThroughTheScreen("class_1", "One");
        addThroughTheScreen("class_2", "Two");
        // Delete on the first row.
        Host.client.click(800, 90, 0);
        assertNull(CustomMappingsConfig.getMapping("class_1"));
        assertEquals("Mapping removed: class_1", Host.lastMessage());

        // Reload takes the file as it is now, comments and blanks skipped, split on the first '='.
        Files.write(MAPPINGS, List.of("# note", "", "class_3 = Three=3", "=nokey", "class_4="));
        Host.click("Reload");
        assertEquals(java.util.Map.of("class_3", "Three=3"), CustomMappingsConfig.getAllMappings());
        assertTrue(Host.screenText().contains("Three=3"));

        Host.click("Clear All");
        assertEquals(0, CustomMappingsConfig.getCount());
        assertTrue(Host.screenText().contains("No custom mappings"));
    }

    @Test
    void historyLogWritesEachCaptureWithUpToThreeFieldsWhileLogIsOn() throws Exception {
        Path log = Path.of(PacketHistoryLogger.getCurrentLogFile());
        // The 45-character message is cut to its first 27 characters plus "...", and only the
        // first three of the five components are logged.
        Host.send(new class_2797("a very long chat message that goes on and on", 5L, true, class_2797.Kind.COMMAND, new UUID(0, 1)));
        assertTrue(Files.readString(log).contains(
                "[OUT] ChatMessageC2SPacket { chatMessage=\"a very long chat message th...\", salt=5, signed=true }"));

        // The button shows the current state, so clicking "Log ON" turns logging off.
        Host.click("Log ON");
        assertFalse(PacketHistoryLogger.isEnabled());
        long size = Files.size(log);
        Host.send(new class_9999(new class_2338(7, 8, 9)));
        // While logging is off, a capture adds nothing to the file.
        assertEquals(size, Files.size(log));

        Host.click("Log OFF");
        Host.send(new class_9999(new class_2338(7, 8, 9)));
        // Only what was written after re-enabling is searched; a component that is not a number or
        // text is written as "<class_2338>".
        assertTrue(Files.readString(log).substring((int) size).contains("[OUT] class_9999 (Position) { pos=<class_2338> }"));
        // Turning logging off and on keeps the same log file.
        assertEquals(log.toString(), PacketHistoryLogger.getCurrentLogFile());
    }
}
