// Stand-in for Minecraft's Element (class_364): the input callbacks of anything on a screen.
package net.minecraft;

/**
 * Minecraft's Element also has mouseMoved and keyReleased callbacks, which this stub lacks, so
 * nothing here receives them.
 */
public interface class_364 {
    default boolean method_25402(class_11909 click, boolean doubled) { return false; }
    default boolean method_25406(class_11909 click) { return false; }
    default boolean method_25403(class_11909 click, double offsetX, double offsetY) { return false; }
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }
    default boolean method_25404(class_11908 input) { return false; }
    default boolean method_25400(class_11905 input) { return false; }
    default boolean method_25405(double mouseX, double mouseY) { return false; }
    default class_8016 method_48205(class_8023 navigation) { return null; }

    void method_25365(boolean focused);

    boolean method_25370();
}
