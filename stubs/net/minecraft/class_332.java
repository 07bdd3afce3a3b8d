// Stand-in for Minecraft's DrawContext (class_332): draws fills and text into a BufferedImage with
// Java2D instead of OpenGL, and keeps every string drawn in the frame so it can be read back.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final BufferedImage image;
    /** The text of every string drawn this frame, formatting codes removed, in drawing order. */
    public final List<String> strings = new ArrayList<>();
    private final Graphics2D graphics;

    public class_332(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10));
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        String plain = class_327.strip(text);
        strings.add(plain);
        graphics.setColor(new Color(color | 0xFF000000, true));
        // One glyph per fixed advance, so the drawn text matches the widths the renderer reports.
        for (int i = 0; i < plain.length(); i++) {
            graphics.drawString(String.valueOf(plain.charAt(i)), x + i * class_327.CHAR_WIDTH, y + 8);
        }
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_25303(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color);
    }

    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
        int width = textRenderer.method_1727(text.getString());
        method_25294(x + 8, y - 16, x + 16 + width, y - 2, 0xF0100010);
        method_25303(textRenderer, text.getString(), x + 12, y - 13, 0xFFFFFFFF);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        graphics.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void method_44380() {
        graphics.setClip(null);
    }
}
