/*
 * Drives the client's preset screens through Host as a player would, starting each test from the
 * inspector that setUp opens. Presets are saved from the packet editor through SavePresetDialog,
 * or directly with PacketPresetManager.savePreset. They are then listed, opened, sent and deleted
 * on PresetScreen. The save test reads the JSON file written under
 * config/packet_inspector/presets, while the other tests check screen text, messages and the
 * packet that reaches Host.server.
 */
package net.cynolia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.cynolia.client.PacketEditorScreen;
import net.cynolia.client.PresetScreen;
import net.cynolia.client.SavePresetDialog;
import net.minecraft.class_2797;
import net.minecraft.class_2829;
import net.minecraft.class_342;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Save a preset from the editor, the presets screen. */
class PresetTest {
    /**
     * A record packet with five components; the saved field values are checked against these in
     * component order, and opening the preset must rebuild an equal packet.
     */
    private static final class_2797 CHAT = new class_2797("hello", 42L, true, class_2797.Kind.COMMAND, new UUID(3, 4));
    /**
     * The file expected for the name "My preset!": the space and the "!" each become "_", while
     * the name stored inside the file keeps its original form.
     */
    private static final Path PRESET = Path.of("config/packet_inspector/presets/My_preset_.json");

    @BeforeEach
    void setUp() {
        Host.reset();
        Host.openInspector();
    }

    /**
     * The editor and the dialog both label a button "Save": the first click opens the dialog from
     * the current screen, which must be the editor, and the second submits the typed name.
     */
    private static void saveAs(String name) {
        Host.click("Save");
        assertInstanceOf(SavePresetDialog.class, Host.client.currentScreen);
        Host.replaceText("Preset name", name);
        Host.click("Save");
    }

    @Test
    void saveWritesThePresetWithItsFieldsAndAnEmptyNameWritesNothing() throws Exception {
        Host.send(CHAT);
        Host.viewAndEdit(0);
        Host.replaceText("chatMessage (String)", "edited");
        // After switching to Java mode, the dialog's default name is the mapped simple name of the
        // packet class, not its runtime name class_2797.
        Host.click("Java");
        Host.click("Save");
        assertEquals("ChatMessageC2SPacket", ((class_342) Host.button("Preset name")).method_1882());
        Host.click("Cancel");
        // The editor comes back as it was left: Java mode, its text and the field edits.
        assertInstanceOf(PacketEditorScreen.class, Host.client.currentScreen);
        // Clearing first makes readOutbound return the packet this Send produced, not one sent
        // earlier.
        Host.server.outboundMessages().clear();
        Host.click("Send");
        // Only the edited component changes; the other four keep their captured values.
        assertEquals(new class_2797("edited", 42L, true, class_2797.Kind.COMMAND, new UUID(3, 4)), Host.server.readOutbound());
        Host.click("Fields");
        assertEquals("edited", ((class_342) Host.button("chatMessage (String)")).method_1882());

        // A name of spaces only counts as empty, so the dialog stays open and no preset is
        // written.
        saveAs("   ");
        assertEquals("Preset name cannot be empty!", Host.lastMessage());
        assertInstanceOf(SavePresetDialog.class, Host.client.currentScreen);
        assertTrue(PacketPresetManager.listPresets().isEmpty());

        Host.click("Cancel");
        saveAs("My preset!");
        assertEquals("Preset saved: My preset!", Host.lastMessage());
        assertInstanceOf(PacketEditorScreen.class, Host.client.currentScreen);
        // Every field value is stored as a string: 42L as "42", true as "true", the enum by its
        // name and the UUID by its toString; packetClass holds the runtime class name.
        JsonObject json = JsonParser.parseString(Files.readString(PRESET)).getAsJsonObject();
        assertEquals("My preset!", json.get("name").getAsString());
        assertEquals("net.minecraft.class_2797", json.get("packetClass").getAsString());
        assertEquals("OUT", json.get("type").getAsString());
        assertEquals(List.of("hello", "42", "true", "COMMAND", new UUID(3, 4).toString()),
                json.getAsJsonArray("fields").asList().stream().map(f -> f.getAsJsonObject().get("value").getAsString()).toList());
    }

    @Test
    void presetsAreListedOpenedSentAndDeleted() throws Exception {
        // Writes the preset to disk without the dialog; the first PacketInfo argument is the name
        // the editor shows later.
        PacketPresetManager.savePreset("My preset!", new PacketInfo("ChatMessageC2SPacket", "OUT", CHAT));
        Host.click("Presets");
        assertInstanceOf(PresetScreen.class, Host.client.currentScreen);
        List<String> text = Host.screenText();
        assertTrue(text.contains("My preset!"));
        // The row's summary starts with the simple runtime name and the direction in brackets.
        assertTrue(text.stream().anyMatch(s -> s.startsWith("class_2797 [OUT] 20")));

        // At y 66, x 750 and x 800 are the Open and Delete buttons of the first row, so these
        // clicks depend on PresetScreen's layout.
        Host.client.click(750, 66, 0); // Open
        assertInstanceOf(PacketEditorScreen.class, Host.client.currentScreen);
        assertEquals("hello", ((class_342) Host.button("chatMessage (String)")).method_1882());
        assertTrue(Host.screenText().contains("ChatMessageC2SPacket"));
        Host.server.outboundMessages().clear();
        Host.click("Send");
        assertEquals(CHAT, Host.server.readOutbound());

        // Back from an editor opened on a preset returns to the preset list, not to the inspector.
        Host.click("← Back");
        assertInstanceOf(PresetScreen.class, Host.client.currentScreen);
        Host.client.click(800, 66, 0); // Delete
        assertFalse(Files.exists(PRESET));
        assertEquals("Preset deleted: My preset!", Host.lastMessage());
        assertTrue(Host.screenText().contains("No saved presets"));
    }

    @Test
    void aPresetThatCannotBeRebuiltShowsTheError() throws Exception {
        // Loading this packet type fails with "Only record packets are supported"; the list stays
        // open and shows the exception text after the "Failed to load preset: " prefix.
        PacketPresetManager.savePreset("plain", new PacketInfo("PlayerMoveC2SPacket", "OUT", new class_2829(1, 2, 3, true)));
        Host.click("Presets");
        Host.client.click(750, 66, 0);
        assertInstanceOf(PresetScreen.class, Host.client.currentScreen);
        assertEquals("Failed to load preset: Only record packets are supported", Host.lastMessage());
    }

    @Test
    void presetListScrollsWhenRowsDoNotFit() throws Exception {
        // Thirty presets, preset10 to preset39, more than the list shows at once.
        for (int i = 10; i < 40; i++) PacketPresetManager.savePreset("preset" + i, new PacketInfo("x", "OUT", CHAT));
        Host.click("Presets");
        assertTrue(Host.screenText().contains("preset10"));
        // One notch down at the screen's middle scrolls preset10 out of view while preset13 stays
        // visible.
        Host.client.scroll(400, 200, -1);
        List<String> text = Host.screenText();
        assertFalse(text.contains("preset10"));
        assertTrue(text.contains("preset13"));
        Host.click("← Back");
        // Back from the list returns to PacketScreen, the inspector opened in setUp.
        assertInstanceOf(net.cynolia.client.PacketScreen.class, Host.client.currentScreen);
    }
}
