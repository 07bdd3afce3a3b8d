/*
 * These tests open a captured packet in PacketEditorScreen and work it only through clicks, key
 * presses, the wheel and the clipboard. Each test sends or receives a packet, then opens row 0 of
 * the inspector list via Host.viewAndEdit. It then checks the field rows, the raw Java and JSON
 * text, what reaches the server channel, and the chat messages shown. The helpers below wrap the
 * screen's fixed geometry: 24 px field rows and 12 px raw-editor lines starting at y 79. The raw
 * text is read back by copying it to the clipboard.
 */
package net.cynolia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import net.cynolia.client.PacketEditorScreen;
import net.cynolia.client.PacketScreen;
import net.minecraft.class_2487;
import net.minecraft.class_2596;
import net.minecraft.class_2774;
import net.minecraft.class_2797;
import net.minecraft.class_2829;
import net.minecraft.class_339;
import net.minecraft.class_342;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Packet editor: fields, raw modes, resend and send, copy, all from a captured row. */
public class EditorTest {
    private static final UUID SENDER = new UUID(1, 13);
    /**
     * Salt 42, signed true and a fixed sender make the expected raw texts and the equality checks
     * on sent packets exact.
     */
    private static final class_2797 CHAT = new class_2797("hello", 42L, true, class_2797.Kind.CHAT, SENDER);

    /**
     * A double and a float component check that decimal values survive the trip through raw Java
     * text.
     */
    public record Look(double x, float yaw) implements class_2596<Object> {}

    /**
     * Fifteen components give more rows than the editor shows, so the list has to scroll.
     */
    public record ManyFields(int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10,
                      int a11, int a12, int a13, int a14, int a15) implements class_2596<Object> {}

    @BeforeEach
    void setUp() {
        Host.reset();
        // edit and viewAndEdit click the packet list at fixed positions, so the inspector must be
        // open and empty before each test.
        Host.openInspector();
    }

    /**
     * After reset the list is empty, so the packet just sent is row 0; the cast fails if the click
     * opened anything other than the editor.
     */
    private static PacketEditorScreen edit(class_2596<?> packet) {
        Host.send(packet);
        Host.viewAndEdit(0);
        return (PacketEditorScreen) Host.client.currentScreen;
    }

    /**
     * Text fields are found by the same label match as buttons, so the label must equal the row's
     * exact "name (Type)" text.
     */
    private static class_342 field(String label) {
        return (class_342) Host.button(label);
    }

    private static void key(int key) {
        Host.client.pressKey(key, 0);
    }

    /** Places the raw editor's cursor at the end of the given line. */
    private static void clickLineEnd(int line) {
        // Line n's 12 px row starts at 79 + 12n, and +6 aims at its middle; for n = 3 that is y
        // 121. The helper's purpose is a click at x 800, right of the text, so the cursor goes to
        // the end of that line.
        Host.client.click(800, 79 + 12 * line + 6, 0);
    }

    /** The raw editor's text, copied with Ctrl+C after a click into it. */
    private static String rawText() {
        Host.client.click(30, 81, 0);
        // Emptying the clipboard first means a copy that did nothing returns "" instead of an
        // earlier text.
        Host.client.field_1774.method_1455("");
        Host.client.pressKey(GLFW.GLFW_KEY_C, GLFW.GLFW_MOD_CONTROL);
        return Host.client.field_1774.method_1460();
    }

    @Test
    void fieldsModeListsMetadataAndEachComponentWithEditableFields() {
        edit(CHAT);
        List<String> text = Host.screenText();
        // The metadata rows (Class, Type, Time) come first, then one row per record component,
        // labelled with its name and simple type name.
        assertTrue(text.containsAll(List.of("Class", "ChatMessageC2SPacket", "Type", "OUT", "Time",
                "chatMessage (String)", "salt (long)", "signed (boolean)", "kind (Kind)", "sender (UUID)")));
        assertEquals("hello", field("chatMessage (String)").method_1882());
        assertEquals("42", field("salt (long)").method_1882());
        assertEquals("CHAT", field("kind (Kind)").method_1882());
        assertEquals(SENDER.toString(), field("sender (UUID)").method_1882());
    }

