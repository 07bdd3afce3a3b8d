/*
 * Shows one captured packet from packetInfo as rows read by reflection, lets the user edit them as
 * per-row text fields or as generated Java-style or JSON text in rawEditor, and can rebuild a
 * packet from the edits and send it, or resend the original unchanged. method_25426 builds the
 * widgets after parsePacketFields fills the shared fields list, which createTextFields, the
 * renderers, generateRawText and createModifiedRecord all read. In fields mode, applyModifications
 * parses the text fields with parseValue and either calls a record's canonical constructor or
 * writes the values into a non-record object. In raw modes the text is split into one value per
 * line, and those values are matched to record components by position. Scrolling, scrollbar
 * dragging and all input to rawEditor are handled by hand in the overridden input and render
 * methods.
 */
package net.cynolia.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.RecordComponent;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.cynolia.PacketInfo;
import net.cynolia.client.widget.MultiLineTextFieldWidget;

/**
 * Packet Editor Screen with 3 modes:
 * - Fields Mode - Editable text fields
 * - Raw Java Mode - Java record constructor syntax
 * - Raw JSON Mode - JSON format (easier to read/edit)
 */
@Environment(EnvType.CLIENT)
public class PacketEditorScreen extends class_437 {
    /**
     * Screen that the Back button passes to field_22787.method_1507; the viewers and the save
     * dialog get this screen instead, so leaving them comes back here.
     */
    private final class_437 parent;
    /**
     * Single source for the packet object, its name, type and time strings and canResend; every
     * reflective read and every fallback value comes from packetInfo.packet.
     */
    private final PacketInfo packetInfo;
    
    /**
     * Selects the visible view: FIELDS shows the text fields and scrollbar, while both raw modes
     * show rawEditor and differ only in the text syntax generated and parsed.
     */
    @Environment(EnvType.CLIENT)
    private enum EditorMode {
        FIELDS,    // Field editor mode
        RAW_JAVA,  // Java syntax mode
        RAW_JSON   // JSON format mode
    }
    
    /**
     * Kept on the instance and never reset in method_25426, so a rebuilt screen reopens in the
     * same mode.
     */
    private EditorMode currentMode = EditorMode.FIELDS;
    
    // Field editor state
    private final List<EditableFieldEntry> fields = new ArrayList<>();
    /**
     * Index in fields of the first row drawn; every writer clamps it to 0..getMaxScroll, and a
     * rebuild does not reset it.
     */
    private int scrollOffset = 0;
    /**
     * Set when button 0 presses on the thumb and cleared on its release; dragStartY and
     * dragStartOffset freeze the starting point, so each drag event computes the offset from the
     * total movement rather than adding per-event deltas.
     */
    private boolean isDraggingScrollbar = false;
    private double dragStartY = 0;
    private int dragStartOffset = 0;
    
    // Raw editor (shared for Java and JSON modes)
    private MultiLineTextFieldWidget rawEditor;
    
    // Layout constants
    private static final int HEADER_HEIGHT = 75;
    /**
     * With HEADER_HEIGHT these bound the field list and rawEditor: on a 480-pixel-high screen the
     * area runs from y 75 to 440, giving 365 pixels.
     */
    private static final int FOOTER_HEIGHT = 40;
    /**
     * Each row is 24 pixels; text fields are 18 high and placed 2 pixels below the row top, so
     * they sit inside their row.
     */
    private static final int LINE_HEIGHT = 24;
    private static final int SCROLLBAR_WIDTH = 8;
    private static final int LIST_PADDING = 10;
    /**
     * The non-editable value column starts at 10 + 150 + 15 = 175, the same x createTextFields
     * uses for text fields, so values and text fields line up.
     */
    private static final int FIELD_NAME_WIDTH = 150;
    /**
     * Matches a plain numeric literal such as 12, -1.5 or 3e10, used by parseJavaValue to tell a
     * number's decimal point and type suffix from an enum prefix or a trailing letter of a name.
     */
    private static final String NUMBER = "[-+]?[0-9.]+([eE][-+]?[0-9]+)?";
    
    // UI components
    private class_4185 fieldsButton;
    /**
     * The button references are kept so updateModeButtons can relabel the mode buttons and
     * renderTooltips can check the resend buttons' field_22763 flags.
     */
    private class_4185 rawJavaButton;
    private class_4185 rawJsonButton;
    private class_4185 resendButton;
    private class_4185 resendModifiedButton;
    
    /**
     * Only stores the arguments; no widget exists until method_25426 runs.
     */
    public PacketEditorScreen(class_437 parent, PacketInfo info) {
        super(class_2561.method_30163("Packet Editor"));
        this.parent = parent;
        this.packetInfo = info;
    }
    
