/*
 * Shows the saved packet presets as a scrollable list sorted by name, with Open and Delete buttons
 * that are drawn by hand for each row rather than added as widgets. refreshPresets loads the list
 * and clamps scrollOffset. The render pass and the click handler both take row positions and
 * button columns from the same layout getters and scrollOffset, so they must change together. Open
 * loads the preset into a packet and switches to PacketEditorScreen with this screen as its
 * parent. Delete removes the preset's file, reloads the list and reports the result in the action
 * bar.
 */
package net.cynolia.client;

import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.cynolia.PacketInfo;
import net.cynolia.PacketNameResolver;
import net.cynolia.PacketPresetManager;

/**
 * Lists the saved presets sorted by name. Each row has Open, which rebuilds the packet and shows it
 * in the packet editor, and Delete.
 */
@Environment(EnvType.CLIENT)
public class PresetScreen extends class_437 {
    private final class_437 parent;
    /**
     * Starts empty so that size checks are valid before method_25426 first loads the real list.
     */
    private List<PacketPresetManager.PresetInfo> presets = List.of();
    private int scrollOffset = 0;

    private static final int HEADER_HEIGHT = 55;
    private static final int LINE_HEIGHT = 22;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int BUTTON_WIDTH = 50;
    private static final int LIST_PADDING = 10;