    @Test
    void plainClassFieldsComeFromTheClassAndItsSuperclasses() {
        edit(new class_2829(1.5, 64.0, -3.0, true));
        List<String> text = Host.screenText();
        // Plain-class labels carry a "final" prefix, and the onGround row must come before the x
        // row.
        int own = text.indexOf("final onGround (boolean)");
        assertTrue(own >= 0 && own < text.indexOf("final x (double)"));
        assertEquals("64.0", field("final y (double)").method_1882());
    }

    @Test
    void longListScrollsAndTextFieldsFollowTheirRows() {
        edit(new ManyFields(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15));
        Host.screenText();
        class_342 a1 = field("a1 (int)");
        class_342 a15 = field("a15 (int)");
        assertTrue(a1.field_22764);
        assertFalse(a15.field_22764);
        // Two notches move four rows: the metadata rows leave, a1 moves to the top row.
        Host.client.scroll(400, 200, -2);
        assertFalse(Host.screenText().contains("Class"));
        // Rows are 24 px and a field sits 2 px below its row top; after four rows scroll away, a1
        // is on the top row at 75 + 2.
        assertEquals(75 + 2, a1.method_46427());
        assertTrue(a15.field_22764);
        // A click at the top of the scrollbar track brings the first row back.
        Host.client.click(845, 76, 0);
        assertTrue(Host.screenText().contains("Class"));
        // Back at the first row, four rows precede a1 again: 75 + 4 × 24 + 2 = 173.
        assertEquals(75 + 4 * 24 + 2, a1.method_46427());
    }

    @Test
    void rawJavaAndJsonAreMadeFromTheCurrentFieldValues() {
        edit(CHAT);
        // The raw views are built from the fields' current text, so the edited value with its
        // quotes is what gets escaped below.
        Host.replaceText("chatMessage (String)", "edited \"quoted\"");
        Host.click("Java");
        // Java form: a header comment with the class name, one indented line per component with
        // its name in a block comment, an L suffix on the long, the enum as Kind.CHAT and the UUID
        // written bare.
        assertEquals("// class_2797\nnew class_2797(\n    /* chatMessage */ \"edited \\\"quoted\\\"\",\n"
                + "    /* salt */ 42L,\n    /* signed */ true,\n    /* kind */ Kind.CHAT,\n    /* sender */ " + SENDER + "\n)",
                rawText());
        Host.click("JSON");
        // JSON form: "_class" first, then numbers and booleans unquoted with no suffix, and the
        // enum and UUID as strings.
        assertEquals("{\n  \"_class\": \"class_2797\",\n  \"chatMessage\": \"edited \\\"quoted\\\"\",\n  \"salt\": 42,\n"
                + "  \"signed\": true,\n  \"kind\": \"CHAT\",\n  \"sender\": \"" + SENDER + "\"\n}", rawText());
        Host.click("Java");
        assertTrue(rawText().startsWith("// class_2797"));
        Host.click("Fields");
        // Going back to Fields makes the same text fields usable again.
        assertTrue(field("chatMessage (String)").field_22764);
    }

    @Test
    void multiLineEditorTakesTypingAndEditingKeys() {
        edit(CHAT);
        Host.click("Java");
        Host.client.click(30, 81, 0);       // line 1, column 0
        Host.client.type("X");
        key(GLFW.GLFW_KEY_END);
        Host.client.type("!");
        key(GLFW.GLFW_KEY_ENTER);
        Host.client.type("ab");
        key(GLFW.GLFW_KEY_LEFT);
        key(GLFW.GLFW_KEY_BACKSPACE);        // removes "a"
        key(GLFW.GLFW_KEY_TAB);
        key(GLFW.GLFW_KEY_HOME);
        key(GLFW.GLFW_KEY_DELETE);           // removes the first tab space
        key(GLFW.GLFW_KEY_DOWN);
        key(GLFW.GLFW_KEY_UP);
        key(GLFW.GLFW_KEY_RIGHT);
        Host.client.type("<");
        String text = rawText();
        // Traced: X at column 0, then ! at the end, Enter, "ab", Left and Backspace leave "b" with
        // the cursor before it. Tab then inserts 4 spaces, Home and Delete drop one of them, Down
        // then Up return to column 0, and Right plus "<" give " <  b".
        assertTrue(text.startsWith("X// class_2797!\n <  b\nnew class_2797(\n"), text);

        // Ctrl+A goes to the end, Ctrl+V pastes there, line by line.
        Host.client.field_1774.method_1455("\nline1\nline2");
        // A plain key press inserts nothing; characters come only from type, which the exact
        // ending checked below confirms.
        key(GLFW.GLFW_KEY_A);
        Host.client.pressKey(GLFW.GLFW_KEY_A, GLFW.GLFW_MOD_CONTROL);
        Host.client.pressKey(GLFW.GLFW_KEY_V, GLFW.GLFW_MOD_CONTROL);
        assertTrue(rawText().endsWith(")\nline1\nline2"));
    }

