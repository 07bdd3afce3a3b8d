// Stand-in for Minecraft's ClickableWidget (class_339): position, size, message, active and
// visible flags, focus, and a left click inside that reaches onClick.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364 {
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    protected int x;
    protected int y;
    protected final int width;
    protected final int height;
    protected class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    protected abstract void onClick(class_11909 click);

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (field_22763 && field_22764 && click.method_74245() == 0 && method_25405(click.comp_4798(), click.comp_4799())) {
            // No click sound plays here, while Minecraft's ClickableWidget plays one before
            // calling onClick.
            onClick(click);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void method_25355(class_2561 message) { this.message = message; }
    public class_2561 getMessage() { return message; }
    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public void method_46419(int y) { this.y = y; }
    public int method_25368() { return width; }
    public int method_25364() { return height; }
    @Override public void method_25365(boolean focused) { this.focused = focused; }
    @Override public boolean method_25370() { return focused; }
}
