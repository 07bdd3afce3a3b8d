// Stand-in for Minecraft's CharInput (class_11905): one typed code point.
package net.minecraft;

public record class_11905(int codepoint) {
    /** A printable character: not a control character and not DEL. */
    public boolean method_74227() {
        return codepoint >= 32 && codepoint != 127;
    }

    public String method_74226() {
        return Character.toString(codepoint);
    }
}
