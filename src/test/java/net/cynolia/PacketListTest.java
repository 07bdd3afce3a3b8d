/*
 * These tests drive PacketScreen and BlacklistScreen only through clicks, wheel steps and drags at
 * fixed coordinates, and read the rendered strings back. The list is 14 px rows from y 55, newest
 * first, with a scrollbar at x 849. Packets are added straight through PacketStorage.add with no
 * packet object, named p0, p1 and so on. Shift is held by setting the window's key state, and
 * releaseShift clears it after each test so a failed test does not leave it held.
 */
package net.cynolia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.cynolia.client.BlacklistScreen;
import net.cynolia.client.PacketScreen;
import net.minecraft.class_339;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Packet list, block, blacklist screen: all through the screens' own widgets. */
class PacketListTest {
    private static final double SCROLLBAR_X = 849;
    private static final long LEFT_SHIFT = 0xffe1;

    @BeforeEach
    void setUp() {
        Host.reset();
        Host.openInspector();
    }

    @AfterEach
    void releaseShift() {
        Host.client.window.setKey(LEFT_SHIFT, false);
    }

    /**
     * Names run p0 to p(count − 1), newest last; since the list shows the newest first, row 0 is
     * p(count − 1).
     */
    private static void addNamed(int count) {
        for (int i = 0; i < count; i++) PacketStorage.add("p" + i, "OUT", null);
    }

    /** The name in the list's first row. */
    private static String firstRow() {
        List<String> text = Host.screenText();
        int stats = text.indexOf(text.stream().filter(s -> s.startsWith("Visible:")).findFirst().orElseThrow());
        // In render order the first row's name is the fourth string after the "Visible:" stats
        // line.
        return text.get(stats + 4);
    }

    @Test
    void recStopClearAndStats() {
        Host.click("Stop");
        assertFalse(PacketStorage.isRecording);
        assertTrue(Host.screenText().contains("Recording paused. Press [Rec] to start."));
        Host.click("Rec");
        assertTrue(PacketStorage.isRecording);
        assertTrue(Host.screenText().contains("Waiting for packets..."));

        addNamed(3);
        assertEquals("p2", firstRow());
        assertTrue(Host.screenText().contains("Visible: 3 | Blacklisted: 0 | Hidden: 0"));
        Host.click("Clear");
        assertTrue(PacketStorage.DISPLAY_PACKETS.isEmpty());
        assertTrue(Host.screenText().contains("Visible: 0 | Blacklisted: 0 | Hidden: 0"));
    }

    @Test
    void searchFiltersByNameIgnoringCase() {
        addNamed(100);
        // Scrolled to the end first: the shorter filtered list is still shown from its newest row.
        Host.client.scroll(400, 200, -30);
        Host.typeInto(Host.button("Search..."), "P2");
        assertEquals("p2", PacketStorage.filterText.toLowerCase());
        // "P2" matches p2 and p20 to p29, case ignored: 11 rows, with p29 the newest.
        assertTrue(Host.screenText().contains("Visible: 11 | Blacklisted: 0 | Hidden: 0"));
        assertEquals("p29", firstRow());
    }

    @Test
    void wheelScrollsThreeRowsAndFifteenWithShiftHeld() {
        addNamed(100);
        Host.client.scroll(400, 200, -1);
        // One notch moves 3 rows: p99 → p96. button() throws when no widget has the label, so the
        // next line checks that auto-scroll turned off.
        assertEquals("p96", firstRow());
        Host.button("Auto OFF");

        Host.client.window.setKey(LEFT_SHIFT, true);
        Host.client.scroll(400, 200, -1);
        // With Shift held a notch moves 15 rows: p96 → p81.
        assertEquals("p81", firstRow());
        Host.client.window.setKey(LEFT_SHIFT, false);

        // Back at the top, auto-scroll turns on again.
        Host.client.scroll(400, 200, 10);
        assertEquals("p99", firstRow());
        Host.button("Auto ON");
    }

