/*
 * Dialog that takes a name for the given packet and saves the packet as a preset. method_25426
 * builds a centred name field, filled in advance with the packet's name, plus Save and Cancel
 * buttons. savePreset trims the name and refuses a blank one. It then calls
 * PacketPresetManager.savePreset, returns to the parent screen only on success, and reports the
 * outcome in the action bar.
 */
package net.cynolia.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.cynolia.PacketInfo;
import net.cynolia.PacketPresetManager;

/**
 * Asks for a preset name and saves the packet under it with PacketPresetManager. Feedback is shown
 * in the action bar.
 */
@Environment(EnvType.CLIENT)
public class SavePresetDialog extends class_437 {
    private final class_437 parent;
    private final PacketInfo info;
    private class_342 nameField;

    private static final int HEADER_HEIGHT = 55;
    private static final int FIELD_WIDTH = 200;

    public SavePresetDialog(class_437 parent, PacketInfo info) {
        super(class_2561.method_30163("Save Preset"));
        this.parent = parent;
        this.info = info;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Centres the field horizontally; the header label and both buttons reuse fieldX so they
        // line up with it.
        int fieldX = (this.field_22789 - FIELD_WIDTH) / 2;
        int fieldY = HEADER_HEIGHT + 30;

        nameField = new class_342(this.field_22793, fieldX, fieldY, FIELD_WIDTH, 18, class_2561.method_30163("Preset name"));
        nameField.method_1880(100);
        // The packet's name is offered as the starting name.
        nameField.method_1852(info.name);
        this.method_37063(nameField);

        this.method_37063(class_4185.method_46430(class_2561.method_30163("§aSave"), button -> savePreset())
                .method_46434(fieldX, fieldY + 30, 95, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_30163("Cancel"), button -> {
            if (this.field_22787 != null) this.field_22787.method_1507(parent);
        }).method_46434(fieldX + FIELD_WIDTH - 95, fieldY + 30, 95, 20).method_46431());
    }

    private void savePreset() {
        // Trimming means a name of "  a " is saved as "a", and a name of only spaces counts as
        // blank.
        String name = nameField.method_1882().trim();
        // A blank name is refused and nothing is written; the dialog stays open.
        if (name.isEmpty()) {
            showError("Preset name cannot be empty!");
            return;
        }
        try {
            // If saving throws, the error is shown and the dialog stays open, so the name can be
            // changed and tried again.
            PacketPresetManager.savePreset(name, info);
            showSuccess("Preset saved: " + name);
            if (this.field_22787 != null) this.field_22787.method_1507(parent);
        } catch (Exception e) {
            showError("Failed to save preset: " + e.getMessage());
        }
    }

    private void showSuccess(String msg) {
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
        // The header strip ends at 50 with a 1 px divider below it; super is called last so the
        // field and buttons are drawn over these fills.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xEE000000);
        context.method_25294(0, 0, this.field_22789, HEADER_HEIGHT - 5, 0xFF0A0A0A);
        context.method_25294(0, HEADER_HEIGHT - 5, this.field_22789, HEADER_HEIGHT - 4, 0xFF444444);

        context.method_25300(this.field_22793, "§l§6Save Preset", this.field_22789 / 2, 14, 0xFFFFFFFF);
        context.method_25300(this.field_22793, "§7" + info.name + " §8[" + info.type + "]", this.field_22789 / 2, 30, 0xFFFFFFFF);
        // The label sits at 73, 12 px above the field, which starts at HEADER_HEIGHT + 30 = 85.
        context.method_25303(this.field_22793, "§7Preset name:", (this.field_22789 - FIELD_WIDTH) / 2, HEADER_HEIGHT + 18, 0xFFFFFFFF);

        super.method_25394(context, mouseX, mouseY, delta);
    }
}