    public PresetScreen(class_437 parent) {
        super(class_2561.method_30163("Presets"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Runs on every initialization of the screen, so the list is reloaded whenever this screen
        // is shown again, for example on returning from the editor.
        refreshPresets();

        method_37063(class_4185.method_46430(class_2561.method_30163("← Back"), button -> {
            if (field_22787 != null) field_22787.method_1507(parent);
        }).method_46434(10, 10, 60, 18).method_46431());
    }

    private void refreshPresets() {
        presets = PacketPresetManager.listPresets();
        presets.sort(Comparator.comparing(p -> p.name));
        // Clamping here matters after a delete shrinks the list: an offset left past the new
        // maximum would make the render loop start beyond the last preset.
        scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
    }

    private int getListTop() { return HEADER_HEIGHT; }
    private int getListBottom() { return this.field_22790 - LIST_PADDING; }
    private int getScrollbarX() { return this.field_22789 - SCROLLBAR_WIDTH - 5; }
    /**
     * Example: a width of 400 puts the scrollbar at 389, Delete at 329 to 379 and Open at 274 to
     * 324.
     */
    private int getDeleteX() { return getScrollbarX() - BUTTON_WIDTH - 10; }
    private int getOpenX() { return getDeleteX() - BUTTON_WIDTH - 5; }

    private int getLinesOnScreen() {
        // Example: a height of 255 gives a list from 55 to 245, so 190 / 22 = 8 whole rows; at
        // least 1 is returned so getMaxScroll and the click test never work with zero rows.
        return Math.max(1, (getListBottom() - getListTop()) / LINE_HEIGHT);
    }

    /**
     * Example: 20 presets with 8 rows on screen allow offsets 0 to 12; when everything fits, the
     * result is 0.
     */
    private int getMaxScroll() { return Math.max(0, presets.size() - getLinesOnScreen()); }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (verticalAmount != 0) {
            // One wheel step of 1.0 moves the list 3 rows toward the top, and the clamp stops it
            // at either end.
            scrollOffset -= (int)(verticalAmount * 3.0f);
            scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        if (click.method_74245() == 0 && mouseY >= getListTop() && mouseY < getListBottom()) {
            // Example: mouseY 100 gives (100 - 55) / 22 = row 2, which starts at y 99, so the
            // button band is 101 to 116.
            int visualIndex = (int)((mouseY - getListTop()) / LINE_HEIGHT);
            int realIndex = scrollOffset + visualIndex;
            int y = getListTop() + visualIndex * LINE_HEIGHT;
            // These bounds match the buttons drawn in renderPresets.
            if (visualIndex < getLinesOnScreen() && realIndex < presets.size() && mouseY >= y + 2 && mouseY < y + LINE_HEIGHT - 2) {
                if (mouseX >= getOpenX() && mouseX <= getOpenX() + BUTTON_WIDTH) {
                    openPreset(presets.get(realIndex));
                    return true;
                }
                if (mouseX >= getDeleteX() && mouseX <= getDeleteX() + BUTTON_WIDTH) {
                    PacketPresetManager.PresetInfo preset = presets.get(realIndex);
                    // The delete goes by fileName, while the feedback message uses the display
                    // name.
                    boolean deleted = PacketPresetManager.deletePreset(preset.fileName);
                    // The list is reloaded before the message is shown, whether or not the delete
                    // succeeded, so the rows always reflect what is on disk.
                    refreshPresets();
                    if (deleted) showSuccess("Preset deleted: " + preset.name);
                    else showError("Failed to delete preset: " + preset.name);
                    return true;
                }
            }
        }
        return super.method_25402(click, doubled);
    }

    private void openPreset(PacketPresetManager.PresetInfo preset) {
        try {
            class_2596<?> packet = PacketPresetManager.loadPreset(preset.fileName);
            // The type comes from the stored preset, while the name is resolved again from the
            // loaded packet.
            PacketInfo info = new PacketInfo(PacketNameResolver.getReadableName(packet), preset.type, packet);
            if (field_22787 != null) field_22787.method_1507(new PacketEditorScreen(this, info));
        } catch (Exception e) {
            // Any failure to load leaves this screen open and shows only the exception message.
            showError("Failed to load preset: " + e.getMessage());
        }
    }

    private void showSuccess(String msg) {
        // Without a player the message is dropped silently; no other feedback path exists.
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_7353(class_2561.method_30163("§a" + msg), true);
        }
    }

    private void showError(String msg) {
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_7353(class_2561.method_30163("§c" + msg), true);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Backgrounds are filled before super draws the Back button, so the button stays on top;
        // the title and list are drawn afterwards.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xDD000000);
        context.method_25294(0, 0, this.field_22789, 35, 0xFF0A0A0A);
        context.method_25294(0, 35, this.field_22789, 36, 0xFF333333);

        super.method_25394(context, mouseX, mouseY, delta);

        context.method_25300(this.field_22793, "§lPresets", this.field_22789 / 2, 14, 0xFFFFFFFF);
        context.method_25303(this.field_22793, String.format("§7Saved: §a%d", presets.size()), 80, 14, 0xFFFFFFFF);

        renderPresets(context);
    }

    private void renderPresets(class_332 context) {
        if (presets.isEmpty()) {
            context.method_25300(this.field_22793, "§7No saved presets", this.field_22789 / 2, this.field_22790 / 2, 0xFFFFFFFF);
            context.method_25300(this.field_22793, "§8Save one from the packet editor", this.field_22789 / 2, this.field_22790 / 2 + 15, 0xFFFFFFFF);
            return;
        }

        int maxLines = getLinesOnScreen();
        for (int i = 0; i < maxLines && (scrollOffset + i) < presets.size(); i++) {
            int realIndex = scrollOffset + i;
            PacketPresetManager.PresetInfo preset = presets.get(realIndex);
            int y = getListTop() + i * LINE_HEIGHT;
            // Striping by realIndex rather than by screen row keeps each preset's shade fixed
            // while the list scrolls.
            int rowBg = (realIndex % 2 == 0) ? 0x11FFFFFF : 0x00000000;
            context.method_25294(LIST_PADDING, y, getScrollbarX() - 5, y + LINE_HEIGHT, rowBg);

            context.method_25303(this.field_22793, "§f" + preset.name, 15, y + 6, 0xFFFFFFFF);
            context.method_25303(this.field_22793, "§7" + preset.getShortClassName() + " §8[" + preset.type + "] §8" + preset.savedAt,
                    200, y + 6, 0xFFFFFFFF);

            context.method_25294(getOpenX(), y + 3, getOpenX() + BUTTON_WIDTH, y + LINE_HEIGHT - 3, 0xFF227722);
            context.method_25300(this.field_22793, "Open", getOpenX() + BUTTON_WIDTH / 2, y + 6, 0xFFFFFFFF);
            context.method_25294(getDeleteX(), y + 3, getDeleteX() + BUTTON_WIDTH, y + LINE_HEIGHT - 3, 0xFF882222);
            context.method_25300(this.field_22793, "Delete", getDeleteX() + BUTTON_WIDTH / 2, y + 6, 0xFFFFFFFF);
        }

        // The thumb shows which part of the list is in view when it does not all fit.
        if (presets.size() > maxLines) {
            int trackHeight = getListBottom() - getListTop();
            int thumbH = class_3532.method_15340(trackHeight * maxLines / presets.size(), 20, trackHeight);
            // Example: a 190 px track, 8 rows and 20 presets give a 76 px thumb; offset 6 of 12
            // puts it (190 - 76) * 6 / 12 = 57 px down. getMaxScroll is above zero here because
            // the list is longer than maxLines.
            int thumbY = getListTop() + (trackHeight - thumbH) * scrollOffset / getMaxScroll();
            context.method_25294(getScrollbarX(), getListTop(), getScrollbarX() + SCROLLBAR_WIDTH, getListBottom(), 0xFF1A1A1A);
            context.method_25294(getScrollbarX(), thumbY, getScrollbarX() + SCROLLBAR_WIDTH, thumbY + thumbH, 0xFF555555);
        }
    }
}
