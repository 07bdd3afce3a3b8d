// Stand-in for Minecraft's ButtonWidget (class_4185): built with the builder, pressed by a left
// click while active and visible, drawn as a flat box with its label.
package net.minecraft;

public class class_4185 extends class_339 {
    private final PressAction onPress;

    private class_4185(int x, int y, int width, int height, class_2561 message, PressAction onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, PressAction onPress) {
        return new Builder(message, onPress);
    }

    @Override
    protected void onClick(class_11909 click) {
        onPress.onPress(this);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        boolean hovered = field_22763 && method_25405(mouseX, mouseY);
        context.method_25294(x, y, x + width, y + height, hovered ? 0xFFA0A0A0 : 0xFF6F6F6F);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, field_22763 ? 0xFF3C3C3C : 0xFF262626);
        context.method_25300(new class_327(), message.getString(), x + width / 2, y + (height - 8) / 2,
                field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public interface PressAction {
        void onPress(class_4185 button);
    }

    /**
     * Only the dimensions can be set, while Minecraft's builder also takes a tooltip, position,
     * size, width and narration.
     */
    public static class Builder {
        private final class_2561 message;
        private final PressAction onPress;
        private int x, y, width = 150, height = 20;

        private Builder(class_2561 message, PressAction onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
