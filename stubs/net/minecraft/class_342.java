// Stand-in for Minecraft's TextFieldWidget (class_342): a one-line field that takes typed
// characters and Backspace at its end while focused, active and editable.
package net.minecraft;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    @Override
    protected void onClick(class_11909 click) {
    }

    public void method_1863(Consumer<String> listener) { this.changedListener = listener; }
    /**
     * Text already longer than the new limit is kept here, while Minecraft's TextFieldWidget cuts
     * it down and reports the change.
     */
    public void method_1880(int maxLength) { this.maxLength = maxLength; }
    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }
    public void method_1888(boolean editable) { this.editable = editable; }
    public String method_1882() { return text; }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    private boolean takesInput() {
        return method_25370() && field_22763 && field_22764 && editable;
    }

    @Override
    public boolean method_25400(class_11905 input) {
        if (!takesInput() || !input.method_74227()) return false;
        if (text.length() < maxLength) method_1852(text + input.method_74226());
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Only Backspace at the end is handled, while Minecraft's field also moves a cursor,
        // selects, deletes forward and uses the clipboard.
        if (!takesInput() || input.comp_4795() != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!text.isEmpty()) method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        context.method_25294(x, y, x + width, y + height, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        context.method_44379(x + 1, y + 1, x + width - 1, y + height - 1);
        if (text.isEmpty() && placeholder != null) {
            context.method_25303(new class_327(), placeholder.getString(), x + 4, y + (height - 8) / 2, 0xFF707070);
        } else {
            context.method_25303(new class_327(), text, x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
        }
        context.method_44380();
    }
}
