/*
 * Screen that lists the blacklisted packet names from PacketStorage in sorted order, with an
 * Unblock control on each row, a custom scrollbar, a Clear All button and a Back button whose
 * action passes the parent screen to field_22787. Rows are drawn and hit-tested with the same
 * geometry: the list starts at HEADER_HEIGHT, each row is LINE_HEIGHT tall, and scrollOffset is
 * the index of the first entry shown. Every change goes through PacketStorage and is followed by
 * refreshBlacklist, which copies and sorts the set again and bounds the offset by getMaxScroll.
 */
package net.cynolia.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.cynolia.PacketStorage;

@Environment(EnvType.CLIENT)
public class BlacklistScreen extends class_437 {
    private final class_437 parent;
    /**
     * A sorted copy of PacketStorage.BLACKLIST; drawing and clicks read only this copy, so it must
     * be rebuilt after each change.
     */
    private List<String> blacklistEntries = new ArrayList<>();
    private int scrollOffset = 0;
    private boolean isDraggingScrollbar = false;
    /**
     * The mouse Y and the offset at the moment a thumb drag starts; each drag event measures from
     * these rather than from the previous event, so rounding does not build up.
     */
    private double dragStartY = 0;
    private int dragStartOffset = 0;

    private static final int HEADER_HEIGHT = 55;
    private static final int LINE_HEIGHT = 22;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int UNBLOCK_BUTTON_WIDTH = 55;
    private static final int LIST_PADDING = 10;

