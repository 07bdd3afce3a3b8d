/*
 * Tests the two viewers behind the editor's NBT button: NbtViewerScreen for a class_2774 packet
 * carrying a compound tag, and ComponentViewerScreen for a class_2653 packet carrying an item
 * stack. Each test receives the packet, opens it in the editor and clicks NBT through openViewer,
 * then reads the screen text. The checks cover sorted keys, toggling a row only by its arrow,
 * Expand All and Collapse All, copying, Back and scrolling. One test checks the message shown when
 * a stack has nothing to view.
 */
package net.cynolia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.cynolia.client.ComponentViewerScreen;
import net.cynolia.client.NbtViewerScreen;
import net.cynolia.client.PacketEditorScreen;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2481;
import net.minecraft.class_2487;
import net.minecraft.class_2497;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2653;
import net.minecraft.class_2774;
import net.minecraft.class_2960;
import net.minecraft.class_9331;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** NBT viewer, component viewer, opened with the editor's NBT button. */
class ViewerTest {
    @BeforeEach
    void setUp() {
        Host.reset();
        Host.openInspector();
    }

    /**
     * Keys are inserted as id, inner, Items, out of sorted order, so the viewer's own ordering
     * shows; inner nests two more levels (tag, then Damage) for the expand checks.
     */
    private static class_2487 tag() {
        class_2499 items = new class_2499();
        items.add(new class_2519("a"));
        items.add(new class_2497(5));
        return new class_2487().put("id", new class_2519("minecraft:chest")).put("inner",
                new class_2487().put("Count", new class_2481((byte) 3)).put("tag", new class_2487().put("Damage", new class_2497(7))))
                .put("Items", items);
    }

    /**
     * The parameter is Object so that both packet types fit; the editor opens on the first
     * received packet, index 0.
     */
    private static void openViewer(Object packet) {
        Host.receive((net.minecraft.class_2596<?>) packet);
        Host.viewAndEdit(0);
        Host.click("NBT");
    }

    /** Clicks the arrow of the row at this index and depth (rows are 14 px, indent 12 px). */
    private static void clickArrow(int listTop, int row, int depth) {
        Host.client.click(10 + depth * 12 + 3, listTop + row * 14 + 7, 0);
    }

    @Test
    void nbtTreeWithSortedKeysArrowsExpandAllCollapseAllCopyAndBack() {
        class_2487 nbt = tag();
        openViewer(new class_2774(1, nbt));
        assertInstanceOf(NbtViewerScreen.class, Host.client.currentScreen);
        List<String> text = Host.screenText();
        // Case-sensitive ordering puts "Items" first because 'I' sorts before 'i'; at first only
        // the root is open, so the nested Count is hidden.
        assertTrue(text.indexOf("Items") < text.indexOf("id") && text.indexOf("id") < text.indexOf("inner"));
        assertFalse(text.contains("Count"));

        // The name does not toggle; the arrow does. Rows: nbt, Items, id, inner.
        Host.client.click(60, 40 + 3 * 14 + 7, 0);
        assertFalse(Host.screenText().contains("Count"));
        clickArrow(40, 3, 1);
        text = Host.screenText();
        // Opening inner shows one level: Count with the byte tag's text "3b", while tag stays
        // closed, so Damage is hidden.
        assertTrue(text.contains("Count") && text.contains("3b") && !text.contains("Damage"));
        clickArrow(40, 3, 1);
        assertFalse(Host.screenText().contains("Count"));

        // In this viewer Expand All opens every level at once, down to Damage and the list's
        // quoted string.
        Host.click("Expand All");
        text = Host.screenText();
        assertTrue(text.contains("Damage") && text.contains("\"a\"") && text.contains("\"minecraft:chest\""));
        // Collapse All returns to the first view: the root stays open, so inner is still listed.
        Host.click("Collapse All");
        text = Host.screenText();
        assertTrue(text.contains("inner") && !text.contains("Count"));

        Host.click("Copy");
        // The copied text is the compound's toString, with keys in insertion order rather than the
        // sorted display order.
        assertEquals(nbt.toString(), Host.client.field_1774.method_1460());
        assertEquals("NBT copied to clipboard!", Host.lastMessage());
        Host.click("← Back");
        assertInstanceOf(PacketEditorScreen.class, Host.client.currentScreen);
    }

