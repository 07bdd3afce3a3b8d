// Stand-in for Minecraft's Text (class_2561): a plain literal string, no styling.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_2561 method_30163(String text) {
        return () -> text;
    }
}
