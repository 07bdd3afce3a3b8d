/*
 * Shows a client screen that lists the custom packet-name mappings held by CustomMappingsConfig
 * and lets the user add, delete, reload or clear them. Every change goes through
 * CustomMappingsConfig first, and then refreshMappings rebuilds the local list from it, so the
 * list is only ever a snapshot of the config. One shared scrollOffset drives three things: the
 * visible rows, the scrollbar thumb and the hit-testing of each row's Delete area. Mouse wheel,
 * thumb drag and clicks all read or change it, and each change is clamped to the range 0 to
 * getMaxScroll().
 */
package net.cynolia.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.cynolia.CustomMappingsConfig;

/**
 * Custom Mappings Manager Screen - allows users to add/delete custom packet mappings
 * Shows list with delete buttons; feedback is shown in the action bar
 */
@Environment(EnvType.CLIENT)
public class CustomMappingsScreen extends class_437 {

    /**
     * The screen that the Back button reopens. The constructor stores it and nothing reassigns it.
     */
    private final class_437 parent;

    // Mappings data
    private List<MappingEntry> mappings = new ArrayList<>();

    // UI components
    private class_342 obfuscatedField;
    private class_342 readableField;

    // Scroll state for mappings list
    private int scrollOffset = 0;
    
    // Scrollbar dragging state
    private boolean isDraggingScrollbar = false;
    /**
     * Mouse Y and scrollOffset recorded when the thumb is pressed. The drag handler measures
     * movement from these rather than adding up per-event deltas, so integer rounding does not
     * drift during a long drag.
     */
    private double dragStartY = 0;
    private int dragStartOffset = 0;

    // Layout constants
    private static final int HEADER_HEIGHT = 80;
    private static final int FOOTER_HEIGHT = 40;
    /**
     * Each row is 24 px tall, and the Delete area is inset 3 px at its top and bottom. The
     * renderer and the click handler both use these numbers, so changing one means checking the
     * other.
     */
    private static final int LINE_HEIGHT = 24;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int PADDING = 10;
    private static final int DELETE_BUTTON_WIDTH = 50;

    public CustomMappingsScreen(class_437 parent) {
        super(class_2561.method_30163("Custom Packet Mappings"));
        this.parent = parent;
    }

    /**
     * Mappings are loaded before any widget is built, so the first clamp of scrollOffset already
     * uses the real entry count and the current screen height.
     */
    @Override
    protected void method_25426() {
        super.method_25426();

        // Load mappings from config
        refreshMappings();

        // Obfuscated packet name input
        int fieldY = 45;
        int fieldWidth = 150;
        // The two fields sit side by side, at x 10 and x 170, each 150 px wide. The Add button
        // follows at x 330, and the labels drawn in method_25394 line up with the fields at x 10
        // and x 170.
        obfuscatedField = new class_342(this.field_22793, PADDING, fieldY, fieldWidth, 18, 
                class_2561.method_30163("Obfuscated"));
        obfuscatedField.method_47404(class_2561.method_30163("§7class_XXXX"));
        obfuscatedField.method_1880(100);
        this.method_37063(obfuscatedField);

        // Readable name input
        readableField = new class_342(this.field_22793, PADDING + fieldWidth + 10, fieldY, fieldWidth, 18,
                class_2561.method_30163("Readable"));
        readableField.method_47404(class_2561.method_30163("§7CustomPacketName"));
        readableField.method_1880(100);
        this.method_37063(readableField);

        // Add button
        this.method_37063(class_4185.method_46430(class_2561.method_30163("§aAdd"), button -> {
            addMapping();
        }).method_46434(PADDING + fieldWidth * 2 + 20, fieldY, 50, 18).method_46431());

        // Bottom buttons
        int buttonY = this.field_22790 - 28;

        // Back
        this.method_37063(class_4185.method_46430(class_2561.method_30163("← Back"), button -> {
            // If field_22787 is null, the Back button does nothing.
            if (this.field_22787 != null) {
                this.field_22787.method_1507(parent);
            }
        }).method_46434(PADDING, buttonY, 70, 20).method_46431());

        // Reload
        this.method_37063(class_4185.method_46430(class_2561.method_30163("Reload"), button -> {
            // Rereads the config and then rebuilds the list, so any edits made outside this screen
            // show up here.
            CustomMappingsConfig.load();
            refreshMappings();
        }).method_46434(PADDING + 80, buttonY, 60, 20).method_46431());

        // Clear all
        this.method_37063(class_4185.method_46430(class_2561.method_30163("Clear All"), button -> {
            // Clears the config first and then rebuilds, which leaves the list empty and resets
            // scrollOffset to 0 through the clamp.
            CustomMappingsConfig.clearAll();
            refreshMappings();
        }).method_46434(PADDING + 150, buttonY, 70, 20).method_46431());
    }