    @Test
    void nbtTreeScrollsWhenRowsDoNotFit() {
        class_2487 nbt = new class_2487();
        // Fifty keys, key10 to key59, are more rows than fit; one notch down hides key10 while
        // key12 stays visible.
        for (int i = 10; i < 60; i++) nbt.put("key" + i, new class_2497(i));
        openViewer(new class_2774(1, nbt));
        assertTrue(Host.screenText().contains("key10"));
        Host.client.scroll(400, 200, -1);
        List<String> text = Host.screenText();
        assertFalse(text.contains("key10"));
        assertTrue(text.contains("key12"));
    }

    /**
     * Five components of different kinds, set out of sorted order: a list, a compound, a map, a
     * present Optional and an empty one, each rendered differently in the tree.
     */
    private static class_1799 sword() {
        class_1799 stack = new class_1799(new class_1792(class_2960.method_60654("diamond_sword"), 1561), 1);
        stack.method_57353().set(new class_9331<>(class_2960.method_60654("lore")), List.of("line one", "line two"));
        stack.method_57353().set(new class_9331<>(class_2960.method_60654("custom_data")), tag());
        stack.method_57353().set(new class_9331<>(class_2960.method_60654("enchantments")), Map.of("sharpness", 5));
        stack.method_57353().set(new class_9331<>(class_2960.method_60654("custom_name")), Optional.of("Blade"));
        stack.method_57353().set(new class_9331<>(class_2960.method_60654("rarity")), Optional.empty());
        return stack;
    }

    @Test
    void componentTreeSortedWithValuesThatExpandCollapseCopyAndBack() {
        openViewer(new class_2653(0, 1, 36, sword()));
        assertInstanceOf(ComponentViewerScreen.class, Host.client.currentScreen);
        List<String> text = Host.screenText();
        assertTrue(text.contains("5 components"));
        List<String> names = List.of("custom_data", "custom_name", "enchantments", "lore", "rarity");
        for (int i = 1; i < names.size(); i++) assertTrue(text.indexOf(names.get(i - 1)) < text.indexOf(names.get(i)));
        // A present Optional shows as its quoted value, an empty one as Optional.empty, and a list
        // by its size.
        assertTrue(text.contains("\"Blade\"") && text.contains("Optional.empty") && text.contains("[List: 2]"));

        // The list starts lower here, at 50; the rows are custom_data, custom_name, enchantments,
        // lore, so row 3 at depth 0 clicks (13, 99) on lore.
        clickArrow(50, 3, 0); // lore
        text = Host.screenText();
        assertTrue(text.contains("\"line one\"") && text.contains("\"line two\""));

        // Each Expand All opens one more level.
        Host.click("Expand All");
        text = Host.screenText();
        assertTrue(text.contains("sharpness") && text.contains("inner") && !text.contains("Count"));
        Host.click("Expand All");
        text = Host.screenText();
        assertTrue(text.contains("Count") && !text.contains("Damage"));
        Host.click("Expand All");
        assertTrue(Host.screenText().contains("Damage"));
        // Collapse All also closes lore, which was opened by its arrow.
        Host.click("Collapse All");
        assertFalse(Host.screenText().contains("line one"));

        Host.click("Copy");
        // After the header lines and a blank line, components follow in sorted order; custom_data
        // is summarized by its entry count, three.
        assertTrue(Host.client.field_1774.method_1460().startsWith(
                "=== ItemStack Components ===\nItem: minecraft:diamond_sword\nCount: 1\n\ncustom_data: {3 entries}\ncustom_name: \"Blade\"\n"));
        assertEquals("Components copied to clipboard!", Host.lastMessage());
        Host.click("← Back");
        assertInstanceOf(PacketEditorScreen.class, Host.client.currentScreen);
    }

    @Test
    void anEmptyStackHasNothingToView() {
        // Air with a count of 0 is an empty stack, so no viewer opens and the editor stays.
        openViewer(new class_2653(0, 1, 36, new class_1799(new class_1792(class_2960.method_60654("air"), 0), 0)));
        assertInstanceOf(PacketEditorScreen.class, Host.client.currentScreen);
        assertEquals("No viewable data found!", Host.lastMessage());
    }
}