    @Test
    void rawEditorScrollsWhenTextIsLongerThanItShows() {
        edit(CHAT);
        Host.click("Java");
        Host.client.click(30, 81, 0);
        // Forty lines are pasted at the top, making the text much longer than the view.
        Host.client.field_1774.method_1455("x\n".repeat(40));
        Host.client.pressKey(GLFW.GLFW_KEY_V, GLFW.GLFW_MOD_CONTROL);
        // Pasting moved the view down to the cursor; the wheel goes back up 3 lines a notch.
        assertFalse(Host.screenText().contains("  1 "));
        Host.client.scroll(400, 200, 20);
        assertTrue(Host.screenText().contains("  1 "));
        // One notch down from the top moves 3 lines, so the first line shown is 4.
        Host.client.scroll(400, 200, -1);
        assertFalse(Host.screenText().contains("  3 "));
        assertTrue(Host.screenText().contains("  4 "));
    }

    @Test
    void resendSendsTheCapturedPacketAgain() {
        edit(CHAT);
        // Clearing the copy that edit already sent leaves readOutbound with only the resent
        // packet.
        Host.server.outboundMessages().clear();
        Host.click("Resend");
        // assertSame: Resend sends the captured instance itself.
        assertSame(CHAT, Host.server.readOutbound());
        assertEquals("Original packet resent!", Host.lastMessage());
    }

    @Test
    void sendFromFieldsCarriesTheEditedValuesAndKeepsTheOriginalForBadNumbers() {
        edit(CHAT);
        Host.server.outboundMessages().clear();
        Host.replaceText("chatMessage (String)", "changed");
        // Lower-case "command" still selects COMMAND, and the unparseable salt falls back to the
        // captured 42.
        Host.replaceText("kind (Kind)", "command");
        Host.replaceText("salt (long)", "not a number");
        Host.click("Send");
        assertEquals(new class_2797("changed", 42L, true, class_2797.Kind.COMMAND, SENDER), Host.server.readOutbound());
        assertEquals("Modified packet sent!", Host.lastMessage());
    }

    @Test
    void sendFromAPlainClassSetsItsFields() {
        edit(new class_2829(1.5, 64.0, -3.0, true));
        Host.server.outboundMessages().clear();
        Host.replaceText("final y (double)", "70.5");
        Host.replaceText("final onGround (boolean)", "false");
        Host.click("Send");
        // The sent object is read back through its getters, so the typed values must have been set
        // on that object.
        class_2829 sent = Host.server.readOutbound();
        assertEquals(70.5, sent.getY());
        assertFalse(sent.isOnGround());
    }

    @Test
    void sendFromRawJavaText() {
        edit(CHAT);
        Host.server.outboundMessages().clear();
        Host.click("Java");
        clickLineEnd(3);                      // "    /* salt */ 42L,"
        for (int i = 0; i < 4; i++) key(GLFW.GLFW_KEY_BACKSPACE);
        Host.client.type("7L,");
        clickLineEnd(5);                      // "    /* kind */ Kind.CHAT,"
        for (int i = 0; i < 5; i++) key(GLFW.GLFW_KEY_BACKSPACE);
        Host.client.type("COMMAND,");
        Host.click("Send");
        // The sender's UUID ends in "d" and the enum name in "D": neither is a number suffix.
        assertEquals(new class_2797("hello", 7L, true, class_2797.Kind.COMMAND, SENDER), Host.server.readOutbound());
    }