    /**
     * Rebuilds the list from scratch in the iteration order of the map that getAllMappings
     * returns, then clamps scrollOffset. For example, with 12 entries, 5 visible rows and
     * scrollOffset 7, deleting one entry lowers the maximum to 6, so scrollOffset is clamped to 6
     * and the last row stays filled instead of blank.
     */
    private void refreshMappings() {
        mappings.clear();
        Map<String, String> all = CustomMappingsConfig.getAllMappings();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            mappings.add(new MappingEntry(entry.getKey(), entry.getValue()));
        }
        scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
    }

    /**
     * Both inputs are trimmed, so text made only of spaces counts as empty.
     */
    private void addMapping() {
        String obfuscated = obfuscatedField.method_1882().trim();
        String readable = readableField.method_1882().trim();

        // On failure the typed text stays in the fields, so the user can correct it.
        if (obfuscated.isEmpty() || readable.isEmpty()) {
            showError("Both fields are required!");
            return;
        }

        // The fields are cleared only after the config call returns, so a rejected input never
        // loses what the user typed.
        CustomMappingsConfig.addMapping(obfuscated, readable);
        refreshMappings();

        // Clear fields
        obfuscatedField.method_1852("");
        readableField.method_1852("");

        showSuccess("Mapping added: " + obfuscated + " → " + readable);
    }

    private void deleteMapping(String obfuscated) {
        CustomMappingsConfig.removeMapping(obfuscated);
        refreshMappings();
        showSuccess("Mapping removed: " + obfuscated);
    }

    /**
     * The message gets a § colour prefix and goes through field_1724. If field_22787 or field_1724
     * is null, the message is dropped and nothing else happens.
     */
    private void showSuccess(String msg) {
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_7353(
                    class_2561.method_30163("§a" + msg), true);
        }
    }

    private void showError(String msg) {
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_7353(
                    class_2561.method_30163("§c" + msg), true);
        }
    }

    /**
     * The list area runs from below the 80 px header to above the 40 px footer. All scroll and
     * hit-test maths is relative to this area.
     */
    private int getListTop() {
        return HEADER_HEIGHT;
    }

    private int getListBottom() {
        return this.field_22790 - FOOTER_HEIGHT;
    }

    private int getListHeight() {
        return getListBottom() - getListTop();
    }

    private int getScrollbarX() {
        return this.field_22789 - SCROLLBAR_WIDTH - 5;
    }

    /**
     * Returns at least 1, so later division and index maths never works with zero rows. For
     * example, a 240 px screen gives a list height of 240 − 40 − 80 = 120, and 120 / 24 = 5 rows.
     */
    private int getLinesOnScreen() {
        return Math.max(1, getListHeight() / LINE_HEIGHT);
    }

    /**
     * Returns 0 when every entry fits on screen. For example, 12 entries with 5 rows gives 7.
     */
    private int getMaxScroll() {
        return Math.max(0, mappings.size() - getLinesOnScreen());
    }

    /**
     * The thumb height is the visible fraction of the track, but never less than 20 px so it stays
     * grabbable. For example, 5 / 12 × 120 = 50 px.
     */
    private int getScrollbarThumbHeight() {
        int totalLines = mappings.size();
        int visibleLines = getLinesOnScreen();
        if (totalLines <= visibleLines) {
            return getListHeight();
        }
        int thumbHeight = (int)((float)visibleLines / totalLines * getListHeight());
        return class_3532.method_15340(thumbHeight, 20, getListHeight());
    }

    /**
     * Maps scrollOffset linearly onto the track space left over by the thumb. For example, with
     * offset 7, maximum 7 and a track of 120 − 50 = 70, the result is 80 + 70 = 150, so the thumb
     * sits at the bottom.
     */
    private int getScrollbarThumbY() {
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) {
            return getListTop();
        }
        int trackHeight = getListHeight() - getScrollbarThumbHeight();
        return getListTop() + (int)((float)scrollOffset / maxScroll * trackHeight);
    }

    /**
     * A non-zero vertical amount is always consumed here and never reaches child widgets.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double amount) {
        if (amount != 0) {
            // Each wheel unit moves two rows, and a positive amount moves toward the top. For
            // example, amount 1 makes scrollOffset 4 become 2.
            scrollOffset -= (int)(amount * 2);
            scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, amount);
    }

    /**
     * Left clicks are checked in order: first the scrollbar thumb, then the Delete area of each
     * row. Only after that does the click fall through to child widgets.
     */
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        if (button == 0) { // Left click
            // Check scrollbar thumb drag
            int scrollbarX = getScrollbarX();
            int thumbY = getScrollbarThumbY();
            int thumbHeight = getScrollbarThumbHeight();
            // This hit-test uses the same box as the thumb drawn in renderScrollbar.
            if (mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
                    mouseY >= thumbY && mouseY <= thumbY + thumbHeight) {
                isDraggingScrollbar = true;
                dragStartY = mouseY;
                dragStartOffset = scrollOffset;
                this.method_25398(true);
                return true;
            }

            // Check delete button clicks
            if (mouseY >= getListTop() && mouseY < getListBottom()) {
                // Converts the click to a list index. For example, mouseY 130 gives relativeY 50,
                // which is row 2, so the index is scrollOffset + 2. The bounds check skips empty
                // rows below the last entry.
                int relativeY = (int)(mouseY - getListTop());
                int lineIndex = relativeY / LINE_HEIGHT;
                int clickedIndex = scrollOffset + lineIndex;

                if (lineIndex < getLinesOnScreen() && clickedIndex >= 0 && clickedIndex < mappings.size()) {
                    MappingEntry entry = mappings.get(clickedIndex);
                    int entryY = getListTop() + (clickedIndex - scrollOffset) * LINE_HEIGHT;

                    // Delete button area
                    int deleteX = getScrollbarX() - DELETE_BUTTON_WIDTH - 10;
                    // The bounds match the drawn button. For example, at width 400 the scrollbar
                    // starts at x 389, so Delete spans x 329 to 379 and lineY+3 to lineY+21.
                    if (mouseX >= deleteX && mouseX <= deleteX + DELETE_BUTTON_WIDTH &&
                            mouseY >= entryY + 3 && mouseY < entryY + LINE_HEIGHT - 3) {
                        deleteMapping(entry.obfuscated);
                        return true;
                    }
                }
            }
        }
        // The click goes to whichever child is under the cursor, such as a field or a button. If
        // that child accepts it, the child gains focus, and a left click also sets
        // method_25398(true). Returns false when nothing takes the click.
        Optional<class_364> hovered = this.method_19355(mouseX, mouseY);
        if (hovered.isPresent()) {
            class_364 element = hovered.get();
            if (element.method_25402(click, doubled)) {
                this.method_25395(element);
                if (button == 0) {
                    this.method_25398(true);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A release is consumed only when it ends a thumb drag. In that case it resets method_25398 to
     * false, and any other release goes to the superclass.
     */
    @Override
    public boolean method_25406(class_11909 click) {
        int button = click.method_74245();
        if (button == 0) {
            if (isDraggingScrollbar) {
                isDraggingScrollbar = false;
                this.method_25398(false);
                return true;
            }
        }
        return super.method_25406(click);
    }

    /**
     * While a thumb drag is active, the drag is consumed even when there is nothing to scroll, so
     * the children never see it.
     */
    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        if (isDraggingScrollbar && button == 0) {
            int maxScroll = getMaxScroll();
            if (maxScroll > 0) {
                int trackHeight = getListHeight() - getScrollbarThumbHeight();
                if (trackHeight > 0) {
                    double deltaYFromStart = mouseY - dragStartY;
                    // Converts the pixel distance into rows, using the track length and the
                    // maximum offset. For example, moving 20 px on a 70 px track with a maximum of
                    // 7 gives 2 rows, which is added to the offset recorded at the start.
                    int scrollDelta = (int)(deltaYFromStart / trackHeight * maxScroll);
                    scrollOffset = class_3532.method_15340(dragStartOffset + scrollDelta, 0, maxScroll);
                }
            }
            return true;
        }
        return super.method_25403(click, deltaX, deltaY);
    }

    /**
     * Panels and the list are drawn first and the superclass is called last, so the fields and
     * buttons appear on top of the custom drawing.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xEE000000);

        // Header
        context.method_25294(0, 0, this.field_22789, HEADER_HEIGHT - 5, 0xFF0A0A0A);
        context.method_25294(0, HEADER_HEIGHT - 5, this.field_22789, HEADER_HEIGHT - 4, 0xFF444444);

        // Footer
        context.method_25294(0, this.field_22790 - FOOTER_HEIGHT, this.field_22789, this.field_22790, 0xFF0A0A0A);
        context.method_25294(0, this.field_22790 - FOOTER_HEIGHT, this.field_22789, this.field_22790 - FOOTER_HEIGHT + 1, 0xFF444444);

        // Title
        context.method_25300(this.field_22793, "§l§6Custom Packet Mappings", this.field_22789 / 2, 8, 0xFFFFFFFF);
        context.method_25300(this.field_22793, "§7" + mappings.size() + " custom mappings", this.field_22789 / 2, 22, 0xFFFFFFFF);

        // Labels for input fields
        context.method_25303(this.field_22793, "§7Obfuscated:", PADDING, 35, 0xFFFFFFFF);
        context.method_25303(this.field_22793, "§7Readable:", PADDING + 160, 35, 0xFFFFFFFF);

        // Mappings list
        renderMappingsList(context, mouseX, mouseY);

        // Scrollbar
        renderScrollbar(context, mouseX, mouseY);

        // Render buttons
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * When the list is empty, a two-line hint is drawn instead of rows.
     */
    private void renderMappingsList(class_332 context, int mouseX, int mouseY) {
        if (mappings.isEmpty()) {
            context.method_25300(this.field_22793, "§7No custom mappings",
                    this.field_22789 / 2, getListTop() + 30, 0xFFFFFFFF);
            context.method_25300(this.field_22793, "§8Add mappings above to rename obfuscated packets",
                    this.field_22789 / 2, getListTop() + 45, 0xFFFFFFFF);
            return;
        }

        int linesOnScreen = getLinesOnScreen();
        int scrollbarX = getScrollbarX();
        int deleteX = scrollbarX - DELETE_BUTTON_WIDTH - 10;

        // The loop stops at the row count or at the last entry, whichever comes first. So the
        // final page can be shorter than the screen.
        for (int i = 0; i < linesOnScreen && (scrollOffset + i) < mappings.size(); i++) {
            int lineIndex = scrollOffset + i;
            MappingEntry entry = mappings.get(lineIndex);
            int lineY = getListTop() + i * LINE_HEIGHT;

            // Alternating row colors
            int rowColor = lineIndex % 2 == 0 ? 0x11FFFFFF : 0x00000000;
            // The stripe colour follows each entry's absolute index, not its position on screen,
            // so stripes stay attached to the same entries while scrolling.
            context.method_25294(PADDING, lineY, scrollbarX - 5, lineY + LINE_HEIGHT, rowColor);

            // Hover effect
            if (mouseY >= lineY && mouseY < lineY + LINE_HEIGHT &&
                    mouseX >= PADDING && mouseX < scrollbarX) {
                context.method_25294(PADDING, lineY, scrollbarX - 5, lineY + LINE_HEIGHT, 0x22FFFFFF);
            }

            // Obfuscated name (red)
            context.method_25303(this.field_22793, "§c" + entry.obfuscated, PADDING + 5, lineY + 7, 0xFFFFFFFF);

            // Arrow
            int arrowX = PADDING + 120;
            context.method_25303(this.field_22793, "§7→", arrowX, lineY + 7, 0xFFFFFFFF);

            // Readable name (green)
            context.method_25303(this.field_22793, "§a" + entry.readable, arrowX + 20, lineY + 7, 0xFFFFFFFF);

            // Delete button
            boolean deleteHovered = mouseX >= deleteX && mouseX <= deleteX + DELETE_BUTTON_WIDTH &&
                    mouseY >= lineY + 3 && mouseY < lineY + LINE_HEIGHT - 3;
            // The hover test repeats the click handler's Delete bounds, so the highlight matches
            // where a click actually deletes.
            int deleteColor = deleteHovered ? 0xFFCC3333 : 0xFF882222;
            context.method_25294(deleteX, lineY + 3, deleteX + DELETE_BUTTON_WIDTH, lineY + LINE_HEIGHT - 3, deleteColor);
            context.method_25300(this.field_22793, "Delete", deleteX + DELETE_BUTTON_WIDTH / 2, lineY + 7, 0xFFFFFFFF);
        }
    }

    /**
     * The track is always drawn, but the thumb appears only when the entries overflow the visible
     * rows.
     */
    private void renderScrollbar(class_332 context, int mouseX, int mouseY) {
        int scrollbarX = getScrollbarX();

        // Track
        context.method_25294(scrollbarX, getListTop(),
                scrollbarX + SCROLLBAR_WIDTH, getListBottom(), 0xFF1A1A1A);

        if (mappings.size() > getLinesOnScreen()) {
            int thumbY = getScrollbarThumbY();
            int thumbHeight = getScrollbarThumbHeight();
            boolean thumbHovered = mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
                    mouseY >= thumbY && mouseY <= thumbY + thumbHeight;
            // Dragging takes precedence over hovering when the thumb colour is chosen.
            int thumbColor = isDraggingScrollbar ? 0xFFAAAAAA : (thumbHovered ? 0xFF888888 : 0xFF555555);

            context.method_25294(scrollbarX, thumbY,
                    scrollbarX + SCROLLBAR_WIDTH, thumbY + thumbHeight, thumbColor);
        }
    }

    @Environment(EnvType.CLIENT)
    private static class MappingEntry {
        final String obfuscated;
        final String readable;

        MappingEntry(String obfuscated, String readable) {
            this.obfuscated = obfuscated;
            this.readable = readable;
        }
    }
}
