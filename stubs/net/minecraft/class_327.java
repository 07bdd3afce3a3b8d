// Stand-in for Minecraft's TextRenderer (class_327): a fixed-width font, formatting codes take no
// space.
package net.minecraft;

public class class_327 {
    public static final int CHAR_WIDTH = 6;

    public int method_1727(String text) {
        return strip(text).length() * CHAR_WIDTH;
    }

    /** Removes the section-sign formatting codes, as the real renderer does not draw them. */
    public static String strip(String text) {
        return text.replaceAll("§.", "");
    }
}