    @Test
    void sendFromRawJavaKeepsDecimalNumbers() {
        edit(new Look(1.5, 2.5f));
        Host.server.outboundMessages().clear();
        Host.click("Java");
        // Sending the untouched Java text must give back 1.5 and 2.5f, not values with lost
        // decimals.
        Host.click("Send");
        assertEquals(new Look(1.5, 2.5f), Host.server.readOutbound());
    }

    @Test
    void sendFromRawJsonFallsBackToTheOriginalWithAWarning() {
        edit(CHAT);
        Host.server.outboundMessages().clear();
        Host.click("JSON");
        clickLineEnd(3);                      // "  \"salt\": 42,"
        for (int i = 0; i < 3; i++) key(GLFW.GLFW_KEY_BACKSPACE);
        Host.client.type("xy,");
        clickLineEnd(2);                      // "  \"chatMessage\": \"hello\","
        for (int i = 0; i < 2; i++) key(GLFW.GLFW_KEY_BACKSPACE);
        Host.client.type("!\",");
        Host.click("Send");
        assertEquals(new class_2797("hello!", 42L, true, class_2797.Kind.CHAT, SENDER), Host.server.readOutbound());
        // The bad salt does not stop the send: the captured 42 is used and a chat warning names
        // the field.
        assertTrue(Host.client.field_1724.messages.contains("Using original for: salt"));

        // A line too many is refused with the count.
        clickLineEnd(2);
        key(GLFW.GLFW_KEY_ENTER);
        Host.client.type("\"extra\": 1,");
        Host.click("Send");
        assertEquals("Failed: Expected 5 values, got 6", Host.lastMessage());
    }

    @Test
    void incomingPacketsCannotBeSentAndSayWhy() {
        // A received packet becomes row 0 with type IN.
        Host.receive(new class_2774(1, new class_2487()));
        Host.viewAndEdit(0);
        class_339 resend = Host.button("Resend");
        assertFalse(resend.field_22763);
        assertFalse(Host.button("Send").field_22763);
        // Clicking Resend on an incoming packet sends nothing and shows a tooltip explaining why.
        Host.client.click(resend.method_46426() + 5, resend.method_46427() + 5, 0);
        assertTrue(Host.server.outboundMessages().isEmpty());
        assertTrue(Host.screenText().contains("Cannot resend"));
        Host.client.moveMouse(Host.button("Send").method_46426() + 5, resend.method_46427() + 5);
        assertTrue(Host.screenText().contains("Cannot modify"));
    }

    @Test
    void aClosedConnectionShowsTheError() {
        edit(CHAT);
        // Host.server is shared by every test, so the finally block reconnects even when the
        // assertion fails.
        Host.server.close();
        try {
            Host.click("Resend");
            assertEquals("Failed: Connection closed!", Host.lastMessage());
        } finally {
            Host.reconnect();
        }
    }

    @Test
    void copyPutsTheFieldSummaryOrTheRawTextOnTheClipboard() {
        edit(CHAT);
        // In Fields mode Copy builds a text summary: a header, name and type lines, then "label =
        // value" lines, with no "──" rule lines.
        Host.click("Copy");
        String copied = Host.client.field_1774.method_1460();
        assertTrue(copied.startsWith("=== Packet Data ===\nName: ChatMessageC2SPacket\nType: OUT\n"));
        assertTrue(copied.contains("\nchatMessage (String) = hello\n"));
        assertFalse(copied.contains("──"));
        assertEquals("Copied to clipboard!", Host.lastMessage());

        Host.click("JSON");
        // In a raw mode Copy takes the raw text instead of the summary.
        Host.click("Copy");
        assertTrue(Host.client.field_1774.method_1460().startsWith("{\n  \"_class\": \"class_2797\""));

        Host.click("← Back");
        assertInstanceOf(PacketScreen.class, Host.client.currentScreen);
    }
}