    public BlacklistScreen(class_437 parent) {
        super(class_2561.method_30163("Blacklist Manager"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Runs before the buttons are created so that the offset is checked against the current
        // entries.
        refreshBlacklist();

        // Кнопка назад
        class_4185 backButton = class_4185.method_46430(
                class_2561.method_30163("← Back"),
                button -> { if (field_22787 != null) field_22787.method_1507(parent); }
        ).method_46434(10, 10, 60, 18).method_46431();
        method_37063(backButton);

        // Кнопка "Clear All"
        class_4185 clearButton = class_4185.method_46430(
                class_2561.method_30163("Clear All"),
                button -> {
                    // PacketStorage clears, saves and filters again; rebuilding the local copy
                    // then empties the list at once.
                    PacketStorage.resetBlacklist();
                    refreshBlacklist();
                }
        ).method_46434(80, 10, 70, 18).method_46431();
        method_37063(clearButton);
    }

    private void refreshBlacklist() {
        blacklistEntries = new ArrayList<>(PacketStorage.BLACKLIST);
        Collections.sort(blacklistEntries);
        // An unblock or Clear All can shrink the list, so the offset is passed again with the
        // bounds 0 and getMaxScroll.
        scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
    }

    private int getListTop() { return HEADER_HEIGHT; }
    private int getListBottom() { return this.field_22790 - LIST_PADDING; }
    private int getListHeight() { return getListBottom() - getListTop(); }

    private int getScrollbarX() {
        return this.field_22789 - SCROLLBAR_WIDTH - 5;
    }

    /**
     * Counts whole rows only: a 300-high list gives 13 rows with a 14-pixel strip left over. A
     * height of zero or less gives 0 rows.
     */
    private int getLinesOnScreen() {
        int h = getListHeight();
        if (h <= 0) return 0;
        return h / LINE_HEIGHT;
    }

    /**
     * The largest first-row index that still fills the screen: 20 entries and 13 rows give 7, and
     * the result is 0 when everything fits.
     */
    private int getMaxScroll() { return Math.max(0, blacklistEntries.size() - getLinesOnScreen()); }
    private int getScrollbarTrackTop() { return getListTop(); }
    private int getScrollbarTrackHeight() { return getListHeight(); }
    private int getScrollbarThumbHeight() {
        int total = blacklistEntries.size();
        int visible = getLinesOnScreen();
        // The thumb fills the whole track when nothing scrolls or no row fits.
        if (total <= visible || visible <= 0) return getScrollbarTrackHeight();
        // The thumb's length follows the visible share: 13 of 52 entries on a 300 track gives 75,
        // which is then bounded by 20 and the track height.
        int thumbH = (int)((float)visible / total * getScrollbarTrackHeight());
        return class_3532.method_15340(thumbH, 20, getScrollbarTrackHeight());
    }
    private int getScrollbarThumbY() {
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) return getScrollbarTrackTop();
        // The thumb travels the track length minus its own height. With a 300 track, a 75 thumb
        // and maxScroll 39, an offset of 13 puts the thumb 75 below the top.
        int trackSpace = getScrollbarTrackHeight() - getScrollbarThumbHeight();
        float progress = (float)scrollOffset / maxScroll;
        return getScrollbarTrackTop() + (int)(progress * trackSpace);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double amount) {
        // Only the vertical amount is used, at three rows per unit; a positive amount lowers the
        // offset.
        if (amount != 0) {
            scrollOffset -= (int)(amount * 3.0f);
            scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, amount);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        // Only button 0 reaches the scrollbar and Unblock checks; every other button goes straight
        // to the child elements below.
        if (button == 0) {
            int sbX = getScrollbarX();
            int thumbY = getScrollbarThumbY();
            int thumbH = getScrollbarThumbHeight();
            // Inside the scrollbar column, a press on the thumb starts a drag, and a press
            // elsewhere on the track jumps to that point.
            if (mouseX >= sbX && mouseX <= sbX + SCROLLBAR_WIDTH) {
                if (mouseY >= thumbY && mouseY <= thumbY + thumbH) {
                    isDraggingScrollbar = true;
                    dragStartY = mouseY;
                    dragStartOffset = scrollOffset;
                    this.method_25398(true);
                    return true;
                }
                if (mouseY >= getScrollbarTrackTop() && mouseY <= getScrollbarTrackTop() + getScrollbarTrackHeight()) {
                    // Maps the click's fraction of the track to an offset: a click 150 into a 300
                    // track with maxScroll 39 gives 19.
                    float clickProgress = (float)(mouseY - getScrollbarTrackTop()) / getScrollbarTrackHeight();
                    scrollOffset = (int)(clickProgress * getMaxScroll());
                    scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
                    return true;
                }
            }

            if (mouseY >= getListTop() && mouseY <= getListBottom()) {
                // Finds the row under the pointer by integer division: 50 below the list top is
                // row 2.
                int visualIndex = (int)((mouseY - getListTop()) / LINE_HEIGHT);
                int realIndex = scrollOffset + visualIndex;
                // Only drawn rows count: the strip below the last whole row has no button.
                if (visualIndex < getLinesOnScreen() && realIndex >= 0 && realIndex < blacklistEntries.size()) {
                    int y = getListTop() + visualIndex * LINE_HEIGHT;
                    int unblockX = getScrollbarX() - UNBLOCK_BUTTON_WIDTH - 10;
                    // This is the same rectangle renderBlacklist uses for the Unblock hover, so a
                    // click counts exactly where the button is highlighted.
                    if (mouseX >= unblockX && mouseX <= unblockX + UNBLOCK_BUTTON_WIDTH &&
                            mouseY >= y + 2 && mouseY < y + LINE_HEIGHT - 2) {
                        String packetName = blacklistEntries.get(realIndex);
                        PacketStorage.unblockPacket(packetName);
                        // Rebuilding right away removes the row and fits the offset to the shorter
                        // list.
                        refreshBlacklist();
                        return true;
                    }
                }
            }
        }

        // Clicks not handled above go to the child element under the pointer, such as the two
        // buttons; an element that accepts the click is passed to method_25395.
        Optional<class_364> hovered = this.method_19355(mouseX, mouseY);
        if (hovered.isPresent()) {
            class_364 element = hovered.get();
            if (element.method_25402(click, doubled)) {
                this.method_25395(element);
                if (button == 0) this.method_25398(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        int button = click.method_74245();
        // Ends a thumb drag started in method_25402; every other release goes to the superclass.
        if (button == 0 && isDraggingScrollbar) {
            isDraggingScrollbar = false;
            this.method_25398(false);
            return true;
        }
        return super.method_25406(click);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        // Scales the pointer's total travel since the press from track pixels to rows: moving 75
        // down with 225 of track space and maxScroll 39 adds 13 to the starting offset.
        if (isDraggingScrollbar && button == 0) {
            int maxScroll = getMaxScroll();
            if (maxScroll > 0) {
                int trackSpace = getScrollbarTrackHeight() - getScrollbarThumbHeight();
                // Skipped when the thumb fills the track, so the division never uses zero track
                // space.
                if (trackSpace > 0) {
                    double deltaFromStart = mouseY - dragStartY;
                    int scrollDelta = (int)(deltaFromStart / trackSpace * maxScroll);
                    scrollOffset = class_3532.method_15340(dragStartOffset + scrollDelta, 0, maxScroll);
                }
            }
            // Drag events are consumed during a thumb drag even when nothing can scroll.
            return true;
        }
        return super.method_25403(click, deltaX, deltaY);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xDD000000);
        context.method_25294(0, 0, this.field_22789, 35, 0xFF0A0A0A);
        context.method_25294(0, 35, this.field_22789, 36, 0xFF333333);

        super.method_25394(context, mouseX, mouseY, delta);

        context.method_25300(this.field_22793, "§lBlacklist Manager", this.field_22789 / 2, 14, 0xFFFFFFFF);

        String stats = String.format("§7Total blocked: §c%d", blacklistEntries.size());
        context.method_25303(this.field_22793, stats, 160, 14, 0xFFFFFFFF);

        context.method_25303(this.field_22793, "§8Click [Unblock] to remove from blacklist", 10, 42, 0xFFFFFFFF);

        // The list is drawn before the scrollbar, and both read the current scrollOffset.
        renderBlacklist(context, mouseX, mouseY);
        renderScrollbar(context, mouseX, mouseY);
    }

    private void renderBlacklist(class_332 context, int mouseX, int mouseY) {
        // An empty blacklist shows a centred message and no rows or Unblock controls.
        if (blacklistEntries.isEmpty()) {
            context.method_25300(this.field_22793, "§7No packets in blacklist", this.field_22789 / 2, this.field_22790 / 2, 0xFFFFFFFF);
            context.method_25300(this.field_22793, "§8Blocked packets will appear here", this.field_22789 / 2, this.field_22790 / 2 + 15, 0xFFFFFFFF);
            return;
        }

        int maxLines = getLinesOnScreen();
        int unblockX = getScrollbarX() - UNBLOCK_BUTTON_WIDTH - 10;

        // Stops at the number of whole rows or at the end of the entries, whichever comes first.
        for (int i = 0; i < maxLines && (scrollOffset + i) < blacklistEntries.size(); i++) {
            int realIndex = scrollOffset + i;
            String packetName = blacklistEntries.get(realIndex);
            int y = getListTop() + i * LINE_HEIGHT;
            // Shading alternates by entry index rather than screen row, so each stripe stays with
            // its entry while scrolling.
            int rowBg = (realIndex % 2 == 0) ? 0x11FFFFFF : 0x00000000;
            context.method_25294(10, y, this.getScrollbarX() - 5, y + LINE_HEIGHT, rowBg);

            boolean rowHovered = mouseY >= y && mouseY < y + LINE_HEIGHT &&
                    mouseX >= 10 && mouseX < this.getScrollbarX();
            if (rowHovered) {
                context.method_25294(10, y, this.getScrollbarX() - 5, y + LINE_HEIGHT, 0x22FFFFFF);
            }

            context.method_25303(this.field_22793, String.format("§8%d.", realIndex + 1), 15, y + 6, 0xFFFFFFFF);

            String displayName = packetName;
            // The name starts at x 45 and must end 50 pixels before the Unblock button.
            int maxNameWidth = unblockX - 50;
            if (this.field_22793.method_1727(displayName) > maxNameWidth) {
                // Drops one character at a time until the name plus the ellipsis fits; the length
                // check ends the loop once the name is empty.
                while (this.field_22793.method_1727(displayName + "...") > maxNameWidth && displayName.length() > 0) {
                    displayName = displayName.substring(0, displayName.length() - 1);
                }
                displayName += "...";
            }
            context.method_25303(this.field_22793, displayName, 45, y + 6, 0xFFE0E0E0);

            boolean btnHovered = mouseX >= unblockX && mouseX <= unblockX + UNBLOCK_BUTTON_WIDTH &&
                    mouseY >= y + 2 && mouseY < y + LINE_HEIGHT - 2;
            int btnBg = btnHovered ? 0xFF44AA44 : 0xFF227722;
            context.method_25294(unblockX, y + 3, unblockX + UNBLOCK_BUTTON_WIDTH, y + LINE_HEIGHT - 3, btnBg);

            if (btnHovered) {
                context.method_25294(unblockX, y + 3, unblockX + UNBLOCK_BUTTON_WIDTH, y + 4, 0xFF66CC66);
                context.method_25294(unblockX, y + LINE_HEIGHT - 4, unblockX + UNBLOCK_BUTTON_WIDTH, y + LINE_HEIGHT - 3, 0xFF66CC66);
            }

            context.method_25300(this.field_22793, "Unblock", unblockX + UNBLOCK_BUTTON_WIDTH / 2, y + 6, 0xFFFFFFFF);
        }
    }

    private void renderScrollbar(class_332 context, int mouseX, int mouseY) {
        int sbX = getScrollbarX();
        int trackTop = getScrollbarTrackTop();
        int trackHeight = getScrollbarTrackHeight();

        context.method_25294(sbX, trackTop, sbX + SCROLLBAR_WIDTH, trackTop + trackHeight, 0xFF1A1A1A);

        // The track is always drawn, but the thumb appears only when there are more entries than
        // visible rows.
        if (blacklistEntries.size() > getLinesOnScreen()) {
            int thumbY = getScrollbarThumbY();
            int thumbH = getScrollbarThumbHeight();
            boolean thumbHovered = mouseX >= sbX && mouseX <= sbX + SCROLLBAR_WIDTH &&
                    mouseY >= thumbY && mouseY <= thumbY + thumbH;
            // The drag color takes precedence over the hover color.
            int thumbColor = isDraggingScrollbar ? 0xFFAAAAAA : (thumbHovered ? 0xFF888888 : 0xFF555555);
            context.method_25294(sbX, thumbY, sbX + SCROLLBAR_WIDTH, thumbY + thumbH, thumbColor);
        }
    }
}
