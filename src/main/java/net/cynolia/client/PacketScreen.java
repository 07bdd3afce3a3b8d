/*
 * Shows the packets held in PacketStorage.DISPLAY_PACKETS as a scrollable list, newest first,
 * under a header of controls and a line of counts. Filter text, recording state and the packet
 * list are static fields of PacketStorage, so they carry over when this screen is rebuilt or
 * reopened. Wheel, track click and thumb drag all move scrollOffset, and each of them then
 * recomputes autoScroll from it. Each render pins scrollOffset to 0 while autoScroll is on, and
 * then draws rows from that offset. Rows offer a block button, and a right-click opens a one-item
 * menu that leads to PacketEditorScreen.
 */
package net.cynolia.client;

import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.cynolia.PacketHistoryLogger;
import net.cynolia.PacketInfo;
import net.cynolia.PacketStorage;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class PacketScreen extends class_437 {

    /**
     * Counts rows skipped from the newest packet: 0 puts the newest at the top, and getMaxScroll()
     * shows the oldest rows.
     */
    private int scrollOffset = 0;
    /**
     * When true, the render pass resets scrollOffset to 0 each frame, so new packets stay in view
     * at the top.
     */
    private boolean autoScroll = true;
    private boolean isDraggingScrollbar = false;
    /**
     * Mouse Y and offset taken when a thumb drag starts; a drag is measured from these, so
     * rounding does not add up over many drag events.
     */
    private double dragStartY = 0.0;
    private int dragStartOffset = 0;
    /**
     * While the menu is shown, the next click or wheel event closes it; the position is set once
     * and clamped at right-click time.
     */
    private boolean showContextMenu = false;
    private int contextMenuX, contextMenuY;
    private PacketInfo contextMenuPacket = null;

    private class_342 searchField;
    private class_4185 recordButton;
    private class_4185 autoScrollButton;

    /**
     * The list starts at this Y, below the header band, which ends 20 px higher, and the stats
     * line.
     */
    private static final int HEADER_HEIGHT = 55;
    private static final int LINE_HEIGHT = 14;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int BLOCK_BUTTON_SIZE = 14;
    private static final int CONTEXT_MENU_WIDTH = 90;
    private static final int CONTEXT_MENU_ITEM_HEIGHT = 18;

    /**
     * Gap left under the list at the bottom of the screen, and the left inset for row hover and
     * text.
     */
    private static final int LIST_PADDING = 5;

    public PacketScreen() {
        super(class_2561.method_30163("Packet Inspector"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // The callback writes the text into PacketStorage and re-filters, so the filter lasts
        // longer than this widget does.
        searchField = new class_342(this.field_22793, 10, 10, 130, 18, class_2561.method_30163("Search..."));
        searchField.method_1863(text -> {
            PacketStorage.filterText = text;
            PacketStorage.refreshFilter();
            // A change to the filter reorders the visible set. The view snaps back to the newest
            // packet only while auto-scroll is on; otherwise the offset is kept within the new list.
            if(autoScroll) scrollOffset = 0;
            scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
        });
        // Seeds the field with the stored filter, so a rebuilt screen shows the text that is still
        // applied.
        searchField.method_1852(PacketStorage.filterText);
        method_37063(searchField);

        method_37063(class_4185.method_46430(class_2561.method_30163("Blacklist"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new BlacklistScreen(this));
            }
        }).method_46434(150, 10, 65, 18).method_46431());

        // Flips the global recording flag, then relabels the button from that flag so the two
        // cannot drift apart.
        recordButton = class_4185.method_46430(getRecordText(), button -> {
            PacketStorage.isRecording = !PacketStorage.isRecording;
            button.method_25355(getRecordText());
        }).method_46434(225, 10, 45, 18).method_46431();
        method_37063(recordButton);

        method_37063(class_4185.method_46430(class_2561.method_30163("Clear"), button -> {
            // Clearing empties the list, so offset 0 is the only valid value; autoScroll is left
            // as it was.
            PacketStorage.clear();
            scrollOffset = 0;
        }).method_46434(280, 10, 45, 18).method_46431());

        autoScrollButton = class_4185.method_46430(getAutoScrollText(), button -> {
            autoScroll = !autoScroll;
            button.method_25355(getAutoScrollText());
            // Switching on jumps to the newest row at once, not on the next frame.
            if(autoScroll) scrollOffset = 0;
        }).method_46434(335, 10, 70, 18).method_46431();
        method_37063(autoScrollButton);

        // These three buttons are placed from the right edge using the width known at init, so
        // they follow a resize only when init runs again.
        method_37063(class_4185.method_46430(class_2561.method_30163("Mappings"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new CustomMappingsScreen(this));
            }
        }).method_46434(this.field_22789 - 210, 10, 60, 18).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_30163("Presets"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new PresetScreen(this));
            }
        }).method_46434(this.field_22789 - 140, 10, 55, 18).method_46431());

        // Toggles PacketHistoryLogger and takes the label from its new state.
        method_37063(class_4185.method_46430(getHistoryText(), button -> {
            PacketHistoryLogger.setEnabled(!PacketHistoryLogger.isEnabled());
            button.method_25355(getHistoryText());
        }).method_46434(this.field_22789 - 75, 10, 65, 18).method_46431());
    }

    private class_2561 getRecordText() {
        return PacketStorage.isRecording ? class_2561.method_30163("§cStop") : class_2561.method_30163("§aRec");
    }

    private class_2561 getAutoScrollText() {
        return autoScroll ? class_2561.method_30163("§aAuto ON") : class_2561.method_30163("§cAuto OFF");
    }
    private class_2561 getHistoryText() {
        return PacketHistoryLogger.isEnabled() ? class_2561.method_30163("§aLog ON") : class_2561.method_30163("§cLog OFF");
    }

    private int getListTop() {
        return HEADER_HEIGHT;
    }

    private int getListBottom() {
        // Example: a 300 px high screen gives a list from 55 to 295, 240 px high.
        return this.field_22790 - LIST_PADDING;
    }

    private int getListHeight() {
        return getListBottom() - getListTop();
    }

    private int getScrollbarX() {
        return this.field_22789 - SCROLLBAR_WIDTH - 2;
    }

    /**
     * Whole rows only: 240 / 14 = 17 rows, and the last 2 px stay empty; zero or negative height
     * gives 0 rows.
     */
    private int getLinesOnScreen() {
        int h = getListHeight();
        if(h <= 0) return 0;
        return h / LINE_HEIGHT;
    }

    /**
     * Example: 100 packets and 17 rows give 83, the offset that puts the oldest packet on the
     * bottom row; fewer packets than rows give 0.
     */
    private int getMaxScroll() {
        return Math.max(0, PacketStorage.DISPLAY_PACKETS.size() - getLinesOnScreen());
    }

    private int getScrollbarTrackTop() {
        return getListTop();
    }

    private int getScrollbarTrackHeight() {
        return getListHeight();
    }

    /**
     * Thumb size follows the visible share: 17 of 100 rows on a 240 px track gives 40 px, raised
     * to at least 20; when everything fits, the thumb fills the track.
     */
    private int getScrollbarThumbHeight() {
        int total = PacketStorage.DISPLAY_PACKETS.size();
        int visible = getLinesOnScreen();

        if (total <= visible || visible <= 0) return getScrollbarTrackHeight();

        int thumbH = (int) (((float) visible / total) * getScrollbarTrackHeight());
        return class_3532.method_15340(thumbH, 20, getScrollbarTrackHeight());
    }

    /**
     * Offset maps linearly to the free track: offset 40 of 83 with a 40 px thumb gives 0.48 × 200
     * = 96, so the thumb top is at 151.
     */
    private int getScrollbarThumbY() {
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) return getScrollbarTrackTop();

        int trackSpace = getScrollbarTrackHeight() - getScrollbarThumbHeight();
        float progress = (float) scrollOffset / maxScroll;
        return getScrollbarTrackTop() + (int) (progress * trackSpace);
    }

    /**
     * Vertical wheel steps move the list by 3 rows each, or by 15 while left shift is held; a zero
     * vertical amount is passed to the base handler.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double amount) {
        // Any wheel use closes the context menu first, even when no scrolling follows.
        if(showContextMenu) { showContextMenu = false; contextMenuPacket = null; }

        if (amount != 0) {
            long windowHandle = class_310.method_1551().method_22683().method_4490();
            boolean shift = GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS;

            int speed = shift ? 15 : 3;

            // A positive amount lowers the offset, toward the newest packets; fractions are
            // truncated, so 0.5 × 3 moves one row.
            scrollOffset -= (int)(amount * speed);
            scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
            updateAutoScrollState();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, amount);
    }

    /**
     * Checks run in this order: open menu, scrollbar, row block button, right-click menu, then
     * child widgets.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        // While the menu is open every click is consumed; only a click inside it opens the editor,
        // and any click closes it.
        if(showContextMenu) {
            if(isInsideContextMenu(mouseX, mouseY)) {
                handleContextMenuClick(mouseX, mouseY);
            }
            showContextMenu = false;
            contextMenuPacket = null;
            return true;
        }

        if (button == 0) {
            int sbX = getScrollbarX();
            int thumbY = getScrollbarThumbY();
            int thumbH = getScrollbarThumbHeight();

            // Scrollbar track
            if (mouseX >= sbX && mouseX <= sbX + SCROLLBAR_WIDTH) {
                if (mouseY >= thumbY && mouseY <= thumbY + thumbH) {
                    // Thumb
                    isDraggingScrollbar = true;
                    // Records the starting point for the drag handler and keeps the thumb in the
                    // pressed color until the left button is released.
                    dragStartY = mouseY;
                    dragStartOffset = scrollOffset;
                    method_25398(true);
                    return true;
                } else if (mouseY >= getScrollbarTrackTop() && mouseY <= getScrollbarTrackTop() + getScrollbarTrackHeight()) {
                    // Jumps to the clicked spot on the track: a click at y 175 on a 240 px track
                    // starting at 55 gives 0.5 × 83 = 41.
                    float clickProgress = (float)(mouseY - getScrollbarTrackTop()) / getScrollbarTrackHeight();
                    scrollOffset = (int)(clickProgress * getMaxScroll());
                    scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
                    updateAutoScrollState();
                    return true;
                }
            }

            // [X]
            if(mouseY >= getListTop() && mouseY <= getListBottom() && mouseX < getScrollbarX()) {
                PacketInfo clickedPacket = getPacketAtY((int)mouseY);
                if(clickedPacket != null) {
                    // The block button sits 5 px left of the scrollbar; the hit test matches the
                    // hover test in renderPacketList, so a highlighted button is the one that
                    // blocks.
                    int xBtnX = getScrollbarX() - BLOCK_BUTTON_SIZE - 5;
                    int visualIndex = getVisualIndexForY((int)mouseY);
                    int lineY = getLineYForVisualIndex(visualIndex);

                    if(mouseX >= xBtnX && mouseX <= xBtnX + BLOCK_BUTTON_SIZE && mouseY >= lineY && mouseY < lineY + LINE_HEIGHT) {
                        PacketStorage.blockPacket(clickedPacket.name);
                        return true;
                    }
                }
            }
        }

        // A right-click on a row opens the menu for that packet; a click on an empty row falls
        // through.
        if(button == 1) {
            if(mouseY >= getListTop() && mouseY <= getListBottom() && mouseX < getScrollbarX()) {
                PacketInfo clickedPacket = getPacketAtY((int)mouseY);
                if(clickedPacket != null) {
                    showContextMenu = true;
                    // Clamping keeps the menu on screen: x no more than width − 95, y no higher
                    // than the list top and no lower than height − 23.
                    contextMenuX = (int)class_3532.method_15350(mouseX, 0, this.field_22789 - CONTEXT_MENU_WIDTH - 5);
                    contextMenuY = (int)class_3532.method_15350(mouseY - 5, getListTop(), this.field_22790 - CONTEXT_MENU_ITEM_HEIGHT - 5);
                    contextMenuPacket = clickedPacket;
                    return true;
                }
            }
        }

        // Other clicks go to the child under the cursor, which then gets focus; a left press is
        // also flagged as held, as for a thumb drag.
        Optional<class_364> hovered = method_19355(mouseX, mouseY);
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

    /**
     * A left release only ends a thumb drag; other releases go to the base handler.
     */
    @Override
    public boolean method_25406(class_11909 click) {
        int button = click.method_74245();
        if(button == 0 && isDraggingScrollbar) {
            isDraggingScrollbar = false;
            method_25398(false);
            return true;
        }
        return super.method_25406(click);
    }

    /**
     * While dragging, the offset is set from the start point, so quick moves cannot build up
     * rounding error.
     */
    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        if(isDraggingScrollbar && button == 0) {
            int maxScroll = getMaxScroll();
            if (maxScroll > 0) {
                int trackSpace = getScrollbarTrackHeight() - getScrollbarThumbHeight();
                if (trackSpace > 0) {
                    double deltaFromStart = mouseY - dragStartY;
                    // Example: moving 50 px on a 200 px free track with maxScroll 83 gives 20.75,
                    // truncated to 20 rows.
                    int scrollDelta = (int)((deltaFromStart / trackSpace) * maxScroll);
                    scrollOffset = class_3532.method_15340(dragStartOffset + scrollDelta, 0, maxScroll);
                    updateAutoScrollState();
                }
            }
            return true;
        }
        return super.method_25403(click, deltaX, deltaY);
    }

    /**
     * Auto-scroll follows the position: returning to the top turns it on, any other offset turns
     * it off, and the button label is refreshed to match.
     */
    private void updateAutoScrollState() {
        autoScroll = (scrollOffset == 0);
        if(autoScrollButton != null) autoScrollButton.method_25355(getAutoScrollText());
    }

    /**
     * Row slot under a Y, counted from the list top; callers only pass Y values at or below
     * getListTop().
     */
    private int getVisualIndexForY(int mouseY) {
        return (mouseY - getListTop()) / LINE_HEIGHT;
    }

    private int getLineYForVisualIndex(int visualIndex) {
        return getListTop() + (visualIndex * LINE_HEIGHT);
    }

    /**
     * Maps a screen Y to a packet in the same newest-first order renderPacketList uses, or returns
     * null when there is no packet there.
     */
    private PacketInfo getPacketAtY(int mouseY) {
        List<PacketInfo> packets = PacketStorage.DISPLAY_PACKETS;
        if(packets.isEmpty()) return null;

        int visualIndex = getVisualIndexForY(mouseY);
        // The strip below the last whole row shows no packet.
        if(visualIndex >= getLinesOnScreen()) return null;
        int listIndex = scrollOffset + visualIndex;
        // Reverses the order: with 100 packets and offset 5, slot 0 reads index 94.
        int dataIndex = packets.size() - 1 - listIndex;

        if(dataIndex >= 0 && dataIndex < packets.size()) {
            return packets.get(dataIndex);
        }
        return null;
    }

    /**
     * The menu has one item, so its bounds are also the bounds of that item; both edges count as
     * inside.
     */
    private boolean isInsideContextMenu(double mouseX, double mouseY) {
        return mouseX >= contextMenuX && mouseX <= contextMenuX + CONTEXT_MENU_WIDTH &&
                mouseY >= contextMenuY && mouseY <= contextMenuY + CONTEXT_MENU_ITEM_HEIGHT;
    }

    /**
     * Hands this screen to the editor so it can come back here.
     */
    private void handleContextMenuClick(double mouseX, double mouseY) {
        if(contextMenuPacket != null && this.field_22787 != null) {
            this.field_22787.method_1507(new PacketEditorScreen(this, contextMenuPacket));
        }
    }

    /**
     * Drawn in layers: background and header first, then child widgets, counts and hint, then list
     * and scrollbar, with the menu last so it covers the rows.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xDD000000);
        context.method_25294(0, 0, field_22789, HEADER_HEIGHT - 20, 0xFF0A0A0A);
        context.method_25294(0, HEADER_HEIGHT - 20, field_22789, HEADER_HEIGHT - 19, 0xFF333333);

        super.method_25394(context, mouseX, mouseY, delta);

        String stats = String.format("§7Visible: §f%d §7| §7Blacklisted: §c%d §7| §7Hidden: §6%d",
                PacketStorage.DISPLAY_PACKETS.size(),
                PacketStorage.BLACKLIST.size(),
                PacketStorage.blockedCount
        );

        // The counts are read again on every frame, so they track storage changes while the screen
        // is open.
        context.method_25303(field_22793, stats, 10, 42, 0xFFFFFFFF);

        // Right-aligned: the width of the hint text plus a 15 px margin is taken from the screen
        // width.
        context.method_25303(field_22793, "§8[X] Block | RMB Menu | Shift+Scroll Fast",
                field_22789 - field_22793.method_1727("[X] Block | RMB Menu | Shift+Scroll Fast") - 15, 42, 0xFFFFFFFF);

        // Applied before the list is drawn, so packets added since the last frame show up at the
        // top at once.
        if(autoScroll) scrollOffset = 0;

        renderPacketList(context, mouseX, mouseY);
        renderScrollbar(context, mouseX, mouseY);

        if(showContextMenu && contextMenuPacket != null) {
            renderContextMenu(context, mouseX, mouseY);
        }
    }

    private void renderPacketList(class_332 context, int mouseX, int mouseY) {
        List<PacketInfo> packets = PacketStorage.DISPLAY_PACKETS;
        if(packets.isEmpty()) {
            String msg = PacketStorage.isRecording ? "Waiting for packets..." : "Recording paused. Press [Rec] to start.";
            context.method_25300(field_22793, msg, field_22789/2, field_22790/2, 0xFF888888);
            return;
        }

        int maxLines = getLinesOnScreen();
        int xBtnX = getScrollbarX() - BLOCK_BUTTON_SIZE - 5;

        // Draws at most one screen of rows; the break stops early when fewer packets remain than
        // rows.
        for(int i = 0; i < maxLines; i++) {
            int listIndex = scrollOffset + i;
            int dataIndex = packets.size() - 1 - listIndex;

            if(dataIndex < 0 || dataIndex >= packets.size()) break;

            PacketInfo info = packets.get(dataIndex);
            int y = getListTop() + (i * LINE_HEIGHT);

            // Row hover is off while the menu is open, so only the menu shows a highlight then.
            boolean rowHovered = mouseY >= y && mouseY < y + LINE_HEIGHT &&
                    mouseX >= LIST_PADDING && mouseX < getScrollbarX() && !showContextMenu;

            if(rowHovered) {
                context.method_25294(LIST_PADDING, y, getScrollbarX() - 3, y + LINE_HEIGHT, 0x22FFFFFF);
            }

            context.method_25303(field_22793, info.getTime(), LIST_PADDING + 5, y + 2, 0xFF666666);

            String arrow = info.type.equals("OUT") ? "▶" : "◀";
            int arrowColor = info.getColor();
            context.method_25303(field_22793, arrow, 65, y + 2, arrowColor);

            String name = info.name;
            // Names get the space between x 80 and the block button, less a small gap; a 400 px
            // wide screen gives 373 − 85 = 288 px.
            int maxNameWidth = xBtnX - 85;
            if(field_22793.method_1727(name) > maxNameWidth) {
                // Drops one character at a time until the name plus the ellipsis fits, and stops
                // when the name is empty.
                while(field_22793.method_1727(name + "...") > maxNameWidth && name.length() > 0) {
                    name = name.substring(0, name.length() - 1);
                }
                name = name + "...";
            }
            context.method_25303(field_22793, name, 80, y + 2, 0xFFE0E0E0);

            boolean xBtnHovered = mouseX >= xBtnX && mouseX <= xBtnX + BLOCK_BUTTON_SIZE &&
                    mouseY >= y && mouseY < y + LINE_HEIGHT && !showContextMenu;

            // The lighter red marks the hovered block button; its bounds match the click test in
            // the mouse handler.
            int xBtnBg = xBtnHovered ? 0xFFCC3333 : 0xFF882222;
            context.method_25294(xBtnX, y + 1, xBtnX + BLOCK_BUTTON_SIZE, y + LINE_HEIGHT - 1, xBtnBg);
            context.method_25300(field_22793, "×", xBtnX + BLOCK_BUTTON_SIZE / 2 + 1, y + 2, 0xFFFFFFFF);
        }
    }

    private void renderScrollbar(class_332 context, int mouseX, int mouseY) {
        int sbX = getScrollbarX();
        int trackTop = getScrollbarTrackTop();
        int trackHeight = getScrollbarTrackHeight();

        context.method_25294(sbX, trackTop, sbX + SCROLLBAR_WIDTH, trackTop + trackHeight, 0xFF1A1A1A);

        int thumbY = getScrollbarThumbY();
        int thumbH = getScrollbarThumbHeight();

        boolean thumbHovered = mouseX >= sbX && mouseX <= sbX + SCROLLBAR_WIDTH &&
                mouseY >= thumbY && mouseY <= thumbY + thumbH;

        // Color order: pressed while dragging, then hovered, then idle.
        int thumbColor = isDraggingScrollbar ? 0xFFAAAAAA : (thumbHovered ? 0xFF888888 : 0xFF555555);
        context.method_25294(sbX, thumbY, sbX + SCROLLBAR_WIDTH, thumbY + thumbH, thumbColor);
    }

    private void renderContextMenu(class_332 context, int mouseX, int mouseY) {
        // A shadow offset by 2 px, then the body and four 1-px borders, then the hover fill inside
        // the borders.
        context.method_25294(contextMenuX + 2, contextMenuY + 2, contextMenuX + CONTEXT_MENU_WIDTH + 2, contextMenuY + CONTEXT_MENU_ITEM_HEIGHT + 2, 0x88000000);
        context.method_25294(contextMenuX, contextMenuY, contextMenuX + CONTEXT_MENU_WIDTH, contextMenuY + CONTEXT_MENU_ITEM_HEIGHT, 0xFF2A2A2A);
        context.method_25294(contextMenuX, contextMenuY, contextMenuX + CONTEXT_MENU_WIDTH, contextMenuY + 1, 0xFF444444);
        context.method_25294(contextMenuX, contextMenuY + CONTEXT_MENU_ITEM_HEIGHT - 1, contextMenuX + CONTEXT_MENU_WIDTH, contextMenuY + CONTEXT_MENU_ITEM_HEIGHT, 0xFF444444);
        context.method_25294(contextMenuX, contextMenuY, contextMenuX + 1, contextMenuY + CONTEXT_MENU_ITEM_HEIGHT, 0xFF444444);
        context.method_25294(contextMenuX + CONTEXT_MENU_WIDTH - 1, contextMenuY, contextMenuX + CONTEXT_MENU_WIDTH, contextMenuY + CONTEXT_MENU_ITEM_HEIGHT, 0xFF444444);

        boolean hovered = isInsideContextMenu(mouseX, mouseY);
        if(hovered) context.method_25294(contextMenuX + 1, contextMenuY + 1, contextMenuX + CONTEXT_MENU_WIDTH - 1, contextMenuY + CONTEXT_MENU_ITEM_HEIGHT - 1, 0xFF3A3A5A);

        int textColor = hovered ? 0xFFFFFF55 : 0xFFE0E0E0;
        context.method_25300(field_22793, "View & Edit", contextMenuX + CONTEXT_MENU_WIDTH / 2, contextMenuY + 5, textColor);
    }
}