    /**
     * Rebuilds every widget from packetInfo: it saves the current text field contents and raw
     * text, rereads the rows, recreates the controls, puts the saved edits back in row order, then
     * reapplies the current mode.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        // A rebuilt screen (resize, back from a viewer or the save dialog) keeps the field edits,
        // the raw text and the mode it had.
        List<String> edits = new ArrayList<>();
        // Read before rawEditor is replaced below; on the first build there is no editor yet and
        // the raw text starts empty.
        String rawText = rawEditor != null ? rawEditor.getText() : "";
        
        // CRITICAL: Remove old text fields
        for (EditableFieldEntry entry : fields) {
            if (entry.textField != null) {
                // Saved in the same row order createTextFields will recreate them, which lets the
                // restore loop below pair them up by position.
                edits.add(entry.textField.method_1882());
                this.method_37066(entry.textField);
            }
        }
        // parsePacketFields clears the list again; clearing here also drops the old entries whose
        // text fields were just removed.
        fields.clear();
        
        // Parse fields BEFORE creating buttons
        parsePacketFields();
        
        // Calculate mode button positions
        int modeY = 50;
        // Mode buttons sit at x 50, 125 and 200: a 40-pixel offset for the "Mode:" label drawn at
        // x 10, then 70-wide buttons with 5-pixel gaps.
        int modeButtonWidth = 70;
        int modeSpacing = 5;
        int modeStartX = 10;
        
        // Mode toggle buttons
        fieldsButton = class_4185.method_46430(
            class_2561.method_30163("Fields"), 
            button -> switchMode(EditorMode.FIELDS)
        ).method_46434(modeStartX + 40, modeY, modeButtonWidth, 16).method_46431();
        this.method_37063(fieldsButton);
        
        rawJavaButton = class_4185.method_46430(
            class_2561.method_30163("Java"), 
            button -> switchMode(EditorMode.RAW_JAVA)
        ).method_46434(modeStartX + 40 + modeButtonWidth + modeSpacing, modeY, modeButtonWidth, 16).method_46431();
        this.method_37063(rawJavaButton);
        
        rawJsonButton = class_4185.method_46430(
            class_2561.method_30163("JSON"), 
            button -> switchMode(EditorMode.RAW_JSON)
        ).method_46434(modeStartX + 40 + (modeButtonWidth + modeSpacing) * 2, modeY, modeButtonWidth, 16).method_46431();
        this.method_37063(rawJsonButton);
        
        // Create raw editor (full height between mode buttons and footer)
        rawEditor = new MultiLineTextFieldWidget(
            this.field_22793,
            10,
            HEADER_HEIGHT,
            field_22789 - 20,
            field_22790 - HEADER_HEIGHT - FOOTER_HEIGHT
        );
        // Unlike the buttons and text fields, rawEditor is never passed to method_37063, so
        // method_25394 draws it and the input overrides forward events to it themselves.
        rawEditor.setVisible(false); // Hidden by default
        // Restores the raw text saved above; in a raw mode the switchMode call at the end keeps it
        // instead of regenerating it.
        rawEditor.setText(rawText);
        
        // Create text fields for field mode
        createTextFields();
        // The same packet gives the same editable rows in the same order.
        for (EditableFieldEntry entry : fields) {
            // Saved edits are consumed from the front; if the rebuild yields fewer text fields the
            // rest are dropped, and if it yields more, the extra fields keep their original
            // values.
            if (entry.textField != null && !edits.isEmpty()) entry.textField.method_1852(edits.remove(0));
        }
        
        // Footer buttons
        int buttonY = field_22790 - 30;
        int buttonWidth = 70;
        int spacing = 5;
        int totalWidth = (buttonWidth * 5) + (spacing * 4);
        // Five 70-wide buttons with four 5-pixel gaps take 370 pixels; on an 854-wide screen
        // startX is (854 - 370) / 2 = 242.
        int startX = (field_22789 - totalWidth) / 2;
        
        // Back button
        this.method_37063(class_4185.method_46430(
            class_2561.method_30163("← Back"), 
            button -> {
                // field_22787 is checked first because the button may run while it is null, and
                // then nothing happens.
                if (this.field_22787 != null) {
                    this.field_22787.method_1507(parent);
                }
            }
        ).method_46434(startX, buttonY, buttonWidth, 20).method_46431());
        
        // Copy button
        this.method_37063(class_4185.method_46430(
            class_2561.method_30163("Copy"), 
            button -> copyToClipboard()
        ).method_46434(startX + buttonWidth + spacing, buttonY, buttonWidth, 20).method_46431());
        
        // Save button - open preset save dialog
        this.method_37063(class_4185.method_46430(
            class_2561.method_30163("Save"), 
            button -> {
                // The dialog gets this screen as its parent and the whole packetInfo, so returning
                // from it rebuilds this screen with edits kept.
                if (this.field_22787 != null && packetInfo.packet != null) {
                    this.field_22787.method_1507(new SavePresetDialog(this, packetInfo));
                } else {
                    showError("Cannot save: packet is null");
                }
            }
        ).method_46434(startX + (buttonWidth + spacing) * 2, buttonY, buttonWidth, 20).method_46431());
        
        // Resend Original button
        resendButton = class_4185.method_46430(
            class_2561.method_30163("Resend"), 
            button -> resendOriginalPacket()
        ).method_46434(startX + (buttonWidth + spacing) * 3, buttonY, buttonWidth, 20).method_46431();
        // Both resend buttons share this condition; when it is false, renderTooltips explains why
        // on hover.
        resendButton.field_22763 = packetInfo.canResend() && packetInfo.packet != null;
        this.method_37063(resendButton);
        
        // Resend Modified button
        resendModifiedButton = class_4185.method_46430(
            class_2561.method_30163("§aSend"), 
            button -> resendModifiedPacket()
        ).method_46434(startX + (buttonWidth + spacing) * 4, buttonY, buttonWidth, 20).method_46431();
        resendModifiedButton.field_22763 = packetInfo.canResend() && packetInfo.packet != null;
        this.method_37063(resendModifiedButton);
        
        // NBT Viewer button (only if packet has NBT fields)
        if (hasNbtField()) {
            // Placed in the header's top-right corner, 50 pixels from the right edge, and only
            // built when hasNbtField finds a suitable row.
            this.method_37063(class_4185.method_46430(
                class_2561.method_30163("NBT"),
                button -> openNbtViewer()
            ).method_46434(field_22789 - 50, 8, 40, 16).method_46431());
        }
        
        // Back in a raw mode, show the raw editor again and hide the new text fields.
        if (currentMode != EditorMode.FIELDS) switchMode(currentMode);
    }
    
    /**
     * Check if packet has NBT-related fields
     */
    private boolean hasNbtField() {
        // Looks at declared types only, not values: the first row whose fieldType is class_2520 or
        // a subtype, or exactly class_1799, makes the answer true; display rows have a null type
        // and are passed over.
        if (packetInfo.packet == null) return false;
        
        for (EditableFieldEntry entry : fields) {
            if (entry.fieldType != null) {
                // Check for NBT types
                if (class_2520.class.isAssignableFrom(entry.fieldType)) {
                    return true;
                }
                
                // Check for ItemStack
                if (entry.fieldType == class_1799.class) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Open NBT/Component viewer - opens first found NBT or ItemStack
     */
    private void openNbtViewer() {
        // Opens a viewer for the first row, in list order, whose current value in the original
        // packet is a class_2520, or a class_1799 for which method_7960 returns false; text field
        // edits are not used here.
        if (packetInfo.packet == null || field_22787 == null) return;
        
        try {
            // Find first NBT or ItemStack field
            for (EditableFieldEntry entry : fields) {
                Object value = null;
                
                // Clean field name (remove color codes)
                String fieldName = entry.fieldName.replaceAll("§[0-9a-fk-or]", "").trim();
                if (fieldName.contains("(")) {
                    fieldName = fieldName.substring(0, fieldName.indexOf("(")).trim();
                }
                
                // Display rows have neither member, so value stays null and the row is skipped by
                // the continue below.
                if (entry.recordComponent != null) {
                    value = entry.recordComponent.getAccessor().invoke(packetInfo.packet);
                } else if (entry.field != null) {
                    entry.field.setAccessible(true);
                    value = entry.field.get(packetInfo.packet);
                }
                
                // Null values are skipped, so a later row can still be opened.
                if (value == null) continue;
                
                // Try to open NbtViewerScreen for NBT
                if (value instanceof class_2520 nbt) {
                    field_22787.method_1507(new NbtViewerScreen(this, nbt, fieldName));
                    return;
                }
                
                // Try ComponentViewer for ItemStack
                if (value instanceof class_1799 stack && !stack.method_7960()) {
                    // A class_1799 that fails this check is not opened, and the loop goes on to
                    // the next row.
                    field_22787.method_1507(new ComponentViewerScreen(this, stack, fieldName));
                    return;
                }
            }
            
            showError("No viewable data found!");
        } catch (Exception e) {
            // Reflective access and viewer construction both run inside this try, so any failure
            // becomes a chat error instead of escaping the click handler.
            showError("Failed to open viewer: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Show basic ItemStack information
     */
    private void showItemStackInfo(class_1799 stack) {
        // Builds a multi-line summary whose section signs become ampersands before it goes to
        // field_1774.method_1455; both chat messages follow only when field_1774 is non-null.
        if (field_22787 == null || field_22787.field_1724 == null) return;
        
        // Build info string
        StringBuilder info = new StringBuilder();
        info.append("§6ItemStack Info:\n");
        info.append("§7Item: §f").append(stack.method_7909()).append("\n");
        info.append("§7Count: §f").append(stack.method_7947()).append("\n");
        
        // The damage line is added only when method_7963 returns true, giving
        // "method_7919/method_7936".
        if (stack.method_7963()) {
            info.append("§7Damage: §f").append(stack.method_7919())
                .append("/").append(stack.method_7936()).append("\n");
        }
        
        // Try to copy to clipboard
        if (field_22787.field_1774 != null) {
            field_22787.field_1774.method_1455(info.toString().replace("§", "&")); // Swap section signs for ampersands
            
            field_22787.field_1724.method_7353(
                class_2561.method_30163("§aItemStack info copied to clipboard!"),
                true
            );
            
            field_22787.field_1724.method_7353(
                class_2561.method_30163("§7(NBT not available in 1.21.x, using Components system)"),
                false
            );
        }
    }
    
    /**
     * Try to extract NBT from ItemStack using reflection
     */
    private class_2487 tryGetNbtFromItemStack(class_1799 stack) {
        // Two passes over public methods: first, no-argument methods returning class_2487 whose
        // lowercase name contains "nbt" or "tag"; then methods with "encode", "write" or "save" in
        // the name, the same return type and no parameters.
        try {
            // Ищем методы, которые возвращают class_2487
            for (Method method : stack.getClass().getMethods()) {
                // Проверяем возвращаемый тип
                if (method.getReturnType() == class_2487.class && method.getParameterCount() == 0) {
                    String name = method.getName().toLowerCase();
                    // Проверяем название метода
                    if (name.contains("nbt") || name.contains("tag")) {
                        try {
                            Object result = method.invoke(stack);
                            if (result instanceof class_2487 nbt) {
                                return nbt;
                            }
                        } catch (Exception ignored) {}
                    }
                }
            }
            
            // Попробуем найти методы через methods по имени (игнорируя точное имя)
            for (Method method : stack.getClass().getMethods()) {
                String name = method.getName().toLowerCase();
                // Ищем методы, которые могут быть для NBT, даже с другими именами
                if (name.contains("encode") || name.contains("write") || name.contains("save")) {
                    if (method.getReturnType() == class_2487.class) {
                        try {
                            if (method.getParameterCount() == 0) {
                                Object result = method.invoke(stack);
                                if (result instanceof class_2487 nbt) {
                                    return nbt;
                                }
                            }
                        } catch (Exception ignored) {}
                    }
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Null means no candidate method produced a class_2487.
        return null;
    }
    
    /**
     * Text is generated or converted before currentMode changes, because each branch tests the old
     * mode; switching back to FIELDS leaves the text fields as they were and does not read the raw
     * text.
     */
    private void switchMode(EditorMode newMode) {
        // If switching TO raw mode from fields, generate text
        if (currentMode == EditorMode.FIELDS && newMode != EditorMode.FIELDS) {
            // Leaving FIELDS regenerates the raw text from the current text field contents,
            // replacing whatever rawEditor held.
            rawEditor.setText(generateRawText(newMode == EditorMode.RAW_JSON));
        }
        
        // If switching between raw modes, convert syntax
        if (currentMode == EditorMode.RAW_JAVA && newMode == EditorMode.RAW_JSON) {
            // A raw-to-raw switch rewrites the editor text in the target syntax.
            rawEditor.setText(convertJavaToJson(rawEditor.getText()));
        } else if (currentMode == EditorMode.RAW_JSON && newMode == EditorMode.RAW_JAVA) {
            rawEditor.setText(convertJsonToJava(rawEditor.getText()));
        }
        
        // Reapplying the same mode, as method_25426 does, runs none of the branches above, so the
        // restored raw text survives.
        currentMode = newMode;
        updateModeButtons();
        
        // Show/hide raw editor
        rawEditor.setVisible(currentMode != EditorMode.FIELDS);
        
        // Update text fields visibility
        for (EditableFieldEntry entry : fields) {
            // Only rows with a text field are touched; in FIELDS mode updateTextFieldPositions
            // later hides the rows scrolled out of view.
            if (entry.textField != null) {
                entry.textField.field_22764 = (currentMode == EditorMode.FIELDS);
                entry.textField.field_22763 = (currentMode == EditorMode.FIELDS);
            }
        }
    }
    
    /**
     * The active mode's label is shown green and bracketed; the other two get plain labels.
     */
    private void updateModeButtons() {
        fieldsButton.method_25355(class_2561.method_30163(currentMode == EditorMode.FIELDS ? "§a[Fields]" : "Fields"));
        rawJavaButton.method_25355(class_2561.method_30163(currentMode == EditorMode.RAW_JAVA ? "§a[Java]" : "Java"));
        rawJsonButton.method_25355(class_2561.method_30163(currentMode == EditorMode.RAW_JSON ? "§a[JSON]" : "JSON"));
    }
    
    /**
     * Generate raw text from current fields
     * @param json true for JSON format, false for Java format
     */
    private String generateRawText(boolean json) {
        // Without a packet there is nothing to describe, so a placeholder in the requested syntax
        // is returned.
        if (packetInfo.packet == null) {
            return json ? "{\n  \"error\": \"packet is null\"\n}" : "// Packet is null";
        }
        
        StringBuilder sb = new StringBuilder();
        Class<?> packetClass = packetInfo.packet.getClass();
        
        if (json) {
            // JSON format
            sb.append("{\n");
            // The "_class" line is informational: parseJsonAndCreate skips it and always rebuilds
            // the original packet's class.
            sb.append("  \"_class\": \"").append(packetClass.getSimpleName()).append("\",\n");
            
            int count = 0;
            // The count of rows with a field or record component, so the comma test below can
            // leave the last value without one.
            int total = countFieldRows();
            
            for (EditableFieldEntry entry : fields) {
                // Skip metadata fields
                if (entry.recordComponent == null && entry.field == null) {
                    continue;
                }
                
                String name = entry.recordComponent != null ? 
                    entry.recordComponent.getName() : 
                    entry.field.getName();
                
                // Editable rows contribute the user's current text; others give the original
                // string form from parsePacketFields, which may not parse back.
                String value = entry.textField != null ? 
                    entry.textField.method_1882() : 
                    entry.rawValue;
                
                sb.append("  \"").append(name).append("\": ");
                sb.append(formatJsonValue(value, entry.fieldType));
                
                // With total 3, the counter reaches 1 and 2 after the first two values, so they
                // get commas; the third reaches 3 and gets none.
                if (++count < total) sb.append(",");
                sb.append("\n");
            }
            
            sb.append("}");
        } else {
            // Java format
            sb.append("// ").append(packetClass.getSimpleName()).append("\n");
            sb.append("new ").append(packetClass.getSimpleName()).append("(\n");
            
            int count = 0;
            int total = countFieldRows();
            
            for (EditableFieldEntry entry : fields) {
                if (entry.recordComponent == null && entry.field == null) {
                    continue;
                }
                
                String name = entry.recordComponent != null ? 
                    entry.recordComponent.getName() : 
                    entry.field.getName();
                
                String value = entry.textField != null ? 
                    entry.textField.method_1882() : 
                    entry.rawValue;
                
                sb.append("    /* ").append(name).append(" */ ");
                sb.append(formatJavaValue(value, entry.fieldType));
                
                if (++count < total) sb.append(",");
                sb.append("\n");
            }
            
            sb.append(")");
        }
        
        return sb.toString();
    }
    
    /**
     * Must count exactly the rows generateRawText writes, or the last comma is placed wrongly.
     */
    private int countFieldRows() {
        int count = 0;
        for (EditableFieldEntry entry : fields) {
            if (entry.recordComponent != null || entry.field != null) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Strings are quoted and escaped, booleans lowercased, enums quoted by name; any other value
     * is left bare if Double.parseDouble accepts it and quoted otherwise, so a UUID or coordinate
     * string comes out quoted.
     */
    private String formatJsonValue(String value, Class<?> type) {
        if (value == null || value.equals("null")) {
            return "null";
        }
        
        if (type == String.class) {
            return "\"" + escapeJson(value) + "\"";
        }
        
        // "TRUE" becomes "true"; parseValue uses Boolean.parseBoolean, which ignores case anyway.
        if (type == boolean.class || type == Boolean.class) {
            return value.toLowerCase();
        }
        
        if (type != null && type.isEnum()) {
            return "\"" + value + "\"";
        }
        
        // Numbers and other types - no quotes
        try {
            // Used only as a test; the text is returned unchanged, so "5" stays 5 and "1e3" stays
            // 1e3.
            Double.parseDouble(value);
            return value;
        } catch (NumberFormatException e) {
            return "\"" + escapeJson(value) + "\"";
        }
    }
    
    /**
     * Adds Java literal decoration: long 5 becomes 5L, float 1.5 becomes 1.5f, and an enum value
     * NORTH of a type named Direction becomes Direction.NORTH; parseJavaValue strips each of these
     * again.
     */
    private String formatJavaValue(String value, Class<?> type) {
        if (value == null || value.equals("null")) {
            return "null";
        }
        
        if (type == String.class) {
            return "\"" + escapeJava(value) + "\"";
        }
        
        // Types with no case here, including int, double and boolean, fall through and are written
        // as they stand.
        if (type == long.class || type == Long.class) {
            return value + "L";
        }
        
        if (type == float.class || type == Float.class) {
            return value + "f";
        }
        
        if (type != null && type.isEnum()) {
            return type.getSimpleName() + "." + value;
        }
        
        // Numbers and other types
        return value;
    }
    
    /**
     * Backslashes are doubled first so the backslashes added by the later replacements are not
     * doubled again; escapeJava applies the same rules, which unescapeJava relies on.
     */
    private String escapeJson(String s) {
        return s.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }
    
    private String escapeJava(String s) {
        return s.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }
    
    private String convertJavaToJson(String java) {
        // Simple conversion (more complex parsing needed for full support)
        return generateRawText(true);
    }
    
    private String convertJsonToJava(String json) {
        // Simple conversion (more complex parsing needed for full support)
        return generateRawText(false);
    }
    
    /**
     * Parse raw text (JSON or Java) and create new packet instance
     */
    private Object parseRawAndCreatePacket() throws Exception {
        // Any mode other than RAW_JSON is parsed as Java; this is reached only outside FIELDS
        // mode.
        String rawText = rawEditor.getText();
        
        if (currentMode == EditorMode.RAW_JSON) {
            return parseJsonAndCreate(rawText);
        } else {
            return parseJavaAndCreate(rawText);
        }
    }
    
    /**
     * Parse JSON format and try to create packet
     */
    private Object parseJsonAndCreate(String json) throws Exception {
        // Original packet is required to get field order
        if (packetInfo.packet == null) {
            throw new IllegalStateException("Original packet is null, cannot determine class");
        }
        
        // Only the class is taken from the original packet; field names in the text are not read.
        Class<?> packetClass = packetInfo.packet.getClass();
        
        // Simple JSON parsing (without external libraries)
        // For now: try constructor with same field count
        
        List<String> values = new ArrayList<>();
        // Assumes the one-pair-per-line layout generateRawText writes, so a value continued onto
        // another line or two pairs on one line will not be read as intended.
        String[] lines = json.split("\n");
        
        for (String line : lines) {
            line = line.trim();
            // Skip _class and braces
            if (line.startsWith("\"_class\"") || line.equals("{") || line.equals("}")) {
                continue;
            }
            
            // Parse line: "fieldName": value,
            int colonIndex = line.indexOf(':');
            // Splits at the first colon, which falls in the key; for the line  "count": 5,
            // colonIndex is 7 and the value part becomes 5 once the comma is removed.
            if (colonIndex > 0) {
                String valuePart = line.substring(colonIndex + 1).trim();
                // Remove trailing comma
                if (valuePart.endsWith(",")) {
                    valuePart = valuePart.substring(0, valuePart.length() - 1);
                }
                // Values are collected in line order and later matched to record components by
                // position, so reordering lines reorders the values.
                values.add(parseJsonValue(valuePart));
            }
        }
        
        // Try to create instance
        return createPacketFromValues(packetClass, values);
    }
    
    /**
     * Parse Java format and try to create packet
     */
    private Object parseJavaAndCreate(String javaText) throws Exception {
        // Original packet is required to get field order
        if (packetInfo.packet == null) {
            throw new IllegalStateException("Original packet is null, cannot determine class");
        }
        
        Class<?> packetClass = packetInfo.packet.getClass();
        
        // Simple Java parsing
        List<String> values = new ArrayList<>();
        String[] lines = javaText.split("\n");
        
        for (String line : lines) {
            line = line.trim();
            // Skip comments and constructor call
            if (line.startsWith("//") || line.startsWith("new ") || line.equals(")")) {
                continue;
            }
            
            // Parse line: /* comment */ value,
            int commentEnd = line.indexOf("*/");
            if (commentEnd > 0) {
                String valuePart = line.substring(commentEnd + 2).trim();
                if (valuePart.endsWith(",")) {
                    valuePart = valuePart.substring(0, valuePart.length() - 1);
                }
                values.add(parseJavaValue(valuePart));
            }
        }
        
        return createPacketFromValues(packetClass, values);
    }
    
    /**
     * Only a value both starting and ending with a quote is unquoted and unescaped; others, such
     * as 5 or true, pass through unchanged.
     */
    private String parseJsonValue(String value) {
        value = value.trim();
        if (value.equals("null")) return "null";
        if (value.startsWith("\"") && value.endsWith("\"")) {
            return unescapeJson(value.substring(1, value.length() - 1));
        }
        return value;
    }
    
    /**
     * Undoes formatJavaValue: the type suffix is removed from numbers, quotes and escapes from
     * strings, and the type prefix from enum names.
     */
    private String parseJavaValue(String value) {
        value = value.trim();
        if (value.equals("null")) return "null";
        
        // Remove L, f, d suffixes from numbers; an enum name or UUID may end in those letters too
        if (value.matches(NUMBER + "[LlFfDd]")) {
            // 5L becomes 5 and 1.5f becomes 1.5, while NORTH or a UUID ending in d keeps its last
            // letter because the whole value must match NUMBER first.
            value = value.substring(0, value.length() - 1);
        }
        
        // Runs after suffix removal; a quoted value never matches NUMBER, so its final character
        // is still the quote here.
        if (value.startsWith("\"") && value.endsWith("\"")) {
            return unescapeJava(value.substring(1, value.length() - 1));
        }
        
        // Remove enum prefix (a number's decimal point is not one)
        if (value.contains(".") && !value.matches(NUMBER)) {
            // Direction.NORTH becomes NORTH; 1.5 is left alone because it matches NUMBER.
            int dotIndex = value.lastIndexOf('.');
            value = value.substring(dotIndex + 1);
        }
        
        return value;
    }
    
    /**
     * For the text a, backslash, backslash, n, the first match consumes both backslashes and
     * yields one backslash, so the n stays a letter and the result is a, backslash, n.
     */
    private String unescapeJson(String s) {
        // One pass from left to right, so the second backslash of an escaped backslash never
        // starts another escape.
        return Pattern.compile("\\\\([nrt\"\\\\])").matcher(s).replaceAll(m -> switch (m.group(1)) {
            case "n" -> "\n";
            case "r" -> "\r";
            case "t" -> "\t";
            // Quote and backslash replace themselves; quoteReplacement is needed because
            // replaceAll treats a backslash in the replacement text as special.
            default -> Matcher.quoteReplacement(m.group(1));
        });
    }
    
    /**
     * Shares unescapeJson because escapeJava produces the same escapes as escapeJson.
     */
    private String unescapeJava(String s) {
        return unescapeJson(s);
    }
    
    /**
     * Records only: the number of values must equal the number of components, and value i goes to
     * component i, parsed with parseValue against that component's type.
     */
    private Object createPacketFromValues(Class<?> packetClass, List<String> values) throws Exception {
        // Try record constructor
        if (packetClass.isRecord()) {
            RecordComponent[] components = packetClass.getRecordComponents();
            
            // A skipped or extra line shifts every later value, so a count mismatch is rejected
            // before any parsing.
            if (components.length != values.size()) {
                throw new IllegalArgumentException(
                    "Expected " + components.length + " values, got " + values.size()
                );
            }
            
            Class<?>[] paramTypes = new Class<?>[components.length];
            Object[] params = new Object[components.length];
            
            for (int i = 0; i < components.length; i++) {
                paramTypes[i] = components[i].getType();
                String value = values.get(i);
                
                try {
                    // Types parseValue cannot handle, such as class_1799 or class_2520, throw here
                    // and take the original packet's component value instead, with a warning in
                    // chat.
                    params[i] = parseValue(value, paramTypes[i]);
                } catch (Exception e) {
                    // If failed to parse, try to get original value
                    // (important for NBT, ItemStack and other complex types)
                    if (packetInfo.packet != null) {
                        try {
                            params[i] = components[i].getAccessor().invoke(packetInfo.packet);
                            showWarning("Using original for: " + components[i].getName());
                        } catch (Exception ex) {
                            throw new IllegalStateException(
                                "Cannot get original value for " + components[i].getName(), ex
                            );
                        }
                    } else {
                        throw e;
                    }
                }
            }
            
            // The parameter types are the component types in declaration order, which selects the
            // record's canonical constructor.
            Constructor<?> constructor = packetClass.getDeclaredConstructor(paramTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(params);
        }
        
        // Non-record packets can only be rebuilt in fields mode, through createModifiedObject.
        throw new UnsupportedOperationException(
            "Non-record packets not supported in raw mode"
        );
    }
    
    /**
     * Yellow text, sent with false as the second argument, unlike showSuccess and showError, which
     * pass true; nothing is shown without a player.
     */
    private void showWarning(String msg) {
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_7353(
                class_2561.method_30163("§e" + msg),
                false  // chat
            );
        }
    }
    
    // ===== FIELD MODE METHODS =====
    
    private void createTextFields() {
        // Fields start at x 175 and end 10 pixels left of the scrollbar: on an 854-wide screen the
        // scrollbar is at 841, giving a width of 656.
        int fieldX = 175;
        int fieldWidth = getScrollbarX() - fieldX - 10;
        
        for (int i = 0; i < fields.size(); i++) {
            EditableFieldEntry entry = fields.get(i);
            if (entry.isEditable) {
                class_342 textField = new class_342(
                    this.field_22793, 
                    fieldX, 0,
                    fieldWidth, 18,
                    class_2561.method_30163(entry.fieldName)
                );
                textField.method_1880(1000);
                // Starts with the original value's string form; the y of 0 is replaced every frame
                // by updateTextFieldPositions.
                textField.method_1852(entry.rawValue);
                textField.method_1888(true);
                
                // Only editable rows get a text field; generateRawText, copyToClipboard and
                // createModifiedRecord all fall back to rawValue when it is null.
                entry.textField = textField;
                this.method_37063(textField);
            }
        }
    }
    
    /**
     * The four header rows give every packet at least four entries, so editable rows start at
     * index 4; the order built here is the order the text fields, raw text and restored edits use.
     */
    private void parsePacketFields() {
        fields.clear();
        // The first four rows are display-only, with neither field nor record component.
        // generateRawText, countFieldRows and createModifiedRecord all skip such rows.
        fields.add(new EditableFieldEntry("§6Class", packetInfo.name, false, null, null, null));
        fields.add(new EditableFieldEntry("§6Type", packetInfo.type, false, null, null, null));
        fields.add(new EditableFieldEntry("§6Time", packetInfo.getTime(), false, null, null, null));
        fields.add(new EditableFieldEntry("\u00a78\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500",
                "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500",
                false, null, null, null));
        
        // With no packet, a single error row follows the header and no row is editable.
        if (packetInfo.packet == null) {
            fields.add(new EditableFieldEntry("§c[ERROR]", "Packet object is null! Check mixins.", false, null, null, null));
            return;
        }
        
        try {
            Class<?> packetClass = packetInfo.packet.getClass();
            
            // Records are read through their component accessors, other classes through their
            // instance fields; the choice matches the one applyModifications makes.
            if (packetClass.isRecord()) {
                parseRecordFields(packetClass);
            } else {
                parseClassFields(packetClass);
            }
            
        } catch (Exception e) {
            // Errors from reading the class become a visible row instead of aborting the screen.
            fields.add(new EditableFieldEntry("§c[Error]", e.getClass().getSimpleName() + ": " + e.getMessage(), false, null, null, null));
        }
    }
    
    /**
     * Every non-static, non-synthetic field, including inherited ones, becomes a row; a field
     * whose read fails gets a non-editable error row without a Field, so raw text and edits pass
     * it over.
     */
    private void parseClassFields(Class<?> clazz) {
        List<Field> allFields = getAllFields(clazz);
        
        for (Field field : allFields) {
            try {
                field.setAccessible(true);
                Object value = field.get(packetInfo.packet);
                String valueStr = objectToString(value);
                Class<?> fieldType = field.getType();
                boolean editable = isEditableType(fieldType);
                
                String displayName = formatFieldName(field);
                fields.add(new EditableFieldEntry(displayName, valueStr, editable, field, null, fieldType));
                
            } catch (Exception e) {
                fields.add(new EditableFieldEntry(field.getName(), "§c<error: " + e.getMessage() + ">", false, null, null, null));
            }
        }
    }
    
    /**
     * Rows follow getRecordComponents order, the same order createPacketFromValues assumes for raw
     * values.
     */
    private void parseRecordFields(Class<?> recordClass) {
        try {
            RecordComponent[] components = recordClass.getRecordComponents();
            
            if (components == null || components.length == 0) {
                fields.add(new EditableFieldEntry("§7[info]", "No record components found", false, null, null, null));
                return;
            }
            
            for (RecordComponent component : components) {
                try {
                    Object value = component.getAccessor().invoke(packetInfo.packet);
                    
                    String valueStr = objectToString(value);
                    Class<?> type = component.getType();
                    
                    boolean editable = isEditableType(type);
                    // A component named count of type int is labelled "§fcount §8(int)";
                    // openNbtViewer strips this back to count.
                    String displayName = String.format("§f%s §8(%s)", component.getName(), type.getSimpleName());
                    
                    fields.add(new EditableFieldEntry(displayName, valueStr, editable, null, component, type));
                    
                } catch (Exception e) {
                    // The error row has no component, so generateRawText writes one value fewer
                    // than there are components, and raw mode is then rejected by the count check
                    // in createPacketFromValues.
                    fields.add(new EditableFieldEntry(component.getName(), "§c<error: " + e.getMessage() + ">", false, null, null, null));
                }
            }
            
        } catch (Exception e) {
            fields.add(new EditableFieldEntry("§c[Error]", "Failed to parse record: " + e.getMessage(), false, null, null, null));
        }
    }
    
    /**
     * Collects the class's own fields first, then each superclass's up to but not including
     * Object; createModifiedObject copies exactly this set.
     */
    private List<Field> getAllFields(Class<?> clazz) {
        List<Field> result = new ArrayList<>();
        Class<?> current = clazz;
        
        while (current != null && current != Object.class) {
            Field[] declaredFields = current.getDeclaredFields();
            for (Field field : declaredFields) {
                // Static and compiler-generated fields are not part of a packet instance's state,
                // so they are neither shown nor copied.
                if (!field.isSynthetic() && !Modifier.isStatic(field.getModifiers())) {
                    result.add(field);
                }
            }
            current = current.getSuperclass();
        }
        
        return result;
    }
    
    /**
     * Decides which rows get a text field; parseValue also reads Instant, class_2338, class_243
     * and class_2960, but rows of those types get no text field and in fields mode keep their
     * original values.
     */
    private boolean isEditableType(Class<?> type) {
        if (type == null) return false;
        if (type.isPrimitive()) return true;
        if (type == Integer.class || type == Long.class || type == Short.class || type == Byte.class) return true;
        if (type == Float.class || type == Double.class) return true;
        if (type == Boolean.class || type == Character.class) return true;
        if (type == String.class) return true;
        if (type.isEnum()) return true;
        if (type == UUID.class) return true;
        return false;
    }
    
    /**
     * Final fields get a gray "final " prefix; whether the later write can succeed is not checked.
     */
    private String formatFieldName(Field field) {
        int mod = field.getModifiers();
        String modStr = Modifier.isFinal(mod) ? "§7final " : "";
        return String.format("%s§f%s §8(%s)", modStr, field.getName(), field.getType().getSimpleName());
    }
    
    /**
     * Enums use name() rather than toString(), so the text matches what Enum.valueOf in parseValue
     * expects.
     */
    private String objectToString(Object value) {
        if (value == null) return "null";
        if (value instanceof String s) return s;
        if (value instanceof Enum<?> e) return e.name();
        return value.toString();
    }
    
    /**
     * Converts edited text to a value of the target type; on unreadable text it throws, and every
     * caller catches this and keeps the original value.
     */
    private Object parseValue(String text, Class<?> targetType) throws Exception {
        // Empty text, "null" or null gives the primitive zero for primitive types, so clearing an
        // int field sends 0, and null for all other types.
        if (text == null || text.equals("null") || text.isEmpty()) {
            if (targetType.isPrimitive()) {
                if (targetType == int.class) return 0;
                if (targetType == long.class) return 0L;
                if (targetType == short.class) return (short) 0;
                if (targetType == byte.class) return (byte) 0;
                if (targetType == float.class) return 0.0f;
                if (targetType == double.class) return 0.0;
                if (targetType == boolean.class) return false;
                if (targetType == char.class) return '\0';
            }
            return null;
        }
        
        // Убираем лишние пробелы
        text = text.trim();
        
        // Integer.parseInt rejects "5L" or "1.5", which then reaches the caller's fallback; only
        // the long, float and double branches strip suffixes.
        if (targetType == int.class || targetType == Integer.class) return Integer.parseInt(text);
        if (targetType == long.class || targetType == Long.class) {
            // Убираем суффикс L если есть
            if (text.endsWith("L") || text.endsWith("l")) {
                text = text.substring(0, text.length() - 1);
            }
            return Long.parseLong(text);
        }
        if (targetType == short.class || targetType == Short.class) return Short.parseShort(text);
        if (targetType == byte.class || targetType == Byte.class) return Byte.parseByte(text);
        if (targetType == float.class || targetType == Float.class) {
            if (text.endsWith("f") || text.endsWith("F")) {
                text = text.substring(0, text.length() - 1);
            }
            return Float.parseFloat(text);
        }
        if (targetType == double.class || targetType == Double.class) {
            if (text.endsWith("d") || text.endsWith("D")) {
                text = text.substring(0, text.length() - 1);
            }
            return Double.parseDouble(text);
        }
        if (targetType == boolean.class || targetType == Boolean.class) return Boolean.parseBoolean(text);
        // The empty case was handled above, so this takes the first character and drops any
        // others.
        if (targetType == char.class || targetType == Character.class) return text.isEmpty() ? '\0' : text.charAt(0);
        if (targetType == String.class) return text;
        // Instant.parse expects ISO-8601 text such as 2020-01-01T00:00:00Z.
        if (targetType == Instant.class) return Instant.parse(text);
        if (targetType == UUID.class) return UUID.fromString(text);
        
        // BlockPos - парсим координаты
        if (targetType == class_2338.class) {
            return parseBlockPos(text);
        }
        
        // Vec3d
        if (targetType == class_243.class) {
            return parseVec3d(text);
        }
        
        // Identifier
        if (targetType == class_2960.class) {
            return class_2960.method_60654(text);
        }
        
        if (targetType.isEnum()) {
            // Uppercasing lets "north" find NORTH, but a constant with lowercase letters in its
            // name will not be found; a Type. prefix is removed like in parseJavaValue.
            String enumName = text.toUpperCase();
            if (enumName.contains(".")) {
                enumName = enumName.substring(enumName.lastIndexOf('.') + 1);
            }
            @SuppressWarnings({"unchecked", "rawtypes"})
            Enum<?> enumValue = Enum.valueOf((Class<Enum>) targetType, enumName);
            return enumValue;
        }
        
        // Reaching here sends the caller to its fallback, which keeps the original value.
        throw new IllegalArgumentException("Cannot parse type: " + targetType.getSimpleName());
    }
    
    /**
     * Parse Vec3d from formats like:
     * - "Vec3d{x=1.0, y=2.0, z=3.0}"
     * - "1.0, 2.0, 3.0"
     * - "(1.0, 2.0, 3.0)"
     */
    private class_243 parseVec3d(String text) {
        // Убираем лишние символы
        text = text.trim();
        // "Vec3d{x=1.0, y=2.0, z=3.0}" becomes "1.0, 2.0, 3.0" and then splits into three parts;
        // parts beyond the third are ignored.
        text = text.replace("Vec3d", "").replace("{", "").replace("}", "")
                   .replace("(", "").replace(")", "")
                   .replace("x=", "").replace("y=", "").replace("z=", "");
        
        // Разбиваем по запятой или пробелам
        String[] parts = text.split("[,\\s]+");
        
        // Fewer than three parts is rejected; a part that is not a number throws
        // NumberFormatException from parseDouble.
        if (parts.length >= 3) {
            double x = Double.parseDouble(parts[0].trim());
            double y = Double.parseDouble(parts[1].trim());
            double z = Double.parseDouble(parts[2].trim());
            return new class_243(x, y, z);
        }
        
        throw new IllegalArgumentException("Invalid Vec3d format: " + text);
    }
    
    /**
     * Parse BlockPos from formats like:
     * - "BlockPos{x=100, y=64, z=200}"
     * - "100, 64, 200"
     * - "(100, 64, 200)"
     */
    private class_2338 parseBlockPos(String text) {
        // Убираем лишние символы
        text = text.trim();
        // "BlockPos{x=100, y=64, z=200}" reduces to "100, 64, 200"; coordinates must be whole
        // numbers, so "1.5" throws from Integer.parseInt.
        text = text.replace("BlockPos", "").replace("{", "").replace("}", "")
                   .replace("(", "").replace(")", "")
                   .replace("x=", "").replace("y=", "").replace("z=", "");
        
        // Разбиваем по запятой или пробелам
        String[] parts = text.split("[,\\s]+");
        
        if (parts.length >= 3) {
            int x = Integer.parseInt(parts[0].trim());
            int y = Integer.parseInt(parts[1].trim());
            int z = Integer.parseInt(parts[2].trim());
            return new class_2338(x, y, z);
        }
        
        throw new IllegalArgumentException("Invalid BlockPos format: " + text);
    }
    
    /**
     * Builds a new packet from the fields-mode text fields; records and other classes take
     * different routes, matching how parsePacketFields read them.
     */
    private Object applyModifications() throws Exception {
        if (packetInfo.packet == null) {
            throw new IllegalStateException("Original packet is null");
        }
        
        Class<?> packetClass = packetInfo.packet.getClass();
        
        if (packetClass.isRecord()) {
            return createModifiedRecord(packetClass);
        } else {
            return createModifiedObject(packetClass);
        }
    }
    
    /**
     * Each component takes its value from the first row with a matching name and an editable text
     * field; other components, and any whose text fails to parse, take the original packet's
     * value.
     */
    private Object createModifiedRecord(Class<?> recordClass) throws Exception {
        RecordComponent[] components = recordClass.getRecordComponents();
        if (components == null || components.length == 0) {
            throw new IllegalStateException("No record components");
        }
        
        Class<?>[] paramTypes = new Class<?>[components.length];
        Object[] params = new Object[components.length];
        
        for (int i = 0; i < components.length; i++) {
            RecordComponent component = components[i];
            paramTypes[i] = component.getType();
            
            String componentName = component.getName();
            EditableFieldEntry matchingEntry = null;
            
            // Rows are matched by name, not by position, so the header and error rows cannot shift
            // anything here.
            for (EditableFieldEntry entry : fields) {
                if (entry.recordComponent != null && 
                    entry.recordComponent.getName().equals(componentName)) {
                    matchingEntry = entry;
                    break;
                } else if (entry.field != null && 
                    entry.field.getName().equals(componentName)) {
                    matchingEntry = entry;
                    break;
                }
            }
            
            if (matchingEntry != null && matchingEntry.textField != null && matchingEntry.isEditable) {
                String newValue = matchingEntry.textField.method_1882();
                try {
                    params[i] = parseValue(newValue, paramTypes[i]);
                } catch (Exception e) {
                    // As in raw mode, a parse failure keeps the original component value and
                    // posts a warning.
                    params[i] = component.getAccessor().invoke(packetInfo.packet);
                    showWarning("Using original for: " + componentName);
                }
            } else {
                // For non-editable complex types - get original value (important for NBT, ItemStack)
                params[i] = component.getAccessor().invoke(packetInfo.packet);
            }
        }
        
        Constructor<?> constructor = recordClass.getDeclaredConstructor(paramTypes);
        constructor.setAccessible(true);
        return constructor.newInstance(params);
    }
    
    /**
     * Creates a blank instance with the no-argument constructor and copies every field from
     * getAllFields, then overwrites the edited ones.
     */
    private Object createModifiedObject(Class<?> clazz) throws Exception {
        Object newPacket;
        try {
            Constructor<?> defaultConstructor = clazz.getDeclaredConstructor();
            defaultConstructor.setAccessible(true);
            newPacket = defaultConstructor.newInstance();
            
            List<Field> allFields = getAllFields(clazz);
            for (Field field : allFields) {
                field.setAccessible(true);
                field.set(newPacket, field.get(packetInfo.packet));
            }
        } catch (NoSuchMethodException e) {
            // Without a no-argument constructor the edits below are written into the captured
            // packet object itself, so packetInfo.packet holds the modified values afterwards.
            newPacket = packetInfo.packet;
        }
        
        // A field whose text fails to parse or cannot be set keeps its copied value, and a warning
        // names it.
        for (EditableFieldEntry entry : fields) {
            if (entry.field != null && entry.textField != null && entry.isEditable) {
                try {
                    Object newValue = parseValue(entry.textField.method_1882(), entry.fieldType);
                    entry.field.setAccessible(true);
                    // Per-field parse or set failures are skipped, so that field keeps the value
                    // copied from the original, and a warning names it.
                    entry.field.set(newPacket, newValue);
                } catch (Exception e) {
                    showWarning("Using original for: " + entry.field.getName());
                }
            }
        }
        
        return newPacket;
    }
    
    /**
     * In FIELDS mode this copies a readable "name = value" list using current text field contents;
     * in raw modes it copies the editor text unchanged.
     */
    private void copyToClipboard() {
        String text;
        
        if (currentMode == EditorMode.FIELDS) {
            StringBuilder sb = new StringBuilder();
            sb.append("=== Packet Data ===\n");
            sb.append("Name: ").append(packetInfo.name).append("\n");
            sb.append("Type: ").append(packetInfo.type).append("\n");
            sb.append("Time: ").append(packetInfo.getTime()).append("\n\n");
            
            for (EditableFieldEntry entry : fields) {
                String name = stripColorCodes(entry.fieldName);
                String value = entry.textField != null ? entry.textField.method_1882() : entry.rawValue;
                // Removing color codes turns the separator label into a run of box characters, so
                // the startsWith test leaves that row out.
                if (!name.isEmpty() && !name.startsWith("──")) {
                    sb.append(name).append(" = ").append(value).append("\n");
                }
            }
            text = sb.toString();
        } else {
            text = rawEditor.getText();
        }
        
        if (this.field_22787 != null) {
            // A chat confirmation follows whenever field_22787 exists; showSuccess itself also
            // needs a player.
            this.field_22787.field_1774.method_1455(text);
            showSuccess("Copied to clipboard!");
        }
    }
    
    private String stripColorCodes(String text) {
        return text.replaceAll("§[0-9a-fk-or]", "");
    }
    
    /**
     * Sends the same packet object that was captured; canResend is checked again because the
     * button flags are fixed at build time.
     */
    private void resendOriginalPacket() {
        if (packetInfo.packet == null || !packetInfo.canResend()) {
            showError("Cannot resend!");
            return;
        }
        try {
            sendPacket(packetInfo.packet);
            showSuccess("Original packet resent!");
        } catch (Exception e) {
            showError("Failed: " + e.getMessage());
        }
    }
    
    /**
     * Fields mode uses the text fields through applyModifications; raw modes parse rawEditor, so
     * edits made in one view are not carried into the other.
     */
    private void resendModifiedPacket() {
        if (packetInfo.packet == null || !packetInfo.canResend()) {
            showError("Cannot resend!");
            return;
        }
        try {
            Object modifiedPacket;
            
            if (currentMode == EditorMode.FIELDS) {
                // Field mode - apply modifications to fields
                modifiedPacket = applyModifications();
            } else {
                // Raw JSON/Java mode - parse raw data
                modifiedPacket = parseRawAndCreatePacket();
            }
            
            // Anything built that is not a class_2596 is reported and not sent.
            if (modifiedPacket instanceof class_2596<?> packet) {
                sendPacket(packet);
                showSuccess("Modified packet sent!");
            } else {
                showError("Invalid packet type!");
            }
        } catch (Exception e) {
            showError("Failed: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Throws with "Not connected!" when method_1562 is null and "Connection closed!" when
     * method_10758 returns false; callers turn the exception message into a chat error.
     */
    private void sendPacket(class_2596<?> packet) throws Exception {
        class_310 mc = class_310.method_1551();
        if (mc.method_1562() == null) throw new IllegalStateException("Not connected!");
        
        class_2535 connection = mc.method_1562().method_48296();
        if (connection == null || !connection.method_10758()) {
            throw new IllegalStateException("Connection closed!");
        }
        
        connection.method_10743(packet);
    }
    
    /**
     * Green text; showError uses the same call with red text, and both need a player to show
     * anything.
     */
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
    
    /**
     * On a 480-high screen the list spans 75 to 440, and the scrollbar sits 13 pixels from the
     * right edge, at x 841 on an 854-wide screen.
     */
    private int getListTop() { return HEADER_HEIGHT; }
    private int getListBottom() { return field_22790 - FOOTER_HEIGHT; }
    private int getListHeight() { return getListBottom() - getListTop(); }
    private int getScrollbarX() { return field_22789 - SCROLLBAR_WIDTH - 5; }
    
    /**
     * With 365 pixels, 365 / 24 gives 15 full rows; at least 1 is returned so later divisions
     * never see zero.
     */
    private int getLinesOnScreen() { return Math.max(1, getListHeight() / LINE_HEIGHT); }
    /**
     * With 30 rows and 15 visible, scrolling stops at offset 15, which puts the last row at the
     * bottom.
     */
    private int getMaxScroll() { return Math.max(0, fields.size() - getLinesOnScreen()); }
    
    private int getScrollbarTrackTop() { return getListTop(); }
    private int getScrollbarTrackHeight() { return getListHeight(); }
    
    /**
     * With 15 of 30 rows visible on a 365-pixel track, the thumb is 182 pixels; it is never
     * smaller than 20, and takes the whole track when everything fits.
     */
    private int getScrollbarThumbHeight() {
        int total = fields.size();
        int visible = getLinesOnScreen();
        if (total <= visible || visible <= 0) return getScrollbarTrackHeight();
        
        int height = (int)((float)visible / total * getScrollbarTrackHeight());
        return class_3532.method_15340(height, 20, getScrollbarTrackHeight());
    }
    
    /**
     * The thumb top moves through the track space left over by the thumb: offset 5 of 15 with 183
     * pixels of space places it 61 pixels below the track top.
     */
    private int getScrollbarThumbY() {
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) return getScrollbarTrackTop();
        
        int trackSpace = getScrollbarTrackHeight() - getScrollbarThumbHeight();
        return getScrollbarTrackTop() + (int)((float)scrollOffset / maxScroll * trackSpace);
    }
    
    /**
     * rawEditor gets the scroll first in raw modes; in FIELDS mode each wheel step of 1.0 moves
     * the list two rows, upward for positive amounts.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Передаём обе координаты в rawEditor для поддержки горизонтальной прокрутки
        if (currentMode != EditorMode.FIELDS && rawEditor.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)) {
            return true;
        }
        
        if (verticalAmount != 0 && currentMode == EditorMode.FIELDS) {
            scrollOffset -= (int)(verticalAmount * 2);
            scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
            return true;
        }
        
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }
    
    /**
     * Order matters: the raw editor first in raw modes, then the scrollbar in FIELDS mode, then
     * whichever child is under the cursor, so a click never reaches two targets.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Извлекаем координаты и кнопку из аргумента
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        
        // Check rawEditor FIRST (for Java/JSON modes)
        if (currentMode != EditorMode.FIELDS && rawEditor.isVisible() && rawEditor.method_25402(click, doubled)) {
            // CRITICAL: Set as focused widget when clicked
            this.method_25395(rawEditor);
            return true;
        }
        
        if (button == 0 && currentMode == EditorMode.FIELDS) {
            int sbX = getScrollbarX();
            int thumbY = getScrollbarThumbY();
            int thumbH = getScrollbarThumbHeight();
            
            // The horizontal test includes both edges of the 8-pixel scrollbar.
            if (mouseX >= sbX && mouseX <= sbX + SCROLLBAR_WIDTH) {
                if (mouseY >= thumbY && mouseY <= thumbY + thumbH) {
                    isDraggingScrollbar = true;
                    dragStartY = mouseY;
                    dragStartOffset = scrollOffset;
                    this.method_25398(true);
                    return true;
                }
                
                if (mouseY >= getScrollbarTrackTop() && mouseY <= getScrollbarTrackTop() + getScrollbarTrackHeight()) {
                    // Clicking the track jumps without dragging: a click 182 pixels down a
                    // 365-pixel track with a maximum offset of 15 gives 0.5 × 15 = 7.
                    float clickProgress = (float)(mouseY - getScrollbarTrackTop()) / getScrollbarTrackHeight();
                    scrollOffset = (int)(clickProgress * getMaxScroll());
                    scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
                    return true;
                }
            }
        }
        
        // Check buttons and text fields
        Optional<class_364> hovered = this.method_19355(mouseX, mouseY);
        // method_25398(true) is called only for button 0, matching the false call on release in
        // method_25406.
        if (hovered.isPresent()) {
            class_364 element = hovered.get();
            if (element.method_25402(click, doubled)) {
                this.method_25395(element);  // Set as focused element for keyboard input
                if (button == 0) {
                    this.method_25398(true);
                }
                return true;
            }
        }
        
        // Clicks that hit nothing are not passed to super.
        return false;
    }
    
    /**
     * Only a button-0 release during a scrollbar drag is taken here; other releases go to super.
     */
    @Override
    public boolean method_25406(class_11909 click) {
        if (click.method_74245() == 0 && isDraggingScrollbar) {
            isDraggingScrollbar = false;
            this.method_25398(false);
            return true;
        }
        return super.method_25406(click);
    }
    
    /**
     * Without an active drag or when nothing can scroll, the event is still consumed once dragging
     * started, so the list under the cursor does not react.
     */
    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        if (isDraggingScrollbar && click.method_74245() == 0) {
            int maxScroll = getMaxScroll();
            if (maxScroll > 0) {
                int trackSpace = getScrollbarTrackHeight() - getScrollbarThumbHeight();
                if (trackSpace > 0) {
                    double deltaFromStart = click.comp_4799() - dragStartY;
                    // The mouse distance from the drag start is scaled by maxScroll over the track
                    // space: 61 pixels of movement with 183 pixels of space and a maximum of 15
                    // moves 5 rows from dragStartOffset.
                    int scrollDelta = (int)(deltaFromStart / trackSpace * maxScroll);
                    scrollOffset = class_3532.method_15340(dragStartOffset + scrollDelta, 0, maxScroll);
                }
            }
            return true;
        }
        return super.method_25403(click, offsetX, offsetY);
    }
    
    /**
     * rawEditor sees keys only in raw modes and while rawEditor.method_25370() holds; otherwise
     * keys go to super, which serves the buttons and text fields.
     */
    @Override
    public boolean method_25404(class_11908 input) {
        // Check rawEditor FIRST if active (for Java/JSON modes)
        if (currentMode != EditorMode.FIELDS && rawEditor.method_25370() && rawEditor.method_25404(input)) {
            return true;
        }
        
        return super.method_25404(input);
    }
    
    /**
     * Typed characters follow the same rule as key presses, so text fields left hidden by
     * switchMode do not take raw-mode typing through this path.
     */
    @Override
    public boolean method_25400(class_11905 input) {
        // Check rawEditor FIRST if active (for Java/JSON modes)
        if (currentMode != EditorMode.FIELDS && rawEditor.method_25370() && rawEditor.method_25400(input)) {
            return true;
        }
        
        return super.method_25400(input);
    }
    
    /**
     * Draws background, header, footer and titles, then the field list in FIELDS mode, then the
     * registered widgets, then rawEditor on top of them, and tooltips last.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xEE000000);
        
        // Header
        context.method_25294(0, 0, field_22789, 70, 0xFF0a0a0a);
        context.method_25294(0, 70, field_22789, 71, 0xFF444444);
        
        // Footer
        context.method_25294(0, field_22790 - FOOTER_HEIGHT, field_22789, field_22790, 0xFF0a0a0a);
        context.method_25294(0, field_22790 - FOOTER_HEIGHT, field_22789, field_22790 - FOOTER_HEIGHT + 1, 0xFF444444);
        
        context.method_25300(this.field_22793, "§l§ePacket Editor", field_22789 / 2, 8, 0xFFFFFFFF);
        
        String packetName = packetInfo.name;
        if (field_22793.method_1727(packetName) > field_22789 - 40) {
            packetName = "..." + packetName.substring(packetName.length() - 40);
        }
        context.method_25300(this.field_22793, "§f" + packetName, field_22789 / 2, 22, 0xFFFFFFFF);
        
        // Any type other than "OUT" is labelled incoming.
        String typeBadge = packetInfo.type.equals("OUT") ? "§a▶ OUTGOING" : "§b◀ INCOMING";
        context.method_25300(this.field_22793, typeBadge, field_22789 / 2, 35, 0xFFFFFFFF);
        
        // Mode indicator
        context.method_25303(this.field_22793, "§7Mode:", 10, 53, 0xFFFFFFFF);
        
        // Text field positions are refreshed before super draws them so they match the current
        // scrollOffset in the same frame.
        if (currentMode == EditorMode.FIELDS) {
            updateTextFieldPositions();
            renderFieldList(context, mouseX, mouseY);
            renderScrollbar(context, mouseX, mouseY);
        }
        
        super.method_25394(context, mouseX, mouseY, delta);
        
        // Render raw editor on top of the other widgets
        if (currentMode != EditorMode.FIELDS && rawEditor.isVisible()) {
            // Drawn after super because rawEditor is not among the registered widgets that super
            // draws.
            rawEditor.method_25394(context, mouseX, mouseY, delta);
        }
        
        renderTooltips(context, mouseX, mouseY);
    }
    
    /**
     * Shows and places the text fields of rows inside the visible window and hides and disables
     * the rest, so hidden fields cannot take clicks.
     */
    private void updateTextFieldPositions() {
        int maxLines = getLinesOnScreen();
        
        for (int i = 0; i < fields.size(); i++) {
            EditableFieldEntry entry = fields.get(i);
            
            if (entry.textField != null) {
                int visualIndex = i - scrollOffset;
                
                if (visualIndex >= 0 && visualIndex < maxLines) {
                    // With scrollOffset 3, row 5 has visual index 2 and its text field goes to y
                    // 75 + 48 + 2 = 125.
                    int y = getListTop() + visualIndex * LINE_HEIGHT + 2;
                    entry.textField.method_46419(y);
                    entry.textField.field_22764 = true;
                    entry.textField.field_22763 = true;
                } else {
                    entry.textField.field_22764 = false;
                    entry.textField.field_22763 = false;
                }
            }
        }
    }
    
    /**
     * Draws the label column for each visible row and, for rows without a text field, a truncated
     * gray value at x 175.
     */
    private void renderFieldList(class_332 context, int mouseX, int mouseY) {
        if (fields.isEmpty()) {
            context.method_25300(this.field_22793, "§7No fields", field_22789 / 2, getListTop() + 20, 0xFFFFFFFF);
            return;
        }
        
        int maxLines = getLinesOnScreen();
        
        for (int i = 0; i < maxLines && (scrollOffset + i) < fields.size(); i++) {
            int index = scrollOffset + i;
            EditableFieldEntry entry = fields.get(index);
            
            int y = getListTop() + i * LINE_HEIGHT;
            // Alternate rows are tinted by absolute index, so the stripe pattern moves with the
            // rows when scrolling.
            int rowBg = (index % 2 == 0) ? 0x11FFFFFF : 0x00000000;
            context.method_25294(LIST_PADDING, y, getScrollbarX() - 3, y + LINE_HEIGHT, rowBg);
            
            if (mouseY >= y && mouseY < y + LINE_HEIGHT && 
                mouseX >= LIST_PADDING && mouseX < getScrollbarX()) {
                context.method_25294(LIST_PADDING, y, getScrollbarX() - 3, y + LINE_HEIGHT, 0x22FFFFFF);
            }
            
            if (entry.isEditable) {
                context.method_25294(LIST_PADDING, y, LIST_PADDING + 3, y + LINE_HEIGHT, 0xFF00AA00);
            }
            
            context.method_25303(this.field_22793, entry.fieldName, LIST_PADDING + 8, y + 6, 0xFFFFFFFF);
            
            // Editable rows show their value through the text field, so only read-only rows draw
            // text here.
            if (!entry.isEditable && entry.textField == null) {
                String valueDisplay = entry.rawValue;
                int valueX = LIST_PADDING + FIELD_NAME_WIDTH + 15;
                int maxWidth = getScrollbarX() - valueX - 10;
                
                if (field_22793.method_1727(valueDisplay) > maxWidth) {
                    // Characters are removed from the end until the text plus "..." fits, or the
                    // text is empty.
                    while (field_22793.method_1727(valueDisplay + "...") > maxWidth && valueDisplay.length() > 0) {
                        valueDisplay = valueDisplay.substring(0, valueDisplay.length() - 1);
                    }
                    valueDisplay += "...";
                }
                context.method_25303(this.field_22793, "§7" + valueDisplay, valueX, y + 6, 0xFFFFFFFF);
            }
        }
    }
    
    /**
     * The track is always drawn; the thumb is drawn only when the rows do not all fit.
     */
    private void renderScrollbar(class_332 context, int mouseX, int mouseY) {
        int sbX = getScrollbarX();
        int trackTop = getScrollbarTrackTop();
        int trackHeight = getScrollbarTrackHeight();
        
        context.method_25294(sbX, trackTop, sbX + SCROLLBAR_WIDTH, trackTop + trackHeight, 0xFF1a1a1a);
        
        if (fields.size() > getLinesOnScreen()) {
            int thumbY = getScrollbarThumbY();
            int thumbH = getScrollbarThumbHeight();
            
            boolean thumbHovered = mouseX >= sbX && mouseX <= sbX + SCROLLBAR_WIDTH &&
                                   mouseY >= thumbY && mouseY <= thumbY + thumbH;
            
            // A drag in progress takes precedence over hover when choosing the thumb color.
            int thumbColor = isDraggingScrollbar ? 0xFFaaaaaa : thumbHovered ? 0xFF888888 : 0xFF555555;
            context.method_25294(sbX, thumbY, sbX + SCROLLBAR_WIDTH, thumbY + thumbH, thumbColor);
        }
    }
    
    /**
     * Only a disabled resend button shows its tooltip, which is how a missing packet or a false
     * canResend is explained.
     */
    private void renderTooltips(class_332 context, int mouseX, int mouseY) {
        if (!resendButton.field_22763 && isMouseOverButton(resendButton, mouseX, mouseY)) {
            context.method_51438(this.field_22793, class_2561.method_30163("§cCannot resend"), mouseX, mouseY);
        }
        if (!resendModifiedButton.field_22763 && isMouseOverButton(resendModifiedButton, mouseX, mouseY)) {
            context.method_51438(this.field_22793, class_2561.method_30163("§cCannot modify"), mouseX, mouseY);
        }
    }
    
    /**
     * Inclusive on all four edges, so the pixel just past the right or bottom edge also counts.
     */
    private boolean isMouseOverButton(class_4185 button, int mouseX, int mouseY) {
        return mouseX >= button.method_46426() && mouseX <= button.method_46426() + button.method_25368() &&
               mouseY >= button.method_46427() && mouseY <= button.method_46427() + button.method_25364();
    }
    
    /**
     * One row of the list: a label, the original value as text, and the member it came from;
     * header and error rows have neither member and are skipped when packets are rebuilt.
     */
    @Environment(EnvType.CLIENT)
    private static class EditableFieldEntry {
        final String fieldName;
        /**
         * String form of the original value from objectToString, or a message for header and error
         * rows; it stays fixed while the user edits.
         */
        final String rawValue;
        final boolean isEditable;
        /**
         * At most one of field and recordComponent is set, depending on whether the packet is a
         * plain class or a record.
         */
        final Field field;
        final RecordComponent recordComponent;
        final Class<?> fieldType;
        /**
         * Set by createTextFields for editable rows and left null for the others; replaced on each
         * rebuild.
         */
        class_342 textField;
        
        EditableFieldEntry(String fieldName, String rawValue, boolean isEditable, 
                          Field field, RecordComponent recordComponent, Class<?> fieldType) {
            this.fieldName = fieldName;
            this.rawValue = rawValue;
            this.isEditable = isEditable;
            this.field = field;
            this.recordComponent = recordComponent;
            this.fieldType = fieldType;
        }
    }
}