    @Test
    void scrollbarThumbDragAndTrackClick() {
        addNamed(100);
        // 30 rows of 100 fit: the thumb is 126 px of a 420 px track, 294 px of travel for 70 rows.
        Host.client.drag(SCROLLBAR_X, 60, SCROLLBAR_X, 60 + 147);
        assertEquals("p64", firstRow());
        // Clicking at 0.9 of the 420 px track moves the view to 0.9 × 70 = 63 rows down: p99 − 63
        // = p36.
        Host.client.click(SCROLLBAR_X, 55 + 0.9 * 420, 0);
        assertEquals("p36", firstRow());
        Host.button("Auto OFF");
    }

    @Test
    void autoButtonPinsTheNewestPacketToTheTop() {
        addNamed(100);
        Host.client.scroll(400, 200, -1);
        PacketStorage.add("newest", "OUT", null);
        // With auto-scroll off the view keeps its distance from the newest row, so one new packet
        // shifts the top row from p96 to p97.
        assertEquals("p97", firstRow());
        // Clicking "Auto OFF" turns it on and pins "newest" to the top; the next click turns it
        // off again, which the final lookup checks.
        Host.click("Auto OFF");
        assertEquals("newest", firstRow());
        Host.click("Auto ON");
        Host.button("Auto OFF");
    }

    @Test
    void blockingARowHidesThatNameAndSavesTheList() throws Exception {
        PacketStorage.add("Alpha", "OUT", null);
        PacketStorage.add("Beta", "IN", null);
        PacketStorage.add("Alpha", "IN", null);
        // [X] of the first row (newest: Alpha).
        Host.client.click(834, 62, 0);

        assertEquals(List.of("Beta"), PacketStorage.DISPLAY_PACKETS.stream().map(p -> p.name).toList());
        // Both Alpha rows leave the list and are counted as hidden.
        assertTrue(Host.screenText().contains("Visible: 1 | Blacklisted: 1 | Hidden: 2"));
        assertEquals(List.of("Alpha"), Files.readAllLines(Path.of("packet_inspector_blacklist.txt")));
        // What the next start reads.
        assertEquals(java.util.Set.of("Alpha"), PacketConfig.loadBlacklist());
    }

    @Test
    void blacklistScreenListsSortedNamesUnblocksAndClears() {
        // Names blocked before the capture: the "alpha" row is added while its name is blocked.
        for (String name : new String[] {"zeta", "alpha", "mid"}) PacketStorage.blockPacket(name);
        PacketStorage.add("alpha", "OUT", null);
        Host.click("Blacklist");
        assertInstanceOf(BlacklistScreen.class, Host.client.currentScreen);
        List<String> text = Host.screenText();
        assertTrue(text.indexOf("alpha") < text.indexOf("mid") && text.indexOf("mid") < text.indexOf("zeta"));

        // Unblock on the first row.
        Host.client.click(800, 66, 0);
        assertFalse(PacketStorage.BLACKLIST.contains("alpha"));
        // Unblocking brings the earlier alpha capture back into the displayed list.
        assertEquals("alpha", PacketStorage.DISPLAY_PACKETS.get(0).name);
        assertFalse(Host.screenText().contains("alpha"));

        Host.click("Clear All");
        assertTrue(PacketStorage.BLACKLIST.isEmpty());
        assertTrue(Host.screenText().contains("No packets in blacklist"));
        Host.click("← Back");
        assertInstanceOf(PacketScreen.class, Host.client.currentScreen);
    }

    @Test
    void blacklistScreenScrollsWhenRowsDoNotFit() {
        // The names name10 to name39 all have two digits, so text order matches numeric order.
        for (int i = 10; i < 40; i++) PacketStorage.blockPacket("name" + i);
        Host.click("Blacklist");
        assertTrue(Host.screenText().contains("name10"));
        Host.client.scroll(400, 200, -1);
        List<String> text = Host.screenText();
        assertFalse(text.contains("name10"));
        // One notch moves 3 rows, so numbering starts at entry 4.
        assertTrue(text.contains("4."));
        // The thumb can be dragged to the end: 30 entries, 18 rows fit.
        Host.client.drag(848, 100, 848, 470);
        assertTrue(Host.screenText().contains("name39"));
    }
}
